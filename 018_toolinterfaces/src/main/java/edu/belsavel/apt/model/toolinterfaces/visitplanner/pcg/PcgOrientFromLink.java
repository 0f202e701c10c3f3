package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

/**
 * The oriented visit's orientation lies between the given angles (degrees) from the reference
 * visit's.
 */
public interface PcgOrientFromLink extends PcgVpLink {

    PcgVpVisit getReferenceVisit();

    PcgVpVisit getOrientedVisit();

    double getMinAngle();

    double getMaxAngle();
}
