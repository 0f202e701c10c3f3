package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Client stub for the IDL interface ExposureGroup, which has no operations of its own.
 */
public class _ExposureGroupStub extends org.omg.CORBA.portable.ObjectImpl implements ExposureGroup
{
    private static String[] __ids = { "IDL:optransinterface/ExposureGroup:1.0" };

    public String[] _ids()
    {
        return (String[]) __ids.clone();
    }
}
