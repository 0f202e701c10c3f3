package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface VisitSpec: Trans's record of a visit, handed back by the matching ensure operation of
 * Trans. It has no operations of its own.
 */
public interface VisitSpec extends org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
