/*
 * Gives the MSA catalog target folder a single action: a popup dialog request that imports a
 * source catalog through the folder's importer, using a fixed label, the MSA catalog target icon
 * and a tooltip.
 */
package edu.belsavel.jwst.apt.actions;

import edu.belsavel.jwst.apt.model.MsaCatalogTargetFolder;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaDocumentElementPopupDialogRequest;

import java.util.List;

import javax.swing.Action;

/**
 * Provides actions for a {@link MsaCatalogTargetFolder} folder.
 */
public class JwstMsaTargetFolderActions extends AbstractTinaDocumentElementActions<MsaCatalogTargetFolder> {

    @Override
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {

        final TinaDocumentElementPopupDialogRequest lPopupDialog = new TinaDocumentElementPopupDialogRequest(
                "Import MSA Source Catalog...", MsaCatalogTarget.ICON, "Import a source catalog to use in MSA Planning", this.getDelegate().getImporter(), iPerformer);

        // List.of returns an immutable one-element list and would throw if the request were null.
        return List.of(lPopupDialog);
    }

}
