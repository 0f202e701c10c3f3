package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberPcsAcq: an orbit member with no operations beyond OrbitMember's.
 */
public interface OrbitMemberPcsAcq extends OrbitMember
{
}
