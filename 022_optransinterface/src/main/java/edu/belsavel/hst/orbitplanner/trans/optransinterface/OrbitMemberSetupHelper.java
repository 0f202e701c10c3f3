package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitMemberSetup: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitMemberSetupHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberSetup value)
    {
        ostream.write_Object(value);
    }
}
