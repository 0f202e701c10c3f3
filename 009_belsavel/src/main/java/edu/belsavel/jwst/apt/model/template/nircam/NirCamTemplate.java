/*
 * Base for NIRCam observation templates that works out timing overheads in whole duration units.
 * Every duration is read once from the PrdManager singleton when the class loads. The static
 * wheel-move helpers, the subarray configuration cost and the visit-level overheads are built from
 * these constants. The selected module in fModule decides whether mechanism overheads apply at
 * all, and it gives the SCA count when no subarray rule fits. Subclasses can override getSubarray,
 * getDither and computePilOverhead, which changes the branches taken in the calculations below.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.jwst.apt.model.dithers.NirCamDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamOpticalElement;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.prd.SusceptibilityRegions.SusceptibilityRegion;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import jakarta.annotation.Nonnull;

import java.util.Collections;
import java.util.List;

public abstract class NirCamTemplate extends JwstTemplate<NirCamInstrument> {

    /**
     * Static fields are initialised in textual order, so this must stay above every constant that
     * reads from it; moved lower, those initialisers would see null and class loading would fail.
     */
    static final PrdManager sPrd = PrdManager.getInstance();

    public static final int OSS_MAIN_COMPILATION_TIME = sPrd.getNirCamScienceCompilationDuration();

    // Optical element move overheads
    private static final int WHEEL_SENSOR_READ_TIME = sPrd.getNirCamWheelSensorReadDuration();
    private static final int WHEEL_PAIR_MOVE_TIME = sPrd.getNirCamWheelPairMoveDuration();
    private static final int WHEEL_MINIMUM_TIME = sPrd.getNirCamWheelMinimumDuration();
    private static final int WHEEL_TELEMETRY_TIME = sPrd.getNirCamWheelTlmDuration();
    private static final int WHEEL_CMD_SAME_POS_CORRECTION = sPrd.getNirCamWheelCmdSamePosDuration();
    /**
     * Regular moves use the average number of wheel positions travelled; setup moves use the
     * maximum (see the isSetup parameter of the helpers below).
     */
    private static final int AVG_WHEEL_POSITIONS_MOVED = sPrd.getNirCamWheelPositionsMoved();
    private static final int MAX_WHEEL_POSITIONS_MOVED = sPrd.getNirCamWheelMaxPositionsMoved();

    // Command times
    public static final int ASIC_SYNC_TIME = sPrd.getNirCamAsicSyncDuration();
    public static final int SUBARRAY_CONFIG_TIME = sPrd.getNirCamSubarrayConfigDuration();
    static final int ASIC_MULTISTRIPE_CONFIG_DUR = sPrd.getAsicMultiStripConfigDuration();
    /**
     * Base cost of one subarray setup: compilation, one subarray config command and one ASIC sync.
     * Target acquisition charges it alone, and the other subarray kinds add further commands on
     * top of it.
     */
    public static final int BASE_SUBARRAY_CONFIG_DUR = sPrd.getNirCamSubarrayCompilationDuration() + SUBARRAY_CONFIG_TIME + ASIC_SYNC_TIME;
    public static final int EOV_COMPILATION_TIME = sPrd.getNirCamEovCompilationDuration();
    public static final int EOV_FPE_RESET_TIME = sPrd.getNirCamFpeResetDuration();

    // These are the number of SCAs used (regardless of nircam module A/B choice) for point source and
    // sub-grism modes
    static final int NUM_SCA_POINT_SOURCE = 2;
    static final int NUM_SCA_SUBGRISM = 3;

    /**
     * The field is built with this template passed in while the template is still being
     * constructed; the methods below treat an unset module as "no module chosen".
     */
    protected final CosiConstrainedSelection<NirCamModule> fModule = NirCamTemplateFieldFactory.makeModuleField(this);

    public NirCamTemplate(String iName) {
        super(iName, NirCamInstrument.getInstance());
    }

    @Override
    public int getOssCompilationTime() {
        return OSS_MAIN_COMPILATION_TIME;
    }

    @Override
    public int getOssEovCompilationTime() {
        return EOV_COMPILATION_TIME;
    }

    public NirCamModule getModule() {
        // Several overhead methods below test this for null and return zero when no module is
        // selected.
        return (NirCamModule) fModule.get();
    }

    public String getModuleAsString() {
        return fModule.getValueAsString();
    }

    public void setModule(NirCamModule iMod) {
        fModule.setValue(iMod);
    }

    public void setModuleFromString(String iMod) {
        fModule.setValueFromString(iMod);
    }

    /**
     * The SCA count and the subarray overhead branch on this value, so a subclass that overrides
     * it changes both results.
     */
    @Override
    public NirCamSubarray getSubarray() {
        // NIRCam subarrays are specified via exposure specifications, not Templates
        return NirCamSubarray.FULL;
    }

    /**
     * Returns null here, so callers must handle a template with no dither specification.
     */
    public NirCamDitherSpecification getDither() {
        return null;
    }

    /**
     * Fixed at four outputs for every template that does not override this.
     */
    public Integer getNumberOfDetectorOutputs() {
        return 4;
    }

    //*************************************************************************************************
    // Leaf level methods
    //*************************************************************************************************
    /**
     * Base method to calculate time for a single wheel. <p>
     * 1. Wheel move command
     * 2. Position sensor read time
     * 3. Move 1 wheel from an arbitrary starting position to an arbitrary ending position
     * 4. Execute the telemetry request
     * 5. For command of same position, subtract the same-position correction
     */
    static int calcOneWheelMoveTime(NirCamOpticalElement iCommandedElement, NirCamOpticalElement iCurrentElement, boolean isSetup) {
        // A setup move assumes the worst-case travel; any other move uses the average travel.
        int iWheelPositionsMoved = isSetup ? MAX_WHEEL_POSITIONS_MOVED : AVG_WHEEL_POSITIONS_MOVED;

        // Elements are compared by reference. If they differ, the cost is MIN + READ + (PAIR +
        // positions) + TLM. If they match, the move term is dropped and the same-position
        // correction is subtracted instead: MIN + READ + TLM - CORR.
        return
                WHEEL_MINIMUM_TIME +
                        WHEEL_SENSOR_READ_TIME +
                        (((iCommandedElement == iCurrentElement) ? 0 : 1) * (WHEEL_PAIR_MOVE_TIME + iWheelPositionsMoved)) +
                        WHEEL_TELEMETRY_TIME -
                        ((iCommandedElement == iCurrentElement) ? 1 : 0) * WHEEL_CMD_SAME_POS_CORRECTION;
    }

    /*
    1.   Wheel move command
    2.   Position sensor read time
    3.   Move 2 wheels from arbitrary starting positions to arbitrary ending positions
    4.   Execute the telemetry request
    5.   For each wheel commanded to its current position, subtract the same-position correction
    */
    static public int calcTwoWheelMoveTime(NirCamOpticalElement iCommandedShortElement, NirCamOpticalElement iCommandedLongElement,
                                           NirCamOpticalElement iCurrentShortElement, NirCamOpticalElement iCurrentLongElement, boolean isSetup) {
        int iWheelPositionsMoved = isSetup ? MAX_WHEEL_POSITIONS_MOVED : AVG_WHEEL_POSITIONS_MOVED;
        int lNumWheelsCommanded = 2;
        // Counts how many of the two wheels are already at their commanded element, giving 0, 1 or
        // 2.
        int lNumWheelsAtCommandedPosition = ((iCommandedShortElement == iCurrentShortElement) ? 1 : 0) +
                ((iCommandedLongElement == iCurrentLongElement) ? 1 : 0);

        // The pair move is charged once unless both wheels already match, and each matching wheel
        // subtracts one correction. For example, if only the short wheel matches, the cost is MIN
        // + 2*READ + (PAIR + positions) + TLM - CORR.
        return
                WHEEL_MINIMUM_TIME +
                        (lNumWheelsCommanded * WHEEL_SENSOR_READ_TIME) +
                        ((lNumWheelsAtCommandedPosition == lNumWheelsCommanded) ? 0 : 1) * (WHEEL_PAIR_MOVE_TIME + iWheelPositionsMoved) +
                        WHEEL_TELEMETRY_TIME -
                        lNumWheelsAtCommandedPosition * WHEEL_CMD_SAME_POS_CORRECTION;
    }

    /*
    1.   Wheel move command
    2.   Position sensor read time
    3.   Move 4 wheels (in pairs) from arbitrary starting positions to arbitrary ending positions
    4.   Execute the telemetry request
    5.   For each wheel commanded to its current position, subtract the same-position correction
    */
    static int calcFourWheelMoveTime(NirCamOpticalElement iCommandedShortElement, NirCamOpticalElement iCommandedLongElement,
                                     NirCamOpticalElement iCurrentShortElementModA, NirCamOpticalElement iCurrentLongElementModA,
                                     NirCamOpticalElement iCurrentShortElementModB, NirCamOpticalElement iCurrentLongElementModB, boolean isSetup) {
        int iWheelPositionsMoved = isSetup ? MAX_WHEEL_POSITIONS_MOVED : AVG_WHEEL_POSITIONS_MOVED;
        int lNumWheelsCommanded = 4;
        // Both modules are compared against the same commanded short and long elements, so each of
        // the four wheels contributes 0 or 1 to the count.
        int lNumWheelsAtCommandedPosition = ((iCommandedShortElement == iCurrentShortElementModA) ? 1 : 0) +
                ((iCommandedShortElement == iCurrentShortElementModB) ? 1 : 0) +
                ((iCommandedLongElement == iCurrentLongElementModA) ? 1 : 0) +
                ((iCommandedLongElement == iCurrentLongElementModB) ? 1 : 0);
        // Integer division rounds down: 4 wheels to move gives 2 pairs, 3 gives 1, 2 gives 1, 1
        // gives 0 and 0 gives 0.
        int lNumWheelPairsMoved = (lNumWheelsCommanded - lNumWheelsAtCommandedPosition) / 2;

        // The trailing "+ -" is ordinary subtraction of one correction per wheel already in place;
        // the sensor read is charged for all four wheels whatever their positions.
        return
                WHEEL_MINIMUM_TIME +
                        (lNumWheelsCommanded * WHEEL_SENSOR_READ_TIME) +
                        lNumWheelPairsMoved * (WHEEL_PAIR_MOVE_TIME + iWheelPositionsMoved) +
                        WHEEL_TELEMETRY_TIME +
                        -lNumWheelsAtCommandedPosition * WHEEL_CMD_SAME_POS_CORRECTION;
    }

    //*************************************************************************************************
    // Observation level methods
    //*************************************************************************************************
    @Override
    public int getInitialMechMoveOverhead(JwstPointing iFirstPointing) {
        // The pointing must be non-null; only its exposure is consulted here.
        JwstExposureSpecification lFirstExp = iFirstPointing.getExposure();

        // The initial move time comes from the first exposure, and only when both a module is
        // selected and that exposure exists; otherwise nothing is charged.
        if (getModule() != null && lFirstExp != null) {
            return lFirstExp.getInitialMechMoveTime();
        } else {
            return 0;
        }
    }

    @Override
    public int getMechMoveOverhead(JwstPointing iPrevPointing, JwstPointing iCurrentPointing) {
        // Without a module no mechanism overhead is charged, and the superclass calculation is
        // skipped entirely.
        if (getModule() == null) {
            return 0;
        }

        return super.getMechMoveOverhead(iPrevPointing, iCurrentPointing);
    }

    @Override
    public Integer getNumberOfScas() {
        NirCamSubarray lSubarray = getSubarray();
        // The order of the checks matters: point-source subarrays give 2 SCAs first; sub-grism
        // gives 3 only when it is not also DHS. Everything else, DHS sub-grism included, falls
        // through to the module.
        if (lSubarray != null && lSubarray.isPointSource(getOss())) {
            return NUM_SCA_POINT_SOURCE;
        } else if (lSubarray != null && lSubarray.isSubGrism(getOss()) && !lSubarray.isDhs(getOss())) {
            return NUM_SCA_SUBGRISM;
        } else {
            // The result is null when no module is specified, so callers of this Integer must
            // handle null. The isSpecified guard avoids calling getNumScas on a missing module.
            return fModule.isSpecified() ? getModule().getNumScas() : null;
        }
    }

    @Override
    protected SiafEntry getDefaultAperture() {
        return NirCamInstrument.DEFAULT_APERTURE;
    }

    //*************************************************************************************************
    // First level methods
    //*************************************************************************************************
    public int computeSubarrayConfigOverhead() {
        NirCamSubarray lSubarray = getSubarray();
        // No subarray means no configuration commands, so nothing is charged.
        if (lSubarray == null) {
            return 0;
        }

        int lSubarrayConfigBaseTime = BASE_SUBARRAY_CONFIG_DUR;
        // This test comes before the subarray-kind checks, so a full-frame subarray with target
        // acquisition enabled always costs just the base duration.
        if (hasTargetAcqEnabled() && (getSubarray() == NirCamSubarray.FULL || getSubarray() == NirCamSubarray.FULLP)) {
            // No additional command times for the target acquisition
            return lSubarrayConfigBaseTime;
        } else if (lSubarray.isPointSource(getOss())) {
            return lSubarrayConfigBaseTime + SUBARRAY_CONFIG_TIME;
        } else if (lSubarray.isAsicStripe(getOss())) {
            // Total of 4 LW or SW subarray config commands and 5 ASIC Multistripe config commands
            return lSubarrayConfigBaseTime + SUBARRAY_CONFIG_TIME * 4 + ASIC_MULTISTRIPE_CONFIG_DUR * 5;
        } else if (getSubarray().isSubGrism(getOss()) ||
                getSubarray().isExtendedSource(getOss())) {
            return lSubarrayConfigBaseTime + SUBARRAY_CONFIG_TIME * 4;
        }
        // A subarray that matches none of the kinds above adds nothing, not even the base
        // duration.
        return 0;
    }

    /**
     * Contributes zero here; this method is not final, so subclasses may return their own value.
     */
    public int computePilOverhead() {
        return 0;
    }

    //*************************************************************************************************
    // visit level calculations
    //*************************************************************************************************
    @Override
    public final int getVisitEovOverheads() {
        // This is all of the EOV overhead time NOT accounted for as part of the exposure.
        return ASIC_SYNC_TIME + EOV_FPE_RESET_TIME;
    }

    @Override
    public int getVisitPreTargetAcqOverheads() {
        int lOverhead = super.getVisitPreTargetAcqOverheads();

        // With acquisition enabled, the base subarray setup is charged before the acquisition. For
        // a full-frame subarray, computeSubarrayConfigOverhead charges the base again afterwards,
        // so the base is counted on both sides.
        if (hasTargetAcqEnabled()) {
            lOverhead += BASE_SUBARRAY_CONFIG_DUR;
        }

        return lOverhead;
    }

    @Override
    public int getVisitPostTargetAcqOverheads() {
        // Whatever computeSubarrayConfigOverhead returns, including zero, is added after the
        // acquisition.
        return super.getVisitPostTargetAcqOverheads() + computeSubarrayConfigOverhead();
    }

    @Override
    public boolean hasOffAxisSusceptibility() {
        // A feature flag switches off-axis susceptibility on or off for all NIRCam templates at
        // once.
        return Feature.NIRCAM_SUSCEPTIBILITY.isEnabled();
    }

    @Override
    public List<SusceptibilityRegion> getOffAxisSusceptibilityRegions() {
        // When the feature is off this returns an empty list rather than null, so callers can
        // iterate without a check.
        return hasOffAxisSusceptibility()
                ? PrdManager.getInstance().getNircamSusceptibilityRegions()
                : Collections.emptyList();
    }

    /**
     * Copies the readout pattern, filters and pupils of the NIRCam science exposure
     * into the NIRCam setup exposure.
     */
    @Override
    protected void configureSetupExposure(@Nonnull JwstExposureSpecification iSetup, @Nonnull JwstExposureSpecification iScience) {

        // The superclass runs first, so the fields copied below end up with the science values
        // even if the superclass also sets them.
        super.configureSetupExposure(iSetup, iScience);

        // If either exposure is not a NIRCam specification, only the superclass copy happens and
        // the readout, filters and pupils are left unchanged.
        if ((iSetup instanceof NirCamExposureSpecification) && (iScience instanceof NirCamExposureSpecification)) {
            final NirCamExposureSpecification lNirCamSetup = (NirCamExposureSpecification) iSetup;
            final NirCamExposureSpecification lNirCamScience = (NirCamExposureSpecification) iScience;
            lNirCamSetup.setReadoutPattern(lNirCamScience.getReadoutPattern());
            lNirCamSetup.setShortFilter(lNirCamScience.getShortFilter());
            lNirCamSetup.setShortPupil(lNirCamScience.getShortPupil());
            lNirCamSetup.setLongFilter(lNirCamScience.getLongFilter());
            lNirCamSetup.setLongPupil(lNirCamScience.getLongPupil());
        }
    }
}
