/*
 * Converts NIRSpec observation templates between the in-memory data model and the JAXB-bound XML
 * classes, in both directions. Each template type has a public convertToJaxb that builds and
 * returns a new JAXB object, and a convertToDm that fills a model object the caller has already
 * created. The template methods call overloaded helpers for exposure rows, MSA configurations,
 * shutter conflict models, fixed-slit info and masking files. Enum values cross the boundary
 * through static two-way maps keyed by the model enum: getValueFromKey is used when writing and
 * getKeyFromValue when reading. Grating and filter are stored as two separate fields and are
 * joined back into one pair constant by getNirspecGratingFilter when reading. The only shared
 * state is the static maps and the SIAF table, and both are built once when the class loads.
 */
package edu.belsavel.jwst.apt.io;

import com.fasterxml.jackson.databind.ObjectMapper;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbAutocalType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbConfigurationType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFixedSlit;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingFilter;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbInfo;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbMimfSearchType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbPointingVerificationImageType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReferenceStarsType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbShutterConflictModel;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbSubarrayType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbTaMethodType;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.dithers.NirSpecFssDither;
import edu.belsavel.jwst.apt.model.dithers.NirSpecIfuDither;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersField;
import edu.belsavel.jwst.apt.model.msa.planner.ManualConfiguration;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFilterGratingWheelTestTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitParentExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusDelta;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaMaskingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaShortDetectTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecPointingVerificationExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecQuadrant;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecWataExposure;
import edu.belsavel.jwst.apt.template.nirspecbrightobjecttimeseries.JaxbNirspecBrightObjectTimeSeries;
import edu.belsavel.jwst.apt.template.nirspecdark.JaxbExposureType;
import edu.belsavel.jwst.apt.template.nirspecdark.JaxbExposuresType;
import edu.belsavel.jwst.apt.template.nirspecdark.JaxbNirspecDark;
import edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest.JaxbMechanismType;
import edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest.JaxbNirspecFilterGratingWheelTest;
import edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest.JaxbTestTypeType;
import edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest.JaxbWheelDirectionType;
import edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbNirspecFixedSlitSpectroscopy;
import edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbPrimaryPositionsType;
import edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbSubpixelPatternType;
import edu.belsavel.jwst.apt.template.nirspecfocus.JaxbNirspecFocus;
import edu.belsavel.jwst.apt.template.nirspecfocus.JaxbRelativePositions;
import edu.belsavel.jwst.apt.template.nirspecfocusreference.JaxbDirectionType;
import edu.belsavel.jwst.apt.template.nirspecfocusreference.JaxbNirspecFocusReference;
import edu.belsavel.jwst.apt.template.nirspecfocusreference.JaxbPositionType;
import edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbNirspecIFUSpectroscopy;
import edu.belsavel.jwst.apt.template.nirspecimaging.JaxbNirspecImaging;
import edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbExposureListType;
import edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbLamp;
import edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbNirspecInternalLamp;
import edu.belsavel.jwst.apt.template.nirspecmimf.JaxbNirspecMimf;
import edu.belsavel.jwst.apt.template.nirspecmos.JaxbConfigurationPointingType;
import edu.belsavel.jwst.apt.template.nirspecmos.JaxbConfigurationPointingsType;
import edu.belsavel.jwst.apt.template.nirspecmos.JaxbNirspecMOS;
import edu.belsavel.jwst.apt.template.nirspecmsaanneal.JaxbNirspecMSAAnneal;
import edu.belsavel.jwst.apt.template.nirspecmsaanneal.JaxbNirspecMSAAnnealExposure;
import edu.belsavel.jwst.apt.template.nirspecmsamasking.JaxbMaskTypeType;
import edu.belsavel.jwst.apt.template.nirspecmsamasking.JaxbMaskingFile;
import edu.belsavel.jwst.apt.template.nirspecmsamasking.JaxbNirspecMSAMasking;
import edu.belsavel.jwst.apt.template.nirspecmsashortdetect.JaxbEResponseType;
import edu.belsavel.jwst.apt.template.nirspecmsashortdetect.JaxbNirspecMSAShortDetect;
import edu.belsavel.jwst.apt.template.nirspecmsashortdetect.JaxbQuadrantType;
import edu.belsavel.jwst.msa.instrument.MSA_SLITLET;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.SWEETSPOT_THROUGHPUT;
import edu.belsavel.jwst.msa.instrument.ShutterConflictModel;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.jwst.prd.msa.MsaShutterOffsetMap;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.model.MsaShutterOffsetModel;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.planner.strategy.MsaSearchEngine;
import edu.belsavel.tina.model.fields.TinaFile;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Every member is static, so callers never create an instance. Overloads are picked at compile
 * time from the parameter type. For example, convertToJaxb(NirSpecDarkTemplate) returns a whole
 * dark template, while convertToJaxb(NirSpecDarkExposureSpecification) returns a single row of it,
 * so changing a parameter type can silently change which overload a call reaches.
 */
public class NirSpecFileConverter {

    /**
     * Fetched once during class initialisation from the PRD manager singleton. In the code shown
     * it is read only when a stored fixed-slit aperture name is turned back into a SiafEntry while
     * a configuration's info is being read.
     */
    private static final SiafEntries sSIAF = JwstPrdManager.getInstance().getSiaf();
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Pairs the seven model filters with their JAXB constants. The two sides are spelled
     * differently, for example F070LP against F_070_LP, so matching by name() would fail and the
     * table pairs each one explicitly. A filter constant left out of this table has no counterpart
     * in either direction.
     */
    private static final TwoWayHashMap<NirSpecInstrument.NirSpecFilter, JaxbFilterType> NirSpecFilter_JaxbFilterType
            = new TwoWayHashMap<NirSpecInstrument.NirSpecFilter, JaxbFilterType>() {{
        put(NirSpecInstrument.NirSpecFilter.CLEAR, JaxbFilterType.CLEAR);
        put(NirSpecInstrument.NirSpecFilter.F070LP, JaxbFilterType.F_070_LP);
        put(NirSpecInstrument.NirSpecFilter.F100LP, JaxbFilterType.F_100_LP);
        put(NirSpecInstrument.NirSpecFilter.F110W, JaxbFilterType.F_110_W);
        put(NirSpecInstrument.NirSpecFilter.F140X, JaxbFilterType.F_140_X);
        put(NirSpecInstrument.NirSpecFilter.F170LP, JaxbFilterType.F_170_LP);
        put(NirSpecInstrument.NirSpecFilter.F290LP, JaxbFilterType.F_290_LP);
    }};

    /**
     * Eight grating pairs. PRISM and MIRROR have the same spelling on both sides, and the others
     * gain underscores on the JAXB side, for example G140H against G_140_H. The table serves the
     * template exposure rows and the grating list inside each MSA configuration.
     */
    private static final TwoWayHashMap<NirSpecInstrument.NirSpecGrating, JaxbGratingType> NirSpecGrating_JaxbGratingType
            = new TwoWayHashMap<NirSpecInstrument.NirSpecGrating, JaxbGratingType>() {{
        put(NirSpecInstrument.NirSpecGrating.G140H, JaxbGratingType.G_140_H);
        put(NirSpecInstrument.NirSpecGrating.G140M, JaxbGratingType.G_140_M);
        put(NirSpecInstrument.NirSpecGrating.G235H, JaxbGratingType.G_235_H);
        put(NirSpecInstrument.NirSpecGrating.G235M, JaxbGratingType.G_235_M);
        put(NirSpecInstrument.NirSpecGrating.G395H, JaxbGratingType.G_395_H);
        put(NirSpecInstrument.NirSpecGrating.G395M, JaxbGratingType.G_395_M);
        put(NirSpecInstrument.NirSpecGrating.PRISM, JaxbGratingType.PRISM);
        put(NirSpecInstrument.NirSpecGrating.MIRROR, JaxbGratingType.MIRROR);
    }};

    /**
     * Focus-reference direction, with two pairs whose names match on both sides. It is used only
     * by the focus reference template converters.
     */
    private static final TwoWayHashMap<NirSpecInstrument.NirSpecFocusDirection, JaxbDirectionType> NirSpecDirection_JaxbDirectionType
            = new TwoWayHashMap<NirSpecInstrument.NirSpecFocusDirection, JaxbDirectionType>() {{
        put(NirSpecInstrument.NirSpecFocusDirection.FORWARD, JaxbDirectionType.FORWARD);
        put(NirSpecInstrument.NirSpecFocusDirection.REVERSE, JaxbDirectionType.REVERSE);
    }};

    /**
     * Focus-reference mechanism position. LAUNCH and MID_STROKE map to identically named JAXB
     * constants.
     */
    private static final TwoWayHashMap<NirSpecInstrument.NirSpecPosition, JaxbPositionType> NirSpecPosition_JaxbPositionType
            = new TwoWayHashMap<NirSpecInstrument.NirSpecPosition, JaxbPositionType>() {{
        put(NirSpecInstrument.NirSpecPosition.LAUNCH, JaxbPositionType.LAUNCH);
        put(NirSpecInstrument.NirSpecPosition.MID_STROKE, JaxbPositionType.MID_STROKE);
    }};

    /**
     * Acquisition subarray for the target acquisition exposure. SUB32 and SUB2048 become SUB_32
     * and SUB_2048. Science subarrays do not go through this table; they are written as plain
     * strings.
     */
    private static final TwoWayHashMap<NirSpecInstrument.NirSpecSubarray, JaxbSubarrayType> NirSpecSubarray_JaxbSubarrayType
            = new TwoWayHashMap<NirSpecInstrument.NirSpecSubarray, JaxbSubarrayType>() {{
        put(NirSpecInstrument.NirSpecSubarray.FULL, JaxbSubarrayType.FULL);
        put(NirSpecInstrument.NirSpecSubarray.SUB32, JaxbSubarrayType.SUB_32);
        put(NirSpecInstrument.NirSpecSubarray.SUB2048, JaxbSubarrayType.SUB_2048);
    }};

    /**
     * The four target-acquisition methods. The template converters branch on these values: WATA
     * writes acquisition target fields, MSATA writes the acquisition MSA configuration, and
     * VERIFY_ONLY writes a pointing verification image.
     */
    private static final TwoWayHashMap<NirSpecInstrument.NirSpecTaMethod, JaxbTaMethodType> NirSpecTaMethod_JaxbTaMethodType
            = new TwoWayHashMap<NirSpecInstrument.NirSpecTaMethod, JaxbTaMethodType>() {{
        put(NirSpecInstrument.NirSpecTaMethod.NONE, JaxbTaMethodType.NONE);
        put(NirSpecInstrument.NirSpecTaMethod.MSATA, JaxbTaMethodType.MSATA);
        put(NirSpecInstrument.NirSpecTaMethod.WATA, JaxbTaMethodType.WATA);
        put(NirSpecInstrument.NirSpecTaMethod.VERIFY_ONLY, JaxbTaMethodType.VERIFY_ONLY);
    }};

    /**
     * Twelve internal lamp pairs, NONE and TEST included. Numbered lamps gain an underscore on the
     * JAXB side, for example FLAT1 against FLAT_1.
     */
    private static final TwoWayHashMap<NirSpecInstrument.NirSpecLamp, JaxbLamp> NirSpecLamp_JaxbLamp
            = new TwoWayHashMap<NirSpecInstrument.NirSpecLamp, JaxbLamp>() {{
        put(NirSpecInstrument.NirSpecLamp.FLAT1, JaxbLamp.FLAT_1);
        put(NirSpecInstrument.NirSpecLamp.FLAT2, JaxbLamp.FLAT_2);
        put(NirSpecInstrument.NirSpecLamp.FLAT3, JaxbLamp.FLAT_3);
        put(NirSpecInstrument.NirSpecLamp.FLAT4, JaxbLamp.FLAT_4);
        put(NirSpecInstrument.NirSpecLamp.FLAT5, JaxbLamp.FLAT_5);
        put(NirSpecInstrument.NirSpecLamp.LINE1, JaxbLamp.LINE_1);
        put(NirSpecInstrument.NirSpecLamp.LINE2, JaxbLamp.LINE_2);
        put(NirSpecInstrument.NirSpecLamp.LINE3, JaxbLamp.LINE_3);
        put(NirSpecInstrument.NirSpecLamp.LINE4, JaxbLamp.LINE_4);
        put(NirSpecInstrument.NirSpecLamp.REF, JaxbLamp.REF);
        put(NirSpecInstrument.NirSpecLamp.NONE, JaxbLamp.NONE);
        put(NirSpecInstrument.NirSpecLamp.TEST, JaxbLamp.TEST);
    }};

    /**
     * Error response for the MSA short detect template. It is written and read unconditionally in
     * that template's converters.
     */
    private static final TwoWayHashMap<NirSpecInstrument.NirSpecErrorResponse, JaxbEResponseType> NirSpecErrorResponse_JaxbEResponseType
            = new TwoWayHashMap<NirSpecInstrument.NirSpecErrorResponse, JaxbEResponseType>() {{
        put(NirSpecInstrument.NirSpecErrorResponse.PROCEED, JaxbEResponseType.PROCEED);
        put(NirSpecInstrument.NirSpecErrorResponse.SAFE, JaxbEResponseType.SAFE);
    }};

    /**
     * Mask type for the MSA masking template, with two identically named pairs.
     */
    private static final TwoWayHashMap<NirSpecInstrument.NirSpecMaskType, JaxbMaskTypeType> NirSpecMaskType_JaxbMaskTypeType
            = new TwoWayHashMap<NirSpecInstrument.NirSpecMaskType, JaxbMaskTypeType>() {{
        put(NirSpecInstrument.NirSpecMaskType.ZERO_POTENTIAL, JaxbMaskTypeType.ZERO_POTENTIAL);
        put(NirSpecInstrument.NirSpecMaskType.TRI_STATE, JaxbMaskTypeType.TRI_STATE);
    }};

    /**
     * Test type for the filter/grating wheel test template.
     */
    private static final TwoWayHashMap<NirSpecInstrument.NirSpecWheelTestType, JaxbTestTypeType> NirSpecWheelTestType_JaxbTestTypeType
            = new TwoWayHashMap<NirSpecInstrument.NirSpecWheelTestType, JaxbTestTypeType>() {{
        put(NirSpecInstrument.NirSpecWheelTestType.CHARACTERIZE, JaxbTestTypeType.CHARACTERIZE);
        put(NirSpecInstrument.NirSpecWheelTestType.RUNIN, JaxbTestTypeType.RUNIN);
    }};

    /**
     * Wheel rotation direction. It has three values, BOTH included, and is separate from the focus
     * direction table, which has only two.
     */
    private static final TwoWayHashMap<NirSpecInstrument.NirSpecWheelDirection, JaxbWheelDirectionType> NirSpecWheelDirection_JaxbWheelDirectionType
            = new TwoWayHashMap<NirSpecInstrument.NirSpecWheelDirection, JaxbWheelDirectionType>() {{
        put(NirSpecInstrument.NirSpecWheelDirection.FORWARD, JaxbWheelDirectionType.FORWARD);
        put(NirSpecInstrument.NirSpecWheelDirection.REVERSE, JaxbWheelDirectionType.REVERSE);
        put(NirSpecInstrument.NirSpecWheelDirection.BOTH, JaxbWheelDirectionType.BOTH);
    }};

    /**
     * Which wheel the wheel test template drives.
     */
    private static final TwoWayHashMap<NirSpecInstrument.NirSpecMechanism, JaxbMechanismType> NirSpecMechanism_JaxbMechanismType
            = new TwoWayHashMap<NirSpecInstrument.NirSpecMechanism, JaxbMechanismType>() {{
        put(NirSpecInstrument.NirSpecMechanism.FILTER, JaxbMechanismType.FILTER);
        put(NirSpecInstrument.NirSpecMechanism.GRATING, JaxbMechanismType.GRATING);
    }};

    /**
     * MIMF search region. The four quadrant values gain an underscore on the JAXB side, for
     * example MSAQ1 against MSAQ_1.
     */
    private static final TwoWayHashMap<NirSpecInstrument.NirSpecMimfSearch, JaxbMimfSearchType> NirSpecMimfSearch_JaxbMimfSearchType
            = new TwoWayHashMap<NirSpecInstrument.NirSpecMimfSearch, JaxbMimfSearchType>() {{
        put(NirSpecInstrument.NirSpecMimfSearch.MSAQ1, JaxbMimfSearchType.MSAQ_1);
        put(NirSpecInstrument.NirSpecMimfSearch.MSAQ2, JaxbMimfSearchType.MSAQ_2);
        put(NirSpecInstrument.NirSpecMimfSearch.MSAQ3, JaxbMimfSearchType.MSAQ_3);
        put(NirSpecInstrument.NirSpecMimfSearch.MSAQ4, JaxbMimfSearchType.MSAQ_4);
        put(NirSpecInstrument.NirSpecMimfSearch.SQUARE_AP, JaxbMimfSearchType.SQUARE_AP);
    }};

    //
    // Converters
    //

    public static JaxbNirspecBrightObjectTimeSeries convertToJaxb(NirSpecBrightObjectTimeSeriesTemplate iTemplate) {
        // Writes a bright-object time-series template. Unlike the fixed-slit, IFU and MOS writers,
        // it writes the acquisition target, subarray, filter and ETC id whatever the TA method is.
        JaxbNirspecBrightObjectTimeSeries lJaxbTemplate = new JaxbNirspecBrightObjectTimeSeries();

        // An empty TA string leaves the JAXB field unset. Any other string is resolved with
        // Enum.valueOf, which throws IllegalArgumentException if the string names no
        // NirSpecTaMethod constant.
        if (!iTemplate.getTaMethodAsString().isEmpty()) {
            lJaxbTemplate.setTaMethod(NirSpecTaMethod_JaxbTaMethodType.getValueFromKey(NirSpecInstrument.NirSpecTaMethod.valueOf(iTemplate.getTaMethodAsString())));
        }
        lJaxbTemplate.setAcqTargetID(iTemplate.getAcqTargetAsSerializationString());
        NirSpecWataExposure lAcqExposure = iTemplate.getAcqExposure();
        NirSpecInstrument.NirSpecSubarray lAcqSubarray = lAcqExposure.getSubarray();
        // The acquisition exposure is taken as a NirSpecWataExposure with no cast, so its subarray
        // is always written through the subarray table.
        lJaxbTemplate.setAcqSubarray(NirSpecSubarray_JaxbSubarrayType.getValueFromKey(lAcqSubarray));
        lJaxbTemplate.setAcqTargetFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(iTemplate.getAcqFilter()));
        if (!iTemplate.getAcqReadoutPatternAsString().isEmpty()) {
            lJaxbTemplate.setAcqReadoutPattern(iTemplate.getAcqReadoutPatternAsString());
        }
        // The science subarray is copied as a raw string and skipped when empty. It does not pass
        // through the subarray enum table.
        if (iTemplate.getSubarrayAsString().length() > 0) {
            lJaxbTemplate.setSubarray(iTemplate.getSubarrayAsString());
        }
        lJaxbTemplate.setAcqEtcId(iTemplate.getAcqEtcIdAsString());
        NirSpecBrightObjectTimeSeriesExpSpec lExposure = iTemplate.getExposure();
        // Grating and filter are written as two independent fields taken from the exposure's own
        // values, not split from a combined pair string as the spectroscopy rows do. Each one is
        // skipped when its string is empty.
        if (lExposure.getGratingAsString().length() > 0) {
            lJaxbTemplate.setGrating(NirSpecGrating_JaxbGratingType.getValueFromKey(NirSpecInstrument.NirSpecGrating.valueOf(lExposure.getGratingAsString())));
        }
        if (lExposure.getPrimaryFilterAsString().length() > 0) {
            lJaxbTemplate.setFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(NirSpecInstrument.NirSpecFilter.valueOf(lExposure.getPrimaryFilterAsString())));
        }
        if (lExposure.getReadoutPatternAsString().length() > 0) {
            lJaxbTemplate.setReadoutPattern(lExposure.getReadoutPatternAsString());
        }
        // The exposure count comes from the template, while groups, integrations and ETC id come
        // from the single exposure spec. All of them are copied as their string or raw forms
        // without checks.
        lJaxbTemplate.setNumExps(iTemplate.getNumberOfExposuresAsString());
        lJaxbTemplate.setGroups(lExposure.getNumberOfGroupsAsString());
        lJaxbTemplate.setIntegrations(lExposure.getNumberOfIntegrationsAsString());
        lJaxbTemplate.setEtcId(lExposure.getEtcId());
        return lJaxbTemplate;
    }

    /**
     * Reads a bright-object time-series template into an existing model object. TA method is
     * applied only when present, so a file without it keeps whatever default the template already
     * had.
     */
    public static void convertToDm(JaxbNirspecBrightObjectTimeSeries iJaxbTemplate, NirSpecBrightObjectTimeSeriesTemplate oTemplate) {
        if (iJaxbTemplate.getTaMethod() != null) {
            oTemplate.setTaMethod(NirSpecTaMethod_JaxbTaMethodType.getKeyFromValue(iJaxbTemplate.getTaMethod()));
        }
        // The science subarray string is passed on even when absent. The acquisition subarray
        // below is guarded and skipped when the element is missing.
        oTemplate.setSubarrayFromString(iJaxbTemplate.getSubarray());
        oTemplate.setAcqTargetFromSerializationString(iJaxbTemplate.getAcqTargetID());
        oTemplate.setAcqFilter(NirSpecFilter_JaxbFilterType.getKeyFromValue(iJaxbTemplate.getAcqTargetFilter()));
        oTemplate.setAcqEtcIdFromString(iJaxbTemplate.getAcqEtcId());
        if (iJaxbTemplate.getAcqSubarray() != null) {
            oTemplate.getAcqExposure().setSubarray(NirSpecSubarray_JaxbSubarrayType.getKeyFromValue(iJaxbTemplate.getAcqSubarray()));
        }
        // The acquisition readout pattern is applied only when it is present and non-empty, so a
        // blank attribute does not overwrite the template's current value.
        if (iJaxbTemplate.getAcqReadoutPattern() != null && !iJaxbTemplate.getAcqReadoutPattern().isEmpty()) {
            oTemplate.setAcqReadoutPatternFromString(iJaxbTemplate.getAcqReadoutPattern());
        }
        NirSpecBrightObjectTimeSeriesExpSpec lExposure = oTemplate.getExposure();
        // Filter and grating are each set on the exposure and also joined into a pair. If no
        // NirSpecGratingFilter constant has this exact filter and grating, for example because one
        // is missing from the file, the pair becomes null while the separate fields still hold
        // their values.
        NirSpecInstrument.NirSpecFilter lFilter = NirSpecFilter_JaxbFilterType.getKeyFromValue(iJaxbTemplate.getFilter());
        NirSpecInstrument.NirSpecGrating lGrating = NirSpecGrating_JaxbGratingType.getKeyFromValue(iJaxbTemplate.getGrating());
        lExposure.setGrating(lGrating);
        lExposure.setFilter(lFilter);
        lExposure.setGratingFilter(getNirspecGratingFilter(lFilter, lGrating));
        lExposure.setReadoutPattern(iJaxbTemplate.getReadoutPattern());
        oTemplate.setNumberOfExposuresFromString(iJaxbTemplate.getNumExps());
        lExposure.setNumberOfGroupsFromString(iJaxbTemplate.getGroups());
        lExposure.setNumberOfIntegrationsFromString(iJaxbTemplate.getIntegrations());
        lExposure.setEtcId(iJaxbTemplate.getEtcId());
    }

    /**
     * Writes a dark template. The subarray is included only when non-empty, and each exposure row
     * becomes one element in file order.
     */
    public static JaxbNirspecDark convertToJaxb(NirSpecDarkTemplate iTemplate) {
        JaxbNirspecDark lJaxbTemplate = new JaxbNirspecDark();
        if (!iTemplate.getSubarrayAsString().isEmpty()) {
            lJaxbTemplate.setSubarray(iTemplate.getSubarrayAsString());
        }
        JaxbExposuresType lJaxbExposures = new JaxbExposuresType();
        for (NirSpecDarkExposureSpecification lRow : iTemplate.getExposures()) {
            lJaxbExposures.getExposure().add(convertToJaxb(lRow));
        }
        lJaxbTemplate.setExposures(lJaxbExposures);
        return lJaxbTemplate;
    }

    /**
     * Reads a dark template. The subarray is applied only when present.
     */
    public static void convertToDm(JaxbNirspecDark iJaxbTemplate, NirSpecDarkTemplate oTemplate) {
        if (iJaxbTemplate.getSubarray() != null) {
            oTemplate.setSubarrayFromString(iJaxbTemplate.getSubarray());
        }
        for (JaxbExposureType lJaxbExposure : iJaxbTemplate.getExposures().getExposure()) {
            // Each row is built with a reference to its owning template and appended before its
            // fields are filled from the file, so rows keep the order they had in the file.
            NirSpecDarkExposureSpecification lRow = new NirSpecDarkExposureSpecification(oTemplate);
            oTemplate.addExposure(lRow);
            convertToDm(lJaxbExposure, lRow);
        }
    }

    /**
     * Writes one dark exposure row. The exposure count and readout pattern are left out when
     * blank. Groups, integrations, ETC id and grating are always written, the grating going
     * through the grating table.
     */
    public static JaxbExposureType convertToJaxb(NirSpecDarkExposureSpecification lRow) {
        JaxbExposureType lJaxbExposure = new JaxbExposureType();
        if (lRow.getNumberOfExposuresAsString().length() > 0) {
            lJaxbExposure.setExposures(lRow.getNumberOfExposuresAsString());
        }
        if (lRow.getReadoutPatternAsString().length() > 0) {
            lJaxbExposure.setReadoutPattern(lRow.getReadoutPatternAsString());
        }
        lJaxbExposure.setGroups(lRow.getNumberOfGroupsAsString());
        lJaxbExposure.setIntegrations(lRow.getNumberOfIntegrationsAsString());
        lJaxbExposure.setEtcId(lRow.getEtcId());
        lJaxbExposure.setGrating(NirSpecGrating_JaxbGratingType.getValueFromKey(lRow.getGrating()));
        return lJaxbExposure;
    }

    /**
     * Fills a dark row from its element. Every field is passed on without a presence check,
     * including a null grating looked up through the table.
     */
    public static void convertToDm(JaxbExposureType lJaxbExposure, NirSpecDarkExposureSpecification lRow) {
        lRow.setReadoutPatternFromString(lJaxbExposure.getReadoutPattern());
        lRow.setNumberOfExposuresFromString(lJaxbExposure.getExposures());
        lRow.setNumberOfGroupsFromString(lJaxbExposure.getGroups());
        lRow.setNumberOfIntegrationsFromString(lJaxbExposure.getIntegrations());
        lRow.setEtcId(lJaxbExposure.getEtcId());
        lRow.setGrating(NirSpecGrating_JaxbGratingType.getKeyFromValue(lJaxbExposure.getGrating()));
    }

    /**
     * Writes a fixed-slit spectroscopy template. The acquisition fields appear only for WATA. The
     * slit, subarray and dither settings are optional, and the parent exposure rows and MSA
     * configurations follow.
     */
    public static JaxbNirspecFixedSlitSpectroscopy convertToJaxb(NirSpecFixedSlitTemplate iTemplate) {
        JaxbNirspecFixedSlitSpectroscopy lJaxbTemplate = new JaxbNirspecFixedSlitSpectroscopy();
        if (!iTemplate.getTaMethodAsString().isEmpty()) {
            lJaxbTemplate.setTaMethod(NirSpecTaMethod_JaxbTaMethodType.getValueFromKey(NirSpecInstrument.NirSpecTaMethod.valueOf(iTemplate.getTaMethodAsString())));
        }
        // The HFF readout flag is written for every TA method.
        lJaxbTemplate.setHffReadoutMode(iTemplate.isHFFReadoutMode());
        NirSpecInstrument.NirSpecTaMethod lTaMethod = iTemplate.getTaMethod();
        // For WATA the acquisition exposure is cast to NirSpecWataExposure. The cast throws
        // ClassCastException if the template holds any other acquisition exposure type at that
        // point.
        if (lTaMethod == NirSpecInstrument.NirSpecTaMethod.WATA) {
            lJaxbTemplate.setAcqTargetID(iTemplate.getAcqTargetAsSerializationString());
            NirSpecInstrument.NirSpecSubarray lAcqSubarray = ((NirSpecWataExposure)iTemplate.getAcqExposure()).getSubarray();
            lJaxbTemplate.setAcqSubarray(NirSpecSubarray_JaxbSubarrayType.getValueFromKey(lAcqSubarray));
            lJaxbTemplate.setAcqTargetFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(iTemplate.getAcqFilter()));
            if (!iTemplate.getAcqReadoutPatternAsString().isEmpty()) {
                lJaxbTemplate.setAcqReadoutPattern(iTemplate.getAcqReadoutPatternAsString());
            }
            lJaxbTemplate.setAcqEtcId(iTemplate.getAcqEtcIdAsString());
        }
        if(!iTemplate.getSlitAsString().isEmpty()) {
            lJaxbTemplate.setSlit(iTemplate.getSlitAsString());
        }
        if(!iTemplate.getSubarrayAsString().isEmpty()) {
            lJaxbTemplate.setSubarray(iTemplate.getSubarrayAsString());
        }
        // Model and JAXB dither enums are matched by constant name rather than through a table. A
        // constant that exists on only one side makes valueOf throw IllegalArgumentException. A
        // null setting is simply left out.
        NirSpecFssDither.NirSpecFssPrimaryDitherPositions lPrimaryPos = iTemplate.getPrimaryPositions();
        if(lPrimaryPos != null) {
            lJaxbTemplate.setPrimaryPositions(JaxbPrimaryPositionsType.valueOf(lPrimaryPos.name()));
        }
        NirSpecFssDither.NirSpecFssSubPixelPattern lSubpixelPattern  = iTemplate.getSubpixelPattern();
        if(lSubpixelPattern != null) {
            lJaxbTemplate.setSubpixelPattern(JaxbSubpixelPatternType.valueOf(lSubpixelPattern.name()));
        }
        // The full package name is needed because several template packages each define a
        // JaxbExposureType, and the import at the top resolves the short name to the dark
        // template's class.
        edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposuresType lJaxbExposures = new edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposuresType();
        for (NirSpecFixedSlitParentExposureSpec lRow : iTemplate.getParentExposures()) {
            lJaxbExposures.getExposure().add(convertToJaxb(lRow));
        }
        lJaxbTemplate.setExposures(lJaxbExposures);
        // Each planned MSA configuration goes through convertToJaxb(PlannedConfiguration) and is
        // appended in the template's list order.
        iTemplate.getConfigurations().forEach(config -> {
            lJaxbTemplate.getConfiguration().add(convertToJaxb(config));
        });
        return lJaxbTemplate;
    }

    /**
     * Reads a fixed-slit template. TA method, HFF mode, slit and subarray are set first, so the
     * WATA check below sees the TA method just read from the file.
     */
    public static void convertToDm(JaxbNirspecFixedSlitSpectroscopy iJaxbTemplate, NirSpecFixedSlitTemplate oTemplate) {
        oTemplate.setTaMethod(NirSpecTaMethod_JaxbTaMethodType.getKeyFromValue(iJaxbTemplate.getTaMethod()));
        oTemplate.setHFFReadoutMode(iJaxbTemplate.isHffReadoutMode());
        oTemplate.setSlitFromString(iJaxbTemplate.getSlit());
        oTemplate.setSubarrayFromString(iJaxbTemplate.getSubarray());
        // The acquisition fields are read only for WATA, which matches the writer, so a file that
        // carries them under another TA method has them ignored.
        if (oTemplate.getTaMethod() == NirSpecInstrument.NirSpecTaMethod.WATA) {
            oTemplate.setAcqTargetFromSerializationString(iJaxbTemplate.getAcqTargetID());
            ((NirSpecWataExposure)oTemplate.getAcqExposure()).setSubarray(NirSpecSubarray_JaxbSubarrayType.getKeyFromValue(iJaxbTemplate.getAcqSubarray()));
            oTemplate.setAcqFilter(NirSpecFilter_JaxbFilterType.getKeyFromValue(iJaxbTemplate.getAcqTargetFilter()));
            oTemplate.setAcqReadoutPatternFromString(iJaxbTemplate.getAcqReadoutPattern());
            oTemplate.setAcqEtcIdFromString(iJaxbTemplate.getAcqEtcId());
        }
        // A missing primary-positions or subpixel element leaves the template's existing dither
        // setting untouched.
        JaxbPrimaryPositionsType lPrimaryPos = iJaxbTemplate.getPrimaryPositions();
        if (lPrimaryPos != null) {
            oTemplate.setPrimaryPositions(NirSpecFssDither.NirSpecFssPrimaryDitherPositions.valueOf(lPrimaryPos.name()));
        }
        JaxbSubpixelPatternType lSubpixel = iJaxbTemplate.getSubpixelPattern();
        if (lSubpixel != null) {
            oTemplate.setSubpixelPattern(NirSpecFssDither.NirSpecFssSubPixelPattern.valueOf(lSubpixel.name()));
        }
        // The parent exposure rows are rebuilt as NirSpecFixedSlitParentExposureSpec. Each is
        // added to the template before its fields are filled.
        for (edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType lJaxbExposure : iJaxbTemplate.getExposures().getExposure()) {
            NirSpecFixedSlitParentExposureSpec lRow = new NirSpecFixedSlitParentExposureSpec(oTemplate);
            oTemplate.addExposure(lRow);
            convertToDm(lJaxbExposure, lRow);
        }
        // The catalogue-target check runs once per configuration, against the template as it
        // stands. A template not yet attached to an observation counts as not using a catalogue
        // target.
        iJaxbTemplate.getConfiguration().forEach(config ->
                oTemplate.addConfiguration(convertToDm(config, isCatalogTargetUsed(oTemplate))));
    }

    /**
     * Writes one fixed-slit parent exposure row. Grating and filter are split from the row's
     * combined pair string, and autocal is written only when it is set.
     */
    public static edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType convertToJaxb(NirSpecFixedSlitParentExposureSpec lRow) {
        edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType lJaxbExposure = new edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType();
        // The pair string separates grating and filter with a slash, while the enum constant uses
        // an underscore, so a value written as X/Y is looked up as constant X_Y. Enum.valueOf
        // throws IllegalArgumentException if no constant has that name.
        if (lRow.getGratingFilterAsString().length() > 0) {
            NirSpecInstrument.NirSpecGratingFilter lGratingFilter
                    = NirSpecInstrument.NirSpecGratingFilter.valueOf(lRow.getGratingFilterAsString().replace('/', '_'));
            if (lGratingFilter != null) {
                lJaxbExposure.setFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(lGratingFilter.getFilter()));
                lJaxbExposure.setGrating(NirSpecGrating_JaxbGratingType.getValueFromKey(lGratingFilter.getGrating()));
            }
        }
        if (lRow.getReadoutPatternAsString().length() > 0) {
            lJaxbExposure.setReadoutPattern(lRow.getReadoutPatternAsString());
        }
        lJaxbExposure.setGroups(lRow.getNumberOfGroupsAsString());
        lJaxbExposure.setIntegrations(lRow.getNumberOfIntegrationsAsString());
        lJaxbExposure.setEtcId(lRow.getEtcId());
        // Autocal goes through JAXB fromValue on the row's string form, while the IFU and MOS
        // writers use valueOf on the same kind of string. Enum.valueOf matches Java constant names
        // only.
        if (lRow.getAutocal() != null) {
            lJaxbExposure.setAutocal(JaxbAutocalType.fromValue(lRow.getAutocalAsString()));
        }
        return lJaxbExposure;
    }

    /**
     * Reads a parent exposure row. The two stored enums are joined back into one pair, and the
     * autocal string is taken from the JAXB enum's toString only when the element is present.
     */
    public static void convertToDm(edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType lJaxbExposure, NirSpecFixedSlitParentExposureSpec lRow) {
        NirSpecInstrument.NirSpecFilter lFilter = NirSpecFilter_JaxbFilterType.getKeyFromValue(lJaxbExposure.getFilter());
        NirSpecInstrument.NirSpecGrating lGrating = NirSpecGrating_JaxbGratingType.getKeyFromValue(lJaxbExposure.getGrating());
        lRow.setGratingFilter(getNirspecGratingFilter(lFilter, lGrating));
        lRow.setReadoutPatternFromString(lJaxbExposure.getReadoutPattern());
        lRow.setNumberOfGroupsFromString(lJaxbExposure.getGroups());
        lRow.setNumberOfIntegrationsFromString(lJaxbExposure.getIntegrations());
        lRow.setEtcId(lJaxbExposure.getEtcId());
        if (lJaxbExposure.getAutocal() != null) {
            lRow.setAutocalFromString(lJaxbExposure.getAutocal().toString());
        }
    }

    /**
     * Writes a science exposure row in the same shape as a parent row and returns the fixed-slit
     * JAXB exposure type. A combined pair string is required to produce the grating and filter,
     * and autocal is left out when it is unset.
     */
    public static edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType convertToJaxb(NirSpecScienceExposureSpec lRow) {
        edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType lJaxbExposure = new edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType();
        if (lRow.getGratingFilterAsString().length() > 0) {
            NirSpecInstrument.NirSpecGratingFilter lGratingFilter
                    = NirSpecInstrument.NirSpecGratingFilter.valueOf(lRow.getGratingFilterAsString().replace('/', '_'));
            if (lGratingFilter != null) {
                lJaxbExposure.setFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(lGratingFilter.getFilter()));
                lJaxbExposure.setGrating(NirSpecGrating_JaxbGratingType.getValueFromKey(lGratingFilter.getGrating()));
            }
        }
        if (lRow.getReadoutPatternAsString().length() > 0) {
            lJaxbExposure.setReadoutPattern(lRow.getReadoutPatternAsString());
        }
        lJaxbExposure.setGroups(lRow.getNumberOfGroupsAsString());
        lJaxbExposure.setIntegrations(lRow.getNumberOfIntegrationsAsString());
        lJaxbExposure.setEtcId(lRow.getEtcId());
        if (lRow.getAutocal() != null) {
            lJaxbExposure.setAutocal(JaxbAutocalType.fromValue(lRow.getAutocalAsString()));
        }
        return lJaxbExposure;
    }

    /**
     * Reads a science exposure row from a fixed-slit exposure element. The grating/filter pair is
     * rebuilt with getNirspecGratingFilter, so an unmatched combination leaves the row's pair
     * null.
     */
    public static void convertToDm(edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType lJaxbExposure, NirSpecScienceExposureSpec lRow) {
        NirSpecInstrument.NirSpecFilter lFilter = NirSpecFilter_JaxbFilterType.getKeyFromValue(lJaxbExposure.getFilter());
        NirSpecInstrument.NirSpecGrating lGrating = NirSpecGrating_JaxbGratingType.getKeyFromValue(lJaxbExposure.getGrating());
        lRow.setGratingFilter(getNirspecGratingFilter(lFilter, lGrating));
        lRow.setReadoutPatternFromString(lJaxbExposure.getReadoutPattern());
        lRow.setNumberOfGroupsFromString(lJaxbExposure.getGroups());
        lRow.setNumberOfIntegrationsFromString(lJaxbExposure.getIntegrations());
        lRow.setEtcId(lJaxbExposure.getEtcId());
        if (lJaxbExposure.getAutocal() != null) {
            lRow.setAutocalFromString(lJaxbExposure.getAutocal().toString());
        }
    }

    /**
     * Writes a focus template: the acquisition MSA configuration string, optional filter and
     * readout pattern, exposure counts, the list of focus offsets and the MSA configurations.
     */
    public static JaxbNirspecFocus convertToJaxb(NirSpecFocusTemplate iTemplate) {
        JaxbNirspecFocus lJaxbTemplate = new JaxbNirspecFocus();
        lJaxbTemplate.setMsaAcquisitionConfigFile(iTemplate.getMsaConfigurationAsSerializationString());
        if (iTemplate.getFilterAsString().length() > 0) {
            lJaxbTemplate.setFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(NirSpecInstrument.NirSpecFilter.valueOf(iTemplate.getFilterAsString())));
        }
        if (iTemplate.getReadoutPatternAsString().length() > 0) {
            lJaxbTemplate.setReadoutPattern(iTemplate.getReadoutPatternAsString());
        }
        lJaxbTemplate.setGroups(iTemplate.getNumberOfGroupsAsString());
        lJaxbTemplate.setIntegrations(iTemplate.getNumberOfIntegrationsAsString());
        lJaxbTemplate.setEtcId(iTemplate.getEtcId());
        JaxbRelativePositions lPositions = new JaxbRelativePositions();
        // Each focus offset is stored as its own string, in the template's list order. An empty
        // list still produces an empty container element.
        for (NirSpecFocusDelta lDelta : iTemplate.getRelativePositions()) {
            lPositions.getRelativePosition().add(lDelta.getDeltaAsString());
        }
        lJaxbTemplate.setRelativePositions(lPositions);
        iTemplate.getConfigurations().forEach(config -> {
            lJaxbTemplate.getConfiguration().add(convertToJaxb(config));
        });
        return lJaxbTemplate;
    }

    /**
     * Reads a focus template. The MSA configuration string, filter and counts are applied
     * unconditionally, and relative positions only when the container is present.
     */
    public static void convertToDm(JaxbNirspecFocus iJaxbTemplate, NirSpecFocusTemplate oTemplate) {
        oTemplate.setMsaConfigurationFromSerializationString(iJaxbTemplate.getMsaAcquisitionConfigFile());
        oTemplate.setFilter(NirSpecFilter_JaxbFilterType.getKeyFromValue(iJaxbTemplate.getFilter()));
        oTemplate.setReadoutPatternFromString(iJaxbTemplate.getReadoutPattern());
        oTemplate.setNumberOfGroupsFromString(iJaxbTemplate.getGroups());
        oTemplate.setNumberOfIntegrationsFromString(iJaxbTemplate.getIntegrations());
        oTemplate.setEtcId(iJaxbTemplate.getEtcId());
        if (iJaxbTemplate.getRelativePositions() != null) {
            // A new delta is made for each stored string and filled through setDeltaFromString, so
            // the string format written by getDeltaAsString must be one that method can parse
            // back.
            for (String i : iJaxbTemplate.getRelativePositions().getRelativePosition()) {
                NirSpecFocusDelta lDelta = new NirSpecFocusDelta();
                lDelta.setDeltaFromString(i);
                oTemplate.addRelativePosition(lDelta);
            }
        }
        iJaxbTemplate.getConfiguration().forEach(config ->
                oTemplate.addConfiguration(convertToDm(config, isCatalogTargetUsed(oTemplate))));
    }

    /**
     * Returns false when the template, its observation or the observation's target is null.
     * Otherwise it returns whether the target is an MsaCatalogTarget. The result decides the
     * singleton-slitlet setting when configurations are read back.
     */
    private static boolean isCatalogTargetUsed(JwstTemplate iTemplate) {
        return Optional.ofNullable(iTemplate)
                .map(JwstTemplate::getObservation)
                .map(JwstObservation::getTarget)
                .map(t -> t instanceof MsaCatalogTarget)
                .orElse(false);
    }

    /**
     * Writes the focus reference direction and position. Either one is left out when its string is
     * empty, and a non-empty string naming no constant makes valueOf throw.
     */
    public static JaxbNirspecFocusReference convertToJaxb(NirSpecFocusReferenceTemplate iTemplate) {
        JaxbNirspecFocusReference lJaxbTemplate = new JaxbNirspecFocusReference();
        if (iTemplate.getDirectionAsString().length() > 0) {
            lJaxbTemplate.setDirection(NirSpecDirection_JaxbDirectionType.getValueFromKey(NirSpecInstrument.NirSpecFocusDirection.valueOf(iTemplate.getDirectionAsString())));
        }
        if (iTemplate.getPositionAsString().length() > 0) {
            lJaxbTemplate.setPosition(NirSpecPosition_JaxbPositionType.getValueFromKey(NirSpecInstrument.NirSpecPosition.valueOf(iTemplate.getPositionAsString())));
        }
        return lJaxbTemplate;
    }

    /**
     * Both values are looked up in reverse without a presence check.
     */
    public static void convertToDm(JaxbNirspecFocusReference iJaxbTemplate, NirSpecFocusReferenceTemplate oTemplate) {
        oTemplate.setDirection(NirSpecDirection_JaxbDirectionType.getKeyFromValue(iJaxbTemplate.getDirection()));
        oTemplate.setPosition(NirSpecPosition_JaxbPositionType.getKeyFromValue(iJaxbTemplate.getPosition()));
    }

    /**
     * Writes an IFU template. The TA method decides whether acquisition fields or a pointing
     * verification image are written. The dither fields depend on the dither type, and exposures
     * and configurations follow.
     */
    public static JaxbNirspecIFUSpectroscopy convertToJaxb(NirSpecIfuTemplate iTemplate) {
        JaxbNirspecIFUSpectroscopy lJaxbTemplate = new JaxbNirspecIFUSpectroscopy();
        if (!iTemplate.getTaMethodAsString().isEmpty()) {
            lJaxbTemplate.setTaMethod(NirSpecTaMethod_JaxbTaMethodType.getValueFromKey(NirSpecInstrument.NirSpecTaMethod.valueOf(iTemplate.getTaMethodAsString())));
        }
        lJaxbTemplate.setHffReadoutMode(iTemplate.isHFFReadoutMode());
        NirSpecInstrument.NirSpecTaMethod lTaMethod = iTemplate.getTaMethod();
        // A null TA method skips both the acquisition and the verification output. NONE and MSATA
        // fall into the default branch and write neither.
        if (lTaMethod != null) {
            switch (lTaMethod) {
                case WATA:
                    lJaxbTemplate.setAcqTargetID(iTemplate.getAcqTargetAsSerializationString());
                    lJaxbTemplate.setAcqEtcId(iTemplate.getAcqEtcIdAsString());
                    // The cast assumes that a WATA template holds a NirSpecWataExposure as its
                    // acquisition exposure. Any other type throws ClassCastException here.
                    NirSpecInstrument.NirSpecSubarray lAcqSubarray = ((NirSpecWataExposure)iTemplate.getAcqExposure()).getSubarray();
                    lJaxbTemplate.setAcqSubarray(NirSpecSubarray_JaxbSubarrayType.getValueFromKey(lAcqSubarray));
                    lJaxbTemplate.setAcqTargetFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(iTemplate.getAcqFilter()));
                    if (!iTemplate.getAcqReadoutPatternAsString().isEmpty()) {
                        lJaxbTemplate.setAcqReadoutPattern(iTemplate.getAcqReadoutPatternAsString());
                    }
                    break;
                case VERIFY_ONLY:
                    // The verification image helper returns null for a null exposure, so the
                    // element is then left out.
                    lJaxbTemplate.setPointingVerificationImage(convertToJaxb(iTemplate.getPointingVerificationExposure()));
                    break;
                default:
                    break;
            }
        }
        NirSpecIfuDither lDither = iTemplate.getDither();
        if (!lDither.getDitherTypeAsString().isEmpty()) {
            lJaxbTemplate.setDitherType(lDither.getDitherTypeAsString());
        }
        // Dither size is kept for CYCLING and SPARSE_CYCLING only. Starting point and number of
        // points are kept for CYCLING only, and points for SPARSE_CYCLING only. For example, a
        // CYCLING dither that still holds a points string writes size, starting point and number
        // of points, but no points.
        if ((lDither.getDitherType() == NirSpecIfuDither.DitherType.CYCLING || lDither.getDitherType() == NirSpecIfuDither.DitherType.SPARSE_CYCLING) && !lDither.getDitherSizeAsString().isEmpty()) {
            lJaxbTemplate.setDitherSize(lDither.getDitherSizeAsString());
        }
        if (lDither.getDitherType() == NirSpecIfuDither.DitherType.CYCLING) {
            if (!lDither.getStartingPointAsString().isEmpty()) {
                lJaxbTemplate.setStartingPoint(lDither.getStartingPointAsString());
            }
            if (!lDither.getNumberOfPointsAsString().isEmpty()) {
                lJaxbTemplate.setNumberOfPoints(lDither.getNumberOfPointsAsString());
            }
        }
        if (lDither.getDitherType() == NirSpecIfuDither.DitherType.SPARSE_CYCLING && !lDither.getPointsAsString().isEmpty()) {
            lJaxbTemplate.setPoints(lDither.getPointsAsString());
        }
        edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbExposuresType lJaxbExposures = new edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbExposuresType();
        // Each IFU exposure goes through the IFU exposure overload, which writes the IFU-specific
        // leakcal and dither flags.
        for (NirSpecIfuExposureSpec lExp : iTemplate.getExposures()) {
            lJaxbExposures.getExposure().add(convertToJaxb(lExp));
        }
        lJaxbTemplate.setExposures(lJaxbExposures);
        iTemplate.getConfigurations().forEach(config -> lJaxbTemplate.getConfiguration().add(convertToJaxb(config)));
        return lJaxbTemplate;
    }

    /**
     * Writes one IFU exposure row. Grating and filter come from the slash-separated pair string,
     * and the leakcal and dither flags are always written.
     */
    public static edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbExposureType convertToJaxb(NirSpecIfuExposureSpec iExp) {
        edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbExposureType lJaxbExposure = new edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbExposureType();
        if (iExp.getGratingFilterAsString().length() > 0) {
            NirSpecInstrument.NirSpecGratingFilter lGratingFilter
                    = NirSpecInstrument.NirSpecGratingFilter.valueOf(iExp.getGratingFilterAsString().replace('/', '_'));
            if (lGratingFilter != null) {
                lJaxbExposure.setFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(lGratingFilter.getFilter()));
                lJaxbExposure.setGrating(NirSpecGrating_JaxbGratingType.getValueFromKey(lGratingFilter.getGrating()));
            }
        }
        if (iExp.getReadoutPatternAsString().length() > 0) {
            lJaxbExposure.setReadoutPattern(iExp.getReadoutPatternAsString());
        }
        lJaxbExposure.setGroups(iExp.getNumberOfGroupsAsString());
        lJaxbExposure.setIntegrations(iExp.getNumberOfIntegrationsAsString());
        lJaxbExposure.setEtcId(iExp.getEtcId());
        // Autocal is always written here and is resolved by Java constant name through valueOf,
        // which throws IllegalArgumentException for a string that names no JaxbAutocalType
        // constant.
        lJaxbExposure.setAutocal(JaxbAutocalType.valueOf(iExp.getAutocalAsString()));
        lJaxbExposure.setLeakcal(iExp.isLeakCal());
        lJaxbExposure.setDither(iExp.isDither());
        return lJaxbExposure;
    }

    /**
     * Null in gives null out, which leaves the pointing verification element out of the template.
     * Otherwise filter, counts, ETC id, the optional readout pattern and the MSA configuration
     * string are copied.
     */
    public static JaxbPointingVerificationImageType convertToJaxb(NirSpecPointingVerificationExpSpec lPVExp) {
        if (lPVExp != null) {
            JaxbPointingVerificationImageType lJaxbPVExp = new JaxbPointingVerificationImageType();
            lJaxbPVExp.setFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(lPVExp.getPrimaryFilter()));
            lJaxbPVExp.setGroups(lPVExp.getNumberOfGroupsAsString());
            lJaxbPVExp.setIntegrations(lPVExp.getNumberOfIntegrationsAsString());
            lJaxbPVExp.setEtcId(lPVExp.getEtcId());
            if (lPVExp.getReadoutPatternAsString().length() > 0) {
                lJaxbPVExp.setReadoutPattern(lPVExp.getReadoutPatternAsString());
            }
            lJaxbPVExp.setMsaAcquisitionConfigFile(lPVExp.getMsaConfigurationAsSerializationString());
            return lJaxbPVExp;
        } else {
            return null;
        }
    }

    /**
     * Reads an IFU template. The TA method is applied only when present. The acquisition fields
     * are read only when the resulting method is WATA, possibly a default the template already
     * had.
     */
    public static void convertToDm(JaxbNirspecIFUSpectroscopy iJaxbTemplate, NirSpecIfuTemplate oTemplate) {
        if (iJaxbTemplate.getTaMethod() != null) {
            oTemplate.setTaMethod(NirSpecTaMethod_JaxbTaMethodType.getKeyFromValue(iJaxbTemplate.getTaMethod()));
        }
        oTemplate.setHFFReadoutMode(iJaxbTemplate.isHffReadoutMode());
        if (oTemplate.getTaMethod() == NirSpecInstrument.NirSpecTaMethod.WATA) {
            oTemplate.setAcqTargetFromSerializationString(iJaxbTemplate.getAcqTargetID());
            ((NirSpecWataExposure)oTemplate.getAcqExposure()).setSubarray(NirSpecSubarray_JaxbSubarrayType.getKeyFromValue(iJaxbTemplate.getAcqSubarray()));
            oTemplate.setAcqFilter(NirSpecFilter_JaxbFilterType.getKeyFromValue(iJaxbTemplate.getAcqTargetFilter()));
            oTemplate.setAcqReadoutPatternFromString(iJaxbTemplate.getAcqReadoutPattern());
            oTemplate.setAcqEtcIdFromString(iJaxbTemplate.getAcqEtcId());
        }
        NirSpecIfuDither lDither = oTemplate.getDither();
        // Each dither field is applied whenever it is non-empty, whatever the dither type.
        // Filtering by type happens only on the write side, so a file holding extra dither fields
        // loads all of them.
        if (iJaxbTemplate.getDitherType() != null && !iJaxbTemplate.getDitherType().isEmpty()) {
            lDither.setDitherTypeFromString(iJaxbTemplate.getDitherType());
        }
        if (iJaxbTemplate.getDitherSize() != null && !iJaxbTemplate.getDitherSize().isEmpty()) {
            lDither.setDitherSizeFromString(iJaxbTemplate.getDitherSize());
        }
        if (iJaxbTemplate.getStartingPoint() != null && !iJaxbTemplate.getStartingPoint().isEmpty()) {
            lDither.setStartingPointFromString(iJaxbTemplate.getStartingPoint());
        }
        if (iJaxbTemplate.getNumberOfPoints() != null && !iJaxbTemplate.getNumberOfPoints().isEmpty()) {
            lDither.setNumberOfPointsFromString(iJaxbTemplate.getNumberOfPoints());
        }
        if (iJaxbTemplate.getPoints() != null && !iJaxbTemplate.getPoints().isEmpty()) {
            lDither.setPointsFromString(iJaxbTemplate.getPoints());
        }
        // Unlike the other readers, each IFU row is filled before it is added to the template.
        for (edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbExposureType lJaxbExposure : iJaxbTemplate.getExposures().getExposure()) {
            NirSpecIfuExposureSpec lExp = new NirSpecIfuExposureSpec(oTemplate);
            convertToDm(lJaxbExposure, lExp);
            oTemplate.addExposure(lExp);
        }
        iJaxbTemplate.getConfiguration().forEach(config ->
                oTemplate.addConfiguration(convertToDm(config, isCatalogTargetUsed(oTemplate))));
        // The verification image is read last and unconditionally. The helper does nothing when
        // the element is absent, which leaves the template's existing verification exposure as it
        // was.
        convertToDm(iJaxbTemplate.getPointingVerificationImage(), oTemplate.getPointingVerificationExposure());
    }

    /**
     * Reads an IFU exposure row. The pair is rebuilt from filter and grating, autocal is applied
     * only when present, and the leakcal and dither flags are copied directly.
     */
    public static void convertToDm(edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbExposureType iJaxbExposure, NirSpecIfuExposureSpec iDmExposure) {
        NirSpecInstrument.NirSpecFilter lFilter = NirSpecFilter_JaxbFilterType.getKeyFromValue(iJaxbExposure.getFilter());
        NirSpecInstrument.NirSpecGrating lGrating = NirSpecGrating_JaxbGratingType.getKeyFromValue(iJaxbExposure.getGrating());
        iDmExposure.setGratingFilter(getNirspecGratingFilter(lFilter, lGrating));
        iDmExposure.setReadoutPatternFromString(iJaxbExposure.getReadoutPattern());
        iDmExposure.setNumberOfGroupsFromString(iJaxbExposure.getGroups());
        iDmExposure.setNumberOfIntegrationsFromString(iJaxbExposure.getIntegrations());
        iDmExposure.setEtcId(iJaxbExposure.getEtcId());
        if (iJaxbExposure.getAutocal() != null) {
            iDmExposure.setAutocalFromString(iJaxbExposure.getAutocal().toString());
        }
        iDmExposure.setLeakCal(iJaxbExposure.isLeakcal());
        iDmExposure.setDither(iJaxbExposure.isDither());
    }

    /**
     * A null element leaves the target exposure untouched. Otherwise every field is overwritten,
     * including the MSA configuration string.
     */
    public static void convertToDm(JaxbPointingVerificationImageType iJaxbPVExp, NirSpecPointingVerificationExpSpec oPVExp) {
        if (iJaxbPVExp != null) {
            oPVExp.setFilter(NirSpecFilter_JaxbFilterType.getKeyFromValue(iJaxbPVExp.getFilter()));
            oPVExp.setNumberOfGroupsFromString(iJaxbPVExp.getGroups());
            oPVExp.setNumberOfIntegrationsFromString(iJaxbPVExp.getIntegrations());
            oPVExp.setEtcId(iJaxbPVExp.getEtcId());
            oPVExp.setReadoutPatternFromString(iJaxbPVExp.getReadoutPattern());
            oPVExp.setMsaConfigurationFromSerializationString(iJaxbPVExp.getMsaAcquisitionConfigFile());
        }
    }

    /**
     * Writes an internal lamp template: every exposure row in order, then the MSA configurations.
     */
    public static JaxbNirspecInternalLamp convertToJaxb(NirSpecInternalLampTemplate iTemplate) {
        JaxbNirspecInternalLamp lJaxbTemplate = new JaxbNirspecInternalLamp();
        JaxbExposureListType lJaxbExposures = new JaxbExposureListType();
        for (NirSpecInternalLampExpSpec lRow : iTemplate.getExposures()) {
            lJaxbExposures.getExposure().add(convertToJaxb(lRow));
        }
        lJaxbTemplate.setExposureList(lJaxbExposures);
        iTemplate.getConfigurations().forEach(config -> {
            lJaxbTemplate.getConfiguration().add(convertToJaxb(config));
        });
        return lJaxbTemplate;
    }

    /**
     * Reads an internal lamp template. Rows are added before being filled, and configurations get
     * the same catalogue-target check as the other templates.
     */
    public static void convertToDm(JaxbNirspecInternalLamp iJaxbTemplate, NirSpecInternalLampTemplate oTemplate) {
        for (edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbExposureType lJaxbExposure : iJaxbTemplate.getExposureList().getExposure()) {
            NirSpecInternalLampExpSpec lRow = new NirSpecInternalLampExpSpec(oTemplate);
            oTemplate.addExposure(lRow);
            convertToDm(lJaxbExposure, lRow);
        }
        iJaxbTemplate.getConfiguration().forEach(config ->
                oTemplate.addConfiguration(convertToDm(config, isCatalogTargetUsed(oTemplate))));
    }

    /**
     * Writes one lamp exposure row. Operating mode, subarray, lamp, grating and readout pattern
     * are each left out when blank. The MSA configuration string and the counts are always
     * written.
     */
    public static edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbExposureType convertToJaxb(NirSpecInternalLampExpSpec lRow) {
        edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbExposureType lJaxbExposure = new edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbExposureType();
        if (lRow.getOpModeAsString().length() > 0) {
            lJaxbExposure.setOperatingMode(lRow.getOpModeAsString());
        }
        if (lRow.getSubarrayAsString().length() > 0) {
            lJaxbExposure.setSubarray(lRow.getSubarrayAsString());
        }
        lJaxbExposure.setMsaConfigFile(lRow.getMsaConfigurationAsSerializationString());
        if (lRow.getLampAsString().length() > 0) {
            // A non-empty lamp string must name a NirSpecLamp constant, or valueOf throws. The
            // result then maps through the twelve-entry lamp table.
            lJaxbExposure.setLamp(NirSpecLamp_JaxbLamp.getValueFromKey(NirSpecInstrument.NirSpecLamp.valueOf(lRow.getLampAsString())));
        }
        if (lRow.getGratingAsString().length() > 0) {
            lJaxbExposure.setGrating(NirSpecGrating_JaxbGratingType.getValueFromKey(NirSpecInstrument.NirSpecGrating.valueOf(lRow.getGratingAsString())));
        }
        if (lRow.getReadoutPatternAsString().length() > 0) {
            lJaxbExposure.setReadoutPattern(lRow.getReadoutPatternAsString());
        }
        lJaxbExposure.setGroups(lRow.getNumberOfGroupsAsString());
        lJaxbExposure.setIntegrations(lRow.getNumberOfIntegrationsAsString());
        lJaxbExposure.setEtcId(lRow.getEtcId());
        return lJaxbExposure;
    }

    /**
     * Reads one lamp exposure row. The grating is applied only when present, while the lamp is
     * looked up without a presence check.
     */
    public static void convertToDm(edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbExposureType lJaxbExposure, NirSpecInternalLampExpSpec lRow) {
        lRow.setOpModeFromString(lJaxbExposure.getOperatingMode());
        lRow.setSubarrayFromString(lJaxbExposure.getSubarray());
        lRow.setMsaConfigurationFromSerializationString(lJaxbExposure.getMsaConfigFile());
        lRow.setLamp(NirSpecLamp_JaxbLamp.getKeyFromValue(lJaxbExposure.getLamp()));
        if (lJaxbExposure.getGrating() != null) {
            lRow.setGrating(NirSpecGrating_JaxbGratingType.getKeyFromValue(lJaxbExposure.getGrating()));
        }
        lRow.setReadoutPattern(lJaxbExposure.getReadoutPattern());
        lRow.setNumberOfGroupsFromString(lJaxbExposure.getGroups());
        lRow.setNumberOfIntegrationsFromString(lJaxbExposure.getIntegrations());
        lRow.setEtcId(lJaxbExposure.getEtcId());
    }

    /**
     * Writes a MIMF template: the MSA acquisition configuration, the optional search region and
     * readout pattern, the exposure counts, and the configurations.
     */
    public static JaxbNirspecMimf convertToJaxb(NirSpecMimfTemplate iTemplate) {
        JaxbNirspecMimf lJaxbTemplate = new JaxbNirspecMimf();
        lJaxbTemplate.setMsaAcquisitionConfigFile(iTemplate.getMsaConfigurationAsSerializationString());
        if (iTemplate.getMimfSearchAsString().length() > 0) {
            lJaxbTemplate.setMimfSearch(NirSpecMimfSearch_JaxbMimfSearchType.getValueFromKey(NirSpecInstrument.NirSpecMimfSearch.valueOf(iTemplate.getMimfSearchAsString())));
        }
        if (iTemplate.getReadoutPatternAsString().length() > 0) {
            lJaxbTemplate.setReadoutPattern(iTemplate.getReadoutPatternAsString());
        }
        lJaxbTemplate.setGroups(iTemplate.getNumberOfGroupsAsString());
        lJaxbTemplate.setIntegrations(iTemplate.getNumberOfIntegrationsAsString());
        lJaxbTemplate.setEtcId(iTemplate.getEtcId());
        iTemplate.getConfigurations().forEach(config -> {
            lJaxbTemplate.getConfiguration().add(convertToJaxb(config));
        });
        return lJaxbTemplate;
    }

    /**
     * Reads a MIMF template. Every scalar is applied without a presence check, and the search
     * region maps back through its table.
     */
    public static void convertToDm(JaxbNirspecMimf iJaxbTemplate, NirSpecMimfTemplate oTemplate) {
        oTemplate.setMsaConfigurationFromSerializationString(iJaxbTemplate.getMsaAcquisitionConfigFile());
        oTemplate.setMimfSearch(NirSpecMimfSearch_JaxbMimfSearchType.getKeyFromValue(iJaxbTemplate.getMimfSearch()));
        oTemplate.setReadoutPatternFromString(iJaxbTemplate.getReadoutPattern());
        oTemplate.setNumberOfGroupsFromString(iJaxbTemplate.getGroups());
        oTemplate.setNumberOfIntegrationsFromString(iJaxbTemplate.getIntegrations());
        oTemplate.setEtcId(iJaxbTemplate.getEtcId());
        iJaxbTemplate.getConfiguration().forEach(config ->
                oTemplate.addConfiguration(convertToDm(config, isCatalogTargetUsed(oTemplate))));
    }

    /**
     * Writes an imaging template. It carries exposure rows only, with no TA method and no MSA
     * configurations.
     */
    public static JaxbNirspecImaging convertToJaxb(NirSpecImagingTemplate iTemplate) {
        JaxbNirspecImaging lJaxbTemplate = new JaxbNirspecImaging();
        edu.belsavel.jwst.apt.template.nirspecimaging.JaxbExposuresType lJaxbExposures = new edu.belsavel.jwst.apt.template.nirspecimaging.JaxbExposuresType();
        for (NirSpecImagingExpSpec lRow : iTemplate.getExposures()) {
            lJaxbExposures.getExposure().add(convertToJaxb(lRow));
        }
        lJaxbTemplate.setExposures(lJaxbExposures);
        return lJaxbTemplate;
    }

    /**
     * Reads an imaging template. Rows are bound to the template and added before being filled.
     */
    public static void convertToDm(JaxbNirspecImaging iJaxbTemplate, NirSpecImagingTemplate oTemplate) {
        for (edu.belsavel.jwst.apt.template.nirspecimaging.JaxbExposureType lJaxbExposure : iJaxbTemplate.getExposures().getExposure()) {
            NirSpecImagingExpSpec lRow = new NirSpecImagingExpSpec(oTemplate);
            oTemplate.addExposure(lRow);
            convertToDm(lJaxbExposure, lRow);
        }
    }

    /**
     * Writes one imaging row. The filter comes from the primary filter string and is skipped when
     * empty, and no grating is stored.
     */
    public static edu.belsavel.jwst.apt.template.nirspecimaging.JaxbExposureType convertToJaxb(NirSpecImagingExpSpec lRow) {
        edu.belsavel.jwst.apt.template.nirspecimaging.JaxbExposureType lJaxbExposure = new edu.belsavel.jwst.apt.template.nirspecimaging.JaxbExposureType();
        if (lRow.getPrimaryFilterAsString().length() > 0) {
            lJaxbExposure.setFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(NirSpecInstrument.NirSpecFilter.valueOf(lRow.getPrimaryFilterAsString())));
        }
        if (lRow.getReadoutPatternAsString().length() > 0) {
            lJaxbExposure.setReadoutPattern(lRow.getReadoutPatternAsString());
        }
        lJaxbExposure.setGroups(lRow.getNumberOfGroupsAsString());
        lJaxbExposure.setIntegrations(lRow.getNumberOfIntegrationsAsString());
        lJaxbExposure.setEtcId(lRow.getEtcId());
        return lJaxbExposure;
    }

    /**
     * Reads one imaging row. The filter is looked up in reverse without a presence check.
     */
    public static void convertToDm(edu.belsavel.jwst.apt.template.nirspecimaging.JaxbExposureType lJaxbExposure, NirSpecImagingExpSpec lRow) {
        lRow.setFilter(NirSpecFilter_JaxbFilterType.getKeyFromValue(lJaxbExposure.getFilter()));
        lRow.setReadoutPattern(lJaxbExposure.getReadoutPattern());
        lRow.setNumberOfGroupsFromString(lJaxbExposure.getGroups());
        lRow.setNumberOfIntegrationsFromString(lJaxbExposure.getIntegrations());
        lRow.setEtcId(lJaxbExposure.getEtcId());
    }

    /**
     * Writes a MOS template. It writes the TA-dependent acquisition data, dither and aperture, the
     * MSA planning fields, the science exposure specs, and the configuration pointings. It then
     * writes the MSA configurations, the allowed grating/filter pairs and the optional slitlet
     * choice.
     */
    public static JaxbNirspecMOS convertToJaxb(NirSpecMosTemplate iTemplate) {
        JaxbNirspecMOS lJaxbTemplate = new JaxbNirspecMOS();
        if (!iTemplate.getTaMethodAsString().isEmpty()) {
            lJaxbTemplate.setTaMethod(NirSpecTaMethod_JaxbTaMethodType.getValueFromKey(NirSpecInstrument.NirSpecTaMethod.valueOf(iTemplate.getTaMethodAsString())));
        }
        lJaxbTemplate.setHffReadoutMode(iTemplate.isHFFReadoutMode());
        NirSpecInstrument.NirSpecTaMethod lTaMethod = iTemplate.getTaMethod();
        // MSATA stores the acquisition MSA configuration and an empty reference-stars element. No
        // reference star data is copied into it.
        if (lTaMethod == NirSpecInstrument.NirSpecTaMethod.MSATA) {
            lJaxbTemplate.setAcqMsaAcquisitionConfigFile(iTemplate.getAcqMsaConfigurationAsSerializationString());
            JaxbReferenceStarsType lJaxbRefStars = new JaxbReferenceStarsType();
            lJaxbTemplate.setReferenceStars(lJaxbRefStars);
        } else if (lTaMethod == NirSpecInstrument.NirSpecTaMethod.VERIFY_ONLY) {
            lJaxbTemplate.setPointingVerificationImage(convertToJaxb(iTemplate.getPointingVerificationExposure()));
        } else if (lTaMethod == NirSpecInstrument.NirSpecTaMethod.WATA) {
            lJaxbTemplate.setAcqTargetID(iTemplate.getAcqTargetAsSerializationString());
            lJaxbTemplate.setAcqEtcId(iTemplate.getAcqEtcIdAsString());
            NirSpecInstrument.NirSpecSubarray lAcqSubarray = iTemplate.getAcqExposure().getSubarray();
            lJaxbTemplate.setAcqSubarray(NirSpecSubarray_JaxbSubarrayType.getValueFromKey(lAcqSubarray));
            lJaxbTemplate.setAcqTargetFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(iTemplate.getAcqFilter()));
            if (!iTemplate.getAcqReadoutPatternAsString().isEmpty()) {
                lJaxbTemplate.setAcqReadoutPattern(iTemplate.getAcqReadoutPatternAsString());
            }
        }
        String lDither = iTemplate.getDitherAsString();
        // The dither type is written only when it is non-null, the template reports dithering, and
        // the template is a coordinated parallel with prime. In any other case the element is
        // omitted.
        if (lDither != null && iTemplate.hasDithering() && iTemplate.isCoordinatedParallelAndPrime()) {
            lJaxbTemplate.setDitherType(lDither);
        }
        // The aperture is written for WATA, NONE and VERIFY_ONLY, which leaves out MSATA and a
        // null TA method. The reader applies the same three-way test.
        if (iTemplate.getTaMethod() == NirSpecInstrument.NirSpecTaMethod.WATA || iTemplate.getTaMethod() == NirSpecInstrument.NirSpecTaMethod.NONE || iTemplate.getTaMethod() == NirSpecInstrument.NirSpecTaMethod.VERIFY_ONLY) {
            lJaxbTemplate.setAperture(iTemplate.getApertureAsString());
        }
        // The plan string is always written. Plan names are written only when the list is
        // non-empty.
        lJaxbTemplate.setPlan(iTemplate.getMptPlanAsSerializationString());
        if (!iTemplate.getMptPlanNames().isEmpty()) {
            lJaxbTemplate.setPlans(iTemplate.getMptPlanNamesAsSerializationString());
        }
        // Aperture PA and theta both come from the one aperture-PA object.
        lJaxbTemplate.setAperturePA(iTemplate.getAperturePA().getAperturePaAsSerializationString());
        lJaxbTemplate.setTheta(iTemplate.getAperturePA().getThetaAsSerializationString());
        lJaxbTemplate.setPrimaryCandidateSet(iTemplate.getPrimaryCandidateSetAsSerializationString());
        lJaxbTemplate.setFillerCandidateSet(iTemplate.getFillerCandidateSetAsSerializationString());
        lJaxbTemplate.setSpectralOffsetMap(iTemplate.getSpectralOffsetMapAsSerializationString());
        lJaxbTemplate.setSpectralOffsetThreshold(iTemplate.getSpectralOffsetThreshold());
        lJaxbTemplate.setOptionalConfirmationImage(iTemplate.getOptionalConfirmImageAsString());

        edu.belsavel.jwst.apt.template.nirspecmos.JaxbExposuresType lJaxbExposures = new edu.belsavel.jwst.apt.template.nirspecmos.JaxbExposuresType();
        // The science specs are written inline here rather than through the fixed-slit row helper,
        // because the MOS package has its own exposure type. The pair string must name a constant,
        // or valueOf throws. Autocal is resolved by constant name.
        for (NirSpecScienceExposureSpec lRow : iTemplate.getExposureSpecs()) {
            edu.belsavel.jwst.apt.template.nirspecmos.JaxbExposureType lJaxbExposure = new edu.belsavel.jwst.apt.template.nirspecmos.JaxbExposureType();
            if (lRow.getGratingFilterAsString().length() > 0) {
                NirSpecInstrument.NirSpecGratingFilter lGratingFilter
                        = NirSpecInstrument.NirSpecGratingFilter.valueOf(lRow.getGratingFilterAsString().replace('/', '_'));
                lJaxbExposure.setFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(lGratingFilter.getFilter()));
                lJaxbExposure.setGrating(NirSpecGrating_JaxbGratingType.getValueFromKey(lGratingFilter.getGrating()));
            }
            if (lRow.getReadoutPatternAsString().length() > 0) {
                lJaxbExposure.setReadoutPattern(lRow.getReadoutPatternAsString());
            }
            lJaxbExposure.setGroups(lRow.getNumberOfGroupsAsString());
            lJaxbExposure.setIntegrations(lRow.getNumberOfIntegrationsAsString());
            lJaxbExposure.setAutocal(JaxbAutocalType.valueOf(lRow.getAutocalAsString()));
            lJaxbExposure.setEtcId(lRow.getEtcId());
            lJaxbExposures.getExposure().add(lJaxbExposure);
        }
        lJaxbTemplate.setExposures(lJaxbExposures);
        JaxbConfigurationPointingsType lJaxbConfigurationPointings = new JaxbConfigurationPointingsType();
        // The configuration pointings come from getExposures, a list separate from
        // getExposureSpecs above. Each pointing goes through the NirSpecMosExposureSpec overload.
        for (NirSpecMosExposureSpec lRow : iTemplate.getExposures()) {
            JaxbConfigurationPointingType jaxbConfigurationPointing = convertToJaxb(lRow);
            lJaxbConfigurationPointings.getConfigurationPointing().add(jaxbConfigurationPointing);
        }
        lJaxbTemplate.setConfigurationPointings(lJaxbConfigurationPointings);
        lJaxbTemplate.setMptGenerated(iTemplate.isMptGenerated());
        iTemplate.getConfigurations().forEach(config -> lJaxbTemplate.getConfiguration().add(convertToJaxb(config)));
        // Allowed grating/filter pairs are stored by enum constant name. The reader resolves them
        // with valueOf, so renaming a constant breaks loading of files that already store the old
        // name.
        lJaxbTemplate.getGratingFilters().addAll(iTemplate.getLegalGratingFilters().stream().map(Enum::name).collect(Collectors.toList()));
        iTemplate.getMsaSlitlet().ifPresent(slitlet -> lJaxbTemplate.setMsaSlitlet(slitlet.name()));
        return lJaxbTemplate;
    }

    /**
     * Reads a MOS template. The order matters in one place: the template's MPT flag is set before
     * the pointings, because each pointing without its own flag falls back to it.
     */
    public static void convertToDm(JaxbNirspecMOS iJaxbTemplate, NirSpecMosTemplate oTemplate) {
        oTemplate.setPreImageFromString(iJaxbTemplate.getIRImageAvailable());
        if (iJaxbTemplate.getTaMethod() != null) {
            oTemplate.setTaMethod(NirSpecTaMethod_JaxbTaMethodType.getKeyFromValue(iJaxbTemplate.getTaMethod()));
        }
        oTemplate.setHFFReadoutMode(iJaxbTemplate.isHffReadoutMode());
        // The acquisition fields are read only when the TA method resulting from the file, or the
        // template's default, is WATA.
        if (oTemplate.getTaMethod() == NirSpecInstrument.NirSpecTaMethod.WATA) {
            oTemplate.setAcqTargetFromSerializationString(iJaxbTemplate.getAcqTargetID());
            ((NirSpecWataExposure) oTemplate.getAcqExposure()).setSubarray(NirSpecSubarray_JaxbSubarrayType.getKeyFromValue(iJaxbTemplate.getAcqSubarray()));
            oTemplate.setAcqFilter(NirSpecFilter_JaxbFilterType.getKeyFromValue(iJaxbTemplate.getAcqTargetFilter()));
            oTemplate.setAcqReadoutPatternFromString(iJaxbTemplate.getAcqReadoutPattern());
            oTemplate.setAcqEtcIdFromString(iJaxbTemplate.getAcqEtcId());
        }
        // The aperture is applied only for WATA, NONE or VERIFY_ONLY, and only when non-empty. A
        // non-empty aperture stored under MSATA is therefore ignored.
        if (oTemplate.getTaMethod() == NirSpecInstrument.NirSpecTaMethod.WATA || oTemplate.getTaMethod() == NirSpecInstrument.NirSpecTaMethod.NONE || oTemplate.getTaMethod() == NirSpecInstrument.NirSpecTaMethod.VERIFY_ONLY) {
            if (iJaxbTemplate.getAperture() != null && !iJaxbTemplate.getAperture().isEmpty()) {
                oTemplate.setApertureFromString(iJaxbTemplate.getAperture());
            }
        }
        // The acquisition MSA configuration is applied whenever present, even if the TA method is
        // not MSATA.
        String lAcqMsaConfig = iJaxbTemplate.getAcqMsaAcquisitionConfigFile();
        if (lAcqMsaConfig != null) {
            oTemplate.setAcqMsaConfigurationFromSerializationString(lAcqMsaConfig);
        }
        // The plan, plan names, aperture PA, theta, candidate sets, spectral offset map, threshold
        // and confirmation image are all passed on without presence checks. Absent attributes
        // reach the setters as null.
        oTemplate.setMptPlanFromSerializationString(iJaxbTemplate.getPlan());
        oTemplate.setMptPlanNamesFromSerializationString(iJaxbTemplate.getPlans());
        oTemplate.getAperturePA().setAperturePaFromSerializationString(iJaxbTemplate.getAperturePA());
        oTemplate.getAperturePA().setThetaFromSerializationString(iJaxbTemplate.getTheta());
        oTemplate.setPrimaryCandidateSetFromSerializationString(iJaxbTemplate.getPrimaryCandidateSet());
        oTemplate.setFillerCandidateSetFromSerializationString(iJaxbTemplate.getFillerCandidateSet());
        oTemplate.setSpectralOffsetMapFromSerializationString(iJaxbTemplate.getSpectralOffsetMap());
        oTemplate.setSpectralOffsetThreshold(iJaxbTemplate.getSpectralOffsetThreshold());
        oTemplate.setOptionalConfirmImageFromString(iJaxbTemplate.getOptionalConfirmationImage());
        if (iJaxbTemplate.getDitherType() != null && !iJaxbTemplate.getDitherType().isEmpty()) {
            oTemplate.setDitherTypeFromString(iJaxbTemplate.getDitherType());
        }
        // Each science spec is bound to the template and added before it is filled. Grating and
        // filter are joined back into one pair, which is null when no constant matches.
        for (edu.belsavel.jwst.apt.template.nirspecmos.JaxbExposureType lJaxbExposure : iJaxbTemplate.getExposures().getExposure()) {
            NirSpecScienceExposureSpec<NirSpecMosTemplate> lExpSpec = new NirSpecScienceExposureSpec<>(oTemplate);
            oTemplate.addExposure(lExpSpec);
            NirSpecInstrument.NirSpecFilter lFilter = NirSpecFilter_JaxbFilterType.getKeyFromValue(lJaxbExposure.getFilter());
            NirSpecInstrument.NirSpecGrating lGrating = NirSpecGrating_JaxbGratingType.getKeyFromValue(lJaxbExposure.getGrating());
            lExpSpec.setGratingFilter(getNirspecGratingFilter(lFilter, lGrating));
            lExpSpec.setReadoutPattern(lJaxbExposure.getReadoutPattern());
            lExpSpec.setNumberOfGroupsFromString(lJaxbExposure.getGroups());
            lExpSpec.setNumberOfIntegrationsFromString(lJaxbExposure.getIntegrations());
            if (lJaxbExposure.getAutocal() != null) {
                lExpSpec.setAutocalFromString(lJaxbExposure.getAutocal().toString());
            }
            lExpSpec.setEtcId(lJaxbExposure.getEtcId());
        }
        oTemplate.setMptGenerated(iJaxbTemplate.isMptGenerated());
        iJaxbTemplate.getConfiguration().forEach(config ->
                oTemplate.addConfiguration(convertToDm(config, isCatalogTargetUsed(oTemplate))));
        // Each stored name must match a NirSpecGratingFilter constant exactly, or valueOf throws
        // IllegalArgumentException.
        iJaxbTemplate.getGratingFilters().forEach(gf -> oTemplate.addLegalGratingFilters(NirSpecInstrument.NirSpecGratingFilter.valueOf(gf)));
        if (iJaxbTemplate.getMsaSlitlet() != null) {
            oTemplate.setMsaSlitlet(MSA_SLITLET.valueOf(iJaxbTemplate.getMsaSlitlet()));
        }
        // A file without configuration pointings adds no MOS exposure specs.
        if(iJaxbTemplate.getConfigurationPointings() != null) {
            for (JaxbConfigurationPointingType jaxbConfigurationPointing : iJaxbTemplate.getConfigurationPointings().getConfigurationPointing()) {
                // The pointing's own MPT flag is used when present. Otherwise the template's flag,
                // already read from the file above, is used. For example, a pointing with no
                // attribute in a template marked MPT-generated becomes MPT-generated.
                boolean lMptGenerated = Optional.ofNullable(jaxbConfigurationPointing.isMptGenerated()).orElse(oTemplate.isMptGenerated());
                NirSpecMosExposureSpec lMosExp = new NirSpecMosExposureSpec(oTemplate, lMptGenerated);
                convertToDm(jaxbConfigurationPointing, lMosExp);
                oTemplate.addExposure(lMosExp);
            }
        }
        // The verification image is read last. When the element is absent the helper leaves the
        // template's exposure untouched.
        convertToDm(iJaxbTemplate.getPointingVerificationImage(), oTemplate.getPointingVerificationExposure());
    }

    /**
     * Writes one planned MSA configuration: version, name, optional info, master background flag,
     * shutter and slitlet strings, sorted driver and filler ids, sorted grating pairs, optional
     * conflict model, manual/automatic flag and shutter constraint.
     */
    public static JaxbConfigurationType convertToJaxb(PlannedConfiguration iConfig) {
        // The assertion runs only when the JVM has assertions enabled. Otherwise a null argument
        // fails with NullPointerException at the next line.
        assert iConfig != null;
        final JaxbConfigurationType lJaxbConfig = new JaxbConfigurationType();
        lJaxbConfig.setVersion(iConfig.getConfig().getVersionOfInitialState());
        lJaxbConfig.setName(iConfig.getName());
        // getInfo yields an Optional here. The private info converter runs only for a present
        // value, and setInfo is skipped otherwise.
        iConfig.getInfo()
                .map(NirSpecFileConverter::convertToJaxb)
                .ifPresent(lJaxbConfig::setInfo);

        lJaxbConfig.setMasterBackground(iConfig.getMasterBackground());
        lJaxbConfig.setShutters(MsaShuttersField.saveToString(iConfig.getConfig()));

        // Slitlets are always serialised with the singleton flag false. The reader instead derives
        // the flag from the catalogue-target check.
        boolean lSingletonSlitlets = false;
        lJaxbConfig.setSlitlets(MsaShuttersField.slitletsToString(iConfig.getSlitletsInformation(lSingletonSlitlets)));
        // Source ids are sorted before being turned into strings, so stored order follows the ids'
        // own ordering. For integer ids 10, 9 and 100 that gives "9", "10", "100", not the text
        // order "10", "100", "9".
        lJaxbConfig.getPrimaries().addAll(iConfig.getDrivers().stream().map(Source::getId).sorted().map(String::valueOf).toList());
        lJaxbConfig.getFillers().addAll(iConfig.getFillers().stream().map(Source::getId).sorted().map(String::valueOf).toList());
        // The pairs are sorted and then split into separate filter and grating elements. The casts
        // require each pair's parts to be NirSpec enums and throw ClassCastException for any other
        // type.
        lJaxbConfig.getGratings().addAll(iConfig.getGratingFilters().stream().sorted().map(gf -> {
            final JaxbGratingFilter lJaxbGf = new JaxbGratingFilter();
            lJaxbGf.setFilter(NirSpecFilter_JaxbFilterType.getValueFromKey((NirSpecInstrument.NirSpecFilter) gf.getFilter()));
            lJaxbGf.setGrating(NirSpecGrating_JaxbGratingType.getValueFromKey((NirSpecInstrument.NirSpecGrating) gf.getGrating()));
            return lJaxbGf;
        }).collect(Collectors.toList()));
        // A null conflict model leaves the element out. Otherwise the value is cast to
        // ShutterConflictModel before conversion.
        Optional.ofNullable(iConfig.getShutterConflictModel())
                .map(ShutterConflictModel.class::cast)
                .map(NirSpecFileConverter::convertToJaxb)
                .ifPresent(lJaxbConfig::setConflictModel);
        lJaxbConfig.setAutoGenerated(!(iConfig instanceof ManualConfiguration));
        if (iConfig.getShutterConstraint() != null) {
            lJaxbConfig.setShutterConstraint(iConfig.getShutterConstraint().name());
        }
        return lJaxbConfig;
    }

    /**
     * A null info gives null, and the caller then leaves the element out. The fixed-slit child is
     * written only when the info has one.
     */
    private static JaxbInfo convertToJaxb(Configuration.Info info) {
        if (info != null) {
            final JaxbInfo oInfo = new JaxbInfo();
            if (info.fixedSlit() != null) {
                oInfo.setFixedSlit(convertToJaxb(info.fixedSlit()));
            }
            return oInfo;
        }
        return null;
    }

    /**
     * Stores the source's coordinate string, the aperture name and the source id. The reader uses
     * the aperture name as a SIAF lookup key.
     */
    private static JaxbFixedSlit convertToJaxb(Configuration.FixedSlit fixedSlit) {
        final JaxbFixedSlit oFixedSlit = new JaxbFixedSlit();
        oFixedSlit.setCoords(fixedSlit.source().getCoordinateString());
        oFixedSlit.setSiafEntryAperName(fixedSlit.name());
        oFixedSlit.setSourceId(fixedSlit.sourceId());
        return oFixedSlit;
    }

    /**
     * Rebuilds a planned configuration on the MSA instrument model singleton. The argument reports
     * whether the owning observation uses a catalogue target, which feeds the slitlet handling.
     */
    public static PlannedConfiguration convertToDm(JaxbConfigurationType iConfig, boolean iIsCatalogTarget) {
        assert iConfig != null;
        final PlannedConfiguration lConfig = new PlannedConfiguration(MsaInstrumentModel.getInstance());

        // The singleton flag is computed from the freshly created configuration and the catalogue
        // flag, before any shutter or slitlet data is loaded.
        boolean lSingletonSlitlets = MsaSearchEngine.useSingletonSlitlets(lConfig, iIsCatalogTarget);
        lConfig.setName(iConfig.getName());
        lConfig.setMasterBackground(iConfig.isMasterBackground());
        lConfig.setInfo(convertToDm(iConfig.getInfo()));

        // The shutter string is parsed into a modifiable configuration and attached before the
        // slitlet information is applied.
        final Configuration.ModifiableConfiguration config = MsaShuttersField.loadFromString(iConfig.getShutters());
        lConfig.setConfig(config);
        lConfig.setSlitletsInformation(MsaShuttersField.stringToSlitlets(iConfig.getSlitlets()), lSingletonSlitlets);
        // Each stored pair is mapped back through both tables and joined. For example, filters and
        // gratings stored as F_100_LP and G_140_M become F100LP and G140M, and the list then gets
        // whichever constant has both, or null if none does.
        lConfig.setGratingFilters(iConfig.getGratings().stream().map(gf ->
                getNirspecGratingFilter(
                        NirSpecFilter_JaxbFilterType.getKeyFromValue(gf.getFilter()),
                        NirSpecGrating_JaxbGratingType.getKeyFromValue(gf.getGrating()))).collect(Collectors.toList()));
        // Conflict model conversion runs only when the element is present. Otherwise the
        // configuration's default is kept.
        Optional.ofNullable(iConfig.getConflictModel())
                .map(NirSpecFileConverter::convertToDm)
                .ifPresent(lConfig::setShutterConflictModel);
        // Driver and filler ids are passed on as the stored string lists, in the sorted order the
        // writer produced.
        lConfig.setDriverIDs(iConfig.getPrimaries());
        lConfig.setFillerIDs(iConfig.getFillers());
        if (iConfig.getShutterConstraint() != null) {
            lConfig.setShutterConstraint(SWEETSPOT_THROUGHPUT.valueOf(iConfig.getShutterConstraint()));
        }
        return iConfig.isAutoGenerated() ? lConfig : new ManualConfiguration(lConfig);
    }

    /**
     * A null element gives null info. Otherwise an info is created whose fixed slit may itself be
     * null.
     */
    private static Configuration.Info convertToDm(JaxbInfo info) {
        if (info != null) {
            return new Configuration.Info(convertToDm(info.getFixedSlit()));
        }
        return null;
    }

    /**
     * The aperture name is looked up in the SIAF table loaded when the class was initialised, and
     * the coordinate string is parsed with Coords.valueOf. A null element gives null.
     */
    private static Configuration.FixedSlit convertToDm(JaxbFixedSlit fixedSlit) {
        if (fixedSlit != null) {
            final SiafEntry lSlit = sSIAF.getByName(fixedSlit.getSiafEntryAperName());
            final Coords lCoords = Coords.valueOf(fixedSlit.getCoords());
            return new Configuration.FixedSlit(lSlit, lCoords, fixedSlit.getSourceId());
        }
        return null;
    }

    /**
     * Threshold and offset map name both come from the optional offset model, so both are stored
     * as null when the model is null. The multiplexing limit and the stuck-open flag are always
     * stored.
     */
    public static JaxbShutterConflictModel convertToJaxb(ShutterConflictModel iConflictModel) {
        assert iConflictModel != null;
        final JaxbShutterConflictModel jaxbConflict = new JaxbShutterConflictModel();
        Optional<MsaShutterOffsetModel> msaShutterOffsetModel = Optional.ofNullable(iConflictModel.getMsaShutterOffsetModel());
        jaxbConflict.setShutterOffsetMap(
                msaShutterOffsetModel.map(MsaShutterOffsetModel::getMsaShutterOffsetMap).map(Enum::name).orElse(null));
        jaxbConflict.setThreshold(
                msaShutterOffsetModel.map(MsaShutterOffsetModel::getThreshold).orElse(null));
        jaxbConflict.setMultiplexingLimit(iConflictModel.getMultiplexingLimit());
        jaxbConflict.setIgnoreStuckOpen(iConflictModel.ignoreStuckOpenShutters());
        return jaxbConflict;
    }

    /**
     * An offset model is built only when a map name is present, and the stored threshold, which
     * may be null, is passed with it. A threshold stored without a map name is dropped.
     */
    public static ShutterConflictModel convertToDm(JaxbShutterConflictModel iConflictModel) {
        assert iConflictModel != null;
        final Double threshold = iConflictModel.getThreshold();
        MsaShutterOffsetModel offsetModel =
                Optional.ofNullable(iConflictModel.getShutterOffsetMap())
                        .map(MsaShutterOffsetMap::valueOf)
                        .map(m -> new MsaShutterOffsetModel(m, threshold))
                        .orElse(null);
        ShutterConflictModel conflictModel = new ShutterConflictModel(offsetModel);
        conflictModel.setMultiplexingLimit(iConflictModel.getMultiplexingLimit());
        conflictModel.setIgnoreStuckOpenShutters(iConflictModel.isIgnoreStuckOpen());
        return conflictModel;
    }
    
    /**
     * Writes one MOS configuration pointing from the exposure's serialisation strings and offsets.
     * The confirmation readout pattern and groups are written only when a confirmation exposure
     * exists.
     */
    public static JaxbConfigurationPointingType convertToJaxb(NirSpecMosExposureSpec lRow) {
        final JaxbConfigurationPointingType jaxbConfigurationPointing = new JaxbConfigurationPointingType();
        jaxbConfigurationPointing.setExposureSpec(lRow.getExposureSpecAsSerializationString());
        jaxbConfigurationPointing.setConfiguration(lRow.getMsaConfigurationAsSerializationString());
        jaxbConfigurationPointing.setPointing(lRow.getPointingAsSerializationString());
        jaxbConfigurationPointing.setDispersionOffset(lRow.getDispersionOffset());
        jaxbConfigurationPointing.setCrossDispersionOffset(lRow.getCrossDispersionOffset());
        jaxbConfigurationPointing.setNodPattern(lRow.getNodPatternAsSerializationString());
        if(lRow.getConfirmationExposure().isPresent()) {
            jaxbConfigurationPointing.setConfirmationReadoutPattern(lRow.getConfirmationReadoutPatternAsString());
            jaxbConfigurationPointing.setConfirmationGroups(lRow.getConfirmationNumberOfGroupsAsString());
        }
        jaxbConfigurationPointing.setMptGenerated(lRow.isMptGenerated());
        return jaxbConfigurationPointing;
    }

    /**
     * Reads one pointing into an exposure the caller created. If either confirmation field is
     * present, both setters are called, so the missing one receives null.
     */
    public static void convertToDm(JaxbConfigurationPointingType lJaxbExposure, NirSpecMosExposureSpec lMosExp) {
        lMosExp.setExposureSpecFromSerializationString(lJaxbExposure.getExposureSpec());
        lMosExp.setMsaConfigurationFromSerializationString(lJaxbExposure.getConfiguration());
        lMosExp.setPointingFromSerializationString(lJaxbExposure.getPointing());
        lMosExp.setDispersionOffset(lJaxbExposure.getDispersionOffset());
        lMosExp.setCrossDispersionOffset(lJaxbExposure.getCrossDispersionOffset());
        lMosExp.setNodPatternFromSerializationString(lJaxbExposure.getNodPattern());
        if(lJaxbExposure.getConfirmationReadoutPattern() != null || lJaxbExposure.getConfirmationGroups() != null) {
            lMosExp.setConfirmationReadoutPatternFromString(lJaxbExposure.getConfirmationReadoutPattern());
            lMosExp.setConfirmationNumberOfGroupsFromString(lJaxbExposure.getConfirmationGroups());
        }
    }

    /**
     * Writes an MSA anneal template: four quadrant temperature setpoints, durations, optional
     * visit gaps and exposure frequency, the pre-anneal and verification exposures, the additional
     * exposures and the configurations.
     */
    public static JaxbNirspecMSAAnneal convertToJaxb(NirSpecMsaAnnealTemplate iTemplate) {
        JaxbNirspecMSAAnneal lJaxbTemplate = new JaxbNirspecMSAAnneal();
        lJaxbTemplate.setQ1TempSetpoint(iTemplate.getQ1TempSetpoint());
        lJaxbTemplate.setQ2TempSetpoint(iTemplate.getQ2TempSetpoint());
        lJaxbTemplate.setQ3TempSetpoint(iTemplate.getQ3TempSetpoint());
        lJaxbTemplate.setQ4TempSetpoint(iTemplate.getQ4TempSetpoint());
        lJaxbTemplate.setHeatingDuration(iTemplate.getHeatingDuration());
        lJaxbTemplate.setHoldDuration(iTemplate.getHoldDuration());
        // Empty Optionals become null, which leaves the corresponding JAXB fields unset.
        lJaxbTemplate.setVisitGap(iTemplate.getVisitGap().orElse(null));
        lJaxbTemplate.setVisitGapTo(iTemplate.getVisitGapTo().orElse(null));
        lJaxbTemplate.setVerificationTemp(iTemplate.getVerificationTemp());
        lJaxbTemplate.setExposureFreq(iTemplate.getExposureFreq().orElse(null));
        lJaxbTemplate.setNominalTemp(iTemplate.getNominalTemp());
        lJaxbTemplate.setPreAnnealExposure(convertToJaxb(iTemplate.getPreAnnealExposure()));
        lJaxbTemplate.setVerificationExposure(convertToJaxb(iTemplate.getVerificationExposure()));
        // The additional exposures go through the anneal exposure overload in list order.
        lJaxbTemplate.getExposures().addAll(iTemplate.getAdditionalExposures().stream()
                .map(NirSpecFileConverter::convertToJaxb).collect(Collectors.toList()));
        iTemplate.getConfigurations().forEach(config -> lJaxbTemplate.getConfiguration().add(convertToJaxb(config)));
        return lJaxbTemplate;
    }

    /**
     * Writes one anneal exposure. A pre-anneal exposure carries only its readout pattern and ETC
     * id. Other kinds add grating, lamp, MSA shutters and counts, and the internal-lamp kind also
     * adds operating mode and subarray.
     */
    public static JaxbNirspecMSAAnnealExposure convertToJaxb(NirSpecMsaAnnealTemplate.NirSpecMsaAnnealExpSpec iDmExposure) {
        JaxbNirspecMSAAnnealExposure lJaxbExposure = new JaxbNirspecMSAAnnealExposure();
        lJaxbExposure.setReadoutPattern(iDmExposure.getReadoutPatternAsString());
        lJaxbExposure.setEtcId(iDmExposure.getEtcId());
        if (!(iDmExposure instanceof NirSpecMsaAnnealTemplate.NirSpecMsaAnnealPreAnnealExpSpec)) {
            lJaxbExposure.setGrating(iDmExposure.getGratingAsString());
            lJaxbExposure.setLamp(iDmExposure.getLampAsString());
            lJaxbExposure.setMsaShutters(iDmExposure.getMsaConfigurationAsSerializationString());
            lJaxbExposure.setExposures(iDmExposure.getNumberOfExposuresAsString());
            lJaxbExposure.setGroups(iDmExposure.getNumberOfGroupsAsString());
            lJaxbExposure.setIntegrations(iDmExposure.getNumberOfIntegrationsAsString());
            if (iDmExposure instanceof NirSpecMsaAnnealTemplate.NirSpecMsaAnnealInternalLampExpSpec) {
                lJaxbExposure.setOperatingMode(iDmExposure.getOpModeAsString());
                lJaxbExposure.setSubarray(iDmExposure.getSubarrayAsString());
            }
        }
        return lJaxbExposure;
    }

    /**
     * Reads an anneal template. The scalars are copied first. The pre-anneal and verification
     * exposures are filled in place, and the additional exposures are rebuilt and appended.
     */
    public static void convertToDm(JaxbNirspecMSAAnneal iJaxbTemplate, NirSpecMsaAnnealTemplate oTemplate) {
        oTemplate.setQ1TempSetpoint(iJaxbTemplate.getQ1TempSetpoint());
        oTemplate.setQ2TempSetpoint(iJaxbTemplate.getQ2TempSetpoint());
        oTemplate.setQ3TempSetpoint(iJaxbTemplate.getQ3TempSetpoint());
        oTemplate.setQ4TempSetpoint(iJaxbTemplate.getQ4TempSetpoint());
        oTemplate.setHeatingDuration(iJaxbTemplate.getHeatingDuration());
        oTemplate.setHoldDuration(iJaxbTemplate.getHoldDuration());
        oTemplate.setVisitGap(iJaxbTemplate.getVisitGap());
        oTemplate.setVisitGapTo(iJaxbTemplate.getVisitGapTo());
        oTemplate.setVerificationTemp(iJaxbTemplate.getVerificationTemp());
        oTemplate.setExposureFreq(iJaxbTemplate.getExposureFreq());
        oTemplate.setNominalTemp(iJaxbTemplate.getNominalTemp());
        convertToDm(iJaxbTemplate.getPreAnnealExposure(), oTemplate.getPreAnnealExposure());
        convertToDm(iJaxbTemplate.getVerificationExposure(), oTemplate.getVerificationExposure());
        // Additional exposures are always rebuilt as the internal-lamp kind, whatever kind wrote
        // them.
        iJaxbTemplate.getExposures().forEach(e -> oTemplate.addExposure(convertToDm(e, oTemplate)));
        iJaxbTemplate.getConfiguration().forEach(config -> oTemplate.addConfiguration(convertToDm(config,
                isCatalogTargetUsed(oTemplate))));
    }

    /**
     * Creates an internal-lamp anneal exposure bound to the template and fills it. Adding it to
     * the template is left to the caller.
     */
    public static NirSpecMsaAnnealTemplate.NirSpecMsaAnnealInternalLampExpSpec convertToDm(JaxbNirspecMSAAnnealExposure iJaxbExposure, NirSpecMsaAnnealTemplate oTemplate) {
        NirSpecMsaAnnealTemplate.NirSpecMsaAnnealInternalLampExpSpec lExp = new NirSpecMsaAnnealTemplate.NirSpecMsaAnnealInternalLampExpSpec(oTemplate);
        convertToDm(iJaxbExposure, lExp);
        return lExp;
    }

    /**
     * A null element leaves the exposure untouched. The instanceof checks mirror the writer, so
     * each exposure kind reads back only the fields it wrote.
     */
    public static void convertToDm(JaxbNirspecMSAAnnealExposure iJaxbExposure, NirSpecMsaAnnealTemplate.NirSpecMsaAnnealExpSpec iDmExposure) {
        if (iJaxbExposure != null) {
            iDmExposure.setReadoutPatternFromString(iJaxbExposure.getReadoutPattern());
            iDmExposure.setEtcId(iJaxbExposure.getEtcId());
            if (!(iDmExposure instanceof NirSpecMsaAnnealTemplate.NirSpecMsaAnnealPreAnnealExpSpec)) {
                iDmExposure.setGratingFromString(iJaxbExposure.getGrating());
                iDmExposure.setMsaConfigurationFromSerializationString(iJaxbExposure.getMsaShutters());
                iDmExposure.setLampFromString(iJaxbExposure.getLamp());
                iDmExposure.setNumberOfExposuresFromString(iJaxbExposure.getExposures());
                iDmExposure.setNumberOfGroupsFromString(iJaxbExposure.getGroups());
                iDmExposure.setNumberOfIntegrationsFromString(iJaxbExposure.getIntegrations());
                if (iDmExposure instanceof NirSpecMsaAnnealTemplate.NirSpecMsaAnnealInternalLampExpSpec) {
                    iDmExposure.setOpModeFromString(iJaxbExposure.getOperatingMode());
                    iDmExposure.setSubarrayFromString(iJaxbExposure.getSubarray());
                }
            }
        }
    }

    /**
     * Writes an MSA short detect template: the error response, the region check string, and one
     * quadrant element per quadrant holding its two threshold strings.
     */
    public static JaxbNirspecMSAShortDetect convertToJaxb(NirSpecMsaShortDetectTemplate iTemplate) {
        JaxbNirspecMSAShortDetect lJaxbTemplate = new JaxbNirspecMSAShortDetect();
        lJaxbTemplate.setEResponse(NirSpecErrorResponse_JaxbEResponseType.getValueFromKey(iTemplate.getErrorResponse()));
        lJaxbTemplate.setRegionCheck(iTemplate.getRegionCheckAsString());
        List<JaxbQuadrantType> lQuads = new ArrayList<>();
        for (NirSpecQuadrant lQuad : iTemplate.getQuadrantElements()) {
            JaxbQuadrantType lJaxbQuad = new JaxbQuadrantType();
            lJaxbQuad.setQuadrant(lQuad.getQuadrantAsString());
            lJaxbQuad.setThreshold171(lQuad.getThreshold171AsString());
            lJaxbQuad.setThreshold365(lQuad.getThreshold365AsString());
            lQuads.add(lJaxbQuad);
        }
        lJaxbTemplate.getQuadrantList().addAll(lQuads);
        return lJaxbTemplate;
    }

    /**
     * Reads a short detect template. The region check is applied only when present. The JAXB
     * quadrant list is handed to the template as it is, for the template to interpret.
     */
    public static void convertToDm(JaxbNirspecMSAShortDetect iJaxbTemplate, NirSpecMsaShortDetectTemplate oTemplate) {
        oTemplate.setErrorResponse(NirSpecErrorResponse_JaxbEResponseType.getKeyFromValue(iJaxbTemplate.getEResponse()));
        Optional.ofNullable(iJaxbTemplate.getRegionCheck())
                .ifPresent(oTemplate::setRegionCheckFromString);
        oTemplate.setQuadrants(iJaxbTemplate.getQuadrantList());
    }

    /**
     * Writes an MSA masking template: the mask type, the quadrant names, and each of the two user
     * files only when the template holds one.
     */
    public static JaxbNirspecMSAMasking convertToJaxb(NirSpecMsaMaskingTemplate iTemplate) {
        JaxbNirspecMSAMasking lJaxbTemplate = new JaxbNirspecMSAMasking();
        lJaxbTemplate.setMaskType(NirSpecMaskType_JaxbMaskTypeType.getValueFromKey(iTemplate.getMaskType()));
        List<String> lQuads = new ArrayList<>();
        for (NirSpecQuadrant lQuad : iTemplate.getQuadrantElements()) {
            lQuads.add(lQuad.getQuadrantAsString());
        }
        lJaxbTemplate.getQuadrantList().addAll(lQuads);
        iTemplate.getQ171File().getFile().ifPresent(file -> lJaxbTemplate.setQ171File(convertToJaxb(file)));
        iTemplate.getQ365File().getFile().ifPresent(file -> lJaxbTemplate.setQ365File(convertToJaxb(file)));
        return lJaxbTemplate;
    }

    /**
     * Copies a user file's content, short name and original path into its JAXB element.
     */
    private static JaxbMaskingFile convertToJaxb(TinaFile.UserFile file) {
        JaxbMaskingFile lJaxbFile = new JaxbMaskingFile();
        lJaxbFile.setFileContent(file.content());
        lJaxbFile.setFileName(file.name());
        lJaxbFile.setOriginalFullPath(file.originalPath());
        return lJaxbFile;
    }

    /**
     * Reads a masking template. Each file element that is present becomes a new UserFile, built
     * with name, original path and content in that order. An absent element leaves the template's
     * file as it was.
     */
    public static void convertToDm(JaxbNirspecMSAMasking iJaxbTemplate, NirSpecMsaMaskingTemplate oTemplate) {
        oTemplate.setMaskType(NirSpecMaskType_JaxbMaskTypeType.getKeyFromValue(iJaxbTemplate.getMaskType()));
        oTemplate.setQuadrants(iJaxbTemplate.getQuadrantList());
        Optional.ofNullable(iJaxbTemplate.getQ171File())
                .ifPresent(file -> oTemplate.getQ171File().setFile(
                        new TinaFile.UserFile(file.getFileName(), file.getOriginalFullPath(), file.getFileContent())));
        Optional.ofNullable(iJaxbTemplate.getQ365File())
                .ifPresent(file -> oTemplate.getQ365File().setFile(
                        new TinaFile.UserFile(file.getFileName(), file.getOriginalFullPath(), file.getFileContent())));
    }

    /**
     * Writes the wheel test settings: test type, direction and mechanism through their tables, and
     * the rotation count as a string.
     */
    public static JaxbNirspecFilterGratingWheelTest convertToJaxb(NirSpecFilterGratingWheelTestTemplate iTemplate) {
        JaxbNirspecFilterGratingWheelTest lJaxbTemplate = new JaxbNirspecFilterGratingWheelTest();
        lJaxbTemplate.setTestType(NirSpecWheelTestType_JaxbTestTypeType.getValueFromKey(iTemplate.getTestType()));
        lJaxbTemplate.setDirection(NirSpecWheelDirection_JaxbWheelDirectionType.getValueFromKey(iTemplate.getDirection()));
        lJaxbTemplate.setMechanism(NirSpecMechanism_JaxbMechanismType.getValueFromKey(iTemplate.getMechanism()));
        lJaxbTemplate.setRotations(iTemplate.getNumberOfRotationsAsString());
        return lJaxbTemplate;
    }

    /**
     * Reads the wheel test settings. Each enum is looked up in reverse without a presence check.
     */
    public static void convertToDm(JaxbNirspecFilterGratingWheelTest iJaxbTemplate, NirSpecFilterGratingWheelTestTemplate oTemplate) {
        oTemplate.setTestType(NirSpecWheelTestType_JaxbTestTypeType.getKeyFromValue(iJaxbTemplate.getTestType()));
        oTemplate.setDirection(NirSpecWheelDirection_JaxbWheelDirectionType.getKeyFromValue(iJaxbTemplate.getDirection()));
        oTemplate.setMechanism(NirSpecMechanism_JaxbMechanismType.getKeyFromValue(iJaxbTemplate.getMechanism()));
        oTemplate.setNumberOfRotationsFromString(iJaxbTemplate.getRotations());
    }

    /**
     * Scans every NirSpecGratingFilter constant in declaration order and returns the first whose
     * filter and grating both equal the arguments. With no match, including the case where the
     * caller passes a null filter or grating, it returns null, and the callers pass that straight
     * to their setters.
     */
    private static NirSpecInstrument.NirSpecGratingFilter getNirspecGratingFilter(NirSpecInstrument.NirSpecFilter iFilter, NirSpecInstrument.NirSpecGrating iGrating) {
        for (NirSpecInstrument.NirSpecGratingFilter lGF : NirSpecInstrument.NirSpecGratingFilter.values()) {
            if (lGF.getFilter().equals(iFilter) && lGF.getGrating().equals(iGrating)) {
                return lGF;
            }
        }
        return null;
    }
}
