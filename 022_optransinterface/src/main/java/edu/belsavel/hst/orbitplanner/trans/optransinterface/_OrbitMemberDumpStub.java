/*
 * Client-side proxy for a remote OrbitMemberDump. Each method builds a request named after the IDL
 * operation and marshals its arguments in order. It then sends the request (true asks for a
 * response), waits for the reply and reads a result where one exists. Every method has the same
 * try/catch/finally shape. An ApplicationException becomes a MARSHAL system exception, a
 * RemarshalException resends by calling the same method again, and the reply stream is released on
 * every exit. The stub can also be Java-serialized: it travels as a stringified object reference,
 * which readObject turns back into a delegate.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Generated from IDL interface "OrbitMemberDump".
 *
**/

public class _OrbitMemberDumpStub
    extends org.omg.CORBA.portable.ObjectImpl
    implements OrbitMemberDump
{
    public  void setOrbitNumber(int theOrbitNumber)
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try {
            // _request obtains an output stream from the delegate. The name must equal the key the
            // server-side table expects, here setOrbitNumber.
            org.omg.CORBA.portable.OutputStream $out = _request ("setOrbitNumber", true);
            $out.write_long (theOrbitNumber);
            // _invoke sends the request and blocks until the reply stream comes back; for a void
            // operation nothing is read from it.
            $in = _invoke ($out);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException $ex) {
            // Keeping the exception's stream in $in lets the finally block release it as well.
            $in = $ex.getInputStream ();
            java.lang.String _id = $ex.getId ();
            // No operation here reads a user exception from the reply, so the repository id of
            // whatever arrived is passed on inside a MARSHAL exception.
            throw new org.omg.CORBA.MARSHAL (_id);
        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
            // The ORB asks for the request to be sent again, for example after the target moved;
            // the call restarts from a fresh _request with the same argument.
            setOrbitNumber(theOrbitNumber        );
            return;
        } finally {
            // Runs on every exit path; $in is still null if _request or _invoke threw before a
            // reply arrived.
            _releaseReply ($in);
        }
    } // setOrbitNumber

    public  void deleteThis()
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try {
            // No arguments are written, so the request body is empty.
            org.omg.CORBA.portable.OutputStream $out = _request ("deleteThis", true);
            $in = _invoke ($out);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException $ex) {
            $in = $ex.getInputStream ();
            java.lang.String _id = $ex.getId ();
            throw new org.omg.CORBA.MARSHAL (_id);
        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
            deleteThis();
            return;
        } finally {
            _releaseReply ($in);
        }
    } // deleteThis

    public  int startOffset()
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try {
            // Attribute reads go out as _get_ plus the attribute name, matching the server
            // dispatch table.
            org.omg.CORBA.portable.OutputStream $out = _request ("_get_startOffset", true);
            $in = _invoke ($out);
            // The int is read out of the reply before the finally block releases the stream.
            int $result = $in.read_long ();
            return $result;
        } catch (org.omg.CORBA.portable.ApplicationException $ex) {
            $in = $ex.getInputStream ();
            java.lang.String _id = $ex.getId ();
            throw new org.omg.CORBA.MARSHAL (_id);
        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
            // The retry returns the result of the repeated call to the caller.
            return startOffset(        );
        } finally {
            _releaseReply ($in);
        }
    } // startOffset

    public  void startOffset(int theStartOffset)
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try {
            // Attribute writes go out as _set_ plus the name; the int is sent as a 32-bit IDL
            // long.
            org.omg.CORBA.portable.OutputStream $out = _request ("_set_startOffset", true);
            $out.write_long (theStartOffset);
            $in = _invoke ($out);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException $ex) {
            $in = $ex.getInputStream ();
            java.lang.String _id = $ex.getId ();
            throw new org.omg.CORBA.MARSHAL (_id);
        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
            startOffset(theStartOffset        );
            return;
        } finally {
            _releaseReply ($in);
        }
    } // startOffset

    public  int duration()
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try {
            // Same read pattern as startOffset, under the name _get_duration.
            org.omg.CORBA.portable.OutputStream $out = _request ("_get_duration", true);
            $in = _invoke ($out);
            int $result = $in.read_long ();
            return $result;
        } catch (org.omg.CORBA.portable.ApplicationException $ex) {
            $in = $ex.getInputStream ();
            java.lang.String _id = $ex.getId ();
            throw new org.omg.CORBA.MARSHAL (_id);
        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
            return duration(        );
        } finally {
            _releaseReply ($in);
        }
    } // duration

    public  void duration(int theDuration)
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try {
            org.omg.CORBA.portable.OutputStream $out = _request ("_set_duration", true);
            $out.write_long (theDuration);
            $in = _invoke ($out);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException $ex) {
            $in = $ex.getInputStream ();
            java.lang.String _id = $ex.getId ();
            throw new org.omg.CORBA.MARSHAL (_id);
        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
            duration(theDuration        );
            return;
        } finally {
            _releaseReply ($in);
        }
    } // duration

    public  void setNotes(java.lang.String[] theNotes)
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try {
            org.omg.CORBA.portable.OutputStream $out = _request ("setNotes", true);
            // stringSeqHelper writes the String[] as an IDL string sequence.
            stringSeqHelper.write ($out, theNotes);
            $in = _invoke ($out);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException $ex) {
            $in = $ex.getInputStream ();
            java.lang.String _id = $ex.getId ();
            throw new org.omg.CORBA.MARSHAL (_id);
        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
            setNotes(theNotes        );
            return;
        } finally {
            _releaseReply ($in);
        }
    } // setNotes

    public  void unsetNotes()
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try {
            org.omg.CORBA.portable.OutputStream $out = _request ("unsetNotes", true);
            $in = _invoke ($out);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException $ex) {
            $in = $ex.getInputStream ();
            java.lang.String _id = $ex.getId ();
            throw new org.omg.CORBA.MARSHAL (_id);
        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
            unsetNotes();
            return;
        } finally {
            _releaseReply ($in);
        }
    } // unsetNotes

    public  void setLayer(int theLayer)
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try {
            org.omg.CORBA.portable.OutputStream $out = _request ("setLayer", true);
            $out.write_long (theLayer);
            $in = _invoke ($out);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException $ex) {
            $in = $ex.getInputStream ();
            java.lang.String _id = $ex.getId ();
            throw new org.omg.CORBA.MARSHAL (_id);
        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
            setLayer(theLayer        );
            return;
        } finally {
            _releaseReply ($in);
        }
    } // setLayer

    public  void unsetLayer()
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try {
            org.omg.CORBA.portable.OutputStream $out = _request ("unsetLayer", true);
            $in = _invoke ($out);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException $ex) {
            $in = $ex.getInputStream ();
            java.lang.String _id = $ex.getId ();
            throw new org.omg.CORBA.MARSHAL (_id);
        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
            unsetLayer();
            return;
        } finally {
            _releaseReply ($in);
        }
    } // unsetLayer

    public  void setSubtype(java.lang.String theSubtype)
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try {
            org.omg.CORBA.portable.OutputStream $out = _request ("setSubtype", true);
            // The single string is sent as an IDL string, unlike notes, which go out as a
            // sequence.
            $out.write_string (theSubtype);
            $in = _invoke ($out);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException $ex) {
            $in = $ex.getInputStream ();
            java.lang.String _id = $ex.getId ();
            throw new org.omg.CORBA.MARSHAL (_id);
        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
            setSubtype(theSubtype        );
            return;
        } finally {
            _releaseReply ($in);
        }
    } // setSubtype

    public  void unsetSubtype()
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try {
            org.omg.CORBA.portable.OutputStream $out = _request ("unsetSubtype", true);
            $in = _invoke ($out);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException $ex) {
            $in = $ex.getInputStream ();
            java.lang.String _id = $ex.getId ();
            throw new org.omg.CORBA.MARSHAL (_id);
        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
            unsetSubtype();
            return;
        } finally {
            _releaseReply ($in);
        }
    } // unsetSubtype

    // Type-specific CORBA::Object operations
    private static java.lang.String[] __ids = {
        "IDL:optransinterface/OrbitMemberDump:1.0",
        "IDL:optransinterface/OrbitMember:1.0"};

    /**
     * A copy is returned so callers cannot change the shared static list. The ids name this
     * interface and OrbitMember.
     */
    public java.lang.String[] _ids ()
    {
        return (java.lang.String[])__ids.clone ();
    }

    private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
    {
        // The serialized form is the one UTF string that writeObject stored, a stringified object
        // reference.
        java.lang.String str = s.readUTF ();
        // A fresh ORB with no arguments or properties is created only to parse the reference.
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init ((java.lang.String[])null, (java.util.Properties)null);
        try {
            org.omg.CORBA.Object obj = orb.string_to_object (str);
            // Only the delegate of the parsed object is kept. This stub adopts it, so later calls
            // reach the referenced object.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
            _set_delegate (delegate);
        } finally {
            // The temporary ORB is destroyed whether or not parsing succeeded.
            orb.destroy ();
        }
    }

    private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
    {
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init ((java.lang.String[])null, (java.util.Properties)null);
        try {
            // object_to_string gives the stringified reference of this stub, which readObject
            // later parses back.
            java.lang.String str = orb.object_to_string (this);
            s.writeUTF (str);
        } finally {
            orb.destroy ();
        }
    }
}
