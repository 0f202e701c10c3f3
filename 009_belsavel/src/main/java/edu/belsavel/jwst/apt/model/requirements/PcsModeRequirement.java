/*
 * Stores one PCS mode for an observation, chosen from a constrained selection, and formats it as
 * the requirement's parameter text. A constraint narrows the legal choices to COARSE and TRACK
 * when the observation is a fixed target, and otherwise allows the full list. Two other
 * constraints raise errors when the observation's template cannot take a PCS override, or when
 * target acquisition is enabled without precise guiding.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;

import java.util.List;
import java.util.Optional;

@LimitedAccessParametersManager.LimitedAccessParameter
public class PcsModeRequirement extends AbstractJwstSpecialRequirement {
    /**
     * FINEGUIDE is in neither list, so the selection never offers it, although the enum declares
     * it.
     */
    public static final List<PcsMode> sJwstLegalPcsModes = List.of(PcsMode.NONE, PcsMode.COARSE, PcsMode.TRACK, PcsMode.MOVING);
    public static final List<PcsMode> sJwstFixedTargetLegalPcsModes = List.of(PcsMode.COARSE, PcsMode.TRACK);

    protected CosiConstrainedSelection<PcsMode> fPcsMode =
            CosiConstrainedSelection.<PcsMode>builder(this, "PCS Mode", true)
                    .setLegalValues(sJwstLegalPcsModes)
                    .setInitialValue(null)
                    .build();

    /**
     * The field is registered before its value is set, and completeInitialization runs last. A
     * null mode, as the no-argument constructor passes, leaves the selection empty.
     */
    public PcsModeRequirement(PcsMode iMode) {
        fPcsMode.setHelpInfo(JwstHelpInfo.SR_PCS);
        setProperties(fPcsMode);
        fPcsMode.setValue(iMode);

        Cosi.completeInitialization(this, PcsModeRequirement.class);
    }

    public PcsModeRequirement() {
        this(null);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "PCS Mode";
    }

    public String getFormattedParameters() {
        return getStringOrPlaceholder(fPcsMode);
    }

    public PcsMode getValue() {
        return fPcsMode.get();
    }

    public void setValue(PcsMode mode) {
        fPcsMode.set(mode);
    }

    public String getValueAsString() {
        return fPcsMode.getValueAsString();
    }

    public void setValueFromString(String iVal) {
        fPcsMode.setValueFromString(iVal);
    }

    /**
     * Runs without an explicit priority, unlike the diagnostic constraints. With no observation,
     * isFixedTarget defaults to false and the full legal list applies.
     */
    @CosiConstraint
    private void cosiSetLegalValues() {
        boolean isFixedTarget = Optional.ofNullable(getObservation())
                .map(JwstObservation::isFixedTarget)
                .orElse(false);

        fPcsMode.setLegalValues(isFixedTarget ? sJwstFixedTargetLegalPcsModes : sJwstLegalPcsModes);
    }

    @CosiConstraint(priority = 20)
    private void ensureAvailableDiagnostics() {
        String lMsg = "PCS Mode overrides are not available for internal templates";
        // Needed whenever isAvailableForObservationTemplate is false, which includes a requirement
        // that has no observation or template yet.
        DiagnosticManager.ensureDiagnostic(this, "Pcs Mode Allowed Templates", this, Diagnostic.ERROR, lMsg, lMsg, !isAvailableForObservationTemplate());
    }

    @CosiConstraint(priority = 20)
    private void limitTargetAcqTemplateDiagnostics() {
        String lMsg = "PCS Modes COARSE and NONE are not allowed for templates with target acquisitions.";
        DiagnosticManager.ensureDiagnostic(this, "Pcs Mode Target Acq Templates", this, Diagnostic.ERROR, lMsg, lMsg, !isAvailableForTargetAcqTemplate());
    }

    public boolean isAvailableForObservationTemplate() {
        // Gives true only for pointed templates or real-time commanding templates.
        JwstObservation lObs = getObservation();
        if (lObs != null && lObs.getTemplate() != null) {
            JwstTemplate<?> lTemplate = lObs.getTemplate();
            return lTemplate.isPointed() || lTemplate instanceof RealtimeCommandingTemplate;
        }
        return false;
    }

    public boolean isAvailableForTargetAcqTemplate() {
        JwstObservation lObs = getObservation();
        // Gives false only when all of these hold: an observation with a template, no precise
        // guiding on the observation, a TargetAcqTemplate, and target acquisition enabled. Every
        // other case, including no observation, passes.
        return lObs == null || lObs.getTemplate() == null || lObs.hasPreciseGuiding() || !(lObs.getTemplate() instanceof TargetAcqTemplate) ||
                !lObs.getTemplate().hasTargetAcqEnabled();
    }

    public enum PcsMode {
        NONE, COARSE, TRACK, MOVING, FINEGUIDE;

        public boolean hasPreciseGuiding() {
            // TRACK, MOVING and FINEGUIDE count as precise guiding; NONE and COARSE do not.
            return this == FINEGUIDE || this == TRACK || this == MOVING;
        }
    }
}
