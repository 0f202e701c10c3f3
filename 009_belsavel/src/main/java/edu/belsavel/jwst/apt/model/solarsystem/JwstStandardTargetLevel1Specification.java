/*
 * A subclass of StandardTargetLevel1Specification whose only code is its constructor, which calls
 * Cosi.completeInitialization with this class.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.StandardTargetLevel1Specification;

/**
 * The StandardTargetLevel1Specification of a JWST solar system target.
 */
public class JwstStandardTargetLevel1Specification extends StandardTargetLevel1Specification {

    public JwstStandardTargetLevel1Specification() {
        Cosi.completeInitialization(this, JwstStandardTargetLevel1Specification.class);
    }

}
