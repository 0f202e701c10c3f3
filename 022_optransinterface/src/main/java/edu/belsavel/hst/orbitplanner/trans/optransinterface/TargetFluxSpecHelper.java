package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface TargetFluxSpec: reads a reference to one from a CORBA stream.
 */
public abstract class TargetFluxSpecHelper
{
    public static TargetFluxSpec read(org.omg.CORBA.portable.InputStream istream)
    {
        return (TargetFluxSpec) istream.read_Object(_TargetFluxSpecStub.class);
    }
}
