package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL typedef subexposureSeq (sequence<SubexposureIdentifier>): the length, then the
 * members of each struct in declaration order.
 */
public abstract class subexposureSeqHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, SubexposureIdentifier[] value)
    {
        ostream.write_long(value.length);
        for (int _i0 = 0; _i0 < value.length; ++_i0)
        {
            ostream.write_string(value[_i0].s_name);
            ostream.write_long(value[_i0].subno);
        }
    }
}
