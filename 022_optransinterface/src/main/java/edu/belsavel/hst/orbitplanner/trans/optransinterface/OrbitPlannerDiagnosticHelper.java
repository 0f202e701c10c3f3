package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitPlannerDiagnostic: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitPlannerDiagnosticHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitPlannerDiagnostic value)
    {
        ostream.write_Object(value);
    }
}
