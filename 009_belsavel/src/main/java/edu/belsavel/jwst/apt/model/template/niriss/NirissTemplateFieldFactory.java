/*
 * Builds the selection, number and boolean fields that NIRISS templates and exposures attach to
 * themselves, each tied to a container element and a display name. Most selection fields take all
 * values of a NirissInstrument enum as legal values; the acquisition filter uses the instrument's
 * acquisition filter set, and the acquisition mode field sets none here. The class holds only
 * static factories and name constants and cannot be instantiated.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.text.DecimalFormat;

public final class NirissTemplateFieldFactory extends JwstTemplateFieldFactory {

    /**
     * These names label the fields that the factories below create.
     */
    public static final String SUBARRAY = "Subarray";
    public static final String FLAT_SUITE = "Flat Suite";
    public static final String FILTER = "Filter";
    public static final String FILTER_WHEEL = "Filter Wheel";
    public static final String PUPIL_WHEEL = "Pupil Wheel";
    public static final String LAMP_NAME = "Lamp Name";
    public static final String LAMP_POWER = "Lamp Power";
    public static final String DITHER = "WFSS Dither Name";
    public static final String GRISM = "Grism";
    public static final String ACQUISITION_MODE = "Acquisition Mode";

    /**
     * Label of the boolean field created by makeDefaultFocusScan.
     */
    public static final String FOCUS_DEFAULT = "Use Default Focus Scan";

    // Properties for Focus Template
    public static final double DELTA_MIN = -9.0;
    /**
     * Together with DELTA_MIN, bounds the focus delta field, in millimetres according to its
     * label.
     */
    public static final double DELTA_MAX = 9.0;
    /**
     * One decimal place, used both for the field's values and for the label text.
     */
    private static final DecimalFormat deltaFormat = new DecimalFormat("0.0");
    /**
     * Computed at class load from the bounds: with -9.0 and 9.0 it reads "Relative Position
     * (-9.0mm to 9.0mm)", so changing a bound also changes the label.
     */
    public static final String DELTA = "Relative Position (" + deltaFormat.format(DELTA_MIN) + "mm to " + deltaFormat.format(DELTA_MAX) + "mm)";

    private NirissTemplateFieldFactory() {
        // This is a factory class, not meant to be instantiated
    }

    /**
     * Takes a NirissTemplate and a caller-supplied name; legal values are the instrument's
     * acquisition filters, not every filter.
     */
    public static CosiConstrainedSelection<NirissInstrument.NirissFilter> makeAcqFilterField(NirissTemplate iIU, String iName) {
        return CosiConstrainedSelection.<NirissInstrument.NirissFilter>builder(iIU, iName, true)
                .setLegalValues(NirissInstrument.getInstance().getAcqFilters())
                .build();
    }

    public static CosiConstrainedSelection<NirissInstrument.NirissSubarray> makeSubarrayField(TinaDocumentElement iIU) {
        return CosiConstrainedSelection.<NirissInstrument.NirissSubarray>builder(iIU, SUBARRAY, true)
                .setLegalValues(NirissInstrument.NirissSubarray.values())
                .build();
    }

    /**
     * The name comes from the container's exposure type, so each exposure type gets its own
     * readout pattern field name; the container must already report its exposure type when this
     * runs.
     */
    public static CosiConstrainedSelection<NirissInstrument.NirissReadoutPattern> makeReadoutPatternField(NirissExposureSpecification<?> iContainer) {
        return makeReadoutPatternField(iContainer, iContainer.getExposureType().getReadoutPatternFieldName());
    }

    public static CosiConstrainedSelection<NirissInstrument.NirissReadoutPattern> makeReadoutPatternField(TinaDocumentElement iContainer, String iName) {
        return CosiConstrainedSelection.<NirissInstrument.NirissReadoutPattern>builder(iContainer, iName, true)
                .setLegalValues(NirissInstrument.NirissReadoutPattern.values())
                .build();
    }

    public static CosiConstrainedSelection<NirissInstrument.NirissFilter> makeFilterField(TinaDocumentElement iContainer) {
        // Passes false as the third builder argument, as the wheel and grism factories do, while
        // the acquisition filter, subarray, readout, lamp and mode factories pass true.
        return CosiConstrainedSelection.<NirissInstrument.NirissFilter>builder(iContainer, FILTER, false)
                .setLegalValues(NirissInstrument.NirissFilter.values())
                .build();
    }

    public static CosiConstrainedSelection<NirissInstrument.NirissFilterWheelElement> makeFilterWheelElementField(TinaDocumentElement iContainer) {
        return CosiConstrainedSelection.<NirissInstrument.NirissFilterWheelElement>builder(iContainer, FILTER_WHEEL, false)
                .setLegalValues(NirissInstrument.NirissFilterWheelElement.values())
                .build();
    }

    public static CosiConstrainedSelection<NirissInstrument.NirissPupilWheelElement> makePupilWheelElementField(TinaDocumentElement iContainer) {
        return CosiConstrainedSelection.<NirissInstrument.NirissPupilWheelElement>builder(iContainer, PUPIL_WHEEL, false)
                .setLegalValues(NirissInstrument.NirissPupilWheelElement.values())
                .build();
    }

    public static CosiConstrainedSelection<NirissInstrument.NirissLampName> makeLampNameField(TinaDocumentElement iContainer) {
        return CosiConstrainedSelection.<NirissInstrument.NirissLampName>builder(iContainer, LAMP_NAME, true)
                .setLegalValues(NirissInstrument.NirissLampName.values())
                .build();
    }

    public static CosiConstrainedSelection<NirissInstrument.NirissLampPower> makeLampPowerField(TinaDocumentElement iContainer) {
        return CosiConstrainedSelection.<NirissInstrument.NirissLampPower>builder(iContainer, LAMP_POWER, true)
                .setLegalValues(NirissInstrument.NirissLampPower.values())
                .build();
    }

    public static CosiConstrainedSelection<NirissInstrument.NirissGrism> makeGrismField(TinaDocumentElement iContainer) {
        return CosiConstrainedSelection.<NirissInstrument.NirissGrism>builder(iContainer, GRISM, false)
                .setLegalValues(NirissInstrument.NirissGrism.values())
                .build();
    }

    /**
     * Sets no legal values, unlike every other selection factory in this class.
     */
    public static CosiConstrainedSelection<NirissInstrument.NirissAcqMode> makeAcqModeField(TinaDocumentElement iContainer) {
        return CosiConstrainedSelection.<NirissInstrument.NirissAcqMode>builder(iContainer, ACQUISITION_MODE, true)
                .build();
    }

    public static CosiConstrainedDouble makeNirissFocusDeltaField(NirissFocusDelta iContainer) {
        // The constrained double keeps values within DELTA_MIN to DELTA_MAX and shows them with
        // the same one-decimal format as the label.
        return new CosiConstrainedDouble(iContainer, DELTA, true, DELTA_MIN, DELTA_MAX, null, deltaFormat);
    }

    public static CosiBooleanField makeDefaultFocusScan(NirissFocusTemplate iContainer) {
        // Creates the default-focus-scan flag under the FOCUS_DEFAULT name for a focus template.
        return new CosiBooleanField(iContainer, FOCUS_DEFAULT, false);
    }
}
