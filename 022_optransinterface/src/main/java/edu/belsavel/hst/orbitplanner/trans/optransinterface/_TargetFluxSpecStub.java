package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Client stub for the IDL interface TargetFluxSpec, which has no operations of its own.
 */
public class _TargetFluxSpecStub extends org.omg.CORBA.portable.ObjectImpl implements TargetFluxSpec
{
    private static String[] __ids = { "IDL:optransinterface/TargetFluxSpec:1.0" };

    public String[] _ids()
    {
        return (String[]) __ids.clone();
    }
}
