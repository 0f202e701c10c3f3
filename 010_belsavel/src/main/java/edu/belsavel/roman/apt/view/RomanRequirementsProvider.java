package edu.belsavel.roman.apt.view;

import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirementContainer;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.List;

/**
 * An element that contains requirements, as well as providing a check for if only allowed
 * requirements are present
 */
public interface RomanRequirementsProvider extends RomanTinaDocumentElement {

    RomanSpecialRequirementContainer getRequirementsContainer();

    /**
     * A list of the allowed special requirements
     */
    List<Class<? extends RomanSpecialRequirement>> getAllowedRequirements();

    /**
     * Check for Illegal Requirements
     * @param iDiagText diagnostic to report for each requirement that is not allowed
     * @param iTest whether the check is active
     */
    default void checkIllegalRequirements(RomanDiagnosticText iDiagText, boolean iTest) {
        // Every requirement is passed to ensureDiagnostic. The error condition holds only when
        // iTest is true and the requirement's class is not allowed.
        getRequirementsContainer().getRequirements().forEach(req ->
              DiagnosticManager.ensureDiagnostic(req, iDiagText, this, Severity.ERROR,
              iTest && !isAllowed(req), req.getRequirementNameForFormat()));
    }

    /**
     * Exact class match, so a subclass of an allowed class is not allowed.
     */
    private boolean isAllowed(RomanSpecialRequirement iReq) {
        return getAllowedRequirements().contains(iReq.getClass());
    }
}
