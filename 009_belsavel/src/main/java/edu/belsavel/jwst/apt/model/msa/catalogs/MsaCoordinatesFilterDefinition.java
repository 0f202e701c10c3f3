/*
 * Defines an editable RA/Dec box filter for MSA candidate sources. Four optional angle fields hold
 * the bounds, and two CoSI constraint methods flag an inverted range. createFilter copies the
 * current values into an immutable record that tests each source. The record and toString share
 * one static description routine, so a definition and the filter it produced describe themselves
 * the same way. A nested form builder lays the fields out as minimum/maximum rows.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaDiagnosticText;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDecField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaRaField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import jakarta.annotation.Nonnull;

import javax.swing.Box;
import javax.swing.JLabel;

public class MsaCoordinatesFilterDefinition extends MsaFilterDefinition {
    /**
     * These names are also the labels the form builder uses to place editors; MIN_RA holds the
     * same text as the literal given to fMinRa, so the two must stay in step.
     */
    private static final String MIN_RA = "RA Range";
    private static final String MAX_RA = "Max RA";

    private static final String MIN_DEC = "Dec Range";
    private static final String MAX_DEC = "Max Dec";

    /**
     * All four bounds are optional; a null bound leaves that side of the range open in the built
     * filter.
     */
    private final TinaRaField fMinRa = new TinaRaField(this, "RA Range", false);
    private final TinaRaField fMaxRa = new TinaRaField(this, MAX_RA, false);
    private final TinaDecField fMinDec = new TinaDecField(this, MIN_DEC, false);
    private final TinaDecField fMaxDec = new TinaDecField(this, MAX_DEC, false);

    static {
        // Runs once when the class loads, so forms for this type are built by the nested builder
        // below.
        FormFactory.registerFormBuilder(MsaCoordinatesFilterDefinition.class, new MsaCoordinatesFilterDefinitionFormBuilder());
    }

    public MsaCoordinatesFilterDefinition() {

        addProperty(fMinRa);
        addProperty(fMaxRa);
        addProperty(fMinDec);
        addProperty(fMaxDec);
        // CoSI setup for this class is finished only after all four fields have been added as
        // properties.
        Cosi.completeInitialization(this, MsaCoordinatesFilterDefinition.class);
    }

    public void setMinRa(Angle iMinRa) {
        fMinRa.set(iMinRa);
    }

    public void setMaxRa(Angle iMaxRa) {
        fMaxRa.set(iMaxRa);
    }

    public void setMinDec(Angle iMinDec) {
        fMinDec.set(iMinDec);
    }

    public void setMaxDec(Angle iMaxDec) {
        fMaxDec.set(iMaxDec);
    }

    @Override
    public String getTypeName() {
        return null;
    }

    @Override
    public MsaSourceFilter createFilter() {
        // Reads the bounds at call time; the record keeps the values it was given, so editing a
        // field later does not reassign them in a filter already returned.
        return new MsaCoordinatesFilter(fMinRa.get(), fMaxRa.get(), fMinDec.get(), fMaxDec.get());
    }

    /**
     * Joins whichever ranges are set. With only minimum RA and minimum Dec set it gives "RA
     * greater than <ra>, Dec greater than <dec>"; with nothing set it gives the fixed undefined
     * text.
     */
    private static String getDescription(Angle minRa, Angle maxRa, Angle minDec, Angle maxDec) {

        String lRaDesc = getRangeDescription("RA", formatRa(minRa), formatRa(maxRa));
        String lDecDesc = getRangeDescription("Dec", formatDec(minDec), formatDec(maxDec));

        if (lRaDesc != null && lDecDesc != null) {
            return lRaDesc + ", " + lDecDesc;
        } else if (lRaDesc != null) {
            return lRaDesc;
        } else if (lDecDesc != null) {
            return lDecDesc;
        } else {
            return "Undefined Coordinates filter";
        }
    }

    private static String formatRa(Angle iRa) {
        // Null passes through, so getRangeDescription can tell an unset bound from a set one.
        return iRa == null ? null : Coords.raToString(Coords.SPACE_SEPARATOR_STYLE, iRa);
    }

    private static String formatDec(Angle iDec) {
        return iDec == null ? null : Coords.decToString(Coords.SPACE_SEPARATOR_STYLE, iDec);
    }

    @Override
    public String toString() {
        return getDescription(fMinRa.get(), fMaxRa.get(), fMinDec.get(), fMaxDec.get());
    }

    /**
     * The boolean argument is true only when both bounds are set and the maximum is below the
     * minimum. Equal bounds or a missing bound do not meet it. The diagnostic is tied to the
     * minimum RA field, and the array fills the message with names and formatted values.
     */
    @CosiConstraint(priority = 20)
    private void cosiRaRangeDiagnostic() {
        Angle lMinRa = fMinRa.get();
        Angle lMaxRa = fMaxRa.get();
        DiagnosticManager.ensureDiagnostic(fMinRa,
                                           MsaDiagnosticText.MUST_HAVE_MIN_LT_MAX,
                                           this,
                                           Severity.ERROR,
                                           (lMinRa != null && lMaxRa != null && lMaxRa.isLessThan(lMinRa)),
                                           new Object[] {"RA", formatRa(lMinRa), "RA", formatRa(lMaxRa)});
    }

    /**
     * Same check as for RA, applied to the Dec bounds and tied to the minimum Dec field.
     */
    @CosiConstraint(priority = 20)
    private void cosiDecRangeDiagnostic() {
        Angle lMinDec = fMinDec.get();
        Angle lMaxDec = fMaxDec.get();
        DiagnosticManager.ensureDiagnostic(fMinDec,
                                           MsaDiagnosticText.MUST_HAVE_MIN_LT_MAX,
                                           this,
                                           Severity.ERROR,
                                           (lMinDec != null && lMaxDec != null && lMaxDec.isLessThan(lMinDec)),
                                           new Object[] {"Dec", formatDec(fMinDec.get()), "Dec", formatDec(fMaxDec.get())});
    }

    /**
     * Coordinates Candidate Set filter
     * <p>
     * Applies min and max constraints to the set.
     * <p>
     * The actual constraint applied to the input depends on the semantics of Angle.isGreaterThan: the
     * constraint is applied as (min == null || input > min) && (max == null || input < max).
     * <p>
     * If ranges are all null this filter allows all sources in.
     */
    public static record MsaCoordinatesFilter(Angle minRa, Angle maxRa, Angle minDec, Angle maxDec) implements MsaSourceFilter {

        @Override
        public boolean apply(@Nonnull MsaSource input) {
            Coords lSourceCoords = input.getCoordinates();
            // Bounds are exclusive, so a source lying exactly on a bound is rejected.
            return (minRa == null || lSourceCoords.ra().isGreaterThan(minRa))
                    && (maxRa == null || lSourceCoords.ra().isLessThan(maxRa))
                    && (minDec == null || lSourceCoords.dec().isGreaterThan(minDec))
                    && (maxDec == null || lSourceCoords.dec().isLessThan(maxDec));
        }

        @Override
        public String getDescription() {
            return MsaCoordinatesFilterDefinition.getDescription(minRa, maxRa, minDec, maxDec);
        }

        @Override
        public Class<? extends MsaCoordinatesFilterDefinition> getDefinitionClass() {
            return MsaCoordinatesFilterDefinition.class;
        }

    }

    private static class MsaCoordinatesFilterDefinitionFormBuilder extends JwstFormBuilder<MsaCoordinatesFilterDefinition> {

        @Override
        protected String getColumnSpec() {
            // Seven columns: row label, gap, minimum editor, gap, narrow separator column, gap,
            // maximum editor.
            return "right:pref, 5dlu, fill:100dlu, 3dlu, fill:pref, 3dlu, fill:100dlu";
        }

        @Override
        protected void appendEditors() {

            // Header row: glue fills the label and separator positions so the Minimum and Maximum
            // captions sit over the editor columns.
            append(Box.createGlue(), 1);
            append(new JLabel("Minimum", JLabel.CENTER), 1);
            append(Box.createGlue(), 1);
            append(new JLabel("Maximum", JLabel.CENTER), 1);
            nextLine();

            // Each row places the minimum field, a dash separator and the maximum field, matching
            // the header above.
            appendFieldRow(MIN_RA, 1, new JLabel("-"), 1, MAX_RA, 1);
            appendFieldRow(MIN_DEC, 1, new JLabel("-"), 1, MAX_DEC, 1);
        }

    }
}
