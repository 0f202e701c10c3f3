/*
 * Warns that a target is unused. The warning is needed only if the target belongs to a proposal
 * document, no observation in that document's data request folder uses it, and, for a target that
 * is not a group, no target group contains it.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.apt.model.DocumentModelDiagnosticText;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

public class JwstUnusedTargetDiagnosticConstraint extends DiagnosticConstraint {

    private final Target fTargetToDiagnose;

    public JwstUnusedTargetDiagnosticConstraint(Target iTargetToConstrain) {
        super(DocumentModelDiagnosticText.UNUSED_TARGET, iTargetToConstrain, Severity.WARNING);
        fTargetToDiagnose = iTargetToConstrain;
    }

    public Object[] getDiagStringArgs() {
        return null;
    }

    @Override
    public boolean isDiagNeeded() {
        final JwstProposalSpecification lProp = (JwstProposalSpecification) fTargetToDiagnose.getTinaDocument();
        // A target that is not attached to a document is never flagged.
        if (lProp == null) {
            return false;
        } else {
            for (JwstObservation lObs : lProp.getDataRequestFolder().getObservations()) {
                if (lObs.usesTarget(fTargetToDiagnose)) {
                    return false;
                }
            }
            // Membership in a group counts as use only for plain targets; a group is judged by
            // observations alone.
            if (!(fTargetToDiagnose instanceof TargetGroup)) {
                for (JwstTargetGroup lTargetGroup : lProp.getTargets().getTargetGroups()) {
                    if (lTargetGroup.getTargets().contains(fTargetToDiagnose)) {
                        return false;
                    }
                }
            }
            return true;
        }
    }
}
