package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.TorusLevel2Specification;

/**
 * The TorusLevel2Specification of a JWST solar system target.
 */
public class JwstTorusLevel2Specification extends TorusLevel2Specification {

    public JwstTorusLevel2Specification() {
        Cosi.completeInitialization(this, JwstTorusLevel2Specification.class);
    }

}
