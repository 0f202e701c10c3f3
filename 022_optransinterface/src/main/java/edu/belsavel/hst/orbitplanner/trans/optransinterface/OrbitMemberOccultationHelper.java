package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitMemberOccultation: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitMemberOccultationHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberOccultation value)
    {
        ostream.write_Object(value);
    }
}
