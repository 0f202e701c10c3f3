/*
 * Client-side proxy for a remote prime-readout orbit member. Each method builds a request named
 * after the remote operation, writes any argument, sends it through the ORB delegate expecting a
 * reply, and reads any int result back. startOffset and duration go through the _get_ and _set_
 * operations CORBA uses for attributes; the others are ordinary operations. On a user-exception
 * reply each method throws MARSHAL with the exception's repository id, and on RemarshalException
 * it calls itself again with the same arguments. Java serialization stores the proxy as a
 * stringified object reference through readObject and writeObject.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

public class _OrbitMemberPrimeReadoutStub extends org.omg.CORBA.portable.ObjectImpl implements edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPrimeReadout {
    /**
     * Ids reported through _ids, the readout interface first, then the OrbitMember base.
     */
    private static String[] __ids = { "IDL:optransinterface/OrbitMemberPrimeReadout:1.0", "IDL:optransinterface/OrbitMember:1.0" };

    /**
     * Reads one IDL long from the reply as a Java int. The reply is released in finally on every
     * path, including after a retry returns.
     */
    public int startOffset() {
        InputStream  _input = null;
        try {
            // Passing true means a reply is expected, so _invoke waits for the server before
            // returning.
            _input = _invoke(_request("_get_startOffset", true));
            return _input.read_long();
        } catch (org.omg.CORBA.portable.ApplicationException ex) {
            _input = ex.getInputStream();
            String _id = ex.getId();
            // No user exceptions are declared here, so any ApplicationException becomes a MARSHAL
            // exception whose message is the reply's repository id.
            throw new MARSHAL(_id);
        } catch (RemarshalException rm) {
            // The ORB asks for the request to be sent again. This re-enters the method with a
            // fresh request and returns that result.
            return startOffset();
        } finally {
            _releaseReply(_input);
        }
    }

    /**
     * The new start offset is the only long in the body. The empty reply just confirms completion.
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
            // The recursive call performs the full send and release, so this frame only reaches
            // finally.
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
     * The array goes out as one sequence through stringSeqHelper, and a retry marshals the same
     * reference again.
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
     * Unset operations carry only their name, with an empty body.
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
     * The layer value is sent as one long.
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
            // The subtype is written as a CORBA string.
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
     * The orbit number is sent as a single long, following the same request-and-reply and retry
     * pattern as the other setters.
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
     * No arguments are sent. The effect on the target is up to the server's implementation.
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
     * Returns a copy so that callers cannot modify the static ids.
     */
    public String[] _ids() { return (String[])__ids.clone(); }

    /**
     * Reads back the single UTF string from writeObject and parses it with a temporary default
     * ORB. Only the resulting delegate is kept, attached to this instance.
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
            // The temporary ORB is destroyed in finally, even when parsing the reference throws.
            orb.destroy();
        }
    }

    /**
     * Writes only the stringified object reference, produced by a temporary ORB, as one UTF string
     * that readObject expects in the same form.
     */
    private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
        String[] args = null;
        java.util.Properties props = null;
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args, props);
        try {
            String str = orb.object_to_string(this);
            s.writeUTF(str);
        } finally {
            // The temporary ORB is destroyed here whether or not writeUTF succeeds.
            orb.destroy();
        }
    }
}
