/*
 * Supplies the actions for an MSA planning tool element, putting an import-sources action ahead of
 * the inherited ones. One adapter object serves both as a Swing button action and as a
 * TinaImporter, and it forwards each call to the importer of the element's catalogs. The button
 * action uses the performer stored by the latest assembleActions call.
 */
package edu.belsavel.jwst.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.msa.MsaPlanningTool;
import edu.belsavel.jwst.apt.model.msa.io.MsaSourceImporter;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaImporter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class MsaObservationFolderActions extends AbstractTinaDocumentElementActions<MsaPlanningTool> {
    
    /**
     * A single adapter per actions object, reused by every assembleActions call; each call
     * overwrites its performer.
     */
    private MsaSourceImportActionAdapter fAdapter = new MsaSourceImportActionAdapter();
    
    @Override
    public List<Action> assembleActions(TinaActionPerformer pPerformer) {
        fAdapter.fPerformer = pPerformer;
        return new ImmutableList.Builder<Action>()
                .add(fAdapter)
                .addAll(super.assembleActions(pPerformer))
                .build();
    }

    private final class MsaSourceImportActionAdapter extends AbstractAction implements TinaImporter {
        private TinaActionPerformer fPerformer;

        public MsaSourceImportActionAdapter() {
            super("Import Msa Sources...");
        }

        @Override
        public void actionPerformed(ActionEvent pEvt) {
            // The event source is used as the parent for dialogs only when it is a Component;
            // otherwise null is passed.
            Component lParent = (pEvt.getSource() instanceof Component) ? (Component) pEvt.getSource() : null;
            MsaSourceImporter lImporter = getDelegate().getCatalogs().getImporter();
            // For a button-triggered import, the catalog name is taken from the importer's current
            // filename; importFile uses the given file's name instead.
            lImporter.setCatalogName(lImporter.getFilenameAsString());
            lImporter.fPerformImportAction.doImport(fPerformer, lParent);
        }

        @Override
        public String getType() {
            return getDelegate().getCatalogs().getImporter().fPerformImportAction.getType();
        }

        @Override
        public void importFile(File pFile, TinaActionPerformer pPerformer, Object pOptions) {
            getDelegate().getCatalogs().getImporter().setCatalogName(pFile.getName());
            getDelegate().getCatalogs().getImporter().fPerformImportAction.importFile(pFile, pPerformer, pOptions);
        }

        @Override
        public String toString() {
            return "Import into " + getDelegate().getCatalogs().getImporter();
        }
    }

}
