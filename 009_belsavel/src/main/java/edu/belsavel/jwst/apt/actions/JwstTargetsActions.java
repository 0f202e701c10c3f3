/*
 * Builds the toolbar and context-menu actions for the targets element. The menu combines the
 * target selector, the inherited creation actions, the MSA catalog folder's actions adapted from
 * that folder, and a columnar target import popup.
 */
package edu.belsavel.jwst.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.jwst.apt.io.JwstTargetImporter;
import edu.belsavel.jwst.apt.model.JwstTargets;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActions;

import java.util.List;

import javax.swing.Action;

public class JwstTargetsActions extends AbstractTinaDocumentElementActions<JwstTargets> {


    // Populate and return actions for the 'new element' toolbar and in the
    // context menu
    @Override
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {
        // A new import popup bound to the given performer and the element's columnar importer is
        // made on each call.
        final JwstTargetImporter lTargetImporter = this.getDelegate().getColumnarDataImporter();
        final Action lFixedTargetImportAction = new FixedTargetImportAction.TargetImporterPopupAction(lTargetImporter, iPerformer);
        // The order is selector, inherited actions, MSA catalog import, then fixed target import.
        // The result is immutable, and any null entry throws.
        return ImmutableList.<Action>builder()
                .add(this.getDelegate().fTargetSelectorAction)
                .addAll(super.assembleActions(iPerformer))
                .addAll(TinaActions.adapt(this.getDelegate().getMsaCatalogTargetFolder()).assembleActions(iPerformer))
                .add(lFixedTargetImportAction)
                .build();
    }

}
