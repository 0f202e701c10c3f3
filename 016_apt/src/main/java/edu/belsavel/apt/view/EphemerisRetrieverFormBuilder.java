/*
 * Lays out the start, end, ephemeris center and step size fields, a step-size hint, and a Generate
 * button that asks the model to produce the ephemeris. Pressing Generate first hides the container
 * form's pop-up window, then reports progress for this task label before and after the model call.
 * A Cosi constraint method turns the button on or off depending on the start, end and step size
 * inputs.
 */
package edu.belsavel.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.EphemerisRetriever;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.utilities.progress.ProgressMonitor;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;

/* Form for entering the ephemeris request parameters and generating the ephemeris.
 */
public class EphemerisRetrieverFormBuilder extends DocumentModelFormBuilder<EphemerisRetriever> {
    private static final String EPHEMERIS_TASK_LABEL = "Generate Ephemeris";

    /**
     * Passes the link text, an HTML explanation body 350 pixels wide and the title to
     * createHintLabel, with null as the last argument. The advice suggests a range and step size
     * giving 5 to 20 steps.
     */
    private static Component createStepSizeHint() {
        final String lTitle = "Step Size Advice";
        final String lLinkText = "How do I choose a Step Size? ";
        String fExplanation =
                "<html> <head> <title>" + lTitle + "</title> </head> <body style='width:350px; text-align:justify'>" +
                        "<p> On the first run for a given target, we recommend specifying a time range and step size so that "
                        +
                        "there are 5 - 20 steps. A smaller number of steps is preferred for short (less than an hour) windows unless the target is "
                        +
                        "moving very quickly; more steps are better for longer times. If you are running the BOT after the Moving Target Tool, you "
                        +
                        "will want to adjust the size in order to ensure adequate overlap between adjacent macroapertures." +
                        "</body> </html>";
        return createHintLabel(lLinkText, fExplanation, lTitle, null);
    }

    private AbstractAction fGenerateEphemerisAction = new AbstractAction("Generate") {
        @Override
        public void actionPerformed(ActionEvent event) {
            // The pop-up is hidden before generation starts, so it does not stay on screen while
            // the model works.
            EphemerisContainerFormBuilder.hideEphemerisPopupWindow();
            ProgressMonitor.setProgress(EPHEMERIS_TASK_LABEL, -1.0, "Generating Ephemeris");
            try {
                getFormModel().generateEphemeris();
            } catch (Exception e) {
                throw e;
            } finally {
                // The finally block sets progress to 100.0 whether generateEphemeris returns or
                // throws, so the progress entry for this task label is closed either way.
                ProgressMonitor.setProgress(EPHEMERIS_TASK_LABEL, 100.0, "Generating Ephemeris");
            }
        }
    };

    private JButton fGenerateEphemerisButton;

    private final JLabel fAllFieldsRequiredText = new JLabel("<html><small><i>All fields are required ");

    public EphemerisRetrieverFormBuilder() {
        fGenerateEphemerisButton = new JButton(fGenerateEphemerisAction);
        Cosi.completeInitialization(this, EphemerisRetrieverFormBuilder.class);
    }

    /**
     * Four column groups separated by fixed gaps: right-aligned labels at least 85 dlu wide, two
     * left-aligned columns, and a last left-aligned column that grows to take spare width.
     */
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu," +
                "left:max(10dlu;pref), 3dlu," +
                "left:max(50dlu;pref), 3dlu," +
                "left:max(10dlu;pref):grow";
    }

    protected void appendEditors() {
        appendFieldRow("Start", 1);
        appendFieldRow("End", 1);
        appendFieldRow("Ephemeris Center", 1);
        appendFieldRow("Step Size", 1);
        // An empty label is appended ahead of the hint on the same line before nextLine ends the
        // row.
        append(new JLabel(""));

        append(createStepSizeHint());
        nextLine();

        append(fAllFieldsRequiredText);
        append(AnalyticsAction.addAnalytics(fGenerateEphemerisButton, AnalyticsTracker.Category.ER));
        nextLine();

    }

    // Enables the generate button only when all inputs are set
    @CosiConstraint
    private void disableEphemerisButtonConstraint() {
        // Without a model there is nothing to check, so the button keeps its current state.
        if (getFormModel() == null) {
            return;
        }
        EphemerisRetriever lModel = getFormModel();
        // If any of start, end or step size is null, the button is disabled. Once all three are
        // set, it is enabled. The ephemeris center input is not part of this check.
        if ((lModel.getEphemerisStartInput() == null)
                || (lModel.getEphemerisEndInput() == null)
                || (lModel.getStepSizeInput() == null)) {
            fGenerateEphemerisButton.setEnabled(false);
        } else {
            fGenerateEphemerisButton.setEnabled(true);
        }
    }

}
