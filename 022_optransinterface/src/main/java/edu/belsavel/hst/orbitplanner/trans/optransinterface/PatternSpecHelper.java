package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface PatternSpec: reads a reference to one from a CORBA stream.
 */
public abstract class PatternSpecHelper
{
    public static PatternSpec read(org.omg.CORBA.portable.InputStream istream)
    {
        return (PatternSpec) istream.read_Object(_PatternSpecStub.class);
    }
}
