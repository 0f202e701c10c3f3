/*
 * A planetocentric specification fixed at level 3. Both constructors pass 3 to the parent, and the
 * element form also loads XML values, before Cosi.completeInitialization runs for this class.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

public class PlanetocentricLevel3Specification  extends PlanetocentricSpecification {
    
    public PlanetocentricLevel3Specification() {
        super(3);
        Cosi.completeInitialization(this, PlanetocentricLevel3Specification.class);
    }
    
    public PlanetocentricLevel3Specification(Element anElement) {
        super(3, anElement);
        Cosi.completeInitialization(this, PlanetocentricLevel3Specification.class);
    }
    
}
