package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner;

import java.util.Collection;

/**
 * Supplies planner sources. Their order and uniqueness depend on the implementation.
 */
public interface MsaTargetsProvider  {
    public Collection<MsaPlanner.PlannerSource> getTargets();
}
