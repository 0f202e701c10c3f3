/*
 * Stores a data-management priority of STANDARD, ELEVATED or HIGH in a required constrained
 * selection that starts unset. The requirement can be built from an enum value, from nothing, or
 * from a name string that is parsed to the enum.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

@LimitedAccessParametersManager.LimitedAccessParameter
public class DmsPriorityRequirement extends AbstractJwstSpecialRequirement {

  public static final String DMS_PRIORITY_FIELD = "DMS priority";

  public enum Priority {STANDARD, ELEVATED, HIGH}

  /**
   * The field initializer runs before any constructor body, so every constructor can attach help
   * info and register the field.
   */
  protected CosiConstrainedSelection<Priority> fDmsPriority = CosiConstrainedSelection.builder(this, DMS_PRIORITY_FIELD, true)
          .setLegalValues(Priority.values())
          .setInitialValue(null)
          .build();

  public DmsPriorityRequirement(Priority iValue) {
    super();
    fDmsPriority.setHelpInfo(JwstHelpInfo.SR_DMS);
    setProperties(fDmsPriority);
    fDmsPriority.setValue(iValue);
    Cosi.completeInitialization(this, DmsPriorityRequirement.class);
  }

  public DmsPriorityRequirement() {
    super();
    fDmsPriority.setHelpInfo(JwstHelpInfo.SR_DMS);
    setProperties(fDmsPriority);
    Cosi.completeInitialization(this, DmsPriorityRequirement.class);
  }

  public DmsPriorityRequirement(String dmsPriority) {
    // A null or empty string leaves the priority unset. Any other string must match an enum name
    // exactly, or Enum.valueOf throws IllegalArgumentException.
    this((dmsPriority == null || dmsPriority.isEmpty()) ? null : Priority.valueOf(dmsPriority));
  }
  
  @Override
  public String getRequirementNameForFormat() {
    return "DMS Priority";
  }

  public String getFormattedParameters() {
    return getStringOrPlaceholder(fDmsPriority);
  }

  public Priority getValue() {
    return fDmsPriority.getValue();
  }

  public void setValue(Priority priority) {
    fDmsPriority.set(priority);
  }

  public String getValueAsString() {
    return fDmsPriority.getValueAsString();
  }

  public void setValueFromString(String iVal) {
    // Unlike the String constructor, there is no empty-string guard here: an empty string makes
    // valueOf throw, and null throws NullPointerException.
    fDmsPriority.setValue(Priority.valueOf(iVal));
  }

}
