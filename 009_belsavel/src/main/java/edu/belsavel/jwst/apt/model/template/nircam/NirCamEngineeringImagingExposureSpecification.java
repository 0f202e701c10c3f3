/*
 * Builds the exposure specification for a NIRCam engineering imaging template. It narrows the
 * short and long pupil and filter fields to fixed legal lists, registers diagnostics, and picks
 * SIAF apertures from the template's module, the subarray and the long filter. The constructor
 * rejects a null template, installs the legal lists, adds the constraints, reorders the
 * properties, and finishes Cosi initialization last. getDefaultAperture chooses the single grism
 * or DHS aperture for a module A or B combination and otherwise falls back to the template's first
 * internal aperture, while getAperturesToDraw builds the detector apertures to display. A method
 * marked as a Cosi constraint resets the group and integration maximums from the readout pattern
 * and module.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.GRISMR_OPTIMIZED_FOR_F322W2;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F250M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F277W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F300M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F322W2;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F335M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F356W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F360M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F410M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F430M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F444W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F460M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F480M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil.GRISMR;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.SUBGRISM128;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.SUBGRISM256;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.SUBGRISM64;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.EnumMap;
import java.util.List;

/**
 * Subarray outputs are declared variable for this template, and the dither comes from the owning
 * template rather than from the exposure itself.
 */
public class NirCamEngineeringImagingExposureSpecification extends NirCamVarOutputExposureSpecification {

    /*
     * The legal sets of short and long pupil along with the filter values
     * for an Eng Imaging Template
     */
    private static final List<NirCamPupil> LEGAL_SHORT_PUPIL = ImmutableList.of(NirCamPupil.CLEAR, NirCamPupil.MASKRND, NirCamPupil.MASKBAR,
            NirCamPupil.MASKIPR, NirCamPupil.F162M, NirCamPupil.F164N, NirCamPupil.GDHS0, NirCamPupil.GDHS60, NirCamPupil.PINHOLES, NirCamPupil.WLP8, NirCamPupil.WLM8,
            NirCamPupil.FLAT);

    /**
     * Of these long pupils, only GRISMR takes part in logic shown here, through the module B grism
     * warning registered in addDiagnosticConstraints.
     */
    private static final List<NirCamPupil> LEGAL_LONG_PUPIL = ImmutableList.of(NirCamPupil.CLEAR, NirCamPupil.MASKRND, NirCamPupil.MASKBAR,
            NirCamPupil.MASKIPR, NirCamPupil.F323N, NirCamPupil.F405N, NirCamPupil.F466N, NirCamPupil.F470N, NirCamPupil.GRISMR, NirCamPupil.GRISMC, NirCamPupil.PINHOLES,
            NirCamPupil.FLAT);

    /**
     * Installed on shortFilter in the constructor; the aperture selection below never reads the
     * short filter, only the long one.
     */
    private static final List<NirCamFilter> LEGAL_SHORT_FILTER = ImmutableList.of(NirCamFilter.F070W, NirCamFilter.F090W, NirCamFilter.F115W,
            NirCamFilter.F150W, NirCamFilter.F150W2, NirCamFilter.F200W, NirCamFilter.F140M, NirCamFilter.F182M, NirCamFilter.F210M, NirCamFilter.F187N,
            NirCamFilter.F212N, NirCamFilter.WLP4);

    /**
     * Each of these twelve long filters has a key in fFilterMap, so the suffix lookup in
     * getAperturesToDraw finds a value for any legal long filter.
     */
    private static final List<NirCamFilter> LEGAL_LONG_FILTER = ImmutableList.of(NirCamFilter.F277W, NirCamFilter.F322W2, NirCamFilter.F356W,
            NirCamFilter.F444W, NirCamFilter.F250M, NirCamFilter.F300M, NirCamFilter.F335M, NirCamFilter.F360M, NirCamFilter.F410M, NirCamFilter.F430M,
            NirCamFilter.F460M, NirCamFilter.F480M);

    /*
     * Maps each long filter to the filter suffix of the grism aperture name used for it
     */
    private static final EnumMap<NirCamFilter, String> fFilterMap = new EnumMap<>(NirCamFilter.class);
    static {
        // These groupings match the GRISM cases of getDefaultAperture: F322W2, F250M, F300M, F335M
        // and F360M all share the F322W2 suffix. For example, F335M with SUBGRISM64 on module A
        // resolves to NRCA5_GRISM64_F322W2 in both methods.
        fFilterMap.put(F322W2, "F322W2");
        fFilterMap.put(F250M, "F322W2");
        fFilterMap.put(F300M, "F322W2");
        fFilterMap.put(F335M, "F322W2");
        fFilterMap.put(F360M, "F322W2");
        // In the grism subarrays F277W and F356W keep their own suffixes. The DHS cases of
        // getDefaultAperture instead fold them into F322W2.
        fFilterMap.put(F277W, "F277W");
        fFilterMap.put(F356W, "F356W");
        // F444W and the four medium filters redder than it share the F444W suffix.
        fFilterMap.put(F444W, "F444W");
        fFilterMap.put(F410M, "F444W");
        fFilterMap.put(F430M, "F444W");
        fFilterMap.put(F460M, "F444W");
        fFilterMap.put(F480M, "F444W");
    }

    /**
     * Fixed at construction and never null afterwards; module, subarray, dither and internal
     * apertures are all read through it.
     */
    private final NirCamEngineeringImagingTemplate fTemplate;

    public NirCamEngineeringImagingExposureSpecification(NirCamEngineeringImagingTemplate iTemplate) {
        super();

        // Validate parameters
        if (iTemplate == null) {
            // Thrown before any field is configured, so no partially set-up specification is left
            // behind.
            throw new NullPointerException();
        }

        // Store the parameters
        fTemplate = iTemplate;

        // Replaces the choices the parent offers for these fields with the engineering template's
        // lists above.
        shortPupil.setLegalValues(LEGAL_SHORT_PUPIL);
        longPupil.setLegalValues(LEGAL_LONG_PUPIL);

        shortFilter.setLegalValues(LEGAL_SHORT_FILTER);
        longFilter.setLegalValues(LEGAL_LONG_FILTER);

        // Update both constraints and properties
        addDiagnosticConstraints();

        // Registers the two pupil fields with the property list, with null as the anchor argument.
        addPropertiesAfter(null, new TinaField[] { shortPupil, longPupil });

        // Places the total dithers field after the total integrations field in the property order.
        addPropertiesAfter((TinaField) totalIntegrationsField, new TinaField[] { (TinaField) totalDithersField });

        // Runs after every field, legal list and constraint above is in place, naming this class
        // as the level whose initialization is completed.
        Cosi.completeInitialization(this, NirCamEngineeringImagingExposureSpecification.class);
    }

    @Override
    public NirCamEngineeringImagingTemplate getTemplate() {
        return fTemplate;
    }

    @Override
    public DitherSpecification getDither() {
        // Delegates to the template, which always exists here because the constructor rejects
        // null.
        return getTemplate() != null ? getTemplate().getDither() : null;
    }

    @Override
    boolean hasVariableSubarrayOutputs() {
        // Tells the parent class that this template's subarray outputs can vary.
        return true;
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    protected SiafEntry getDefaultAperture() {
        // Module A maps grism and DHS subarrays to an A5 aperture chosen by long filter, and
        // module B maps only the three grism subarrays to F322W2 apertures. Any other case returns
        // the template's first internal aperture. For example, module A, SUBGRISM256 and F410M
        // give NRCA5_GRISM256_F444W.
        SiafEntry retval;

        // Retrieve important variables
        NirCamModule module = getTemplate().getModule();
        NirCamSubarray subarray = getTemplate().getSubarray();

        NirCamFilter longFilter = getLongFilter();
        // Fetched before the null checks, so the template's internal aperture list must hold at
        // least one entry even when a named aperture ends up being chosen.
        SiafEntry defaultAperture = getTemplate().getAperturesInternal().get(0);

        // A missing module, subarray or long filter cannot name a specific aperture, so the
        // fallback is used.
        if ((module == null) || (subarray == null) || (longFilter == null)) {
            retval = defaultAperture;
        } else if (module == NirCamInstrument.NirCamModule.A) {
            // grism mode only with A5 detector
            switch (subarray) {
                // Within the grism subarrays the filter splits four ways, into the F322W2, F277W,
                // F356W and F444W groups, matching fFilterMap.
                case SUBGRISM128:
                    switch (longFilter) {
                        case F322W2:
                        case F250M:
                        case F300M:
                        case F335M:
                        case F360M:
                            retval = getSiaf("NRCA5_GRISM128_F322W2");
                            break;
                        case F277W:
                            retval = getSiaf("NRCA5_GRISM128_F277W");
                            break;
                        case F356W:
                            retval = getSiaf("NRCA5_GRISM128_F356W");
                            break;
                        case F444W:
                        case F410M:
                        case F430M:
                        case F460M:
                        case F480M:
                            retval = getSiaf("NRCA5_GRISM128_F444W");
                            break;
                        default:
                            retval = defaultAperture;
                    }
                    break;
                case SUBGRISM64:
                    switch (longFilter) {
                        case F322W2:
                        case F250M:
                        case F300M:
                        case F335M:
                        case F360M:
                            retval = getSiaf("NRCA5_GRISM64_F322W2");
                            break;
                        case F277W:
                            retval = getSiaf("NRCA5_GRISM64_F277W");
                            break;
                        case F356W:
                            retval = getSiaf("NRCA5_GRISM64_F356W");
                            break;
                        case F444W:
                        case F410M:
                        case F430M:
                        case F460M:
                        case F480M:
                            retval = getSiaf("NRCA5_GRISM64_F444W");
                            break;
                        default:
                            retval = defaultAperture;
                    }
                    break;
                case SUBGRISM256:
                    switch (longFilter) {
                        case F322W2:
                        case F250M:
                        case F300M:
                        case F335M:
                        case F360M:
                            retval = getSiaf("NRCA5_GRISM256_F322W2");
                            break;
                        case F277W:
                            retval = getSiaf("NRCA5_GRISM256_F277W");
                            break;
                        case F356W:
                            retval = getSiaf("NRCA5_GRISM256_F356W");
                            break;
                        case F444W:
                        case F410M:
                        case F430M:
                        case F460M:
                        case F480M:
                            retval = getSiaf("NRCA5_GRISM256_F444W");
                            break;
                        default:
                            retval = defaultAperture;
                    }
                    break;
                // Within the DHS stripe subarrays only two groups exist: F277W and F356W join the
                // F322W2 group, and the rest use F444W.
                case SUB41STRIPE1_DHS:
                    switch (longFilter) {
                        case F322W2:
                        case F250M:
                        case F300M:
                        case F335M:
                        case F360M:
                        case F277W:
                        case F356W:
                            retval = getSiaf("NRCA5_41STRIPE1_DHS_F322W2");
                            break;
                        case F444W:
                        case F410M:
                        case F430M:
                        case F460M:
                        case F480M:
                            retval = getSiaf("NRCA5_41STRIPE1_DHS_F444W");
                            break;
                        default:
                            retval = defaultAperture;
                    }
                    break;
                case SUB82STRIPE2_DHS:
                    switch (longFilter) {
                        case F322W2:
                        case F250M:
                        case F300M:
                        case F335M:
                        case F360M:
                        case F277W:
                        case F356W:
                            retval = getSiaf("NRCA5_82STRIPE2_DHS_F322W2");
                            break;
                        case F444W:
                        case F410M:
                        case F430M:
                        case F460M:
                        case F480M:
                            retval = getSiaf("NRCA5_82STRIPE2_DHS_F444W");
                            break;
                        default:
                            retval = defaultAperture;
                    }
                    break;
                case SUB164STRIPE4_DHS:
                    switch (longFilter) {
                        case F322W2:
                        case F250M:
                        case F300M:
                        case F335M:
                        case F360M:
                        case F277W:
                        case F356W:
                            retval = getSiaf("NRCA5_164STRIPE4_DHS_F322W2");
                            break;
                        case F444W:
                        case F410M:
                        case F430M:
                        case F460M:
                        case F480M:
                            retval = getSiaf("NRCA5_164STRIPE4_DHS_F444W");
                            break;
                        default:
                            retval = defaultAperture;
                    }
                    break;
                case SUB260STRIPE4_DHS:
                    switch (longFilter) {
                        case F322W2:
                        case F250M:
                        case F300M:
                        case F335M:
                        case F360M:
                        case F277W:
                        case F356W:
                            retval = getSiaf("NRCA5_260STRIPE4_DHS_F322W2");
                            break;
                        case F444W:
                        case F410M:
                        case F430M:
                        case F460M:
                        case F480M:
                            retval = getSiaf("NRCA5_260STRIPE4_DHS_F444W");
                            break;
                        default:
                            retval = defaultAperture;
                    }
                    break;
                default:
                    retval = defaultAperture;
            }
        } else if (module == NirCamInstrument.NirCamModule.B) {
            // grism mode only with B5 detector
            switch (subarray) {
                // Module B ignores the long filter and always uses the F322W2 aperture. The GRISMR
                // warning in addDiagnosticConstraints flags any other long filter in this case.
                case SUBGRISM128:
                    retval = getSiaf("NRCB5_GRISM128_F322W2");
                    break;
                case SUBGRISM64:
                    retval = getSiaf("NRCB5_GRISM64_F322W2");
                    break;
                case SUBGRISM256:
                    retval = getSiaf("NRCB5_GRISM256_F322W2");
                    break;
                default:
                    retval = defaultAperture;
            }
        } else {
            // Reached for module ALL and any other module value.
            retval = defaultAperture;
        }

        return retval;
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    public List<SiafEntry> getAperturesToDraw() {
        // This method reads the subarray from this specification through getSubarray, whereas
        // getDefaultAperture reads it from the template. It returns an empty list when module,
        // subarray or long filter is missing.
        List<SiafEntry> siafs;

        NirCamModule lModule = getTemplate().getModule();
        NirCamSubarray lSubarray = getSubarray();
        NirCamFilter lFilter = getLongFilter();
        if ((lModule == null) || (lSubarray == null) || (lFilter == null)) {
            siafs = ImmutableList.of();
        } else {
            switch (lModule) {
                case A:
                    // A subarray counted as DHS under the current OSS setting draws only the
                    // specification's single current aperture.
                    if (lSubarray.isDhs(getOss())) {
                        siafs = List.of(getAperture());
                    } else {
                        switch (lSubarray) {
                            case SUBGRISM128:
                            case SUBGRISM64:
                            case SUBGRISM256:
                                // Strips the SUBGRISM prefix from the subarray's string form, so
                                // SUBGRISM128 gives 128. With F300M this draws NRCA1_GRISMTS128,
                                // NRCA3_GRISMTS128 and NRCA5_GRISM128_F322W2. The third name uses
                                // the fFilterMap suffix and is looked up directly in the PRD SIAF,
                                // which is the same lookup getSiaf performs.
                                String lSiafName = lSubarray.toString().replace("SUBGRISM", "");
                                siafs = ImmutableList.of(getSiaf("NRCA1_GRISMTS" + lSiafName), getSiaf("NRCA3_GRISMTS" + lSiafName),
                                        PrdManager.getInstance().getSiaf().getByName("NRCA5_GRISM" + lSiafName + "_" + fFilterMap.get(lFilter)));
                                break;
                            case SUB96DHSPILA:
                                siafs = ImmutableList.of(getSiaf("NRCA3_DHSPIL_SUB96"));
                                break;
                            // These P subarrays draw only the A4 and A5 apertures with the
                            // subarray's name appended.
                            case SUB400P:
                            case SUB160P:
                            case SUB64P:
                                siafs = ImmutableList.of(getSiaf("NRCA4_" + lSubarray.toString()), getSiaf("NRCA5_" + lSubarray.toString()));
                                break;
                            default:
                                // All other module A subarrays draw A1 through A5 by prefixing the
                                // subarray's string. FULLP lands here on module A, unlike module
                                // B.
                                siafs = ImmutableList.of(getSiaf("NRCA1_" + lSubarray.toString()), getSiaf("NRCA2_" + lSubarray.toString()),
                                        getSiaf("NRCA3_" + lSubarray.toString()), getSiaf("NRCA4_" + lSubarray.toString()),
                                        getSiaf("NRCA5_" + lSubarray.toString()));
                        }
                    }
                    break;
                case B:
                    switch (lSubarray) {
                        case SUBGRISM128:
                            // Module B grism draws the B5 F322W2 aperture plus the B2 and B4
                            // time-series apertures of the same size, independent of filter.
                            siafs = ImmutableList.of(getSiaf("NRCB5_GRISM128_F322W2"), getSiaf("NRCB2_GRISMTS128"), getSiaf("NRCB4_GRISMTS128"));
                            break;
                        case SUBGRISM64:
                            siafs = ImmutableList.of(getSiaf("NRCB5_GRISM64_F322W2"), getSiaf("NRCB2_GRISMTS64"), getSiaf("NRCB4_GRISMTS64"));
                            break;
                        case SUBGRISM256:
                            siafs = ImmutableList.of(getSiaf("NRCB5_GRISM256_F322W2"), getSiaf("NRCB2_GRISMTS256"), getSiaf("NRCB4_GRISMTS256"));
                            break;
                        case SUB400P:
                        case SUB160P:
                        case SUB64P:
                        case FULLP:
                            // On module B, FULLP joins the P subarrays and draws the B1 and B5
                            // apertures.
                            siafs = ImmutableList.of(getSiaf("NRCB1_" + lSubarray.toString()), getSiaf("NRCB5_" + lSubarray.toString()));
                            break;
                        case SUB96DHSPILB:
                            siafs = ImmutableList.of(getSiaf("NRCB4_DHSPIL_SUB96"));
                            break;
                        default:
                            siafs = ImmutableList.of(getSiaf("NRCB1_" + lSubarray.toString()), getSiaf("NRCB2_" + lSubarray.toString()),
                                    getSiaf("NRCB3_" + lSubarray.toString()), getSiaf("NRCB4_" + lSubarray.toString()),
                                    getSiaf("NRCB5_" + lSubarray.toString()));
                            break;
                    }
                    break;
                case ALL:
                default:
                    // ALL, and any module not handled above, draws the inherited full-field entry
                    // stored under ALL.
                    siafs = fFullSiafMap.get(ALL);
            }
        }
        return siafs;
    }

    private SiafEntry getSiaf(String name) {
        // Resolves a SIAF aperture by exact name from the PRD manager's current SIAF data. Every
        // named aperture in this class goes through this lookup, whether through this helper or
        // directly.
        return PrdManager.getInstance().getSiaf().getByName(name);
    }

    /***************************************************************************
     * Constraints
     */

    private final void addDiagnosticConstraints() {

        // The three grism subarrays checked by the GRISMR warning below.
        ImmutableList<NirCamSubarray> subgrisms = ImmutableList.of(SUBGRISM256, SUBGRISM128, SUBGRISM64);

        // Registered first so the integration and group diagnostic for this template and exposure
        // is in place before the grism and DHS checks.
        Propagator.addConstraint(new NirCamIntGroupDiagnosticConstraint(getTemplate(), this));

        Propagator.addConstraint(new DiagnosticConstraint(GRISMR_OPTIMIZED_FOR_F322W2, this, Severity.WARNING) {

            public Object[] getDiagStringArgs() {
                // The current long filter is the single argument filled into the warning text.
                return new Object[] { getLongFilter() };
            }

            @Override
            public boolean isDiagNeeded() {
                // Warns when module B, a grism subarray and the GRISMR pupil are combined with a
                // long filter other than F322W2, because module B grism apertures are always the
                // F322W2 ones. For example, B with SUBGRISM64, GRISMR and F444W raises the warning
                // while the aperture stays NRCB5_GRISM64_F322W2.
                return ((getTemplate().getModule() == NirCamModule.B) && subgrisms.contains(getSubarray()) && (getLongPupil() == GRISMR)
                        && (getLongFilter() != F322W2));
            }
        });

        // Adds the DHS group-averaging diagnostics supplied by the parent class after this class's
        // own constraints.
        addDhsGrpAvgDiagnosticConstraints();
    }

    /**
     * Adjusts NumberOfGroups and NumberOfInts max values when readout mode changes.
     */
    @CosiConstraint
    private final void updateGroupAndIntegrationMaxValues() {

        // The limits depend on both the template's module and this exposure's readout pattern, and
        // nothing changes until both are set.
        NirCamModule lModule = getTemplate().getModule();
        NirCamReadoutPattern lReadoutPattern = getReadoutPattern();

        if ((lModule == null) || (lReadoutPattern == null)) {
            return;
        }

        // RAPID and BRIGHT2 raise the limits only when a single module is used. With ALL, no
        // branch sets a maximum, so the previous limits stay; for example, a switch from a slower
        // pattern to RAPID with ALL keeps 2000 groups and 5000 integrations.
        if (lReadoutPattern.isRapid() || lReadoutPattern.isBright2()) {
            if (lModule != NirCamInstrument.NirCamModule.ALL) {
                numberOfGroupsField.setMax(5000);
                numberOfIntegrationsField.setMax(65535);
            }
        } else if (lReadoutPattern.isBright1()) {
            // BRIGHT1 gets the higher limits of 5000 groups and 65535 integrations on every
            // module, ALL included.
            numberOfGroupsField.setMax(5000);
            numberOfIntegrationsField.setMax(65535);
        } else {
            // Every other readout pattern gets the lower limits of 2000 groups and 5000
            // integrations, whatever the module.
            numberOfGroupsField.setMax(2000);
            numberOfIntegrationsField.setMax(5000);
        }
    }

}
