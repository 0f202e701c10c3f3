package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL struct SubexposureIdentifier: names one subexposure, as setSubexposureProperties does, by the
 * exposure's name and the subexposure's number.
 */
public final class SubexposureIdentifier implements org.omg.CORBA.portable.IDLEntity
{
    public String s_name = null;
    public int subno = (int) 0;

    public SubexposureIdentifier()
    {
    }

    public SubexposureIdentifier(String _s_name, int _subno)
    {
        s_name = _s_name;
        subno = _subno;
    }
}
