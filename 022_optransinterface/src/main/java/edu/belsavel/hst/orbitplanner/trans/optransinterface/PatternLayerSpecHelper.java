package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface PatternLayerSpec: reads a reference to one from a CORBA stream.
 */
public abstract class PatternLayerSpecHelper
{
    public static PatternLayerSpec read(org.omg.CORBA.portable.InputStream istream)
    {
        return (PatternLayerSpec) istream.read_Object(_PatternLayerSpecStub.class);
    }
}
