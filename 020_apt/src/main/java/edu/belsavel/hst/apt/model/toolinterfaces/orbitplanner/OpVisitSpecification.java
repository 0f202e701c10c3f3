package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

/**
 * A visit as the HST orbit planner lays it out in orbits; a spatial scan is calculated for the visit it belongs to.
 */
public interface OpVisitSpecification {
}
