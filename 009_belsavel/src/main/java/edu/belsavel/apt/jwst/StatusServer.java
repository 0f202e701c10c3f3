package edu.belsavel.apt.jwst;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The JWST status server: what the program database holds about a program and its visits (their
 * status and structure, executions, overheads, allocations, permissions). Visits are keyed by
 * their visit id. APTServers.jwstStatus gives its client; each lookup answers null when the server
 * can't be reached.
 */
public interface StatusServer {

    /**
     * A visit's status, in the order a visit goes through them; the last two are not stages.
     */
    enum JwstVisitStatus {
        PI,
        IMPLEMENTATION,
        FLIGHT_READY,
        RESERVED,
        SCHEDULED,
        COMPLETED,
        SKIPPED,
        FAILED,
        WITHDRAWN,
        UNKNOWN,
        ERROR
    }

    /**
     * A visit's status, and how the database split it: its number of pointings and the OSS and PRD
     * versions it was planned with (each null when not known).
     */
    final class JwstVisitStatusAndStructure {
        private final JwstVisitStatus fStatus;
        private final Integer fNumberOfPointings;
        private final String fOssVersion;
        private final String fPrdVersion;

        /**
         * @param iStatus the name of a JwstVisitStatus
         */
        public JwstVisitStatusAndStructure(String iStatus, Integer iNumberOfPointings, String iOssVersion, String iPrdVersion) {
            fStatus = JwstVisitStatus.valueOf(iStatus);
            fNumberOfPointings = iNumberOfPointings;
            fOssVersion = iOssVersion;
            fPrdVersion = iPrdVersion;
        }

        public JwstVisitStatus getStatus() {
            return fStatus;
        }

        public Integer getNumberOfPointings() {
            return fNumberOfPointings;
        }

        public String getOssVersion() {
            return fOssVersion;
        }

        public String getPrdVersion() {
            return fPrdVersion;
        }

        @Override
        public String toString() {
            return fStatus + " (pointings " + fNumberOfPointings + ", OSS " + fOssVersion + ", PRD " + fPrdVersion + ")";
        }
    }

    /**
     * When a visit executed and at what V3 position angle (degrees); the time is null for a visit
     * that hasn't.
     */
    final class VisitExecution {
        public final Date ExecutionTime;
        public final Double ExecutionAngle;

        public VisitExecution(Date iExecutionTime, Double iExecutionAngle) {
            ExecutionTime = iExecutionTime;
            ExecutionAngle = iExecutionAngle;
        }

        @Override
        public String toString() {
            return ExecutionTime + " at " + ExecutionAngle;
        }
    }

    /**
     * A visit's durations (seconds) as the scheduling system computed them.
     */
    final class JwstVisitOverheads {
        public final int ScienceDuration;
        public final int OverheadDuration;
        public final int SlewDuration;
        public final int SchedulingDuration;
        public final int DirectSchedulingOverhead;
        public final int ChargedDuration;
        public final int InitialOverheadDuration;
        public final Integer RealtimeHandoffDuration;

        public JwstVisitOverheads(int iScienceDuration, int iOverheadDuration, int iSlewDuration, int iSchedulingDuration,
                                  int iDirectSchedulingOverhead, int iChargedDuration, int iInitialOverheadDuration,
                                  Integer iRealtimeHandoffDuration) {
            ScienceDuration = iScienceDuration;
            OverheadDuration = iOverheadDuration;
            SlewDuration = iSlewDuration;
            SchedulingDuration = iSchedulingDuration;
            DirectSchedulingOverhead = iDirectSchedulingOverhead;
            ChargedDuration = iChargedDuration;
            InitialOverheadDuration = iInitialOverheadDuration;
            RealtimeHandoffDuration = iRealtimeHandoffDuration;
        }
    }

    /**
     * The database's record of an approved program: its cycle and the time allocated to it (hours),
     * and for a survey the number of targets.
     */
    final class JwstProgramTrack {
        public final int CycleNumber;
        public final BigDecimal ExternalAlloc;
        public final BigDecimal InternalAlloc;
        public final BigDecimal ParallelAlloc;
        public final double RepeatAllocation;
        public final Integer TargetAllocation;

        public JwstProgramTrack(int iCycleNumber, BigDecimal iExternalAlloc, BigDecimal iInternalAlloc, BigDecimal iParallelAlloc,
                                double iRepeatAllocation, Integer iTargetAllocation) {
            CycleNumber = iCycleNumber;
            ExternalAlloc = iExternalAlloc;
            InternalAlloc = iInternalAlloc;
            ParallelAlloc = iParallelAlloc;
            RepeatAllocation = iRepeatAllocation;
            TargetAllocation = iTargetAllocation;
        }

        @Override
        public String toString() {
            return "Cycle " + CycleNumber + ", external " + ExternalAlloc + " h, internal " + InternalAlloc + " h, parallel "
                    + ParallelAlloc + " h, repeat " + RepeatAllocation + " h, targets " + TargetAllocation;
        }
    }

    /**
     * A source of guaranteed time an investigator may charge.
     */
    final class GtoTimeSource {
        public final int UniqueID;
        public final String Name;

        public GtoTimeSource(int iUniqueID, String iName) {
            UniqueID = iUniqueID;
            Name = iName;
        }

        @Override
        public String toString() {
            return Name;
        }
    }

    /**
     * The baseline plan of the MIRI grating wheel; the name is null when there is none.
     */
    record MiriGwPlan(String miriGWPlanName) {
    }

    /**
     * A visit's place in the grating wheel plan: the direction it turns the wheel (a
     * MiriGratingWheelDirection name) and the wheel positions it was planned with.
     */
    record MiriGwVisitPlan(String visitId, String direction, String currentPositions) {
    }

    Map<String, JwstVisitStatusAndStructure> lookupVisitStatusReservationAndStructures(Integer iProgramId);

    Map<String, VisitExecution> lookupVisitExecutions(Integer iProgramId, List<String> iVisitIds);

    Map<String, JwstVisitOverheads> lookupOverheadsForVisits(List<String> iVisitIds);

    /**
     * The V3 position angle (degrees) selected for each NIRSpec MSA visit.
     */
    Map<String, Float> lookupMsaSelectedAngles(Integer iProgramId);

    MiriGwPlan lookupMiriGratingWheelPlan();

    List<MiriGwVisitPlan> lookupMiriGratingWheelVisitPlans(Integer iProgramId);

    Integer lookupBelsaVelEditNumber(Integer iProgramId);

    /**
     * The program's track; null also for a program the database doesn't hold.
     */
    JwstProgramTrack lookupProgramTrack(Integer iProgramId);

    List<StatusClient.JwstDbLimitedAccessParameter> lookupLimitedAccessPermissions(Integer iProgramId);

    /**
     * The GTO time sources the investigator may charge.
     */
    Collection<GtoTimeSource> lookupGtoAuthorized(int iInvestigatorId);

    /**
     * The ids of the links the database holds for the program.
     */
    Collection<String> lookupLinkIds(Integer iProgramId);
}
