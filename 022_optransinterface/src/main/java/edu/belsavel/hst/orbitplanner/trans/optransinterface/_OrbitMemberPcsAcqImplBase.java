/*
 * Server-side skeleton for OrbitMemberPcsAcq. _invoke turns the incoming operation name into a
 * number using a static table, reads any arguments from the request stream and calls the abstract
 * method a subclass supplies. It then writes the reply, with a long result for the two getters.
 * The names and argument types must match those written by the client proxy.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public abstract class _OrbitMemberPcsAcqImplBase extends org.omg.CORBA.portable.ObjectImpl implements edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsAcq, org.omg.CORBA.portable.InvokeHandler {
   /**
    * Lookup table from operation name to switch index, shared by every instance and filled once in
    * the static block.
    */
   private static Hashtable _methods = new Hashtable();
   /**
    * Assigned in the static block at class initialisation, before _ids can be called on any
    * instance.
    */
   private static String[] __ids = null;

   @Override
   public OutputStream _invoke(String $method, InputStream in, ResponseHandler $rh) {
      OutputStream out = null;
      Object __method_obj = _methods.get($method);
      if (__method_obj == null) {
         // An unknown operation name gets BAD_OPERATION with minor code 0, and the completion
         // status is left open as COMPLETED_MAYBE.
         throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
      } else {
         switch (((Integer)__method_obj).intValue()) {
            case 0:
               // The orbit number is unmarshalled as a long before setOrbitNumber runs.
               int orbitNum = in.read_long();
               this.setOrbitNumber(orbitNum);
               // createReply comes after the servant call, so a servant exception leaves no reply
               // half built.
               out = $rh.createReply();
               break;
            case 1:
               this.deleteThis();
               out = $rh.createReply();
               break;
            case 2: {
               // For "_get_startOffset" the table gives 2, and the servant's value is written as a
               // long after the reply is created.
               int $result = this.startOffset();
               out = $rh.createReply();
               out.write_long($result);
               break;
            }
            case 3:
               int newStartOffset = in.read_long();
               this.startOffset(newStartOffset);
               out = $rh.createReply();
               break;
            case 4: {
               int $result = this.duration();
               out = $rh.createReply();
               out.write_long($result);
               break;
            }
            case 5:
               int newDuration = in.read_long();
               this.duration(newDuration);
               out = $rh.createReply();
               break;
            case 6:
               // Reads the notes with the sequence helper matching the one the client used to
               // write them.
               String[] notes = stringSeqHelper.read(in);
               this.setNotes(notes);
               out = $rh.createReply();
               break;
            case 7:
               this.unsetNotes();
               out = $rh.createReply();
               break;
            case 8:
               int layer = in.read_long();
               this.setLayer(layer);
               out = $rh.createReply();
               break;
            case 9:
               this.unsetLayer();
               out = $rh.createReply();
               break;
            case 10:
               String subtype = in.read_string();
               this.setSubtype(subtype);
               out = $rh.createReply();
               break;
            case 11:
               this.unsetSubtype();
               out = $rh.createReply();
               break;
            default:
               // Only an index outside 0 to 11 lands here, and the static block stores none.
               throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
         }

         return out;
      }
   }

   @Override
   public String[] _ids() {
      return (String[])__ids.clone();
   }

   static {
      // operation name -> dispatch index used by _invoke
      _methods.put("setOrbitNumber", new Integer(0));
      _methods.put("deleteThis", new Integer(1));
      _methods.put("_get_startOffset", new Integer(2));
      _methods.put("_set_startOffset", new Integer(3));
      _methods.put("_get_duration", new Integer(4));
      _methods.put("_set_duration", new Integer(5));
      _methods.put("setNotes", new Integer(6));
      _methods.put("unsetNotes", new Integer(7));
      _methods.put("setLayer", new Integer(8));
      _methods.put("unsetLayer", new Integer(9));
      _methods.put("setSubtype", new Integer(10));
      _methods.put("unsetSubtype", new Integer(11));
      // The PcsAcq id comes first, then the OrbitMember base id.
      __ids = new String[]{"IDL:optransinterface/OrbitMemberPcsAcq:1.0", "IDL:optransinterface/OrbitMember:1.0"};
   }
}
