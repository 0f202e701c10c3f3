/*
 * A planetographic specification fixed at level 2. Both constructors pass 2 to the parent, and the
 * element form loads XML values, before Cosi.completeInitialization runs for this class.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

public class PlanetographicLevel2Specification extends PlanetographicSpecification {
    public PlanetographicLevel2Specification() {
        super(2);
        Cosi.completeInitialization(this, PlanetographicLevel2Specification.class);
    }
    
    public PlanetographicLevel2Specification(Element anElement) {
        super(2, anElement);
        Cosi.completeInitialization(this, PlanetographicLevel2Specification.class);
    }
}
