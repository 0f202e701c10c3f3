/*
 * Supplies the actions for a fixed-target folder, in this order: the parent's target selector, the
 * folder's new-fixed-target action adapted for the performer, and a popup importer fed by the
 * parent's columnar data importer.
 */
package edu.belsavel.hst.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.hst.apt.model.HstFixedTargetFolder;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

import javax.swing.Action;

public class HstFixedTargetFolderActions extends AbstractTinaDocumentElementActions<HstFixedTargetFolder> {

    @Override
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {
        // Guava's ImmutableList builder rejects null, so a missing parent action throws here. The
        // popup importer is built anew on every call.
        return ImmutableList.<Action>builder()
                .add(getDelegate().getParent().fTargetSelectorAction)
                .add(convertToAction(getDelegate().fNewFixedTargetAction, iPerformer))
                .add(new FixedTargetImportAction.TargetImporterPopupAction(getDelegate().getParent().getColumnarDataImporter(), iPerformer))
                .build();
    }

}
