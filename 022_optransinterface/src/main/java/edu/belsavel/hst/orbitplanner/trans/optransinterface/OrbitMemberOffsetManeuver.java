package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberOffsetManeuver: an orbit member with no operations beyond OrbitMember's.
 */
public interface OrbitMemberOffsetManeuver extends OrbitMember
{
}
