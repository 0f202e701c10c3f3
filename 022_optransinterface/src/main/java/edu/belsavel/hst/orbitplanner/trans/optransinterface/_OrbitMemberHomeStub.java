/*
 * Client-side proxy that sends the OrbitMemberHome operations to a remote object through CORBA
 * requests. Every operation opens a two-way request under its wire name, writes any arguments and
 * waits in _invoke for the reply, and the two getters read an int from that reply. A server user
 * exception is turned into MARSHAL with its id, and a remarshal request makes the method call
 * itself again. Custom serialization swaps the live delegate for a stringified reference and
 * resolves it again when the stub is read back.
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

/**
 * Extending ObjectImpl lets the ORB-supplied delegate carry out _request, _invoke and
 * _releaseReply; the stub holds no state of its own beyond that delegate.
 */
public class _OrbitMemberHomeStub extends ObjectImpl implements OrbitMemberHome {
    //#----------------------------------------------------------------------
    // Attributes
    //#----------------------------------------------------------------------
    private static String[] __ids = { "IDL:optransinterface/OrbitMemberHome:1.0", 
				      "IDL:optransinterface/OrbitMember:1.0" };
    //#----------------------------------------------------------------------
    // Behavior
    //#----------------------------------------------------------------------

    public void setOrbitNumber(int newOrbitNum) {
        InputStream $in = null;
        try {
            // The true flag makes this a two-way call that blocks in _invoke until the server
            // answers.
            OutputStream $out = _request("setOrbitNumber", true);
            // The int is sent as a 32-bit IDL long, in the same order the skeleton reads it.
            $out.write_long(newOrbitNum);
            $in = _invoke($out);
            return;
        } catch (ApplicationException $ex) {
            // The reply body of a user exception is kept only so finally can release it; the id
            // alone is passed on in MARSHAL.
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            // A fresh request is built on the retry, and the method ends after the catch once it
            // returns.
            setOrbitNumber(newOrbitNum);
        } finally {
            // Runs on every path, so the reply stream goes back to the ORB even when MARSHAL is
            // thrown.
            _releaseReply($in);
        }
    } // setOrbitNumber()
    
    public void deleteThis() {
        InputStream $in = null;
        try {
            OutputStream $out = _request("deleteThis", true);
            // Nothing is written for deleteThis, so the request carries only the operation name
            // and target.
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
    
    public int startOffset() {
        InputStream $in = null;
        try {
            // The attribute getter is sent under the IDL name _get_startOffset, which the skeleton
            // table maps to its own case.
            $in = _invoke(_request("_get_startOffset", true));
            // The result is read before finally releases the reply stream.
            return $in.read_long();
        } catch (ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            // The retry's value is returned, because the int comes from the resent request.
            return startOffset();
        } finally {
            _releaseReply($in);
        }
    }
    
    public void startOffset(int _val) {
        InputStream $in = null;
        try {
            // Attribute writes use the _set_ prefix, and the new value is the only argument.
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
            // Same pattern as startOffset, under the wire name _get_duration.
            $in = _invoke(_request("_get_duration", true));
            return $in.read_long();
        } catch (ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            // Returning the retried call's value keeps the getter from ending without a result.
            return duration();
        } finally {
            _releaseReply($in);
        }
    } // duration()
    
    public void duration(int _val) {
        InputStream $in = null;
        try {
            // The duration is written as one 32-bit long, with no range check on this side.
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
          // The whole notes array becomes one request argument, which the skeleton reads with
          // stringSeqHelper.read.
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
          // No arguments, so building and sending the request fit in one expression.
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
      
  /**
   * Guts of the MRS stubb
   */
  public void setLayer(int layer)  {
      InputStream $in = null;
      try {
          // The layer travels as one long under the name setLayer.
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
          // write_string sends the subtype as an IDL string for the skeleton's read_string.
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
      
  //#----------------------------------------------------------------------
  // Some irrelevant internal junk:
  //#----------------------------------------------------------------------
  public String[] _ids() { return (String[])__ids.clone(); }

  private void readObject(java.io.ObjectInputStream in) throws IOException {
      String str = in.readUTF();
      // A throwaway ORB with no arguments or properties only resolves the string and is destroyed
      // in finally.
      ORB orb = ORB.init((String[]) null, null);
      try {
          org.omg.CORBA.Object obj = orb.string_to_object(str);
          // Adopting only the delegate points this stub at the same remote object that was written
          // out.
          org.omg.CORBA.portable.Delegate delegate = ((ObjectImpl) obj)._get_delegate();
          _set_delegate(delegate);
      } finally {
          orb.destroy();
      }
  }
  
  private void writeObject(java.io.ObjectOutputStream out) throws IOException {
      ORB orb = ORB.init((String[]) null, null);
      try {
          // Storing the stringified reference lets another process rebuild the stub without
          // serializing the delegate.
          String str = orb.object_to_string(this);
          out.writeUTF(str);
      } finally {
          orb.destroy();
      }
  }
  
} // _OrbitMemberHomeStub
