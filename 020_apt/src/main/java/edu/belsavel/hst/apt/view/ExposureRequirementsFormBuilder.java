/*
 * Builds the editing form for an ExposureRequirements element. appendEditors lays out named field
 * rows under section headings and adds optional sections only when getTinaField finds at least one
 * of their fields. When the exposure uses a spatial scan, it also adds the scan editors, an
 * exposure-time readout, a scan-length equation and a SpatialScanVisualizationPanel. The equation
 * labels and their boxes are built once in the constructor and reused on every rebuild. The two
 * @CosiConstraint methods and shouldRebuildForm call model getters whose results are discarded,
 * then refresh the panel, rewrite the labels, or defer to the base class.
 */
package edu.belsavel.hst.apt.view;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.hst.apt.model.ExposureRequirements;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ExposureRequirementsFormBuilder extends HstFormBuilder<ExposureRequirements> {

    final CosiObject<SpatialScanVisualizationPanel> fVisPanel = new CosiObject<SpatialScanVisualizationPanel>();
    final JLabel fCalculationLabelPart0 = new JLabel();
    final JLabel fCalculationLabelPart1 = new JLabel();
    final JLabel fCalculationLabelPart2 = new JLabel();
    final Box fCalculatorBox = Box.createHorizontalBox();
    final Box fCalculatorBoxRight = Box.createVerticalBox();
    final Box fCalculatorBoxLeft = Box.createVerticalBox();
    final JLabel fEmptyLabel = new JLabel(" ");

    public ExposureRequirementsFormBuilder() {
        // The left vertical box stacks part 0 over a blank label, and the right box stacks parts 1
        // and 2; the horizontal box puts the two columns side by side, so part 0 lines up with
        // part 1.
        fCalculatorBoxLeft.add(fCalculationLabelPart0);
        fCalculatorBoxLeft.add(fEmptyLabel);
        fCalculatorBox.add(fCalculatorBoxLeft);
        fCalculatorBox.add(fCalculatorBoxRight);
        fCalculatorBoxRight.add(fCalculationLabelPart1);
        fCalculatorBoxRight.add(fCalculationLabelPart2);

        // This comes last, after every field and box it may reach through the constraint methods
        // has been built.
        Cosi.completeInitialization(this, ExposureRequirementsFormBuilder.class);

    }

    @Override
    protected String getColumnSpec() {
        // Nine columns: a right-aligned label column and a gap, then two label/editor pairs with
        // 3dlu gaps; only editor columns 5 and 9 grow.
        return "right:max(85dlu;pref), 5dlu," +
                "left:max(10dlu;pref), 3dlu, fill:max(30dlu;pref):grow, " +
                "3dlu, left:max(10dlu;pref), 3dlu, fill:max(30dlu;pref):grow";
    }

    @Override
    protected int[][] getColumnGroups() {
        // Columns are 1-based here, so this pairs the two growing editor columns and keeps them
        // the same width.
        return new int[][]{{5, 9}};

    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        // These are the five scan rows that appendSpatialScanInfo places itself inside the
        // spatial-scan block.
        return Lists.newArrayList("Scan rate", "Scan orient", "Scan direction", "Scan line separation", "Scan number of lines");
    }

    @Override
    protected void appendEditors() {
        appendSeparator(null, "Target Position Requirements");
        // Exposures of a mosaic's tiles have a dither offset too.
        if (getTinaField("Dither POS TARG") != null) {
            appendFieldRow("Dither POS TARG", -1000);
        }
        appendFieldRow("POS TARG", -1000);
        appendFieldRow("Same POS As", 3);
        appendSpatialScanInfo();

        appendSeparator("Timing Requirements");
        appendFieldRow("Low Sky", 1);
        // One line for the phase window, labelled "Phase".
        appendFieldLabel("Phase Start").setText("Phase");
        appendFieldEditor("Phase Start", 3);
        append(new JLabel("to"), 1);
        appendFieldEditor("Phase End", 1);
        nextLine();
        appendFieldRow("Shadow", 1);
        // Don't display "Expand" and "Max Dur/Min Dur" if none of these fields are available
        if ((getTinaField("Expand") != null) || (getTinaField("Max Dur (time)") != null) || (getTinaField("Min Dur (time)") != null)) {
            appendFieldRow("Expand", 1);
            // Each duration row holds the time editor, a "(%)" label and the percentage editor on
            // one line.
            appendFieldRow("Max Dur (time)", 3, new JLabel("(%)"), 1, "Max Dur (%)", 1);
            appendFieldRow("Min Dur (time)", 3, new JLabel("(%)"), 1, "Min Dur (%)", 1);
        }

        appendSeparator("Special Communications Requirements");
        appendFieldRow("Realtime Analysis", 1);
        appendFieldRow("Requires Uplink", 1);
        appendFieldRow("Requires Ephemeris Correction", -1000);

        // Each limited-access section below, with its heading, appears only if at least one of its
        // fields exists on this element.
        if ((getTinaField("Save Offset") != null) || (getTinaField("Use Offset") != null)) {
            appendSeparator("Target Acquisition Requirements - Limited-Access");
            appendFieldRow("Save Offset", -1000);
            appendFieldRow("Use Offset", -1000);
        }

        if ((getTinaField("After By") != null) || (getTinaField("Afterby End") != null)) {
            appendSeparator("Timing Requirements - Limited-Access");
            appendFieldRow("After By", 3, new JLabel("To (optional)"), 1, "Afterby End", 1);
        }

        if (getTinaField("SAA Contour") != null) {
            appendSeparator("Special Observation Requirements");
            appendFieldRow("SAA Contour", 3);
        }

        if (getTinaField("Special Commanding") != null) {
            appendSeparator("Special Observation Requirements - Limited-Access");
            appendFieldRow("Special Commanding", 1, new JLabel("Instruction (optional)"), 1, "Special Commanding (Instrument)", -1000);
        }

        if (getTinaField("Format") != null) {
            appendSeparator("Special Communication Requirements - Limited-Access");
            appendFieldRow("Format", 3);
        }

        if ((getTinaField("QasiStates") != null) || (getTinaField("Qesiparms") != null) || (getTinaField("Qelogsheet") != null)) {
            appendSeparator("Engineering Requirements");
            appendFieldRow("QasiStates", -1000);
            appendFieldRow("Qesiparms", -1000);
            appendFieldRow("Qelogsheet", -1000);
        }

        if ((getTinaField("New Obset") != null) || (getTinaField("New Alignment") != null)) {
            appendSeparator("Implementation Requirements");
            // The label is right-aligned so that "Full Acq?" sits against the editor that follows
            // it.
            JLabel lFullAcqLabel = new JLabel("Full Acq?");
            lFullAcqLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            appendFieldRow("New Obset", 1, lFullAcqLabel, 1, "New Obset Full Acq", 1);
            appendFieldRow("New Alignment", 1);
            appendFieldRow("Obset ID", 3);
            appendFieldRow("GS Pair", -1000);
            appendFieldRow("GS Acq Scenario", -1000);
            appendFieldRow("Exp PCS Mode", 3);
        }

    }

    private String getSpatialScanCheckBoxText() {
        // An absent property counts as "false" and gives the APT text; any other value, not only
        // "true", gives the TRANS text.
        if (System.getProperty("use.trans.calculated.scan.lines", "false").equals("false")) {
            return "Use trans? (right now APT driven)";
        } else {
            return "Use trans? (right now TRANS driven)";
        }
    }

    protected void appendSpatialScanInfo() {
        appendFieldRow("Spatial Scan", -1000);
        // The Spatial Scan row is always shown; every other scan row, the readout, the equation
        // and the panel appear only when the scan is on.
        if (getFormModel().getSpatialScan().isSpatialScan()) {
            setLeadingColumnOffset(2);
            // The checkbox appears only when the property is set to some value, since an absent
            // property defaults to the empty string here.
            if (!System.getProperty("use.trans.calculated.scan.lines", "").isEmpty()) {
                final JCheckBox lCheckBox = new JCheckBox(getSpatialScanCheckBoxText());
                lCheckBox.addItemListener(new ItemListener() {

                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        // This writes a JVM-wide system property, so the choice also reaches any
                        // other code that reads it and lasts beyond this form.
                        if (lCheckBox.isSelected()) {
                            System.setProperty("use.trans.calculated.scan.lines", "true");
                            lCheckBox.setText(getSpatialScanCheckBoxText());
                        } else {
                            System.setProperty("use.trans.calculated.scan.lines", "false");
                            lCheckBox.setText(getSpatialScanCheckBoxText());
                        }
                        // force the scan rate field to update in the UI. "0" is required to make it update
                        getFormModel().getSpatialScan().setRateFromString("0" + getFormModel().getSpatialScan().getRateAsString());
                    }

                });
                // The listener is already attached, so a stored value such as "yes" ticks the box,
                // fires itemStateChanged and is rewritten as "true"; a stored "false" changes
                // nothing.
                lCheckBox.setSelected(!System.getProperty("use.trans.calculated.scan.lines", "false").equals("false"));
                // Each click is also reported to the analytics tracker under the FE category.
                lCheckBox.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.FE, "trans/apt scan lines switch"));
                append(lCheckBox);
                nextLine();
            }
            appendEditorAndLabel("Scan rate", 1); append(new JLabel("arcsec/sec")); nextLine(1);
            appendFieldRow("Scan orient", 1);
            appendFieldRow("Scan direction", 1);
            appendFieldRow("Scan line separation", 1);
            appendFieldRow("Scan number of lines", 1);
            appendFieldLabel("Exposure Time", 1);
            // A missing duration is shown as zero. For example, null reads "0.0 seconds" and 300.0
            // reads "300.0 seconds".
            Double lExposureDuration = getFormModel().getParent().getExposureDurationForSpatialScan();

            append(new JLabel((lExposureDuration == null ? 0.0 : lExposureDuration.doubleValue()) + " seconds"), -1000);
            nextLine();
            append(fCalculatorBox, -1000);
            nextLine();
            appendExplanatoryTextRow("This equation yields an approximate value for the scan length.");
            // A new panel replaces the previous one on each rebuild; until a scan form has been
            // built, fVisPanel is empty and updateScanLines does nothing.
            fVisPanel.set(new SpatialScanVisualizationPanel(getFormModel()));
            append(fVisPanel.get(), 5);
            nextLine();
        }
    }

    @Override
    protected boolean shouldRebuildForm() {
        // With no model yet, the getters are skipped and only the base class decides.
        if (getFormModel() != null) {
            getFormModel().getSpatialScan().isSpatialScan();
            getFormModel().getParent().getExposureDurationForSpatialScan();
        }
        return super.shouldRebuildForm();
    }

    @CosiConstraint(priority = 40)
    private void updateScanLines() {
        // Each getter result is discarded; the calls only touch the scan values, POS TARG and the
        // scan-lines change marker before the panel is redrawn.
        if (getFormModel() != null && fVisPanel.get() != null) {
            getFormModel().getSpatialScan().getScanWidth();
            getFormModel().getSpatialScan().getLineSeparation();
            getFormModel().getSpatialScan().getOrient();
            getFormModel().getSpatialScan().getRate();
            getFormModel().getSpatialScan().getDirection();
            getFormModel().getSpatialScan().getNumLines();
            getFormModel().getSpatialScan().accessScanLinesChanged();
            getFormModel().getPosTarg();
            fVisPanel.get().refresh();
        }
    }

    @CosiConstraint(priority = 40)
    private void updateSpatialScanCalculationLabel() {
        if (getFormModel() == null) {
            return;
        }
        // The duration comes from getExposureSpec here, while the readout above uses getParent. A
        // scan length of 0.0001 or less, or a missing rate or duration, prints "?" instead of a
        // length.
        double lRecentScanLineLength = getFormModel().getSpatialScan().getRecentScanLineLength();
        Integer lNumLines = getFormModel().getSpatialScan().getNumLines();
        Double lExposureDuration = getFormModel().getExposureSpec().getExposureDurationForSpatialScan();
        Double lRate = getFormModel().getSpatialScan().getRate();
        String lApproxEqual = "\u2248";
        // With no line count or a single line, one equation is shown. For example, rate 0.5,
        // duration 300 and length 150 give "Total length of scan (150.0 arcsecs) ≈ Scan Rate
        // (0.50) * Exposure Time (300)".
        if (lNumLines == null || lNumLines.intValue() <= 1) {
            fCalculationLabelPart0.setText(String.format("Total length of scan (%s) %s Scan Rate (%s) * Exposure Time (%s)",
                    (lRecentScanLineLength > 0.0001 && lRate != null && lExposureDuration != null) ? String.format("%.1f arcsecs", lRecentScanLineLength) : "?",
                    lApproxEqual,
                    (lRate != null) ? String.format("%.2f", lRate) : "?",
                    (lExposureDuration != null) ? String.format("%.0f", lExposureDuration) : "?"));
            // The right column is emptied so that stale text from a multi-line layout does not
            // remain on screen.
            fCalculatorBoxRight.removeAll();
            fCalculationLabelPart1.setText("");
            fCalculationLabelPart2.setText("");
            fCalculatorBoxLeft.removeAll();
            fCalculatorBoxLeft.add(fCalculationLabelPart0);
        } else {
            // With several lines the equation is split over three labels, and the overhead is
            // solved so both sides balance: (rate*duration/lines - length)*lines/rate.
            fCalculationLabelPart0.setText(String.format("Length of scan line segment (%s) %s ",
                    (lRecentScanLineLength > 0.0001 && lRate != null && lExposureDuration != null) ? String.format("%.1f arcsecs", lRecentScanLineLength) : "?",
                    lApproxEqual));
            fCalculationLabelPart1.setText(String.format("Scan Rate (%s) * Exposure Time (%s) / Number of Lines (%d) -",
                    (lRate != null) ? String.format("%.2f", lRate) : "?",
                    (lExposureDuration != null) ? String.format("%.0f", lExposureDuration) : "?",
                    lNumLines));
            // Worked example: rate 0.5, duration 300, 3 lines and length 45 give 0.5*300/3 = 50;
            // (50 - 45)*3/0.5 = 30, printed as "Overhead (30)".
            fCalculationLabelPart2.setText(String.format("Scan Rate (%s) * Overhead (%s) / Number of Lines (%d)",
                    (lRate != null) ? String.format("%.2f", lRate) : "?",
                    (lRecentScanLineLength > 0.0001 && lRate != null && lExposureDuration != null) ? String.format("%.0f", (((lRate * lExposureDuration / lNumLines) - lRecentScanLineLength) * lNumLines / lRate)) : "?",
                    lNumLines));
            // The boxes are refilled on every call so their contents match whichever case ran
            // last. The blank label pads the left column to two rows, matching the right column's
            // two parts.
            fCalculatorBoxRight.removeAll();
            fCalculatorBoxRight.add(fCalculationLabelPart1);
            fCalculatorBoxRight.add(fCalculationLabelPart2);
            fCalculatorBoxLeft.removeAll();
            fCalculatorBoxLeft.add(fCalculationLabelPart0);
            fCalculatorBoxLeft.add(fEmptyLabel);
        }
    }

}
