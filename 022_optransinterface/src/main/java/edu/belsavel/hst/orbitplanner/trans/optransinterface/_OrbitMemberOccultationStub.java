/*
 * Client-side proxy for a remote OrbitMemberOccultation object. Each interface method builds a
 * CORBA request under an operation name and marshals its argument. It then sends the request
 * through the delegate inherited from ObjectImpl and reads any return value from the reply. IDL
 * attribute accessors use the "_get_" and "_set_" operation names, so startOffset() and
 * startOffset(int) become "_get_startOffset" and "_set_startOffset". A user exception reported by
 * the server surfaces as a MARSHAL carrying its repository id, and a remarshal request makes the
 * method call itself again with the same arguments. Java serialization stores the proxy as a
 * stringified object reference and rebuilds the delegate from it.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public class _OrbitMemberOccultationStub extends org.omg.CORBA.portable.ObjectImpl implements edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOccultation {
   /**
    * Repository ids this proxy answers to, most derived first. ObjectImpl._is_a checks against
    * this list, so the proxy also passes as the base OrbitMember type.
    */
   private static String[] __ids = {"IDL:optransinterface/OrbitMemberOccultation:1.0", "IDL:optransinterface/OrbitMember:1.0"};

   @Override
   public void setOrbitNumber(int orbitNumber) {
      InputStream in = null;
      try {
         // The true flag asks for a reply, so _invoke waits for the server's answer and returns
         // the reply stream.
         OutputStream out = this._request("setOrbitNumber", true);
         // The Java int goes out as a 32-bit IDL long, and the servant side reads it back with
         // read_long in the same order.
         out.write_long(orbitNumber);
         in = this._invoke(out);
      } catch (org.omg.CORBA.portable.ApplicationException e) {
         in = e.getInputStream();
         // The reply stream is held in in only so the finally block can release it. The exception
         // id names the server-side user exception and becomes the MARSHAL message.
         String _id = e.getId();
         throw new MARSHAL(_id);
      } catch (org.omg.CORBA.portable.RemarshalException e) {
         // The ORB asks for the request to be marshalled again, so the whole call, including a
         // fresh _request, is repeated with the same argument.
         this.setOrbitNumber(orbitNumber);
      } finally {
         // Runs on success, failure and retry alike, and hands the reply stream back to the
         // delegate; in is still null if no reply arrived.
         this._releaseReply(in);
      }
   }

   @Override
   public void deleteThis() {
      InputStream in = null;
      try {
         OutputStream out = this._request("deleteThis", true);
         in = this._invoke(out);
      } catch (org.omg.CORBA.portable.ApplicationException e) {
         in = e.getInputStream();
         String _id = e.getId();
         throw new MARSHAL(_id);
      } catch (org.omg.CORBA.portable.RemarshalException e) {
         this.deleteThis();
      } finally {
         this._releaseReply(in);
      }
   }

   @Override
   public int startOffset() {
      InputStream in = null;
      try {
         // IDL attribute getter: the operation name carries the _get_ prefix, which matches the
         // servant-side dispatch table entry.
         OutputStream out = this._request("_get_startOffset", true);
         in = this._invoke(out);
         // The result is read here while the reply stream is still held; the finally block
         // releases the stream only after the return value has been computed.
         int $result = in.read_long();
         return $result;
      } catch (org.omg.CORBA.portable.ApplicationException e) {
         in = e.getInputStream();
         String _id = e.getId();
         throw new MARSHAL(_id);
      } catch (org.omg.CORBA.portable.RemarshalException e) {
         // The repeated call's value is returned directly, so the caller sees only the result of
         // the retry.
         return this.startOffset();
      } finally {
         this._releaseReply(in);
      }
   }

   @Override
   public void startOffset(int newStartOffset) {
      InputStream in = null;
      try {
         OutputStream out = this._request("_set_startOffset", true);
         out.write_long(newStartOffset);
         in = this._invoke(out);
      } catch (org.omg.CORBA.portable.ApplicationException e) {
         in = e.getInputStream();
         String _id = e.getId();
         throw new MARSHAL(_id);
      } catch (org.omg.CORBA.portable.RemarshalException e) {
         this.startOffset(newStartOffset);
      } finally {
         this._releaseReply(in);
      }
   }

   @Override
   public int duration() {
      InputStream in = null;
      try {
         OutputStream out = this._request("_get_duration", true);
         in = this._invoke(out);
         int $result = in.read_long();
         return $result;
      } catch (org.omg.CORBA.portable.ApplicationException e) {
         in = e.getInputStream();
         String _id = e.getId();
         throw new MARSHAL(_id);
      } catch (org.omg.CORBA.portable.RemarshalException e) {
         return this.duration();
      } finally {
         this._releaseReply(in);
      }
   }

   @Override
   public void duration(int newDuration) {
      InputStream in = null;
      try {
         OutputStream out = this._request("_set_duration", true);
         out.write_long(newDuration);
         in = this._invoke(out);
      } catch (org.omg.CORBA.portable.ApplicationException e) {
         in = e.getInputStream();
         String _id = e.getId();
         throw new MARSHAL(_id);
      } catch (org.omg.CORBA.portable.RemarshalException e) {
         this.duration(newDuration);
      } finally {
         this._releaseReply(in);
      }
   }

   @Override
   public void setNotes(String[] notes) {
      InputStream in = null;
      try {
         OutputStream out = this._request("setNotes", true);
         // The notes array is written with the generated sequence helper, and the servant reads it
         // back with the matching stringSeqHelper.read.
         stringSeqHelper.write(out, notes);
         in = this._invoke(out);
      } catch (org.omg.CORBA.portable.ApplicationException e) {
         in = e.getInputStream();
         String _id = e.getId();
         throw new MARSHAL(_id);
      } catch (org.omg.CORBA.portable.RemarshalException e) {
         this.setNotes(notes);
      } finally {
         this._releaseReply(in);
      }
   }

   @Override
   public void unsetNotes() {
      InputStream in = null;
      try {
         OutputStream out = this._request("unsetNotes", true);
         in = this._invoke(out);
      } catch (org.omg.CORBA.portable.ApplicationException e) {
         in = e.getInputStream();
         String _id = e.getId();
         throw new MARSHAL(_id);
      } catch (org.omg.CORBA.portable.RemarshalException e) {
         this.unsetNotes();
      } finally {
         this._releaseReply(in);
      }
   }

   @Override
   public void setLayer(int layer) {
      InputStream in = null;
      try {
         OutputStream out = this._request("setLayer", true);
         out.write_long(layer);
         in = this._invoke(out);
      } catch (org.omg.CORBA.portable.ApplicationException e) {
         in = e.getInputStream();
         String _id = e.getId();
         throw new MARSHAL(_id);
      } catch (org.omg.CORBA.portable.RemarshalException e) {
         this.setLayer(layer);
      } finally {
         this._releaseReply(in);
      }
   }

   @Override
   public void unsetLayer() {
      InputStream in = null;
      try {
         OutputStream out = this._request("unsetLayer", true);
         in = this._invoke(out);
      } catch (org.omg.CORBA.portable.ApplicationException e) {
         in = e.getInputStream();
         String _id = e.getId();
         throw new MARSHAL(_id);
      } catch (org.omg.CORBA.portable.RemarshalException e) {
         this.unsetLayer();
      } finally {
         this._releaseReply(in);
      }
   }

   @Override
   public void setSubtype(String subtype) {
      InputStream in = null;
      try {
         OutputStream out = this._request("setSubtype", true);
         // Written as an IDL string. Clearing the subtype is a separate operation, unsetSubtype,
         // which sends no argument.
         out.write_string(subtype);
         in = this._invoke(out);
      } catch (org.omg.CORBA.portable.ApplicationException e) {
         in = e.getInputStream();
         String _id = e.getId();
         throw new MARSHAL(_id);
      } catch (org.omg.CORBA.portable.RemarshalException e) {
         this.setSubtype(subtype);
      } finally {
         this._releaseReply(in);
      }
   }

   @Override
   public void unsetSubtype() {
      InputStream in = null;
      try {
         OutputStream out = this._request("unsetSubtype", true);
         in = this._invoke(out);
      } catch (org.omg.CORBA.portable.ApplicationException e) {
         in = e.getInputStream();
         String _id = e.getId();
         throw new MARSHAL(_id);
      } catch (org.omg.CORBA.portable.RemarshalException e) {
         this.unsetSubtype();
      } finally {
         this._releaseReply(in);
      }
   }

   @Override
   public String[] _ids() {
      // Returns a copy, so a caller that alters the array cannot change the ids shared by all
      // instances.
      return (String[])__ids.clone();
   }

   /**
    * Java deserialization hook. It reads the stringified reference written by writeObject and
    * adopts the delegate of the object the ORB resolves from it, so the restored proxy reaches the
    * same remote object.
    */
   private void readObject(ObjectInputStream is) throws IOException {
      String str = is.readUTF();
      Object obj = null;
      // A temporary ORB is created with no arguments or properties just for this conversion, and
      // it is destroyed in finally.
      ORB orb = ORB.init((String[])null, (Properties)null);

      try {
         obj = orb.string_to_object(str);
         // The resolved object is cast to ObjectImpl so its delegate can be taken over by this
         // proxy.
         org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
         this._set_delegate(delegate);
      } finally {
         orb.destroy();
      }

   }

   /**
    * Java serialization hook: the remote reference is turned into its string form through a
    * temporary ORB and written as one UTF string.
    */
   private void writeObject(ObjectOutputStream os) throws IOException {
      ORB orb = ORB.init((String[])null, (Properties)null);

      try {
         String str = orb.object_to_string(this);
         // writeUTF caps the encoded string at 65535 bytes, so a longer reference string makes
         // serialization fail with an exception.
         os.writeUTF(str);
      } finally {
         orb.destroy();
      }

   }
}
