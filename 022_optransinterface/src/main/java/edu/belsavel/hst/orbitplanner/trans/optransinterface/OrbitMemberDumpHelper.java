package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitMemberDump: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitMemberDumpHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberDump value)
    {
        ostream.write_Object(value);
    }
}
