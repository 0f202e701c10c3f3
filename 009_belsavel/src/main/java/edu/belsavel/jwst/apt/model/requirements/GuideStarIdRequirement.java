/*
 * Models a special requirement that pins guiding to a specific guide star, a specific FGS guider,
 * or both. Each of the three constructors repeats the same setup: it configures the star ID field
 * and the guider selection, registers both through setProperties, optionally sets starting values,
 * and only then calls Cosi.completeInitialization. Two annotated Cosi constraint methods then keep
 * the diagnostics and editability up to date. The nested FgsGuider enum links each guider choice
 * to an FgsInstrument detector, and getDetector and requireOppositeDetector both rely on that
 * link.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Arrays;
import java.util.Optional;
import java.util.regex.Pattern;

@LimitedAccessParametersManager.LimitedAccessParameter
public class GuideStarIdRequirement extends AbstractJwstSpecialRequirement {

  private static final String GUIDER_FIELD = "Guider";
  private static final String GUIDE_STAR_ID_FIELD = "Guide Star ID";

  private final TinaCosiStringField fGuideStar = new TinaCosiStringField(this, GUIDE_STAR_ID_FIELD, false);
  /**
   * Accepts exactly ten characters, each a digit or an uppercase letter, so "ABC1234567" matches
   * and "abc1234567" does not match as written.
   */
  private static final Pattern sGuideStarRE = Pattern.compile("^[\\dA-Z]{10}+$");
  private static final String sGuideStarIDTooltip = "10 character base 36 string with the allowed characters:  A-Z and 0-9";

  /**
   * Limited to GUIDER_1 and GUIDER_2, and assigned in every constructor because it is final.
   */
  private final CosiConstrainedSelection<FgsGuider> fGuider;

  // Constructor
  public GuideStarIdRequirement(String iGuideStar, String iGuider) {
    fGuideStar.setRE(sGuideStarRE, sGuideStarIDTooltip, Severity.ERROR);
    // Upper-casing the input lets lowercase entries fit the uppercase-only pattern above.
    fGuideStar.setUpperCase(true);
    fGuideStar.setHelpInfo(JwstHelpInfo.SR_GSID);
    fGuider = CosiConstrainedSelection.builder(this, GUIDER_FIELD, false).setLegalValues(FgsGuider.GUIDER_1, FgsGuider.GUIDER_2).build();
    fGuider.setHelpInfo(JwstHelpInfo.SR_GSID);
    // The fields are registered before any values are assigned, and Cosi initialization comes
    // last, after values are set.
    setProperties(fGuideStar, fGuider);

    fGuideStar.setValue(iGuideStar);
    fGuider.setValueFromString(iGuider);
    Cosi.completeInitialization(this, GuideStarIdRequirement.class);
  }

  public GuideStarIdRequirement(String iGuideStar) {
    fGuideStar.setRE(sGuideStarRE, sGuideStarIDTooltip, Severity.ERROR);
    fGuideStar.setUpperCase(true);
    fGuideStar.setHelpInfo(JwstHelpInfo.SR_GSID);
    fGuider = CosiConstrainedSelection.builder(this, GUIDER_FIELD, false).setLegalValues(FgsGuider.GUIDER_1, FgsGuider.GUIDER_2).build();
    fGuider.setHelpInfo(JwstHelpInfo.SR_GSID);
    setProperties(fGuideStar, fGuider);

    fGuideStar.setValue(iGuideStar);
    Cosi.completeInitialization(this, GuideStarIdRequirement.class);
  }

  public GuideStarIdRequirement() {
    fGuideStar.setRE(sGuideStarRE, sGuideStarIDTooltip, Severity.ERROR);
    fGuideStar.setUpperCase(true);
    fGuideStar.setHelpInfo(JwstHelpInfo.SR_GSID);
    fGuider = CosiConstrainedSelection.builder(this, GUIDER_FIELD, false).setLegalValues(FgsGuider.GUIDER_1, FgsGuider.GUIDER_2).build();
    fGuider.setHelpInfo(JwstHelpInfo.SR_GSID);
    setProperties(fGuideStar, fGuider);

    Cosi.completeInitialization(this, GuideStarIdRequirement.class);
  }

  @Override
  public String getRequirementNameForFormat() {
    return "Guide Star ID";
  }

  public String getFormattedParameters() {
    // A guider with no star ID gives a short form such as "Guide Star in Guider 2"; otherwise the
    // ID or a placeholder is shown, with " in Guider 1" added only when a guider is chosen.
    if (fGuideStar.getValue() == null && fGuider.getValue() != null) {
      return "Guide Star in " + fGuider.getValue();
    } else {
      return "Guide Star ID " + getStringOrPlaceholder(fGuideStar) + ((fGuider.getValue() != null) ? (" in " + fGuider.getValue()) : "");
    }
  }

  public String getFormattedString() {
    return getFormattedParameters();
  }

  // Setters and Getters
  public String getGuideStar() {
    return fGuideStar.get();
  }

  public String getGuideStarAsString() {
    return fGuideStar.getValueAsString();
  }

  public void setGuideStarFromString(String iVal) {
    fGuideStar.setValueFromString(iVal);
  }

  public String getGuider() {
    // Returns the enum's display text, such as "Guider 1", or null when no guider is selected.
    return Optional.ofNullable(fGuider.getValue()).map(Object::toString).orElse(null);
  }

  public Integer getGuiderAsInteger() {
    final FgsGuider lVal = fGuider.get();
    if (lVal == null) {
      return null;
    }
    // Returns 1 for GUIDER_1 and 2 for GUIDER_2, from ordinal plus one.
    return lVal.getIndex();
  }

  public String getGuiderAsString() {
    return fGuider.getValueAsString();
  }

  public void setGuiderFromString(String iVal) {
    fGuider.setValueFromString(iVal);
  }

  public boolean areBothSpecified() {
    return (getGuideStar() != null && getGuider() != null);
  }

  /**
   * Getter that assumes that {@link FgsGuider} values map 1-1 with {@link FgsInstrument.FgsDetector} values. This will need updating if either enumeration changes to
   * disrupt that property.
   */
  public FgsInstrument.FgsDetector getDetector() {
    return Optional
        .ofNullable(fGuider.get())
        .map(FgsGuider::detector)
        .orElse(null);
  }

  /**
   * Picks the first guider in declaration order whose detector differs from the one given, so
   * passing GUIDER1 selects GUIDER_2; if no guider qualifies, the selection is left unchanged.
   */
  public void requireOppositeDetector(FgsInstrument.FgsDetector iConsumedDetector) {
    Arrays
        .stream(FgsGuider.values())
        .filter(detector -> !iConsumedDetector.equals(detector.detector()))
        .findFirst()
        .ifPresent(fGuider::set);
  }

  /*
   * Cosi
   */
  @CosiConstraint(priority = 20)
  private void ensureOneSpecified() {
    // Raised only when both the star ID and the guider are null; the error is keyed "GuideStarID"
    // and attached to the star ID field.
    final boolean lDiagNeeded = (getGuideStar() == null && getGuider() == null);
    DiagnosticManager.ensureDiagnostic(fGuideStar, "GuideStarID", this, Diagnostic.ERROR, "Guide Star ID or Guider must be specified", null, lDiagNeeded);
  }

  @CosiConstraint()
  private void GuiderSelection() {
    // The guider can be edited only when this requirement is not implicit.
    fGuider.setEditable(!isImplicit());
  }

  public enum FgsGuider {
    GUIDER_1(FgsInstrument.FgsDetector.GUIDER1),
    GUIDER_2(FgsInstrument.FgsDetector.GUIDER2);

    private final FgsInstrument.FgsDetector fDetector;

    FgsGuider(FgsInstrument.FgsDetector iDetector) {
      fDetector = iDetector;
    }

    public int getIndex() {
      // Gives a one-based number, used in toString and getGuiderAsInteger.
      return ordinal() + 1;
    }

    @Override
    public String toString() {
      return String.format("Guider %s", getIndex());
    }

    public FgsInstrument.FgsDetector detector() {
      return fDetector;
    }
  }
}
