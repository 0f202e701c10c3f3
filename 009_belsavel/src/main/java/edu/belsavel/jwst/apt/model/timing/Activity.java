/*
 * Models observation timing as a tree in which sequences sum their children, leaves carry an
 * actual duration and a prime duration, and EmptyActivity pads time. A leaf's prime duration is
 * the length of the slot it shares with its parallels. The static factories classify a pointing
 * into a category and skip zero-length and MSATA pointings. withParallels stretches a leaf and its
 * parallels to one shared prime duration. Sequences gather their children's parallels into a
 * cached parallel sequence, and linearizeWithParallels flattens the tree into a timeline in which
 * a stretched leaf may be replaced by its parallel's leaves. ActivityVisitor dispatches on the
 * three concrete kinds.
 */
package edu.belsavel.jwst.apt.model.timing;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingType;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.timing.ActivityType.ActivityCategory;
import edu.belsavel.jwst.apt.model.timing.ActivityType.AtomicActivityType;
import edu.belsavel.jwst.apt.model.timing.ActivityType.SequenceActivityType;

import java.time.Duration;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Interface representing an Activity and its duration.
 * Allows seamless, recursive summing of Durations in Activity tree.
 * <p>
 * Activities can be arranged in a tree with sequences as internal nodes and Atomic
 * activities as leaves.  Parallel activities run at the same time and the duration
 * of their combination is the longest component.
 * <p>
 * For this reason, Activities also store their parallel partners (which are of course Activities).
 * To allow this, AtomicActivity has a prime duration which is different than their
 * normal duration.
 */
public interface Activity {

    /**
     * Creates an activity for the pointing, or nothing if the pointing belongs to MSATA.
     */
    public static Optional<AtomicActivity> ifNonZeroDuration(AtomicActivityType iType, JwstPointing iPointing, int iSeconds) {
        final ActivityCategory lCategory = activityCategoryFrom(iPointing);
        // Exclude any MSATA portion of activity tree.
        if (lCategory == ActivityCategory.MSATA) {
            return Optional.empty();
        }
        // The delegate also returns empty for zero seconds and looks up the category a second
        // time.
        return ifNonZeroDuration(iType, iPointing, ActivityInfo.EMPTY, iSeconds);
    }

    /**
     * Returns empty for a zero duration or an MSATA pointing. Otherwise it returns a leaf whose
     * duration and prime both equal iSeconds. Negative seconds are not filtered and go straight to
     * Duration.ofSeconds.
     */
    public static Optional<AtomicActivity> ifNonZeroDuration(AtomicActivityType iType, JwstPointing iPointing, ActivityInfo iInfo, int iSeconds) {
        if (iSeconds == 0) {
            return Optional.empty();
        }
        final ActivityCategory lCategory = activityCategoryFrom(iPointing);
        // Exclude any MSATA portion of activity tree.
        if (lCategory == ActivityCategory.MSATA) {
            return Optional.empty();
        }
        return Optional.of(new AtomicActivity(iType, Duration.ofSeconds(iSeconds), iInfo, lCategory));
    }

    /**
     * Science is returned unless the pointing is a target acquisition that is neither
     * a confirmation nor a pointing verification exposure.
     */
    static ActivityCategory activityCategoryFrom(JwstPointing iPointing) {
        final JwstExposureSpecification lExp = iPointing.getExposure();
        JwstTemplate lTemplate = null;
        if (lExp != null) {
            lTemplate = lExp.getTemplate();
        }
        // A missing exposure or template yields SCIENCE before any acquisition test, so such
        // pointings are never classed as MSATA and dropped.
        if (lExp == null || lTemplate == null) {
            return ActivityCategory.SCIENCE;
        }
        ActivityCategory lScienceOrTa;
        if ((iPointing.getPointingType() == PointingType.TARGET_ACQUISITION)
                && (lExp.getExposureType() != ExposureType.CONFIRMATION)
                && (lExp.getExposureType() != ExposureType.POINTING_VERIFICATION)) {
            // Within acquisition, NIRSpec templates split by TA method and MIRI coronagraph
            // templates split by whether this is the secondary TA pointing. Every other template
            // falls back to TA.
            if (lTemplate instanceof NirSpecTargetAcqTemplate) {
                NirSpecTargetAcqTemplate lSpecTa = (NirSpecTargetAcqTemplate) lTemplate;
                if (lSpecTa.getTaMethod() == NirSpecTaMethod.MSATA) {
                    lScienceOrTa = ActivityCategory.MSATA;
                } else {
                    lScienceOrTa = ActivityCategory.TA;
                }
            } else if (lTemplate instanceof MiriCoronTemplate) {
                if (((MiriCoronTemplate) lTemplate).isSecondaryTaPointing(iPointing)) {
                    lScienceOrTa = ActivityCategory.MIRITA2;
                } else {
                    lScienceOrTa = ActivityCategory.TA;
                }
            } else {
                lScienceOrTa = ActivityCategory.TA;
            }
        } else {
            lScienceOrTa = ActivityCategory.SCIENCE;
        }
        return lScienceOrTa;
    }

    Duration getDuration();

    /**
     * Atomic leaves override this to hold the stretched slot length, and sequences override it to
     * sum their children's primes.
     */
    default Duration getPrimeDuration() {
        return getDuration();
    }

    /**
     * Implementations differ when nothing is attached: an atomic returns a placeholder list, a
     * sequence returns empty when nothing real runs beside it, and EmptyActivity always returns
     * empty.
     */
    Optional<List<Activity>> getParallelActivities();

    /**
     * A null type or category acts as a wildcard in the two-argument form, so these overloads each
     * filter on one criterion only.
     */
    default Duration getDurationOfType(ActivityType iType) {
        return getDurationOfType(iType, null);
    }

    default Duration getDurationOfType(ActivityCategory iTaOrScience) {
        return getDurationOfType(null, iTaOrScience);
    }

    Duration getDurationOfType(ActivityType iType, ActivityCategory iTaOrScience);

    Stream<AtomicActivity> getActivitiesOfType(ActivityType iType);

    Stream<Activity> linearize();

    default Stream<Activity> linearizeWithParallels() {
        return linearize();
    }

    <T> T accept(ActivityVisitor<T> iVisitor);

    ActivityType getType();

    Description getDescription();

    ActivityInfo getInfo();

    /**
     * Both text methods assert that a description exists and wrap its text in html tags for
     * display.
     */
    default String getTooltip() {
        Description lDescription = getDescription();
        assert (lDescription != null);
        return String.format("<html>%s</html>", lDescription.getToolTip(this));
    }

    default String getLabel() {
        Description lDescription = getDescription();
        assert (lDescription != null);
        return String.format("<html>%s</html>", lDescription.getLabel(this));
    }

    Activity copyWithUpdatedPrimeDuration(Duration lPrimeDuration);

    /**
     * A leaf whose duration and prime start equal. They differ only after a copy with a new prime,
     * and the parallels list stays null until parallels are attached.
     */
    public static class AtomicActivity implements Activity {

        private final Duration fDuration;
        private final Duration fPrimeDuration;
        final AtomicActivityType fType;
        private final List<Activity> fParallelActivities;
        private final ActivityInfo fInfo;

        final ActivityCategory fTaOrScience;

        AtomicActivity(AtomicActivityType iType, ActivityCategory iTaORScience, Duration iPrimeDuration) {
            this(iType, iPrimeDuration, ActivityInfo.EMPTY, iTaORScience);

        }

        /**
         * Both durations come from iPrimeDuration. Type and duration must be non-null, while info
         * and category may be null.
         */
        AtomicActivity(AtomicActivityType iType, Duration iPrimeDuration, ActivityInfo iInfo, ActivityCategory iTaOrScience) {
            fType = Preconditions.checkNotNull(iType);
            fDuration = Preconditions.checkNotNull(iPrimeDuration);
            fPrimeDuration = Preconditions.checkNotNull(iPrimeDuration);
            fInfo = iInfo;
            fTaOrScience = iTaOrScience;

            fParallelActivities = null;
        }

        /**
         * Copies every field of iOther except the parallels, which become iParallels. The list
         * reference is stored as given.
         */
        AtomicActivity(Activity.AtomicActivity iOther, List<Activity> iParallels) {
            fType = iOther.fType;
            fInfo = iOther.fInfo;
            fTaOrScience = iOther.fTaOrScience;

            fParallelActivities = iParallels;

            fDuration = iOther.fDuration;
            fPrimeDuration = iOther.fPrimeDuration;
        }

        /**
         * Keeps iOther's actual duration and sets only the prime. Because an atomic's
         * getParallelActivities is never empty, copying a leaf with no parallels gives the copy a
         * one-element list holding an EmptyActivity as long as the old prime. Without assertions
         * enabled, a non-atomic iOther fails at the cast instead.
         */
        AtomicActivity(Activity iOther, Duration iPrime) {
            assert (iOther instanceof AtomicActivity);
            fType = ((AtomicActivity) iOther).fType;
            fInfo = ((AtomicActivity) iOther).fInfo;

            fParallelActivities = iOther.getParallelActivities().orElse(null);

            fPrimeDuration = iPrime;
            fTaOrScience = ((AtomicActivity) iOther).fTaOrScience;

            fDuration = iOther.getDuration();
        }

        /**
         * Same as the previous copy but replaces the actual duration as well.
         * linearizeWithParallels uses it to stretch an overhead leaf.
         */
        AtomicActivity(Activity iOther, Duration iDuration, Duration iPrimeDuration) {
            assert (iOther instanceof AtomicActivity);
            fType = ((AtomicActivity) iOther).fType;
            fInfo = ((AtomicActivity) iOther).fInfo;

            fParallelActivities = iOther.getParallelActivities().orElse(null);

            fPrimeDuration = iPrimeDuration;
            fTaOrScience = ((AtomicActivity) iOther).fTaOrScience;

            fDuration = iDuration;
        }

        /**
         * First builds a copy of this with prime iPrimeDur. The outer copy then replaces that
         * copy's placeholder parallels with iParallels, each re-primed to iPrimeDur, so all share
         * one slot length.
         */
        AtomicActivity copyWithParallels(List<Activity> iParallels, Duration iPrimeDur) {
            return new Activity.AtomicActivity(new Activity.AtomicActivity(this, iPrimeDur), iParallels.stream()
                    .map(par -> par.copyWithUpdatedPrimeDuration(iPrimeDur))
                    .collect(Collectors.toList()));
        }

        /**
         * Returns a copy with the given parallels, whose prime duration is the longest
         * of this activity's and the parallels' prime durations.
         */
        AtomicActivity withParallels(List<Activity> iParallels) {
            if (iParallels.isEmpty()) {
                return this;
            }
            // For example, this prime 30s with parallel primes 50s and 20s gives 50s. get() cannot
            // fail, because the stream always contains this leaf's own prime.
            final Duration lPrimeDur = Stream.concat(Stream.of(getPrimeDuration()), iParallels.stream().map(Activity::getPrimeDuration))
                    .max(Duration::compareTo).get();
            return copyWithParallels(iParallels, lPrimeDur);
        }

        @Override
        public Activity copyWithUpdatedPrimeDuration(Duration lPrimeDuration) {
            // Only the prime changes and the actual duration stays.
            return new AtomicActivity(this, lPrimeDuration);
        }

        @Override
        public Duration getDuration() {
            return fDuration;
        }

        @Override
        public Duration getPrimeDuration() {
            return fPrimeDuration;
        }

        @Override
        public Optional<List<Activity>> getParallelActivities() {
            // Never returns empty: without attached parallels it returns one EmptyActivity as long
            // as the prime. This keeps a sequence's gathered parallels aligned slot by slot.
            return Optional.ofNullable(fParallelActivities).map(Collections::unmodifiableList)
                    .or(() -> Optional.of(ImmutableList.of(new EmptyActivity(fPrimeDuration))));
        }

        @Override
        public Duration getDurationOfType(ActivityType iType, ActivityCategory iTaOrScience) {
            // For example, (null, TA) returns the duration only for TA leaves, and (null, null)
            // returns it for every leaf.
            if ((fType != iType && iType != null) || (iTaOrScience != null && fTaOrScience != iTaOrScience)) {
                return Duration.ZERO;
            }
            return this.fDuration;
        }

        @Override
        public Stream<AtomicActivity> getActivitiesOfType(ActivityType iType) {
            // Unlike getDurationOfType, a null type matches nothing here, because fType is never
            // null.
            return this.fType == iType ? Stream.of(this) : Stream.empty();
        }

        @Override
        public Stream<Activity> linearize() {
            return Stream.of(this);
        }

        @Override
        public Stream<Activity> linearizeWithParallels() {
            // First branch: an exposure overhead with an attached parallel that is longer than it
            // and contains a SCIENCE leaf becomes a single copy stretched to the longest parallel.
            // For example, a 10s overhead beside a 40s parallel sequence holding science becomes
            // one 40s overhead.
            if (fParallelActivities != null && fType == AtomicActivityType.EXPOSURE_OVERHEAD
                    && fParallelActivities.stream().anyMatch(a -> a.getDuration().compareTo(fDuration) > 0)
                    && fParallelActivities.stream().flatMap(Activity::linearize).anyMatch(a -> a.getType() == AtomicActivityType.SCIENCE)) {
                final Duration lLongestParallel = fParallelActivities.stream().max(Comparator.comparing(Activity::getDuration))
                        .map(Activity::getDuration).orElse(Duration.ZERO);
                return Stream.of(new Activity.AtomicActivity(this, lLongestParallel, lLongestParallel));
            } else if (fDuration.equals(fPrimeDuration)) {
                return linearize();
            } else {
                // Otherwise the leaves of the longest parallel stand in for this leaf. This branch
                // reads the parallel list directly, so it needs parallels to have been attached.
                return fParallelActivities.stream().max(Comparator.comparing(Activity::getDuration)).map(Activity::linearize).get();
            }
        }

        @Override
        public <T> T accept(ActivityVisitor<T> iVisitor) {
            return iVisitor.visitAtomic(this);
        }

        @Override
        public AtomicActivityType getType() {
            return fType;
        }

        @Override
        public Description getDescription() {
            return new Description();
        }

        @Override
        public ActivityInfo getInfo() {
            return fInfo;
        }

        @Override
        public String toString() {
            // Prints category, type and whole seconds, dropping any fractional part.
            return String.format("<%s, %s, %s>", fTaOrScience, fType, fDuration.getSeconds());
        }

        public ActivityCategory getCategory() {
            return fTaOrScience;
        }

        /**
         * Both halves are fresh leaves whose prime equals their own duration and which have no
         * parallels, so this leaf's stretch and parallels are dropped. For example, 100s split at
         * 30s gives 30s and 70s. The assert compares whole seconds only.
         */
        public Tuple2<AtomicActivity, AtomicActivity> split(Duration iSplitDuration) {
            assert (iSplitDuration.getSeconds() < getDuration().getSeconds());
            AtomicActivity lFirst = new AtomicActivity((AtomicActivityType) getType(), iSplitDuration, getInfo(), fTaOrScience);
            AtomicActivity lSecond = new AtomicActivity((AtomicActivityType) getType(), getDuration().minus(iSplitDuration), getInfo(), fTaOrScience);
            return Tuple2.of(lFirst, lSecond);
        }
    }

    /**
     * An internal node whose duration and prime are sums over its children. The child list is
     * stored and returned as given.
     */
    public static class ActivitySequence implements Activity {

        private final List<Activity> fActivities;
        private final ActivityType fType;
        private final ActivityInfo fInfo;
        /**
         * Built on the first request that finds real parallels and reused after that, so later
         * changes to the children are not reflected.
         */
        private Activity.ActivitySequence fParallelSequence = null;

        public ActivitySequence(SequenceActivityType iType, ActivityInfo iInfo, List<Activity> iActivities) {
            fActivities = iActivities;
            fType = iType;
            fInfo = iInfo;
        }

        @Override
        public Optional<List<Activity>> getParallelActivities() {
            if (fParallelSequence != null) {
                return Optional.of(ImmutableList.of(fParallelSequence));
            }
            // Each atomic child contributes its parallels or a slot-length placeholder, each
            // nested sequence contributes its own parallel sequence, and empties contribute
            // nothing. The placeholders keep the parallel timeline in step with this sequence.
            List<Activity> lParallels = fActivities.stream()
                    .flatMap(a -> a.getParallelActivities().stream().flatMap(Collection::stream))
                    .peek(Objects::requireNonNull)
                    .collect(Collectors.toList());
            // When every contribution is a placeholder, empty is returned and nothing is cached,
            // so the scan repeats on every call.
            if (!lParallels.stream().allMatch(EmptyActivity.class::isInstance)) {
                // Only return a non-empty parallel if there is something worth running.
                if (fParallelSequence == null) {
                    fParallelSequence = new Activity.ActivitySequence((SequenceActivityType) fType, fInfo, lParallels);
                }
                return Optional.of(ImmutableList.of(fParallelSequence));
            }
            return Optional.empty();
        }

        @Override
        public Duration getDurationOfType(ActivityType iType, ActivityCategory iTaOrScience) {
            // A matching sequence type returns the whole sequence duration without applying the
            // category filter. Otherwise the query is summed over the children, so children of 10s
            // TA and 20s SCIENCE queried with a null type and TA give 10s.
            if (iType == fType) {
                return getDuration();
            }
            return fActivities.stream().map(a -> a.getDurationOfType(iType, iTaOrScience)).reduce(Duration.ZERO, Duration::plus);
        }

        @Override
        public Stream<AtomicActivity> getActivitiesOfType(ActivityType iType) {
            return fActivities.stream().flatMap(activity -> activity.getActivitiesOfType(iType));
        }

        /**
         * Output a new Activity with  duration at least as long as the parameter.  If this
         * activity is smaller, return a wrapper sequence with an EmptyActivity in it to make
         * up the time difference.
         */
        @Override
        public Activity copyWithUpdatedPrimeDuration(Duration iPrimeDuration) {
            // For example, a prime of 20s asked for 50s gets a 30s EmptyActivity appended. A
            // request that is not longer returns this unchanged, so a sequence is never shortened.
            if (getPrimeDuration().compareTo(iPrimeDuration) < 0) {
                return new ActivitySequence((SequenceActivityType) fType, fInfo,
                        Stream.concat(fActivities.stream(),
                                Stream.of(new Activity.EmptyActivity(iPrimeDuration.minus(getPrimeDuration()))))
                                .collect(Collectors.toList()));
            } else {
                return this;
            }
        }

        @Override
        public Stream<Activity> linearize() {
            return fActivities.stream().flatMap(Activity::linearize);
        }

        @Override
        public Stream<Activity> linearizeWithParallels() {
            // Each child expands with its own parallels, so a stretched leaf may be replaced by
            // its parallel's leaves.
            return fActivities.stream().flatMap(Activity::linearizeWithParallels);
        }

        @Override
        public <T> T accept(ActivityVisitor<T> iVisitor) {
            return iVisitor.visitSequence(this);
        }

        @Override
        public ActivityType getType() {
            return fType;
        }

        @Override
        public Description getDescription() {
            return new Description();
        }

        @Override
        public ActivityInfo getInfo() {
            return fInfo;
        }

        public List<Activity> getSequence() {
            return fActivities;
        }

        @Override
        public String toString() {
            return String.format("%s", linearize().collect(Collectors.toList()));
        }

        @Override
        public Duration getDuration() {
            return fActivities.stream().map(Activity::getDuration).reduce(Duration.ZERO, Duration::plus);
        }

        @Override
        public Duration getPrimeDuration() {
            // Summing primes makes a sequence of stretched leaves as long as their slots combined.
            return fActivities.stream().map(Activity::getPrimeDuration).reduce(Duration.ZERO, Duration::plus);
        }

    }

    /**
     * Padding of a fixed duration with no type or category. It counts toward getDuration and
     * getPrimeDuration but toward no typed query, and copyWithUpdatedPrimeDuration never stretches
     * it.
     */
    public static class EmptyActivity implements Activity {

        private final Duration fDuration;

        EmptyActivity(Duration iDuration) {
            fDuration = iDuration;
        }

        @Override
        public Duration getDuration() {
            return fDuration;
        }

        @Override
        public Optional<List<Activity>> getParallelActivities() {
            return Optional.empty();
        }

        @Override
        public Duration getDurationOfType(ActivityType iType, ActivityCategory iTaOrScience) {
            return Duration.ZERO;
        }

        @Override
        public Stream<AtomicActivity> getActivitiesOfType(ActivityType iType) {
            return Stream.empty();
        }

        @Override
        public Stream<Activity> linearize() {
            return Stream.of(this);
        }

        @Override
        public Activity copyWithUpdatedPrimeDuration(Duration iPrimeDuration) {
            return this;
        }

        @Override
        public <T> T accept(ActivityVisitor<T> iVisitor) {
            return iVisitor.visitEmpty(this);
        }

        @Override
        public ActivityType getType() {
            // Callers that compare or switch on getType must allow for null here.
            return null;
        }

        @Override
        public Description getDescription() {
            // With blank text, getTooltip and getLabel return empty html tags.
            return new Description() {
                @Override
                String getToolTip(Activity iActivity) {
                    return "";
                }

                @Override
                String getLabel(Activity iActivity) {
                    return "";
                }
            };
        }

        @Override
        public ActivityInfo getInfo() {
            return ActivityInfo.EMPTY;
        }
    }

    /**
     * A SCIENCE leaf of type PARALLEL_SLOT whose duration and prime are both the longest slot. The
     * shortest and longest bounds are also kept as Durations.
     */
    public static class ParallelSlot extends Activity.AtomicActivity {
        private final Activity.ActivitySequence fPureParallels;
        private final Duration fShortestSlot;
        private final Duration fLongestSlot;

        public ParallelSlot(ActivityInfo iInfo, Activity.ActivitySequence iPureParallels, int shortest, int longest) {
            super(AtomicActivityType.PARALLEL_SLOT, Duration.ofSeconds(longest), iInfo, ActivityCategory.SCIENCE);

            fPureParallels = iPureParallels;
            fShortestSlot = Duration.ofSeconds(shortest);
            fLongestSlot = Duration.ofSeconds(longest);
        }

        @Override
        public Optional<List<Activity>> getParallelActivities() {
            // Always reports the pure-parallel sequence, bypassing the superclass list, which
            // stays null. Because duration equals prime, linearizeWithParallels treats a new slot
            // as a plain leaf.
            return Optional.of(List.of(fPureParallels));
        }

        Activity.ActivitySequence getPureParallels() {
            return fPureParallels;
        }

        public Duration getShortestSlot() {
            return fShortestSlot;
        }

        public Duration getLongestSlot() {
            return fLongestSlot;
        }
    }

    /**
     * Visitor over the kinds of activity.
     */
    interface ActivityVisitor<T> {
        T visitSequence(ActivitySequence iSequence);

        T visitAtomic(AtomicActivity iAtomic);

        T visitEmpty(EmptyActivity iEmpty);

        /**
         * AtomicActivity is tested first, so a ParallelSlot goes to visitAtomic. Any other
         * Activity implementation raises IllegalArgumentException.
         */
        default T dispatch(Activity iActivity) {
            if (iActivity instanceof AtomicActivity) {
                return visitAtomic((AtomicActivity) iActivity);
            } else if (iActivity instanceof ActivitySequence) {
                return visitSequence((ActivitySequence) iActivity);
            } else if (iActivity instanceof EmptyActivity) {
                return visitEmpty((EmptyActivity) iActivity);
            }
            throw new IllegalArgumentException("fix me!");
        }
    }
}
