package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

/**
 * Level-3 magneto specification. It passes level 3, and optionally an XML element to load, to
 * MagnetoSpecification, then completes Cosi initialization for this class.
 */
public class MagnetoLevel3Specification extends MagnetoSpecification {

    public MagnetoLevel3Specification() {
        super(3);
        Cosi.completeInitialization(this, MagnetoLevel3Specification.class);
    }

    public MagnetoLevel3Specification(Element iElement) {
        super(3, iElement);
        Cosi.completeInitialization(this, MagnetoLevel3Specification.class);
    }
}
