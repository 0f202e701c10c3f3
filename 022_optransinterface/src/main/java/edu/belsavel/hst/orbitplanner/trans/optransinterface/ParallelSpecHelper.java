package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface ParallelSpec: reads a reference to one from a CORBA stream.
 */
public abstract class ParallelSpecHelper
{
    public static ParallelSpec read(org.omg.CORBA.portable.InputStream istream)
    {
        return (ParallelSpec) istream.read_Object(_ParallelSpecStub.class);
    }
}
