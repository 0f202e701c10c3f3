/*
 * Models a "before date" requirement around one date field, bounded by the earliest and latest
 * dates in TinaConstants. Each constructor registers the field with setProperties, then either
 * seeds it from a Date, seeds it from a string, or leaves it empty, and calls
 * Cosi.completeInitialization last. The accessors read and write that single field. A static block
 * registers the date form builder when the class is loaded.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.requirements.SimpleDateTipFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.TinaCosiDate;

import java.util.Date;

public class BeforeDateRequirement extends AbstractJwstSpecialRequirement {

  /**
   * Field initializers run after super() and before the constructor body, so the field already
   * exists when setProperties is called.
   */
  private final TinaCosiDate fBeforeDate = new TinaCosiDate(this, JwstSpecialRequirementConstants.BEFORE_DATE_FIELD, true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
  private static final long serialVersionUID = 1L;

  public BeforeDateRequirement(Date initialDate) {
    super();
    setProperties(fBeforeDate);

    fBeforeDate.setValue(initialDate);

    // Called only after the field is registered and seeded, so initialization sees the starting
    // value.
    Cosi.completeInitialization(this, BeforeDateRequirement.class);
  }

  /**
   * Creates a BeforeDate requirement from a date string
   */
  public BeforeDateRequirement(String initialStringDate) {
    super();
    setProperties(fBeforeDate);

    // The string is parsed by the field itself; this class does no date parsing of its own.
    fBeforeDate.setValueFromString(initialStringDate);

    Cosi.completeInitialization(this, BeforeDateRequirement.class);
  }

  /**
   * Creates a BeforeDate requirement without setting a date
   */
  public BeforeDateRequirement() {
    super();
    setProperties(fBeforeDate);

    Cosi.completeInitialization(this, BeforeDateRequirement.class);
  }

  @Override
  public String getRequirementNameForFormat() {
    return JwstSpecialRequirementConstants.BEFORE_DATE_SR;
  }

  @Override
  public String getFormattedParameters() {
    // An unset date still produces text: the inherited placeholder helper stands in for the empty
    // value.
    return getStringOrPlaceholder(fBeforeDate);
  }

  public Date getValue() {
    return fBeforeDate.getValue();
  }

  public String getValueAsString() {
    return fBeforeDate.getValueAsString();
  }

  public void setValueFromString(String dateString) {
    fBeforeDate.setValueFromString(dateString);
  }

  static {
    // Runs once at class load, before any instance is edited, so every BeforeDateRequirement form
    // uses the simple date builder.
    FormFactory.registerFormBuilder(BeforeDateRequirement.class, new SimpleDateTipFormBuilder());
  }

}
