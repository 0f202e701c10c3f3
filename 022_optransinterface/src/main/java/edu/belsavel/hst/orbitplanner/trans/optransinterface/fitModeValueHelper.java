package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL enum fitModeValue: an enum travels as its ordinal, a 32-bit value.
 */
public abstract class fitModeValueHelper
{
    public static void write(org.omg.CORBA.portable.OutputStream ostream, fitModeValue value)
    {
        ostream.write_long(value.value());
    }
}
