package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberMovingTargetTracking: an orbit member with no operations beyond OrbitMember's.
 */
public interface OrbitMemberMovingTargetTracking extends OrbitMember
{
}
