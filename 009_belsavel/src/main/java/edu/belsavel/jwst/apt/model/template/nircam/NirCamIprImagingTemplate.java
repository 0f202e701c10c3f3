package edu.belsavel.jwst.apt.model.template.nircam;

import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F212N;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F335M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.WLP4;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamLedLamp.BOTH;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamLedLamp.PRIME;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamLedLamp.REDUNDANT;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.A;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALONG;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ASHORT;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.B;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.BLONG;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.BSHORT;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil.MASKBAR;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil.MASKIPR;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamLedLamp;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamIprImagingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * IPR imaging template for NIRCam. Its exposures are not built one by one; they are picked from a
 * fixed list according to the selected module and LED lamp.
 */
public class NirCamIprImagingTemplate extends NirCamTemplate {

    /**
     * The LED lamp of this template. Its legal values depend on the module and are kept up to date by the
     * {@link CosiConstraint} {@code updateLegalLamps}.
     */
    private final CosiConstrainedSelection<NirCamLedLamp> ledLamp = NirCamTemplateFieldFactory.makeLedLampField(this);

    /**
     * This list of exposure specifications defines the possible exposures for an IPR
     * template. The exposures defined here might not be valid for all combinations of LED lamp
     * and modules. The {@link #getExposures()} method selects the valid ones and updates their
     * implicit state when the list of exposures is retrieved.
     */
    private final List<NirCamIprImagingExposureSpecification> fExposures = List.of(
        new NirCamIprImagingExposureSpecification(this, ASHORT, REDUNDANT, F212N, MASKIPR),
        new NirCamIprImagingExposureSpecification(this, ASHORT, REDUNDANT, WLP4, MASKIPR),

        new NirCamIprImagingExposureSpecification(this, ALONG, REDUNDANT, F335M, MASKBAR),

        new NirCamIprImagingExposureSpecification(this, BSHORT, PRIME, F212N, MASKIPR),
        new NirCamIprImagingExposureSpecification(this, BSHORT, REDUNDANT, F212N, MASKIPR),

        new NirCamIprImagingExposureSpecification(this, BSHORT, PRIME, WLP4, MASKIPR),
        new NirCamIprImagingExposureSpecification(this, BSHORT, REDUNDANT, WLP4, MASKIPR),

        new NirCamIprImagingExposureSpecification(this, BLONG, PRIME, F335M, MASKBAR)
    );

    /**
     * Every module listed here needs a case in updateLegalLamps, whose default branch throws for
     * any other value.
     */
    private static final NirCamModule[] LEGAL_MODULES = {A, B, NirCamModule.ALL, ASHORT, ALONG, BSHORT, BLONG};

    /**
     * This value is read once when the class loads, so every instance reports the same value from
     * getOssCompilationTime.
     */
    private static final int OSS_IPR_COMPILATION_TIME;


    static {
        FormFactory.registerFormBuilder(NirCamIprImagingTemplate.class, new NirCamIprImagingTemplateFormBuilder<>());
        OSS_IPR_COMPILATION_TIME = sPrd.getNirCamIprCompilationDuration();
    }

    public NirCamIprImagingTemplate(String iName) {
        super(iName);

        // The module choices are narrowed before the constraints are started below.
        fModule.setLegalValues(Arrays.asList(LEGAL_MODULES));

        setProperties(new TinaField[]{fModule, ledLamp});

        // This call runs last, so the constraints see the registered fields and the restricted
        // module list.
        Cosi.completeInitialization(this, NirCamIprImagingTemplate.class);
    }


    @Override
    public int getOssCompilationTime() {
        return OSS_IPR_COMPILATION_TIME;
    }


    public NirCamLedLamp getLedLamp() {
        return ledLamp.get();
    }

    public String getLedLampAsString() {
        return ledLamp.getValueAsString();
    }

    public void setLedLamp(NirCamLedLamp iLamp) {
        ledLamp.set(iLamp);
    }


    /**
     * Returns a modified version of {@link NirCamIprImagingTemplate#fExposures} according to the
     * currently selected module and LED lamp. If the currently selected combination of module and LED lamp
     * has no valid exposures, then this method returns an empty list. Otherwise, the first
     * {@link NirCamIprImagingExposureSpecification} in the list will not be an implicit exposure.
     * All other exposures are marked as implicit.
     *
     * @return A list of the implicit or non-implicit exposure specifications that, given the selected
     *     module and LED lamp, are valid for this template.
     */
    @Override
    public List<NirCamIprImagingExposureSpecification> getExposures() {
        NirCamLedLamp lLamp = getLedLamp();
        NirCamModule lModule = getModule();

        // Returned lists share the specification objects held in fExposures. Each call resets
        // their implicit flags, and that change is also seen through any list returned earlier.
        List<NirCamIprImagingExposureSpecification> lList;

        // Filter out the exposure specifications that are valid for the current LED lamp and
        // module combination. If either of those fields are empty, then return an empty list.
        if (lLamp == null || lModule == null) lList = Collections.emptyList();

        else {
            // Before we start changing which, if any, exposure specifications are listed, mark all
            // exposure specifications as implicit...
            fExposures.forEach(e -> e.setImplicit(true));

            switch (lLamp) {
                case BOTH:
                    switch (lModule) {
                        case ALL:
                            // This returns the fixed list itself, not a copy. It is unmodifiable
                            // because it comes from List.of, so callers must not add or remove
                            // elements.
                            lList = fExposures;
                            break;
                        case B:
                            lList = fExposures.stream()
                                    .filter(e -> e.getModule() == BSHORT || e.getModule() == BLONG)
                                    .collect(Collectors.toList());
                            break;
                        case BSHORT:
                            lList = fExposures.stream()
                                    .filter(e -> e.getModule() == BSHORT)
                                    .collect(Collectors.toList());
                            break;
                        // With BOTH, the modules A, ASHORT, ALONG and BLONG yield no exposures.
                        default:
                            lList = Collections.emptyList();
                            break;
                    }
                    break;

                case PRIME:
                    Stream<NirCamIprImagingExposureSpecification> lPrimeStream =
                            fExposures.stream().filter(e -> e.getLamp() == NirCamLedLamp.PRIME);
                    // Modules other than BSHORT and BLONG, such as B, keep every PRIME
                    // specification: BSHORT F212N, BSHORT WLP4 and BLONG F335M.
                    switch (lModule) {
                        case BSHORT:
                            lPrimeStream = lPrimeStream.filter(e -> e.getModule() == BSHORT);
                            break;
                        case BLONG:
                            lPrimeStream = lPrimeStream.filter(e -> e.getModule() == BLONG);
                            break;
                    }
                    lList = lPrimeStream.collect(Collectors.toList());
                    break;

                case REDUNDANT:
                    Stream<NirCamIprImagingExposureSpecification> lRedundantStream =
                            fExposures.stream().filter(e -> e.getLamp() == NirCamLedLamp.REDUNDANT);
                    // Modules without a case here, such as ALL, keep all five REDUNDANT
                    // specifications.
                    switch (lModule) {
                        case BSHORT:
                            lRedundantStream = lRedundantStream.filter(e -> e.getModule() == BSHORT);
                            break;
                        case A:
                            lRedundantStream = lRedundantStream.filter(e -> e.getModule() == ASHORT || e.getModule() == ALONG);
                            break;
                        case ASHORT:
                            lRedundantStream = lRedundantStream.filter(e -> e.getModule() == ASHORT);
                            break;
                        case ALONG:
                            lRedundantStream = lRedundantStream.filter(e -> e.getModule() == ALONG);
                            break;
                    }
                    lList = lRedundantStream.collect(Collectors.toList());
                    break;

                default:
                    lList = Collections.emptyList();
                    break;
            }
        }

        // Only the first valid specification becomes explicit, so the order of fExposures decides
        // which one it is. For BOTH with B, it is the BSHORT PRIME F212N exposure.
        if (!lList.isEmpty()) lList.get(0).setImplicit(false);

        return lList;
    }

    @Override
    public Integer getNumberOfScas() {
        // This returns null while no module is chosen.
        if (!fModule.isSpecified()) return null;

        // Any module with more than one SCA is reported as 4.
        return getModule().getNumScas() == 1 ? 1 : 4;
    }


    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    public List<NirCamModule> getLegalModules() {
        return fModule.getLegalValues();
    }


    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // Without a module, the template's default aperture is used.
        if (getModule() == null) return ImmutableList.of(getDefaultAperture());

        switch (getModule()) {
            case ALL:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL"));
            // All B variants, including BLONG, share the NRCBS_FULL aperture. All A variants
            // likewise share NRCAS_FULL.
            case B:
            case BSHORT:
            case BLONG:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCBS_FULL"));
            case A:
            case ASHORT:
            case ALONG:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCAS_FULL"));
            default:
                return ImmutableList.of(getDefaultAperture());
        }
    }

    @Override
    public boolean isBackgroundLimitedAllowed() {
        return false;
    }

    /**
     * Returns always true for NIRCam IPR templates.
     */
    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }


    /**
     * This {@link CosiConstraint} keeps the legal values of the LED lamp in step with the module.
     */
    @CosiConstraint
    private void updateLegalLamps() {
        // With no module, the lamp choices stay as they were.
        if (getModule() == null) return;

        // Each lamp allowed here gives at least one exposure in getExposures. For example, B with
        // PRIME gives three, ALL with BOTH gives eight, and BLONG with PRIME gives one.
        switch (getModule()) {
            case ALL:
                ledLamp.setLegalValues(ImmutableList.of(REDUNDANT, BOTH));
                break;
            case B:
                ledLamp.setLegalValues(ImmutableList.of(PRIME, BOTH));
                break;
            case BSHORT:
                ledLamp.setLegalValues(ImmutableList.of(PRIME, BOTH, REDUNDANT));
                break;
            case BLONG:
                ledLamp.setLegalValues(ImmutableList.of(PRIME));
                break;
            case A:
            case ASHORT:
            case ALONG:
                ledLamp.setLegalValues(ImmutableList.of(REDUNDANT));
                break;
            default:
                // This is reached only for a module that is missing from the cases above.
                throw new IllegalArgumentException("The module value (" + fModule.get() + ") was possibly added to LEGAL_MODULES without updating this constraint.");
        }
    }

}
