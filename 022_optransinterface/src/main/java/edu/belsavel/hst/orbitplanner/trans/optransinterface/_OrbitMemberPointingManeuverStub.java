/*
 * Client-side proxy for a remote pointing-maneuver orbit member. Each method writes its arguments
 * into a request named after the remote operation, sends it through the ORB delegate with a reply
 * expected, and reads any int result back from the reply. The startOffset and duration pairs use
 * the _get_ and _set_ names that CORBA gives attribute accessors; the rest are plain operations.
 * Every method shares one error path: a user-exception reply is rethrown as MARSHAL carrying its
 * repository id, and a RemarshalException makes the method call itself again with the same
 * arguments. readObject and writeObject carry the proxy through Java serialization as a
 * stringified object reference.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

public class _OrbitMemberPointingManeuverStub extends org.omg.CORBA.portable.ObjectImpl implements edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPointingManeuver {
    /**
     * Repository ids this proxy reports, the most derived interface first, then the base
     * OrbitMember interface.
     */
    private static String[] __ids = { "IDL:optransinterface/OrbitMemberPointingManeuver:1.0", "IDL:optransinterface/OrbitMember:1.0" };

    /**
     * The reply body holds a single IDL long, which maps to a Java int. The finally block releases
     * the reply stream on every exit: a normal read, the MARSHAL conversion, or the retried call's
     * return.
     */
    public int startOffset() {
        InputStream  _input = null;
        try {
            // The true flag asks for a reply, so _invoke waits for the server's answer or throws.
            _input = _invoke(_request("_get_startOffset", true));
            return _input.read_long();
        } catch (org.omg.CORBA.portable.ApplicationException ex) {
            _input = ex.getInputStream();
            String _id = ex.getId();
            // This method declares no user exceptions, so any ApplicationException reaches the
            // caller as a MARSHAL system exception whose message is the repository id read from
            // the reply.
            throw new MARSHAL(_id);
        } catch (RemarshalException rm) {
            // The ORB signals that the request has to be sent again. The method restarts from a
            // fresh request, and that call's result is returned from this frame.
            return startOffset();
        } finally {
            _releaseReply(_input);
        }
    }

    /**
     * The body is one long after the operation name. The reply carries no data and only confirms
     * that the server finished.
     */
    public void startOffset(int newStartOffset) {
        OutputStream _request;
        InputStream  _input = null;
        try {
            _request = _request("_set_startOffset", true);
            _request.write_long(newStartOffset);
            _input = _invoke(_request);
        } catch (org.omg.CORBA.portable.ApplicationException ex) {
            _input = ex.getInputStream();
            String _id = ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException rm) {
            // The nested call does the whole send and release itself, so this frame just falls
            // through to finally.
            startOffset(newStartOffset);
        } finally {
            _releaseReply(_input);
        }
    }

    public int duration() {
        InputStream  _input = null;
        try {
            _input = _invoke(_request("_get_duration", true));
            return _input.read_long();
        } catch (org.omg.CORBA.portable.ApplicationException ex) {
            _input = ex.getInputStream();
            String _id = ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException rm) {
            return duration();
        } finally {
            _releaseReply(_input);
        }
    }

    public void duration(int newDuration) {
        OutputStream _request;
        InputStream  _input = null;
        try {
            _request = _request("_set_duration", true);
            _request.write_long(newDuration);
            _input = _invoke(_request);
        } catch (org.omg.CORBA.portable.ApplicationException ex) {
            _input = ex.getInputStream();
            String _id = ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException rm) {
            duration(newDuration);
        } finally {
            _releaseReply(_input);
        }
    }

    /**
     * The whole array is marshalled as one sequence by stringSeqHelper. On retry the same array
     * reference is marshalled again.
     */
    public void setNotes(String[] arg1) {
        OutputStream _request;
        InputStream  _input = null;
        try {
            _request = _request("setNotes", true);
            edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqHelper.write(_request,arg1);
            _input = _invoke(_request);
        } catch (org.omg.CORBA.portable.ApplicationException ex) {
            _input = ex.getInputStream();
            String _id = ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException rm) {
            setNotes(arg1);
        } finally {
            _releaseReply(_input);
        }
    }

    /**
     * The unset operations send only the operation name, with no body.
     */
    public void unsetNotes() {
        InputStream  _input = null;
        try {
            _input = _invoke(_request("unsetNotes", true));
        } catch (org.omg.CORBA.portable.ApplicationException ex) {
            _input = ex.getInputStream();
            String _id = ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException rm) {
            unsetNotes();
        } finally {
            _releaseReply(_input);
        }
    }

    /**
     * The layer value travels as a single long, the same encoding the offset and duration setters
     * use.
     */
    public void setLayer(int arg1) {
        OutputStream _request;
        InputStream  _input = null;
        try {
            _request = _request("setLayer", true);
            _request.write_long(arg1);
            _input = _invoke(_request);
        } catch (org.omg.CORBA.portable.ApplicationException ex) {
            _input = ex.getInputStream();
            String _id = ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException rm) {
            setLayer(arg1);
        } finally {
            _releaseReply(_input);
        }
    }

    public void unsetLayer() {
        InputStream  _input = null;
        try {
            _input = _invoke(_request("unsetLayer", true));
        } catch (org.omg.CORBA.portable.ApplicationException ex) {
            _input = ex.getInputStream();
            String _id = ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException rm) {
            unsetLayer();
        } finally {
            _releaseReply(_input);
        }
    }

    public void setSubtype(String arg1) {
        OutputStream _request;
        InputStream  _input = null;
        try {
            _request = _request("setSubtype", true);
            // write_string marshals the value as a CORBA string.
            _request.write_string(arg1);
            _input = _invoke(_request);
        } catch (org.omg.CORBA.portable.ApplicationException ex) {
            _input = ex.getInputStream();
            String _id = ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException rm) {
            setSubtype(arg1);
        } finally {
            _releaseReply(_input);
        }
    }

    public void unsetSubtype() {
        InputStream  _input = null;
        try {
            _input = _invoke(_request("unsetSubtype", true));
        } catch (org.omg.CORBA.portable.ApplicationException ex) {
            _input = ex.getInputStream();
            String _id = ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException rm) {
            unsetSubtype();
        } finally {
            _releaseReply(_input);
        }
    }

    /**
     * Same request-and-reply pattern as the setters above, with the orbit number as the only long
     * in the body.
     */
    public void setOrbitNumber(int OrbitNumber)
    {
                       OutputStream _request;
            InputStream  _input = null;
            try {
                _request = _request("setOrbitNumber", true);
                    _request.write_long(OrbitNumber);
                _input = _invoke(_request);
                }
            catch (org.omg.CORBA.portable.ApplicationException ex) {
                _input = ex.getInputStream();
                String _id = ex.getId();
                throw new MARSHAL(_id);
            } catch (RemarshalException rm) {
                setOrbitNumber( OrbitNumber);
                }
                finally {
                    _releaseReply(_input);
                }
    }

    /**
     * Sends an operation with no arguments. What happens to the target object afterward depends on
     * the server's implementation.
     */
    public void deleteThis()
    {
                       OutputStream _request;
            InputStream  _input = null;
            try {
                _request = _request("deleteThis", true);
                _input = _invoke(_request);
                }
            catch (org.omg.CORBA.portable.ApplicationException ex) {
                _input = ex.getInputStream();
                String _id = ex.getId();
                throw new MARSHAL(_id);
            } catch (RemarshalException rm) {
                deleteThis();
                }
                finally {
                    _releaseReply(_input);
                }
    }


    /**
     * A clone is returned so that a caller changing the array cannot alter the ids shared by every
     * instance.
     */
    public String[] _ids() { return (String[])__ids.clone(); }

    /**
     * Rebuilds the proxy from the string that writeObject wrote. A temporary default ORB parses
     * the reference, and only its delegate is kept, attached to this instance.
     */
    private void readObject(java.io.ObjectInputStream s) throws java.io.IOException {
        String str = s.readUTF();
        String[] args = null;
        java.util.Properties props = null;
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args, props);
        try {
            org.omg.CORBA.Object obj = orb.string_to_object(str);
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _set_delegate(delegate);
        } finally {
            // The temporary ORB is destroyed in finally, so it does not outlive this call even
            // when string_to_object throws.
            orb.destroy();
        }
    }

    /**
     * Only the object reference is serialized: a temporary ORB turns it into its string form,
     * which is written with writeUTF. readObject reads back exactly that single UTF string.
     */
    private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
        String[] args = null;
        java.util.Properties props = null;
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args, props);
        try {
            String str = orb.object_to_string(this);
            s.writeUTF(str);
        } finally {
            // Destroyed in finally so the temporary ORB is torn down even if the write fails.
            orb.destroy();
        }
    }
}
