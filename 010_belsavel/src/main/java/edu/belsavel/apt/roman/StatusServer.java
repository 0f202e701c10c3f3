package edu.belsavel.apt.roman;

import java.util.List;
import java.util.Map;

/**
 * The Roman status server: where a program's segments and visits stand, and what the database
 * holds about the program. APTServers.romanStatus gives its client; each lookup answers null when
 * the server can't be reached.
 */
public interface StatusServer {

    /**
     * The status of a segment, from draft to execution.
     */
    enum RomanSegmentStatus {
        DRAFT,
        IMPLEMENTATION,
        SCHEDULABLE,
        RESERVED,
        FLIGHT_READY,
        SCHEDULED,
        COMPLETED,
        FAILED,
        SKIPPED,
        PROBLEM,
        WITHDRAWN,
        UNKNOWN
    }

    /**
     * The status of a visit; visits go through the stages of their segments.
     */
    enum RomanVisitStatus {
        DRAFT,
        IMPLEMENTATION,
        SCHEDULABLE,
        RESERVED,
        FLIGHT_READY,
        SCHEDULED,
        COMPLETED,
        FAILED,
        SKIPPED,
        PROBLEM,
        WITHDRAWN,
        UNKNOWN
    }

    /**
     * The database's record of a program: the cycle it was approved for.
     */
    final class RomanProgramTrack {
        public final int CycleNumber;

        public RomanProgramTrack(int iCycleNumber) {
            CycleNumber = iCycleNumber;
        }

        @Override
        public String toString() {
            return "Cycle " + CycleNumber;
        }
    }

    /**
     * The V3 position angle assigned to a region target pass, keyed by the pass's stable id.
     */
    record RegionAssignedOrient(String stablePassId, Double assignedAngle) {
    }

    /**
     * The program's track; null also for a program the database doesn't hold.
     */
    RomanProgramTrack lookupProgramTrack(Integer iProgramId);

    /**
     * The assigned orients of the program's region target passes; empty when none is assigned yet.
     */
    List<RegionAssignedOrient> lookupAllRegionAssignedOrients(Integer iProgramId);

    /**
     * The status of each of the program's segments, by segment id.
     */
    Map<String, RomanSegmentStatus> lookupSegmentStatuses(Integer iProgramId);

    /**
     * The status of each of the program's visits, by visit id.
     */
    Map<String, RomanVisitStatus> lookupVisitStatuses(Integer iProgramId);
}
