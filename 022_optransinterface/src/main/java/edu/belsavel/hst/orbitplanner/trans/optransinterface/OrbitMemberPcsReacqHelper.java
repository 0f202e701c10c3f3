package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitMemberPcsReacq: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitMemberPcsReacqHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberPcsReacq value)
    {
        ostream.write_Object(value);
    }
}
