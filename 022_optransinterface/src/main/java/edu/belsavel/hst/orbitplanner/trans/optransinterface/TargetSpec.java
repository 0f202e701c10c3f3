package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface TargetSpec: Trans's record of a fixed target, handed back by the matching ensure operation of
 * Trans. It has no operations of its own.
 */
public interface TargetSpec extends org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
