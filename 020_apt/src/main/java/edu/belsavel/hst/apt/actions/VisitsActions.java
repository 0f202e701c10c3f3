/*
 * Supplies actions for a visits container and branches on whether it is pure parallel. A
 * pure-parallel container adapts its pure-parallel creation actions and gets no renumber action.
 * Otherwise the base class's creation actions are used and a renumber action is appended.
 * setDelegate must run first, because it builds that renumber action.
 */
package edu.belsavel.hst.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.hst.apt.model.VisitRenumberAction;
import edu.belsavel.hst.apt.model.Visits;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.CreationAction;

import java.util.List;

import javax.swing.Action;

public class VisitsActions extends AbstractTinaDocumentElementActions<Visits> {

    private VisitRenumberAction fRenumberAction;

    @Override
    public void setDelegate(Visits iDelegate) {
        // A renumber action is built for each new delegate before the base class stores that
        // delegate, so it always matches the current delegate.
        fRenumberAction = new VisitRenumberAction(iDelegate);
        super.setDelegate(iDelegate);
    }

    @Override
    protected List<CreationAction> getCreationActionsToAdapt() {
        if (getDelegate().isPureParallel()) {
            return getDelegate().getPureParallelCreationActions();
        } else {
            return super.getCreationActionsToAdapt();
        }
    }

    @Override
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {
        ImmutableList.Builder<Action> lBuilder = ImmutableList.<Action>builder()
                .addAll(super.assembleActions(iPerformer));
        // The renumber action goes after the base actions and only for containers that are not
        // pure parallel.
        if (!getDelegate().isPureParallel()) {
            lBuilder.add(fRenumberAction);
        }
        return lBuilder.build();
    }

}
