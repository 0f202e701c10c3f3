/*
 * Converts MIRI observation templates between the in-memory data model and the JAXB objects behind
 * the XML file format, with one convertToJaxb/convertToDm pair for each template kind (CPC,
 * imaging, anneal, external flat, dark, MRS, LRS, coronagraphy, WFSS) and helpers for their
 * exposure rows and dither specifications. Writing walks a template and turns most fields into
 * strings, usually skipping empty ones, while a few enumerated fields pass through static two-way
 * maps between model enums and JAXB enums. Reading fills a template the caller supplies. Settings
 * such as detector and lamp use are set before the row lists, because the per-row readers branch
 * on them. Many readout patterns read back go through convertOldReadoutPatterns, which renames
 * FAST and SLOW for proposals that are not engineering.
 */
package edu.belsavel.jwst.apt.io;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.instrument.miri.JaxbDetectorType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbMaskType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbSubarrayType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbTestPatternType;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriExternalFlatDither;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither;
import edu.belsavel.jwst.apt.model.dithers.MiriMrsDither;
import edu.belsavel.jwst.apt.model.dithers.MiriWfssDither;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriCoronFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriLampUse;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriMask;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriTestPattern;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatPrimaryExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssPureParallelExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssTemplate;
import edu.belsavel.jwst.apt.template.mirianneal.JaxbMiriAnneal;
import edu.belsavel.jwst.apt.template.miricoron.JaxbMiriCoron;
import edu.belsavel.jwst.apt.template.miricpc.JaxbFilterConfigType;
import edu.belsavel.jwst.apt.template.miricpc.JaxbFiltersType;
import edu.belsavel.jwst.apt.template.miricpc.JaxbMiriCpc;
import edu.belsavel.jwst.apt.template.miridark.JaxbMiriDark;
import edu.belsavel.jwst.apt.template.miriexternalflat.JaxbExposureListType;
import edu.belsavel.jwst.apt.template.miriexternalflat.JaxbExposureType;
import edu.belsavel.jwst.apt.template.miriexternalflat.JaxbFlatDitherSpecificationType;
import edu.belsavel.jwst.apt.template.miriexternalflat.JaxbMiriExternalFlat;
import edu.belsavel.jwst.apt.template.miriimaging.JaxbDitherSpecificationType;
import edu.belsavel.jwst.apt.template.miriimaging.JaxbDithersType;
import edu.belsavel.jwst.apt.template.miriimaging.JaxbMiriImaging;
import edu.belsavel.jwst.apt.template.mirilrs.JaxbMiriLRS;
import edu.belsavel.jwst.apt.template.mirilrs.JaxbMiriLrsDitherType;
import edu.belsavel.jwst.apt.template.mirimrs.JaxbMiriMRS;
import edu.belsavel.jwst.apt.template.mirimrs.JaxbMrsDitherSpecificationType;
import edu.belsavel.jwst.apt.template.mirimrs.JaxbMrsDithersType;
import edu.belsavel.jwst.apt.template.miriwfss.JaxbDirectImageExposureType;
import edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureSequenceListType;
import edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureSequenceType;
import edu.belsavel.jwst.apt.template.miriwfss.JaxbMiriWfss;
import edu.belsavel.jwst.apt.template.miriwfss.JaxbPureParallelExposureType;
import edu.belsavel.jwst.apt.template.miriwfss.JaxbWfssDitherSpecificationType;
import edu.belsavel.utilities.EmptyUtils;

import java.util.List;
import java.util.Optional;

/**
 * Internal class meant to handle conversion to and from JAXB objects for MIRI.
 */
class MiriFileConverter {
    /**
     * The class holds only static maps and conversion methods, and the private constructor leaves
     * no way to create an instance from outside.
     */
    private MiriFileConverter() {
    }

    /**
     * Maps the legacy FAST/SLOW readout pattern names to FASTR1/SLOWR1 for non-engineering proposals.
     */
    private static String  convertOldReadoutPatterns(String lOldPattern, JwstProposalSpecification lProp ){

        // A missing link anywhere in the proposal, proposal information and category chain, or an
        // engineering category, returns the pattern unchanged. Only a proposal whose category is
        // known and is not engineering gets the rename, so passing a null proposal simply turns
        // the mapping off.
        if(lProp==null || lProp.getProposalInformation()==null
           || lProp.getProposalInformation().getCategory()==null
           || lProp.getProposalInformation().getCategory().isEngineering()){
            return lOldPattern;
        }

        // The match is exact and case-sensitive, and equals is called on the literal, so a null
        // pattern falls through to the last branch and comes back as null. Example for a science
        // proposal: FAST gives FASTR1, SLOW gives SLOWR1, and FASTR1 or lowercase fast are
        // returned unchanged.
        if("FAST".equals(lOldPattern)){
            return "FASTR1";
        } else if("SLOW".equals(lOldPattern)) {
            return "SLOWR1";
        } else {
            return lOldPattern;
        }

    }


    /**
     * Pairs each model subarray with its JAXB constant. It is filled once in the static block
     * below; writers look up with getValueFromKey and readers with getKeyFromValue. A subarray
     * with no entry here has no counterpart to convert to in the templates that use this map.
     */
    private static final TwoWayHashMap<MiriInstrument.MiriSubarray, JaxbSubarrayType> MiriSubarray_JaxbSubarrayType = new TwoWayHashMap<>();
    static {
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.BRIGHTSKY, JaxbSubarrayType.BRIGHTSKY);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.FULL, JaxbSubarrayType.FULL);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.SUB256, JaxbSubarrayType.SUB_256);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.SUB128, JaxbSubarrayType.SUB_128);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.SUB64, JaxbSubarrayType.SUB_64);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.SUB128_IP, JaxbSubarrayType.SUB_128_IP);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.SUB64_IP, JaxbSubarrayType.SUB_64_IP);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.SLITLESSPRISM, JaxbSubarrayType.SLITLESSPRISM);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.MASK1065, JaxbSubarrayType.MASK_1065);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.MASK1140, JaxbSubarrayType.MASK_1140);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.MASK1550, JaxbSubarrayType.MASK_1550);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.MASKLYOT, JaxbSubarrayType.MASKLYOT);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.SLITLESSPRISM_IP, JaxbSubarrayType.SLITLESSPRISM_IP);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.SLITLESSPRISM_IPS, JaxbSubarrayType.SLITLESSPRISM_IPS);
        MiriSubarray_JaxbSubarrayType.put(MiriInstrument.MiriSubarray.SUBSLIT, JaxbSubarrayType.SUBSLIT);
    }



    /**
     * Maps imaging filters. It also serves the acquisition filter of MRS, LRS and coronagraphy and
     * the filter of imaging rows. Model constants such as F1065C and JAXB constants such as
     * F_1065_C are spelled differently, so the two enums cannot be matched by constant name.
     */
    private static final TwoWayHashMap<MiriInstrument.MiriFilter, JaxbFilterType> MiriFilter_JaxbFilterType = new TwoWayHashMap<>();
    static {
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
     * Sends the coronagraph filter combinations to the same JAXB constants that the four
     * coronagraphic entries of the imaging filter map use. Coronagraphy reading uses this map, so
     * F_1065_C comes back as _4QPMF1065C rather than as the imaging F1065C.
     */
    private static final TwoWayHashMap<MiriInstrument.MiriCoronFilter, JaxbFilterType> MiriFilter_JaxbCoronFilterType = new TwoWayHashMap<>();
    static {
        MiriFilter_JaxbCoronFilterType.put(MiriInstrument.MiriCoronFilter._4QPMF1065C, JaxbFilterType.F_1065_C);
        MiriFilter_JaxbCoronFilterType.put(MiriInstrument.MiriCoronFilter._4QPMF1140C, JaxbFilterType.F_1140_C);
        MiriFilter_JaxbCoronFilterType.put(MiriInstrument.MiriCoronFilter._4QPMF1550C, JaxbFilterType.F_1550_C);
        MiriFilter_JaxbCoronFilterType.put(MiriInstrument.MiriCoronFilter.LYOTF2300C, JaxbFilterType.F_2300_C);
    }

    /**
     * Detector map used by the anneal and dark templates; external flat and MRS write the detector
     * as a plain string instead.
     */
    private static final TwoWayHashMap<MiriInstrument.MiriDetector, JaxbDetectorType> MiriDetector_JaxbDetectorType = new TwoWayHashMap<>();
    static {
        MiriDetector_JaxbDetectorType.put(MiriInstrument.MiriDetector.IMAGER, JaxbDetectorType.IMAGER);
        MiriDetector_JaxbDetectorType.put(MiriInstrument.MiriDetector.MRS, JaxbDetectorType.MRS);
        MiriDetector_JaxbDetectorType.put(MiriInstrument.MiriDetector.MRSLONG, JaxbDetectorType.MRSLONG);
        MiriDetector_JaxbDetectorType.put(MiriInstrument.MiriDetector.MRSSHORT, JaxbDetectorType.MRSSHORT);
        MiriDetector_JaxbDetectorType.put(MiriInstrument.MiriDetector.ALL, JaxbDetectorType.ALL);
    }

    /**
     * Coronagraph masks; the model constant _4QPM has a leading underscore, which the coronagraphy
     * writer adds to the mask string before it looks the constant up by name.
     */
    private static final TwoWayHashMap<MiriInstrument.MiriMask, JaxbMaskType> MiriMask_JaxbMaskType = new TwoWayHashMap<>();
    static {
        MiriMask_JaxbMaskType.put(MiriInstrument.MiriMask._4QPM, JaxbMaskType.FOUR_QPM);
        MiriMask_JaxbMaskType.put(MiriInstrument.MiriMask.LYOT, JaxbMaskType.LYOT);
    }

    /**
     * Dark test patterns; the dark reader falls back to NONE when the file carries no test
     * pattern, so the JAXB side may be absent but the model side is always set.
     */
    private static final TwoWayHashMap<MiriInstrument.MiriTestPattern, JaxbTestPatternType> MiriTestPattern_JaxbTestPatternType = new TwoWayHashMap<>();
    static {
        MiriTestPattern_JaxbTestPatternType.put(MiriInstrument.MiriTestPattern.NONE, JaxbTestPatternType.NONE);
        MiriTestPattern_JaxbTestPatternType.put(MiriInstrument.MiriTestPattern.COLUMNS, JaxbTestPatternType.COLUMNS);
        MiriTestPattern_JaxbTestPatternType.put(MiriInstrument.MiriTestPattern.ROWS, JaxbTestPatternType.ROWS);
        MiriTestPattern_JaxbTestPatternType.put(MiriInstrument.MiriTestPattern.FRAMES, JaxbTestPatternType.FRAMES);
        MiriTestPattern_JaxbTestPatternType.put(MiriInstrument.MiriTestPattern.ALL, JaxbTestPatternType.ALL);
    }

	/**
	 * Creates a JAXB document from the DM for MIRI CPC template
	 */
	public static JaxbMiriCpc convertToJaxb(MiriCpcTemplate iTemplate) {
		JaxbMiriCpc lJaxbTemplate = new JaxbMiriCpc();
		// The subarray is written as the template's string form every time, even when empty,
		// whereas reading sets it only when the attribute is non-null.
		lJaxbTemplate.setSubarray(iTemplate.getSubarrayAsString());
		JaxbFiltersType lJaxbFilters = new JaxbFiltersType();
		// Rows are written in template order through the CPC row overload. The filters element is
		// attached even when there are no rows, and the CPC reader expects that element to be
		// present.
		for (MiriCpcExposureSpecification lRow : iTemplate.getExposures()) {
			lJaxbFilters.getFilterConfig().add(convertToJaxb(lRow));
		}
		lJaxbTemplate.setFilters(lJaxbFilters);
		return lJaxbTemplate;
	}

	/**
	 * Create JAXB object for a MIRI CPC "filter"
	 * For Filters table item
	 */
	public static JaxbFilterConfigType convertToJaxb(MiriCpcExposureSpecification iExp) {
		JaxbFilterConfigType lJaxbFilter = new JaxbFilterConfigType();
		// Filter, exposure count and readout pattern are left unset when their string form is
		// empty, so those attributes are absent from the output. Groups, integrations and ETC id
		// are always set, even as empty strings.
		if (!iExp.getPrimaryFilterAsString().isEmpty()) {
			lJaxbFilter.setFilter(iExp.getPrimaryFilterAsString());
		}
		if (!iExp.getNumberOfExposuresAsString().isEmpty()) {
			lJaxbFilter.setExposures(iExp.getNumberOfExposuresAsString());
		}
		lJaxbFilter.setGroups(iExp.getNumberOfGroupsAsString());
		lJaxbFilter.setIntegrations(iExp.getNumberOfIntegrationsAsString());
		lJaxbFilter.setEtcId(iExp.getEtcId());
		if (!iExp.getReadoutPatternAsString().isEmpty()) {
			lJaxbFilter.setReadoutPattern(iExp.getReadoutPatternAsString());
		}
		return lJaxbFilter;
	}

	 /**
     * Converts from a JAXB document to the DM
     */
	 public static void convertToDm(JaxbMiriCpc iJaxbTemplate, MiriCpcTemplate oTemplate) {

	        // Subarray is optional on read: a missing attribute keeps whatever subarray the
	        // template already has.
	        if (iJaxbTemplate.getSubarray() != null) {
	            oTemplate.setSubarrayFromString(iJaxbTemplate.getSubarray());
	        }

	        // Each filter configuration becomes a new row. The row is built with the template,
	        // added, and only then filled, so its template and proposal can be reached while the
	        // fields are set. The filters element must be present.
	        for (JaxbFilterConfigType lJaxbFilter : iJaxbTemplate.getFilters().getFilterConfig()) {
	            MiriCpcExposureSpecification lRow = new MiriCpcExposureSpecification(oTemplate);
	            oTemplate.addExposure(lRow);
	            convertToDm(lJaxbFilter, lRow);
	        }

	    }



	 /**
	     * Converts a JAXB Exposure to the DM
	     */

	public static void convertToDm(JaxbFilterConfigType lJaxbExp, MiriCpcExposureSpecification iExp) {
        if (lJaxbExp.getFilter() != null) {
            // CPC writes the filter as the row's own string form and reads it back by exact
            // constant name with MiriFilter.valueOf, whereas imaging rows go through the JAXB
            // filter map.
            MiriFilter lFilter = MiriFilter.valueOf(lJaxbExp.getFilter());
            if (lFilter != null) {
                iExp.setPrimaryFilter(lFilter);
            }
        }
        // Counts and ETC id go to the from-string setters as read, which means null for any
        // attribute missing from the file.
        iExp.setNumberOfExposuresFromString(lJaxbExp.getExposures());
        iExp.setNumberOfGroupsFromString(lJaxbExp.getGroups());
        iExp.setNumberOfIntegrationsFromString(lJaxbExp.getIntegrations());
        iExp.setEtcId(lJaxbExp.getEtcId());

        if (lJaxbExp.getReadoutPattern() != null) {
            // The readout pattern is first checked against MiriReadoutPattern by the name found in
            // the file. Only then is that name passed through convertOldReadoutPatterns with the
            // row's proposal. For example, FAST in a science proposal is stored as FASTR1.
            MiriReadoutPattern lPattern = MiriReadoutPattern.valueOf(lJaxbExp.getReadoutPattern());
            if (lPattern != null) {
                iExp.setReadoutPatternFromString(convertOldReadoutPatterns(lJaxbExp.getReadoutPattern(), iExp.getTinaDocument()));
            }
        }
    }


    /**
     * Creates a JAXB document from the DM
     */
    public static JaxbMiriImaging convertToJaxb(MiriImagingTemplate iTemplate) {
        JaxbMiriImaging lJaxbTemplate = new JaxbMiriImaging();
        // The subarray is a JAXB enum here. The model string is turned back into a MiriSubarray by
        // constant name and then mapped; an empty string leaves the attribute unset.
        if (!iTemplate.getSubarrayAsString().isEmpty()) {
            lJaxbTemplate.setSubarray(MiriSubarray_JaxbSubarrayType.getValueFromKey(MiriSubarray.valueOf(iTemplate.getSubarrayAsString())));
        }
        // The direct-image dither value is written only while that option is active. Reading
        // applies it only when it is present and non-empty, so an inactive setting is not carried
        // through the file.
        if(iTemplate.isDitherDirectImageActive()) {
            lJaxbTemplate.setDitherDirectImageParallels(iTemplate.getDitherDirectImageAsString());
        }
        // Dither rows are collected first, and the dithers element is attached only when there is
        // at least one. An imaging template without dithers therefore writes no dithers element,
        // and the reader accepts that by testing for null.
        JaxbDithersType lJaxbDithers = new JaxbDithersType();
        for (MiriImagingDither lRow : iTemplate.getDithers()) {
            lJaxbDithers.getDitherSpecification().add(convertToJaxb(lRow));
        }
        if (lJaxbDithers.getDitherSpecification().size() > 0) {
            lJaxbTemplate.setDithers(lJaxbDithers);
        }
        // Each imaging exposure row becomes one filter configuration, in template order. The fully
        // qualified names are needed because the CPC imports already take the simple names
        // JaxbFiltersType and JaxbFilterConfigType.
        edu.belsavel.jwst.apt.template.miriimaging.JaxbFiltersType lJaxbFilters = new edu.belsavel.jwst.apt.template.miriimaging.JaxbFiltersType();
        for (MiriImagingExposureSpecification lRow : iTemplate.getExposures()) {
            lJaxbFilters.getFilterConfig().add(convertToJaxb(lRow));
        }
        lJaxbTemplate.setFilters(lJaxbFilters);
        return lJaxbTemplate;
    }

    /**
     * Converts from a JAXB document to the DM
     */
    public static void convertToDm(JaxbMiriImaging iJaxbTemplate, MiriImagingTemplate oTemplate) {
        // The subarray is mapped back with no null check, so a file without a subarray hands null
        // to getKeyFromValue and its result replaces the template's subarray.
        oTemplate.setSubarray(MiriSubarray_JaxbSubarrayType.getKeyFromValue(iJaxbTemplate.getSubarray()));
        // The direct-image dither is applied only for a non-empty value, which matches the writer
        // leaving it out when inactive.
        if (iJaxbTemplate.getDitherDirectImageParallels() != null && !iJaxbTemplate.getDitherDirectImageParallels().isEmpty()) {
            oTemplate.setDitherDirectImageFromString(iJaxbTemplate.getDitherDirectImageParallels());
        }
        // Dither rows follow the same create, add, then fill order as exposure rows. They are
        // appended to the template's existing dither list.
        JaxbDithersType lDithers = iJaxbTemplate.getDithers();
        if (lDithers != null) {
            for (JaxbDitherSpecificationType lJaxbDither : lDithers.getDitherSpecification()) {
                MiriImagingDither lRow = new MiriImagingDither();
                oTemplate.addDither(lRow);
                convertToDm(lJaxbDither, lRow);
            }
        }
        // Unlike dithers, the filters element is read without a null test; the imaging writer
        // always attaches it.
        for (edu.belsavel.jwst.apt.template.miriimaging.JaxbFilterConfigType lJaxbFilter : iJaxbTemplate.getFilters().getFilterConfig()) {
            MiriImagingExposureSpecification lRow = new MiriImagingExposureSpecification(oTemplate);
            oTemplate.addExposure(lRow);
            convertToDm(lJaxbFilter, lRow);
        }
    }

    /**
     * Create JAXB dither object for a MIRI Imaging dither
     */
    public static JaxbDitherSpecificationType convertToJaxb(MiriImagingDither iDither) {
        JaxbDitherSpecificationType lJaxbDither = new JaxbDitherSpecificationType();

        // Every dither attribute is set only from a non-empty string form, so unset model values
        // leave the JAXB attribute null and JAXB omits it from the XML.
        String lType = iDither.getDitherTypeAsString();
        if (!lType.isEmpty()) {
            lJaxbDither.setDitherType(lType);
        }

        String lStart = iDither.getStartingPointAsString();
        if (!lStart.isEmpty()) {
            lJaxbDither.setStartingPoint(lStart);
        }

        String lNumPoints = iDither.getNumberOfPointsAsString();
        if (!lNumPoints.isEmpty()) {
            lJaxbDither.setNumberOfPoints(lNumPoints);
        }

        String lSize = iDither.getPatternSizeAsString();
        if (!lSize.isEmpty()) {
            lJaxbDither.setPatternSize(lSize);
        }

        String lNumSets = iDither.getNumberOfSetsAsString();
        if (!lNumSets.isEmpty()) {
            lJaxbDither.setNumberOfSets(lNumSets);
        }

        String lStartSet = iDither.getStartingSetAsString();
        if (!lStartSet.isEmpty()) {
            lJaxbDither.setStartingSet(lStartSet);
        }

        String lDirection = iDither.getDirectionAsString();
        if (!lDirection.isEmpty()) {
            lJaxbDither.setDirection(lDirection);
        }

        String lOptimizedFor = iDither.getOptimizedForAsString();
        if (!lOptimizedFor.isEmpty()) {
            lJaxbDither.setOptimizeFor(lOptimizedFor);
        }

        String lPoints = iDither.getPointsAsString();
        if (!lPoints.isEmpty()) {
            lJaxbDither.setPoints(lPoints);
        }


        return lJaxbDither;
    }

    /**
     * Converts a JAXB Dither to the DM
     */
    public static void convertToDm(JaxbDitherSpecificationType lJaxbDither, MiriImagingDither iDither) {
        // Only the dither type is guarded against null and empty. The remaining fields, points
        // included, go straight to the from-string setters and receive null for any attribute
        // missing in the file.
        String lJaxbType = lJaxbDither.getDitherType();
        if (lJaxbType != null && !lJaxbType.isEmpty()) {
            iDither.setDitherTypeFromString(lJaxbType);
        }
        iDither.setStartingPointFromString(lJaxbDither.getStartingPoint());
        iDither.setNumberOfPointsFromString(lJaxbDither.getNumberOfPoints());
        iDither.setStartingSetFromString(lJaxbDither.getStartingSet());
        iDither.setNumberOfSetsFromString(lJaxbDither.getNumberOfSets());
        iDither.setOptimizedForFromString(lJaxbDither.getOptimizeFor());
        iDither.setDirectionFromString(lJaxbDither.getDirection());
        iDither.setPointsFrom(lJaxbDither.getPoints());
        String lJaxbSize = lJaxbDither.getPatternSize();
        if (lJaxbSize != null) {
            // Pattern size is the one dither field converted to the MiriImagingPatternSize enum by
            // constant name rather than through a from-string setter.
            MiriImagingDither.MiriImagingPatternSize lSize = MiriImagingDither.MiriImagingPatternSize.valueOf(lJaxbSize);
            if (lSize != null) {
                iDither.setPatternSize(lSize);
            }
        }
    }

    /**
     * Create JAXB object for a MIRI Imaging "filter"
     */
    public static edu.belsavel.jwst.apt.template.miriimaging.JaxbFilterConfigType convertToJaxb(MiriImagingExposureSpecification iExp) {
        edu.belsavel.jwst.apt.template.miriimaging.JaxbFilterConfigType lJaxbFilter = new edu.belsavel.jwst.apt.template.miriimaging.JaxbFilterConfigType();
        // Exposure count, filter and readout pattern are skipped when empty; groups, integrations
        // and ETC id are always written.
        if (!iExp.getNumberOfExposuresAsString().isEmpty()) {
            lJaxbFilter.setExposures(iExp.getNumberOfExposuresAsString());
        }
        if (!iExp.getPrimaryFilterAsString().isEmpty()) {
            // The filter string is resolved to a MiriFilter by name and then mapped to its JAXB
            // constant; for example, F1065C is written as F_1065_C.
            lJaxbFilter.setFilter(MiriFilter_JaxbFilterType.getValueFromKey(MiriFilter.valueOf(iExp.getPrimaryFilterAsString())));
        }
        lJaxbFilter.setGroups(iExp.getNumberOfGroupsAsString());
        lJaxbFilter.setIntegrations(iExp.getNumberOfIntegrationsAsString());
        lJaxbFilter.setEtcId(iExp.getEtcId());
        if (!iExp.getReadoutPatternAsString().isEmpty()) {
            lJaxbFilter.setReadoutPattern(iExp.getReadoutPatternAsString());
        }
        // The dither reference is written whenever the row holds a dither object, using its string
        // form.
        if (iExp.getDither() != null) {
            lJaxbFilter.setDither(iExp.getDitherAsString());
        }
        return lJaxbFilter;
    }

    /**
     * Converts a JAXB Exposure to the DM
     */
    public static void convertToDm(edu.belsavel.jwst.apt.template.miriimaging.JaxbFilterConfigType lJaxbExp, MiriImagingExposureSpecification iExp) {
        // The filter maps back from the JAXB constant with no null check. The other fields are
        // parsed from strings.
        iExp.setPrimaryFilter(MiriFilter_JaxbFilterType.getKeyFromValue(lJaxbExp.getFilter()));
        iExp.setNumberOfExposuresFromString(lJaxbExp.getExposures());
        iExp.setNumberOfGroupsFromString(lJaxbExp.getGroups());
        iExp.setNumberOfIntegrationsFromString(lJaxbExp.getIntegrations());
        iExp.setEtcId(lJaxbExp.getEtcId());
        // The readout pattern goes through the FAST/SLOW rename with the row's proposal before it
        // is parsed.
        iExp.setReadoutPatternFromString(convertOldReadoutPatterns(lJaxbExp.getReadoutPattern(), iExp.getTinaDocument()));
        iExp.setDitherFromString(lJaxbExp.getDither());
    }

    /**
     * Creates a JAXB document from the DM
     */
    public static JaxbMiriAnneal convertToJaxb(MiriAnnealTemplate iTemplate) {
        JaxbMiriAnneal lJaxbTemplate = new JaxbMiriAnneal();
        if (!iTemplate.getDetectorAsString().isEmpty()) {
            // Anneal carries only the detector, converted by name to MiriDetector and then to its
            // JAXB constant. An empty detector leaves the attribute unset.
            lJaxbTemplate.setDetector(MiriDetector_JaxbDetectorType.getValueFromKey(MiriDetector.valueOf(iTemplate.getDetectorAsString())));
        }
        return lJaxbTemplate;
    }

    /**
     * Converts from a JAXB document to the DM
     */
    public static void convertToDm(JaxbMiriAnneal iJaxbTemplate, MiriAnnealTemplate oTemplate) {

        // Reading maps the detector back; the anneal document holds no other field.
        oTemplate.setDetector(MiriDetector_JaxbDetectorType.getKeyFromValue(iJaxbTemplate.getDetector()));


    }

    /**
     * Creates a JAXB document from the DM
     */
    public static JaxbMiriExternalFlat convertToJaxb(MiriExternalFlatTemplate iTemplate) {
        JaxbMiriExternalFlat lJaxbTemplate = new JaxbMiriExternalFlat();
        // Pointing type and detector are written as plain strings here, unlike anneal and dark,
        // which map the detector through the enum map.
        if (!iTemplate.getPointingTypeAsString().isEmpty()) {
            lJaxbTemplate.setPointingType(iTemplate.getPointingTypeAsString());
        }
        if (!iTemplate.getDetectorAsString().isEmpty()) {
            lJaxbTemplate.setDetector(iTemplate.getDetectorAsString());
        }

        // The use-dither flag is always written, but the dither specification only when
        // hasDithering holds. Reading copies the specification only when the file has one and the
        // template owns a dither object.
        lJaxbTemplate.setDither( iTemplate.getUseDitherAsString());

        if (iTemplate.hasDithering()){
            lJaxbTemplate.setDitherSpec(convertToJaxb(iTemplate.getDither()));

        }

        // Lamp use is written only when set, and its value decides whether each exposure row
        // carries shadow counts.
        if (!iTemplate.getLampUseAsString().isEmpty()) {
            lJaxbTemplate.setLamp(iTemplate.getLampUseAsString());
        }

        // The subarray is written only for the IMAGER or ALL detectors, and the reader checks the
        // same two detectors before setting it.
        if ((iTemplate.getDetector() == MiriDetector.IMAGER || iTemplate.getDetector() == MiriDetector.ALL) && !iTemplate.getSubarrayAsString().isEmpty()) {
            lJaxbTemplate.setSubarray(iTemplate.getSubarrayAsString());
        }

        // Grating wheel A direction is always written. The reader sets it only when the attribute
        // exists and otherwise keeps the template's current value.
        lJaxbTemplate.setGratingWheelADirection(iTemplate.getGratingWheelADirectionAsString());

        // The primary exposures always produce an exposure list, even an empty one.
        JaxbExposureListType lJaxbExposures = new JaxbExposureListType();
        for (MiriExternalFlatPrimaryExposureSpecification lExp : iTemplate.getPrimaryExposures()) {
            lJaxbExposures.getExposure().add(convertToJaxb(lExp));
        }
        lJaxbTemplate.setExposureList(lJaxbExposures);


        return lJaxbTemplate;
    }

    /**
     * The parent template's detector chooses which attributes to write. IMAGER writes the imager
     * block, MRS the long/short MRS block, and ALL both blocks plus the short readout pattern. Any
     * other detector value, or null, writes only the exposure count. Shadow counts follow only
     * when the template's lamp use is OFF_THEN_ON, again split by detector.
     */
    public static JaxbExposureType convertToJaxb(MiriExternalFlatPrimaryExposureSpecification lExp) {
        MiriDetector lDetector = lExp.getTemplate().getDetector();

        JaxbExposureType lJaxbExposure = new JaxbExposureType();
        if (!lExp.getNumberOfExposuresAsString().isEmpty()) {
            lJaxbExposure.setExposures(lExp.getNumberOfExposuresAsString());
        }
        //Imager section
        if ((lDetector == MiriDetector.IMAGER) || (lDetector == MiriDetector.ALL)) {

            if (!lExp.getPrimaryFilterAsString().isEmpty()) {
                lJaxbExposure.setFilter(lExp.getPrimaryFilterAsString());
            }
            if (!lExp.getReadoutPatternImagerAsString().isEmpty()) {
                lJaxbExposure.setReadoutPattern(lExp.getReadoutPatternImagerAsString());
            }
            // Imager groups, integrations and ETC id are written even when empty; only filter and
            // readout pattern are skipped when blank.
            lJaxbExposure.setGroups(lExp.getNumberOfGroupsImagerAsString());
            lJaxbExposure.setIntegrations(lExp.getNumberOfIntegrationsImagerAsString());
            lJaxbExposure.setEtcId(lExp.getEtcIdImagerAsString());
        }

        //MRS section
        if ((lDetector == MiriDetector.MRS) || (lDetector == MiriDetector.ALL)) {
            EmptyUtils.ifNonEmpty(lExp.getSubarrayLongAsString(), lJaxbExposure::setSubarrayLong);
            EmptyUtils.ifNonEmpty(lExp.getSubarrayShortAsString(), lJaxbExposure::setSubarrayShort);
            if (!lExp.getReadoutPatternLongAsString().isEmpty()) {
                lJaxbExposure.setReadoutPatternLong(lExp.getReadoutPatternLongAsString());
            }
            if (!lExp.getNumberOfGroupsLongAsString().isEmpty()) {
                lJaxbExposure.setGroupsLong(lExp.getNumberOfGroupsLongAsString());
            }
            if (!lExp.getNumberOfGroupsShortAsString().isEmpty()) {
                lJaxbExposure.setGroupsShort(lExp.getNumberOfGroupsShortAsString());
            }
            if (!lExp.getNumberOfIntegrationsLongAsString().isEmpty()) {
                lJaxbExposure.setIntegrationsLong(lExp.getNumberOfIntegrationsLongAsString());
            }
            if (!lExp.getNumberOfIntegrationsShortAsString().isEmpty()) {
                lJaxbExposure.setIntegrationsShort(lExp.getNumberOfIntegrationsShortAsString());
            }

            if (!lExp.getWavelength1_4AsString().isEmpty()) {
                lJaxbExposure.setWavelength14(lExp.getWavelength1_4AsString());
            }
            if (!lExp.getWavelength2_3AsString().isEmpty()) {
                lJaxbExposure.setWavelength23(lExp.getWavelength2_3AsString());
            }

            // ETC ids for both MRS channels are always written, even when empty.
            lJaxbExposure.setEtcIdLong(lExp.getEtcIdLongAsString());
            lJaxbExposure.setEtcIdShort(lExp.getEtcIdShortAsString());
        }

        //MRSSHORT section
        if (lDetector == MiriDetector.ALL) {
            // Only detector ALL gets a separate short readout pattern; with MRS alone no short
            // pattern is written, and the reader likewise loads it only for ALL.
            if (!lExp.getReadoutPatternShortAsString().isEmpty()) {
                lJaxbExposure.setReadoutPatternShort(lExp.getReadoutPatternShortAsString());
            }
        }

        //Lamp use section
        if (lExp.getTemplate().getLampUse() == MiriLampUse.OFF_THEN_ON) {
            //Imager section
            if ((lDetector == MiriDetector.IMAGER) || (lDetector == MiriDetector.ALL)) {
                // This block runs only when the lamp goes off then on. For other lamp settings the
                // shadow attributes are omitted, and the reader skips them under the same test.
                if (!lExp.getShadowNumberOfGroupsImagerAsString().isEmpty()) {
                    lJaxbExposure.setGroupsShadow(lExp.getShadowNumberOfGroupsImagerAsString());
                }
                if (!lExp.getShadowNumberOfIntegrationsImagerAsString().isEmpty()) {
                    lJaxbExposure.setIntegrationsShadow(lExp.getShadowNumberOfIntegrationsImagerAsString());
                }
                lJaxbExposure.setEtcIdShadow(lExp.getShadowEtcIdImagerAsString());
            }
            //MRS section
            if ((lDetector == MiriDetector.MRS) || (lDetector == MiriDetector.ALL)) {
                if (!lExp.getShadowNumberOfGroupsLongAsString().isEmpty()) {
                    lJaxbExposure.setGroupsLongShadow(lExp.getShadowNumberOfGroupsLongAsString());
                }
                if (!lExp.getShadowNumberOfGroupsShortAsString().isEmpty()) {
                    lJaxbExposure.setGroupsShortShadow(lExp.getShadowNumberOfGroupsShortAsString());
                }
                if (!lExp.getShadowNumberOfIntegrationsLongAsString().isEmpty()) {
                    lJaxbExposure.setIntegrationsLongShadow(lExp.getShadowNumberOfIntegrationsLongAsString());
                }
                if (!lExp.getShadowNumberOfIntegrationsShortAsString().isEmpty()) {
                    lJaxbExposure.setIntegrationsShortShadow(lExp.getShadowNumberOfIntegrationsShortAsString());
                }
                lJaxbExposure.setEtcIdLongShadow( lExp.getShadowEtcIdLongAsString());
                lJaxbExposure.setEtcIdShortShadow( lExp.getShadowEtcIdShortAsString());
            }
        }

        return lJaxbExposure;
    }

    /**
     * Follows the same skip-empty rule as the imaging dither, with an extra primary channel
     * attribute. It is private and is called from the external flat template writer.
     */
    private static JaxbFlatDitherSpecificationType convertToJaxb(MiriExternalFlatDither iDither) {
        JaxbFlatDitherSpecificationType lJaxbDither = new JaxbFlatDitherSpecificationType();

        String lType = iDither.getDitherTypeAsString();
        if (!lType.isEmpty()) {
            lJaxbDither.setDitherType(lType);
        }

        String lStart = iDither.getStartingPointAsString();
        if (!lStart.isEmpty()) {
            lJaxbDither.setStartingPoint(lStart);
        }

        String lNumPoints = iDither.getNumberOfPointsAsString();
        if (!lNumPoints.isEmpty()) {
            lJaxbDither.setNumberOfPoints(lNumPoints);
        }

        String lSize = iDither.getPatternSizeAsString();
        if (!lSize.isEmpty()) {
            lJaxbDither.setPatternSize(lSize);
        }

        String lNumSets = iDither.getNumberOfSetsAsString();
        if (!lNumSets.isEmpty()) {
            lJaxbDither.setNumberOfSets(lNumSets);
        }

        String lStartSet = iDither.getStartingSetAsString();
        if (!lStartSet.isEmpty()) {
            lJaxbDither.setStartingSet(lStartSet);
        }

        String lPrimaryChannel = iDither.getPrimaryChannelAsString();
        if (!lPrimaryChannel.isEmpty()) {
            lJaxbDither.setPrimaryChannel(lPrimaryChannel);
        }

        String lDirection = iDither.getDirectionAsString();
        if (!lDirection.isEmpty()) {
            lJaxbDither.setDirection(lDirection);
        }

        String lOptimizedFor = iDither.getOptimizedForAsString();
        if (!lOptimizedFor.isEmpty()) {
            lJaxbDither.setOptimizeFor(lOptimizedFor);
        }

        String lPoints = iDither.getPointsAsString();
        if (!lPoints.isEmpty()) {
            lJaxbDither.setPoints(lPoints);
        }


        return lJaxbDither;
    }

     /**
     * Converts from a JAXB document to the DM
     */
    public static void convertToDm(JaxbMiriExternalFlat iJaxbTemplate, MiriExternalFlatTemplate oTemplate) {
        // The pointing type is set first because it decides the legal lamp values. PARALLEL allows
        // only ON_ONLY and any other pointing type gets LEGAL_LAMPUSE, and the lamp itself is
        // parsed afterwards.
        oTemplate.setPointingTypeFromString(iJaxbTemplate.getPointingType());
        if (oTemplate.getPointingType().equals(JwstInstrument.CalibrationPointingType.PARALLEL)) {
            oTemplate.setLampUseLegalValues(ImmutableList.of(MiriLampUse.ON_ONLY));
        } else {
            oTemplate.setLampUseLegalValues(MiriExternalFlatTemplate.LEGAL_LAMPUSE);
        }
        // The detector is read next and kept in lDetector. The subarray test and every exposure
        // row conversion branch on it, so it must be set before the rows.
        oTemplate.setDetectorFromString(iJaxbTemplate.getDetector());
        MiriDetector lDetector = oTemplate.getDetector();

        if (lDetector == MiriDetector.IMAGER || lDetector == MiriDetector.ALL) {
            oTemplate.setSubarrayFromString(iJaxbTemplate.getSubarray());
        }

        // Grating wheel direction is applied only when present, which keeps the template's current
        // value for files without it.
        Optional.ofNullable(iJaxbTemplate.getGratingWheelADirection())
                .ifPresent(oTemplate::setGratingWheelADirectionFromString);

        // Lamp use must be set before the exposure list is read, because the row reader decides
        // from the template's lamp use whether to load shadow counts.
        oTemplate.setLampUseFromString(iJaxbTemplate.getLamp());

        oTemplate.setUseDitherFromString(iJaxbTemplate.getDither());
        JaxbFlatDitherSpecificationType lDither = iJaxbTemplate.getDitherSpec();
        MiriExternalFlatDither oDither = oTemplate.getDither();
        // The dither specification is copied only when the template has a dither object and the
        // file has a specification. Missing attributes reach the from-string setters as null,
        // except the dither type, which is set only when present.
        if (oDither != null && lDither != null) {


            if (lDither.getDitherType() != null) {
                oDither.setDitherTypeFromString(lDither.getDitherType());
            }
            oDither.setStartingPointFromString(lDither.getStartingPoint());
            oDither.setNumberOfPointsFromString(lDither.getNumberOfPoints());
            oDither.setStartingSetFromString(lDither.getStartingSet());
            oDither.setNumberOfSetsFromString(lDither.getNumberOfSets());
            oDither.setPrimaryChannelFromString(lDither.getPrimaryChannel());
            oDither.setDirectionFromString(lDither.getDirection());
            oDither.setOptimizedForFromString(lDither.getOptimizeFor());

            oDither.setPointsFrom(lDither.getPoints());
            // Flat dithers reuse the imaging pattern-size enum, looked up by exact constant name.
            String lJaxbSize = lDither.getPatternSize();
            if (lJaxbSize != null) {
                MiriImagingDither.MiriImagingPatternSize lSize = MiriImagingDither.MiriImagingPatternSize.valueOf(lJaxbSize);
                if (lSize != null) {
                    oDither.setPatternSize(lSize);

                }
            }


        }

        // A missing exposure list leaves the template without exposure rows. Otherwise each
        // exposure becomes a new row that is added before it is filled.
        if (iJaxbTemplate.getExposureList() != null) {
            for (JaxbExposureType lJaxbExposure : iJaxbTemplate.getExposureList().getExposure()) {
                MiriExternalFlatPrimaryExposureSpecification lRow = new MiriExternalFlatPrimaryExposureSpecification(oTemplate);
                oTemplate.addExposure(lRow);
                convertToDm(lJaxbExposure, lRow);
            }
        }

    }


     /**
     * Converts a JAXB Exposure to the DM
     */

    public static void convertToDm(JaxbExposureType lJaxbExposure, MiriExternalFlatPrimaryExposureSpecification lRow) {
        // Mirrors the writer. The template's detector picks the same imager, MRS and ALL-only
        // sections, so the template's detector has to be set before this is called.
        MiriDetector lDetector = lRow.getTemplate().getDetector();

        // The exposure count is read for every detector, as the writer writes it for every
        // detector.
        lRow.setNumberOfExposuresFromString(lJaxbExposure.getExposures());

        //Imager section
        if (lDetector == MiriDetector.IMAGER || lDetector == MiriDetector.ALL) {

            // Every readout pattern in this method is passed through the FAST/SLOW rename with the
            // row's proposal before parsing.
            lRow.setFilterFromString(lJaxbExposure.getFilter());
            lRow.setReadoutPatternImagerFromString(convertOldReadoutPatterns(lJaxbExposure.getReadoutPattern(), lRow.getTinaDocument()));
            lRow.setNumberOfGroupsImagerFromString(lJaxbExposure.getGroups());
            lRow.setNumberOfIntegrationsImagerFromString(lJaxbExposure.getIntegrations());
            lRow.setEtcIdImagerFromString(lJaxbExposure.getEtcId());
        }


        //MRS section
        if (lDetector == MiriDetector.MRS || lDetector == MiriDetector.ALL) {
            // The MRS section reads both long and short counts and ETC ids but only the long
            // readout pattern; the short pattern is read further down and only for ALL.
            lRow.setReadoutPatternLongFromString(convertOldReadoutPatterns(lJaxbExposure.getReadoutPatternLong(), lRow.getTinaDocument()));
            EmptyUtils.ifNonEmpty(lJaxbExposure.getSubarrayLong(), lRow::setSubarrayLongFromString);
            EmptyUtils.ifNonEmpty(lJaxbExposure.getSubarrayShort(), lRow::setSubarrayShortFromString);
            lRow.setWavelength1_4FromString(lJaxbExposure.getWavelength14());
            lRow.setWavelength2_3FromString(lJaxbExposure.getWavelength23());
            lRow.setNumberOfGroupsLongFromString(lJaxbExposure.getGroupsLong());
            lRow.setNumberOfGroupsShortFromString(lJaxbExposure.getGroupsShort());
            lRow.setNumberOfIntegrationsLongFromString(lJaxbExposure.getIntegrationsLong());
            lRow.setNumberOfIntegrationsShortFromString(lJaxbExposure.getIntegrationsShort());
            lRow.setEtcIdLongFromString(lJaxbExposure.getEtcIdLong());
            lRow.setEtcIdShortFromString(lJaxbExposure.getEtcIdShort());
        }


        //MRSSHORT section
        if (lDetector == MiriDetector.ALL) {
            // Mirrors the writer, which emits the short readout pattern only under ALL.
            lRow.setReadoutPatternShortFromString(convertOldReadoutPatterns(lJaxbExposure.getReadoutPatternShort(), lRow.getTinaDocument()));
        }

        //Lamp use section
        if (lRow.getTemplate().getLampUse() != null && lRow.getTemplate().getLampUse() == MiriLampUse.OFF_THEN_ON) {
            //Imager section
            if (lDetector == MiriDetector.IMAGER || lDetector == MiriDetector.ALL) {

                // These are read only when lamp use is OFF_THEN_ON; the lamp use is null-checked
                // before the comparison.
                lRow.setShadowNumberOfGroupsImagerFromString(lJaxbExposure.getGroupsShadow());
                lRow.setShadowNumberOfIntegrationsImagerFromString(lJaxbExposure.getIntegrationsShadow());
                lRow.setShadowEtcIdImagerFromString(lJaxbExposure.getEtcIdShadow());
            }

            //MRS section
            if (lDetector == MiriDetector.MRS || lDetector == MiriDetector.ALL) {

                lRow.setShadowNumberOfGroupsLongFromString(lJaxbExposure.getGroupsLongShadow());
                lRow.setShadowNumberOfGroupsShortFromString(lJaxbExposure.getGroupsShortShadow());
                lRow.setShadowNumberOfIntegrationsLongFromString(lJaxbExposure.getIntegrationsLongShadow());
                lRow.setShadowNumberOfIntegrationsShortFromString(lJaxbExposure.getIntegrationsShortShadow());
                lRow.setShadowEtcIdLongFromString(lJaxbExposure.getEtcIdLongShadow());
                lRow.setShadowEtcIdShortFromString(lJaxbExposure.getEtcIdShortShadow());
            }
        }

    }

    /**
     * Creates a JAXB document from the DM
     */
    public static JaxbMiriDark convertToJaxb(MiriDarkTemplate iTemplate) {

        // The detector goes through the detector map when non-empty.
        JaxbMiriDark lJaxbTemplate = new JaxbMiriDark();
        if (!iTemplate.getDetectorAsString().isEmpty()) {

            lJaxbTemplate.setDetector(MiriDetector_JaxbDetectorType.getValueFromKey(MiriDetector.valueOf(iTemplate.getDetectorAsString())));
        }

        // The test pattern is mapped without an emptiness test, so the template's string form must
        // name a MiriTestPattern constant for valueOf to succeed.
        lJaxbTemplate.setTestPattern(MiriTestPattern_JaxbTestPatternType.getValueFromKey(MiriTestPattern.valueOf(iTemplate.getTestPatternAsString())));


        // The subarray belongs to the imager and is written only for IMAGER or ALL.
        if ((iTemplate.getDetector() == MiriDetector.IMAGER || iTemplate.getDetector() == MiriDetector.ALL) && !iTemplate.getSubarrayAsString().isEmpty()) {
            lJaxbTemplate.setSubarray(MiriSubarray_JaxbSubarrayType.getValueFromKey(MiriSubarray.valueOf(iTemplate.getSubarrayAsString())));
        }

        edu.belsavel.jwst.apt.template.miridark.JaxbFiltersType lJaxbFilters = new edu.belsavel.jwst.apt.template.miridark.JaxbFiltersType();
        for (MiriDarkExposureSpecification lRow : iTemplate.getExposures()) {
            lJaxbFilters.getFilterConfig().add(convertToJaxb(lRow));
        }
        lJaxbTemplate.setFilters(lJaxbFilters);
        return lJaxbTemplate;
    }


    /**
     * Converts from a JAXB document to the DM
     */
    public static void convertToDm(JaxbMiriDark iJaxbTemplate, MiriDarkTemplate oTemplate) {

        // The detector is mapped back first because the subarray test and every row conversion
        // branch on it.
        oTemplate.setDetector(MiriDetector_JaxbDetectorType.getKeyFromValue(iJaxbTemplate.getDetector()));

        // A file without a test pattern gets NONE rather than null.
        if (iJaxbTemplate.getTestPattern() != null) {
            oTemplate.setTestPattern(MiriTestPattern_JaxbTestPatternType.getKeyFromValue(iJaxbTemplate.getTestPattern()));
        } else {
            oTemplate.setTestPattern(MiriTestPattern.NONE);

        }

        // The subarray is read only for the detectors that write it.
        if (oTemplate.getDetector() == MiriDetector.IMAGER || oTemplate.getDetector() == MiriDetector.ALL) {
            oTemplate.setSubarray(MiriSubarray_JaxbSubarrayType.getKeyFromValue(iJaxbTemplate.getSubarray()));
        }

        // Rows are created, added and then filled; the filters element must be present.
        for (edu.belsavel.jwst.apt.template.miridark.JaxbFilterConfigType lJaxbFilter : iJaxbTemplate.getFilters().getFilterConfig()) {
            MiriDarkExposureSpecification lRow = new MiriDarkExposureSpecification(oTemplate);
            oTemplate.addExposure(lRow);
            convertToDm(lJaxbFilter, lRow);
        }

    }

    /**
     * Create JAXB object for a MIRI Dark "filter"
     */
    public static edu.belsavel.jwst.apt.template.miridark.JaxbFilterConfigType convertToJaxb(MiriDarkExposureSpecification lRow) {

        // One filter-config type serves every detector. IMAGER fills the plain readout, groups,
        // integrations and ETC fields. MRS puts its long-channel readout pattern into the plain
        // readoutPattern attribute and has no short pattern. ALL uses the plain fields for the
        // imager plus separate long and short patterns. Any other detector writes only the
        // exposure count.
        edu.belsavel.jwst.apt.template.miridark.JaxbFilterConfigType lJaxbFilter = new edu.belsavel.jwst.apt.template.miridark.JaxbFilterConfigType();

        if (!lRow.getNumberOfExposuresAsString().isEmpty()) {
            lJaxbFilter.setExposures(lRow.getNumberOfExposuresAsString());
        }

        // The branches compare the template's detector each time; only IMAGER, MRS and ALL produce
        // more than the exposure count.
        if (lRow.getTemplate().getDetector() == MiriDetector.IMAGER) {

            if (!lRow.getReadoutPatternImagerAsString().isEmpty()) {
                lJaxbFilter.setReadoutPattern(lRow.getReadoutPatternImagerAsString());
            }
            lJaxbFilter.setGroups(lRow.getNumberOfGroupsImagerAsString());
            lJaxbFilter.setIntegrations(lRow.getNumberOfIntegrationsImagerAsString());
            lJaxbFilter.setEtcId(lRow.getEtcIdImagerAsString());

        } else if (lRow.getTemplate().getDetector() == MiriDetector.MRS) {

            // For MRS the long readout pattern is written to the plain readoutPattern attribute,
            // and the reader loads it from there into the long channel. These two branches have to
            // change together.
            lJaxbFilter.setReadoutPattern(lRow.getReadoutPatternLongAsString());
            EmptyUtils.ifNonEmpty(lRow.getSubarrayLongAsString(), lJaxbFilter::setSubarrayLong);
            lJaxbFilter.setGroupsLong(lRow.getNumberOfGroupsLongAsString());
            lJaxbFilter.setIntegrationsLong(lRow.getNumberOfIntegrationsLongAsString());
            lJaxbFilter.setEtcIdLong(lRow.getEtcIdLongAsString());

            EmptyUtils.ifNonEmpty(lRow.getSubarrayShortAsString(), lJaxbFilter::setSubarrayShort);
            lJaxbFilter.setGroupsShort(lRow.getNumberOfGroupsShortAsString());
            lJaxbFilter.setIntegrationsShort(lRow.getNumberOfIntegrationsShortAsString());
            lJaxbFilter.setEtcIdShort(lRow.getEtcIdShortAsString());

        } else if (lRow.getTemplate().getDetector() == MiriDetector.ALL) {

            // The ALL branch repeats the imager fields and then adds both MRS channels.
            if (!lRow.getReadoutPatternImagerAsString().isEmpty()) {
                lJaxbFilter.setReadoutPattern(lRow.getReadoutPatternImagerAsString());
            }
            lJaxbFilter.setGroups(lRow.getNumberOfGroupsImagerAsString());
            lJaxbFilter.setIntegrations(lRow.getNumberOfIntegrationsImagerAsString());
            lJaxbFilter.setEtcId(lRow.getEtcIdImagerAsString());

            EmptyUtils.ifNonEmpty(lRow.getSubarrayLongAsString(), lJaxbFilter::setSubarrayLong);
            // Under ALL the plain attribute already holds the imager pattern, so the MRS patterns
            // use their own long and short attributes.
            lJaxbFilter.setReadoutPatternLong(lRow.getReadoutPatternLongAsString());
            lJaxbFilter.setGroupsLong(lRow.getNumberOfGroupsLongAsString());
            lJaxbFilter.setIntegrationsLong(lRow.getNumberOfIntegrationsLongAsString());
            lJaxbFilter.setEtcIdLong(lRow.getEtcIdLongAsString());

            EmptyUtils.ifNonEmpty(lRow.getSubarrayShortAsString(), lJaxbFilter::setSubarrayShort);
            lJaxbFilter.setReadoutPatternShort(lRow.getReadoutPatternShortAsString());
            lJaxbFilter.setGroupsShort(lRow.getNumberOfGroupsShortAsString());
            lJaxbFilter.setIntegrationsShort(lRow.getNumberOfIntegrationsShortAsString());
            lJaxbFilter.setEtcIdShort(lRow.getEtcIdShortAsString());

        }


        return lJaxbFilter;
    }

    /**
     * Converts a JAXB Exposure to the DM
     */

    public static void convertToDm(edu.belsavel.jwst.apt.template.miridark.JaxbFilterConfigType lJaxbFilter, MiriDarkExposureSpecification lRow) {

        // The exposure count is read for every detector; the remaining fields depend on the
        // template's detector, which must already be set.
        lRow.setNumberOfExposuresFromString(lJaxbFilter.getExposures());

        // Each readout pattern here goes through the FAST/SLOW rename with the row's proposal.
        if (lRow.getTemplate().getDetector() == MiriDetector.IMAGER) {
            lRow.setReadoutPatternImagerFromString(convertOldReadoutPatterns(lJaxbFilter.getReadoutPattern(), lRow.getTinaDocument()));
            lRow.setNumberOfGroupsImagerFromString(lJaxbFilter.getGroups());
            lRow.setNumberOfIntegrationsImagerFromString(lJaxbFilter.getIntegrations());
            lRow.setEtcIdImagerFromString(lJaxbFilter.getEtcId());

        } else if (lRow.getTemplate().getDetector() == MiriDetector.MRS) {
            // The plain readout pattern is read into the long channel, mirroring the MRS writer
            // branch.
            lRow.setReadoutPatternLongFromString(convertOldReadoutPatterns(lJaxbFilter.getReadoutPattern(), lRow.getTinaDocument()));
            EmptyUtils.ifNonEmpty(lJaxbFilter.getSubarrayLong(), lRow::setSubarrayLongFromString);
            EmptyUtils.ifNonEmpty(lJaxbFilter.getSubarrayShort(), lRow::setSubarrayShortFromString);
            lRow.setNumberOfGroupsLongFromString(lJaxbFilter.getGroupsLong());
            lRow.setNumberOfIntegrationsLongFromString(lJaxbFilter.getIntegrationsLong());
            lRow.setEtcIdLongFromString(lJaxbFilter.getEtcIdLong());
            lRow.setNumberOfGroupsShortFromString(lJaxbFilter.getGroupsShort());
            lRow.setNumberOfIntegrationsShortFromString(lJaxbFilter.getIntegrationsShort());
            lRow.setEtcIdShortFromString(lJaxbFilter.getEtcIdShort());

        } else if (lRow.getTemplate().getDetector() == MiriDetector.ALL) {
            // Under ALL the plain attributes feed the imager fields and the dedicated long and
            // short attributes feed the MRS channels.
            lRow.setReadoutPatternImagerFromString(convertOldReadoutPatterns(lJaxbFilter.getReadoutPattern(), lRow.getTinaDocument()));
            lRow.setNumberOfGroupsImagerFromString(lJaxbFilter.getGroups());
            lRow.setNumberOfIntegrationsImagerFromString(lJaxbFilter.getIntegrations());
            lRow.setEtcIdImagerFromString(lJaxbFilter.getEtcId());

            // Under ALL the long and short patterns come from their own attributes, not the plain
            // one.
            lRow.setReadoutPatternLongFromString(convertOldReadoutPatterns(lJaxbFilter .getReadoutPatternLong(), lRow.getTinaDocument()));
            EmptyUtils.ifNonEmpty(lJaxbFilter.getSubarrayLong(), lRow::setSubarrayLongFromString);
            lRow.setNumberOfGroupsLongFromString(lJaxbFilter.getGroupsLong());
            lRow.setNumberOfIntegrationsLongFromString(lJaxbFilter.getIntegrationsLong());
            lRow.setEtcIdLongFromString(lJaxbFilter.getEtcIdLong());

            lRow.setReadoutPatternShortFromString(convertOldReadoutPatterns(lJaxbFilter.getReadoutPatternShort(), lRow.getTinaDocument()));
            EmptyUtils.ifNonEmpty(lJaxbFilter.getSubarrayShort(), lRow::setSubarrayShortFromString);
            lRow.setNumberOfGroupsShortFromString(lJaxbFilter.getGroupsShort());
            lRow.setNumberOfIntegrationsShortFromString(lJaxbFilter.getIntegrationsShort());
            lRow.setEtcIdShortFromString(lJaxbFilter.getEtcIdShort());

        }

    }

    /**
     * Creates a JAXB document from the DM
     */
    public static JaxbMiriMRS convertToJaxb(MiriMrsTemplate iTemplate) {
        // The MRS detector is written as a plain string when non-empty.
        JaxbMiriMRS lJaxbTemplate = new JaxbMiriMRS();
        if (!iTemplate.getDetectorAsString().isEmpty()) {
            lJaxbTemplate.setDetector(iTemplate.getDetectorAsString());
        }
        // Acquisition target, readout pattern and groups use their serialization-string forms and
        // are always written. The acquisition filter alone goes through the filter map and is
        // skipped when empty.
        lJaxbTemplate.setAcqTargetID(iTemplate.getAcqTargetAsSerializationString());
        if (!iTemplate.getAcqFilterAsString().isEmpty()) {
            lJaxbTemplate.setAcqFilter(MiriFilter_JaxbFilterType.getValueFromKey(MiriFilter.valueOf(iTemplate.getAcqFilterAsString())));
        }
        lJaxbTemplate.setAcqReadoutPattern(iTemplate.getAcqReadoutPatternAsSerializationString());
        lJaxbTemplate.setAcqGroups(iTemplate.getAcqGroupsAsSerializationString());
        lJaxbTemplate.setAcqEtcId(iTemplate.getAcqEtcIdAsString());



        if (!iTemplate.getPrimaryChannelAsString().isEmpty()) {
            lJaxbTemplate.setPrimaryChannel(iTemplate.getPrimaryChannelAsString());
        }
        lJaxbTemplate.setGratingWheelADirection(iTemplate.getGratingWheelADirectionAsString());

        // The dithers element is attached only when there is at least one dither, and the reader
        // accepts its absence.
        JaxbMrsDithersType lJaxbDithers = new JaxbMrsDithersType();
        for (MiriMrsDither lRow : iTemplate.getDithers()) {
            lJaxbDithers.getMrsDitherSpecification().add(convertToJaxb(lRow));
        }
        if (lJaxbDithers.getMrsDitherSpecification().size() > 0) {
            lJaxbTemplate.setDithers(lJaxbDithers);
        }
        // Simultaneous imaging and subarray are skipped when empty; the reader passes them to
        // their from-string setters either way.
        if (!iTemplate.getSimultaneousImagingAsString().isEmpty()) {
            lJaxbTemplate.setSimultaneousImaging(iTemplate.getSimultaneousImagingAsString());
        }
        if (!iTemplate.getSubarrayAsString().isEmpty()) {
            lJaxbTemplate.setSubarray(iTemplate.getSubarrayAsString());
        }


        // Every exposure row becomes one exposure element, in template order, even when the list
        // is empty.
        edu.belsavel.jwst.apt.template.mirimrs.JaxbExposureListType lJaxbExposures = new edu.belsavel.jwst.apt.template.mirimrs.JaxbExposureListType();
        for (MiriMrsExposureSpecification lExp : iTemplate.getExposures()) {
            lJaxbExposures.getExposure().add(convertToJaxb(lExp));
        }
        lJaxbTemplate.setExposureList(lJaxbExposures);


        return lJaxbTemplate;
    }

    /**
     * The template's detector decides the sections. Dither and wavelength are written for every
     * row, the imager block including the short readout pattern only for ALL, and the long/short
     * MRS block for MRS or ALL.
     */
    public static edu.belsavel.jwst.apt.template.mirimrs.JaxbExposureType convertToJaxb(MiriMrsExposureSpecification iExp) {
        MiriDetector lDetector = iExp.getTemplate().getDetector();

        edu.belsavel.jwst.apt.template.mirimrs.JaxbExposureType lJaxbExposure = new edu.belsavel.jwst.apt.template.mirimrs.JaxbExposureType();

        if (!iExp.getNumberOfExposuresAsString().isEmpty()) {
            lJaxbExposure.setExposures(iExp.getNumberOfExposuresAsString());
        }

        // The dither reference is written every time, even as an empty string.
        lJaxbExposure.setDither(iExp.getDitherAsString());

        if (!iExp.getWavelengthAsString().isEmpty()) {
            lJaxbExposure.setWavelength(iExp.getWavelengthAsString());
        }

        //Imager section
        if ((lDetector == MiriDetector.ALL)) {
            // Detector IMAGER alone never reaches this block; imager fields come only with ALL.
            if (!iExp.getPrimaryFilterAsString().isEmpty()) {
                lJaxbExposure.setFilter(iExp.getPrimaryFilterAsString());
            }
            if (!iExp.getReadoutPatternImagerAsString().isEmpty()) {
                lJaxbExposure.setReadoutPattern(iExp.getReadoutPatternImagerAsString());
            }
            if (!iExp.getReadoutPatternShortAsString().isEmpty()) {
                lJaxbExposure.setReadoutPatternShort(iExp.getReadoutPatternShortAsString());
            }
            lJaxbExposure.setGroups(iExp.getNumberOfGroupsImagerAsString());
            lJaxbExposure.setIntegrations(iExp.getNumberOfIntegrationsImagerAsString());
            lJaxbExposure.setEtcId(iExp.getEtcIdImagerAsString());
        }

        //MRS section
        if ((lDetector == MiriDetector.MRS) || (lDetector == MiriDetector.ALL)) {
            // The long and short subarray strings are handed to the JAXB setters through
            // EmptyUtils.ifNonEmpty.
            EmptyUtils.ifNonEmpty(iExp.getSubarrayLongAsString(), lJaxbExposure::setSubarrayLong);
            EmptyUtils.ifNonEmpty(iExp.getSubarrayShortAsString(), lJaxbExposure::setSubarrayShort);
            if (!iExp.getReadoutPatternLongAsString().isEmpty()) {
                lJaxbExposure.setReadoutPatternLong((iExp.getReadoutPatternLongAsString()));
            }
            if (!iExp.getNumberOfGroupsLongAsString().isEmpty()) {
                lJaxbExposure.setGroupsLong(iExp.getNumberOfGroupsLongAsString());
            }
            if (!iExp.getNumberOfGroupsShortAsString().isEmpty()) {
                lJaxbExposure.setGroupsShort(iExp.getNumberOfGroupsShortAsString());
            }
            if (!iExp.getNumberOfIntegrationsLongAsString().isEmpty()) {
                lJaxbExposure.setIntegrationsLong(iExp.getNumberOfIntegrationsLongAsString());
            }
            if (!iExp.getNumberOfIntegrationsShortAsString().isEmpty()) {
                lJaxbExposure.setIntegrationsShort(iExp.getNumberOfIntegrationsShortAsString());
            }


            // Both channel ETC ids are written even when empty.
            lJaxbExposure.setEtcIdLong(iExp.getEtcIdLongAsString());
            lJaxbExposure.setEtcIdShort(iExp.getEtcIdShortAsString());
        }

        return lJaxbExposure;
    }

    /**
     * Converts from a JAXB document to the DM
     */
    public static void convertToDm(JaxbMiriMRS iJaxbTemplate, MiriMrsTemplate oTemplate) {
        // The detector is set only when present, and before the exposure rows, which branch on it.
        String lDetector = iJaxbTemplate.getDetector();
        if (lDetector != null) {
            oTemplate.setDetectorFromString(lDetector);
        }
        // Acquisition settings are restored from their serialization strings, matching the
        // writer's forms.
        oTemplate.setAcqTargetFromSerializationString(iJaxbTemplate.getAcqTargetID());
        // The acquisition filter maps back through the filter map with no null check.
        oTemplate.setAcqFilter(MiriFilter_JaxbFilterType.getKeyFromValue(iJaxbTemplate.getAcqFilter()));
        oTemplate.setAcqReadoutPatternFromSerializationString(iJaxbTemplate.getAcqReadoutPattern());
        oTemplate.setAcqGroupsFromSerializationString(iJaxbTemplate.getAcqGroups());
        oTemplate.setAcqEtcIdFromString(iJaxbTemplate.getAcqEtcId());
        // Simultaneous imaging, subarray and primary channel pass to their from-string setters
        // even when null.
        oTemplate.setSimultaneousImagingFromString(iJaxbTemplate.getSimultaneousImaging());
        oTemplate.setSubarrayFromString(iJaxbTemplate.getSubarray());
        oTemplate.setPrimaryChannelFromString(iJaxbTemplate.getPrimaryChannel());
        Optional.ofNullable(iJaxbTemplate.getGratingWheelADirection())
                .ifPresent(oTemplate::setGratingWheelADirectionFromString);

        // Dithers are optional. Each one is created, added and then filled.
        JaxbMrsDithersType lDithers = iJaxbTemplate.getDithers();
        if (lDithers != null) {
            for (JaxbMrsDitherSpecificationType lJaxbDither : lDithers.getMrsDitherSpecification()) {
                MiriMrsDither lRow = new MiriMrsDither();
                oTemplate.addDither(lRow);
                convertToDm(lJaxbDither, lRow);
            }
        }

        // A missing exposure list leaves no exposure rows; otherwise each element becomes a row
        // added before it is filled.
        if (iJaxbTemplate.getExposureList() != null) {
            for (edu.belsavel.jwst.apt.template.mirimrs.JaxbExposureType lJaxbExposure : iJaxbTemplate.getExposureList().getExposure()) {
                MiriMrsExposureSpecification lRow = new MiriMrsExposureSpecification(oTemplate);
                oTemplate.addExposure(lRow);
                convertToDm(lJaxbExposure, lRow);
            }
        }

    }


    public static JaxbMrsDitherSpecificationType convertToJaxb(MiriMrsDither iDither) {

        // MRS dithers carry only type, optimization target and direction, each left out when
        // empty. The JAXB setter here is setOptimizedFor, while imaging-style dithers use
        // setOptimizeFor.
        JaxbMrsDitherSpecificationType lJaxbDither = new JaxbMrsDitherSpecificationType();

        String lType = iDither.getDitherTypeAsString();
        if (!lType.isEmpty()) {
            lJaxbDither.setDitherType(lType);
        }

        String lOptimizedFor = iDither.getOptimizedForAsString();
        if (!lOptimizedFor.isEmpty()) {
            lJaxbDither.setOptimizedFor(lOptimizedFor);
        }

        String lDirection = iDither.getDirectionAsString();
        if (!lDirection.isEmpty()) {
            lJaxbDither.setDirection(lDirection);
        }

        return lJaxbDither;
    }

    /**
     * Reads the three MRS dither fields back.
     */
    public static void convertToDm(JaxbMrsDitherSpecificationType lJaxbDither, MiriMrsDither iDither) {
        String lJaxbType = lJaxbDither.getDitherType();
        if (lJaxbType != null) {
            iDither.setDitherTypeFromString(lJaxbType);
        }

        // Only the dither type is null-checked; the other two go to from-string setters even when
        // null.
        iDither.setOptimizedForFromString(lJaxbDither.getOptimizedFor());
        iDither.setDirectionFromString(lJaxbDither.getDirection());
    }


    /**
     * Reads back along the writer's sections. The template's detector must be set first, and every
     * readout pattern is renamed with the row's proposal.
     */
    public static void convertToDm(edu.belsavel.jwst.apt.template.mirimrs.JaxbExposureType lJaxbExposure, MiriMrsExposureSpecification iRow) {
        MiriDetector lDetector = iRow.getTemplate().getDetector();

        // Exposure count, dither and wavelength are read for every detector.
        iRow.setNumberOfExposuresFromString(lJaxbExposure.getExposures());
        iRow.setDitherFromString(lJaxbExposure.getDither());
        iRow.setWavelengthFromString(lJaxbExposure.getWavelength());

        //Imager section
        if (lDetector == MiriDetector.ALL) {

            // The imager block, including the short readout pattern, is loaded only for ALL, as
            // the writer emits it.
            iRow.setFilterFromString(lJaxbExposure.getFilter());
            iRow.setReadoutPatternImagerFromString(convertOldReadoutPatterns(lJaxbExposure.getReadoutPattern(), iRow.getTinaDocument()));
            iRow.setReadoutPatternShortFromString(convertOldReadoutPatterns(lJaxbExposure.getReadoutPatternShort(), iRow.getTinaDocument()));
            iRow.setNumberOfGroupsImagerFromString(lJaxbExposure.getGroups());
            iRow.setNumberOfIntegrationsImagerFromString(lJaxbExposure.getIntegrations());
            iRow.setEtcIdImagerFromString(lJaxbExposure.getEtcId());
        }

        //MRS section
        if (lDetector == MiriDetector.MRS || lDetector == MiriDetector.ALL) {
            // The MRS block is loaded for MRS or ALL, covering both channels' counts and ETC ids
            // and the long readout pattern.
            EmptyUtils.ifNonEmpty(lJaxbExposure.getSubarrayLong(), iRow::setSubarrayLongFromString);
            EmptyUtils.ifNonEmpty(lJaxbExposure.getSubarrayShort(), iRow::setSubarrayShortFromString);
            iRow.setReadoutPatternLongFromString(convertOldReadoutPatterns(lJaxbExposure.getReadoutPatternLong(), iRow.getTinaDocument()));
            iRow.setNumberOfGroupsLongFromString(lJaxbExposure.getGroupsLong());
            iRow.setNumberOfGroupsShortFromString(lJaxbExposure.getGroupsShort());
            iRow.setNumberOfIntegrationsLongFromString(lJaxbExposure.getIntegrationsLong());
            iRow.setNumberOfIntegrationsShortFromString(lJaxbExposure.getIntegrationsShort());
            iRow.setEtcIdLongFromString(lJaxbExposure.getEtcIdLong());
            iRow.setEtcIdShortFromString(lJaxbExposure.getEtcIdShort());
        }

    }


    /**
     * Creates a JAXB document from the DM
     */
    public static JaxbMiriLRS convertToJaxb(MiriLrsTemplate iTemplate) {
        // LRS has no row list. Acquisition, exposure, dither and verification settings all sit
        // directly on the template element.
        JaxbMiriLRS lJaxbTemplate = new JaxbMiriLRS();

        // The acquisition fields follow the same pattern as MRS and coronagraphy: serialization
        // strings, plus the filter through the filter map.
        lJaxbTemplate.setAcqTargetID(iTemplate.getAcqTargetAsSerializationString());
        if (!iTemplate.getAcqFilterAsString().isEmpty()) {
            lJaxbTemplate.setAcqFilter(MiriFilter_JaxbFilterType.getValueFromKey(MiriFilter.valueOf(iTemplate.getAcqFilterAsString())));
        }
        lJaxbTemplate.setAcqReadoutPattern(iTemplate.getAcqReadoutPatternAsSerializationString());
        lJaxbTemplate.setAcqGroups(iTemplate.getAcqGroupsAsSerializationString());
        lJaxbTemplate.setAcqEtcId(iTemplate.getAcqEtcIdAsString());

        // The subarray is converted by name and then mapped to its JAXB constant when non-empty.
        if (!iTemplate.getSubarrayAsString().isEmpty()) {
            lJaxbTemplate.setSubarray(MiriSubarray_JaxbSubarrayType.getValueFromKey(MiriSubarray.valueOf(iTemplate.getSubarrayAsString())));
        }

        // The verification flag is always written; when a file lacks it, the reader derives a
        // default from the subarray.
        lJaxbTemplate.setOptionalVerificationImage(iTemplate.isVerificationAsString());

        // Exposure count and readout pattern are skipped when empty; groups, integrations and ETC
        // id are always written.
        if (!iTemplate.getNumberOfExposuresAsString().isEmpty()) {
            lJaxbTemplate.setExposures(iTemplate.getNumberOfExposuresAsString());
        }
        if (!iTemplate.getReadoutPatternAsString().isEmpty()) {
            lJaxbTemplate.setReadoutPattern(iTemplate.getReadoutPatternAsString());
        }
        lJaxbTemplate.setGroups(iTemplate.getNumberOfGroupsAsString());
        lJaxbTemplate.setIntegrations(iTemplate.getNumberOfIntegrationsAsString());
        lJaxbTemplate.setEtcId(iTemplate.getEtcId());

        //DitherPattern

        MiriLrsDither.MiriLrsDitherType lType = iTemplate.getDitherType();
        // The dither type crosses between the two enums by constant name, so the model and JAXB
        // enums must keep the same names. A null type writes nothing.
        if (lType != null) {
            lJaxbTemplate.setDitherType(JaxbMiriLrsDitherType.valueOf(lType.name()));
        }

        // Spectral and spatial step counts and offsets are each skipped when empty.
        String lNumSpecSteps = iTemplate.getNumberOfSpectralStepsAsString();
        if (!lNumSpecSteps.isEmpty()) {
            lJaxbTemplate.setNumberOfSpectralSteps(lNumSpecSteps);
        }

        String lSpecStepSize = iTemplate.getSpectralStepOffsetAsString();
        if (!lSpecStepSize.isEmpty()) {

            lJaxbTemplate.setSpectralStepOffset(lSpecStepSize);

        }

        String lNumSpatialSteps = iTemplate.getNumberOfSpatialStepsAsString();
        if (!lNumSpatialSteps.isEmpty()) {

            lJaxbTemplate.setNumberOfSpatialSteps(lNumSpatialSteps);

        }

        String lSpatialStepSize = iTemplate.getSpatialStepOffsetAsString();
        if (!lSpatialStepSize.isEmpty()) {
            lJaxbTemplate.setSpatialStepOffset(lSpatialStepSize);
        }
//verification image
        lJaxbTemplate.setVerificationFilter(iTemplate.getVerificationFilterAsString());
        // The verification settings are written whatever the state of the optional verification
        // image.
        lJaxbTemplate.setVerificationReadoutPattern(iTemplate.getVerificationReadoutPatternAsString());
        lJaxbTemplate.setVerificationGroups(iTemplate.getVerificationGroupsAsString());
        lJaxbTemplate.setVerificationIntegrations(iTemplate.getVerificationIntegrationsAsString());




        return lJaxbTemplate;
    }

    /**
     * Converts from a JAXB document to the DM
     */
    public static void convertToDm(JaxbMiriLRS iJaxbTemplate, MiriLrsTemplate oTemplate) {

        // Acquisition settings are read first, then the subarray, which the verification default
        // depends on.
        oTemplate.setAcqTargetFromSerializationString(iJaxbTemplate.getAcqTargetID());
        oTemplate.setAcqFilter(MiriFilter_JaxbFilterType.getKeyFromValue(iJaxbTemplate.getAcqFilter()));
        oTemplate.setAcqReadoutPatternFromSerializationString(iJaxbTemplate.getAcqReadoutPattern());
        oTemplate.setAcqGroupsFromSerializationString(iJaxbTemplate.getAcqGroups());
        oTemplate.setAcqEtcIdFromString(iJaxbTemplate.getAcqEtcId());
        // The subarray is mapped back with no null check and must be set before the verification
        // flag, because the default below reads it.
        oTemplate.setSubarray(MiriSubarray_JaxbSubarrayType.getKeyFromValue(iJaxbTemplate.getSubarray()));

        // An absent optional verification attribute is replaced by a derived default; a present
        // one is parsed as written.
        if(iJaxbTemplate.getOptionalVerificationImage()==null){

            // Without the attribute, verification is the string true when the subarray is
            // SLITLESSPRISM and false otherwise. The constant's equals is called, so a null
            // subarray also gives false.
            String lOfficialInstrumentElementId = MiriSubarray.SLITLESSPRISM.equals(oTemplate.getSubarray()) ? "true" : "false";
            oTemplate.setVerificationFromString(lOfficialInstrumentElementId);
        } else {
            oTemplate.setVerificationFromString(iJaxbTemplate.getOptionalVerificationImage());

        }

        oTemplate.setNumberOfExposuresFromString(iJaxbTemplate.getExposures());
        // LRS keeps its exposure values on the template, but the proposal used for the FAST/SLOW
        // rename is taken from the template's exposure object.
        oTemplate.setReadoutPatternFromString(convertOldReadoutPatterns(iJaxbTemplate.getReadoutPattern(), oTemplate.getExposure().getTinaDocument()));
        oTemplate.setNumberOfGroupsFromString(iJaxbTemplate.getGroups());
        oTemplate.setNumberOfIntegrationsFromString(iJaxbTemplate.getIntegrations());
        oTemplate.setEtcId(iJaxbTemplate.getEtcId());

        JaxbMiriLrsDitherType lJaxbType = iJaxbTemplate.getDitherType();
        if (lJaxbType != null) {
            // This reverses the writer's name mapping: the JAXB constant's toString is looked up
            // as a model constant name.
            MiriLrsDither.MiriLrsDitherType lType = MiriLrsDither.MiriLrsDitherType.valueOf(lJaxbType.toString());
            if (lType != null) {
                oTemplate.setDitherType(lType);
            }
        }


        // Step counts and offsets pass to their from-string setters, including null for missing
        // attributes.
        oTemplate.setNumberOfSpectralStepsFromString(iJaxbTemplate.getNumberOfSpectralSteps());
        oTemplate.setSpectralStepOffsetFromString(iJaxbTemplate.getSpectralStepOffset());
        oTemplate.setNumberOfSpatialStepsFromString(iJaxbTemplate.getNumberOfSpatialSteps());
        oTemplate.setSpatialStepOffsetFromString(iJaxbTemplate.getSpatialStepOffset());

        //verification image values
        oTemplate.setVerificationFilterFromString(iJaxbTemplate.getVerificationFilter());
        oTemplate.setVerificationReadoutPatternFromString(iJaxbTemplate.getVerificationReadoutPattern());
        oTemplate.setVerificationGroupsFromString(iJaxbTemplate.getVerificationGroups());
        oTemplate.setVerificationIntegrationsFromString(iJaxbTemplate.getVerificationIntegrations());



    }


    /**
     * Creates a JAXB document from the DM
     */
    public static JaxbMiriCoron convertToJaxb(MiriCoronTemplate iTemplate) {

        JaxbMiriCoron lJaxbTemplate = new JaxbMiriCoron();

        //Acquisition
        lJaxbTemplate.setAcqTargetID(iTemplate.getAcqTargetAsSerializationString());
        // The acquisition filter goes through the filter map, so coronagraphy acquisition uses the
        // imaging filter set, not the coron filters.
        if (!iTemplate.getAcqFilterAsString().isEmpty()) {
            lJaxbTemplate.setAcqFilter(MiriFilter_JaxbFilterType.getValueFromKey(MiriFilter.valueOf(iTemplate.getAcqFilterAsString())));
        }
        lJaxbTemplate.setAcqReadoutPattern(iTemplate.getAcqReadoutPatternAsSerializationString());
        lJaxbTemplate.setAcqGroups(iTemplate.getAcqGroupsAsSerializationString());
        lJaxbTemplate.setAcqEtcId(iTemplate.getAcqEtcIdAsString());
        // The quadrant is written only when set; the reader applies it only when present.
        if (!iTemplate.getQuadrantAsString().isEmpty()) {
            lJaxbTemplate.setAcqQuadrant(iTemplate.getQuadrantAsString());
        }
        //Acquisition

        //Exposure
        if (!iTemplate.getSecondExposureAsString().isEmpty()) {
            // Second exposure and dither are each skipped when empty, and read back only when
            // present.
            lJaxbTemplate.setSecondExposure(iTemplate.getSecondExposureAsString());
        }
        //Dither
        if (!iTemplate.getDitherAsString().isEmpty()) {
            lJaxbTemplate.setDither(iTemplate.getDitherAsString());
        }

        edu.belsavel.jwst.apt.template.miricoron.JaxbFiltersType lJaxbFilters = new edu.belsavel.jwst.apt.template.miricoron.JaxbFiltersType();

        // Coronagraphy has a single exposure, written as the one filter configuration in the
        // filters list.
        MiriCoronExposureSpecification lRow = iTemplate.getExposure();

        // All mask, filter and exposure attributes of the single exposure are gathered in this one
        // configuration.
        edu.belsavel.jwst.apt.template.miricoron.JaxbFilterConfigType lJaxbFilter = new edu.belsavel.jwst.apt.template.miricoron.JaxbFilterConfigType();

        //Exposure mask; enum constants cannot start with a digit, hence the "_" prefix
        if (!lRow.getMaskAsString().isEmpty()) {
            // Example: a mask string 4QPM becomes _4QPM, matching MiriMask._4QPM, which the mask
            // map sends to FOUR_QPM. LYOT needs no prefix.
            String lMaskAsString = lRow.getMaskAsString();
            if (lMaskAsString.startsWith("4")) {
                lMaskAsString = "_" + lMaskAsString;
            }
            lJaxbFilter.setMask(MiriMask_JaxbMaskType.getValueFromKey(MiriMask.valueOf(lMaskAsString)));

        }

        //Exposure
        if (!lRow.getCoronFilterAsString().isEmpty()) {
            String lCoronFilterAsString = lRow.getCoronFilterAsString();
            if (lCoronFilterAsString.startsWith("4")) {
                lCoronFilterAsString = "_" + lCoronFilterAsString;
            }
            // A string such as 4QPM/F1065C gets the underscore and loses the slash, giving
            // _4QPMF1065C, which the coron map sends to F_1065_C. A LYOT/F2300C form becomes
            // LYOTF2300C without a prefix.
            lJaxbFilter.setFilter(MiriFilter_JaxbCoronFilterType.getValueFromKey(MiriCoronFilter.valueOf(lCoronFilterAsString.replace("/", ""))));
        }


        if (!lRow.getNumberOfExposuresAsString().isEmpty()) {
            lJaxbFilter.setExposures(lRow.getNumberOfExposuresAsString());
        }

        if (!lRow.getReadoutPatternAsString().isEmpty()) {
            lJaxbFilter.setReadoutPattern(lRow.getReadoutPatternAsString());
        }

        // The subarray is written only when the exposure has one, through the subarray map.
        Optional.ofNullable(lRow.getSubarray())
                .ifPresent(s -> lJaxbFilter.setSubarray(MiriSubarray_JaxbSubarrayType.getValueFromKey(s)));

        // Groups, integrations and ETC id are always written, even when empty.
        lJaxbFilter.setGroups(lRow.getNumberOfGroupsAsString());
        lJaxbFilter.setIntegrations(lRow.getNumberOfIntegrationsAsString());
        lJaxbFilter.setEtcId(lRow.getEtcId());
        // Exactly one configuration is added, so the filters list always holds one element.
        lJaxbFilters.getFilterConfig().add(lJaxbFilter);


        lJaxbTemplate.setFilters(lJaxbFilters);
        //Exposure

        //PSF Reference
        lJaxbTemplate.setPsfReference(iTemplate.isPsfReference());
        // The PSF reference flag comes from the template, while justification and the observation
        // list come from its PSF references object. The reader sets all three on that object.
        lJaxbTemplate.setPsfJustification(iTemplate.getPsfReferences().isPsfJustification());
        lJaxbTemplate.setPsfReferenceObservations(iTemplate.getPsfReferences().getPsfReferenceObservationsAsString());
        //PSF Reference

        return lJaxbTemplate;
    }

    /**
     * Converts from a JAXB document to the DM
     */


    public static void convertToDm(JaxbMiriCoron iJaxbTemplate, MiriCoronTemplate oTemplate) {

        // Acquisition settings are restored directly. The acquisition filter goes through the
        // imaging filter map, not the coron map.
        oTemplate.setAcqFilter(MiriFilter_JaxbFilterType.getKeyFromValue(iJaxbTemplate.getAcqFilter()));
        oTemplate.setAcqTargetFromSerializationString(iJaxbTemplate.getAcqTargetID());
        oTemplate.setAcqReadoutPatternFromSerializationString(iJaxbTemplate.getAcqReadoutPattern());
        oTemplate.setAcqGroupsFromSerializationString(iJaxbTemplate.getAcqGroups());
        oTemplate.setAcqEtcIdFromString(iJaxbTemplate.getAcqEtcId());
        // All three PSF values go to the template's PSF references object.
        oTemplate.getPsfReferences().setPsfReference(iJaxbTemplate.isPsfReference());
        oTemplate.getPsfReferences().setPsfJustification(iJaxbTemplate.isPsfJustification());
        oTemplate.getPsfReferences().setPsfReferenceObservationsFromString(iJaxbTemplate.getPsfReferenceObservations());
        // Quadrant, second exposure and dither are applied only when present, so absent attributes
        // keep the template's current values.
        Optional.ofNullable(iJaxbTemplate.getAcqQuadrant()).ifPresent(oTemplate::setQuadrantFromString);
        Optional.ofNullable(iJaxbTemplate.getSecondExposure()).ifPresent(oTemplate::setSecondExposureFromString);
        Optional.ofNullable(iJaxbTemplate.getDither()).ifPresent(oTemplate::setDitherFromString);

        // Each filter configuration writes into the template's single exposure, so with several
        // configurations the values of the last one remain. The writer emits exactly one.
        for (edu.belsavel.jwst.apt.template.miricoron.JaxbFilterConfigType lJaxbFilter : iJaxbTemplate.getFilters().getFilterConfig()) {
            // The coron filter comes from the JAXB filter through the coron map and is set before
            // the subarray, because the subarray fallback needs it.
            MiriCoronFilter lCoronFilter = MiriFilter_JaxbCoronFilterType.getKeyFromValue(lJaxbFilter.getFilter());
            oTemplate.setCoronFilter(lCoronFilter);
            oTemplate.getExposure().setNumberOfExposuresFromString(lJaxbFilter.getExposures());
            // Here the proposal for the readout rename is taken from the template's observation.
            oTemplate.getExposure().setReadoutPatternFromString(convertOldReadoutPatterns(lJaxbFilter.getReadoutPattern(), oTemplate.getObservation().getTinaDocument()));
            if (lCoronFilter != null) {
                JaxbSubarrayType lSubarray = lJaxbFilter.getSubarray();
                // The subarray is applied only when the filter maps to a coron filter. An explicit
                // subarray in the file wins; otherwise the filter's legacy subarray is used. For
                // example, a configuration with F_1065_C and no subarray gets the legacy subarray
                // of _4QPMF1065C.
                MiriSubarray lDomSubarray = lSubarray != null ? MiriSubarray_JaxbSubarrayType.getKeyFromValue(lSubarray) : lCoronFilter.getLegacySubarray();
                oTemplate.getExposure().setSubarray(lDomSubarray);
            }
            // Groups and integrations are set through the template rather than the exposure
            // object.
            oTemplate.setNumberOfGroupsFromString(lJaxbFilter.getGroups());
            oTemplate.setNumberOfIntegrationsFromString(lJaxbFilter.getIntegrations());
            oTemplate.getExposure().setEtcId(lJaxbFilter.getEtcId());

        }

    }


    /**
     * Creates a JAXB document from the DM
     */
    public static JaxbMiriWfss convertToJaxb(MiriWfssTemplate iTemplate) {
        // WFSS has a dither specification, a list of exposure sequences and an optional pure
        // parallel exposure.
        JaxbMiriWfss lJaxbTemplate = new JaxbMiriWfss();

        // The dither specification is always converted and attached.
        lJaxbTemplate.setDitherSpec(convertToJaxb(iTemplate.getDither()));

        JaxbExposureSequenceListType lJaxbExposureSequenceList = new JaxbExposureSequenceListType();
        // Sequences are gathered in the list of a separate JaxbExposureSequenceListType and then
        // copied with addAll into the list that is attached, which gives the same contents as
        // adding to the attached list directly.
        List<JaxbExposureSequenceType> lJaxbExposureSequence = new JaxbExposureSequenceListType().getExposureSequence();

        for (MiriWfssTemplate.MiriWfssExposureSequenceSelector lExp : iTemplate.getExposureSequences()) {
            lJaxbExposureSequence.add(convertToJaxb(lExp));
        }

        lJaxbExposureSequenceList.getExposureSequence().addAll(lJaxbExposureSequence);
        lJaxbTemplate.setExposureSequenceList(lJaxbExposureSequenceList);

        // The pure parallel exposure is written only in pure-parallel mode, and associations only
        // when that mode also requires them. The reader applies each only when present.
        if (iTemplate.isPureParallel()) {
            lJaxbTemplate.setPureParallelExposure(convertToJaxb(iTemplate.getPureParallelExposure()));
            if (iTemplate.requiresAssociations()) {
                lJaxbTemplate.setAssociations(iTemplate.getAssociationsAsSerializationString());
            }
        }

        return lJaxbTemplate;

    }

    /**
     * Every pure parallel attribute is written as its string form, empty strings included, unlike
     * the skip-empty rule used elsewhere.
     */
    private static JaxbPureParallelExposureType convertToJaxb(MiriWfssPureParallelExposureSpecification iExp) {
        JaxbPureParallelExposureType lJaxb = new JaxbPureParallelExposureType();
        lJaxb.setMode(iExp.getModeAsString());
        lJaxb.setFilter(iExp.getPrimaryFilterAsString());
        lJaxb.setDisperser(iExp.getWfssDisperserAsString());
        lJaxb.setReadoutPattern(iExp.getReadoutPatternAsString());
        lJaxb.setGroups(iExp.getNumberOfGroupsAsString());
        lJaxb.setIntegrations(iExp.getNumberOfIntegrationsAsString());
        lJaxb.setEtcId(iExp.getEtcId());
        return lJaxb;
    }

    /**
     * Same skip-empty dither writing as imaging, without the primary channel attribute.
     */
    private static JaxbWfssDitherSpecificationType convertToJaxb(MiriWfssDither iDither) {
        JaxbWfssDitherSpecificationType lJaxbDither = new JaxbWfssDitherSpecificationType();

        String lType = iDither.getDitherTypeAsString();
        if (!lType.isEmpty()) {
            lJaxbDither.setDitherType(lType);
        }

        String lStart = iDither.getStartingPointAsString();
        if (!lStart.isEmpty()) {
            lJaxbDither.setStartingPoint(lStart);
        }

        String lNumPoints = iDither.getNumberOfPointsAsString();
        if (!lNumPoints.isEmpty()) {
            lJaxbDither.setNumberOfPoints(lNumPoints);
        }

        String lSize = iDither.getPatternSizeAsString();
        if (!lSize.isEmpty()) {
            lJaxbDither.setPatternSize(lSize);
        }

        String lNumSets = iDither.getNumberOfSetsAsString();
        if (!lNumSets.isEmpty()) {
            lJaxbDither.setNumberOfSets(lNumSets);
        }

        String lStartSet = iDither.getStartingSetAsString();
        if (!lStartSet.isEmpty()) {
            lJaxbDither.setStartingSet(lStartSet);
        }

        String lDirection = iDither.getDirectionAsString();
        if (!lDirection.isEmpty()) {
            lJaxbDither.setDirection(lDirection);
        }

        String lOptimizedFor = iDither.getOptimizedForAsString();
        if (!lOptimizedFor.isEmpty()) {
            lJaxbDither.setOptimizeFor(lOptimizedFor);
        }

        String lPoints = iDither.getPointsAsString();
        if (!lPoints.isEmpty()) {
            lJaxbDither.setPoints(lPoints);
        }


        return lJaxbDither;
    }

    /**
     * One sequence pairs the first direct image with the WFSS exposure, each converted by its own
     * helper.
     */
    public static JaxbExposureSequenceType convertToJaxb(MiriWfssTemplate.MiriWfssExposureSequenceSelector iExpSelector) {
        JaxbExposureSequenceType lJaxbExpSeq = new JaxbExposureSequenceType();
        lJaxbExpSeq.setDiExposure(convertToJaxb(iExpSelector.getFirstDirectImage()));
        lJaxbExpSeq.setWfssExposure(convertToJaxb(iExpSelector.getWfssExposure()));
        return lJaxbExpSeq;
    }

    private static JaxbDirectImageExposureType convertToJaxb(MiriWfssDirectImageExposureSpecification iExp) {
        JaxbDirectImageExposureType lJaxbExp = new JaxbDirectImageExposureType();
        // The shared exposure fields are filled by the two-argument helper directly into the
        // direct-image object, which is accepted where the miriwfss JaxbExposureType is expected.
        // The filter and the dither flag are added afterwards.
        convertToJaxb(iExp, lJaxbExp);
        lJaxbExp.setFilter(iExp.getPrimaryFilterAsString());
        lJaxbExp.setShouldDither(iExp.shouldDither());
        return lJaxbExp;
    }


    /**
     * A plain WFSS exposure starts from a fresh JaxbExposureType.
     */
    private static edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureType convertToJaxb(MiriExposureSpecification lExp) {
        return convertToJaxb(lExp, new edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureType());
    }

    /**
     * Fills the given JAXB exposure in place and returns the same object. Disperser, readout
     * pattern, integrations and ETC id are skipped when empty, while groups are always written.
     */
    private static edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureType convertToJaxb(MiriExposureSpecification lExp, edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureType iJaxbExp) {

        edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureType lJaxbExposure = iJaxbExp;

        if (!lExp.getWfssDisperserAsString().isEmpty()) {
            lJaxbExposure.setDisperser(lExp.getWfssDisperserAsString());
        }
        if (!lExp.getReadoutPatternAsString().isEmpty()) {
            lJaxbExposure.setReadoutPattern(lExp.getReadoutPatternAsString());
        }
        lJaxbExposure.setGroups(lExp.getNumberOfGroupsAsString());
        if (!lExp.getNumberOfIntegrationsAsString().isEmpty()) {
            lJaxbExposure.setIntegrations(lExp.getNumberOfIntegrationsAsString());
        }
        if (!lExp.getEtcId().isEmpty()) {
            lJaxbExposure.setEtcId(lExp.getEtcId());
        }
        return lJaxbExposure;
    }

    /**
     * Converts from a JAXB document to the DM
     */
    public static void convertToDm(JaxbMiriWfss iJaxbTemplate, MiriWfssTemplate oTemplate) {

        // The dither specification is copied only when both the file and the template have one.
        // Missing fields reach the from-string setters as null, except the dither type.
        JaxbWfssDitherSpecificationType lDither = iJaxbTemplate.getDitherSpec();
        MiriWfssDither oDither = oTemplate.getDither();
        if (oDither != null && lDither != null) {

            if (lDither.getDitherType() != null) {
                oDither.setDitherTypeFromString(lDither.getDitherType());
            }
            oDither.setStartingPointFromString(lDither.getStartingPoint());
            oDither.setNumberOfPointsFromString(lDither.getNumberOfPoints());
            oDither.setStartingSetFromString(lDither.getStartingSet());
            oDither.setNumberOfSetsFromString(lDither.getNumberOfSets());
            oDither.setDirectionFromString(lDither.getDirection());
            oDither.setOptimizedForFromString(lDither.getOptimizeFor());

            oDither.setPointsFrom(lDither.getPoints());

            // Pattern size is looked up by constant name in the imaging pattern-size enum, as for
            // imaging and flat dithers.
            String lJaxbSize = lDither.getPatternSize();
            if (lJaxbSize != null) {
                MiriImagingDither.MiriImagingPatternSize lSize = MiriImagingDither.MiriImagingPatternSize.valueOf(lJaxbSize);
                oDither.setPatternSize(lSize);
            }
        }

        // A missing sequence list leaves the template with no sequences.
        if (iJaxbTemplate.getExposureSequenceList() != null) {
            for (JaxbExposureSequenceType lJaxbExposureSequence : iJaxbTemplate.getExposureSequenceList().getExposureSequence()) {
                // Each selector is an inner instance bound to oTemplate through oTemplate.new. It
                // is filled before being added, the reverse of the add-then-fill order used for
                // other rows.
                MiriWfssTemplate.MiriWfssExposureSequenceSelector lExposureSelection = oTemplate.new MiriWfssExposureSequenceSelector();
                convertToDm(lJaxbExposureSequence, lExposureSelection);
                oTemplate.addExposureSequenceSelector(lExposureSelection);
            }
        }

        // The pure parallel values are filled into the template's existing object only when the
        // file has them.
        if(iJaxbTemplate.getPureParallelExposure()!=null){
            convertToDm(iJaxbTemplate.getPureParallelExposure(),oTemplate.getPureParallelExposure());
        }
        // Associations are applied only when the attribute exists.
        Optional.ofNullable(iJaxbTemplate.getAssociations())
                .ifPresent(oTemplate::setAssociationsFromSerializationString);

    }

    /**
     * All fields pass through from-string setters; readout patterns here get no FAST/SLOW rename.
     */
    public static void convertToDm(JaxbPureParallelExposureType iJaxb, MiriWfssPureParallelExposureSpecification oExp) {
        oExp.setModeFromString(iJaxb.getMode());
        oExp.setFilterFromString(iJaxb.getFilter());
        oExp.setWfssDisperserFromString(iJaxb.getDisperser());
        oExp.setReadoutPatternFromString(iJaxb.getReadoutPattern());
        oExp.setNumberOfGroupsFromString(iJaxb.getGroups());
        oExp.setNumberOfIntegrationsFromString(iJaxb.getIntegrations());
        oExp.setEtcId(iJaxb.getEtcId());
    }

    /**
     * The sequence must hold both a WFSS element and a direct-image element. The WFSS element
     * fills the selector's WFSS settings, and the direct image supplies filter, readout pattern,
     * counts, dither flag and ETC id.
     */
    public static void convertToDm(JaxbExposureSequenceType iJaxbExpCombo, MiriWfssTemplate.MiriWfssExposureSequenceSelector iExpSelector) {
        edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureType lWfssExposure = iJaxbExpCombo.getWfssExposure();
        // WFSS readout patterns are parsed as written, with no FAST/SLOW rename.
        iExpSelector.setWfssDisperserFromString(lWfssExposure.getDisperser());
        iExpSelector.setWfssReadoutPatternFromString(lWfssExposure.getReadoutPattern());
        iExpSelector.setWfssNumberOfGroupsFromString(lWfssExposure.getGroups());
        iExpSelector.setWfssNumberOfIntegrationsFromString(lWfssExposure.getIntegrations());
        iExpSelector.setWfssEtcIdFromString(lWfssExposure.getEtcId());
        // The direct-image filter and dither flag exist only on the direct-image element; its
        // shared fields are read the same way as the WFSS exposure's.
        edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureType lDiExposure = iJaxbExpCombo.getDiExposure();
        iExpSelector.setDiFilterFromString(iJaxbExpCombo.getDiExposure().getFilter());
        iExpSelector.setDiReadoutPatternFromString(lDiExposure.getReadoutPattern());
        iExpSelector.setDiNumberOfGroupsFromString(lDiExposure.getGroups());
        iExpSelector.setDiNumberOfIntegrationsFromString(lDiExposure.getIntegrations());
        iExpSelector.setDiShouldDither(iJaxbExpCombo.getDiExposure().isShouldDither());
        iExpSelector.setDiEtcId(lDiExposure.getEtcId());
    }


}
