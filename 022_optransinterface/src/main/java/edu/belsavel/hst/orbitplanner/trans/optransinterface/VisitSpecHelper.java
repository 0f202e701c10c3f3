package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface VisitSpec: reads a reference to one from a CORBA stream.
 */
public abstract class VisitSpecHelper
{
    public static VisitSpec read(org.omg.CORBA.portable.InputStream istream)
    {
        return (VisitSpec) istream.read_Object(_VisitSpecStub.class);
    }
}
