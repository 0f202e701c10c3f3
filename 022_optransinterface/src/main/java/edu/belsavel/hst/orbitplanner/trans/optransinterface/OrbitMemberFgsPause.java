package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberFgsPause: an orbit member with no operations beyond OrbitMember's.
 */
public interface OrbitMemberFgsPause extends OrbitMember
{
}
