/*
 * A subclass of PositionAngleLevel2Specification whose only code is its constructor, which calls
 * Cosi.completeInitialization with this class.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.PositionAngleLevel2Specification;

/**
 * The PositionAngleLevel2Specification of a JWST solar system target.
 */
public class JwstPositionAngleLevel2Specification extends PositionAngleLevel2Specification {

    public JwstPositionAngleLevel2Specification() {
        Cosi.completeInitialization(this, JwstPositionAngleLevel2Specification.class);
    }

}
