package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.requirements.AbstractSpecialRequirement;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Collection;
import java.util.Comparator;
import java.util.Optional;

public abstract class AbstractRomanSpecialRequirement extends AbstractSpecialRequirement
    implements RomanSpecialRequirement, RomanTinaDocumentElement {

  /**
   * Sorts SRs by survey step numbers.
   * 
   * <p>Implementation Note: many SRs can contain a collection of SurveySteps.  By
   * using Sets we avoid having to fix the order of the parameters.
   */
  protected static final Comparator<Collection<RomanSurveyStep>> COMPARE_SURVEY_STEP_SETS = (o1, o2) ->
      AbstractSpecialRequirement.compareAsSets(o1, o2, RomanSurveyStep.COMPARE_BY_NUMBER);
  
  public AbstractRomanSpecialRequirement() {
    
    // Only restricted SR classes get the restricted-access diagnostic, and they get it
    // automatically.
    if (LimitedAccessParametersManager.isRestricted(getClass())) {
      addRestrictedAccessDiagnostic();
    }
    
    Cosi.completeInitialization(this, AbstractRomanSpecialRequirement.class);
  }

  /**
   * Override if "Allow Restricted Parameters" is required for this SR to be used on a survey step.
   * (The cosi constraint is added automatically if the SR is a restricted SR, so no need to
   * override).
   */
  protected boolean needsAllowRestrictedDiagnostic() {
    // By default, the error is shown whenever the program does not allow restricted parameters.
    return !isAllowRestrictedProgram();
  }

  /**
   * Override for SR classes with different restricted-access diagnostics.
   */
  protected RomanDiagnosticText getRestrictedAccessDiagnostic() {
    return RomanDiagnosticText.REQUIRES_ALLOW_RESTRICTED;
  }

  /**
   * Adds an error diagnostic on a restricted special requirement, shown while
   * {@link #needsAllowRestrictedDiagnostic()} is true.
   */
  protected void addRestrictedAccessDiagnostic() {
    // Callers must only use this for restricted classes. The check runs only when assertions are
    // enabled.
    assert LimitedAccessParametersManager.isRestricted(getClass());

    // This runs from the base constructor, so getRequirementNameForFormat() and
    // getRestrictedAccessDiagnostic() are called before subclass fields are initialized. Overrides
    // should return constants.
    String lSrName = getRequirementNameForFormat();
    String lConstraintName = "Restricted diagnostic on " + getClass().getSimpleName();

    Cosi.delayInitialization(new DiagnosticConstraint(
        getRestrictedAccessDiagnostic(), this, Severity.ERROR, lConstraintName) {
      public Object[] getDiagStringArgs() {
        // For example, this gives "After special requirement" for the After link.
        return new Object[] { lSrName + " special requirement" } ;
      }

      public boolean isDiagNeeded() {
        return needsAllowRestrictedDiagnostic();
      }
    });
  }

  /**
   * Return the step's number as a string, or a placeholder if <code>iField</code> has no step.
   */
  protected String getNumberOrPlaceholder(CosiTinaField<? extends RomanSurveyStep> iField) {
    return getNumberOrPlaceholder(iField, RomanSurveyStep::getNumber);
  }
  
  /**
   * Get this special requirement's parent observation, if it's part of one.
   */
  protected Optional<RomanObservation> getObservation() {
    // Empty when this requirement is not nested under an observation.
    return Optional.ofNullable(getFirstAncestor(RomanObservation.class));
  }
  
  protected Optional<RomanSurveyStep> getSurveyStep() {
    return Optional.ofNullable(getFirstAncestor(RomanSurveyStep.class));
  }
}
