/*
 * Supplies the single popup action for a region-target folder: the folder's new-region-target
 * action, converted by convertToAction so that it runs through the given performer.
 */
package edu.belsavel.roman.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.roman.apt.model.RomanRegionTargetFolder;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

import javax.swing.Action;

public class RomanRegionTargetFolderActions extends AbstractTinaDocumentElementActions<RomanRegionTargetFolder> {

    @Override
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {
        // Needs a non-null delegate and action, since the builder rejects nulls.
        return new ImmutableList.Builder<Action>()
                .add(convertToAction(getDelegate().fNewRegionTargetAction, iPerformer))
                .build();
    }
}
