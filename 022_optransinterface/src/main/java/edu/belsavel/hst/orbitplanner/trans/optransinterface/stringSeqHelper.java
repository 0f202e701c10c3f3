/*
 * Reads and writes a string sequence on a CORBA stream as a 32-bit count followed by each string
 * in order, the layout both methods share.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL typedef stringSeq (sequence<string>): the length, then each string.
 */
public abstract class stringSeqHelper
{
    public static String[] read(org.omg.CORBA.portable.InputStream istream)
    {
        // The count read first sizes the array, so a zero count returns an empty array without
        // reading any strings.
        String value[] = new String[istream.read_long()];
        for (int _o0 = 0; _o0 < value.length; ++_o0)
        {
            value[_o0] = istream.read_string();
        }
        return value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, String[] value)
    {
        ostream.write_long(value.length);
        for (int _i0 = 0; _i0 < value.length; ++_i0)
        {
            ostream.write_string(value[_i0]);
        }
    }
}
