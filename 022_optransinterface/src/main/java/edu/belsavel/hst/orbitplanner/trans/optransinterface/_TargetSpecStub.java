package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Client stub for the IDL interface TargetSpec, which has no operations of its own.
 */
public class _TargetSpecStub extends org.omg.CORBA.portable.ObjectImpl implements TargetSpec
{
    private static String[] __ids = { "IDL:optransinterface/TargetSpec:1.0" };

    public String[] _ids()
    {
        return (String[]) __ids.clone();
    }
}
