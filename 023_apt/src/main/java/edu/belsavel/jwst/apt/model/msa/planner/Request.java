package edu.belsavel.jwst.apt.model.msa.planner;

import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.util.coords.Coords;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

/**
 * A Request is a target that's been submitted by a program, to be observed using the MSA. The Request
 * class wraps the target being requested with information about the request itself. 
 */
public class Request implements PlannerSource {

  /**
   * The source requested by the program.
   */
  public final PlannerSource source;

  public final TargetSetRule rule;
  public final PlannerCandidateSet candidateSet;
  public final int ruleOrder;
  public final List<MsaLocation> observedLocations;
  
  /**
   * Whether the source request has been addressed by the Planner and written into the proposal.
   */
  public boolean isComplete() {
    // Both paths return true once at least one observed location has been recorded, so a newly
    // built Request is incomplete.
    if (rule != null && rule.observationRule != null) {
      return !observedLocations.isEmpty();
    }
    return !observedLocations.isEmpty();
  }
  
  /**
   * Source is not checked for null, and every delegating getter below dereferences it. The
   * location list starts empty and is a Vector, so single calls on it are synchronized.
   */
  public Request(PlannerSource aSource, PlannerCandidateSet aCandidateSet, TargetSetRule aRule, int aRuleOrder) {
    this.observedLocations = new Vector<MsaLocation>();
    source = aSource;
    candidateSet = aCandidateSet;
    rule = aRule;
    ruleOrder = aRuleOrder;
  }

  /**
   * Each PlannerSource method forwards to the wrapped source unchanged.
   */
  @Override
  public Coords getCoordinates() {
    return source.getCoordinates();
  }

  @Override
  public Double getFlux() {
    return source.getFlux();
  }

  @Override
  public Double getFluxUncertainty() {
    return source.getFluxUncertainty();
  }

  @Override
  public MsaCoords getCoords() {
    return source.getCoords();
  }

  @Override
  public Point2D.Double asPoint() {
    return source.asPoint();
  }
  
  @Override
  public String getName() {
    return source.getName();    // TODO: In the future, we might want to get more verbose name 
                                // e.g., "proposal_ID:source_name"
  }

  @Override
  public int getWeight() {
    return source.getWeight();
  }

}
