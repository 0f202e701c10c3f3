package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL struct orbtrace_message: the trace level of the messages between the orbit planner and
 * Trans (0 traces nothing).
 */
public final class orbtrace_message implements org.omg.CORBA.portable.IDLEntity
{
    public int level = (int) 0;

    public orbtrace_message()
    {
    }

    public orbtrace_message(int _level)
    {
        level = _level;
    }
}
