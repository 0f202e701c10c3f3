package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface ExposureGroup: Trans's record of an exposure group, handed back by the matching ensure operation of
 * Trans. It has no operations of its own.
 */
public interface ExposureGroup extends org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
