/*
 * A planetographic specification fixed at level 3. Both constructors pass 3 to the parent, and the
 * element form loads XML values, before Cosi.completeInitialization runs for this class.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

public class PlanetographicLevel3Specification extends PlanetographicSpecification {
    public PlanetographicLevel3Specification() {
        super(3);
        Cosi.completeInitialization(this, PlanetographicLevel3Specification.class);
    }
    
    public PlanetographicLevel3Specification(Element anElement) {
        super(3, anElement);
        Cosi.completeInitialization(this, PlanetographicLevel3Specification.class);
    }
}
