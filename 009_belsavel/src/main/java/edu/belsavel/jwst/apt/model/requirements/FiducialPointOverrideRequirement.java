/*
 * Lets a proposer override the fiducial point with an aperture name held in a required string
 * field. The name is resolved through PrdManager's named-aperture lookup. A constraint raises an
 * error when a specified name does not resolve. It raises a warning when the name resolves but is
 * not in the hint list for the observation's instrument. The same hint list feeds
 * getSuggestedAperturesForInstrument. A nested subclass is the same requirement made non-editable.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.requirements.FiducialPointOverrideRequirementFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.List;
import java.util.Optional;

@LimitedAccessParametersManager.LimitedAccessParameter
public class FiducialPointOverrideRequirement extends AbstractJwstSpecialRequirement {

  public static final String FIDUCIAL_POINT_FIELD = "Fiducial Point";

  protected TinaCosiStringField fFiducialPoint;

  {
    fFiducialPoint = new TinaCosiStringField(this, FIDUCIAL_POINT_FIELD, true);
  }

  static {
    FormFactory.registerFormBuilder(FiducialPointOverrideRequirement.class, new FiducialPointOverrideRequirementFormBuilder());
  }

  /**
   * Per-instrument suggested aperture names, keyed by the instruments' singleton instances.
   * Lookups use ImmutableMultimap.get, which returns an empty collection for an instrument with no
   * entry.
   */
  static final ImmutableMultimap<JwstInstrument, String> sOverrideHints = ImmutableMultimap.<JwstInstrument, String>builder()
          .putAll(NirCamInstrument.getInstance(), "NRCALL_FULL",
                  "NRCAS_FULL",
                  "NRCBS_FULL",
                  "NRCB1_FULL",
                  "NRCA3_DHSPIL",
                  "NRCB4_DHSPIL",
                  "NRCA3_FULL",
                  "NRCB4_FULL",
                  "NRCA3_FP1",
                  "NRCA1_FP6",
                  "NRCA3_FP2MIMF",
                  "NRCA1_FP3MIMF",
                  "NRCA2_FP4MIMF",
                  "NRCA4_FP5MIMF",
                  "NRCB4_FP1",
                  "NRCB4_FP2MIMF",
                  "NRCB2_FP3MIMF",
                  "NRCB1_FP4MIMF",
                  "NRCB3_FP5MIMF")
          .putAll(NirissInstrument.getInstance(),
                  "NIS_FP1MIMF",
                  "NIS_FP2MIMF",
                  "NIS_FP3MIMF",
                  "NIS_FP4MIMF",
                  "NIS_FP5MIMF")
          .putAll(FgsInstrument.getInstance(),
                  "FGS1_FP1MIMF",
                  "FGS1_FP2MIMF",
                  "FGS1_FP3MIMF",
                  "FGS1_FP4MIMF",
                  "FGS1_FP5MIMF",
                  "FGS2_FP1MIMF",
                  "FGS2_FP2MIMF",
                  "FGS2_FP3MIMF",
                  "FGS2_FP4MIMF",
                  "FGS2_FP5MIMF")
          .putAll(MiriInstrument.getInstance(),
                  "MIRIM_FP1MIMF",
                  "MIRIM_FP2MIMF",
                  "MIRIM_FP3MIMF",
                  "MIRIM_FP4MIMF",
                  "MIRIM_FP5MIMF",
                  "MIRIFU_CHANNEL1A",
                  "MIRIFU_CHANNEL2A",
                  "MIRIFU_CHANNEL3A",
                  "MIRIFU_CHANNEL4A",
                  "MIRIM_SLIT")
          .putAll(NirSpecInstrument.getInstance(),
                  "NRS1_FP1MIMF",
                  "NRS1_FP2MIMF",
                  "NRS1_FP3MIMF",
                  "NRS2_FP4MIMF",
                  "NRS2_FP5MIMF"
          ).build();

  public FiducialPointOverrideRequirement(String iFiducialPoint) {
    super();
    fFiducialPoint.setHelpInfo(JwstHelpInfo.SR_FIDPPOINT);
    setProperties(fFiducialPoint);
    // Help info and property registration come first, then the string is parsed into the field,
    // and initialization is completed last so constraints see the supplied value.
    fFiducialPoint.setValueFromString(iFiducialPoint);
    Cosi.completeInitialization(this, FiducialPointOverrideRequirement.class);
  }

  public FiducialPointOverrideRequirement() {
    super();
    fFiducialPoint.setHelpInfo(JwstHelpInfo.SR_FIDPPOINT);
    setProperties(fFiducialPoint);
    Cosi.completeInitialization(this, FiducialPointOverrideRequirement.class);
  }

  @Override
  public String getRequirementNameForFormat() {
    return "Fiducial Point Override";
  }

  public String getFormattedParameters() {
    return getStringOrPlaceholder(fFiducialPoint);
  }

  public String getValue() {
    return fFiducialPoint.getValue();
  }

  public String getValueAsString() {
    return fFiducialPoint.getValueAsString();
  }

  public void setValueFromString(String iVal) {
    fFiducialPoint.setValueFromString(iVal);
  }

  public SiafEntry getValueAsSiafEntry() {
    // Returns whatever PrdManager gives for the name; the constraint below treats a null result as
    // an unknown aperture.
    SiafEntry lEntry = PrdManager.getInstance().getNamedAperture(getValue());
    return lEntry;
  }

  public List<String> getSuggestedAperturesForInstrument() {
    // Returns an empty list when there is no observation, when the observation's instrument is
    // null, or when the instrument has no hints. Otherwise it returns that instrument's hint list
    // as an immutable list.
    return  Optional.ofNullable(getObservation())
              .map(JwstObservation::getInstrument)
              .map(instr -> sOverrideHints.get(instr).asList())
              .orElse(ImmutableList.of());
  }

  @CosiConstraint(priority = 20)
  private void ensureValueDiagnostics() {
    // The error applies only to a specified name that does not resolve. The warning is suppressed
    // whenever the error applies, so at most one of the two is flagged. For example, NRCA3_FULL
    // that resolves under a NIRCam observation gets neither. The same name under a MIRI
    // observation, or with no observation (empty hint list), gets the warning.
    boolean lNeedError = (fFiducialPoint.isSpecified() && getValueAsSiafEntry() == null);
    DiagnosticManager.ensureDiagnostic(fFiducialPoint, JwstDiagnosticText.INVALID_FIDUCIAL_POINT, fFiducialPoint, Severity.ERROR, lNeedError);
    boolean lNeedWarning = !lNeedError && fFiducialPoint.isSpecified() && !getSuggestedAperturesForInstrument().contains(getValue());
    DiagnosticManager.ensureDiagnostic(fFiducialPoint, JwstDiagnosticText.ODD_FIDUCIAL_POINT, fFiducialPoint, Severity.WARNING, lNeedWarning);
  }

  /**
   * Same requirement and validation, but marked non-editable before its own initialization is
   * completed.
   */
  public static class ImplicitFiducialPointOverrideRequirement extends FiducialPointOverrideRequirement {

    public ImplicitFiducialPointOverrideRequirement() {
      super();
      // Editing is turned off after the parent constructor has finished its setup and before
      // initialization is completed for this subclass.
      setEditable(false);
      Cosi.completeInitialization(this, ImplicitFiducialPointOverrideRequirement.class);
    }
  }
}
