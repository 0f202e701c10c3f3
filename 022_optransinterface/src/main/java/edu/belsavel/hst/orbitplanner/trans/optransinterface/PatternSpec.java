package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface PatternSpec: Trans's record of a pattern, handed back by the matching ensure operation of
 * Trans. It has no operations of its own.
 */
public interface PatternSpec extends org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
