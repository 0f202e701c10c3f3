/*
 * Writes the differences between an old and a new HST proposal into the ASSIST database, turning
 * proposal, visit, target and link-set changes into rows of proposals_processing, su_track,
 * sci_review, spec_com_approval, parallel_visit, target_track and
 * target_of_opportunity_activations, and mailing special-commanding and POPs-change notices.
 * Callers run initializeConnection, beginTransaction, the update methods, then commitTransaction
 * or rollback, and closeConnection. updateVisits must run before updateTargets, because refused
 * visit changes put their targets on a static do-not-change list that updateTargets consults.
 * Every call to error sets a static rollback flag that makes commitTransaction throw.
 */
package edu.belsavel.hst.apt.io;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;

import edu.belsavel.apt.hst.StatusServer;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetOfOpportunityActivations;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstProposalInformation;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.PureParallelObservation;
import edu.belsavel.hst.apt.model.PureParallelOpportunity;
import edu.belsavel.hst.apt.model.VisitLinkSet;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.hst.database.DatabaseConnector;
import edu.belsavel.ocm.Instrument;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.utilities.differences.DifferenceManager;
import edu.belsavel.util.email.EmailMessage;

import gov.nasa.gsfc.util.MessageLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.mail.MessagingException;

import org.jdom2.Element;

/**
 * Each instance holds one ASSIST connection and the revision stamps for one update run. The
 * rollback flag and the do-not-change target list are static, so every instance in the JVM shares
 * them, and nothing in this class resets either one.
 */
public class HstDBUpdater {

	/**
	 * Source name that the four logging methods pass to MessageLogger.
	 */
	private static String sNAME = "HST DB Updater";
	// Interface to compare between old and new proposal definitions
	private final DifferenceManager differenceManager;

	/**
	 * Created by getDBConnection and destroyed in closeConnection; beginTransaction asks it for
	 * the database type to decide whether to issue the Sybase-specific commands.
	 */
	protected DatabaseConnector fConnector = null;
	/**
	 * Null until initializeConnection succeeds and again after closeConnection. Every statement in
	 * this class is prepared on it, so the update methods may only be called in between.
	 */
	protected Connection fAssistConnection = null;

	/**
	 * Proposal library revision captured in initializeConnection. Every proposals_processing write
	 * parses it with Integer.parseInt, so it must hold a decimal integer.
	 */
	protected String fPropRevision = null;
	/**
	 * Check-in date captured together with the revision and stored as text in prop_date_modified.
	 */
	protected String fPropDate = null;

	/**
	 * Body of the last POPs-change e-mail without the proposal header; stays null until
	 * sendPOPsChangeEmail has run.
	 */
	protected String fChangeReportProlog = null;

	/**
	 * Column names that getUniqueField maps entity types onto. The column name is appended to the
	 * SQL text, while the ID value is always bound as a parameter.
	 */
	private static final String sVISIT_FIELD  = "visit_id";
	private static final String sTARGET_FIELD = "target_number";
	private static final String sLINKS_FIELD  = "link_set_id";

	/**
	 * The difference manager pairs each new object with its previous version;
	 * updateBrightObjectFields, updateChangedVisit and updateTargets use it to see what a visit or
	 * target was before the change.
	 */
	public HstDBUpdater(DifferenceManager differenceManager) {
		this.differenceManager = differenceManager;
	}

	/**
	 * Connects to the ASSIST database.
	 */
	public boolean initializeConnection() {
		// The revision and date are read before connecting, so every later write in the run stamps
		// the same values. Returns false when getDBConnection could not configure or open the
		// connection, and callers must then not go on to the update methods.
		fPropRevision = AbstractTinaController.getProposalLibraryVersion();
		fPropDate = AbstractTinaController.getProposalCheckinDate();

		debug("Requesting DB Connection...");
		fAssistConnection = getDBConnection(DatabaseConnector.DbPropertySet.ASSIST);

		return fAssistConnection != null;
	}

	/**
	 * Must only follow a successful initializeConnection. A close failure is logged, not rethrown,
	 * and the connector is destroyed either way. Both fields are nulled, so a new
	 * initializeConnection is needed before any further use.
	 */
	public void closeConnection() {
		debug("Closing DB Connection...");
		try {
			fAssistConnection.close();
		} catch (SQLException ex) {
			Logger.getLogger(HstDBUpdater.class.getName()).log(Level.SEVERE, null, ex);
		}
		fConnector.destroy();

		fConnector = null;
		fAssistConnection = null;
	}

	/**
	 * Replaces fConnector with a fresh connector on every call. On a configuration failure it logs
	 * through error, which also sets the rollback flag, and returns null; the connector stays
	 * assigned even then, so closeConnection can still destroy it.
	 */
	private Connection getDBConnection(DatabaseConnector.DbPropertySet iPropSet) {
		fConnector = new DatabaseConnector();
		if (fConnector.configureDBConnection(iPropSet)) {
			return fConnector.getConnection(DatabaseConnector.DEFAULT_TIMEOUT);
		}
		error("Failed to Connect to the database.  Please check your database settings.");
		return null;
	}

	/**
	 * Lets subclasses read the visit sections of the last POPs-change e-mail.
	 */
	protected String getChangeReportProlog() {
		return fChangeReportProlog;
	}

	/**
	 * Writes proposal-level rows only when hasDifferences(true) reports a change. Entity 'P' has
	 * no unique field, so this upserts the single proposals_processing row of the proposal, and
	 * then rewrites the target-of-opportunity activation limits.
	 */
	public void updateProposalLevel(HstProposalSpecification iProp) throws SQLException {
		HstProposalInformation lPropInfo = iProp.getProposalInformation();
		int lPropID = lPropInfo.getPhase2ID();
		debug("Updating proposal level for proposal " + lPropID);
		if (lPropInfo.hasDifferences(true)) {
			updateProposalsProcessing(lPropID, "P", null);
			updateTargetOfOpportunityActivations(iProp);
		}
	}

	/**
	 *
	 * @param iPropId
	 * @param iEntityType
	 * @param iUniqueID
	 * @throws SQLException
	 */
	protected void updateProposalsProcessing(int iPropId, String iEntityType, String iUniqueID) throws SQLException {
		// Upserts one proposals_processing row: a select on prop_id, entity_type and, for V, B, T
		// and L, the unique column decides between an update and an insert. For example visit '01'
		// of proposal 12345 is matched on visit_id = '01', while target '3' is bound as the
		// integer 3 on target_number. The revision, date and software version are written in both
		// cases.
		String lVersion = AbstractTinaController.getController().getApplicationShortVersion();

		String lUniqueField = getUniqueField(iEntityType);
		ResultSet lResultSet = null;
		PreparedStatement lStatement = null;
		String lQuery = "";

		lQuery = "select * from proposals_processing where prop_id = ? and entity_type = ?";
		// Any type without a unique field, such as 'P', matches on proposal and type alone, so the
		// query then has only two parameters.
		if (lUniqueField != null) {
			lQuery += " and " + lUniqueField + " = ?";
		}
		debug("Query: " + lQuery);
		debug(String.format("%d, %s, %s", iPropId, iEntityType, (iUniqueID != null ? iUniqueID : "")));
		lStatement = fAssistConnection.prepareStatement(lQuery);
		lStatement.setInt(1, iPropId);
		lStatement.setString(2, iEntityType);
		// The third placeholder exists only when a unique field was appended, and then the ID must
		// be non-null or that placeholder stays unbound.
		if (iUniqueID != null) {
			// Target numbers live in an integer column, so the ID string is parsed; a non-numeric
			// ID throws NumberFormatException before the query runs.
			if (sTARGET_FIELD.equals(lUniqueField)) {
				lStatement.setInt(3, Integer.parseInt(iUniqueID));
			} else {
				lStatement.setString(3, iUniqueID);
			}
		}
		// Limits the lookup select to 15 seconds; a timeout reaches the caller as SQLException.
		lStatement.setQueryTimeout(15);
		lResultSet = lStatement.executeQuery();

		// exisiting record, so update it
		if (lResultSet.next()) {
			// Setting entity_deleted back to 'N' revives a row that deleteFromProposalsProcessing
			// had marked, so a removed and re-added entity reuses its old row.
			String lUpdate = "update proposals_processing set prop_rev_modified=?, prop_date_modified=?, entity_deleted = 'N', sw_ver_modified=? where prop_id=? and entity_type=?";
			if (lUniqueField != null) {
				lUpdate += " and " + lUniqueField + "=?";
			}
			debug("Update: " + lUpdate);
			debug(String.format("%s, %s, %s, %d, %s, %s", fPropRevision, fPropDate, lVersion, iPropId, iEntityType, (iUniqueID != null ? iUniqueID : "")));
			lStatement = fAssistConnection.prepareStatement(lUpdate);
			// The revision is stored as a number; a null or non-numeric revision throws
			// NumberFormatException here.
			lStatement.setInt(1, Integer.parseInt(fPropRevision));
			lStatement.setString(2, fPropDate);
			lStatement.setString(3, lVersion);
			lStatement.setInt(4, iPropId);
			lStatement.setString(5, iEntityType);
			if (iUniqueID != null) {
				if (sTARGET_FIELD.equals(lUniqueField)) {
					lStatement.setInt(6, Integer.parseInt(iUniqueID));
				} else {
					lStatement.setString(6, iUniqueID);
				}
			}
			int lNumUpdates = lStatement.executeUpdate();
			// A count of zero is logged through error, which also sets the rollback flag for the
			// whole run.
			if (lNumUpdates > 0) {
				debug("Updated exisiting record for prop=" + iPropId + ", type=" + iEntityType);
			} else {
				error("Error updating exisiting record for prop=" + iPropId + ", type=" + iEntityType);
			}
		} else { // insert new record
			// New rows start with entity_deleted 'N' and both generation revisions at 0. Only the
			// column that matches the entity type receives the ID; the other two get an empty
			// string or 0.
			String lInsert = "insert into proposals_processing (prop_id,entity_type,visit_id,target_number,link_set_id,entity_deleted,prop_date_modified,prop_rev_modified,prop_rev_af_generated,af_rev_generated, sw_ver_modified) values (?,?,?,?,?,'N',?,?,0,0,?)";
			debug("Insert: " + lInsert);
			debug(String.format("%d, %s, %s, %s, %s, %s", iPropId, iEntityType, (iUniqueID != null ? iUniqueID : ""), fPropDate, fPropRevision, lVersion));
			lStatement = fAssistConnection.prepareStatement(lInsert);
			lStatement.setInt(1, iPropId);
			lStatement.setString(2, iEntityType);
			// Example: type 'T' with ID '7' stores visit_id '', target_number 7 and link_set_id
			// ''; type 'P' stores '', 0 and ''. Types 'V' and 'B' both store the ID in visit_id.
			lStatement.setString(3, (iEntityType == "V" || iEntityType == "B" ? iUniqueID : ""));
			lStatement.setInt(4, (iEntityType == "T" ? Integer.parseInt(iUniqueID) : 0));
			lStatement.setString(5, (iEntityType == "L" ? iUniqueID : ""));
			lStatement.setString(6, fPropDate);
			lStatement.setInt(7, Integer.parseInt(fPropRevision));
			lStatement.setString(8, lVersion);
			int lNumInserts = lStatement.executeUpdate();
			if (lNumInserts > 0) {
				debug("Inserted record for prop=" + iPropId + ", type=" + iEntityType + " (" + iUniqueID + ")");
			} else {
				error("Error inserting record for prop=" + iPropId + ", type=" + iEntityType + " (" + iUniqueID + ")");
			}
		}
		lResultSet.close();
	}

	/**
	 * Mirrors the proposal's activation limits into target_of_opportunity_activations. Each
	 * urgency with a positive number is updated in place or inserted, and the final delete drops
	 * rows for urgencies that are not listed. In new-diff mode the list is still empty at the
	 * first delete, so every row of the proposal is removed before the loop reinserts. An urgency
	 * listed with number 0 stays in the list, so an existing row for it survives unchanged; an
	 * empty activation list deletes all rows.
	 */
	private void updateTargetOfOpportunityActivations(HstProposalSpecification iProp) throws SQLException {

		int lPropID = iProp.getPhase2ID();

		final List<String> lUrgencies = new ArrayList<>();

		if (AbstractTinaController.isNewDiff()) {
			deleteTargetOfOpportunityActivations(lPropID, lUrgencies);
		}

		final List<TargetOfOpportunityActivations.TargetOfOpportunityActivation> lActivations =  iProp.getProposalInformation().getTargetOfOpportunityActivations().getActivationTypes();
		for (TargetOfOpportunityActivations.TargetOfOpportunityActivation lActivation : lActivations) {
			// Enum names become database urgencies by replacing underscores with hyphens; a
			// constant named AB_CD is stored as 'AB-CD'.
			final String lUrgency = lActivation.type().name().replaceAll("_", "-");
			lUrgencies.add(lUrgency);
			final int lNumber = lActivation.number();
			if (lNumber > 0) {
				// Update first and insert only when no row matched, so each proposal and urgency
				// pair keeps a single row.
				if (updateTargetOfOpportunityActivations(lPropID, lUrgency, lNumber) == 0) {
					insertTargetOfOpportunityActivations(lPropID, lUrgency, lNumber);
				}
			}
		}
		deleteTargetOfOpportunityActivations(lPropID, lUrgencies);
	}

	/**
	 * Updates the maximum number of activations for the given urgency.
	 * @param iPropId Proposal ID
	 * @param iUrgency Activation urgency
	 * @param iNumber Maximum activations of that urgency
	 * @return number of updated rows
	 * @throws SQLException
	 */
	private int updateTargetOfOpportunityActivations(int iPropId, String iUrgency, int iNumber) throws SQLException {

		// Returns 0 when the proposal has no row for this urgency, which the caller takes as the
		// signal to insert.
		final String lQuery = "update target_of_opportunity_activations set activations_maximum = ? where prop_id = ? and urgency = ?";
		final PreparedStatement lStatement = fAssistConnection.prepareStatement(lQuery);

		lStatement.setInt(1, iNumber);
		lStatement.setInt(2, iPropId);
		lStatement.setString(3, iUrgency);

		final int lResult = lStatement.executeUpdate();
		if (lResult > 0) {
			debug(String.format("Updated target_of_opportunity_activations where prop_id = %d and urgency = %s", iPropId, iUrgency));
		}

		return lResult;
	}

	/**
	 * Inserts the maximum number of activations for the given urgency when no row exists yet.
	 * @param iPropId Proposal ID
	 * @param iUrgency Activation urgency
	 * @param iNumber Maximum activations of that urgency
	 * @return number of inserted rows
	 * @throws SQLException
	 */
	private int insertTargetOfOpportunityActivations(int iPropId, String iUrgency, int iNumber) throws SQLException {

		// Called only after the update touched no row, so the pair is new as far as this run
		// knows.
		final String lQuery = "insert into target_of_opportunity_activations (prop_id, urgency, activations_maximum) values (?, ?, ?)";
		final PreparedStatement lStatement = fAssistConnection.prepareStatement(lQuery);

		lStatement.setInt(1, iPropId);
		lStatement.setString(2, iUrgency);
		lStatement.setInt(3, iNumber);

		final int lResult = lStatement.executeUpdate();
		if (lResult > 0) {
			debug(String.format("Inserted target_of_opportunity_activations where prop_id = %d and urgency = %s", iPropId, iUrgency));
		}

		return lResult;
	}

	/**
	 * Deletes activations whose urgency is not in the list of current activations
	 * @param iPropId Proposal ID
	 * @param iUrgencies List of current activation urgencies
	 * @return number of deleted rows
	 * @throws SQLException
	 */
	private int deleteTargetOfOpportunityActivations(int iPropId, List<String> iUrgencies) throws SQLException {

		// With an empty list no urgency filter is added and every activation row of the proposal
		// is deleted. With two urgencies the text ends with 'urgency not in (?, ?)' and they bind
		// to parameters 2 and 3 in list order.
		String lQuery = "delete from target_of_opportunity_activations where prop_id = ?";
		if (!iUrgencies.isEmpty()) {
			lQuery += String.format(" and urgency not in (%s)", iUrgencies.stream().map(v -> "?").collect(Collectors.joining(", ")));
		}

		final PreparedStatement lStatement = fAssistConnection.prepareStatement(lQuery);
		lStatement.setInt(1, iPropId);
		int lIndex = 2;
		for (String lUrgency : iUrgencies) {
			lStatement.setString(lIndex++, lUrgency);
		}

		final int lResult = lStatement.executeUpdate();
		if (lResult > 0) {
			debug(String.format("Delete: delete from target_of_opportunity_activations where prop_id = %d and urgency not in %s", iPropId, iUrgencies));
		}

		return lResult;
	}

	/**
	 *
	 * @param iPropId
	 * @param iEntityType
	 * @param iUniqueID
	 * @throws SQLException
	 */
	private void deleteFromProposalsProcessing(int iPropId, String iEntityType, String iUniqueID) throws SQLException {
		// Marks rather than removes: the row gets entity_deleted 'Y' plus the current revision,
		// date and software version, so updateProposalsProcessing can revive it later. Binding
		// follows the same unique-field rules as updateProposalsProcessing, and a missing row is
		// logged through error, which sets the rollback flag.
		String lVersion = AbstractTinaController.getController().getApplicationShortVersion();

		String lUniqueField = getUniqueField(iEntityType);
		PreparedStatement lStatement = null;
		String lDelete = "update proposals_processing set entity_deleted='Y', prop_rev_modified=?, prop_date_modified=?, sw_ver_modified=? where prop_id = ? and entity_type = ?";
		if (lUniqueField != null) {
			lDelete += " and " + lUniqueField + "=?";
		}
		debug("Delete: " + lDelete);
		debug(String.format("%s, %s, %s, %d, %s, %s", fPropRevision, fPropDate, lVersion, iPropId, iEntityType, (iUniqueID != null ? iUniqueID : "")));
		lStatement = fAssistConnection.prepareStatement(lDelete);
		lStatement.setInt(1, Integer.parseInt(fPropRevision));
		lStatement.setString(2, fPropDate);
		lStatement.setString(3, lVersion);
		lStatement.setInt(4, iPropId);
		lStatement.setString(5, iEntityType);
		if (iUniqueID != null) {
			if (sTARGET_FIELD.equals(lUniqueField)) {
				lStatement.setInt(6, Integer.parseInt(iUniqueID));
			} else {
				lStatement.setString(6, iUniqueID);
			}
		}
		lStatement.setQueryTimeout(15);
		int lNumDeleted = lStatement.executeUpdate();
		if (lNumDeleted > 0) {
			debug("Marked exisiting record as deleted for prop=" + iPropId + ", type=" + iEntityType + " (" + iUniqueID + ")");
		} else {
			error("Failed to find exisiting record to mark as deleted for prop=" + iPropId + ", type=" + iEntityType + " (" + iUniqueID + ")");
		}
	}

	/**
	 *
	 * @param iEntityType
	 * @return
	 */
	private String getUniqueField(String iEntityType) {
		// get unique field if needed
		String lUniqueField = null;
		// Maps 'V' and 'B' to visit_id, 'T' to target_number and 'L' to link_set_id. Any other
		// type, including 'P', yields null, which callers treat as the proposal-level row with no
		// extra condition.
		if (iEntityType == "V" || iEntityType == "B") {
			lUniqueField = sVISIT_FIELD;
		} else if (iEntityType == "T") {
			lUniqueField = sTARGET_FIELD;
		} else if (iEntityType == "L") {
			lUniqueField = sLINKS_FIELD;
		}
		return lUniqueField;
	}

	/**
	 *
	 * @param iPropID
	 * @param iVisit
	 * @param iDeleted
	 * @throws SQLException
	 */
	private void updateBrightObjectFields(int iPropID, VisitSpecification iVisit, boolean iDeleted) throws SQLException {
		// Keeps the 'B' proposals_processing row in step with whether a visit uses bright-object
		// health and safety with a solar-system target. A live visit that uses it is upserted;
		// otherwise the row is marked deleted when the deleted visit used it or when its matched
		// previous version used it. Example: a changed visit that stopped using it is marked
		// deleted through its old version, while a visit that never used it writes nothing.
		if (!iDeleted && iVisit.usesBrightObjectHSWithSSTarget()) {
			updateProposalsProcessing(iPropID, "B", iVisit.getNumber());
		} else {
			// A null match counts as not using the feature, so an added visit without it leaves
			// the table alone.
			VisitSpecification lMatchedVisit = (VisitSpecification)differenceManager.getMatchedObject(iVisit);
			if ((iDeleted && iVisit.usesBrightObjectHSWithSSTarget()) || (lMatchedVisit != null && lMatchedVisit.usesBrightObjectHSWithSSTarget())) {
				deleteFromProposalsProcessing(iPropID, "B", iVisit.getNumber());
			}
		}
	}

	/**
	 * This is a list of targets that this proposal does use, and cannot be changed
	 */
	private static List<Target> fTargetsNotAllowedToChange = new Vector<Target>();

	/** Call this method when illegal additions and/or deletion are discovered.  Then call isTargetChangeAllowed later, to decide whether to perform add/delete/update. */
	private static void addTargetChangeNotAllowed(Target iTarget) {
		// Appends to the shared static list; the same target may be added more than once, which
		// does not change the answer of isTargetChangeAllowed.
		fTargetsNotAllowedToChange.add(iTarget);
	}

	/** Returns whether the indicated target is allowed to be added, deleted, or modified.
	 * If this target was used in a visit that is not allowed to change, then it can't change.
	 */
	protected static boolean isTargetChangeAllowed(Target iTarget) {
		// Vector.contains compares with Target.equals, so a target refused in updateVisits is
		// refused here by equality, not only by identity.
		return !fTargetsNotAllowedToChange.contains(iTarget);
	}

	/**
	 *
	 * @param iProp
	 * @param iAddedVisits
	 * @param iChangedVisits
	 * @param iRemovedVisits
	 * @param iUnchangedVisits
	 * @param iVisitStatusResults
	 * @throws SQLException
	 */
	public void updateVisits(HstProposalInformation iProp,
			Set<VisitSpecification> iAddedVisits,
			Set<VisitSpecification> iChangedVisits,
			Set<VisitSpecification> iRemovedVisits,
			Set<VisitSpecification> iUnchangedVisits,
			Map<String, StatusServer.Su_Status>  iVisitStatusResults) throws SQLException {

		// Collects visits that start or stop needing special commanding, then acts on them once at
		// the end. Removed and changed visits are checked against their status-server result,
		// keyed by the proposal ID followed by the visit number, so 12345 and '01' give '1234501'.
		// Added visits are written without any check, and unchanged visits only refresh
		// sci_review.
		Set<VisitSpecification> lActiveSpecCom = new TreeSet<>();
		Set<VisitSpecification> lInactiveSpecCom = new TreeSet<>();

		// Visits Update
		int lPropID = iProp.getPhase2ID();
		for(VisitSpecification lVisit : iRemovedVisits) {
			/*** check change allowance ***/
			HstChangeChecker.ChangeAllowance lChangeAllowed = HstChangeChecker.canChangeVisit(iVisitStatusResults.get(lPropID + lVisit.getNumber()));

			// A refused removal puts every target of the visit on the static do-not-change list,
			// so updateTargets later refuses changes to those targets as well. The report is an
			// error, and so a rollback, unless force mode is on.
			if (lChangeAllowed.isAllowed()) {
				updateRemovedVisit(iProp, lVisit, lInactiveSpecCom);
			} else {
				// add these targets to the do-not-change list, so other addition/deletion on these targets can be ignored.
				for (Target lTarget : lVisit.getTargets()) {
					addTargetChangeNotAllowed(lTarget);
				}
				String lMessage = "Attempted Illegal Database deletion of visit " + lVisit.getNumber() + ":  " + lChangeAllowed.getMessage();
				reportIllegalDbOperation(lMessage);
			}
		}
		// Added visits are written without an allowance check.
		for(VisitSpecification lVisit : iAddedVisits) {
			updateAddedVisit(iProp, lVisit, lActiveSpecCom);
		}
		for(VisitSpecification lVisit : iChangedVisits) {
			/*** check change allowance ***/
			HstChangeChecker.ChangeAllowance lChangeAllowed = HstChangeChecker.canChangeVisit(iVisitStatusResults.get(lPropID + lVisit.getNumber()));

			if (lChangeAllowed.isAllowed()) {
				// Same rule as for removals: an allowed change is written, and a refused one
				// blocks its targets and is reported.
				updateChangedVisit(iProp, lVisit, lActiveSpecCom, lInactiveSpecCom);
			} else {
				// add these targets to the do-not-change list, so other addition/deletion on these targets can be ignored.
				for (Target lTarget : lVisit.getTargets()) {
					addTargetChangeNotAllowed(lTarget);
				}
				String lMessage = "Attempted Illegal Database update for visit " + lVisit.getNumber() + ":  " + lChangeAllowed.getMessage();
				reportIllegalDbOperation(lMessage);
			}
		}
		// The required instruments also depend on the proposal's category and pure-parallel flag,
		// so unchanged visits are re-evaluated too.
		for(VisitSpecification lVisit : iUnchangedVisits) {
			updateVisitSciReviewRecords(iProp, lVisit);
		}

		// The POPs notice receives all changed and removed visits, including those whose database
		// change was refused, while special commanding uses only the two sets filled above.
		notifyPOPsChange(iProp, iChangedVisits, iRemovedVisits);
		notifySpecialCommanding(iProp, lActiveSpecCom, lInactiveSpecCom);
	}

	/**
	 * Handling operations on deleted visits
	 * @param iProp Proposal containing visits
	 * @param lVisit Deleted visit
	 * @throws SQLException
	 */
	private void updateRemovedVisit(HstProposalInformation iProp, VisitSpecification lVisit, Set<VisitSpecification> lInactiveSpecCom) throws SQLException {

		// Deletes the su_track row outright, marks the 'V' row deleted, retires the 'B' row when
		// it applied and removes all sci_review rows of the visit. Pure-parallel proposals also
		// lose their parallel_visit and parallel_readout rows. A visit that needed special
		// commanding is queued so that its approval row is dropped and the removal is mailed.
		final int lPropID = iProp.getPhase2ID();
		debug("Attempting to delete visit " + lVisit.getNumber());
		deleteFromSUTrack(lPropID, lVisit);
		deleteFromProposalsProcessing(lPropID, "V", lVisit.getNumber());
		updateBrightObjectFields(lPropID, lVisit, true);
		deleteFromSciReview(iProp, lVisit, null);
		if (iProp.getPureParallelProposal()) {
			deleteParallelVisit(lVisit);
			deleteParallelReadouts(lVisit);
		}
		if (isSpecComVisit(lVisit)) {
			lInactiveSpecCom.add(lVisit);
		}
	}

	/**
	 * Handling operations on added visits
	 * @param iProp Proposal containing visits
	 * @param lVisit Added visit
	 * @throws SQLException
	 */
	private void updateAddedVisit(HstProposalInformation iProp, VisitSpecification lVisit, Set<VisitSpecification> lActiveSpecCom) throws SQLException {

		// updateSUTrack must run before updateProposalsProcessing: _updateSUTrack looks for an
		// entity_deleted 'Y' row to spot a re-added visit, and updateProposalsProcessing would
		// already have reset that flag to 'N'.
		final int lPropID = iProp.getPhase2ID();
		final String lCategory = iProp.getCategory();
		debug("Attempting to update added visit " + lVisit.getNumber());
		updateSUTrack(lPropID, lCategory, lVisit);
		updateProposalsProcessing(lPropID, "V", lVisit.getNumber());
		updateBrightObjectFields(lPropID, lVisit, false);
		if (iProp.getPureParallelProposal()) {
			addOrUpdateParallelVisit(lVisit);
		}
		updateVisitSciReviewRecords(iProp, lVisit);
		if (isSpecComVisit(lVisit)) {
			lActiveSpecCom.add(lVisit);
		}
	}

	/**
	 * Handling operations on updated visits
	 * @param iProp Proposal containing visits
	 * @param lVisit Updated visit
	 * @throws SQLException
	 */
	private void updateChangedVisit(HstProposalInformation iProp, VisitSpecification lVisit, Set<VisitSpecification> lActiveSpecCom, Set<VisitSpecification> lInactiveSpecCom) throws SQLException {

		// Follows the same order as an added visit and, for pure-parallel proposals, also drops
		// the parallel readouts. A visit that needs special commanding now is queued as active;
		// one that no longer needs it but whose previous version did is queued as inactive, which
		// removes its approval row.
		final int lPropID = iProp.getPhase2ID();
		final String lCategory = iProp.getCategory();
		debug("Attempting to update changed visit " + lVisit.getNumber());
		updateSUTrack(lPropID, lCategory, lVisit);
		updateProposalsProcessing(lPropID, "V", lVisit.getNumber());
		updateBrightObjectFields(lPropID, lVisit, false);
		if (iProp.getPureParallelProposal()) {
			addOrUpdateParallelVisit(lVisit);
			deleteParallelReadouts(lVisit);
		}
		updateVisitSciReviewRecords(iProp, lVisit);
		if (isSpecComVisit(lVisit)) {
			lActiveSpecCom.add(lVisit);
		} else {
			// Requires the difference manager to return the previous version of every changed
			// visit that does not need special commanding, since the result goes straight into
			// isSpecComVisit.
			if (isSpecComVisit((VisitSpecification)differenceManager.getMatchedObject(lVisit))) {
				lInactiveSpecCom.add(lVisit);
			}
		}
	}

	/** Call after either adding or updating a new visit. **/
	private void updateVisitSciReviewRecords(HstProposalInformation iProp, VisitSpecification lVisit) throws SQLException {
		// Makes sci_review hold exactly the required instruments of the visit among the known
		// ones: required rows are inserted when missing, and every other known instrument's row is
		// deleted. Example: required {WFC3} with known {ACS, COS, WFC3} inserts WFC3 and deletes
		// the ACS and COS rows; an empty required set deletes every row of the visit.
		Set<String> lSIs = getSIsRequiringSciReview(iProp, lVisit);
		if (!lSIs.isEmpty()) {
			for (String lSI : lSIs) {
				updateSciReview(iProp, lVisit, lSI);
			}

			// Remove any records from sci_review for SIs that are no longer required.
			Set<String> lUnusedSIs = getAllSIsThatCouldRequireSciReview();
			lUnusedSIs.removeAll(lSIs);
			if (!lUnusedSIs.isEmpty()) {
				for (String lOldSI : lUnusedSIs) {
					deleteFromSciReview(iProp, lVisit, lOldSI);
				}
			}
		} else {
			deleteFromSciReview(iProp, lVisit, null); // remove all SIs.
		}
	}

	/** Determines whether review is required for the provided visit, by reviewing baseband and parallel exposures. **/
	private static Set<String> getSIsRequiringSciReview(HstProposalInformation iProp, VisitSpecification iVisit) {
		// Decides per exposure in three tiers. Always-review proposals include every instrument,
		// ordinary proposals include WFC3, ACS and any primary exposure, and the rest count only
		// with a bright-object concern on an external target. Exposures with no instrument or the
		// spacecraft 'S/C' are skipped.
		final HashSet<String> lInstrumentsToReview = new HashSet<String>();

		// Always review pure parallel, instrument calibration and ERO proposals; rarely review other CAL, ENG and SM proposals.

		// Assume GO, if category isn't specified.
		String lPropCategory = iProp.getCategory();
		if (lPropCategory == null) {
			lPropCategory = "GO";
		}

		boolean lParVisit = iProp.getPureParallelProposal();
		// The exact CAL categories are tested before the prefix test below, so 'CAL/ACS' is always
		// reviewed while 'CAL/WFC3' falls into the rarely-reviewed tier.
		boolean lAlwaysReviewVisit =
				lParVisit
				|| "CAL/ACS".equals(lPropCategory)
				|| "CAL/COS".equals(lPropCategory)
				|| "CAL/STIS".equals(lPropCategory)
				|| "CAL/OS".equals(lPropCategory)
				|| lPropCategory.endsWith("ERO"); // "GO-ERO", etc.
		boolean lRarelyReviewVisit = lPropCategory.startsWith("CAL")
				|| lPropCategory.startsWith("ENG")
				|| lPropCategory.startsWith("SM");

		for (ExposureSpecification lExp : iVisit.getExposures()) {
			String lSI = lExp.getInstrumentUsage().getInstrument();

			if (lSI == null || "S/C".equals(lSI)) {
				continue;
			}

			// The database stores NICMOS as "NIC".
			if ("NICMOS".equals(lSI)) {
				lSI = "NIC";
			}

			// The first matching branch wins. Example: in a 'GO' proposal a parallel ACS exposure
			// is added by the second branch, while a parallel STIS exposure is added only when it
			// has a bright-object concern and an external target.
			if (lAlwaysReviewVisit) {
				lInstrumentsToReview.add(lSI);
			} else if (!lRarelyReviewVisit && ("WFC3".equals(lSI) || "ACS".equals(lSI) || !lExp.isParallel())) {
				// WFC3, ACS and primary exposures of ordinary proposals are reviewed.
				lInstrumentsToReview.add(lSI);
			} else if (lExp.hasBrightObjectHealthAndSafetyConcern() && lExp.isExternalTarget()) { // Primary doesn't matter here.
				// Otherwise, review only bright object health and safety concerns on external targets.
				lInstrumentsToReview.add(lSI);
			}
		}

		// A HashSet, so an instrument used by several exposures appears once.
		return lInstrumentsToReview;
	}

	/**
	 * Returns the names of all instruments except the spacecraft, with NICMOS as "NIC".
	 *
	 * @return
	 */
	private static Set<String> getAllSIsThatCouldRequireSciReview() {
		// Builds a new set on every call from HstConstraintManager, so updateVisitSciReviewRecords
		// can removeAll on it without affecting anything else.
		final HashSet<String> lInstruments = new HashSet<String>();
		final Vector<Instrument> lAllInstruments = HstConstraintManager.getInstance().getAllInstruments();
		for (Instrument lInstr : lAllInstruments) {
			String lInstrName = lInstr.getName();
			if ("NICMOS".equals(lInstrName)) {
				lInstrName = "NIC";
			}
			if (!"S/C".equals(lInstrName)) {
				lInstruments.add(lInstrName);
			}
		}
		return lInstruments;
	}

	/**
	 * Insert-if-absent for one proposal, visit and instrument row; an existing row is left
	 * untouched whatever its other columns hold.
	 */
	private void updateSciReview(HstProposalInformation iProp, VisitSpecification iVisit, String iSI) throws SQLException {
		int lPropID = iProp.getPhase2ID();
		String lVisitID = iVisit.getNumber();
		ResultSet lResultSet = null;
		PreparedStatement lStatement = null;
		String lQuery = "";

		lQuery = "select * from sci_review where prop_id = ? and visit_id = ? and si = ?";
		debug("Query: "+lQuery);
		debug(String.format("%s, %s, %s", lPropID, lVisitID, iSI));
		lStatement = fAssistConnection.prepareStatement(lQuery);
		lStatement.setInt(1, lPropID);
		lStatement.setString(2, lVisitID);
		lStatement.setString(3, iSI);
		lStatement.setQueryTimeout(15);
		lResultSet = lStatement.executeQuery();

		// Handle existing sci_review record.
		if (lResultSet.next()) {
			debug("Found existing sci_review record, doing nothing.");
		} else { // insert new record
			String lInsert = "insert into sci_review (prop_id, visit_id, si) values (?, ?, ?)";
			debug("Insert: " + lInsert);
			debug(String.format("%s, %s, %s", lPropID, lVisitID, iSI));
			lStatement = fAssistConnection.prepareStatement(lInsert);

			lStatement.setInt(1, lPropID);
			lStatement.setString(2, lVisitID);
			lStatement.setString(3, iSI);
			lStatement.setQueryTimeout(15);
			int lNumInserts = lStatement.executeUpdate();
			if (lNumInserts > 0) {
				debug("Inserted into sci_review for prop_id=" + lPropID + ", visit=" + lVisitID + ", SI=" + iSI);
			} else {
				error("Failed to insert into sci_review for prop_id=" + lPropID + ", visit=" + lVisitID + ", SI=" + iSI);
			}
		}
		lResultSet.close();
	}

	private void deleteFromSciReview(HstProposalInformation iProp, VisitSpecification iVisit, String iSI) throws SQLException {
		// Removes the record for the provided SI, or all records of the visit if the SI is null.
		int lPropID = iProp.getPhase2ID();
		String lVisitID = iVisit.getNumber();
		String lDelete = "delete from sci_review where prop_id = ? and visit_id = ?";
		if (iSI != null) {
			lDelete += " and si = ?";
		}
		debug("Delete: " + lDelete);
		debug(String.format("%s, %s, %s", lPropID, lVisitID, iSI));
		PreparedStatement lStatement = fAssistConnection.prepareStatement(lDelete);
		lStatement.setInt(1, lPropID);
		lStatement.setString(2, lVisitID);
		if (iSI != null) {
			lStatement.setString(3, iSI);
		}
		lStatement.setQueryTimeout(15);
		// The affected-row count is ignored, so deleting rows that do not exist is not an error.
		lStatement.executeUpdate();
	}

	/**
	 * Pads the proposal ID with zeros to five digits and right-aligns the visit number in two
	 * characters: 123 and 'A1' give '00123A1', 123 and '5' give '00123 5'. Longer values are not
	 * truncated, so they widen the ID.
	 */
	protected static String getSUId(int iPropID, String iVisit) {
		return String.format("%05d%2s", iPropID, iVisit);
	}

	/**
	 * Formats the current time in the America/New_York zone with day name, month, day, time, zone
	 * and year. Each call reads the clock again, so the comment that is logged and the one that is
	 * written can differ slightly.
	 */
	private static String getStatusComment(String iStatus) {
		Calendar lDate = GregorianCalendar.getInstance();
		SimpleDateFormat lDateFormat = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy");
		lDateFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
		String lCommment = "Set to \"" + iStatus + "\" by APT Change Checker.  Time: " + lDateFormat.format(lDate.getTime());
		return lCommment;
	}

	/** Returns true iff the provided visit requires special commanding. **/
	private static boolean isSpecComVisit(VisitSpecification iVisit) {
		// A single exposure with getSpecCom set, a non-empty getQasistates, getQesiparms or
		// getQelogsheet list, or isWFC3DeuteriumHigh makes the whole visit need special
		// commanding; a visit with no exposures does not.
		for (ExposureSpecification lExp : iVisit.getExposures()) {
			// Check for need for special commanding.
			if (lExp.getSpecCom()
					|| !lExp.getQasistates().isEmpty()
					|| !lExp.getQesiparms().isEmpty()
					|| !lExp.getQelogsheet().isEmpty()
					|| lExp.isWFC3DeuteriumHigh()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Resets approval for every visit that needs special commanding: any existing
	 * spec_com_approval row is deleted whatever its decision, and a new row with no decision is
	 * inserted. Inactive visits only lose their row. One e-mail lists both sets, and none is sent
	 * when both are empty.
	 */
	private void notifySpecialCommanding(HstProposalInformation iProp, Set<VisitSpecification> iActive, Set<VisitSpecification> iInactive) throws SQLException {
		Set<VisitSpecification> lAddChange = new TreeSet<>(iActive);
		int lPropID = iProp.getPhase2ID();

		for (VisitSpecification lVisit : iActive) {
			String lVisitID = lVisit.getNumber();
			ResultSet lResultSet = null;
			PreparedStatement lStatement = null;
			String lQuery = "";

			lQuery = "select decision from spec_com_approval where prop_id = ? AND visit_id = ?";
			debug("Query: " + lQuery);
			debug(String.format("%d, %s", lPropID, lVisitID));
			lStatement = fAssistConnection.prepareStatement(lQuery);
			lStatement.setInt(1, lPropID);
			lStatement.setString(2, lVisitID);
			lStatement.setQueryTimeout(15);
			lResultSet = lStatement.executeQuery();

			// Remove prior entry from this table if it exists at all (no matter what state it is in).
			// The idea is that the proposal changed enough that it needs a new approval.
			if (lResultSet.next()) {
				debug("Removing record found where decision was: " + lResultSet.getString("decision"));
				deleteFromSpecComApproval(lPropID, lVisitID);
			}
			lResultSet.close();

			// Add a new record with no decision
			String lInsert = "insert into spec_com_approval (prop_id, visit_id) values (?, ?)";
			debug("Insert: " + lInsert);
			debug(String.format("%d, %s", lPropID, lVisitID));
			lStatement = fAssistConnection.prepareStatement(lInsert);

			lStatement.setInt(1, lPropID);
			lStatement.setString(2, lVisitID);
			lStatement.setQueryTimeout(15);
			// A count of zero is logged through error, which sets the rollback flag.
			int lNumInserts = lStatement.executeUpdate();
			if (lNumInserts > 0) {
				debug("Successfully inserted spec_com_approval record for prop_id=" + lPropID + ", visit=" + lVisitID);
			} else {
				error("Failed to insert spec_com_approval record for prop_id=" + lPropID + ", visit=" + lVisitID);
			}
		}

		// Visits not requiring SpecCom anymore
		for (VisitSpecification lVisit : iInactive) {
			String lVisitID = lVisit.getNumber();
			deleteFromSpecComApproval(lPropID, lVisitID);
		}

		if (!lAddChange.isEmpty() || !iInactive.isEmpty()) {
			sendSpecComEmail(iProp, lAddChange, iInactive);
		}
	}

	/**
	 * Deletes by proposal and visit and ignores the row count, so a visit without an approval row
	 * is not an error.
	 */
	private void deleteFromSpecComApproval(int iPropID, String iVisitID) throws SQLException {
		PreparedStatement lStatement = null;
		String lDelete = "delete from spec_com_approval where prop_id = ? AND visit_id = ?";
		debug("Delete: " +lDelete);
		debug(String.format("%d, %s", iPropID, iVisitID));
		lStatement = fAssistConnection.prepareStatement(lDelete);
		lStatement.setInt(1, iPropID);
		lStatement.setString(2, iVisitID);
		lStatement.setQueryTimeout(15);
		lStatement.executeUpdate();
	}

	/** Class for standard set of Special Commanding email. **/
	private class SpecialCommandingEmail extends EmailMessage {
		/**
		 * Sets the inherited sender, subject and XML element; the subject carries only the
		 * proposal ID, and sendSpecComEmail adds recipients and body.
		 */
		SpecialCommandingEmail(int iPropID) {
			fEmailSender = "APTChangeChecker@observatory.example";
			fSubject = "Special Commanding Requested for " + iPropID;
			this.setSubject(fSubject);
			fElement = new Element("SpecComMail");
		}
	}

	/**
	 * The body is the proposal header from propFileProposalInfo, then the visits that need
	 * approval and then the removed ones, one 'Visit ID:' line each in set order. A send failure
	 * is logged through error, which also flags the database transaction for rollback.
	 */
	private void sendSpecComEmail(HstProposalInformation iProp, Set<VisitSpecification> lAddChange, Set<VisitSpecification> iInactive) {
		int lPropID = iProp.getPhase2ID();
		SpecialCommandingEmail lMessage = new SpecialCommandingEmail(lPropID);
		lMessage.addRecipients(getSpecComMailAddress());

		StringBuilder lBody = new StringBuilder();
		lBody.append(iProp.propFileProposalInfo());
		lBody.append("Visit List\n==========\n");
		for (VisitSpecification lVisit : lAddChange) {
			lBody.append("Visit ID: ").append(lVisit.getNumber()).append("\n");
		}
		lBody.append("\nRemoved Visit List\n==================\n");
		for (VisitSpecification lVisit : iInactive) {
			lBody.append("Visit ID: ").append(lVisit.getNumber()).append("\n");
		}
		lMessage.setBody(lBody.toString());

		try {
			lMessage.sendMessage();
		} catch (MessagingException e) {
			error("Failure to send Spec Com email: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Test mode selects the test mailing list; otherwise the operations list is used.
	 */
	private String getSpecComMailAddress() {
		String lMailAddress;
		if (AbstractTinaController.isTestMode()) {
			lMailAddress = "spec-com-test@observatory.example";
		} else {
			lMailAddress = "spec-com-notice@observatory.example";
		}
		return lMailAddress;
	}

	/** Class for POPs change notification. **/
	private class POPsChangeEmail extends EmailMessage {
		/**
		 * Same setup as the special-commanding mail, with a subject naming the primary proposal.
		 */
		POPsChangeEmail(int iPropID) {
			fEmailSender = "APTChangeChecker@observatory.example";
			fSubject = "POPs Change for primary proposal " + iPropID;
			this.setSubject(fSubject);
			fElement = new Element("POPsChangeMail");
		}
	}

	/**
	 * Uses the parallel match set of the newest baselined par_set; without any baselined set
	 * nothing is looked up or sent. Each changed or removed visit with a non-empty match
	 * description goes into a TreeMap keyed by visit, and one e-mail is sent when either map has
	 * entries.
	 */
	private void notifyPOPsChange(HstProposalInformation iProp, Set<VisitSpecification> iChangedVisits, Set<VisitSpecification> iRemovedVisits) throws SQLException {
		// First, look up the unique baselined ID and retrieve the set of changed and deleted primary visits.
		String lMatchSetID = null;
		// The subquery picks the latest base_date; only the first row returned is read, so one ID
		// is used even if several sets share that date.
		String lQuery = "select par_set_id from par_set where baselined='Y' and base_date = (select max(base_date) from par_set where baselined='Y')";
		PreparedStatement lStatement = fAssistConnection.prepareStatement(lQuery);
		ResultSet lResultSet = lStatement.executeQuery();

		if (lResultSet.next()) {
			lMatchSetID = lResultSet.getString(1);
		}
		lResultSet.close();
		if (lMatchSetID != null) {
			Map<VisitSpecification, String> lChangedVisitMatches = new TreeMap<>();
			for (VisitSpecification lVisit : iChangedVisits) {
				// Each lookup runs at most two queries: one for matched parallels and, when there
				// are none, one for opportunity orbits.
				String lParallelsString = lookupMatchedVisits(iProp.getPhase2ID(), lVisit.getNumber(), lMatchSetID);
				if (!lParallelsString.isEmpty()) {
					lChangedVisitMatches.put(lVisit, lParallelsString);
				}
			}
			Map<VisitSpecification, String> lRemovedVisitMatches = new TreeMap<>();
			for (VisitSpecification lVisit : iRemovedVisits) {
				String lParallelsString = lookupMatchedVisits(iProp.getPhase2ID(), lVisit.getNumber(), lMatchSetID);
				if (!lParallelsString.isEmpty()) {
					lRemovedVisitMatches.put(lVisit, lParallelsString);
				}
			}

			if (!lChangedVisitMatches.isEmpty() || !lRemovedVisitMatches.isEmpty()) {
				sendPOPsChangeEmail(iProp, lChangedVisitMatches, lRemovedVisitMatches);
			}
		}
	}

	/**
	 * Returns one indented line per matched parallel, such as '   12345 02', a 'None' line when
	 * the visit has an opportunity orbit but no match, and an empty string otherwise, which makes
	 * notifyPOPsChange leave the visit out.
	 */
	private String lookupMatchedVisits(Integer iPropID, String iVisit, String iMatchSetID) throws SQLException {
		ResultSet lResultSet = executeQuery("select par_prop_id, par_visit_id from par_orb_match where prop_id = ? and visit_id = ? and par_set_id = ?", iPropID, iVisit, iMatchSetID);
		boolean lMatchedVisits = false; // whether a parallel visit was matched in the database
		StringBuilder lParallelsString = new StringBuilder();
		while (lResultSet.next()) {
			lMatchedVisits = true;
			lParallelsString.append("   ").append(lResultSet.getString(1)).append(" ").append(lResultSet.getString(2)).append("\n");
		}
		lResultSet.close();

		// Report "None" when the visit has an opportunity orbit but no matched parallel visits.
		if (!lMatchedVisits && hasMatchedOpportunity(iPropID, iVisit, iMatchSetID)) {
			lParallelsString.append("   None\n");
		}

		return lParallelsString.toString();
	}

	private boolean hasMatchedOpportunity(Integer iPropID, String iVisit, String iMatchSetID) throws SQLException {
		// Returns whether the visit has any opportunity orbit in the provided match set.
		String lQuery = "select opp_id, orbit_num from opportunity_orbit where prop_id = ?  and visit_id = ? and par_set_id = ?";
		ResultSet lResultSet = executeQuery(lQuery, iPropID, iVisit, iMatchSetID);

		boolean lOpportunity = false;
		// Any single row is enough to set the flag.
		while (lResultSet.next()) {
			lOpportunity = true;
		}
		lResultSet.close();

		return lOpportunity;
	}

	private ResultSet executeQuery(String iQuery, int iPropId, String... args) throws SQLException {
		// Execute query provided with int prop ID and String visit; return result set on command (do not close it).
		PreparedStatement lStatement = fAssistConnection.prepareStatement(iQuery);
		// Binds the proposal ID as parameter 1 and each extra string from parameter 2 on, so the
		// query text must list its placeholders in that order; both callers pass the visit and
		// then the match set.
		lStatement.setInt(1, iPropId);
		for (int i=0; i < args.length; i++) {
			lStatement.setString(i + 2, args[i]);
		}
		lStatement.setQueryTimeout(15);
		return lStatement.executeQuery();
	}

	/**
	 * Builds a changed and a deleted section, each visit followed by its match lines, and saves
	 * that text as the change report prolog before adding the proposal header for the e-mail. A
	 * send failure goes through error and so flags a rollback.
	 */
	private void sendPOPsChangeEmail(HstProposalInformation iProp, Map<VisitSpecification, String> iChangedVisits, Map<VisitSpecification, String> iRemovedVisits) {
		POPsChangeEmail lMessage = new POPsChangeEmail(iProp.getPhase2ID());
		lMessage.addRecipients(getPOPsChangeMailAddress());

		StringBuilder lBody = new StringBuilder();
		if (!iChangedVisits.isEmpty()) {
			lBody.append("Changed Primary Visits\n======================\n");
			for (VisitSpecification lVisit : iChangedVisits.keySet()) {
				lBody.append("\n Changed Primary Visit: ").append(lVisit.getNumber())
				.append("\n  Matched Parallel Visits:\n");
				lBody.append(iChangedVisits.get(lVisit));
			}
			lBody.append('\n');
		}
		if (!iRemovedVisits.isEmpty()) {
			lBody.append("Deleted Primary Visits\n======================\n");
			for (VisitSpecification lVisit : iRemovedVisits.keySet()) {
				lBody.append("\n Deleted Primary Visit: ").append(lVisit.getNumber())
				.append("\n  Matched Parallel Visits:\n");
				lBody.append(iRemovedVisits.get(lVisit));
			}
			lBody.append('\n');
		}
		// Saved before the header is inserted, so getChangeReportProlog returns only the visit
		// sections.
		fChangeReportProlog = lBody.toString();

		// Add APT proposal information to email.
		lBody.insert(0, iProp.propFileProposalInfo());
		lMessage.setBody(lBody.toString());

		try {
			lMessage.sendMessage();
		} catch (MessagingException e) {
			error("Failure to send POPs change email: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Test mode selects the test mailing list; otherwise the operations list is used.
	 */
	private String getPOPsChangeMailAddress() {
		return AbstractTinaController.isTestMode() ?
				"pops-change-test@observatory.example"   : // testing mode
					"pops-change-notice@observatory.example";  // operations mode
	}

	/**
	 *
	 * @param iPropId
	 * @param iCategory
	 * @param iVisit
	 * @throws SQLException
	 */
	protected void updateSUTrack(int iPropId, String iCategory, VisitSpecification iVisit) throws SQLException {
		// A visit counts as active only if it is not on hold, has no on-hold-for value and is not
		// a target of opportunity; the status written is always 'implementation'.
		String lSUID = getSUId(iPropId, iVisit.getNumber());
		String lVisitStatus = "implementation";

		boolean lActive = !iVisit.getOnHold() && iVisit.getOnHoldFor() == null && !iVisit.isTargetOfOpportunity();

		_updateSUTrack(iPropId, iCategory, iVisit.getNumber(), lSUID, lVisitStatus, lActive);
	}

	/**
	 * Three paths: no su_track row inserts one; an existing row plus a deleted 'V' row in
	 * proposals_processing resets the row as if new, with active flag, LRP state and zero orbits;
	 * an existing row otherwise only refreshes status and comment and sets active_flag to 'N' when
	 * inactive, never back to 'Y'. Both update paths clear spss_prep_done.
	 */
	protected void _updateSUTrack(int iPropId, String iCategory, String iVisitNum, String lSUID, String lVisitStatus, boolean lActive) throws SQLException {

		// SNAP proposals start as not LRP candidates; every other category starts as not ready.
		String lLRPState = "SNAP".equals(iCategory) ? "not_lrp_candidate" : "not_ready";

		ResultSet lResultSet = null;
		PreparedStatement lStatement = null;
		String lQuery = "";

		lQuery = "select * from su_track where sunit_id = ?";
		debug("Query: "+lQuery);
		debug(lSUID);
		lStatement = fAssistConnection.prepareStatement(lQuery);
		lStatement.setString(1, lSUID);
		lStatement.setQueryTimeout(15);
		lResultSet = lStatement.executeQuery();

		if (lResultSet.next()) {
			// Need to check to see if they were just deleted, and are now added again
			lQuery = "select * from proposals_processing where prop_id = ? and entity_type = 'V' and entity_deleted = 'Y' and visit_id = ?";
			debug("Query: "+lQuery);
			debug(String.format("%d, %s", iPropId, iVisitNum));
			lStatement = fAssistConnection.prepareStatement(lQuery);
			lStatement.setInt(1, iPropId);
			lStatement.setString(2, iVisitNum);
			lStatement.setQueryTimeout(15);
			lResultSet = lStatement.executeQuery();
			// visit was deleted previously
			if (lResultSet.next()) {
				String lUpdate = "update su_track set status = ?, status_comment = ?, active_flag = ?, lrp_state = ?, est_orbits = 0, spss_prep_done = 'N' where sunit_id = ?";
				debug("Update: " + lUpdate);
				debug(String.format("%s, %s, %s, %s, %s", lVisitStatus, getStatusComment(lVisitStatus), (lActive ? "Y" : "N"), lLRPState, lSUID));
				lStatement = fAssistConnection.prepareStatement(lUpdate);
				lStatement.setString(1, lVisitStatus);
				lStatement.setString(2, getStatusComment(lVisitStatus));
				lStatement.setString(3, (lActive ? "Y" : "N"));
				lStatement.setString(4, lLRPState);
				lStatement.setString(5, lSUID);
				lStatement.setQueryTimeout(15);
				int lNumUpdates = lStatement.executeUpdate();
				if (lNumUpdates > 0) {
					debug("Updated su_track for previously deleted SU=" + lSUID);
				} else {
					error("Failed to update su_track for previously deleted SU=" + lSUID);
				}
			} else { // visit wasn't previously deleted
				// If visit deactivated, need to deactivate the visit, otherwise update status and spss_prep_done only
				String lUpdate = "update su_track set status = ?, status_comment = ?, ";
				if (!lActive) {
					lUpdate += "active_flag = ?, ";
				}
				lUpdate += "spss_prep_done = 'N' where sunit_id = ?";
				debug("Update: " + lUpdate);
				debug(String.format("%s, %s, (active  %s), %s", lVisitStatus, getStatusComment(lVisitStatus), lActive, lSUID));
				lStatement = fAssistConnection.prepareStatement(lUpdate);
				// Parameter positions shift with the optional column: an active visit binds status
				// at 1, comment at 2 and sunit_id at 3, while an inactive one binds 'N' at 3 and
				// moves sunit_id to 4.
				int i=1;
				lStatement.setString(i++, lVisitStatus);
				lStatement.setString(i++, getStatusComment(lVisitStatus));
				if (!lActive) {
					lStatement.setString(i++, "N");
				}
				lStatement.setString(i++, lSUID);
				lStatement.setQueryTimeout(15);
				int lNumUpdates = lStatement.executeUpdate();
				if (lNumUpdates > 0) {
					debug("Updated su_track for existing SU=" + lSUID);
				} else {
					error("Failed to update su_track for existing SU=" + lSUID);
				}
			}
		} else { // insert new record
			// New rows start with est_orbits 0 and vcw_required 'D', with the active flag and LRP
			// state computed above.
			String lInsert = "insert into su_track (prop_id, visit_id, status, status_comment, active_flag, lrp_state, est_orbits, vcw_required) values (?, ?, ?, ?, ?, ?, 0, 'D')";
			debug("Insert: " + lInsert);
			debug(String.format("%d, %s, %s, %s, %s, %s", iPropId, iVisitNum, lVisitStatus, getStatusComment(lVisitStatus), (lActive ? "Y" : "N"), lLRPState));
			lStatement = fAssistConnection.prepareStatement(lInsert);
			lStatement.setInt(1, iPropId);
			lStatement.setString(2, iVisitNum);
			lStatement.setString(3, lVisitStatus);
			lStatement.setString(4, getStatusComment(lVisitStatus));
			lStatement.setString(5, (lActive ? "Y" : "N"));
			lStatement.setString(6, lLRPState);
			lStatement.setQueryTimeout(15);
			int lNumInserts = lStatement.executeUpdate();
			if (lNumInserts > 0) {
				debug("Inserted new SU into su_track for SU=" + lSUID);
			} else {
				error("Failed to insert new SU into su_track for SU=" + lSUID);
			}
		}
		lResultSet.close();
	}

	/**
	 *
	 * @param iPropID
	 * @param iVisit
	 * @throws SQLException
	 */
	private void deleteFromSUTrack(int iPropID, VisitSpecification iVisit) throws SQLException {
		// Deletes the su_track row outright, unlike proposals_processing where rows are only
		// marked; the row count is ignored, so a visit without a row is not an error.
		String lSUID = getSUId(iPropID, iVisit.getNumber());

		PreparedStatement lStatement = null;
		String lDelete = "";

		lDelete = "delete from su_track where sunit_id = ?";
		debug("Delete: " +lDelete);
		debug(lSUID);
		lStatement = fAssistConnection.prepareStatement(lDelete);
		lStatement.setString(1, lSUID);
		lStatement.setQueryTimeout(15);
		lStatement.executeUpdate();
	}

	/** Inserts or updates the parallel_visit record of the provided visit. */
	private void addOrUpdateParallelVisit(VisitSpecification iVisit) throws SQLException {
		// A visibility override supplies the orbit number, else 0, and a missing opportunity is
		// stored as an empty opp_id. The proposal ID comes from the visit's own document, not from
		// the caller.
		final PureParallelOpportunity.Visibility lVisibility = iVisit.getVisibilityOverride();  // whether user specified a visibility override. can be null;

		int lPropID = iVisit.getTinaDocument().getPhase2ID();
		int lOrbitNum = lVisibility != null ? lVisibility.getOrbitNumber() : 0;

		final PureParallelObservation lObs = iVisit.getPureParallelObservation();
		final PureParallelOpportunity lOpp = lObs.getOpportunity();  // can be null

		String lOppID = (lOpp == null ? "" : lOpp.getID());
		String lObsID = lObs.getID();
		String lVisitNumber = iVisit.getNumber();

		final PreparedStatement lStatement = fAssistConnection.prepareStatement("select * from parallel_visit where prop_id = ? and visit_id = ?");
		lStatement.setInt(1, lPropID);
		lStatement.setString(2, lVisitNumber);
		lStatement.setQueryTimeout(15);

		final ResultSet lResultSet = lStatement.executeQuery();
		// An existing row is overwritten with the current obs_id, opp_id and orbit_num even when
		// none of them changed.
		if (lResultSet.next()) {
			// Entry for visit exists; need to update it in case observation ID changed.
			String lQuery = "update parallel_visit set obs_id = ?, opp_id = ?, orbit_num = ? where prop_id = ? and visit_id = ?";
			debug("Query: "+lQuery);

			PreparedStatement lUpdateStatement = fAssistConnection.prepareStatement(lQuery);
			lUpdateStatement.setString(1, lObsID);
			lUpdateStatement.setString(2, lOppID);
			lUpdateStatement.setInt(3, lOrbitNum);
			lUpdateStatement.setInt(4, lPropID);
			lUpdateStatement.setString(5, lVisitNumber);
			lUpdateStatement.setQueryTimeout(15);

			int lNumUpdates = lUpdateStatement.executeUpdate();
			if (lNumUpdates > 0) {
				debug("Updated parallel_visit for obs_id = " + lObsID + " and visit_id = " + lVisitNumber);
			} else {
				error("Failed to update parallel_visit for obs_id = " + lObsID + " and visit_id = " + lVisitNumber);
			}
		} else {
			// Insert a new visit record.
			String lQuery = "insert into parallel_visit (prop_id, visit_id, obs_id, opp_id, orbit_num) values (?, ?, ?, ?, ?)";
			debug("Query: " + lQuery);

			PreparedStatement lInsertStatement = fAssistConnection.prepareStatement(lQuery);
			lInsertStatement.setInt(1, lPropID);
			lInsertStatement.setString(2, lVisitNumber);
			lInsertStatement.setString(3, lObsID);
			lInsertStatement.setString(4, lOppID);
			lInsertStatement.setInt(5, lOrbitNum);
			lInsertStatement.setQueryTimeout(15);

			int lNumInserts = lInsertStatement.executeUpdate();
			if (lNumInserts > 0) {
				debug("Inserted parallel_visit for obs_id = " + lObsID + " and visit_id = " + lVisitNumber);
			} else {
				error("Failed to insert parallel_visit for obs_id = " + lObsID + " and visit_id = " + lVisitNumber);
			}
		}
	}

	/** Removes the provided visit from the parallel_visit table. **/
	private void deleteParallelVisit(VisitSpecification iVisit) throws SQLException {
		// Binds the visit ID first and the proposal ID second, matching the order of the WHERE
		// clause; the row count is ignored.
		int lPropID = iVisit.getTinaDocument().getPhase2ID();
		String lVisitID = iVisit.getNumber();
		String lQuery = "delete from parallel_visit where visit_id = ? and prop_id = ?";
		PreparedStatement lStatement = fAssistConnection.prepareStatement(lQuery);
		lStatement.setString(1, lVisitID);
		lStatement.setInt(2, lPropID);
		debug("Query: "+ lQuery);
		debug(lVisitID);
		lStatement.setQueryTimeout(15);
		lStatement.executeUpdate();
	}

	/**
	 * Removes the parallel readout records for the provided visit.
	 */
	private void deleteParallelReadouts(VisitSpecification iVisit) throws SQLException {
		// Called for removed visits and for changed ones, so a changed pure-parallel visit loses
		// all its readout rows here.
		int lPropID = iVisit.getTinaDocument().getPhase2ID();
		String lVisitID = iVisit.getNumber();
		String lQuery = "delete from parallel_readout where visit_id = ? and prop_id = ?";
		PreparedStatement lStatement = fAssistConnection.prepareStatement(lQuery);
		lStatement.setString(1, lVisitID);
		lStatement.setInt(2, lPropID);
		debug("Query: "+ lQuery);
		debug(lVisitID);
		lStatement.setQueryTimeout(15);
		lStatement.executeUpdate();
	}

	/**
	 *
	 * @param iAddedTargets List of added Targets
	 * @param iChangedTargets List of updated targets
	 * @param iRemovedTargets List of removed targets
	 * @param iUnchangedTargets List of unchanged targets
	 * @param iChangedVisits List of changed visits
	 * @throws SQLException
	 */
	public void updateTargets(HstProposalInformation iProp, TreeSet<NumberedTarget> iAddedTargets, TreeSet<NumberedTarget> iChangedTargets, TreeSet<NumberedTarget> iRemovedTargets, TreeSet<NumberedTarget> iUnchangedTargets, TreeSet<VisitSpecification> iChangedVisits, Map<String, StatusServer.Su_Status> iVisitStatusResults) throws SQLException {

		// Processes removed, then added, then changed, then unchanged targets. Removed and changed
		// targets consult the static do-not-change list filled by updateVisits, while added ones
		// are written unconditionally. target_track rows exist only for a SolarSystemTarget whose
		// level-1 type is 'Standard Target', one row per visit that uses it.
		int lPropID = iProp.getPhase2ID();

		for(NumberedTarget lTarg : iRemovedTargets) {
			if (isTargetChangeAllowed(lTarg)) {
				debug("Updating deleted target " + lTarg.getNumber());
				// Marks the 'T' row deleted and drops every target_track row of this target number
				// across all visits.
				deleteFromProposalsProcessing(lPropID, "T", lTarg.getNumber().toString());
				deleteTargetTrackRecordsForTarget(lPropID, lTarg.getNumber());
			} else {
				String lMessage = "Attempted Illegal Database deletion of target " + lTarg.getNumber() + ":\n  ** Target used in visit that is not allowed to change.";
				reportIllegalDbOperation(lMessage);
			}
		}

		for(NumberedTarget lTarg : iAddedTargets) {
			// Added targets are always allowed.
			debug("Updating added target " + lTarg.getNumber());
			updateProposalsProcessing(lPropID, "T", lTarg.getNumber().toString());

			// Dealing with target tracks.
			if (lTarg instanceof SolarSystemTarget && "Standard Target".equals(((SolarSystemTarget)lTarg).getLevel1Type())) {
				// Only visits that reference the target in at least one exposure get a row.
				for (String lVisitId : findVisitsForTarget(lTarg)) {
					assert lVisitId != null;
					insertTargetTrackRecord(lPropID, lTarg.getName(), lTarg.getNumber(), lVisitId);
				}
			}
		}
		for(NumberedTarget lTarg : iChangedTargets) {
			if (isTargetChangeAllowed(lTarg)) {
				debug("Updating changed target " + lTarg.getNumber());
				updateProposalsProcessing(lPropID, "T", lTarg.getNumber().toString());
				// Dealing with target tracks:  always delete the previous records, then add new ones for each visit of a solar system target.
				deleteTargetTrackRecordsForTarget(lPropID, lTarg.getNumber());
				if (lTarg instanceof SolarSystemTarget && "Standard Target".equals(((SolarSystemTarget)lTarg).getLevel1Type())) {
					for (String lVisitId : findVisitsForTarget(lTarg)) {
						insertTargetTrackRecord(lPropID, lTarg.getName(), lTarg.getNumber(), lVisitId);
					}
				}
			} else {
				String lMessage = "Attempted Illegal Database update for target " + lTarg.getNumber() + ":\n  ** Target used in visit that is not allowed to change.";
				reportIllegalDbOperation(lMessage);
			}
		}

		// The following obtains each changed visit ID from the provided changed visits.
		Collection<String> lChangedVisitsIds = Collections2.transform(iChangedVisits, new Function<VisitSpecification, String>() {
			// Collections2.transform returns a live view, so each contains call below walks
			// iChangedVisits and calls getNumber on every visit.
			@Override
			public String apply(VisitSpecification v) {
				return v.getNumber();
			}
		});
		for(NumberedTarget lTarg : iUnchangedTargets) {
			// Compare the visits using the target before and after the change.
			if (lTarg instanceof SolarSystemTarget && "Standard Target".equals(((SolarSystemTarget)lTarg).getLevel1Type())) {
				// The matched object is the target's previous version, whose own document supplies
				// the visits that used it before the change.
				NumberedTarget lOldTarget = (NumberedTarget)differenceManager.getMatchedObject(lTarg);
				List<String> lVisitsForTargetBefore = findVisitsForTarget(lOldTarget);
				List<String> lVisitsForTargetAfter = findVisitsForTarget(lTarg);

				// Add records for newly using visits and renew them for changed visits.
				for (String lVisitId : lVisitsForTargetAfter) {
					// Example: before {01, 02}, after {02, 03}, with 02 changed: 03 gets a new
					// row, 02 is renewed if its change is allowed, and the loop below deletes the
					// row of 01.
					if (!lVisitsForTargetBefore.contains(lVisitId)) {
						insertTargetTrackRecord(lPropID, lTarg.getName(), lTarg.getNumber(), lVisitId);
					} else if (lChangedVisitsIds.contains(lVisitId)) {
						newTargetTrackRecordForVisitChange(lPropID, lVisitId, lTarg, iVisitStatusResults);
					}
				}

				// Remove records for visits that no longer use the target.
				for (String lVisitId : lVisitsForTargetBefore) {
					if (!lVisitsForTargetAfter.contains(lVisitId)) {
						assert lVisitId != null;
						deleteTargetTrackRecord(lPropID, lTarg.getNumber(), lVisitId);
					}
				}
			}
		}
	}

	/**
	 * Renews one target_track row only when the visit may still change, using the status result
	 * keyed by proposal ID followed by visit ID. Otherwise the existing row stays and the refusal
	 * is reported, which outside force mode flags a rollback.
	 */
	private void newTargetTrackRecordForVisitChange(int lPropID, String lVisitId, NumberedTarget lTarg, Map<String, StatusServer.Su_Status> iVisitStatusResults) throws SQLException {
		/*** check change allowance ***/
		final HstChangeChecker.ChangeAllowance lChangeAllowed = HstChangeChecker.canChangeVisit(iVisitStatusResults.get(lPropID + lVisitId));

		if (lChangeAllowed.isAllowed()) {
			deleteTargetTrackRecord(lPropID, lTarg.getNumber(), lVisitId);
			insertTargetTrackRecord(lPropID, lTarg.getName(), lTarg.getNumber(), lVisitId);
		} else {
			String lMessage = "Attempted Illegal Database update (target_track) for visit " + lVisitId + ":  " + lChangeAllowed.getMessage();
			reportIllegalDbOperation(lMessage);
		}
	}

	/**
	 * In FORCE mode a refusal is only a warning and the run can still commit; in any other mode it
	 * goes through error, which sets the rollback flag and makes commitTransaction throw.
	 */
	private void reportIllegalDbOperation(String lMessage) {
		if (AbstractTinaController.getPlibForceMode() == AbstractTinaController.PlibForce.FORCE) {
			warn(lMessage);
		} else {
			error(lMessage);
		}
	}

	/** Returns a list of visit IDs that were known to use the provided target (which must have an existing tina document). **/
	private List<String> findVisitsForTarget(NumberedTarget iTarg) {
		// Each visit appears at most once, in the order getChildren returns, because the inner
		// loop stops at the first exposure whose target equals the given one; exposures without a
		// target are skipped. A target used by no visit yields an empty list.
		List<String> lVisitIds = new LinkedList<>();

		List<VisitSpecification> lVisits = iTarg.getTinaDocument().getChildren(VisitSpecification.class);

		for (VisitSpecification lVisit : lVisits) {
			List<ExposureSpecification> lExposures = lVisit.getExposures();
			// Find the first exposure that references this target; else continue to next visit.
			for (ExposureSpecification lExposure : lExposures) {
				if (lExposure.getTarget() != null) {
					if (lExposure.getTarget().equals(iTarg)) {
						lVisitIds.add(lVisit.getNumber());
						break;
					}
				}
			}
		}

		Preconditions.checkNotNull(lVisitIds);
		return lVisitIds;
	}

	/** Inserts a new target track record for the provided visit ID, which must not be null. **/
	private void insertTargetTrackRecord(int iPropID, String iTargetName, int iTargetNumber, String iVisitId) throws SQLException {

		// Checked before the delete below, because a null visit ID would widen that delete to
		// every visit of the target.
		Preconditions.checkNotNull(iVisitId);

		// To prevent the need to sort out whether anything must be updated or not, simply delete the existing target track record first.
		deleteTargetTrackRecord(iPropID, iTargetNumber, iVisitId);

		PreparedStatement lStatement = null;
		String lInsert = "insert into target_track (prop_id, targ_name, targ_num, visit_id) values (?, ?, ?, ?)";
		debug("Insert: " + lInsert);
		debug(String.format("%s, %s, %s, %s", iPropID, iTargetName, iTargetNumber, iVisitId));
		lStatement = fAssistConnection.prepareStatement(lInsert);

		lStatement.setInt(1, iPropID);
		lStatement.setString(2, iTargetName);
		lStatement.setInt(3, iTargetNumber);
		lStatement.setString(4, iVisitId);
		lStatement.setQueryTimeout(15);
		int lNumInserts = lStatement.executeUpdate();
		if (lNumInserts > 0) {
			debug("Successfully inserted Target track record for " + iPropID + " " + iTargetName + " " + iTargetNumber + " " + iVisitId);
		} else {
			error("Failed to insert Target track record for " + iPropID + " " + iTargetName + " " + iTargetNumber + " " + iVisitId);
		}
	}

	/**
	 * A null visit ID removes the target's rows for all visits of the proposal.
	 */
	private void deleteTargetTrackRecordsForTarget(int iPropID, int iTargetNumber) throws SQLException {
		deleteTargetTrackRecord(iPropID, iTargetNumber, null);
	}

	private void deleteTargetTrackRecord(int iPropID, int iTargetNumber, String iVisitId) throws SQLException {
		// Deletes the target's track records, restricted to the visit if one is given.
		boolean lRestrictToVisit = iVisitId != null;

		// With a visit ID the statement has three parameters, without one it has two.
		String lDelete = "delete from target_track where prop_id = ? and targ_num = ? ";
		if (lRestrictToVisit) {
			lDelete += " and visit_id = ?";
		}
		debug("Delete: " + lDelete);
		debug(String.format("%s, %s, %s", iPropID, iTargetNumber, iVisitId));
		PreparedStatement lStatement = fAssistConnection.prepareStatement(lDelete);
		lStatement.setInt(1, iPropID);
		lStatement.setInt(2, iTargetNumber);
		if (lRestrictToVisit) {
			lStatement.setString(3, iVisitId);
		}
		lStatement.setQueryTimeout(15);
		// The row count is ignored, so deleting rows that do not exist is not an error.
		lStatement.executeUpdate();
	}

	/**
	 * Updates the links for the provided proposal.
	 * @param iProp
	 * @param iAddedLinks
	 * @param iChangedLinks
	 * @param iRemovedLinks
	 * @throws SQLException
	 */
	public void updateLinks(HstProposalInformation iProp, TreeSet<VisitLinkSet> iAddedLinks, TreeSet<VisitLinkSet> iChangedLinks, TreeSet<VisitLinkSet> iRemovedLinks) throws SQLException {

		// Link sets only have 'L' rows in proposals_processing and get no allowance check. Removed
		// ones are marked deleted, and added and changed ones go through the same upsert, which
		// also revives an earlier deleted link set with the same unique ID.
		int lPropID = iProp.getPhase2ID();
		for(VisitLinkSet lLink : iRemovedLinks) {
			debug("Updating deleted link set " + lLink.getUniqueID());
			deleteFromProposalsProcessing(lPropID, "L", lLink.getUniqueID());
		}
		for(VisitLinkSet lLink : iAddedLinks) {
			debug("Updating added link set " + lLink.getUniqueID());
			updateProposalsProcessing(lPropID, "L", lLink.getUniqueID());
		}
		for(VisitLinkSet lLink : iChangedLinks) {
			debug("Updating changed link set " + lLink.getUniqueID());
			updateProposalsProcessing(lPropID, "L", lLink.getUniqueID());
		}
	}

	/*
	 * +++ Message Logging Methods +++
	 */
	public static void debug(String iMessage) {
		// All four logging methods are static and tag their messages with sNAME.
		MessageLogger.getInstance().writeDebug(sNAME, iMessage);
	}

	public static void info(String iMessage) {
		MessageLogger.getInstance().writeInfo(sNAME, iMessage);
	}

	public static void warn(String iMessage) {
		MessageLogger.getInstance().writeWarning(sNAME, iMessage);
	}

	/**
	 * Sets the rollback flag before logging, so every error in this class, including failed
	 * e-mails and the rollback notice itself, prevents a later commit.
	 */
	public static void error(String iMessage) {
		forceRollback();
		MessageLogger.getInstance().writeError(sNAME, iMessage);
	}

	/**
	 * Commit Control Methods
	 */
	private boolean fIsInTransaction = false;

	/**
	 * Set when an error occurs; the transaction must then be rolled back instead of committed.
	 */
	private static boolean sShouldRollback = false;

	/**
	 * Read on every call from the system property apt.db.transaction, defaulting to true. Any
	 * value other than 'true', ignoring case, turns transactions off; begin and commit then just
	 * return true and rollback does nothing.
	 */
	public static boolean useTransaction() {
		return Boolean.valueOf(System.getProperty("apt.db.transaction", "true"));
	}

	/**
	 * Reads the static flag, so an error logged through any instance counts.
	 */
	public boolean shouldRollback() {
		return sShouldRollback;
	}

	public static void forceRollback() {
		// Once set, the flag is never cleared.
		sShouldRollback = true;
	}

	/**
	 * Turns off auto-commit at serializable isolation. On Sybase it also switches chained mode
	 * off, opens an explicit transaction and takes an exclusive lock on proposals_processing, plus
	 * su_track when the SU lock option is set, waiting up to the limit written in the SQL. Any
	 * SQLException is printed and returns false, leaving fIsInTransaction false so that
	 * commitTransaction would throw.
	 */
	public boolean beginTransaction()  {
		if (useTransaction()) {
			debug("DBUpdate using Transaction");
			try {
				fAssistConnection.setAutoCommit(false);
				fAssistConnection.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
				if (DatabaseConnector.DbType.SYBASE.equals(fConnector.getDbType())) {
					PreparedStatement lStatement = fAssistConnection.prepareStatement("SET CHAINED OFF");
					lStatement.execute();
					lStatement = fAssistConnection.prepareStatement("BEGIN TRANSACTION");
					lStatement.execute();
					// Start of Table lock code
					debug("Acquiring Table Lock on proposals_processing");
					lStatement = fAssistConnection.prepareStatement("LOCK TABLE proposals_processing in exclusive mode wait 86400");
					lStatement.execute();
					debug("Table Lock Acquired");
					if (AbstractTinaController.isSULock()) {
						debug("Acquiring Table Lock on su_track");
						lStatement = fAssistConnection.prepareStatement("LOCK TABLE su_track in exclusive mode wait 86400");
						lStatement.execute();
						debug("Table Lock Acquired");
					}
					// End of Table lock code
				} else {
					// Only use chained mode if the database is not SYBASE.
					debug("Using Chained Mode");
				}
				// Set only after every setup statement has succeeded.
				fIsInTransaction = true;
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Commits the current transaction; fails if no transaction is open or a rollback is required.
	 */
	public boolean commitTransaction() {
		// Throws when no transaction was begun or an error has set the rollback flag.
		// fIsInTransaction is cleared before the commit, so a commit that fails returns false and
		// a second attempt throws; auto-commit is restored only after a successful commit.
		if (useTransaction()) {
			debug("Performing DBUpdate Transaction commit");
			if (!fIsInTransaction) {
				throw new IllegalStateException("DBUpdater must be in a transaction in order to commit a transaction.");
			}

			if (shouldRollback()) {
				throw new IllegalStateException("DBUpdater cannot commit.  Transaction should be rolled back.");
			}
			fIsInTransaction = false;

			try {
				fAssistConnection.commit();
				fAssistConnection.setAutoCommit(true);
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Rolls back the current transaction.
	 * @throws SQLException
	 */
	public void rollback() throws SQLException {
		// Logs through error, so calling it also sets the static rollback flag, and any later
		// commitTransaction on any instance throws. Nothing is logged or rolled back when
		// transactions are disabled.
		if (useTransaction()) {
			error("Performing DBUpdate Transaction rollback");
			fAssistConnection.rollback();
		}
	}
}
