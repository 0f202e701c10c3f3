package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL typedef longArray (sequence<long>): the length, then each 32-bit value.
 */
public abstract class longArrayHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, int[] value)
    {
        ostream.write_long(value.length);
        ostream.write_long_array(value, 0, value.length);
    }
}
