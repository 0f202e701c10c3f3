/*
 * Defines a special requirement with no parameters that marks passes as non-interruptible. It
 * formats as its name with an empty parameter string. Its one constraint warns when the survey
 * step's pass plan has exactly one segment.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

public class RomanNonInterruptibleRequirement extends AbstractRomanSpecialRequirement {

    /**
     * Package-private names: the type name used by getTypeName and the shorter name used for
     * formatting.
     */
    static final String NON_INTERRUPTIBLE_PASSES_REQUIREMENT = "Non-Interruptible Passes Requirement";
    static final String NON_INTERRUPTIBLE_PASSES = "Non-Interruptible Passes";

    public RomanNonInterruptibleRequirement() {
        super();
        Cosi.completeInitialization(this, RomanNonInterruptibleRequirement.class);
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    @Override
    public String getTypeName() {
        return NON_INTERRUPTIBLE_PASSES_REQUIREMENT;
    }


    @Override
    public String getRequirementNameForFormat() {
        return NON_INTERRUPTIBLE_PASSES;
    }

    @Override
    public String getFormattedParameters() {
        // Empty because this requirement has no fields of its own.
        return "";
    }

    @CosiConstraint(priority = 20)
    private void cosiWarnForNonIntSingleSegment() {
        // A missing survey step, or a null pass plan (which Optional.map turns into empty), gives
        // false. A segment count of exactly 1 gives true; 0 or 2 and more give false.
        final boolean lDiagNeeded =
                getSurveyStep().map(RomanSurveyStep::getPassPlan)
                .map(pplan -> pplan.getSegmentCount() == 1)
                .orElse(false);

        // Raised as a warning, not an error, and attached to the requirement itself.
        DiagnosticManager.ensureDiagnostic(
            this,
            RomanDiagnosticText.SINGLE_SEGMENT_NONINT_PASSES,
            this,
            Severity.WARNING,
            lDiagNeeded);
    }
}
