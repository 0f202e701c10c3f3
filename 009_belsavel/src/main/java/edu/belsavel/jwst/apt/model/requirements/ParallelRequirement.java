/*
 * Holds the optional settings of a parallel special requirement (minimum and maximum iterations,
 * minimum separation and a slew-only flag) and builds the summary text shown for it. Both
 * constructors create the fields and register them with setProperties, and only then call
 * Cosi.completeInitialization. The String constructor applies its values between those two steps.
 * The @CosiConstraint methods each compute a boolean and pass it to
 * DiagnosticManager.ensureDiagnostic, which decides whether that warning or error is needed on a
 * field. Some checks use only these fields; others also read the observation's template or its
 * pure-parallel status.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.requirements.ParallelRequirementFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Optional;

@LimitedAccessParametersManager.LimitedAccessParameter
public class ParallelRequirement extends AbstractJwstSpecialRequirement {

    public static final String MIN_ITERATIONS = "Min iterations";
    public static final String MAX_ITERATIONS = "Max iterations";
    public static final String MIN_SEPARATION = "Min separation";
    public static final String SLEW_ONLY = "Slew only";

    @SuppressWarnings("unused")
    public static final String PARALLEL_SLOT_ID_LIST = "Parallel slot IDs";

    /**
     * Unlike the other three fields, this one is created where it is declared, so each constructor
     * only sets its help info.
     */
    protected final CosiConstrainedInt fMinIterations = new CosiConstrainedInt(this, MIN_ITERATIONS, false, 1, null);
    protected final CosiConstrainedInt fMaxIterations;
    protected final CosiAngleField fMinSeparation;
    protected final CosiBooleanField fSlewOnly;

    /**
     * Threshold for the separation warning, in arcseconds; a value of exactly 20 already triggers
     * it.
     */
    private final static int sLargeSeparationArcsecs = 20;
    /**
     * Threshold for the iteration warning; the check is strictly greater, so 5 passes and 6 warns.
     */
    private final static int sLargeMinIterations = 5;

    static {
        // Runs once when the class loads, so the form builder is registered before any form is
        // made for this type.
        FormFactory.registerFormBuilder(ParallelRequirement.class, new ParallelRequirementFormBuilder());
    }

    public ParallelRequirement() {
        fMinIterations.setHelpInfo(JwstHelpInfo.SR_PAR);
        fMaxIterations = new CosiConstrainedInt(this, MAX_ITERATIONS, false, 1, null);
        fMaxIterations.setHelpInfo(JwstHelpInfo.SR_PAR);
        fMinSeparation = new CosiAngleField(this, MIN_SEPARATION, false, Angle.arcsecs(0), null, AngleUnits.ARCSECS);
        fMinSeparation.setHelpInfo(JwstHelpInfo.SR_PAR);
        fSlewOnly = new CosiBooleanField(this, SLEW_ONLY, false);
        fSlewOnly.setHelpInfo(JwstHelpInfo.SR_PAR);
        // Registering the fields must come before completeInitialization; the String constructor
        // also depends on this order, because it sets the values only after registration.
        this.setProperties(fMinIterations, fMaxIterations, fMinSeparation, fSlewOnly);

        Cosi.completeInitialization(this, ParallelRequirement.class);
    }

    public ParallelRequirement(String iMinIterations, String iMaxIterations, String iMinSeparation, boolean iSlewOnly) {
        fMinIterations.setHelpInfo(JwstHelpInfo.SR_PAR);
        fMaxIterations = new CosiConstrainedInt(this, MAX_ITERATIONS, false, 1, null);
        fMaxIterations.setHelpInfo(JwstHelpInfo.SR_PAR);
        fMinSeparation = new CosiAngleField(this, MIN_SEPARATION, false, Angle.arcsecs(0), null, AngleUnits.ARCSECS);
        fMinSeparation.setHelpInfo(JwstHelpInfo.SR_PAR);
        fSlewOnly = new CosiBooleanField(this, SLEW_ONLY, false);
        fSlewOnly.setHelpInfo(JwstHelpInfo.SR_PAR);
        this.setProperties(fMinIterations, fMaxIterations, fMinSeparation, fSlewOnly);

        setMinIterationsFromString(iMinIterations);
        setMaxIterationsFromString(iMaxIterations);
        setMinSeparationFromString(iMinSeparation);
        setSlewOnly(iSlewOnly);

        Cosi.completeInitialization(this, ParallelRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Parallel";
    }

    /**
     * Builds the text from three optional parts, each added only when its field's string form is
     * non-empty, with single spaces between them. For example, min 2, an empty max, a separation
     * of 10 and slew-only off give "2 to " plus the placeholder for the empty max, then "
     * iterations with ", the separation text and " minimum separation". With nothing set, the
     * result is "".
     */
    public String getFormattedParameters() {
        StringBuilder lBuilder = new StringBuilder();
        if (!fMinIterations.getValueAsString().isEmpty() || !fMaxIterations.getValueAsString().isEmpty()) {
            // If only one of min or max is set, getStringOrPlaceholder supplies the text for the
            // empty one, so the range still reads "x to y".
            lBuilder.append(getStringOrPlaceholder(fMinIterations)).append(" to ").append(getStringOrPlaceholder(fMaxIterations)).append(" iterations");
        }
        if (!fMinSeparation.getValueAsString().isEmpty()) {
            // Adds the space only when an earlier part was written, so the text never starts with
            // a space.
            if (lBuilder.length() > 0) {
                lBuilder.append(' ');
            }
            lBuilder.append("with ").append(getStringOrPlaceholder(fMinSeparation)).append(" minimum separation");
        }
        if (fSlewOnly.get()) {
            if (lBuilder.length() > 0) {
                lBuilder.append(' ');
            }
            lBuilder.append("slew only");
        }
        return lBuilder.toString();
    }

    public Integer getMinIterations() {
        return fMinIterations.get();
    }

    public String getMinIterationsAsString() {
        return fMinIterations.getValueAsString();
    }

    public void setMinIterations(Integer iVal) {
        fMinIterations.set(iVal);
    }

    public void setMinIterationsFromString(String iVal) {
        fMinIterations.setValueFromString(iVal);
    }

    public Integer getMaxIterations() {
        return fMaxIterations.get();
    }

    public String getMaxIterationsAsString() {
        return fMaxIterations.getValueAsString();
    }

    public void setMaxIterations(Integer iVal) {
        fMaxIterations.set(iVal);
    }

    public void setMaxIterationsFromString(String iVal) {
        fMaxIterations.setValueFromString(iVal);
    }

    public Angle getMinSeparation() {
        return fMinSeparation.get();
    }

    public String getMinSeparationAsString() {
        return fMinSeparation.getValueAsString();
    }

    public void setMinSeparation(Angle iVal) {
        fMinSeparation.set(iVal);
    }

    public void setMinSeparationFromString(String iVal) {
        fMinSeparation.setValueFromString(iVal);
    }

    public boolean isSlewOnly() {
        return fSlewOnly.get();
    }

    public void setSlewOnly(boolean iVal) {
        fSlewOnly.set(iVal);
    }

    @CosiConstraint(priority = 20)
    private void warnForLargeSeparations() {
        // A null separation raises no warning. isLessThanOrEqual makes the bound inclusive, so a
        // separation of 20 arcsec or more triggers it.
        boolean lRequired = getMinSeparation() != null && Angle.arcsecs(sLargeSeparationArcsecs).isLessThanOrEqual(getMinSeparation());
        DiagnosticManager.ensureDiagnostic(fMinSeparation, "TooMuchSeparation", "", Severity.WARNING, "Large values of separation (>=" +
                sLargeSeparationArcsecs + "arcsec) will tend to reduce or eliminate the matching opportunities for the parallel visit.",
                null, lRequired);
    }

    @CosiConstraint(priority = 20)
    private void warnForLargeMinIterations() {
        // The null check comes first because the comparison unboxes the Integer.
        boolean lRequired = getMinIterations() != null && getMinIterations() > sLargeMinIterations;
        DiagnosticManager.ensureDiagnostic(fMinIterations, "TooManyIterations", "", Severity.WARNING, "Requiring large numbers (>" +
                sLargeMinIterations + ") of iterations will tend to reduce or eliminate the matching opportunities for the parallel visit.",
                null, lRequired);
    }

    @CosiConstraint(priority = 20)
    private void minRequiredWithMax() {
        // Min counts as missing when its string form is empty, not when its value is null. So max
        // 3 with a blank min is an error.
        boolean lRequired = getMaxIterations() != null && getMinIterationsAsString().isEmpty();
        DiagnosticManager.ensureDiagnostic(fMinIterations, "MaxWithoutMinIterations", "", Severity.ERROR,
                "A minimum of 1 or greater must be specified along with maximum number of iterations.", null, lRequired);
    }

    @CosiConstraint(priority = 20)
    private void maxLessThanMin() {
        // Both values are null-checked before they are unboxed. For example, min 4 and max 3
        // produce the error on the max field, while min 3 and max 3 pass.
        boolean lRequired = getMaxIterations() != null && getMinIterations() != null && getMaxIterations() < getMinIterations();
        DiagnosticManager.ensureDiagnostic(fMaxIterations, "MaxLessThanMin", "", Severity.ERROR,
                "Max iterations is less than the minimum.", null, lRequired);
    }

    @CosiConstraint(priority = 20)
    private void parallelSrDisallowed() {
        // With no observation this returns without calling ensureDiagnostic, so the diagnostic is
        // neither added nor removed here.
        if (getObservation() != null) {
            JwstTemplate lTemplate = getObservation().getTemplate();
            // Needs three things: a template, a template that disallows the parallel requirement,
            // and a non-null parallel requirement on the observation.
            boolean lDiagNeeded = lTemplate != null && lTemplate.isParallelSrDisallowed() && getObservation().getRequirements().getParallel() != null;
            DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.PARALLEL_SR_DISALLOWED, this, Severity.ERROR, lDiagNeeded);
        }
    }

    @CosiConstraint(priority = 20)
    private void noOptionWithSlewOnly() {
        // An option counts as specified only when it has a non-null value and non-empty text.
        boolean lMinIterSpecified = getMinIterations() != null && !getMinIterationsAsString().isEmpty();
        boolean lMaxIterSpecified = getMaxIterations() != null && !getMaxIterationsAsString().isEmpty();
        boolean lMinSepSpecified = getMinSeparation() != null && !getMinSeparationAsString().isEmpty();
        boolean lRequired = isSlewOnly() && (lMinIterSpecified || lMaxIterSpecified || lMinSepSpecified);
        // The error is attached to the min-iterations field even when max iterations or separation
        // is what triggered it.
        DiagnosticManager.ensureDiagnostic(fMinIterations, "NoOptionWithSlewOnly", "", Severity.ERROR,
                "Slew only parallel cannot be used in conjunction with Min iterations, Max iterations or Min separation", null, lRequired);
    }


    @CosiConstraint(priority = 20)
    private void darkParallelsMayNotUseIterations() {
        // Each iteration field gets its own diagnostic, judged by whether its text is non-empty;
        // both depend on isDark.
        DiagnosticManager.ensureDiagnostic(fMinIterations, "NoMinIterationsOnDarkParallel", "", Severity.ERROR,
                "Dark parallels may not use iterations.", null, isDark() && !fMinIterations.getValueAsString().isEmpty());
        DiagnosticManager.ensureDiagnostic(fMaxIterations, "NoMaxIterationsOnDarkParallel", "", Severity.ERROR,
                "Dark parallels may not use iterations.", null, isDark() && !fMaxIterations.getValueAsString().isEmpty());
    }

    public boolean isDark() {
        // Gives false when there is no observation or the observation has no template, because
        // each map on a null result yields an empty Optional.
        return Optional.ofNullable(getObservation()).map(JwstObservation::getTemplate).map(JwstTemplate::isDark).orElse(false);
    }


    @CosiConstraint(priority = 20)
    private void templateRequireSlewOnly() {
        if (getObservation() == null) {
            return;
        }
        JwstTemplate lTemplate = getObservation().getTemplate();
        // The default is an error that says "requires". For the NIRISS external-calibration and
        // MIRI anneal templates it becomes a warning that says "expects".
        Severity lSeverity = Severity.ERROR;
        String lExpectsRequires = " requires";
        // Fires only when slew-only is unchecked and the template's slew-only usage is REQUIRED.
        boolean lRequired = !isSlewOnly() && lTemplate != null &&
                lTemplate.getSlewOnlyParallelUsage() == JwstSpecialRequirement.Usage.REQUIRED;
        if (lTemplate instanceof NirissExternalCalibrationTemplate || lTemplate instanceof MiriAnnealTemplate) {
            lSeverity = Severity.WARNING;
            lExpectsRequires = " expects";
        }
        DiagnosticManager.ensureDiagnostic(fSlewOnly, "TemplateRequireSlewOnly", "", lSeverity,
                "Parallel requirement used on "+
                        (lTemplate == null ? " this template" : lTemplate.getName())+
                        lExpectsRequires+
                        " Slew only option checked",null, lRequired);
    }

    @CosiConstraint(priority = 20)
    private void templateNotAllowSlewOnly() {
        if (getObservation() == null) {
            return;
        }
        JwstTemplate lTemplate = getObservation().getTemplate();
        // The opposite case to templateRequireSlewOnly: it fires when slew-only is checked but the
        // template's usage is DISALLOWED.
        boolean lRequired = isSlewOnly() && lTemplate != null && lTemplate.getSlewOnlyParallelUsage() == JwstSpecialRequirement.Usage.DISALLOWED;
        DiagnosticManager.ensureDiagnostic(fSlewOnly, "TemplateNotAllowSlewOnly", "", Severity.ERROR,
                "Slew only parallel is not allowed on this template configuration", null, lRequired);
    }

    @CosiConstraint(priority = 20)
    private void noOptionForPureParallel() {
        if (getObservation() == null) {
            return;
        }

        // Unlike noOptionWithSlewOnly, this tests for non-null values instead of non-empty text.
        // Any single option, including slew-only alone, triggers the error on a science
        // pure-parallel observation.
        boolean lRequired = getObservation().isSciencePureParallel() && (isSlewOnly() || getMinIterations() != null || getMaxIterations() != null || getMinSeparation() != null);

        DiagnosticManager.ensureDiagnostic(fMinIterations, "NoOptionForPureParallel", "", Severity.ERROR,
                "Min iterations, Max iterations, Min separation and Slew only are not allowed on pure parallel proposal", null, lRequired);
    }
}
