package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberPcsReacq: an orbit member with no operations beyond OrbitMember's.
 */
public interface OrbitMemberPcsReacq extends OrbitMember
{
}
