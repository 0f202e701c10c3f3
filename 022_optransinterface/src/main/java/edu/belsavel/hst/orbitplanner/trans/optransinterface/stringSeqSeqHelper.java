package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL typedef stringSeqSeq (sequence<stringSeq>): the number of rows, then each row
 * as a stringSeq.
 */
public abstract class stringSeqSeqHelper
{
    public static String[][] read(org.omg.CORBA.portable.InputStream istream)
    {
        String value[][] = new String[istream.read_long()][];
        for (int _o0 = 0; _o0 < value.length; ++_o0)
        {
            value[_o0] = stringSeqHelper.read(istream);
        }
        return value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, String[][] value)
    {
        ostream.write_long(value.length);
        for (int _i0 = 0; _i0 < value.length; ++_i0)
        {
            stringSeqHelper.write(ostream, value[_i0]);
        }
    }
}
