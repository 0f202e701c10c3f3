package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitPlanner: the orbit planner's side of the link, which Trans is told of by
 * Trans.setOrbitPlannerServer. Trans asks it for a visit object to lay each visit's orbits into.
 */
public interface OrbitPlanner extends org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
    OrbitPlannerVisit makeOrbitPlannerVisit();
}
