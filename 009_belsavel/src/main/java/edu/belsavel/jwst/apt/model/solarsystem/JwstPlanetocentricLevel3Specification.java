/*
 * A subclass of PlanetocentricLevel3Specification whose only code is its constructor, which calls
 * Cosi.completeInitialization with this class.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.PlanetocentricLevel3Specification;

/**
 * The PlanetocentricLevel3Specification of a JWST solar system target.
 */
public class JwstPlanetocentricLevel3Specification extends PlanetocentricLevel3Specification {

    public JwstPlanetocentricLevel3Specification() {
        Cosi.completeInitialization(this, JwstPlanetocentricLevel3Specification.class);
    }

}
