package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.AsteroidSpecification;

/**
 * The AsteroidSpecification of a JWST solar system target.
 */
public class JwstAsteroidSpecification extends AsteroidSpecification {

    public JwstAsteroidSpecification() {
        Cosi.completeInitialization(this, JwstAsteroidSpecification.class);
    }

}
