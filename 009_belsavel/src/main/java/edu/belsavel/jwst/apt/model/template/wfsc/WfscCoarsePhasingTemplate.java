/*
 * Builds a coarse-phasing wavefront template from three groups of NIRCam exposures: one in-focus,
 * four DHS and two defocus. Each group is held in an IncludedElementContainer stored in
 * fExposureContainers under a string key. The module field drives the apertures, through
 * getAperturesInternal, and the in-focus subarray, through a constraint. Further constraints copy
 * the readout pattern, group count and integration count from the first DHS and the first defocus
 * exposure onto the rest of that group. The constructor must fill the containers before it adds
 * them, and must call Cosi.completeInitialization last.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither.NirCamImagingDitherType;
import edu.belsavel.jwst.apt.model.dithers.WfscPhasingDither;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscCoarsePhasingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F150W2;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F212N;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.SUB96DHSPILA;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.SUB96DHSPILB;

public class WfscCoarsePhasingTemplate extends WfscTemplate {

    static {
        // Runs once, when the class loads, so the form builder is registered before any instance
        // is shown in a form.
        FormFactory.registerFormBuilder(WfscCoarsePhasingTemplate.class, new WfscCoarsePhasingTemplateFormBuilder());
    }

    // Legal module values
    private static final NirCamModule[] LEGAL_MODULES = {NirCamModule.A, NirCamModule.B};

    // Used by the defocus and dhs exposures.
    private static final NirCamSubarray DHS_SUBARRAY = NirCamSubarray.FULL;
    /**
     * The DHS and defocus exposures have one fixed subarray each; their getSubarray overrides
     * return these constants directly rather than reading a field.
     */
    private static final NirCamSubarray DEFOCUS_SUBARRAY = NirCamSubarray.FULL;

    // Legal subarrays for the in focus exposure
    private static final ImmutableList<NirCamSubarray> LEGAL_INFOCUS_SUBARRAYS =
            ImmutableList.of(SUB96DHSPILA, SUB96DHSPILB);

    // Property fields
    private final CosiConstrainedSelection<NirCamModule> module = NirCamTemplateFieldFactory.makeModuleField(this);
    /**
     * The legal values are the two SUB96 DHS pupil subarrays, and updateInFocusSubarrayConstraint
     * picks between them from the module; users never choose it.
     */
    private final CosiConstrainedSelection<NirCamSubarray> subarrayInFocus = WfscTemplateFieldFactory.makeSubarrayField(this,
            "In Focus Subarray", LEGAL_INFOCUS_SUBARRAYS);
    private final CosiConstrainedSelection<NirCamSubarray> subarrayDhs = WfscTemplateFieldFactory.makeSubarrayField(this,
            "DHS Subarray", ImmutableList.of(DHS_SUBARRAY));
    private final CosiConstrainedSelection<NirCamSubarray> subarrayDefocus = WfscTemplateFieldFactory.makeSubarrayField(this,
            "Defocus Subarray", ImmutableList.of(DEFOCUS_SUBARRAY));

    // Exposure specifications.
    private final InFocusExposureSpecification fInFocusExposure =
            new InFocusExposureSpecification(this, NirCamPupil.CLEAR, fPositiveDither);
    /**
     * The DHS and defocus specs start from the inherited negative dither, while the in-focus spec
     * uses the positive one. These three instances become the first child of their containers and
     * are the only ones made editable.
     */
    private final DhsExposureSpecification fDhsExposure =
            new DhsExposureSpecification(this, NirCamPupil.GDHS0, fNegativeDither);
    private final DefocusExposureSpecification fDefocusExposure =
            new DefocusExposureSpecification(this, NirCamPupil.WLP8, fNegativeDither);

    /**
     * makeInstance hands back the existing fInFocusExposure instead of building a new object. The
     * add override below then ignores a second add of the same instance.
     */
    private final CreationAction<InFocusExposureSpecification> inFocusExposureCreationAction =
            new CreationAction<InFocusExposureSpecification>(
                    InFocusExposureSpecification.class,
                    this,
                    "New WFSC CP InFocus Exposure Specification",
                    null,
                    "Create a new WFSC CP InFocus Exposure Specification") {
                @Override
                public InFocusExposureSpecification makeInstance() {
                    return fInFocusExposure; // init is done above...
                }
            };

    /**
     * Like the in-focus action, this returns the one fDhsExposure instance that is already first
     * in the DHS container.
     */
    private final CreationAction<DhsExposureSpecification> dhsExposureCreationAction =
            new CreationAction<DhsExposureSpecification>(
                    DhsExposureSpecification.class,
                    this,
                    "New WFSC CP DHS Exposure Specification",
                    null,
                    "Create a new WFSC CP DHS Exposure Specification") {
                @Override
                public DhsExposureSpecification makeInstance() {
                    return fDhsExposure; // init is done above...
                }
            };

    /**
     * Returns the fDefocusExposure instance that is already first in the defocus container.
     */
    private final CreationAction<DefocusExposureSpecification> defocusExposureCreationAction =
            new CreationAction<DefocusExposureSpecification>(
                    DefocusExposureSpecification.class,
                    this,
                    "New WFSC CP Defocus Exposure Specification",
                    null,
                    "Create a new WFSC CP Defocus Exposure Specification") {
                @Override
                public DefocusExposureSpecification makeInstance() {
                    return fDefocusExposure; // init is done above...
                }
            };

    // Containers to hold the exposure children
    private final Map<String, IncludedElementContainer> fExposureContainers = new HashMap<>();
        /**
         * Keys into fExposureContainers, used by the container getters, the exposure lookups and
         * every sync constraint; a key that was never put gives a null container.
         */
        private static final String INFOCUS_KEY = "inFocus";
        private static final String DHS_KEY = "dhs";
        private static final String DEFOCUS_KEY = "8waveDefocus";

    /**
     * The steps run in order: set the field states, fill the three containers, attach them, set
     * the properties and actions, then apply the constraints with Cosi.completeInitialization.
     */
    public WfscCoarsePhasingTemplate(String iName) {
        super(iName);

        // Initialize the module with legal values
        module.setLegalValues(Arrays.asList(LEGAL_MODULES));

        // We don't offer any choice of dither.
        add(fPositiveDither, true);

        // Do not allow the subarray fields to be edited as we will find them automatically.
        subarrayInFocus.setEditable(false);
        // Left without a value here; it gets one only once the module is A or B and the constraint
        // runs, so until then it stays unset.
        subarrayInFocus.setRequired(false); // they don't know the subarray, we will find it
        subarrayDhs.setEditable(false);
        subarrayDhs.setRequired(false);
        // The DHS and defocus subarrays get their single legal value up front, since no constraint
        // ever sets them.
        subarrayDhs.setValue(DHS_SUBARRAY);
        subarrayDefocus.setEditable(false);
        subarrayDefocus.setRequired(false);
        subarrayDefocus.setValue(DEFOCUS_SUBARRAY);

        // Make the exposure fields users may enter directly editable and required.
        setExposureFieldsEditableAndRequired(fInFocusExposure);
        // Only the first exposure of each group is made editable and required; the extra DHS and
        // defocus exposures take their values from the sync constraints.
        setExposureFieldsEditableAndRequired(fDhsExposure);
        setExposureFieldsEditableAndRequired(fDefocusExposure);

        // These must run before the add calls below, because those calls fetch the containers from
        // the map and would pass null otherwise.
        addInFocusExposure();
        addDhsExposures();
        addDefocusExposures();

        // Add the containers to the template
        add(fExposureContainers.get(INFOCUS_KEY), true);
        // The DHS and defocus containers are attached after the in-focus one, so they come in this
        // order among the template's children.
        add(fExposureContainers.get(DHS_KEY), true);
        add(fExposureContainers.get(DEFOCUS_KEY), true);

        // Add details fields to the template.
        setProperties(new TinaField[] {
                module,
                subarrayInFocus,
                subarrayDhs,
                subarrayDefocus,
                fExpectedWfscCommands
        });

        // The three creation actions each return an instance that is already in the tree, not a
        // new exposure.
        fActions = List.of(
                inFocusExposureCreationAction,
                dhsExposureCreationAction,
                defocusExposureCreationAction);

        // Apply all of the constraints

        Cosi.completeInitialization(this, WfscCoarsePhasingTemplate.class);
    }

    /**
     * Depends on getAperturesInternal putting the SUB96 aperture first; with no module set, this
     * gives the single NRCALL_FULL entry.
     */
    private SiafEntry getInFocusAperture() {
        // This is the inFocus aperture, since that should be first on the list;
        return getAperturesInternal().get(0);
    }

    private SiafEntry getDhsAperture() {
        // This is the DHS aperture (since it has to be the second one)
        List<SiafEntry> lPreferredApertures = getAperturesInternal();
        // Two entries exist only for module A or B, where index 1 is the full DHS pupil aperture;
        // otherwise the single fallback at index 0 is used.
        if (lPreferredApertures.size() == 2) {
            return lPreferredApertures.get(1);
        }
        // TODO: What aperture should be default if no module has been specified?
        return lPreferredApertures.get(0);
    }

    /**
     * The defocus exposures share the DHS aperture: NRCA3_DHSPIL for module A, NRCB4_DHSPIL for
     * module B.
     */
    private SiafEntry getDefocusAperture() {
        return getDhsAperture();
    }

    /**
     * Returns null because the subarray differs by exposure group; each nested exposure class
     * overrides getSubarray with its own value.
     */
    @Override
    public NirCamSubarray getSubarray() {
        // Subarrays are set in the exps
        return null;
    }

    /**
     * Backs InFocusExposureSpecification.getSubarray, so in-focus exposures report whatever the
     * module constraint last set here.
     */
    private NirCamSubarray getInFocusSubarray() {
        return subarrayInFocus.get();
    }

    private String getInFocusSubarrayAsString() {
        return subarrayInFocus.getValueAsString();
    }

    @Override
    public NirCamModule getModule() { return module.get(); }

    @Override
    public String getModuleAsString() { return module.getValueAsString(); }

    @Override
    public void setModule(NirCamModule iModule) { module.set(iModule); }

    public IncludedElementContainer getInFocusExposureContainer() { return fExposureContainers.get(INFOCUS_KEY); }

    public IncludedElementContainer getDhsExposureContainer() { return fExposureContainers.get(DHS_KEY); }

    public IncludedElementContainer getDefocusExposureContainer() { return fExposureContainers.get(DEFOCUS_KEY); }

    /**
     * Returns the container's children of the given type; a key that is missing from the map makes
     * this throw on the null container.
     */
    private List<WfscCoarsePhasingExposureSpecification> getExposuresFromContainer(String iContainerKey) {
        return fExposureContainers
                .get(iContainerKey)
                .getChildren(WfscCoarsePhasingExposureSpecification.class, TinaDocumentElement.ALL);

    }

    /**
     * get(0) throws IndexOutOfBoundsException on an empty container; the constructor puts at least
     * one exposure in each.
     */
    private WfscCoarsePhasingExposureSpecification getFirstExposureFromContainer(String iContainerKey) {
        return getExposuresFromContainer(iContainerKey).get(0);
    }

    public WfscCoarsePhasingExposureSpecification getInFocusExposure() {
        return getFirstExposureFromContainer(INFOCUS_KEY);
    }

    public WfscCoarsePhasingExposureSpecification getDhsExposure() {
        return getFirstExposureFromContainer(DHS_KEY);
    }

    public WfscCoarsePhasingExposureSpecification getDefocusExposure() {
        return getFirstExposureFromContainer(DEFOCUS_KEY);
    }

    public List<WfscCoarsePhasingExposureSpecification> getAllInFocusExposures() {
        return getExposuresFromContainer(INFOCUS_KEY);
    }

    public List<WfscCoarsePhasingExposureSpecification> getAllDhsExposures() {
        return getExposuresFromContainer(DHS_KEY);
    }

    public List<WfscCoarsePhasingExposureSpecification> getAllDefocusExposures() {
        return getExposuresFromContainer(DEFOCUS_KEY);
    }

    @Override
    public NirCamDither getDither() {
        return fPositiveDither;
    }

    @Override
    public boolean hasDithering() {
        // True only when the positive dither's primary type is WFSC, whatever the other dither
        // holds.
        return fPositiveDither.getPrimaryDitherType() == NirCamImagingDitherType.WFSC;
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    // Ignore children that have already been added.
    @Override
    public void add(TinaDocumentElement iChild, boolean iIsActive) {
        // A child that is already present is skipped silently, so adding the same instance twice,
        // as the creation actions can cause, leaves one copy.
        if (getChildren().contains(iChild)) {
            return;
        }
        super.add(iChild, iIsActive);
    }

    // Sets the exposure's fields that are shown on the template form editable and required.
    private void setExposureFieldsEditableAndRequired(WfscCoarsePhasingExposureSpecification iExp) {
        // The ETC id is made editable but, unlike the other three fields, not required.
        iExp.setReadoutPatternEditable();
        iExp.setReadoutPatternRequired();
        iExp.setNumGroupsEditable();
        iExp.setNumGroupsRequired();
        iExp.setNumIntsEditable();
        iExp.setNumIntsRequired();
        iExp.setEtcIdEditable();
    }

    @Override
    public Integer getNumberOfScas() {
        // Gives null while the module is unspecified and 5 for A or for B; any other module value
        // throws.
        if (!module.isSpecified()) return null;

        if (getModule() == NirCamModule.A) return 5;
        if (getModule() == NirCamModule.B) return 5;

        throw new IllegalArgumentException("This function does not support the module value: \"" +
                getModuleAsString() + "\". If it is a legal value, getNumberOfScas() needs to be updated.");
    }

    private void addInFocusExposure() {
        // Initialize the container     
        IncludedElementContainer lInFocusExpContainer = new IncludedElementContainer(null);
        // The in-focus group holds just this one exposure.
        lInFocusExpContainer.add(fInFocusExposure, true);
        fExposureContainers.put(INFOCUS_KEY, lInFocusExpContainer);
    }

    private void addDhsExposures() {
        // Initialize the container
        IncludedElementContainer lDhsExpContainer = new IncludedElementContainer(null);

        // Add the first exposure with default settings
        lDhsExpContainer.add(fDhsExposure, true);

        // Add the other three needed.
        WfscPhasingDither lNextDither = swapDither(fDhsExposure.getDither());
        NirCamPupil lShortPupil;
        DhsExposureSpecification lExp;
        // Adds three exposures, giving four in total. Traced: the first uses GDHS0 with the
        // negative dither; i=1 uses GDHS0 with swapDither applied once; i=2 uses GDHS60 with it
        // applied twice; i=3 uses GDHS60 with it applied three times.
        for (int i = 1; i < 4; ++i) {
            // The first added exposure uses GDHS0, the others GDHS60; the dither alternates.
            if (i == 1) {
                lShortPupil = NirCamPupil.GDHS0;
            }
            else {
                lShortPupil = NirCamPupil.GDHS60;
            }
            lExp = new DhsExposureSpecification(this, lShortPupil, lNextDither);
            lDhsExpContainer.add(lExp, true);

            // Each new exposure's dither is swapDither of the previous one, so consecutive
            // exposures differ by one swap.
            lNextDither = swapDither(lNextDither);
        }

        fExposureContainers.put(DHS_KEY, lDhsExpContainer);
    }

    private void addDefocusExposures() {
        // Initialize the container
        IncludedElementContainer lDefocusExpContainer = new IncludedElementContainer(null);

        // Add the exposures; the second one uses the swapped DHS dither.
        lDefocusExpContainer.add(fDefocusExposure, true);
        // The second defocus exposure uses the WLM8 pupil and the dither swapped from the first
        // DHS exposure, while the first defocus exposure uses WLP8 with the negative dither.
        WfscPhasingDither lDither = swapDither(fDhsExposure.getDither());
        lDefocusExpContainer.add(
                new DefocusExposureSpecification(this, NirCamPupil.WLM8, lDither), true);

        fExposureContainers.put(DEFOCUS_KEY, lDefocusExpContainer);
    }

    @Override
    public int getMirrorMoveOverhead() {
        if (!hasWavefrontControl()) return 0;
        // Without wavefront control this is 0; otherwise it is three long reacquisitions plus one
        // mirror move per expected command, rounded up. Example: a reacquisition of 20.4 with 2
        // commands and T_MIRROR_MOVE of 10 gives ceil(61.2 + 20) = 82.
        return (int) Math.ceil(3.0 * sPRD.getGSLongReacqOverhead() +
                getExpectedWfscCommands().intValue() * T_MIRROR_MOVE);
    }

    @Override
    public int computeSubarrayConfigOverhead() {
        // Twice the base duration, covering two subarray configurations.
        return NirCamTemplate.BASE_SUBARRAY_CONFIG_DUR * 2; // Since we swap between subarrays
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // Without a module, fall back to the full NIRCam aperture.
        if (getModule() == null) {
            // This list has one entry, so getDhsAperture falls back to index 0 and all three
            // groups share NRCALL_FULL.
            return ImmutableList.of(
                    PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL"));
        }

        SiafEntries lApertures = PrdManager.getInstance().getSiaf();

        // Apertures based on module:
        //      Module A: SUB96DHSPILA (preferred)
        //      Module B: SUB96DHSPILB (preferred)
        switch (getModule()) {
            // Order matters: index 0 (SUB96) is the in-focus aperture and index 1 is the DHS and
            // defocus aperture.
            case A:
                return ImmutableList.of(
                        lApertures.getByName("NRCA3_DHSPIL_SUB96"), 
                        lApertures.getByName("NRCA3_DHSPIL"));
            case B:
                return ImmutableList.of(
                        lApertures.getByName("NRCB4_DHSPIL_SUB96"),
                        lApertures.getByName("NRCB4_DHSPIL"));
            // Any module other than A or B gets the same single full aperture as the no-module
            // case.
            default:
                return ImmutableList.of(
                        PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL"));
        }
    }

    /**
     * Sets the subarray only for A or B; for any other module value, the previous subarray value
     * is left unchanged.
     */
    @CosiConstraint
    private void updateInFocusSubarrayConstraint() {
        // Restrict the in focus subarray field based on the module field
        if (module.getValue() == NirCamModule.B) {
            subarrayInFocus.setValue(SUB96DHSPILB);
        }
        else if (module.getValue() == NirCamModule.A) {
            subarrayInFocus.setValue(SUB96DHSPILA);
        }
    }

    @CosiConstraint
    private void synchDhsReadoutPatterns() {
        // The first DHS exposure is the editable one, and its readout pattern is pushed onto the
        // other three; get(0) needs a non-empty DHS container.
        List<WfscCoarsePhasingExposureSpecification> lExposures = getAllDhsExposures();
        NirCamReadoutPattern lReadoutPattern = lExposures.get(0).getReadoutPattern();
        lExposures.stream().skip(1).forEach(lExp -> lExp.setReadoutPattern(lReadoutPattern));
    }

    @CosiConstraint
    private void synchDhsGroups() {
        // Copies the first DHS exposure's group count, even when it is null, onto the remaining
        // DHS exposures.
        List<WfscCoarsePhasingExposureSpecification> lExposures = getAllDhsExposures();
        Integer lNumGroups = lExposures.get(0).getNumberOfGroups();
        lExposures.stream().skip(1).forEach(lExp -> lExp.setNumberOfGroups(lNumGroups));
    }

    @CosiConstraint
    private void synchDhsIntegrations() {
        // Copies the first DHS exposure's integration count onto the remaining DHS exposures.
        List<WfscCoarsePhasingExposureSpecification> lExposures = getAllDhsExposures();
        Integer lNumInts = lExposures.get(0).getNumberOfIntegrations();
        lExposures.stream().skip(1).forEach(lExp -> lExp.setNumberOfIntegrations(lNumInts));
    }

    @CosiConstraint
    private void synchDefocusReadoutPatterns() {
        // For the two defocus exposures, the second takes the readout pattern of the first.
        List<WfscCoarsePhasingExposureSpecification> lExposures = getAllDefocusExposures();
        NirCamReadoutPattern lReadoutPattern = lExposures.get(0).getReadoutPattern();
        lExposures.stream().skip(1).forEach(lExp -> lExp.setReadoutPattern(lReadoutPattern));
    }

    @CosiConstraint
    private void synchDefocusGroups() {
        // The second defocus exposure takes the first one's group count.
        List<WfscCoarsePhasingExposureSpecification> lExposures = getAllDefocusExposures();
        Integer lNumGroups = lExposures.get(0).getNumberOfGroups();
        lExposures.stream().skip(1).forEach(lExp -> lExp.setNumberOfGroups(lNumGroups));
    }

    @CosiConstraint
    private void synchDefocusIntegrations() {
        // The second defocus exposure takes the first one's integration count.
        List<WfscCoarsePhasingExposureSpecification> lExposures = getAllDefocusExposures();
        Integer lNumInts = lExposures.get(0).getNumberOfIntegrations();
        lExposures.stream().skip(1).forEach(lExp -> lExp.setNumberOfIntegrations(lNumInts));
    }

    // Define the exposures of this template. The apertures are known based on the module and
    // hard coded.
    private static final class InFocusExposureSpecification
            extends WfscCoarsePhasingExposureSpecification {

        /**
         * Every in-focus exposure uses the F212N filter and only the RAPID or BRIGHT1 readout
         * pattern.
         */
        public InFocusExposureSpecification(WfscCoarsePhasingTemplate iTemplate,
                NirCamPupil iShortPupil, WfscPhasingDither iDither) {
            super(iTemplate, F212N, iShortPupil, iDither);

            // Restrict the readout patterns to RAPID and BRIGHT1.
            readoutPatternField.setLegalValues(List.of(
                    NirCamReadoutPattern.SubFull1.RAPID,
                    NirCamReadoutPattern.SubFull1.BRIGHT1));

            // Runs after the legal readout values are set, so this class's constraints apply to
            // the narrowed list.
            Cosi.completeInitialization(this, InFocusExposureSpecification.class);
        }

        @Override
        public NirCamSubarray getSubarray() {
            // Reads the template's in-focus subarray field, which stays unset until the module is
            // A or B.
            return getTemplate().getInFocusSubarray();
        }

        @Override
        public String getSubarrayAsString() {
            return getTemplate().getInFocusSubarrayAsString();
        }

        /**
         * Gives index 0 of the template's aperture list: the SUB96 aperture for module A or B,
         * NRCALL_FULL otherwise.
         */
        @Override
        protected SiafEntry getDefaultAperture() {
            // The only aperture this exposure should use, so default and only legal value.
            return getTemplate().getInFocusAperture();
        }

        @Override
        public Integer getNumberOfScas() {
            // Always one SCA for the in-focus exposure, whereas the template reports 5 per module.
            return Integer.valueOf(1);
        }
    }

    private static final class DhsExposureSpecification
            extends WfscCoarsePhasingExposureSpecification {

        public DhsExposureSpecification(WfscCoarsePhasingTemplate iTemplate,
                NirCamPupil iShortPupil, WfscPhasingDither iDither) {
            // Every DHS exposure uses the F150W2 filter; only the pupil and dither differ between
            // the four.
            super(iTemplate, F150W2, iShortPupil, iDither);

            Cosi.completeInitialization(this, DhsExposureSpecification.class);
        }

        @Override
        public NirCamSubarray getSubarray() { return DHS_SUBARRAY; } // fixed value for DHS exps

        @Override
        public String getSubarrayAsString() {
            return getSubarray().toString(); // always the same value for this exp.
        }

        @Override
        protected SiafEntry getDefaultAperture() {
            // Resolved through the template each time, so a change of module changes the aperture.
            return getTemplate().getDhsAperture();
        }
    }

    private static final class DefocusExposureSpecification
            extends WfscCoarsePhasingExposureSpecification {

        public DefocusExposureSpecification(WfscCoarsePhasingTemplate iTemplate,
                NirCamPupil iShortPupil, WfscPhasingDither iDither) {
            // The defocus exposures share F212N with the in-focus one and differ by pupil, WLP8 or
            // WLM8.
            super(iTemplate, F212N, iShortPupil, iDither);

            Cosi.completeInitialization(this, DefocusExposureSpecification.class);
        }

        @Override
        public NirCamSubarray getSubarray() { return DEFOCUS_SUBARRAY; } // fixed value for defocus exps

        @Override
        public String getSubarrayAsString() {
            return getSubarray().toString(); // always the same value for this exp.
        }

        @Override
        protected SiafEntry getDefaultAperture() {
            // Resolves to the same aperture as the DHS exposures.
            return getTemplate().getDefocusAperture();
        }
    }
}
