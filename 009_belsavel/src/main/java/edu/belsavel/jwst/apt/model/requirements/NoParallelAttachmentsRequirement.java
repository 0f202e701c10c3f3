/*
 * Models the no parallel attachments special requirement, which has no fields, so its formatted
 * parameters are always empty. An implicit instance is always allowed access, whatever the
 * superclass check says. A priority-20 constraint raises an error when the observation's template
 * disallows this requirement and the observation's requirements hold one.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

@LimitedAccessParametersManager.LimitedAccessParameter
public class NoParallelAttachmentsRequirement extends AbstractJwstSpecialRequirement {

    public NoParallelAttachmentsRequirement() {
        Cosi.completeInitialization(this, NoParallelAttachmentsRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "No Parallel Attachments";
    }

    @Override
    public String getFormattedParameters() {
        return "";
    }

    @Override
    public boolean isAccessAllowed() {
        // Implicit instances pass before the superclass check is even called.
        return isImplicit() || super.isAccessAllowed();
    }

    // If this SR exists and the template has this "*Sr Disallowed" flag for it, then it's an error.
    @CosiConstraint(priority = 20)
    private void ensureNoParallelAttachmentsSrDisallowed() {
        // With no observation, ensureDiagnostic is never called, so an existing diagnostic is left
        // as it was.
        if (getObservation() != null) {
            JwstTemplate lTemplate = getObservation().getTemplate();
            boolean lDiagNeeded = (lTemplate != null && lTemplate.isNoParallelAttachmentsSrDisallowed() && getObservation().getRequirements().getNoParallelAttachments() != null);
            DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.NO_PARALLEL_ATTACHMENTS_SR_DISALLOWED, this, Severity.ERROR, lDiagNeeded);
        }
    }

}
