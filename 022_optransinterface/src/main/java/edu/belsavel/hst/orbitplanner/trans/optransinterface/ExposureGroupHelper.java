package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface ExposureGroup: reads a reference to one from a CORBA stream.
 */
public abstract class ExposureGroupHelper
{
    public static ExposureGroup read(org.omg.CORBA.portable.InputStream istream)
    {
        return (ExposureGroup) istream.read_Object(_ExposureGroupStub.class);
    }
}
