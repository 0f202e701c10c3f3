package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface ProposalSpec: Trans's record of a proposal, handed back by the matching ensure operation of
 * Trans. It has no operations of its own.
 */
public interface ProposalSpec extends org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
