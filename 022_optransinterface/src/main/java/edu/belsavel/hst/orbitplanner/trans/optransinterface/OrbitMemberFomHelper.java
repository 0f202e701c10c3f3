package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface OrbitMemberFom: writes a reference to one into a CORBA stream.
 */
public abstract class OrbitMemberFomHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberFom value)
    {
        ostream.write_Object(value);
    }
}
