/*
 * Represents the second exposure of a paired fixed-slit observation, holding a fixed link to the
 * exposure that owns it. It takes its dither from the template's S200A2 combo dither instead of
 * the inherited one.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirSpecFssDither;

// The S200A2 portion of an S200A1_S200A2 pair, owned by a parent exposure.
public class NirSpecFixedSlitChildExposureSpec extends NirSpecFixedSlitExposureSpec {
  private final NirSpecFixedSlitParentExposureSpec parentExposure;

  public NirSpecFixedSlitChildExposureSpec(NirSpecFixedSlitTemplate iTemplate, NirSpecFixedSlitParentExposureSpec iParentExp) {
    super(iTemplate);
    parentExposure = iParentExp;
    Cosi.completeInitialization(this, NirSpecFixedSlitChildExposureSpec.class);
  }

  @Override
  public NirSpecFssDither getDither() {
    // With no template there is no dither to report, so this returns null instead of failing.
    return getTemplate() == null ? null : getTemplate().getS200A2ComboDither();
  }

  public NirSpecFixedSlitParentExposureSpec getParentExposure() {
    return parentExposure;
  }
}
