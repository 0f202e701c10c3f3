package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.TorusLevel3Specification;

/**
 * The TorusLevel3Specification of a JWST solar system target.
 */
public class JwstTorusLevel3Specification extends TorusLevel3Specification {

    public JwstTorusLevel3Specification() {
        Cosi.completeInitialization(this, JwstTorusLevel3Specification.class);
    }

}
