/*
 * Gives a generic-target folder a single action: its new-generic-target creation action, adapted
 * for the supplied performer.
 */
package edu.belsavel.hst.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.hst.apt.model.HstGenericTargetFolder;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

import javax.swing.Action;

public class HstGenericTargetFolderActions extends AbstractTinaDocumentElementActions<HstGenericTargetFolder> {

    @Override
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {
        // Returned as an immutable one-element list, so callers get a fixed result that they
        // cannot extend.
        return ImmutableList.<Action>builder()
                .add(convertToAction(getDelegate().fNewGenericTargetAction, iPerformer))
                .build();
    }

}
