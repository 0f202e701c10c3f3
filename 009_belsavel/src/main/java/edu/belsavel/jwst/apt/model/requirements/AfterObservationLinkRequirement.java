/*
 * Models a requirement that one observation (the second) be scheduled after another (the first),
 * optionally within a min/max interval and with exclusive use of the instrument. All data lives in
 * CoSI/Tina fields. Each constructor creates the fields, registers them with setProperties,
 * applies any initial value, and calls Cosi.completeInitialization last. getLinks turns the
 * requirement into one or two AfterLink objects, depending on how many visits the observations
 * have. Methods annotated @CosiConstraint keep error diagnostics on the max interval and the
 * exclusive flag, and control whether the flag can be edited.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.base.Preconditions;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Ordering;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.CosiJwstObservationCalculator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationChooser;
import edu.belsavel.jwst.apt.model.links.AfterLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiEnumeratedValueField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;

import java.util.List;
import java.util.SortedSet;

@SuppressWarnings("WeakerAccess")
public class AfterObservationLinkRequirement extends AbstractJwstLinkRequirement implements JwstLinkRequirement {

    public static final String AFTER_OBSERVATION = "After Observation";
    public static final String SECOND_OBS_FIELD = "Schedule observation";
    public static final String FIRST_OBS_FIELD = "After observation";
    public static final String MIN_INTERVAL_FIELD = "Min interval";
    public static final String MAX_INTERVAL_FIELD = "Max interval";
    /**
     * Field labels. EXCLUSIVE_USE_OF_INSTRUMENT_FIELD is also appended to the formatted text and
     * is the key for the limited-access check in ensureExclusiveUseOfInstrumentUneditable.
     */
    public static final String EXCLUSIVE_USE_OF_INSTRUMENT_FIELD = "Exclusive Use Of Instrument";
    /**
     * Both duration fields are bounded by 0 seconds and 10000 days. ensureMinMaxOrder also uses
     * sMinPermitted in place of an unset min interval.
     */
    private static final Duration sMinPermitted = new Duration(0, Duration.SECONDS);
    private static final Duration sMaxPermitted = new Duration(10000, Duration.DAYS);

    /**
     * @return the After link object in the link container that has the specified early and later observations,
     * or null if there's no After link between these observations.
     */
    public static AfterObservationLinkRequirement getAfterLinkFor(JwstLinkContainer iLinkContainer, JwstObservation iLaterObs, JwstObservation iEarlierObs) {
        // A null container gives null instead of throwing.
        if (iLinkContainer != null) {
            for (AfterObservationLinkRequirement lLink : iLinkContainer.getAfterLinks()) {
                // Matches by object identity and by direction, so a link from A to B is not
                // returned when the query asks for B after A.
                if (lLink.getFirstObs() == iEarlierObs && lLink.getSecondObs() == iLaterObs) {
                    return lLink;
                }
            }
        }
        return null;
    }

    /**
     * Initialized at declaration so that it already exists when the constructor builds fFirstObs,
     * whose calculator is handed fSecondObs through withObservationExcluded.
     */
    private final AutoConstrainedSelection<JwstObservation> fSecondObs = new JwstObservationChooser(
            this, SECOND_OBS_FIELD, true, JwstObservation.COMPARE_BY_NUMBER, new CosiJwstObservationCalculator(this));
    private final AutoConstrainedSelection<JwstObservation> fFirstObs;
    private final TinaCosiDuration fMin;
    private final TinaCosiDuration fMax;
    private final CosiBooleanField fExclusiveInst;

    private static final long serialVersionUID = 1L;

    /**
     * Starts with the given max interval. A null argument makes checkNotNull throw
     * NullPointerException after the fields are registered.
     */
    public AfterObservationLinkRequirement(Duration iMaxDuration) {
        fSecondObs.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
        fFirstObs = new JwstObservationChooser(this, FIRST_OBS_FIELD, true, JwstObservation.COMPARE_BY_NUMBER,
                new CosiJwstObservationCalculator(this).withObservationExcluded(fSecondObs));
        fFirstObs.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
        ((CosiEnumeratedValueField) fFirstObs).setDiffUsingMatch();
        ((CosiEnumeratedValueField) fSecondObs).setDiffUsingMatch();

        fMin = new TinaCosiDuration(this, MIN_INTERVAL_FIELD, false, sMinPermitted, sMaxPermitted);
        fMin.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
        fMax = new TinaCosiDuration(this, MAX_INTERVAL_FIELD, false, sMinPermitted, sMaxPermitted);
        fMax.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
        fExclusiveInst = new CosiBooleanField(this, EXCLUSIVE_USE_OF_INSTRUMENT_FIELD, false);
        fExclusiveInst.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
        LimitedAccessParametersManager.addLapValueDiagnostic(fExclusiveInst, LimitedAccessParametersManager.RequiresCheck.CHECK_IF_TRUE);

        // Fields must be registered before any value is set. The array order is the property order
        // seen by the base class.
        setProperties(new TinaField[]{fSecondObs, fFirstObs, fMin, fMax, fExclusiveInst});
        fMax.set(Preconditions.checkNotNull(iMaxDuration));
        // Must run after every field exists and any initial value is set.
        Cosi.completeInitialization(this, AfterObservationLinkRequirement.class);
    }

    /**
     * Leaves both observations and both intervals unset, and the exclusive flag false.
     */
    public AfterObservationLinkRequirement() {
        fSecondObs.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
        fFirstObs = new JwstObservationChooser(this, FIRST_OBS_FIELD, true, JwstObservation.COMPARE_BY_NUMBER,
                new CosiJwstObservationCalculator(this).withObservationExcluded(fSecondObs));
        fFirstObs.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
        ((CosiEnumeratedValueField) fFirstObs).setDiffUsingMatch();
        ((CosiEnumeratedValueField) fSecondObs).setDiffUsingMatch();
        fMin = new TinaCosiDuration(this, MIN_INTERVAL_FIELD, false, sMinPermitted, sMaxPermitted);
        fMin.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
        fMax = new TinaCosiDuration(this, MAX_INTERVAL_FIELD, false, sMinPermitted, sMaxPermitted);
        fMax.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
        fExclusiveInst = new CosiBooleanField(this, EXCLUSIVE_USE_OF_INSTRUMENT_FIELD, false);
        fExclusiveInst.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
        LimitedAccessParametersManager.addLapValueDiagnostic(fExclusiveInst, LimitedAccessParametersManager.RequiresCheck.CHECK_IF_TRUE);

        setProperties(new TinaField[]{fSecondObs, fFirstObs, fMin, fMax, fExclusiveInst});
        Cosi.completeInitialization(this, AfterObservationLinkRequirement.class);
    }

    /**
     * setImplicit runs before the min interval is set, so both observation choosers are already
     * locked against editing when implicit is true.
     */
    public AfterObservationLinkRequirement(Duration iMinDuration, boolean implicit) {
        fSecondObs.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
        fFirstObs = new JwstObservationChooser(this, FIRST_OBS_FIELD, true, JwstObservation.COMPARE_BY_NUMBER,
                new CosiJwstObservationCalculator(this).withObservationExcluded(fSecondObs));
        fFirstObs.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
        ((CosiEnumeratedValueField) fFirstObs).setDiffUsingMatch();
        ((CosiEnumeratedValueField) fSecondObs).setDiffUsingMatch();
        fMin = new TinaCosiDuration(this, MIN_INTERVAL_FIELD, false, sMinPermitted, sMaxPermitted);
        fMin.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
        fMax = new TinaCosiDuration(this, MAX_INTERVAL_FIELD, false, sMinPermitted, sMaxPermitted);
        fMax.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
        fExclusiveInst = new CosiBooleanField(this, EXCLUSIVE_USE_OF_INSTRUMENT_FIELD, false);
        fExclusiveInst.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
        LimitedAccessParametersManager.addLapValueDiagnostic(fExclusiveInst, LimitedAccessParametersManager.RequiresCheck.CHECK_IF_TRUE);

        setProperties(new TinaField[]{fSecondObs, fFirstObs, fMin, fMax, fExclusiveInst});
        setImplicit(implicit);
        fMin.set(iMinDuration);
        Cosi.completeInitialization(this, AfterObservationLinkRequirement.class);
    }

    public Duration getMinInterval() {
        return fMin.get();
    }

    public String getMinIntervalAsString() {
        return fMin.getValueAsString();
    }

    public void setMinInterval(String iAfterBy) {
        fMin.setValueFromString(iAfterBy);
    }

    public Duration getMaxInterval() {
        return fMax.get();
    }

    public String getMaxIntervalAsString() {
        return fMax.getValueAsString();
    }

    public void setMaxInterval(String iAfterTo) {
        fMax.setValueFromString(iAfterTo);
    }

    public boolean isExclusiveInstrument() {
        return fExclusiveInst.get();
    }

    public void setExclusiveInstrument(boolean iExclusiveInstrument) {
        fExclusiveInst.set(iExclusiveInstrument);
    }

    public JwstObservation getFirstObs() {
        return fFirstObs.get();
    }

    public String getFirstObsAsString() {
        return fFirstObs.getValueAsString();
    }

    public void setFirstObs(String iFirstObs) {
        fFirstObs.setValueFromString(iFirstObs);
    }

    public void setFirstObs(JwstObservation iFirstObs) {
        fFirstObs.setValue(iFirstObs);
    }

    public JwstObservation getSecondObs() {
        return fSecondObs.get();
    }

    public String getSecondObsAsString() {
        return fSecondObs.getValueAsString();
    }

    public void setSecondObs(String iSecondObs) {
        fSecondObs.setValueFromString(iSecondObs);
    }

    public void setSecondObs(JwstObservation iSecondObs) {
        fSecondObs.setValue(iSecondObs);
    }

    @Override
    public List<JwstObservation> getObservations() {
        // Adds the first observation, then the second, skipping nulls, so the list has 0, 1 or 2
        // entries.
        ImmutableList.Builder<JwstObservation> b = ImmutableList.builder();

        JwstObservation lFirstObs = getFirstObs();
        if (lFirstObs != null) {
            b.add(lFirstObs);
        }

        JwstObservation lSecondObs = getSecondObs();
        if (lSecondObs != null) {
            b.add(lSecondObs);
        }

        return b.build();
    }

    @Override
    public String getFormattedString() {
        return getFormattedParameters();
    }

    @Override
    public LinkRequirementType getLinkType() {
        return LinkRequirementType.AFTER;
    }

    @Override
    public String getRequirementNameForFormat() {
        return AFTER_OBSERVATION;
    }

    @Override
    public String getFormattedParameters() {
        // Builds "<second> After <first>", for example "3 After 1", with a placeholder for each
        // unset observation.
        StringBuilder lBuilder = new StringBuilder()
                .append(getNumberOrPlaceholder(fSecondObs))
                .append(" After ")
                .append(getNumberOrPlaceholder(fFirstObs));

        // The " by <min> to <max>" clause appears only if at least one interval has text. If only
        // one is set, the other shows as a placeholder.
        boolean lHasWindowInfo = !fMin.getValueAsString().isEmpty() || !fMax.getValueAsString().isEmpty();
        if (lHasWindowInfo) {
            lBuilder
                    .append(" by ")
                    .append(getStringOrPlaceholder((CosiTinaField) fMin))
                    .append(" to ")
                    .append(getStringOrPlaceholder((CosiTinaField) fMax));
        }

        if (isExclusiveInstrument()) {
            lBuilder.append(", " + EXCLUSIVE_USE_OF_INSTRUMENT_FIELD);
        }

        return lBuilder.toString();
    }

    /**
     * Checks whether the span between the min and max intervals is shorter than the given number of seconds.
     * A null min interval is treated as zero; a null max interval gives false.
     *
     * @param iMinimumTimingWindowWithoutOverhead the time span to compare against, in seconds
     * @return true if max interval minus min interval is less than the given time span.
     */
    public boolean isIntervalLessThan(double iMinimumTimingWindowWithoutOverhead) {
        // Example: min unset (taken as 0), max 3600 s, argument 7200 gives 3600 < 7200, so true.
        // With max unset the result is false, whatever the min.
        if (getMaxInterval() != null) {
            Duration lMinInterval = getMinInterval() == null ? Duration.seconds(0) : getMinInterval();
            return getMaxInterval().minus(lMinInterval).isLessThan(Duration.seconds(iMinimumTimingWindowWithoutOverhead));
        } else {
            return false;
        }
    }

    @Override
    public void populatePrimaryElement(JwstObservation iObs) {
        // The observation this requirement is attached to becomes the later (second) observation.
        fSecondObs.set(iObs);
    }

    @Override
    public int compareTo(TinaDocumentElement iOther) {
        if (!(iOther instanceof AfterObservationLinkRequirement)) {
            return super.compareTo(iOther);
        }
        AfterObservationLinkRequirement o = (AfterObservationLinkRequirement) iOther;

        // Orders by second observation, then first observation, then min and max (unset first),
        // then the exclusive flag (false first). A full tie falls back to the base comparison.
        int lComp = ComparisonChain.start()
                .compare(getSecondObs(), o.getSecondObs(), JwstObservation.COMPARE_BY_NUMBER)
                .compare(getFirstObs(), o.getFirstObs(), JwstObservation.COMPARE_BY_NUMBER)
                .compare(getMinInterval(), o.getMinInterval(), Ordering.natural().nullsFirst())
                .compare(getMaxInterval(), o.getMaxInterval(), Ordering.natural().nullsFirst())
                .compareFalseFirst(isExclusiveInstrument(), o.isExclusiveInstrument())
                .result();

        return lComp != 0 ? lComp : super.compareTo(iOther);
    }

    @Override
    public SortedSet<JwstLink> getLinks() {
        // Both observations are required; otherwise no links are produced.
        if (getFirstObs() == null || getSecondObs() == null) {
            return ImmutableSortedSet.of();
        } else {

            ImmutableSortedSet.Builder<JwstLink> lSetBuilder = ImmutableSortedSet.naturalOrder();

            // Two links are made when either observation has more than one visit for external
            // links. The OUTER link is always built with the exclusive flag false, while INNER or
            // SINGLE carries the real flag.
            boolean lNeedsTwoLinks =
                    (getFirstObs().getVisitsForExternalLinks().size() > 1) || (getSecondObs().getVisitsForExternalLinks().size() > 1);

            // If the INNER constructor throws, the OUTER link already added stays in the set, so
            // the result can hold one link even when two were needed.
            try {
                if (lNeedsTwoLinks) {
                    lSetBuilder.add(new AfterLink(this, AfterLink.Type.OUTER, getMinInterval(), getMaxInterval(), getFirstObs(), getSecondObs(), false, isImplicit()));
                    lSetBuilder.add(new AfterLink(this, AfterLink.Type.INNER, getMinInterval(), getMaxInterval(), getFirstObs(), getSecondObs(), isExclusiveInstrument(), isImplicit()));
                } else {
                    lSetBuilder.add(new AfterLink(this, AfterLink.Type.SINGLE, getMinInterval(), getMaxInterval(), getFirstObs(), getSecondObs(), isExclusiveInstrument(), isImplicit()));
                }
            } catch (IllegalArgumentException | NullPointerException e) {
                // Links that cannot be built are left out of the set.
            }

            return lSetBuilder.build();

        }
    }

    @Override
    public boolean hasFixedElementRoles() {
        return true;
    }

    @Override
    public void setImplicit(boolean implicit) {
        // Only the observation choosers are locked when implicit. The intervals and the exclusive
        // flag keep their own editability.
        super.setImplicit(implicit);
        fFirstObs.setEditable(!implicit);
        fSecondObs.setEditable(!implicit);
    }

    /**
     * Computed once at class initialization from twice the current minimum scheduling window, so
     * later changes to that window are not picked up. Example: a window of 3600 s gives a gap of
     * 7200 s.
     */
    final private static Duration MIN_INTERVAL_GAP = Duration.seconds(PrdManager.getInstance().getCurrentMinimumSchedulingWindow() * 2);

    @CosiConstraint(priority = 20)
    private void ensureMinMaxOrder() {
        String lMsg = String.format("Maximum after-by interval must be at least %s greater than the minimum.", MIN_INTERVAL_GAP);
        // Example: min 86400 s, gap 7200 s, max 90000 s. Since 86400 + 7200 = 93600 > 90000, the
        // error is raised. An unset max never raises it.
        Duration lMin = getMinInterval() != null ? getMinInterval() : sMinPermitted;
        Duration lMax = getMaxInterval();
        boolean lDiagNeeded = lMin != null && lMax != null && lMin.plus(MIN_INTERVAL_GAP).isGreaterThan(lMax);
        // The diagnostic is keyed "AfterMinMaxOrder" and attached to fMax, and the flag passed in
        // decides whether it is needed.
        DiagnosticManager.ensureDiagnostic(fMax, "AfterMinMaxOrder", this, Diagnostic.ERROR, lMsg, null, lDiagNeeded);
    }

    @CosiConstraint(priority = 20)
    private void ensureSameInstrumentInExclusiveUse() {
        // Errors only when the flag is set and the linked observations span more than one
        // instrument.
        boolean lDiagNeeded = isExclusiveInstrument() && linksMultipleInstruments();
        DiagnosticManager.ensureDiagnostic(fExclusiveInst, JwstDiagnosticText.EXCLUSIVE_INSTRUMENT, this, Diagnostic.ERROR, lDiagNeeded);
    }

    @CosiConstraint(priority = 40)
    private void ensureExclusiveUseOfInstrumentUneditable() {
        // With no LAP manager, editability is left as is. Otherwise the flag is editable when
        // access is allowed or when it already has a value, so a value already set can still be
        // changed.
        if (getLapManager() != null) {
            fExclusiveInst.setEditable(getLapManager().isAccessAllowed(AfterObservationLinkRequirement.class, EXCLUSIVE_USE_OF_INSTRUMENT_FIELD) || fExclusiveInst.isSpecified());
        }
    }
}
