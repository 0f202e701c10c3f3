/*
 * Caches segment and visit statuses by ID string for the whole process and maps a segment status
 * to a ChangeAllowance, which holds an allowed flag and a message. lookupStatuses fills the two
 * static caches from the status server for one program. The getters only read those caches, so
 * until a lookup has run they return the default. Entries are never removed here, and a later
 * lookup overwrites any entry with the same ID. The caches are TreeMaps, so a null ID passed to a
 * getter throws NullPointerException rather than returning the default.
 */
package edu.belsavel.roman.apt.model.core;

import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.roman.StatusServer;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.TreeMap;

public class RomanStatus {

    /**
     * Keyed by segment ID; filled only through putAll in lookupStatuses.
     */
    private static final Map<String, StatusServer.RomanSegmentStatus> sSegmentStatusCache = new TreeMap<>();
    private static final Map<String, StatusServer.RomanVisitStatus> sVisitStatusCache = new TreeMap<>();
    
    public static StatusServer.RomanSegmentStatus getSegmentStatus(String iSegmentID) {
        return getSegmentStatus(iSegmentID, StatusServer.RomanSegmentStatus.UNKNOWN);
    }

    public static StatusServer.RomanSegmentStatus getSegmentStatus(String iSegmentID, StatusServer.RomanSegmentStatus iDefault) {
        // Falls back to the caller's default when the ID was never loaded, for example before
        // lookupStatuses or for another program.
        return sSegmentStatusCache.getOrDefault(iSegmentID, iDefault);
    }

    public static StatusServer.RomanVisitStatus getVisitStatus(String iVisitID) {
        return getVisitStatus(iVisitID, StatusServer.RomanVisitStatus.UNKNOWN);
    }

    public static StatusServer.RomanVisitStatus getVisitStatus(String iVisitID, StatusServer.RomanVisitStatus iDefault) {
        return sVisitStatusCache.getOrDefault(iVisitID, iDefault);
    }

    /**
     * Looks up the segment and visit statuses for a program and adds them to the caches.
     * Does nothing when no program ID is given.
     */
    public static void lookupStatuses(Properties iProperties, Integer iPropID) {
        if (iPropID != null) {
            MessageLogger.getInstance().writeDebug(RomanStatus.class, "Getting Segment Statuses for program " + iPropID);
            // A null result from the server is skipped instead of being passed to putAll.
            // Otherwise its entries merge into the cache, and IDs already present are replaced. A
            // fresh server handle is fetched for each of the two lookups.
            Optional.ofNullable(APTServers.romanStatus(iProperties, false).lookupSegmentStatuses(iPropID)).ifPresent(sSegmentStatusCache::putAll);

            MessageLogger.getInstance().writeDebug(RomanStatus.class, "Getting Visit Statuses for program " + iPropID);
            Optional.ofNullable(APTServers.romanStatus(iProperties, false).lookupVisitStatuses(iPropID)).ifPresent(sVisitStatusCache::putAll);
        }
    }

    public static ChangeAllowance getChangeAllowance(StatusServer.RomanSegmentStatus iSegmentStatus) {
        // A switch on a null enum would throw NullPointerException, so null is mapped to UNKNOWN
        // first and reaches the UNKNOWN branch.
        if (iSegmentStatus == null) {
            iSegmentStatus = StatusServer.RomanSegmentStatus.UNKNOWN;
        }

        switch (iSegmentStatus) {
            case DRAFT:
            case IMPLEMENTATION:
            case SCHEDULABLE:
                return ChangeAllowance.OK;
            case RESERVED:
            case FLIGHT_READY:
                return ChangeAllowance.LATE_CHANGE;
            case SCHEDULED:
            case COMPLETED:
            case FAILED:
            case SKIPPED:
            case PROBLEM:
                return ChangeAllowance.NOT_ALLOWED;
            case WITHDRAWN:
                return ChangeAllowance.NOT_ROUTINE;
            case UNKNOWN:
            default:
                return ChangeAllowance.UNKNOWN;
        }
    }

    public enum ChangeAllowance {
        /**
         * NOT_ALLOWED is the only constant whose allowed flag is false. Each non-empty message
         * starts with a newline, and OK carries an empty message.
         */
        NOT_ALLOWED(false, "\n  ** Not allowed to change this visit.  An empty SQL file will be generated unless using plib.force."),
        NOT_ROUTINE(true, "\n  ** You are allowed to change this visit, but it is not routine."),
        LATE_CHANGE(true, "\n  ** You may change this visit, but the SQL file generated will set\n" +
                "   visit_track.visit_status from 'FLIGHT_READY' back to 'IMPLEMENTATION'."),
        OK(true, ""),
        UNKNOWN(true, "\n  ** UNKNOWN status for this visit, allowing changes anyway.");

        private final boolean fAllowed;
        private final String fMessage;

        ChangeAllowance(boolean iAllowed, String iMessage) {
            fAllowed = iAllowed;
            fMessage = iMessage;
        }

        public boolean isAllowed() {
            return fAllowed;
        }

        public String getMessage() {
            return fMessage;
        }
    }
}
