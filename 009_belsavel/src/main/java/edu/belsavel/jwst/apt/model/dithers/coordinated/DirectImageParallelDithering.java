package edu.belsavel.jwst.apt.model.dithers.coordinated;

import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

import java.util.Optional;

/**
 * Joins the direct-image option with the offset resolver. Both interfaces declare
 * getDirectImageDithering, isLastDirectImage and isNirissWfssDirectImage, and Java requires an
 * explicit choice, so getDirectImageDithering and isLastDirectImage take the Option defaults and
 * isNirissWfssDirectImage takes the Offsets default.
 */
public interface DirectImageParallelDithering extends DirectImagingDitheringOption, DirectImageParallelDitheringOffsets {

  @Override
  default DirectImagingDitheringOption.DirectImageExposureDithering getDirectImageDithering() {
    return DirectImagingDitheringOption.super.getDirectImageDithering();
  }

  @Override
  default boolean isLastDirectImage(JwstExposureSpecification iExp) {
    return DirectImagingDitheringOption.super.isLastDirectImage(iExp);
  }

  @Override
  default boolean isNirissWfssDirectImage(Optional<JwstExposureSpecification> opExp) {
    return DirectImageParallelDitheringOffsets.super.isNirissWfssDirectImage(opExp);
  }
}
