package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberReconfig: an orbit member with no operations beyond OrbitMember's.
 */
public interface OrbitMemberReconfig extends OrbitMember
{
}
