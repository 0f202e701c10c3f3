package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberRtUplink: an orbit member with no operations beyond OrbitMember's.
 */
public interface OrbitMemberRtUplink extends OrbitMember
{
}
