package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

import edu.belsavel.utilities.linksetmanager.LinkableEdge;

/**
 * A link between visits as the PCG visit planner reads it; its vertices are the linked visits.
 */
public interface PcgVpLink extends LinkableEdge<PcgVpVisit> {
}
