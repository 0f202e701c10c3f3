/*
 * Models a NIRSpec multi-object spectroscopy observation template. It holds the science aperture,
 * primary and filler candidate lists, aperture PA, spectral overlap settings and applied MPT
 * plans, and keeps two containers: one of per grating/filter science exposure specs, and one of
 * MOS exposures that each point to a spec and an MSA configuration. applyPlans clears earlier plan
 * state, picks the catalog target and prunes the exposure specs, then appendPlan builds
 * configurations and MOS exposures from each plan; getAsMptPlan walks the MOS exposures the other
 * way to rebuild a Plan. Methods annotated @CosiConstraint recompute derived fields (aperture
 * choices, confirmation exposures, dither IDs, APA requirements, pre-image links, shutter
 * configuration versions) and raise or clear diagnostics from the current field values.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.MIN_NUM_ELEMENTS;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.MISMATCHED_NIRSPEC_MSA_SLIT_AND_APERTURE;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NIRSPEC_VERIFY_ONLY_ALLOPEN;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NIRSPEC_VERIFY_ONLY_ALLOPEN_MOVING_TARGET;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NIRSPEC_VERIFY_ONLY_MSA_CONFIG;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.PRE_IMAGE_REQUIRE_AFTER_BY;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.PRE_IMAGE_WARN_SHORT_AFTER_BY;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecOptionalConfirmationImage.AFTER_TARGET_ACQ;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecOptionalConfirmationImage.AFTER_TARGET_ACQ_AND_NEW_MSA_CONFIG;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod.MSATA;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod.NONE;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod.VERIFY_ONLY;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod.WATA;
import static edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration.Q4_FIELD_POINT_1;
import static edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration.Q4_FIELD_POINT_2;
import static edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate.MosScienceAperture.FIDUCIAL_OVERRIDE;
import static edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate.MosScienceAperture.NRS_FIELD1_MSA4;
import static edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate.MosScienceAperture.NRS_FIELD2_MSA4;
import static edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate.MosScienceAperture.NRS_FULL_MSA;
import static edu.belsavel.utilities.diagnostics.DiagnosticManager.ensureDiagnostic;
import static edu.belsavel.utilities.diagnostics.Severity.ERROR;
import static edu.belsavel.utilities.diagnostics.Severity.WARNING;
import static java.util.Optional.ofNullable;
import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toSet;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.model.DocumentModelDiagnosticText;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.utilities.Names;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTargets;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirSpecMosDither;
import edu.belsavel.jwst.apt.model.dithers.NirSpecMosDither.NirspecMosDitherType;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGratingFilter;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecOptionalConfirmationImage;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.ObservationApa;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.msa.planner.ManualConfiguration;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.MsaPlannedApaRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.jwst.apt.model.timing.SAMModel;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecMosTemplateFormBuilder;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.ShutterConflictModel;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.jwst.prd.msa.MsaShutterOffsetMap;
import edu.belsavel.libmpt.MptContext;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.ArrayConfiguration;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.model.MsaShutterOffsetModel;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;
import edu.belsavel.libmpt.planner.specification.CandidateSpecification;
import edu.belsavel.libmpt.planner.specification.GratingSpecification;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.libmpt.planner.specification.SearchParametersSpecification;
import edu.belsavel.libmpt.planner.specification.SlitletSpecification;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.model.AngleAvailabilityService;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.Duration;
import edu.belsavel.utilities.SystemProperties;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Builds on the target-acquisition template, so the inherited TA method field, WATA exposure and
 * pointing verification exposure are reused here, and the constructor only adjusts their help text
 * and legal configurations.
 */
public class NirSpecMosTemplate extends NirSpecTargetAcqTemplate {

    /** Label for an After Target Acq. */
    private static final String AFTER_TARGET_ACQ_LABEL = "After Target Acq";

    /** Label for the MPT plan field. */
    private static final String MPT_PLAN = "MPT Plan";

    /** Label for the primary source list. */
    public static final String PRIMARY_CANDIDATE_LIST = "Primary Candidate List";

    /** Label for the filler source list. */
    public static final String FILLER_CANDIDATE_LIST = "Filler Candidate List";

    /** Label for the spectral offset map. */
    public static final String SPECTRAL_OVERLAP_SHUTTER_OFFSET_MAP = "Spectral Overlap Map";

    /**  Label for the spectral offset threshold. */
    public static final String SPECTRAL_OVERLAP_THRESHOLD = "Spectral Overlap Threshold";

    /** Pre-image after link intervals shorter than this are an error. */
    private static final Duration TOO_SHORT_PREIMAGE_AFTER = Duration.days(42.0);

    /** The default observation after link interval; shorter intervals get a warning. */
    private static final Duration SHORT_PREIMAGE_AFTER = Duration.days(60.0);

    static {
        // Registers the form builder once, when the class is loaded, so the view layer can find
        // how to build the editing form for any instance of this template.
        FormFactory.registerFormBuilder(NirSpecMosTemplate.class, new NirSpecMosTemplateFormBuilder());
    }

    /**
     * Apertures offered by updateApertures when the TA method is WATA, VERIFY_ONLY or NONE; MSATA
     * and any other method leave only NRS_FULL_MSA.
     */
    private static final List<MosScienceAperture> LEGAL_WATA_SCIENCE_APERTURES =
            ImmutableList.of(NRS_FULL_MSA, NRS_FIELD1_MSA4, NRS_FIELD2_MSA4);

    //////////////////////
    //Model construction//
    //////////////////////
    private final IncludedElementContainer fConfirmationExposureContainer = new IncludedElementContainer(null);
    /**
     * Holds one science exposure spec per grating/filter. It is built with the inherited exposure
     * factory through getExposureSpecFactory, because getExposureFactory is overridden below to
     * create MOS exposures for the other container. The confirmation container above gets no
     * factory; cosiConfigureConfirmationExposures adds and removes its entries.
     */
    private final IncludedElementContainer fExposureSpecContainer = new IncludedElementContainer(getExposureSpecFactory());

    /**
     * Confirmation image mode. Null and NO both mean no confirmation exposures, while
     * AFTER_TARGET_ACQ and AFTER_TARGET_ACQ_AND_NEW_MSA_CONFIG choose which science exposures get
     * one in cosiConfigureConfirmationExposures.
     */
    private final CosiConstrainedSelection<NirSpecOptionalConfirmationImage> confirmImage = NirSpecTemplateFieldFactory
            .makeConfirmImageField(this);

    /**
     * Derived by cosiTemplateHasDithering from the nod patterns and the coordinated parallel
     * dither; hasDithering reads an unset value as false.
     */
    private final CosiBoolean fHasDithering;

    /**
     * Template-level dither for coordinated parallels. It is active only when this template is the
     * coordinated parallel prime, and cosiConfigureDithers copies its type, when non-null, onto
     * every MOS exposure's nod pattern.
     */
    private final NirSpecMosDither fDither;

    /**
     * updateApertures rewrites the legal values, current value and editability whenever the TA
     * method or the fiducial override changes.
     */
    private final CosiConstrainedSelection<MosScienceAperture> fScienceAperture;

    /**
     * Mirror of getFiducialPointOverride() kept by cosiFiducialPointOverride, so updateApertures
     * reacts to it through a tracked field.
     */
    private final CosiObject<SiafEntry> fFiducialPointOverride;

    /**
     * The primary candidate list. When a plan is applied this is set to the plan's primary candidate set, and
     * it can only be edited while the template is not MPT generated.
     */
    private final AutoConstrainedSelection<SourceCatalog> fPrimaryCandidateList;

    /**
     * Filler catalog chosen from getSourceCatalogs. appendPlan sets it from the plan, and
     * cosiConfigureMptGenerated makes it read-only once the template is MPT generated.
     */
    private final AutoConstrainedSelection<SourceCatalog> fFillerCandidateList;

    /**
     * Holds the assigned APA (from the scheduled APA requirement), the planned APA and theta (from
     * the applied plan), and the target pointing; its angle availability service is disabled.
     */
    private final ObservationApa fAperturePA;

    /**
     * Outside developer mode, cosiSpectralOverlap overwrites both the map and the threshold from
     * the gratings in use, so these fields follow the gratings. getConflictModel and
     * getSearchParametersSpecification read them.
     */
    private final CosiConstrainedSelection<MsaShutterOffsetMap> fSpectralOverlapShutterOffsetMap;
    /**
     * Nullable; when no value is set here, getConflictModel falls back to the PRD spectral overlap
     * threshold.
     */
    private final ConstrainedDouble fSpectralOverlapThreshold;

    /**
     * Cached after-link from the pre-image observation to this observation.
     * cosiEnsurePreImageAfterLink fills it once, and cosiConfigurePreImageAfterLink keeps its
     * endpoints and active flag current afterwards.
     */
    private final CosiObject<AfterObservationLinkRequirement> preImageAfterLink;

    /**
     * Names of the applied plans, in the order they were appended. clearPlans empties it,
     * appendPlan adds to it, and it is serialized as a JSON array of strings.
     */
    private final CosiObject<List<String>> fPlanNames;

    /**
     * The Mpt Plan.
     */
    private final CosiConstrainedSelection<Plan> fMptPlan;

    /**
     * Is this MSA configuration coming from MPT?
     */
    private final CosiBoolean fMptGenerated;

    /**
     * List of all unique {@link NirSpecGratingFilter}s used by this NIRSpec MOS Template.
     */
    private final CosiList<NirSpecGratingFilter> fLegalGratingFilters = CosiList.arrayList();

    /**
     * Stores the slitlet found in the applied plan.
     */
    private final CosiObject<MsaSlitlet> fMsaSlitlet;

    /**
     * Every field is created first and then registered with addProperty or add.
     * Cosi.completeInitialization is called last, after all fields exist, so the constraint
     * methods below run against a fully built template.
     */
    public NirSpecMosTemplate(String iName) {
        super(iName);

        confirmImage.setHelpInfo(JwstHelpInfo.NIRSPEC_MOS_CONFIRM);

        fHasDithering = new CosiBoolean();

        fDither = new NirSpecMosDither();

        // Starts with NRS_FULL_MSA as the only legal choice; updateApertures widens the list once
        // the TA method is known.
        fScienceAperture = CosiConstrainedSelection.<MosScienceAperture> builder(this, "Science Aperture", true)
                .setLegalValues(ImmutableList.of(NRS_FULL_MSA))
                .setInitialValue(NRS_FULL_MSA)
                .build();
        fScienceAperture.setHelpInfo(JwstHelpInfo.NIRSPEC_MOS_PARAM);

        fFiducialPointOverride = new CosiObject<>();

        // getSourceCatalogs supplies the legal catalogs lazily; cosiPrimaryCandidateListRequired
        // later decides from the target type whether the primary list is required.
        fPrimaryCandidateList = CosiConstrainedSelection.<SourceCatalog>builder(this, PRIMARY_CANDIDATE_LIST, false)
                .buildAuto(this::getSourceCatalogs);
        fPrimaryCandidateList.setHelpInfo(JwstHelpInfo.MSA_PRIMARY);

        fFillerCandidateList = CosiConstrainedSelection.<SourceCatalog>builder(this, FILLER_CANDIDATE_LIST, false)
                .buildAuto(this::getSourceCatalogs);
        fFillerCandidateList.setHelpInfo(JwstHelpInfo.MSA_FILLER);

        fAperturePA = new ObservationApa(AngleAvailabilityService.DISABLED);
        fAperturePA.getPlannedApaField().setHelpInfo(JwstHelpInfo.NIRSPEC_MOS_PARAM);

        // Every MsaShutterOffsetMap value is legal. No initial value is set, so the map stays null
        // until a user or cosiSpectralOverlap sets it.
        fSpectralOverlapShutterOffsetMap = CosiConstrainedSelection.<MsaShutterOffsetMap> builder(this, SPECTRAL_OVERLAP_SHUTTER_OFFSET_MAP, false)
                .setLegalValues(MsaShutterOffsetMap.values())
                .build();
        fSpectralOverlapThreshold = new ConstrainedDouble(this, SPECTRAL_OVERLAP_THRESHOLD);

        preImageAfterLink = new CosiObject<>();

        // Starts as an empty immutable list, so getMptPlanNames has a list to return before any
        // plan is applied.
        this.fPlanNames = new CosiObject<>(ImmutableList.of());

        this.fMptPlan = CosiConstrainedSelection.<Plan> builder(this, MPT_PLAN, false).build();

        // Starts false, so the candidate lists and the aperture PA begin editable.
        this.fMptGenerated = CosiBoolean.make(false);

        fMsaSlitlet = new CosiObject<>();

        // Raises an error on the exposure container when this template is the prime of a
        // coordinated parallel and any MOS exposure uses an autocal other than NONE; the message
        // takes no arguments.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NO_AUTOCAL_WITH_PARALLEL_NIRSPEC_MOS, getExposureContainer(), Severity.ERROR) {
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {
                return isCoordinatedParallelAndPrime()
                        && getExposures().stream().anyMatch(e -> !NirSpecInstrument.NirSpecAutocal.NONE.equals(e.getAutocal()));
            }
        });

        // The candidate lists and overlap settings are properties of the template, while the APA,
        // the dither and both containers are added as child elements.
        addProperty(confirmImage);
        addProperty(fScienceAperture);
        addProperty(fPrimaryCandidateList);
        addProperty(fFillerCandidateList);

        addProperty(fSpectralOverlapShutterOffsetMap);
        addProperty(fSpectralOverlapThreshold);

        add(fAperturePA, true);

        add(fDither, true);

        add(fConfirmationExposureContainer, true);

        add(fExposureSpecContainer, true);

        fTaMethod.setHelpInfo(JwstHelpInfo.NIRSPEC_MOS_ACQ);
        fWataExposure.acqFilter.setHelpInfo(JwstHelpInfo.NIRSPEC_MOS_ACQ);
        fWataExposure.readoutPatternField.setHelpInfo(JwstHelpInfo.NIRSPEC_MOS_ACQ);

        pointingExposure.filter.setHelpInfo(JwstHelpInfo.NIRSPEC_MOS_PARAM);
        pointingExposure.totalExposureTimeField.setHelpInfo(JwstHelpInfo.NIRSPEC_MOS_PARAM);
        pointingExposure.msaShutters.setHelpInfo(JwstHelpInfo.NIRSPEC_MOS_PARAM);
        // The pointing verification exposure may only use the ALLOPEN predefined configuration;
        // the three verify-only warnings further down report on that choice.
        pointingExposure.msaShutters.setLegalPredefinedConfigurations(PredefinedConfiguration.ALLOPEN);

        Cosi.completeInitialization(this, NirSpecMosTemplate.class);
    }

    public boolean isActiveDitherOptions() {
        // True only for the prime of a coordinated parallel whose observation has at least one
        // NIRCam imaging parallel template.
        return isCoordinatedParallelAndPrime() && getObservation().getParallelTemplateSet().stream()
                .anyMatch(NirCamImagingTemplate.class::isInstance);
    }

    @Override
    public SiafEntry getDefaultAperture() {
        // FIDUCIAL_OVERRIDE carries no SIAF entry, so that choice, like an unset field, falls back
        // to the inherited default aperture.
        if (fScienceAperture != null && fScienceAperture.get() != null && fScienceAperture.get() != FIDUCIAL_OVERRIDE) {
            return fScienceAperture.get().getAperture();
        }
        return super.getDefaultAperture();
    }

    public String getApertureAsString() {
        return fScienceAperture.getValueAsString();
    }

    public void setApertureFromString(String iAperture) {
        fScienceAperture.setValueFromString(iAperture);
    }

    public Optional<PreImageTde> getPreImageTde() {
        // Present only when the observation target is an MSA catalog target. For any other target,
        // or no target, the result is empty and setPreImageFromString does nothing.
        return Optional.ofNullable(getObservationTarget())
                .filter(MsaCatalogTarget.class::isInstance)
                .map(MsaCatalogTarget.class::cast)
                .map(MsaCatalogTarget::getCatalog)
                .map(MsaCatalog::getPreImageTde);
    }

    public void setPreImageFromString(String iAvailable) {
        getPreImageTde().ifPresent(p -> p.setPreImage(iAvailable));
    }

    public String getOptionalConfirmImageAsString() {
        return confirmImage.getValueAsSerializationString();
    }

    public void setOptionalConfirmImageFromString(String iConfirmImage) {
        confirmImage.setValueFromSerializationString(iConfirmImage);
    }

    public boolean isOptionalConfirmImage(){
        // Both null and NO count as no confirmation image.
        return confirmImage.get() != null && confirmImage.get() != NirSpecOptionalConfirmationImage.NO;
    }

    @Override
    public List<? extends JwstExposureSpecification> getAllExposures() {
        // Confirmation exposures are appended after the inherited exposures only while a
        // confirmation mode is selected, so entries left in the container are ignored once the
        // mode is NO.
        final List<JwstExposureSpecification> lExposures = new ArrayList<>(super.getAllExposures());
        if (isOptionalConfirmImage()) {
            lExposures.addAll(getConfirmationExposureContainer().getChildren(NirSpecMosConfirmationExpSpec.class));
        }
        return lExposures;
    }

    @Override
    public NirSpecMosDither getDither() {
        return fDither;
    }

    @Override
    public boolean hasDithering() {
        // CosiBoolean will default to null if never set so defaulting here to false.
        return Optional.ofNullable(fHasDithering.get()).orElse(false);
    }

    @Override
    public List<NirSpecMosExposureSpec> getExposures() {
        // MOS exposures live in the inherited exposure container, while getExposureSpecs returns
        // the per grating/filter specs.
        return getExposureContainer().getChildren(NirSpecMosExposureSpec.class);
    }

    public List<NirSpecScienceExposureSpec> getExposureSpecs() {
        return getExposureSpecContainer().getChildren(NirSpecScienceExposureSpec.class);
    }

    public IncludedElementContainer getConfirmationExposureContainer() {
        return fConfirmationExposureContainer;
    }

    public IncludedElementContainer getExposureSpecContainer() {
        return fExposureSpecContainer;
    }

    @Override
    public ObservationApa getAperturePA() {
        return fAperturePA;
    }

    @Override
    public List<? extends NirSpecScienceExposureSpec> getExposuresForDuplicateAutocalCheck() {
        // Duplicate autocal checks run over the per grating/filter specs rather than over the MOS
        // exposures that reference them.
        return getExposureSpecs();
    }

    public Optional<? extends SourceCatalog> getPrimaryCandidateSet() {
        return Optional.ofNullable(fPrimaryCandidateList.get());
    }

    public Optional<? extends SourceCatalog> getFillerCandidateSet() {
        //optional<list> of filler targets
        return Optional.ofNullable(fFillerCandidateList.get());
    }

    public Optional<? extends SourceCatalog> getSlitSourceCandidateSet() {
        //optional source list
        return Optional.ofNullable(fFillerCandidateList.get());
    }

    public MsaShutterOffsetMap getSpectralOffsetMap() {
        return fSpectralOverlapShutterOffsetMap.get();
    }

    public String getPrimaryCandidateSetAsSerializationString() {
        return fPrimaryCandidateList.getValueAsSerializationString();
    }

    public void setPrimaryCandidateSetFromSerializationString(String iPrimaryCandidateSet) {
        fPrimaryCandidateList.setValueFromSerializationString(iPrimaryCandidateSet);
    }

    public String getFillerCandidateSetAsSerializationString() {
        return fFillerCandidateList.getValueAsSerializationString();
    }

    public void setFillerCandidateSetFromSerializationString(String iPrimaryCandidateSet) {
        fFillerCandidateList.setValueFromSerializationString(iPrimaryCandidateSet);
    }

    public String getSpectralOffsetMapAsSerializationString() {
        return fSpectralOverlapShutterOffsetMap.getValueAsSerializationString();
    }

    public void setSpectralOffsetMapFromSerializationString(String iSpectralOffsetMap) {
        fSpectralOverlapShutterOffsetMap.setValueFromSerializationString(iSpectralOffsetMap);
    }

    public Double getSpectralOffsetThreshold() {
        return fSpectralOverlapThreshold.getValue();
    }

    public void setSpectralOffsetThreshold(Double iSpectralOffsetThreshold) {
        fSpectralOverlapThreshold.setValue(iSpectralOffsetThreshold);
    }

    public Plan getMptPlan() {
        return fMptPlan.get();
    }

    public Plan getAsMptPlan() {
        // Rebuilds a Plan from the template's current state. The name comes from the observation,
        // the catalog and candidate sets from the primary and filler lists, and the APA and theta
        // are set to null when absent.
        final Plan plan = new Plan();
        plan.setName(getObservation().toString());
        plan.setCatalog(getPrimaryCandidateSet().map(SourceCatalog::getCatalog).orElse(null));
        plan.setPrimaryCatalog(getPrimaryCandidateSet().orElse(null));
        plan.setFillerCatalog(getFillerCandidateSet().orElse(null));
        plan.setApa(getAperturePA().getAperturePA().orElse(null));
        plan.setTheta(getAperturePA().getTheta().orElse(null));

        // Keeps configurations in the order their exposures first appear, and ignores repeated
        // adds of the same copy.
        final Set<PlannedConfiguration> configs = new LinkedHashSet<>();
        List<PlannedExposure> exposures = new ArrayList<>();
        Set<String> names = new HashSet<>();
        PlannedConfiguration prevConfig = null;
        PlannedConfiguration newConfig = null;
        for (NirSpecMosExposureSpec exp : getExposures()) {
            PlannedConfiguration config = (PlannedConfiguration) exp.getMsaConfiguration();
            // MOS exposures without an MSA configuration contribute nothing to the plan.
            if (config == null) {
                continue;
            }
            // assume exposures in Plan were set up in a compatible way so that grouping them by configuration works
            if (config != prevConfig) {
                // A run of consecutive exposures on the same configuration object shares one copy.
                // For configurations A, A, B, the plan gets a copy of A holding both exposures'
                // MSA exposures and a copy of B. If A reappears after B, a further copy is made,
                // with a name made unique against the names already used.
                newConfig = new PlannedConfiguration(config);
                newConfig.setName(Names.ensureUniqueCopy(config.getName(), names));
                names.add(newConfig.getName());
                exposures.clear();
            }
            exposures.addAll(exp.getMsaExposures());
            // The accumulated exposures are set again on every iteration, so the copy ends up with
            // all exposures of its run.
            newConfig.setExposures(exposures, false);
            configs.add(newConfig);
            prevConfig = config;
        }
        plan.setConfigs(configs);
        plan.setPlannerSpecification(getPlannerSpecification());
        return plan;
    }

    /**
     * Builds the planner specification from the template: the plan angle from the assigned APA or
     * else the planned APA, the candidate names, the grating filters of all exposure specs in
     * container order, and the search parameters.
     */
    private PlannerSpecification getPlannerSpecification() {
        final PlannerSpecification<MsaSlitlet, MsaSweetSpot> plannerSpec = new PlannerSpecification<>();

        plannerSpec.setPlanAngle(getAperturePA().getAssignedOrPlannedApa());
        plannerSpec.setPlanName(getObservation().toString());

        // Arguments in order: the name of the primary set's parent catalog, the primary set's
        // name, the filler set's name, and null. Each missing set gives null.
        final CandidateSpecification candidateSpec = new CandidateSpecification(
                getPrimaryCandidateSet()
                        .map(SourceCatalog::getCatalog)
                        .map(SourceCatalog::getName)
                        .orElse(null),
                getPrimaryCandidateSet()
                        .map(SourceCatalog::getName)
                        .orElse(null),
                getFillerCandidateSet()
                        .map(SourceCatalog::getName)
                        .orElse(null),
                null);
        plannerSpec.setCandidates(candidateSpec);

        final List<GratingFilter> gratings = getExposureSpecs().stream()
                .map(NirSpecExposureSpecification::getGratingFilter)
                .collect(Collectors.toList());

        plannerSpec.setGratingSpecification(new GratingSpecification(false, gratings, null));

        plannerSpec.setSearchParameters(getSearchParametersSpecification());

        return plannerSpec;
    }

    private SearchParametersSpecification getSearchParametersSpecification() {
        // Only the spectral overlap threshold and offset map come from the template; every other
        // argument is a fixed literal.
        return new SearchParametersSpecification(
                false,
                false,
                null,
                getSpectralOffsetThreshold(),
                getSpectralOffsetMap(),
                1,
                false,
                false);
    }

    public List<String> getMptPlanNames() {
        return fPlanNames.get();
    }

    public void setMptPlanFromSerializationString(String iMptPlan) {
        fMptPlan.setValueFromSerializationString(iMptPlan);
    }

    public String getMptPlanAsSerializationString() {
        return fMptPlan.getValueAsSerializationString();
    }

    public boolean isMptGenerated() {
        // Returns false unless the flag is set to true.
        return (fMptGenerated != null && fMptGenerated.get());
    }

    public void setMptGenerated(Boolean iMptGenerated) {
        // A null argument is stored as false.
        fMptGenerated.set(iMptGenerated != null && iMptGenerated);
    }

    public void addLegalGratingFilters(final NirSpecGratingFilter iGratingFilter) {
        // Keeps the list free of duplicates by equals; the contains check is a linear scan.
        if (!fLegalGratingFilters.contains(iGratingFilter)) {
            fLegalGratingFilters.add(iGratingFilter);
        }
    }

    public List<NirSpecGratingFilter> getLegalGratingFilters() {
        return this.fLegalGratingFilters;
    }

    public void setMsaSlitlet(MsaSlitlet iMsaSlitlet) {
        fMsaSlitlet.set(iMsaSlitlet);
    }

    public Optional<MsaSlitlet> getMsaSlitlet() {
        return Optional.ofNullable(fMsaSlitlet.get());
    }

    @Override
    public int getMechMoveOverhead(JwstPointing iPrevPointing, JwstPointing iCurrentPointing) {
        // SAM time is charged only when the pointing moves to a different tile. It is rounded up
        // before being passed on, so 12.2 becomes 13, and the inherited overhead is returned in
        // every case.
        if (iPrevPointing.getTileNumber() != iCurrentPointing.getTileNumber()) {
            updateLampOffTimes((int) Math.ceil(SAMModel.samTimeBetweenPointings(iPrevPointing, iCurrentPointing)));
        }
        return super.getMechMoveOverhead(iPrevPointing, iCurrentPointing);
    }

    public void addExposure(NirSpecScienceExposureSpec<NirSpecMosTemplate> iRow) {
        // This overload adds specs to the exposure spec container, while the overload below adds
        // MOS exposures to the exposure container.
        getExposureSpecContainer().add(iRow, true);
    }

    public void addExposure(NirSpecMosExposureSpec iRow) {
        getExposureContainer().add(iRow, true);
    }

    /**
     * Convert supplied Configuration into a ManualConfiguration object with a unique name
     * and add it to this template's configurations.
     */
    public ManualConfiguration makeConfiguration(Configuration.ModifiableConfiguration iConfig) {

        // Names already used by any configuration; ensureUnique changes the requested name only
        // when it collides with one of these.
        final Set<String> lExistingNames = getConfigurations().stream()
                .map(c -> c.getName())
                .collect(Collectors.toSet());
        final ManualConfiguration lConfig = new ManualConfiguration(Names.ensureUnique(iConfig.getName(), lExistingNames), iConfig);

        addConfiguration(lConfig);

        return lConfig;
    }

    public String getDitherAsString() {
        // Returns the dither type string, or null when there is no dither.
        NirSpecMosDither lDither = getDither();
        if (lDither != null) {
            return lDither.getDitherTypeAsString();
        } else {
            return null;
        }
    }

    public void setDitherTypeFromString(String iDitherType) {
        fDither.setDitherTypeFromString(iDitherType);
    }

    public void setDitherType(NirspecMosDitherType iDither) {
        fDither.setDitherType(iDither);
    }

    /**
     * Order matters here. Earlier plan state is cleared, TA is optionally reset to MSATA, the
     * target is chosen from the first plan's catalog, and the exposure specs are pruned to the
     * plans' grating filters; only then is each plan appended. The asserts are checked only when
     * assertions are enabled.
     */
    public void applyPlans(final List<Plan> iPlans, final boolean iResetTA) {
        assert !iPlans.isEmpty();
        assert Plan.arePlansCompatible(iPlans);

        // Leaves only configurations that are not auto configurations, no MOS exposures, no
        // observation label and an empty plan name list, so appendPlan starts from scratch.
        clearPlans();

        if (iResetTA) {
            setTaMethod(NirSpecTaMethod.MSATA);
        }

        // Only the first plan's catalog is used to pick the target.
        setTarget((MsaCatalog) iPlans.get(0).findCatalog());
        configureExposureSpecs(iPlans);
        // ImmutableSet.copyOf drops repeated plans while keeping first-occurrence order, so a plan
        // listed twice is appended once.
        wrapPlansIfNecessary(ImmutableSet.copyOf(iPlans)).forEach(this::appendPlan);
    }

    private void clearPlans() {
        clearAutoConfigurations();
        getExposureContainer().removeAll();
        getObservation().setLabel(null);
        fPlanNames.set(new ArrayList<String>());
    }

    private void configureExposureSpecs(final List<Plan> iPlans) {
        // The legal grating filters become the union over all plans, and specs with any other
        // grating filter are removed; getScienceExposureSpec later creates specs for filters not
        // yet present. Example: specs G1 and G2 with plans using G2 and G3 leave G2, and
        // appendPlan adds G3.
        final Set<NirSpecGratingFilter> gratingFilters = iPlans.stream()
                .flatMap(plan -> plan.getGratingFilters().stream())
                .map(NirSpecGratingFilter.class::cast)
                .collect(toSet());
        this.fLegalGratingFilters.clearAndAddAll(gratingFilters);
        getExposureSpecs().stream()
            .filter(exp -> !gratingFilters.contains(exp.getGratingFilter()))
            .forEach(exp -> getExposureSpecContainer().remove(exp));
    }

    private List<Plan> wrapPlansIfNecessary(final Collection<Plan> iPlans) {
        // With two or more plans, each is copied with scoped configuration names so that
        // configurations from different plans do not clash; a single plan is used as is.
        if (iPlans.size() > 1) {
            return iPlans.stream()
                    .map(Plan::copyWithScopedConfigurationNames)
                    .collect(toList());
        }
        return ImmutableList.copyOf(iPlans);
    }

    private MsaCatalogTarget setTarget(MsaCatalog iCatalog) {
        final JwstTargets lTargets = getTinaDocument().getTargets();
        // Reuses the first existing MSA catalog target whose catalog equals the given one.
        // Otherwise a new target is created and added to the MSA catalog target folder, then set
        // on the observation.
        final MsaCatalogTarget lCatalogTarget = lTargets.getMsaCatalogTargets().stream()
                .filter(catTarget -> catTarget.getCatalog().equals(iCatalog))
                .findFirst()
                .orElseGet(() -> {
                    final MsaCatalogTarget lLNewTarget = new MsaCatalogTarget(iCatalog);
                    lTargets.getMsaCatalogTargetFolder().add(lLNewTarget, true);
                    return lLNewTarget;
                });
        getObservation().setTarget(lCatalogTarget);
        return lCatalogTarget;
    }

    /**
     * @deprecated use {@link #applyPlans(List, boolean)}
     */
    @Deprecated
    public void applyPlan(String iPlan) {
        assert iPlan != null;

        // Only sets the plan selection field; no configurations or exposures are built here.
        setMptPlanFromSerializationString(iPlan);
    }

    private void appendPlan(final Plan iPlan) {

        // Add label text for plan to observation label
        final String lLabel = getObservation().getLabel();
        // Appends the plan name to any non-empty label: a label "Plan A" becomes "Plan A, Plan B",
        // while a null or empty label becomes just the plan name.
        getObservation().setLabel(lLabel != null && !lLabel.isEmpty()
                ? String.format("%s, %s", lLabel, iPlan.getName())
                : iPlan.getName());

        // Builds a new immutable list holding the old names plus this plan's name.
        fPlanNames.set(ImmutableList.<String> builder().addAll(fPlanNames.get()).add(iPlan.getName()).build());

        // Setting this flag makes cosiConfigureMptGenerated lock the candidate lists and the
        // aperture PA.
        setMptGenerated(true);

        getAperturePA().setAperturePA(iPlan.getPlanRuleApa());
        getAperturePA().setTheta(iPlan.getPlanRuleTheta());

        fPrimaryCandidateList.set(iPlan.findPrimaryCandidateSet());
        fFillerCandidateList.set(iPlan.findFillerCandidateSet());

        // The plan's slitlet is stored on the template and is also used below as the fallback nod
        // pattern.
        final MsaSlitlet msaSlitlet = iPlan.findMsaSlitlet();
        setMsaSlitlet(msaSlitlet);
        for (PlannedConfiguration lConfig : iPlan.getConfigs()) {

            // Each configuration is copied, so the conflict model and shutter constraint set next
            // apply to the template's copy and not to the plan's configuration.
            lConfig = new PlannedConfiguration(lConfig);
            configureFromPlannerSpecification(lConfig, iPlan.getPlannerSpecification());

            addConfiguration(lConfig);

            NirSpecScienceExposureSpec lPreviousExposureSpec = null;
            NirSpecMosExposureSpec lMosExposureSpec = null;

            // Walks the configuration's exposures in order and makes a new MOS exposure whenever
            // the grating/filter spec changes from the previous exposure. For exposures on G1, G1,
            // G2, the first G1 makes a MOS exposure, the second only sets that exposure's nod
            // pattern, and G2 makes a second MOS exposure.
            for (PlannedExposure lExposure : lConfig.getExposures()) {

                GratingFilter lGratingFilter = lExposure.setup.getGratingFilter();
                // Checked only when assertions are enabled; the casts below rely on it.
                assert lGratingFilter instanceof NirSpecGratingFilter;

                // Get or create a NirSpecScienceExposureSpec object for each GratingFilter

                NirSpecScienceExposureSpec lExposureSpec = getScienceExposureSpec(lGratingFilter);
                if (lExposureSpec != lPreviousExposureSpec) {
                    lMosExposureSpec = makeMosExposure(lConfig, lExposure, lExposureSpec);
                } else if (msaSlitlet != null) {
                    // Consecutive exposures on the same spec set the nod pattern: from the plan
                    // when it has one, otherwise from the slitlet. With no slitlet, nothing is set
                    // here.
                    lMosExposureSpec.setNodPattern(iPlan.getNodPattern() != null ? iPlan.getNodPattern() : msaSlitlet);
                }

                // Also records the grating filter in the template's legal list, skipping
                // duplicates.
                addLegalGratingFilters((NirSpecGratingFilter) lGratingFilter);

                lPreviousExposureSpec = lExposureSpec;
            }

            // If no nod pattern was set while walking its exposures, the last MOS exposure made
            // for this configuration gets the plan's nod pattern.
            if (lMosExposureSpec.getNodPattern() == null) {
                lMosExposureSpec.setNodPattern(iPlan.getNodPattern());
            }
        }
    }

    private NirSpecMosExposureSpec makeMosExposure(final PlannedConfiguration iConfig, final PlannedExposure iFirstExposure,
            final NirSpecScienceExposureSpec iExposureSpec) {
        // The pointing comes from the position of the first planned exposure of the run, and the
        // new exposure is added to the exposure container before it is returned.
        final NirSpecMosExposureSpec mosExp = new NirSpecMosExposureSpec(this, true);
        mosExp.setMsaConfiguration(iConfig);
        mosExp.setPointing(iFirstExposure.getPosition().getCoords());
        mosExp.setExposureSpec(iExposureSpec);
        getExposureContainer().add(mosExp, true);
        return mosExp;
    }

    private void configureFromPlannerSpecification(PlannedConfiguration iConfig, PlannerSpecification iPlannerSpecification) {
        // With no planner specification, the configuration is left unchanged. Otherwise the
        // shutter conflict model is built from it, and the slitlet sweet spot, when present,
        // becomes the shutter constraint.
        final Optional<PlannerSpecification> plannerSpec = ofNullable(iPlannerSpecification);
        plannerSpec.map(spec -> MsaInstrumentModel.getInstance().makeShutterConflictModel(spec))
                .ifPresent(iConfig::setShutterConflictModel);
        plannerSpec.map(PlannerSpecification::getSlitSpecification)
                .map(SlitletSpecification::getSweetSpot)
                .ifPresent(iConfig::setShutterConstraint);
    }

    /**
     * Specs are matched by grating filter equality, so a given grating filter gets at most one
     * spec created through this path; appendPlan compares the returned objects by identity to
     * group exposures.
     */
    private NirSpecScienceExposureSpec<NirSpecMosTemplate> getScienceExposureSpec(GratingFilter iGratingFilter) {

        // Get the NirSpecScienceExposureSpec that uses the given NirSpecGratingFilter.
        // If there is none, then make it.
        NirSpecScienceExposureSpec expSpec = getExposureSpecs().stream()
                .filter(exp -> exp.getGratingFilter().equals(iGratingFilter))
                .findFirst()
                .orElse(null);

        if (expSpec == null) {
            expSpec = new NirSpecScienceExposureSpec<>(this);
            expSpec.setGratingFilter((NirSpecGratingFilter) iGratingFilter);
            getExposureSpecContainer().add(expSpec, true);
        }

        return expSpec;
    }

    public Optional<Angle> getPlannedApa() {
        return getAperturePA().getAperturePA();
    }

    public static enum MosScienceAperture {
        /**
         * SIAF entries are looked up by name once, when the enum is initialized; toString returns
         * the display label rather than the constant name.
         */
        NRS_FIELD1_MSA4(PrdManager.getInstance().getSiaf().getByName("NRS_FIELD1_MSA4"), "Q4 Field Point 1"),
        NRS_FIELD2_MSA4(PrdManager.getInstance().getSiaf().getByName("NRS_FIELD2_MSA4"), "Q4 Field Point 2"),
        NRS_FULL_MSA(PrdManager.getInstance().getSiaf().getByName("NRS_FULL_MSA"), "MSA Center"),
        /**
         * Has no SIAF entry; updateApertures selects it only when a fiducial point override is
         * present.
         */
        FIDUCIAL_OVERRIDE(null, "Fiducial Point Override");

        private final SiafEntry fAperture;
        private final String fName;

        private MosScienceAperture(SiafEntry iAperture, String iName) {
            fAperture = iAperture;
            fName = iName;
        }

        public SiafEntry getAperture() {
            return fAperture;
        }

        @Override
        public String toString() {
            return fName;
        }
    }

    private CreationAction<? extends NirSpecScienceExposureSpec> getExposureSpecFactory() {
        // Returns the inherited factory, which creates science exposure specs, because
        // getExposureFactory is overridden below.
        return super.getExposureFactory();
    };

    @Override
    protected CreationAction<NirSpecMosExposureSpec> getExposureFactory() {
        // Creates MOS exposures for the exposure container, bound to this template.
        return new CreationAction<NirSpecMosExposureSpec>(NirSpecMosExposureSpec.class, "New MOS Exposure", null, "NewMosExposure") {
            @Override
            public NirSpecMosExposureSpec makeInstance() {
                return new NirSpecMosExposureSpec(NirSpecMosTemplate.this);
            }
        };
    }

    /**
     * @return true if an orient is required, i.e. for MSATA or when the target is an MSA catalog target.
     */
    @Override
    public boolean isLrpOrientRequired() {
        return getTaMethod() == MSATA || isApaRequired();
    }

    private boolean isApaRequired() {
        // Only MSA catalog targets need an aperture PA. This result drives the required flag on
        // the APA, the LRP orient check and the planning state.
        return getObservationTarget() instanceof MsaCatalogTarget;
    }

    @Override
    protected boolean isOrientWarningRequired() {
        // The inherited orient warning is suppressed for MSA catalog targets.
        return super.isOrientWarningRequired() && !(getObservationTarget() instanceof MsaCatalogTarget);
    }

    @Override
    public boolean isWataAccuracyWarningRequired() {
        // This template never asks for the WATA accuracy warning.
        return false;
    }

    /**
     * Returns true if and only if the user must get an aperture PA from the MOS planning tool
     * before submitting the proposal.
     */
    @Override
    public boolean isMsaPlanningState() {
        // The template is also in planning state when the target is an MSA catalog target and the
        // planned APA differs from the assigned one.
        return super.isMsaPlanningState() || (isApaRequired() && !getAperturePA().doesPlannedApaMatchAssignedApa());
    }

    private boolean isAfterByRequired() {
        // True only when a pre-image exists and it is from the same program; without a pre-image,
        // no after-link is demanded.
        return getPreImageTde().map(PreImageTde::isSameProgram).orElse(false);
    }

    @Override
    protected String getExposuresLabel() {
        return "Exposures";
    }

    /**
     * Create a ShutterConflictModel based on the current template parameters
     * @return the model.
     */
    public ShutterConflictModel getConflictModel() {
        // When no threshold is set, the PRD default is used; when no offset map is set, the
        // conflict model is built with a null offset model.
        Double threshold = Optional.ofNullable(getSpectralOffsetThreshold())
                .orElse(JwstPrdManager.getInstance().getSpectralOverlapThreshold());

        MsaShutterOffsetModel shutterOffsetModel = ofNullable(getSpectralOffsetMap())
                .map(map -> new MsaShutterOffsetModel(map, threshold))
                .orElse(null);

        return new ShutterConflictModel(shutterOffsetModel);
    }

    @Override
    List<NirSpecTaMethod> getTaMethods() {
        // MSA catalog targets may use the MPT TA methods; other targets get the list without
        // MSATA.
        return isMsaCatalogTarget()
                ? NirSpecTaMethod.MPT_VALUES
                : NirSpecTaMethod.NO_MSATA_VALUES;
    }

    private boolean isMsaCatalogTarget() {
        return getObservationTarget() != null && getObservationTarget() instanceof MsaCatalogTarget;
    }

    @CosiConstraint
    private void cosiFiducialPointOverride() {
        // Copies the inherited override into a tracked field, or null when there is none.
        fFiducialPointOverride.set(getFiducialPointOverride().orElse(null));
    }

    @CosiConstraint
    private void updateApertures() {
        // Four cases: a fiducial override locks the choice to FIDUCIAL_OVERRIDE; WATA offers the
        // three legal apertures and sets NRS_FIELD1_MSA4; VERIFY_ONLY or NONE offers the same
        // three and sets NRS_FULL_MSA; any other method locks NRS_FULL_MSA. Each run sets the
        // value for its case, so a rerun replaces the current selection.
        if (fFiducialPointOverride.get() != null) {
            fScienceAperture.setLegalValues(ImmutableList.of(FIDUCIAL_OVERRIDE));
            fScienceAperture.set(FIDUCIAL_OVERRIDE);
            fScienceAperture.setEditable(false);
        } else {
            final NirSpecTaMethod lTaMethod = getTaMethod();
            if (lTaMethod == WATA) {
                fScienceAperture.setEditable(true);
                fScienceAperture.setLegalValues(LEGAL_WATA_SCIENCE_APERTURES);
                fScienceAperture.set(NRS_FIELD1_MSA4);
            } else if (lTaMethod == VERIFY_ONLY || lTaMethod == NONE) {
                fScienceAperture.setEditable(true);
                fScienceAperture.setLegalValues(LEGAL_WATA_SCIENCE_APERTURES);
                fScienceAperture.set(NRS_FULL_MSA);
            } else {
                fScienceAperture.setLegalValues(ImmutableList.of(NRS_FULL_MSA));
                fScienceAperture.set(NRS_FULL_MSA);
                fScienceAperture.setEditable(false);
            }
        }
    }

    /**
     * This constraint automatically adds or removes Confirmation exposures to the ConfirmationExposureContainer
     * when required by the optional confirmation parameter. All pointings are processed so that each
     * confirmation exposure is created once and every label is set.
     */
    @CosiConstraint(priority = 10)
    private void cosiConfigureConfirmationExposures() {

        // A missing observation behaves like having no pointings and leaves the confirmation
        // container untouched.
        final List<JwstPointing> lPointings = Optional.ofNullable(getObservation())
                .map(JwstObservation::getRawPointings)
                .orElse(null);

        //Confirmation exposures are only configured when there are pointings and at least one of them is a breakpoint.
        if (lPointings != null && lPointings.stream().anyMatch(JwstPointing::isBreakPoint)) {

            // Starts as all current confirmation exposures. Each one still needed is removed from
            // this list, and whatever remains at the end is removed from the container. Example:
            // the container holds C1 and C2 and only the exposure owning C1 still needs one, so C2
            // is removed.
            final List<NirSpecMosConfirmationExpSpec> existing = getConfirmationExposureContainer()
                    .getChildren(NirSpecMosConfirmationExpSpec.class);

            // An exposure spread over several pointings, such as nod positions, is handled only at
            // its first pointing.
            final List<NirSpecScienceExposureSpec> seenExposures = new ArrayList<>();
            NirSpecScienceExposureSpec prevExp = null;
            boolean lPreviousWasConfBreakpoint = false;

            for (final JwstPointing pointing : lPointings) {

                // A confirmation exposure's pointing only records whether it is a breakpoint, so
                // the next science exposure can count as following a target acquisition.
                if (pointing.getExposure() instanceof NirSpecMosConfirmationExpSpec) {
                    lPreviousWasConfBreakpoint = pointing.isBreakPoint();
                    continue;
                }

                // we don't care about verify only or confirmation exposures
                if (pointing.getExposure() instanceof NirSpecScienceExposureSpec
                        && !(pointing.getExposure() instanceof NirSpecPointingVerificationExpSpec)) {

                    // Science pointings here, other than pointing verification ones, are taken to
                    // be MOS exposures.
                    final NirSpecMosExposureSpec exp = (NirSpecMosExposureSpec) pointing.getExposure();
                    if (seenExposures.contains(exp)) {
                        continue;
                    }
                    //Determines if the exposure follows a target acquisition.
                    //Should only be true if a target Acquisition is enabled.
                    boolean postAcq = (pointing.isBreakPoint() || lPreviousWasConfBreakpoint) && hasTargetAcqEnabled();
                    final MsaConfigurationProvider lConfiguration = exp.getMsaConfiguration();
                    // A new MSA configuration means either the first science exposure, or one
                    // whose configuration object differs from the previous science exposure's.
                    // Together with the postAcq test above, this decides which exposures need a
                    // confirmation.
                    boolean newMsa = prevExp == null || prevExp.getMsaConfiguration() != lConfiguration;

                    // The label is the fixed After Target Acq text; the confirmation exposure is
                    // set up again only when its label differs.
                    if (confirmImage.get() == AFTER_TARGET_ACQ && postAcq) {
                        if (confNeedsConfigured(exp, AFTER_TARGET_ACQ_LABEL)) {
                            Optional<NirSpecMosConfirmationExpSpec> lConfExp = exp.requireConfirmationExposure(true);
                            lConfExp.get().setLabel(AFTER_TARGET_ACQ_LABEL);
                        }

                        // If the needed confirmation exposure was not in the container yet, it is
                        // added.
                        if (!existing.remove(exp.getConfirmationExposure().get())) {
                            getConfirmationExposureContainer().add(exp.getConfirmationExposure().get(), true);
                        }

                    } else if (confirmImage.get() == AFTER_TARGET_ACQ_AND_NEW_MSA_CONFIG && (postAcq || newMsa)) {
                        // The label is the configuration's text. With no configuration the label
                        // source is null, so confNeedsConfigured returns true and the exposure is
                        // set up again on each run without a label being set.
                        final String lLabelSource = Optional.ofNullable(lConfiguration).map(Object::toString).orElse(null);
                        if (confNeedsConfigured(exp, lLabelSource)) {
                            Optional<NirSpecMosConfirmationExpSpec> lConfExp = exp.requireConfirmationExposure(true);
                            if (lConfiguration != null) {
                                lConfExp.get().setLabel(lConfiguration.toString());
                            }
                        }

                        if (!existing.remove(exp.getConfirmationExposure().get())) {
                            getConfirmationExposureContainer().add(exp.getConfirmationExposure().get(), true);
                        }

                    } else {
                        // Any exposure that does not qualify under the selected mode has its
                        // confirmation dropped.
                        exp.requireConfirmationExposure(false);
                    }

                    prevExp = exp;
                    // Resetting here means only the science exposure directly after a confirmation
                    // breakpoint inherits that breakpoint.
                    lPreviousWasConfBreakpoint = false;
                    seenExposures.add(exp);
                } else {
                    // Any other pointing, such as a verify-only exposure, also breaks the link to
                    // a preceding confirmation breakpoint.
                    lPreviousWasConfBreakpoint = false;
                }
            }
            // Removes the confirmation exposures that no science exposure claimed in this pass.
            getConfirmationExposureContainer().remove(existing);
        }
    }

    @CosiConstraint
    private void cosiTemplateHasDithering() {
        // Check for dithering in science exposures
        boolean lHasNods = getExposures().stream()
                .anyMatch((iExp) -> Optional.ofNullable(iExp.getNodPattern())
                        .map(DitherSpecification::getNumPrimaryDithers)
                        .map((iNum) -> iNum > 1)
                        .orElse(false));

        // Check for dithering in coordinated parallel exposures
        boolean lHasCoordinatedParallelDither = isCoordinatedParallelAndPrime() && fDither.getDitherType() != NirSpecMosDither.NirspecMosDitherType.NONE;

        // A nod pattern counts only with more than one primary dither, so a 3-point nod sets the
        // flag and a 1-point nod does not. A coordinated parallel prime with any dither type other
        // than NONE also sets it.
        fHasDithering.set(lHasNods || lHasCoordinatedParallelDither);
    }

    @CosiConstraint
    protected void updateAvailablePlans() {

        // With no document or MPT context, the legal plan list is empty; otherwise it holds every
        // plan known to MPT.
        Set<Plan> lPlans = Optional.ofNullable(getTinaDocument())
                .map(JwstProposalSpecification::getMptContext)
                .map(MptUIContext::mpt)
                .map(MptContext::getPlans)
                .orElse(ImmutableSet.of());

        fMptPlan.setLegalValues(ImmutableList.<Plan> builder().addAll(lPlans).build());

    }

    // Make sure each exposureSpec has a unique Dither ID
    @CosiConstraint
    private void cosiConfigureDithers() {
        // IDs are numbered from 1 in container order, and only exposures with a nod pattern use
        // one, so nod, none, nod gives IDs 1 and 2. The template dither type, when set, replaces
        // each nod pattern's type.
        int lDitherID = 1;
        for (NirSpecMosExposureSpec lExp : this.getExposureContainer().getChildren(NirSpecMosExposureSpec.class)) {
            final NirSpecMosDither lDither = lExp.getNodPattern();
            if (lDither != null) {
                lDither.setDitherID(lDitherID++);
                if (this.getDither().getDitherType() != null) {
                    lDither.setDitherType(this.getDither().getDitherType());
                }
            }
        }
    }

    /**
     * Checks whether the confirmation exposure of the given exposure still has to be configured.
     * @return true unless the exposure already has a confirmation exposure whose label equals the label source.
     */
    private static boolean confNeedsConfigured(NirSpecMosExposureSpec iExp, String iLabelSource) {
        // False only when the exposure already has a confirmation whose label equals a non-null
        // label source; no confirmation, a null label or a null source all give true.
        return !iExp.getConfirmationExposure()
                .map(NirSpecMosConfirmationExpSpec::getConfirmationLabel)
                .flatMap(label -> ofNullable(iLabelSource).map(source -> source.equals(label)))
                .orElse(false);
    }

    @CosiConstraint
    private void cosiConfigureCoordinatedParallelsProperties() {
        boolean lIsCoordinatedParallelPrime = isCoordinatedParallelAndPrime();
        // The dither is active only for the prime of a coordinated parallel.
        fDither.setActive(lIsCoordinatedParallelPrime);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckFieldPointApertureUsage() {
        // Attaches a warning to the science aperture field whenever mismatchedConfigAndFieldPoint
        // reports a mismatch, and clears it otherwise.
        ensureDiagnostic(fScienceAperture,
                MISMATCHED_NIRSPEC_MSA_SLIT_AND_APERTURE,
                this,
                WARNING,
                mismatchedConfigAndFieldPoint());
    }

    private boolean mismatchedConfigAndFieldPoint() {
        final MosScienceAperture scienceAperture = fScienceAperture.get();
        final MsaConfigurationProvider pvMsaConfig = getPointingVerificationMsaConfiguration();
        // Two cases count as a mismatch. Either the pointing verification uses a Q4 field point
        // configuration while the aperture is NRS_FULL_MSA, or any MOS exposure uses
        // Q4_FIELD_POINT_1 without NRS_FIELD1_MSA4, or Q4_FIELD_POINT_2 without NRS_FIELD2_MSA4.
        // Example: an exposure on Q4_FIELD_POINT_2 with aperture NRS_FIELD1_MSA4 warns.
        return (pvMsaConfig == Q4_FIELD_POINT_1 || pvMsaConfig == Q4_FIELD_POINT_2) && scienceAperture == NRS_FULL_MSA
                ||
                getExposures().stream()
                        .map(NirSpecExposureSpecification::getMsaConfiguration)
                        .filter(Objects::nonNull)
                        .anyMatch(msa -> (msa == Q4_FIELD_POINT_1 && scienceAperture != NRS_FIELD1_MSA4) ||
                                (msa == Q4_FIELD_POINT_2 && scienceAperture != NRS_FIELD2_MSA4));
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckVerifyOnlyMsaConfig() {
        // Together with the two constraints below, exactly one verify-only warning applies. A
        // configuration other than ALLOPEN gets this one, while ALLOPEN gets the moving-target or
        // the fixed-target warning, depending on whether the target is a solar system target.
        boolean lDiagNeeded = getPointingVerificationMsaConfiguration() != PredefinedConfiguration.ALLOPEN;
        ensureDiagnostic(getPointingVerificationExposure().msaShutters,
                NIRSPEC_VERIFY_ONLY_MSA_CONFIG,
                this,
                WARNING,
                lDiagNeeded);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckVerifyOnlyAllOpen() {
        // Warns on ALLOPEN for anything other than a solar system target.
        boolean lDiagNeeded = !(getObservationTarget() instanceof JwstSolarSystemTarget) && getPointingVerificationMsaConfiguration() == PredefinedConfiguration.ALLOPEN;
        ensureDiagnostic(getPointingVerificationExposure().msaShutters,
                NIRSPEC_VERIFY_ONLY_ALLOPEN,
                this,
                WARNING,
                lDiagNeeded);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckMovingTargetVerifyOnlyAllOpen() {
        // Warns on ALLOPEN for a solar system target.
        boolean lDiagNeeded = getObservationTarget() instanceof JwstSolarSystemTarget && getPointingVerificationMsaConfiguration() == PredefinedConfiguration.ALLOPEN;
        ensureDiagnostic(getPointingVerificationExposure().msaShutters,
                NIRSPEC_VERIFY_ONLY_ALLOPEN_MOVING_TARGET,
                this,
                WARNING,
                lDiagNeeded);
    }

    @CosiConstraint
    protected void cosiPrimaryCandidateListRequired() {
        // Required exactly when the target is an MSA catalog target.
        fPrimaryCandidateList.setRequired(getObservationTarget() instanceof MsaCatalogTarget);
    }

    @CosiConstraint(priority = 10)
    public void cosiAssignedApa() {
        // The assigned APA is the minimum aperture orient of the MSA scheduled APA requirement. If
        // the observation, its requirements, that requirement or its orient is missing, the
        // assigned APA is cleared.
        Optional.ofNullable(getObservation())
                .map(JwstObservation::getRequirements)
                .map(JwstSpecialRequirements::getMsaScheduledApaRequirement)
                .map(JwstPaRangeRequirement::getMinApertureOrient)
                .ifPresentOrElse(getAperturePA()::setAssignedApa, () -> getAperturePA().setAssignedApa(null));
    }

    @CosiConstraint(priority = 10)
    public void cosiApaPointing() {
        // Only fixed targets update the APA pointing; for other targets the previous pointing
        // stays.
        Optional.ofNullable(getObservationTarget())
                .filter(JwstFixedTarget.class::isInstance)
                .map(JwstFixedTarget.class::cast)
                .map(FixedTarget::getCoordinates)
                .ifPresent(getAperturePA()::setPointing);
    }

    /**
     * Constrain the MSA planned APA space reservations. Applies only to NIRSpec.
     */
    @CosiConstraint(priority = 10)
    private void cosiMsaPlannedApaSR() {
        // Runs only once the template has a document and the observation has a first visit.
        if (getTinaDocument() != null && getObservation().getFirstVisit() != null) {
            Optional<Angle> lPlannedApa = getPlannedApa();
            Angle lScheduledV3pa = getObservation().getMsaSelectedOrAssignedV3Pa();
            boolean lMakeActive = isLrpOrientRequired() && lScheduledV3pa == null && lPlannedApa.isPresent();
            // the space reservation is needed when an orient is required, none is scheduled yet and a planned APA exists
            getObservation().getRequirements().activateImplicitRequirement(MsaPlannedApaRequirement.class, lMakeActive);

            // update the range value from the MSA Planning Tool cached value...
            MsaPlannedApaRequirement lPlannedApaRequirement = getObservation().getRequirements().getMsaPlannedApaRequirement();
            // Both ends of the requirement's range are set to the planned APA, normalized to a
            // nonnegative angle, so the range has zero width.
            if (lPlannedApaRequirement != null) {
                Angle lApa = Angle.degrees(lPlannedApa.get().inDegrees()).normalizedNonnegative();
                lPlannedApaRequirement.setMinApertureOrient(lApa);
                lPlannedApaRequirement.setMaxApertureOrient(lApa);
            }
        }
    }

    @CosiConstraint
    private void cosiAperturePaRequired() {
        // Required exactly when the target is an MSA catalog target.
        getAperturePA().setRequired(isApaRequired());
    }

    @CosiConstraint
    private void cosiSpectralOverlap() {
        // Outside developer mode, the offset map is chosen from the grating names of all exposure
        // specs, skipping specs without a grating, and the threshold is taken from that map. If no
        // map matches, both are set to null.
        if (!SystemProperties.isDeveloperMode()) {
            final List<String> lGratingNames = getExposureSpecContainer().getChildren(NirSpecScienceExposureSpec.class).stream()
                    .map(NirSpecExposureSpecification::getGrating)
                    .filter(g -> g != null)
                    .map(Objects::toString)
                    .collect(Collectors.toList());

            final Optional<MsaShutterOffsetMap> msaShutterOffsetMap = MsaShutterOffsetMap.getMsaShutterOffsetMap(lGratingNames, false);
            this.fSpectralOverlapShutterOffsetMap.set(msaShutterOffsetMap.orElse(null));
            this.fSpectralOverlapThreshold.setValue(msaShutterOffsetMap.map(MsaShutterOffsetMap::getThreshold).orElse(null));
        }
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckNumberOfMosExposures() {
        List<TinaDocumentElement> lExposureSpecs = getExposureSpecContainer().getChildren();
        // Raises an error when no grating/filter exposure specs exist; the arguments give a
        // minimum of 1 and the element name.
        ensureDiagnostic(getExposureSpecContainer(),
                MIN_NUM_ELEMENTS,
                this,
                ERROR,
                lExposureSpecs.isEmpty(),
                1, "Gratings/Filters");
    }

    /**
     * Ensure that all of the configurations are valid.
     */
    @CosiConstraint
    private void cosiCheckConfigurations() {
        // An empty configuration list passes allMatch, so no error is raised when there are no
        // configurations.
        final boolean isNeeded = !getConfigurations().stream().allMatch(PlannedConfiguration::isValid);
        ensureDiagnostic(this,
                JwstDiagnosticText.INVALID_MSA_PLAN,
                "",
                ERROR,
                isNeeded);
    }

    /**
     * Any MosExposureSpecs that are not associated with at least one MosExposure need to be flagged
     */
    @CosiConstraint(priority = 20)
    protected void cosiCheckUnusedExposureSpecs() {
        // Specs referenced by at least one MOS exposure. Each spec missing from this list gets an
        // unused-object warning, and referenced ones have it cleared.
        final List<NirSpecScienceExposureSpec> lUsedExps =
                getExposures().stream()
                        .map(NirSpecMosExposureSpec::getExposureSpec)
                        .collect(Collectors.toList());

        getExposureSpecs().forEach(exp -> {
            ensureDiagnostic(exp,
                    DocumentModelDiagnosticText.UNUSED_OBJECT,
                    this,
                    WARNING,
                    !lUsedExps.contains(exp),
                    "Line ", exp, "Configuration/Pointing");
        });
    }

    /**
     * If this template needs the pre-image after link and it does not exist, create one.
     */
    @CosiConstraint(priority = 10)
    private void cosiEnsurePreImageAfterLink() {
        // Skipped while the document is loading and once a link is cached. An existing after-link
        // between the pre-image observation and this observation is reused before a new one is
        // made.
        if (getTinaDocument() != null && !getTinaDocument().isLoading() && isAfterByRequired() && preImageAfterLink.get() == null) {
            final JwstObservation preImageObservation = getPreImageTde().map(PreImageTde::getPreImageObservation).orElse(null);
            final JwstLinkContainer linkContainer = getTinaDocument().getLinkContainer();
            AfterObservationLinkRequirement lAfterLink = AfterObservationLinkRequirement.getAfterLinkFor(linkContainer, getObservation(), preImageObservation);
            if (lAfterLink == null) {
                // New links start at the 60-day interval, which passes both interval checks in
                // ensurePreImageRequirementsConstraint.
                lAfterLink = new AfterObservationLinkRequirement(SHORT_PREIMAGE_AFTER, true);
                linkContainer.addLink(lAfterLink);
            }
            preImageAfterLink.set(lAfterLink);
        }
    }

    /**
     * Updates the pre-image after link. Allows for the preimage to be changed after the link is created.
     */
    @CosiConstraint(priority = 10)
    private void cosiConfigurePreImageAfterLink() {
        final JwstObservation preImageObservation = getPreImageTde().map(PreImageTde::getPreImageObservation).orElse(null);
        // When the pre-image stops requiring the link, the link is deactivated, not removed. Its
        // first observation follows the current pre-image, so a changed pre-image is picked up.
        if (preImageAfterLink.get() != null) {
            preImageAfterLink.get().setActive(isAfterByRequired());
            preImageAfterLink.get().setFirstObs(preImageObservation);
            preImageAfterLink.get().setSecondObs(getObservation());
            preImageAfterLink.get().setImplicit(true);
        }
    }

    /**
     * Return a warning or error if we need an after link and it is missing or not large enough or if we should warn for a short interval.
     */
    @CosiConstraint(priority = 20)
    private void ensurePreImageRequirementsConstraint() {
        final JwstObservation lObservation = getObservation();
        if (lObservation != null && getTinaDocument() != null) {

            boolean lErrorMissingAfterLink = false;
            boolean lWarnShortAfterLink = false;
            // Interval rules: no link, no interval, or less than 42 days is an error; at least 42
            // but less than 60 days is a warning; 60 days or more raises nothing. A 50-day
            // interval warns and a 30-day one errors. When no after-link is required, both flags
            // stay false and both diagnostics are cleared.
            if (isAfterByRequired()) {
                final AfterObservationLinkRequirement lAfterLink = preImageAfterLink.get();
                if (lAfterLink == null || lAfterLink.getMinInterval() == null || lAfterLink.getMinInterval().isLessThan(TOO_SHORT_PREIMAGE_AFTER)) {
                    // there is no after link or it has an interval that is too short
                    lErrorMissingAfterLink = true;
                } else if (lAfterLink.getMinInterval().isLessThan(SHORT_PREIMAGE_AFTER)) {
                    // there is an after link with a short interval -- so warn the user about it
                    lWarnShortAfterLink = true;
                }
            }

            final JwstObservation preImageObservation = getPreImageTde().map(PreImageTde::getPreImageObservation).orElse(null);
            ensureDiagnostic(lObservation.getRequirementsContainer(),
                    PRE_IMAGE_REQUIRE_AFTER_BY,
                    this,
                    ERROR,
                    lErrorMissingAfterLink,
                    preImageObservation);
            ensureDiagnostic(lObservation.getRequirementsContainer(),
                    PRE_IMAGE_WARN_SHORT_AFTER_BY,
                    this,
                    WARNING,
                    lWarnShortAfterLink,
                    lObservation,
                    preImageObservation);
        }
    }

    @CosiConstraint
    private void cosiResolveDrivers() {
        final Optional<? extends SourceCatalog> primaryCandidateSet = getPrimaryCandidateSet();
        // Each configuration resolves its drivers against the primary sources; with no primary
        // set, nothing is resolved.
        if (primaryCandidateSet.isPresent()) {
            final List lPrimaries = primaryCandidateSet.get().getSources();
            getConfigurations().forEach(c -> c.resolveDrivers(lPrimaries));
        }
    }

    @CosiConstraint
    private void cosiResolveFillers() {
        final Optional<? extends SourceCatalog> fillerCandidateSet = getFillerCandidateSet();
        // Same as cosiResolveDrivers, but for the filler sources.
        if (fillerCandidateSet.isPresent()) {
            final List lFillers = fillerCandidateSet.get().getSources();
            getConfigurations().forEach(c -> c.resolveFillers(lFillers));
        }
    }

    /**
     * Ensure that the candidate lists and the aperture PA are not editable when {@link NirSpecMosTemplate#fMptGenerated} is set
     */
    @CosiConstraint
    private void cosiConfigureMptGenerated() {
        // Once plans have been applied, these fields follow the plan and cannot be edited.
        this.fPrimaryCandidateList.setEditable(!isMptGenerated());
        this.fFillerCandidateList.setEditable(!isMptGenerated());
        this.getAperturePA().setEditable(!isMptGenerated());
    }

    public void setMptPlanNamesFromSerializationString(String plans) {

        // Valid input is a JSON array of strings such as ["Plan A","Plan B"]; null or unparseable
        // input gives an empty list rather than an error.
        if (plans == null) {
            this.fPlanNames.set(ImmutableList.of());
            return;
        }

        final ObjectMapper mapper = new ObjectMapper();
        try {
            this.fPlanNames.set(mapper.readValue(plans, new TypeReference<List<String>>() {}));
        } catch (Exception e) {
            this.fPlanNames.set(ImmutableList.of());
        }

    }

    public String getMptPlanNamesAsSerializationString() {
        // Writes the plan names as a JSON array; if serialization fails, the stack trace is
        // printed and null is returned.
        final ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper.writeValueAsString(this.fPlanNames.get());
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Add error diagnostic if the MSA Configurations are not in the order they need to be sent to MBI
     */
    @CosiConstraint(priority = 20)
    private void cosiExposureOrderDiagnostic() {
        // Raises an error on the exposure container when configurationsOutOfOrder finds a
        // configuration that comes back after another one.
        DiagnosticManager.ensureDiagnostic(this.getExposureContainer(),
                JwstDiagnosticText.CONFIGURATIONS_OUT_OF_ORDER,
                this,
                Severity.ERROR,
                configurationsOutOfOrder());
    }

    private boolean configurationsOutOfOrder() {
        // Walks the MOS exposures in container order and remembers the custom configurations
        // already passed; returning to one after a different configuration is out of order. Custom
        // configurations A, A, B, A give true at the last A, while A, B, B gives false. Predefined
        // configurations are never recorded, so revisiting one never triggers.
        final Set<MsaConfigurationProvider> lConfigs = new HashSet<>();
        MsaConfigurationProvider lPrevious = null;
        for (NirSpecMosExposureSpec exp : this.getExposureContainer().getChildren(NirSpecMosExposureSpec.class)) {
            MsaConfigurationProvider lCurrent = exp.getMsaConfiguration();
            // If we have moved to a new configuration, check if it's one of the old ones.
            if (lCurrent != lPrevious && lConfigs.contains(lCurrent)) {
                return true;
                // Add the config to the list we have visited.
            } else if (lCurrent != null && lCurrent.getShutterConfig().isCustomConfiguration()) {
                lConfigs.add(lCurrent);
            }
            lPrevious = lCurrent;
        }
        return false;
    }

    @CosiConstraint
    private void cosiRefreshMsaState() {
        // With no visits at all, both flags are true. When some statuses are known and some
        // unknown, both are false and nothing is refreshed.
        boolean lAllVisitStatusesLoaded = getExposures().stream().flatMap(exp -> exp.getVisits().stream())
                .noneMatch(v -> v.getStatus() == null);
        boolean lAllVisitsHaveUnknownStatus = getExposures().stream().flatMap(exp -> exp.getVisits().stream())
                .allMatch(v -> v.getStatus() == null);

        Map<PlannedConfiguration, Set<NirSpecMosExposureSpec>> lUneditableConfigExpMap = new HashMap<>();
        Map<PlannedConfiguration, Set<NirSpecMosExposureSpec>> lEditableConfigExpMap = new HashMap<>();

        if (lAllVisitStatusesLoaded) {
            // Uneditable exposures are grouped only when every status is known. Like the editable
            // group below, this includes only exposures whose configuration has a stored version
            // and that have at least one visit.
            lUneditableConfigExpMap = getExposures().stream()
                    .filter(Objects::nonNull)
                    .filter(NirSpecMosExposureSpec::hasUneditableStatus)
                    .filter(exp -> exp.getMsaConfiguration() != null
                            && exp.getMsaConfiguration().getShutterConfig().getStoredVersion() != null
                            && !exp.getVisits().isEmpty())
                    .collect(Collectors.groupingBy(e -> (PlannedConfiguration) e.getMsaConfiguration(),
                            toSet()));
        }
        if (lAllVisitStatusesLoaded || lAllVisitsHaveUnknownStatus) {
            // Editable exposures are grouped when all statuses are known or all are unknown.
            lEditableConfigExpMap = getExposures().stream()
                    .filter(Objects::nonNull)
                    .filter(exp -> exp.getMsaConfiguration() != null
                            && exp.getMsaConfiguration().getShutterConfig().getStoredVersion() != null
                            && !exp.getVisits().isEmpty()
                            && !exp.hasUneditableStatus())
                    .collect(Collectors.groupingBy(e -> (PlannedConfiguration) e.getMsaConfiguration(),
                            toSet()));
        }

        // Handled uneditable exposures first in case there is a need to create
        // a new config for any editable exposures
        for (Map.Entry<PlannedConfiguration, Set<NirSpecMosExposureSpec>> configMapping : lUneditableConfigExpMap.entrySet()) {
            PlannedConfiguration lConfig = configMapping.getKey();
            String lInitialVersion = lConfig.getShutterConfig().getVersionOfInitialState();
            String lStoredVersion = lConfig.getShutterConfig().getStoredVersion();
            // Uneditable exposures must stay on the stored version. When it differs from the
            // configuration's initial-state version, a configuration also used by editable
            // exposures is copied under a new unique name so the editable ones keep the existing
            // object; otherwise the configuration is updated in place.
            if (!Objects.equals(lStoredVersion, lInitialVersion)) {
                boolean isConfigAlsoEditable = lEditableConfigExpMap.containsKey(lConfig);
                final PlannedConfiguration lNewConfig = isConfigAlsoEditable ? copyConfigToNewVersion(lConfig, lStoredVersion)
                        : updateShutterConfigVersion(lConfig, lStoredVersion);
                addConfiguration(lNewConfig);
                for (NirSpecMosExposureSpec exp : configMapping.getValue()) {
                    exp.setMsaConfiguration(lNewConfig);
                }
                if (isConfigAlsoEditable) {
                    // After a split, each configuration's grating filters are rebuilt from the
                    // exposures that now use it.
                    updateConfigGratingFilters();
                }
            }
        }

        for (Map.Entry<PlannedConfiguration, Set<NirSpecMosExposureSpec>> configMapping : lEditableConfigExpMap.entrySet()) {
            // Editable exposures follow the current PRD MSA shutter configuration: if its
            // initial-state version differs from the configuration's, the configuration is updated
            // in place to that version.
            Configuration lCurrentConfig = PrdManager.getInstance().getCurrentMsaShutterConfiguration();
            PlannedConfiguration lConfig = configMapping.getKey();
            String lCurrentVersion = lCurrentConfig.getVersionOfInitialState();
            String lInitialVersion = lConfig.getShutterConfig().getVersionOfInitialState();
            if (!Objects.equals(lInitialVersion, lCurrentVersion)) {
                final PlannedConfiguration lNewConfig = updateShutterConfigVersion(lConfig, lCurrentVersion);
                addConfiguration(lNewConfig);
                for (NirSpecMosExposureSpec exp : configMapping.getValue()) {
                    exp.setMsaConfiguration(lNewConfig);
                }
            }
        }
    }

    private PlannedConfiguration copyConfigToNewVersion(PlannedConfiguration iConfig, String iVersion) {
        // Copies the configuration with a unique name and a shutter state loaded for the given
        // version, carrying over the stored version and stored open shutters before
        // resetOpenShutters is applied. The single-shutter slitlet flag is kept, and a manual
        // configuration stays a ManualConfiguration.
        boolean lIsSingleShutterConfig = iConfig.isSingleShutterSlitletConfiguration();
        final PlannedConfiguration lNewConfig = new PlannedConfiguration(iConfig);
        Configuration.ModifiableConfiguration lStoredShutterConfig = new ArrayConfiguration(
                PrdManager.getInstance().getMsaStateByVersion(iVersion),
                iConfig.getShutterConfig().getStoredVersion(),
                iConfig.getShutterConfig().getStoredOpenShutters());

        lNewConfig.setName(getNewConfigName(iConfig.getName()));
        lStoredShutterConfig.resetOpenShutters();
        lNewConfig.setShutterConfig(lStoredShutterConfig, lIsSingleShutterConfig);

        return (iConfig instanceof ManualConfiguration) ? new ManualConfiguration(lNewConfig) : lNewConfig;
    }

    private String getNewConfigName(String iName) {
        // The name is made unique against every configuration name in the template.
        final Set<String> lExistingNames = getConfigurations().stream()
                .map(c -> c.getName())
                .collect(Collectors.toSet());
        return Names.ensureUnique(iName, lExistingNames);
    }

    private PlannedConfiguration updateShutterConfigVersion(PlannedConfiguration iConfig, String iVersion) {
        // Same shutter update as copyConfigToNewVersion, but applied to the given configuration
        // itself, which is returned.
        boolean lIsSingleShutterConfig = iConfig.isSingleShutterSlitletConfiguration();
        Configuration.ModifiableConfiguration lStoredShutterConfig = new ArrayConfiguration(
                PrdManager.getInstance().getMsaStateByVersion(iVersion),
                iConfig.getShutterConfig().getStoredVersion(),
                iConfig.getShutterConfig().getStoredOpenShutters());

        lStoredShutterConfig.resetOpenShutters();
        iConfig.setShutterConfig(lStoredShutterConfig, lIsSingleShutterConfig);

        return iConfig;
    }

    private void updateConfigGratingFilters() {
        // Each configuration's grating filters become the set used by MOS exposures on an equal
        // configuration; a configuration with no exposures gets an empty set.
        getConfigurations().forEach(config -> config.setGratingFilters(
                getExposures().stream()
                        .filter(exp -> exp.getMsaConfiguration() != null && exp.getMsaConfiguration().equals(config))
                        .map(NirSpecExposureSpecification::getGratingFilter)
                        .collect(Collectors.toSet())));
    }
}
