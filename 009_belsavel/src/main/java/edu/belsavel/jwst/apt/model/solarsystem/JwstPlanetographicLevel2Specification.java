/*
 * A subclass of PlanetographicLevel2Specification whose only code is its constructor, which calls
 * Cosi.completeInitialization with this class.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.PlanetographicLevel2Specification;

/**
 * The PlanetographicLevel2Specification of a JWST solar system target.
 */
public class JwstPlanetographicLevel2Specification extends PlanetographicLevel2Specification {

    public JwstPlanetographicLevel2Specification() {
        Cosi.completeInitialization(this, JwstPlanetographicLevel2Specification.class);
    }

}
