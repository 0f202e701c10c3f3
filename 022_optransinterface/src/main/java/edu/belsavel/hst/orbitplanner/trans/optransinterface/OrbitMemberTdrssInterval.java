package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberTdrssInterval: an orbit member with no operations beyond OrbitMember's.
 */
public interface OrbitMemberTdrssInterval extends OrbitMember
{
}
