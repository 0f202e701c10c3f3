package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberPrimeReadout: an orbit member with no operations beyond OrbitMember's.
 */
public interface OrbitMemberPrimeReadout extends OrbitMember
{
}
