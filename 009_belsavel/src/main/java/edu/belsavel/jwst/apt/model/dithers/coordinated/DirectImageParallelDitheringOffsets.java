/*
 * Resolves the offsets for an exposure that may run beside a NIRISS WFSS direct image in parallel.
 * getOffsetsResolveDirectImage finds the first parallel direct image. When a direct-image
 * dithering setting exists but is not DITHER_DIRECT_IMAGES, the offset is pinned: the last direct
 * image reuses the previous dither point, and other direct images use the origin. In every other
 * case it falls back to the caller's normal offset function iSuper. Implementers supply the
 * dithering setting, the previous point and the last-image test.
 */
package edu.belsavel.jwst.apt.model.dithers.coordinated;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssDirectImageExposureSpecification;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public interface DirectImageParallelDitheringOffsets {

  public List<JwstTemplate<? extends JwstInstrument>> getParallelTemplates();

  public DirectImagingDitheringOption.DirectImageExposureDithering getDirectImageDithering();

  public Point2D.Double getPreviousDitherPoint(JwstExposureSpecification iExp);

  public boolean isLastDirectImage(JwstExposureSpecification iExp);

  default boolean isNirissWfssDirectImage(Optional<JwstExposureSpecification> opExp) {
    if (opExp.isPresent() && opExp.get() instanceof NirissWfssDirectImageExposureSpecification) {
      return true;
    }
    return false;
  }

  default List<Point2D.Double> getOffsetsResolveDirectImage(JwstExposureSpecification iExp,
      Function<JwstExposureSpecification, List<Point2D.Double>> iSuper) {
    // The parallel exposures are Optionals, so findFirst yields a nested Optional, and
    // flatMap(identity) unwraps it to the first present WFSS direct image or to empty.
    Optional<JwstExposureSpecification> lParallelDirectImage = iExp.getParallelExposures().stream().filter(this::isNirissWfssDirectImage).findFirst().flatMap(Function.identity());
    DirectImagingDitheringOption.DirectImageExposureDithering lDirectImageDithering = getDirectImageDithering();
    // A null setting means the option is inactive, and the normal offsets then apply.
    if (lDirectImageDithering != null && lDirectImageDithering != DirectImagingDitheringOption.DirectImageExposureDithering.DITHER_DIRECT_IMAGES && !lParallelDirectImage.isEmpty()) {
      if (isLastDirectImage(lParallelDirectImage.get())) {
        return ImmutableList.of(getPreviousDitherPoint(iExp));
      } else {
        return ImmutableList.of(new Point2D.Double(0,0));
      }
    }
    return iSuper.apply(iExp);
  }
}
