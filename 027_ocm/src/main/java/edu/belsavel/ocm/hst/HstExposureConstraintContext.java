package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.Availability;
import edu.belsavel.ocm.BaseRelativeConstraintObject;
import edu.belsavel.ocm.ConstraintContext;
import edu.belsavel.ocm.InferenceResults;
import edu.belsavel.ocm.Instrument;
import edu.belsavel.ocm.ObservatoryConstraintManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The instrument choices of one exposure (or Phase I configuration), as the HST constraint manager
 * infers from: the values set with setSelf, the availability allowed, and after each setSelf the
 * inference results per attribute, from which the forms take their legal values.
 */
public class HstExposureConstraintContext extends ConstraintContext {

    /*
     * The attribute names. HstConstraintManager compares them by reference, so callers use these
     * constants; they are also the names of the facts given to the rule engine.
     */
    public static final String INSTRUMENT_ATTRIBUTE = "Instrument";
    public static final String CONFIG_ATTRIBUTE = "Config";
    public static final String CORONOGRAPHY_ATTRIBUTE = "Coronography";
    public static final String SCIENCE_MODE_ATTRIBUTE = "Science_Mode";
    public static final String MODE_ATTRIBUTE = "Mode";
    public static final String APERTURE_ATTRIBUTE = "Aperture";
    public static final String SPEC_ELEM_ATTRIBUTE = "Spectral_Element";
    public static final String OP_PARAM_ATTRIBUTE = "Optional_Parameter";
    public static final String CALIB_TARG_ATTRIBUTE = "Calibration_Target";
    public static final String EXP_SR_ATTRIBUTE = "Exposure_Special_Requirement";
    public static final String WAVELENGTH_ATTRIBUTE = "Wavelength";

    /**
     * Every attribute inferred for a context, the instrument aside (it is asserted first).
     */
    public static final String[] ATTRIBUTE_LIST = {CONFIG_ATTRIBUTE, CORONOGRAPHY_ATTRIBUTE, SCIENCE_MODE_ATTRIBUTE,
            MODE_ATTRIBUTE, APERTURE_ATTRIBUTE, SPEC_ELEM_ATTRIBUTE, OP_PARAM_ATTRIBUTE, CALIB_TARG_ATTRIBUTE,
            EXP_SR_ATTRIBUTE, WAVELENGTH_ATTRIBUTE};

    /**
     * Attributes none of whose values are legal unless a rule says so. Wavelengths are not objects
     * of the tables: their legal values come from the spectral elements' rules.
     */
    public static final List<String> DEFAULT_ILLEGAL_ATTRIBUTES = List.of(WAVELENGTH_ATTRIBUTE);

    /**
     * The attribute whose value is a map of names to values, one fact each.
     */
    private static final Set<String> MAP_ATTRIBUTES = Set.of(OP_PARAM_ATTRIBUTE);

    private final Map<String, Object> fSelf = new HashMap<>();
    private Map<String, InferenceResults> fResults = Collections.emptyMap();

    public HstExposureConstraintContext(ObservatoryConstraintManager iOcm) {
        fOcm = iOcm;
    }

    public static boolean isAttributeDefaultIllegal(String iAttribute) {
        return DEFAULT_ILLEGAL_ATTRIBUTES.contains(iAttribute);
    }

    public static boolean isMapAttribute(String iAttribute) {
        return MAP_ATTRIBUTES.contains(iAttribute);
    }

    /**
     * The rule engine's templates of the context facts: one ordered fact per attribute, plus the
     * instrument and the availability allowed.
     */
    public static String getTemplateDefinitions() {
        StringBuilder lTemplates = new StringBuilder();
        for (String lAttribute : ATTRIBUTE_LIST) {
            lTemplates.append("(deftemplate ").append(lAttribute).append(" \"\" (declare (ordered TRUE)))");
        }
        lTemplates.append("(deftemplate ").append(INSTRUMENT_ATTRIBUTE).append(" \"\" (declare (ordered TRUE)))");
        lTemplates.append("(deftemplate availability \"\" (declare (ordered TRUE)))");
        return lTemplates.toString();
    }

    private HstConstraintManager getHstOcm() {
        return (HstConstraintManager) fOcm;
    }

    /**
     * Takes the attribute values (by attribute name; the optional parameters as a map of names to
     * values) and infers the legal values of every attribute from them.
     */
    public void setSelf(Map<String, ?> iValues) {
        fSelf.clear();
        if (iValues != null) {
            fSelf.putAll(iValues);
        }
        fResults = getHstOcm().inferFromContext(this);
    }

    /**
     * The configuration, mode and instrument as their constraint objects when the tables know them,
     * the other attributes as they were set.
     */
    @Override
    protected Object getAttributeValue(String iAttribute) {
        if (INSTRUMENT_ATTRIBUTE.equals(iAttribute)) {
            return getInstrument();
        }
        Object lValue = fSelf.get(iAttribute);
        if (lValue instanceof String && (CONFIG_ATTRIBUTE.equals(iAttribute) || MODE_ATTRIBUTE.equals(iAttribute))) {
            Object lObject = CONFIG_ATTRIBUTE.equals(iAttribute)
                    ? fOcm.getObject(HstConstraintManager.CONFIG, (String) lValue)
                    : fOcm.getObject(HstConstraintManager.MODE, getInstrument(), (String) lValue);
            return (lObject != null) ? lObject : lValue;
        }
        return lValue;
    }

    /**
     * A constraint object gives its name; an unset attribute gives null.
     */
    @Override
    public String getAttributeValueAsString(String iAttribute) {
        Object lValue = getAttributeValue(iAttribute);
        if (lValue instanceof BaseRelativeConstraintObject) {
            return ((BaseRelativeConstraintObject) lValue).getName();
        }
        return (lValue == null || isMapAttribute(iAttribute)) ? null : lValue.toString();
    }

    public HashMap getAttributeValueAsHashMap(String iAttribute) {
        Object lValue = fSelf.get(iAttribute);
        return (lValue instanceof Map) ? new HashMap((Map) lValue) : null;
    }

    /**
     * The instrument of the chosen configuration, or the one set by name.
     */
    public Instrument getInstrument() {
        Object lConfig = fSelf.get(CONFIG_ATTRIBUTE);
        if (lConfig instanceof String) {
            Object lObject = fOcm.getObject(HstConstraintManager.CONFIG, (String) lConfig);
            if (lObject instanceof InstrumentConfig) {
                return ((InstrumentConfig) lObject).getInstrument();
            }
        }
        Object lInstrument = fSelf.get(INSTRUMENT_ATTRIBUTE);
        return (lInstrument instanceof String) ? fOcm.getInstrumentObject((String) lInstrument) : null;
    }

    /**
     * The names of every object of the attribute that the instrument has, whatever its
     * availability; null when there is no instrument, or the attribute has no objects.
     */
    public Set<String> getLegalElementNames(String iAttribute) {
        Instrument lInstrument = getInstrument();
        if (lInstrument == null || isAttributeDefaultIllegal(iAttribute)) {
            return null;
        }
        return names(fOcm.getInstrumentBasedObjects(new HashSet(), iAttribute, lInstrument, Availability.RESTRICTED));
    }

    /**
     * The names of the objects of the attribute that the allowed availability permits: every
     * configuration of the instruments for the configuration, the objects of the current instrument
     * for the other attributes.
     */
    public Set<String> getCurrentAvailableElementNames(String iAttribute) {
        if (CONFIG_ATTRIBUTE.equals(iAttribute)) {
            return names(getHstOcm().getConfigs(getAvailability(), false));
        }
        if (INSTRUMENT_ATTRIBUTE.equals(iAttribute)) {
            return names(getHstOcm().getInstruments(getAvailability(), false));
        }
        Instrument lInstrument = getInstrument();
        if (lInstrument == null) {
            return new LinkedHashSet<>();
        }
        return names(fOcm.getInstrumentBasedObjects(new HashSet(), iAttribute, lInstrument, getAvailability()));
    }

    /**
     * The values of the attribute that the last inference found legal and not illegal.
     */
    @Override
    public Set<String> getInferredElements(String iAttribute) {
        Set<String> lLegal = new LinkedHashSet<>();
        InferenceResults lResults = getInferenceResults(iAttribute);
        if (lResults != null) {
            lLegal.addAll(lResults.getLegalValues());
            lLegal.removeAll(lResults.getIllegalValues().keySet());
        }
        return lLegal;
    }

    public InferenceResults getInferenceResults(String iAttribute) {
        return fResults.get(iAttribute);
    }

    private static Set<String> names(Collection<?> iObjects) {
        Set<String> lNames = new LinkedHashSet<>();
        if (iObjects != null) {
            for (Object lObject : iObjects) {
                lNames.add(((BaseRelativeConstraintObject) lObject).getName());
            }
        }
        return lNames;
    }
}
