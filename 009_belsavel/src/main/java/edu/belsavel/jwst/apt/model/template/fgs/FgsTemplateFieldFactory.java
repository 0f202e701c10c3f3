package edu.belsavel.jwst.apt.model.template.fgs;

import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsCalibrationType;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsDetector;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.text.DecimalFormat;

/**
 * The CosiConstrainedFields need to refer to each other to do constraint cosi work. This need is remedied by having the field defined statically in this class.
 */
public final class FgsTemplateFieldFactory extends JwstTemplateFieldFactory {

    /**
     * Holds only static field builders, so it is never instantiated.
     */
    private FgsTemplateFieldFactory() {
    }

    // ---------------------------------------------------------------------------------
    // Public Static Values
    // ---------------------------------------------------------------------------------
    public static final String DETECTOR = "Detector";
    public static final String SUBARRAY = "Subarray";
    public static final String POINTING_TYPE = "Pointing Type";
    public static final String CALIBRATION_TYPE = "Calibration Type";
    public static final String FOCUS_DEFAULT = "Use Default Focus Scan";

    /**
     * The range is symmetric about zero and is used both as the field's limits and in the DELTA
     * label text.
     */
    public static final double DELTA_MIN = -26.73;
    public static final double DELTA_MAX = 26.73;
    private static final DecimalFormat deltaFormat = new DecimalFormat("0.00");
    /**
     * Built from the limits, so this reads "Relative Position (-26.73mm to 26.73mm)"; changing a
     * limit also changes the field's name.
     */
    public static final String DELTA = "Relative Position (" + deltaFormat.format(DELTA_MIN) + "mm to " + deltaFormat.format(DELTA_MAX) + "mm)";

    // ---------------------------------------------------------------------------------
    // Static Field Constructors
    // ---------------------------------------------------------------------------------
    public static CosiConstrainedSelection<FgsDetector> makeDetectorField(FgsTemplate iIU) {
        return CosiConstrainedSelection.builder(iIU, DETECTOR, true).setLegalValues(FgsDetector.values()).build();
    }

    public static CosiConstrainedSelection<FgsSubarray> makeSubarrayField(FgsTemplate iIU) {
        return CosiConstrainedSelection.builder(iIU, SUBARRAY, true).setLegalValues(FgsSubarray.values()).build();
    }

    public static CosiConstrainedSelection<FgsCalibrationType> makeCalibrationTypeField(FgsTemplate iIU) {
        return CosiConstrainedSelection.builder(iIU, CALIBRATION_TYPE, true).setLegalValues(FgsCalibrationType.values()).build();
    }

    /**
     * Create a readout pattern field using the given exposure type to determine the field name (title). The exposure type's name needs to correspond to a field name.
     */
    public static CosiConstrainedSelection<FgsReadoutPattern> makeReadoutPatternField(FgsExposureSpecification iContainer) {
        // The field name comes from the exposure type, so each exposure type's readout pattern
        // field name must match the name used for that field elsewhere.
        return makeReadoutPatternField(iContainer, iContainer.getExposureType().getReadoutPatternFieldName());
    }

    /**
     * Create a readout pattern field for a given exposure specification. Use this method carefully, as we want to maintain the convention that the name within the
     * exposure type is the same as the field name.
     */
    public static CosiConstrainedSelection<FgsReadoutPattern> makeReadoutPatternField(FgsExposureSpecification iContainer, String iName) {
        // Taking an explicit name can break the rule that the field name equals the exposure
        // type's name; callers must keep the two in step.
        return CosiConstrainedSelection.builder(iContainer, iName, true).setLegalValues(FgsReadoutPattern.values()).build();
    }

    public static CosiConstrainedDouble makeFgsFocusDeltaField(FgsFocusDelta iContainer) {
        // Values are limited to DELTA_MIN..DELTA_MAX and shown with two decimals by the same
        // format the label uses.
        return new CosiConstrainedDouble(iContainer, DELTA, true, DELTA_MIN, DELTA_MAX, null, deltaFormat);
    }

    public static CosiBooleanField makeDefaultFocusScan(FgsFocusTemplate iContainer) {
        return new CosiBooleanField(iContainer, FOCUS_DEFAULT, false);
    }
}
