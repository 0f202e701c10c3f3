/*
 * Models an FGS focus-sweep template: an embedded exposure specification, a flag that selects a
 * built-in scan, and a container of user focus offsets held as FgsFocusDelta children. Cosi
 * constraint methods keep derived values in step with those inputs. The default-scan flag empties
 * and locks the container, the number of offsets sets the exposure count, and the ordered offsets
 * give a per-exposure focus move time. The scheduling overrides read that time back and charge it
 * between pointings that carry exposures, plus a fixed position-read time before the first one.
 * Two diagnostics flag an offset count outside 1 to 20 and repeated offset values.
 */
package edu.belsavel.jwst.apt.model.template.fgs;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.view.template.fgs.FgsFocusTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FgsFocusTemplate extends FgsTemplate {

    private static final int OSS_FOCUS_COMPILATION_TIME = sPrd.getFgsFocusCompilationDuration();

    /**
     * Default scan order: positives ascending, then negatives ascending from the most negative,
     * then back to 0.0, which is the same order the custom path builds. Starting from 0.0, the
     * travel is 2.0 + 4.0 + 1.6 + 0.4 = 8.0 over 11 entries.
     */
    private static final List<Double> SORTED_DEFAULT_FOCUS_OFFSETS = ImmutableList.of(0.4, 0.8, 1.2, 1.6, 2.0, -2.0, -1.6, -1.2, -0.8, -0.4, 0.0);

    // Focus move timing.
    private static final int BASE_DURATION;
    /**
     * Per-unit-distance cost and one-off backlash cost used by updatePerExpFamTime; all three move
     * timings are assigned in the static block.
     */
    private static final double PER_MM_DURATION;
    private static final double BACKLASH_DURATION;

    static {
        // Form Builder
        FormFactory.registerFormBuilder(FgsFocusTemplate.class, new FgsFocusTemplateFormBuilder());

        // The move timings are read from sPrd once, at class load, so every instance shares them.
        BASE_DURATION = sPrd.getFgsFocusMoveBaseDuration();
        PER_MM_DURATION = sPrd.getFgsFocusMovePerMmDuration();
        BACKLASH_DURATION = sPrd.getFgsFocusMoveBacklashDuration();
    }

    // =================================================================================================================
    // Subelements.

    public static final String RELATIVE_POSITIONS = "Relative Positions";

    /**
     * Allowed range for the number of user offsets; the element-count diagnostic checks it only
     * when the default scan is off.
     */
    public static final int DELTA_NUM_MIN = 1;
    public static final int DELTA_NUM_MAX = 20;

    // =================================================================================================================
    // Instance Data.

    private final int POSITION_READ_DURATION = sPrd.getFgsFocusPositionReadDuration();

    /**
     * Factory the container uses to create each new, empty focus offset element.
     */
    private final CreationAction<FgsFocusDelta> fFactory =
            new CreationAction<FgsFocusDelta>(FgsFocusDelta.class, "New Focus Delta", null, "Create New FGS Focus Delta") {
                @Override
                public FgsFocusDelta makeInstance() {
                    return new FgsFocusDelta();
                }
            };

    private final FgsExposureSpecification<FgsFocusTemplate> exposure = new FgsExposureSpecification<>(this);

    /**
     * When true, the fixed 11-offset scan replaces user offsets; see cosiDefaultScanControl and
     * updatePerExpFamTime.
     */
    private final CosiBooleanField defaultFocusScan = FgsTemplateFieldFactory.makeDefaultFocusScan(this);

    private final IncludedElementContainer fDeltaContainer =
            new IncludedElementContainer(RELATIVE_POSITIONS, fFactory);

    /**
     * Derived value: updatePerExpFamTime writes it, and getMechMoveOverhead reads it through
     * getPerExposureFocusMoveTime.
     */
    private CosiConstrainedInt fPerExposureFocusMoveTime = new CosiConstrainedInt(this, "PerExpFamTime", true, 0, null);

    // =================================================================================================================
    // Construction.

    public FgsFocusTemplate(String iName) {
        super(iName);

        // The default scan starts off, so the user offset container is the active input on a new
        // template.
        setDefaultFocusScan(false);
        add(fDeltaContainer, true);
        setProperties(new TinaField[]{detector, defaultFocusScan});

        // Starts at zero, which stays in place until some offset has a value.
        fPerExposureFocusMoveTime.set(0);

        add(exposure, true);
        exposure.setEmbedded(true);

        addDiagnosticConstraints();

        Cosi.completeInitialization(this, FgsFocusTemplate.class);
    }

    // =================================================================================================================
    // OssTemplate Implementation

    @Override
    public int getOssCompilationTime() {
        return OSS_FOCUS_COMPILATION_TIME;
    }

    // =================================================================================================================
    // "Getters and Setters" for non-subelement fields.

    public FgsExposureSpecification<FgsFocusTemplate> getExposure() {
        return this.exposure;
    }

    public FgsInstrument.FgsReadoutPattern getReadoutPattern() {
        return exposure.getReadoutPattern();
    }

    public String getReadoutPatternAsString() {
        return exposure.getReadoutPatternAsString();
    }

    public void setReadoutPattern(FgsInstrument.FgsReadoutPattern iReadoutPattern) {
        exposure.setReadoutPattern(iReadoutPattern);
    }

    public Integer getNumberOfGroups() {
        return exposure.getNumberOfGroups();
    }

    public String getNumberOfGroupsAsString() {
        return exposure.getNumberOfGroupsAsString();
    }

    public void setNumberOfGroups(Integer iNumGroups) {
        exposure.setNumberOfGroups(iNumGroups);
    }

    public void setNumberOfGroupsFromString(String iNumGroups) {
        exposure.setNumberOfGroupsFromString(iNumGroups);
    }

    public Integer getNumberOfIntegrations() {
        return exposure.getNumberOfIntegrations();
    }

    public String getNumberOfIntegrationsAsString() {
        return exposure.getNumberOfIntegrationsAsString();
    }

    public void setNumberOfIntegrations(Integer iNumIntegrations) {
        exposure.setNumberOfIntegrations(iNumIntegrations);
    }

    public void setNumberOfIntegrationsFromString(String iNumIntegrations) {
        exposure.setNumberOfIntegrationsFromString(iNumIntegrations);
    }

    public String getEtcId() {
        return exposure.getEtcId();
    }

    public void setEtcId(String iEtcId) {
        exposure.setEtcId(iEtcId);
    }

    public Boolean isDefaultFocusScan() {
        return defaultFocusScan.get();
    }

    public void setDefaultFocusScan(Boolean iDefault) {
        defaultFocusScan.set(iDefault);
    }

    // =================================================================================================================
    // "Getters and Setters" for Subelements.

    public IncludedElementContainer getDeltaContainer() {
        return fDeltaContainer;
    }

    public List<FgsFocusDelta> getRelativePositions() {
        return fDeltaContainer.getChildren(FgsFocusDelta.class, TinaDocumentElement.ALL);
    }

    public void addRelativePosition(FgsFocusDelta iDelta) {
        fDeltaContainer.add(iDelta, true);
    }

    // =================================================================================================================
    // "Getter and Setters" for DAG nodes.

    int getPerExposureFocusMoveTime() {
        return fPerExposureFocusMoveTime.get();
    }

    @Override
    public int getInitialMechMoveOverhead(JwstPointing iFirstPointing) {
        // Before the first exposure only the position-read time is charged; no focus move cost is
        // added here.
        return POSITION_READ_DURATION;
    }

    @Override
    public int getMechMoveOverhead(JwstPointing iPrevPointing, JwstPointing iCurrentPointing) {
        // The per-exposure move time is charged only when both pointings carry an exposure; any
        // other pair costs 0.
        FgsExposureSpecification lPrevExp = (FgsExposureSpecification) iPrevPointing.getExposure();
        FgsExposureSpecification lCurrentExp = (FgsExposureSpecification) iCurrentPointing.getExposure();
        if (lPrevExp != null && lCurrentExp != null) {
            return getPerExposureFocusMoveTime();
        }
        return 0;
    }

    /**
     * Returns the count that UpdateNumberOfExposures stored in the exposure specification.
     */
    public int getNumFocusExposures() {
        return exposure.getNumberOfExposures();
    }

    @Override
    public Severity getMovingTargetDisallowedSeverity() {
        return Severity.ERROR;
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    // =================================================================================================================
    // Cosi Constraints

    /**
     * Spreads the total focus move time, including any backlash, evenly over the exposures.
     */
    @CosiConstraint
    private void updatePerExpFamTime() {

        // Get the family motions associated with the selections.
        List<Double> lSortedOffsets;
        boolean lHasNegativeMove;

        // The fixed default list always counts a backlash.
        if (isDefaultFocusScan()) {
            lSortedOffsets = SORTED_DEFAULT_FOCUS_OFFSETS;
            lHasNegativeMove = true;
        } else {
            Stream<Double> lOffsets =
                    getRelativePositions().stream()
                            .map(FgsFocusDelta::getDelta)
                            .filter(x -> x != null);
            // Zero is not greater than 0.0, so a 0.0 offset lands in the negative group, and after
            // sorting it sits at the end of that group.
            Map<Boolean, List<Double>> lMap = lOffsets.collect(Collectors.partitioningBy(x -> x > 0.0));
            List<Double> lPositiveOffsets = lMap.get(true);
            List<Double> lNegativeOffsets = lMap.get(false);

            // Exit early if there are no relative positions with values.
            if (lPositiveOffsets.isEmpty() && lNegativeOffsets.isEmpty()) {
                // Returning here leaves the previously stored per-exposure time unchanged.
                return;
            }

            lHasNegativeMove = false;
            // Backlash is charged unless the sweep is a single positive offset. For example, {0.5}
            // gives false, and {0.5, 1.0} gives true because the return to 0.0 moves downward.
            // Likewise, {0.5, -0.3} and {1.0, 0.0} give true because the negative group is not
            // empty.
            if (!(lNegativeOffsets.isEmpty() && lPositiveOffsets.size() <= 1)) {
                lHasNegativeMove = true;
            }
            Collections.sort(lPositiveOffsets);
            Collections.sort(lNegativeOffsets);
            // Positives climb first, then the sweep jumps to the most negative offset and climbs
            // back; for example, {-0.3, 0.5, -0.8} becomes [0.5, -0.8, -0.3].
            lSortedOffsets = new ArrayList<>(lPositiveOffsets);
            lSortedOffsets.addAll(lNegativeOffsets);

            // Add the return to the center unless that is already the last exposure.
            if (lSortedOffsets.size() > 1 && lSortedOffsets.get(lSortedOffsets.size() - 1) != 0.0) {
                lSortedOffsets.add(0.0);
            }
        }

        // Compute total distance moved.
        double lTotalDistanceMoved = 0;
        double lPrevOffset = 0.0;
        // Travel is summed from 0.0 through each offset in order: [0.5, -0.3, 0.0] gives 0.5 + 0.8
        // + 0.3 = 1.6. That distance times PER_MM_DURATION, plus any backlash, is divided by the
        // list length (3 here), rounded up and added to BASE_DURATION, so each exposure carries an
        // equal share.
        for (Double lOffset : lSortedOffsets) {
            lTotalDistanceMoved += Math.abs(lOffset - lPrevOffset);
            lPrevOffset = lOffset;
        }

        // Figure out how to split that time among the exposure family.
        fPerExposureFocusMoveTime.set(
                BASE_DURATION +
                        (int) Math.ceil(
                                (lTotalDistanceMoved * PER_MM_DURATION + (lHasNegativeMove ? BACKLASH_DURATION : 0.0)) /
                                lSortedOffsets.size()
                        )
        );
    }

    /**
     * Counts every offset element, including ones whose value is null. With two or more offsets,
     * three offsets including 0.0 give 4 exposures, and three without it give 5.
     */
    @CosiConstraint
    private void UpdateNumberOfExposures() {
        // Determine number of exposures from the relative positions
        int lNumExposures;
        int lNumPositions = getRelativePositions().size();
        boolean lIncludesZero = false;

        if (lNumPositions == 0) {
            // Default number of exposures is 12 if there is no user-specified relative position
            lNumExposures = 12;
        } else if (lNumPositions == 1) {
            // Automatically add dummy exposure (zero position)
            lNumExposures = 2;
        } else {
            // Check whether user included a relative position of zero
            for (FgsFocusDelta lDelta : getRelativePositions()) {
                // Null elements and null values are skipped; the first exact 0.0 ends the search.
                if (lDelta != null && lDelta.getDelta() != null && lDelta.getDelta() == 0.0) {
                    lIncludesZero = true;
                    break;
                }
            }

            // Determine number of exposures based on relative positions
            lNumExposures = lNumPositions + (lIncludesZero ? 1 : 2);
        }

        // The result is stored in the embedded exposure specification, where getNumFocusExposures
        // reads it back.
        exposure.setNumberOfExposures(lNumExposures);
    }

    /**
     * Turning the default scan on deletes every user offset and locks the container; turning it
     * off only unlocks it and restores nothing.
     */
    @CosiConstraint
    private void cosiDefaultScanControl() {
        if (isDefaultFocusScan()) {
            fDeltaContainer.removeAll(FgsFocusDelta.class);
            fDeltaContainer.setEditable(false);
        } else {
            fDeltaContainer.setEditable(true);
        }
    }

    private void addDiagnosticConstraints() {
        Propagator.addConstraint(
                new DiagnosticConstraint(JwstDiagnosticText.ELEMENT_COUNT, fDeltaContainer) {
                    public Object[] getDiagStringArgs() {
                        return new Object[] { DELTA_NUM_MIN, DELTA_NUM_MAX, RELATIVE_POSITIONS };
                    }

                    @Override
                    public boolean isDiagNeeded() {
                        Integer lPositionCount = getRelativePositions().size();
                        // The count check applies only to user offsets, so the container that the
                        // default scan emptied is not flagged.
                        return !isDefaultFocusScan() && (lPositionCount == null || lPositionCount < DELTA_NUM_MIN || lPositionCount > DELTA_NUM_MAX);
                    }
                });

        Propagator.addConstraint(
                new DiagnosticConstraint(JwstDiagnosticText.FOCUS_OVERLAP, fDeltaContainer) {

                    // Holds the first repeated value found by isDiagNeeded, so the message
                    // arguments mean something only after that method returned true.
                    Double badValue;

                    public Object[] getDiagStringArgs() {
                        return new Object[] { badValue };
                    }

                    @Override public boolean isDiagNeeded() {
                        // The set tracks values seen so far; the first value met twice is
                        // reported, and null values are ignored.
                        Set<Double> lSeen = new TreeSet<>();
                        for (FgsFocusDelta lDelta : getRelativePositions()) {
                            Double lDeltaValue = lDelta.getDelta();
                            if (lDeltaValue != null) {
                                if (lSeen.contains(lDeltaValue)) {
                                    badValue = lDeltaValue;
                                    return true;
                                }
                                lSeen.add(lDeltaValue);
                            }
                        }
                        return false;
                    }
                });
    }
}
