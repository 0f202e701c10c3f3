/*
 * Builds the fields that NIRSpec exposures and templates hold. Most are constrained selections
 * over a NIRSpec instrument enum, or constrained integers and doubles with a lower bound; one is
 * an MSA configuration chooser. Every method is static and passes the element it is given to the
 * builder as the field's container, so the field belongs to that element. Exposure fields whose
 * builders ask the exposure type for a name get a different field name for each exposure type. The
 * numeric fields leave the upper bound null, except the focus delta, which DELTA_MIN and DELTA_MAX
 * bound on both sides.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.jwst.apt.model.MsaConfigurationChooser;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecFilter;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGrating;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGratingFilter;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

/**
 * Static builders for NIRSpec template fields. Each method ties one field name to its legal
 * values or numeric range; the templates narrow the values further where they need to.
 */
public final class NirSpecTemplateFieldFactory extends JwstTemplateFieldFactory {

    /**
     * Names that the builders below give their fields; a field of the same kind built on another
     * element gets the same name.
     */
    public static final String GRATING = "Grating";
    public static final String FILTER = "Filter";
    public static final String GRATING_FILTER = "Grating/Filter";
    public static final String SUBARRAY = "Subarray";
    public static final String SLIT = "Slit";
    public static final String LAMP = "Lamp";
    public static final String OPMODE = "Operating Mode";
    public static final String TA_METHOD = "TA Method";
    public static final String CONFIRM_IMAGE = "Obtain Confirmation Images";
    public static final String ERROR_RESPONSE = "Error Response";
    public static final String REGION_CHECK = "Region Check";
    public static final String MASK_TYPE = "Mask Type";
    public static final String MIMF_SEARCH = "MIMF Search";
    public static final String WHEEL_TEST_TYPE = "Test Type";
    public static final String WHEEL_DIRECTION = "Wheel Direction";
    public static final String MECHANISM = "Mechanism";
    public static final String NUMBER_OF_ROTATIONS = "No. of Rotations";
    /**
     * The unit in parentheses belongs to the name only: the field built from it holds a plain
     * double, with no conversion.
     */
    public static final String THRESHOLD_171 = "Threshold 171 Side (mA)";
    public static final String THRESHOLD_365 = "Threshold 365 Side (mA)";
    public static final String HEATING_DURATION = "Heating Duration";
    public static final String HOLD_DURATION = "Hold Duration";
    public static final String VERIFICATION_TEMP = "Verification Temperature";
    public static final String EXPOSURE_FREQUENCY = "Exposure Frequency";
    public static final String NOMINAL_TEMP = "Nominal Temperature";

    // Properties for the Focus template
    public static final int DELTA_MIN = -18400;
    public static final int DELTA_MAX = 18400;
    /**
     * Built from the two bounds, so the label follows them: with -18400 and 18400 it reads
     * "Relative Position (-18400 steps to 18400 steps)". makeNirSpecFocusDeltaField bounds the
     * field with the same two constants, so the label and the range check cannot drift apart.
     */
    public static final String DELTA = "Relative Position (" + DELTA_MIN + " steps to " + DELTA_MAX + " steps)";

    private NirSpecTemplateFieldFactory() {
        // This is a factory class, not meant to be instantiated
    }

    //
    // Exposure fields
    //

    public static CosiConstrainedSelection<NirSpecGrating> makeGratingField(NirSpecExposureSpecification<?> iContainer) {
        // The true argument makes the field required, and every NirSpecGrating constant is legal.
        // No initial value is given here, unlike makeConfirmImageField.
        return CosiConstrainedSelection.<NirSpecGrating>builder(iContainer, GRATING, true)
                .setLegalValues(NirSpecGrating.values())
                .build();
    }

    public static CosiConstrainedSelection<NirSpecFilter> makeFilterField(NirSpecExposureSpecification<?> iContainer) {
        // Delegates with the default name FILTER. Both forms offer the same legal values; only the
        // field name can differ.
        return makeFilterField(iContainer, FILTER);
    }

    public static CosiConstrainedSelection<NirSpecFilter> makeFilterField(NirSpecExposureSpecification<?> iContainer, String iName) {
        // The name is used as given. Passing FILTER builds the same field as the one-argument
        // form.
        return CosiConstrainedSelection.<NirSpecFilter>builder(iContainer, iName, true)
                .setLegalValues(NirSpecFilter.values())
                .build();
    }

    public static CosiConstrainedSelection<NirSpecGratingFilter> makeGratingFilterField(NirSpecExposureSpecification<?> iContainer) {
        // Offers every NirSpecGratingFilter constant, for exposures that pick grating and filter
        // as one value instead of through the two fields above.
        return CosiConstrainedSelection.<NirSpecGratingFilter>builder(iContainer, GRATING_FILTER, true)
                .setLegalValues(NirSpecGratingFilter.values())
                .build();
    }

    /**
     * The field name comes from the exposure type; science patterns are offered until the exposure
     * narrows them (TA, MSATA and the non-IRS2 templates do).
     */
    public static CosiConstrainedSelection<NirSpecReadoutPattern> makeReadoutPatternField(NirSpecExposureSpecification<?> iContainer) {
        // The exposure type is read once, when the field is built, so its name is fixed from then
        // on. The container must already report a non-null type here, or the chained call fails.
        return CosiConstrainedSelection.<NirSpecReadoutPattern>builder(iContainer, iContainer.getExposureType().getReadoutPatternFieldName(), true)
                .setLegalValues(NirSpecReadoutPattern.SCIENCE_READOUT_PATTERNS)
                .build();
    }

    /**
     * The MSA configuration of an exposure: the predefined configurations, then the template's
     * manual and planned (auto) ones when asked for.
     */
    public static MsaConfigurationChooser makeMsaShuttersField(NirSpecExposureSpecification<?> iContainer, boolean iIncludeAutoConfigs, boolean iIncludeManualConfigs) {
        // The name comes from the exposure type, as for the readout pattern. The two flags go on
        // to the calculator in the same auto-then-manual order, and the calculator decides which
        // configurations are offered.
        return new MsaConfigurationChooser(iContainer, iContainer.getExposureType().getMsaConfigurationFieldName(), true,
                new CosiMsaConfigurationCalculator(iContainer, iIncludeAutoConfigs, iIncludeManualConfigs));
    }

    public static CosiConstrainedSelection<NirSpecInstrument.NirSpecAutocal> makeAutocalField(NirSpecExposureSpecification<?> iContainer) {
        // Required, with every autocal constant legal; the name comes from the exposure type.
        CosiConstrainedSelection<NirSpecInstrument.NirSpecAutocal> lAutocal = CosiConstrainedSelection.<NirSpecInstrument.NirSpecAutocal>builder(iContainer,
                        iContainer.getExposureType().getAutocalFieldName(), true)
                .setLegalValues(NirSpecInstrument.NirSpecAutocal.values())
                .build();
        // Set after build rather than through an initial value, so every autocal field starts at
        // NONE. A caller that wants another value sets it on the returned field.
        lAutocal.set(NirSpecInstrument.NirSpecAutocal.NONE);
        return lAutocal;
    }

    public static CosiConstrainedSelection<NirSpecInstrument.NirSpecLamp> makeLampField(NirSpecExposureSpecification<?> iContainer) {
        // Required; every lamp constant is legal.
        return CosiConstrainedSelection.<NirSpecInstrument.NirSpecLamp>builder(iContainer, LAMP, true)
                .setLegalValues(NirSpecInstrument.NirSpecLamp.values())
                .build();
    }

    public static CosiConstrainedSelection<NirSpecInstrument.NirSpecOpMode> makeOpmodeField(NirSpecExposureSpecification<?> iContainer) {
        // Required; every operating mode constant is legal.
        return CosiConstrainedSelection.<NirSpecInstrument.NirSpecOpMode>builder(iContainer, OPMODE, true)
                .setLegalValues(NirSpecInstrument.NirSpecOpMode.values())
                .build();
    }

    //
    // Template fields
    //

    public static CosiConstrainedSelection<NirSpecInstrument.NirSpecSubarray> makeSubarrayField(TinaDocumentElement iContainer) {
        // Takes any document element, not only a NIRSpec template. NirSpecWataExposure does not
        // use it and builds its own subarray field, limited to three values.
        return CosiConstrainedSelection.<NirSpecInstrument.NirSpecSubarray>builder(iContainer, SUBARRAY, true)
                .setLegalValues(NirSpecInstrument.NirSpecSubarray.values())
                .build();
    }

    public static CosiConstrainedSelection<NirSpecInstrument.NirSpecSlit> makeSlitField(NirSpecTemplate iContainer) {
        // Required; every slit constant is legal.
        return CosiConstrainedSelection.<NirSpecInstrument.NirSpecSlit>builder(iContainer, SLIT, true)
                .setLegalValues(NirSpecInstrument.NirSpecSlit.values())
                .build();
    }

    public static CosiConstrainedSelection<NirSpecInstrument.NirSpecTaMethod> makeTaMethodField(NirSpecTemplate iContainer) {
        // Offers NirSpecTaMethod.DEFAULT_VALUES, not values(), so a template that needs a method
        // outside that set must widen the legal values itself.
        return CosiConstrainedSelection.<NirSpecInstrument.NirSpecTaMethod>builder(iContainer, TA_METHOD, true)
                .setLegalValues(NirSpecInstrument.NirSpecTaMethod.DEFAULT_VALUES)
                .build();
    }

    /**
     * Starts at No: confirmation images are taken only when asked for.
     */
    public static CosiConstrainedSelection<NirSpecInstrument.NirSpecOptionalConfirmationImage> makeConfirmImageField(NirSpecTemplate iContainer) {
        // Only the initial value is set, so a user can still pick any other constant.
        return CosiConstrainedSelection.<NirSpecInstrument.NirSpecOptionalConfirmationImage>builder(iContainer, CONFIRM_IMAGE, true)
                .setLegalValues(NirSpecInstrument.NirSpecOptionalConfirmationImage.values())
                .setInitialValue(NirSpecInstrument.NirSpecOptionalConfirmationImage.NO)
                .build();
    }

    public static CosiConstrainedSelection<NirSpecInstrument.NirSpecErrorResponse> makeErrorResponseField(NirSpecTemplate iContainer) {
        // Required; every error response constant is legal.
        return CosiConstrainedSelection.<NirSpecInstrument.NirSpecErrorResponse>builder(iContainer, ERROR_RESPONSE, true)
                .setLegalValues(NirSpecInstrument.NirSpecErrorResponse.values())
                .build();
    }

    public static CosiConstrainedSelection<NirSpecInstrument.NirSpecRegionCheck> makeRegionCheckField(NirSpecTemplate iContainer) {
        // Required; every region check constant is legal.
        return CosiConstrainedSelection.<NirSpecInstrument.NirSpecRegionCheck>builder(iContainer, REGION_CHECK, true)
                .setLegalValues(NirSpecInstrument.NirSpecRegionCheck.values())
                .build();
    }

    public static CosiConstrainedSelection<NirSpecInstrument.NirSpecMaskType> makeMaskTypeField(NirSpecTemplate iContainer) {
        // Required; every mask type constant is legal.
        return CosiConstrainedSelection.<NirSpecInstrument.NirSpecMaskType>builder(iContainer, MASK_TYPE, true)
                .setLegalValues(NirSpecInstrument.NirSpecMaskType.values())
                .build();
    }

    public static CosiConstrainedSelection<NirSpecInstrument.NirSpecMimfSearch> makeMimfSearchField(NirSpecTemplate iContainer) {
        // Required; every MIMF search constant is legal.
        return CosiConstrainedSelection.<NirSpecInstrument.NirSpecMimfSearch>builder(iContainer, MIMF_SEARCH, true)
                .setLegalValues(NirSpecInstrument.NirSpecMimfSearch.values())
                .build();
    }

    public static CosiConstrainedSelection<NirSpecInstrument.NirSpecWheelTestType> makeWheelTestTypeField(NirSpecTemplate iContainer) {
        // Required; every wheel test type constant is legal.
        return CosiConstrainedSelection.<NirSpecInstrument.NirSpecWheelTestType>builder(iContainer, WHEEL_TEST_TYPE, true)
                .setLegalValues(NirSpecInstrument.NirSpecWheelTestType.values())
                .build();
    }

    public static CosiConstrainedSelection<NirSpecInstrument.NirSpecWheelDirection> makeWheelDirectionField(NirSpecTemplate iContainer) {
        // Required; every wheel direction constant is legal.
        return CosiConstrainedSelection.<NirSpecInstrument.NirSpecWheelDirection>builder(iContainer, WHEEL_DIRECTION, true)
                .setLegalValues(NirSpecInstrument.NirSpecWheelDirection.values())
                .build();
    }

    public static CosiConstrainedSelection<NirSpecInstrument.NirSpecMechanism> makeMechanismField(NirSpecTemplate iContainer) {
        // Required; every mechanism constant is legal.
        return CosiConstrainedSelection.<NirSpecInstrument.NirSpecMechanism>builder(iContainer, MECHANISM, true)
                .setLegalValues(NirSpecInstrument.NirSpecMechanism.values())
                .build();
    }

    public static CosiConstrainedInt makeNumberOfRotationsField(NirSpecTemplate iContainer) {
        // Lower bound 1 and no upper bound: zero or a negative count is rejected, and any positive
        // count is accepted.
        return new CosiConstrainedInt(iContainer, NUMBER_OF_ROTATIONS, true, 1, null);
    }

    /**
     * Optional until the quadrant asks for thresholds.
     */
    public static CosiConstrainedDouble makeThreshold171Field(NirSpecQuadrant iContainer) {
        return new CosiConstrainedDouble(iContainer, THRESHOLD_171, false, 0.0, null);
    }

    public static CosiConstrainedDouble makeThreshold365Field(NirSpecQuadrant iContainer) {
        // Same bounds as the 171 side: not required, at least 0.0 and unbounded above, so exactly
        // 0.0 passes.
        return new CosiConstrainedDouble(iContainer, THRESHOLD_365, false, 0.0, null);
    }

    //
    // MSA anneal fields (temperatures in K, durations in minutes)
    //

    public static CosiConstrainedInt makeTempSetpointField(NirSpecTemplate iContainer, String iName) {
        // The caller supplies the name, so one builder serves each setpoint. Required, at least 0,
        // with no upper bound.
        return new CosiConstrainedInt(iContainer, iName, true, 0, null);
    }

    public static CosiConstrainedInt makeHeatingDurationField(NirSpecTemplate iContainer) {
        // Required. A duration of 0 is allowed, and there is no upper limit.
        return new CosiConstrainedInt(iContainer, HEATING_DURATION, true, 0, null);
    }

    public static CosiConstrainedInt makeHoldDurationField(NirSpecTemplate iContainer) {
        // Same bounds as the heating duration: required, zero or more.
        return new CosiConstrainedInt(iContainer, HOLD_DURATION, true, 0, null);
    }

    public static CosiConstrainedInt makeVisitGapField(NirSpecTemplate iContainer, String iName) {
        // The name comes from the caller, as for the setpoints. Required and never negative.
        return new CosiConstrainedInt(iContainer, iName, true, 0, null);
    }

    public static CosiConstrainedInt makeVerificationTempField(NirSpecTemplate iContainer) {
        // Required and at least 0, like the setpoints.
        return new CosiConstrainedInt(iContainer, VERIFICATION_TEMP, true, 0, null);
    }

    public static CosiConstrainedInt makeExposureFrequencyField(NirSpecTemplate iContainer) {
        // The only anneal field whose lower bound is 1, so 0 is rejected here.
        return new CosiConstrainedInt(iContainer, EXPOSURE_FREQUENCY, true, 1, null);
    }

    public static CosiConstrainedInt makeNominalTempField(NirSpecTemplate iContainer) {
        // Not required, unlike the other anneal fields, but a value that is given must still be 0
        // or more.
        return new CosiConstrainedInt(iContainer, NOMINAL_TEMP, false, 0, null);
    }

    public static CosiConstrainedInt makeNirSpecFocusDeltaField(NirSpecFocusDelta iContainer) {
        // The only field bounded on both sides: any step count from -18400 to 18400, ends
        // included, passes.
        return new CosiConstrainedInt(iContainer, DELTA, true, DELTA_MIN, DELTA_MAX);
    }
}
