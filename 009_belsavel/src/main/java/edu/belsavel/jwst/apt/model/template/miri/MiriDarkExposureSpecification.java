/*
 * Models a MIRI dark exposure that spans three detectors. The constructor passes the superclass
 * one child specification each for the imager, MRS short and MRS long detectors, then uses the
 * imager child as the longest exposure. The aperture outlines to draw are chosen from the
 * template's subarray and looked up by SIAF name through the shared PRD manager. Slitless prism
 * subarrays give two apertures; every other case gives one.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;

public class MiriDarkExposureSpecification extends MiriMultiDetectorExposureSpecification<MiriDarkTemplate> {

  public MiriDarkExposureSpecification(MiriDarkTemplate iContainer) {
    super(iContainer, new MiriDarkChildExposureSpecification(iContainer, MiriInstrument.MiriDetector.IMAGER),
            new MiriDarkChildExposureSpecification(iContainer, MiriInstrument.MiriDetector.MRSSHORT),
            new MiriDarkChildExposureSpecification(iContainer, MiriInstrument.MiriDetector.MRSLONG));

    // Both fields are inherited, so they can only be read and assigned after the super call has
    // run; the imager child becomes the longest-exposure reference.
    fLongestExposure = fImagerExposure;

    // Runs after the field assignment above, so the Cosi setup for this class sees
    // fLongestExposure already set.
    Cosi.completeInitialization(this, MiriDarkExposureSpecification.class);
  }

  @Override
  public MiriDarkTemplate getTemplate() {
    return fTemplate;
  }

  /**
   * Dark exposures report no wavelength for either channel pair; getWavelength2_3 below does the
   * same.
   */
  @Override
  public MiriInstrument.MiriWavelength getWavelength1_4() {
    return null;
  }

  @Override
  public MiriInstrument.MiriWavelength getWavelength2_3() {
    return null;
  }

  @Override
  public List<SiafEntry> getAperturesToDraw() {
    // With no template or no subarray there is nothing to map, so the inherited default aperture
    // is drawn.
    if (getTemplate() == null || getTemplate().getSubarray() == null) {
      return ImmutableList.of(getDefaultAperture());
    }
    switch (getTemplate().getSubarray()) {
      case FULL:
        // FULL is the only subarray whose aperture depends on the detector: MRS draws
        // MIRIFU_CHANNEL1A, and any other detector draws MIRIM_ILLUM.
        if (getTemplate().getDetector() == MiriInstrument.MiriDetector.MRS) {
          return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1A"));
        } else {
          return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_ILLUM"));
        }
      case BRIGHTSKY:
        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_BRIGHTSKY"));
      case SUB256:
        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB256"));
      case SUB128:
        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB128"));
      case SUB64:
        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB64"));
      case SUB128_IP:
        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB128_IP"));
      case SUB64_IP:
        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB64_IP"));
      case MASKLYOT:
        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASKLYOT"));
      case MASK1065:
        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1065"));
      case MASK1140:
        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1140"));
      case MASK1550:
        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1550"));
      case SLITLESSPRISM_IPS:
        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM_IPS"));
      // Slitless prism subarrays draw an upper and a lower aperture; the _IP variant below uses
      // the matching _IP pair.
      case SLITLESSPRISM:
        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSUPPER"), PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSLOWER"));
      case SLITLESSPRISM_IP:
        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSUPPER_IP"), PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSLOWER_IP"));
      // Any subarray not listed above falls back to the default aperture, as the null case does.
      default:
        return ImmutableList.of(getDefaultAperture());
    }
  }

}
