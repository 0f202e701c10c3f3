/*
 * A position-angle specification fixed at level 2. Both constructors pass 2, plus the element when
 * one is given, to PositionAngleSpecification before completeInitialization runs for this class.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

public class PositionAngleLevel2Specification extends PositionAngleSpecification {
    public PositionAngleLevel2Specification() {
        super(2);
        Cosi.completeInitialization(this, PositionAngleLevel2Specification.class);
    }
    
    public PositionAngleLevel2Specification(Element anElement) {
        super(2, anElement);
        Cosi.completeInitialization(this, PositionAngleLevel2Specification.class);
    }
}
