package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Client stub for the IDL interface PatternLayerSpec, which has no operations of its own.
 */
public class _PatternLayerSpecStub extends org.omg.CORBA.portable.ObjectImpl implements PatternLayerSpec
{
    private static String[] __ids = { "IDL:optransinterface/PatternLayerSpec:1.0" };

    public String[] _ids()
    {
        return (String[]) __ids.clone();
    }
}
