package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsDetector;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import static edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsDetector.GUIDER1;
import static edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsDetector.GUIDER2;
import static edu.belsavel.util.angle.AngleUnits.ARCSECS;

class FgsOffsetUtilities {

  /**
   * Arcseconds per radian, about 206264.8.
   */
  private static final double RADIANS_TO_ARCSECS = 3600 * 180 / Math.PI;

  /**
   * These SiafEntry objects are used for getting the Ideal coordinates of the guider detectors
   */
  private final static Map<FgsDetector, SiafEntry> FGS_SIAF = new EnumMap<>(FgsDetector.class);
  static {

    FGS_SIAF.put(GUIDER1, PrdManager.getInstance().getSiaf().getByName("FGS1_FULL_OSS"));
    FGS_SIAF.put(GUIDER2, PrdManager.getInstance().getSiaf().getByName("FGS2_FULL_OSS"));
  }

  private FgsOffsetUtilities() {}

  /**
   * Per-guider cache of the R3 rotation matrix for each OSS aperture
   */
  private final static Map<FgsDetector, Map<SiafEntry, double[][]>> SI_R3_INITIAL_MATRICES = new EnumMap<>(FgsDetector.class);
  static {
    SI_R3_INITIAL_MATRICES.put(GUIDER1, new HashMap<>());
    SI_R3_INITIAL_MATRICES.put(GUIDER2, new HashMap<>());
  }

  /**
   * Origin of the guider ideal frame; also the offset returned when no move is needed.
   */
  private final static Point2D.Double GUIDER_IDL_BASE = new Point2D.Double(0., 0.);

  /**
   * This relies on the FGS_SIAF block above running first, since static initializers run in
   * textual order.
   */
  private static final EnumMap<FgsDetector, double[]> GUIDING_UNIT_VECTORS = new EnumMap<>(FgsDetector.class);
  static {
    GUIDING_UNIT_VECTORS.put(GUIDER1, v2v3UnitVector(
            FGS_SIAF.get(GUIDER1).V2Ref.inRadians(),
            FGS_SIAF.get(GUIDER1).V3Ref.inRadians()
    ));
    GUIDING_UNIT_VECTORS.put(GUIDER2, v2v3UnitVector(
            FGS_SIAF.get(GUIDER2).V2Ref.inRadians(),
            FGS_SIAF.get(GUIDER2).V3Ref.inRadians()
    ));
  }

  /**
   * Computes the offset, in the given guider's ideal frame, for moving from the current pointing to the destination
   * pointing.
   */
  public static Point2D.Double getFgsOffset(
          FgsDetector iGuider, JwstPointing iCurrentPointing, JwstPointing iDestinationPointing
  ) {

    // Equal pointings and a missing OSS aperture both return the shared origin instance, so
    // callers must not modify the returned point.
    if (iCurrentPointing.equals(iDestinationPointing)) return GUIDER_IDL_BASE;

    SiafEntry lIdealFrame = iCurrentPointing.getExposure().getOssAperture();
    if (lIdealFrame == null) return GUIDER_IDL_BASE;

    // We first compute the change in V2V3 pointing determined via transitions through the OSS ideal frame
    Point2D.Double lCurIdeal = lIdealFrame.vToIdlPrecise(iCurrentPointing.getV2V3());
    Point2D.Double lDesIdeal = lIdealFrame.vToIdlPrecise(iDestinationPointing.getV2V3());
    // IDL offset required to move from the current configuration to the desired configuration in the ideal
    Point2D.Double lIdlOffset = new Point2D.Double(lDesIdeal.getX() - lCurIdeal.getX(), lDesIdeal.getY() - lCurIdeal.getY());
    // Approximation for V2V3 offset
    Coords lSiDestination = lIdealFrame.idlToVPrecise(lIdlOffset);

    // Unit vector of the guider reference point
    double[] lGuidingUnitVector = GUIDING_UNIT_VECTORS.get(iGuider);
    // R3(-V2Ref) depends only on the aperture, so it is built once per aperture and reused.
    double[][] lR3CurMatrix = SI_R3_INITIAL_MATRICES.get(iGuider)
            .computeIfAbsent(lIdealFrame, k -> matrixR3(-lIdealFrame.V2Ref.inRadians()));

    // Rotate by the V3 difference between the aperture reference and the destination, then by the destination V2
    double[][] lR2DiffMatrix = matrixR2(lIdealFrame.V3Ref.inRadians() - lSiDestination.v3().inRadians());
    // Products apply right to left: the vector is first rotated by R3(-V2Ref), then by R2, then by
    // R3(destination V2).
    double[][] lR2R3Matrix = multiply(lR2DiffMatrix, lR3CurMatrix);
    double[][] lR3DestMatrix = matrixR3(lSiDestination.v2().inRadians());

    // Combine all of the transformations so they can be applied to the vector
    double[][] lCurToDestMatrix = multiply(lR3DestMatrix, lR2R3Matrix);

    // Perform the transformation
    double[] lVDestArray = multiply(lCurToDestMatrix, lGuidingUnitVector);
    Coords lVDestination = v2v3FromUnitVector(lVDestArray);

    // Convert the resulting pointing to guider ideal coordinates
    Point2D.Double lGuiderIdl = FGS_SIAF.get(iGuider).vToIdlPrecise(lVDestination);

    // Offset by the guider ideal frame origin
    return new Point2D.Double(lGuiderIdl.getX() - GUIDER_IDL_BASE.getX(), lGuiderIdl.getY() - GUIDER_IDL_BASE.getY());
  }

  /**
   * Angles are in radians. Example: v2 = v3 = 0 gives (1, 0, 0), and v3 = π/2 gives (0, 0, 1).
   */
  private static final double[] v2v3UnitVector(double v2, double v3) {
    return new double[] { Math.cos(v2) * Math.cos(v3), Math.sin(v2) * Math.cos(v3), Math.sin(v3) };
  }

  private static final Coords v2v3FromUnitVector(double[] iUnitVector) {
    // atan2 returns V2 in (-π, π], so this inverts v2v3UnitVector within that range.
    Angle lV2 = new Angle(RADIANS_TO_ARCSECS * Math.atan2(iUnitVector[1], iUnitVector[0]), ARCSECS);

    // Clamp to [-1, 1] since rounding can push the component slightly outside the domain of asin
    double lVCopy = iUnitVector[2];
    if (lVCopy > 1) {
      lVCopy = 1;
    } else if (lVCopy < -1) {
      lVCopy = -1;
    }
    Angle lV3 = new Angle(RADIANS_TO_ARCSECS * Math.asin(lVCopy), ARCSECS);

    return new Coords(lV2, lV3);
  }

  /**
   * Rotation about the third axis; matrixR2 below rotates about the second.
   */
  private static final double[][] matrixR3(double v2) {
    return new double[][] {
            {Math.cos(v2), -Math.sin(v2), 0}, {Math.sin(v2), Math.cos(v2), 0}, {0, 0, 1}
    };
  }

  private static final double[][] matrixR2(double v3) {
    return new double[][] {
            {Math.cos(v3), 0, Math.sin(v3)}, {0, 1, 0}, {-Math.sin(v3), 0, Math.cos(v3)}
    };
  }

  /**
   * Fixed 3x3 product; both arrays must be at least 3x3.
   */
  private static double[][] multiply(double[][] a, double[][] b) {
    int dim = 3;
    double[][] c = new double[dim][dim];
    for (int i = 0; i < dim; i++) {
      for (int j = 0; j < dim; j++) {
        for (int k = 0; k < dim; k++) {
          c[i][j] += (a[i][k] * b[k][j]);
        }
      }
    }
    return c;
  }

  private static double[] multiply(double[][] a, double[] x) {
    int dim = 3;
    double[] y = new double[dim];
    for (int i = 0; i < dim; i++) {
      for (int j = 0; j < dim; j++) {
        y[i] += (a[i][j] * x[j]);
      }
    }
    return y;
  }
}
