/*
 * A subclass of PlanetographicLevel3Specification whose only code is its constructor, which calls
 * Cosi.completeInitialization with this class.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.PlanetographicLevel3Specification;

/**
 * The PlanetographicLevel3Specification of a JWST solar system target.
 */
public class JwstPlanetographicLevel3Specification extends PlanetographicLevel3Specification {

    public JwstPlanetographicLevel3Specification() {
        Cosi.completeInitialization(this, JwstPlanetographicLevel3Specification.class);
    }

}
