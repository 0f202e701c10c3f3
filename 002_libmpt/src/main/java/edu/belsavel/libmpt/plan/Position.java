package edu.belsavel.libmpt.plan;

import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.util.angle.Angle;

import java.awt.geom.Point2D;

/**
 * An object implementing this interface produces the information needed
 * to attach an object of this type to a point on the large
 * focal field of the JWST/NIRSpec MSA. The {@link #offset} is the
 * virtual slit offset relative to the configuration center, and the {@link #effectiveAngle}
 * is the configurations angular rotation relative to its configuration center.
 */
public interface Position {

    public Point2D.Double offset();

    Angle effectiveAngle();

    /**
     * The configuration that offset and effectiveAngle are relative to.
     */
    Configuration configuration();
}
