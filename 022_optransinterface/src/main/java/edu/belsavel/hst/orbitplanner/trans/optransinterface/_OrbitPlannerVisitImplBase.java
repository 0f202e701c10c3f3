/*
 * Receives remote calls on a visit object from the ORB and routes each one, by operation name, to
 * the abstract OrbitPlannerVisit methods that a subclass supplies. The static _methods table turns
 * the wire name into a case number, and _invoke switches on it. Each case reads any arguments from
 * the request stream, calls the local method, asks the ResponseHandler for a reply stream and
 * writes the result into it. _ids reports the single repository ID this servant supports. The
 * table and the switch must stay in step: a name missing from either one is rejected as
 * BAD_OPERATION.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Abstract because it never implements id(), makeOrbitMemberExposure() or the other
 * OrbitPlannerVisit methods; a concrete subclass does. ObjectImpl gives it object-reference
 * behaviour, and InvokeHandler is the hook through which the ORB hands each incoming request to
 * _invoke.
 */
public abstract class _OrbitPlannerVisitImplBase extends org.omg.CORBA.portable.ObjectImpl implements edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerVisit, org.omg.CORBA.portable.InvokeHandler
{

  /**
   * Maps each operation name as it arrives on the wire to the case number used in _invoke. It is
   * static and shared by every instance, and it is filled once in the static block below and only
   * read afterwards.
   */
  private static java.util.Hashtable _methods = new java.util
          .Hashtable();

  /**
   * Every number stored here must match a case label in _invoke. A name added here without a
   * matching case falls to the default branch, and a case with no entry here can never be reached.
   */
  static
    {
      // IDL attributes arrive as separate _get_ and _set_ operations. Each attribute takes an even
      // number for its getter and the next odd number for its setter, so id uses 0 and 1 and
      // ticData uses 12 and 13.
      _methods.put ("_get_id", new java.lang.Integer (0));
      _methods.put ("_set_id", new java.lang.Integer (1));
      _methods.put ("_get_updateId", new java.lang.Integer (2));
      _methods.put ("_set_updateId", new java.lang.Integer (3));
      _methods.put ("_get_orbitDuration", new java.lang.Integer (4));
      _methods.put ("_set_orbitDuration", new java.lang.Integer (5));
      _methods.put ("_get_numOrbits", new java.lang.Integer (6));
      _methods.put ("_set_numOrbits", new java.lang.Integer (7));
      _methods.put ("_get_numLayers", new java.lang.Integer (8));
      _methods.put ("_set_numLayers", new java.lang.Integer (9));
      _methods.put ("_get_visitTime", new java.lang.Integer (10));
      _methods.put ("_set_visitTime", new java.lang.Integer (11));
      _methods.put ("_get_ticData", new java.lang.Integer (12));
      _methods.put ("_set_ticData", new java.lang.Integer (13));
      // Plain operations follow the attributes: deleteThis is 14, and the factory operations run
      // from 15 up to makeOrbitPlannerDiagnostic at 36.
      _methods.put ("deleteThis", new java.lang.Integer (14));
      _methods.put ("makeOrbitMemberExposure", new java.lang.Integer (15));
      _methods.put ("makeOrbitMemberShadowInterval", new java.lang.Integer (16));
      _methods.put ("makeOrbitMemberTdrssInterval", new java.lang.Integer(17));

      _methods.put ("makeOrbitMemberOccultation", new java.lang.Integer (18));
      _methods.put ("makeOrbitMemberUnusedVis", new java.lang.Integer (19));
      _methods.put ("makeOrbitMemberPointingManeuver", new java.lang.Integer(20));

      _methods.put ("makeOrbitMemberFgsPause", new java.lang.Integer (21));
      _methods.put ("makeOrbitMemberFom", new java.lang.Integer (22));
      _methods.put ("makeOrbitMemberLimit", new java.lang.Integer (23));
      _methods.put ("makeOrbitMemberRtUplink", new java.lang.Integer (24));
      _methods.put ("makeOrbitMemberPcsAcq", new java.lang.Integer(25));
      _methods.put ("makeOrbitMemberPcsReacq", new java.lang.Integer(26));
      _methods.put ("makeOrbitMemberReadout", new java.lang.Integer(27));
      _methods.put ("makeOrbitMemberPrimeReadout", new java.lang.Integer(28));
      _methods.put ("makeOrbitMemberOffsetManeuver", new java.lang.Integer(29));

      _methods.put ("makeOrbitMemberMovingTargetTracking", new java.lang.Integer (30));
      _methods.put ("makeOrbitMemberDump", new java.lang.Integer (31));
      _methods.put ("makeOrbitMemberReconfig", new java.lang.Integer (32));
      _methods.put ("makeOrbitMemberSetup", new java.lang.Integer (33));
      _methods.put ("makeOrbitMemberHome", new java.lang.Integer (34));
      _methods.put ("makeOrbitMemberExposureOverhead", new java.lang.Integer (35));
      _methods.put ("makeOrbitPlannerDiagnostic", new java.lang.Integer (36));
    }

  /**
   * The one repository ID that _ids returns, which names the IDL interface this servant
   * implements.
   */
  private static String[] __ids = {
          "IDL:optransinterface/OrbitPlannerVisit:1.0"};

  /**
   * Called by the ORB once per request, with the operation name, a stream holding the marshalled
   * arguments, and a handler that creates the reply stream. It returns that reply stream with the
   * result already written, or it throws BAD_OPERATION when the name is unknown.
   */
  public org.omg.CORBA.portable.OutputStream _invoke (String $method, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    // Hashtable.get returns null for any name that was never put, so a misspelt operation or one
    // from a newer interface lands in the check below.
    java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
    // COMPLETED_MAYBE tells the client it cannot assume whether any work was done.
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    // For example, a client setting numOrbits to 3 sends "_set_numOrbits". The lookup yields 7,
    // case 7 reads 3 with read_long, calls numOrbits(3) and returns an empty reply.
    switch (__method.intValue ())
    {
       // attributes
       case 0:  // optransinterface/OrbitPlannerVisit/_get_id
       {
         // Getter pattern: the local accessor runs before createReply. If the accessor throws, the
         // exception leaves _invoke before any reply stream has been made.
         String $result = null;
         $result = this.id ();
         // The result can only be written after the reply stream exists, so the value goes into
         // out and not into in.
         out = $rh.createReply();
         out.write_string ($result);
         break;
       }

       case 1:  // optransinterface/OrbitPlannerVisit/_set_id
       {
         // Setter pattern: the new value is read from the request stream before the local setter
         // is called. The reply carries no body, but it is still created so the client learns the
         // call has finished.
         String newId = in.read_string ();
         this.id (newId);
         out = $rh.createReply();
         break;
       }

       case 2:  // optransinterface/OrbitPlannerVisit/_get_updateId
       {
         String $result = null;
         $result = this.updateId ();
         out = $rh.createReply();
         out.write_string ($result);
         break;
       }

       case 3:  // optransinterface/OrbitPlannerVisit/_set_updateId
       {
         String newUpdateId = in.read_string ();
         this.updateId (newUpdateId);
         out = $rh.createReply();
         break;
       }

       case 4:  // optransinterface/OrbitPlannerVisit/_get_orbitDuration
       {
         // IDL long is a 32-bit integer that maps to Java int, so the int attributes travel with
         // write_long and read_long and not with the 64-bit longlong calls.
         int $result = (int)0;
         $result = this.orbitDuration ();
         out = $rh.createReply();
         out.write_long ($result);
         break;
       }

       case 5:  // optransinterface/OrbitPlannerVisit/_set_orbitDuration
       {
         // The value is read with read_long to match the write_long used by the getter in case 4,
         // so both directions use the same 32-bit encoding.
         int newOrbitDuration = in.read_long ();
         this.orbitDuration (newOrbitDuration);
         out = $rh.createReply();
         break;
       }

       case 6:  // optransinterface/OrbitPlannerVisit/_get_numOrbits
       {
         int $result = (int)0;
         $result = this.numOrbits ();
         out = $rh.createReply();
         out.write_long ($result);
         break;
       }

       case 7:  // optransinterface/OrbitPlannerVisit/_set_numOrbits
       {
         int newNumOrbits = in.read_long ();
         this.numOrbits (newNumOrbits);
         out = $rh.createReply();
         break;
       }

       case 8:  // optransinterface/OrbitPlannerVisit/_get_numLayers
       {
         int $result = (int)0;
         $result = this.numLayers ();
         out = $rh.createReply();
         out.write_long ($result);
         break;
       }

       case 9:  // optransinterface/OrbitPlannerVisit/_set_numLayers
       {
         int newNumLayers = in.read_long ();
         this.numLayers (newNumLayers);
         out = $rh.createReply();
         break;
       }

       case 10:  // optransinterface/OrbitPlannerVisit/_get_visitTime
       {
         int $result = (int)0;
         $result = this.visitTime ();
         out = $rh.createReply();
         out.write_long ($result);
         break;
       }

       case 11:  // optransinterface/OrbitPlannerVisit/_set_visitTime
       {
         // visitTime uses the same 32-bit read as the other int setters; only the local variable
         // name differs.
         int vt = in.read_long ();
         this.visitTime (vt);
         out = $rh.createReply();
         break;
       }

       case 12:  // optransinterface/OrbitPlannerVisit/_get_ticData
       {
         String $result = null;
         $result = this.ticData ();
         out = $rh.createReply();
         out.write_string ($result);
         break;
       }

       case 13:  // optransinterface/OrbitPlannerVisit/_set_ticData
       {
         // ticData is unmarshalled as a string, matching the write_string used by its getter in
         // case 12.
         String data = in.read_string ();
         this.ticData (data);
         out = $rh.createReply();
         break;
       }


       // methods
       case 14:  // optransinterface/OrbitPlannerVisit/deleteThis
       {
         // deleteThis takes no arguments and returns nothing, so the request stream is never read
         // and the reply is empty.
         this.deleteThis ();
         out = $rh.createReply();
         break;
       }

       case 15:  // optransinterface/OrbitPlannerVisit/makeOrbitMemberExposure
       {
         // Factory pattern: each makeOrbitMember operation asks the subclass for a new member
         // object. The object is then sent back through the write method of its matching Helper
         // class, which marshals it into the reply in place of a plain value.
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposure $result = null;
         $result = this.makeOrbitMemberExposure ();
         out = $rh.createReply();
         // The Helper is called only after createReply, because it needs the reply stream as its
         // target.
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposureHelper.write (out, $result);
         break;
       }

       case 16:  // optransinterface/OrbitPlannerVisit/makeOrbitMemberShadowInterval
       {
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberShadowInterval $result = null;
         $result = this.makeOrbitMemberShadowInterval ();
         out = $rh.createReply();
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberShadowIntervalHelper.write (out, $result);
         break;
       }

       case 17:  // optransinterface/OrbitPlannerVisit/makeOrbitMemberTdrssInterval
       {
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberTdrssInterval $result = null;
         $result = this.makeOrbitMemberTdrssInterval ();
         out = $rh.createReply();
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberTdrssIntervalHelper.write (out, $result);
         break;
       }

       case 18:  // optransinterface/OrbitPlannerVisit/makeOrbitMemberOccultation
       {
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOccultation $result = null;
         $result = this.makeOrbitMemberOccultation ();
         out = $rh.createReply();
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOccultationHelper.write (out, $result);
         break;
       }

       case 19:  // optransinterface/OrbitPlannerVisit/makeOrbitMemberUnusedVis
       {
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberUnusedVis $result = null;
         $result = this.makeOrbitMemberUnusedVis ();
         out = $rh.createReply();
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberUnusedVisHelper.write (out, $result);
         break;
       }

       case 20:  // optransinterface/OrbitPlannerVisit/makeOrbitMemberPointingManeuver
       {
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPointingManeuver $result = null;
         $result = this.makeOrbitMemberPointingManeuver ();
         out = $rh.createReply();
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPointingManeuverHelper.write (out, $result);
         break;
       }

       case 21:  // optransinterface/OrbitPlannerVisit/makeOrbitMemberFgsPause
       {
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberFgsPause $result = null;
         $result = this.makeOrbitMemberFgsPause ();
         out = $rh.createReply();
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberFgsPauseHelper.write (out, $result);
         break;
       }

       case 22:  // optransinterface/OrbitPlannerVisit/makeOrbitMemberFom
       {
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberFom $result = null;
         $result = this.makeOrbitMemberFom ();
         out = $rh.createReply();
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberFomHelper.write (out, $result);
         break;
       }

       case 23:  // optransinterface/OrbitPlannerVisit/makeOrbitMemberLimit
       {
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberLimit $result = null;
         $result = this.makeOrbitMemberLimit ();
         out = $rh.createReply();
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberLimitHelper.write (out, $result);
         break;
       }

       case 24:  // optransinterface/OrbitPlannerVisit/makeOrbitMemberRtUplink
       {
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberRtUplink $result = null;
         $result = this.makeOrbitMemberRtUplink ();
         out = $rh.createReply();
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberRtUplinkHelper.write (out, $result);
         break;
       }

       case 25:  // optransinterface/OrbitPlannerVisit/makeOrbitMemberPcsAcq
       {
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsAcq $result = null;
         $result = this.makeOrbitMemberPcsAcq ();
         out = $rh.createReply();
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsAcqHelper.write (out, $result);
         break;
       }

       case 26:  // optransinterface/OrbitPlannerVisit/makeOrbitMemberPcsReacq
       {
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsReacq $result = null;
         $result = this.makeOrbitMemberPcsReacq ();
         out = $rh.createReply();
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsReacqHelper.write (out, $result);
         break;
       }

       case 27:  // optransinterface/OrbitPlannerVisit/makeOrbitMemberReadout
       {
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberReadout $result = null;
         $result = this.makeOrbitMemberReadout ();
         out = $rh.createReply();
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberReadoutHelper.write (out, $result);
         break;
       }

       case 28:  // optransinterface/OrbitPlannerVisit/makeOrbitMemberPrimeReadout
       {
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPrimeReadout $result = null;
         $result = this.makeOrbitMemberPrimeReadout ();
         out = $rh.createReply();
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPrimeReadoutHelper.write (out, $result);
         break;
       }

       case 29:  // optransinterface/OrbitPlannerVisit/makeOrbitMemberOffsetManeuver
       {
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOffsetManeuver $result = null;
         $result = this.makeOrbitMemberOffsetManeuver ();
         out = $rh.createReply();
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOffsetManeuverHelper.write (out, $result);
         break;
       }

       case 30:  // optransinterface/OrbitPlannerVisit/makeOrbitMemberMovingTargetTracking
       {
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberMovingTargetTracking $result = null;
         // Same factory pattern; only the member type and its Helper differ from case 15.
         $result = this.makeOrbitMemberMovingTargetTracking ();
         out = $rh.createReply();
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberMovingTargetTrackingHelper.write (out, $result);
         break;
       }

       case 31:  // optransinterface/OrbitPlannerVisit/makeOrbitMemberDump
       {
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberDump $result = null;
         $result = this.makeOrbitMemberDump ();
         out = $rh.createReply();
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberDumpHelper.write (out, $result);
         break;
       }

       case 32:  // optransinterface/OrbitPlannerVisit/makeOrbitMemberReconfig
       {
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberReconfig $result = null;
         $result = this.makeOrbitMemberReconfig ();
         out = $rh.createReply();
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberReconfigHelper.write (out, $result);
         break;
       }

       case 33:  // optransinterface/OrbitPlannerVisit/makeOrbitMemberSetup
       {
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberSetup $result = null;
         $result = this.makeOrbitMemberSetup ();
         out = $rh.createReply();
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberSetupHelper.write (out, $result);
         break;
       }

       case 34:  // optransinterface/OrbitPlannerVisit/makeOrbitMemberHome
       {
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberHome $result = null;
         $result = this.makeOrbitMemberHome ();
         out = $rh.createReply();
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberHomeHelper.write (out, $result);
         break;
       }

       case 35:  // optransinterface/OrbitPlannerVisit/makeOrbitMemberExposureOverhead
       {
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposureOverhead $result = null;
         $result = this.makeOrbitMemberExposureOverhead ();
         out = $rh.createReply();
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposureOverheadHelper.write (out, $result);
         break;
       }

       case 36:  // optransinterface/OrbitPlannerVisit/makeOrbitPlannerDiagnostic
       {
         // The diagnostic factory uses the same pattern, but it returns an OrbitPlannerDiagnostic
         // and not an orbit member type.
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerDiagnostic $result = null;
         $result = this.makeOrbitPlannerDiagnostic ();
         out = $rh.createReply();
         edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerDiagnosticHelper.write (out, $result);
         break;
       }

       // Reached only when _methods gives a number that has no case here. It raises the same
       // exception as an unknown name, so the client cannot tell the two apart.
       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    // A normal exit always returns a non-null stream, because every case assigns out through
    // createReply before it breaks, and every other path throws.
    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  public String[] _ids ()
  {
    // Returns a copy, so a caller that changes the array cannot alter the static __ids shared by
    // all instances.
    return (String[])__ids.clone ();
  }

} // class _OrbitPlannerVisitImplBase
