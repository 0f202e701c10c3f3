package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitMemberLimit: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitMemberLimitHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberLimit value)
    {
        ostream.write_Object(value);
    }
}
