package edu.belsavel.jwst.msa.instrument;

import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.siaf.PrdSiafEntry;

import java.awt.geom.Point2D;

/**
 * Helper class for NIRSpec xy-frame transformations.
 *
 * Normally, one should use SIAF to do transformations from GWA_OTE to SCA of each detector.
 * In applications such as Ansel, we want to accurately display the target acquisition image
 * which goes up the line on the telescope, at which point the beam has already been dispersed
 * in the FORE optics.  The SIAF transform from GWA_OTE to SCA, however, already accounts for
 * that dispersion, so if we went from V2V3 -> GWA_OTE -> SCA then we would a constant RA/Dec
 * for all filters.  Such an Ansel image would therefore look wrong if you switched filters.
 *
 * So for NIRSpec, we need to replicate this 2-step process.  First, all the way from RA/Dec
 * to GWA_OTE (if necessary), then from V2V3 -> MSA_OTE -> GWA_OTE (if necessary).  <b>Then, the
 * optical axes of the two GWAs must be reflected</b> to account for the different behavior of
 * reflection gratings.
 *
 * Note that all of these transforms are defined in "absolute" xy-frame coordinates, such as
 * "Sky_OTE" (arcsecs) and "Filter_MSA_OTE_L0" (mm).  Care should be given when evaluating
 * from one frame or the other; the units will be different.  We frequently reference cascaded
 * xy-frame transformations by "Filter_MSA_OTE_L0-Filter_MSA_OTE_L1".  This represents the
 * additional linear term L1 on top of the constant L0 term.  <em>This combined transformation
 * must still be referenced to the zero point of L0.</em>
 */
abstract class NirSpecTransforms {

  private static JwstPrdManager<?> sPrdManager = JwstPrdManager.getInstance();

  /**
   * The cast requires the named entry to be a PrdSiafEntry; any other type throws
   * ClassCastException.
   */
  private static PrdSiafEntry getSiafTransformation(String siafTransformationName) {
    return (PrdSiafEntry) sPrdManager.getSiafEntries().getByName(siafTransformationName);
  }

  /**
   * Full forward transformation from instrument model.
   */
  private static Point2D.Double forwardTransform(String siafTransformationName, Point2D xyin, double lambda) {
    PrdSiafEntry siaf = getSiafTransformation(siafTransformationName);
    return siaf.forwardTransform(xyin, lambda, true);
  }


  /**
   * Full forward transformation from instrument model.
   */
  static Point2D.Double forwardTransform(String siafTransformationName, Point2D xyin) {
    // A lambda of 1.0 is used for single-term transforms and for the L0 term. Only the L1 term
    // receives the real wavelength.
    return forwardTransform(siafTransformationName, xyin, 1.0);
  }

  /**
   * Full forward transformation including second-order lambda term L1.
   */
  static Point2D.Double forwardTransform(String siafTransformationL0, String siafTransformationL1, Point2D xyin, double lambda) {
    // Both terms are evaluated on the same input and summed, because L1 is an additional term on
    // top of L0 and shares L0's zero point.
    Point2D.Double xyL0 = forwardTransform(siafTransformationL0, xyin, 1.0);
    Point2D.Double xyL1 = forwardTransform(siafTransformationL1, xyin, lambda);
    return new Point2D.Double(xyL0.x + xyL1.x, xyL0.y + xyL1.y);
  }

  /**
   * Full reverse transformation from instrument model.  The fourth argument is whether to reverse the effects of
   * the rotation and matrix transformation before inverting the polynomial transformation.
   */
  private static Point2D.Double backwardTransform(String siafTransformationName, Point2D xyout, double lambda, boolean iIncludeRotationAndTransformation) {
    PrdSiafEntry siaf = getSiafTransformation(siafTransformationName);
    return siaf.backwardTransform(xyout, lambda, iIncludeRotationAndTransformation);
  }

  /**
   * Full reverse transformation from instrument model, including the rotation and matrix transformation.
   */
  static Point2D.Double backwardTransform(String siafTransformationName, Point2D xyin) {
    return backwardTransform(siafTransformationName, xyin, 1.0, true);
  }


  /**
   * Full reverse transformation including second-order lambda term L1.  Inversion of both L0 and L1 terms combined must
   * include rotation and the CXX matrix transformation.
   */
  static Point2D.Double backwardTransform(String siafTransformationL0, String siafTransformationL1, Point2D xyin, double lambda) {
    // Each term is inverted without rotation or matrix. The reverse rotation and inverse matrix of
    // the L0 entry are then applied once, to the sum, as the combined inversion requires.
    Point2D.Double xyL0 = backwardTransform(siafTransformationL0, xyin, 1.0, false);
    Point2D.Double xyL1 = backwardTransform(siafTransformationL1, xyin, lambda, false);
    PrdSiafEntry siaf = getSiafTransformation(siafTransformationL0);
    return siaf.applyReverseRotationAndInverseTransform(new Point2D.Double(xyL0.x + xyL1.x, xyL0.y + xyL1.y));
  }
///////////////////////////////////////////////////////////////////////////////
//////////////////////////////       SKY                 //////////////////////
///////////////////////////////////////////////////////////////////////////////

  /**
   * Converts from V2V3 (degrees) to Sky_OTE (meters)
   */
  static Point2D.Double v2v3ToOte(Point2D v2v3Degrees) {
    return forwardTransform("NRS_SKY_OTEIP", v2v3Degrees);
  }

  /**
   * Converts from Ote to V2V3 (degrees)
   */
  static Point2D.Double oteToSky(Point2D xyOteMeters) {
    return backwardTransform("NRS_SKY_OTEIP", xyOteMeters);
  }

  /**
   * Converts from OTE (meters) to MSA (meters) for the given filter and wavelength.
   */
  static Point2D.Double ote2msa(Point2D xyOteMeters, String filter, double lambda) {
    // Entry names are built from the filter: filter F uses "NRS_F_OTEIP_MSA_L0" and
    // "NRS_F_OTEIP_MSA_L1". Both entries must exist for that filter.
    return forwardTransform("NRS_" + filter + "_OTEIP_MSA_L0", "NRS_" + filter + "_OTEIP_MSA_L1", xyOteMeters, lambda);
  }

  static Point2D.Double msa2ote(Point2D xyMsaMeters, String filter, double lambda) {
    return backwardTransform("NRS_" + filter + "_OTEIP_MSA_L0", "NRS_" + filter + "_OTEIP_MSA_L1", xyMsaMeters, lambda);
  }

  /**
   * Non-SIAF chained transform of V2V3 (degrees) to MSA_OTE (meters), factoring in dispersion vector approximations.
   */
  static Point2D.Double v2v3ToMsa(Point2D v2v3Degrees, String filter, double lambda) {
    // Sky to OTE runs first, then OTE to MSA. msaToV2v3 runs the inverse steps in the reverse
    // order.
    return ote2msa(v2v3ToOte(v2v3Degrees), filter, lambda);
  }

  /**
   * Non-SIAF chained transform of MSA_OTE (meters) to V2V3 (degrees), factoring in dispersion vector approximations.
   */
  static Point2D.Double msaToV2v3(Point2D xyMsaMeters, String filter, double lambda) {
    return oteToSky(msa2ote(xyMsaMeters, filter, lambda));
  }


///////////////////////////////////////////////////////////////////////////////
//////////////////////////////      DETECTORS            //////////////////////
///////////////////////////////////////////////////////////////////////////////




  /**
   * Compute the transformation from GWA_OTE (i.e. "V2V3 as seen by the dispersing FORE optics") to the detector frame.
   * Note that this introduces an offset of about 0.13 degrees Dec between the model frames, which are "synchronized" by offsetting
   * the entire GWA_OTE frame until Y is at zero, before applying the GWA_OTE to detector transformation.
   */
  static Point2D.Double v2v3ToDetector(Point2D v2v3Arcsecs, String iFilter, String iDetector) {
    // Input is in arcseconds and the GWA_OTE entry takes degrees. Y is negated and shifted by 0.13
    // degrees to line up the frames. Example: Y of 0 arcsec gives -0.13 degrees; Y of 360 arcsec
    // (0.1 degrees) gives -0.23.
    Angle xan = Angle.degrees(Angle.arcsecs(v2v3Arcsecs.getX()).inDegrees());
    Angle yan = Angle.degrees(-Angle.arcsecs(v2v3Arcsecs.getY()).inDegrees() - 0.13);


    // The GWA_OTE entry is selected by filter name; the detector entry below is selected by
    // detector name with a "_FULL" suffix.
    PrdSiafEntry siaf = (PrdSiafEntry) sPrdManager.getSiafEntries().getByName(String.format("%s_GWA_OTE", iFilter));

    Point2D.Double gwaIn = siaf.backwardTransform(new Point2D.Double(xan.inDegrees(),
        yan.inDegrees()), false);

    // Negating both axes is the reflection of the GWA optical axes that reflection gratings
    // require.
    Point2D.Double gwaOut = new Point2D.Double(-gwaIn.x, -gwaIn.y);

    siaf = (PrdSiafEntry) sPrdManager.getSiafEntries().getByName(String.format("%s_FULL", iDetector));

    Point2D.Double sca = siaf.backwardTransform(gwaOut, false);
    // For NRS1 the transformed offsets are added to the reference point; for any other detector
    // they are subtracted, flipping the result in both axes.
    return "NRS1".equals(iDetector) ? new Point2D.Double(siaf.XDetRef + sca.x, siaf.XDetRef + sca.y) : new Point2D.Double(
        siaf.XDetRef - sca.x, siaf.XDetRef - sca.y);
  }


}
