package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

/**
 * Level-2 magneto specification. It passes level 2, and optionally an XML element to load, to
 * MagnetoSpecification, then completes Cosi initialization for this class.
 */
public class MagnetoLevel2Specification extends MagnetoSpecification {

    public MagnetoLevel2Specification() {
        super(2);
        Cosi.completeInitialization(this, MagnetoLevel2Specification.class);
    }

    public MagnetoLevel2Specification(Element iElement) {
        super(2, iElement);
        Cosi.completeInitialization(this, MagnetoLevel2Specification.class);
    }
}
