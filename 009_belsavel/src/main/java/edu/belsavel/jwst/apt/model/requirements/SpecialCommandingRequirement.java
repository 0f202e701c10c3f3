/*
 * Holds a single text field for a special commanding request. Each constructor registers the field
 * before calling Cosi.completeInitialization, and the text is read and written through that field.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

@LimitedAccessParametersManager.LimitedAccessParameter
public class SpecialCommandingRequirement extends AbstractJwstSpecialRequirement {
  public static final String SPECIAL_COMMANDING_TEXT_FIELD = "Special commanding text";

  /**
   * The field starts as an empty string and is reused for formatted output, so the string
   * accessors read the same value.
   */
  private final TinaCosiStringField fSCText = new TinaCosiStringField(this, SPECIAL_COMMANDING_TEXT_FIELD, "", true);
  {
    fSCText.setHelpInfo(JwstHelpInfo.SR_SPECCOM);
  }

  /**
   * Sets the text after setProperties and before completeInitialization, the same order as the
   * no-argument constructor.
   */
  public SpecialCommandingRequirement(String iText) {
    super();
    setProperties(fSCText);
    fSCText.setValue(iText);
    Cosi.completeInitialization(this, SpecialCommandingRequirement.class);
  }

  public SpecialCommandingRequirement() {
    super();
    setProperties(fSCText);
    Cosi.completeInitialization(this, SpecialCommandingRequirement.class);
  }

  @Override
  public String getRequirementNameForFormat() {
    return "Special Commanding";
  }

  public String getFormattedParameters() {
    return getStringOrPlaceholder(fSCText);
  }

  public String getValue() {
    return fSCText.getValue();
  }

  /**
   * Returns the field's string form, while getValue returns its stored value.
   */
  public String getValueAsString() {
    return fSCText.getValueAsString();
  }

  public void setValueFromString(String iVal) {
    fSCText.setValueFromString(iVal);
  }
}
