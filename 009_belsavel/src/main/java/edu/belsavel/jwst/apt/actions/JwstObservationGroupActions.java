/*
 * Builds the observation group's action list by adapting its parent element and placing the
 * parent's actions first, then appending the group's own inherited actions. The returned list is a
 * fresh mutable one.
 */
package edu.belsavel.jwst.apt.actions;

import com.google.common.collect.Lists;

import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActions;

import java.util.List;

import javax.swing.Action;

public class JwstObservationGroupActions extends AbstractTinaDocumentElementActions<JwstObservationGroup> {

    @Override
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {

        List<Action> lCombinedActions = Lists.newArrayList();

        // The parent's actions are collected first so they lead the combined list; duplicates
        // between the two lists are not filtered out.
        final List<Action> lProgramGroupActions = TinaActions.adapt(getDelegate().getParent()).assembleActions(iPerformer);
        final List<Action> lObservationGroupActions = super.assembleActions(iPerformer);
        // Add parent element actions
        lCombinedActions.addAll(lProgramGroupActions);

        // Add observation group actions
        lCombinedActions.addAll(lObservationGroupActions);

        return lCombinedActions;
    }

}
