/*
 * A planetocentric specification fixed at level 2. Both constructors pass 2 to the parent, and the
 * element form also loads XML values, before Cosi.completeInitialization runs for this class.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

public class PlanetocentricLevel2Specification extends PlanetocentricSpecification {
    
    public PlanetocentricLevel2Specification() {
        super(2);
        Cosi.completeInitialization(this, PlanetocentricLevel2Specification.class);
    }
    
    public PlanetocentricLevel2Specification(Element anElement) {
        super(2, anElement);
        Cosi.completeInitialization(this, PlanetocentricLevel2Specification.class);
     }
    
}
