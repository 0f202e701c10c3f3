/*
 * A parameterless special requirement whose only behaviour is a warning constraint, registered in
 * the constructor. The warning applies to an observation using a NIRCam template. It is raised
 * when none of that observation's after-links leads, with an exclusive instrument, to a NIRCam
 * dark template that has the persistence residual check on. The parameter text is always empty.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

@LimitedAccessParametersManager.LimitedAccessParameter
public class PersistenceRiskRequirement extends AbstractJwstSpecialRequirement {

    public PersistenceRiskRequirement() {

        // The constraint is added before completeInitialization, so it exists once the object is
        // initialized. It reads the observation each time it is evaluated, not at construction.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NO_PERSISTENCE_BUFFER_OBSERVATION, PersistenceRiskRequirement.this, Severity.WARNING) {
            public Object[] getDiagStringArgs() {
                // The diagnostic text takes no format arguments.
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {
                JwstObservation lObs = PersistenceRiskRequirement.this.getObservation();
                // A requirement with no observation raises no warning.
                if (lObs == null) {
                    return false;
                }

                return (lObs.getTemplate() instanceof NirCamTemplate) && (lObs.getAfterLinks().stream()
                        .noneMatch(al -> {
                            JwstObservation lFirst = al.getFirstObs();
                            JwstObservation lSecond = al.getSecondObs();
                            // A link clears the warning only if this observation is its first one,
                            // the link is exclusive-instrument, and the second observation's
                            // template is a NIRCam dark with the residual check on. The cast is
                            // reached only after the instanceof check passes.
                            return (lFirst == PersistenceRiskRequirement.this.getObservation()) && al.isExclusiveInstrument() &&
                                    (lSecond.getTemplate() instanceof NirCamDarkTemplate) &&
                                    ((NirCamDarkTemplate) lSecond.getTemplate()).isPersistenceRiskResidualCheck();
                        }));

            }
        });

        Cosi.completeInitialization(this, PersistenceRiskRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Persistence Risk";
    }

    public String getFormattedParameters() {
        // There are no settings to show, so the text is always empty.
        return "";
    }
}
