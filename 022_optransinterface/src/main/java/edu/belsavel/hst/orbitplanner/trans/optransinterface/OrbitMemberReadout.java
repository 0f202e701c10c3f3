package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberReadout: an orbit member with no operations beyond OrbitMember's.
 */
public interface OrbitMemberReadout extends OrbitMember
{
}
