/*
 * Builds the mosaic group's action list. The parent element's actions are adapted and placed
 * first, followed by the group's own inherited actions, so the menu also offers everything the
 * enclosing container offers.
 */
package edu.belsavel.jwst.apt.actions;

import com.google.common.collect.Lists;

import edu.belsavel.jwst.apt.model.JwstMosaicGroup;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActions;

import java.util.List;

import javax.swing.Action;

public class JwstMosaicGroupActions extends AbstractTinaDocumentElementActions<JwstMosaicGroup> {


    @Override
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {

        List<Action> lCombinedActions = Lists.newArrayList();

        // Both lists are gathered before merging; parent entries precede the group's own.
        final List<Action> lProgramGroupActions = TinaActions.adapt(this.getDelegate().getParent()).assembleActions(iPerformer);
        final List<Action> lMosaicGroupActions = super.assembleActions(iPerformer);
        // Add parent element actions
        lCombinedActions.addAll(lProgramGroupActions);

        // Add mosaic group actions
        lCombinedActions.addAll(lMosaicGroupActions);

        // The result is a new mutable list, so callers may modify it without affecting either
        // source list.
        return lCombinedActions;
    }

}
