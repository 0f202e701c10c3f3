/*
 * Builds the editor form for one MSA observation: a Number field, then, if the observation already
 * has an MSA plan, that plan's name and a button that jumps to it, then every other editor. The
 * button reads the form model when it is clicked, so it always acts on the observation currently
 * shown.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.actions.MsaBeanPrototypeActions;
import edu.belsavel.jwst.apt.model.msa.MsaObservation;
import edu.belsavel.jwst.apt.model.msa.planner.Plan;
import edu.belsavel.jwst.apt.view.JwstObservationFormBuilder;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.tools.FormEditor;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;

public class MsaObservationFormBuilder extends JwstObservationFormBuilder<MsaObservation> {

    /**
     * The jump button is recorded for analytics under category FE as "Jump to plan". Its action
     * sets the parent's plan selection to this observation's plan first, then highlights within
     * the same plans element.
     */
    private final JButton fShowPlan = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("", FormEditor.fRightIcon) {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Unchecked cast: the parent's plans field must really be a constrained selection of
            // Plan, or the click fails with a ClassCastException.
            CosiConstrainedSelection<Plan> selection = (CosiConstrainedSelection<Plan>) getFormModel().getParent().getPlans().fPlan;
            selection.set( getFormModel().fMsaPlan.get() );
            MsaBeanPrototypeActions.highlightPlan(MsaObservationFormBuilder.this, getFormModel().getParent().getPlans());
        }
    }), AnalyticsTracker.Category.FE, "Jump to plan");

    public MsaObservationFormBuilder() {
        super();
        fShowPlan.setToolTipText("Jump to plan");
        Cosi.completeInitialization(this, MsaObservationFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldLabel("Number");
        appendFieldEditor("Number", 1);

        // The plan is read only while editors are built. With a null plan, neither the label nor
        // the button is added, but nextLine still closes the row.
        final Plan plan = getFormModel().fMsaPlan.get();
        if (plan != null) {
            append(new JLabel(plan.name), 3);
            append(fShowPlan);
        }
        nextLine();
        // Number was appended by hand above, so it is left out here to avoid a duplicate editor.
        appendAllEditorsButNumber();
    }

    @Override
    protected void appendMissingEditors() {

    }

}  // class MsaObservationFormBuilder
