/*
 * Gives a solar-system target folder a single action: its new-solar-system-target creation action,
 * adapted for the supplied performer.
 */
package edu.belsavel.hst.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.hst.apt.model.HstSolarSystemTargetFolder;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

import javax.swing.Action;

public class HstSolarSystemTargetFolderActions extends AbstractTinaDocumentElementActions<HstSolarSystemTargetFolder> {

    @Override
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {
        // Returned as an immutable one-element list, so callers cannot add to it.
        return ImmutableList.<Action>builder()
                .add(convertToAction(getDelegate().fNewSolarSystemTargetAction, iPerformer))
                .build();
    }

}
