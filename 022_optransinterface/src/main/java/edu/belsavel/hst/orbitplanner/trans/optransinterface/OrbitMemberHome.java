package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberHome: an orbit member with no operations beyond OrbitMember's.
 */
public interface OrbitMemberHome extends OrbitMember
{
}
