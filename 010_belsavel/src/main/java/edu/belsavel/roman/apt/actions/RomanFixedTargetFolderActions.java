/*
 * Builds the popup actions for a fixed-target folder, in menu order: the folder's new-fixed-target
 * action wrapped for the performer, the parent's target-selector action, and a columnar-data
 * import popup bound to the parent's importer.
 */
package edu.belsavel.roman.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.roman.apt.model.RomanFixedTargetFolder;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

import javax.swing.Action;

public class RomanFixedTargetFolderActions extends AbstractTinaDocumentElementActions<RomanFixedTargetFolder> {

    @Override
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {
        // ImmutableList.Builder rejects null elements, so the delegate, its parent and each of the
        // three actions must be non-null or building the list throws.
        return new ImmutableList.Builder<Action>()
                .add(convertToAction(getDelegate().fNewFixedTargetAction, iPerformer))
                .add(getDelegate().getParent().fTargetSelectorAction)
                .add(new FixedTargetImportAction.TargetImporterPopupAction(getDelegate().getParent().getColumnarDataImporter(), iPerformer))
                .build();
    }
}
