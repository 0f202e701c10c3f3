/*
 * Builds one VISIT_TRACK row for a visit and the SQL that writes it. The constructor fills each
 * column from the visit, its observation and the proposal: keys, status, an active flag, LRP
 * planning fields, a proprietary period and charged hours. The reprocessing flag set at
 * construction decides both the status that is written and which columns an update leaves alone.
 * Insert-or-update statements match existing rows on program, observation and visit.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.SqlSpecialValue;
import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.OnHoldRequirement;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.utilities.BigMath;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.stream.Stream;

class VisitTrackRecord extends JwstAbstractDatabaseRecord implements UpdateableDatabaseRecord<JwstDbTable> {

	private final boolean fIsReprocessing;

	/**
	 * The assertion allows reprocessing only for visits whose current status the change checker
	 * lets change. fIsReprocessing is assigned before any put call because getNewStatus reads it
	 * while visit_status is filled.
	 */
	public VisitTrackRecord(final JwstVisit iVisit, final int iProgramID, final boolean isReprocessing) {
		assert !isReprocessing || JwstChangeChecker.getChangeAllowance(iVisit.getStatus()).isAllowed();

		fIsReprocessing = isReprocessing;

		final JwstObservation lObs = iVisit.getObservation();
		put("program", iProgramID);
		put("observation", lObs.getNumber());
		put("visit", iVisit.getNumber());
		put("visit_status", getNewStatus(iVisit));
		put("modified_time_apt", SqlSpecialValue.SYSDATETIMEOFFSET);
		put("status_comment", "Set by APT");

		// planning_visit holds the MSA planning state only when the visit needs an LRP orient;
		// otherwise the column is written as SQL NULL.
		if (iVisit.isLrpOrientRequired()) {
			put("planning_visit", iVisit.isMsaPlanningState());
		} else {
			put("planning_visit", SqlSpecialValue.NULL);
		}

		final JwstSpecialRequirementContainer lSR = lObs.getRequirementsContainer();
		// A visit is active (Y) unless its observation carries a target-of-opportunity or on-hold
		// requirement; either one makes it N.
		final boolean lActive = !(lSR.hasRequirement(TargetOfOpportunityRequirement.class) || lSR.hasRequirement(OnHoldRequirement.class));
		put("active", lActive ? "Y" : "N");
		put("lrp_state", "NOT_READY");
		
		final JwstProposalInformation propInfo = lObs.getTinaDocument().getProposalInformation();
		// For non-COM programs, proprietary stays null unless the user specifies an exclusive access period of zero
		// or the observation is pointed at a PSF reference star. In these cases, set the proprietary field to zero.
		if (propInfo.getCategory() != JwstProposalInformation.Category.COM && lObs.getTemplate() instanceof PsfReferenceTemplate && ((PsfReferenceTemplate) lObs.getTemplate()).isPsfReference()) {
			put("proprietary_period", 0);
		}
		// Background observations piggy-backing on a MIRI CORON PSF reference star are treated like the PSF reference star.
		else if (lObs.isBackgroundObservation() && lObs.getTemplate() instanceof MiriCoronTemplate && lObs.getForegroundObservations().stream().anyMatch(this::isMIRIPsfRefernce)) {
			put("proprietary_period", 0);
		}

		else if (lObs.isZeroExclusiveAccessPeriod()) {
			put("proprietary_period", 0);
		} else {
			put("proprietary_period", SqlSpecialValue.NULL);
		}
		populateChargedDuration(iVisit);
	}

	private boolean isMIRIPsfRefernce(JwstObservation lObs) {
		return lObs.getTemplate() instanceof MiriCoronTemplate && ((MiriCoronTemplate) lObs.getTemplate()).isPsfReference();
	}

	/**
	 * WITHDRAWN is kept as it is. PI is kept only while reprocessing. Every other case, including
	 * PI on a first write, becomes IMPLEMENTATION.
	 */
	private StatusServer.JwstVisitStatus getNewStatus(final JwstVisit iVisit) {
		if (StatusServer.JwstVisitStatus.WITHDRAWN.equals(iVisit.getStatus())) {
			return StatusServer.JwstVisitStatus.WITHDRAWN;
		} else if (StatusServer.JwstVisitStatus.PI.equals(iVisit.getStatus()) & fIsReprocessing) {
			return StatusServer.JwstVisitStatus.PI;
		} else {
			return StatusServer.JwstVisitStatus.IMPLEMENTATION;
		}
	}

	/**
	 * Charged seconds become hours rounded half-up to two places: 1000 s is about 0.2778 h and is
	 * stored as 0.28, and 5400 s is stored as 1.5. All three charge columns are written each time.
	 * The column named by getChargeType gets the hours and the other two get 0.
	 */
	private void populateChargedDuration(final JwstVisit iVisit) {
		final int lTotalVisitDurationInSeconds = iVisit.getTimings().getChargedDuration();
		final int lSecondsPerHour = 3600;
		final double lDurationInHours = BigMath.divide(lTotalVisitDurationInSeconds, lSecondsPerHour);
		final double lDurationHrsRounded = BigDecimal.valueOf(lDurationInHours).setScale(2, RoundingMode.HALF_UP).doubleValue();

		final String lTypeToCharge = getChargeType(iVisit);

		Stream.of("parallel_time_charged", "internal_time_charged", "external_time_charged").forEach(column -> {
			if (column.equals(lTypeToCharge)) {
				put(column, lDurationHrsRounded);
			} else {
				put(column, Double.valueOf(0));
			}
		});

	}

	/**
	 * Pure parallel is tested first, so a pure parallel visit is charged as parallel whether or
	 * not it is pointed; of the rest, unpointed visits count as internal time and pointed ones as
	 * external.
	 */
	private String getChargeType(final JwstVisit iVisit) {
		if (iVisit.isPureParallel()) {
			return "parallel_time_charged";
		} else if (!iVisit.isPointed()) {
			return "internal_time_charged";
		} else
			return "external_time_charged";
	}

	/**
	 * The three key columns go into the WHERE clause, not the SET list, and lrp_state is always
	 * skipped, so its NOT_READY value only reaches new rows. When reprocessing, active and
	 * modified_time_apt are skipped too and keep their stored values.
	 */
	public String createUpdateSqlStatement() {
		final String[] columnsToSkip = fIsReprocessing
				? new String[] { "program", "observation", "visit", "active", "lrp_state", "modified_time_apt" }
				: new String[] { "program", "observation", "visit", "lrp_state" };
		// Make sure lrp state does not get overwritten.

		return createUpdateStatementPrefix() + createUpdateStatementValues(columnsToSkip)
				+ createWhereClause(new String[] { "program", "observation", "visit" });
	}

	public String createUpdateOrInsertSqlStatement() {
		return createUpdateOrInsertSqlStatement(new String[] { "program", "observation", "visit" });
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.VISIT_TRACK;
	}

}
