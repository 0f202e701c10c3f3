package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Client stub for the IDL interface PatternSpec, which has no operations of its own.
 */
public class _PatternSpecStub extends org.omg.CORBA.portable.ObjectImpl implements PatternSpec
{
    private static String[] __ids = { "IDL:optransinterface/PatternSpec:1.0" };

    public String[] _ids()
    {
        return (String[]) __ids.clone();
    }
}
