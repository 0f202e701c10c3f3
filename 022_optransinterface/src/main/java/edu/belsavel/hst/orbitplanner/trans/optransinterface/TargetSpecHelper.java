package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface TargetSpec: reads a reference to one from a CORBA stream.
 */
public abstract class TargetSpecHelper
{
    public static TargetSpec read(org.omg.CORBA.portable.InputStream istream)
    {
        return (TargetSpec) istream.read_Object(_TargetSpecStub.class);
    }
}
