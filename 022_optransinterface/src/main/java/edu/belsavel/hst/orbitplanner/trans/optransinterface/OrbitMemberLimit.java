package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberLimit: an orbit member with no operations beyond OrbitMember's.
 */
public interface OrbitMemberLimit extends OrbitMember
{
}
