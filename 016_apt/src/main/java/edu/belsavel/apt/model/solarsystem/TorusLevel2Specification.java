/*
 * Torus specification fixed at level 2. Each constructor passes 2 to the parent, the Element form
 * also handing over the XML, then finishes Cosi initialization for this subclass.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

public class TorusLevel2Specification extends TorusSpecification {


    //
    // Constructor
    //
    public TorusLevel2Specification() {
        super(2);
        Cosi.completeInitialization(this, TorusLevel2Specification.class);
    }

    public TorusLevel2Specification(Element iElement) {
        super(2, iElement);
        Cosi.completeInitialization(this, TorusLevel2Specification.class);
    }


}
