package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.CometSpecification;

/**
 * The CometSpecification of a JWST solar system target.
 */
public class JwstCometSpecification extends CometSpecification {

    public JwstCometSpecification() {
        Cosi.completeInitialization(this, JwstCometSpecification.class);
    }

}
