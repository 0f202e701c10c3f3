/*
 * Models a requirement that a set of observations be scheduled together: either as a group within
 * a time interval or as a sequence, which can follow a user-given order, and optionally
 * non-interruptible or with exclusive use of an instrument. The user-facing values live in
 * Cosi-backed form fields. A derived property turns the selected set into an ordered list, sorted
 * by observation number or by the parsed reorder text, and most checks read that list through
 * getObservations. Methods marked as Cosi constraints decide which fields are shown, required and
 * editable. They also raise or clear diagnostics for the interval, total duration, data excess,
 * link conflicts, MIRI anneal order and the reorder text. singleLink packages the current values
 * into one GroupOrSeqLink.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.jwst.apt.model.CosiJwstObservationCalculator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.requirements.GroupWithinLinkRequirementFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiEnumeratedValueField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.Duration;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Each instance stands for one group or sequence requirement, and getLinks yields at most one
 * link, built by singleLink from the current field values.
 */
@SuppressWarnings("squid:S1192") // Duplicate string literal.
public class GroupWithinLinkRequirement extends AbstractJwstLinkRequirement implements JwstLinkRequirement {

    public static final String GROUP_OR_SEQ_WITHIN = "Group/Sequence Within";

    /**
     * Names handed to the field constructors below; EXCLUSIVE_USE_OF_INSTRUMENT_FIELD is also the
     * key for the access check in ensureExclusiveUseOfInstrumentUneditable.
     */
    public static final String OBSERVATIONS_FIELD = "Observation list";
    public static final String INTERVAL_FIELD = "Time interval";
    public static final String NON_INTERRUPTIBLE_FIELD = "Non-interruptible";
    public static final String SEQUENCE_FIELD = "Sequence";
    public static final String REORDER_SEQUENCE_CHECKBOX_FIELD = "Reorder?";
    public static final String REORDER_SEQUENCE_ORDER_OVERRIDE_FIELD = "Reordering";
    public static final String EXCLUSIVE_USE_OF_INSTRUMENT_FIELD = "Exclusive Use Of Instrument";

    /**
     * The chosen observations as a selection without a schedule order; code that needs the order
     * reads fOrderedObservations through getObservations.
     */
    private final AutoConstrainedMultiSelection<JwstObservation> fObservations;
    /**
     * Ordered view of fObservations computed by calculateOrderedObservations, starting from an
     * empty list until it is first calculated.
     */
    private final CosiDerivedProperty<List<JwstObservation>> fOrderedObservations;
    private final TinaCosiDuration fInterval;
    private final CosiBooleanField fSequence;
    private final CosiBooleanField fReorderSequenceCheckbox;
    /**
     * Free text such as "3, 1" naming the order for a reordered sequence; it is consulted only
     * while both the sequence and reorder flags are set, see getReorderSpec.
     */
    private final TinaCosiStringField fReorderSpec;
    private final CosiBooleanField fIsNonInterruptible;
    private final CosiBooleanField fExclusiveInst;

    /**
     * Bounds handed to the interval field: zero seconds up to 10000 days.
     */
    private static final Duration sMinPermitted = new Duration(0, Duration.SECONDS);
    private static final Duration sMaxPermitted = new Duration(10000, Duration.DAYS);

    /**
     * Strings used by getSequenceAsString and setSequenceFromString; any other string, including
     * null, selects group mode.
     */
    public static final String GROUP_MODE = "Group";
    public static final String SEQUENCE_MODE = "Sequence";

    // The max for the sum of durations of those observations in a non-interruptible group
    private static final int MAXIMUM_TOTAL_DURATION = (int) PrdManager.getInstance().getCurrentMaximumNonInterruptibleTime();

    // The max for the sum of durations of those observations in a non-interruptible group if any are TSOs.
    private static final int MAXIMUM_TSO_TOTAL_DURATION = (int) PrdManager.getInstance().getCurrentTsoMaxNonIntDuration();

    static {
        // Runs once when the class is loaded, so the form builder is registered before any form
        // for this type is built.
        FormFactory.registerFormBuilder(GroupWithinLinkRequirement.class, new GroupWithinLinkRequirementFormBuilder());
    }

    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------

    public GroupWithinLinkRequirement() {
        // Selection kept sorted by observation number with a recommended count of two, whose
        // candidate observations come from CosiJwstObservationCalculator.
        fObservations = CosiConstrainedMultiSelection.builder(this, OBSERVATIONS_FIELD, true)
                .setComparator(JwstObservation.COMPARE_BY_NUMBER)
                .setRecommendedSelections(2)
                .buildAuto(new CosiJwstObservationCalculator(this), 10);
        fObservations.setHelpInfo(JwstHelpInfo.SR_GROUPOBS);
        ((CosiEnumeratedValueField) fObservations).setDiffUsingMatch();
        // Depends on the observation selection and on the sequence and reorder fields, so the
        // ordering rule lives in one place.
        fOrderedObservations = CosiDerivedProperty.createUninitializedProperty("Ordered observations",
                this,
                List.of(),
                this::calculateOrderedObservations);

        fInterval = new TinaCosiDuration(this, INTERVAL_FIELD, false, sMinPermitted, sMaxPermitted);
        fInterval.setHelpInfo(JwstHelpInfo.SR_GROUPOBS);

        fSequence = new CosiBooleanField(this, SEQUENCE_FIELD, false);
        fSequence.setHelpInfo(JwstHelpInfo.SR_SEQOBS);

        fReorderSequenceCheckbox = new CosiBooleanField(this, REORDER_SEQUENCE_CHECKBOX_FIELD, false);
        fReorderSequenceCheckbox.setHelpInfo(JwstHelpInfo.SR_SEQOBS);

        fReorderSpec = new TinaCosiStringField(this, REORDER_SEQUENCE_ORDER_OVERRIDE_FIELD, false /* not required */);
        fReorderSpec.setHelpInfo(JwstHelpInfo.SR_SEQOBS);

        fIsNonInterruptible = new CosiBooleanField(this, NON_INTERRUPTIBLE_FIELD, false);
        fIsNonInterruptible.setHelpInfo(JwstHelpInfo.SR_GROUPOBS);

        fExclusiveInst = new CosiBooleanField(this, EXCLUSIVE_USE_OF_INSTRUMENT_FIELD, false);
        fExclusiveInst.setHelpInfo(JwstHelpInfo.SR_GROUPOBS);

        // Raises a limited-access diagnostic on the exclusive-instrument flag when it is set to
        // true.
        LimitedAccessParametersManager.addLapValueDiagnostic((CosiTinaField) fExclusiveInst,
                LimitedAccessParametersManager.RequiresCheck.CHECK_IF_TRUE);

        // Starting field list matches the group-mode branch of updateProperties; the reorder
        // fields only join the list once the sequence flag is set.
        setProperties(new TinaField[]{fObservations, fInterval, fSequence, fIsNonInterruptible, fExclusiveInst});

        // Called last, once every field above has been created.
        Cosi.completeInitialization(this, GroupWithinLinkRequirement.class);
    }

    //-------------------------------------------------------------------------
    // Getter and setter methods
    //-------------------------------------------------------------------------

    @Override
    public LinkRequirementType getLinkType() {
        if (isSequence()) {
            return LinkRequirementType.SEQ;
        } else {
            return LinkRequirementType.GROUP;
        }
    }

    @Override
    public String getRequirementNameForFormat() {
        if (isSequence()) {
            return "Sequence Observations";
        } else {
            return "Group Observations";
        }
    }

    /**
     * Builds a one-line summary such as "<obs list> (reordered), Non-interruptible, Exclusive Use
     * Of Instrument" or "<obs list> within <interval>"; the interval appears only for an
     * interruptible requirement, and the list follows getObservations order.
     */
    public String getFormattedParameters() {
        StringBuilder lBuilder = new StringBuilder();
        lBuilder.append(formatObservationList(getObservations(), false));
        if (isReordered()) {
            lBuilder.append(" (reordered)");
        }
        if (isNonInterruptible()) {
            lBuilder.append(", Non-interruptible");
        } else {
            lBuilder.append(" within ").append(getStringOrPlaceholder((CosiTinaField) fInterval));
        }
        if (isExclusiveInstrument()) {
            lBuilder.append(", Exclusive Use Of Instrument");
        }
        return lBuilder.toString();
    }

    //--------------------------------------------------------------------------
    // Direct getters and setters for properties
    //--------------------------------------------------------------------------

    @Override
    public void populatePrimaryElement(JwstObservation iObs) {
        fObservations.addValue(iObs);
    }

    /**
     * Ignores any reorder text; getLegalObsNumsForReorder builds its set of allowed numbers from
     * this plain number order.
     */
    public List<JwstObservation> getObservationsInNumberOrder() {
        return fObservations.get().stream().sorted(JwstObservation.COMPARE_BY_NUMBER).toList();
    }

    /**
     * Sorts by position in the reorder text, then by number. Observations missing from the text
     * get index -1 and so come first. Example: observations 1,2,3,4 with text "3,1" give -1 for 2
     * and 4, 0 for 3 and 1 for 1, so the order is 2,4,3,1. The text is parsed again on every
     * comparison.
     */
    private Comparator<JwstObservation> getReorderingComparator() {
        return Comparator.<JwstObservation, Integer>comparing((JwstObservation obs) -> getReorderOverrideNumbers().indexOf(obs.getNumber()))
                .thenComparing(JwstObservation.COMPARE_BY_NUMBER);
    }

    @Override
    public List<JwstObservation> getObservations() {
        return fOrderedObservations.get();
    }

    /**
     * The reorder comparator applies only to a sequence whose reorder flag is set and whose text
     * passes isReorderSpecificationValid; otherwise the result is in number order. A new list is
     * built on each call.
     */
    private List<JwstObservation> calculateOrderedObservations() {
        List<JwstObservation> lObservations = new ArrayList<>(fObservations.get());

        if (isSequence() && isReordered() && isReorderSpecificationValid()) {
            lObservations.sort(getReorderingComparator());
        } else {
            lObservations.sort(JwstObservation.COMPARE_BY_NUMBER);
        }

        return lObservations;
    }

    public void addObservationFromString(String iVal) {
        fObservations.addValueFromString(iVal);
    }

    public void addObservations(JwstObservation... iObservations) {
        for (JwstObservation o : iObservations) {
            fObservations.addValue(o);
        }
    }

    /**
     * Replaces the whole selection; the HashSet carries no order, which
     * calculateOrderedObservations restores afterwards.
     */
    public void setObservations(Iterable<JwstObservation> iObservations) {
        fObservations.set(Sets.newHashSet(iObservations));
    }

    public Duration getInterval() {
        // Null when no interval is set, which ensureIntervalValue reports as an error for
        // interruptible requirements.
        return (Duration) fInterval.getValue();
    }

    public String getIntervalAsString() {
        return fInterval.getValueAsString();
    }

    public void setInterval(Duration iVal) {
        fInterval.set(iVal);
    }

    public void setIntervalFromString(String iVal) {
        fInterval.setValueFromString(iVal);
    }

    public boolean isSequence() {
        // Boolean.TRUE.equals treats an unset field as false.
        return Boolean.TRUE.equals(fSequence.get());
    }

    public void setSequence(boolean iIsSequence) {
        fSequence.set(iIsSequence);
    }

    public String getSequenceAsString() {
        return isSequence() ? SEQUENCE_MODE : GROUP_MODE;
    }

    public void setSequenceFromString(String iVal) {
        setSequence(SEQUENCE_MODE.equals(iVal));
    }

    public boolean isReordered() {
        // The reorder flag counts only in sequence mode, so switching to group mode ignores it
        // without clearing its stored value.
        return isSequence() && Boolean.TRUE.equals(fReorderSequenceCheckbox.get());
    }

    public void setReordered(boolean iVal) {
        fReorderSequenceCheckbox.set(iVal);
    }

    public String getReorderSpec() {
        // Returns null unless reordering is active, so every parser of the text sees null in group
        // mode even when text is stored.
        return (isSequence() && isReordered()) ? fReorderSpec.get() : null;
    }

    public void setReorderSpec(String iSpec) {
        fReorderSpec.set(iSpec);
    }

    /**
     * Numbers of the selected observations with nulls dropped; every number in the reorder text
     * must be in this set.
     */
    private Set<Integer> getLegalObsNumsForReorder() {
        return this.getObservationsInNumberOrder().stream()
                .map(JwstObservation::getNumber)
                .filter(java.util.Objects::nonNull)
                .collect(Collectors.toSet());
    }

    /**
     * A NO_OP text still counts as valid here, so ordering uses it even though
     * updateReorderingDiagnostics reports it as an error.
     */
    public boolean isReorderSpecificationValid() {
        ReorderSpecProblem lProblem = reorderSpecProblem();
        return (lProblem == ReorderSpecProblem.NO_PROBLEM) || (lProblem == ReorderSpecProblem.NO_OP);
    }

    private boolean isReorderSpecificationValidFormat() {
        String lSpec = getReorderSpec();
        // The pattern accepts digits, spaces and commas with optional outer spaces, starting and
        // ending with a digit. For example, "1,,2" passes, while ",1" and an empty or null text
        // fail.
        return (lSpec != null) && !lSpec.isEmpty() && sValidReorderFormat.matcher(lSpec).matches();
    }

    /** True if the reordering spec is in the correct format and contains only valid observation numbers */
    private boolean isReorderSpecificationUsingValidObsNums() {
        // containsAll on an empty list is true, so badly formatted text passes this test;
        // reorderSpecProblem checks the format before it gets here.
        return getLegalObsNumsForReorder().containsAll(getReorderOverrideNumbers());
    }

    private List<Integer> getReorderOverrideNumbers() {
        // Text that fails the format check yields an empty list, so the comparator and the
        // membership checks never reach parseInt with bad input.
        if (!isReorderSpecificationValidFormat()) {
            return List.of();
        }

        String lSpec = getReorderSpec();
        // Spaces are removed before splitting, so digits separated only by spaces join into one
        // number: "1 2" parses as 12, while "3, 1,,2" gives [3, 1, 2].
        String[] lNumbers = lSpec.replaceAll(" ", "").split(",");
        // Repeated commas leave empty entries, which are skipped
        return Arrays.stream(lNumbers).filter(s -> !s.isEmpty()).map(Integer::parseInt).toList();
    }

    public boolean isNonInterruptible() {
        return fIsNonInterruptible.get();
    }

    public void setNonInterruptible(boolean iNonInterruptible) {
        fIsNonInterruptible.set(iNonInterruptible);
    }

    public boolean isExclusiveInstrument() {
        return fExclusiveInst.get();
    }

    public void setExclusiveInstrument(boolean iExclusiveInstrument) {
        fExclusiveInst.set(iExclusiveInstrument);
    }

    //--------------------------------------------------------------------------
    // Constraints
    //--------------------------------------------------------------------------

    @CosiConstraint(priority = 40)
    private void updateDurationField() {
        boolean lDiagFlag = false;
        // A non-interruptible requirement with no interval locks the interval field. One that
        // still holds an interval keeps the field editable and raises the error instead, so the
        // value can still be removed. An interruptible requirement always unlocks the field.
        if (isNonInterruptible() && (getInterval() == null)) {
            fInterval.setEditable(false);
        } else if (isNonInterruptible()) {
            lDiagFlag = true;
        } else if (!isNonInterruptible()) {
            fInterval.setEditable(true);
        }
        String lMsg = "Interval must not be specified for non-interruptible Observation group";
        DiagnosticManager.ensureDiagnostic(fInterval, "Ensure no interval value", "", Diagnostic.ERROR,
                "Interval must not be specified for non-interruptible Observation group", null, lDiagFlag);
    }

    @CosiConstraint(priority = 20)
    private void ensureIntervalValue() {
        // Counterpart of updateDurationField: interruptible requirements need an interval, and
        // non-interruptible ones must have none.
        boolean lMissingInterval = (!isNonInterruptible() && (getInterval() == null));
        String lMsg = "You must enter an interval value for an interruptible group";
        DiagnosticManager.ensureDiagnostic(fInterval, "Ensure interval on interruptible group", "", Diagnostic.ERROR,
                "You must enter an interval value for an interruptible group", null, lMissingInterval);
    }

    @Override
    public int compareTo(TinaDocumentElement iOther) {
        // Compares by observation set first. Sequences then come before groups, because reverse
        // Boolean order puts true first. After that: not reordered before reordered, null reorder
        // text first, interruptible before non-interruptible, and without exclusive use before
        // with it. Full ties, and other element types, fall back to the superclass comparison.
        if (iOther instanceof GroupWithinLinkRequirement lOtherGroup) {

            int lComp = Comparator.comparing(GroupWithinLinkRequirement::getObservations, COMPARE_OBSERVATION_SETS)
                    .thenComparing(GroupWithinLinkRequirement::isSequence, Comparator.<Boolean>reverseOrder())
                    .thenComparing(GroupWithinLinkRequirement::isReordered)
                    .thenComparing(GroupWithinLinkRequirement::getReorderSpec, Comparator.nullsFirst(Comparator.naturalOrder()))
                    .thenComparing(GroupWithinLinkRequirement::isNonInterruptible)
                    .thenComparing(GroupWithinLinkRequirement::isExclusiveInstrument)
                    .compare(this, lOtherGroup);

            return (lComp == 0) ? super.compareTo(lOtherGroup) : lComp;

        } else {
            return super.compareTo(iOther);
        }
    }

    //--------------------------------------------------------------------------
    // Constraints
    //--------------------------------------------------------------------------

    @CosiConstraint(priority = 20)
    private void testGroupsWithAfter() {
        // limit(2) stops the scan at the second observation with an after date; a count above one
        // means at least two such observations.
        final boolean lRequired = getObservations().stream()
                .map(JwstObservation::getRequirements)
                .filter(JwstSpecialRequirements::hasAfterDate)
                .limit(2)
                .count() > 1;
        DiagnosticManager.ensureDiagnostic(this, "AfterWithGroup", "", Severity.ERROR,
                "For group or sequence observations, only one of the observations in the list can have an AFTER requirement",
                null, lRequired);
    }

    //-------------------------------------------------------------------------
    // Other public methods
    //-------------------------------------------------------------------------

    @Override
    public SortedSet<JwstLink> getLinks() {
        return singleLinkOrEmptySet();
    }

    @Override
    protected JwstLink singleLink() {
        // Built from getObservations, so a validly reordered sequence hands its custom order to
        // the link.
        return new GroupOrSeqLink(this,
                getObservations(),
                getInterval(),
                isSequence(),
                isNonInterruptible(),
                isExclusiveInstrument(),
                GroupOrSeqLink.Type.DEFAULT,
                isImplicit());
    }

    // Cosi calculations

    @CosiConstraint(priority = 20)
    private void cosiMaximumDurationCheck() {
        // Sums flight durations in an int. This warning applies only when no observation is a time
        // series; cosiTsoMaximumDurationCheck covers the other case. Because of that split, at
        // most one of the two diagnostics is raised.
        int lTotalDuration = 0;
        boolean lHasTimeSeries = getObservations().stream()
                .anyMatch(o -> o.isTimeSeriesObservation());
        for (JwstObservation lObservation : getObservations()) {
            lTotalDuration = lTotalDuration + lObservation.getFlightDuration();
        }
        DiagnosticManager.ensureDiagnostic(fIsNonInterruptible, JwstDiagnosticText.MAXIMUM_NOT_INTERRUPTIBLE_DURATION, "", Severity.WARNING,
                ((!lHasTimeSeries) && (lTotalDuration > MAXIMUM_TOTAL_DURATION) && fIsNonInterruptible.get()),
                MAXIMUM_TOTAL_DURATION, lTotalDuration);
    }

    @CosiConstraint(priority = 20)
    private void cosiTsoMaximumDurationCheck() {
        // Same total as cosiMaximumDurationCheck, compared against the time-series limit and
        // reported as an error instead of a warning.
        int lTotalDuration = 0;
        boolean lHasTimeSeries = getObservations().stream()
                .anyMatch(o -> o.isTimeSeriesObservation());
        for (JwstObservation lObservation : getObservations()) {
            lTotalDuration = lTotalDuration + lObservation.getFlightDuration();
        }
        DiagnosticManager.ensureDiagnostic(fIsNonInterruptible, JwstDiagnosticText.MAXIMUM_TSO_NOT_INTERRUPTIBLE_DURATION, "", Severity.ERROR,
                (lHasTimeSeries && (lTotalDuration > MAXIMUM_TSO_TOTAL_DURATION) && fIsNonInterruptible.get()),
                MAXIMUM_TSO_TOTAL_DURATION, lTotalDuration);
    }

    @CosiConstraint(priority = 20)
    private void ensureSameInstrumentInExclusiveUse() {
        // The instrument check matters only while exclusive use is set.
        boolean lDiagNeeded = isExclusiveInstrument() && linksMultipleInstruments();
        DiagnosticManager.ensureDiagnostic(fExclusiveInst, JwstDiagnosticText.EXCLUSIVE_INSTRUMENT, this, Diagnostic.ERROR, lDiagNeeded);
    }

    /**
     * Check for access to certain functions/features, such as LAPs
     */
    @CosiConstraint(priority = 40)
    private void ensureExclusiveUseOfInstrumentUneditable() {
        // The field is editable when the access manager allows it or when a value is already
        // specified; without a manager its editability is left unchanged.
        if (getLapManager() != null) {
            fExclusiveInst.setEditable(
                    getLapManager().isAccessAllowed(
                            AfterObservationLinkRequirement.class, EXCLUSIVE_USE_OF_INSTRUMENT_FIELD)
                    || fExclusiveInst.isSpecified()
            );
        }
    }

    /**
     * The three tiers are exclusive: the upper one is tested first, then the middle, then the
     * lower, so at most one fires, and each fires only for a non-interruptible requirement. The
     * excess and the downlink duration (visit duration plus slew time) are summed per visit, the
     * data volume per observation.
     */
    @CosiConstraint(priority = 20)
    private void ensureDataExcessThresholds() {
        // Sum the data excess over all visits of the linked observations
        double lDataExcessForGroup = getObservations().stream()
                .flatMap(o -> o.getVisits().stream())
                .mapToDouble(JwstVisit::getDataExcess)
                .sum();

        double lDataVolumeForGroup = getObservations().stream()
                .mapToDouble(JwstObservation::getDataVolumeMB)
                .sum();

        double lDownlinkDuration = getObservations().stream()
                .flatMap(o -> o.getVisits().stream())
                .mapToDouble(v -> (v.getDuration().getValue() + v.getTimings().getSlewDuration()))
                .sum();

        String lEntity = "Non-interruptible set of visits";
        String lRemedy = "Remove non-interruptible constraint and/or reduce data volume";

        boolean lUpperDiagNeeded = (lDataExcessForGroup > JwstVisit.DATA_EXCESS_UPPER_MB);
        boolean lMiddleDiagNeeded = !lUpperDiagNeeded && (lDataExcessForGroup > JwstVisit.DATA_EXCESS_MIDDLE_MB);
        boolean lLowerDiagNeeded = !lUpperDiagNeeded && !lMiddleDiagNeeded && (lDataExcessForGroup > JwstVisit.DATA_EXCESS_LOWER_MB);

        DiagnosticManager.ensureDiagnostic(
                this, JwstDiagnosticText.DATA_EXCESS_UPPER, this,
                Severity.ERROR, lUpperDiagNeeded && isNonInterruptible(),
                lEntity, lDataVolumeForGroup, lDownlinkDuration, lDataExcessForGroup, JwstVisit.DATA_EXCESS_UPPER_MB,
                lRemedy, "");

        DiagnosticManager.ensureDiagnostic(
                this, JwstDiagnosticText.DATA_EXCESS_MIDDLE, this,
                Severity.WARNING, lMiddleDiagNeeded && isNonInterruptible(),
                lEntity, lDataVolumeForGroup, lDownlinkDuration, lDataExcessForGroup, JwstVisit.DATA_EXCESS_MIDDLE_MB,
                lRemedy, "");

        DiagnosticManager.ensureDiagnostic(
                this, JwstDiagnosticText.DATA_EXCESS_LOWER, this,
                Severity.WARNING, lLowerDiagNeeded && isNonInterruptible(),
                lEntity, lDataVolumeForGroup, lDownlinkDuration, lDataExcessForGroup, JwstVisit.DATA_EXCESS_LOWER_MB,
                lRemedy, "");
    }

    @CosiConstraint(priority = 20)
    private void ensureNonInterruptibleLinkConflictDiagnostic1() {
        Collection<JwstObservation> lProblemObservations;
        boolean lDiagNeeded;
        String lObsList;
        // Without a document there are no other links to compare with, so the diagnostic is
        // cleared.
        if (!isNonInterruptible() || (null == getTinaDocument())) {
            lDiagNeeded = false;
            lProblemObservations = null;
            lObsList = "";
        } else {
            // Get the intersections of this link's observation list with those of every other link
            HashSet<JwstObservation> lObservations = new HashSet<>(getObservations());
            // Collects observations shared with any other non-interruptible group or sequence in
            // the document, without duplicates and sorted by their natural order. For example, if
            // this link has 1,2,3 and another has 2,3,4, the reported list is "2, 3".
            lProblemObservations
                    = getTinaDocument().getLinkContainer().getLinks(GroupWithinLinkRequirement.class).stream()
                            .filter((otherlink) -> otherlink != this)
                            .filter(GroupWithinLinkRequirement::isNonInterruptible)
                            .map((otherlink) -> new HashSet<>(otherlink.getObservations()))
                            .flatMap((otherobset) -> Sets.intersection(lObservations, otherobset).stream())
                            .distinct()
                            .sorted()
                            .collect(Collectors.toList());
            lDiagNeeded = !lProblemObservations.isEmpty();
            if (lDiagNeeded) {
                lObsList = lProblemObservations.stream()
                        .map(JwstObservation::getNumberAsString)
                        .collect(Collectors.joining(", "));
            } else {
                lObsList = "";
            }
        }
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.NONINTERRUPTIBLE_LINK_CONFLICT1, this, Severity.ERROR, lDiagNeeded, lObsList);
    }

    /**
     * This is the "reverse" of ensureNonInterruptibleLinkConflictDiagnostic1 - it looks for GroupOrSeqLinks
     * associated with the observations of this link and reports an error if any of them are non-interruptible.
     */
    @CosiConstraint(priority = 20)
    private void ensureNonInterruptibleLinkConflictDiagnostic2() {
        Collection<JwstObservation> lProblemObservations;
        boolean lDiagNeeded;

        // Looks through each observation's own links for any non-interruptible GroupOrSeqLink,
        // instead of searching the document's link container.
        if (!isNonInterruptible()) {
            lProblemObservations = null;
            lDiagNeeded = false;
        } else {
            lProblemObservations = getObservations().stream()
                    .filter(o -> o.getLinks().stream()
                    .filter(l -> l instanceof GroupOrSeqLink)
                    .map(GroupOrSeqLink.class::cast)
                    .anyMatch(GroupOrSeqLink::isNonInterruptible))
                    .collect(Collectors.toList());
            lDiagNeeded = !lProblemObservations.isEmpty();
        }

        final String lObsList;
        if (lDiagNeeded) {
            lObsList = lProblemObservations.stream()
                    .map(JwstObservation::getNumberAsString)
                    .collect(Collectors.joining(", "));
        } else {
            lObsList = "";
        }

        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.NONINTERRUPTIBLE_LINK_CONFLICT2, this, Severity.ERROR, lDiagNeeded, lObsList);
    }

    /**
     * In a non-interruptible sequence, flags MIRI anneal observations with a slew-only parallel
     * that are directly followed by a MIRI observation.
     */
    @CosiConstraint(priority = 20)
    private void ensureMiriAnnealSequence() {
        List<String> lProblemObsList = new ArrayList<>();
        boolean lDiagNeeded = false;

        if (isNonInterruptible() && isSequence() && (null != getObservations())) {
            List<JwstObservation> lLinkedObsList = this.getObservations();
            List<JwstObservation> lMiriAnnealObsList = lLinkedObsList.stream()
                    .filter(o -> o.getTemplate() != null && o.getTemplate() instanceof MiriAnnealTemplate)
                    .toList();
            for (JwstObservation lMiriAnnealObs : lMiriAnnealObsList) {
                if (lMiriAnnealObs.getRequirements().hasParallel()
                        && lMiriAnnealObs.getRequirements().getParallel().isSlewOnly()) {
                    // Only the observation right after the anneal matters; an anneal that ends the
                    // sequence has no successor and is skipped. indexOf returns the first position
                    // holding that observation.
                    int lNextIndex = lLinkedObsList.indexOf(lMiriAnnealObs) + 1;
                    if (lNextIndex >= lLinkedObsList.size()) {
                        continue;
                    }
                    JwstObservation lNextObsInSeq = lLinkedObsList.get(lNextIndex);
                    if (lNextObsInSeq.getTemplate() != null && lNextObsInSeq.getTemplate() instanceof MiriTemplate) {
                        lDiagNeeded = true;
                        lProblemObsList.add(String.valueOf(lMiriAnnealObs.getNumber()));
                    }
                }
            }
        }

        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.MIRI_ANNEAL_SEQUENCE, this, Severity.ERROR, lDiagNeeded,
                lProblemObsList);
    }

    /** Ensure that the reorder spec plays along with the other properties */
    @CosiConstraint
    private void updateProperties() {
        boolean lIsReorderSpecRequired;
        // Visible fields by mode: group mode hides both reorder fields, a sequence without
        // reordering adds the checkbox, and a reordered sequence also shows the reorder text and
        // makes it required.
        if (!isSequence()) {
            setProperties(new TinaField[]{fObservations, fInterval, fSequence, fIsNonInterruptible, fExclusiveInst});
            lIsReorderSpecRequired = false;
        } else if (!isReordered()) {
            setProperties(new TinaField[]{fObservations, fInterval, fSequence, fReorderSequenceCheckbox, fIsNonInterruptible, fExclusiveInst});
            lIsReorderSpecRequired = false;
        } else {
            setProperties(new TinaField[]{fObservations, fInterval, fSequence, fReorderSequenceCheckbox, fReorderSpec, fIsNonInterruptible, fExclusiveInst});
            lIsReorderSpecRequired = true;
        }

        fReorderSpec.setRequired(lIsReorderSpecRequired);
    }

    /** Returns the observation numbers without nulls */
    public static List<Integer> obsNumbersNoNulls(List<JwstObservation> iObsList) {
        // Keeps the input order and drops null numbers.
        return iObsList.stream().map(JwstObservation::getNumber).filter(java.util.Objects::nonNull).toList();
    }

    /** Format for observation numbers, listed by comma, although multiple ",,,," are OK. */
    private static final Pattern sValidReorderFormat = Pattern.compile("^ *[0-9]([ ,0-9]*[0-9])? *$");

    /** Deterministic reorder spec issues */
    enum ReorderSpecProblem {
        /**
         * REQUIRED means reordering is on but no text was given, FORMAT means the text fails the
         * pattern, REPEAT means a number appears twice, MEMBERS means a number is not among the
         * selected observations, and NO_OP means the text leaves number order unchanged.
         */
        NO_PROBLEM,
        REQUIRED,
        FORMAT,
        REPEAT,
        MEMBERS,
        NO_OP;
    }

    /** Decision matrix for what logical problems the reorder spec has */
    private ReorderSpecProblem reorderSpecProblem() {
        // Checks run in a fixed order and the first failure wins, so text with both a repeat and
        // an unknown number reports only REPEAT. NO_OP example: observations 1,2,3 with text
        // "1,2,3" sort to 1,2,3 either way, but "1,2" does not, since 3 gets index -1 and moves
        // first.
        if (isSequence() && isReordered()) {
            if (!fReorderSpec.isSpecified()) {
                return ReorderSpecProblem.REQUIRED;
            } else if (!(isReorderSpecificationValidFormat())) {
                return ReorderSpecProblem.FORMAT;
            } else if ((new HashSet<>(getReorderOverrideNumbers())).size() != getReorderOverrideNumbers().size()) {
                return ReorderSpecProblem.REPEAT;
            } else if (!isReorderSpecificationUsingValidObsNums()) {
                return ReorderSpecProblem.MEMBERS;
            } else if (Objects.equals(
                    fObservations.get().stream().sorted(getReorderingComparator()).toList(),
                    fObservations.get().stream().sorted(JwstObservation.COMPARE_BY_NUMBER).toList())) {
                return ReorderSpecProblem.NO_OP;
            } else {
                return ReorderSpecProblem.NO_PROBLEM;
            }
        } else {
            return ReorderSpecProblem.NO_PROBLEM;
        }
    }

    @CosiConstraint(priority = 20)
    private void updateReorderingDiagnostics() {
        // Each diagnostic below is tied to one problem value, so at most one is active at a time;
        // REQUIRED gets no diagnostic in this method.
        ReorderSpecProblem lProblem = reorderSpecProblem();

        // Always first requirement, just on the reorder spec field
        DiagnosticManager.ensureDiagnostic(fReorderSpec, JwstDiagnosticText.REORDER_SEQUENCE_FORMAT, this, Severity.ERROR,
                (lProblem == ReorderSpecProblem.FORMAT));

        // Remaining requirements involving observation numbers
        // They're set to not notify when numbers are null
        String lRepeatObsNums = (lProblem != ReorderSpecProblem.REPEAT) ? null
                : getReorderOverrideNumbers().stream()
                        .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()))
                        .entrySet().stream()
                        .filter(counts -> counts.getValue() > 1)
                        .map(Map.Entry::getKey)
                        .map(java.util.Objects::toString)
                        .collect(Collectors.joining(","));

        // Example: text "3,1,3" counts 3 twice, so "3" is reported; with several repeats their
        // order follows the HashMap built by groupingBy.
        DiagnosticManager.ensureDiagnostic(fReorderSpec, JwstDiagnosticText.REORDER_SEQUENCE_REPEAT, this, Severity.ERROR, (lProblem == ReorderSpecProblem.REPEAT), lRepeatObsNums);

        // Lists numbers in the text that are not among the selected observations; for MEMBERS with
        // text "5" on observations 1 and 2 this gives "5".
        String lBadObsNums = (lProblem == ReorderSpecProblem.NO_OP || lProblem == ReorderSpecProblem.MEMBERS) ?
                getReorderOverrideNumbers().stream()
                .filter(o -> !getLegalObsNumsForReorder().contains(o))
                .map(java.util.Objects::toString)
                .collect(Collectors.joining(","))
                : null;

        DiagnosticManager.ensureDiagnostic(fReorderSpec, JwstDiagnosticText.REORDER_SEQUENCE_MEMBERS, this, Severity.ERROR, (lProblem == ReorderSpecProblem.MEMBERS), lBadObsNums);

        DiagnosticManager.ensureDiagnostic(fReorderSpec, JwstDiagnosticText.REORDER_SEQUENCE_NO_OP, this, Severity.ERROR, (lProblem == ReorderSpecProblem.NO_OP), lBadObsNums);
    }

}
