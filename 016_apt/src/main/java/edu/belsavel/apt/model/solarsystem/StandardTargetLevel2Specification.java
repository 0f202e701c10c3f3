/*
 * Standard-target specification fixed at level 2. The constructors that take a level-1 body name
 * also narrow the legal standard-target names to that body's list, and the Element forms load XML
 * only after the level and the list are set.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

public class StandardTargetLevel2Specification extends StandardTargetSpecification {


    //
    // Constructor
    //
    public StandardTargetLevel2Specification() {
        super(2);
        Cosi.completeInitialization(this, StandardTargetLevel2Specification.class);
    }

    public StandardTargetLevel2Specification(Element iElement) {
        super(2, iElement);
        Cosi.completeInitialization(this, StandardTargetLevel2Specification.class);
    }

    public StandardTargetLevel2Specification(String iLevel1Body) {
        super(2, iLevel1Body);
        Cosi.completeInitialization(this, StandardTargetLevel2Specification.class);
    }


    public StandardTargetLevel2Specification(Element iElement, String iLevel1Body) {
        super(2, iElement, iLevel1Body);
        Cosi.completeInitialization(this, StandardTargetLevel2Specification.class);
    }


}
