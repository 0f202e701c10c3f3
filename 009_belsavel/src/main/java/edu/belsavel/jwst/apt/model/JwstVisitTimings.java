/*
 * Works out the time budget of one visit: science time, instrument overheads, slew, observatory
 * and direct-scheduling overheads, the charged total and the scheduling duration. Each figure is a
 * derived value that calls back into one of the calculate methods here. Most of those methods
 * return the overheads stored for the visit when the document has them; otherwise they build an
 * activity model of the visit and apply planning parameters read from the PRD manager. Computing
 * the instrument overhead also replaces a shared detailed breakdown that the small getters read,
 * so those getters depend on that figure having been computed first. Constraint methods compare
 * the resulting durations with limits and keep the matching diagnostics on the charged or
 * scheduling field.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;
import com.sun.istack.NotNull;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;
import edu.belsavel.jwst.apt.model.timing.Activity;
import edu.belsavel.jwst.apt.model.timing.ActivityInfo;
import edu.belsavel.jwst.apt.model.timing.ActivityModel;
import edu.belsavel.jwst.apt.model.timing.ActivityType;
import edu.belsavel.jwst.apt.model.timing.SAMModel;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedValue;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.Duration;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class JwstVisitTimings {

	/**
	 * Read once when the class loads; every static limit below is fixed at that moment and does
	 * not follow later changes to the PRD values.
	 */
	private static final PrdManager fPrdManager = PrdManager.getInstance();
	public static final int VISIT_START_OVERHEAD = fPrdManager.getVisitStartOverheadDuration();

	/**
	 * Names under which the derived values are registered on the visit.
	 */
	public static final String OVERHEADS = "Overheads";
	public static final String SCIENCE_DUR = "Science";
	public static final String OVERHEAD_DUR = "Instrument Overheads";
	public static final String SLEW_DUR = "Slew";
	public static final String OBSERVATORY_OVERHEADS = "Observatory Overheads";
	public static final String DIRECT_SCHEDULING_OVERHEADS = "Direct Scheduling Overheads";
	public static final String CHARGED_DUR = "Total Charged";
	public static final String SCHEDULING_DUR = "Scheduling Duration";
	/**
	 * Diagnostic keys: the same key is passed each time a constraint runs, so one diagnostic per
	 * visit is kept up to date rather than piling up.
	 */
	public static final String MAXIMUM_VISIT_DURATION_VIOLATION_DIAG = "MaximumVisitDuration";
	private static final String RT_NORMAL_CONTACT_VISIT_DURATION_VIOLATION_DIAG = "RealtimeNormalVisitDuration";
	public static final String INITIAL_OVERHEAD_DURATION = "Initial Overhead Duration";

	/**
	 * Seconds. Realtime visits use their own pair of limits: above the normal-contact value only a
	 * warning is given, and above the maximum-contact value it is an error.
	 */
	private static final double MAX_VISIT_DURATION_IN_SECONDS = fPrdManager.getCurrentMaxVisitTime();
	private static final double MAX_VISIT_DURATION_IN_SECONDS_FOR_RT = fPrdManager.getCurrentRealtimeMaximumContactDuration();
	private static final double WARN_VISIT_DURATION_IN_SECONDS_FOR_RT = fPrdManager.getCurrentRealtimeNormalContactDuration();

	private final @NotNull JwstVisit fVisit;

	// Overheads stored for the visit in the database, if the document provides them.
	protected final TinaCosiDerivedField<StatusServer.JwstVisitOverheads> overheads;

	/**
	 * All in whole seconds, each defaulting to 0 and filled by the calculate method passed in the
	 * constructor.
	 */
	private final TinaCosiDerivedValue<Integer> science_dur;
	private final TinaCosiDerivedValue<Integer> overhead_dur;
	private final TinaCosiDerivedValue<Integer> slew_dur;
	private final TinaCosiDerivedValue<Integer> observatory_overheads;
	private final TinaCosiDerivedValue<Integer> direct_scheduling_overheads;
	private final TinaCosiDerivedValue<Integer> charged_dur;
	private final TinaCosiDerivedValue<Integer> scheduling_dur;

	/**
	 * Distance in arcseconds taken from the PRD value.
	 */
	static final @NotNull Angle FSM_DISTANCE = Angle.arcsecs(fPrdManager.getCurrentFSMDistance());

	private static final int INITIAL_SLEW_DURATION = fPrdManager.getCurrentInitialSlewDuration();

	/**
	 * Fraction applied to slew plus scheduling duration in calculateObservatoryOverheads.
	 */
	private static final double OBSERVATORY_OVERHEAD_RATE = fPrdManager.getCurrentObservatoryOverheadRate();

	/**
	 * Starts as an all-zero breakdown and is replaced only by calculateOverheadDuration when no
	 * stored overheads exist; every breakdown getter reads whatever this holds at that moment.
	 */
	private Overheads fDetailedOverheads = new Overheads(0/*seconds*/);

	/**
	 * Starts at 1 and changes only through setNumberOfVisitFileGroups.
	 */
	private final @NotNull CosiInt fNumberOfVisitFileGroups = new CosiInt(1);

	/**
	 * Each derived value is given the visit as owner, its display name, a default of 0 (or null
	 * for the stored overheads) and the method that recomputes it.
	 */
	public JwstVisitTimings(JwstVisit iVisit) {
		// The assert only runs when assertions are enabled.
		assert iVisit != null;
		fVisit = iVisit;
		overheads = new TinaCosiDerivedField<>(fVisit, OVERHEADS, null, this::calculateVisitOverheads);
		slew_dur = new TinaCosiDerivedValue<>(fVisit, SLEW_DUR, 0, this::calculateSlewDuration);
		science_dur = new TinaCosiDerivedValue<>(fVisit, SCIENCE_DUR, 0, this::calculateScienceDuration);
		overhead_dur = new TinaCosiDerivedValue<>(fVisit, OVERHEAD_DUR, 0, this::calculateOverheadDuration);
		observatory_overheads = new TinaCosiDerivedValue<>(fVisit, OBSERVATORY_OVERHEADS, 0, this::calculateObservatoryOverheads);
		direct_scheduling_overheads = new TinaCosiDerivedValue<>(fVisit, DIRECT_SCHEDULING_OVERHEADS, 0, this::calculateDirectSchedulingOverheads);
		charged_dur = new TinaCosiDerivedValue<>(fVisit, CHARGED_DUR, 0, this::calculateChargedDuration);
		scheduling_dur = new TinaCosiDerivedValue<>(fVisit, SCHEDULING_DUR, 0, this::getSchedulingDuration);
		// Called after every derived value is assigned, so all of them exist when the framework
		// processes this class.
		Cosi.completeInitialization(this, JwstVisitTimings.class);
	}

	@NotNull
	public JwstVisit getVisit() {
		return fVisit;
	}

	/**
	 * This and the next breakdown getters return 0 until calculateOverheadDuration has run without
	 * stored overheads, and afterwards reflect its latest run.
	 */
	public int getGuideStarAcqDuration() {
		return fDetailedOverheads.fGuideStarAcqDuration;
	}

	public int getTargetAcqDuration() {
		return fDetailedOverheads.fTargetAcqDuration;
	}

	public int getFilterMoveDuration() {
		return fDetailedOverheads.fFilterMoveDuration;
	}


	/**
	 * Only the seven integer figures; the stored-overheads field is not included.
	 */
	TinaField[] getVisitTimingProperties() {
		return new TinaField[]{science_dur, overhead_dur, slew_dur, observatory_overheads, direct_scheduling_overheads, charged_dur, scheduling_dur};
	}

	/**
	 * Returns the SAM duration from the detailed overheads.
	 */
	public int getSamDuration() {
		return fDetailedOverheads.fSamDuration;
	}

	public int getExposureOverhead() {
		return fDetailedOverheads.fExposureOverhead;
	}

	public int getVisitOverhead() {
		return fDetailedOverheads.fVisitOverhead;
	}

	public int getOssCompilationOverhead() {
		return fDetailedOverheads.fOssCompilationOverhead;
	}

	public int getMsaConfigOverhead() {
		return fDetailedOverheads.fMsaConfigOverhead;
	}

	public int getIrs2Overhead() {
		return fDetailedOverheads.fIrs2Overhead;
	}

	public Integer getNumberOfVisitFileGroups() {
		return fNumberOfVisitFileGroups.get();
	}

	public void setNumberOfVisitFileGroups(Integer iNumVisitFileGroups) {
		fNumberOfVisitFileGroups.set(iNumVisitFileGroups);
	}

	/**
	 * Computes the guide star acquisition duration from the slew duration and the guiding options.
	 */
	public int getGuideStarAcqDuration(boolean iHasPreciseGuiding, boolean isMovingTarget, boolean isCrowdedField) {
		// Asking for the slew duration here may trigger the slew calculation.
		return computeGuideStarAcqDuration(fVisit.getTemplate(), iHasPreciseGuiding, isMovingTarget, isCrowdedField, getSlewDuration());
	}

	public static int getGuideStarAcqDurationWithoutTimings(JwstTemplate iTemplate, boolean iHasPreciseGuiding, boolean isMovingTarget, boolean isCrowdedField) {
		// With no visit to measure, the PRD slew threshold, rounded up to whole seconds, is passed
		// as the slew duration.
		return computeGuideStarAcqDuration(iTemplate, iHasPreciseGuiding, isMovingTarget, isCrowdedField, (int) Math.ceil(fPrdManager.getGuideStarAcqSlewDurationThreshold()));
	}

	/**
	 * Checks run in a fixed order: a wavefront template returns the small-slew value even without
	 * precise guiding; otherwise no precise guiding gives 0, a moving target wins over a crowded
	 * field, and only a plain field uses the slew. For example, moving and crowded both true
	 * yields the moving-target value.
	 */
	private static int computeGuideStarAcqDuration(JwstTemplate iTemplate, boolean iHasPreciseGuiding, boolean isMovingTarget, boolean isCrowdedField, int iSlewDuration) {
		if (iTemplate instanceof WfscGaTemplate) {

			return fPrdManager.getGuideStarAcqDurationForSmallSlew();
		}

		if (!iHasPreciseGuiding) {
			return 0;
		}

		int lBaseGsAcqDuration;
		if (isMovingTarget) {
			lBaseGsAcqDuration = fPrdManager.getGuideStarAcqDurationForMovingTarget();
		} else if (isCrowdedField) {
			lBaseGsAcqDuration = fPrdManager.getGuideStarAcqDurationForCrowdedField();
		} else {
			lBaseGsAcqDuration = fPrdManager.getSlewBasedGuideStarAcqDuration(iSlewDuration);
		}

		return lBaseGsAcqDuration;
	}



	/**
	 * Computes the overall visit duration.
	 */
	public Duration getDuration() {
		// Shares whatever stored or computed value getSchedulingDuration returns.
		return new Duration(getSchedulingDuration(), Duration.SECONDS);
	}

	public int getScienceDuration() {
		return science_dur.get();
	}

	/**
	 * Uses the stored overheads if present, otherwise computes the science duration from the activity model.
	 */
	private int calculateScienceDuration() {
		// A stored science duration takes precedence over the model.
		if (overheads.isSpecified()) {
			return overheads.get().ScienceDuration;
		}
		if (fVisit == null)
			return 0;
		// The activity model is rebuilt on each call.
		Activity lModel = ActivityModel.activityModel(fVisit, this);
		return computeScienceDuration(lModel);
	}


	/**
	 * Computes the number of seconds of observation for science purpose after the first SAM.
	 **/
	public int getDurationAfterFirstSam() {
		// The model is rebuilt here and stored overheads are not consulted, so the result always
		// comes from the current activity model.
		Activity lModel = ActivityModel.activityModel(fVisit, this);
		List<Activity> lActivityList = lModel.linearizeWithParallels().collect(Collectors.toList());
		// Index of the first SAM in the flattened order; when there is none the list size is used,
		// which the next test treats as not found.
		int lFirstSamIndex = IntStream.range(0, lActivityList.size())
										.filter(i -> lActivityList.get(i).getType() == ActivityType.AtomicActivityType.SAM)
										.findFirst()
										.orElse(lActivityList.size());
		if (lFirstSamIndex == lActivityList.size())  // no SAM was found
			return 0;

		// Example: flattened [GS_ACQ, SCIENCE, SAM, SCIENCE] gives index 2, so only the SAM and
		// the last SCIENCE remain, and only durations in the SCIENCE category are counted;
		// toIntExact throws if the total does not fit an int.
		Activity lModelWithParallels = new Activity.ActivitySequence(ActivityType.SequenceActivityType.FILTER,  ActivityInfo.EMPTY, lActivityList.subList(lFirstSamIndex, lActivityList.size()));
		return Math.toIntExact(lModelWithParallels.getDurationOfType(ActivityType.ActivityCategory.SCIENCE).toSeconds());
	}

	static int computeScienceDuration(Activity iModel) {
		// Flattening with parallels lets parallel activities count too; both the SCIENCE atomic
		// type and the SCIENCE category are passed to getDurationOfType.
		Activity lModelWithParallels = new Activity.ActivitySequence(ActivityType.SequenceActivityType.FILTER,  ActivityInfo.EMPTY, iModel.linearizeWithParallels().collect(Collectors.toList()));
		return Math.toIntExact(lModelWithParallels.getDurationOfType(ActivityType.AtomicActivityType.SCIENCE, ActivityType.ActivityCategory.SCIENCE).toSeconds());
	}

	public int getOverheadDuration() {
		return overhead_dur.get();
	}

	/**
	 * A missing template or cleanup duration counts as 0 seconds.
	 */
	private static int getNonInitialRealTimeOverhead(RealtimeCommandingTemplate iTemplate) {
		if (iTemplate == null) {
			return 0;
		}
		Integer lClean = iTemplate.getCleanupDuration();
		if (lClean == null) {
			return 0;
		}
		return lClean;
	}

	private int calculateOverheadDuration() {
		if (overheads.isSpecified()) {
			// Stored overheads leave fDetailedOverheads untouched, so the breakdown getters keep
			// their previous values.
			return overheads.get().OverheadDuration;
		}

		JwstObservation lObservation = fVisit.getObservation();
		 Activity lModel= ActivityModel.activityModel(fVisit, this);
		 // The shadow-visit flag decides whether the template's setup exposure time is added to
		 // the initial overheads.
		 fDetailedOverheads = computePointingOverheadDuration(lObservation, lModel, fVisit.isMtShadowVisit());
		return fDetailedOverheads.fTotalOverheads;
	}

	public JwstObservation getObservation() {
		return fVisit.getObservation();
	}


	/**
	 * Breakdown of the overheads of a visit.
	 */
	public static class Overheads {
		/**
		 * The initial overheads are kept apart; in the breakdown constructor they are not part of
		 * the total, but in the realtime constructor the total is built from them.
		 */
		private final int fInitialOverheads;
		private final int fTotalOverheads;

		/**
		 * Guide star acquisition duration.
		 */
		private final int fGuideStarAcqDuration;

		/**
		 * Total Time for the Target Acquisition activity.
		 */
		private final int fTargetAcqDuration;

		/**
		 * Filter and mechanism move overhead.
		 */
		private final int fFilterMoveDuration;

		/**
		 * Small angle maneuver duration.
		 */
		private final int fSamDuration;

		/**
		 * Overhead applied at every exposure.
		 */
		private final int fExposureOverhead;

		/**
		 * Visit overhead.
		 */
		private final int fVisitOverhead;

		/**
		 * OSS compilation overhead.
		 */
		private final int fOssCompilationOverhead;

		/**
		 * MSA configuration overhead.
		 */
		private final int fMsaConfigOverhead;

		/**
		 * IRS2 overhead.
		 */
		private final int fIrs2Overhead;

		/**
		 * Refers to this object itself unless a prime was passed in; the parallels list grows only
		 * through addParallelOverheads, which builds a new object.
		 */
		private final Overheads fPrime;
		private final List<Overheads> fParallels;

		private Overheads(int iInitialOverhead,
								int iGuideStarAcqDuration,
								int iTargetAcqDuration,
								int iFilterMoveDuration,
								int iSamDuration,
								int iExposureOverhead,
								int iVisitOverhead,
								int iOssCompilationOverhead,
								int iMsaConfigOverhead,
								int iIrs2Overhead) {
			// Passing null as prime makes the new object its own prime.
			this(iInitialOverhead,
					iGuideStarAcqDuration,
					iTargetAcqDuration,
					iFilterMoveDuration,
					iSamDuration,
					iExposureOverhead,
					iVisitOverhead,
					iOssCompilationOverhead,
					iMsaConfigOverhead,
					iIrs2Overhead,
					null,
					ImmutableList.of());
		}

		private Overheads(int iInitialOverhead,
								int iGuideStarAcqDuration,
								int iTargetAcqDuration,
								int iFilterMoveDuration,
								int iSamDuration,
								int iExposureOverhead,
								int iVisitOverhead,
								int iOssCompilationOverhead,
								int iMsaConfigOverhead,
								int iIrs2Overhead,
								Overheads iPrime,
								List<Overheads> iParallels) {
			fGuideStarAcqDuration = iGuideStarAcqDuration;
			fTargetAcqDuration = iTargetAcqDuration;
			fFilterMoveDuration = iFilterMoveDuration;
			fSamDuration = iSamDuration;
			fExposureOverhead = iExposureOverhead;
			fVisitOverhead = iVisitOverhead;
			fOssCompilationOverhead = iOssCompilationOverhead;
			fMsaConfigOverhead = iMsaConfigOverhead;
			fIrs2Overhead =  iIrs2Overhead;
			fInitialOverheads = iInitialOverhead;
			// Example: GS 300, TA 200 and every other part 0 give a total of 500, whatever the
			// initial overhead is.
			fTotalOverheads = fGuideStarAcqDuration + fTargetAcqDuration + fFilterMoveDuration + fSamDuration + fExposureOverhead + fVisitOverhead + fOssCompilationOverhead + fMsaConfigOverhead + fIrs2Overhead;
			fPrime = iPrime == null ? this : iPrime;
			fParallels = iParallels;
		}

		/**
		 * Realtime breakdown: the initial overhead already includes guide star acquisition, so the
		 * total is initial plus cleanup. Example: setup 600, GS 300, cleanup 120 gives initial 900
		 * and total 1020.
		 */
		private Overheads(int iInitialOverhead, int iGuideStarAcqDuration, int lNonInitialRealTimeOverhead) {
			fGuideStarAcqDuration = iGuideStarAcqDuration;
			fTargetAcqDuration = 0;
			fFilterMoveDuration = 0;
			fSamDuration = 0;
			fExposureOverhead = 0;
			fVisitOverhead = 0;
			fOssCompilationOverhead = 0;
			fMsaConfigOverhead =0;
			fIrs2Overhead =  0;
			fInitialOverheads = iInitialOverhead;
			fTotalOverheads = fInitialOverheads +lNonInitialRealTimeOverhead;
			fPrime = this;
			fParallels = ImmutableList.of();
		}

		/**
		 * Used when there is no template or the template sets its own overhead; the whole amount
		 * sits in the total and the breakdown reads as zeros.
		 */
		private Overheads(int iTotal) {   // a single total value without breakdown
			fGuideStarAcqDuration = 0;
			fTargetAcqDuration = 0;
			fFilterMoveDuration = 0;
			fSamDuration = 0;
			fExposureOverhead = 0;
			fVisitOverhead = 0;
			fOssCompilationOverhead = 0;
			fMsaConfigOverhead =0;
			fIrs2Overhead =  0;
			fInitialOverheads = 0;
			fTotalOverheads = iTotal;
			fPrime = this;
			fParallels = ImmutableList.of();
		}

		public Duration getTotalOverheads() {
			return Duration.seconds(fTotalOverheads);
		}

		public String longNameString() {
			return String.format("Overheads(GS: %s, TA: %s, Filter Move: %s, SAM: %s, Exp Ovhd: %S, Visit Ovhd: %s, OSS: %s, MSA: %s, IRS2: %s, Initial: %s)",
					fGuideStarAcqDuration,
					fTargetAcqDuration,
					fFilterMoveDuration,
					fSamDuration,
					fExposureOverhead,
					fVisitOverhead,
					fOssCompilationOverhead,
					fMsaConfigOverhead,
					fIrs2Overhead,
					fInitialOverheads);
		}

		public String toString() {
			return String.format("Overheads(GS: %s, TA: %s, FM: %s, SAM: %s, EO: %S, VO: %s, OSS: %s, MSA: %s, IRS2: %s, Initial: %s)",
					fGuideStarAcqDuration,
					fTargetAcqDuration,
					fFilterMoveDuration,
					fSamDuration,
					fExposureOverhead,
					fVisitOverhead,
					fOssCompilationOverhead,
					fMsaConfigOverhead,
					fIrs2Overhead,
					fInitialOverheads);
		}

		/**
		 * Only filter moves, visit overhead and OSS compilation of the parallel are added; its
		 * guide star, TA, SAM, exposure, MSA and IRS2 parts are left out. Example: prime filter
		 * move 60 plus parallel 30 gives 90, and the total is recomputed by the constructor from
		 * the summed parts.
		 */
		public Overheads addParallelOverheads(Overheads iParallel) {
			return new Overheads(fInitialOverheads,
					 fGuideStarAcqDuration,
					 fTargetAcqDuration,
					 fFilterMoveDuration +  iParallel.fFilterMoveDuration,
					 fSamDuration,
					 fExposureOverhead,
					 fVisitOverhead+  iParallel.fVisitOverhead,
					 fOssCompilationOverhead + iParallel.fOssCompilationOverhead,
					 fMsaConfigOverhead,
					 fIrs2Overhead,
					 fPrime,
					 ImmutableList.<Overheads>builder().addAll(fParallels).add(iParallel).build());
		}

		public Duration getMsaConfigOverhead() {
			return Duration.seconds(fMsaConfigOverhead);
		}

		public Duration getExposureOverhead() {
			return Duration.seconds(fExposureOverhead);
		}

		public Duration getSamDuration() {
			return Duration.seconds(fSamDuration);
		}

		public Duration getGuideStarAcqDuration() {
			return Duration.seconds(fGuideStarAcqDuration);
		}


	}

	private StatusServer.JwstVisitOverheads calculateVisitOverheads() {
		// With no document the result is null, which matches the field's declared default.
		if (fVisit.getTinaDocument() != null) {
			return fVisit.getTinaDocument().getVisitOverheadsFromDB(fVisit);
		}else {
			return null;
		}
	}

	/**
	 * Result depends only on the arguments, so computeSchedulingDuration can use it without a
	 * visit.
	 */
	private static Overheads computePointingOverheadDuration(JwstObservation iObservation, Activity iModel, boolean iIncludeSetupExposureInInitialOverheads) {
		final JwstTemplate<?> lTemplate = iObservation != null? iObservation.getTemplate() : null;
		if (lTemplate == null) {
			return new Overheads(0);
		} else {
			Integer lTemplateOverhead = lTemplate.getTemplateSpecificOverhead();
			// A template-specific overhead replaces the whole breakdown with a single total.
			if (lTemplateOverhead != null) {
				return new Overheads(lTemplateOverhead);
			}
			// Flattened copy including parallels, used for the parts that parallels also incur
			// (mechanism moves, exposure overhead, visit overhead, OSS); guide star, TA, SAM, MSA
			// and IRS2 are read from the model passed in.
			Activity lModelWithParallels = new Activity.ActivitySequence(ActivityType.SequenceActivityType.FILTER, ActivityInfo.dither(iObservation.getFirstAperture()),  iModel.linearizeWithParallels().collect(Collectors.toList()));

			final int lGsAcqDuration = Math.toIntExact(iModel.getDurationOfType(ActivityType.AtomicActivityType.GS_ACQ).toSeconds());
			Overheads lPrimeOverheads;
			if (lTemplate instanceof RealtimeCommandingTemplate rcTemplate) {

					// Realtime visits have no TA or mechanism parts: the initial value is setup
					// plus guide star time and the remainder is the cleanup duration.
					lPrimeOverheads = new Overheads(computeRealtimeInitialOverhead(lGsAcqDuration, rcTemplate),
							lGsAcqDuration,
							getNonInitialRealTimeOverhead(rcTemplate));								   // GuideStar acq time, no TA acq time

			} else {
				// Target acquisition time is the sum of the TA and MIRITA2 categories.
				int lTargetAcqDuration = Math.toIntExact(iModel.getDurationOfType(ActivityType.ActivityCategory.TA).toSeconds() + iModel.getDurationOfType(ActivityType.ActivityCategory.MIRITA2).toSeconds());
				int lInitialOverheadsSetupExposureTime = iIncludeSetupExposureInInitialOverheads ? lTemplate.getSetupExposureTime() : 0;
				// Initial overhead is the science part of the INITIAL_OVERHEADS sequence plus the
				// TA_POINTING sequence plus the optional setup exposure time.
				int lInitialOverheads = Math.toIntExact(iModel.getDurationOfType(ActivityType.SequenceActivityType.INITIAL_OVERHEADS, ActivityType.ActivityCategory.SCIENCE).toSeconds() +
						iModel.getDurationOfType(ActivityType.SequenceActivityType.TA_POINTING).toSeconds() + lInitialOverheadsSetupExposureTime
						);
				lPrimeOverheads = new Overheads(lInitialOverheads,
					lGsAcqDuration,
					lTargetAcqDuration,
					Math.toIntExact(lModelWithParallels.getDurationOfType(ActivityType.AtomicActivityType.MECH, ActivityType.ActivityCategory.SCIENCE).toSeconds()),	 // mechanism moves
					Math.toIntExact(iModel.getDurationOfType(ActivityType.AtomicActivityType.SAM, ActivityType.ActivityCategory.SCIENCE).toSeconds()),                 // SAM duration
					Math.toIntExact(lModelWithParallels.getDurationOfType(ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD, ActivityType.ActivityCategory.SCIENCE).toSeconds()),
					Math.toIntExact(lModelWithParallels.getDurationOfType(ActivityType.AtomicActivityType.VISIT_OVERHEADS, ActivityType.ActivityCategory.SCIENCE).toSeconds()),
					Math.toIntExact(lModelWithParallels.getDurationOfType(ActivityType.AtomicActivityType.OSS, ActivityType.ActivityCategory.SCIENCE).toSeconds()),
					Math.toIntExact(iModel.getDurationOfType(ActivityType.AtomicActivityType.MSA).toSeconds()),
					Math.toIntExact(iModel.getDurationOfType(ActivityType.AtomicActivityType.IRS2, ActivityType.ActivityCategory.SCIENCE).toSeconds())
					);
			}
			return lPrimeOverheads;
		 }


		}

	/**
	 * Compares by reference with the first element of the observation's visit list; a missing or
	 * empty list gives false.
	 */
	private boolean isFirstVisit() {
		return (fVisit.getObservation() != null &&
						fVisit.getObservation().getVisits() != null &&
						!fVisit.getObservation().getVisits().isEmpty() &&
						(fVisit == fVisit.getObservation().getVisits().get(0)));
	}

	public int getSlewDuration() {
		return slew_dur.get();
	}

	/**
	 * Order of precedence: stored value, then the smart-accounting slew set on the visit, then the
	 * model estimate.
	 */
	protected int calculateSlewDuration() {
		if (overheads.isSpecified()) {
			return overheads.get().SlewDuration;
		}

		final Integer saSlew = fVisit.getSmartAccountingSlew();
		return saSlew != null ? saSlew : getAptModelSlewDuration();
	}

	/**
	 * The slew of a visit that starts a schedule: the initial slew for a pointed visit, none for
	 * unpointed visits and pure parallels.
	 */
	public int getInitialSlewDuration() {
		// Stored overheads are not consulted here.
		return (!fVisit.isPointed() || (fVisit.getObservation() != null && fVisit.getObservation().isSciencePureParallel())) ? 0 : INITIAL_SLEW_DURATION;
	}

	int getAptModelSlewDuration() {
		if (overheads.isSpecified()) {
			return overheads.get().SlewDuration;
		}

		// unpointed visits and pure parallels have no slew
		if (!fVisit.isPointed() || (fVisit.getObservation() != null && fVisit.getObservation().isSciencePureParallel())) {
			return 0;
		}

		if (isFirstVisit()) {
			return INITIAL_SLEW_DURATION;
		}

		// The SAM model turns the pointing distance into an effective slew distance and is told
		// whether the target is a solar system target.
		Angle lDistance = SAMModel.getEffectiveSlewDistance(getPreviousVisitPointingDistance(), fVisit.getTarget() instanceof SolarSystemTarget);

		// Example: a move of 120.4 s plus a per-visit slew overhead of 60 s gives ceil(180.4) =
		// 181.
		return (int)Math.ceil(getMoveOverhead(lDistance) + fPrdManager.getCurrentVisitSlewOverheadDuration());
	}

	/**
	 * Returns 0 arcseconds when there is no observation, no visit number, no base pointing, or the
	 * visit is number 1.
	 */
	Angle getPreviousVisitPointingDistance() {

		final Angle lDistance = Angle.arcsecs(0d);
		final JwstPointing lPointing = fVisit.getBasePointing();

		// we need to track down the previous visit
		if (fVisit.getObservation() != null) {
			List<JwstVisit> lVisits = fVisit.getObservation().getVisits();
			Integer lVisitNumber = fVisit.getNumber();

			if (lVisitNumber != null && lPointing != null && lVisitNumber > 1) {
				// Visit numbers are 1-based and the list is 0-based, so visit 3 reads index 1, the
				// second visit.
				JwstVisit lPreviousVisit = lVisits.get(lVisitNumber - 2);
				JwstPointing lPreviousPointing = getLastSciencePointing(lPreviousVisit);
					return lPointing.getPointingDistance(lPreviousPointing);
				}
		}

		return lDistance;
	}


	/**
	 * The last science pointing without parallels, or null when the visit has none.
	 */
	private static JwstPointing getLastSciencePointing(JwstVisit iPreviousVisit) {
		List<JwstPointing> lPriorPointings = iPreviousVisit.getSciencePointingsWithoutParallels();
		if (lPriorPointings.size() > 0) {
			return lPriorPointings.get(lPriorPointings.size() - 1);
		}
		return null;
	}


	private static double getMoveOverhead(Angle iDistance) {
		return fPrdManager.getSlewDuration(iDistance);
	}


	///////////////////////////////////////////////////////
	/////////          SCHEDULING_DURATION          ///////
	///////////////////////////////////////////////////////
	public int getSchedulingDuration() {
		// Calling getOverheadDuration can also refresh the detailed breakdown as a side effect.
		if (overheads.isSpecified()) {
			return overheads.get().SchedulingDuration;
		}

		return getOverheadDuration() + getScienceDuration();
	}

	/**
	 * Immutable result holding the overhead breakdown, the science time and their sum.
	 */
	public static final class SchedulingDuration {

		public final Overheads overheads;
		public final Duration scienceDuration;
		public final Duration total;

		private SchedulingDuration(Overheads overheads, Duration scienceDuration, Duration total) {
			this.overheads = overheads;
			this.scienceDuration = scienceDuration;
			this.total = total;
		}
	}

	/**
	 * Computes the same figures as a visit would, but for a given list of pointings, without any
	 * stored overheads.
	 */
	public static SchedulingDuration computeSchedulingDuration(JwstObservation iObservation, List<JwstPointing> iSciencePointings) {
		// No observation or template gives all zeros.
		if (iObservation == null || iObservation.getTemplate() == null ) {
			return new SchedulingDuration(new Overheads(0), Duration.seconds(0.0), Duration.seconds(0.0));
		} else {
			final JwstTemplate<? extends JwstInstrument> lTemplate = iObservation.getTemplate();
			List<JwstPointing> lAllPointings;
			// With target acquisition enabled the template must be a TargetAcqTemplate, since the
			// cast would fail otherwise; acquisition pointings are interleaved with the science
			// ones.
			if (lTemplate.hasTargetAcqEnabled()) {
				lAllPointings = new ArrayList<JwstPointing>(((TargetAcqTemplate) lTemplate).interleaveAcqAndSciencePointings(iSciencePointings));
			} else {
				lAllPointings = iSciencePointings;
			}

			final Activity.ActivitySequence lModel = new Activity.ActivitySequence(ActivityType.SequenceActivityType.VISIT, ActivityInfo.EMPTY, ActivityModel.activityModel(lAllPointings, lTemplate, null));
			// False here: the setup exposure is not added to the initial overheads.
			Overheads overheads = computePointingOverheadDuration(iObservation, lModel, false);
			int scienceDuration =  computeScienceDuration(lModel);
			int lTotal = scienceDuration + overheads.fTotalOverheads;
			return new SchedulingDuration(overheads, Duration.seconds(scienceDuration), Duration.seconds(lTotal));
		}
	}



	///////////////////////////////////////////////////////
	/////////          OBSERVATORY_OVERHEAD         ///////
	///////////////////////////////////////////////////////
	public int getObservatoryOverheads() {
		return observatory_overheads.get();
	}


	/////////////////////////////////////////////////////////
	//////////          DIRECT_SCHEDULING_OVERHEAD         //////////
	/////////////////////////////////////////////////////////

	public int getDirectSchedulingOverheads() {
		return direct_scheduling_overheads.get();
	}

	/**
	 * Considers only links whose first observation is not this one, compared by reference; true
	 * when any such link's interval is below the minimum, false for an empty collection.
	 */
	public static boolean areAfterObservationRequirementsTight(JwstObservation lObservation, Collection<AfterObservationLinkRequirement> iRequirements, double iMinimumTimingWindowWithoutOverhead) {
		List<AfterObservationLinkRequirement> lTightAfters = iRequirements.stream()
				.filter(lAfter -> lAfter.getFirstObs() != lObservation)
				.filter(lAfter -> lAfter.isIntervalLessThan(iMinimumTimingWindowWithoutOverhead))
				.collect(Collectors.toList());
		return !lTightAfters.isEmpty();
	}


	private static boolean areSchedulingWindowsTight(final JwstVisit iVisit, final double iMinTime) {
		// An unknown window duration counts as not tight; the test is strict, so a window equal to
		// the minimum is not tight.
		return iVisit.getMaximumSchedulingWindowDuration()
				.map(duration -> duration < iMinTime)
				.orElse(Boolean.FALSE);
	}

	private static boolean isObsFollowedByTightlyTimedObs(final JwstVisit iVisit) {
		// Looks at links where this visit's observation comes first and asks whether any visit of
		// the following observation has a tight window.
		return iVisit.getObservation().getAfterLinks().stream()
				.filter(lLink -> com.google.common.base.Objects.equal(lLink.getFirstObs(), iVisit.getObservation()))
				.anyMatch(lLink -> lLink.getSecondObs().getVisits().stream()
						.anyMatch(lVisit -> areSchedulingWindowsTight(lVisit, fPrdManager.getCurrentMinimumTimingWindowWithoutOverhead())));
	}


	private int getTightTimingOverhead() {
		final JwstObservation lObservation = fVisit.getObservation();
		if (lObservation != null && lObservation.getLinkContainer() != null) {
			final double lMinTime = fPrdManager.getCurrentMinimumTimingWindowWithoutOverhead();
			// Either condition adds the PRD overhead once, rounded up; own tight windows count
			// only when no execution time is set and no following observation is itself tightly
			// timed.
			if (areAfterObservationRequirementsTight(lObservation, lObservation.getLinkContainer().getAfterLinksFor(lObservation), lMinTime) ||
					(areSchedulingWindowsTight(fVisit, lMinTime) && Optional.ofNullable(fVisit.getExecutionTime()).isEmpty() && !isObsFollowedByTightlyTimedObs(fVisit))) {
				return (int) Math.ceil(fPrdManager.getCurrentOverheadForTightTimingWindow());
			}
		}

		return 0;
	}

	private int getRapidTooOverhead() {
		final JwstObservation lObservation = fVisit.getObservation();
		if (lObservation != null) {
			JwstSpecialRequirements lRequirements = lObservation.getRequirements();

			// The overhead applies only when a minimum response time is given and is strictly
			// shorter than the PRD minimum.
			if (lRequirements.hasTargetOfOpportunity()) {
				// is the response time shorter than the minimum without overhead?
				if (lRequirements.getTargetOfOpportunity().getMinimumResponseTime() != null) {
					final PrdManager lPrd = fPrdManager;
					final double lMinTime = lPrd.getCurrentMinimumTooResponseTimeWithoutOverhead();
					final double lResponseTime = lRequirements.getTargetOfOpportunity().getMinimumResponseTime().inSeconds();
					if (lResponseTime < lMinTime) {
						return (int) Math.ceil(lPrd.getCurrentTooOverheadWithShortResponseTime());
					}
				}
			}
		}

		return 0;
	}



	private int calculateObservatoryOverheads() {
		// ASIC tuning visits carry no observatory overhead
		if (fVisit.getTemplate() != null && fVisit.getTemplate() instanceof IsimAsicTuningTemplate) {
			return 0;
		}

		final double lMultiplier = isCOMProposal() ? 0 : OBSERVATORY_OVERHEAD_RATE;
		// Example: slew 181 s, scheduling 3600 s and a rate of 0.05 give ceil(189.05) = 190. Both
		// inputs already honour stored overheads.
		return (int) Math.ceil((getSlewDuration() + getSchedulingDuration()) * lMultiplier);
	}

	private boolean isCOMProposal() {
		// Any missing visit, observation or category counts as not COM.
		return Optional.ofNullable(fVisit)
				.map(JwstVisit::getObservation)
				.map(JwstObservation::getProposalCategory)
				.filter(JwstProposalInformation.Category.COM::equals)
				.isPresent();
	}

	private int calculateDirectSchedulingOverheads() {
		// The COM check comes first, so COM visits get 0 even when a stored figure exists.
		if (isCOMProposal()) {
			return 0;
		}
		if (overheads.isSpecified()) {
			return overheads.get().DirectSchedulingOverhead;
		}

		// The tight-timing and rapid-response overheads add up when both apply.
		return getTightTimingOverhead() + getRapidTooOverhead();
	}


	public int getChargedDuration() {
		return charged_dur.get();
	}

	private int calculateChargedDuration() {
		if (overheads.isSpecified()) {
			return overheads.get().ChargedDuration;
		}

		// Example: 181 + 3600 + 190 + 0 = 3971 seconds charged.
		return getSlewDuration() + getSchedulingDuration() + getObservatoryOverheads() + getDirectSchedulingOverheads();
	}


	public int getInitialOverheadDuration() {
		if (overheads.isSpecified()) {
			return overheads.get().InitialOverheadDuration;
		}
		final JwstTemplate<?> lTemplate = fVisit.getTemplate();
		// Reads the breakdown, so it is 0 until calculateOverheadDuration has run without stored
		// overheads.
		return fDetailedOverheads.fInitialOverheads;
	}

	/**
	 * Returns the duration of the REALTIME_HANDOFF_WINDOW activity.
	 * (Realtime only by definition.)
	 */
	public Integer getRealtimeHandoffDuration() {
		if (overheads.isSpecified()) {
			return overheads.get().RealtimeHandoffDuration;
		}  else {
			// Without stored overheads the template must be a realtime commanding template, or the
			// cast throws.
			final RealtimeCommandingTemplate lTemplate = (RealtimeCommandingTemplate) fVisit.getTemplate();
			return lTemplate.getHandoffWindowDuration();
		}
	}

	/**
	 * A missing template gives 0 and a missing setup counts as 0. Example: setup 600 and GS 300
	 * give 900.
	 */
	private static int computeRealtimeInitialOverhead(int iGsAcqDuration, RealtimeCommandingTemplate iTemplate) {
		if (iTemplate == null) {
			return 0 /*seconds*/;
		}

		Integer linitialSetup = iTemplate.getInitialSetupDuration();
		if (linitialSetup == null) {
			linitialSetup = 0;
		}
		return linitialSetup + iGsAcqDuration;
	}

	/** **********************************************************
	 * constraints
	 ********************************************************** */

	@CosiConstraint(priority=20)
	private void cosiMaximumMovingTargetDuration()
	{
		// A null usable guide-star duration means the warning is never wanted.
		Duration lUsableGuideStarDuration = fVisit.getUsableGuideStarDuration();
		Duration lDuration = Duration.seconds(getSchedulingDuration());
		boolean lIsNeeded =  (lUsableGuideStarDuration != null) && lDuration.isGreaterThan(lUsableGuideStarDuration);

		DiagnosticManager.ensureDiagnostic(scheduling_dur, JwstDiagnosticText.MAXIMUM_MOVING_TARGET_DURATION, JwstVisitTimings.this.scheduling_dur, Severity.WARNING, lIsNeeded, lDuration, lUsableGuideStarDuration);
	}

	@CosiConstraint(priority=20)
	private void checkRealtimeWarningVisitDuration() {
		// Warns only within the band above the normal contact duration and up to the maximum;
		// longer realtime visits are handled by checkMaximumVisitDuration, and COM proposals are
		// exempt.
		double lVisitDuration = getSchedulingDuration();

		JwstObservation lObservation = fVisit.getObservation();
		JwstSpecialRequirements lRequirements = lObservation != null ? lObservation.getRequirements() : null;
		JwstProposalInformation.Category lType = lObservation != null ? lObservation.getProposalCategory() : null;
		final boolean lIsDiagNeeded = lRequirements != null
						&& lRequirements.hasRealtime()
						&& lType != JwstProposalInformation.Category.COM
						&& lVisitDuration > WARN_VISIT_DURATION_IN_SECONDS_FOR_RT
						&& lVisitDuration <= MAX_VISIT_DURATION_IN_SECONDS_FOR_RT;

		DiagnosticManager.ensureDiagnostic(charged_dur, RT_NORMAL_CONTACT_VISIT_DURATION_VIOLATION_DIAG, charged_dur, Diagnostic.WARNING,
						"Visit duration exceeds normal realtime contact duration. It is " + lVisitDuration + " seconds, but should be less than or equal to "
										+ WARN_VISIT_DURATION_IN_SECONDS_FOR_RT
										+ " seconds unless special contact is requested.", null, lIsDiagNeeded);
	}

	
	@CosiConstraint(priority=20)
	private void checkMaximumVisitDuration() {
		// Realtime visits use the realtime maximum as an error; other visits use the template's
		// own limit, reason and severity when it offers them, or else the general maximum as a
		// warning.
		double lVisitDuration = getSchedulingDuration();

		JwstObservation lObservation = fVisit.getObservation();
		JwstSpecialRequirements lRequirements = lObservation != null ? lObservation.getRequirements() : null;

		String lReason = "as that is the maximum allowed per visit.";
		Severity lDiagSeverity;
		double lMaxVisitDuration;
		if (lRequirements != null && lRequirements.hasRealtime()) {
			lDiagSeverity = Diagnostic.ERROR;
			lMaxVisitDuration = MAX_VISIT_DURATION_IN_SECONDS_FOR_RT;
			lReason = "which is the limit for Real Time visits.";
		} else {
			lDiagSeverity = Diagnostic.WARNING;
			if (fVisit.getTemplate() instanceof MaxVisitDurationOverride) {
				final MaxVisitDurationOverride maxVisitDurationOverride = (MaxVisitDurationOverride) fVisit.getTemplate();

				lMaxVisitDuration = maxVisitDurationOverride.getMaxVisitDurationInSeconds();
				lReason = maxVisitDurationOverride.getReasonForMaxDuration();
				lDiagSeverity = maxVisitDurationOverride.getSeverityForMaxDuration();

			} else {
				lMaxVisitDuration = MAX_VISIT_DURATION_IN_SECONDS;
			}
		}

		// The diagnostic is wanted only when the visit is strictly longer than the limit.
		DiagnosticManager.ensureDiagnostic(charged_dur, MAXIMUM_VISIT_DURATION_VIOLATION_DIAG, charged_dur, lDiagSeverity,
				"Visit duration is too long. It is " + lVisitDuration + " seconds, but should be less than " + lMaxVisitDuration + " seconds, " + lReason, null,
				lMaxVisitDuration < lVisitDuration);

	}


	@CosiConstraint(priority=20)
	private void ensureWindowsUnknownDiagnostic() {
		// Warns when the visit belongs to an observation that is not a pure parallel and no
		// maximum scheduling window is known.
		DiagnosticManager.ensureDiagnostic(charged_dur, JwstDiagnosticText.OVERHEADS_INCOMPLETE, JwstVisitTimings.this.charged_dur, Severity.WARNING,
						fVisit.getObservation() != null &&
						!fVisit.getObservation().isSciencePureParallel() &&
						!fVisit.getMaximumSchedulingWindowDuration().isPresent());
	}


	/**
	 * Dark parallel instruments will need to track the cumulative durations in order to compute the appropriate parallel slot sizes.
	 */
	@CosiConstraint
	private void trackDarkParallelSlotDurations() {
		// Pointings are grouped by exposure order, tile and target order. Each group starts with
		// the parallel duration of its first pointing, then adds SAM time between non-atomic
		// neighbours and the exposure time of later pointings that share the first pointing's
		// exposure.
		double lDur = 0.0;
		double lExposureDuration;
		int lExpNum = 0, lTileNum = 0, lTargetOrderNumber = 0;
		JwstPointing lParallelStart = null;
		JwstPointing lPreviousPoint = null;

		for (JwstPointing lPoint : fVisit.getSciencePointingsWithoutParallels()) {
			// A change in any of the three numbers starts a new slot.
			if (lPoint.getExposureOrderNumber() != lExpNum
			|| lPoint.getTileNumber() != lTileNum
			|| lPoint.getTargetOrderNumber() != lTargetOrderNumber) {
				// close out the slot of the previous start point
				if (lParallelStart != null) {
					// Rounds up the total for the slot that just ended and stores it on that
					// slot's first pointing.
					lParallelStart.setDarkParallelSlotDuration((int) Math.ceil(lDur));
				}
				lParallelStart = lPoint;
				lDur = lPoint.getExposure().getParallelDuration();
				lExpNum = lPoint.getExposureOrderNumber();
				lTileNum = lPoint.getTileNumber();
				lTargetOrderNumber = lPoint.getTargetOrderNumber();
			} else {
				// Consecutive pointings that are atomic with each other add no SAM time, and none
				// is added without an observation.
				if (lPreviousPoint != null && !lPoint.isAtomicWith(lPreviousPoint)) {
					if (fVisit.getObservation() != null) {
						 lDur += SAMModel.samTimeBetweenPointings(lPreviousPoint, lPoint);
					}
				}
				// A pointing from a different exposure inside the same group clears the start, so
				// that group's slot is never written.
				if (lParallelStart != null && lParallelStart.getExposure() == lPoint.getExposure()) {

					// accumulate the exposure durations since the start point
					lExposureDuration = lPoint.getExposure().getExposureDurationAsInteger(lPoint.isExposureSequenceStartPoint());
					lDur += lExposureDuration;
				} else {
					lParallelStart = null;
				}
			}

			lPreviousPoint =  lPoint;
		}

		// The last group has no following pointing to close it, so it is written after the loop.
		if (lParallelStart != null) {
			lParallelStart.setDarkParallelSlotDuration((int) Math.ceil(lDur));
		}
	}
}
