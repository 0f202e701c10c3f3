/*
 * A subclass of PlanetocentricLevel2Specification whose only code is its constructor, which calls
 * Cosi.completeInitialization with this class.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.PlanetocentricLevel2Specification;

/**
 * The PlanetocentricLevel2Specification of a JWST solar system target.
 */
public class JwstPlanetocentricLevel2Specification extends PlanetocentricLevel2Specification {

    public JwstPlanetocentricLevel2Specification() {
        Cosi.completeInitialization(this, JwstPlanetocentricLevel2Specification.class);
    }

}
