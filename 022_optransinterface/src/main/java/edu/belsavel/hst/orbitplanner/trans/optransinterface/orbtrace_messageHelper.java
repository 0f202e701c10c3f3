package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL struct orbtrace_message: its members in declaration order.
 */
public abstract class orbtrace_messageHelper
{
    public static orbtrace_message read(org.omg.CORBA.portable.InputStream istream)
    {
        return new orbtrace_message(istream.read_long());
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, orbtrace_message value)
    {
        ostream.write_long(value.level);
    }
}
