package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitMemberMovingTargetTracking: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitMemberMovingTargetTrackingHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberMovingTargetTracking value)
    {
        ostream.write_Object(value);
    }
}
