/*
 * A subclass of SatelliteLevel2Specification whose only code is its constructor, which calls
 * Cosi.completeInitialization with this class.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.SatelliteLevel2Specification;

/**
 * The SatelliteLevel2Specification of a JWST solar system target.
 */
public class JwstSatelliteLevel2Specification extends SatelliteLevel2Specification {

    public JwstSatelliteLevel2Specification() {
        Cosi.completeInitialization(this, JwstSatelliteLevel2Specification.class);
    }

}
