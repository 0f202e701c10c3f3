package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberDump: an orbit member with no operations beyond OrbitMember's.
 */
public interface OrbitMemberDump extends OrbitMember
{
}
