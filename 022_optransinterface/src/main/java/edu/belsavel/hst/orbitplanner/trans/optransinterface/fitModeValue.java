package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL enum fitModeValue: how autoAdjust fits the subexposures into their orbits, by shortening or
 * by lengthening them.
 */
public class fitModeValue implements org.omg.CORBA.portable.IDLEntity
{
    private int __value;

    public static final int _fit_shrink = 0;
    public static final fitModeValue fit_shrink = new fitModeValue(_fit_shrink);
    public static final int _fit_expand = 1;
    public static final fitModeValue fit_expand = new fitModeValue(_fit_expand);

    public int value()
    {
        return __value;
    }

    protected fitModeValue(int value)
    {
        __value = value;
    }
}
