package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitMemberPrimeReadout: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitMemberPrimeReadoutHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberPrimeReadout value)
    {
        ostream.write_Object(value);
    }
}
