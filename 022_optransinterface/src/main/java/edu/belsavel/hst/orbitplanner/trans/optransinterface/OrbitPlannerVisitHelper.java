package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitPlannerVisit: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitPlannerVisitHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitPlannerVisit value)
    {
        ostream.write_Object(value);
    }
}
