package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface ProposalSpec: reads a reference to one from a CORBA stream.
 */
public abstract class ProposalSpecHelper
{
    public static ProposalSpec read(org.omg.CORBA.portable.InputStream istream)
    {
        return (ProposalSpec) istream.read_Object(_ProposalSpecStub.class);
    }
}
