package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL interface ExposureSpec: reads and writes a reference to one in a CORBA stream.
 */
public abstract class ExposureSpecHelper
{
    public static ExposureSpec read(org.omg.CORBA.portable.InputStream istream)
    {
        return (ExposureSpec) istream.read_Object(_ExposureSpecStub.class);
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, ExposureSpec value)
    {
        ostream.write_Object(value);
    }
}
