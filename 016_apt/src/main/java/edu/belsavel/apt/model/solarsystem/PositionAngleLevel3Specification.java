/*
 * A position-angle specification fixed at level 3. Both constructors pass 3, plus the element when
 * one is given, to PositionAngleSpecification before completeInitialization runs for this class.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

public class PositionAngleLevel3Specification  extends PositionAngleSpecification{
    public PositionAngleLevel3Specification() {
        super(3);
        Cosi.completeInitialization(this, PositionAngleLevel3Specification.class);
    }
    
    public PositionAngleLevel3Specification(Element anElement) {
        super(3, anElement);
        Cosi.completeInitialization(this, PositionAngleLevel3Specification.class);
    }
}
