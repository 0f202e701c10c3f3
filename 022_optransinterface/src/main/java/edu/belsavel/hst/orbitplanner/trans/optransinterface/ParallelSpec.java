package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface ParallelSpec: Trans's record of a parallel, handed back by the matching ensure operation of
 * Trans. It has no operations of its own.
 */
public interface ParallelSpec extends org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
