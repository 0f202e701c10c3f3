/*
 * Returns the parent element's actions, fetched through TinaActions.getActions, followed by those
 * the base class assembles for the visit specification, as one immutable list.
 */
package edu.belsavel.hst.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActions;

import java.util.List;

import javax.swing.Action;

public class VisitSpecificationActions extends AbstractTinaDocumentElementActions<VisitSpecification> {

    @Override
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {
        List<Action> lVisitsActions = TinaActions.getActions(getDelegate().getParent(), iPerformer);
        List<Action> lSuperActions = super.assembleActions(iPerformer);
        // Both lists are copied in order without de-duplication, and a null element in either
        // makes the builder throw.
        return ImmutableList.<Action>builder()
                .addAll(lVisitsActions)
                .addAll(lSuperActions).build();
    }

}
