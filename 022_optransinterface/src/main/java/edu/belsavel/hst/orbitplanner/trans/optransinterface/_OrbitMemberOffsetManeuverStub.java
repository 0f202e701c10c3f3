/*
 * Client-side proxy for a remote OrbitMemberOffsetManeuver object. Every interface method opens a
 * request named after the IDL operation, writes its arguments to the request stream and sends it
 * through the ObjectImpl delegate. Getters then read the returned long from the reply. The
 * "_get_"/"_set_" names pair the two overloads of startOffset and duration with one IDL attribute
 * each. Server user exceptions are rethrown as MARSHAL with the exception's repository id, and a
 * remarshal signal re-runs the same method recursively. Serialization writes the reference as a
 * string and restores the delegate from that string.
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

public class _OrbitMemberOffsetManeuverStub extends org.omg.CORBA.portable.ObjectImpl implements OrbitMemberOffsetManeuver {
   /**
    * Ids checked by ObjectImpl._is_a: the maneuver interface first, then the OrbitMember base it
    * extends.
    */
   private static String[] __ids = {"IDL:optransinterface/OrbitMemberOffsetManeuver:1.0", "IDL:optransinterface/OrbitMember:1.0"};

   @Override
   public void setOrbitNumber(int orbitNumber) {
      InputStream in = null;
      try {
         // Passing true marks the request as expecting a reply, so _invoke returns the server's
         // reply stream.
         OutputStream out = this._request("setOrbitNumber", true);
         // Marshalled as a 32-bit IDL long, in the position the skeleton reads with read_long.
         out.write_long(orbitNumber);
         in = this._invoke(out);
      } catch (org.omg.CORBA.portable.ApplicationException e) {
         in = e.getInputStream();
         // The id identifies which user exception the server raised, and it is carried to the
         // caller only as the MARSHAL message.
         String _id = e.getId();
         throw new MARSHAL(_id);
      } catch (org.omg.CORBA.portable.RemarshalException e) {
         // On a remarshal signal the call starts over from _request, so the argument is marshalled
         // again.
         this.setOrbitNumber(orbitNumber);
      } finally {
         // Releases whatever reply stream was obtained; in is null when _invoke threw before
         // returning one.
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
         // Attribute read: "_get_startOffset" is the name the skeleton's table maps to its getter
         // case.
         OutputStream out = this._request("_get_startOffset", true);
         in = this._invoke(out);
         // Must be read before the finally clause releases the reply stream; Java evaluates the
         // return value first, so the order holds.
         int $result = in.read_long();
         return $result;
      } catch (org.omg.CORBA.portable.ApplicationException e) {
         in = e.getInputStream();
         String _id = e.getId();
         throw new MARSHAL(_id);
      } catch (org.omg.CORBA.portable.RemarshalException e) {
         // The recursive call's result is passed straight back, so a retried getter still returns
         // the server's value.
         return this.startOffset();
      } finally {
         this._releaseReply(in);
      }
   }

   @Override
   public void startOffset(int newStartOffset) {
      InputStream in = null;
      try {
         // Attribute write: the new value is the only argument of "_set_startOffset".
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
         // For example, a duration of 90 travels as the long 90 and reaches the servant's
         // duration(int) unchanged.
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
         // Uses the generated sequence helper, whose read counterpart the skeleton uses for the
         // same operation.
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
         // An operation without arguments: nothing is written between _request and _invoke.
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
         // The subtype is sent as an IDL string.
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
      // A copy is returned, so the static id array stays the same for every instance.
      return (String[])__ids.clone();
   }

   /**
    * Deserialization hook: the UTF string holds the stringified reference, and the delegate of the
    * object resolved from it is installed in this proxy.
    */
   private void readObject(ObjectInputStream is) throws IOException {
      String str = is.readUTF();
      Object obj = null;
      // A short-lived ORB is built with null arguments and properties only to parse the string;
      // finally destroys it whatever happens.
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
    * Serialization hook: the proxy is written only as its stringified reference, produced by a
    * temporary ORB.
    */
   private void writeObject(ObjectOutputStream os) throws IOException {
      ORB orb = ORB.init((String[])null, (Properties)null);

      try {
         String str = orb.object_to_string(this);
         // writeUTF allows at most 65535 encoded bytes, so a longer reference string makes
         // serialization throw.
         os.writeUTF(str);
      } finally {
         orb.destroy();
      }

   }
}
