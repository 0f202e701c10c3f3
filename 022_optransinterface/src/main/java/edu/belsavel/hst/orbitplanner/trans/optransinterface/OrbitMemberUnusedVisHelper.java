package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitMemberUnusedVis: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitMemberUnusedVisHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberUnusedVis value)
    {
        ostream.write_Object(value);
    }
}
