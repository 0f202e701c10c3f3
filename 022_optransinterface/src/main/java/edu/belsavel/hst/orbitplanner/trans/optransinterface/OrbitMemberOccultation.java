package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberOccultation: an orbit member with no operations beyond OrbitMember's.
 */
public interface OrbitMemberOccultation extends OrbitMember
{
}
