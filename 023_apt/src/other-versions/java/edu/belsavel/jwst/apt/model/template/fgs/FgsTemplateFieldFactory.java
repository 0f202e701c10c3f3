/*
 * Static factory for the fields used by FGS templates and exposures. Display labels are public
 * constants and double as field names. Each selection field accepts every constant of its FGS
 * enum. The focus delta field is bounded to plus or minus 28 mm and formatted to two decimals.
 */
package edu.belsavel.jwst.apt.model.template.fgs;

import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.text.DecimalFormat;

/**
 * FGS-specific template fields.
 *
 */
public final class FgsTemplateFieldFactory extends JwstTemplateFieldFactory {
    
    public static final String DETECTOR = "Detector";
    public static final String SUBARRAY = "Subarray";
    public static final String CALIBRATION_TYPE = "Calibration Type";
    
    public static final String FOCUS_DEFAULT = "Use Default Focus Scan";
    
    /**
     * Bounds in millimetres for the focus delta field; they also appear in the DELTA label.
     */
    public static final double DELTA_MIN = -28;
    public static final double DELTA_MAX = 28;
    /**
     * Must be declared before DELTA, because static initializers run in textual order and DELTA
     * calls format on it.
     */
    private static final DecimalFormat deltaFormat = new DecimalFormat("0.00");
    /**
     * Built once at class load, giving "Relative Position (-28.00mm to 28.00mm)".
     */
    public static final String DELTA = "Relative Position (" + deltaFormat.format(DELTA_MIN) + "mm to " + deltaFormat.format(DELTA_MAX) + "mm)";
        
        
    private FgsTemplateFieldFactory() {
        // No instances needed.
    }

    
    /**
     * The field's legal values are every FgsDetector constant; the subarray and calibration-type
     * makers below follow the same pattern.
     */
    public static CosiConstrainedSelection<FgsInstrument.FgsDetector> makeDetectorField(FgsTemplate aTemplate) {
        return CosiConstrainedSelection.<FgsInstrument.FgsDetector>builder(aTemplate, DETECTOR, true)
                .setLegalValues(FgsInstrument.FgsDetector.values())
                .build();
    }
    

    public static CosiConstrainedSelection<FgsInstrument.FgsSubarray> makeSubarrayField(FgsTemplate aTemplate) {
        return CosiConstrainedSelection.<FgsInstrument.FgsSubarray>builder(aTemplate, SUBARRAY, true)
                .setLegalValues(FgsInstrument.FgsSubarray.values())
                .build();
        }
    
    
    public static CosiConstrainedSelection<FgsInstrument.FgsCalibrationType> makeCalibrationTypeField(FgsTemplate aTemplate) {
        return CosiConstrainedSelection.<FgsInstrument.FgsCalibrationType>builder(aTemplate, CALIBRATION_TYPE, true)
                .setLegalValues(FgsInstrument.FgsCalibrationType.values())
                .build();
    }
    
    
    public static CosiConstrainedSelection<FgsInstrument.FgsReadoutPattern> makeReadoutPatternField(FgsExposureSpecification eSpec) {
        // Takes the field name from the exposure's type, so different exposure types can label the
        // same readout field differently.
        return makeReadoutPatternField(eSpec, eSpec.getExposureType().getReadoutPatternFieldName());
        }
    
    
    public static CosiConstrainedSelection<FgsInstrument.FgsReadoutPattern> makeReadoutPatternField(FgsExposureSpecification eSpec, String fieldName) {
        return CosiConstrainedSelection.<FgsInstrument.FgsReadoutPattern>builder(eSpec, fieldName, true)
                .setLegalValues(FgsInstrument.FgsReadoutPattern.values())
                .build();
    }
    
    
    public static CosiConstrainedDouble makeFgsFocusDeltaField(FgsFocusDelta focusDelta) {
        // The same deltaFormat drives both the label text and the value display, so the two stay
        // consistent.
        return new CosiConstrainedDouble(focusDelta, DELTA, true, DELTA_MIN, DELTA_MAX, null, deltaFormat);
    }
    
    
    public static CosiBooleanField makeDefaultFocusScan(FgsFocusTemplate focus) {
        // The default focus scan checkbox starts unchecked.
        return new CosiBooleanField(focus, FOCUS_DEFAULT, false);
    }
        
}
