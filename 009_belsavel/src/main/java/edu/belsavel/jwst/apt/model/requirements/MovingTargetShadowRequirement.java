/*
 * Models the moving target shadow special requirement, whose single min-interval duration field
 * takes a lower bound from PrdManager in days and an upper bound from the current maximum
 * observation duration in seconds. The field starts at that lower bound. Two priority-20
 * constraints read the observation's template and raise error diagnostics: one for templates that
 * do not support the shadow, and one keyed on target acquisition. Both treat a missing observation
 * or template as true.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Optional;

public class MovingTargetShadowRequirement extends AbstractJwstSpecialRequirement {

    private static final PrdManager PRD = PrdManager.getInstance();
    public static final String MIN_INTERVAL_FIELD = "Min interval";

    /**
     * Both bounds are read once, when the class loads, so every instance shares them.
     */
    private static final Duration sMinPermitted = new Duration(PRD.getMtShadowMinimumIntervalInDays(), Duration.DAYS);
    private static final Duration sMaxPermitted = Duration.seconds(PRD.getCurrentMaximumObservationDuration());

    private final TinaCosiDuration fMin;

    public MovingTargetShadowRequirement() {
        fMin = new TinaCosiDuration(this, MIN_INTERVAL_FIELD, true, sMinPermitted, sMaxPermitted);
        fMin.setHelpInfo(JwstHelpInfo.SR_MTSHADOW);
        // The default value is the smallest permitted interval, so a new requirement starts inside
        // its bounds.
        fMin.set(sMinPermitted);
        setProperties(this.fMin);
        Cosi.completeInitialization(this, MovingTargetShadowRequirement.class);
    }

    public Duration getMinInterval() {
        return (Duration) this.fMin.get();
    }

    public String getValueAsString() {
        return this.fMin.getValueAsString();
    }

    public void setMinIntervalFromString(String iMin) {
        this.fMin.setValueFromString(iMin);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Moving Target Shadow";
    }

    @Override
    public String getFormattedParameters() {
        // Depends on Duration's string form; there is no placeholder here, unlike the other
        // requirements.
        return "Min interval " + getMinInterval();
    }

    @CosiConstraint(priority = 20)
    private void cosiMTShadowTemplateDiagnostic() {
        // With no observation or template the chain falls back to true, so this error is switched
        // on only when a template exists and supportsMtShadow returns false.
        boolean lSupportsMTShadow = Optional.ofNullable(getObservation()).map(JwstObservation::getTemplate).map(JwstTemplate::supportsMtShadow).orElse(true);
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.MT_SHADOW_TEMPLATE, this, Severity.ERROR, !lSupportsMTShadow);
    }

    @CosiConstraint(priority = 20)
    private void cosiMTShadowTADiagnostic() {
        boolean lHasTA = Optional.ofNullable(getObservation()).map(JwstObservation::getTemplate).map(JwstTemplate::hasTargetAcqEnabled).orElse(true);
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.MT_SHADOW_NO_TA, this, Severity.ERROR, lHasTA);
    }
}
