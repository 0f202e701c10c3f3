package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface TargetFluxSpec: Trans's record of a target's flux entry, handed back by the matching ensure operation of
 * Trans. It has no operations of its own.
 */
public interface TargetFluxSpec extends org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
