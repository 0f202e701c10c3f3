package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberUnusedVis: an orbit member with no operations beyond OrbitMember's.
 */
public interface OrbitMemberUnusedVis extends OrbitMember
{
}
