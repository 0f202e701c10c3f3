/*
 * Assembles the actions for the targets node. It starts with the targets' selector, then adds the
 * new-target creation actions of the fixed, solar-system and generic folders, each adapted for the
 * performer. A popup importer built from the targets' columnar data importer comes last.
 */
package edu.belsavel.hst.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.hst.apt.model.HstTargets;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

import javax.swing.Action;

public class HstTargetsActions extends AbstractTinaDocumentElementActions<HstTargets> {

    @Override
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {
        // The list keeps the order of the add calls. A fresh importer popup is built on each call,
        // and a null element makes the builder throw.
        return ImmutableList.<Action>builder()
                .add(getDelegate().fTargetSelectorAction)
                .add(convertToAction(getDelegate().getFixedTargetFolder().fNewFixedTargetAction, iPerformer))
                .add(convertToAction(getDelegate().getSolarSystemTargetFolder().fNewSolarSystemTargetAction, iPerformer))
                .add(convertToAction(getDelegate().getGenericTargetFolder().fNewGenericTargetAction, iPerformer))
                .add(new FixedTargetImportAction.TargetImporterPopupAction(getDelegate().getColumnarDataImporter(), iPerformer))
                .build();
    }

}
