/*
 * Models the pointing-verification exposure owned by a NIRSpec target acquisition template.
 * Several values are fixed: one integration that cannot be edited, the mirror grating, the FULL
 * subarray, no dither, no autocal and no parallels. Filters are limited to the verify-only set,
 * and the default aperture comes from the owning template. MSA shutters stay optional because the
 * overridden constraint resets them on each run, and the unusual-configuration warning is
 * suppressed by an empty override.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.MsaConfigurationChooser;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecPointingVerificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.siaf.SiafEntry;

public class NirSpecPointingVerificationExpSpec extends NirSpecScienceExposureSpec<NirSpecTargetAcqTemplate> implements MsaConfigurationExposure {

  static {FormFactory.registerFormBuilder(NirSpecPointingVerificationExpSpec.class, new NirSpecPointingVerificationFormBuilder());}

  /**
   * Construct an exposure spec with hard-coded properties unique to this
   * exposure spec type.
   *
   * @param iTemplate the owning target acquisition template
   */
  NirSpecPointingVerificationExpSpec(NirSpecTargetAcqTemplate iTemplate) {
    super(iTemplate);

    //Hard-wire the number of integrations to 1
    numberOfIntegrationsField.set(1);
    numberOfIntegrationsField.setEditable(false);

    // The cosiSetMSARequired override below resets this to false whenever that constraint runs.
    msaShutters.setRequired(false);
    this.filter.setLegalValues(NirSpecInstrument.getInstance().getVerifyOnlyFilters());
    this.grating.set(NirSpecInstrument.NirSpecGrating.MIRROR);
    // Only these fields become properties; grating is set above but not listed here.
    this.setProperties(msaShutters, filter, readoutPatternField, (TinaField) numberOfGroupsField, (TinaField) numberOfIntegrationsField, (TinaField) totalDithersField, (TinaField) totalIntegrationsField, (TinaField) totalExposureTimeField);
    Cosi.completeInitialization(this, NirSpecPointingVerificationExpSpec.class);
  }

  @Override
  public DitherSpecification getDither() {
    // Returns null rather than a specification, because this exposure has no dither.
    return null;
  }

  @Override
  protected SiafEntry getDefaultAperture() {
    // Delegates to the owning template, passing null as the argument.
    return getTemplate().getAcqAperture(null);
  }


  @Override
  public JwstExposureSpecification.ExposureType getExposureType() {
    return JwstExposureSpecification.ExposureType.POINTING_VERIFICATION;
  }

  @Override
  public NirSpecInstrument.NirSpecAutocal getAutocal() {
    return null;
  }

  @Override
  public NirSpecInstrument.NirSpecSubarray getSubarray() {
    return NirSpecInstrument.NirSpecSubarray.FULL;
  }

  /**
   * Returns true when grating has a hard-coded value. Pointing verification always uses
   * the mirror.
   */
  @Override
  public boolean isGratingHardcoded() {
    return true;
  }

  @Override
  public boolean allowsParallels() {
    return false;
  }

  @Override
  public boolean isNoFileMsaConfig() {
    // Returns true if the configuration is all-open or unset:
    return getMsaConfiguration() == PredefinedConfiguration.ALLOPEN || getMsaConfiguration() == null;
  }
  
  @Override
  protected MsaConfigurationChooser makeMSAShuttersField() {
    return NirSpecTemplateFieldFactory.makeMsaShuttersField(this, false, false);
  }



  /*====================================
   *|    Constraints
   *====================================*/


  /*
   * MSA shutters are never required ...
   */
  @CosiConstraint
  @Override
  protected void cosiSetMSARequired() {
    // Replaces the parent's constraint body, so the shutters are never marked required for this
    // exposure.
    msaShutters.setRequired(false);
  }


  /**
   * No unusual-configuration warning for pointing verification.
   */
  @CosiConstraint(priority=20)
  @Override
  protected void cosiWarnOnUnusualConfigSelection() {
  }




}
