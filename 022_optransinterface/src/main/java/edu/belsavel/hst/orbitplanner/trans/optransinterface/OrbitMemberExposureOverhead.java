package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberExposureOverhead: an orbit member with no operations beyond OrbitMember's.
 */
public interface OrbitMemberExposureOverhead extends OrbitMember
{
}
