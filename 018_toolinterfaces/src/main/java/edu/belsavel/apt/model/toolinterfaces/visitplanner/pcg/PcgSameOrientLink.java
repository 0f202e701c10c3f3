package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

/**
 * The visits run at the same orientation as the reference visit.
 */
public interface PcgSameOrientLink extends PcgVpLink {

    PcgVpVisit getReferenceVisit();

    PcgVpVisit getOrientedVisit();
}
