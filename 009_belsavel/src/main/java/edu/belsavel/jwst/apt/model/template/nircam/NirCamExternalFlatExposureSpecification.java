/*
 * Builds the exposure settings for a NIRCam external flat template and checks their pupil and
 * filter pairings. The constructor limits the pupil and filter choices and sets the default group
 * count. It picks a default readout pattern from the template's subarray and registers two
 * diagnostic constraints. It then calls Cosi.completeInitialization last, once every field and
 * constraint exists. The diagnostics grade each short and long pupil/filter pair as error, warning
 * or none from static lookup lists. getAperturesToDraw and updateMaxLimitsConstraint read the
 * template's module and subarray to choose the SIAF apertures and the group and integration
 * limits.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Arrays;
import java.util.List;

import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.LONG_FILTER_PUPIL_ADVISORY;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.SHORT_FILTER_PUPIL_ADVISORY;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.*;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULL;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.SUB160P;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.SUB400P;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.SUB64P;
import static edu.belsavel.utilities.diagnostics.Severity.ERROR;
import static java.util.Objects.requireNonNull;

/**
 * Each template owns its exposures through fTemplate, and the module, subarray and dither are read
 * back from that template rather than stored here.
 */
public class NirCamExternalFlatExposureSpecification extends NirCamExposureSpecification {
    /**
     * Lookup lists consulted by the two getSeverity overrides, one or two lists per pupil. A
     * filter's presence, tested with List.contains, decides ERROR or WARNING; a filter in no list
     * for its pupil gets NONE.
     */
    private static final List<NirCamFilter> SHORT_IPR_WARNING_COMBINATIONS = Arrays.asList(F070W, F090W, F115W, F150W, F200W, F187N, F210M,
            F182M, F140M, F150W2);
    private static final List<NirCamFilter> SHORT_MASK_ERROR_COMBINATIONS = Arrays.asList(F070W, F090W, F115W, F150W, WLP4, F140M, F150W2);
    private static final List<NirCamFilter> F164N_ERROR_COMBINATIONS = Arrays.asList(F070W, F090W, F115W, F200W, F140M, F182M, F210M, F187N,
            F212N, WLP4);
    private static final List<NirCamFilter> F162M_ERROR_COMBINATIONS = Arrays.asList(F070W, F090W, F115W, F150W, F200W, F140M, F182M, F210M,
            F187N, F212N, WLP4);
    private static final List<NirCamFilter> WL_WARNING_COMBINATIONS = Arrays.asList(F070W, F090W, F115W, F150W, F150W2, F200W, F140M, F182M,
            F210M);
    private static final List<NirCamFilter> GDHS_WARNING_COMBINATIONS = Arrays.asList(F115W, F150W, F200W, F182M, F210M, F187N, F212N);
    private static final List<NirCamFilter> GDHS_ERROR_COMBINATIONS = Arrays.asList(F070W, F090W, WLP4);
    private static final List<NirCamFilter> LONG_MASK_RND_ERROR_COMBINATIONS = Arrays.asList(F480M);
    private static final List<NirCamFilter> LONG_MASK_RND_WARNING_COMBINATIONS = Arrays.asList(F277W, F250M, F322W2);
    private static final List<NirCamFilter> LONG_MASK_BAR_WARNING_COMBINATIONS = Arrays.asList(F322W2);
    private static final List<NirCamFilter> F323N_ERROR_COMBINATIONS = Arrays.asList(F277W, F444W, F250M, F300M, F360M, F410M, F430M, F460M, F480M);
    private static final List<NirCamFilter> F323N_WARNING_COMBINATIONS = Arrays.asList(F335M);
    private static final List<NirCamFilter> F405N_ERROR_COMBINATIONS = Arrays.asList(F277W, F322W2, F356W, F250M, F300M, F335M, F360M, F430M, F460M, F480M);
    private static final List<NirCamFilter> F405N_WARNING_COMBINATIONS = Arrays.asList(F410M);
    private static final List<NirCamFilter> F466N_ERROR_COMBINATIONS = Arrays.asList(F277W, F322W2, F356W, F250M, F300M, F335M, F360M, F410M, F430M);
    private static final List<NirCamFilter> F466N_WARNING_COMBINATIONS = Arrays.asList(F480M, F460M);
    private static final List<NirCamFilter> F470N_ERROR_COMBINATIONS = Arrays.asList(F277W, F322W2, F356W, F250M, F300M, F335M, F360M, F410M, F430M, F460M);
    private static final List<NirCamFilter> F470N_WARNING_COMBINATIONS = Arrays.asList(F480M);
    private static final List<NirCamFilter> GRISM_WARNING_COMBINATIONS = Arrays.asList(F250M, F300M, F335M, F360M, F430M, F460M, F480M);
    /**
     * Legal pupil choices per channel; PINHOLES is absent from both, yet both severity switches
     * still grade it as ERROR.
     */
    private static final NirCamPupil LEGAL_SHORT_PUPIL[] = {NirCamPupil.CLEAR, NirCamPupil.MASKRND, NirCamPupil.MASKBAR, NirCamPupil.MASKIPR,
            NirCamPupil.F162M, NirCamPupil.F164N, NirCamPupil.GDHS0, NirCamPupil.GDHS60, NirCamPupil.WLP8, NirCamPupil.WLM8};
    private static final NirCamPupil LEGAL_LONG_PUPIL[] = {NirCamPupil.CLEAR, NirCamPupil.MASKRND, NirCamPupil.MASKBAR, NirCamPupil.MASKIPR,
            NirCamPupil.F323N, NirCamPupil.F405N, NirCamPupil.F466N, NirCamPupil.F470N, NirCamPupil.GRISMR, NirCamPupil.GRISMC};
    private static final NirCamFilter LEGAL_SHORTS[] = {F070W, F090W, F115W, F150W, F150W2, F200W, F140M, F182M, F210M, F187N, F212N, WLP4};
    private static final NirCamFilter LEGAL_LONGS[] = {F277W, F322W2, F356W, F444W, F250M, F300M, F335M, F360M, F410M, F430M, F460M, F480M};

    /**
     * Set once in the constructor after requireNonNull, so it is non-null for the object's whole
     * life.
     */
    private final NirCamExternalFlatTemplate fTemplate;

    public NirCamExternalFlatExposureSpecification(NirCamExternalFlatTemplate iTemplate) {
        super();

        shortPupil.setLegalValues(Arrays.asList(LEGAL_SHORT_PUPIL));
        longPupil.setLegalValues(Arrays.asList(LEGAL_LONG_PUPIL));
        // Default of 10 groups matches the baseline maximum that updateMaxLimitsConstraint applies
        // for most readout patterns.
        numberOfGroupsField.set(10);
        shortFilter.setLegalValues(Arrays.asList(LEGAL_SHORTS));
        longFilter.setLegalValues(Arrays.asList(LEGAL_LONGS));

        addPropertiesAfter(null,
                shortPupil, longPupil);

        addPropertiesAfter(numberOfIntegrationsField,
                totalDithersField);

        // Throws NullPointerException before any template state is used, so the null test on
        // fTemplate just below always passes.
        requireNonNull(iTemplate);
        fTemplate = iTemplate;

        // Any subarray other than FULL selects the SubFull1 MEDIUM2 pattern; FULL or a null
        // subarray falls back to the Full4 MEDIUM2 pattern.
        if (fTemplate != null && fTemplate.getSubarray() != null && fTemplate.getSubarray() != FULL) {
            readoutPatternField.set(NirCamReadoutPattern.SubFull1.MEDIUM2);
        } else {
            readoutPatternField.set(NirCamReadoutPattern.Full4.MEDIUM2);
        }

        // Diagnostics are registered before completeInitialization so that Cosi setup sees them
        // along with the configured fields.
        addDiagnosticConstraints();

        Cosi.completeInitialization(this, NirCamExternalFlatExposureSpecification.class);
    }

    @Override
    public NirCamExternalFlatTemplate getTemplate() {
        return fTemplate;
    }

    @Override
    public DitherSpecification getDither() {
        // Delegates to the template, so all exposures of one template share the same dither
        // specification.
        return getTemplate() != null ? getTemplate().getDither() : null;
    }

    /**
     * Get the list of SIAF entries that should be drawn for this exposure.
     * <p>
     * Independent of whether or not the dither has members, because we still want to draw the exposure fovs!
     * <p>
     * When the module is "all", the full SIAF entries for all modules are used.
     */
    @Override
    public java.util.List<SiafEntry> getAperturesToDraw() {
        // Chooses apertures by case. A null module or subarray gives an empty list, and ALL uses
        // the full SIAF map. SUB400P, SUB160P and SUB64P give two module-B detectors. Any other
        // subarray gives five names built from the module and subarray text. For example, if these
        // render as A and FULL, the names run NRCA1_FULL through NRCA5_FULL.
        NirCamModule lModule = getTemplate().getModule();
        NirCamSubarray lSubarray = getSubarray();

        if (lModule == null || lSubarray == null) {
            return ImmutableList.of();
        } else if (lModule == NirCamModule.ALL) {
            // For ALL the stored full-map entry is returned whatever the subarray is.
            return fFullSiafMap.get(NirCamModule.ALL);
        } else if (lSubarray == SUB400P || lSubarray == SUB160P || lSubarray == SUB64P) {
            return ImmutableList.of(
                    PrdManager.getInstance().getSiaf().getByName("NRCB1_" + lSubarray.toString()),
                    PrdManager.getInstance().getSiaf().getByName("NRCB5_" + lSubarray.toString())
                    );
        } else {
            return ImmutableList.of(
                    PrdManager.getInstance().getSiaf().getByName("NRC" + lModule.toString() + "1_" + lSubarray.toString()),
                    PrdManager.getInstance().getSiaf().getByName("NRC" + lModule.toString() + "2_" + lSubarray.toString()),
                    PrdManager.getInstance().getSiaf().getByName("NRC" + lModule.toString() + "3_" + lSubarray.toString()),
                    PrdManager.getInstance().getSiaf().getByName("NRC" + lModule.toString() + "4_" + lSubarray.toString()),
                    PrdManager.getInstance().getSiaf().getByName("NRC" + lModule.toString() + "5_" + lSubarray.toString())
            );
        }
    }

    /**
     * Add NirCam specific diagnostic
     */
    protected void addDiagnosticConstraints() {
        // Grades the long-wavelength pupil against the long filter. ERROR passed here is only the
        // starting severity, because getSeverity is overridden below.
        Propagator.addConstraint(new DiagnosticConstraint(LONG_FILTER_PUPIL_ADVISORY, this, ERROR) {
            @Override
            public Object[] getDiagStringArgs() {
                // The word fills the advisory text together with the pupil and filter: "allowed"
                // for an error, "recommended" for a warning.
                String lMessage = (getSeverity() == Severity.ERROR) ? "allowed" : "recommended";
                return new Object[]{getLongPupil(), getLongFilter(), lMessage};
            }

            @Override
            public Severity getSeverity() {
                // Runs only after isDiagNeeded has ruled out a null pupil or filter. For each
                // narrowband pupil, the error list is checked before the warning list. For
                // example, F405N with F410M gives WARNING, with F430M gives ERROR, and with F444W
                // gives NONE, since F444W is in neither list.
                switch (getLongPupil()) {
                    case F323N:
                        if (F323N_ERROR_COMBINATIONS.contains(getLongFilter())) {
                            return Severity.ERROR;
                        } else if (F323N_WARNING_COMBINATIONS.contains(getLongFilter())) {
                            return Severity.WARNING;
                        } else {
                            return Severity.NONE;
                        }
                    case F405N:
                        if (F405N_ERROR_COMBINATIONS.contains(getLongFilter())) {
                            return Severity.ERROR;
                        } else if (F405N_WARNING_COMBINATIONS.contains(getLongFilter())) {
                            return Severity.WARNING;
                        } else {
                            return Severity.NONE;
                        }
                    case F466N:
                        if (F466N_ERROR_COMBINATIONS.contains(getLongFilter())) {
                            return Severity.ERROR;
                        } else if (F466N_WARNING_COMBINATIONS.contains(getLongFilter())) {
                            return Severity.WARNING;
                        } else {
                            return Severity.NONE;
                        }
                    case F470N:
                        if (F470N_ERROR_COMBINATIONS.contains(getLongFilter())) {
                            return Severity.ERROR;
                        } else if (F470N_WARNING_COMBINATIONS.contains(getLongFilter())) {
                            return Severity.WARNING;
                        } else {
                            return Severity.NONE;
                        }
                    case GRISMR:
                    case GRISMC:
                        return GRISM_WARNING_COMBINATIONS.contains(getLongFilter()) ? Severity.WARNING : Severity.NONE;
                    case CLEAR:
                        return Severity.NONE;
                    case MASKBAR:
                        return LONG_MASK_BAR_WARNING_COMBINATIONS.contains(getLongFilter()) ? Severity.WARNING : Severity.NONE;
                    case MASKRND:
                        if (LONG_MASK_RND_ERROR_COMBINATIONS.contains(getLongFilter())) {
                            return Severity.ERROR;
                        } else if (LONG_MASK_RND_WARNING_COMBINATIONS.contains(getLongFilter())) {
                            return Severity.WARNING;
                        } else {
                            return Severity.NONE;
                        }
                    // On the long channel MASKIPR is a warning with every filter.
                    case MASKIPR:
                        return Severity.WARNING;
                    // Short-channel pupils placed on the long channel are always an error, as is
                    // any pupil not named in the switch.
                    case F162M:
                    case F164N:
                    case GDHS0:
                    case GDHS60:
                    case PINHOLES:
                    case WLM8:
                    case WLP8:
                        return Severity.ERROR;
                    default:
                        return Severity.ERROR;
                }
            }

            @Override
            public boolean isDiagNeeded() {

                // Skipping the check here keeps getSeverity from switching on a null pupil.
                if (getLongFilter() == null || getLongPupil() == null) {
                    //This constraint needs to have all values set to have a severity or diagnostic string
                    return false;
                }

                // A NONE grade means no diagnostic is raised at all.
                return (getSeverity() != Severity.NONE);
            }
        });

        // Same pattern as the long-channel check, applied to the short pupil and short filter.
        Propagator.addConstraint(new DiagnosticConstraint(SHORT_FILTER_PUPIL_ADVISORY, this, ERROR) {
            @Override
            public Object[] getDiagStringArgs() {
                String lMessage = (getSeverity() == Severity.ERROR) ? "allowed" : "recommended";
                return new Object[]{getShortPupil(), getShortFilter(), lMessage};
            }

            @Override
            public Severity getSeverity() {
                // Pupils that belong only to the long channel, plus PINHOLES, are errors here. For
                // the masks, MASKRND with F150W gives ERROR, while F200W is not in
                // SHORT_MASK_ERROR_COMBINATIONS and gives NONE.
                switch (getShortPupil()) {
                    case F323N:
                    case F405N:
                    case F466N:
                    case F470N:
                    case GRISMR:
                    case GRISMC:
                    case PINHOLES:
                        return Severity.ERROR;
                    case CLEAR:
                        return Severity.NONE;
                    case MASKBAR:
                    case MASKRND:
                        return (SHORT_MASK_ERROR_COMBINATIONS.contains(getShortFilter())) ? Severity.ERROR : Severity.NONE;
                    case MASKIPR:
                        return (SHORT_IPR_WARNING_COMBINATIONS.contains(getShortFilter())) ? Severity.WARNING : Severity.NONE;
                    case F162M:
                        // F162M and F164N only produce errors; any filter outside their list
                        // passes with NONE.
                        return (F162M_ERROR_COMBINATIONS.contains(getShortFilter())) ? Severity.ERROR : Severity.NONE;
                    case F164N:
                        return (F164N_ERROR_COMBINATIONS.contains(getShortFilter())) ? Severity.ERROR : Severity.NONE;
                    case GDHS0:
                    case GDHS60:
                        // For example, GDHS0 with F070W gives ERROR, with F115W gives WARNING, and
                        // with F140M gives NONE.
                        if (GDHS_ERROR_COMBINATIONS.contains(getShortFilter())) {
                            return Severity.ERROR;
                        } else if (GDHS_WARNING_COMBINATIONS.contains(getShortFilter())) {
                            return Severity.WARNING;
                        } else {
                            return Severity.NONE;
                        }
                    case WLM8:
                    case WLP8:
                        // WLP4 is not in WL_WARNING_COMBINATIONS, so the weak-lens pupils paired
                        // with WLP4 raise nothing.
                        return (WL_WARNING_COMBINATIONS.contains(getShortFilter())) ? Severity.WARNING : Severity.NONE;
                    default:
                        return Severity.ERROR;
                }
            }

            @Override
            public boolean isDiagNeeded() {

                // Same guard as the long-channel check: an unset pupil or filter produces no
                // diagnostic.
                if (getShortFilter() == null || getShortPupil() == null) {
                    //This constraint needs to have all values set to have a severity or diagnostic string
                    return false;
                }

                return (getSeverity() != Severity.NONE);
            }
        });
    }

    /**
     * Recomputes the group and integration limits from the readout pattern and the template
     * module. Each run first resets the baseline bounds and then adjusts them per pattern.
     */
    @CosiConstraint
    private void updateMaxLimitsConstraint() {
        NirCamExternalFlatTemplate lTemplate = getTemplate();
        NirCamReadoutPattern lReadoutPattern = readoutPatternField.get();

        // Returning here leaves whatever limits were set by an earlier run untouched.
        if ((lTemplate == null) || (lReadoutPattern == null)) {
            return;
        }

            NirCamModule lModule = lTemplate.getModule();

            // Baseline bounds are 1 to 10 groups and at most 10 integrations. These are applied
            // before the module null checks below, so a null module still gets them.
            numberOfGroupsField.setMin(1);
            numberOfGroupsField.setMax(10);
            numberOfIntegrationsField.setMax(10);

            // With module ALL, the bright2 patterns require at least 2 groups; other modules keep
            // the minimum of 1.
            if (lReadoutPattern.isBright2()) {
            if (lModule == null) {
                return;
            } else if (lModule == NirCamModule.ALL) {
                numberOfGroupsField.setMin(2);
            }
        } else if (lReadoutPattern.isRapid()) {
            if (lModule == null) {
                return;
            } else if (lModule == NirCamModule.ALL) {
                // RAPID with module ALL caps groups at 2, and the integration cap follows the
                // current group count. For example, 1 group allows 20 integrations, above the
                // baseline 10, while 2 groups allow only 2. A null group count also takes the 20
                // branch.
                numberOfGroupsField.setMax(2);

                if ((getNumberOfGroups() != null) && (getNumberOfGroups() >= 2)) {
                    numberOfIntegrationsField.setMax(2);
                } else {
                    numberOfIntegrationsField.setMax(20);
                }
            }
        } else if (lReadoutPattern.isDeep2() || lReadoutPattern.isDeep8()) {
            // The deep patterns raise the group maximum to 20 for every module, including a null
            // one.
            numberOfGroupsField.setMax(20);
        }
    }
}
