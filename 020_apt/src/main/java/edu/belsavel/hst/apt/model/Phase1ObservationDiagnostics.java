/*
 * Attaches error and warning diagnostics to the fields of one Phase1Observation when its settings
 * conflict. Static Validater instances each test one flag against incompatible ones (Target of
 * Opportunity, parallels, CVZ, Shadow, Low Sky, FGS). They are shared by all observations, so each
 * takes the observation as an argument, and the constructor registers most of them on it. Methods
 * marked @CosiConstraint cover Target of Opportunity and scheduling rules and read the single fObs
 * field. Three multi-object validaters built in the constructor check pure-parallel setups and
 * primary/parallel instrument clashes; the last fires a refresh event that re-runs the second on
 * every sibling observation.
 */
package edu.belsavel.hst.apt.model;

import com.google.common.base.Function;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.DiagnosticSource;
import edu.belsavel.utilities.diagnostics.MultiObjectValidater;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.diagnostics.Validater;

import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Acts as a DiagnosticSource so that its own constraint and helper methods can pass this object as
 * the source of the diagnostics they post.
 */
public class Phase1ObservationDiagnostics implements HstPhase1ObsConstants, DiagnosticSource {

    /**
     * The observation that every constraint method and inner validater checks; it is set once in
     * the constructor, before any validater is registered or Cosi is initialised.
     */
    private final Phase1Observation fObs;

    /**
     * Property name used only inside this class: the third multi-object validater fires it on
     * sibling observations and the second listens for it, so both must use this same value.
     */
    private static final String INTERNAL_PARALLEL_VALIDATER_REFRESH_EVENT = "INTERNAL_PARALLEL_VALIDATER_REFRESH_EVENT";

    @Override
    public void diagnosticAdded(Object key, Diagnostic diag) {
    }

    @Override
    public void diagnosticRemoved(Object key, Diagnostic diag) {
    }

    @Override
    public String getDiagnosticSourceName() {
        return "";
    }

    @Override
    public DiagnosticConstraintTextSource getIdentifier() {
        return null;
    }

    /**
     * Raises an error on the "Instrument Setup(s)" property whenever the observation's fConfigs
     * collection already carries diagnostics of its own. The error is attached to that collection,
     * so problems inside individual setups surface at observation level.
     */
    protected static Validater sUVFLATTargetCheck = new Validater(
            new String[]{"Instrument Setup(s)"},
            "Incomplete or erroneous instrument configuration",
            Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iObservation) {
            return ((Phase1Observation) iObservation).fConfigs.hasDiagnostics();
        }

        @Override
        public Diagnosable objectForDiagnostic(Diagnosable iObservation) {
            return ((Phase1Observation) iObservation).fConfigs;
        }
    };

    /**
     * Each key tests one Flex Day restriction against an observation and maps to the reason shown
     * when it holds. Map.of gives no iteration order, so the caller sorts the collected reasons to
     * get stable text. The link key holds if any one of the link, grouping, sequence,
     * after-observation or same-orient settings is set; the timing key likewise holds for any
     * between window, period, zero phase or phase bound.
     */
    private static final Map<Function<Phase1Observation, Boolean>, String> sPhase1TooFlexDayChecks = Map.of(
            (obs) -> obs.getTarget_2() instanceof SolarSystemTarget, "Can't use moving targets",
            (obs) -> (obs.getRelativeOrientLink()
                    || obs.getObservationsGroupedInTime() || obs.getSequentialObservationsInTime()
                    || obs.getNonInterruptibleSequentialObservations()
                    || obs.getRequirements().getAfterObservation() != null || obs.getRequirements().getSameOrient()), "Can't use timing or orient links",
            (obs) -> !obs.getRequirements().getImprovedScheduling(), "Must be maximally schedulable (select Scheduling Requirements/Increase Scheduling Flexibility)",
            (obs) -> obs.getInstrConfigs().stream().map(InstrumentUsage::getConfig).anyMatch(HstConstants.sBRIGHT_OBJECT_HS_CONFIGS::contains),
            "Can't use bright object-sensitive detectors (COS/FUV, COS/NUV, STIS/FUV, STIS/NUV, ACS/SBC)",
            (obs) -> !obs.getRequirements().getBetweens().isEmpty() || obs.getRequirements().getPeriod() != null || obs.getRequirements().getZeroPhase() != null
                    || obs.getRequirements().getPhaseStart() != null || obs.getRequirements().getPhaseEnd() != null, "Can't use timing constraints",
            (obs) -> !obs.getOrientRanges().isEmpty(), "Can't use orient ranges",
            (obs) -> obs.isCarryOverToo(), "Can't use Carry-Over with Flex Day");

    /**
     * Only a "Yes (Flex Day)" Target of Opportunity is tested. For any other value the flag is
     * false and the reason text is empty, but the call below still runs with that flag. For a Flex
     * Day observation, every restriction in the map whose test holds is collected.
     */
    @CosiConstraint(priority = 20)
    public void ensureTooFlexDayPhase1Restrictions() {
        if (fObs == null) {
            return;
        }

        boolean lIsNeeded;
        String lReasonList;
        if (!("Yes (Flex Day)".equals(fObs.getTargetOfOpportunity()))) {
            lIsNeeded = false;
            lReasonList = "";
        } else {
            List<String> lCauses = sPhase1TooFlexDayChecks.entrySet().stream().filter(e -> e.getKey().apply(fObs)).map(e -> e.getValue()).collect(Collectors.toList());
            lIsNeeded = !lCauses.isEmpty();
            // Reasons are sorted and joined with "; " and a final period. For example, a moving
            // target that also has orient ranges gives "Can't use moving targets; Can't use orient
            // ranges.".
            lReasonList = lIsNeeded ? lCauses.stream().sorted().collect(Collectors.joining("; ", "", ".")) : "";
        }

        // The reason list is passed as the single message argument, and the diagnostic is placed
        // on the Target of Opportunity field.
        DiagnosticManager.ensureDiagnostic(fObs.fTargetOfOpportunity, HstDiagnosticText.TOO_FLEX_DAY_RESTRICTIONS, fObs, Severity.ERROR, lIsNeeded, new Object[]{lReasonList});

    }

    /**
     * Errors when an Ultra Disruptive Target of Opportunity is also marked as carry-over; both
     * conditions must hold.
     */
    @CosiConstraint(priority = 20)
    private void ensureNoUltraDistruptiveCarryOverToO() {
        boolean lIsUltraDisruptive = "Yes (Ultra Disruptive)".equals(fObs.getTargetOfOpportunity());

        DiagnosticManager.ensureDiagnostic(
                fObs.fTargetOfOpportunity,
                HstDiagnosticText.TOO_ULTRA_DISRUPTIVE_NO_CARRY_OVER,
                fObs,
                Severity.ERROR,
                lIsUltraDisruptive && fObs.isCarryOverToo(),
                new Object[]{});
    }

    /**
     * Errors when an Ultra Disruptive Target of Opportunity uses the COS instrument, or when any
     * setup is STIS/FUV-MAMA, STIS/NUV-MAMA or ACS/SBC. A single matching setup is enough. With no
     * instrument set, the method returns before the call, so the diagnostic is left as it was.
     */
    @CosiConstraint(priority = 20)
    public void ultraDisruptiveToOInstrumentError() {
        if ((fObs == null) || (fObs.getInstrument() == null)) {
            return;
        }

        boolean lIsUltraDisruptiveToO = "Yes (Ultra Disruptive)".equals(fObs.getTargetOfOpportunity());
        boolean lIsInvalidInstrumentOrConfig = "COS".equals(fObs.getInstrument())
                || fObs.getInstrConfigs().stream().map(InstrumentUsage::getConfig)
                .anyMatch(config -> "STIS/FUV-MAMA".equals(config)
                        || "STIS/NUV-MAMA".equals(config)
                        || "ACS/SBC".equals(config));

        DiagnosticManager.ensureDiagnostic(fObs.fTargetOfOpportunity, HstDiagnosticText.TOO_ULTRA_DISRUPTIVE_NOT_VALID,
                fObs, Severity.ERROR,
                lIsUltraDisruptiveToO && lIsInvalidInstrumentOrConfig, new Object[]{});
    }

    /**
     * Errors when carry-over is set while the proposal requests future cycles. If the observation
     * has no document, or the document has no proposal information, nothing is posted or cleared
     * on this run.
     */
    @CosiConstraint(priority = 20)
    private void ensureNoUltraDisruptiveCarryOverToO() {
        Optional.ofNullable(fObs.getTinaDocument())
                .map(HstProposalSpecification::getProposalInformation)
                .ifPresent(info ->
                        DiagnosticManager.ensureDiagnostic(
                                fObs.fTargetOfOpportunity, HstDiagnosticText.TOO_NO_CARRY_OVER_FUTURE_CYCLES, fObs, Severity.ERROR,
                                info.hasFutureCycleRequest() && fObs.isCarryOverToo(), new Object[]{}));
    }

    /**
     * Errors when the proposal's Phase 1 category is DD and the observation is a Target of
     * Opportunity of any kind.
     */
    @CosiConstraint(priority = 20)
    private void ensureNoGenericToOsForDDPrograms() {
        // A missing document, proposal information or category each ends in an empty Optional. In
        // that case lIsDD is false and the call below still runs, with the flag false.
        boolean lIsDD = Optional.ofNullable(fObs.getTinaDocument())
                .map(HstProposalSpecification::getProposalInformation)
                .map(HstProposalInformation::getPhase1CategoryAsEnum)
                .filter(HstProposalInformation.Phase1Category.DD::equals)
                .isPresent();
        boolean lIsToO = fObs.isTargetOfOpportunity();

        DiagnosticManager.ensureDiagnostic(fObs.fTargetOfOpportunity, HstDiagnosticText.DD_OBSERVATIONS_CANNOT_BE_GENERIC_TOOS,
                fObs, Severity.ERROR, lIsDD && lIsToO, new Object[]{});
    }

    /**
     * Errors when the proposal requests future cycles and the Target of Opportunity is disruptive.
     * The future-cycle flag is read from the parent of the Phase 1 information. Nothing runs when
     * the document or either lookup is missing.
     */
    @CosiConstraint(priority = 20)
    private void ensureNoLongTermMonitoringToO() {
        Optional.ofNullable(fObs.getTinaDocument())
                .map(HstProposalSpecification::getProposalInformation)
                .map(HstProposalInformation::getPhase1Information)
                .ifPresent(info ->
                        DiagnosticManager.ensureDiagnostic(
                                fObs.fTargetOfOpportunity, HstDiagnosticText.TOO_NO_LONG_TERM_MONITORING, fObs, Severity.ERROR,
                                info.getParent().hasFutureCycleRequest() && fObs.isTargetOfOpportunityDisruptive(), new Object[]{}));
    }

    /**
     * Shared by all observations, so it reads the flags from the observation passed in rather than
     * from fObs. It fires when the observation is a Target of Opportunity combined with Pure
     * Parallel, CVZ, Shadow or Low Sky, and it marks the Target of Opportunity field.
     */
    protected static Validater sTOOCheck = new Validater(
            new String[]{
                    "Target of Opportunity",
                    "Pure Parallel",
                    "CVZ",
                    "Shadow",
                    "Low Sky"},
            "Target of Opportunity may not be combined with CVZ, Low Sky, Pure Parallel, or Shadow",
            Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iObservation) {
            Phase1Observation lObs = (Phase1Observation) iObservation;
            ObservationRequirements lReq = lObs.getRequirements();
            boolean lCVZ = false;
            boolean lLOW = false;
            boolean lPPAR = false;
            boolean lSHD = false;
            boolean lTOO = lObs.isTargetOfOpportunity();

            // A null Boolean setting counts as false, here and in the sibling checks below.
            if (lObs.getCVZ() != null) {
                lCVZ = lObs.getCVZ();
            }
            if (lReq.getLowSky() != null) {
                lLOW = lReq.getLowSky();
            }
            if (lObs.getPureParallel() != null) {
                lPPAR = lObs.getPureParallel();
            }
            if (lReq.getShadow() != null) {
                lSHD = lReq.getShadow();
            }
            // For example, a Target of Opportunity with CVZ true and the other flags null gives
            // true. This check and sCVZCheck then each flag their own field for the same conflict.
            return lTOO && (lPPAR || lCVZ || lSHD || lLOW);
        }

        @Override
        public Diagnosable objectForDiagnostic(Diagnosable iObservation) {
            return ((Phase1Observation) iObservation).fTargetOfOpportunity;
        }
    };

    /**
     * Posts or clears the same-instrument error on a detector object. The fixed key lets both
     * parallel validaters in the constructor address one diagnostic, and this object is passed as
     * the source.
     */
    private void ensureParallelInstrumentDiagnostic(ConstrainedString iCS, boolean iDiagNeeded) {
        DiagnosticManager.ensureDiagnostic(iCS, "Phase1ObservationParallelUsesSameDetectorCheck", this,
                Severity.ERROR,
                "The Parallel Observation's instrument may not be the same as the Primary Observation's instrument.",
                "The Parallel Observation's instrument may not be the same as the Primary Observation's instrument.",
                iDiagNeeded);
    }

    /**
     * Fires when Coordinated Parallel is set together with Pure Parallel, Shadow or Low Sky, and
     * marks the Coordinated Parallel field; CVZ and Target of Opportunity are not tested here.
     */
    protected static Validater sCPARCheck = new Validater(
            new String[]{
                    "Coordinated Parallel",
                    "Pure Parallel",
                    "Shadow",
                    "Low Sky"},
            "Coordinated Parallel may not be combined with Low Sky, Pure Parallel, or Shadow",
            Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iObservation) {
            Phase1Observation lObs = (Phase1Observation) iObservation;
            ObservationRequirements lReq = lObs.getRequirements();
            boolean lCPAR = false;
            boolean lLOW = false;
            boolean lPPAR = false;
            boolean lSHD = false;

            if (lObs.getCoordinatedParallel() != null) {
                lCPAR = lObs.getCoordinatedParallel();
            }
            if (lReq.getLowSky() != null) {
                lLOW = lReq.getLowSky();
            }
            if (lObs.getPureParallel() != null) {
                lPPAR = lObs.getPureParallel();
            }
            if (lReq.getShadow() != null) {
                lSHD = lReq.getShadow();
            }
            return lCPAR && (lPPAR || lSHD || lLOW);
        }

        @Override
        public Diagnosable objectForDiagnostic(Diagnosable iObservation) {
            return ((Phase1Observation) iObservation).fCoordinatedParallel;
        }
    };

    /**
     * Fires when Pure Parallel is set with any of the five other flags, and marks the Pure
     * Parallel field. For Pure Parallel plus Shadow, this check and sSHDCheck each report on their
     * own field.
     */
    protected static Validater sPPARCheck = new Validater(
            new String[]{
                    "Target of Opportunity",
                    "Coordinated Parallel",
                    "Pure Parallel",
                    "CVZ",
                    "Shadow",
                    "Low Sky"},
            "Pure Parallel may not be combined with Target Of Opportunity, Coordinated Parallel, CVZ, Low Sky, or Shadow",
            Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iObservation) {
            Phase1Observation lObs = (Phase1Observation) iObservation;
            ObservationRequirements lReq = lObs.getRequirements();
            boolean lCPAR = false;
            boolean lCVZ = false;
            boolean lLOW = false;
            boolean lPPAR = false;
            boolean lSHD = false;
            boolean lTOO = lObs.isTargetOfOpportunity();

            if (lObs.getCoordinatedParallel() != null) {
                lCPAR = lObs.getCoordinatedParallel();
            }
            if (lObs.getCVZ() != null) {
                lCVZ = lObs.getCVZ();
            }
            if (lReq.getLowSky() != null) {
                lLOW = lReq.getLowSky();
            }
            if (lObs.getPureParallel() != null) {
                lPPAR = lObs.getPureParallel();
            }
            if (lReq.getShadow() != null) {
                lSHD = lReq.getShadow();
            }
            return lPPAR && (lTOO || lCPAR || lCVZ || lSHD || lLOW);
        }

        @Override
        public Diagnosable objectForDiagnostic(Diagnosable iObservation) {
            return ((Phase1Observation) iObservation).fPureParallel;
        }
    };

    /**
     * Fires when CVZ is set with Target of Opportunity, Pure Parallel, Shadow or Low Sky, and
     * marks the CVZ field; Coordinated Parallel is not tested.
     */
    protected static Validater sCVZCheck = new Validater(
            new String[]{
                    "Target of Opportunity",
                    "Pure Parallel",
                    "CVZ",
                    "Shadow",
                    "Low Sky"},
            "CVZ may not be combined with Target of Opportunity, Low Sky, Pure Parallel, or Shadow",
            Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iObservation) {
            Phase1Observation lObs = (Phase1Observation) iObservation;
            ObservationRequirements lReq = lObs.getRequirements();
            boolean lCVZ = false;
            boolean lLOW = false;
            boolean lPPAR = false;
            boolean lSHD = false;
            boolean lTOO = lObs.isTargetOfOpportunity();

            if (lObs.getCVZ() != null) {
                lCVZ = lObs.getCVZ();
            }
            if (lReq.getLowSky() != null) {
                lLOW = lReq.getLowSky();
            }
            if (lObs.getPureParallel() != null) {
                lPPAR = lObs.getPureParallel();
            }
            if (lReq.getShadow() != null) {
                lSHD = lReq.getShadow();
            }
            return lCVZ && (lTOO || lPPAR || lSHD || lLOW);
        }

        @Override
        public Diagnosable objectForDiagnostic(Diagnosable iObservation) {
            return ((Phase1Observation) iObservation).fCVZ;
        }
    };

    /**
     * Fires when Shadow is set with Target of Opportunity, Coordinated Parallel, Pure Parallel or
     * CVZ. Low Sky is not tested, and the error goes on the Shadow field of the requirements.
     */
    protected static Validater sSHDCheck = new Validater(
            new String[]{
                    "Target of Opportunity",
                    "Coordinated Parallel",
                    "Pure Parallel",
                    "CVZ",
                    "Shadow"},
            "Shadow may not be combined with Target of Opportunity, Coordinated Parallel, Pure Parallel, or CVZ",
            Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iObservation) {
            Phase1Observation lObs = (Phase1Observation) iObservation;
            ObservationRequirements lReq = lObs.getRequirements();
            boolean lCPAR = false;
            boolean lCVZ = false;
            boolean lPPAR = false;
            boolean lSHD = false;
            boolean lTOO = lObs.isTargetOfOpportunity();

            if (lObs.getCoordinatedParallel() != null) {
                lCPAR = lObs.getCoordinatedParallel();
            }
            if (lObs.getCVZ() != null) {
                lCVZ = lObs.getCVZ();
            }
            if (lObs.getPureParallel() != null) {
                lPPAR = lObs.getPureParallel();
            }
            if (lReq.getShadow() != null) {
                lSHD = lReq.getShadow();
            }
            return lSHD && (lTOO || lCPAR || lPPAR || lCVZ);
        }

        @Override
        public Diagnosable objectForDiagnostic(Diagnosable iObservation) {
            return ((Phase1Observation) iObservation).fRequirements.fShadow;
        }
    };

    /**
     * Mirrors the Shadow check for Low Sky: it fires with Target of Opportunity, Coordinated
     * Parallel, Pure Parallel or CVZ, and marks the Low Sky field of the requirements.
     */
    protected static Validater sLOWCheck = new Validater(
            new String[]{
                    "Target of Opportunity",
                    "Coordinated Parallel",
                    "Pure Parallel",
                    "CVZ",
                    "Low Sky"},
            "Low Sky may not be combined with Target of Opportunity, Coordinated Parallel, Pure Parallel, or CVZ",
            Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iObservation) {
            Phase1Observation lObs = (Phase1Observation) iObservation;
            ObservationRequirements lReq = lObs.getRequirements();
            boolean lCPAR = false;
            boolean lCVZ = false;
            boolean lLOW = false;
            boolean lPPAR = false;
            boolean lTOO = lObs.isTargetOfOpportunity();

            if (lObs.getCoordinatedParallel() != null) {
                lCPAR = lObs.getCoordinatedParallel();
            }
            if (lObs.getCVZ() != null) {
                lCVZ = lObs.getCVZ();
            }
            if (lReq.getLowSky() != null) {
                lLOW = lReq.getLowSky();
            }
            if (lObs.getPureParallel() != null) {
                lPPAR = lObs.getPureParallel();
            }
            return lLOW && (lTOO || lCPAR || lPPAR || lCVZ);
        }

        @Override
        public Diagnosable objectForDiagnostic(Diagnosable iObservation) {
            return ((Phase1Observation) iObservation).fRequirements.fLowSky;
        }
    };

    /**
     * Fires when the instrument is FGS and either parallel flag is true, with a null flag counting
     * as false; the error goes on the Instrument field.
     */
    protected static Validater sFGSParallelCheck = new Validater(
            new String[]{"Instrument", "Pure Parallel", "Coordinated Parallel"},
            "FGS can't be used as a parallel instrument.",
            "FGS can't be used as a parallel instrument.",
            Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iPhase1Observation) {
            Phase1Observation lPhase1Observation = (Phase1Observation) iPhase1Observation;

            return ("FGS".equals(lPhase1Observation.getInstrument()) &&
                    ((lPhase1Observation.getPureParallel() != null && lPhase1Observation.getPureParallel())
                            || (lPhase1Observation.getCoordinatedParallel() != null
                            && lPhase1Observation.getCoordinatedParallel())));
        }

        @Override
        public Diagnosable objectForDiagnostic(Diagnosable iPhase1Observation) {
            return ((Phase1Observation) iPhase1Observation).fInstrument;
        }
    };

    /**
     * Posts the conflicts of "Increase Scheduling Flexibility" with CVZ and with Pure Parallel as
     * errors on both fields involved, using one key per conflict. Its redundancy for Large
     * programs is posted only as a warning on the scheduling field.
     */
    @CosiConstraint(priority = 20)
    private void ensureImproveSchedulingConflictDiagnostics() {
        final String DIAG_KEY_IMPROVE_SCHED_CVZ_CONFLICT = "ImproveSchedConflict-CVZ";
        final String DIAG_KEY_IMPROVE_SCHED_PARALLEL_CONFLICT = "ImproveSchedConflict-PurePar";
        final String DIAG_KEY_IMPROVE_SCHED_LARGE_CONFLICT = "ImproveSchedConflict-Large";
        final String SCHED_MSG = "\"Increase Scheduling Flexibility\" ";
        
        ObservationRequirements lReqs = fObs.getRequirements();
        // The flag is read once and reused for all three conflict tests below.
        boolean lIncreaseSched = lReqs.getImprovedScheduling();

        //CVZ Observations.
        String lCvzMsg = "\"Increase Scheduling Flexibility\" is inconsistent with CVZ.";
        boolean lCvz = fObs.getCVZ();
        boolean lCvzConflict = (lIncreaseSched && lCvz);
        // The same key is used on both fields, so each conflict shows once per field; when there
        // is no conflict, false is passed for both.
        DiagnosticManager.ensureDiagnostic(lReqs.fImprovedScheduling,
                DIAG_KEY_IMPROVE_SCHED_CVZ_CONFLICT, this,
                Diagnostic.ERROR, lCvzMsg, null, lCvzConflict);
        DiagnosticManager.ensureDiagnostic(fObs.fCVZ,
                DIAG_KEY_IMPROVE_SCHED_CVZ_CONFLICT, this,
                Diagnostic.ERROR, lCvzMsg, null, lCvzConflict);

        //Pure Parallels.
        boolean lPureParallel = fObs.getPureParallel();
        boolean lPurParConflict = lIncreaseSched && lPureParallel;
        String lPurParMsg = SCHED_MSG + "is not appropriate for Pure Parallel proposals.";
        DiagnosticManager.ensureDiagnostic(lReqs.fImprovedScheduling,
                DIAG_KEY_IMPROVE_SCHED_PARALLEL_CONFLICT, this,
                Diagnostic.ERROR, lPurParMsg, null, lPurParConflict);
        DiagnosticManager.ensureDiagnostic(fObs.fPureParallel,
                DIAG_KEY_IMPROVE_SCHED_PARALLEL_CONFLICT, this,
                Diagnostic.ERROR, lPurParMsg, null, lPurParConflict);

        //Large Programs.
        if (fObs.getTinaDocument() != null) {
            // Only the first ProposalInformation child is read, and it is expected to be the HST
            // subtype.
            List<ProposalInformation> lPropInfoList = fObs.getTinaDocument().getChildren(ProposalInformation.class);
            try {
                HstProposalInformation lPropInfo = (HstProposalInformation) lPropInfoList.get(0);
                boolean lLarge = lPropInfo.isLarge();

                boolean lLargeConflict = lIncreaseSched && lLarge;
                String lLargeMsg1 = SCHED_MSG + "is redundant for Large Programs.";
                DiagnosticManager.ensureDiagnostic(lReqs.fImprovedScheduling,
                        DIAG_KEY_IMPROVE_SCHED_LARGE_CONFLICT, this,
                        Diagnostic.WARNING, lLargeMsg1, null, lLargeConflict);
                String lLargeMsg2 = SCHED_MSG + "on an Observation is redundant "
                        + "for Large Programs.";
            } catch (ClassCastException e) {
                // Proposal information of another type ends here without posting anything; the
                // assertion only fails when assertions are enabled.
                assert (false) : "This should only be run on HST.";
            }
        }
        
    }

    //	####################################################################
    //	 INTERNAL PARALLEL VS PRIMARY EXPOSURE INSTRUMENT VALIDATION
    //	###################################################################

    /**
     * Construct and register the validations of the given observation.
     */
    public Phase1ObservationDiagnostics(Phase1Observation iObs) {
        // Assigned first because the validaters registered below and the Cosi constraints all read
        // fObs.
        fObs = iObs;

        // The static validaters are single shared objects, registered here on this particular
        // observation.
        fObs.addValidater(sTOOCheck);
        fObs.addValidater(sCPARCheck);
        fObs.addValidater(sPPARCheck);
        fObs.addValidater(sCVZCheck);
        fObs.addValidater(sSHDCheck);
        fObs.addValidater(sLOWCheck);
        fObs.addValidater(sFGSParallelCheck);

        //Validates that Pure Parallel observations only use certain
        //configurations.
        fObs.addMultiObjectValidater(new MultiObjectValidater(
                new Object[][]{{
                Phase1Observation.class, new String[]{"Pure Parallel", "Instrument Setup(s)"

                }
            }
        }) {

            // Any change to Pure Parallel or Instrument Setup(s) re-runs the whole check, whatever
            // the property.
            @Override
            public void runAllValidation() {
                ensureDiagnostic();
            }

            @Override
            public void runValidation(Object iObject, String iProperty) {
                ensureDiagnostic();
            }

            // Errors on the Pure Parallel field whenever isPureParallelAllowed returns false.
            private void ensureDiagnostic() {
                DiagnosticManager.ensureDiagnostic(fObs.fPureParallel, "Phase1PropPureParallelLegalConfigsCheck",
                        this, Severity.ERROR, "Pure Parallel Proposals are only valid with the following configurations: " +
                        "ACS/WFC, WFC3/UVIS, and WFC3/IR",
                        "Pure Parallel Proposals are only valid with the following configurations: " +
                        "ACS/WFC, WFC3/UVIS, and WFC3/IR", !isPureParallelAllowed());
            }

            // Observations that are not Pure Parallel always pass. Otherwise every setup must be
            // ACS/WFC, ACS/HRC, WFC3/UVIS or WFC3/IR, and the first other setup fails. For
            // example, WFC3/IR plus ACS/SBC returns false at ACS/SBC. An empty setup list passes.
            private boolean isPureParallelAllowed() {
                if (!fObs.getPureParallel()) {
                    return true;
                }
                for (Phase1Config lConfig : fObs.getInstrConfigs()) {
                    if (
                            !"ACS/WFC".equals(lConfig.getConfig())
                                    && !"ACS/HRC".equals(lConfig.getConfig())
                                    && !"WFC3/UVIS".equals(lConfig.getConfig())
                                    && !"WFC3/IR".equals(lConfig.getConfig())
                    ) {
                        return false;
                    }
                }
                return true;
            }
        });

        // Runs the validation on The Parallel observations a user selects, or
        // change the instrument they're using get updated
        fObs.addMultiObjectValidater(new MultiObjectValidater(
                new Object[][]{
                    {
                        Phase1Observation.class, new String[]{
                    "Coordinated Parallel", INTERNAL_PARALLEL_VALIDATER_REFRESH_EVENT
                }
                    },

                    {
                        AladinPhase1Requirements.class, new String[]{
                    "Detector"
                }
                    }
                }) {

            // Re-runs when Coordinated Parallel or the internal refresh event changes on an
            // observation, or when Detector changes on requirements. Every trigger re-runs the
            // full check for fObs.
            @Override
            public void runAllValidation() {
                ensureDiagnostic();
            }

            @Override
            public void runValidation(Object changedObject, String propertyName) {
                ensureDiagnostic();
            }

            // Checks fObs in its role as a parallel. If its requirements report a different object
            // as the primary exposure, the primary observation is that object's parent. The error
            // is needed when both have the same non-null instrument name, e.g. ACS and ACS.
            private void ensureDiagnostic() {

                // If getPrimaryExposure returns another exposure, this one is
                // a parallel and the primary instrument can be read from it.
                boolean lIsParallel = false;
                boolean lDiagNeeded = false;
                AladinPhase1Requirements lPrimaryRequirements =
                        (AladinPhase1Requirements) fObs.getAladinPhase1Requirements()
                        .getPrimaryExposure();
                // Compared by reference, so only a distinct requirements object marks fObs as a
                // parallel.
                if (lPrimaryRequirements != null
                        && lPrimaryRequirements != fObs.getAladinPhase1Requirements()) {
                    lIsParallel = true;
                }

                if (lIsParallel && lPrimaryRequirements != null) {
                    Phase1Observation lPrimaryObservation =
                            (Phase1Observation) lPrimaryRequirements.getParent();
                    String lParallelInstrument =
                            fObs.getAladinPhase1Requirements().getInstrumentName();
                    String lPrimaryInstrument =
                            lPrimaryObservation.getAladinPhase1Requirements().getInstrumentName();

                    // A primary with no instrument name never raises the error.
                    if (lPrimaryInstrument != null
                            && lPrimaryInstrument.equals(lParallelInstrument)) {
                        lDiagNeeded = true;
                    }
                }
                // Called on every run, always on fObs's own detector object; it passes false when
                // fObs is not a parallel or the names differ.
                ensureParallelInstrumentDiagnostic(fObs.getAladinPhase1Requirements()
                        .getDetectorObject(), lDiagNeeded);

            }
        });

        // Similar to above, but it iterates through all of the Parallels if
        // it's the primary exposure, that way the primary exposure diagnostic
        // gets updated if the instrument changes, or it has a different
        // parallel selected.
        fObs.addMultiObjectValidater(new MultiObjectValidater(
                new Object[][]{
                    {
                        AladinPhase1Requirements.class, new String[]{"Detector"}
                    },
                    {
                        AladinPhase1Requirements.class, AladinPhase1Requirements.getObservationChooserNames()
                    }
                })
                {

            @Override
            public void runAllValidation() {
                ensureDiagnostic();
            }

            @Override
            public void runValidation(Object changedObject, String propertyName) {
                ensureDiagnostic();
            }

            // Acts only when fObs is the primary. Each selected parallel gets the comparison
            // result on its own detector. The refresh afterwards matters for observations that are
            // no longer selected: the chooser loop skips them, so only their own validater can
            // update their diagnostic.
            private void ensureDiagnostic() {

                // If this exposure is the primary, then its instrument should
                // be compared to the instrument of all the parallel exposures;
                // otherwise, do nothing.
                boolean lIsPrimary = false;

                // This exposure is the primary when getPrimaryExposure returns
                // its own requirements.
                AladinPhase1Requirements lPrimaryRequirements =
                        (AladinPhase1Requirements) fObs.getAladinPhase1Requirements()
                        .getPrimaryExposure();
                if (lPrimaryRequirements != null
                        && lPrimaryRequirements == fObs.getAladinPhase1Requirements()) {
                    lIsPrimary = true;
                }

                if (lIsPrimary) {
                    // Visits chooser slots 0 to 2 and skips any slot with no observation selected.
                    for (int i = 0; i < 3; i++) {
                        AladinObservationChooser lChooser =
                                fObs.getAladinPhase1Requirements().getObservationChooser(i);

                        if (lChooser.getValue() != null) {
                            AladinPhase1Requirements lParallelExp =
                                    ((Phase1Observation) lChooser.getValue()).getAladinPhase1Requirements();
                            String lParallelInstrument = lParallelExp.getInstrumentName();
                            String lPrimaryInstrument =
                                    fObs.getAladinPhase1Requirements().getInstrumentName();
                            boolean lDiagNeeded =
                                    (lPrimaryInstrument != null
                                    && lPrimaryInstrument.equals(lParallelInstrument));

                            // The diagnostic is shown on the selected parallel,
                            // since it is the parallel that is wrong, not the
                            // primary.
                            ensureParallelInstrumentDiagnostic(((Phase1Observation) lChooser.getValue()).getAladinPhase1Requirements().getDetectorObject(), lDiagNeeded);
                        }
                    }

                    // Fire a property change on every observation so that the
                    // parallel instrument validater above runs again.
                    if (lPrimaryRequirements == null) {
                        return;
                    }
                    Phase1Observation lPrimaryObservation =
                            (Phase1Observation) lPrimaryRequirements.getParent();
                    if (lPrimaryObservation != null) {
                        // The primary's parent is taken as the Observations container that holds
                        // every sibling observation.
                        Observations lObservations = (Observations) lPrimaryObservation.getParent();
                        if (lObservations != null) {
                            for (Phase1Observation lObs : lObservations.getChildren(Phase1Observation.class)) {
                                // The old and new values are null because only the property name
                                // matters to the listening validater. The primary itself is among
                                // the observations refreshed.
                                lObs.firePropertyChange(new PropertyChangeEvent(lObs, INTERNAL_PARALLEL_VALIDATER_REFRESH_EVENT, null, null));
                            }
                        }
                    }
                }
            }
        });
        // Runs last, once fObs is set and every validater is registered, since the constraint
        // methods read fObs; it is given this class, which declares those methods.
        Cosi.completeInitialization(this, Phase1ObservationDiagnostics.class);
    }

}
