package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

/**
 * Fixes the type as "Magneto" for level-specific subclasses. These supply a level and optionally
 * an XML element to load, so the element name is Magneto and the RPS2 TYPE is MAGNETO.
 */
public abstract class MagnetoSpecification extends MagnetoOrTorusSpecification {

    public MagnetoSpecification(int iLevel) {
        super("Magneto", iLevel);
        Cosi.completeInitialization(this, MagnetoSpecification.class);
    }

    public MagnetoSpecification(int iLevel, Element iElement) {
        super("Magneto", iLevel, iElement);
        Cosi.completeInitialization(this, MagnetoSpecification.class);
    }

}
