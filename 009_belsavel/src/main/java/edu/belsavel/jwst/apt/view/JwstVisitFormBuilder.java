/*
 * Builds the visit form. It shows a status sub-form, a grid of visit and scheduling durations,
 * data volume and excess rows, meteoroid usage, optional developer-mode MIRI lines, and a button
 * that copies pointing or timing report text. The status sub-form is its own ImmutableFormModel,
 * built from this builder's Status, Execution Time and Execution V3PA fields and drawn by the
 * nested status builder. That builder gets its read-only cells from StatusCellEditorsInfo.
 * JwstVisitEditorsInfo, registered for this builder, formats the data fields in megabytes. The
 * static blocks do their registrations when each class loads.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.ExportTimesReportAction;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.pointing.ExportPointingReportAction;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.FormModel;
import edu.belsavel.tina.form.ImmutableFormModel;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.utilities.SystemProperties;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.ToolTipManager;

public class JwstVisitFormBuilder<T extends JwstVisit> extends JwstFormBuilder<T> {

    public JwstVisitFormBuilder() {
        super();
        Cosi.completeInitialization(this, JwstVisitFormBuilder.class);
    }

    //- Editor's info and embedded cells

    static {
        // Registers JwstVisitEditorsInfo as the FormCellEditorProvider adapter for this builder
        // class.
        TinaAdapterFactory.registerTinaAdapter(JwstVisitEditorsInfo.class, JwstVisitFormBuilder.class, FormCellEditorProvider.class);
    }

    private static final Collection<String> EmbeddedCellNames = Collections.singletonList("Status");

    @Override
    protected String getColumnSpec() {
        // One right-aligned label column, then six fill columns separated by gaps, which match the
        // six duration headings and editors.
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref";
    }

    @Override
    protected boolean shouldRebuildForm() {
        // A rebuild is requested for every non-null model and never when no model is set.
        if (getFormModel() != null) {
            getFormModel().getObservation(); // special side-effect here
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        return EmbeddedCellNames;
    }

    protected void appendEditors() {
        // The visit's string form serves as the heading label.
        append(new JLabel(getFormModel().toString()));
        // The status model takes its fields from this builder, so the sub-form shows the same
        // field objects.
        FormModel lStatusModel = new JwstVisitStatusFormModel(this);
        appendForm(lStatusModel, -1000);

        // Visit and scheduling durations
        appendDurationInformation();

        // Data volume and data excess
        appendFieldRow("Data Volume", 3);
        appendEditorAndLabel("Data Excess", 3);
        appendExplanatoryText("Data excess is provisional until smart accounting has been run in the " +
                "Visit Planner Tool. If it has not been run since the last edit, 'Run Smart Accounting' can " +
                "be initiated from the Proposal Information Form or in the Visit Planner.", -1000);
        nextLine();

        // Meteoroid Avoidance Zone usage
        appendEditorAndLabel("Meteoroid Avoidance Zone Usage", 3);
        appendExplanatoryText("Indicates the portion of total schedulability that is micrometeoroid impacted", -1000);
        nextLine();

        if (getFormModel().getObservation().isMovingTarget()) {
            // Usable guide star duration
            appendFieldRow("Usable Guide Star Duration", 3);
        }

        if (SystemProperties.isDeveloperMode()) {
            // MIRI grating wheel/subarray reset status
            setLeadingColumnOffset(2);
            // Passed as a supplier, so the text is computed from the model when it is evaluated
            // rather than fixed at build time.
            appendExplanatoryText(() -> "MIRI Grating Wheel Positions: " + getGratingWheelAPositions(), -1000);
            nextLine();

            appendExplanatoryText(() -> "Requires MIRI Subarray Reset: " + requiresFinalMiriFullConfig(), -1000);
            nextLine();
        }

        appendCopyPointingsButton();
    }

    private String getGratingWheelAPositions() {
        // Shows "-" when no model is set.
        return Optional.ofNullable(getFormModel())
                .map(JwstVisit::getGratingWheelAPositions)
                .orElse("-");
    }

    private boolean requiresFinalMiriFullConfig() {
        // Reports false when no model is set.
        return Optional.ofNullable(getFormModel())
                .map(JwstVisit::requiresFinalMiriFullConfig)
                .orElse(false);
    }

    private void appendCopyPointingsButton() {
        // Resets the offset left by earlier rows so the button starts in the first column.
        setLeadingColumnOffset(0);
        // Both snippets are computed once when the form is built; later edits reach the tooltip
        // and clipboard only after a rebuild.
        String lPointingsSnippet = ExportPointingReportAction.addVisit(new StringBuilder(), getFormModel(), null, null, null).toString();
        String lTimingsSnippet = getVisitTimingsReportExcerpt();
        JButton lButton = new JButton("Copy pointings to clipboard") {

            // Overriding this variant lets the tooltip depend on whether Control is held at hover
            // time.
            @Override public String getToolTipText(MouseEvent evt) {
                if (evt.isControlDown()) {
                    return "<html><pre><small>Timings\n\n" + lTimingsSnippet;
                } else {
                    return "<html><pre><small>Pointings (Control-click for Timings)\n\n" + lPointingsSnippet;
                }
            }
        };
        // Needed because no static tooltip text is set, so the manager would otherwise never ask
        // this button for one.
        ToolTipManager.sharedInstance().registerComponent(lButton);
        lButton.addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent e) {
                // Control-click copies timings, a click with no modifiers copies pointings, and
                // any other modifier mix, such as Shift, copies nothing.
                if (e.isControlDown()) {
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(lTimingsSnippet), null);
                } else if (e.getModifiersEx() == 0) {
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(lPointingsSnippet), null);
                }
            }
        });
        append(lButton, 3);
        nextLine();
    }

    private String getVisitTimingsReportExcerpt() {
        // The excerpt covers the visit's whole observation: exposures first, then visits, followed
        // by a blank line.
        JwstObservation lObs = getFormModel().getObservation();
        StringWriter lStringWriter = new StringWriter();
        PrintWriter lPrintWriter = new PrintWriter(lStringWriter);
        ExportTimesReportAction.printExposures(lPrintWriter, lObs);
        ExportTimesReportAction.printVisits(lPrintWriter, lObs);
        lPrintWriter.println();
        return lStringWriter.toString();
    }

    private void appendDurationInformation() {
        // Aligns the six centered headings above the six editors that follow the row label.
        setLeadingColumnOffset(2);
        append(new JLabel("Science", JLabel.CENTER), 1);
        append(new JLabel("Instrument Overheads", JLabel.CENTER), 1);
        append(new JLabel("Slew", JLabel.CENTER), 1);
        append(new JLabel("Observatory Overheads", JLabel.CENTER), 1);
        append(new JLabel("Direct Scheduling Overheads", JLabel.CENTER), 1);
        append(new JLabel("Total Charged", JLabel.CENTER), 1);
        nextLine(1);

        // Back to offset 0 so the row label takes the first column.
        setLeadingColumnOffset(0);
        FieldLabel lDurationLabel = appendFieldLabel("Visit Duration (secs)");
        // Both duration labels share the VISIT_TIME help topic.
        registerHelpTopic(lDurationLabel, JwstHelpInfo.VISIT_TIME);
        appendFieldEditor("Science", 1);
        appendFieldEditor("Instrument Overheads", 1);
        appendFieldEditor("Slew", 1);
        appendFieldEditor("Observatory Overheads", 1);
        appendFieldEditor("Direct Scheduling Overheads", 1);
        appendFieldEditor("Total Charged", 1);
        nextLine(1);

        lDurationLabel = appendFieldLabel("Scheduling Duration (secs)");
        registerHelpTopic(lDurationLabel, JwstHelpInfo.VISIT_TIME);
        appendFieldEditor("Scheduling Duration", 3);
        nextLine(1);
    }

    //-----------------------------------------------------------------------
    // JwstVisitStatusFormModel
    //

    public static final class JwstVisitStatusFormModel extends ImmutableFormModel {

        static {
            // One builder instance is created at class load and registered for every status model.
            FormFactory.registerFormBuilder(JwstVisitStatusFormModel.class, new JwstVisitStatusFormBuilder());

        }

        public JwstVisitStatusFormModel(TinaFormBuilder<?> iFieldSource) {
            // Names the fields pulled from iFieldSource into this sub-form.
            super(iFieldSource, "Status", "Execution Time", "Execution V3PA");
        }

        /**
         * True only when the status equals SCHEDULED; a null or any other status gives false.
         */
        boolean isScheduled() {
            return StatusServer.JwstVisitStatus.SCHEDULED.equals(((TinaField<?>) getFormCells().get("Status")).getValue());
        }
    } // class JwstVisitStatusFormModel

    //-----------------------------------------------------------------------
    // JwstVisitStatusFormBuilder
    //

    private static final class JwstVisitStatusFormBuilder extends TinaFormBuilder<JwstVisitStatusFormModel> {

        static {
            // Makes StatusCellEditorsInfo supply the cells for this nested builder.
            TinaAdapterFactory.registerTinaAdapter(StatusCellEditorsInfo.class, JwstVisitStatusFormBuilder.class, FormCellEditorProvider.class);
        }

        private JwstVisitStatusFormBuilder() {
            super();
            addBorder(false);
            Cosi.completeInitialization(this, JwstVisitStatusFormBuilder.class);
        }

        @Override
        protected String getColumnSpec() {
            // Three right-aligned label and left-aligned value pairs with 1dlu gaps, then a
            // growing column that takes the extra width so the pairs stay packed to the left.
            return "right:PREF:NONE, 1dlu, left:pref, 1dlu,right:pref, 1dlu, left:pref, 1dlu, right:pref, 1dlu, left:pref, fill:pref:grow";
        }

        protected void appendEditors() {
            FieldLabel lStatusLabel = appendFieldLabel("Status:");
            lStatusLabel.setShouldHideNoneDiagIcon(true);
            appendFieldEditor("Status", 1);

            // A scheduled visit reads "Scheduled for:"; every other status, including none, reads
            // "Executed:".
            String lExecutionLabel = getFormModel().isScheduled() ? "Scheduled for:" : "Executed:";
            FieldLabel lDateLabel = appendFieldLabel(lExecutionLabel);
            lDateLabel.setShouldHideNoneDiagIcon(true);
            // Label visibility is decided once, at build time; the matching cells hide themselves
            // on each update when their value is null.
            lDateLabel.setVisible(getTinaField("Execution Time").getValue() != null);
            appendFieldEditor("Execution Time", 1);

            FieldLabel lOrientLabel = appendFieldLabel("at V3PA:");
            lOrientLabel.setVisible(getTinaField("Execution V3PA").getValue() != null);
            lOrientLabel.setShouldHideNoneDiagIcon(true);
            appendFieldEditor("Execution V3PA", 1);
        }

    } // JwstVisitStatusFormBuilder


    public static class StatusCellEditorsInfo extends DocumentModelFormCellEditorsInfo<JwstVisitFormBuilder<?>> {

        @Override
        public TinaTableCellEditor getCellEditor(TinaField<?> field) {
            if ("Status".equals(field.getName())) {
                // Status is shown read-only, with "Unknown" passed as the cell's fallback text.
                return new TinaTableCellEditor.UneditableCell((TinaField) field, "Unknown");
            } else if ("Execution Time".equals(field.getName())) {
                return new TinaTableCellEditor.UneditableCell((TinaField) field, "Unknown") {
                    // Renders day, abbreviated month and year, then hour and minute in
                    // parentheses; each cell has its own formatter instance.
                    private final DateFormat FORMATTER  = new SimpleDateFormat("dd-MMM-yyyy (HH:mm)");

                    @Override public void update() {
                        setVisible(field.getValue() != null);
                        setText(field.getValue() == null ? null : FORMATTER.format((Date)field.getValue()));
                    }
                };
            } else if ("Execution V3PA".equals(field.getName())) {
                return new TinaTableCellEditor.UneditableCell((TinaField) field, "Unknown") {
                    @Override public void update() {
                        setVisible(field.getValue() != null);
                        // Four decimals, so 123.456789 displays as "123.4568".
                        setText(field.getValue() == null ? null : String.format("%.4f", ((Double)field.getValue()).doubleValue()));
                    }
                };
            }
            // Only the three status field names are handled; any other name throws.
            throw new IllegalArgumentException("Couldn't make an editor for " + field.getName());
        }
    }

    public static class JwstVisitEditorsInfo extends DocumentModelFormCellEditorsInfo<JwstObservationFormBuilder<?>> {

        public JwstVisitEditorsInfo() {
            // CEILING rounds up to whole megabytes, so 12.1 shows as "13 MB" and 0.2 shows as "1
            // MB".
            DecimalFormat lDVFormat = new DecimalFormat("# MB");
            lDVFormat.setRoundingMode(RoundingMode.CEILING);
            setEditorForField(TinaCosiField.class, "Data Volume", f -> new DefaultTinaCosiFieldEditor(lDVFormat, "0 MB"));
            // Uses the default rounding and drops trailing zeros, so 3.14159 shows as "3.14 MB"
            // and 2.5 as "2.5 MB".
            DecimalFormat lDExFormat = new DecimalFormat("#.## MB");
            setEditorForField(TinaCosiField.class, "Data Excess", (f) -> new DefaultTinaCosiFieldEditor(lDExFormat, "0.00 MB"));
        }
    }
}
