/*
 * Standard-target specification fixed at level 1. Both constructors pass 1 to the parent, which
 * sets the level (and, in the Element form, then loads the XML) before this subclass completes its
 * Cosi initialization.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

public class StandardTargetLevel1Specification extends StandardTargetSpecification {


    //
    // Constructor
    //
    public StandardTargetLevel1Specification() {
        super(1);
        Cosi.completeInitialization(this, StandardTargetLevel1Specification.class);
    }

    public StandardTargetLevel1Specification(Element iElement) {
        super(1, iElement);
        Cosi.completeInitialization(this, StandardTargetLevel1Specification.class);
    }


}
