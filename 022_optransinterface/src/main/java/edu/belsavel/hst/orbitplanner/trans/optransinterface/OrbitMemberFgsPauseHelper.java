package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitMemberFgsPause: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitMemberFgsPauseHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberFgsPause value)
    {
        ostream.write_Object(value);
    }
}
