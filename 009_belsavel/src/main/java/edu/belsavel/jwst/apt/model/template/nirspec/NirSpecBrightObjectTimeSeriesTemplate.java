/*
 * Defines the bright object time series template. It embeds one exposure spec, offers five legal
 * subarrays and limits target acquisition to the NONE_WATA_VALUES methods. getExposures repeats
 * that one exposure object fNumExposures times, so downstream code sees N entries that are all the
 * same object. getAllExposures lists the exposure once, plus the acquisition exposure only when
 * target acquisition is enabled. Mechanism overhead between pointings is delegated to the current
 * exposure's getMechMoveTime. The maximum visit duration comes from the current PRD and is
 * reported only as a warning.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.MaxVisitDurationOverride;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecBrightObjectTimeSeriesTemplateFormBuilder;
import edu.belsavel.mptui.model.AperturePA;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NirSpecBrightObjectTimeSeriesTemplate extends NirSpecTargetAcqTemplate implements MaxVisitDurationOverride {

  private static final List<NirSpecInstrument.NirSpecSubarray> fLegalSubarrays;
  /**
   * Label for the repeat-count field, which the exposure spec shows among its own properties.
   */
  public static final String NEXP_FIELD = "Exposures/Dith";

  /*--------------------------------------------------------------------------*/
  // Static initialization

  static {
    FormFactory.registerFormBuilder(NirSpecBrightObjectTimeSeriesTemplate.class, new NirSpecBrightObjectTimeSeriesTemplateFormBuilder<>());
    fLegalSubarrays =
      Arrays.asList(NirSpecInstrument.NirSpecSubarray.SUB512, NirSpecInstrument.NirSpecSubarray.SUB512S, 
                    NirSpecInstrument.NirSpecSubarray.SUB1024A, NirSpecInstrument.NirSpecSubarray.SUB1024B,
                    NirSpecInstrument.NirSpecSubarray.SUB2048);
  }

  /**
   * Required, limited to 1 through 50, and package-private so the exposure spec can read it
   * through its template.
   */
  final CosiConstrainedInt fNumExposures = new CosiConstrainedInt(this, NEXP_FIELD, true, 1, 50);

  /**
   * Declared after fNumExposures because field initializers run in order, and this exposure's
   * constructor reads getTemplate().fNumExposures. fSubarray is still null while that constructor
   * runs.
   */
  private final NirSpecBrightObjectTimeSeriesExpSpec fExposure = new NirSpecBrightObjectTimeSeriesExpSpec(this);
  private final CosiConstrainedSelection<NirSpecInstrument.NirSpecSubarray> fSubarray;

  /*--------------------------------------------------------------------------*/
  // Constructors

  public NirSpecBrightObjectTimeSeriesTemplate(String iName) {
    super(iName);

    fExposure.setEmbedded(true);
    
    fSubarray = CosiConstrainedSelection.builder(this, "Subarray", true).setLegalValues(fLegalSubarrays).build();
    fSubarray.setHelpInfo(JwstHelpInfo.NIRSPEC_BOTS_SUBARRAY);

    fNumExposures.setHelpInfo(JwstHelpInfo.NIRSPEC_BOTS_NUM_EXP);
    // Only the acquisition method and subarray are template properties; the repeat count is shown
    // by the exposure instead.
    setProperties(fTaMethod, fSubarray);

    add(fExposure, true);
    fExposure.gratingFilter.setHelpInfo(JwstHelpInfo.NIRSPEC_BOTS_FILTER);
    // The acquisition exposure is always set to SUB32, whatever subarray the science exposure
    // uses.
    getAcqExposure().setSubarray(NirSpecInstrument.NirSpecSubarray.SUB32);
    
    // Legal acquisition methods come from getTaMethods, which this class overrides to
    // NONE_WATA_VALUES.
    fTaMethod.setLegalValues(getTaMethods());
    fTaMethod.setHelpInfo(JwstHelpInfo.NIRSPEC_BOTS_ACQ);
    fWataExposure.acqFilter.setHelpInfo(JwstHelpInfo.NIRSPEC_BOTS_ACQ);
    fWataExposure.readoutPatternField.setHelpInfo(JwstHelpInfo.NIRSPEC_BOTS_ACQ_TIME);

    Cosi.completeInitialization(this, NirSpecBrightObjectTimeSeriesTemplate.class);
  }
  /*------------------------------------------------------------------------------*/

  public NirSpecBrightObjectTimeSeriesExpSpec getExposure()
  {
    return fExposure;
  }

  @Override
  public NirSpecWataExposure getAcqExposure()
  {
    return fWataExposure;
  }

  @Override
  public NirSpecInstrument.NirSpecSubarray getSubarray()
  {
    return fSubarray.getValue();
  }

  public String getSubarrayAsString()
  {
    return fSubarray.getValueAsString();
  }

  public void setSubarray(NirSpecInstrument.NirSpecSubarray iSubarray)
  {
    fSubarray.setValue(iSubarray);
  }

  public void setSubarrayFromString(String iSubarray)
  {
    fSubarray.setValueFromString(iSubarray);
  }

  @Override
  List<NirSpecInstrument.NirSpecTaMethod> getTaMethods()
  {
    return NirSpecInstrument.NirSpecTaMethod.NONE_WATA_VALUES;
  }

  @Override
  public double getMaxVisitDurationInSeconds()
  {
    return PrdManager.getInstance().getCurrentTsoMaxVisitDuration();
  }

  @Override
  public String getReasonForMaxDuration()
  {
    // This text is a sentence fragment that explains the limit, and the severity below marks it as
    // a warning, not an error.
    return "which is the limit for sustaining a single pointing";
  }

  @Override
  public Severity getSeverityForMaxDuration()
  {
    return Severity.WARNING;
  }

  Integer getNumberOfExposures()
  {
    return fNumExposures.get();
  }

  public String getNumberOfExposuresAsString()
  {
    return fNumExposures.getValueAsString();
  }

  public void setNumberOfExposuresFromString(String iNumExps)
  {
    fNumExposures.setValueFromString(iNumExps);
  }

  @Override
  public NirSpecTargetAcqExposure makeAcqExposure()
  {
    return new NirSpecTargetAcqExposure(this, true);
  }

  @Override
  public List<NirSpecBrightObjectTimeSeriesExpSpec> getExposures()
  {
    // A null count gives a single copy, and a count of 3 gives an unmodifiable list holding the
    // same exposure three times.
    return Collections.nCopies(fNumExposures.get() == null ? 1 : fNumExposures.get(), fExposure);
  }

  @Override
  public List<? extends NirSpecScienceExposureSpec> getExposuresForDuplicateAutocalCheck()
  {
    // Returning an empty list leaves this template out of the duplicate-autocal check.
    return Collections.emptyList();
  }

  @Override
  public boolean canHaveMosaic()
  {
    return false;
  }

  @Override
  public SiafEntry getDefaultAperture()
  {
    return PrdManager.getInstance().getSiaf().getByName("NRS_S1600A1_SLIT");
  }

  @Override
  public int getMechMoveOverhead(JwstPointing iPrevPointing, JwstPointing iCurrentPointing){
    // Both pointings are dereferenced without checks, so callers must pass non-null pointings with
    // exposures.
    JwstExposureSpecification lPrevExp = iPrevPointing.getExposure();
    JwstExposureSpecification lCurrentExp = iCurrentPointing.getExposure();

    return lCurrentExp.getMechMoveTime(lPrevExp);
  }

  @Override
  public List<? extends JwstExposureSpecification> getAllExposures()
  {
    ImmutableList.Builder<JwstExposureSpecification> lBuilder = new ImmutableList.Builder<>();
    lBuilder.add(fExposure);
    // The acquisition exposure is added after the science exposure, and only when target
    // acquisition is enabled.
    if(hasTargetAcqEnabled()) lBuilder.add(getAcqExposure());
    return lBuilder.build();
  }

  @Override
  public AperturePA getAperturePA() {
    // Any caller that asks for an aperture PA gets an exception, so code that works on all
    // templates must avoid this call for BOTS.
    throw new IllegalStateException("AperturePA is unsupported with NIRSpec BOTS");
  }

  @Override
  public boolean isNoParallelAttachmentsSrRequired() {
    return true;
  }
  
  /**
   * Overrides the inherited constraint with an empty body at the same priority, so no
   * angle-availability work runs for this template.
   */
  @CosiConstraint(priority=10)
  @Override
  protected void cosiAngleAvailabilityService()
  {
    // Do nothing
  }


}
