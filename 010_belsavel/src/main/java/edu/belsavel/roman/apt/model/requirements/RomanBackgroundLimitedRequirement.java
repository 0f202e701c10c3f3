/*
 * Models the "Background Limited" special requirement, which has no parameters. Loading the class
 * registers a default form builder for it. Each instance adds a diagnostic constraint that raises
 * BACKGROUND_LIMITED_WITH_DARKS when the requirement sits under a survey step whose pass plan
 * contains no external-target observation.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.util.Optional;

public class RomanBackgroundLimitedRequirement extends AbstractRomanSpecialRequirement {

  public static final String BACKGROUND_LIMITED = "Background Limited";

  static {
    // Runs once, when the class is loaded.
    FormFactory.registerFormBuilder(RomanBackgroundLimitedRequirement.class, new DefaultTinaFormBuilder());
  }

  public RomanBackgroundLimitedRequirement() {
    // The message takes no arguments, and the survey step is looked up again on each evaluation.
    Propagator.addConstraint(new DiagnosticConstraint(RomanDiagnosticText.BACKGROUND_LIMITED_WITH_DARKS, this) {
      public Object[] getDiagStringArgs() {
        return new Object[0];
      }
      
      public boolean isDiagNeeded() {
        Optional<RomanSurveyStep> lStep = getSurveyStep();
        // A step with only non-external observations, or with none at all, gives true. Any
        // external target gives false, and having no survey-step ancestor also gives false.
        if (lStep.isPresent()) {
          boolean noExternals = lStep.stream()
              .flatMap(s -> s.getPassPlan().getObservations().stream())
              .noneMatch(RomanObservation::isExternalTarget);
          return noExternals;
        }
        return false;
      }
    });
    Cosi.completeInitialization(this, RomanBackgroundLimitedRequirement.class);
  }

  public String getTypeName() {
    return RomanBackgroundLimitedRequirement.class.getSimpleName();
  }
  
  @Override
  public String getRequirementNameForFormat() {
    return BACKGROUND_LIMITED;
  }

  public String getFormattedParameters() {
    // There are no parameters, so the formatted text is empty.
    return "";
  }

  @Override
  public String toString() {
    return BACKGROUND_LIMITED;
  }
  
}
