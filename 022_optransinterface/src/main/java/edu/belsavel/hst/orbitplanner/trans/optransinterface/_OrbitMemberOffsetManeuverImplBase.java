/*
 * Server-side skeleton for OrbitMemberOffsetManeuver. The ORB hands _invoke an operation name and
 * a request stream, and the name is turned into an index through a table filled once at class
 * load. The switch then unmarshals arguments, calls the abstract method a subclass implements and
 * builds the reply. Operation names and argument types must match what the stub writes.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public abstract class _OrbitMemberOffsetManeuverImplBase extends org.omg.CORBA.portable.ObjectImpl implements edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOffsetManeuver, org.omg.CORBA.portable.InvokeHandler {
   /**
    * Shared by all instances and filled by the static block. It is declared before that block, so
    * the map exists when the puts run.
    */
   private static Hashtable _methods = new Hashtable();
   /**
    * Stays null until the static block assigns the repository ids, which happens at class
    * initialisation before any instance exists.
    */
   private static String[] __ids = null;

   @Override
   public OutputStream _invoke(String $method, InputStream in, ResponseHandler $rh) {
      OutputStream out = null;
      Object __method_obj = _methods.get($method);
      if (__method_obj == null) {
         // An operation name with no table entry is rejected. COMPLETED_MAYBE tells the client
         // that nothing is known about whether work was done.
         throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
      } else {
         switch (((Integer)__method_obj).intValue()) {
            case 0:
               // Arguments are read in the order the stub wrote them, before the servant method
               // runs.
               int orbitNum = in.read_long();
               this.setOrbitNumber(orbitNum);
               // The reply is created only after the method returns, so an exception from the
               // servant propagates before any reply exists.
               out = $rh.createReply();
               break;
            case 1:
               this.deleteThis();
               out = $rh.createReply();
               break;
            case 2: {
               // Getter case: if the servant's startOffset returns 30, the reply carries the long
               // 30, which the stub's read_long then returns.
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
               // The notes sequence is read with the same helper the stub uses to write it.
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
               // Reached only for an index outside 0 to 11, which the static block never stores.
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
      // The most derived id comes first, then the base OrbitMember id; _ids hands out a copy of
      // this array.
      __ids = new String[]{"IDL:optransinterface/OrbitMemberOffsetManeuver:1.0", "IDL:optransinterface/OrbitMember:1.0"};
   }
}
