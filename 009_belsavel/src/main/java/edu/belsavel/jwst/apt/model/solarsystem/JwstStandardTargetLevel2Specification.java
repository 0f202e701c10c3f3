/*
 * JWST variant of the standard solar system target level 2 specification, adding no state; its
 * constructor only completes Cosi initialization for this subclass.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.StandardTargetLevel2Specification;

/**
 * The StandardTargetLevel2Specification of a JWST solar system target.
 */
public class JwstStandardTargetLevel2Specification extends StandardTargetLevel2Specification {

    public JwstStandardTargetLevel2Specification() {
        Cosi.completeInitialization(this, JwstStandardTargetLevel2Specification.class);
    }

}
