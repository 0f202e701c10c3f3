package edu.belsavel.jwst.msa.instrument;

import edu.belsavel.util.angle.Angle;

import java.awt.geom.Point2D;

/**
 * MSA-specific DVA corrections.
 *
 * <p>The JWST observatory (scope and instruments) moves at 29.79 km/s relative to the Earth as it
 * orbits the Sun.  One effect of this motion is relativistic aberration; when viewing a star at
 * angle <i>&alpha;</i> to the direction of motion, the star will appear to be at a slightly-different
 * angle <i>&alpha;</i> + <i>&delta;&alpha;</i>, given to first order by:
 *
 * <div align="center">
 * <u>cos(<i>&alpha;</i> + <i>&delta;&alpha;</i>) - &beta;</u> = cos <i>&alpha;</i>  ;  &beta; = <i>v</i>/<i>c</i>
 * 1 - &beta;cos(<i>&alpha;</i> + <i>&delta;&alpha;</i>)
 * </div>
 *
 * This effect is referred to, for JWST, as Differential Velocity Aberration (DVA).  The signature
 * of DVA when viewing a multi-object spectrograph like the NIRSpec MSA is that some objects that would
 * otherwise be resolved spatially into two dimensions are instead "stretched" (or "compressed",
 * depending on the relative angles).
 *
 * <p>This effect is not currently defined fully within any coordinate system.  Therefore,
 * translations that need to compensate for DVA effects must take a position-dependent correction term.
 */
public class MsaTransforms
{

  /**
   * Read through Boolean.getBoolean on every call, so setting the property at runtime takes effect
   * immediately. Only the value "true" (any case) disables the correction.
   */
  private static final String MPT_DISABLE_DVA = "mpt.disable.dva";

  /**
   * (Instantaneous) Velocity of JWST around the Sun in m/s.
   */
  private static final double V = 29785.89;

  /**
   * Speed of light in m/s.
   */
  private static final double C = 2.99792458e8;

  /**
   * Velocity relative to the speed of light.
   */
  private static final double V_OVER_C = V / C;

  /**
   * Calculates the scale factor along the current axis due to DVA.  The scale factor is
   * calculated as 1 + Beta cos alpha, so it ranges from 1 - Beta to 1 + Beta.  It is 1 when
   * the system property "mpt.disable.dva" is set.
   *
   * @param trueAngleToTarget The true angle between the direction to target and the Sun-JWST vector
   * on the sky.  This angle is taken to increase anti-clockwise from the direction of motion.
   */
  static double aberrationScale(Angle trueAngleToTarget) {
    // V_OVER_C is about 29785.89 / 2.99792458e8, roughly 9.935e-5. The scale is therefore about
    // 1.0000994 at angle 0, exactly 1 at 90 degrees, and about 0.9999006 at 180 degrees. It never
    // reaches zero, so dividing by it is safe.
    return Boolean.getBoolean(MPT_DISABLE_DVA) ? 1 : 1 + (V_OVER_C * Math.cos(trueAngleToTarget.inRadians()));
  }

  /**
   * Calculates the DVA effect on the given point with respect to the given origin.
   */
  static Point2D applyDva(Point2D iPoint, Point2D iOrigin, Angle trueAngleToTarget) {
    // Offsets from iOrigin are divided by the scale here and multiplied in unApplyDva, so the two
    // undo each other up to rounding. Example: a point 1000 units from the origin at angle 0 ends
    // up about 999.9007 away.
    double lScale = aberrationScale(trueAngleToTarget);
    return new Point2D.Double(iOrigin.getX() + ((iPoint.getX() - iOrigin.getX()) / lScale), iOrigin.getY() + ((iPoint.getY() - iOrigin.getY()) / lScale));
  }

  /**
   * Calculates the inverse of the DVA effect on the given point with respect to the given origin.  In
   * other words, the DVA effect has been applied to the given point; this function reverses that.
   */
  static Point2D unApplyDva(Point2D iPoint, Point2D iOrigin, Angle trueAngleToTarget) {
    double lScale = aberrationScale(trueAngleToTarget);
    return new Point2D.Double(iOrigin.getX() + ((iPoint.getX() - iOrigin.getX()) * lScale), iOrigin.getY() + ((iPoint.getY() - iOrigin.getY()) * lScale));
  }

}
