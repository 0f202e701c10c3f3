package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL exception interruptException: a search, propagation or adjustment of Trans was interrupted
 * (see Trans.interruptSearch) before it finished.
 */
public final class interruptException extends org.omg.CORBA.UserException
{
    public interruptException()
    {
        super("IDL:optransinterface/interruptException:1.0");
    }
}
