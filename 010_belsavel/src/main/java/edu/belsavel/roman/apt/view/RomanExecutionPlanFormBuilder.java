/*
 * Builds the form for one RomanExecutionPlan: rows for its number, label and visit count; a button
 * that copies the plan's planner setup into the program; tabbed embedded forms for its survey
 * plan, pass plans, mosaic patterns and visits; and a comments editor. The button's action asks
 * for confirmation, calls copyPlannertoProgram, then switches context to the document's survey
 * plan. A constraint method enables the action only when the plan's survey plan exists and has
 * steps.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.roman.apt.model.RomanExecutionPlan;
import edu.belsavel.roman.apt.model.RomanPlanProvider;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.core.RomanExecutionPlanBuilder;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;

public class RomanExecutionPlanFormBuilder extends TinaFormBuilder<RomanExecutionPlan> {

    /**
     * Built once from fixed element names and shown in the confirmation dialog.
     */
    private static final String replanWarning = String.format("<html>This action will replace the program %s, %ss and %ss<br>with those from this %s. Are you sure?</html>",
                                                  "Survey Plan",
                                                  "Pass Plan",
                                                  "Mosaic Pattern",
                                                  "Execution Plan");

    private final Action replanAction = new AbstractAction("Repopulate Planning Elements"){
        @Override
        public void actionPerformed(ActionEvent e) {
            int choice = TinaOptionPane.showConfirmDialog(null, replanWarning, "Are You Sure?",
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, "RomanReplanWarning");
            // Only OK proceeds. Cancel or closing the dialog leaves the program unchanged.
            if( choice == JOptionPane.OK_OPTION ) {
                RomanExecutionPlanBuilder.copyPlannertoProgram( getFormModel() );
                // Navigates to the survey plan of the whole document, which now holds the copied
                // state, not to the execution plan's own survey plan.
                RomanSurveyPlan lSurveyPlan = getFormModel().getTinaDocument().getSurveyPlan();
                performAction(new ChangeContextAction(lSurveyPlan));
            }
        }
    };
    /**
     * The button is bound to replanAction, so enabling or disabling the action also updates the
     * button. replanAction must be declared first, because field initializers run in order.
     */
    private final JButton replanButton = AnalyticsAction.addAnalytics(new JButton(replanAction), AnalyticsTracker.Category.FE);


    static {
        TinaAdapterFactory.registerTinaAdapter(RomanExecutionPlanEditorsInfo.class, RomanExecutionPlanFormBuilder.class, FormCellEditorProvider.class);
    }

    public RomanExecutionPlanFormBuilder() {
        Cosi.completeInitialization(this, RomanExecutionPlanFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Number", -1000);
        appendFieldRow("Label", -1000);
        appendFieldRow("Number Of Visits", -1000);

        // The offset indents only the explanatory text and the button. Resetting it to 0 keeps
        // later rows aligned.
        setLeadingColumnOffset(2);
        appendExplanatoryText("Configure the planner to the state used to generate this execution plan:", 1);
        append(replanButton, 1);
        nextLine();
        setLeadingColumnOffset(0);

        // Set after the top rows, so only the separators added below use the tabbed provider.
        setSeparatorProvider(new TabbedPaneSeparatorProvider());
        appendPlannerSpec();

        appendSeparator("Comments");
        appendFieldEditor("Comments", -1000);
    }

    private void appendPlannerSpec() {
        appendSeparator("Survey Plan");
        appendForm(getFormModel().getSurveyPlan(), -1000);

        appendSeparator("Pass Plans");
        appendForm(getFormModel().getPassPlanFolder(), -1000);

        appendSeparator("Mosaic Patterns");
        appendForm(getFormModel().getMosaicPatternFolder(), -1000);

        appendSeparator("Visits");
        appendForm(getFormModel().getActivities(), -1000);
    }

    @CosiConstraint(priority = 40)
    private void cosiConfigureReplan (){
        // The chain yields false when the form model is null, when getSurveyPlan returns null (map
        // turns a null result into empty), or when the survey plan has no steps.
        boolean lEnable = Optional.ofNullable(getFormModel())
                .map(RomanPlanProvider::getSurveyPlan)
                .filter(RomanSurveyPlan::hasSteps)
                .isPresent();
        replanAction.setEnabled(lEnable);
    }

    /**
     * Registered in the static block so that the Comments field gets the large string editor.
     */
    public static class RomanExecutionPlanEditorsInfo extends DocumentModelFormCellEditorsInfo<RomanExecutionPlanFormBuilder> {
        public RomanExecutionPlanEditorsInfo() {
            this.setEditorForField(TinaCosiStringField.class,
                                   "Comments",
                BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
        }
    }
}
