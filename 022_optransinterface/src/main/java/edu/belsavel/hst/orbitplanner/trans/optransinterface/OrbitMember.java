package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMember: one item laid into an orbit of a visit (an exposure, an overhead, an
 * occultation, ...). The orbit planner serves these objects and Trans fills them in.
 */
public interface OrbitMember extends org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
    void setOrbitNumber(int theOrbitNumber);

    void deleteThis();

    /** Seconds from the start of the orbit. */
    int startOffset();

    void startOffset(int theStartOffset);

    /** Seconds. */
    int duration();

    void duration(int theDuration);

    void setNotes(String[] theNotes);

    void unsetNotes();

    void setLayer(int theLayer);

    void unsetLayer();

    void setSubtype(String theSubtype);

    void unsetSubtype();
}
