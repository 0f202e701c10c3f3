package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberPointingManeuver: an orbit member with no operations beyond OrbitMember's.
 */
public interface OrbitMemberPointingManeuver extends OrbitMember
{
}
