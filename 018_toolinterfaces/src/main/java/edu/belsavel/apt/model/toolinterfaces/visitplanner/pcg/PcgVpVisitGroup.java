package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

import edu.belsavel.schedulability.model.StVisitGroup;

/**
 * A group of visits (an observation) as the PCG visit planner reads it.
 */
public interface PcgVpVisitGroup extends StVisitGroup {
}
