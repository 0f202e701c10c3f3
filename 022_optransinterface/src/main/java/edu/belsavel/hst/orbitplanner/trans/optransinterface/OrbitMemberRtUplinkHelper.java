package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitMemberRtUplink: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitMemberRtUplinkHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberRtUplink value)
    {
        ostream.write_Object(value);
    }
}
