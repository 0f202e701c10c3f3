/*
 * Builds a tree of timing activities (atomic steps, sequences and parallel slots) for an
 * observation, a visit or a list of pointings, taking each duration from a set of shared static
 * overhead models and the PRD manager. The observation overload nests one visit model per visit.
 * The visit overload adds a slew unless the visit is pure parallel, then calls the pointing-list
 * overload, which does the main work. That overload adds initial overheads, then walks dither
 * groups of prime pointings and their parallel pointings, queueing setup steps for each instrument
 * slot and overlapping parallel setup, science and cleanup with the prime's steps, and ends with
 * post-acquisition, OSS compilation and end-of-visit overheads. It also counts visit file groups
 * into the supplied timings; pureParallelActivityModel wraps the pointing-list result in a slot
 * bounded by the group's shortest and longest slot durations.
 */
package edu.belsavel.jwst.apt.model.timing;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.JwstVisitTimings;
import edu.belsavel.jwst.apt.model.MechanismMoveModel;
import edu.belsavel.jwst.apt.model.MsaConfigModel;
import edu.belsavel.jwst.apt.model.PureParallelSlotGroup;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplate;
import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;
import edu.belsavel.jwst.apt.model.template.sc.PointingOnlyTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.sc.SafeModeRecoveryTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;
import edu.belsavel.jwst.apt.model.timing.Activity.ActivitySequence;
import edu.belsavel.jwst.apt.model.timing.Activity.AtomicActivity;
import edu.belsavel.jwst.apt.model.timing.Activity.ParallelSlot;
import edu.belsavel.jwst.apt.model.timing.ActivityType.ActivityCategory;
import edu.belsavel.jwst.apt.model.timing.ExposureSetupOverheadModel.ExposureSetupActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import static edu.belsavel.jwst.apt.model.timing.Activity.activityCategoryFrom;
import static edu.belsavel.jwst.apt.model.timing.Activity.ifNonZeroDuration;
import static edu.belsavel.jwst.apt.model.timing.ActivityInfo.EMPTY;
import static edu.belsavel.jwst.apt.model.timing.ActivityInfo.dither;
import static edu.belsavel.jwst.apt.model.timing.ActivityInfo.observation;
import static edu.belsavel.jwst.apt.model.timing.ActivityInfo.pointing;
import static edu.belsavel.jwst.apt.model.timing.ActivityInfo.template;
import static edu.belsavel.jwst.apt.model.timing.ActivityInfo.visit;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.ActivityCategory.MIRITA2;

/**
 * Class that builds the timing model.
 */
public class ActivityModel {
    /**
     * SAM Model.
     */
    private static final SAMModel SAM_MODEL = new SAMModel();

    /**
     * Exposure Overhead Model.
     */
    private static final ExposureOverheadModel fExpOverhead = new ExposureOverheadModel();

    /**
     * Exposure Setup Overhead Model.
     */
    private static final ExposureSetupOverheadModel fExpSetupOverhead = new ExposureSetupOverheadModel();

    /**
     * OSS Model.
     */
    private static final OSSOverheadModel fOssModel = new OSSOverheadModel();

    /**
     * Mech model.
     */
    private static final MechanismMoveModel fMechModel = new MechanismMoveModel();

    /**
     * IRS2 model.
     */
    private static final IRS2OverheadModel fIrs2Model = new IRS2OverheadModel();

    /**
     * MSA model.
     */
    private static final MsaConfigModel fMsaModel = new MsaConfigModel();

    /**
     * Science model.
     */
    private static final ScienceModel fScienceModel = new ScienceModel();

    /**
     * Singleton reference to the PRD manager.
     */
    private static final PrdManager sPRD = PrdManager.getInstance();

    /**
     * Build an activity model from an Observation.
     *
     * @param iObservation JwstObservation
     * @return Activity
     */
    static Activity activityModel(final JwstObservation iObservation) {
        // The observation sequence has one child per visit, in getVisits order, and each child is
        // built by the one-argument visit overload, so every visit uses the timings it carries
        // itself.
        return new Activity.ActivitySequence(ActivityType.SequenceActivityType.OBSERVATION,
                observation(iObservation),
                iObservation.getVisits().stream()
                        .map(ActivityModel::activityModel)
                        .collect(Collectors.toList()));
    }

    /**
     * Build a JwstVisit activity model using timings from the visit.
     *
     * @param iVisit       JwstVisit
     * @return Activity model for visit.
     */
    public static Activity activityModel(final JwstVisit iVisit) {
        // Uses the visit's own timings; callers that have adjusted timings for a particular
        // problem call the two-argument overload directly.
        return activityModel(iVisit, iVisit.getTimings());
    }

    /**
     * Build a visit activity model from a JwstVisit and JwstVisitTimings.
     *
     * @param iVisit       Visit
     * @param iTimings     Visit timings specialized for this problem.
     * @return Activity model
     */
    public static Activity activityModel(final JwstVisit iVisit, final JwstVisitTimings iTimings) {
        // Collects the visit's children in order: an optional slew first, then everything the
        // pointing-list overload returns.
        final var builder = ImmutableList.<Activity>builder();
        // Pure parallel visits get no slew entry, so their sequence starts directly with the
        // initial overheads; for other visits the slew length is read from the timings as whole
        // seconds.
        if (!iVisit.isPureParallel()) {
            builder.add(new Activity.AtomicActivity(
                    ActivityType.AtomicActivityType.VISIT_SLEW,
                    ActivityType.ActivityCategory.SCIENCE,
                    java.time.Duration.ofSeconds(iTimings.getSlewDuration())
            ));
        }
        // Only the visit's pointings without parallels are passed on; parallel pointings are
        // reached later through each prime pointing's getParallelPointings when the dither groups
        // are built.
        return new Activity.ActivitySequence(
                ActivityType.SequenceActivityType.VISIT,
                visit(iVisit),
                builder.addAll(activityModel(
                        iVisit.getAllPointingsWithoutParallels(),
                        iVisit.getTemplate(),
                        iTimings)
                ).build()
        );
    }

    /**
     * Build an activity model from a list of pointings.
     *
     * @param iPointings JwstPointings
     * @param iTemplate  Template for pointings
     * @return Activity model
     */
    public static List<Activity> activityModel(final List<JwstPointing> iPointings,
                                               final JwstTemplate<? extends JwstInstrument> iTemplate,
                                               final JwstVisitTimings iTimings) {
        // Collects the top-level activities in this order: initial overheads, optional second MIRI
        // acquisition, one FILTER sequence per non-empty dither group, post-acquisition overheads,
        // OSS compilation steps, end-of-visit overheads.
        final var result = ImmutableList.<Activity>builder();

        // A null template produces an empty list, with no initial overheads and no update to the
        // timings' visit file group count.
        if (iTemplate == null) {
            return Collections.emptyList();
        }

        // Initial overheads always come first whenever a template exists, even when the pointing
        // list is empty.
        result.add(calculateInitialOverheads(iTemplate, iPointings, iTimings));

        // FIXME apply this optional model as part of the list below
        if (iTemplate instanceof MiriCoronTemplate lTemplate
                && lTemplate.hasSecondExposure()
                && lTemplate.hasTargetAcqEnabled()) {
            // A MIRI coronagraphic template with a second exposure and target acquisition enabled
            // gets a second locate plus centering SAM pair in the MIRITA2 category. Both times are
            // read through TargetAcqTemplate, and the locate time is asked for with a null visit,
            // unlike the first locate in the initial overheads.
            result.add(new Activity.AtomicActivity(
                    ActivityType.AtomicActivityType.TA_LOCATE,
                    ActivityType.ActivityCategory.MIRITA2,
                    java.time.Duration.ofSeconds(((TargetAcqTemplate) iTemplate).getTargetLocateTime(null, iPointings))
            ));
            result.add(new Activity.AtomicActivity(
                    ActivityType.AtomicActivityType.SAM,
                    ActivityType.ActivityCategory.MIRITA2,
                    java.time.Duration.ofSeconds(((TargetAcqTemplate) iTemplate).getCenteringSamTime())
            ));
        }

        // The observation is taken from the first pointing's exposure; an empty pointing list
        // gives null and sends control to the simpler template-level branch below.
        final JwstObservation lObservation = !iPointings.isEmpty()
                ? iPointings.get(0).getExposure().getObservation() : null;
        // Realtime commanding, safe mode recovery, ISIM ASIC tuning and pointing-only templates
        // skip the per-pointing walk and use the template-level branch even when pointings exist.
        if (lObservation != null && !(iTemplate instanceof RealtimeCommandingTemplate
                || iTemplate instanceof SafeModeRecoveryTemplate
                || iTemplate instanceof IsimAsicTuningTemplate
                || iTemplate instanceof PointingOnlyTemplate)) {
            // Each dither group is a list of tuples, one per prime pointing, pairing that prime
            // with one optional parallel pointing per parallel template, in the order given by
            // getOnlyParallelTemplates.
            final List<List<Tuple2<JwstPointing, List<Optional<JwstPointing>>>>> lDitherGroups =
                    getDitherGroups(iPointings, lObservation);

            // Holds the last pointing seen in each slot (index 0 is the prime, index i is parallel
            // template i), all null at the start so applyModel asks each model for its initial
            // value. The width comes from the first tuple of the first group, so that group must
            // exist and be non-empty.
            List<JwstPointing> lPrevious = Lists.newArrayList(IntStream.range(
                    0,
                    lDitherGroups.get(0).get(0).getSecond().size() + 1)
                    .mapToObj(x -> (JwstPointing) null)
                    .collect(Collectors.toList()));

            // Starts at one and grows by one for each prime OSS step and by one more when a SAM
            // comes with it. Example: OSS at two pointings, SAM only at the second gives 1 + 1 + 2
            // = 4, written to the timings after the walk.
            int lNumVisitFileGroups = 1;

            // Each dither group is turned into one FILTER sequence, built only when at least one
            // of its pointings produced a pointing sequence.
            for (List<Tuple2<JwstPointing, List<Optional<JwstPointing>>>> lDither : lDitherGroups) {
                // Gathers the pointing sequences of this dither group.
                final var lDitherActivities = ImmutableList.<Activity> builder();
                for (Tuple2<JwstPointing, List<Optional<JwstPointing>>> lDitherPoint : lDither) {
                    // Fresh per-slot queues of pre-exposure steps for each dither point, indexed
                    // like lPrevious; steps are consumed from the front and split remainders are
                    // pushed back to the front.
                    final List<Deque<Activity.AtomicActivity>> lPreExposureQueue = Lists.newArrayList(IntStream.range(
                            0,
                            lDitherGroups.get(0).get(0).getSecond().size() + 1)
                            .mapToObj(x -> new ArrayDeque<Activity.AtomicActivity>())
                            .collect(Collectors.toList()));

                    // The current slot list: the prime pointing, always present, followed by the
                    // parallel optionals, so index i lines up with lPrevious and
                    // lPreExposureQueue.
                    final ImmutableList<Optional<JwstPointing>> lCurrent = ImmutableList
                            .<Optional<JwstPointing>> builder()
                            .add(Optional.of(lDitherPoint.getFirst()))
                            .addAll(lDitherPoint.getSecond())
                            .build();

                    // Collects this pointing's activities in time order: OSS and SAM steps, setup
                    // steps with their parallels, prime science, exposure overhead.
                    final var lBuilder = ImmutableList.<Activity> builder();

                    // The SAM is computed between the previous and current prime pointings. It is
                    // not final because it is cleared once placed, so later code that adds it when
                    // present adds it only once.
                    Optional<Activity.AtomicActivity> lSamActivity
                            = applyModel(lPrevious.get(0), lCurrent.get(0), SAM_MODEL);
                    // Only the prime's OSS step decides whether visit file group overheads and
                    // counts apply; parallel OSS steps are added further down without them.
                    final Optional<Activity.AtomicActivity> lPrimeOssActivity
                            = applyModel(lPrevious.get(0), lCurrent.get(0), fOssModel);
                    if (lPrimeOssActivity.isPresent()) {
                        // The interval between SAM/GrpSeqs will not begin until after the current sequence is fully
                        // cleared, so both visits and within-visit sequences could end up queued up with an undetermined
                        // delayed time between them.
                        if (lSamActivity.isPresent()) {
                            // A SAM together with an OSS step opens an extra visit file group: the
                            // SAM group overhead goes before the SAM itself, and the SAM is then
                            // placed ahead of the group sequence overhead and the OSS step.
                            lNumVisitFileGroups++;
                            fOssModel.visitFileSamGrpSeqOverhead(lCurrent.getFirst(), lObservation)
                                    .ifPresent(lBuilder::add);
                            lBuilder.add(lSamActivity.get());
                            lSamActivity = Optional.empty(); // just in case subsequent calls to ifPresent covered by the first one, preventing multiple SAM ops
                        } else if (lObservation.isSciencePureParallel()) {
                            fOssModel.visitFileSamGrpSeqOverhead(lCurrent.getFirst(), lObservation)
                                    .ifPresent(lBuilder::add);
                        }

                        // Every prime OSS step counts one group and is preceded by the group
                        // sequence overhead, if the OSS model supplies one.
                        lNumVisitFileGroups++;
                        fOssModel.visitFileGroupSeqDuration(lCurrent.getFirst(), lObservation)
                                .ifPresent(lBuilder::add);
                        lBuilder.add(lPrimeOssActivity.get());
                    }

                    // lCurrent(0) is associated with the first Aperture for this Observation (e.g. NIRSpec MAIN)
                    // and lPrevious(0) is the pointing immediately prior to lCurrent(0)
                    for (int i = 1; i < lCurrent.size(); i++) {
                        // Each parallel slot's OSS step is computed between that slot's own
                        // previous and current pointings; an absent parallel pointing yields
                        // nothing.
                        applyModel(lPrevious.get(i), lCurrent.get(i), fOssModel).ifPresent(lBuilder::add);
                    }
                    // The category comes from the prime pointing, which is always present, and
                    // selects both the SAM placement below and the pointing sequence type.
                    ActivityCategory lCategory = activityCategoryFrom(lCurrent.get(0).get());

                    // For MSATA pointings nothing collected in lBuilder reaches the dither group,
                    // and no setup or science is modelled; only lPrevious moves on to these
                    // pointings.
                    if (lCategory != ActivityCategory.MSATA) {
                        // Grab all activities that can occur until we get a science or time gap.
                        for (int i = 0; i < lCurrent.size(); i++) {
                            // The template is reached through the pointing's exposure; an absent
                            // pointing leaves that slot's queue empty.
                            final Optional<JwstTemplate> lOptTemplate = lCurrent.get(i)
                                    .map(JwstPointing::getExposure)
                                    .map(JwstExposureSpecification::getTemplate);
                            // Queue order by template: expose-only gives IRS2 then setup; NIRISS,
                            // NIRCam and WFSC give setup then mechanism; MIRI and FGS give
                            // mechanism then setup; NIRSpec gives IRS2, MSA, mechanism, setup. The
                            // expose-only test is checked before the instrument tests, and
                            // templates matching none of these leave the queue empty.
                            if (lOptTemplate.isPresent()) {
                                JwstTemplate lTemplate = lOptTemplate.get();
                                final Deque<Activity.AtomicActivity> lQueue = lPreExposureQueue.get(i);
                                // FIXME: ACQ and _RAPID and _BRIGHT modes all use realtime ops for target acq which
                                //  is not NRS_FIELD
                                if (lTemplate.getObservation().getRequirements().hasExposeOnly()) {
                                    applyModel(lPrevious.get(i), lCurrent.get(i), fIrs2Model).ifPresent(lQueue::add);
                                    // Setup is always queued, as a zero-length EXPOSURE_OVERHEAD
                                    // when the model gives nothing, so the type checks in the
                                    // scheduling below find a setup entry in every populated slot.
                                    lQueue.add(applyModel(lPrevious.get(i), lCurrent.get(i), fExpSetupOverhead)
                                            .orElse(new Activity.AtomicActivity(
                                                    ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD,
                                                    ActivityType.ActivityCategory.SCIENCE, Duration.ZERO
                                            ))
                                    );
                                } else if (lTemplate instanceof NirissTemplate
                                        || lTemplate instanceof NirCamTemplate
                                        || lTemplate instanceof WfscTemplate) {
                                    lQueue.add(applyModel(lPrevious.get(i), lCurrent.get(i), fExpSetupOverhead)
                                            .orElse(new Activity.AtomicActivity(
                                                    ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD,
                                                    ActivityType.ActivityCategory.SCIENCE, Duration.ZERO
                                            ))
                                    );
                                    applyModel(lPrevious.get(i), lCurrent.get(i), fMechModel).ifPresent(lQueue::add);
                                } else if (lTemplate instanceof MiriTemplate || lTemplate instanceof FgsTemplate) {
                                    applyModel(lPrevious.get(i), lCurrent.get(i), fMechModel).ifPresent(lQueue::add);
                                    lQueue.add(applyModel(lPrevious.get(i), lCurrent.get(i), fExpSetupOverhead)
                                            .orElse(new Activity.AtomicActivity(
                                                    ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD,
                                                    ActivityType.ActivityCategory.SCIENCE, Duration.ZERO
                                            ))
                                    );
                                } else if (lTemplate instanceof NirSpecTemplate) {
                                    applyModel(lPrevious.get(i), lCurrent.get(i), fIrs2Model).ifPresent(lQueue::add);
                                    applyModel(lPrevious.get(i), lCurrent.get(i), fMsaModel).ifPresent(lQueue::add);
                                    applyModel(lPrevious.get(i), lCurrent.get(i), fMechModel).ifPresent(lQueue::add);
                                    lQueue.add(applyModel(lPrevious.get(i), lCurrent.get(i), fExpSetupOverhead)
                                            .orElse(new Activity.AtomicActivity(
                                                    ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD,
                                                    ActivityType.ActivityCategory.SCIENCE, Duration.ZERO
                                            ))
                                    );
                                }
                            }
                        }

                        // The SAM is added on its own when the prime is not science, or when every
                        // parallel queue is empty, so there is nothing to overlap with it.
                        if (lCategory != ActivityCategory.SCIENCE
                                || lPreExposureQueue.stream().skip(1).allMatch(q -> q.size() == 0)) {
                            lSamActivity.ifPresent(lBuilder::add);
                        } else if (lSamActivity.isPresent() // Science control cannot occur at the same time that fgs1
                                // OR mir guider acts as the guide star, and waiting on that
                                // happens in a PRD lookup table,so the FGS guider activity
                                // doesn't actually get added to the model
                                && lPreExposureQueue.stream().allMatch(a -> a.size() == 1)
                                && lPreExposureQueue.stream().map(Deque::peekFirst)
                                    .allMatch(a -> a.getType() == ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD
                                            && !a.getDuration().isZero())) {
                            // Holds the part of each parallel's setup that runs during the SAM.
                            // The branch needs each queue, prime included, to hold exactly one
                            // non-zero setup entry.
                            final var lParalellSetupBuilder = ImmutableList.<Activity>builder();
                            for (int i = 1; i < lCurrent.size(); i++) {
                                // Each parallel's single setup either fits inside the SAM and runs
                                // there whole, or is cut: e.g. SAM 20 s, setup 50 s gives 20 s
                                // alongside the SAM and a 30 s remnant returned to the front of
                                // that parallel's queue.
                                Activity.AtomicActivity lSamParallelExpSetup = lPreExposureQueue.get(i).removeFirst();
                                if (lSamParallelExpSetup.getDuration().compareTo(lSamActivity.get().getDuration()) <= 0) {
                                    lParalellSetupBuilder.add(lSamParallelExpSetup);
                                } else {
                                    Duration lSamDuration = lSamActivity.get().getDuration();
                                    java.time.Duration lExpSetupRemnant
                                            = lSamParallelExpSetup.getDuration().minus(lSamDuration);
                                    lParalellSetupBuilder
                                            .add(new Activity.AtomicActivity(
                                                    lSamParallelExpSetup,
                                                    lSamDuration,
                                                    lSamDuration
                                    ));
                                    lPreExposureQueue.get(i).addFirst(
                                            new Activity.AtomicActivity(
                                                    lSamParallelExpSetup,
                                                    lExpSetupRemnant,
                                                    lExpSetupRemnant
                                    ));
                                }
                            }
                            // The prime's own setup stays queued, so it runs after the SAM; only
                            // parallel setup overlaps it.
                            lBuilder.add(lSamActivity.get().withParallels(lParalellSetupBuilder.build()));
                            // FIXME: This duration isn't accounted for in our duration model (or the representation such that it can be).
                            // Chain these as parallels on the SAM
                        }
                        // Finally add all exposure set up (to be done in parallel) before the first pointing.
                        // Handle the case where one parallel is shorter or longer than primary

                        // Question: How to handle parallels who setup takes greater than the time from last
                        // visit to start and starts much earlier than the primary in each parallel case?
                        // This is a stopgap to handle that case
                        while (!lPreExposureQueue.get(0).isEmpty()) {
                            // Each pass takes the next prime step and picks the parallel work that
                            // overlaps it; when the prime queue runs dry, the refill step below
                            // moves a parallel head into it, so the loop ends only when every
                            // queue is empty.
                            Activity.AtomicActivity lPrimeActivity = lPreExposureQueue.get(0).removeFirst();
                            java.time.Duration lPrimeDuration = lPrimeActivity.getDuration();
                            // Since MSA setup is parallelized, we don't want to move forward to the coord-parallels
                            // if it completes at some point in the middle of the mech activities.
                            final var lParallelBuilder = ImmutableList.<Activity>builder();
                            // Parallels are attached only while some parallel queue still holds
                            // steps; otherwise the prime step is added with an empty parallel
                            // list.
                            if (!lPreExposureQueue.stream().skip(1).allMatch(Collection::isEmpty)) {
                                // For a prime setup step, the first parallel head that is a
                                // mechanism move at least as long as the prime setup decides how
                                // parallel work is cut during this pass.
                                if (lPrimeActivity.getType() == ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD) {
                                    // Find the first parallel mech activity at least as long as the prime activity
                                    Optional<Activity.AtomicActivity> lLongerMech = lPreExposureQueue.stream().skip(1)
                                            .map(Deque::peekFirst)
                                            .filter(a -> a.getType() == ActivityType.AtomicActivityType.MECH
                                                    && a.getDuration().compareTo(lPrimeDuration) >= 0).findFirst();
                                    // Limits coordination of a shorter mechanism move to the first
                                    // parallel queue that has one during this prime step.
                                    boolean lMechInParallel = false;
                                    for (Deque<Activity.AtomicActivity> lParallelQueue
                                            : lPreExposureQueue.subList(1, lPreExposureQueue.size())) {
                                        Activity.AtomicActivity lFirstActivity = lParallelQueue.peekFirst();
                                        // With a longer mechanism present, that mechanism itself
                                        // is taken whole, and so is any parallel setup no longer
                                        // than it, or any setup at all once the prime queue is
                                        // empty; other heads stay queued.
                                        if (lLongerMech.isPresent()) {
                                            final Duration lLongerMechDuration = lLongerMech.get().getDuration();
                                            if (lFirstActivity == lLongerMech.get()
                                                    || (lFirstActivity.getType()
                                                        == ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD
                                                        && (lFirstActivity.getDuration().compareTo(lLongerMechDuration) <= 0
                                                        || lPreExposureQueue.get(0).isEmpty()))) {
                                                // noinspection SuspiciousMethodCalls
                                                lParallelBuilder.add(lParallelQueue.removeFirst());
                                                continue;
                                            }
                                            // A parallel setup longer than that mechanism is cut
                                            // at the mechanism's length through
                                            // ExposureSetupActivity.split, e.g. mechanism 40 s,
                                            // setup 70 s gives 40 s now and 30 s left at the
                                            // front.
                                            if (lFirstActivity.getType()
                                                    == ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD) {

                                                Tuple2<Activity.AtomicActivity, Activity.AtomicActivity> lSetupSplit
                                                        = ((ExposureSetupActivity) lFirstActivity)
                                                        .split(lLongerMechDuration);
                                                lParallelBuilder.add(lSetupSplit.getFirst());
                                                lParallelQueue.removeFirst();
                                                lParallelQueue.addFirst(lSetupSplit.getSecond());
                                            }
                                        } else if (lFirstActivity.getType() == ActivityType.AtomicActivityType.MECH
                                                && !lMechInParallel) {
                                            // Without a longer mechanism, a shorter mechanism is
                                            // chained with whatever follows it. If nothing
                                            // follows, it runs alone; if the pair would overrun
                                            // the prime while prime steps remain, the follower is
                                            // split to fill the gap.
                                            Activity.AtomicActivity lShorterMech = lParallelQueue.removeFirst();
                                            Activity.AtomicActivity lNextActivity;
                                            Duration lRemainingParallelDuration;
                                            Tuple2<Activity.AtomicActivity, Activity.AtomicActivity> lActivitySplit;
                                            if (lParallelQueue.isEmpty()) {
                                                lParallelBuilder.add(lShorterMech);
                                            } else if (lShorterMech.getDuration()
                                                    .plus(lParallelQueue.peekFirst().getDuration())
                                                    .compareTo(lPrimeDuration) > 0
                                                    && !lPreExposureQueue.get(0).isEmpty()) {
                                                // Example: prime 60 s, mechanism 20 s, following
                                                // setup 50 s; 20 + 50 exceeds 60, so the setup is
                                                // split at 40 s, the chain fills 60 s, and 10 s goes
                                                // back to the queue.
                                                lNextActivity = lParallelQueue.removeFirst();
                                                lRemainingParallelDuration = lPrimeDuration
                                                        .minus(lShorterMech.getDuration());
                                                lActivitySplit = lNextActivity.split(lRemainingParallelDuration);
                                                lParallelBuilder.add(
                                                        new Activity.ActivitySequence(
                                                                ActivityType.SequenceActivityType.COORD_PARALLEL,
                                                                ActivityInfo.EMPTY,
                                                                List.of(lShorterMech,
                                                                        lActivitySplit.getFirst())
                                                        ));
                                                lParallelQueue.addFirst(lActivitySplit.getSecond());
                                            } else {
                                                // The pair fits within the prime step, or no prime
                                                // steps remain, so the mechanism and its whole
                                                // follower run as one coordinated chain.
                                                lParallelBuilder.add(
                                                        new Activity.ActivitySequence(
                                                                ActivityType.SequenceActivityType.COORD_PARALLEL,
                                                                ActivityInfo.EMPTY,
                                                                List.of(lShorterMech, lParallelQueue.removeFirst())
                                                        ));
                                            }
                                            lMechInParallel = true;
                                        } else if (lFirstActivity.getType()
                                                == ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD) {
                                            // The setup head is taken off before comparing; every
                                            // outcome below either places it whole, chains it, or
                                            // returns a remainder.
                                            lParallelQueue.removeFirst();
                                            final int lComparison = lFirstActivity.getDuration().compareTo(lPrimeDuration);
                                            // Placed whole when it matches the prime length, when
                                            // it is shorter and nothing follows it, or when it is
                                            // longer but no prime steps remain to overlap the
                                            // rest.
                                            if (lComparison == 0
                                                    || ((lComparison < 0 && lParallelQueue.isEmpty()))
                                                        || ((lComparison > 0 && lPreExposureQueue.get(0).isEmpty()))) {
                                                lParallelBuilder.add(lFirstActivity);
                                            } else if (lComparison < 0) {
                                                // A shorter setup with more steps behind it is
                                                // chained with the next step, which is taken whole
                                                // whatever its length.
                                                lParallelBuilder.add(
                                                        new Activity.ActivitySequence(
                                                                ActivityType.SequenceActivityType.COORD_PARALLEL,
                                                                ActivityInfo.EMPTY,
                                                                List.of(lFirstActivity, lParallelQueue.removeFirst())
                                                        ));
                                            } else {
                                                // A longer setup is cut at the prime length, e.g.
                                                // prime 30 s, setup 45 s gives 30 s now and 15 s
                                                // kept for the next prime step.
                                                Tuple2<Activity.AtomicActivity, Activity.AtomicActivity> lSetupSplit
                                                        = lFirstActivity.split(lPrimeDuration);
                                                lParallelBuilder.add(lSetupSplit.getFirst());
                                                lParallelQueue.addFirst(lSetupSplit.getSecond());
                                            }
                                        }
                                    }
                                } else if ((lPrimeActivity.getType() != ActivityType.AtomicActivityType.MECH
                                        && lPrimeActivity.getType() != ActivityType.AtomicActivityType.MSA)
                                        || lPreExposureQueue.stream().skip(1).map(Deque::peekFirst)
                                                .allMatch(a -> a.getType() == ActivityType.AtomicActivityType.MECH)) {
                                    // For prime steps that are neither mechanism nor MSA, or when
                                    // every parallel head is a mechanism move, only an IRS2 prime
                                    // takes parallels: each parallel queue is emptied into one
                                    // coordinated chain; any other prime step gets none this pass.
                                    if (lPrimeActivity.getType() == ActivityType.AtomicActivityType.IRS2) {
                                        for (Deque<Activity.AtomicActivity> lParallelQueue
                                                : lPreExposureQueue.subList(1, lPreExposureQueue.size())) {
                                            lParallelBuilder.add(
                                                    new Activity.ActivitySequence(
                                                            ActivityType.SequenceActivityType.COORD_PARALLEL,
                                                            ActivityInfo.EMPTY,
                                                            new ArrayList<>(lParallelQueue)
                                                    ));
                                            // Cleared after copying so those steps are not
                                            // scheduled again by a later pass or by the refill
                                            // step.
                                            lParallelQueue.clear();
                                        }
                                    }
                                } else {
                                    // Prime step is a mechanism or MSA step and some parallel head
                                    // is not a mechanism: each head is taken whole if it is setup
                                    // no longer than the prime step, or if the prime queue is
                                    // empty; otherwise it is cut at the prime length.
                                    for (Deque<Activity.AtomicActivity> lParallelQueue
                                            : lPreExposureQueue.subList(1, lPreExposureQueue.size())) {
                                        Activity.AtomicActivity lFirstActivity = lParallelQueue.peekFirst();
                                        java.time.Duration lParallelDuration = lFirstActivity.getDuration();
                                        if ((lFirstActivity.getType()
                                                == ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD
                                                && lParallelDuration.compareTo(lPrimeDuration) <= 0)
                                                || lPreExposureQueue.get(0).isEmpty()) {
                                            // noinspection SuspiciousMethodCalls
                                            lParallelBuilder.add(
                                                    lParallelQueue.removeFirst()
                                            );
                                        } else {
                                            // Example: MSA step 100 s, parallel head 130 s gives
                                            // 100 s alongside the MSA step and a 30 s remainder
                                            // pushed back to the front of that queue.
                                            lParallelBuilder.add(
                                                    new Activity.AtomicActivity(
                                                            lFirstActivity,
                                                            lPrimeDuration,
                                                            lPrimeDuration
                                            ));
                                            lParallelQueue.removeFirst();
                                            java.time.Duration lRemainingSetupDuration
                                                    = lFirstActivity.getDuration().minus(lPrimeDuration);
                                            lParallelQueue.addFirst(new Activity.AtomicActivity(
                                                    lFirstActivity,
                                                    lRemainingSetupDuration,
                                                    lRemainingSetupDuration
                                            ));
                                        }
                                    }
                                }
                            }
                            // The prime step carries the parallel work chosen for this pass, so
                            // overlap is expressed in the tree rather than as extra serial steps.
                            lBuilder.add(lPrimeActivity.withParallels(lParallelBuilder.build()));
                            // Once prime steps run out, the head of the first non-empty parallel
                            // queue becomes the next prime step, so leftover parallel setup is
                            // still emitted serially.
                            if (lPreExposureQueue.get(0).isEmpty()) {
                                lPreExposureQueue.stream()
                                        .skip(1)
                                        .filter(q -> !q.isEmpty())
                                        .findFirst()
                                        .map(Deque::removeFirst)
                                        .ifPresent(a -> lPreExposureQueue.get(0).add(a));
                            }
                        }

                        // Add all parallel science exposures
                        List<ExposingDurationActivity> lParallelScience = getParallelScienceActivities(lCurrent);

                        // TODO: extract this method
                        final Activity.AtomicActivity lPrimeScience = lCurrent.get(0)
                                .map(fScienceModel::internal)
                                .filter(Optional::isPresent)
                                .map(Optional::get)
                                .orElse(new Activity.AtomicActivity(
                                        ActivityType.AtomicActivityType.SCIENCE,
                                        ActivityType.ActivityCategory.SCIENCE,
                                        Duration.ZERO
                                ));

                        // The prime science length comes from the science model, or zero when none
                        // exists, and each parallel science exposure from
                        // getParallelScienceActivities is compared against it.
                        java.time.Duration lPrimeScienceDuration = lPrimeScience.getDuration();
                        // Holds the parallel work that overlaps the prime science exposure.
                        final var lParallelsForPrimeExposure = ImmutableList.<Activity>builder();
                        // Holds the parallel work that overlaps the prime's exposure overhead that
                        // follows the science.
                        final var lParallelsForPrimeExposureCleanup = ImmutableList.<Activity>builder();
                        //TODO this looks at Optional<JwstPointing>, but just ends up pulling the pointing out if it exists
                        for (int i = 0; i < lParallelScience.size(); i++) {
                            final ExposingDurationActivity lParallel = lParallelScience.get(i);
                            ActivityInfo lInfo = lParallel.getInfo();
                            java.time.Duration lParallelDuration = lParallel.getDuration();
                            // The parallel's exposure overhead is computed for slot i + 1, since
                            // slot 0 is the prime, with a zero-length fallback when the model
                            // gives nothing.
                            Activity lParallelCleanup = applyModel(lPrevious.get(i + 1), lCurrent.get(i + 1), fExpOverhead)
                                    .orElse(new Activity.AtomicActivity(
                                            ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD,
                                            ActivityType.ActivityCategory.SCIENCE, Duration.ZERO
                                    ));
                            // Cases for prime science 100 s: equal science goes with science and
                            // its cleanup with the prime cleanup; longer science (130 s) is cut at
                            // 100 s and its 30 s tail plus cleanup move to the prime cleanup;
                            // shorter science plus cleanup within 100 s both stay with science.
                            int lComparison = lParallelDuration.compareTo(lPrimeScienceDuration);
                            if (lComparison == 0) {
                                lParallelsForPrimeExposure.add(lParallel);
                                lParallelsForPrimeExposureCleanup.add(lParallelCleanup);
                            } else if (lComparison > 0) {
                                final Tuple2<AtomicActivity, AtomicActivity> lParallelSplit =
                                        lParallel.split(lPrimeScienceDuration);
                                lParallelsForPrimeExposure.add(lParallelSplit.getFirst());
                                lParallelsForPrimeExposureCleanup.add(new ActivitySequence(
                                        ActivityType.SequenceActivityType.COORD_PARALLEL,
                                        lInfo,
                                        List.of(lParallelSplit.getSecond(), lParallelCleanup)));
                            } else if (lParallelDuration.plus(lParallelCleanup.getDuration())
                                    .compareTo(lPrimeScienceDuration) <= 0) {
                                lParallelsForPrimeExposure.add(new ActivitySequence(
                                        ActivityType.SequenceActivityType.COORD_PARALLEL,
                                        lInfo,
                                        List.of(lParallel, lParallelCleanup)));
                            } else {
                                // Remaining case, e.g. science 90 s and cleanup 25 s: 10 s of
                                // cleanup overlaps the prime science and the other 15 s overlaps
                                // the prime's exposure overhead.
                                java.time.Duration lDurationOfCleanupInParallelWithScience
                                        = lPrimeScienceDuration.minus(lParallelDuration);
                                Duration lCleanupRemainderDuration
                                        = lParallelCleanup.getDuration().minus(lDurationOfCleanupInParallelWithScience);
                                lParallelsForPrimeExposure.add(new Activity.ActivitySequence(
                                        ActivityType.SequenceActivityType.COORD_PARALLEL,
                                        lInfo,
                                        List.of(
                                                lParallel,
                                                new Activity.AtomicActivity(
                                                        lParallelCleanup,
                                                        lDurationOfCleanupInParallelWithScience,
                                                        lDurationOfCleanupInParallelWithScience)
                                        )));
                                lParallelsForPrimeExposureCleanup.add(
                                        new AtomicActivity(lParallelCleanup,
                                                lCleanupRemainderDuration,
                                                lCleanupRemainderDuration));
                                // TODO: the amount added here needs to be taken out of the parallel instrument's next exposure
                            }
                        }
                        // The science model is queried again rather than reusing lPrimeScience, so
                        // the zero-length fallback above only sets the comparison length and is
                        // never added itself.
                        lCurrent.get(0).ifPresent(iPointing ->
                            fScienceModel.internal(iPointing)
                                    .map(iM -> iM.withParallels(lParallelsForPrimeExposure.build()))
                                    .ifPresent(lBuilder::add)
                        );
                        // The prime exposure overhead is always added, zero-length if the model
                        // gives nothing, and carries every parallel part that runs after the prime
                        // science.
                        final AtomicActivity lExpOverheads = applyModel(lPrevious.get(0), lCurrent.get(0), fExpOverhead)
                                .orElse(new AtomicActivity(
                                    ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD,
                                    ActivityType.ActivityCategory.SCIENCE, Duration.ZERO
                                )
                            )
                            .withParallels(lParallelsForPrimeExposureCleanup.build());
                        lBuilder.add(lExpOverheads);
                        // The prime's category picks the sequence type: TA, MIRITA2 or plain
                        // pointing; all three are labelled with the observation's first aperture
                        // and the prime pointing.
                        if (lCategory == ActivityCategory.TA) {
                            lDitherActivities.add(
                                    new ActivitySequence(
                                            ActivityType.SequenceActivityType.TA_POINTING,
                                            pointing(lObservation.getFirstAperture(), lDitherPoint.getFirst()),
                                            lBuilder.build()
                                    )
                            );
                        } else if (lCategory == MIRITA2) {
                            lDitherActivities.add(
                                    new ActivitySequence(
                                            ActivityType.SequenceActivityType.TA_POINTING_SECONDARY,
                                            pointing(lObservation.getFirstAperture(), lDitherPoint.getFirst()),
                                            lBuilder.build()
                                    )
                            );
                        } else {
                            lDitherActivities.add(
                                    new ActivitySequence(
                                            ActivityType.SequenceActivityType.POINTING,
                                            pointing(lObservation.getFirstAperture(), lDitherPoint.getFirst()),
                                            lBuilder.build()
                                    )
                            );
                        }
                    }
                    // TODO: account for ends without science!
                    for (int i = 0; i < lCurrent.size(); i++) {
                        // A slot is advanced only when its current pointing exists, so a parallel
                        // missing at one dither point keeps its last pointing for the next
                        // between() computation. This runs for MSATA pointings as well.
                        int index = i;
                        lCurrent.get(index).ifPresent(c -> lPrevious.set(index, c));
                    }
                }
                // A dither group whose pointings were all MSATA, or whose group was empty, adds no
                // FILTER sequence.
                List<Activity> lDitherBuilt = lDitherActivities.build();
                if (!lDitherBuilt.isEmpty()) {
                    result.add(new Activity.ActivitySequence(
                        ActivityType.SequenceActivityType.FILTER,
                        dither(lObservation.getFirstAperture()),
                        lDitherBuilt
                    ));
                }
            }
            // Without timings the group count is still computed but not recorded anywhere.
            if (iTimings != null) {
                iTimings.setNumberOfVisitFileGroups(lNumVisitFileGroups);
            }
            // Post-acquisition overheads are added per template in the observation, prime and
            // parallels alike; templates whose overhead is zero add nothing.
            for (JwstTemplate<? extends JwstInstrument> lTemplate : lObservation.getAllTemplates()) {
                templatePostTargetAcqVisitOverheads(lTemplate).ifPresent(result::add);
            }
            // Each template in the observation adds its own OSS end-of-visit compilation step, so
            // these steps run in sequence rather than in parallel.
            for (JwstTemplate lOssTemplate : lObservation.getAllTemplates()) {
                result.add(new Activity.AtomicActivity(
                        ActivityType.AtomicActivityType.OSS, // Should this be at the visit level?
                        java.time.Duration.ofSeconds(lOssTemplate.getOssEovCompilationTime()),
                        ActivityInfo.EMPTY,
                        ActivityType.ActivityCategory.SCIENCE
                ));
            }
            // The end-of-visit overheads always come last in this branch.
            result.add(visitEovOverheads(iPointings, iTemplate));
        } else { // TODO: can this case be merged with the main path?
            // Without a per-pointing walk, the science model is asked for the template as a whole;
            // map is used only to add the result when present. The visit file group count is never
            // set on this path.
            fScienceModel.internal(iTemplate).map(result::add);
            templatePostTargetAcqVisitOverheads(iTemplate).ifPresent(result::add);
            result.add(new Activity.AtomicActivity(
                    ActivityType.AtomicActivityType.OSS, // Should this be at the visit level?
                    java.time.Duration.ofSeconds(iTemplate.getOssEovCompilationTime()),
                    ActivityInfo.EMPTY,
                    ActivityType.ActivityCategory.SCIENCE
            ));
            result.add(visitEovOverheads(iPointings, iTemplate));
        }
        return result.build();
    }

    /**
     * For coordinated parallel observations, an OSS or SAM step with a present pointing yields an
     * OSS step from ifNonZeroDuration, lasting the PRD SAM group duration when the step is a SAM
     * and the exposure group sequence duration otherwise; every other case gives empty.
     */
    private static Optional<Activity.AtomicActivity> visitFileGroupDuration(
            Activity.AtomicActivity iActivityInGroup,
            Optional<JwstPointing> iPointing,
            JwstObservation iObservation
    ) {
        // Both PRD values are read on every call, even when the result is empty.
        int lSamGroupDuration = sPRD.getParSamGroupDuration();
        int lExposureGroupDuration = sPRD.getParExpGroupSeqDuration();
        ActivityType.AtomicActivityType lType = iActivityInGroup.getType();
        if (iObservation.isCoordinatedParallel()
                && (lType == ActivityType.AtomicActivityType.OSS || lType == ActivityType.AtomicActivityType.SAM)
                && iPointing.isPresent()) {
            return ifNonZeroDuration(
                    ActivityType.AtomicActivityType.OSS,
                    iPointing.get(),
                    ActivityInfo.template(iObservation.getTemplate()),
                    lType == ActivityType.AtomicActivityType.SAM ? lSamGroupDuration : lExposureGroupDuration
            );
        } else {
            return Optional.empty();
        }
    }

    /**
     * Pairs each prime pointing with its parallels and splits the pairs into dither groups. Primes
     * are pointings that are prime and count exposure timing. For each parallel template, every
     * pointing in the list contributes the first of its parallel pointings whose template is that
     * same instance, compared by reference, or empty.
     */
    private static List<List<Tuple2<JwstPointing, List<Optional<JwstPointing>>>>>
    getDitherGroups(final List<JwstPointing> iPointings, final JwstObservation lObservation) {
        // TODO: this is where we pull the parallels based on how they were pointed with the prime and build
        // the dither structure for each visit
        // TODO: another thing to keep in mind: this results in a doubly nested list of tuples and optionals
        // with levels governed by science exposure, pointing in said exposure, and parallel in said pointing
        // Something to factor out later. Maybe keep it fully expanded but introduce a cache so we don't have to process
        // multiple times
        final List<JwstPointing> lPrime = iPointings.stream()
                .filter(JwstPointing::isPrime)
                .filter(JwstPointing::countExposureTiming)
                .collect(Collectors.toList());
        final List<JwstTemplate<? extends JwstInstrument>> lParallelTemplates = lObservation.getOnlyParallelTemplates();
        // The extra map here ensures that we get one entry associated with a given parallel template for
        // each prime pointing
        final List<List<Optional<JwstPointing>>> lParallel =
                ImmutableList.<List<Optional<JwstPointing>>>builder()
                        .addAll(lParallelTemplates.stream()
                                .map(
                                        it -> iPointings.stream()
                                                .map(JwstPointing::getParallelPointings)
                                                .map(set -> set.stream()
                                                        .filter(p -> p.getExposure().getTemplate() == it)
                                                        .findFirst())
                                                .collect(Collectors.toList()))
                                .collect(Collectors.toList()))
                        .build();
        // Retain the structure of the original prime dither positions
        // by essentially containerizing each dither position and what parallels are associated with it
        final List<Tuple2<JwstPointing, List<Optional<JwstPointing>>>> lGrouped = zip(lPrime, lParallel)
                .collect(Collectors.toList());
        // splitOn breaks the zipped list using tuples whose prime dither index is 0 or 1 as the
        // group boundaries.
        final List<List<Tuple2<JwstPointing, List<Optional<JwstPointing>>>>> lDitherGroups =
                edu.belsavel.apt.utilities.Lists.splitOn(lGrouped,
                        grp -> grp.getFirst().getDitherIndexNumber() == 1
                                || grp.getFirst().getDitherIndexNumber() == 0);
        return lDitherGroups;
    }

    /**
     * Apply the given model to the two pointings.
     *
     * @param lPrevious Previous pointing (could be null)
     * @param lCurrent  Current pointing
     * @param iModel    Model to apply to pointings.
     * @return Optional activity
     */
    private static Optional<Activity.AtomicActivity> applyModel(final JwstPointing lPrevious,
                                                                final Optional<JwstPointing> lCurrent,
                                                                final TimingModel.ExternalModel iModel) {
        // A null previous pointing asks the model for its initial value; otherwise the model
        // computes the transition. An absent current pointing yields empty either way.
        if (lPrevious != null) {
            return lCurrent.flatMap(cur -> iModel.between(lPrevious, cur));
        }
        return lCurrent.flatMap(iModel::initial);
    }

    /**
     * Skips the prime slot, drops absent pointings and pointings the science model gives nothing
     * for, and casts the rest to ExposingDurationActivity, so the science model must return that
     * type for parallel pointings.
     */
    private static List<ExposingDurationActivity>
    getParallelScienceActivities(final List<Optional<JwstPointing>> lCurrent) {
        return lCurrent.stream()
                .skip(1)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .flatMap(p -> Stream.of(fScienceModel.internal(p)))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(ExposingDurationActivity.class::cast)
                .collect(Collectors.toList());
    }

    /**
     * Calculate the initial overheads of a visit.
     *
     * @param iTemplate         Visit template
     * @param iPointings        List of pointings
     * @return Activity with accumulated duration.
     */
    private static Activity calculateInitialOverheads(final JwstTemplate<? extends JwstInstrument> iTemplate,
                                                      final List<JwstPointing> iPointings,
                                                      final JwstVisitTimings iTimings) {
        // Returns an INITIAL_OVERHEADS sequence: pre-acquisition visit overhead, guide star
        // acquisition, then a TA locate and centering SAM when acquisition is enabled on a
        // TargetAcqTemplate. Without timings the guide star time comes from a static calculation
        // and the locate time is asked for with a null visit.
        JwstObservation lObservation = iTemplate.getObservation();
        boolean isCrowdedField = lObservation.isInCrowdedField();
        final var lBuilder = ImmutableList.<Activity> builder();
        final JwstVisit visit = iTimings == null ? null :  iTimings.getVisit();
        lBuilder.add(new ActivitySequence(
                ActivityType.SequenceActivityType.VISIT_OVERHEADS,
                EMPTY,
                List.of(new AtomicActivity(
                        ActivityType.AtomicActivityType.VISIT_OVERHEADS,
                        Duration.ofSeconds(iTemplate.getVisitPreTargetAcqOverheads()),
                        template(iTemplate),
                        ActivityType.ActivityCategory.SCIENCE
                ))
        ));
        final int lGuideStarAcqDuration;
        if (iTimings == null) {
            lGuideStarAcqDuration = JwstVisitTimings.getGuideStarAcqDurationWithoutTimings(
                    iTemplate, lObservation.hasPreciseGuiding(), lObservation.isMovingTarget(), isCrowdedField);
        } else {
            lGuideStarAcqDuration = iTimings.getGuideStarAcqDuration(
                lObservation.hasPreciseGuiding(),
                lObservation.isMovingTarget(),
                isCrowdedField
            );
        }
        lBuilder.add(new Activity.AtomicActivity(
                ActivityType.AtomicActivityType.GS_ACQ,
                ActivityType.ActivityCategory.SCIENCE,
                java.time.Duration.ofSeconds(lGuideStarAcqDuration)
        ));
        if (iTemplate.hasTargetAcqEnabled() && iTemplate instanceof TargetAcqTemplate) {
            lBuilder.add(new Activity.AtomicActivity(
                    ActivityType.AtomicActivityType.TA_LOCATE,
                    ActivityType.ActivityCategory.TA,
                    java.time.Duration.ofSeconds(((TargetAcqTemplate) iTemplate).getTargetLocateTime(visit, iPointings))
            ));
            lBuilder.add(new Activity.AtomicActivity(
                    ActivityType.AtomicActivityType.SAM,
                    ActivityType.ActivityCategory.TA,
                    java.time.Duration.ofSeconds(((TargetAcqTemplate) iTemplate).getCenteringSamTime())
            ));
        }
        return new Activity.ActivitySequence(
                ActivityType.SequenceActivityType.INITIAL_OVERHEADS,
                ActivityInfo.EMPTY,
                lBuilder.build()
        );
    }

    /**
     * Wraps the prime template's end-of-visit overhead, carrying one overhead per parallel
     * template as its parallels, so the parallels overlap the prime's overhead rather than adding
     * to it.
     */
    private static Activity visitEovOverheads(final List<JwstPointing> iPointings,
                                              final JwstTemplate<? extends JwstInstrument> lTemplate) {
        List<JwstTemplate<? extends JwstInstrument>> lParallels
                = lTemplate.getObservation().getOnlyParallelTemplates();
        Activity.AtomicActivity lPrimeParallelVisitOvhd
                = templateEovVisitOverhead(iPointings, lTemplate)
                .withParallels(
                        lParallels.stream()
                        .map(p -> templateEovVisitOverhead(iPointings, p))
                        .collect(Collectors.toList())
        );
        return new Activity.ActivitySequence(
                ActivityType.SequenceActivityType.VISIT_OVERHEADS,
                ActivityInfo.EMPTY,
                List.of(lPrimeParallelVisitOvhd)
        );
    }

    /**
     * End-of-visit overhead in seconds. For NIRSpec, compared by instrument instance with at least
     * one pointing, it comes from the last pointing. For a non-full-subarray MIRI template the
     * base overhead gets the full-configuration time added when no science pointing has a visit,
     * or that visit needs a final full configuration, e.g. 60 s + 30 s = 90 s.
     */
    private static Activity.AtomicActivity templateEovVisitOverhead(final List<JwstPointing> iPointings,
                                                                    final JwstTemplate<? extends JwstInstrument> lTemplate) {
        Objects.requireNonNull(lTemplate);
        int lVisitOverhead;
        if (lTemplate.getInstrument() == NirSpecInstrument.getInstance() && !iPointings.isEmpty()) {
            lVisitOverhead = ((NirSpecTemplate) lTemplate).getVisitEovOverheads(iPointings.get(iPointings.size() - 1));
        } else if (lTemplate instanceof MiriTemplate lMiriTemplate && lMiriTemplate.usesNonFullSubarray()) {
            Optional<JwstVisit> lVisit = iPointings.stream()
                    .filter(p -> p.getExposure().getExposureType() == JwstExposureSpecification.ExposureType.SCIENCE)
                    .map(JwstPointing::getVisit)
                    .filter(Objects::nonNull)
                    .findFirst();
            lVisitOverhead = lTemplate.getVisitEovOverheads();
            if (lVisit.isEmpty() || lVisit.get().requiresFinalMiriFullConfig()) {
                lVisitOverhead += ((MiriTemplate) lTemplate).getEovDetectorFullConfigDuration();
            }
        } else {
            lVisitOverhead = lTemplate.getVisitEovOverheads();
        }
        return new Activity.AtomicActivity(
                ActivityType.AtomicActivityType.VISIT_OVERHEADS,
                java.time.Duration.ofSeconds(lVisitOverhead),
                template(lTemplate),
                ActivityType.ActivityCategory.SCIENCE
        );
    }

    /**
     * A zero overhead gives empty so callers skip it instead of adding a zero-length step.
     */
    private static Optional<Activity.AtomicActivity> templatePostTargetAcqVisitOverheads(
            final JwstTemplate<? extends JwstInstrument> lTemplate) {
        final int lOverhead = lTemplate.getVisitPostTargetAcqOverheads();
        if (lOverhead == 0) {
            return Optional.empty();
        }

        return Optional.of(new Activity.AtomicActivity(
                ActivityType.AtomicActivityType.VISIT_OVERHEADS,
                java.time.Duration.ofSeconds(lOverhead),
                template(lTemplate),
                ActivityType.ActivityCategory.SCIENCE
        ));
    }

    /**
     * Pairs element i of iFirst with element i of every inner list. Without inner lists the
     * minimum is absent and becomes 0, so the length equals the prime count and each tuple holds
     * an empty list; e.g. three primes and inner lists of three give three tuples.
     */
    private static <E, T> Stream<Tuple2<E, List<T>>> zip(final List<E> iFirst,
                                                         final List<List<T>> iLists) {
        int lResultLength = Math.max(iFirst.size(), iLists.stream().mapToInt(List::size).min().orElse(0));
        return IntStream.range(0, lResultLength)
                .mapToObj(ix -> Tuple2.of(
                        iFirst.get(ix),
                        iLists.stream().map(l -> l.get(ix)).collect(Collectors.toList())
                ));
    }

    /**
     * Build an activity model of a parallel visit.
     *
     * @param iVisit A pure parallel visit.
     * @return An activity model.
     */
    public static Activity pureParallelActivityModel(final JwstVisit iVisit) {
        // This check runs only when assertions are enabled.
        assert iVisit.isPureParallel();

        // The slot model needs both a first science pointing and a pure parallel slot group;
        // otherwise the plain visit model is returned, which for a pure parallel visit has no
        // slew.
        JwstPointing firstSciencePointing = iVisit.getFirstSciencePointing();
        final JwstTemplate<?> template = iVisit.getTemplate();

        PureParallelSlotGroup slots = iVisit.getObservation().getPureParallelSlotGroup();
        if (firstSciencePointing != null && slots != null) {
            /* Right now we assume there is only one science pointing associated with one visit. */
            final List<Activity> iActivities = activityModel(List.of(firstSciencePointing), template, iVisit.getTimings());

            // The visit is taken from the science pointing and seeds the merged activity info.
            JwstVisit visit = firstSciencePointing.getVisit();

            // Use the shortest and longest slot durations across all slots of the group.
            OptionalInt max = slots
                    .getPureParallelSlots()
                    .stream()
                    .mapToInt(s -> s.external_parallel_slot_duration)
                    .max();
            // The smallest and largest external slot durations across the group bound the slot;
            // getAsInt below requires the group to hold at least one slot.
            OptionalInt min = slots
                    .getPureParallelSlots()
                    .stream()
                    .mapToInt(s -> s.external_parallel_slot_duration)
                    .min();
            // The info starts from the visit and merges in each top-level activity's info, so the
            // slot and its inner sequence share one combined description.
            ActivityInfo lInfo = iActivities.stream()
                    .map(Activity::getInfo)
                    .reduce(visit(visit), ActivityInfo::merge);
            // The PURE_PARALLEL sequence holds the whole pointing-list model, and the slot records
            // it with the shortest and longest slot durations.
            return new ParallelSlot(
                    lInfo,
                    new Activity.ActivitySequence(
                            ActivityType.SequenceActivityType.PURE_PARALLEL,
                            lInfo,
                            iActivities
                    ),
                    min.getAsInt(),
                    max.getAsInt()
            );
        } else {
            // The fallback uses the visit's own timings through the one-argument overload.
            return activityModel(iVisit);
        }
    }
}
