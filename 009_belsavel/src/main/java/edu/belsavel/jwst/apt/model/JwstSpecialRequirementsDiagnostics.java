/*
 * Checks one observation's special requirements for conflicting or missing combinations. Each
 * check is a Cosi constraint of priority 20. It computes a boolean and passes it, with a fixed
 * key, severity and text, to DiagnosticManager.ensureDiagnostic on the observation's special
 * requirements tab. The DiagnosticSource callbacks do nothing, and the source reports an empty
 * name and a null identifier.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.DiagnosticSource;

public class JwstSpecialRequirementsDiagnostics implements DiagnosticSource {

    /**
     * The observation whose requirements, PCS mode, target kind and links every check reads.
     */
    private final edu.belsavel.jwst.apt.model.JwstObservation fObs;

    public void diagnosticAdded(Object iChild, Diagnostic iDiagnostic) {
        // Do nothing
    }

    public void diagnosticRemoved(Object iChild, Diagnostic iDiagnostic) {
        // Do nothing
    }

    public String getDiagnosticSourceName() {
        return "";
    }

    public DiagnosticConstraintTextSource getIdentifier() {
        return null;
    }

    public JwstSpecialRequirementsDiagnostics(JwstObservation iObs) {
        fObs = iObs;
        // fObs is assigned before this call because every constraint method dereferences it.
        Cosi.completeInitialization(this, JwstSpecialRequirementsDiagnostics.class);
    }

    @CosiConstraint(priority = 20)
    private void checkTimingRequirementConflicts() {
        final String lMultipleTimingMsg = "Can only specify one of BETWEEN, AFTER, or BEFORE on a single observation.";
        // Counts the kinds of timing requirement present, not their entries. AFTER plus BEFORE
        // gives 2 and is an error, while several BETWEENs alone count as 1 and pass.
        int lNumReqTypes = (fObs.getRequirements().hasAfterDate() ? 1 : 0)
                + (fObs.getRequirements().hasBeforeDate() ? 1 : 0)
                + (fObs.getRequirements().hasBetweens() ? 1 : 0);
        final boolean lMultipleTiming = lNumReqTypes > 1;
        DiagnosticManager.ensureDiagnostic(fObs.getSpecialRequirementsTabForDiagnostics(), "BeforeAfterBetweenConflict", this,
                Diagnostic.ERROR, lMultipleTimingMsg, lMultipleTimingMsg, lMultipleTiming);
    }

    @CosiConstraint(priority = 20)
    private void checkPcsNoneWithOffset() {
        final String lOffsetPcsTest = " Defining an OFFSET is not valid when PCS MODE is \"NONE\"";
        final String lOffsetPcsExplanation = "You cannot accurately offset with no PCS control.";
        boolean lHasOffset = fObs.getRequirements().hasOffset();
        // Reads the observation's effective PCS mode, which may differ from whether a PCS MODE
        // requirement is written.
        boolean lShowDiag = fObs.getPcsMode() == PcsModeRequirement.PcsMode.NONE && lHasOffset;
        DiagnosticManager.ensureDiagnostic(fObs.getSpecialRequirementsTabForDiagnostics(), "OffsetAndPcs", this, Diagnostic.ERROR,
                lOffsetPcsTest, lOffsetPcsExplanation, lShowDiag);
    }

    @CosiConstraint(priority = 20)
    private void checkPcsWithParallel() {
        final String lText = "A PARALLEL observation cannot set a PCS MODE.";
        final String lExplanation = "Primary observation controls PCS MODE";
        final JwstSpecialRequirements lReqs = fObs.getRequirements();
        // Fires when any PCS MODE requirement is present on a parallel, whatever its value.
        boolean lShowDiag = lReqs.hasPcsMode() && lReqs.hasParallel();
        DiagnosticManager.ensureDiagnostic(fObs.getSpecialRequirementsTabForDiagnostics(), "PcsAndParallel", this, Diagnostic.ERROR, lText, lExplanation, lShowDiag);
    }

    @CosiConstraint(priority = 20)
    private void checkPcsNoneWithGuideStar() {
        final String lText = " An observation with PCS Mode=None cannot set a Guide Star.";
        final String lExplanation = "Cannot specify any Guide Star special requirement if not using PCS control.";
        final JwstSpecialRequirements lReqs = fObs.getRequirements();
        // Either a guide star ID or guide star limits is enough to trigger this.
        boolean lShowDiag = fObs.getPcsMode() == PcsModeRequirement.PcsMode.NONE && (lReqs.hasGuideStarId() || lReqs.hasGuideStarLimits());
        DiagnosticManager.ensureDiagnostic(fObs.getSpecialRequirementsTabForDiagnostics(), "PcsAndGuideStar", this, Diagnostic.ERROR, lText, lExplanation, lShowDiag);
    }

    @CosiConstraint(priority = 20)
    private void checkParallelWithGuideStar() {
        final String lText = " A PARALLEL observation cannot set a Guide Star.";
        final String lExplanation = "Cannot specify any Guide Star special"
                + "requirement on a Parallel observation.";
        final JwstSpecialRequirements lReqs = fObs.getRequirements();
        boolean lShowDiag = lReqs.hasParallel() && (lReqs.hasGuideStarId() || lReqs.hasGuideStarLimits());
        DiagnosticManager.ensureDiagnostic(fObs.getSpecialRequirementsTabForDiagnostics(), "ParallelAndGuideStar", this, Diagnostic.ERROR, lText, lExplanation, lShowDiag);
    }

    @CosiConstraint(priority = 20)
    private void checkOffsetZeros() {
        final String lText = "Offset values for X and Y are both set to zero.";
        final String lExplanation = "If both the X and Y offset is zero, there is no offset.";
        boolean lShowDiag = showDiagCheckOffsetZeros();
        // Reported as a warning, not an error.
        DiagnosticManager.ensureDiagnostic(fObs.getSpecialRequirementsTabForDiagnostics(), "OffsetZeros", this, Diagnostic.WARNING, lText, lExplanation, lShowDiag);
    }

    private boolean showDiagCheckOffsetZeros() {
        final JwstSpecialRequirements lReqs = fObs.getRequirements();
        if (lReqs.hasOffset()) {
            OffsetRequirement lOffset = lReqs.getOffset();
            // If either value is null, no warning is given. Both must be exactly 0.0, so X 0 with
            // Y 0.5 passes.
            if (lOffset.getX() != null && lOffset.getY() != null) {
                if (lOffset.getX().inArcsecs() == 0.0 && lOffset.getY().inArcsecs() == 0.0) {
                    return true;
                }
            }
        }
        return false;
    }

    @CosiConstraint(priority = 20)
    private void checkOffsetWithParallel() {
        final String lText = "A PARALLEL observation cannot set an OFFSET.";
        final String lExplanation = "Primary observation controls pointing.";
        final JwstSpecialRequirements lReqs = fObs.getRequirements();
        boolean lShowDiag = lReqs.hasOffset() && lReqs.hasParallel();
        DiagnosticManager.ensureDiagnostic(fObs.getSpecialRequirementsTabForDiagnostics(), "OffsetAndParallel", this, Diagnostic.ERROR, lText, lExplanation, lShowDiag);
    }

    @CosiConstraint(priority = 20)
    private void checkOnHoldForGenericTargetUsage() {
        final JwstSpecialRequirements lReqs = fObs.getRequirements();
        // A generic target needs ON HOLD or a target-of-opportunity requirement; either one is
        // enough.
        boolean lDiagNeeded = fObs.isGenericTarget() && !lReqs.hasOnHold() && !lReqs.hasTargetOfOpportunity();
        DiagnosticManager.ensureDiagnostic(fObs.getSpecialRequirementsTabForDiagnostics(), JwstDiagnosticText.ON_HOLD_REQD_FOR_GENERIC_TARGET, this, Diagnostic.ERROR, lDiagNeeded);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckGenericTargetSpecialRequirements() {
        final JwstSpecialRequirements lReqs = fObs.getRequirements();
        // Any one of the five timing, phase or orient requirements is an error for a generic
        // target.
        boolean lDiagNeeded = fObs.isGenericTarget() && (lReqs.hasAfterDate() || lReqs.hasBeforeDate() || lReqs.hasBetweens() || lReqs.hasPhase() || lReqs.hasOrientRanges());
        DiagnosticManager.ensureDiagnostic(fObs.getSpecialRequirementsTabForDiagnostics(), JwstDiagnosticText.GENERIC_TARGET_ILLEGAL_SPECIAL_REQUIREMENTS, this, Diagnostic.ERROR, lDiagNeeded);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckToOSpecialRequirements() {
        final JwstSpecialRequirements lReqs = fObs.getRequirements();
        // Compares by reference. It is flagged when fObs is the second observation in any of its
        // own after links.
        boolean lIsNeeded = lReqs.hasTargetOfOpportunity() && fObs.getAfterLinks().stream().anyMatch(link -> link.getSecondObs() == fObs);
        DiagnosticManager.ensureDiagnostic(fObs.getSpecialRequirementsTabForDiagnostics(), JwstDiagnosticText.TARGET_OF_OPPORTUNITY_SPECIAL_REQUIREMENTS, this, Diagnostic.ERROR, lIsNeeded);
    }
}
