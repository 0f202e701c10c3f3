/*
 * Torus specification fixed at level 3. Each constructor passes 3 to the parent, the Element form
 * also handing over the XML, then finishes Cosi initialization for this subclass.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

public class TorusLevel3Specification extends TorusSpecification {


    //
    // Constructor
    //
    public TorusLevel3Specification() {
        super(3);
        Cosi.completeInitialization(this, TorusLevel3Specification.class);
    }

    public TorusLevel3Specification(Element iElement) {
        super(3, iElement);
        Cosi.completeInitialization(this, TorusLevel3Specification.class);
    }

}
