/*
 * Scales a point for differential velocity aberration by 1 + (V/C)·cos(vpa), where V/C is Earth's
 * orbital speed over the speed of light. applyDva divides both coordinates by this factor and
 * unApplyDva multiplies them, so each undoes the other.
 */
package edu.belsavel.jwst.msa.instrument;

import edu.belsavel.util.angle.Angle;

import java.awt.geom.Point2D;

public class MsaTransforms {

    private static final String MPT_DISABLE_DVA = "mpt.disable.dva";

    private static final double V = 29785.89; // Earth Velocity (m/s) around Sun at mean distance
    private static final double C = 299792458.0; // Speed of light (m/s)
    private static final double V_OVER_C = V / C;

    static double aberrationScale(Angle vpa) {
        // Read on every call, so setting this system property to true at any time makes both
        // transforms return the point unchanged.
        if (Boolean.getBoolean(MPT_DISABLE_DVA)) {
            return 1.0;
        } else {
            return 1 + V_OVER_C * Math.cos(vpa.inRadians());
        }
    }

    static Point2D applyDva(Point2D v, Angle vpa) {
        double scale = aberrationScale(vpa);
        return new Point2D.Double(v.getX() / scale, v.getY() / scale);
    }

    static Point2D unApplyDva(Point2D v, Angle vpa) {
        double scale = aberrationScale(vpa);
        return new Point2D.Double(v.getX() * scale, v.getY() * scale);
    }

}
