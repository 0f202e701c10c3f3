package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitMemberReadout: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitMemberReadoutHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberReadout value)
    {
        ostream.write_Object(value);
    }
}
