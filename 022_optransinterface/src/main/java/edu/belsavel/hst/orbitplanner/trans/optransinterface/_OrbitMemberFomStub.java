/*
 * Client-side proxy that sends the OrbitMemberFom operations to a remote object over CORBA. Each
 * method opens a two-way request under one operation name and writes its arguments into the
 * request stream. It sends the request through the inherited _invoke, and the getters read one int
 * back from the reply. A user exception raised by the server arrives as ApplicationException and
 * is rethrown as MARSHAL carrying its repository id. A RemarshalException makes the method call
 * itself to send the request again, and finally hands the reply stream back to the ORB on every
 * path.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import java.io.IOException;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

public class _OrbitMemberFomStub extends ObjectImpl implements OrbitMemberFom {
    /**
     * Repository ids this reference claims, most derived first; _ids returns a clone, so callers
     * cannot change this shared static array.
     */
    private static String[] __ids = { "IDL:optransinterface/OrbitMemberFom:1.0", 
        "IDL:optransinterface/OrbitMember:1.0"};

    //#----------------------------------------------------------------------
    // Behavior
    //#----------------------------------------------------------------------

    public void setOrbitNumber(int newOrbitNum) {
        InputStream $in = null;
        try {
            // The true flag asks for a two-way call, so _invoke waits for a reply even though
            // nothing is returned; the name must match the key the server skeleton dispatches on.
            OutputStream $out = _request("setOrbitNumber", true);
            // An IDL long is 32 bits, so the Java int goes on the wire unchanged, negative values
            // included.
            $out.write_long(newOrbitNum);
            $in = _invoke($out);
            return;
        } catch (ApplicationException $ex) {
            // The server raised a user exception; none is declared for this operation, so its
            // repository id is wrapped in MARSHAL and thrown as a system exception.
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            // The ORB asked for the request to be sent again, for example after a location
            // forward; calling the method again builds a fresh request, and the void method then
            // ends after the catch.
            setOrbitNumber(newOrbitNum);
        } finally {
            // Returns the reply stream to the ORB on the success, exception and retry paths; $in
            // is still null when _invoke threw before a reply was read.
            _releaseReply($in);
        }
    } // setOrbitNumber()
    
    public void deleteThis() {
        InputStream $in = null;
        try {
            OutputStream $out = _request("deleteThis", true);
            // No arguments are written, so the request carries only the operation name and its
            // target.
            $in = _invoke($out);
            return;
        } catch (ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            deleteThis();
        } finally {
            _releaseReply($in);
        }
    } // deleteThis()
    
    //#----------------------------------------------------------------------
    // Attributes
    //#----------------------------------------------------------------------

    public int startOffset() {
        InputStream $in = null;
        try {
            // Attribute reads travel under the IDL getter name _get_startOffset; request and
            // invoke are chained because there is nothing to write in between.
            $in = _invoke(_request("_get_startOffset", true));
            // The reply body is one 32-bit long, and it is read here before finally releases the
            // stream.
            return $in.read_long();
        } catch (ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            // Unlike the void methods, the retry's value must be returned, because the int comes
            // from the resent call.
            return startOffset();
        } finally {
            _releaseReply($in);
        }
    } // startOffset()
    
    public void startOffset(int _val) {
        InputStream $in = null;
        try {
            // Attribute writes use the _set_ prefix, with the new value as the only argument.
            OutputStream $out = _request("_set_startOffset", true);
            $out.write_long(_val);
            $in = _invoke($out);
            return;
        } catch (ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            startOffset(_val);
        } finally {
            _releaseReply($in);
        }
    } // startOffset(int)

    public int duration() {
        InputStream $in = null;
        try {
            $in = _invoke(_request("_get_duration", true));
            return $in.read_long();
        } catch (ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            return duration();
        } finally {
            _releaseReply($in);
        }
    } // duration()
    
    public void duration(int _val) {
        InputStream $in = null;
        try {
            OutputStream $out = _request("_set_duration", true);
            $out.write_long(_val);
            $in = _invoke($out);
            return;
        } catch (ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            duration(_val);
        } finally {
            _releaseReply($in);
        }
    } // duration(int)
    
    public void setNotes(String[] notes)  {
        InputStream $in = null;
        try {
            OutputStream $out = _request("setNotes", true);
            // The whole notes array goes into the request as one argument, and the skeleton reads
            // it back with stringSeqHelper.read.
            stringSeqHelper.write($out,notes);
            $in = _invoke($out);
            return;
        } catch (ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            setNotes(notes);
        } finally {
            _releaseReply($in);
        }
    } // setNotes()
    
    public void unsetNotes() {
        InputStream $in = null;
        try {
            $in = _invoke(_request("unsetNotes", true));
            return;
        } catch (ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            unsetNotes();
        } finally {
            _releaseReply($in);
        }
    } // unsetNotes()
    
    public void setLayer(int layer)  {
        InputStream $in = null;
        try {
            OutputStream $out = _request("setLayer", true);
            $out.write_long(layer);
            $in = _invoke($out);
            return;
        } catch (ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            setLayer(layer);
        } finally {
            _releaseReply($in);
        }
    } // setLayer(int)       
    
    public void unsetLayer() {
        InputStream $in = null;
        try {
            $in = _invoke(_request("unsetLayer", true));
            return;
        } catch (ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            unsetLayer();
        } finally {
            _releaseReply($in);
        }
    } // unsetLayer()
    
    public void setSubtype(String subtype)  {
        InputStream $in = null;
        try {
            OutputStream $out = _request("setSubtype", true);
            // write_string sends the subtype as an IDL string, which the skeleton reads with
            // read_string.
            $out.write_string(subtype);
            $in = _invoke($out);
            return;
        } catch (ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            setSubtype(subtype);
        } finally {
            _releaseReply($in);
        }
    } // setSubtype(String)       
    
    public void unsetSubtype() {
        InputStream $in = null;
        try {
            $in = _invoke(_request("unsetSubtype", true));
            return;
        } catch (ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            unsetSubtype();
        } finally {
            _releaseReply($in);
        }
    } // unsetSubtype()
    
    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // Some irrelevant internal junk:
    
    public String[] _ids() { return (String[])__ids.clone(); }

    private void readObject(java.io.ObjectInputStream in) throws IOException {
       String str = in.readUTF();
       // A fresh ORB with no arguments or properties exists only to turn the stored string back
       // into a reference, and finally destroys it.
       ORB orb = ORB.init((String[]) null, null);
       try {
           org.omg.CORBA.Object obj = orb.string_to_object(str);
           // Only the delegate of the resolved reference is kept; adopting it points this stub at
           // the same remote object that was serialized.
           org.omg.CORBA.portable.Delegate delegate = ((ObjectImpl) obj)._get_delegate();
           _set_delegate(delegate);
       } finally {
           orb.destroy();
       }
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
       ORB orb = ORB.init((String[]) null, null);
       try {
           // The reference is stored in its stringified form, so the stub can be restored in
           // another process without serializing the delegate itself.
           String str = orb.object_to_string(this);
           out.writeUTF(str);
       } finally {
           orb.destroy();
       }
    }
    
    
} // _OrbitMemberFomStub
