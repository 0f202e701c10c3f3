package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitMemberPcsAcq: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitMemberPcsAcqHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberPcsAcq value)
    {
        ostream.write_Object(value);
    }
}
