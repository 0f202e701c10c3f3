/*
 * Converts the WFSC template models (commissioning, global alignment, coarse phasing and fine
 * phasing) to and from their JAXB counterparts through overloaded convertToJaxb and convertToDm
 * methods. Each template-level method handles its own scalar fields, then hands nested exposure
 * specifications to a smaller overload or private helper, so data moves from template down to
 * exposure in both directions. Enum-like values cross the boundary through static two-way maps
 * filled once in the static block. These maps are read forward when writing JAXB and in reverse
 * when reading it. Write paths skip fields whose model string is empty, while read paths copy most
 * values straight across and guard only some against null or empty input.
 */
package edu.belsavel.jwst.apt.io;

import static edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType.F_200_W;
import static edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType.F_212_N;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F200W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F212N;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.A;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.B;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern.Full4.BRIGHT1;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern.Full4.BRIGHT2;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern.Full4.DEEP2;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern.Full4.DEEP8;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern.Full4.MEDIUM2;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern.Full4.MEDIUM8;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern.Full4.RAPID;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern.Full4.SHALLOW2;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern.Full4.SHALLOW4;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReacquisitionType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReacquisition;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamAcqExposure;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate.SensingType;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaFgsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaNircamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate.WfscGaIterationType;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscLosJitterImagingExposure;
import edu.belsavel.jwst.apt.template.wfsccoarsephasing.JaxbCoarsePhasingExpType;
import edu.belsavel.jwst.apt.template.wfsccoarsephasing.JaxbWfscCoarsePhasing;
import edu.belsavel.jwst.apt.template.wfsccommissioning.JaxbFilterConfigType;
import edu.belsavel.jwst.apt.template.wfsccommissioning.JaxbFiltersType;
import edu.belsavel.jwst.apt.template.wfsccommissioning.JaxbWfscCommissioning;
import edu.belsavel.jwst.apt.template.wfscfinephasing.JaxbFinePhasingExpType;
import edu.belsavel.jwst.apt.template.wfscfinephasing.JaxbWfscFinePhasing;
import edu.belsavel.jwst.apt.template.wfscglobalalignment.JaxbFgsType;
import edu.belsavel.jwst.apt.template.wfscglobalalignment.JaxbGaIterationType;
import edu.belsavel.jwst.apt.template.wfscglobalalignment.JaxbNirCamType;
import edu.belsavel.jwst.apt.template.wfscglobalalignment.JaxbWfscGlobalAlignment;

/**
 * Every member is static and no instance state exists, so the methods share only the lookup maps
 * below and can be called in any order once the class is loaded.
 */
public class WfscFileConverter {

    

    /**
     * Pairs the two NirCam filter constants F200W and F212N with their JAXB names; the exposure
     * converters below carry filters as strings instead, swapping '+' and '_'.
     */
    private static final TwoWayHashMap<NirCamFilter, JaxbFilterType> NirCamFilter_JaxbFilterType = new TwoWayHashMap<>();
    /**
     * Each map pairs model constants with JAXB constants, and every pair added in the static block
     * uses a distinct key and a distinct value, which keeps the reverse lookup used by the readers
     * unambiguous.
     */
    private static final TwoWayHashMap<NirCamModule, JaxbModuleType> NirCamModule_JaxbModuleType;
    private static final TwoWayHashMap<NirCamReacquisition, JaxbReacquisitionType> NirCamReacquisition_JaxbReacquisitionType;
    private static final TwoWayHashMap<WfscGaIterationType, JaxbGaIterationType> WfscGaIterationType_JaxbWfscGaIterationType;
    /**
     * Keyed by the toString() of Full4 readout constants rather than by the constants themselves,
     * because the converters read and set the model readout pattern only through its string form.
     */
    private static final TwoWayHashMap<String, JaxbReadoutPatternType> NirCamReadPattern_JaxbReadoutPatternType;
    static {
        // Runs once at class load, before any converter can use the maps; the filter map is
        // created at its declaration, and the other four are created here just before their first
        // put.
        NirCamFilter_JaxbFilterType.put(F200W, F_200_W);
        NirCamFilter_JaxbFilterType.put(F212N, F_212_N);
        NirCamModule_JaxbModuleType = new TwoWayHashMap<>();
        NirCamModule_JaxbModuleType.put(A, JaxbModuleType.A);
        NirCamModule_JaxbModuleType.put(B, JaxbModuleType.B);
        NirCamModule_JaxbModuleType.put(ALL, JaxbModuleType.ALL);
        NirCamReacquisition_JaxbReacquisitionType = new TwoWayHashMap<>();
        NirCamReacquisition_JaxbReacquisitionType.put(NirCamReacquisition.REACQ, JaxbReacquisitionType.REACQ);
        NirCamReacquisition_JaxbReacquisitionType.put(NirCamReacquisition.NOREACQ, JaxbReacquisitionType.NOREACQ);
        WfscGaIterationType_JaxbWfscGaIterationType = new TwoWayHashMap<>();
        WfscGaIterationType_JaxbWfscGaIterationType.put(WfscGaIterationType.ADJUST1, JaxbGaIterationType.ADJUST_1);
        WfscGaIterationType_JaxbWfscGaIterationType.put(WfscGaIterationType.ADJUST2, JaxbGaIterationType.ADJUST_2);
        WfscGaIterationType_JaxbWfscGaIterationType.put(WfscGaIterationType.BSCORRECT, JaxbGaIterationType.BSCORRECT);
        WfscGaIterationType_JaxbWfscGaIterationType.put(WfscGaIterationType.CORRECT, JaxbGaIterationType.CORRECT);
        WfscGaIterationType_JaxbWfscGaIterationType.put(WfscGaIterationType.CORRECT_ADJUST, JaxbGaIterationType.CORRECT_ADJUST);
        NirCamReadPattern_JaxbReadoutPatternType = new TwoWayHashMap<>();
        // Nine Full4 patterns are registered; a model readout string outside this set has no
        // forward entry, and a JAXB pattern outside it has no reverse entry.
        NirCamReadPattern_JaxbReadoutPatternType.put(DEEP8.toString(), JaxbReadoutPatternType.DEEP_8);
        NirCamReadPattern_JaxbReadoutPatternType.put(DEEP2.toString(), JaxbReadoutPatternType.DEEP_2);
        NirCamReadPattern_JaxbReadoutPatternType.put(MEDIUM8.toString(), JaxbReadoutPatternType.MEDIUM_8);
        NirCamReadPattern_JaxbReadoutPatternType.put(MEDIUM2.toString(), JaxbReadoutPatternType.MEDIUM_2);
        NirCamReadPattern_JaxbReadoutPatternType.put(SHALLOW4.toString(), JaxbReadoutPatternType.SHALLOW_4);
        NirCamReadPattern_JaxbReadoutPatternType.put(SHALLOW2.toString(), JaxbReadoutPatternType.SHALLOW_2);
        NirCamReadPattern_JaxbReadoutPatternType.put(BRIGHT2.toString(), JaxbReadoutPatternType.BRIGHT_2);
        NirCamReadPattern_JaxbReadoutPatternType.put(BRIGHT1.toString(), JaxbReadoutPatternType.BRIGHT_1);
        NirCamReadPattern_JaxbReadoutPatternType.put(RAPID.toString(), JaxbReadoutPatternType.RAPID);
    }
    
    
    
    /**
     * Builds a commissioning JAXB template from the model. The template's single exposure becomes
     * the only filter-config entry, expected groups and commands are copied as strings, and module
     * and reacquisition are mapped only when their string form is non-empty, otherwise those JAXB
     * fields stay unset.
     */
    public static JaxbWfscCommissioning convertToJaxb(WfscCommissioningTemplate iTemplate) {
        
        JaxbWfscCommissioning lJaxbTemplate = new JaxbWfscCommissioning();
        
        JaxbFiltersType lJaxbFilters = new JaxbFiltersType();
        WfscCommissioningExposureSpecification lExp = iTemplate.getExposure();
        // The overload chosen here is the one taking a WfscCommissioningExposureSpecification,
        // which returns a fresh JaxbFilterConfigType.
        lJaxbFilters.getFilterConfig().add(convertToJaxb(lExp));
        lJaxbTemplate.setFilters(lJaxbFilters);
        
        lJaxbTemplate.setExpectedWfcGroups(iTemplate.getExpectedWsfcExposuresAsString());
        lJaxbTemplate.setExpectedWfcCommands(iTemplate.getExpectedWfscCommandsAsString());
        
        // valueOf turns the module string back into the enum before the map lookup, so the string
        // must match a constant name exactly, such as "ALL"; any other non-empty text makes
        // valueOf throw IllegalArgumentException.
        if (iTemplate.getModuleAsString().length() > 0) {
            lJaxbTemplate.setModule(NirCamModule_JaxbModuleType.getValueFromKey(NirCamInstrument.NirCamModule.valueOf(iTemplate.getModuleAsString())));
        }
        // Same pattern as the module: the reacquisition string must name a NirCamReacquisition
        // constant exactly, REACQ or NOREACQ, or valueOf throws.
        if (iTemplate.getReacquisitionAsString().length() > 0) {
            lJaxbTemplate.setReacquisition(NirCamReacquisition_JaxbReacquisitionType.getValueFromKey(NirCamInstrument.NirCamReacquisition.valueOf(iTemplate.getReacquisitionAsString())));
        }
        
        return lJaxbTemplate;
    }

    
    
    /**
     * Fills an existing model template in place rather than returning a new one; the caller
     * supplies oTemplate and its exposure object, which this method overwrites.
     */
    public static void convertToDm(JaxbWfscCommissioning iJaxbTemplate, WfscCommissioningTemplate oTemplate) {
        
        // Every filter-config entry is written onto the same single exposure, so with several
        // entries the later one wins: entries with groups "3" then "5" leave the exposure at "5".
        // Output from the matching convertToJaxb always has exactly one entry.
        for (JaxbFilterConfigType lJaxbFilter : iJaxbTemplate.getFilters().getFilterConfig()) {
            convertToDm(lJaxbFilter, oTemplate.getExposure());
        }
        
        // Module and reacquisition go through the reverse maps whatever their value; only the
        // expected commands are guarded, and keep their current model value when the JAXB string
        // is null or empty.
        oTemplate.setModule(NirCamModule_JaxbModuleType.getKeyFromValue(iJaxbTemplate.getModule()));
        oTemplate.setReacquisition(NirCamReacquisition_JaxbReacquisitionType.getKeyFromValue(iJaxbTemplate.getReacquisition()));
        oTemplate.setExpectedWsfcGroupsFromString(iJaxbTemplate.getExpectedWfcGroups());
        if ((iJaxbTemplate.getExpectedWfcCommands() != null) && !iJaxbTemplate.getExpectedWfcCommands().isEmpty()) {
            oTemplate.setExpectedWfscCommandsFromString(iJaxbTemplate.getExpectedWfcCommands());
        }
    }
    
    
    
    /**
     * Writes one exposure row to a filter-config entry. Each '+' in a filter string becomes '_',
     * so "X+Y" is stored as "X_Y". An empty filter or readout string leaves that JAXB field unset,
     * while groups, integrations and ETC id are always copied.
     */
    public static JaxbFilterConfigType convertToJaxb(WfscCommissioningExposureSpecification lRow) {
        JaxbFilterConfigType lJaxbFilter = new JaxbFilterConfigType();
        lJaxbFilter.setGroups(lRow.getNumberOfGroupsAsString());
        lJaxbFilter.setIntegrations(lRow.getNumberOfIntegrationsAsString());
        lJaxbFilter.setEtcId(lRow.getEtcId());
        if (!lRow.getShortFilterAsString().isEmpty()) {
            lJaxbFilter.setShortFilter(lRow.getShortFilterAsString().replace('+', '_'));
        }
        if (!lRow.getLongFilterAsString().isEmpty()) {
            lJaxbFilter.setLongFilter(lRow.getLongFilterAsString().replace('+', '_'));
        }
        if (!lRow.getReadoutPatternAsString().isEmpty()) {
            // Forward lookup on the string key: a row whose readout string is DEEP8.toString()
            // yields JaxbReadoutPatternType.DEEP_8.
            lJaxbFilter.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(lRow.getReadoutPatternAsString()));
        }
        
        return lJaxbFilter;
    }

    
    
    /**
     * Reads one filter-config entry back into a row. Groups, integrations, ETC id, short filter
     * and readout pattern are set unconditionally. The long filter is replaced only when present
     * and non-empty, with '_' turned back into '+', so "X_Y" becomes "X+Y"; otherwise the row
     * keeps its previous long filter.
     */
    public static void convertToDm(JaxbFilterConfigType lJaxbFilter, WfscCommissioningExposureSpecification lRow) {
        lRow.setNumberOfGroupsFromString(lJaxbFilter.getGroups());
        lRow.setNumberOfIntegrationsFromString(lJaxbFilter.getIntegrations());
        lRow.setEtcId(lJaxbFilter.getEtcId());
        lRow.setShortFilterFromString(lJaxbFilter.getShortFilter());
        if ((lJaxbFilter.getLongFilter() != null) && !lJaxbFilter.getLongFilter().isEmpty()) {
            lRow.setLongFilterFromString(lJaxbFilter.getLongFilter().replace('_', '+'));
        }
        // The readout string handed to the row is the Full4 toString() value registered against
        // this JAXB pattern in the static block.
        lRow.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(lJaxbFilter.getReadoutPattern()));
    }

    
    
    /**
     * Builds a global-alignment JAXB template: iteration type and, for BSCORRECT only, the deltas;
     * then module and commands; then one NIRCam and one FGS parameter block from the template's
     * two exposures.
     */
    public static JaxbWfscGlobalAlignment convertToJaxb(WfscGaTemplate iTemplate) {
        JaxbWfscGlobalAlignment lJaxbTemplate = new JaxbWfscGlobalAlignment();
        
        if (!iTemplate.getGaIterationTypeAsString().isEmpty()) {
            // '+' is replaced by '_' before valueOf, so a string "CORRECT+ADJUST" would resolve to
            // CORRECT_ADJUST; a name matching no WfscGaIterationType constant makes valueOf throw
            // IllegalArgumentException.
            lJaxbTemplate.setGaIteration(WfscGaIterationType_JaxbWfscGaIterationType.getValueFromKey(WfscGaIterationType.valueOf(iTemplate.getGaIterationTypeAsString().replace('+', '_'))));
            // Deltas are written only for BSCORRECT; for other iteration types, and whenever the
            // iteration string is empty, DeltaX and DeltaY stay unset.
            if (iTemplate.getGaIterationType() == WfscGaIterationType.BSCORRECT) {
                lJaxbTemplate.setDeltaX(iTemplate.getDeltaXAsString());
                lJaxbTemplate.setDeltaY(iTemplate.getDeltaYAsString());
            }
        }
        
        if (!iTemplate.getModuleAsString().isEmpty()) {
            lJaxbTemplate.setModule(NirCamModule_JaxbModuleType.getValueFromKey(NirCamInstrument.NirCamModule.valueOf(iTemplate.getModuleAsString())));
        }
        
        lJaxbTemplate.setExpectedWfcCommands(iTemplate.getExpectedWfscCommandsAsString());
        
        WfscGaNircamExposureSpecification lNircamExp = iTemplate.getNircamExposure();
        // Resolves to the WfscGaNircamExposureSpecification overload; the FGS call two lines down
        // resolves to the WfscGaFgsExposureSpecification overload.
        lJaxbTemplate.setNircamParameters(convertToJaxb(lNircamExp));
        WfscGaFgsExposureSpecification lFgsExp = iTemplate.getFgsExposure();
        lJaxbTemplate.setFgsParameters(convertToJaxb(lFgsExp));
        
        return lJaxbTemplate;
    }

    
    
    /**
     * Reverse of the writer, filling oTemplate in place. Iteration type and module always go
     * through the reverse maps, commands are applied only when non-empty, and the deltas are read
     * back whatever the iteration type, so a non-BSCORRECT template receives whatever DeltaX and
     * DeltaY the JAXB object holds.
     */
    public static void convertToDm(JaxbWfscGlobalAlignment iJaxbTemplate, WfscGaTemplate oTemplate) {
        oTemplate.setGaIterationType(WfscGaIterationType_JaxbWfscGaIterationType.getKeyFromValue(iJaxbTemplate.getGaIteration()));
        oTemplate.setModule(NirCamModule_JaxbModuleType.getKeyFromValue(iJaxbTemplate.getModule()));
        if ((iJaxbTemplate.getExpectedWfcCommands() != null) && !iJaxbTemplate.getExpectedWfcCommands().isEmpty()) {
            oTemplate.setExpectedWfscCommandsFromString(iJaxbTemplate.getExpectedWfcCommands());
        }
        oTemplate.setDeltaXFromString(iJaxbTemplate.getDeltaX());
        oTemplate.setDeltaYFromString(iJaxbTemplate.getDeltaY());
        // Nested exposures are filled through the template's own getters, so both getters must
        // return existing objects and both JAXB parameter blocks must be present.
        convertToDm(iJaxbTemplate.getNircamParameters(), oTemplate.getNircamExposure());
        convertToDm(iJaxbTemplate.getFgsParameters(), oTemplate.getFgsExposure());
    }

    
    
    /**
     * Mirrors the commissioning row writer field for field, with the same '+' to '_' filter swap
     * and the same skipping of empty filter and readout strings.
     */
    public static JaxbNirCamType convertToJaxb(WfscGaNircamExposureSpecification lRow) {
        JaxbNirCamType lJaxbNircam = new JaxbNirCamType();
        lJaxbNircam.setGroups(lRow.getNumberOfGroupsAsString());
        lJaxbNircam.setIntegrations(lRow.getNumberOfIntegrationsAsString());
        lJaxbNircam.setEtcId(lRow.getEtcId());
        if (!lRow.getShortFilterAsString().isEmpty()) {
            lJaxbNircam.setShortFilter(lRow.getShortFilterAsString().replace('+', '_'));
        }
        if (!lRow.getLongFilterAsString().isEmpty()) {
            lJaxbNircam.setLongFilter(lRow.getLongFilterAsString().replace('+', '_'));
        }
        if (!lRow.getReadoutPatternAsString().isEmpty()) {
            lJaxbNircam.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(lRow.getReadoutPatternAsString()));
        }
        
        return lJaxbNircam;
    }

    
    
    /**
     * Mirrors the commissioning row reader: long filter only when non-empty with '_' back to '+',
     * everything else copied unconditionally.
     */
    public static void convertToDm(JaxbNirCamType lJaxbNircam, WfscGaNircamExposureSpecification lRow) {
        lRow.setNumberOfGroupsFromString(lJaxbNircam.getGroups());
        lRow.setNumberOfIntegrationsFromString(lJaxbNircam.getIntegrations());
        lRow.setEtcId(lJaxbNircam.getEtcId());
        lRow.setShortFilterFromString(lJaxbNircam.getShortFilter());
        if ((lJaxbNircam.getLongFilter() != null) && !lJaxbNircam.getLongFilter().isEmpty()) {
            lRow.setLongFilterFromString(lJaxbNircam.getLongFilter().replace('_', '+'));
        }
        lRow.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(lJaxbNircam.getReadoutPattern()));
    }

    
    
    /**
     * The FGS block carries only groups, integrations and ETC id, so there is no filter or readout
     * mapping and nothing is skipped.
     */
    public static JaxbFgsType convertToJaxb(WfscGaFgsExposureSpecification lRow) {
        JaxbFgsType lJaxbFgs = new JaxbFgsType();
        lJaxbFgs.setGroups(lRow.getNumberOfGroupsAsString());
        lJaxbFgs.setIntegrations(lRow.getNumberOfIntegrationsAsString());
        lJaxbFgs.setEtcId(lRow.getEtcId());
        
        return lJaxbFgs;
    }

    
    
    /**
     * Copies the same three fields back unconditionally, overwriting the row's current values even
     * when the JAXB strings are absent.
     */
    public static void convertToDm(JaxbFgsType lJaxbFgs, WfscGaFgsExposureSpecification lRow) {
        lRow.setNumberOfGroupsFromString(lJaxbFgs.getGroups());
        lRow.setNumberOfIntegrationsFromString(lJaxbFgs.getIntegrations());
        lRow.setEtcId(lJaxbFgs.getEtcId());
    }

    
    /**
     * Shared by the three coarse-phasing exposure blocks (in focus, DHS and defocus): the readout
     * pattern is set only for a non-empty string, while the counts and ETC id are always copied.
     */
    private static JaxbCoarsePhasingExpType makeJaxbCoarsePhasingExp(WfscCoarsePhasingExposureSpecification iExp) {
        JaxbCoarsePhasingExpType lJaxbExp = new JaxbCoarsePhasingExpType();
        if (!iExp.getReadoutPatternAsString().isEmpty()) {
            lJaxbExp.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(iExp.getReadoutPatternAsString()));
        }
        lJaxbExp.setGroups(iExp.getNumberOfGroupsAsString());
        lJaxbExp.setIntegrations(iExp.getNumberOfIntegrationsAsString());
        lJaxbExp.setEtcId(iExp.getEtcId());
        return lJaxbExp;
    }
    
    /**
     * Writes the module through the map when non-empty, copies dither type and commands as
     * strings, then builds one parameter block per exposure with the helper above.
     */
    public static JaxbWfscCoarsePhasing convertToJaxb(WfscCoarsePhasingTemplate iTemplate) {

        JaxbWfscCoarsePhasing lJaxbTemplate = new JaxbWfscCoarsePhasing();
        
        if (!iTemplate.getModuleAsString().isEmpty()) {
            lJaxbTemplate.setModule(NirCamModule_JaxbModuleType.getValueFromKey(NirCamInstrument.NirCamModule.valueOf(iTemplate.getModuleAsString())));
        }
        // getDither() is dereferenced directly, so the template must hold a dither object.
        lJaxbTemplate.setPrimaryDitherType(iTemplate.getDither().getPrimaryDitherTypeAsString());
        lJaxbTemplate.setExpectedWfcCommands(iTemplate.getExpectedWfscCommandsAsString());
        lJaxbTemplate.setInFocusParameters(makeJaxbCoarsePhasingExp(iTemplate.getInFocusExposure()));
        lJaxbTemplate.setDhsParameters(makeJaxbCoarsePhasingExp(iTemplate.getDhsExposure()));
        lJaxbTemplate.setDefocusParameters(makeJaxbCoarsePhasingExp(iTemplate.getDefocusExposure()));
        
        return lJaxbTemplate;
    }

    /**
     * The model exposure comes first and the JAXB source second, the reverse of the argument order
     * of the public convertToDm overloads.
     */
    private static void setWfscCoarsePhasingExpParams(WfscCoarsePhasingExposureSpecification iExp,
                                                      JaxbCoarsePhasingExpType iJaxbExp) {
        iExp.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(iJaxbExp.getReadoutPattern()));
        iExp.setNumberOfGroupsFromString(iJaxbExp.getGroups());
        iExp.setNumberOfIntegrationsFromString(iJaxbExp.getIntegrations());
        iExp.setEtcId(iJaxbExp.getEtcId());
    }
    
    /**
     * Module is always overwritten through the reverse map; dither type and commands keep their
     * current model values when the JAXB strings are null or empty.
     */
    public static void convertToDm(JaxbWfscCoarsePhasing iJaxbTemplate, WfscCoarsePhasingTemplate oTemplate) {
        
        oTemplate.setModule(NirCamModule_JaxbModuleType.getKeyFromValue(iJaxbTemplate.getModule()));
        if ((iJaxbTemplate.getPrimaryDitherType() != null) && !iJaxbTemplate.getPrimaryDitherType().isEmpty()) {
            oTemplate.getDither().setPrimaryDitherTypeFromString(iJaxbTemplate.getPrimaryDitherType());
        }
        if ((iJaxbTemplate.getExpectedWfcCommands() != null) && !iJaxbTemplate.getExpectedWfcCommands().isEmpty()) {
            oTemplate.setExpectedWfscCommandsFromString(iJaxbTemplate.getExpectedWfcCommands());
        }
        // Each exposure parameter block is read without a null check, so all three must be present
        // in the JAXB template.
        setWfscCoarsePhasingExpParams(oTemplate.getInFocusExposure(), iJaxbTemplate.getInFocusParameters());
        setWfscCoarsePhasingExpParams(oTemplate.getDhsExposure(), iJaxbTemplate.getDhsParameters());
        setWfscCoarsePhasingExpParams(oTemplate.getDefocusExposure(), iJaxbTemplate.getDefocusParameters());
    }

    
    /**
     * Same shape as the coarse-phasing helper, for the fine-phasing exposure blocks: readout
     * pattern only when non-empty, counts and ETC id always.
     */
    private static JaxbFinePhasingExpType makeJaxbFinePhasingExp(WfscFinePhasingExposureSpecification iExp) {
        JaxbFinePhasingExpType lJaxbExp = new JaxbFinePhasingExpType();
        if (!iExp.getReadoutPatternAsString().isEmpty()) {
            lJaxbExp.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(iExp.getReadoutPatternAsString()));
        }
        lJaxbExp.setGroups(iExp.getNumberOfGroupsAsString());
        lJaxbExp.setIntegrations(iExp.getNumberOfIntegrationsAsString());
        lJaxbExp.setEtcId(iExp.getEtcId());
        return lJaxbExp;
    }
    
    /**
     * Writes module and sensing type as plain strings, not through the enum maps. The rest is
     * split into two optional sections, LOS jitter fields when includesLosJitter() is true and
     * fine-phasing fields when includesFinePhasing() is true, so both, either or neither may be
     * written.
     */
    public static JaxbWfscFinePhasing convertToJaxb(WfscFinePhasingTemplate iTemplate) {

        JaxbWfscFinePhasing lJaxbTemplate = new JaxbWfscFinePhasing();

        if (!iTemplate.getModuleAsString().isEmpty()) {
            lJaxbTemplate.setModule(iTemplate.getModuleAsString());
        }
        if (!iTemplate.getSensingTypeAsString().isEmpty()) {
            lJaxbTemplate.setSensingType(iTemplate.getSensingTypeAsString());
        }
        if (iTemplate.includesLosJitter()) {
            if (!iTemplate.getAcqTargetAsSerializationString().isEmpty()) {
                lJaxbTemplate.setAcqTargetID(iTemplate.getAcqTargetAsSerializationString());
            }
            NirCamAcqExposure lLosAcq = iTemplate.getLosJitterAcqExposure();
            WfscLosJitterImagingExposure lLosImg = iTemplate.getLosJitterImagingExposure();
            // The assert is checked only when assertions are enabled; otherwise a null exposure
            // fails at the first getter call below with a NullPointerException.
            assert (lLosAcq != null) && (lLosImg != null);
            lJaxbTemplate.setAcqNumGroups(lLosAcq.getNumberOfGroupsAsString());
            lJaxbTemplate.setAcqEtcId(lLosAcq.getEtcId());
            lJaxbTemplate.setShortFilter(lLosImg.getShortFilterAsString());
            lJaxbTemplate.setLosImgNumGroups(lLosImg.getNumberOfGroupsAsString());
            lJaxbTemplate.setLosImgNumInts(lLosImg.getNumberOfIntegrationsAsString());
            lJaxbTemplate.setLosImgNumStatDithers(lLosImg.getNumberOfStationaryDithersAsString());
            lJaxbTemplate.setLosEtcId(lLosImg.getEtcId());
        }
        if (iTemplate.includesFinePhasing()) {
            lJaxbTemplate.setPrimaryDitherType(iTemplate.getDither().getPrimaryDitherTypeAsString());
            if (!iTemplate.getDiversityAsString().isEmpty()) {
                lJaxbTemplate.setDiversity(iTemplate.getDiversityAsString());
            }
            lJaxbTemplate.setExpectedWfcCommands(iTemplate.getExpectedWfscCommandsAsString());
            // Each wave block is written only when the template reports having it, so the JAXB
            // object may hold any subset of the four, and the reader tells them apart by null.
            if (iTemplate.hasEightWave212Exposure()) {
                lJaxbTemplate.setEightWave212Parameters(makeJaxbFinePhasingExp(iTemplate.getEightWave212Exposure()));
            }
            if (iTemplate.hasTwelveWaveExposure()) {
                lJaxbTemplate.setTwelveWaveParameters(makeJaxbFinePhasingExp(iTemplate.getTwelveWaveExposure()));
            }
            if (iTemplate.hasFourWaveExposure()) {
                lJaxbTemplate.setFourWaveParameters(makeJaxbFinePhasingExp(iTemplate.getFourWaveExposure()));
            }
            if (iTemplate.hasEightWave187Exposure()) {
                lJaxbTemplate.setEightWave187Parameters(makeJaxbFinePhasingExp(iTemplate.getEightWave187Exposure()));
            }
        }

        return lJaxbTemplate;
    }

    /**
     * Same argument order as the coarse-phasing setter: model exposure first, JAXB block second.
     */
    private static void setWfscFinePhasingExpParams(WfscFinePhasingExposureSpecification iExp,
                                                    JaxbFinePhasingExpType iJaxbExp
    ) {
        iExp.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(iJaxbExp.getReadoutPattern()));
        iExp.setNumberOfGroupsFromString(iJaxbExp.getGroups());
        iExp.setNumberOfIntegrationsFromString(iJaxbExp.getIntegrations());
        iExp.setEtcId(iJaxbExp.getEtcId());
    }
    
    /**
     * Module and sensing type are restored first, so the includesLosJitter and includesFinePhasing
     * checks below are evaluated on the template after those updates.
     */
    public static void convertToDm(JaxbWfscFinePhasing iJaxbTemplate, WfscFinePhasingTemplate oTemplate) {

        oTemplate.setModuleFromString(iJaxbTemplate.getModule());
        oTemplate.setSensingTypeFromString(iJaxbTemplate.getSensingType());
        // No sensing type stored, but a diversity is set: treat it as fine phasing.
        if ((oTemplate.getSensingType() == null) &&
            (iJaxbTemplate.getDiversity() != null) && !iJaxbTemplate.getDiversity().isEmpty()) {
            oTemplate.setSensingType(SensingType.FINE_PHASING);
        }
        // The acquisition target and LOS exposure fields are overwritten unconditionally, except
        // the stationary dither count, which keeps its model value when the JAXB string is null or
        // empty.
        if (oTemplate.includesLosJitter()) {
            oTemplate.setAcqTargetFromSerializationString(iJaxbTemplate.getAcqTargetID());
            NirCamAcqExposure lLosAcq = oTemplate.getLosJitterAcqExposure();
            lLosAcq.setNumberOfGroupsFromString(iJaxbTemplate.getAcqNumGroups());
            lLosAcq.setEtcId(iJaxbTemplate.getAcqEtcId());
            WfscLosJitterImagingExposure lLosImg = oTemplate.getLosJitterImagingExposure();
            lLosImg.setShortFilterFromString(iJaxbTemplate.getShortFilter());
            lLosImg.setNumberOfGroupsFromString(iJaxbTemplate.getLosImgNumGroups());
            lLosImg.setNumberOfIntegrationsFromString(iJaxbTemplate.getLosImgNumInts());
            if ((iJaxbTemplate.getLosImgNumStatDithers() != null) && !iJaxbTemplate.getLosImgNumStatDithers().isEmpty()) {
                lLosImg.setNumberOfStationaryDithersFromString(iJaxbTemplate.getLosImgNumStatDithers());
            }
            lLosImg.setEtcId(iJaxbTemplate.getLosEtcId());
        }
        if (oTemplate.includesFinePhasing()) {
            // Diversity is set without a guard and before the exposure blocks, so an absent
            // diversity in the JAXB object is passed straight to the template.
            oTemplate.setDiversityFromString(iJaxbTemplate.getDiversity());
            if ((iJaxbTemplate.getPrimaryDitherType() !=null) && !iJaxbTemplate.getPrimaryDitherType().isEmpty()) {
                oTemplate.getDither().setPrimaryDitherTypeFromString(iJaxbTemplate.getPrimaryDitherType());
            }
            if ((iJaxbTemplate.getExpectedWfcCommands() != null) && !iJaxbTemplate.getExpectedWfcCommands().isEmpty()) {
                oTemplate.setExpectedWfscCommandsFromString(iJaxbTemplate.getExpectedWfcCommands());
            }
            // A null block is skipped and its model exposure left unchanged, which matches the
            // writer, where a block the template lacks is never set.
            if (iJaxbTemplate.getEightWave212Parameters() != null) {
                setWfscFinePhasingExpParams(oTemplate.getEightWave212Exposure(), iJaxbTemplate.getEightWave212Parameters());
            }
            if (iJaxbTemplate.getTwelveWaveParameters() != null) {
                setWfscFinePhasingExpParams(oTemplate.getTwelveWaveExposure(), iJaxbTemplate.getTwelveWaveParameters());
            }
            if (iJaxbTemplate.getFourWaveParameters() != null) {
                setWfscFinePhasingExpParams(oTemplate.getFourWaveExposure(), iJaxbTemplate.getFourWaveParameters());
            }
            if (iJaxbTemplate.getEightWave187Parameters() != null) {
                setWfscFinePhasingExpParams(oTemplate.getEightWave187Exposure(), iJaxbTemplate.getEightWave187Parameters());
            }
        }
    }

    
}
