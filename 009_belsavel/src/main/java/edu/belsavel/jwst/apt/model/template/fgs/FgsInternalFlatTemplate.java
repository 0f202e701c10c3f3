/*
 * Models an FGS internal-flat calibration template: an embedded exposure specification preset to
 * FGSRAPID with 10 groups and 5 integrations, a calibration type, and an embedded dither. For each
 * of FGS1 and FGS2 it prebuilds implicit subarray exposures from three parallel constant lists of
 * apertures, readout patterns and subarrays. When the calibration type is WITHSUBARRAYS,
 * implicitPointingsFor expands an explicit full-frame pointing into one implicit pointing per
 * subarray exposure at the same position. Lamp on/off time is charged once up front, scaled by
 * dither points and by four lamp cycles when subarrays are included, and pointing-to-pointing
 * moves cost nothing.
 */
package edu.belsavel.jwst.apt.model.template.fgs;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.utilities.Tuple3;
import edu.belsavel.jwst.apt.model.SubordinateExposureSpec;
import edu.belsavel.jwst.apt.model.dithers.FgsInternalFlatDither;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsCalibrationType;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.view.template.fgs.FgsInternalFlatTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FgsInternalFlatTemplate extends FgsTemplate {

    // =================================================================================================================
    // Timing constants.

    private static final int LAMP_ON_TIME = sPrd.getNirissLampOnDuration();
    /**
     * Lamp durations are read from sPrd at class load; one lamp cycle costs their sum.
     */
    private static final int LAMP_OFF_TIME = sPrd.getNirissLampOffDuration();

    // =================================================================================================================
    // Static constants.

    private static final List<SiafEntry> FGS1_APERTURES =
            ImmutableList.copyOf(
                    Stream.of("FGS1_SUB128LL", "FGS1_SUB128DIAG", "FGS1_SUB128CNTR", "FGS1_SUB32LL", "FGS1_SUB32DIAG", "FGS1_SUB32CNTR", "FGS1_SUB8LL", "FGS1_SUB8DIAG", "FGS1_SUB8CNTR")
                            .map(PrdManager.getInstance().getSiaf()::getByName)
                            .collect(Collectors.toList()));

    /**
     * Both aperture lists are looked up by name in the SIAF once, at class load, and follow the
     * same nine-entry subarray order as FGS_SUBARRAYS and FGS_READOUT_PATTERNS.
     */
    private static final List<SiafEntry> FGS2_APERTURES =
            ImmutableList.copyOf(
                    Stream.of("FGS2_SUB128LL", "FGS2_SUB128DIAG", "FGS2_SUB128CNTR", "FGS2_SUB32LL", "FGS2_SUB32DIAG", "FGS2_SUB32CNTR", "FGS2_SUB8LL", "FGS2_SUB8DIAG", "FGS2_SUB8CNTR")
                            .map(PrdManager.getInstance().getSiaf()::getByName)
                            .collect(Collectors.toList()));

    /**
     * Entry i here must match entry i in the aperture and readout lists, because
     * createSubarrayExposures combines the three lists by position.
     */
    private static final List<FgsSubarray> FGS_SUBARRAYS = ImmutableList.of(
            FgsSubarray.SUB128LL, FgsSubarray.SUB128DIAG, FgsSubarray.SUB128CNTR, FgsSubarray.SUB32LL, FgsSubarray.SUB32DIAG, FgsSubarray.SUB32CNTR, FgsSubarray.SUB8LL, FgsSubarray.SUB8DIAG, FgsSubarray.SUB8CNTR
    );

    /**
     * One readout pattern per subarray: FGS60 for the three SUB128 entries, FGS840 for SUB32 and
     * FGS8370 for SUB8.
     */
    private static final List<FgsReadoutPattern> FGS_READOUT_PATTERNS = ImmutableList.of(
            FgsReadoutPattern.FGS60, FgsReadoutPattern.FGS60, FgsReadoutPattern.FGS60, FgsReadoutPattern.FGS840, FgsReadoutPattern.FGS840, FgsReadoutPattern.FGS840, FgsReadoutPattern.FGS8370, FgsReadoutPattern.FGS8370, FgsReadoutPattern.FGS8370
    );

    static {
        // Form Builder
        FormFactory.registerFormBuilder(FgsInternalFlatTemplate.class, new FgsInternalFlatTemplateFormBuilder());
    }

    // =================================================================================================================
    // Subelements.

    private final FgsExposureSpecification<FgsInternalFlatTemplate> exposure = new FgsExposureSpecification<>(this);

    /**
     * Choosing WITHSUBARRAYS turns on the implicit subarray pointings and quadruples the lamp
     * cycles.
     */
    private final CosiConstrainedSelection<FgsCalibrationType> calibType = FgsTemplateFieldFactory.makeCalibrationTypeField(this);

    /**
     * Its primary and subpixel counts decide hasDithering, and through it the number of lamp
     * cycles charged.
     */
    private final FgsInternalFlatDither dither = new FgsInternalFlatDither();

    /**
     * Built once per instance and never added as children by this class; they are reached only
     * through implicitExposuresFor and implicitPointingsFor.
     */
    private final List<FgsInternalFlatSubArrayExposure> fFGS1SubArrayExposures;
    private final List<FgsInternalFlatSubArrayExposure> fFGS2SubArrayExposures;

    // =================================================================================================================
    // Construction.

    public FgsInternalFlatTemplate(String iName) {
        super(iName);

        setProperties(new TinaField[]{detector, calibType});

        // These values must be set before the subarray exposures are built, because each one
        // copies the parent's group and integration counts in its constructor, so they start at 10
        // groups and 5 integrations.
        exposure.setReadoutPattern(FgsReadoutPattern.FGSRAPID);
        exposure.setNumberOfGroups(10);
        exposure.setNumberOfIntegrations(5);

        fFGS1SubArrayExposures = createSubarrayExposures(FGS1_APERTURES);
        fFGS2SubArrayExposures = createSubarrayExposures(FGS2_APERTURES);

        add(exposure, true);
        exposure.setEmbedded(true);

        add(dither, true);
        dither.setEmbedded(true);

        Cosi.completeInitialization(this, FgsInternalFlatTemplate.class);
    }

    /**
     * Builds one subarray exposure per tuple, taking the aperture, readout pattern and subarray
     * from matching positions in the three lists.
     */
    private List<FgsInternalFlatSubArrayExposure> createSubarrayExposures(List<SiafEntry> iSubarrayApertures) {
        return
                Tuple3.zip(iSubarrayApertures.stream(), FGS_READOUT_PATTERNS.stream(), FGS_SUBARRAYS.stream())
                        .map(parameters -> new FgsInternalFlatSubArrayExposure(parameters))
                        .collect(Collectors.toList());
    }

    // =================================================================================================================
    // "Getters and Setters" for non-subelement fields.

    public FgsExposureSpecification<FgsInternalFlatTemplate> getExposure() {
        return this.exposure;
    }

    public FgsCalibrationType getCalibrationType() {
        return calibType.get();
    }

    public String getCalibrationTypeAsString() {
        return calibType.getValueAsString();
    }

    public void setCalibrationType(FgsCalibrationType iCalibType) {
        calibType.set(iCalibType);
    }

    public void setCalibrationTypeFromString(String iCalibType) {
        calibType.setValueFromString(iCalibType);
    }

    // =================================================================================================================
    // "Getters and Setters" for Subelements.

    @Override
    public FgsInternalFlatDither getDither() {
        return dither;
    }

    // =================================================================================================================
    // Miscellaneous.

    @Override
    public boolean hasDithering() {
        // Dithering counts only when both counts are set and their product is not 1. For example,
        // 2 primary by 1 subpixel gives true, 1 by 1 gives false, and any null count gives false.
        Integer lPrimary = getDither().getPrimaryDithers();
        Integer lSub = getDither().getSubpixelPositions();

        return (lPrimary != null && lSub != null)
               &&
               (lPrimary * lSub != 1);
    }

    @Override
    public boolean isPointed() {
        return true;
    }

    // =================================================================================================================
    // DAG Node accessors.

    @Override
    public int getInitialMechMoveOverhead(JwstPointing iFirstPointing) {
        int lLampCyclesPerDither;
        // Flats with subarrays run four lamp cycles per dither point; every other calibration type
        // runs one.
        if (getCalibrationType() == FgsCalibrationType.WITHSUBARRAYS) {
            lLampCyclesPerDither = 4;
        } else {
            lLampCyclesPerDither = 1;
        }
        int lNumDitherPoints;
        // Without dithering a single point is assumed.
        if (hasDithering()) {
            lNumDitherPoints = getDither().getTotalDithers();
        } else {
            lNumDitherPoints = 1;
        }

        // Total lamp time; for example, WITHSUBARRAYS with getTotalDithers() returning 3 gives (on
        // + off) * 3 * 4, twelve lamp cycles.
        return (LAMP_ON_TIME + LAMP_OFF_TIME) * lNumDitherPoints * lLampCyclesPerDither;
    }

    @Override
    public int getMechMoveOverhead(JwstPointing iPrevPointing, JwstPointing iCurrentPointing) {
        // All lamp time is charged in getInitialMechMoveOverhead, so later pointings add no
        // mechanism overhead.
        return 0;
    }

    // =================================================================================================================
    // Tina template implementation

    @Override
    public PcsModeRequirement.PcsMode getDefaultPcsMode() {
        return PcsModeRequirement.PcsMode.COARSE;
    }

    public Collection<? extends JwstPointing> implicitPointingsFor(JwstPointing lPointing) {
        SiafEntry lExplicitAperture = lPointing.getAperture();
        assert (lExplicitAperture == FGS1_FULL) || (lExplicitAperture == FGS2_FULL);

        // Only WITHSUBARRAYS expands the pointing; every other calibration type gets an empty
        // list.
        if (getCalibrationType() == FgsCalibrationType.WITHSUBARRAYS) {
            // One builder seeded from the explicit pointing is reused for all subarrays; exposure,
            // aperture, base offset, dither offset and visibility are set again on each step
            // before build.
            JwstPointing.BuilderFromPointing lBuilder = new JwstPointing.BuilderFromPointing(lPointing);

            List<FgsInternalFlatSubArrayExposure> lSubarrayExposures = implicitExposuresFor(lExplicitAperture);
            return
                    lSubarrayExposures.stream()
                            .map(exp -> {
                                // The explicit pointing's V2/V3 is converted into the subarray
                                // aperture's ideal frame and used as the base offset, so the
                                // implicit pointing targets the same spot with a zero dither
                                // offset.
                                Point2D.Double lBaseOffset = exp.getAperture().vToIdlPrecise(lPointing.getV2V3());
                                JwstPointing lSubarrayPointing =
                                        lBuilder.exposure(exp)
                                                .aperture((exp.getAperture()))
                                                .baseOffset(lBaseOffset)
                                                .ditherOffset(new Point2D.Double())
                                                .pointingVisibility(JwstPointing.PointingVisibility.IMPLICIT)
                                                .build();

                                // With assertions enabled, these checks require the implicit
                                // pointing to land within 1e-10 arcsec of the explicit one in V2,
                                // in V3 and in overall distance.
                                assert (lSubarrayPointing.getV2V3().v2().minus(lPointing.getV2V3().v2()).isLessThan(Angle.arcsecs(1.e-10)));
                                assert (lSubarrayPointing.getV2V3().v3().minus(lPointing.getV2V3().v3()).isLessThan(Angle.arcsecs(1.e-10)));
                                assert (lSubarrayPointing.getPointingDistance(lPointing).isLessThan(Angle.arcsecs(1.e-10)));

                                return lSubarrayPointing;
                            })
                            .collect(Collectors.toList());
        } else {
            return ImmutableList.of();
        }
    }

    /**
     * FGS1_FULL selects the FGS1 list; any other aperture, not only FGS2_FULL, selects the FGS2
     * list.
     */
    public List<FgsInternalFlatSubArrayExposure> implicitExposuresFor(SiafEntry lExplicitAperture) {
        return lExplicitAperture == FGS1_FULL ? fFGS1SubArrayExposures : fFGS2SubArrayExposures;
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    // =================================================================================================================
    // FGS-specific nested classes.

    /**
     * Re-use as many abstract defaults as possible, only overriding what's needed to force the values we need.
     */
    private class FgsInternalFlatSubArrayExposure extends FgsExposureSpecification<FgsInternalFlatTemplate> implements SubordinateExposureSpec {

        /**
         * Fixed per instance and returned by getDefaultAperture and getSubarray in place of the
         * inherited values.
         */
        private final SiafEntry fAperture;
        private final FgsSubarray fSubarray;

        public FgsInternalFlatSubArrayExposure(Tuple3<SiafEntry, FgsReadoutPattern, FgsSubarray> iParameters) {
            super(FgsInternalFlatTemplate.this);

            // The readout pattern comes from the tuple, while groups and integrations are read
            // from the parent exposure at construction time.
            setReadoutPattern(iParameters.getSecond());
            setNumberOfGroups(FgsInternalFlatTemplate.this.exposure.getNumberOfGroups());
            setNumberOfIntegrations(FgsInternalFlatTemplate.this.exposure.getNumberOfIntegrations());

            // Widens the readout field's legal values to every FgsReadoutPattern.
            readoutPatternField.setLegalValues(Arrays.asList(FgsReadoutPattern.values()));

            fAperture = iParameters.getFirst();
            fSubarray = iParameters.getThird();

            Cosi.completeInitialization(this, FgsInternalFlatSubArrayExposure.class);
        }

        @Override
        public JwstSubarray getSubarray() {
            return fSubarray;
        }

        // =============================================================================================================
        // Implementation of SubordinateExposureSpec interface

        @Override
        public boolean isImplicit() { return true; }

        @Override
        protected SiafEntry getDefaultAperture() {
            return fAperture;
        }

        /**
         * Links this implicit exposure back to the template's main exposure specification.
         */
        @Override
        public JwstExposureSpecification getParentScienceExposure() {
            return FgsInternalFlatTemplate.this.exposure;
        }

    }

}
