/*
 * Models a special requirement that holds an optional bright and faint guide star magnitude limit,
 * each as a nullable double. Both constructors attach help info and register the two fields before
 * setting any values and completing Cosi initialization. Two Cosi constraints work on these
 * values: one checks that the two limits are in order, and the other compares each limit with the
 * bounds from the owning observation. getFormattedParameters renders the pair as a range, with a
 * placeholder for any unset side.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Optional;

@LimitedAccessParametersManager.LimitedAccessParameter
public class GuideStarLimitsRequirement extends AbstractJwstSpecialRequirement {

  private static final JwstPrdManager<?> PRD = JwstPrdManager.getInstance();

  public static final String BRIGHT_FIELD = "Bright";
  public static final String FAINT_FIELD = "Faint";

  private final CosiConstrainedDouble fGuideStarBrightLimit = new CosiConstrainedDouble(this, BRIGHT_FIELD, true, null, null);

  private final CosiConstrainedDouble fGuideStarFaintLimit = new CosiConstrainedDouble(this, FAINT_FIELD, true, null, null);

  // Constructor
  public GuideStarLimitsRequirement(String iBright, String iFaint) {
    fGuideStarBrightLimit.setHelpInfo(JwstHelpInfo.SR_SDLIMITS);
    fGuideStarFaintLimit.setHelpInfo(JwstHelpInfo.SR_SDLIMITS);

    setProperties(fGuideStarBrightLimit, fGuideStarFaintLimit);
    // Parses the string arguments into the double fields after registration, so any parsing goes
    // through the field's own handling.
    fGuideStarBrightLimit.setValueFromString(iBright);
    fGuideStarFaintLimit.setValueFromString(iFaint);
    Cosi.completeInitialization(this, GuideStarLimitsRequirement.class);
  }

  public GuideStarLimitsRequirement() {
    fGuideStarBrightLimit.setHelpInfo(JwstHelpInfo.SR_SDLIMITS);
    fGuideStarFaintLimit.setHelpInfo(JwstHelpInfo.SR_SDLIMITS);

    setProperties(fGuideStarBrightLimit, fGuideStarFaintLimit);
    Cosi.completeInitialization(this, GuideStarLimitsRequirement.class);
  }

  @Override
  public String getRequirementNameForFormat() {
    return "Guide Star Limits";
  }

  public String getFormattedParameters() {
    // A missing limit is shown as "<None specified>", so a bright limit of 12.0 with no faint
    // limit renders as "12.0 - <None specified>".
    final String lBrightLimit = Optional.ofNullable(fGuideStarBrightLimit.get()).map(Object::toString).orElse("<None specified>");
    final String lFaintLimit = Optional.ofNullable(fGuideStarFaintLimit.get()).map(Object::toString).orElse("<None specified>");

    return lBrightLimit + " - " + lFaintLimit;
  }

  // Getters and Setters
  public Double getGuideStarBrightLimit() {
    return fGuideStarBrightLimit.getValue();
  }

  public Double getGuideStarFaintLimit() {
    return fGuideStarFaintLimit.getValue();
  }

  public String getGuideStarBrightLimitAsString() {
    return fGuideStarBrightLimit.getValueAsString();
  }

  public String getGuideStarFaintLimitAsString() {
    return fGuideStarFaintLimit.getValueAsString();
  }

  /*
   * Cosi
   */
  @CosiConstraint(priority = 20)
  private void ensureBrightFaintOrder() {
    final String lMsg = "The Faint value must be greater than the Bright value.";
    final Double lFaint = getGuideStarFaintLimit();
    final Double lBright = getGuideStarBrightLimit();
    // Flags only when both limits are set and faint is strictly below bright; for example, bright
    // 12.0 with faint 10.5 raises the error, while equal values do not.
    final boolean lDiagNeeded = (lBright != null && lFaint != null) && (lFaint.doubleValue() < lBright.doubleValue());
    DiagnosticManager.ensureDiagnostic(fGuideStarFaintLimit, "GuideStarLimitsOrder", this, Diagnostic.ERROR, lMsg, null, lDiagNeeded);
  }

  @CosiConstraint(priority = 20)
  private void cosiCheckLimits() {
    // Bounds are checked only when the requirement belongs to an observation; without one, neither
    // diagnostic is evaluated.
    Optional.ofNullable(getObservation()).ifPresent(obs -> {
      final Double lBright = getGuideStarBrightLimit();
      final Double lBrightLimit = obs.getGSBrightestMag();
      // A bright limit below the observation's brightest allowed magnitude is an error; for
      // example, 5.0 against a bound of 6.0 is flagged.
      final boolean lBrightDiagNeeded = (lBright != null) && (lBright < lBrightLimit);
      DiagnosticManager.ensureDiagnostic(fGuideStarBrightLimit, JwstDiagnosticText.TOO_BRIGHT, this, Severity.ERROR, lBrightDiagNeeded, lBright, lBrightLimit);

      final Double lFaint = getGuideStarFaintLimit();
      final Double lFaintLimit = obs.getGSFaintestMag();
      // A faint limit above the observation's faintest allowed magnitude is an error, and an unset
      // limit never triggers either check.
      final boolean lFaintDiagNeeded = (lFaint != null) && (lFaint > lFaintLimit);
      DiagnosticManager.ensureDiagnostic(fGuideStarFaintLimit, JwstDiagnosticText.TOO_FAINT, this, Severity.ERROR, lFaintDiagNeeded, lFaint, lFaintLimit);
    });
  }
}
