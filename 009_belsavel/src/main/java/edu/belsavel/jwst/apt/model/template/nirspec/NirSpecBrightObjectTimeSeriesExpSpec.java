/*
 * Models the single science exposure of the bright object time series template. It is limited to a
 * fixed list of grating/filter pairs and to non-IRS2 readout patterns, and it always reports the
 * S1600A1 slit with an all-closed MSA by default. Its repeat count belongs to the template, which
 * it reads back through getExpSpecSpecificIntsFactor. Class loading registers the form builder
 * once for all instances.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecBrightObjectTimeSeriesExpSpecFormBuilder;
import edu.belsavel.tina.form.FormFactory;

import java.util.Arrays;
import java.util.List;

public class NirSpecBrightObjectTimeSeriesExpSpec extends NirSpecExposureSpecification<NirSpecBrightObjectTimeSeriesTemplate> implements
  NirSpecSlittedExposureSpecification
{
  /**
   * Built once at class load and shared by every instance as the legal grating/filter values;
   * Arrays.asList gives a fixed-size list.
   */
  private static final List<NirSpecInstrument.NirSpecGratingFilter> lLegalFilterGratings;


  /*--------------------------------------------------------------------------*/
  // Static initialization

  static
  {
    FormFactory.registerFormBuilder(NirSpecBrightObjectTimeSeriesExpSpec.class,
      new NirSpecBrightObjectTimeSeriesExpSpecFormBuilder());
    lLegalFilterGratings = Arrays.asList(NirSpecInstrument.NirSpecGratingFilter.G140M_F070LP, NirSpecInstrument.NirSpecGratingFilter.G140M_F100LP,
      NirSpecInstrument.NirSpecGratingFilter.G235M_F170LP, NirSpecInstrument.NirSpecGratingFilter.G395M_F290LP,
      NirSpecInstrument.NirSpecGratingFilter.G140H_F070LP, NirSpecInstrument.NirSpecGratingFilter.G140H_F100LP,
      NirSpecInstrument.NirSpecGratingFilter.G235H_F170LP, NirSpecInstrument.NirSpecGratingFilter.G395H_F290LP,
      NirSpecInstrument.NirSpecGratingFilter.PRISM_CLEAR);
  }

  /*--------------------------------------------------------------------------*/
  // Constructors

  public NirSpecBrightObjectTimeSeriesExpSpec(NirSpecBrightObjectTimeSeriesTemplate iTemplate)
  {
    super(iTemplate);

    gratingFilter.setLegalValues(lLegalFilterGratings);
    readoutPatternField.setLegalValues(NirSpecInstrument.NirSpecReadoutPattern.NON_IRS2_READOUT_PATTERNS);
    // Legal values are set before the default, so the starting NRSRAPID value is checked against
    // the non-IRS2 list.
    readoutPatternField.set(NirSpecInstrument.NirSpecReadoutPattern.NRSRAPID);
    readoutPatternField.setHelpInfo(JwstHelpInfo.NIRSPEC_BOTS_TIME);
    // Includes the template's fNumExposures, so the template's repeat count is edited together
    // with this exposure's fields.
    setProperties(
      gratingFilter, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, getTemplate().fNumExposures, totalDithersField,
      totalIntegrationsField, totalExposureTimeField, etcId);
    // Defaults to all-closed because isNoFileMsaConfig reports that no MSA file is used.
    setDefaultMsaConfiguration(PredefinedConfiguration.ALLCLOSED);
    Cosi.completeInitialization(this, NirSpecBrightObjectTimeSeriesExpSpec.class);
  }

  @Override
  public NirSpecInstrument.NirSpecSlit getSlit()
  {
    return NirSpecInstrument.NirSpecSlit.S1600A1;
  }

  @Override
  public boolean isNoFileMsaConfig()
  {
    return true;
  }

  @Override
  public Double getExpSpecSpecificIntsFactor()
  {
    // Falls back to 1.0 when there is no template or no count; for example, a template count of 10
    // gives 10.0.
    return this.getTemplate() != null && this.getTemplate().getNumberOfExposures() != null ? this.getTemplate().getNumberOfExposures().doubleValue() : 1.0;
  }

  @Override
  public boolean mustMergeWith(JwstExposureSpecification iOtherExp)
  {
    // Compares identity only, so two separate exposures never merge even if their settings match.
    return iOtherExp == this;
  }

  @Override
  public long getDataVolume(JwstVisit iVisit)
  {
    // Ignores the visit and reports the per-pointing data volume.
    return getPointingDataVolume();
  }


}
