package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL typedef ExposureSpecList (sequence<ExposureSpec>): the length, then each
 * reference.
 */
public abstract class ExposureSpecListHelper
{
    public static ExposureSpec[] read(org.omg.CORBA.portable.InputStream istream)
    {
        ExposureSpec value[] = new ExposureSpec[istream.read_long()];
        for (int _o0 = 0; _o0 < value.length; ++_o0)
        {
            value[_o0] = ExposureSpecHelper.read(istream);
        }
        return value;
    }
}
