package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitMemberHome: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitMemberHomeHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberHome value)
    {
        ostream.write_Object(value);
    }
}
