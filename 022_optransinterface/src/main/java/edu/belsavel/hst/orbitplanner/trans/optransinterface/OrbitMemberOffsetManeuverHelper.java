package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitMemberOffsetManeuver: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitMemberOffsetManeuverHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberOffsetManeuver value)
    {
        ostream.write_Object(value);
    }
}
