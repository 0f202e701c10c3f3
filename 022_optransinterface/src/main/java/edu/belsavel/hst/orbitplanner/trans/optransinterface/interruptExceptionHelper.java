package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Helper of the IDL exception interruptException: the reply holds its repository id and no
 * members.
 */
public abstract class interruptExceptionHelper
{
    public static interruptException read(org.omg.CORBA.portable.InputStream istream)
    {
        // The repository id comes first; the _TransStub has already matched it.
        istream.read_string();
        return new interruptException();
    }
}
