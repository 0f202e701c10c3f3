/*
 * Builds the editable fields that NIRCam templates and exposure specifications hold. Each static
 * method creates one of three kinds of field, all bound to the container element it is given: a
 * boolean field, a bounded integer field, or a selection field limited to a set of legal values.
 * Selection fields all come from CosiConstrainedSelection's builder. The short and long variants
 * look up their legal filters or pupils from NirCamInstrument by camera, then hand off to a
 * general method that takes the list. The class keeps no state; integer bounds come from private
 * constants.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Made final and given only a private constructor, so it is used purely through its static factory
 * methods.
 */
public final class NirCamTemplateFieldFactory extends JwstTemplateFieldFactory {

    // Field names.
    public static final String CONFIRM_IMAGE = "Obtain Astrometric Confirmation Images?";

    /**
     * These strings are the names passed to the field constructors below, so editing one renames
     * every field built with it.
     */
    public static final String SCIENCE_TEMPLATE = "Science Template";
    public static final String MODULE = "Module";
    public static final String SUBARRAY = "Subarray";
    public static final String FILTER = "Filter";
    public static final String SHORT_FILTER = "Short Filter";
    public static final String LONG_FILTER = "Long Filter";
    public static final String PUPIL = "Pupil";
    public static final String SHORT_PUPIL = "Short Pupil";
    public static final String LONG_PUPIL = "Long Pupil";
    public static final String OCCULTING_MASK = "Occulting Mask";
    public static final String MECH_TYPE = "Mechanism Type";
    public static final String WHEEL = "Wheel";

    public static final String NUMBER_OF_ROTATIONS = "No. of Rotations";
    public static final String START_STEPS = "Starting Position in Steps";
    /**
     * The two linear actuator factories append a space and an index to these two names, so index 2
     * gives "Starting Position in Sensor Units 2".
     */
    public static final String START_SENSOR_UNITS = "Starting Position in Sensor Units";
    public static final String START_MOTOR_PHASE = "Starting Motor Phase";
    public static final String LINEAR_ACTUATOR = "Linear Actuator";
    public static final String ABSOLUTE_POSITION = "Absolute Position in Steps";

    public static final String CAMERA = "Camera";
    public static final String CORON_MASK_SHAPE = "Coron Mask Shape";
    public static final String LED_LAMP = "LED Lamp";

    public static final String REACQUISITION = "Reacquisition";
    public static final String POINTING_TYPE = "Pointing Type";
    public static final String NOUTPUT = "No. of Output Channels";
    public static final String SHORT_PUPIL_FILTER = "Short Pupil+Filter";
    public static final String LONG_PUPIL_FILTER = "Long Pupil+Filter";

    public static final String GRISM = "Grism (Long Wavelength)";
    public static final String DIRECT_IMAGE = "Direct Image";
    
    public static final String EXPOSURE_TYPE = "Exposure Type";
    
    public static final String SW_CHANNEL_MODE = "SW Channel Mode";

    public static final String TARGET_PLACEMENT = "Target Placement";

    /* Min/max allowed values. */
    private static final int MIN_ROTATIONS = 1;
    /**
     * Bounds handed straight to CosiConstrainedInt; each actuator range is symmetric about zero,
     * and rotations and motor phase both run from 1 to 6.
     */
    private static final int MAX_ROTATIONS = 6;
    private static final int LINEAR_ACTUATOR_MIN_STEPS = -11900;
    private static final int LINEAR_ACTUATOR_MAX_STEPS = 11900;
    private static final int LINEAR_ACTUATOR_MIN_SENSOR_UNITS = -32767;
    private static final int LINEAR_ACTUATOR_MAX_SENSOR_UNITS = 32767;
    private static final int LINEAR_ACTUATOR_MIN_MOTOR_PHASE = 1;
    private static final int LINEAR_ACTUATOR_MAX_MOTOR_PHASE = 6;

    /**
     * Blocks instantiation; every member is static.
     */
    private NirCamTemplateFieldFactory() {
    }

    /**
     * Passes true as the constructor flag, sets "Yes" and "No" as the words for the two states,
     * and starts the field at true, so a new template shows Yes until the user changes it.
     */
    public static CosiBooleanField makeConfirmImageField(JwstTemplate iContainer) {

        CosiBooleanField lConfirm = new CosiBooleanField(iContainer, CONFIRM_IMAGE, true);
        lConfirm.setTrueWord("Yes");
        lConfirm.setFalseWord("No");
        lConfirm.set(true);
        return lConfirm;
    }

    /**
     * The caller supplies the legal reacquisition values, so each template decides which options
     * it allows rather than offering the whole enum.
     */
    public static CosiConstrainedSelection<NirCamInstrument.NirCamReacquisition> makeReacquisitionField(JwstTemplate iContainer, Collection<NirCamInstrument.NirCamReacquisition> iLegalReqcquisition) {
        return CosiConstrainedSelection.builder(iContainer, REACQUISITION, true)
                .setLegalValues(iLegalReqcquisition)
                .build();
    }

    /**
     * Every constant of the dark science template enum is legal; the same whole-enum pattern is
     * used for module, subarray, occulting mask, mechanism, LED lamp, grism and channel mode
     * below.
     */
    public static CosiConstrainedSelection<NirCamInstrument.NirCamDarkScienceTemplate> makeDarkScienceTemplateField(NirCamTemplate iIU) {
        return CosiConstrainedSelection.builder(iIU, SCIENCE_TEMPLATE, true)
                .setLegalValues(NirCamInstrument.NirCamDarkScienceTemplate.values())
                .build();
    }

    public static CosiConstrainedSelection<NirCamInstrument.NirCamModule> makeModuleField(JwstTemplate iIU) {
        return CosiConstrainedSelection.builder(iIU, MODULE, true)
                .setLegalValues(NirCamInstrument.NirCamModule.values())
                .build();
    }
    
    public static CosiConstrainedSelection<NirCamInstrument.NirCamSubarray> makeSubarrayField(NirCamTemplate iIU) {
        return CosiConstrainedSelection.builder(iIU, SUBARRAY, true)
                .setLegalValues(NirCamInstrument.NirCamSubarray.values())
                .build();
    }

    /**
     * Only the integers 1 and 4 are offered, given as an Integer array; any other channel count is
     * not among the legal values.
     */
    public static CosiConstrainedSelection<Integer> makeNoutputsField(NirCamTemplate iIU) {
        return CosiConstrainedSelection.builder(iIU, NOUTPUT, true)
                .setLegalValues(new Integer[]{1, 4})
                .build();
    }

    /**
     * The field name is not a constant here but is read from the container's exposure type, so
     * getExposureType() must already return a value when this is called.
     */
    public static CosiConstrainedSelection<NirCamInstrument.NirCamReadoutPattern> makeReadoutPatternField(NirCamExposureSpecification iContainer) {
        return CosiConstrainedSelection.builder(iContainer, iContainer.getExposureType().getReadoutPatternFieldName(), true)
                .setLegalValues(NirCamInstrument.NirCamReadoutPattern.Full4.values())
                .build();
    }

    /**
     * Name and legal list both come from the caller, so one method can build several differently
     * named pupil+filter fields on the same exposure specification.
     */
    public static CosiConstrainedSelection<NirCamInstrument.NirCamPupilFilter> makePupilFilterField(NirCamExposureSpecification iContainer, Collection<NirCamInstrument.NirCamPupilFilter> iLegalPupilFilters, String iName) {
        return CosiConstrainedSelection.builder(iContainer, iName, true)
                .setLegalValues(iLegalPupilFilters)
                .build();
    }

    /**
     * Single-argument form that names the field SHORT_FILTER and delegates to the two-argument
     * overload.
     */
    public static CosiConstrainedSelection<NirCamInstrument.NirCamFilter> makeShortFilterField(NirCamExposureSpecification iContainer) {
        return makeShortFilterField(iContainer, SHORT_FILTER);
    }

    /**
     * Named FILTER and given a freshly made empty list as its legal filters, so at creation it
     * offers no choices.
     */
    public static CosiConstrainedSelection<NirCamInstrument.NirCamFilter> makeCoronFilterField(NirCamExposureSpecification iContainer) {
        return makeFilterField(iContainer, FILTER, new ArrayList<NirCamInstrument.NirCamFilter>());
    }

    /**
     * Takes its legal values from the filters NirCamInstrument lists for the SHORT camera, then
     * hands off to makeFilterField.
     */
    public static CosiConstrainedSelection<NirCamInstrument.NirCamFilter> makeShortFilterField(NirCamExposureSpecification iContainer, String iName) {            
        Collection<NirCamInstrument.NirCamFilter> lFilters = NirCamInstrument.NirCamFilter.getFilters(NirCamInstrument.NirCamCamera.SHORT);
        return makeFilterField(iContainer, iName, lFilters);
    }
    
    /**
     * Same as the short form but named LONG_FILTER.
     */
    public static CosiConstrainedSelection<NirCamInstrument.NirCamFilter> makeLongFilterField(NirCamExposureSpecification iContainer) {
        return makeLongFilterField(iContainer, LONG_FILTER);
    }
    
    /**
     * Legal values are the filters listed for the LONG camera.
     */
    public static CosiConstrainedSelection<NirCamInstrument.NirCamFilter> makeLongFilterField(NirCamExposureSpecification iContainer, String iName) {
        Collection<NirCamInstrument.NirCamFilter> lFilters = NirCamInstrument.NirCamFilter.getFilters(NirCamInstrument.NirCamCamera.LONG);
        return makeFilterField(iContainer, iName, lFilters);
    } 
    
    /**
     * The shared builder call behind every filter method above; it accepts any
     * JwstExposureSpecification, not only a NIRCam one.
     */
    public static CosiConstrainedSelection<NirCamInstrument.NirCamFilter> makeFilterField(JwstExposureSpecification iContainer, String iName, Collection<NirCamInstrument.NirCamFilter> iLegalFilters) {
        return CosiConstrainedSelection.builder(iContainer, iName, true)
                .setLegalValues(iLegalFilters)
                .build();
    } 

    /**
     * Unlike most fields here the builder flag is false. Legal values come from the
     * NirCamInstrument singleton's acquisition filter list, and the caller chooses the name.
     */
    public static CosiConstrainedSelection<NirCamInstrument.NirCamFilter> makeAcqFilterField(JwstTemplate iIU, String iName) {
        return CosiConstrainedSelection.builder(iIU, iName, false)
                .setLegalValues(NirCamInstrument.getInstance().getAcqFilters())
                .build();
    }
        
    /**
     * Same pattern as the acquisition filter, but with the flag true and the singleton's
     * acquisition subarrays as legal values.
     */
    public static CosiConstrainedSelection<NirCamInstrument.NirCamSubarray> makeAcqSubarrayField(JwstTemplate iIU, String iName) {
        return CosiConstrainedSelection.builder(iIU, iName, true)
                .setLegalValues(NirCamInstrument.getInstance().getAcqSubarrays())
                .build();
    }
          
    /**
     * Named SHORT_PUPIL; delegates to the named overload.
     */
    public static CosiConstrainedSelection<NirCamInstrument.NirCamPupil> makeShortPupilField(NirCamExposureSpecification iContainer) {
        return makeShortPupilField(iContainer, SHORT_PUPIL);
    }
    
    /**
     * Legal pupils are those NirCamInstrument lists for the SHORT camera.
     */
    public static CosiConstrainedSelection<NirCamInstrument.NirCamPupil> makeShortPupilField(NirCamExposureSpecification iContainer, String iName) {
        Collection<NirCamInstrument.NirCamPupil> lPupils = NirCamInstrument.NirCamPupil.getPupils(NirCamInstrument.NirCamCamera.SHORT);
        return makePupilField(iContainer, iName, lPupils);
    }
    
    /**
     * Named LONG_PUPIL; delegates to the named overload.
     */
    public static CosiConstrainedSelection<NirCamInstrument.NirCamPupil> makeLongPupilField(NirCamExposureSpecification iContainer) {
        return makeLongPupilField(iContainer, LONG_PUPIL);
    }
    
    /**
     * Legal pupils are those listed for the LONG camera.
     */
    public static CosiConstrainedSelection<NirCamInstrument.NirCamPupil> makeLongPupilField(NirCamExposureSpecification iContainer, String iName) {        
        Collection<NirCamInstrument.NirCamPupil> lPupils = NirCamInstrument.NirCamPupil.getPupils(NirCamInstrument.NirCamCamera.LONG);
        return makePupilField(iContainer, iName, lPupils);
    }
    
    /**
     * Common builder call for all pupil fields, with the name and legal list given by the caller.
     */
    public static CosiConstrainedSelection<NirCamInstrument.NirCamPupil> makePupilField(NirCamExposureSpecification iContainer, String iName, Collection<NirCamInstrument.NirCamPupil> iLegalPupils) {
        return CosiConstrainedSelection.builder(iContainer, iName, true)
                .setLegalValues(iLegalPupils)
                .build();
    }
    
    public static CosiConstrainedSelection<NirCamInstrument.NirCamCoronMask> makeOccultingMaskField(NirCamTemplate iIU) {
        return CosiConstrainedSelection.builder(iIU, OCCULTING_MASK, true)
                .setLegalValues(NirCamInstrument.NirCamCoronMask.values())
                .build();
    }

    public static CosiConstrainedSelection<NirCamInstrument.NirCamMechanism> makeMechTypeField(NirCamTemplate iIU) {    
        return CosiConstrainedSelection.builder(iIU, MECH_TYPE, true)
                .setLegalValues(NirCamInstrument.NirCamMechanism.values())
                .build();
    }

    /**
     * Rotation count bounded by MIN_ROTATIONS and MAX_ROTATIONS, that is 1 and 6.
     */
    public static CosiConstrainedInt makeNumberOfRotationsField(NirCamTemplate iIU) {
        return new CosiConstrainedInt(iIU, NUMBER_OF_ROTATIONS, true, MIN_ROTATIONS, MAX_ROTATIONS);
    }

    /**
     * The name is built as iName, a space, then iNum; START_STEPS with 3 gives "Starting Position
     * in Steps 3". Values are bounded by -11900 and 11900, and any TinaDocumentElement can hold
     * the field.
     */
    public static CosiConstrainedInt makeLinearActuatorStepsField(TinaDocumentElement iContainer, String iName, int iNum) {
        return new CosiConstrainedInt(iContainer, iName + " " + iNum, true, LINEAR_ACTUATOR_MIN_STEPS, LINEAR_ACTUATOR_MAX_STEPS);
    }

    /**
     * Uses the fixed base START_SENSOR_UNITS plus the index, with bounds -32767 and 32767.
     */
    public static CosiConstrainedInt makeLinearActuatorSensorUnitsField(NirCamFocusTemplate iIU, int iNum) {
        return new CosiConstrainedInt(iIU, START_SENSOR_UNITS + " " + iNum, true, LINEAR_ACTUATOR_MIN_SENSOR_UNITS, LINEAR_ACTUATOR_MAX_SENSOR_UNITS);
    }

    /**
     * Uses START_MOTOR_PHASE plus the index, bounded by 1 and 6.
     */
    public static CosiConstrainedInt makeLinearActuatorMotorPhaseField(NirCamFocusTemplate iIU, int iNum) {
        return new CosiConstrainedInt(iIU, START_MOTOR_PHASE + " " + iNum, true, LINEAR_ACTUATOR_MIN_MOTOR_PHASE, LINEAR_ACTUATOR_MAX_MOTOR_PHASE);
    }

    public static CosiConstrainedSelection<NirCamInstrument.NirCamLedLamp> makeLedLampField(NirCamIprImagingTemplate iIU) {
        return CosiConstrainedSelection.builder(iIU, LED_LAMP, true)
                .setLegalValues(NirCamInstrument.NirCamLedLamp.values())
                .build();
    }

    /**
     * Built with the flag false; every grism constant is legal.
     */
    public static CosiConstrainedSelection<NirCamInstrument.NirCamGrism> makeGrismField(TinaDocumentElement iContainer) {
        return CosiConstrainedSelection.builder(iContainer, GRISM, false)
                .setLegalValues(NirCamInstrument.NirCamGrism.values())
                .build();
    }

    /**
     * Plain boolean field with the flag false. Unlike makeConfirmImageField, no state words or
     * starting value are set here.
     */
    public static CosiBooleanField makeWfssDirectImageField(NirCamWfssTemplate.NirCamWfssExposureSequence iContainer) {
        CosiBooleanField lCosiBooleanField = new CosiBooleanField(iContainer, DIRECT_IMAGE, false);
        return lCosiBooleanField;
    }

    public static CosiConstrainedSelection<NirCamGrismTimeSeriesTemplate.ShortWaveChannelMode> makeShortWaveChannelModeField(TinaDocumentElement iContainer) {
        return CosiConstrainedSelection.builder(iContainer, SW_CHANNEL_MODE, true)
                .setLegalValues(NirCamGrismTimeSeriesTemplate.ShortWaveChannelMode.values())
                .build();
    }

    /**
     * Each value's UId comes from the constant's name(), while toString() gives the descriptive
     * text. Renaming a constant therefore changes its UId, but editing the description does not.
     */
    public static CosiConstrainedSelection<TargetPlacement> makeTargetPlacementField(TinaDocumentElement iContainer) {
        return CosiConstrainedSelection.<TargetPlacement>builder(iContainer, TARGET_PLACEMENT, true)
                .setLegalValues(TargetPlacement.values())
                .setUIdGenerator(TargetPlacement::name)
                .build();
    }

    /**
     * Each placement carries descriptive text and an override string. MODULE_GAP's override is
     * null, while the other three carry one.
     */
    public enum TargetPlacement {
        MODULE_GAP("Module gap (large extended source)", null),
        A_SHORT("Module A center (small extended source)", "NRCAS_FULL"),
        B_SHORT("Module B center (small extended source)", "NRCBS_FULL"),
        B_CENTER("Detector B1 (compact source)", "NRCB1_FULL");
        /**
         * Text returned by toString().
         */
        private final String fName;
        /**
         * May be null, as for MODULE_GAP; callers of getOverride() must handle that.
         */
        private final String fOverride;

        TargetPlacement(String iName, String iOverride) {
            fName = iName;
            fOverride = iOverride;
        }

        // Override name for this placement, or null if there is none.
        String getOverride() {
            return fOverride;
        }

        /**
         * Returns the description rather than the constant name, so printing a placement gives
         * text such as "Detector B1 (compact source)".
         */
        @Override
        public String toString() {
            return fName;
        }
    }
}
