package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitMemberExposure: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitMemberExposureHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberExposure value)
    {
        ostream.write_Object(value);
    }
}
