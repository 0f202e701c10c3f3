/*
 * Static builders for the constraint-aware selection and boolean fields used by MIRI templates and
 * exposures, plus the display names the fields are registered under. Most builders follow one
 * pattern: create a builder on the owning element with a name and a true flag, set the legal
 * values to every constant of a MIRI enum, then build. The exceptions are the subarray builders,
 * which leave the legal values to the caller. The readout-pattern field takes its name from the
 * exposure type. A second filter overload lets the same filter list appear under another name, as
 * with the acquisition filter. The disperser field offers only P750L and passes false. The class
 * is final and has a private constructor, so it is used only through its static methods.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.List;

public final class MiriTemplateFieldFactory extends JwstTemplateFieldFactory {

    /**
     * Name of the template-level detector selection built by makeDetectorField.
     */
    public static final String DETECTOR = "Detector";

    public static final String MRS_DETECTOR = "MRS Detector";

    /**
     * Name of the flat-suite selection from makeFlatSuiteField; it and the wavelength names below
     * are labels of the selections built here or in the MRS classes.
     */
    public static final String FLAT_SUITE = "Flat Suite";
    public static final String WAVELENGTH_RANGE = "Wavelength Range";

    public static final String WAVELENGTHS = "Wavelengths";
    public static final String WAVELENGTH1_4 = "Wavelength 1 & 4";
    public static final String WAVELENGTH2_3 = "Wavelength 2 & 3";
    public static final String CHANNELS1_4 = "Channels 1 & 4";
    public static final String CHANNELS2_3 = "Channels 2 & 3";
    public static final String PRIMARY_CHANNEL = "Primary Channel";

    public static final String SIMULTANEOUS_IMAGING = "Simultaneous Imaging";

    /**
     * IMAGER_SUBARRAY gets every subarray value at build time, SUBARRAY gets none, and
     * MRS_SUBARRAY is placed on an exposure rather than on a template.
     */
    public static final String IMAGER_SUBARRAY = "Imager Subarray";
    public static final String MRS_SUBARRAY = "MRS Subarray";
    public static final String SUBARRAY = "Subarray";

    /**
     * Default name used by the one-argument makeFilterField.
     */
    public static final String FILTER = "Filter";
    public static final String MASK = "Mask";
    public static final String CORON_FILTER = "Coron Mask/Filter";
    public static final String DITHER = "Dither";
    public static final String GAUSSIAN_DITHER = "Gaussian Dither";
    public static final String USE_DITHER = "Dither";

    /**
     * Name of the lamp-use selection, whose choices are all MiriLampUse constants.
     */
    public static final String LAMP_USE = "Lamp Use";

    public static final String LONG_NUMBER_OF_GROUPS = "Long Groups";
    public static final String LONG_NUMBER_OF_INTS = "Long Integrations";

    public static final String SHORT_NUMBER_OF_GROUPS = "Short Groups";
    public static final String SHORT_NUMBER_OF_INTS = "Short Integrations";
    public static final String TEST_PATTERN = "Test Pattern";

    public static final String VERIFICATION_IMAGE = "Obtain Verification Image?";

    public static final String GRATING_WHEEL_DIRECTION = "Grating Wheel Direction";
    public static final String WFSS_DISPERSER = "Disperser";

    /**
     * Private so the factory can only be used through its static methods.
     */
    private MiriTemplateFieldFactory() {
        // Prevent instantiation of this class.
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriLampUse> makeLampUseField(MiriTemplate iIU) {
        return CosiConstrainedSelection.builder(iIU, LAMP_USE, true)
                .setLegalValues(MiriInstrument.MiriLampUse.values()).build();
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriDetector> makeDetectorField(MiriTemplate iIU) {
        // Offers every MiriDetector constant, including the combined choices
        // MiriTemplate.getNumberOfScas counts as two or three SCAs.
        return CosiConstrainedSelection.builder(iIU, DETECTOR, true)
                .setLegalValues(MiriInstrument.MiriDetector.values()).build();
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriSubarray> makeSubarrayField(MiriTemplate iIU) {
        // No legal values are set here, so the choices for the template subarray come from the
        // code that owns the field.
        return CosiConstrainedSelection.builder(iIU, SUBARRAY, true).build();
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriSubarray> makeImagerSubarrayField(MiriTemplate iIU) {
        return CosiConstrainedSelection.builder(iIU, IMAGER_SUBARRAY, true)
                .setLegalValues(MiriInstrument.MiriSubarray.values()).build();
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriSubarray> makeExpSubarrayField(MiriExposureSpecification<?> iIU) {
        // Like the template subarray field, it has no legal values; it belongs to an exposure
        // under the "MRS Subarray" name.
        return CosiConstrainedSelection.builder(iIU, MRS_SUBARRAY, true).build();
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriReadoutPattern> makeReadoutPatternField(MiriExposureSpecification iContainer) {
        // The field name comes from the exposure type, so each exposure type registers its readout
        // pattern under its own name, while the choices are always the full MiriReadoutPattern
        // list.
        return CosiConstrainedSelection.builder(iContainer, iContainer.getExposureType().getReadoutPatternFieldName(), true)
                .setLegalValues(MiriInstrument.MiriReadoutPattern.values()).build();
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriFlatSuite> makeFlatSuiteField(MiriTemplate iIU) {
        return CosiConstrainedSelection.builder(iIU, FLAT_SUITE, true)
                .setLegalValues(MiriInstrument.MiriFlatSuite.values()).build();
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriWavelength> makeWavelengthField(MiriMrsChildExposureSpecification iIU) {
        return CosiConstrainedSelection.builder(iIU, WAVELENGTH_RANGE, true)
                .setLegalValues(MiriInstrument.MiriWavelength.values()).build();
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriChannel> makePrimaryChannelField(TinaDocumentElement iTDE) {
        // The explicit type argument fixes the element type for the chained calls, and the UId
        // generator uses each channel's enum constant name as its id.
        return CosiConstrainedSelection.<MiriInstrument.MiriChannel>builder(iTDE, PRIMARY_CHANNEL, true)
                .setLegalValues(MiriInstrument.MiriChannel.values()).setUIdGenerator(Enum::name).build();
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriImagingYesNo> makeSimultaneousImagingField(MiriMrsTemplate iIU) {
        return CosiConstrainedSelection.builder(iIU, SIMULTANEOUS_IMAGING, true)
                .setLegalValues(MiriInstrument.MiriImagingYesNo.values()).build();
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriGratingWheelAllowReorder> makeGratingWheelDirectionField(MiriTemplate iIU) {
        // Starts at ALLOW_REORDER rather than empty, and uses enum constant names as ids like the
        // primary channel field.
        return CosiConstrainedSelection.<MiriInstrument.MiriGratingWheelAllowReorder>builder(iIU, GRATING_WHEEL_DIRECTION, true)
                .setLegalValues(MiriInstrument.MiriGratingWheelAllowReorder.values())
                .setInitialValue(MiriInstrument.MiriGratingWheelAllowReorder.ALLOW_REORDER)
                .setUIdGenerator(Enum::name).build();
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriFilter> makeFilterField(TinaDocumentElement iContainer) {
        // Delegates with FILTER; callers that need a second filter field, such as an acquisition
        // filter, use the two-argument form with their own name.
        return makeFilterField(iContainer, FILTER);
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriFilter> makeFilterField(TinaDocumentElement iContainer, String iName) {
        // Every MiriFilter is legal at first; owners such as MiriTargetAcqTemplate and the WFSS
        // direct image narrow the list afterwards.
        return CosiConstrainedSelection.builder(iContainer, iName, true)
                .setLegalValues(MiriInstrument.MiriFilter.values()).build();
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriCoronFilter> makeCoronFilterField(MiriExposureSpecification iContainer) {
        return CosiConstrainedSelection.builder(iContainer, CORON_FILTER, true)
                .setLegalValues(MiriInstrument.MiriCoronFilter.values()).build();
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriMask> makeMaskField(MiriExposureSpecification iContainer) {
        return CosiConstrainedSelection.builder(iContainer, MASK, true)
                .setLegalValues(MiriInstrument.MiriMask.values()).build();
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriTestPattern> makeTestPatternField(MiriTemplate iIU) {
        return CosiConstrainedSelection.builder(iIU, TEST_PATTERN, true)
                .setLegalValues(MiriInstrument.MiriTestPattern.values()).build();
    }

    public static CosiBooleanField makeVerificationImageField(JwstTemplate iContainer) {
        // Shown to the user as Yes or No and set to false before it is returned, so a new template
        // starts without a verification image.
        CosiBooleanField lVerification = new CosiBooleanField(iContainer, VERIFICATION_IMAGE, true);
        lVerification.setTrueWord("Yes");
        lVerification.setFalseWord("No");
        lVerification.set(false);
        return lVerification;
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriFilter> makeWfssDisperserField(TinaDocumentElement iContainer) {
        // Unlike the other builders it passes false as the third argument, and its only legal
        // value is P750L.
        return CosiConstrainedSelection.builder(iContainer, WFSS_DISPERSER, false)
                .setLegalValues(List.of(MiriInstrument.MiriFilter.P750L)).build();
    }

}
