package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitPlanner: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitPlannerHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitPlanner value)
    {
        ostream.write_Object(value);
    }
}
