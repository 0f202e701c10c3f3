/*
 * Combines two action lists for a pure-parallel observation: first those of its parent element,
 * obtained through TinaActions.adapt, then those the base class assembles for the observation
 * itself.
 */
package edu.belsavel.hst.apt.actions;

import com.google.common.collect.Lists;

import edu.belsavel.hst.apt.model.PureParallelObservation;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActions;

import java.util.List;

import javax.swing.Action;

public class PureParallelObservationActions extends AbstractTinaDocumentElementActions<PureParallelObservation> {

    @Override
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {
        List<Action> lCombinedActions = Lists.newArrayList();
        List<Action> lVisitsActions = TinaActions.adapt(getDelegate().getParent()).assembleActions(iPerformer);
        List<Action> lPureParrallelActions = super.assembleActions(iPerformer);
        // Parent actions come first in the returned mutable list. Duplicates between the two lists
        // are kept.
        lCombinedActions.addAll(lVisitsActions);
        lCombinedActions.addAll(lPureParrallelActions);
        return lCombinedActions;
    }
}
