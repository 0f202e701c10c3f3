package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberShadowInterval: an orbit member with no operations beyond OrbitMember's.
 */
public interface OrbitMemberShadowInterval extends OrbitMember
{
}
