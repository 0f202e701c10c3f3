package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitMemberReconfig: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitMemberReconfigHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberReconfig value)
    {
        ostream.write_Object(value);
    }
}
