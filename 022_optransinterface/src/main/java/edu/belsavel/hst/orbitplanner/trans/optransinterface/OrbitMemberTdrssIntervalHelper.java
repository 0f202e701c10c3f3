package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitMemberTdrssInterval: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitMemberTdrssIntervalHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberTdrssInterval value)
    {
        ostream.write_Object(value);
    }
}
