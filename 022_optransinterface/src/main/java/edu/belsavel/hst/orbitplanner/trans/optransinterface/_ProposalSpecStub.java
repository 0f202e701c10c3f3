package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Client stub for the IDL interface ProposalSpec, which has no operations of its own.
 */
public class _ProposalSpecStub extends org.omg.CORBA.portable.ObjectImpl implements ProposalSpec
{
    private static String[] __ids = { "IDL:optransinterface/ProposalSpec:1.0" };

    public String[] _ids()
    {
        return (String[]) __ids.clone();
    }
}
