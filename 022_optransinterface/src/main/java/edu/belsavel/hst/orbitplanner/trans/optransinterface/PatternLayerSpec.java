package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface PatternLayerSpec: Trans's record of a pattern layer, handed back by the matching ensure operation of
 * Trans. It has no operations of its own.
 */
public interface PatternLayerSpec extends org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
