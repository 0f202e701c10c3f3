/*
 * Server-side skeleton for OrbitMemberDump objects. The ORB hands each incoming request to _invoke
 * with three things: an operation name, an argument stream and a reply handler. The name is turned
 * into a small integer through the static _methods table. The switch then decodes that operation's
 * arguments, calls the abstract method a concrete subclass supplies, and builds the reply; it
 * writes a result only for attribute reads. _ids tells the ORB which repository ids the object
 * answers to. The table keys and the case numbers must stay in step.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Generated from IDL interface "OrbitMemberDump".
 *
**/

public abstract class _OrbitMemberDumpImplBase extends org.omg.CORBA.portable.ObjectImpl
    implements OrbitMemberDump, org.omg.CORBA.portable.InvokeHandler
{
    // Constructors

    // 0 args ctor
    public _OrbitMemberDumpImplBase() {}

    // Dictionary with operation names as keys and java.lang.Integer
    // objects wrapping the respective switch values as values.
    private static java.util.Hashtable _methods = new java.util.Hashtable();
    static {
        // Keys are the exact operation names that arrive in a request. Attribute reads and writes
        // arrive as _get_ and _set_ plus the attribute name, per the IDL-to-Java mapping, so
        // startOffset and duration each take two entries. Each value must equal the case label
        // that handles it.
        _methods.put("setOrbitNumber", new java.lang.Integer(0));
        _methods.put("deleteThis", new java.lang.Integer(1));
        _methods.put("_get_startOffset", new java.lang.Integer(2));
        _methods.put("_set_startOffset", new java.lang.Integer(3));
        _methods.put("_get_duration", new java.lang.Integer(4));
        _methods.put("_set_duration", new java.lang.Integer(5));
        _methods.put("setNotes", new java.lang.Integer(6));
        _methods.put("unsetNotes", new java.lang.Integer(7));
        _methods.put("setLayer", new java.lang.Integer(8));
        _methods.put("unsetLayer", new java.lang.Integer(9));
        _methods.put("setSubtype", new java.lang.Integer(10));
        _methods.put("unsetSubtype", new java.lang.Integer(11));
    }

    // Dispatch call to correct method

    // org.omg.CORBA.portable.InvokeHandler
    public org.omg.CORBA.portable.OutputStream _invoke(final java.lang.String $method, final  org.omg.CORBA.portable.InputStream in, final org.omg.CORBA.portable.ResponseHandler $rh) {
        org.omg.CORBA.portable.OutputStream out = null;
        // An unknown name yields null from the Hashtable and ends in BAD_OPERATION with minor code
        // 0, before any argument is read.
        final java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
        if (__method == null)
            throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

        switch (__method.intValue ())
        {
            // any setOrbitNumber()
            case 0:
            {
            // An IDL long maps to a 32-bit Java int. Arguments are read from in before the servant
            // call, so a malformed stream fails before the servant runs.
            final int theOrbitNumber = in.read_long();

                setOrbitNumber(theOrbitNumber);
                // The reply is created only after the call returns, so an exception thrown by the
                // servant method propagates to the ORB instead of an empty normal reply.
                out = $rh.createReply();
                break;
            }
            // any deleteThis()
            case 1:
            {

                deleteThis();
                out = $rh.createReply();
                break;
            }
            // any_get startOffset()
            case 2:
            {
            // Attribute read: the value is fetched first, then written after the reply is created.
            // If startOffset returns 30, the reply body is the four-byte long 30.
            final int theAny1 = startOffset();

                out = $rh.createReply();
                out.write_long (theAny1);
                break;
            }
            // any_set startOffset()
            case 3:
            {
            final int theStartOffset = in.read_long();

                // Java overloading pairs the attribute read startOffset() with the write
                // startOffset(int).
                startOffset(theStartOffset);
                out = $rh.createReply();
                break;
            }
            // any_get duration()
            case 4:
            {
            final int theAny1 = duration();

                out = $rh.createReply();
                out.write_long (theAny1);
                break;
            }
            // any_set duration()
            case 5:
            {
            final int theDuration = in.read_long();

                duration(theDuration);
                out = $rh.createReply();
                break;
            }
            // any setNotes()
            case 6:
            {
            // The string sequence is decoded into a String[] by stringSeqHelper before setNotes
            // sees it.
            final java.lang.String[] theNotes = stringSeqHelper.read (in);

                setNotes(theNotes);
                out = $rh.createReply();
                break;
            }
            // any unsetNotes()
            case 7:
            {

                unsetNotes();
                out = $rh.createReply();
                break;
            }
            // any setLayer()
            case 8:
            {
            final int theLayer = in.read_long();

                setLayer(theLayer);
                out = $rh.createReply();
                break;
            }
            // any unsetLayer()
            case 9:
            {

                unsetLayer();
                out = $rh.createReply();
                break;
            }
            // any setSubtype()
            case 10:
            {
            final java.lang.String theSubtype = in.read_string();

                setSubtype(theSubtype);
                out = $rh.createReply();
                break;
            }
            // any unsetSubtype()
            case 11:
            {

                unsetSubtype();
                out = $rh.createReply();
                break;
            }
            default:
                throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        return out;
    }

    // ids

    private static java.lang.String[] __ids = {
        "IDL:optransinterface/OrbitMemberDump:1.0",
        "IDL:optransinterface/OrbitMember:1.0"};

    public java.lang.String[] _ids ()
    {
        // A clone is returned so a caller that changes the array cannot alter the shared static
        // list. The ids name this interface and OrbitMember, so the object reports both types.
        return (java.lang.String[])__ids.clone ();
    }


}
