package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitMemberShadowInterval: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitMemberShadowIntervalHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberShadowInterval value)
    {
        ostream.write_Object(value);
    }
}
