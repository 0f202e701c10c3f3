package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberSetup: an orbit member with no operations beyond OrbitMember's.
 */
public interface OrbitMemberSetup extends OrbitMember
{
}
