/*
 * Defines the NIRCam WFSS grism exposure and the base for its direct-image and out-of-field
 * variants. The constructor limits the short and long filters to fixed lists and the readout
 * patterns to the full-frame set, adds grism, exposure-type and dither fields, and requires a
 * non-null template. Apertures are named from the template module, the long pupil or grism, and
 * the long filter, then looked up in the PrdManager SIAF. A Cosi constraint resets the group and
 * integration limits from the readout pattern and module.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.utilities.Tuple3;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamGrism;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.List;
import java.util.stream.Stream;

import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NIRCAM_FULL4_PATTERNS;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F070W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F090W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F115W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F140M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F150W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F162M_F150W2;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F164N_F150W2;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F182M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F187N;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F200W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F210M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F212N;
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
import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType.GRISM;
import static java.util.Arrays.asList;
import static java.util.stream.Collectors.toUnmodifiableList;

public class NirCamWfssExposureSpecification extends NirCamExposureSpecification {

    /**
     * Twelve short-wavelength filters allowed for the short filter field.
     */
    private final static NirCamFilter[] LEGAL_SHORTS = {F070W, F090W, F115W, F140M, F150W,
        F162M_F150W2, F164N_F150W2, F182M, F187N, F200W, F210M, F212N
    };
    /**
     * Twelve long-wavelength filters; getAladinGrismApertures builds the aperture name from the
     * chosen one.
     */
    private static final NirCamFilter[] LEGAL_LONGS = {F250M, F277W, F300M, F322W2, F335M, F356W,
        F360M, F410M, F430M, F444W, F460M, F480M
    };

    /**
     * Never null once construction succeeds, since the constructor throws before assigning a null
     * template.
     */
    protected final NirCamWfssTemplate fTemplate;
    protected final CosiConstrainedSelection<NirCamGrism> fGrism = NirCamTemplateFieldFactory.makeGrismField(this);
    /**
     * Computed from getExposureTypeLabel, so a subclass that overrides getExposureType shows its
     * own label instead of the GRISM default.
     */
    private final TinaCosiDerivedField<String> exposureType = new TinaCosiDerivedField<>(this, "Exposure Type", GRISM.getPrintableString(), this::getExposureTypeLabel);

    public NirCamWfssExposureSpecification(NirCamWfssTemplate iTemplate) {

        shortFilter.setLegalValues(asList(LEGAL_SHORTS));
        longFilter.setLegalValues(asList(LEGAL_LONGS));

        exposureType.setEditable(true);
        addProperty(fGrism);
        addProperty(exposureType);
        addProperty(totalDithersField);

        
        // The null check runs after the filters and properties are set up, so a null template
        // stops construction only at this point.
        if (iTemplate == null) {
            throw new NullPointerException();
        }
        fTemplate = iTemplate;

        // allow full4 patterns only (excluding dhs)
        readoutPatternField.setLegalValues(NIRCAM_FULL4_PATTERNS);

        // Passes a supplier rather than the template itself, so the limitation checks read
        // fTemplate when they run.
        this.addParallelLimitationsDiagnosticConstraints(() -> fTemplate);

        Cosi.completeInitialization(this, NirCamWfssExposureSpecification.class);
    }

    /**
     * Module A gives NRCA5 names, and any other module gives NRCALL names. In this class
     * getLongPupil returns only GRISMR or GRISMC; the CLEAR branch is reached from the
     * direct-image subclass, where the grism decides the aperture and the template default covers
     * any other grism value.
     */
    @Override
    protected SiafEntry getDefaultAperture() {
        String lSiafName = null;

        if (getTemplate().getModule().equals(NirCamModule.A)) {
            switch (getLongPupil()) {
                case GRISMR:
                    return PrdManager.getInstance().getSiaf().getByName("NRCA5_GRISMR_WFSS");
                case GRISMC:
                    return PrdManager.getInstance().getSiaf().getByName("NRCA5_GRISMC_WFSS");
                case CLEAR:
                    if (getGrism() == NirCamGrism.GRISMR) {
                        return PrdManager.getInstance().getSiaf().getByName("NRCA5_GRISMR_WFSS");
                    } else if (getGrism() == NirCamGrism.GRISMC) {
                        return PrdManager.getInstance().getSiaf().getByName("NRCA5_GRISMC_WFSS");
                    } else {
                        return getTemplate().getDefaultAperture();
                    }
                default:
                    break;

            }
        } else {
            switch (getLongPupil()) {
                case GRISMR:
                    return PrdManager.getInstance().getSiaf().getByName("NRCALL_GRISMR_WFSS");
                case GRISMC:
                    return PrdManager.getInstance().getSiaf().getByName("NRCALL_GRISMC_WFSS");
                case CLEAR:
                    if (getGrism() == NirCamGrism.GRISMR) {
                        return PrdManager.getInstance().getSiaf().getByName("NRCALL_GRISMR_WFSS");
                    } else if (getGrism() == NirCamGrism.GRISMC) {
                        return PrdManager.getInstance().getSiaf().getByName("NRCALL_GRISMC_WFSS");
                    } else {
                        return getTemplate().getDefaultAperture();
                    }
                default:
                    break;

            }
        }
        return PrdManager.getInstance().getSiaf().getByName(lSiafName);
    }

    @Override
    public ExposureType getExposureType() {
        return ExposureType.GRISM;
    }

    @Override
    public NirCamWfssTemplate getTemplate() {
        return fTemplate;
    }

    @Override
    public DitherSpecification getDither() {
        // Setup exposures and exposures without a template get no dither; otherwise the template's
        // dither is shared.
        return (getTemplate() != null && !isSetup()) ? getTemplate().getDither() : null;
    }

    public void setGrism(NirCamGrism iGrism) {
        fGrism.set(iGrism);
    }

    public void setGrismFromString(String iGrismString) {
        fGrism.setValueFromString(iGrismString);
    }

    public NirCamGrism getGrism() {
        return fGrism.get();
    }

    @Override
    public NirCamPupil getLongPupil() {
        // Any grism other than GRISMR, including a null grism, yields the GRISMC pupil.
        return (fGrism.get() == NirCamGrism.GRISMR) ? NirCamPupil.GRISMR : NirCamPupil.GRISMC;
    }

    @Override
    public NirCamPupil getShortPupil() {
        // A missing short filter defaults to CLEAR; otherwise the filter supplies its own pupil.
        if (getShortFilter() == null) {
            return NirCamPupil.CLEAR;
        }

        return getShortFilter().getPupil();
    }
    
    public String getExposureTypeLabel() {
    	return getExposureType().getPrintableString();
    }

    @Override
    public List<SiafEntry> getAperturesToDraw() {

        // Grism exposures draw the spectra apertures; direct image and out-of-field exposures draw the full frames.
        return isGrismExposure()
                ? getAladinGrismApertures()
                : getFullFrameApertures();
    }


    /**
     * @return whether this is a grism exposure rather than a direct image or out-of-field exposure
     */
    private boolean isGrismExposure() {
        // Direct-image and out-of-field subclasses draw full frames instead of spectra.
        return !(this instanceof NirCamWfssDirectImageExposureSpecification)
                && !(this instanceof NirCamWfssOutOfFieldExposureSpecification);
    }


    /**
     * A null module yields an empty list, module A yields one entry, and any other module yields
     * two entries, NRCA5_FULL and NRCB5_FULL.
     */
    private List<SiafEntry> getFullFrameApertures() {
        SiafEntries lSiaf = PrdManager.getInstance().getSiaf();
        NirCamModule lModule = getTemplate().getModule();
        if (lModule == null) {
            return List.of();
        }
        if (getTemplate().getModule() == NirCamModule.A) {
            return List.of(lSiaf.getByName("NRCA5_FULL"));
        } else {
            return List.of(lSiaf.getByName("NRCA5_FULL"), lSiaf.getByName("NRCB5_FULL"));
        }
    }

    /**
     * Picks one aperture type, "PS" or "CS", from the template's partial-spectra flag. Module ALL
     * expands to A and B, and grism BOTH expands to GRISMR and GRISMC. For example, ALL with BOTH
     * produces four apertures, one for each module and grism pair.
     */
    private List<SiafEntry> getAladinGrismApertures() {
        boolean lShowPartialSpectra = getTemplate().getShowPartialSpectraInAladin();
        NirCamModule lModule = getTemplate().getModule();
        NirCamGrism lGrism = getGrism();
        NirCamFilter lLongFilter = getLongFilter();

        // Any missing module, grism or long filter means there is no spectrum to draw, so an empty
        // list is returned.
        if (lModule == null || lGrism == null || lLongFilter == null) {
            return List.of();
        } else {
            return (lShowPartialSpectra ? Stream.of("PS") : Stream.of("CS"))
                    .map(aperType -> Tuple3.of(getTemplate().getModule(), lGrism, aperType))
                    .flatMap(tup -> (tup.getFirst() == NirCamModule.ALL) ? Stream.of(tup.withFirst(NirCamModule.A), tup.withFirst(NirCamModule.B)) : Stream.of(tup))
                    .flatMap(tup -> (tup.getSecond() == NirCamGrism.BOTH) ? Stream.of(tup.withSecond(NirCamGrism.GRISMR), tup.withSecond(NirCamGrism.GRISMC)) : Stream.of(tup))
                    .map(tup -> getAladinFilterDependentGrismAperture(tup.getFirst(), tup.getSecond(), lLongFilter, tup.getThird()))
                    .collect(toUnmodifiableList());

        }

    }

    private SiafEntry getAladinFilterDependentGrismAperture(NirCamModule iNirCamModule, NirCamGrism iGrism, NirCamFilter iFilterWheel, String iAperType) {
        // Uses each value's string form. For example, module A with getNumScas() returning 5,
        // GRISMR, F444W and "PS" gives "NRCA5_GRISMR_WFSS_F444W_PS".
        String lAperName = String.format(
                "NRC%s%d_%s_WFSS_%s_%s",
                iNirCamModule,
                iNirCamModule.getNumScas(),
                iGrism,
                iFilterWheel,
                iAperType
        );

        SiafEntry lSiafEntry = PrdManager.getInstance().getSiaf().getByName(lAperName);
        // A missing entry is logged as a warning and null is returned to the caller.
        if (lSiafEntry == null) {
            MessageLogger.getInstance().writeWarning(this, "Siaf Entry not found: " + lAperName);
        }

        return lSiafEntry;
    }



    /**
     * On each run the limits are first reset to 1 to 10 groups and at most 10 integrations, so
     * changing the pattern or module restores these defaults before any ALL-module rule is
     * applied.
     */
    @CosiConstraint
    private void updateMaxLimitsConstraint() {
        NirCamWfssTemplate lTemplate = this.getTemplate();
        NirCamReadoutPattern lReadoutPattern = this.getReadoutPattern();
        // With no template or pattern the method returns early, leaving whatever limits were set
        // before.
        if (lTemplate == null || lReadoutPattern == null) {
            return;
        }

        this.numberOfGroupsField.setMin(1);
        this.numberOfGroupsField.setMax(10);
        this.numberOfIntegrationsField.setMax(10);
        NirCamModule lModule = lTemplate.getModule();
        // Rules apply only when module is ALL: BRIGHT2 raises the group minimum to 2, and RAPID
        // lowers the group maximum to 2.
        if ( lReadoutPattern == NirCamReadoutPattern.Full4.BRIGHT2
                && lModule == NirCamModule.ALL )  {
            // groups must be >= 2
            this.numberOfGroupsField.setMin(2);
        } else if ( lReadoutPattern == NirCamReadoutPattern.Full4.RAPID
                && lModule == NirCamModule.ALL) {
            // groups must be <= 2
            this.numberOfGroupsField.setMax(2);
            // Integrations must be <= 2 if groups >= 2

            if ( this.getNumberOfGroups() != null && this.getNumberOfGroups() >= 2) {
                // For example, RAPID with ALL and 2 groups caps integrations at 2, while 1 group
                // or unset groups allows up to 20.
                this.numberOfIntegrationsField.setMax(2);
            } else {
                this.numberOfIntegrationsField.setMax(20);
            }
        }

    }

}
