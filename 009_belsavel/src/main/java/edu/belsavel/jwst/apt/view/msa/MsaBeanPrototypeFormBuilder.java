/*
 * Builds the form for a prototype that holds plan rules: a table of its rule elements with add,
 * remove and reorder controls, and a Generate Plan button below it. The table rows are the model's
 * PlanRuleTde children, each shown in one string column whose cells edit through a popup, and new
 * rows come from the model's plan rule creation action. Generate Plan passes the current rules,
 * the model and the form's component to the plan generation action, which runs with a cancel
 * dialog.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.actions.MsaBeanPrototypeActions;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.planner.PlanRuleTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.StringValueColumn;
import edu.belsavel.tina.form.table.TinaPersistentPopupCellEditor;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;

public class MsaBeanPrototypeFormBuilder extends JwstFormBuilder<MsaBeanPrototype> {

    public MsaBeanPrototypeFormBuilder() {
        Cosi.completeInitialization(this, MsaBeanPrototypeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {

        //Set up column model
        DocumentElementColumnModel columnModel = new DocumentElementColumnModel();
        // A single column whose cells open the element in a popup tied to this builder.
        columnModel.addColumn(new StringValueColumn(new TinaPersistentPopupCellEditor(this)));

        //Set up the table
        DocumentElementRowModel rowModel = new DocumentElementRowModel((TinaDocumentElement) getFormModel(), PlanRuleTde.class, columnModel);
        rowModel.setTableAllowsEditing(true);
        DocumentElementJTable table = new DocumentElementJTable(rowModel);
        // New rows are made by the model's own plan rule creation action.
        DocumentElementTableControls controls = new DocumentElementTableControls(table, getFormModel().fPlanRuleTdeCreationAction, FormFactory.getContext());

        controls.setTablePreferredSize(600, 120);
        controls.setShowRemoveButton(true);
        // Ordering buttons let the user change rule order in the table.
        controls.setShowOrderingButtons(true);

        // Add these controls to the form
        appendFieldLabel("Rules to Satisfy");
        addElementToCurrentFieldAndSeparator((TinaDocumentElement) getFormModel());
        this.append(controls, -1000);

        nextLine(1);
        // An empty label takes the first position on the new line, so the button follows it.
        this.append(new JLabel(""));
        this.append(AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Generate Plan") {

            @Override
            public void actionPerformed(ActionEvent e) {

                // The rule list is read at click time, so edits made in the table before clicking
                // are included.
                MsaBeanPrototypeActions.GeneratePlanAction.runWithCancelDialog(
                        MsaBeanPrototypeFormBuilder.this,
                        getFormModel().getPlanRules(),
                        getFormModel(),
                        getComponent());
            }
        }), AnalyticsTracker.Category.FE));

    }

    @Override
    protected boolean shouldRebuildForm() {
        // A rebuild happens only when a form model exists, because appendEditors reads its plan
        // rules and creation action.
        return (getFormModel() != null);
    }

}
