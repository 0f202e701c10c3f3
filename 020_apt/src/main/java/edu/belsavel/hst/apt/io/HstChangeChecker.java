package edu.belsavel.hst.apt.io;

import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.hst.StatusServer.Su_Status;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.PatternSpecification;
import edu.belsavel.apt.model.Target;
import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstProposalInformation;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.PureParallelObservation;
import edu.belsavel.hst.apt.model.VisitLinkSet;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.utilities.ExitStatus;
import edu.belsavel.utilities.FilePath;
import edu.belsavel.utilities.differences.DifferenceManager;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Compares the difference manager for the current proposal with the old proposal, and writes
 * a difference file and passes info on to the routines which update the DB. 
 */
public class HstChangeChecker {    
        
    private static final String sNAME = "HST DB Updater";
    private static DifferenceManager differenceManager;

    // The old proposal; the current proposal
    private static HstProposalSpecification sOldProp, sNewProp;
    
    private HstChangeChecker()  {}
    
    /**
     * Get the visit status for the given P2 Prop Id.  Each visit has a unique ID
     * formed by concatenating the prop ID with the visit ID (e.g., "12345A1").
     * Visits the server reports nothing for are given the status UNKNOWN.
     */
    private static Map<String, Su_Status> getVisitStatusResults(Integer iPropId, Collection<String> iVisits) {
        // Use old method to get the data from TCL (e.g., from a file), helpful for some tests
        if (Boolean.getBoolean("apt.christine.sustatus")) {
            // With this property set, the status server is bypassed and the visit list is ignored.
            // Statuses come only from the "apt.hst.visitstatus" file, so visits missing from it
            // get no UNKNOWN entry here.
            return getTclStatusResults();
        }
        // Cannot call Status Server if we don't have the Phase II ID
        if (iPropId == null) {
            error("Proposal Phase II ID unspecified. Can't get Su-Status!");
            // An empty map, not null: callers look entries up with get, and canChangeVisit turns a
            // missing status into UNKNOWN.
            return new HashMap<>();   
        }
        // Also cannot use Status Server if status services are disabled
        if (!AbstractTinaController.isStatusEnabled()) {
            // Same empty result as a missing Phase II ID, but no error is logged.
            return new HashMap<>();   
        }
        MessageLogger.getInstance().writeDebug(HstChangeChecker.class, "Getting SuStatuses for prop " + iPropId);
        // A null reply counts as a communication failure and aborts change checking. An empty
        // array is a valid reply: no visit gets a server status, and all of them become UNKNOWN
        // below.
        String[] lStatusString = APTServers.hstStatus(false).lookupAllSuStatusForProp(iPropId, 300);
        if (lStatusString == null) {
            error("Couldn't connect to Status Server to get Su_Status");
            throw new IllegalStateException("Error: Communications failure from Status Server");
        }
        // Un-flatten the results into a map for easier access
        Map<String,Su_Status> lVisitStatusResults = parseServerResults(iPropId.toString(), lStatusString);
        // Visits without a status from the server are assumed to be UNKNOWN
        for (String lVisit : iVisits) {
            // Keys are the proposal ID text followed directly by the visit number with no
            // separator, e.g. 12345 and "A1" give "12345A1". The same form must be used in
            // parseServerResults and writeVisitChangeAnalysis, or lookups find nothing.
            String lSuId = iPropId + lVisit;
            if (!lVisitStatusResults.containsKey(lSuId)) {
                // Only visits of the new proposal are filled in. Removed visits the server does
                // not report stay absent and are mapped to UNKNOWN later by canChangeVisit.
                lVisitStatusResults.put(lSuId, Su_Status.UNKNOWN);
            }
        }
        // Show our work
        List<String> lSuIDs = new ArrayList<>(lVisitStatusResults.keySet());
        // Sorting only orders the debug output; the returned map is a HashMap and keeps no order.
        lSuIDs.sort(String.CASE_INSENSITIVE_ORDER);
        boolean lGotError = false;
        MessageLogger.getInstance().writeDebug(HstChangeChecker.class, "Su Results for Proposal: " + iPropId);
        for (String lSuId : lSuIDs) {
            MessageLogger.getInstance().writeDebug(HstChangeChecker.class, "Su_Id: " + lSuId + " Su_Status: " + lVisitStatusResults.get(lSuId)); 
            if (lVisitStatusResults.get(lSuId) == Su_Status.ERROR) {
                MessageLogger.getInstance().writeError(HstChangeChecker.class, "Error: APT got an ERROR status from the status server for SUnit "+lSuId+". Please verify that the status server is operating correctly.");
                // Logging continues past the first ERROR, so the log shows every failing visit
                // before the method throws.
                lGotError = true;
            }
        }

        // Re-enable old method to help with validation
        if (System.getProperty("apt.hst.visitstatus")!=null && Boolean.getBoolean("apt.verifystatus")) {
            // The comparison runs before the ERROR check, so mismatches are logged even when the
            // method then throws.
            validateResultsAgainstTcl(lVisitStatusResults);
        }
        if (lGotError) {
            // Thrown before findChangedVisits builds any visit set, so reportChangeMessages never
            // reaches the DB updater; the exception propagates out of it.
            throw new IllegalStateException("Status Server gave an error. Terminating Change Checking. The Database has not been changed.");
        }
        return lVisitStatusResults;
    }
    
    /**
     * Unpack the results from the server into a more nicely-accessible Map
     */
    private static Map<String,Su_Status> parseServerResults(String iPropID, String[] lStatuses) {
        Map<String,Su_Status> lResult = new HashMap<>();
        // The data from the server is flattened into triplets: 
        //     {su_id, su_status, error_message, su_id, su_status, error_message, ...}
        if (lStatuses.length % 3 != 0) {
            // Each record is three entries. A length not divisible by 3 means the records are
            // misaligned, so the whole reply is rejected rather than partly parsed.
            throw new IllegalStateException("Got an odd sized array from the StatusServer: "+Arrays.deepToString(lStatuses));
        }
        // With the length a multiple of 3, the length-1 bound still reaches every triplet: for
        // length 6, i takes 0 and 3.
        for (int i=0; i < lStatuses.length-1; i += 3) {
            // The status string may not be a valid Su_Status enum
            try {
                // The server's su IDs lack the proposal prefix, so it is prepended to match the
                // "propId + visitId" keys. valueOf needs the exact enum name. A repeated su ID
                // replaces the earlier status.
                lResult.put(iPropID+lStatuses[i], Su_Status.valueOf(lStatuses[i+1]));
                if (lStatuses[i+2] != null) {
                    // A non-null third entry is only logged; it does not change the status stored
                    // for that visit.
                    error(lStatuses[i+2]);
                }
            }
            catch (IllegalArgumentException e) {
                debug("Problem converting "+lStatuses[i+1]+" to a su status. ("+e.getMessage()+")");
                // An unparseable server status becomes ERROR, not UNKNOWN, so
                // getVisitStatusResults then refuses to continue.
                lResult.put(iPropID+lStatuses[i], Su_Status.ERROR);
            }
        }
        return lResult;
    }

    private static void validateResultsAgainstTcl(Map<String, Su_Status> iStatusResults) {
        // Compare: anything missing in TCL?  anything different in Server vs. TCL?
        Map<String, Su_Status> lTclResults = getTclStatusResults();
        List<String> lKeys = new ArrayList<>(iStatusResults.keySet());
        lKeys.sort(String.CASE_INSENSITIVE_ORDER);
        // For each visit we got data for from the server...
        for (String lSu_Id : lKeys) {
            if (lTclResults.get(lSu_Id)==null) {
                error("Su_Status report from TCL was missing a status for S_Unit: "+lSu_Id);
            }
            else {
                // ...show comparison
                Su_Status lServer = iStatusResults.get(lSu_Id);
                Su_Status lTcl    = lTclResults.get(lSu_Id);
                if (lServer == lTcl) {
                    debug("Match Server/Tcl match for "+lSu_Id+": "+lServer+" = "+lTcl);            
                }
                else {
                    // The key is split after five characters to show proposal and visit apart,
                    // e.g. "12345A1" prints as "12345  A1". The key must have at least five
                    // characters.
                    error("<<Server/Tcl MISMATCH for "+lSu_Id.subSequence(0,5)+"  "+lSu_Id.substring(5)+": "+lServer+" != "+lTcl+">>");
                }
            }
        }
    }
    
    /**
     * Use the visits listed in the given visit status file to determine the set of current status.
     * If the "apt.hst.visitstatus" property is not specified, no statuses are returned.
     * If a visit is listed in the file, but has an unrecognized status string, 
     * we assume its status is "Unknown" (and log an error).
     * 
     * @return Map of visit statuses indexed by PropID+VisitID
     */
    private static Map<String, Su_Status> getTclStatusResults() {
        Map<String, Su_Status> lVisitStatusResults = new HashMap<>();
        String lFilename = System.getProperty("apt.hst.visitstatus");
        // An empty property value is treated the same as an unset one.
        if (lFilename != null && !lFilename.isEmpty()) {
            File lVisitStatusFile = FilePath.findFile(lFilename);
            if (lVisitStatusFile != null && lVisitStatusFile.exists() && lVisitStatusFile.canRead()) {
                try {
                    // Tokens are split on whitespace. Lines with fewer than three tokens or a
                    // non-numeric first token are skipped without a message.
                    BufferedReader lReader = new BufferedReader(new FileReader(lVisitStatusFile));
                    String lLine = null;
                    while ((lLine = lReader.readLine()) != null) {
                        // Line should be "<prop id> <visit id> <status_string>"
                        StringTokenizer lTokenizer = new StringTokenizer(lLine);
                        // Skip blank lines
                        if (!lTokenizer.hasMoreTokens()) {
                            continue;
                        }
                        // Get the prop ID (first part of line)
                        String lPropID = lTokenizer.nextToken();
                        try {
                            // Only the format is checked; the key keeps the token as written, so
                            // "012345" and "12345" give different keys.
                            Integer.parseInt(lPropID);
                        }
                        catch (NumberFormatException e) {
                            // The proposal number must be a number; skip this line otherwise.
                            continue;
                        }
                        // Get the visit ID (second part of line)
                        if (!lTokenizer.hasMoreTokens()) {
                            continue;
                        }
                        String lVisitID = lTokenizer.nextToken();
                        
                        // The rest of the line is the status specifier.
                        if (!lTokenizer.hasMoreTokens()) {
                            continue;
                        }
                        String lStatusString = lTokenizer.nextToken();
                        while (lTokenizer.hasMoreTokens()) {
                            // Tokens are rejoined with single spaces, so runs of whitespace
                            // collapse: "By   the book" becomes "BY_THE_BOOK".
                            lStatusString += " " + lTokenizer.nextToken();
                        }
                        
                        // Convert string to upper case and replace spaces with "_"
                        // s, i.e., "By the book" becomes "BY_THE_BOOK".  This must be
                        // done so the string conforms to the Java naming convention
                        // before converting to the enum.
                        lStatusString = lStatusString.toUpperCase();
                        lStatusString = lStatusString.replaceAll(" ", "_");
                        
                        // If status conversion fails, assume status is Unknown and log an error
                        Su_Status lStatus;
                        try {
                            lStatus = Su_Status.valueOf(lStatusString);
                        }
                        catch (IllegalArgumentException e) {
                            error("Prop "+lPropID+", Visit "+lVisitID+" status of " + lStatusString + " is UNKNOWN.");
                            // Unlike the server path, an unrecognized status in the file becomes
                            // UNKNOWN, which still allows changes, rather than ERROR.
                            lStatus = Su_Status.UNKNOWN;
                        }
                        // A later line for the same proposal and visit overwrites the earlier one.
                        lVisitStatusResults.put(lPropID + lVisitID, lStatus);
                    }
                    lReader.close();
                }
                catch (IOException e) {
                    // On a read failure the map keeps the lines read before it, so the result may
                    // be partial.
                    error("Failed to read visit status file: " + lVisitStatusFile.getName());
                    e.printStackTrace();
                }
            }
            else {
                error("Unable to read " + lFilename + " - check to see that the file exists and is readable.");
            }
        }
        else {
            debug("The Property 'apt.hst.visitstatus' was not specified. The status for all visits will be assumed to be UNKNOWN.");
        }
        return lVisitStatusResults;
    }

    
    public static void setDifferenceManager(DifferenceManager manager) {
        differenceManager = manager;
    }
    
    
    // ============================================================================================
    // Visit Status management 
    // ============================================================================================

        
    /** Was this visit allowed to be changed? */
    public enum ChangeAllowance {
        /**
         * Only NOT_ALLOWED carries false; every other constant reports the visit as allowed. The
         * text is appended to the report after the visit entry.
         */
        NOT_ALLOWED(false, "\n  ** Not allowed to change this visit."),
        NOT_ROUTINE("\n  ** You are allowed to change this visit, but it is not routine."),
        LATE_CHANGE("\n  ** You may change this visit, but the change manager has set\n   su_track.status back from 'scheduling' to 'implementation'."),
        LATE_CHANGE_NODB("\n  ** You may change this visit, but it is later in the process than desired."),
        OK(""),
        UNKNOWN("\n  ** UNKNOWN status for this visit, allowing changes anyway."),
        /**
         * Without DB updates an unknown status adds no note, while UNKNOWN, used with DB updates,
         * warns that changes are allowed anyway.
         */
        UNKNOWN_NODB("");
        
        private final boolean fAllowed;
        private final String  fMessage;
        
        ChangeAllowance(boolean iAllowed, String iMessage) { 
            fAllowed = iAllowed; 
            fMessage = iMessage;
        }
        ChangeAllowance(String iMessage) { this(true, iMessage); }
        
        public boolean isAllowed() { return fAllowed; }
        public String getMessage() { return fMessage; }
    }
    
    
    /**
     * Determine whether a visit can be changed or not based on its visit status.
     * <p>
     *   Baselined, Executed, Execution_Imminent     not allowed
     *   Reserved, About_To_Schedule, Withdrawn      allowed, but not routine
     *   Flight_Ready                                allowed, but late in the process
     *   In_Preparation                              OK to change
     *   anything else                               unknown, changes allowed anyway
     *   
     * @return Whether the given visit is allowed to be changed
     */
    public static ChangeAllowance canChangeVisit(Su_Status iVisitStatus) {
        // If the status server didn't return anything for the visit (null status),
        // set its value to UNKNOWN
        if (iVisitStatus==null) {
            // Null also arrives for removed visits and whenever the status map came back empty.
            iVisitStatus = Su_Status.UNKNOWN;
        }
        
        switch (iVisitStatus) {
            case BASELINED:                 return ChangeAllowance.NOT_ALLOWED;
            case EXECUTED:                  return ChangeAllowance.NOT_ALLOWED;
            case EXECUTION_IMMINENT:        return ChangeAllowance.NOT_ALLOWED;
            case RESERVED:                  return ChangeAllowance.NOT_ROUTINE;
            case ABOUT_TO_SCHEDULE:         return ChangeAllowance.NOT_ROUTINE;
            case WITHDRAWN:                 return ChangeAllowance.NOT_ROUTINE;
            // Both results allow the change; only the note differs, depending on whether DB
            // updates are on.
            case FLIGHT_READY:              return (AbstractTinaController.isDBUpdate() ? ChangeAllowance.LATE_CHANGE : ChangeAllowance.LATE_CHANGE_NODB);
            case IN_PREPARATION:            return ChangeAllowance.OK; // code retained only to make enumeration explicit
            // Covers UNKNOWN, ERROR and any other status not listed above.
            default:                        return (AbstractTinaController.isDBUpdate() ? ChangeAllowance.UNKNOWN: ChangeAllowance.UNKNOWN_NODB);
        }
    }

    
    // ============================================================================================    
    // Find, categorize and log the individual changes 
    // ============================================================================================   
    
    // Sorted sets of the found entities, each with its comparator
    private static Comparator<Target> sTargetComparator = Target.getComparator();
    /**
     * Each TreeSet uses its comparator for both ordering and membership. Two entities the
     * comparator ranks equal count as one entry, and contains looks them up by the comparator, not
     * by equals.
     */
    private static TreeSet<NumberedTarget> sChangedTargets, sAddedTargets, sRemovedTargets, sUnchangedTargets;    
    
    private static Comparator<PatternSpecification> sPatternComparator = PatternSpecification.getComparator();
    private static TreeSet<PatternSpecification> sChangedPatterns, sAddedPatterns, sRemovedPatterns;    

    /**
     * Keyed by Phase II ID plus visit number. Filled by findChangedVisits, then read by the DB
     * updater and the report writer.
     */
    private static Map<String,Su_Status> sVisitStatusResults;
    
    private static Comparator<VisitSpecification> sVisitComparator = VisitSpecification.getComparator();
    private static TreeSet<VisitSpecification> sAddedVisits, sChangedVisits, sRemovedVisits, sUnchangedVisits;
    
    private static Comparator<VisitLinkSet> sLinkSetComparator = VisitLinkSet.getComparator();
    private static TreeSet<VisitLinkSet> sAddedLinkSets, sChangedLinkSets, sRemovedLinkSets;
    
    private static Comparator<PureParallelObservation> sObservationComparator= PureParallelObservation.getComparator();
    private static TreeSet<PureParallelObservation> sAddedObservations, sChangedObservations, sRemovedObservations;
    
    /**
     * Use the given difference manager to find the changes between the current and the old
     * proposal, update the DB with them if DB updates are enabled, and write a report of the
     * changes to the given file.
     */
    public static void reportChangeMessages(DifferenceManager manager, File iFile) {
        // All working state lives in static fields, so report runs must not overlap. The
        // difference manager is set first because every find and write helper below reads it.
        setDifferenceManager(manager);
        boolean doDBUpdates = AbstractTinaController.isDBUpdate();
        // Cast to correct subtype so we can look at the proposal number if doing a db update.
        sNewProp = (HstProposalSpecification) manager.getFirstDiffable();
        sOldProp = (HstProposalSpecification) manager.getSecondDiffable();
        
        // Find changed entities by walking the difference manager (common algorithms).
        findChangedTargets();
        findChangedPatterns();
        findChangedVisits();
        findChangedLinkSets();
        findChangedParallelObservations();

        // DB update variables.  initialize to false
        boolean lDBUpdateSuccessful = false;
        String lConsistencyCheckResults = "";
        String lChangeReportProlog = null;
        
        // Get the proposal level changes
        HstProposalInformation lPropInfo = sNewProp.getProposalInformation();
        
        // Update the changes in the DB.
        if (doDBUpdates) {
            if (sNewProp.getPhase2ID() != null) {
                // If a transaction is deadlocked, retry.
                boolean shouldRetry;
                // A deadlock retry builds a new updater and connection and reruns every update
                // from the start. The loop repeats for as long as each attempt ends in a deadlock
                // exception.
                do {
                    shouldRetry = false;
                    // Instantiate the updater, and if the connection to the db succeeds, begin 
                    // transaction.
                    HstDBUpdater lDBUpdater = new HstDBUpdater(differenceManager);
                    // If the connection or transaction cannot start, no update runs.
                    // lDBUpdateSuccessful stays false, so the report marks the update failed.
                    if (lDBUpdater.initializeConnection() && lDBUpdater.beginTransaction()) {
                        // Try to do DB updates.  if one fails and throws SQL exception, continue
                        // on, report success or failure, and write report file anyway.                    
                        try {
                            debug("======>DB Updating Visits");
                            // Updates run in this order: visits, proposal level, targets, links.
                            // The target update also receives the changed visits and their
                            // statuses.
                            lDBUpdater.updateVisits(lPropInfo, sAddedVisits, sChangedVisits, sRemovedVisits, sUnchangedVisits, sVisitStatusResults);
                            debug("======>DB Updating Proposal Level");
                            lDBUpdater.updateProposalLevel(sNewProp);
                            debug("======>DB Updating Targets");
                            lDBUpdater.updateTargets(lPropInfo, sAddedTargets, sChangedTargets, sRemovedTargets, sUnchangedTargets, sChangedVisits, sVisitStatusResults);
                            debug("======>DB Updating Links");
                            lDBUpdater.updateLinks(lPropInfo, sAddedLinkSets, sChangedLinkSets, sRemovedLinkSets);
                            // If errors were determined during update, rollback.  Otherwise commit.
                            if (!lDBUpdater.shouldRollback()) {
                                // If commit fails, rollback
                                if(lDBUpdater.commitTransaction()) {
                                    lDBUpdateSuccessful = true;                                 
                                }
                                else {
                                    lDBUpdater.rollback();
                            }}                                                 
                            else {
                                // The updater flagged errors during the updates, so nothing is
                                // committed.
                                lDBUpdater.rollback();
                        }}
                        catch (SQLException e) {
                            // Retrying depends only on the word "deadlock" in the message text.
                            // Any other SQL error is rolled back and not retried.
                            if (e.getMessage().contains("deadlock")) {
                                shouldRetry = true;
                                debug("Transaction killed due to deadlock. Retrying.");
                            }
                            else {
                                error("SQLException: " + e.getMessage());
                                try {
                                    lDBUpdater.rollback();
                                }  
                                catch (SQLException e1) {
                                    error("Got an SQL exception during DBUpdate and during RollBack. Exception was: "+e1.getMessage());
                                }
                            }
                        }
                        finally {
                            // Runs on every path, including a deadlock retry, so each attempt
                            // closes its own connection before a new updater is made.
                            lDBUpdater.closeConnection();
                        }
                        // Save the prolog of the change report
                        lChangeReportProlog = lDBUpdater.getChangeReportProlog(); 
                    }
                } while (shouldRetry);
            }
            else {
                // lDBUpdateSuccessful stays false here, so the report states that the DB update
                // failed and exit status 100 is set.
                error("Proposal ID was blank.  Database update cannot be performed.");
            }
        }
        else {
            // If no database changes were requested, do not warn users that the
            // transaction was rolled back.
            lDBUpdateSuccessful = true;
        }
              
        // Write a file which lists the changes.
        writeChangeMessageFile(iFile, lDBUpdateSuccessful, lConsistencyCheckResults, lChangeReportProlog, lPropInfo);
    }
    
    /**
     * Looks for added, changed and removed pure parallel observations.
     */
    private static void findChangedParallelObservations() {
        // The sets are rebuilt on every call so results from an earlier report do not carry over.
        sAddedObservations = new TreeSet<>(sObservationComparator); 
        sChangedObservations = new TreeSet<>(sObservationComparator);
        sRemovedObservations = new TreeSet<>(sObservationComparator);
        for (PureParallelObservation lObservation : sNewProp.getVisits().getPureParallelObservations()) {               
            PureParallelObservation lMatchedObs = (PureParallelObservation) differenceManager.getMatchedObject(lObservation);
            // New observation:  no matching old observation found.
            if (differenceManager.wasAdded(lObservation) || (lMatchedObs == null)) { 
                sAddedObservations.add(lObservation);
            }
            else if ( differenceManager.wasChanged(lObservation) || differenceManager.wasChanged(lMatchedObs)){            
                sChangedObservations.add(lObservation);
            }
        }
        for (PureParallelObservation lObservation : sOldProp.getVisits().getPureParallelObservations()) {           
            if (differenceManager.wasRemoved(lObservation)) {
               // Removed entities come only from the old proposal; new-side objects are never
               // tested for removal.
               sRemovedObservations.add(lObservation);
            }
        }
    }

    /**
     * Find all the visit link sets which were added, changed, or removed.
     */
    private static void findChangedLinkSets() {
        sAddedLinkSets = new TreeSet<>(sLinkSetComparator); 
        sChangedLinkSets = new TreeSet<>(sLinkSetComparator);
        sRemovedLinkSets = new TreeSet<>(sLinkSetComparator);
        for (VisitLinkSet lLinkSet : sNewProp.getVisits().getLinkSets()) {            
            VisitLinkSet lMatchedLinkSet = (VisitLinkSet) differenceManager.getMatchedObject(lLinkSet);
            // New linkset: no matching old link set found.
            if (differenceManager.wasAdded(lLinkSet) || (lMatchedLinkSet == null)) {
                sAddedLinkSets.add(lLinkSet);
            }
            else if ( differenceManager.wasChanged(lLinkSet) || differenceManager.wasChanged(lMatchedLinkSet)) {
                sChangedLinkSets.add(lLinkSet);
            }
        }
        for (VisitLinkSet lLinkSet : sOldProp.getVisits().getLinkSets()) {
            if (differenceManager.wasRemoved(lLinkSet)) {
                sRemovedLinkSets.add(lLinkSet);
            }
        }
    }


    /**
     *  Find changed, added, removed, and unchanged visits.
     * <p> 
     * A visit is changed if it or its matching old visit has differences, if its pure parallel
     * observation changed, or if one of the targets or patterns it uses changed.
     */
    private static void findChangedVisits() {
        // Get the list of visit IDs before asking the status server for data.
        List<String> lVisitIds = new ArrayList<>();
        for (VisitSpecification lVisit : sNewProp.getVisits().getChildren(VisitSpecification.class)) {
            lVisitIds.add(lVisit.getNumber());
        }
        // The status lookup happens before any visit set is built. If it throws, the visit sets
        // keep their previous contents.
        sVisitStatusResults = getVisitStatusResults(sNewProp.getProposalInformation().getPhase2ID(),lVisitIds);
        
        // Find the visit differences
        sAddedVisits = new TreeSet<>(sVisitComparator); 
        sChangedVisits = new TreeSet<>(sVisitComparator);
        sRemovedVisits = new TreeSet<>(sVisitComparator);
        sUnchangedVisits = new TreeSet<>(sVisitComparator);
        for (VisitSpecification lVisit : sNewProp.getVisits().getChildren(VisitSpecification.class)) {            
            VisitSpecification lMatchedVisit = (VisitSpecification) differenceManager.getMatchedObject(lVisit);
            
            // New visit:  no matching old visit found.
            if (differenceManager.wasAdded(lVisit) || (lMatchedVisit == null)) { 
                sAddedVisits.add(lVisit);
            }
            // Changed visit: a previous matching visit was found and something was different about it.
            else if (lVisit.hasDifferences(true) || lMatchedVisit.hasDifferences(true) 
                    || isVisitInChangedObservation(lVisit)) {
                sChangedVisits.add(lVisit);
            }
            // Something under one of the visit's targets changed.
            else if (getChangedTargetInVisit(lVisit, sChangedTargets) != null) {
                sChangedVisits.add(lVisit);  
            }
            // Something under the pattern used by one of the visit's exposure groups changed.
            else if (getChangedPatternInVisit(lVisit, sChangedPatterns) != null) {
                sChangedVisits.add(lVisit);
            }

            // Unchanged visit:  all other visits
            else {
                sUnchangedVisits.add(lVisit);
            }
        }
        for (VisitSpecification lVisit : sOldProp.getVisits().getChildren(VisitSpecification.class)) {
            if (differenceManager.wasRemoved(lVisit)) {
                sRemovedVisits.add(lVisit);
            }
        }
    }
    
    /**
     * Look for added, changed and removed patterns.  
     */
    private static void findChangedPatterns() {
        sChangedPatterns = new TreeSet<>(sPatternComparator);
        sAddedPatterns   = new TreeSet<>(sPatternComparator);
        sRemovedPatterns = new TreeSet<>(sPatternComparator);
        for (PatternSpecification lPattern : sNewProp.getPatterns().getChildren(PatternSpecification.class)) {
            PatternSpecification lMatchedPattern = (PatternSpecification) differenceManager.getMatchedObject(lPattern);
            if (differenceManager.wasAdded(lPattern) || (lMatchedPattern == null)) {
                sAddedPatterns.add(lPattern);
            }
            else if (differenceManager.wasChanged(lPattern) || differenceManager.wasChanged(lMatchedPattern)) {
                sChangedPatterns.add(lPattern);
            }
        }
      for (PatternSpecification lPattern : sOldProp.getPatterns().getChildren(PatternSpecification.class)) {
          if (differenceManager.wasRemoved(lPattern)) {
              sRemovedPatterns.add(lPattern);
          }
      }
    }
    
    /**
     * Look for changes in the numbered targets.  This needs to be done before visits are processed
     * because changed targets make the visits using them changed.
     */
    private static void findChangedTargets() {
        // Find changed, added, removed and unchanged targets.
        sChangedTargets = new TreeSet<>(sTargetComparator); 
        sAddedTargets = new TreeSet<>(sTargetComparator);
        sRemovedTargets = new TreeSet<>(sTargetComparator);
        sUnchangedTargets = new TreeSet<>(sTargetComparator);
        
        // When the target list is inactive, no numbered target on that side is classified. With
        // the new side inactive, no target counts as added, changed or unchanged.
        if (sNewProp.getTargets().isActive()) {
            for (NumberedTarget lTarget : sNewProp.getTargets().getNumberedTargets()) {
                NumberedTarget lMatchedTarget = (NumberedTarget) differenceManager.getMatchedObject(lTarget);
                // New numbered targets
                if (differenceManager.wasAdded(lTarget) || (lMatchedTarget == null)) { 
                    sAddedTargets.add(lTarget);
                }
                // Changed numbered targets 
                else if (differenceManager.wasChanged(lTarget) || differenceManager.wasChanged(lMatchedTarget)) {
                    sChangedTargets.add(lTarget);
                }
                // Numbered targets which show no difference.  
                else {
                    sUnchangedTargets.add(lTarget);
                }
            }
        }
        
        if (sOldProp.getTargets().isActive()) {
            for (NumberedTarget lTarget : sOldProp.getTargets().getNumberedTargets()) {
                if (differenceManager.wasRemoved(lTarget)) {
                    sRemovedTargets.add(lTarget);
                }
            }
        }
        // Runs only with assertions enabled. The check has no side effects, so disabling
        // assertions changes nothing else.
        assert checkNoIntersections(sChangedTargets, sAddedTargets, sRemovedTargets, sUnchangedTargets);
    }
    
    /** Check that each collection is disjoint with all other collections */
    private static boolean checkNoIntersections(Collection<?> ... iCollections) {
        for (Collection<?> c1 : iCollections) {
            for (Collection<?> c2: iCollections) {
                // The inner loop stops at c1 itself, so each pair is compared once and no
                // collection is compared with itself, which would fail for any non-empty
                // collection. Empty collections are always disjoint.
                if (c1==c2) {
                    break;
                }
                if (!Collections.disjoint(c1, c2)) {
                    return false;
                }
            }
        }
        return true;
    }

    // ============================================================================================    
    // Write the changes to a text file 
    // ============================================================================================   

    /** 
     * Write out the report of changes to the given file.  Errors while writing are printed
     * and not thrown.
     */
    private static void writeChangeMessageFile(File iFile, boolean lDBUpdateSuccessful, String lConsistencyCheckResults, String lChangeReportProlog, HstProposalInformation lPropInfo) {
        boolean lChangesFound = false;
        try {
            // FileWriter replaces any existing file content.
            FileWriter lWriter = new FileWriter(iFile);

            // Output the proposal ID and the proposal library version
            lWriter.write(String.format("Change checking information for %s, Rev. %s%n", sNewProp.getPhase2ID(), AbstractTinaController.getProposalLibraryVersion()));
            // If the PLIB release is given in the environment, show it as well
            if (System.getenv("PEP_RELEASE") != null) {
                lWriter.write(String.format("  for %s release of PLIB.%n",System.getenv("PEP_RELEASE")));
            }
            lWriter.write("\n");
            
            // Output the auto-detected expectation checking inconsistencies
            lWriter.write(lConsistencyCheckResults);
            
            // If something went wrong with the DB update, add this to the report.
            if (!lDBUpdateSuccessful) {
                lWriter.write("\nERROR - DB update failed.\n");
                // Exit status 100 marks a failed DB update. It is set whenever DB updates were
                // enabled and did not commit, including when the proposal had no Phase II ID.
                ExitStatus.put(100);
                // With a transaction, nothing was written. Without one, some tables may be partly
                // updated, and the wording says so.
                if (HstDBUpdater.useTransaction()) {
                    lWriter.write("  proposals_processing, target_track, and su_track were not updated.\nThe transaction was rolled back.\n");
                }
                else {
                    lWriter.write("  proposals_processing, target_track, and su_track may not have been updated\nfor the affected entities.");
                }
            }

            // Visits added, removed, and changed 
            lWriter.write("\nChange Analysis");
            lWriter.write("\n===============");        
            // |= rather than || so every section is written even after an earlier one found
            // changes; short-circuiting would skip the later sections. The report order is visits,
            // targets, patterns, link sets, then proposal level.
            lChangesFound |= writeVisitChangeAnalysis(lWriter);      
            lChangesFound |= writeTargetChangeAnalysis(lWriter);       
            lChangesFound |= writePatternChangeAnalysis(lWriter);
            lChangesFound |= writeLinkSetChangeAnalysis(lWriter);        
            lChangesFound |= writeProposalChangeAnalysis(lPropInfo, lWriter);  
       
            if (!lChangesFound) {
                // Written only when no section reported anything.
                lWriter.write("\n\n No change");
            }
            // "prolog" information gathered by the DB updater
            if (lChangeReportProlog != null) {
                lWriter.write("\n\n");
                lWriter.write(lChangeReportProlog);
            }
            lWriter.write("\n");
            
            lWriter.close();
            System.out.println("Differences written to: " + iFile);
        }
        catch (IOException e) {
            System.out.println("Error writing differences report: " + e);
            e.printStackTrace();
        }
    }

    /** 
     * Write out whether the proposal level information changed.
     * @return Whether the proposal level information changed
     */
    private static boolean writeProposalChangeAnalysis(HstProposalInformation lPropInfo, FileWriter lWriter) throws IOException { 
        if (lPropInfo.hasDifferences(true) || 
            ((HstProposalInformation) differenceManager.getMatchedObject(lPropInfo)).hasDifferences(true)) { 
            lWriter.write("\n\n Changed Proposal-level");
            return true;
        }
        else { 
            return false;
        }
    }

    private static boolean writeLinkSetChangeAnalysis(FileWriter lWriter) throws IOException {
        // Merged into one set so entries print in comparator order across all kinds. An entity
        // found in more than one set is printed once, under the first label that matches: new,
        // then changed, then deleted.
        TreeSet<VisitLinkSet> lModifiedLinkSets = new TreeSet<>(sLinkSetComparator);
        lModifiedLinkSets.addAll(sAddedLinkSets);
        lModifiedLinkSets.addAll(sChangedLinkSets);
        lModifiedLinkSets.addAll(sRemovedLinkSets);
        for (VisitLinkSet lLinkSet : lModifiedLinkSets) {
            if (sAddedLinkSets.contains(lLinkSet)) {
                lWriter.write("\n\n New Link Set\n  " + lLinkSet);
            }
            else if (sChangedLinkSets.contains(lLinkSet)) {
                lWriter.write("\n\n Changed Link Set\n  " + lLinkSet);
            }
            else if (sRemovedLinkSets.contains(lLinkSet)) {
                // TODO: list cascading effects as well?
                lWriter.write("\n\n Deleted Link Set\n  " + lLinkSet);
            }
        }
        return !lModifiedLinkSets.isEmpty();
    }

    /** 
     * Write out the added, changed and deleted patterns.
     * */
    private static boolean writePatternChangeAnalysis(FileWriter lWriter) throws IOException { 
        TreeSet<PatternSpecification> lModifiedPatterns = new TreeSet<>(sPatternComparator);
        lModifiedPatterns.addAll(sAddedPatterns);
        lModifiedPatterns.addAll(sChangedPatterns);
        lModifiedPatterns.addAll(sRemovedPatterns);
        for (PatternSpecification lPattern : lModifiedPatterns) {
            if (sAddedPatterns.contains(lPattern)) {
                lWriter.write("\n\n New Pattern\n  Pattern Number: " + lPattern.getNumber());
            }
            else if (sChangedPatterns.contains(lPattern)) {
                lWriter.write("\n\n Changed Pattern\n  Pattern Number: " + lPattern.getNumber());
            }
            else if (sRemovedPatterns.contains(lPattern)) {
                // TODO: list cascading effects as well?
                lWriter.write("\n\n Deleted Pattern\n  Pattern Number: " + lPattern.getNumber());
            }
        }
        return (!lModifiedPatterns.isEmpty());
    }

    /** 
     * Write out the added, changed and deleted numbered targets.
     * */
    private static boolean writeTargetChangeAnalysis(FileWriter lWriter) throws IOException { 
        TreeSet<NumberedTarget> lModifiedTargets = new TreeSet<>(sTargetComparator);
        lModifiedTargets.addAll(sAddedTargets);
        lModifiedTargets.addAll(sChangedTargets);
        lModifiedTargets.addAll(sRemovedTargets);
        for (NumberedTarget lTarget : lModifiedTargets) {
            if (sAddedTargets.contains(lTarget)) {
                lWriter.write("\n\n New Target\n  Target Number: " + lTarget.getNumber()+"\n  Target Name: "+lTarget.getName());
            }
            else if (sChangedTargets.contains(lTarget)) {
                lWriter.write("\n\n Changed Target\n  Target Number: " + lTarget.getNumber()+"\n  Target Name: "+lTarget.getName());
                if (!HstDBUpdater.isTargetChangeAllowed(lTarget)) {
                    lWriter.write("\n  ** Not allowed to change this target.");
                }
            }
            else if (sRemovedTargets.contains(lTarget)) {
                // TODO: list cascading effects as well?
                lWriter.write("\n\n Deleted Target\n  Target Number: " + lTarget.getNumber()+"\n  Target Name: "+lTarget.getName());
                if (!HstDBUpdater.isTargetChangeAllowed(lTarget)) {
                    lWriter.write("\n  ** Not allowed to change this target.");
                }
            }
        }
        return (!lModifiedTargets.isEmpty());
    }

    /** 
     * Write out the added, changed and deleted visits, with the reasons for each change
     * and whether the visit's status allows it to be changed.
     * */
    private static boolean writeVisitChangeAnalysis(FileWriter lWriter) throws IOException { 
        TreeSet<VisitSpecification> lModifiedVisits = new TreeSet<>(sVisitComparator);
        lModifiedVisits.addAll(sAddedVisits);
        lModifiedVisits.addAll(sChangedVisits);
        lModifiedVisits.addAll(sRemovedVisits);
        // Write out the list of changed, deleted and added visits
        for (VisitSpecification lVisit : lModifiedVisits) {
            if (sAddedVisits.contains(lVisit)) {
                lWriter.write("\n\n New Visit\n  Visit ID: " + lVisit.getNumber());
            }
            else if (sChangedVisits.contains(lVisit)) {
                lWriter.write("\n\n Changed Visit\n  Visit ID: " + lVisit.getNumber());
                // Reasons for change
                lWriter.write("\n  Reason: ");                
                // Reasons are looked up in changed plus added targets and patterns, a wider set
                // than the one findChangedVisits used to classify the visit.
                TreeSet<NumberedTarget> lTargetDiffs = new TreeSet<>(sTargetComparator);
                lTargetDiffs.addAll(sChangedTargets);
                lTargetDiffs.addAll(sAddedTargets);
                TreeSet<PatternSpecification> lPatternDiffs = new TreeSet<>(sPatternComparator);
                lPatternDiffs.addAll(sChangedPatterns);
                lPatternDiffs.addAll(sAddedPatterns);
                reportVisitChanges(lWriter, lVisit, lTargetDiffs, lPatternDiffs);
                // Status of the visit
                Su_Status lVisitStatus = sVisitStatusResults.get(sNewProp.getPhase2ID() + lVisit.getNumber());
                lWriter.write(canChangeVisit(lVisitStatus).getMessage());
            }
            else if (sRemovedVisits.contains(lVisit)) {
                lWriter.write("\n\n Deleted Visit\n  Visit ID: " + lVisit.getNumber());
                // The status map was filled for current visits only. A removed visit the server
                // did not report yields null here and therefore UNKNOWN.
                Su_Status lVisitStatus = sVisitStatusResults.get(sNewProp.getPhase2ID() + lVisit.getNumber());
                lWriter.write(canChangeVisit(lVisitStatus).getMessage());
            }
        }
        return (!lModifiedVisits.isEmpty());
    }

    /**
     * Write the reasons why the given visit changed: changed target or pattern, added, deleted
     * or changed exposures and exposure groups, changed visit level information, or a changed
     * pure parallel observation.
     */
    protected static void reportVisitChanges(Writer iWriter, VisitSpecification iVisit, TreeSet<NumberedTarget> iChangedTargets, TreeSet<PatternSpecification> iChangedPatterns) throws IOException {
        // Find the matching visit in the old proposal
        VisitSpecification lOldVisit = (VisitSpecification) differenceManager.getMatchedObject(iVisit);
        Target lTarget = getChangedTargetInVisit(iVisit, iChangedTargets);
        PatternSpecification lPattern = getChangedPatternInVisit(iVisit, iChangedPatterns);
        boolean lPad = false;
        if (lTarget != null) {
            lPad = writePadded(iWriter, "changed target " + lTarget.getName(), lPad);
        }
        if (lPattern != null) { 
            lPad = writePadded(iWriter, "changed pattern " + lPattern.getNumber(), lPad);
        }
        // lOldVisit is non-null only because this method is called for changed visits, which
        // always have a match. Only the counts are compared, so an equal number of additions and
        // deletions does not trigger this reason.
        if (iVisit.getExposures().size() != lOldVisit.getExposures().size()) {
            lPad = writePadded(iWriter, "added or deleted exposure(s)", lPad);
        }
        if (iVisit.hasDifferences(false) || lOldVisit.hasDifferences(false)) {
            lPad = writePadded(iWriter, "changed visit level information", lPad);
        }
        if (hasChangedExposures(iVisit) != null) {
            lPad = writePadded(iWriter, "changed exposure(s)", lPad);
        }
        if (iVisit.getExposureGroups(null).size() != lOldVisit.getExposureGroups(null).size()) {
            lPad = writePadded(iWriter, "added or deleted exposure group(s)", lPad);
        }
        if (hasChangedExposureGroups(iVisit) != null) {
            lPad = writePadded(iWriter, "changed exposure group(s)", lPad);
        }
        if (isVisitInChangedObservation(iVisit)) {
            lPad = writePadded(iWriter, "changed pure parallel observation", lPad);
        }
         // If no other reason was found, report a visit level change
        if (!lPad) {
            lPad = writePadded(iWriter, "changed visit level information", lPad);
        }
    }

    /**
     * Write the text, preceded by a new indented line if iPad is set.
     * @return true, so following texts get their own lines
     */
    protected static boolean writePadded(Writer iWriter, String iText, boolean iPad) throws IOException {
        // The first reason goes on the "Reason:" line. Each later reason starts a new line
        // indented ten spaces.
        if (iPad) {
            iWriter.write("\n          ");
        }
        iWriter.write(iText);
        return true;
    }

    protected static ExposureGroup hasChangedExposureGroups(VisitSpecification iVisit) {
        for (ExposureGroup lExpGroup : iVisit.getExposureGroups(null)) {
            ExposureGroup lOldGroup = (ExposureGroup) differenceManager.getMatchedObject(lExpGroup);
            // Returns the first changed group only. A group with no old match counts only by its
            // own differences.
            if (lExpGroup.hasDifferences(false) || ((lOldGroup != null) && lOldGroup.hasDifferences(false))) { 
                return lExpGroup;
            }
        }
        return null;
    }

    /**
     * Search the visit's exposures for a changed exposure.
     */
    protected static ExposureSpecification hasChangedExposures(VisitSpecification iVisit) {
        for (ExposureSpecification lExp : iVisit.getExposures()) {
            ExposureSpecification lOldExp = (ExposureSpecification) differenceManager.getMatchedObject(lExp);
            if (lExp.hasDifferences(true)
                    || ((lOldExp != null) && lOldExp.hasDifferences(true))) { 
                return lExp;
            }
        }
        return null;
    }
    
    /**
     * Search exposures for changed targets in the given visit.  The list of changed or added
     * numbered targets are passed in, and then we compare each exposure in this visit with that list.
     */
    protected static Target getChangedTargetInVisit(VisitSpecification iVisit, TreeSet<NumberedTarget> iChangedTargets) { 
        for (ExposureSpecification lExp : iVisit.getExposures()) {
            Target lTarget = lExp.getTarget();
            // Only numbered targets can match, since the sets hold NumberedTarget; other target
            // kinds are skipped.
            if ((lTarget != null) && (lTarget instanceof NumberedTarget)) {
                if (iChangedTargets.contains(lTarget)) {
                    return lTarget;
                }
            }
        }
        return null;
    }
    
    /**
     * Search the visit's exposure groups for a group of type "Pattern" which 
     * points to a pattern in the given set
     */
    protected static PatternSpecification getChangedPatternInVisit(VisitSpecification iVisit, TreeSet<PatternSpecification> iChangedPatterns) { 
        for (Object lExp : iVisit.getChildren()) {
            if (lExp instanceof ExposureGroup) {
                ExposureGroup lGroup = (ExposureGroup) lExp;  
                // patterns appear as exposure groups
                if ("Pattern".equals(lGroup.getType())) {
                    PatternSpecification lPatternSpec = lGroup.getPattern();
                    if (lPatternSpec != null) {
                        if (iChangedPatterns.contains(lPatternSpec)) {
                            return lPatternSpec;
                    }}
                } 
            }
        }
        return null;
    }
    
    
    protected static boolean isVisitInChangedObservation(VisitSpecification iVisit) {
        PureParallelObservation lObservation = iVisit.getPureParallelObservation();
        if (lObservation != null) {
            // Assumes an existing observation always has a matched old observation; the cast
            // result is used without a null check.
            return (lObservation.hasDifferences(false) || ((PureParallelObservation) differenceManager.getMatchedObject(lObservation)).hasDifferences(false));
         }  
        return false;
    }
    
    
    
    // ============================================================================================
    // Misc
    // ============================================================================================
                    
    public static void debug(String iMessage) {
        // Messages are logged under the fixed name sNAME rather than the class.
        MessageLogger.getInstance().writeDebug(sNAME, iMessage);        
    }
    
    public static void info(String iMessage) {
        MessageLogger.getInstance().writeInfo(sNAME, iMessage);        
    }
    
    public static void warn(String iMessage) {
        MessageLogger.getInstance().writeWarning(sNAME, iMessage);        
    }
    
    public static void error(String iMessage) {
        MessageLogger.getInstance().writeError(sNAME, iMessage);               
    }
    

    /**
     * Testing...
     * @param args
     */
    public static void main(String[] args) {
        MessageLogger.getInstance().setDebugClassNames("ALL");
        List<String> list = new ArrayList<>();
        list.add("A1");
        getVisitStatusResults(12716,list);
        for (int i = 4; i < 6; i++) {
            getVisitStatusResults(i,list);
        }
        System.out.println("Done");
        ExitStatus.exit(0);
    }

}
