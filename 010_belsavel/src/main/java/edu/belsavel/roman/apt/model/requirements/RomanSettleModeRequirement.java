/*
 * Models a special requirement that holds one settle mode, COARSE or FINE, in a selection field
 * labelled as an exit override. The typed and string getters and setters all go through that
 * field, and the formatting methods read it back for display and export.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.List;

public class RomanSettleModeRequirement extends AbstractRomanSpecialRequirement
{
  public static final String SETTLE_MODE = "Settle Mode";
  public static final String SETTLE_MODE_EXIT_OVERRIDE = "Settle Mode Exit Override";

  public enum SettleMode
  {COARSE, FINE}

  /**
   * The legal values come straight from the enum, so adding a constant widens the choices.
   */
  private final CosiConstrainedSelection<SettleMode> fSettleMode = CosiConstrainedSelection
      .<SettleMode>builder(this, SETTLE_MODE_EXIT_OVERRIDE, true)
      .setLegalValues(SettleMode.values())
      .build();

  // Constructor

  public RomanSettleModeRequirement()
  {
    fSettleMode.setHelpInfo(RomanHelpInfo.SR_SETTLE_MODE_EXIT_OVER);

    addProperty(fSettleMode);

    Cosi.completeInitialization(this, RomanSettleModeRequirement.class);
  }

  public SettleMode getSettleMode()
  {
    return fSettleMode.get();
  }

  public String getSettleModeAsString()
  {
    return fSettleMode.getValueAsString();
  }

  public void setSettleMode(SettleMode iVal)
  {
    fSettleMode.set(iVal);
  }

  public void setSettleModeFromString(String iVal)
  {
    fSettleMode.setValueFromString(iVal);
  }

  /**
   * The type name is the short label, while getRequirementNameForFormat reports the longer
   * override label.
   */
  public String getTypeName()
  {
    return SETTLE_MODE;
  }

  @Override
  public RomanProposalSpecification getTinaDocument()
  {
    return (RomanProposalSpecification) super.getTinaDocument();
  }

  @Override
  public String getRequirementNameForFormat()
  {
    return SETTLE_MODE_EXIT_OVERRIDE;
  }

  public String getFormattedParameters()
  {
    // Falls back to the inherited placeholder text when no mode is set.
    return getStringOrPlaceholder(fSettleMode);
  }

  @Override
  public List<String> getParametersAsStrings()
  {
    // Returns the single field value in its string form.
    return List.of(fSettleMode.getValueAsString());
  }

}
