package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Client stub for the IDL interface VisitSpec, which has no operations of its own.
 */
public class _VisitSpecStub extends org.omg.CORBA.portable.ObjectImpl implements VisitSpec
{
    private static String[] __ids = { "IDL:optransinterface/VisitSpec:1.0" };

    public String[] _ids()
    {
        return (String[]) __ids.clone();
    }
}
