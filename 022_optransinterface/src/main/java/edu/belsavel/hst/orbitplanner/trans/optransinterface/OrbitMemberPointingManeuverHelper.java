package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitMemberPointingManeuver: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitMemberPointingManeuverHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberPointingManeuver value)
    {
        ostream.write_Object(value);
    }
}
