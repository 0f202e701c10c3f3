package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;

// Exposures that originate from the NIRSPEC Fixed Slit template are "filled in the gap"
// by an embedded child exposure for S200A2 when the template slit is set to S200A1_S200A2.
// This class represents the primary A1 (parent) exposure.
public class NirSpecFixedSlitParentExposureSpec extends NirSpecFixedSlitExposureSpec  {
  // defines the S200A2 portion of the S200A1_S200A2 pair.
  private final NirSpecFixedSlitChildExposureSpec fChildExposure = new NirSpecFixedSlitChildExposureSpec(fTemplate, this);

  /**
   * The child is created in a field initializer, so it exists before this constructor body runs.
   */
  public NirSpecFixedSlitParentExposureSpec(NirSpecFixedSlitTemplate iTemplate) {
    super(iTemplate);
    // The child cannot be edited, so its settings come only from this exposure's copy in the gap
    // constraint.
    fChildExposure.setEditable(false);
    add(fChildExposure, false);
    fChildExposure.setEmbedded(true);
    Cosi.completeInitialization(this, NirSpecFixedSlitParentExposureSpec.class);
  }

  public NirSpecFixedSlitChildExposureSpec getChildExposure() {
    return fChildExposure;
  }

  @CosiConstraint
  protected void fillTheGapConstraint() {
    if (getTemplate() == null || getTemplate().getSlit() == null) {
      return;
    }
    // For the pair, this exposure becomes S200A1 and the child becomes S200A2. The child then
    // mirrors this exposure's grating, readout, groups, integrations and autocal every time the
    // constraint reruns.
    if (getTemplate().getSlit() == NirSpecInstrument.NirSpecSlit.S200A1_S200A2) {
      setSlit(NirSpecInstrument.NirSpecSlit.S200A1);
      fChildExposure.setSlit(NirSpecInstrument.NirSpecSlit.S200A2);
      fChildExposure.setGratingFilter(getGratingFilter());
      fChildExposure.setReadoutPattern(getReadoutPattern());
      fChildExposure.setNumberOfGroups(getNumberOfGroups());
      fChildExposure.setNumberOfIntegrations(getNumberOfIntegrations());
      fChildExposure.setAutocal(getAutocal());
      fChildExposure.setActive(true);
    }
    else {
      setSlit(getTemplate().getSlit());
      fChildExposure.setActive(false);
    }
  }
}
