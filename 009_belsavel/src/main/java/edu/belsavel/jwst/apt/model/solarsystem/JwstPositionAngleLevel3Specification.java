/*
 * A subclass of PositionAngleLevel3Specification whose only code is its constructor, which calls
 * Cosi.completeInitialization with this class.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.PositionAngleLevel3Specification;

/**
 * The PositionAngleLevel3Specification of a JWST solar system target.
 */
public class JwstPositionAngleLevel3Specification extends PositionAngleLevel3Specification {

    public JwstPositionAngleLevel3Specification() {
        Cosi.completeInitialization(this, JwstPositionAngleLevel3Specification.class);
    }

}
