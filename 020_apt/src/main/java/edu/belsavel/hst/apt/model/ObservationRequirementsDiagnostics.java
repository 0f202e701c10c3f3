/*
 * Defines the model checks for observation scheduling requirements and registers them on an
 * ObservationRequirements object through addValidaters. Single-object checks are Validater
 * subclasses: requiresDiagnostic decides from the requirements whether the error condition holds,
 * and objectForDiagnostic picks the sub-element that should carry the diagnostic. The two
 * MultiObjectStaticValidater checks instead compute their conditions in runValidation and call
 * DiagnosticManager.ensureDiagnostic directly, passing a flag that says whether each diagnostic is
 * needed. The check objects are static, so one instance of each is shared by every requirements
 * object they are added to, and none of them keeps per-object fields.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.BetweenFolder;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRanges;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.MultiObjectStaticValidater;
import edu.belsavel.utilities.diagnostics.Validater;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ObservationRequirementsDiagnostics implements HstObservationReqConstants {

    /**
     * Registers nine checks: seven through addValidater and two, sAfterByCheck and
     * sNoSchedReqsConflictCheck, through addMultiObjectValidater because those compute and place
     * their own diagnostics.
     */
    public static void addValidaters(ObservationRequirements iObsReq) {
        iObsReq.addValidater(sAbsoluteOrientCheck);
        iObsReq.addValidater(sAbsoluteOrientInRangeCheck);
        iObsReq.addValidater(sAbsoluteOrientFullRangeCheck);
        iObsReq.addMultiObjectValidater(sAfterByCheck);
        iObsReq.addValidater(sAfterByTimesCheck);
        iObsReq.addMultiObjectValidater(sNoSchedReqsConflictCheck);
        iObsReq.addValidater(sShortPhase1PeriodCheck);
        iObsReq.addValidater(sPhaseFieldsCheck);
        iObsReq.addValidater(sOneGyroCheck);
    }



    /**
     * Raises an error when any two orient ranges overlap, as decided by OrientRanges.anyOverlap;
     * the diagnostic goes on the orient-ranges element rather than on the requirements object
     * itself.
     */
    protected static Validater sAbsoluteOrientCheck = new Validater(
            new String [] {"Orient"}, "Overlapping Orient ranges.",Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iDiag) {
            Collection<OrientRange> lOrients = ((ObservationRequirements) iDiag).getOrientRanges();
            return OrientRanges.anyOverlap(lOrients);
        }

        @Override
        protected Diagnosable objectForDiagnostic(Diagnosable iObject) {
            return ((ObservationRequirements) iObject).getOrientRangesElement();
        }

    };

    /**
     * Scans the ranges and stops at the first one whose inNormalRange is false, so one bad range
     * is enough to raise the error; an empty list yields false.
     */
    protected static Validater sAbsoluteOrientInRangeCheck = new Validater(
            new String [] {"Orient"}, "Orient Values must be between 0.0 and 360.0 inclusive",Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iDiag) {
            List<OrientRange> lOrients = ((ObservationRequirements) iDiag).getOrientRanges();
            Iterator<OrientRange> lIter1 = lOrients.iterator();
            while (lIter1.hasNext()) {
                OrientRange lOrient = lIter1.next();
                if (!lOrient.inNormalRange()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected Diagnosable objectForDiagnostic(Diagnosable iObject) {
            return ((ObservationRequirements) iObject).getOrientRangesElement();
        }
    };

    /**
     * Raises an error if any single range reports fullRangeSpecified, since a full circle
     * restricts nothing; like the in-range check it returns at the first hit and is false on an
     * empty list.
     */
    protected static Validater sAbsoluteOrientFullRangeCheck = new Validater(
            new String [] {"Orient"},
            "Specifying a 0 to 360 degree range means no orient restrictions. " +
    "Please remove the constraint.",Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iDiag) {
            List <OrientRange> lOrients = ((ObservationRequirements) iDiag).getOrientRanges();
            Iterator<OrientRange> lIter1 = lOrients.iterator();
            while (lIter1.hasNext()) {
                OrientRange lOrient = lIter1.next();
                if (lOrient.fullRangeSpecified()) {
                    return true;
                }
            }
            return false;
        }
        @Override
        protected Diagnosable objectForDiagnostic(Diagnosable iObject) {
            return ((ObservationRequirements) iObject).getOrientRangesElement();
        }
    };

    /**
     * Enforces two rules on the AFTER requirement, each written to fAfterObservation under its own
     * string key so the two diagnostics are set or cleared separately.
     */
    protected static MultiObjectStaticValidater sAfterByCheck = new MultiObjectStaticValidater(
            new Object[] [] {{ObservationRequirements.class, new String [] {"After Observation", "After Observation By", "After Observation To"}}} ) {
        @Override
        public void runValidation(Object iObsReq, Object iChangedObject,
                String iPropertyName) {

            ObservationRequirements lReqs = (ObservationRequirements) iObsReq;
            // A BY or TO time counts only when it is non-null and isSpecified, so an unspecified
            // time object is treated as absent.
            boolean lHasAfterObservationBy = lReqs.getAfterObservationBy() != null && lReqs.getAfterObservationBy().isSpecified();
            boolean lHasAfterObservationTo = lReqs.getAfterObservationTo() != null && lReqs.getAfterObservationTo().isSpecified();
            // The condition is an exclusive or: with BY given and TO not, true != false raises the
            // error; both given or both absent clear it.
            DiagnosticManager.ensureDiagnostic(lReqs.fAfterObservation, "AfterByToCo-require",this, Diagnostic.ERROR,
                    "Must specify both a BY time and TO time or no times at all.",null, lHasAfterObservationBy != lHasAfterObservationTo);
            // Only evaluated as true when the requirements have a parent; then any BY or TO time
            // with a null AFTER observation raises the second error.
            boolean lHasTimeWithNoObs = lReqs.getParent() != null && lReqs.getAfterObservation() == null && (lHasAfterObservationBy || lHasAfterObservationTo);
            DiagnosticManager.ensureDiagnostic(lReqs.fAfterObservation, "AfterTimeWithoutObs", this, Diagnostic.ERROR, "Can't specify a time without an Observation.", null, lHasTimeWithNoObs);
        }
    };

    /**
     * Given a short and a longer message plus both time properties; the condition below applies
     * only when both times are specified.
     */
    protected static Validater sAfterByTimesCheck = new Validater(
            new String [] {"After Observation By", "After Observation To"},
    "AFTER Special Requirement BY time needs to be less than TO time.",
    "AFTER Special Requirement BY time needs to be less than the TO time.",
    Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iDiag) {
            ObservationRequirements lReqs = (ObservationRequirements) iDiag;
            boolean lAfterObservationBy = lReqs.getAfterObservationBy() != null && lReqs.getAfterObservationBy().isSpecified();
            boolean lAfterObservationTo = lReqs.getAfterObservationTo() != null && lReqs.getAfterObservationTo().isSpecified();
            // Both times are compared in days and equality also fails: BY 5 and TO 3 gives 5 >= 3,
            // an error, as does BY 3 and TO 3, while BY 2 and TO 3 passes.
            return lAfterObservationBy && lAfterObservationTo &&
            lReqs.getAfterObservationBy().getValueInUnits("Days") >= lReqs.getAfterObservationTo().getValueInUnits("Days");
        }
        @Override
        protected Diagnosable objectForDiagnostic(Diagnosable iObject) {
            // Puts the diagnostic on the AFTER observation field, the same element the
            // sAfterByCheck diagnostics use.
            return ((ObservationRequirements) iObject).fAfterObservation;
        }
    };

    /**
     * Rejects one-gyro scheduling combined with increased scheduling flexibility; the long second
     * message tells the user how to test that case in Phase 2.
     */
    protected static Validater sOneGyroCheck = new Validater(
            new String [] {"One Gyro Schedulability", "Increase Scheduling Flexibility"}, "Increase Scheduling not available " +
            "in One Gyro.", "The One Gyro Phase 1 Visit Planner does not " +
            "support the increase scheduling constraint.  If you need to see " +
            "whether your observation would be schedulable with increased " +
            "scheduling under 1 Gyro, switch to  Phase 2 and request " +
            "Efficiency 100 and 1 Gyro scheduling, then run the Visit Planner.",
            Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iDiag) {
            ObservationRequirements lReqs = (ObservationRequirements) iDiag;
            boolean lOneGyro = lReqs.getOneGyro();
            // The improved-scheduling value may be null, which counts as false, so a null flag
            // never raises this error.
            boolean lImproveScheduling =  lReqs.getImprovedScheduling() != null && lReqs.getImprovedScheduling();
            return lOneGyro && lImproveScheduling;
        }

        @Override
        protected Diagnosable objectForDiagnostic(Diagnosable iObject) {
            return ((ObservationRequirements) iObject).fImprovedScheduling;
        }
    };

    /**
     * Passes null as the second message, so only the short text is given.
     */
    protected static Validater sShortPhase1PeriodCheck = new Validater(
            new String[] { "Period" },
            "Phases with a period of < 1 day do not impact schedulability and should not be specified in Phase I.",
            null, Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iObsReqs) {
            ObservationRequirements lObsReqs = (ObservationRequirements) iObsReqs;
            Time lPeriod = lObsReqs.getPeriod();
            // A missing period passes; otherwise the period in days must be at least 1, so 0.5
            // days raises the error while exactly 1 day does not.
            return (lPeriod != null && lPeriod.getValueInUnits("Days") < 1);
        }

        @Override
        public Diagnosable objectForDiagnostic(Diagnosable iObsReqs) {
            return ((ObservationRequirements) iObsReqs).fPeriod;
        }
    };

    /**
     * Requires the four phase fields to be all present or all absent, reporting on the period
     * field.
     */
    private static Validater sPhaseFieldsCheck = new Validater(new String[] { "Period", "Zero Phase", "Phase Start", "Phase End" },
            "Period, Zero phase, Phase start and Phase end are all required for the Period requirement.", null, Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iObsReqs) {

            ObservationRequirements lReqs = (ObservationRequirements)iObsReqs;
            // The period counts as present when non-null, the other three when their string forms
            // are non-empty, so those string getters must not return null here.
            boolean lPer = lReqs.getPeriod() != null;
            boolean lZP = ! lReqs.getZeroPhaseAsString().isEmpty();
            boolean lPStart = ! lReqs.getPhaseStartString().isEmpty();
            boolean lPEnd = ! lReqs.getPhaseEndString().isEmpty();

            // For example, a period with an empty zero phase is neither all nor none, so the
            // negation returns true and raises the error.
            boolean lAllOrNone =    ((    lPer &&    lZP &&    lPStart &&    lPEnd)
                    || (! lPer && ! lZP && ! lPStart && ! lPEnd));
            return ! lAllOrNone;
        }

        @Override
        protected Diagnosable objectForDiagnostic(Diagnosable iObsReqs) {
            return ((ObservationRequirements) iObsReqs).fPeriod;
        }
    };



    /**
     * Watches every scheduling-constraint property of the requirements plus the Elements of
     * between folders, and keeps 'No Scheduling Constraints' consistent with them: either that box
     * or at least one real constraint must be chosen, never both and never neither.
     */
    protected static MultiObjectStaticValidater sNoSchedReqsConflictCheck = new MultiObjectStaticValidater(
            new Object [] [] {{ObservationRequirements.class, new String[] { "No Scheduling Constraints",
        "Shadow", "Low Sky", "Same Orient", "Increase Scheduling Flexibility",
        "Orient", "One Gyro Schedulability", "After Observation", "After Observation By", "After Observation To",
        "Period", "Zero Phase", "Phase Start", "Phase End" }},
        {BetweenFolder.class, new String[] { "Elements" }} }) {

        // Each message is reused by several calls below, so every offending field carries the same
        // text.
        final static String sMustSpecifyMsg =
            "Please specify your scheduling constraints or 'No Constraints' on all Observation forms.";
        final static String sMustRemoveMsg =
            "You must remove scheduling constraints or uncheck 'No Scheduling Constraints'.";

        @Override
        public void runValidation(Object iObsReq, Object iChangedObject,
                String iPropertyName) {
            ObservationRequirements lReqs = (ObservationRequirements) iObsReq;

            boolean lNoConstraints = lReqs.getNoConstraints();

            boolean lHasShadow = lReqs.getShadow();
            boolean lHasLowSky = lReqs.getLowSky();
            boolean lHasSameOrient = lReqs.getSameOrient();
            boolean lHasOneGyro = lReqs.getOneGyro();
            // As in sOneGyroCheck, a null improved-scheduling value counts as unset.
            boolean lHasImprovedScheduling = lReqs.getImprovedScheduling() != null && lReqs.getImprovedScheduling();
            // Orient ranges and betweens count only when the list is non-null and non-empty.
            boolean lHasOrients = lReqs.getOrientRanges() != null && lReqs.getOrientRanges().size() > 0;
            boolean lHasBetweens = lReqs.getBetweens() != null && lReqs.getBetweens().size() > 0;
            // Unlike sAfterByCheck, these two groups count a field as set as soon as it is
            // non-null, without calling isSpecified, so a present but unspecified time still
            // counts.
            boolean lHasAfterBy = lReqs.getAfterObservation() != null ||
            lReqs.getAfterObservationBy() != null || lReqs.getAfterObservationTo() != null;
            boolean lHasAnyPeriodZeroPhase = 	lReqs.getPeriod() != null || lReqs.getZeroPhase() != null ||
            lReqs.getPhaseStart() != null || lReqs.getPhaseEnd() != null;

            boolean lHasAnything = lHasShadow || lHasLowSky || lHasSameOrient || lHasOneGyro ||
            lHasImprovedScheduling || lHasOrients ||  lHasBetweens || lHasAfterBy || lHasAnyPeriodZeroPhase;

            // The first diagnostic on fNoConstraints uses this string key while the second and the
            // per-field ones use the validater itself, so the two diagnostics on fNoConstraints
            // have distinct keys.
            String lKey = "Must Specify No Constraints";

            // If no constraints is not selected and there are no other constraints, there is an error.
            ensureDiagnosticHelper(lReqs.fNoConstraints, !lNoConstraints &&
                    ! lHasAnything, sMustSpecifyMsg, lKey);


            // If no constraints is selected, other fields should be blank:
            ensureDiagnosticHelper(lReqs.fNoConstraints, lNoConstraints && lHasAnything, sMustRemoveMsg);

            // Each constrained field also gets its own error while 'no constraints' is on, so the
            // user sees which fields to clear; every call runs on each validation and passes false
            // once the field is cleared.
            ensureDiagnosticHelper(lReqs.fShadow,lNoConstraints && lHasShadow, sMustRemoveMsg );
            ensureDiagnosticHelper(lReqs.fLowSky,lNoConstraints && lHasLowSky, sMustRemoveMsg );
            ensureDiagnosticHelper(lReqs.fSameOrient,lNoConstraints && lHasSameOrient, sMustRemoveMsg );
            ensureDiagnosticHelper(lReqs.fImprovedScheduling,lNoConstraints && lHasImprovedScheduling, sMustRemoveMsg );
            ensureDiagnosticHelper(lReqs.getOrientRangesElement(),lNoConstraints && lHasOrients, sMustRemoveMsg );
            ensureDiagnosticHelper(lReqs.fBetweens,lNoConstraints && lHasBetweens, sMustRemoveMsg );
            ensureDiagnosticHelper(lReqs.fAfterObservation,lNoConstraints && lHasAfterBy, sMustRemoveMsg );
            // The period field carries the error for any of the four period and phase values.
            ensureDiagnosticHelper(lReqs.fPeriod,lNoConstraints && lHasAnyPeriodZeroPhase, sMustRemoveMsg );
        }

        // Defaults the diagnostic key to this validater.
        private void ensureDiagnosticHelper(Diagnosable iField, boolean iIsNeeded, String iMsg) {
            ensureDiagnosticHelper(iField,iIsNeeded,iMsg,this);
        }

        // Every diagnostic made here is an error with no detail message and passes this validater
        // along with the key.
        protected void ensureDiagnosticHelper(Diagnosable iField, boolean iIsNeeded, String iMsg, Object iKey) {
            DiagnosticManager.ensureDiagnostic(iField, iKey, this, Diagnostic.ERROR, iMsg, null, iIsNeeded);
        }
    };

}
