/*
 * Builds the popup actions for the targets node by pulling the creation actions from its
 * fixed-target and region-target folders. It adds the node's own target-selector action and an
 * import popup bound to its columnar-data importer, so one menu reaches both folders and import.
 */
package edu.belsavel.roman.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.roman.apt.io.RomanTargetImporter;
import edu.belsavel.roman.apt.model.RomanTargets;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

import javax.swing.Action;

public class RomanTargetsActions extends AbstractTinaDocumentElementActions<RomanTargets> {

    @Override
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {
        // Fetched once and passed to the import popup; the fixed-target folder actions build the
        // same kind of popup from their parent's importer.
        RomanTargetImporter lTargetImporter = getDelegate().getColumnarDataImporter();

        // add a New Fixed Target
        // add targetsImport row actions
        FixedTargetImportAction.TargetImporterPopupAction lFixedTargetImportAction =
                new FixedTargetImportAction.TargetImporterPopupAction(lTargetImporter, iPerformer);
        // Builder order sets menu order: selector, new fixed target, new region target, then
        // import.
        return new ImmutableList.Builder<Action>()
                .add(getDelegate().fTargetSelectorAction)
                .add(convertToAction(getDelegate().getFixedTargetFolder().fNewFixedTargetAction, iPerformer))
                .add(convertToAction(getDelegate().getRegionTargetFolder().fNewRegionTargetAction, iPerformer))
                .add(lFixedTargetImportAction)
                .build();
    }
}
