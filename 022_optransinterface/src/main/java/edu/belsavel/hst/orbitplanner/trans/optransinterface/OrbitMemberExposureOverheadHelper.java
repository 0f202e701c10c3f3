package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitMemberExposureOverhead: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitMemberExposureOverheadHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberExposureOverhead value)
    {
        ostream.write_Object(value);
    }
}
