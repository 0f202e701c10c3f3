/*
 * Translates the three FGS template models (external calibration, internal flat and focus) to and
 * from their JAXB counterparts. The convertToJaxb overloads build and return a new JAXB object
 * from a model template. The convertToDm overloads write into a model template that the caller has
 * already created. Detector and readout-pattern enums cross between the two sides through the
 * static two-way maps below, keyed by the model enum, while calibration type crosses by matching
 * constant names. Exposures and focus deltas are converted one row at a time, in list order.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.jwst.apt.instrument.fgs.JaxbDetectorType;
import edu.belsavel.jwst.apt.instrument.fgs.JaxbReadoutPatternType;
import edu.belsavel.jwst.apt.instrument.fgs.JaxbSubarrayType;
import edu.belsavel.jwst.apt.model.dithers.FgsInternalFlatDither;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsCalibrationType;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsDetector;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsSubarray;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusDelta;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsInternalFlatTemplate;
import edu.belsavel.jwst.apt.template.fgsexternalcalibration.JaxbExposureType;
import edu.belsavel.jwst.apt.template.fgsexternalcalibration.JaxbExposuresType;
import edu.belsavel.jwst.apt.template.fgsexternalcalibration.JaxbFgsExternalCalibration;
import edu.belsavel.jwst.apt.template.fgsfocus.JaxbFgsFocus;
import edu.belsavel.jwst.apt.template.fgsfocus.JaxbRelativePositionListType;
import edu.belsavel.jwst.apt.template.fgsinternalflat.JaxbCalibrationTypeType;
import edu.belsavel.jwst.apt.template.fgsinternalflat.JaxbFgsInternalFlat;

import java.util.Optional;

/**
 * Convert FGS Templates to/from JAXB.
 */
public class FgsFileConverter {

    /**
     * Each map is read in both directions: getValueFromKey when writing JAXB and getKeyFromValue
     * when reading it back. The static blocks fill the maps when the class loads, before any
     * converter method can run. This one holds the single FULL subarray pair.
     */
    private static final TwoWayHashMap<FgsSubarray, JaxbSubarrayType> FgsSubarray_JaxbSubarrayType = new TwoWayHashMap<>();
    static {
        FgsSubarray_JaxbSubarrayType.put(FgsSubarray.FULL, JaxbSubarrayType.FULL);
    }
    private static final TwoWayHashMap<FgsReadoutPattern, JaxbReadoutPatternType> FgsReadoutPattern_JaxbReadoutPatternType = new TwoWayHashMap<>();
    static {
        FgsReadoutPattern_JaxbReadoutPatternType.put(FgsReadoutPattern.FGS, JaxbReadoutPatternType.FGS);
        FgsReadoutPattern_JaxbReadoutPatternType.put(FgsReadoutPattern.FGSRAPID, JaxbReadoutPatternType.FGSRAPID);
    }
    private static final TwoWayHashMap<FgsDetector, JaxbDetectorType> FgsDetector_JaxbDetectorType = new TwoWayHashMap<>();
    static {
        // The model names GUIDER1 and GUIDER2 differ from the JAXB names GUIDER_1 and GUIDER_2, so
        // detectors must go through this map rather than by name.
        FgsDetector_JaxbDetectorType.put(FgsDetector.GUIDER1, JaxbDetectorType.GUIDER_1);
        FgsDetector_JaxbDetectorType.put(FgsDetector.GUIDER2, JaxbDetectorType.GUIDER_2);
    }

    /*-------------------------------------------------------
     * Convert DM FgsExternalCalibrationTemplate to JaxbFgsExternalCalibrationTemplate
     *------------------------------------------------------*/
    public static JaxbFgsExternalCalibration convertToJaxb(FgsExternalCalibrationTemplate iTemplate) {
        JaxbFgsExternalCalibration lJaxbTemplate = new JaxbFgsExternalCalibration();

        // PointingType
        if (iTemplate.getPointingTypeAsString().length() > 0) {
            lJaxbTemplate.setPointingType(iTemplate.getPointingTypeAsString());
        }

        // TargetType
        lJaxbTemplate.setTargetType(iTemplate.getTargetTypeAsString());

        // Detector
        if (iTemplate.getDetectorAsString().length() > 0) {
            // The model exposes the detector as a string, and valueOf turns it back into the enum.
            // For example, "GUIDER1" becomes FgsDetector.GUIDER1 and then
            // JaxbDetectorType.GUIDER_1 through the map. valueOf throws IllegalArgumentException
            // for a non-empty string that names no constant.
            lJaxbTemplate.setDetector(FgsDetector_JaxbDetectorType.getValueFromKey(FgsDetector.valueOf(iTemplate.getDetectorAsString())));
        }

        // PrimaryDithers
        lJaxbTemplate.setPrimaryDithers(iTemplate.getPrimaryDithersAsString());

        // SubpixelDithers
        lJaxbTemplate.setSubpixelDithers(iTemplate.getSubpixelPositionsAsString());

        // Exposures
        JaxbExposuresType lJaxbFilters = new JaxbExposuresType();
        // Each exposure row goes through the FgsExposureSpecification overload below. The
        // exposures element is set even when it holds no rows.
        for (FgsExposureSpecification lRow : iTemplate.getExposures()) {
            lJaxbFilters.getExposure().add(convertToJaxb(lRow));
        }
        lJaxbTemplate.setExposures(lJaxbFilters);

        return lJaxbTemplate;
    }

    /**
     * Copies one exposure row. Groups, integrations and ETC id are copied as they are, while an
     * empty readout pattern string is left out of the JAXB row.
     */
    public static JaxbExposureType convertToJaxb(FgsExposureSpecification iExp) {
        JaxbExposureType lJaxbFilter = new JaxbExposureType();

        // Groups
        lJaxbFilter.setGroups(iExp.getNumberOfGroupsAsString());

        // Integrations
        lJaxbFilter.setIntegrations(iExp.getNumberOfIntegrationsAsString());

        // ETC Id
        lJaxbFilter.setEtcId(iExp.getEtcId());

        // ReadoutPattern
        if (!iExp.getReadoutPatternAsString().isEmpty()) {
            lJaxbFilter.setReadoutPattern(iExp.getReadoutPatternAsString());
        }

        return lJaxbFilter;
    }

    /*-------------------------------------------------------
     * Convert JaxbFgsExternalCalibrationTemplate to DM FgsExternalCalibrationTemplate
     *------------------------------------------------------*/
    public static void convertToDm(JaxbFgsExternalCalibration iJaxbTemplate, FgsExternalCalibrationTemplate oTemplate) {
        // Fills a template the caller supplies. Nothing here clears values or exposures the
        // template already holds before rows are added.
        oTemplate.setPointingTypeFromString(iJaxbTemplate.getPointingType());
        oTemplate.setTargetTypeFromString(iJaxbTemplate.getTargetType());
        // The detector comes back through the same map in reverse, so GUIDER_1 becomes GUIDER1.
        oTemplate.setDetector(FgsDetector_JaxbDetectorType.getKeyFromValue(iJaxbTemplate.getDetector()));
        oTemplate.setPrimaryDithersFromString(iJaxbTemplate.getPrimaryDithers());
        oTemplate.setSubpixelPositionsFromString(iJaxbTemplate.getSubpixelDithers());

        // A JAXB template without an exposures element adds no rows.
        if (iJaxbTemplate.getExposures() != null) {
            for (JaxbExposureType lJaxbFilter : iJaxbTemplate.getExposures().getExposure()) {
                // Each row is built with its owning template, added to that template, and only
                // then filled from the JAXB exposure.
                FgsExposureSpecification lRow = new FgsExposureSpecification(oTemplate);
                oTemplate.addExposure(lRow);
                convertToDm(lJaxbFilter, lRow);
            }
        }
    }

    /**
     * Reverses the exposure overload of convertToJaxb, handing each JAXB field to the model's own
     * string or value setter.
     */
    public static void convertToDm(JaxbExposureType lJaxbExp, FgsExposureSpecification iExp) {
        iExp.setNumberOfGroupsFromString(lJaxbExp.getGroups());
        iExp.setNumberOfIntegrationsFromString(lJaxbExp.getIntegrations());
        iExp.setEtcId(lJaxbExp.getEtcId());
        iExp.setReadoutPatternFromString(lJaxbExp.getReadoutPattern());
    }

    /*-------------------------------------------------------
     * Convert DM FgsInternalFlat to JaxbFgsInternalFlatTemplate
     *------------------------------------------------------*/
    public static JaxbFgsInternalFlat convertToJaxb(FgsInternalFlatTemplate iTemplate) {
        JaxbFgsInternalFlat lJaxbTemplate = new JaxbFgsInternalFlat();

        // Detector
        if (iTemplate.getDetectorAsString().length() > 0) {
            lJaxbTemplate.setDetector(FgsDetector_JaxbDetectorType.getValueFromKey(FgsDetector.valueOf(iTemplate.getDetectorAsString())));
        }

        // CalibrationType
        if (iTemplate.getCalibrationTypeAsString().length() > 0) {
            // Unlike the detector, calibration type has no map. The model string must equal a
            // JaxbCalibrationTypeType constant name, or valueOf throws IllegalArgumentException.
            lJaxbTemplate.setCalibrationType(JaxbCalibrationTypeType.valueOf(iTemplate.getCalibrationTypeAsString()));
        }

        // Dithering
        FgsInternalFlatDither lDither = iTemplate.getDither();

        // PrimaryDithers
        if (!lDither.getPrimaryDithersAsString().isEmpty()) {
            // Dither strings come from the template's FgsInternalFlatDither object, and empty
            // strings leave the JAXB fields unset.
            lJaxbTemplate.setPrimaryDithers(lDither.getPrimaryDithersAsString());
        }

        // SubpixelPositions
        if (!lDither.getSubpixelPositionsAsString().isEmpty()) {
            lJaxbTemplate.setSubpixelPositions(lDither.getSubpixelPositionsAsString());
        }
        return lJaxbTemplate;
    }

    /*-------------------------------------------------------
     * Convert JaxbFgsInternalFlatTemplate to FgsInternalFlatTemplate
     *------------------------------------------------------*/
    public static void convertToDm(JaxbFgsInternalFlat iJaxbTemplate, FgsInternalFlatTemplate oTemplate) {
        oTemplate.setDetector(FgsDetector_JaxbDetectorType.getKeyFromValue(iJaxbTemplate.getDetector()));

        // The reverse conversion goes by name(), so the two calibration enums must keep matching
        // constant names. A missing element leaves the template's calibration type untouched.
        if (iJaxbTemplate.getCalibrationType() != null) {
            oTemplate.setCalibrationType(FgsCalibrationType.valueOf(iJaxbTemplate.getCalibrationType().name()));
        }

        // A missing dither element skips the setter, so the dither keeps whatever value it already
        // had.
        Optional.ofNullable(iJaxbTemplate.getPrimaryDithers()).ifPresent(oTemplate.getDither()::setPrimaryDithersFromString);
        Optional.ofNullable(iJaxbTemplate.getSubpixelPositions()).ifPresent(oTemplate.getDither()::setSubpixelPositionsFromString);
    }

    /*-------------------------------------------------------
     * Convert DM FgsFocusTemplate to JaxbFgsFocusTemplate
     *------------------------------------------------------*/
    public static JaxbFgsFocus convertToJaxb(FgsFocusTemplate iTemplate) {
        JaxbFgsFocus lJaxbTemplate = new JaxbFgsFocus();

        // ReadoutPattern
        if (iTemplate.getReadoutPatternAsString().length() > 0) {
            // The readout pattern goes through the readout map. For example, the string "FGSRAPID"
            // becomes FgsReadoutPattern.FGSRAPID and then JaxbReadoutPatternType.FGSRAPID.
            lJaxbTemplate.setReadoutPattern(FgsReadoutPattern_JaxbReadoutPatternType.getValueFromKey(FgsReadoutPattern.valueOf(iTemplate.getReadoutPatternAsString())));
        }

        // Groups
        lJaxbTemplate.setGroups(iTemplate.getNumberOfGroupsAsString());

        // Integrations
        lJaxbTemplate.setIntegrations(iTemplate.getNumberOfIntegrationsAsString());

        // EtcId
        lJaxbTemplate.setEtcId(iTemplate.getEtcId());

        // Detector
        if (iTemplate.getDetectorAsString().length() > 0) {
            lJaxbTemplate.setDetector(FgsDetector_JaxbDetectorType.getValueFromKey(FgsDetector.valueOf(iTemplate.getDetectorAsString())));
        }

        // UseDefault
        if (iTemplate.isDefaultFocusScan()) {
            // Only the true case is written; a false default-scan flag leaves useDefault unset.
            lJaxbTemplate.setUseDefault("true");
        }

        // RelativePositionList
        JaxbRelativePositionListType lPositions = new JaxbRelativePositionListType();
        // Each delta is written in its string form, in the template's order.
        for (FgsFocusDelta lDelta : iTemplate.getRelativePositions()) {
            lPositions.getRelativePosition().add(lDelta.getDeltaAsString());
        }
        lJaxbTemplate.setRelativePositionList(lPositions);

        return lJaxbTemplate;
    }

    /*-------------------------------------------------------
     * Convert JaxbFgsFocusTemplate to FgsFocusTemplate
     *------------------------------------------------------*/
    public static void convertToDm(JaxbFgsFocus iJaxbTemplate, FgsFocusTemplate oTemplate) {

        oTemplate.setReadoutPattern(FgsReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(iJaxbTemplate.getReadoutPattern()));

        oTemplate.setNumberOfGroupsFromString(iJaxbTemplate.getGroups());

        oTemplate.setNumberOfIntegrationsFromString(iJaxbTemplate.getIntegrations());

        oTemplate.setEtcId(iJaxbTemplate.getEtcId());

        oTemplate.setDetector(FgsDetector_JaxbDetectorType.getKeyFromValue(iJaxbTemplate.getDetector()));

        // Boolean.valueOf yields true only for "true" in any letter case. Any other value, or no
        // element at all, leaves the template's flag as it was, since false is never set here.
        if (iJaxbTemplate.getUseDefault() != null && Boolean.valueOf(iJaxbTemplate.getUseDefault())) {
            oTemplate.setDefaultFocusScan(true);
        }

        // Each relative-position string becomes a new FgsFocusDelta, added in list order. A
        // missing list adds none.
        if (iJaxbTemplate.getRelativePositionList() != null) {
            for (String i : iJaxbTemplate.getRelativePositionList().getRelativePosition()) {
                FgsFocusDelta lDelta = new FgsFocusDelta();
                lDelta.setDelta(i);
                oTemplate.addRelativePosition(lDelta);
            }
        }
    }
}
