/*
 * Converts MIRI observation templates in both directions between the in-memory model objects and
 * the JAXB-bound XML types. Each template kind has a pair of methods. convertToJaxb builds and
 * returns a new JAXB object from a model template. convertToDm copies a JAXB object's fields into
 * a model template the caller already holds. Nested parts such as exposures and dithers go through
 * their own overloads, which the template-level methods call in element order. Enum values cross
 * the boundary through shared static two-way maps filled once at class load, or in some templates
 * as plain strings passed through unchanged.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.jwst.apt.instrument.miri.JaxbDetectorType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbMaskType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbReadoutPatternType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbSubarrayType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbWavelengthType;
import edu.belsavel.jwst.apt.model.dithers.MiriCpcDither;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither;
import edu.belsavel.jwst.apt.model.dithers.MiriMimfDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagerInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMimfExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMimfTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.template.mirianneal.JaxbMiriAnneal;
import edu.belsavel.jwst.apt.template.miricoron.JaxbMiriCoron;
import edu.belsavel.jwst.apt.template.miricpc.JaxbFilterConfigType;
import edu.belsavel.jwst.apt.template.miricpc.JaxbFiltersType;
import edu.belsavel.jwst.apt.template.miricpc.JaxbMiriCpc;
import edu.belsavel.jwst.apt.template.miridark.JaxbMiriDark;
import edu.belsavel.jwst.apt.template.miriimaging.JaxbDitherSizeType;
import edu.belsavel.jwst.apt.template.miriimaging.JaxbDitherSpecificationType;
import edu.belsavel.jwst.apt.template.miriimaging.JaxbDithersType;
import edu.belsavel.jwst.apt.template.miriimaging.JaxbMiriImaging;
import edu.belsavel.jwst.apt.template.miriimaging.JaxbMiriImagingDitherType;
import edu.belsavel.jwst.apt.template.miriimagingflat.JaxbMiriImagingFlat;
import edu.belsavel.jwst.apt.template.mirilrs.JaxbMiriLRS;
import edu.belsavel.jwst.apt.template.mirilrs.JaxbMiriLrsDitherType;
import edu.belsavel.jwst.apt.template.mirimimf.JaxbMiriMimf;
import edu.belsavel.jwst.apt.template.mirimrs.JaxbMiriMRS;
import edu.belsavel.jwst.apt.template.mirimrsflat.JaxbMiriMRSFlat;

import java.util.List;

/**
 * Holds only static state and static methods. Every method is an overload of convertToJaxb or
 * convertToDm, so the declared argument type picks the body. For example, an argument whose static
 * type is MiriTemplate resolves to the anneal overload, which writes only the detector.
 */
class MiriFileConverter {

    /**
     * Pairs model subarrays with JAXB subarrays for the imaging, dark and LRS templates. The CPC
     * template skips this map and copies its subarray string straight into the JAXB object.
     */
    private static final TwoWayHashMap<MiriInstrument.MiriSubarray, JaxbSubarrayType> MiriSubarray_JaxbSubarrayType = new TwoWayHashMap<MiriInstrument.MiriSubarray, JaxbSubarrayType>();

    static {
        // The constant names differ between the two sides, for example SUB256 against SUB_256 or
        // MASK1065 against MASK_1065. That is why an explicit pairing is used and not a lookup by
        // name.
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.BRIGHTSKY, JaxbSubarrayType.BRIGHTSKY);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.FULL, JaxbSubarrayType.FULL);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.SUB256, JaxbSubarrayType.SUB_256);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.SUB128, JaxbSubarrayType.SUB_128);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.SUB64, JaxbSubarrayType.SUB_64);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.SUBPRISM, JaxbSubarrayType.SUBPRISM);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.MASK1065, JaxbSubarrayType.MASK_1065);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.MASK1140, JaxbSubarrayType.MASK_1140);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.MASK1550, JaxbSubarrayType.MASK_1550);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.MASKLYOT, JaxbSubarrayType.MASKLYOT);
    }

    /**
     * Pairs model filters with JAXB filters. It is used for imaging exposure filters, the imager
     * flat filter and the acquisition filters of the MRS, LRS and coronagraph templates.
     */
    private static final TwoWayHashMap<MiriInstrument.MiriFilter, JaxbFilterType> MiriFilter_JaxbFilterType;

    static {
        MiriFilter_JaxbFilterType = new TwoWayHashMap<MiriInstrument.MiriFilter, JaxbFilterType>();
        // Model names drop the underscores the JAXB names carry, so F560W pairs with F_560_W.
        MiriFilter_JaxbFilterType.put(MiriInstrument.MiriFilter.F560W, JaxbFilterType.F_560_W);
        MiriFilter_JaxbFilterType.put(MiriInstrument.MiriFilter.F770W, JaxbFilterType.F_770_W);
        MiriFilter_JaxbFilterType.put(MiriInstrument.MiriFilter.F1000W, JaxbFilterType.F_1000_W);
        MiriFilter_JaxbFilterType.put(MiriInstrument.MiriFilter.F1065C, JaxbFilterType.F_1065_C);
        MiriFilter_JaxbFilterType.put(MiriInstrument.MiriFilter.F1130W, JaxbFilterType.F_1130_W);
        MiriFilter_JaxbFilterType.put(MiriInstrument.MiriFilter.F1140C, JaxbFilterType.F_1140_C);
        MiriFilter_JaxbFilterType.put(MiriInstrument.MiriFilter.F1280W, JaxbFilterType.F_1280_W);
        MiriFilter_JaxbFilterType.put(MiriInstrument.MiriFilter.F1500W, JaxbFilterType.F_1500_W);
        MiriFilter_JaxbFilterType.put(MiriInstrument.MiriFilter.F1550C, JaxbFilterType.F_1550_C);
        MiriFilter_JaxbFilterType.put(MiriInstrument.MiriFilter.F1800W, JaxbFilterType.F_1800_W);
        MiriFilter_JaxbFilterType.put(MiriInstrument.MiriFilter.F2100W, JaxbFilterType.F_2100_W);
        MiriFilter_JaxbFilterType.put(MiriInstrument.MiriFilter.F2300C, JaxbFilterType.F_2300_C);
        MiriFilter_JaxbFilterType.put(MiriInstrument.MiriFilter.F2550W, JaxbFilterType.F_2550_W);
        MiriFilter_JaxbFilterType.put(MiriInstrument.MiriFilter.F2550WR, JaxbFilterType.F_2550_WR);
        MiriFilter_JaxbFilterType.put(MiriInstrument.MiriFilter.P750L, JaxbFilterType.P_750_L);
        MiriFilter_JaxbFilterType.put(MiriInstrument.MiriFilter.FND, JaxbFilterType.FND);
    }

    /**
     * Kept apart from the general filter map because its JAXB values F_1065_C, F_1140_C, F_1550_C
     * and F_2300_C also appear in that map. A shared map would return a MiriFilter from the
     * reverse lookup, where the coronagraph code needs a MiriCoronFilter.
     */
    private static final TwoWayHashMap<MiriInstrument.MiriCoronFilter, JaxbFilterType> MiriFilter_JaxbCoronFilterType;

    static {
        MiriFilter_JaxbCoronFilterType = new TwoWayHashMap<MiriInstrument.MiriCoronFilter, JaxbFilterType>();
        // Java identifiers cannot start with a digit, so the model constants that begin with 4
        // carry a leading underscore. convertToJaxb for the coronagraph template adds that
        // underscore back before it calls valueOf.
        MiriFilter_JaxbCoronFilterType.put(MiriInstrument.MiriCoronFilter._4QPMF1065C, JaxbFilterType.F_1065_C);
        MiriFilter_JaxbCoronFilterType.put(MiriInstrument.MiriCoronFilter._4QPMF1140C, JaxbFilterType.F_1140_C);
        MiriFilter_JaxbCoronFilterType.put(MiriInstrument.MiriCoronFilter._4QPMF1550C, JaxbFilterType.F_1550_C);
        MiriFilter_JaxbCoronFilterType.put(MiriInstrument.MiriCoronFilter.LYOTF2300C, JaxbFilterType.F_2300_C);
    }

    /**
     * Pairs model readout patterns with JAXB readout patterns. Used by the imaging, dark, MRS, LRS
     * and coronagraph conversions, but not by CPC or MIMF, which pass readout patterns as strings.
     */
    private static final TwoWayHashMap<MiriInstrument.MiriReadoutPattern, JaxbReadoutPatternType> MiriReadPattern_JaxbReadoutPatternType;

    static {
        MiriReadPattern_JaxbReadoutPatternType = new TwoWayHashMap<MiriInstrument.MiriReadoutPattern, JaxbReadoutPatternType>();
        MiriReadPattern_JaxbReadoutPatternType.put(MiriInstrument.MiriReadoutPattern.FAST, JaxbReadoutPatternType.FAST);
        MiriReadPattern_JaxbReadoutPatternType.put(MiriInstrument.MiriReadoutPattern.SLOW, JaxbReadoutPatternType.SLOW);
        MiriReadPattern_JaxbReadoutPatternType.put(MiriInstrument.MiriReadoutPattern.FASTGRPAVG, JaxbReadoutPatternType.FASTGRPAVG);
        MiriReadPattern_JaxbReadoutPatternType.put(MiriInstrument.MiriReadoutPattern.FASTINTAVG, JaxbReadoutPatternType.FASTINTAVG);
    }

    /**
     * Used for the single MRS wavelength and for both wavelength fields of the MRS internal flat.
     */
    private static final TwoWayHashMap<MiriInstrument.MiriWavelength, JaxbWavelengthType> MiriWavelength_JaxbWavelengthType;

    static {
        MiriWavelength_JaxbWavelengthType = new TwoWayHashMap<MiriInstrument.MiriWavelength, JaxbWavelengthType>();
        MiriWavelength_JaxbWavelengthType.put(MiriInstrument.MiriWavelength.LONG, JaxbWavelengthType.LONG);
        MiriWavelength_JaxbWavelengthType.put(MiriInstrument.MiriWavelength.MEDIUM, JaxbWavelengthType.MEDIUM);
        MiriWavelength_JaxbWavelengthType.put(MiriInstrument.MiriWavelength.SHORT, JaxbWavelengthType.SHORT);
        MiriWavelength_JaxbWavelengthType.put(MiriInstrument.MiriWavelength.ALL, JaxbWavelengthType.ALL);
    }

    /**
     * Used by the anneal and dark conversions. In the dark template the detector also decides
     * which exposure fields are written.
     */
    private static final TwoWayHashMap<MiriInstrument.MiriDetector, JaxbDetectorType> MiriDetector_JaxbDetectorType;

    static {
        MiriDetector_JaxbDetectorType = new TwoWayHashMap<MiriInstrument.MiriDetector, JaxbDetectorType>();
        MiriDetector_JaxbDetectorType.put(MiriInstrument.MiriDetector.IMAGER, JaxbDetectorType.IMAGER);
        MiriDetector_JaxbDetectorType.put(MiriInstrument.MiriDetector.MRS, JaxbDetectorType.MRS);
        MiriDetector_JaxbDetectorType.put(MiriInstrument.MiriDetector.MRSLONG, JaxbDetectorType.MRSLONG);
        MiriDetector_JaxbDetectorType.put(MiriInstrument.MiriDetector.MRSSHORT, JaxbDetectorType.MRSSHORT);
    }

    /**
     * The model constant _4QPM pairs with FOUR_QPM. Only convertToJaxb for the coronagraph
     * template reads this map.
     */
    private static final TwoWayHashMap<MiriInstrument.MiriMask, JaxbMaskType> MiriMask_JaxbMaskType;

    static {
        MiriMask_JaxbMaskType = new TwoWayHashMap<MiriInstrument.MiriMask, JaxbMaskType>();
        MiriMask_JaxbMaskType.put(MiriInstrument.MiriMask._4QPM, JaxbMaskType.FOUR_QPM);
        MiriMask_JaxbMaskType.put(MiriInstrument.MiriMask.LYOT, JaxbMaskType.LYOT);
    }

    /**
     * Private so that the class cannot be instantiated; all access goes through the static
     * methods.
     */
    private MiriFileConverter() {
    }

    /**
     * Writes subarray, pattern size and subpixel sampling as plain strings. Each exposure becomes
     * one filter configuration, in the order the template returns them.
     */
    public static JaxbMiriCpc convertToJaxb(MiriCpcTemplate template) {
        JaxbMiriCpc miricpc = new JaxbMiriCpc();
        miricpc.setSubarray(template.getSubarrayAsString());
        MiriCpcDither dither = template.getDither();
        // An empty pattern size string leaves the JAXB field unset, so the element is left out
        // rather than written empty.
        if (dither.getPatternSizeAsString().length() > 0) {
            miricpc.setPatternSize(dither.getPatternSizeAsString());
        }
        // Written even when empty, unlike the pattern size above.
        miricpc.setSubpixelSampling(dither.getSubpixelSamplingAsString());
        JaxbFiltersType filters = new JaxbFiltersType();
        // Each exposure goes through the CPC exposure overload below. The resulting filters
        // element is set even when the template has no exposures.
        for (MiriCpcExposureSpecification exposure : template.getExposures()) {
            filters.getFilterConfig().add(convertToJaxb(exposure));
        }
        miricpc.setFilters(filters);
        return miricpc;
    }

    /**
     * Filter and readout pattern are copied only when their strings are non-empty. Groups and
     * integrations are always copied, including empty strings.
     */
    public static JaxbFilterConfigType convertToJaxb(MiriCpcExposureSpecification exposure) {
        JaxbFilterConfigType filterConfig = new JaxbFilterConfigType();
        if (exposure.getFilterAsString().length() > 0) {
            filterConfig.setFilter(exposure.getFilterAsString());
        }
        filterConfig.setGroups(exposure.getNumberOfGroupsAsString());
        filterConfig.setIntegrations(exposure.getNumberOfIntegrationsAsString());
        if (exposure.getReadoutPatternAsString().length() > 0) {
            filterConfig.setReadoutPattern(exposure.getReadoutPatternAsString());
        }
        return filterConfig;
    }

    /**
     * Absent optional elements show up as null getters and are skipped, so those template fields
     * keep the values they already had.
     */
    public static void convertToDm(JaxbMiriCpc miricpc, MiriCpcTemplate template) {
        if (miricpc.getSubarray() != null) {
            template.setSubarrayFromString(miricpc.getSubarray());
        }

        MiriCpcDither dither = template.getDither();
        if (miricpc.getPatternSize() != null) {
            // The XML string must equal a MiriImagingPatternSize constant name exactly, because
            // enum valueOf accepts no other spelling.
            MiriImagingDither.MiriImagingPatternSize patternSize = MiriImagingDither.MiriImagingPatternSize.valueOf(miricpc.getPatternSize());
            if (patternSize != null) {
                dither.setPatternSize(patternSize);
            }
        }
        if (miricpc.getSubpixelSampling() != null) {
            // Boolean.valueOf yields true only for "true" in any letter case; any other text gives
            // false.
            dither.setSubpixelSampling(Boolean.valueOf(miricpc.getSubpixelSampling()));
        }

        // getFilters() is dereferenced without a check, so the input must carry a filters element.
        // Each filter configuration produces one new exposure, appended in document order.
        for (JaxbFilterConfigType filterConfig : miricpc.getFilters().getFilterConfig()) {
            // The exposure is built with its template and added before its fields are filled, so
            // the setters in the next call run on an exposure already in the template's list.
            MiriCpcExposureSpecification exposure = new MiriCpcExposureSpecification(template);
            template.addExposure(exposure);
            convertToDm(filterConfig, exposure);
        }
    }

    /**
     * Filter and readout pattern are matched to model constants by name only when present. Groups
     * and integrations are passed to their string setters unconditionally, null included.
     */
    public static void convertToDm(JaxbFilterConfigType filterConfig, MiriCpcExposureSpecification exposure) {
        if (filterConfig.getFilter() != null) {
            MiriInstrument.MiriFilter miriFilter = MiriInstrument.MiriFilter.valueOf(filterConfig.getFilter());
            if (miriFilter != null) {
                exposure.setFilter(miriFilter);
            }
        }
        exposure.setNumberOfGroupsFromString(filterConfig.getGroups());
        exposure.setNumberOfIntegrationsFromString(filterConfig.getIntegrations());
        if (filterConfig.getReadoutPattern() != null) {
            MiriInstrument.MiriReadoutPattern readoutPattern = MiriInstrument.MiriReadoutPattern.valueOf(filterConfig.getReadoutPattern());
            if (readoutPattern != null) {
                exposure.setReadoutPattern(readoutPattern);
            }
        }
    }

    /**
     * Flattens the MIRI MIMF dither and its single exposure into one flat JAXB object. Fields
     * whose strings are empty are omitted, except subpixel sampling, groups and integrations,
     * which are always written.
     */
    public static JaxbMiriMimf convertToJaxb(MiriMimfTemplate template) {
        JaxbMiriMimf miriMimf = new JaxbMiriMimf();
        MiriMimfDither dither = template.getDither();
        if (dither.getDitherTypeAsString().length() > 0) {
            miriMimf.setDitherType(dither.getDitherTypeAsString());
        }
        if (dither.getStartingPointAsString().length() > 0) {
            miriMimf.setStartingPoint(dither.getStartingPointAsString());
        }
        if (dither.getNumberOfPointsAsString().length() > 0) {
            miriMimf.setNumberOfPoints(dither.getNumberOfPointsAsString());
        }
        if (dither.getPatternSizeAsString().length() > 0) {
            miriMimf.setPatternSize(dither.getPatternSizeAsString());
        }
        miriMimf.setSubpixelSampling(dither.getSubpixelSamplingAsString());

        // A MIMF template holds one exposure, so its filter, groups, integrations and readout
        // pattern go onto the top-level JAXB object instead of into a filters list.
        MiriMimfExposureSpecification exposure = template.getExposure();
        if (exposure.getFilterAsString().length() > 0) {
            miriMimf.setFilter(exposure.getFilterAsString());
        }
        miriMimf.setGroups(exposure.getNumberOfGroupsAsString());
        miriMimf.setIntegrations(exposure.getNumberOfIntegrationsAsString());
        if (exposure.getReadoutPatternAsString().length() > 0) {
            miriMimf.setReadoutPattern(exposure.getReadoutPatternAsString());
        }
        return miriMimf;
    }

    /**
     * Reverses the MIMF conversion into the template's existing dither and exposure objects. Each
     * present field overwrites the matching model field, and absent optional fields keep their
     * current values.
     */
    public static void convertToDm(JaxbMiriMimf miriMimf, MiriMimfTemplate template) {
        MiriMimfDither dither = template.getDither();
        if (miriMimf.getDitherType() != null) {
            // The MIMF dither type is matched against the imaging dither enum
            // MiriImagingDither.MiriImagingDitherType, so the XML text must be one of that enum's
            // constant names.
            MiriImagingDither.MiriImagingDitherType ditherType = MiriImagingDither.MiriImagingDitherType.valueOf(miriMimf.getDitherType());
            if (ditherType != null) {
                dither.setDitherType(ditherType);
            }
        }
        if (miriMimf.getStartingPoint() != null) {
            dither.setStartingPointFromString(miriMimf.getStartingPoint());
        }
        if (miriMimf.getNumberOfPoints() != null) {
            dither.setNumberOfPointsFromString(miriMimf.getNumberOfPoints());
        }
        if (miriMimf.getPatternSize() != null) {
            MiriImagingDither.MiriImagingPatternSize patternSize = MiriImagingDither.MiriImagingPatternSize.valueOf(miriMimf.getPatternSize());
            if (patternSize != null) {
                dither.setPatternSize(patternSize);
            }
        }
        if (miriMimf.getSubpixelSampling() != null) {
            dither.setSubpixelSampling(Boolean.valueOf(miriMimf.getSubpixelSampling()));
        }

        MiriMimfExposureSpecification exposure = template.getExposure();
        if (miriMimf.getFilter() != null) {
            MiriInstrument.MiriFilter miriFilter = MiriInstrument.MiriFilter.valueOf(miriMimf.getFilter());
            if (miriFilter != null) {
                exposure.setFilter(miriFilter);
            }
        }
        // Groups and integrations are read without null checks, so a missing element reaches the
        // string setters as null.
        exposure.setNumberOfGroupsFromString(miriMimf.getGroups());
        exposure.setNumberOfIntegrationsFromString(miriMimf.getIntegrations());
        if (miriMimf.getReadoutPattern() != null) {
            MiriInstrument.MiriReadoutPattern readoutPattern = MiriInstrument.MiriReadoutPattern.valueOf(miriMimf.getReadoutPattern());
            if (readoutPattern != null) {
                exposure.setReadoutPattern(readoutPattern);
            }
        }
    }

    /**
     * Each enum field goes model string, then model enum by valueOf, then JAXB enum through the
     * shared map. A non-empty string must therefore name a model constant exactly.
     */
    public static JaxbMiriImaging convertToJaxb(MiriImagingTemplate imaging) {
        JaxbMiriImaging miriImaging = new JaxbMiriImaging();
        if (imaging.getSubarrayAsString().length() > 0) {
            miriImaging.setSubarray(MiriSubarray_JaxbSubarrayType.getValueFromKey(MiriInstrument.MiriSubarray.valueOf(imaging.getSubarrayAsString())));
        }

        JaxbDithersType dithers = new JaxbDithersType();
        // Dithers are converted one by one through the imaging dither overload, keeping the
        // template's order.
        for (MiriImagingDither dither : imaging.getDithers()) {
            dithers.getDitherSpecification().add(convertToJaxb(dither));
        }
        // With no dithers the dithers element stays unset, and the reverse conversion handles that
        // through its null check.
        if (dithers.getDitherSpecification().size() > 0) {
            miriImaging.setDithers(dithers);
        }

        // Filter configurations are always set, even with no exposures, which convertToDm relies
        // on when it reads getFilters() without a check.
        edu.belsavel.jwst.apt.template.miriimaging.JaxbFiltersType filters = new edu.belsavel.jwst.apt.template.miriimaging.JaxbFiltersType();
        for (MiriImagingExposureSpecification filterConfig : imaging.getExposures()) {
            filters.getFilterConfig().add(convertToJaxb(filterConfig));
        }
        miriImaging.setFilters(filters);
        return miriImaging;
    }

    /**
     * Fills an existing imaging template: subarray first, then one new dither per dither
     * specification, then one new exposure per filter configuration, each appended in document
     * order.
     */
    public static void convertToDm(JaxbMiriImaging miriImaging, MiriImagingTemplate imaging) {
        // No null check here, so the template's setter receives whatever the reverse map lookup
        // gives for the XML subarray, even if that element is absent.
        imaging.setSubarray(MiriSubarray_JaxbSubarrayType.getKeyFromValue(miriImaging.getSubarray()));
        JaxbDithersType dithers = miriImaging.getDithers();
        if (dithers != null) {
            for (JaxbDitherSpecificationType jaxbDither : dithers.getDitherSpecification()) {
                // Unlike exposures, a dither is built without a reference to the template. It is
                // added to the template before its fields are filled.
                MiriImagingDither dither = new MiriImagingDither();
                imaging.addDither(dither);
                convertToDm(jaxbDither, dither);
            }
        }

        for (edu.belsavel.jwst.apt.template.miriimaging.JaxbFilterConfigType filterConfig : miriImaging.getFilters().getFilterConfig()) {
            MiriImagingExposureSpecification exposure = new MiriImagingExposureSpecification(imaging);
            imaging.addExposure(exposure);
            convertToDm(filterConfig, exposure);
        }
    }

    /**
     * Dither type and pattern size go from the model's string form straight to the JAXB enums
     * through valueOf, so the model strings must equal JAXB constant names. Starting point and
     * number of points stay as strings and are left out when empty.
     */
    public static JaxbDitherSpecificationType convertToJaxb(MiriImagingDither dither) {
        JaxbDitherSpecificationType ditherType = new JaxbDitherSpecificationType();
        String miriImagingDitherType = dither.getDitherTypeAsString();
        if (miriImagingDitherType.length() > 0) {
            ditherType.setDitherType(JaxbMiriImagingDitherType.valueOf(miriImagingDitherType));
        }
        String startingPoint = dither.getStartingPointAsString();
        if (startingPoint.length() > 0) {
            ditherType.setStartingPoint(startingPoint);
        }
        String numberOfPoints = dither.getNumberOfPointsAsString();
        if (numberOfPoints.length() > 0) {
            ditherType.setNumberOfPoints(numberOfPoints);
        }
        String patternSize = dither.getPatternSizeAsString();
        if (patternSize.length() > 0) {
            ditherType.setPatternSize(JaxbDitherSizeType.valueOf(patternSize));
        }
        // Subpixel sampling is written unconditionally.
        ditherType.setSubpixelSampling(dither.getSubpixelSamplingAsString());
        return ditherType;
    }

    /**
     * Reads each dither field back into the supplied model dither. Enum fields are matched across
     * by the JAXB constant's toString, which must equal a model constant name.
     */
    public static void convertToDm(JaxbDitherSpecificationType ditherType, MiriImagingDither dither) {
        JaxbMiriImagingDitherType jaxbDitherType = ditherType.getDitherType();
        if (jaxbDitherType != null) {
            MiriImagingDither.MiriImagingDitherType miriImagingDitherType = MiriImagingDither.MiriImagingDitherType.valueOf(jaxbDitherType.toString());
            if (miriImagingDitherType != null) {
                dither.setDitherType(miriImagingDitherType);
            }
        }
        // Starting point and number of points go to the string setters without null checks.
        dither.setStartingPointFromString(ditherType.getStartingPoint());
        dither.setNumberOfPointsFromString(ditherType.getNumberOfPoints());
        JaxbDitherSizeType jaxbPatternSize = ditherType.getPatternSize();
        if (jaxbPatternSize != null) {
            MiriImagingDither.MiriImagingPatternSize patternSize = MiriImagingDither.MiriImagingPatternSize.valueOf(jaxbPatternSize.toString());
            if (patternSize != null) {
                dither.setPatternSize(patternSize);
            }
        }
        // A missing subpixel sampling element gives Boolean.valueOf(null), which returns false, so
        // absence clears subpixel sampling instead of keeping the current value.
        dither.setSubpixelSampling(Boolean.valueOf((ditherType.getSubpixelSampling())));
    }

    /**
     * Filter and readout pattern go through the shared maps when their strings are non-empty.
     * Groups and integrations are always written as strings.
     */
    public static edu.belsavel.jwst.apt.template.miriimaging.JaxbFilterConfigType convertToJaxb(MiriImagingExposureSpecification exposure) {
        edu.belsavel.jwst.apt.template.miriimaging.JaxbFilterConfigType filterConfig = new edu.belsavel.jwst.apt.template.miriimaging.JaxbFilterConfigType();
        if (exposure.getFilterAsString().length() > 0) {
            filterConfig.setFilter(MiriFilter_JaxbFilterType.getValueFromKey(MiriInstrument.MiriFilter.valueOf(exposure.getFilterAsString())));
        }
        filterConfig.setGroups(exposure.getNumberOfGroupsAsString());
        filterConfig.setIntegrations(exposure.getNumberOfIntegrationsAsString());
        if (exposure.getReadoutPatternAsString().length() > 0) {
            filterConfig.setReadoutPattern(MiriReadPattern_JaxbReadoutPatternType.getValueFromKey(MiriInstrument.MiriReadoutPattern.valueOf(exposure.getReadoutPatternAsString())));
        }
        // The dither reference is written in its string form only when the exposure actually has a
        // dither.
        if (exposure.getDither() != null) {
            filterConfig.setDither(exposure.getDitherAsString());
        }
        return filterConfig;
    }

    /**
     * No field here has a null guard. The reverse map lookups and the string setters receive
     * whatever the XML holds, missing elements included.
     */
    public static void convertToDm(edu.belsavel.jwst.apt.template.miriimaging.JaxbFilterConfigType filterConfig, MiriImagingExposureSpecification exposure) {
        exposure.setFilter(MiriFilter_JaxbFilterType.getKeyFromValue(filterConfig.getFilter()));
        exposure.setNumberOfGroupsFromString(filterConfig.getGroups());
        exposure.setNumberOfIntegrationsFromString(filterConfig.getIntegrations());
        exposure.setReadoutPattern(MiriReadPattern_JaxbReadoutPatternType.getKeyFromValue(filterConfig.getReadoutPattern()));
        exposure.setDitherFromString(filterConfig.getDither());
    }

    /**
     * Anneal templates carry only a detector. The parameter type is the general MiriTemplate, so
     * any template with that static type lands here.
     */
    public static JaxbMiriAnneal convertToJaxb(MiriTemplate anneal) {
        JaxbMiriAnneal jaxbAnneal = new JaxbMiriAnneal();
        if (anneal.getDetectorAsString().length() > 0) {
            jaxbAnneal.setDetector(MiriDetector_JaxbDetectorType.getValueFromKey(MiriInstrument.MiriDetector.valueOf(anneal.getDetectorAsString())));
        }
        return jaxbAnneal;
    }

    /**
     * The detector is replaced unconditionally with the reverse lookup of the XML detector.
     */
    public static void convertToDm(JaxbMiriAnneal jaxbAnneal, MiriAnnealTemplate anneal) {
        anneal.setDetector(MiriDetector_JaxbDetectorType.getKeyFromValue(jaxbAnneal.getDetector()));
    }

    /**
     * The two wavelength settings map separately: getWavelength1_4 goes to wavelength14 and
     * getWavelength2_3 to wavelength23. Each is omitted when its string is empty.
     */
    public static JaxbMiriMRSFlat convertToJaxb(MiriMrsInternalFlatTemplate flatField) {
        JaxbMiriMRSFlat miriMRSFlat = new JaxbMiriMRSFlat();
        if (flatField.getWavelength1_4AsString().length() > 0) {
            miriMRSFlat.setWavelength14(MiriWavelength_JaxbWavelengthType.getValueFromKey(MiriInstrument.MiriWavelength.valueOf(flatField.getWavelength1_4AsString())));
        }
        if (flatField.getWavelength2_3AsString().length() > 0) {
            miriMRSFlat.setWavelength23(MiriWavelength_JaxbWavelengthType.getValueFromKey(MiriInstrument.MiriWavelength.valueOf(flatField.getWavelength2_3AsString())));
        }
        // Integration counts come from the template's separate long and short exposure objects and
        // are written even when empty.
        miriMRSFlat.setIntegrationsLong(flatField.getLongExposure().getNumberOfIntegrationsAsString());
        miriMRSFlat.setIntegrationsShort(flatField.getShortExposure().getNumberOfIntegrationsAsString());
        return miriMRSFlat;
    }

    /**
     * Each field is overwritten without null checks. The integration counts go into the long and
     * short exposures the flat template already owns.
     */
    public static void convertToDm(JaxbMiriMRSFlat miriMRSFlat, MiriMrsInternalFlatTemplate flatField) {
        flatField.setWavelength1_4(MiriWavelength_JaxbWavelengthType.getKeyFromValue(miriMRSFlat.getWavelength14()));
        flatField.setWavelength2_3(MiriWavelength_JaxbWavelengthType.getKeyFromValue(miriMRSFlat.getWavelength23()));
        flatField.getLongExposure().setNumberOfIntegrationsFromString(miriMRSFlat.getIntegrationsLong());
        flatField.getShortExposure().setNumberOfIntegrationsFromString(miriMRSFlat.getIntegrationsShort());
    }

    /**
     * The detector goes through the detector map only when its string is non-empty. Each exposure
     * becomes one filter configuration, and the set of fields written depends on that detector.
     */
    public static JaxbMiriDark convertToJaxb(MiriDarkTemplate dark) {
        JaxbMiriDark jaxbDark = new JaxbMiriDark();
        if (dark.getDetectorAsString().length() > 0) {
            jaxbDark.setDetector(MiriDetector_JaxbDetectorType.getValueFromKey(MiriInstrument.MiriDetector.valueOf(dark.getDetectorAsString())));
        }
        // A subarray is written only for the imager detector. For an MRS detector any subarray in
        // the model is dropped.
        if ((dark.getDetector() == MiriInstrument.MiriDetector.IMAGER) && (dark.getSubarrayAsString().length() > 0)) {
            jaxbDark.setSubarray(MiriSubarray_JaxbSubarrayType.getValueFromKey(MiriInstrument.MiriSubarray.valueOf(dark.getSubarrayAsString())));

        }
        edu.belsavel.jwst.apt.template.miridark.JaxbFiltersType filters = new edu.belsavel.jwst.apt.template.miridark.JaxbFiltersType();
        for (MiriDarkExposureSpecification exposure : dark.getExposures()) {
            filters.getFilterConfig().add(convertToJaxb(exposure));
        }
        jaxbDark.setFilters(filters);
        return jaxbDark;
    }

    /**
     * The detector must be set first, because both the subarray check and every exposure
     * conversion below read it back from the template.
     */
    public static void convertToDm(JaxbMiriDark jaxbDark, MiriDarkTemplate dark) {
        dark.setDetector(MiriDetector_JaxbDetectorType.getKeyFromValue(jaxbDark.getDetector()));
        // Only an imager dark reads the XML subarray. Other detectors leave the template's
        // subarray as it was.
        if (dark.getDetector() == MiriInstrument.MiriDetector.IMAGER) {
            dark.setSubarray(MiriSubarray_JaxbSubarrayType.getKeyFromValue(jaxbDark.getSubarray()));
        }
        // Each filter configuration becomes a new exposure linked to this template, so the
        // exposure conversion can consult the template's detector.
        for (edu.belsavel.jwst.apt.template.miridark.JaxbFilterConfigType filterConfig : jaxbDark.getFilters().getFilterConfig()) {
            MiriDarkExposureSpecification exposure = new MiriDarkExposureSpecification(dark);
            dark.addExposure(exposure);
            convertToDm(filterConfig, exposure);
        }
    }

    /**
     * The number of exposures and the readout pattern are written only when non-empty. Which count
     * fields follow depends on the detector of the exposure's template.
     */
    public static edu.belsavel.jwst.apt.template.miridark.JaxbFilterConfigType convertToJaxb(MiriDarkExposureSpecification exposure) {
        edu.belsavel.jwst.apt.template.miridark.JaxbFilterConfigType filterConfig = new edu.belsavel.jwst.apt.template.miridark.JaxbFilterConfigType();
        if (exposure.getNumberOfExposuresAsString().length() > 0) {
            filterConfig.setExposures(exposure.getNumberOfExposuresAsString());
        }
        if (exposure.getReadoutPatternAsString().length() > 0) {
            filterConfig.setReadoutPattern(MiriReadPattern_JaxbReadoutPatternType.getValueFromKey(MiriInstrument.MiriReadoutPattern.valueOf(exposure.getReadoutPatternAsString())));
        }
        // An IMAGER dark writes one groups/integrations pair. Any other detector, for example MRS,
        // writes separate long and short pairs and no plain groups or integrations.
        if (exposure.getTemplate().getDetector() == MiriInstrument.MiriDetector.IMAGER) {
            filterConfig.setGroups(exposure.getNumberOfGroupsAsString());
            filterConfig.setIntegrations(exposure.getNumberOfIntegrationsAsString());
        } else {
            filterConfig.setGroupsLong(exposure.getNumberOfGroupsLongAsString());
            filterConfig.setIntegrationsLong(exposure.getNumberOfIntegrationsLongAsString());
            filterConfig.setGroupsShort(exposure.getNumberOfGroupsShortAsString());
            filterConfig.setIntegrationsShort(exposure.getNumberOfIntegrationsShortAsString());
        }
        return filterConfig;
    }

    /**
     * Mirrors the exposure conversion above. The template's detector must already be set, or the
     * wrong branch is taken and the count fields are read from elements the XML may lack.
     */
    public static void convertToDm(edu.belsavel.jwst.apt.template.miridark.JaxbFilterConfigType filterConfig, MiriDarkExposureSpecification exposure) {
        exposure.setNumberOfExposuresFromString(filterConfig.getExposures());
        exposure.setReadoutPattern(MiriReadPattern_JaxbReadoutPatternType.getKeyFromValue(filterConfig.getReadoutPattern()));
        // Here the short pair is set before the long pair, unlike the order used when writing;
        // each setter touches only its own field.
        if (exposure.getTemplate().getDetector() == MiriInstrument.MiriDetector.IMAGER) {
            exposure.setNumberOfGroupsFromString(filterConfig.getGroups());
            exposure.setNumberOfIntegrationsFromString(filterConfig.getIntegrations());
        } else {
            exposure.setNumberOfGroupsShortFromString(filterConfig.getGroupsShort());
            exposure.setNumberOfIntegrationsShortFromString(filterConfig.getIntegrationsShort());
            exposure.setNumberOfGroupsLongFromString(filterConfig.getGroupsLong());
            exposure.setNumberOfIntegrationsLongFromString(filterConfig.getIntegrationsLong());
        }
    }

    /**
     * Only the filter and the integration count are carried over. The filter goes through the
     * shared filter map only when its string is non-empty.
     */
    public static JaxbMiriImagingFlat convertToJaxb(MiriImagerInternalFlatTemplate flatField) {
        JaxbMiriImagingFlat miriFlat = new JaxbMiriImagingFlat();
        if (flatField.getFilterAsString().length() > 0) {
            miriFlat.setFilter(MiriFilter_JaxbFilterType.getValueFromKey(MiriInstrument.MiriFilter.valueOf(flatField.getFilterAsString())));
        }
        miriFlat.setIntegrations(flatField.getNumIntsAsString());
        return miriFlat;
    }

    /**
     * Both fields are overwritten from the XML with no null checks.
     */
    public static void convertToDm(JaxbMiriImagingFlat imagingFlat, MiriImagerInternalFlatTemplate flatField) {
        flatField.setFilter(MiriFilter_JaxbFilterType.getKeyFromValue(imagingFlat.getFilter()));
        flatField.setNumIntsFromString(imagingFlat.getIntegrations());
    }

    /**
     * The acquisition target is copied when its serialization string is non-null, while the enum
     * fields are copied only when their strings are non-empty.
     */
    public static JaxbMiriMRS convertToJaxb(MiriMrsTemplate template) {
        JaxbMiriMRS miriMRS = new JaxbMiriMRS();
        if (template.getAcqTargetAsSerializationString() != null) {
            miriMRS.setAcqTargetID(template.getAcqTargetAsSerializationString());
        }
        if (template.getAcqFilterAsString().length() > 0) {
            miriMRS.setAcqFilter(MiriFilter_JaxbFilterType.getValueFromKey(MiriInstrument.MiriFilter.valueOf(template.getAcqFilterAsString())));
        }
        if (template.getWavelengthAsString().length() > 0) {
            miriMRS.setWavelength(MiriWavelength_JaxbWavelengthType.getValueFromKey(MiriInstrument.MiriWavelength.valueOf(template.getWavelengthAsString())));
        }
        if (template.getReadoutPatternAsString().length() > 0) {
            miriMRS.setReadoutPattern(MiriReadPattern_JaxbReadoutPatternType.getValueFromKey(MiriInstrument.MiriReadoutPattern.valueOf(template.getReadoutPatternAsString())));
        }
        // Groups and integrations are stored per MRS detector half, so each of the SHORT and LONG
        // values becomes its own JAXB field.
        miriMRS.setGroupsShort(template.getNumberOfGroupsAsString(MiriInstrument.MiriMrsDetector.SHORT));
        miriMRS.setGroupsLong(template.getNumberOfGroupsAsString(MiriInstrument.MiriMrsDetector.LONG));
        miriMRS.setIntegrationsShort(template.getNumberOfIntegrationsAsString(MiriInstrument.MiriMrsDetector.SHORT));
        miriMRS.setIntegrationsLong(template.getNumberOfIntegrationsAsString(MiriInstrument.MiriMrsDetector.LONG));
        return miriMRS;
    }

    /**
     * Every field is replaced from the XML with no null guards. The per-detector counts are routed
     * back by passing SHORT or LONG to the template setters.
     */
    public static void convertToDm(JaxbMiriMRS miriMRS, MiriMrsTemplate template) {
        template.setAcqTargetFromSerializationString(miriMRS.getAcqTargetID());
        template.setAcqFilter(MiriFilter_JaxbFilterType.getKeyFromValue((miriMRS.getAcqFilter())));
        template.setWavelength(MiriWavelength_JaxbWavelengthType.getKeyFromValue(miriMRS.getWavelength()));
        template.setReadoutPattern(MiriReadPattern_JaxbReadoutPatternType.getKeyFromValue(miriMRS.getReadoutPattern()));
        template.setNumberOfGroupsFromString(miriMRS.getGroupsShort(), MiriInstrument.MiriMrsDetector.SHORT);
        template.setNumberOfGroupsFromString(miriMRS.getGroupsLong(), MiriInstrument.MiriMrsDetector.LONG);
        template.setNumberOfIntegrationsFromString(miriMRS.getIntegrationsShort(), MiriInstrument.MiriMrsDetector.SHORT);
        template.setNumberOfIntegrationsFromString(miriMRS.getIntegrationsLong(), MiriInstrument.MiriMrsDetector.LONG);
    }

    /**
     * Follows the MRS pattern for acquisition target, acquisition filter, subarray and readout
     * pattern, then adds the LRS dither settings.
     */
    public static JaxbMiriLRS convertToJaxb(MiriLrsTemplate template) {
        JaxbMiriLRS miriLRS = new JaxbMiriLRS();
        if (template.getAcqTargetAsSerializationString() != null) {
            miriLRS.setAcqTargetID(template.getAcqTargetAsSerializationString());
        }
        if (template.getAcqFilterAsString().length() > 0) {
            miriLRS.setAcqFilter(MiriFilter_JaxbFilterType.getValueFromKey(MiriInstrument.MiriFilter.valueOf(template.getAcqFilterAsString())));
        }
        if (template.getSubarrayAsString().length() > 0) {
            miriLRS.setSubarray(MiriSubarray_JaxbSubarrayType.getValueFromKey(MiriInstrument.MiriSubarray.valueOf(template.getSubarrayAsString())));
        }
        if (template.getReadoutPatternAsString().length() > 0) {
            miriLRS.setReadoutPattern(MiriReadPattern_JaxbReadoutPatternType.getValueFromKey(MiriInstrument.MiriReadoutPattern.valueOf(template.getReadoutPatternAsString())));
        }
        miriLRS.setGroups(template.getNumberOfGroupsAsString());
        miriLRS.setIntegrations(template.getNumberOfIntegrationsAsString());
        MiriLrsDither.MiriLrsDitherType ditherType = template.getDitherType();
        if (ditherType != null) {
            // The JAXB dither type is found by the model constant's name(), so both enums must
            // share constant names.
            miriLRS.setDitherType(JaxbMiriLrsDitherType.valueOf(ditherType.name()));
        }
        // Each spectral or spatial step value is written only when its string is non-empty, so
        // unset steps produce no element.
        String numberOfSpectralSteps = template.getNumberOfSpectralStepsAsString();
        if (numberOfSpectralSteps.length() > 0) {
            miriLRS.setNumberOfSpectralSteps(numberOfSpectralSteps);
        }
        String spectralStepOffset = template.getSpectralStepOffsetAsString();
        if (spectralStepOffset.length() > 0) {
            miriLRS.setSpectralStepOffset(spectralStepOffset);
        }
        String numberOfSpatialSteps = template.getNumberOfSpatialStepsAsString();
        if (numberOfSpatialSteps.length() > 0) {
            miriLRS.setNumberOfSpatialSteps(numberOfSpatialSteps);
        }
        String spatialStepOffset = template.getSpatialStepOffsetAsString();
        if (spatialStepOffset.length() > 0) {
            miriLRS.setSpatialStepOffset(spatialStepOffset);
        }
        return miriLRS;
    }

    /**
     * Every field except the dither type is overwritten without null checks.
     */
    public static void convertToDm(JaxbMiriLRS miriLRS, MiriLrsTemplate template) {
        template.setAcqTargetFromSerializationString(miriLRS.getAcqTargetID());
        template.setAcqFilter(MiriFilter_JaxbFilterType.getKeyFromValue(miriLRS.getAcqFilter()));
        template.setSubarray(MiriSubarray_JaxbSubarrayType.getKeyFromValue(miriLRS.getSubarray()));
        template.setReadoutPattern(MiriReadPattern_JaxbReadoutPatternType.getKeyFromValue(miriLRS.getReadoutPattern()));
        template.setNumberOfGroupsFromString(miriLRS.getGroups());
        template.setNumberOfIntegrationsFromString(miriLRS.getIntegrations());
        JaxbMiriLrsDitherType jaxbDitherType = miriLRS.getDitherType();
        if (jaxbDitherType != null) {
            // The reverse match uses the JAXB constant's toString and the model valueOf, so a name
            // absent from the model enum makes valueOf throw.
            MiriLrsDither.MiriLrsDitherType ditherType = MiriLrsDither.MiriLrsDitherType.valueOf(jaxbDitherType.toString());
            if (ditherType != null) {
                template.setDitherType(ditherType);
            }
        }
        template.setNumberOfSpectralStepsFromString(miriLRS.getNumberOfSpectralSteps());
        template.setSpectralStepOffsetFromString(miriLRS.getSpectralStepOffset());
        template.setNumberOfSpatialStepsFromString(miriLRS.getNumberOfSpatialSteps());
        template.setSpatialStepOffsetFromString(miriLRS.getSpatialStepOffset());
    }

    /**
     * Builds the acquisition fields, then one filter configuration from the template's single
     * exposure holding mask, filter, readout pattern, groups and integrations.
     */
    public static JaxbMiriCoron convertToJaxb(MiriCoronTemplate template) {
        JaxbMiriCoron miriCoron = new JaxbMiriCoron();
        if (template.getAcqTargetAsSerializationString() != null) {
            miriCoron.setAcqTargetID(template.getAcqTargetAsSerializationString());
        }
        if (template.getAcqFilterAsString().length() > 0) {
            miriCoron.setAcqFilter(MiriFilter_JaxbFilterType.getValueFromKey(MiriInstrument.MiriFilter.valueOf(template.getAcqFilterAsString())));
        }

        // The filters element always holds exactly one configuration here.
        edu.belsavel.jwst.apt.template.miricoron.JaxbFiltersType filters = new edu.belsavel.jwst.apt.template.miricoron.JaxbFiltersType();
        MiriCoronExposureSpecification exposure = template.getExposure();
        edu.belsavel.jwst.apt.template.miricoron.JaxbFilterConfigType filterConfig = new edu.belsavel.jwst.apt.template.miricoron.JaxbFilterConfigType();
        if (exposure.getMaskAsString().length() > 0) {
            String maskString = exposure.getMaskAsString();
            // The model's mask string can begin with a digit while the enum constant cannot, so an
            // underscore is prefixed: "4QPM" becomes "_4QPM", which the mask map pairs with
            // FOUR_QPM.
            if (maskString.startsWith("4")) maskString = "_" + maskString;
            filterConfig.setMask(MiriMask_JaxbMaskType.getValueFromKey(MiriInstrument.MiriMask.valueOf(maskString)));
        }
        if (exposure.getCoronFilterAsString().length() > 0) {
            String coronFilterString = exposure.getCoronFilterAsString();
            if (coronFilterString.startsWith("4")) coronFilterString = "_" + coronFilterString;
            // After the optional underscore prefix any slash is removed. A value such as
            // "4QPM/F1065C" becomes "_4QPMF1065C", which the coronagraph filter map pairs with
            // F_1065_C, and "LYOT/F2300C" becomes "LYOTF2300C".
            filterConfig.setFilter(MiriFilter_JaxbCoronFilterType.getValueFromKey(MiriInstrument.MiriCoronFilter.valueOf(coronFilterString.replace("/", ""))));
        }
        if (exposure.getReadoutPatternAsString().length() > 0) {
            filterConfig.setReadoutPattern(MiriReadPattern_JaxbReadoutPatternType.getValueFromKey(MiriInstrument.MiriReadoutPattern.valueOf(exposure.getReadoutPatternAsString())));
        }
        // Groups and integrations are copied as strings unconditionally.
        filterConfig.setGroups(exposure.getNumberOfGroupsAsString());
        filterConfig.setIntegrations(exposure.getNumberOfIntegrationsAsString());
        filters.getFilterConfig().add(filterConfig);
        miriCoron.setFilters(filters);
        return miriCoron;
    }

    /**
     * Sets the acquisition fields, then copies filter, readout pattern, groups and integrations
     * from each filter configuration directly onto the template.
     */
    public static void convertToDm(JaxbMiriCoron jaxbMiriCoron, MiriCoronTemplate template) {
        template.setAcqFilter(MiriFilter_JaxbFilterType.getKeyFromValue(jaxbMiriCoron.getAcqFilter()));
        template.setAcqTargetFromSerializationString(jaxbMiriCoron.getAcqTargetID());
        // Every configuration overwrites the same template fields, so with several configurations
        // the last one wins. getFilters() must be non-null.
        for (edu.belsavel.jwst.apt.template.miricoron.JaxbFilterConfigType filterConfig : jaxbMiriCoron.getFilters().getFilterConfig()) {
            // The coronagraph filter map gives a MiriCoronFilter here. The general filter map
            // would give a MiriFilter for the same JAXB value.
            template.setCoronFilter(MiriFilter_JaxbCoronFilterType.getKeyFromValue(filterConfig.getFilter()));
            template.setReadoutPattern(MiriReadPattern_JaxbReadoutPatternType.getKeyFromValue(filterConfig.getReadoutPattern()));
            template.setNumberOfGroupsFromString(filterConfig.getGroups());
            template.setNumberOfIntegrationsFromString(filterConfig.getIntegrations());
        }
    }
}
