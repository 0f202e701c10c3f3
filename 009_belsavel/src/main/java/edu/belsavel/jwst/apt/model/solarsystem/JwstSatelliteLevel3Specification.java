/*
 * A subclass of SatelliteLevel3Specification whose only code is its constructor, which calls
 * Cosi.completeInitialization with this class.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.SatelliteLevel3Specification;

/**
 * The SatelliteLevel3Specification of a JWST solar system target.
 */
public class JwstSatelliteLevel3Specification extends SatelliteLevel3Specification {

    public JwstSatelliteLevel3Specification() {
        Cosi.completeInitialization(this, JwstSatelliteLevel3Specification.class);
    }

}
