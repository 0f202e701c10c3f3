package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberFom: an orbit member with no operations beyond OrbitMember's.
 */
public interface OrbitMemberFom extends OrbitMember
{
}
