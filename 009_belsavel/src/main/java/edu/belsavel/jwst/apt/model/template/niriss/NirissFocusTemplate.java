/*
 * Models a NIRISS focus template with one focus exposure and either a fixed default focus scan or
 * a user-edited list of relative focus positions. Methods marked @CosiConstraint keep derived
 * state in step: the exposure count follows the position count, the per-exposure focus move time
 * is rebuilt from the travel over the sorted offsets, and turning the default scan on empties and
 * locks the position container. Two diagnostics flag a position count outside
 * DELTA_NUM_MIN..DELTA_NUM_MAX when the default scan is off, and a repeated offset value.
 * getMechMoveOverhead returns the stored move time between two pointings that both carry an
 * exposure.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.view.template.niriss.NirissFocusTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class NirissFocusTemplate extends NirissTemplate {

    static {
        FormFactory.registerFormBuilder(NirissFocusTemplate.class, new NirissFocusTemplateFormBuilder<>());
    }

    public static final String FILTER = "Filter";
    public static final String TARGET_NAME = "Target Name";
    public static final String RELATIVE_POSITIONS = "Relative Positions";

    public static final int DELTA_NUM_MIN = 1;
    public static final int DELTA_NUM_MAX = 20;

    /**
     * Timing inputs are read once from sPrd when the class loads; the three move durations feed
     * updatePerExpFamTime and the compilation time is returned by getOssCompilationTime.
     */
    private static final int BASE_DURATION = sPrd.getNirissFocusMoveBaseDuration();
    private static final double PER_MM_DURATION = sPrd.getNirissFocusMovePerMmDuration();
    private static final double BACKLASH_DURATION = sPrd.getNirissFocusMoveBacklashDuration();
    private static final int OSS_FOCUS_COMPILATION_TIME = sPrd.getNirissFocusCompilationDuration();
    /**
     * Fixed visiting order for the default scan: down from -0.4 to -2.0, jump to +2.0, down to
     * +0.4, and end at 0.0. Starting from 0.0 the travel is 2.0 + 4.0 + 2.0 = 8.0 mm over 11
     * entries, which updatePerExpFamTime uses with backlash always charged.
     */
    private static final List<Double> SORTED_DEFAULT_FOCUS_OFFSETS = ImmutableList.of(-0.4, -0.8, -1.2, -1.6, -2.0, 2.0, 1.6, 1.2, 0.8, 0.4, 0.0);

    private final CosiBooleanField defaultFocusScan = NirissTemplateFieldFactory.makeDefaultFocusScan(this);

    /**
     * Used by the Relative Positions container to build each new position row, so user-added rows
     * start as empty NirissFocusDelta instances.
     */
    private final CreationAction<NirissFocusDelta> fFactory = new CreationAction<NirissFocusDelta>(NirissFocusDelta.class, "New Relative Position", null, "Position") {
        @Override
        public NirissFocusDelta makeInstance() {
            return new NirissFocusDelta();
        }
    };

    private final NirissFocusExposureSpecification focusExposure = new NirissFocusExposureSpecification(this);
    private final IncludedElementContainer fDeltaContainer;
    /**
     * Derived value written only by updatePerExpFamTime. It keeps its last value when there are no
     * non-null offsets to measure.
     */
    private CosiConstrainedInt fPerExposureFocusMoveTime;

    public NirissFocusTemplate(String iName) {
        super(iName);
        add(focusExposure, true);

        // The container is built and the default scan is set to false before the container is
        // added and the properties are set, so a new template starts in manual position mode.
        fDeltaContainer = new IncludedElementContainer(RELATIVE_POSITIONS, fFactory);
        setDefaultFocusScan(false);
        add(fDeltaContainer, true);
        setProperties(defaultFocusScan);

        fPerExposureFocusMoveTime = new CosiConstrainedInt(this, "PerExpFamTime", true, 0, null);
        // Starts at 0, so getMechMoveOverhead returns 0 until the constraint has computed a move
        // time.
        fPerExposureFocusMoveTime.set(0);

        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ELEMENT_COUNT, fDeltaContainer) {
            public Object[] getDiagStringArgs() {
                return new Object[] {DELTA_NUM_MIN, DELTA_NUM_MAX, RELATIVE_POSITIONS};
            }

            @Override
            public boolean isDiagNeeded() {
                Integer lPositionCount = getRelativePositions().size();
                // Applies only in manual mode. For example, 0 or 21 positions raise the
                // diagnostic, while 1 to 20 do not.
                return !isDefaultFocusScan() && ((lPositionCount == null) || (lPositionCount < DELTA_NUM_MIN) || (lPositionCount > DELTA_NUM_MAX));
            }
        });

        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.FOCUS_OVERLAP, fDeltaContainer) {

            // Holds the first repeated offset found by isDiagNeeded, so the message can name it.
            Double badValue;

            public Object[] getDiagStringArgs() {
                return new Object[] {badValue};
            }

            @Override
            public boolean isDiagNeeded() {
                // Null offsets are skipped. For example, the offsets -0.4, 0.8, -0.4 stop at the
                // third entry and report -0.4.
                Set<Double> lSeen = new TreeSet<>();
                for (NirissFocusDelta lDelta : getRelativePositions()) {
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

        // Called last, after every field, child element and diagnostic constraint has been set up.
        Cosi.completeInitialization(this, NirissFocusTemplate.class);
    }

    @Override
    public int getOssCompilationTime() {
        return OSS_FOCUS_COMPILATION_TIME;
    }

    public NirissFocusExposureSpecification getExposure() {
        return focusExposure;
    }

    /**
     * Only the filter, exposure count, group count and readout pattern are copied. The argument is
     * not kept, so getExposure and getExposures keep returning the same instance.
     */
    public void setExposure(NirissFocusExposureSpecification iExp) {
        // Copies the settings into the existing exposure
        focusExposure.setFilter(iExp.getPrimaryFilter());
        focusExposure.setNumberOfExposures(iExp.getNumberOfExposures());
        focusExposure.setNumberOfGroups(iExp.getNumberOfGroups());
        focusExposure.setReadoutPattern(iExp.getReadoutPattern());
    }

    public Boolean isDefaultFocusScan() {
        return (Boolean) defaultFocusScan.get();
    }

    public void setDefaultFocusScan(Boolean iDefault) {
        defaultFocusScan.set(iDefault);
    }

    public IncludedElementContainer getDeltaContainer() {
        return fDeltaContainer;
    }

    public List<NirissFocusDelta> getRelativePositions() {
        // Reads the container's current children each time it is called, so every diagnostic and
        // constraint sees edits as soon as they are made.
        return fDeltaContainer.getChildren(NirissFocusDelta.class, TinaDocumentElement.ALL);
    }

    public void addRelativePosition(NirissFocusDelta iDelta) {
        fDeltaContainer.add(iDelta, true);
    }

    @Override
    public List<NirissFocusExposureSpecification> getExposures() {
        return ImmutableList.of(focusExposure);
    }

    int getPerExposureFocusMoveTime() {
        return fPerExposureFocusMoveTime.get();
    }

    @Override
    public int getMechMoveOverhead(JwstPointing iPrevPointing, JwstPointing iCurrentPointing) {
        NirissExposureSpecification lPrevExp = (NirissExposureSpecification) iPrevPointing.getExposure();
        NirissExposureSpecification lCurrentExp = (NirissExposureSpecification) iCurrentPointing.getExposure();

        // When either pointing has no exposure the overhead is 0. Otherwise the same stored
        // per-exposure time is charged whatever the two exposures are.
        if (lPrevExp == null || lCurrentExp == null) {
            return 0;
        } else {
            return getPerExposureFocusMoveTime();
        }
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    @CosiConstraint
    private void updatePerExpFamTime() {

        List<Double> lSortedOffsets;
        boolean lHasPositiveMove;

        if (isDefaultFocusScan()) {

            lSortedOffsets = SORTED_DEFAULT_FOCUS_OFFSETS;
            lHasPositiveMove = true;

        } else {

            Stream<Double> lOffsets = getRelativePositions().stream().map(NirissFocusDelta::getDelta).filter(x -> x != null);
            // Zero counts as positive. partitioningBy always yields both keys, so neither list
            // below is null.
            Map<Boolean, List<Double>> lMap = lOffsets.collect(Collectors.partitioningBy(x -> x >= 0.0));
            List<Double> lPositiveOffsets = lMap.get(Boolean.TRUE);
            List<Double> lNegativeOffsets = lMap.get(Boolean.FALSE);

            if (lPositiveOffsets.isEmpty() && lNegativeOffsets.isEmpty()) {
                // With no non-null offsets the previous move time is left in place, which also
                // avoids dividing by an empty list.
                return;
            }

            lHasPositiveMove = false;
            // Backlash is charged when any offset is zero or positive, or when there are two or
            // more negatives. A single negative offset alone, such as -1.0, gives 1.0 mm of travel
            // with no backlash.
            if (!lPositiveOffsets.isEmpty() || lNegativeOffsets.size() > 1) {
                lHasPositiveMove = true;
            }

            Collections.sort(lPositiveOffsets, Collections.reverseOrder());
            Collections.sort(lNegativeOffsets, Collections.reverseOrder());
            // Negatives come first, nearest zero first, then positives from largest to smallest,
            // so the scan goes down, jumps up, and comes back toward zero.
            lSortedOffsets = new ArrayList<>(lNegativeOffsets);
            lSortedOffsets.addAll(lPositiveOffsets);

            // A return to 0.0 is appended only when there are two or more offsets and the last one
            // is not already zero. A lone offset is measured as a single move from 0.0.
            if (lSortedOffsets.size() > 1 && lSortedOffsets.get(lSortedOffsets.size() - 1) != 0.0) {
                lSortedOffsets.add(0.0);
            }

        }

        double lTotalDistanceMoved = 0.0;
        double lPrevOffset = 0.0;
        for (Double lOffset : lSortedOffsets) {
            lTotalDistanceMoved += Math.abs(lOffset - lPrevOffset);
            lPrevOffset = lOffset;
        }

        // The divisor includes any appended 0.0. Math.ceil rounds the per-exposure share up to
        // whole units before BASE_DURATION is added.
        fPerExposureFocusMoveTime.set(BASE_DURATION + (int) Math.ceil((lTotalDistanceMoved * PER_MM_DURATION + (lHasPositiveMove ? BACKLASH_DURATION : 0.0)) / lSortedOffsets.size()));
    }

    @CosiConstraint
    private void UpdateNumberOfExposures() {
        int lNumPositions = getRelativePositions().size();

        int lNumExposures;
        boolean lIncludesZero = false;

        if (lNumPositions == 0) {

            lNumExposures = 12;

        } else if (lNumPositions == 1) {

            lNumExposures = 2;

        } else {

            for (NirissFocusDelta lDelta : getRelativePositions()) {
                if (lDelta != null && lDelta.getDelta() != null && lDelta.getDelta() == 0) {
                    lIncludesZero = true;
                    break;
                }
            }

            // Add an extra exposure if 0 isn't included
            lNumExposures = lNumPositions + (lIncludesZero ? 1 : 2);

        }

        focusExposure.setNumberOfExposures(lNumExposures);
    }

    @CosiConstraint
    private void cosiDefaultScanControl() {
        if (isDefaultFocusScan()) {
            fDeltaContainer.removeAll(NirissFocusDelta.class);
            fDeltaContainer.setEditable(false);
        } else {
            fDeltaContainer.setEditable(true);
        }
    }
}
