/*
 * Read-only view of a named set of planner sources, with the flux units and flux type that
 * describe them.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import java.util.Set;

public interface PlannerCandidateSet {

  public Set<? extends PlannerSource> getCandidates();

  public String getFluxUnits();

  public String getFluxType();

  public String getName();

}
