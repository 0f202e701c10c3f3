package edu.belsavel.jwst.apt.io.sql;
import edu.belsavel.apt.jwst.PureParallelSlotServer;
import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.requirements.AfterDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.BackgroundLimitedRequirement;
import edu.belsavel.jwst.apt.model.requirements.BeforeDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement;
import edu.belsavel.jwst.apt.model.requirements.FiducialPointOverrideRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarLimitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.MomentumUnloadRequirement;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.requirements.OnHoldRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelExcludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelIncludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PhaseRequirement;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDistanceRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDurationRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.tina.controller.AbstractTinaController;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Builds the SQL export for one proposal. Delete statements go straight to fWriter, while rows to
 * insert are collected in fInsertRecords by the process methods.
 */
public class JwstSqlExporter {

	private final PrintWriter fWriter;
	private final JwstProposalSpecification fProp;
	private final List<DatabaseRecord> fInsertRecords = new ArrayList<>();

	private final JwstChangeChecker.Differences<JwstObservation> fObsDiffs;
	private final Collection<JwstObservation> fObsToWrite;
	private final Collection<JwstVisit> fVisitsToWrite;
	private final Collection<JwstLink> fLinksToWrite;
	/**
	 * Keyed by observation number, each entry holding the visit numbers removed from that
	 * observation; deleteOldVisitTrackRecords reads it this way.
	 */
	private final Map<Integer, Set<Integer>> fDeletedVisits;

	/**
	 * Process all of the old visit_track records. If we're updating, we'll delete only the
	 * ones that have been removed, or that aren't in their parent observation anymore.
	 * Otherwise, dump them all and we'll recreate them.
	 */
	private void deleteOldVisitTrackRecords() {
		// The table name is the enum constant name in lower case, and every delete is limited to
		// this program's rows.
		final String delete = "delete from " + EDatabaseTable.VISIT_TRACK.name().toLowerCase() +
			" where program = " + getProgramID();
		// Outside update mode every visit_track row of the program is dropped and all of them are
		// written again, so no per-observation or per-visit deletes are needed.
		if (!isUpdateMode()) {
			fWriter.println(delete);
			// Each batch ends with "go" and adds @@error into #AOK, so errors from every batch add
			// up to one total instead of only the last one being kept.
			fWriter.println("go\nupdate #AOK set aok = aok+@@error\ngo");
			fWriter.println();
		} else {
			// Holds the observation numbers already wiped by a whole-observation delete, so the
			// per-visit pass below can skip them.
			final HashSet<Integer> deletedObservations = new HashSet<>();

			// We'll process the removed observations and take care of them all at once,
			// since they are the case of deleting multiple records with only one
			// parent criterion
			if (isDiffing()) {
				// A removed observation needs only one statement, keyed by observation alone,
				// whatever number of visits it had.
				fObsDiffs.getRemoved().forEach((o) -> {
					deletedObservations.add(o.getNumber());
					fWriter.println(delete + " and observation = " + o.getNumber());
					fWriter.println("go\nupdate #AOK set aok = aok+@@error\ngo");
				});
			}

			// Delete the visits in each observation that have been removed
			fObsToWrite.forEach((o) -> {
				// Rows whose visit is no longer in the observation's current visit list are
				// deleted with "not in". Rows for visits that still exist are left in place.
				Set<Integer> existingVisits = o.getVisits().stream()
					.map(JwstVisit::getNumber)
					.collect(Collectors.toSet());
				addDeleteStatement(delete, "observation", "visit", o.getNumber(), existingVisits, " not in ");
			});

			// Delete the removed visits of observations that have not been removed
			fDeletedVisits.forEach((parent,children) -> {
				if (!deletedObservations.contains(parent)) {
					addDeleteStatement(delete, "observation", "visit", parent, children, " in ");
				}
			});

			fWriter.println();
		}
	}

	/**
	 * inOrNot is spliced in as given, so it must carry its own spaces, " in " or " not in ".
	 * Example: parent 3 with children {7, 2} and " in " gives "... and observation = 3 and visit
	 * in (2, 7)".
	 */
	private void addDeleteStatement(String baseDelete, String parentCol, String childCol, Integer parentNumber, Set<Integer> children, String inOrNot) {
		// Sorting makes the emitted SQL the same on every run for the same set.
		String childInList = children.stream()
			.sorted()
			.map(Object::toString)
			.collect(Collectors.joining(", "));
		fWriter.println(baseDelete + " and " + parentCol + " = " + parentNumber +
			" and " + childCol + inOrNot + "(" + childInList + ")");
		fWriter.println("go\nupdate #AOK set aok = aok+@@error\ngo");
	}

	////////////////////////////////////////////////////////////////////////////////////////////
	// Helper predicates to the diffing information
	////////////////////////////////////////////////////////////////////////////////////////////

	private boolean isDiffing() {
		return AbstractTinaController.isDifferencing();
	}

	private boolean isDiffNew() {
		return AbstractTinaController.getController().isNewDiff();
	}

	private boolean isReprocessMode() {
		return AbstractTinaController.isReprocessMode();
	}

	private boolean isUpdateMode() {
		// Update mode means a diff against an existing baseline (not a new diff), or reprocess
		// mode. In either case only changed rows are deleted.
		return (isDiffing() && !isDiffNew()) || isReprocessMode();
	}

	/////////////////////////////////////////////////////////////////////////////////
	// Processing of data for specific tables
	/////////////////////////////////////////////////////////////////////////////////

	private void processObservationReferenceStars() {
		for (JwstVisit visit : fVisitsToWrite) {
			if (visit instanceof NirSpecMsaVisit) {
				processVisitReferenceStars(((NirSpecMsaVisit) visit));
			}
		}
	}

	private void processVisitReferenceStars(NirSpecMsaVisit visit) {
		final JwstObservation observation = visit.getObservation();
		// Counter is the star's 1-based place in getMsaReferenceStars. It advances for every star,
		// even when no NIRSpec record is written, so numbers can skip.
		int counter = 1;
		for (MsaSource star : visit.getMsaReferenceStars()) {
			// This check runs before getObservationUniqueId, so the id lookup cannot change its
			// result. A star that already has an id in this observation gets no second
			// ReferenceStarRecord.
			boolean isUniqueReferenceStar = !hasObservationUniqueId(observation, star);
			int msaAcqGuideStarId = getObservationUniqueId(observation, star);
			if (isUniqueReferenceStar) {
				fInsertRecords.add(new ReferenceStarRecord(visit, star, getProgramID(), observation.getNumber(), msaAcqGuideStarId));
			}
			// The per-visit NIRSpec record is written only when the visit has a first target
			// acquisition pointing. The star's shutter location is then found with the MSA
			// acquisition pointing.
			if (visit.getFirstTargetAcqPointing() != null) {
				PointingAndOrient plan = visit.getMsaAcqPointingAndOrient().orElse(null);
				InstrumentModel.ShutterIndex slitIndex = MSA.getInstance().skyToShutterLocation(star.getCoords(), plan).get();
				fInsertRecords.add(new NirspecReferenceStarRecord(visit, slitIndex, star, msaAcqGuideStarId, getProgramID(), counter));
			}
			++counter;
		}
	}

	private void processObservationSpecialRequirements() {
		for (JwstObservation obs : fObsToWrite) {
			processObservationSpecialRequirements(obs);
		}
	}

	/**
	 * Between-date and orient-range records come first, then one record per special requirement
	 * that is present, then one per observing window.
	 */
	private void processObservationSpecialRequirements(JwstObservation observation) {
		processBetweenRequirements(observation);
		processOrientRanges(observation);
		JwstSpecialRequirements spreq = observation.getRequirements();
		if (spreq.hasAfterDate()) {
			AfterDateRequirement afterDate = spreq.getAfterDate();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "After Date", afterDate.getValueAsString()));
			// The time window goes only on the first visit. An observation with no visits gets the
			// special requirement record and nothing else.
			if (observation.hasVisits()) {
				JwstVisit firstVisit = observation.getFirstVisit();
				Date after = afterDate.getValue();
				// An After Date alone leaves the end of the window open (null). Before Date below
				// leaves the start null.
				fInsertRecords.add(new AbsoluteTimeWindowsRecord(firstVisit, getProgramID(), dbReadyDateFormat(after), null));
			}
		}

		if (spreq.hasBeforeDate()) {
			BeforeDateRequirement beforeDate = spreq.getBeforeDate();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Before Date", beforeDate.getValueAsString()));
			if (observation.hasVisits()) {
				JwstVisit firstVisit = observation.getFirstVisit();
				Date before = beforeDate.getValue();
				fInsertRecords.add(new AbsoluteTimeWindowsRecord(firstVisit, getProgramID(), null, dbReadyDateFormat(before)));
			}
		}

		if (spreq.hasPeriodZeroPhase()) {
			PhaseRequirement phaseReq = spreq.getPeriodZeroPhase();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Phase",
				phaseReq.getPeriodAsString(),
				phaseReq.getZeroPhaseAsString(),
				phaseReq.getPhaseStartAsString(),
				phaseReq.getPhaseEndAsString()));
		}

		if (spreq.hasPcsMode()) {
			fInsertRecords.add(
				new SpecialRequirementsRecord(observation, getProgramID(), "PCS Mode",
					spreq.getPcsMode().getValueAsString()));
		}

		if (spreq.hasOffset()) {
			OffsetRequirement offsetReq = spreq.getOffset();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Offset",
				offsetReq.getXAsStringNoUnits(),
				offsetReq.getYAsStringNoUnits()));
		}

		if (spreq.hasNoSlew()) {
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "No Slew"));
		}

		if (spreq.hasNoParallel()) {
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "No Parallel"));
		}

		if (spreq.hasWavefrontSensing()) {
			WavefrontSensingRequirement wfsReq = spreq.getWavefrontSensing();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Wavefront Sensing",
				wfsReq.getWavefrontSensingAsString()));
		}

		if (spreq.hasOteTemperatureMonitoring()) {
			fInsertRecords.add(
				new SpecialRequirementsRecord(observation, getProgramID(), "OTE Temperature Monitoring"));
		}

		if (spreq.hasSegmentGuideStar()) {
			fInsertRecords.add(
				new SpecialRequirementsRecord(observation, getProgramID(), "Segment Guide Star"));
		}

		if (spreq.isTimeSeriesObservation()) {
			fInsertRecords.add(
				new SpecialRequirementsRecord(observation, getProgramID(), "Time Series Observation"));
		}

		if (spreq.hasRequiredObservation()) {
			fInsertRecords.add(
				new SpecialRequirementsRecord(observation, getProgramID(), "Required"));
		}

		if (spreq.hasParallel()) {
			ParallelRequirement parReq = spreq.getParallel();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Parallel",
				parReq.getMinIterationsAsString(),
				parReq.getMaxIterationsAsString(),
				parReq.getMinSeparationAsString(),
				trueFalseString("SlewOnly", parReq.isSlewOnly())));
		}

		if (spreq.hasParallelExcludePointing()) {
			ParallelExcludePointingRequirement parExReq = spreq.getParallelExcludePointing();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Parallels Exclude Pointings",
				parExReq.getRegionsAsString()));
		}

		if (spreq.hasParallelIncludePointing()) {
			ParallelIncludePointingRequirement parIncReq = spreq.getParallelIncludePointing();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Parallels Include Pointings",
				parIncReq.getRegionsAsString()));
		}

		if (spreq.hasRealtime()) {
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Realtime"));
		}

		if (spreq.hasOnHold()) {
			OnHoldRequirement onhReq = spreq.getOnHold();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "On Hold",
				onhReq.getValueAsString()));
		}

		if (spreq.hasGuideStarId()) {
			GuideStarIdRequirement gsiReq = spreq.getGuideStarId();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Guide Star ID",
				gsiReq.getGuideStarAsString(),
				gsiReq.getGuiderAsString()));
		}

		if (spreq.hasGuideStarLimits()) {
			GuideStarLimitsRequirement gslReq = spreq.getGuideStarLimits();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Guide Star Limits",
				gslReq.getGuideStarBrightLimitAsString(),
				gslReq.getGuideStarFaintLimitAsString()));
		}

		if (spreq.hasSplittingDuration()) {
			VisitSplittingDurationRequirement splittingDuration = spreq.getSplittingDuration();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Maximum Visit Duration", splittingDuration.getDurationAsString()));
		}

		if (spreq.hasSplittingDistance()) {
			VisitSplittingDistanceRequirement splittingDistance = spreq.getSplittingDistance();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Visit Splitting Distance", splittingDistance.getSplittingDistanceAsString()));
		}

		if (spreq.hasTargetOfOpportunity()) {
			TargetOfOpportunityRequirement too = spreq.getTargetOfOpportunity();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Target Of Opportunity", too.getTimeAsString()));
		}

		if (spreq.hasBackgroundLimited()) {
			BackgroundLimitedRequirement backgroundLimited = spreq.getBackgroundLimited();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Background Limited", backgroundLimited.getValueAsString()));
		}

		if (spreq.hasFiducialPointOverride()) {
			FiducialPointOverrideRequirement fixedPointOverride = spreq.getFiducialPointOverride();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Fiducial Point Override", fixedPointOverride.getValueAsString()));
		}

		if (spreq.hasExposeOnly()) {
			String exposeOnlyLabel = spreq.getExposeOnlyRequirement().getRequirementNameForFormat();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), exposeOnlyLabel));
		}

		if (spreq.hasMomentumUnload()) {
			MomentumUnloadRequirement momentumUnloadRequirement = spreq.getMomentumUnload();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Momentum Unload",
				momentumUnloadRequirement.getBiasXAsString(),
				momentumUnloadRequirement.getBiasYAsString(),
				momentumUnloadRequirement.getBiasZAsString()));
		}

		if (spreq.hasGroupVisitsWithin()) {
			GroupVisitsWithinRequirement groupVisitsWithinRequirement = spreq.getGroupVisitsWithin();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), groupVisitsWithinRequirement.getRequirementNameForFormat(),
				groupVisitsWithinRequirement.getIntervalAsString(), trueFalseString("NonInt", groupVisitsWithinRequirement.isNonInterruptible()), trueFalseString("ExclusiveInst", groupVisitsWithinRequirement.isExclusiveInstrument())));
		}

		if (spreq.hasSamePAVisits()) {
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Visits Same PA"));
		}

		if (spreq.hasSpecialCommanding()) {
			SpecialCommandingRequirement specialCommandingRequirement = spreq.getSpecialCommanding();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Special Commanding", specialCommandingRequirement.getValueAsString()));
		}

		if (spreq.hasDmsPriority()) {
			DmsPriorityRequirement dmsPriorityRequirement = spreq.getDmsPriority();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "DMS Priority", dmsPriorityRequirement.getValueAsString()));
		}

		// Each observing window becomes its own record, holding the window's toString text.
		for (ObservingWindowSpec window : observation.getObservingWindowsContainer().getChildren(ObservingWindowSpec.class)) {
			fInsertRecords
				.add(
					new SpecialRequirementsRecord(observation, getProgramID(), "OBSERVING WINDOW", window.toString()));
		}

	}

	private void processExternalParallelConstraintsTable() {
		for (JwstObservation observation : fObsToWrite) {
			JwstSpecialRequirements spreq = observation.getRequirements();
			if (spreq.hasParallelExcludePointing()) {
				ParallelExcludePointingRequirement exclude = spreq.getParallelExcludePointing();
				processExternalParallelConstraintsRecords(observation, exclude.getRegionsExpandingRollups(), "EXCLUDE");
			}

			if (spreq.hasParallelIncludePointing()) {
				ParallelIncludePointingRequirement include = spreq.getParallelIncludePointing();
				processExternalParallelConstraintsRecords(observation, include.getRegionsExpandingRollups(), "INCLUDE");
			}
		}
	}

	/**
	 * One record for each region and visit pair. Example: 2 regions and 3 visits give 6 records.
	 * No visits means no records.
	 */
	private void processExternalParallelConstraintsRecords(JwstObservation observation, Set<String> regions, String type) {
		for (String region : regions) {
			for (JwstVisit visit : observation.getVisits()) {
				fInsertRecords.add(new ExternalParallelConstraintsRecord(visit, getProgramID(), region, type));
			}
		}
	}

	private void processPureParallelAttachmentTable() {
		// Attachment records are written only for pure parallel proposals; for any other proposal
		// the table gets nothing.
		if (fProp.isPureParallel()) {
			for (JwstVisit visit : fVisitsToWrite) {
				for (PureParallelSlotServer.PureParallelSlot slot : visit.getPureParallelSlots()) {
					fInsertRecords.add(
						new PureParallelVisitAttachmentRecord(visit, getProgramID(), slot));
				}
			}
		}
	}

	private void processOrientRanges(JwstObservation observation) {
		// Each range adds one special requirement record carrying both aperture and spacecraft
		// limits. The per-visit absolute orient records carry only the spacecraft limits.
		for (JwstPaRangeRequirement paRangeReq : observation.getRequirements().getOrientRanges(false)) {

			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), paRangeReq.getRequirementNameForFormat(),
				paRangeReq.getMinApertureOrientAsStringNoUnits(),
				paRangeReq.getMaxApertureOrientAsStringNoUnits(),
				paRangeReq.getMinSpacecraftOrientAsStringNoUnits(),
				paRangeReq.getMaxSpacecraftOrientAsStringNoUnits()));

			for (JwstVisit visit : observation.getVisits()) {
				fInsertRecords.add(new AbsoluteOrientRecord(visit, getProgramID(),
					paRangeReq.getMinSpacecraftOrientAsStringNoUnits(),
					paRangeReq.getMaxSpacecraftOrientAsStringNoUnits()));
			}
		}
	}

	private void processBetweenRequirements(JwstObservation observation) {
		for (BetweenDates betweenDate : observation.getRequirements().getBetweens()) {
			// A between requirement lacking either bound is skipped entirely: no special
			// requirement record and no time window.
			if (betweenDate.getAfter() != null && betweenDate.getBefore() != null) {
				fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Between Dates",
					betweenDate.getAfterAsString(), betweenDate.getBeforeAsString()));
				if (observation.hasVisits()) {
					JwstVisit firstVisit = observation.getFirstVisit();
					fInsertRecords.add(
						new AbsoluteTimeWindowsRecord(firstVisit, getProgramID(), dbReadyDateFormat(betweenDate.getAfter()),
							dbReadyDateFormat(betweenDate.getBefore())));
				}
			}
		}
	}

	private void processLinks() {
		// This takes every link requirement in the proposal's container and is not limited to
		// fLinksToWrite.
		for (JwstLinkRequirement linkRequirement : fProp.getLinkContainer().getChildren(JwstLinkRequirement.class)) {
			fInsertRecords.add(new LinkRequirementsRecord(linkRequirement));
		}
	}

	private void processLinkAndVisitLinkspecTable() {
		for (JwstLink link : fLinksToWrite) {
			processLinkRecord(link);
			processVisitLinkSpecRecordsForLink(link);
		}
	}

	private void processLinkRecord(JwstLink link) {
		LinkRecord record = getLinkRecord(link);
		fInsertRecords.add(record);
	}

	protected void processVisitLinkSpecRecordsForLink(JwstLink link) {
		// Ordered links number their visits 1..n in getLinkedVisits order. Unordered links use the
		// constructor without a position.
		boolean orderSpecified = link.isOrderSpecified();
		// Position of the visit within an ordered link, starting at 1
		int counter = 1;
		for (JwstVisit visit : link.getLinkedVisits()) {
			VisitLinkspecRecord record;
			if (orderSpecified) {
				record = new VisitLinkspecRecord(visit, getProgramID(), LinkIdEncoder.getLinkId(link), counter);
				counter++;
			} else {
				record = new VisitLinkspecRecord(visit, getProgramID(), LinkIdEncoder.getLinkId(link));
			}
			fInsertRecords.add(record);
		}
	}


}
