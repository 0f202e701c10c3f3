package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Client stub for the IDL interface ParallelSpec, which has no operations of its own.
 */
public class _ParallelSpecStub extends org.omg.CORBA.portable.ObjectImpl implements ParallelSpec
{
    private static String[] __ids = { "IDL:optransinterface/ParallelSpec:1.0" };

    public String[] _ids()
    {
        return (String[]) __ids.clone();
    }
}
