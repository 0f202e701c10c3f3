/*
 * Models a NIRCam wavefront-sensing template that can run line-of-sight jitter measurement, fine
 * phasing, or both, chosen by the sensing type. The constructor builds every exposure up front.
 * That covers a jitter acquisition, a jitter image, and one container per fine-phasing defocus
 * type, holding a primary exposure and, for all but the twelve-wave type, a locked partner with a
 * swapped dither. Cosi constraints then switch exposures and containers on or off from the sensing
 * type, diversity and acquisition target, rebuild the visible property list, and copy readout
 * settings from each primary to its partner. Exposure lists, apertures, dithers and overheads are
 * computed on demand from the current module and sensing type.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamTargetAcqDither;
import edu.belsavel.jwst.apt.model.dithers.WfscPhasingDither;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamAcqExposure;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscFinePhasingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Acts both as a WFSC template and as a target-acquisition template, using the LOS jitter
 * acquisition exposure as its acquisition.
 */
public class WfscFinePhasingTemplate extends WfscTemplate implements TargetAcqTemplate {

    /**
     * Used as the label of the sensing-type selection field built below.
     */
    public static final String SENSING_TYPE_FIELD = "Sensing type";
    /**
     * Used as the label of the derived acquisition subarray field.
     */
    public static final String ACQ_SUBARRAY_FIELD = "Acq Subarray";
    /**
     * Assigned once in the static block from the PRD NIRCam science compilation duration and
     * returned unchanged by getOssCompilationTime.
     */
    private static final int OSS_MAIN_COMPILATION_TIME;

    /**
     * Filled with modules A and B in the static block; the constructor limits the module field's
     * legal values to this array.
     */
    public static NirCamInstrument.NirCamModule[] LEGAL_MODULES;

    /**
     * The display strings returned by toString are the values the selection field shows and
     * parses.
     */
    public enum SensingType {
        LOS_JITTER("LOS Jitter"),
        FINE_PHASING("Fine Phasing"),
        BOTH("Both");

        final String fStringValue;

        SensingType(String iStringValue) {
            fStringValue = iStringValue;
        }

        @Override
        public String toString() {
            return fStringValue;
        }

        /**
         * Same rule as includesFinePhasing on the template: FINE_PHASING and BOTH qualify.
         */
        boolean hasFinePhasing() {
            return this == FINE_PHASING || this == BOTH;
        }

        /**
         * Same rule as includesLosJitter on the template: LOS_JITTER and BOTH qualify.
         */
        boolean hasJitter() {
            return this == LOS_JITTER || this == BOTH;
        }
    }

    /**
     * Each diversity choice lists the fine-phasing exposure types whose containers
     * exposureActivation turns on; for example PM8 enables only the 8-wave 212 container, while
     * ALL_187N enables all four.
     */
    public enum WfscDiversity {
        ALL("ALL",
                FinePhasingExposureType.EIGHT_WAVE_DEFOCUS_212,
                FinePhasingExposureType.TWELVE_WAVE_DEFOCUS,
                FinePhasingExposureType.FOUR_WAVE_DEFOCUS
                ),
        ALL_187N("ALL+187N",
                FinePhasingExposureType.EIGHT_WAVE_DEFOCUS_212,
                FinePhasingExposureType.TWELVE_WAVE_DEFOCUS,
                FinePhasingExposureType.FOUR_WAVE_DEFOCUS,
                FinePhasingExposureType.EIGHT_WAVE_DEFOCUS_187
                ),
        PM8("PM8",
                FinePhasingExposureType.EIGHT_WAVE_DEFOCUS_212);

        /**
         * Display name returned by toString, used as the selection field's text.
         */
        private final String name;
        private final Set<FinePhasingExposureType> fIncludedExposureTypes;

        WfscDiversity(
                String iName,
                FinePhasingExposureType... iSupportedExpoureTypes
        ) {
            name = iName;
            // Stored as an immutable set, so includesExposureType is a membership test and
            // repeated types collapse to one entry.
            fIncludedExposureTypes = ImmutableSet.copyOf(iSupportedExpoureTypes);
        }

        @Override
        public String toString() {
            return name;
        }

        public boolean includesExposureType(FinePhasingExposureType iExpType) {
            return fIncludedExposureTypes.contains(iExpType);
        }
    }

    /**
     * Each constant holds an aperture name pattern with two slots, filled with a detector and a
     * field-point label and resolved against the SIAF once, when the enum is first used.
     */
    protected enum ExposureType {

        JITTER_ACQ("NRC%s_%s_SUB64"),
        JITTER_IMG("NRC%s_%s_SUB8"),
        FINE_PHASE("NRC%s_%s");

        private final Map<NirCamInstrument.NirCamModule, SiafEntry> fApertures;
        // This class keeps a set of both the new and the old apertures.
        private final Map<NirCamInstrument.NirCamModule, SiafEntry> fAperturesOld;

        ExposureType(String iAperString) {
            // The SIAF is read during enum initialization, so PrdManager must already have it
            // loaded the first time any ExposureType constant is touched.
            SiafEntries lSiaf = PrdManager.getInstance().getSiaf();
            assert lSiaf != null;
            // For example JITTER_ACQ fills "NRC%s_%s_SUB64" as NRCA1_FP6_SUB64 for module A and
            // NRCB4_FP1_SUB64 for module B; get(0) takes the first entry returned for that name.
            this.fApertures = Map.of(
                    NirCamInstrument.NirCamModule.A,
                    lSiaf.getByName(iAperString.formatted("A1", "FP6"), "NRCALL_FULL").get(0),
                    NirCamInstrument.NirCamModule.B,
                    lSiaf.getByName(iAperString.formatted("B4", "FP1"), "NRCALL_FULL").get(0));
            // Module A uses the A3/FP1 names here, while module B uses the same names as above;
            // getAperture reads only fApertures, and this map takes part in the missing-aperture
            // check below.
            this.fAperturesOld = Map.of(
                    NirCamInstrument.NirCamModule.A,
                    lSiaf.getByName(iAperString.formatted("A3", "FP1"), "NRCALL_FULL").get(0),
                    NirCamInstrument.NirCamModule.B,
                    lSiaf.getByName(iAperString.formatted("B4", "FP1"), "NRCALL_FULL").get(0));
            assert fApertures.containsKey(NirCamInstrument.NirCamModule.A) && fApertures.containsKey(NirCamInstrument.NirCamModule.B);
            assert fAperturesOld.containsKey(NirCamInstrument.NirCamModule.A) && fAperturesOld.containsKey(NirCamInstrument.NirCamModule.B);

            // A resolved entry equal to NRCALL_FULL is taken as a sign that the named aperture was
            // not found, which triggers a warning for this exposure type.
            SiafEntry lNircamFullAper = lSiaf.getByName("NRCALL_FULL");
            if (fApertures.containsValue(lNircamFullAper) || fAperturesOld.containsValue(lNircamFullAper)) {
                MessageLogger.getInstance().writeWarning(this, "WFSC Fine Phasing/LOS Jitter apertures are missing from SIAF.");
            }
        }

        /**
         * A null module yields the NIRCam default aperture instead of a map lookup, so callers may
         * pass an unset module.
         */
        SiafEntry getAperture(NirCamInstrument.NirCamModule iModule) {
            if (iModule == null) {
                return NirCamInstrument.DEFAULT_APERTURE;
            }
            assert (fApertures.containsKey(iModule));
            return fApertures.get(iModule);
        }

    }

    /**
     * Keys of fExposureContainers; the declaration order of the constants sets the order in which
     * containers are added and sync constraints created.
     */
    public enum FinePhasingExposureType {
        EIGHT_WAVE_DEFOCUS_212,
        TWELVE_WAVE_DEFOCUS,
        FOUR_WAVE_DEFOCUS,
        EIGHT_WAVE_DEFOCUS_187,
    }

    /**
     * Legal values are narrowed to LEGAL_MODULES in the constructor.
     */
    protected final CosiConstrainedSelection<NirCamInstrument.NirCamModule> module = NirCamTemplateFieldFactory.makeModuleField(this);
    protected final CosiConstrainedSelection<SensingType> fSensingType =
            CosiConstrainedSelection.builder(this, SENSING_TYPE_FIELD, true)
                    .setLegalValues(SensingType.values())
                    .build();
    protected final CosiConstrainedSelection<WfscDiversity> fDiversity =
            CosiConstrainedSelection.builder(this, "Diversity", true)
                    .setLegalValues(WfscDiversity.values())
                    .build();
    private final NirCamTargetAcqDither fTacqDither = new NirCamTargetAcqDither();
    /**
     * The instance initializer fixes the acquisition setup: the short filter is the template's
     * acquisition filter, with no long filter, a CLEAR pupil, RAPID readout and one integration,
     * all locked against editing.
     */
    private final NirCamAcqExposure fLosJitterAcqExp =
            new NirCamAcqExposure(this) {
                {
                    // Safe during field initialization because getAcqFilter returns a constant and
                    // reads no template state.
                    shortFilter.set(WfscFinePhasingTemplate.this.getAcqFilter());
                    shortFilter.setEditable(false);
                    longFilter.set(null);
                    longFilter.setEditable(false);
                    setShortPupil(NirCamInstrument.NirCamPupil.CLEAR);
                    readoutPatternField.set(NirCamInstrument.NirCamReadoutPattern.SubFull1.RAPID);
                    readoutPatternField.setEditable(false);

                    numberOfIntegrationsField.set(1);
                    numberOfIntegrationsField.setEditable(false);
                }

                @Override
                public NirCamInstrument.NirCamSubarray getSubarray() {
                    // Recomputed on every call from the template's current module, so a module
                    // change moves the acquisition to the matching SUB64 subarray.
                    return ((WfscFinePhasingTemplate) getTemplate()).getLosJitterAcqSubarray();
                }

                @Override
                public NirCamInstrument.NirCamFilter getPrimaryFilter() {
                    return getShortFilter();
                }

                @Override
                protected SiafEntry getDefaultAperture() {
                    // Goes through the template, which returns null when LOS jitter is not
                    // selected.
                    return ((WfscFinePhasingTemplate) getTemplate()).getAcqAperture(null);
                }

                @Override
                public String toString() {
                    return "WFSC LOS Jitter Acq Exposure";
                }

                @Override
                public int getExposureCleanupTime() {
                    // Cleanup is the post-exposure correction, two event messages and the
                    // data-acquisition completion time added together.
                    return POST_EXPOSURE_CORRECTION_TIME + EVENT_MESSAGE_TIME * 2 + DATA_ACQ_EXP_COMPLETION_MODULE_TIME;
                }

                @Override
                public int getInitialMechMoveTime() {
                    // Uses the template's module so the mechanism-move estimate follows the
                    // selected module.
                    return getInitialMechMoveTime(((WfscTemplate) getTemplate()).getModule());
                }

                @Override
                public JwstExposureSpecification.DmsNote getDmsNote() {return JwstExposureSpecification.DmsNote.WFSC_LOS_JITTER;}
            };
    /**
     * Activated only while LOS jitter is selected, by exposureActivation.
     */
    private final WfscLosJitterImagingExposure fLosJitterImgExp =
            new WfscLosJitterImagingExposure(this);
    private final CosiTinaField<Target> fAcqTargetChooser =
            JwstTemplateFieldFactory.makeAcqTargetField(this, true);
    /**
     * The initial value is computed during field initialization from whatever the module field
     * holds then; the supplier recomputes it afterwards.
     */
    private final TinaCosiDerivedField<NirCamInstrument.NirCamSubarray> fAcqSubarrayField =
            new TinaCosiDerivedField<>(this, ACQ_SUBARRAY_FIELD, getLosJitterAcqSubarray(), this::getLosJitterAcqSubarray);
    /**
     * The constructor pins this field to F212N and makes it read-only.
     */
    protected final CosiConstrainedSelection<NirCamInstrument.NirCamFilter> fAcqFilter = NirCamTemplateFieldFactory.makeAcqFilterField(
            this,
            "Acq Filter"
    );
    /**
     * One primary specification per fine-phasing type; each is the first child of its container
     * and the object its creation action hands back.
     */
    private final EightWave212ExposureSpecification fEightWave212;
    private final TwelveWaveExposureSpecification fTwelveWave;
    private final FourWaveExposureSpecification fFourWave;
    private final EightWave187ExposureSpecification fEightWave187;

    /**
     * The creation actions below return the existing primary specification from makeInstance
     * rather than building a new one.
     */
    private final 
            CreationAction<EightWave212ExposureSpecification>
            eightWave212ExposureCreationAction;

    private final 
            CreationAction<TwelveWaveExposureSpecification>
            twelveWaveExposureCreationAction;

    private final 
            CreationAction<FourWaveExposureSpecification>
            fourWaveExposureCreationAction;

    private final 
            CreationAction<
                    EightWave187ExposureSpecification
                    >
            eightWave187ExposureCreationAction;

    /**
     * Filled by the four add...Exposures methods in the constructor; the getters below assume
     * every FinePhasingExposureType key is present.
     */
    private final Map<FinePhasingExposureType, IncludedElementContainer> fExposureContainers;

    static {
        // Registers the form builder and loads class-wide constants before any instance is built.
        FormFactory.registerFormBuilder(WfscFinePhasingTemplate.class,
                new WfscFinePhasingTemplateFormBuilder());

        OSS_MAIN_COMPILATION_TIME = PrdManager.getInstance().getNirCamScienceCompilationDuration();
        LEGAL_MODULES = new NirCamInstrument.NirCamModule[]{NirCamInstrument.NirCamModule.A, NirCamInstrument.NirCamModule.B};
    }

    /**
     * Order matters here: the container map must exist before the add...Exposures calls, and the
     * containers must be filled before they are added as children and before the sync constraints
     * read them.
     */
    public WfscFinePhasingTemplate(String iName) {
        super(iName);

        /* **************************************************
        Opt Elem Constraints
        ************************************************** */
        fAcqFilter.set(NirCamInstrument.NirCamFilter.F212N);
        // Locking and narrowing the legal set to F212N keeps the field in step with getAcqFilter,
        // which always returns F212N.
        fAcqFilter.setEditable(false);
        fAcqFilter.setLegalValues(ImmutableSet.of(NirCamInstrument.NirCamFilter.F212N));

        /* **************************************************
        Create exposures and creation actions
        ************************************************** */
        fEightWave212 = new EightWave212ExposureSpecification(this, NirCamInstrument.NirCamPupil.WLM8, fPositiveDither);

        // The twelve-wave exposure uses the WLP8 pupil with the positive dither; it gets no
        // partner exposure.
        fTwelveWave = new TwelveWaveExposureSpecification(this, NirCamInstrument.NirCamPupil.WLP8, fPositiveDither); 
        
        // The four-wave and 8-wave 187 primaries use the negative dither, while the 8-wave 212 and
        // twelve-wave primaries use the positive one.
        fFourWave = new FourWaveExposureSpecification(this, NirCamInstrument.NirCamPupil.WLM8, fNegativeDither);

        fEightWave187 = new EightWave187ExposureSpecification(this, NirCamInstrument.NirCamPupil.WLM8, fNegativeDither);

        // Because makeInstance returns fEightWave212, this action yields the same object on every
        // use.
        eightWave212ExposureCreationAction = new CreationAction<>(
                EightWave212ExposureSpecification.class,
                this,
                "New WFSC FP EightWave 212 Exposure Specification",
                null,
                "Create a new WFSC FP Eight Wave 212 Exposure Specification") {
            @Override
            public EightWave212ExposureSpecification makeInstance() {
                return fEightWave212;
            }
        };

        twelveWaveExposureCreationAction = new CreationAction<>(
                TwelveWaveExposureSpecification.class,
                this,
                "New WFSC FP Twelve Wave Exposure Specification",
                null,
                "Create a new WFSC FP Twelve Wave Exposure Specification") {
            @Override
            public TwelveWaveExposureSpecification makeInstance() {
                return fTwelveWave;
            }
        };

        fourWaveExposureCreationAction = new CreationAction<>(
                FourWaveExposureSpecification.class,
                this,
                "New WFSC FP Four Wave Exposure Specification",
                null,
                "Create a new WFSC FP Four Wave Exposure Specification") {
            @Override
            public FourWaveExposureSpecification makeInstance() {
                return fFourWave;
            }
        };

        eightWave187ExposureCreationAction = new CreationAction<>(
                EightWave187ExposureSpecification.class,
                this,
                "New WFSC FP EightWave 187 Exposure Specification",
                null,
                "Create a new WFSC FP Eight Wave 187 Exposure Specification") {
            @Override
            public EightWave187ExposureSpecification makeInstance() {
                return fEightWave187;
            }
        };

        // Must be created before the add...Exposures calls below, which put into it.
        fExposureContainers = new HashMap<>();

        // Restricts module choices to A and B.
        module.setLegalValues(Arrays.asList(LEGAL_MODULES));

        addEightWave212Exposures();

        addTwelveWaveExposure();

        addFourWaveExposures();

        addEightWave187Exposures();

        // The LOS jitter exposures start inactive; exposureActivation decides their state from the
        // sensing type and acquisition target.
        add(fLosJitterAcqExp, false);
        add(fLosJitterImgExp, false);
        // The positive dither is added active, as getDither and getDithers return it.
        add(fPositiveDither, true);
        for (FinePhasingExposureType lExpType : FinePhasingExposureType.values()) {
            add(fExposureContainers.get(lExpType), false); // activate based on diversity
        }
        // fActions lists the four creation actions, in the same order as the
        // FinePhasingExposureType constants.
        fActions = List.of(eightWave212ExposureCreationAction, twelveWaveExposureCreationAction, fourWaveExposureCreationAction, eightWave187ExposureCreationAction);

        // Adds one sync constraint per exposure container except the twelve-wave container.
        addSynchConstraints();
        
        addTAcqTemplateDiagnostics(fAcqTargetChooser);

        // Called last so Cosi sees the fully built template, including all children and
        // constraints.
        Cosi.completeInitialization(this, WfscFinePhasingTemplate.class);
    }

    @Override
    public int getOssCompilationTime() {
        return OSS_MAIN_COMPILATION_TIME;
    }

    /**
     * Builds the same acquisition fields that updateProperties shows: the target chooser whenever
     * LOS jitter is selected, plus subarray and filter only while the acquisition exposure is
     * active.
     */
    @Override
    public List<TinaField> getAcqProperties() {
        ImmutableList.Builder<TinaField> lProps = ImmutableList.builder();
        if (includesLosJitter()) {
            lProps.add(fAcqTargetChooser);
            if (fLosJitterAcqExp.isActive()) {
                lProps.add(fAcqSubarrayField, fAcqFilter);
            }
        }
        return lProps.build();
    }

    @Override
    public NirCamInstrument.NirCamSubarray getSubarray() {
        // Exposures here use different subarrays, so callers must ask for getFinePhasingSubarray,
        // getLosJitterAcqSubarray or getLosJitterImgSubarray instead.
        throw new UnsupportedOperationException("For this template, the different exposures use different subarrays");
    }

    public NirCamInstrument.NirCamSubarray getFinePhasingSubarray() {
        return NirCamInstrument.NirCamSubarray.FULL;
    }
        
    @Override
    public NirCamInstrument.NirCamModule getModule() {
        return module.get();
    }

    @Override
    public String getModuleAsString() {
        return module.getValueAsString();
    }

    @Override
    public void setModule(NirCamInstrument.NirCamModule iModule) {
        this.module.set(iModule);
    }

    public void setModuleFromString(String iModule) {
        this.module.setValueFromString(iModule);
    }

    public NirCamInstrument.NirCamSubarray getLosJitterAcqSubarray() {
        // Module B maps to SUB64FP1B; module A and an unset module both map to SUB64FP6A.
        return (getModule() == NirCamInstrument.NirCamModule.B) ? NirCamInstrument.NirCamSubarray.SUB64FP1B : NirCamInstrument.NirCamSubarray.SUB64FP6A;
    }

    public NirCamInstrument.NirCamSubarray getLosJitterImgSubarray() {
        // Same rule for the SUB8 imaging subarray: B gives SUB8FP1B, anything else gives SUB8FP6A.
        return (getModule() == NirCamInstrument.NirCamModule.B) ? NirCamInstrument.NirCamSubarray.SUB8FP1B : NirCamInstrument.NirCamSubarray.SUB8FP6A;
    }

    public WfscDiversity getDiversity() {
        return fDiversity.get();
    }

    public String getDiversityAsString() {
        return fDiversity.getValueAsString();
    }

    public void setDiversity(WfscDiversity iDiversity) {
        fDiversity.set(iDiversity);
    }

    public void setDiversityFromString(String iDiversity) {
        fDiversity.setValueFromString(iDiversity);
    }

    public SensingType getSensingType() {
        return fSensingType.get();
    }

    public String getSensingTypeAsString() {
        return fSensingType.getValueAsString();
    }

    public void setSensingType(SensingType iSensingType) {
        fSensingType.set(iSensingType);
    }

    public void setSensingTypeFromString(String iSensingType) {
        fSensingType.setValueFromString(iSensingType);
    }

    /**
     * An unset sensing type gives false here and in includesFinePhasing, so no exposures are
     * produced.
     */
    public boolean includesLosJitter() {
        return getSensingType() == SensingType.LOS_JITTER || getSensingType() == SensingType.BOTH;
    }

    public boolean includesFinePhasing() {
        return getSensingType() == SensingType.FINE_PHASING || getSensingType() == SensingType.BOTH;
    }

    @Override
    public Target getUserAcqTarget() {
        return fAcqTargetChooser.get();
    }

    public void setAcqTarget(NumberedTarget iTarget) {
        fAcqTargetChooser.set(iTarget);
    }

    @Override
    public String getAcqTargetAsSerializationString() {
        return fAcqTargetChooser.getValueAsSerializationString();
    }

    @Override
    public void setAcqTargetFromSerializationString(String iTarg) {
        fAcqTargetChooser.setValueFromSerializationString(iTarg);
    }

    @Override
    public NirCamAcqExposure getAcqExposure() {
        return getLosJitterAcqExposure();
    }

    /**
     * Returns null when LOS jitter is not selected, which also makes getAcqExposure null.
     */
    public NirCamAcqExposure getLosJitterAcqExposure() {
        return includesLosJitter() ? fLosJitterAcqExp : null;
    }

    public WfscLosJitterImagingExposure getLosJitterImagingExposure() {
        return includesLosJitter() ? fLosJitterImgExp : null;
    }

    @Override
    public List<? extends JwstExposureSpecification> getAllExposures() {
        // Same list as getExposures, so it includes the matched exposures added under wavefront
        // control.
        return getExposures();
    }

    @Override
    public NirCamInstrument.NirCamFilter getAcqFilter() {
        return NirCamInstrument.NirCamFilter.F212N;
    }

    /**
     * The pointing argument is not used; the aperture depends only on the sensing type and module.
     */
    @Override
    public SiafEntry getAcqAperture(JwstPointing iFromPointing) {

        // No LOS Jitter -> No acq
        if (!includesLosJitter()) {
            return null;
        }

        if (getModule() == null) {
            return NirCamInstrument.DEFAULT_APERTURE;
        }
        return ExposureType.JITTER_ACQ.getAperture(getModule());
    }

    @Override
    public boolean hasTargetAcqEnabled() {
        // Needs LOS jitter selected, an acquisition target other than NONE, and the inherited
        // check to pass.
        return includesLosJitter() && (getUserAcqTarget() != PredefinedTarget.NONE) && super.hasTargetAcqEnabled();
    }

    public IncludedElementContainer getExposureContainer(FinePhasingExposureType iExpType) {
        return fExposureContainers.get(iExpType);
    }
    
    public IncludedElementContainer getEightWave212ExposureContainer() {
        return getExposureContainer(FinePhasingExposureType.EIGHT_WAVE_DEFOCUS_212);
    }

    public IncludedElementContainer getTwelveWaveExposureContainer() {
        return getExposureContainer(FinePhasingExposureType.TWELVE_WAVE_DEFOCUS);
    }
    
    public IncludedElementContainer getFourWaveExposureContainer() {
        return getExposureContainer(FinePhasingExposureType.FOUR_WAVE_DEFOCUS);
    }

    public IncludedElementContainer getEightWave187ExposureContainer() {
        return getExposureContainer(FinePhasingExposureType.EIGHT_WAVE_DEFOCUS_187);
    }

    /**
     * Reports container activation, which exposureActivation sets from the sensing type and
     * diversity.
     */
    public boolean hasEightWave212Exposure() {
        return getEightWave212ExposureContainer().isActive();
    }

    public boolean hasTwelveWaveExposure() {
        return getTwelveWaveExposureContainer().isActive();
    }
    
    public boolean hasFourWaveExposure() {
        return getFourWaveExposureContainer().isActive();
    }

    public boolean hasEightWave187Exposure() {
        return getEightWave187ExposureContainer().isActive();
    }
    
    private List<WfscFinePhasingExposureSpecification> getExposuresFromContainer(FinePhasingExposureType iContainerKey) {
        // Uses the ALL selector, unlike the Visibility.ACTIVE selector in
        // getFinePhasingExposuresBeforeDuplication.
        return fExposureContainers.get(iContainerKey).getChildren(WfscFinePhasingExposureSpecification.class, TinaDocumentElement.ALL);
    }

    private WfscFinePhasingExposureSpecification getFirstExposureFromContainer(FinePhasingExposureType iContainerKey) {
        // List.getFirst throws on an empty list; each container receives its primary exposure in
        // the constructor, so this returns the one added first.
        return getExposuresFromContainer(iContainerKey).getFirst();
    }
    
    public WfscFinePhasingExposureSpecification getEightWave212Exposure() {
        return getFirstExposureFromContainer(FinePhasingExposureType.EIGHT_WAVE_DEFOCUS_212);
    }

    public WfscFinePhasingExposureSpecification getTwelveWaveExposure() {
        return getFirstExposureFromContainer(FinePhasingExposureType.TWELVE_WAVE_DEFOCUS);
    }
    
    public WfscFinePhasingExposureSpecification getFourWaveExposure() {
        return getFirstExposureFromContainer(FinePhasingExposureType.FOUR_WAVE_DEFOCUS);
    }

    public WfscFinePhasingExposureSpecification getEightWave187Exposure() {
        return getFirstExposureFromContainer(FinePhasingExposureType.EIGHT_WAVE_DEFOCUS_187);
    }

    public List<WfscFinePhasingExposureSpecification> getAllEightWave212Exposures() {
        return getExposuresFromContainer(FinePhasingExposureType.EIGHT_WAVE_DEFOCUS_212);
    }

    public List<WfscFinePhasingExposureSpecification> getAllTwelveWaveExposures() {
        return getExposuresFromContainer(FinePhasingExposureType.TWELVE_WAVE_DEFOCUS);
    }
    
    public List<WfscFinePhasingExposureSpecification> getAllFourWaveExposures() {
        return getExposuresFromContainer(FinePhasingExposureType.FOUR_WAVE_DEFOCUS);
    }
    
    public List<WfscFinePhasingExposureSpecification> getAllEightWave187Exposures() {
        return getExposuresFromContainer(FinePhasingExposureType.EIGHT_WAVE_DEFOCUS_187);
    }


    /**
     * Sets only the given exposure; the sync constraint for that container copies readout pattern,
     * groups and integrations on to its partner exposure.
     */
    private void setExposure(WfscFinePhasingExposureSpecification oExp, NirCamInstrument.NirCamReadoutPattern iReadoutPattern, Integer iNumGroups, Integer iNumIntegrations) {
        oExp.setReadoutPattern(iReadoutPattern);
        oExp.setNumberOfGroups(iNumGroups);
        oExp.setNumberOfIntegrations(iNumIntegrations);
    }

    /**
     * "8Wave" here means the 212 exposure.
     */
    public void set8WaveExposure(NirCamInstrument.NirCamReadoutPattern iReadoutPattern, Integer iNumGroups, Integer iNumIntegrations) {
        setExposure(getEightWave212Exposure(), iReadoutPattern, iNumGroups, iNumIntegrations);
    }

    public void set12WaveExposure(NirCamInstrument.NirCamReadoutPattern iReadoutPattern, Integer iNumGroups, Integer iNumIntegrations) {
        setExposure(getTwelveWaveExposure(), iReadoutPattern, iNumGroups, iNumIntegrations);
    }

    public void set4WaveExposure(NirCamInstrument.NirCamReadoutPattern iReadoutPattern, Integer iNumGroups, Integer iNumIntegrations) {
        setExposure(getFourWaveExposure(), iReadoutPattern, iNumGroups, iNumIntegrations);
    }
    

    /**
     * Order is acquisition, jitter image, then the fine-phasing exposures. The acquisition
     * exposure is listed whenever LOS jitter is selected, even when exposureActivation has made it
     * inactive because the target is NONE.
     */
    @Override
    public List<JwstExposureSpecification> getExposures() {

        List<JwstExposureSpecification> lExposures = new ArrayList<>();

        if (includesLosJitter()) {
            lExposures.add(getLosJitterAcqExposure());
            lExposures.add(getLosJitterImagingExposure());
        }
        if (includesFinePhasing()) {
            lExposures.addAll(getFinePhasingExposuresIncludingDuplicates());
        }
        return lExposures;
    }

    /**
     * With wavefront control, each exposure's matched specification is appended after all the
     * originals; for example PM8 gives two exposures before control and four after, in the order
     * primary, partner, matched primary, matched partner.
     */
    protected List<JwstExposureSpecification> getFinePhasingExposuresIncludingDuplicates() {
        List<JwstExposureSpecification> lExposures = getFinePhasingExposuresBeforeDuplication();
        if (hasWavefrontControl()) {
            List<JwstExposureSpecification> lPostMirrorMoveExposures =
                    lExposures.stream()
                            .map(WfscFinePhasingExposureSpecification.class::cast)
                            .map(WfscFinePhasingExposureSpecification::getMatchedExposureSpecification)
                            .collect(Collectors.toList());
            lExposures.addAll(lPostMirrorMoveExposures);
        }
        return lExposures;
    }

    protected List<JwstExposureSpecification> getFinePhasingExposuresBeforeDuplication() {
        List<JwstExposureSpecification> lExposures = new ArrayList<>();
        // Only active containers contribute, so the diversity choice decides which defocus types
        // appear, in the order the containers were added.
        for (IncludedElementContainer lExpContainer : getChildren(IncludedElementContainer.class, TinaDocumentElement.Visibility.ACTIVE)) {
            lExposures.addAll(lExpContainer.getChildren(WfscFinePhasingExposureSpecification.class));
        }
        return lExposures;
    }

    @Override
    public NirCamDither getDither() {
        return fPositiveDither;
    }

    @Override
    public List<? extends DitherSpecification> getDithers() {
        // An unset sensing type also returns the positive dither; only LOS_JITTER yields an empty
        // list.
        if (getSensingType() != SensingType.LOS_JITTER) {
            return List.of(fPositiveDither);
        }
        return Collections.emptyList();
    }

    @Override
    public boolean hasDithering() {
        // True only when the positive dither's primary type is the WFSC dither type.
        return fPositiveDither.getPrimaryDitherType() == NirCamDither.NirCamImagingDitherType.WFSC;
    }

    @Override
    public int getTargetLocateTime(JwstVisit iVisit, List<JwstPointing> iPointings) {
        // Fixed to the SUB64 target-locate duration regardless of the visit or pointings.
        return PrdManager.getInstance().getNirCamSub64TargetLocateDuration();
    }

    @Override
    public void add(TinaDocumentElement iChild, boolean iIsActive) {
        // A child already present is left as it is, so adding it again does not change its active
        // flag or position.
        if (getChildren().contains(iChild)) {
            return;
        }
        super.add(iChild, iIsActive);
    }

    /**
     * Returns the number of SCAs used based on the selected module: null if no module
     * is specified, 1 for LOS jitter, 5 for module A or B
     */
    @Override
    public Integer getNumberOfScas() {

        if (!module.isSpecified()) {
            return null;
        }

        // An unspecified sensing type falls through to the module-based count.
        if (fSensingType.isSpecified() && getSensingType() == SensingType.LOS_JITTER) {
            return 1;
        }

        if (getModule() == NirCamInstrument.NirCamModule.A) {
            return 5;
        } else if (getModule() == NirCamInstrument.NirCamModule.B) {
            return 5;
        } else {
            // Reached for any module value other than A or B.
            throw new IllegalArgumentException("This function does not support the module value: "
                    + "\"" + getModuleAsString() + "\". If it is a legal value, "
                    + "getNumberOfScas() needs to be updated.");
        }
    }

    /**
     * Builds the 8-wave 212 pair: the primary with WLM8 and its own dither, then a locked partner
     * with WLP8 and the swapped dither, kept in step by the sync constraint.
     */
    private void addEightWave212Exposures() {
        IncludedElementContainer lEightWave212ExpContainer = new IncludedElementContainer(null);
        lEightWave212ExpContainer.add(fEightWave212, true);
        //Second exposure uses the swapped dither
        WfscPhasingDither lDither = swapDither(fEightWave212.getDither());
        EightWave212ExposureSpecification lExp = new EightWave212ExposureSpecification(this, NirCamInstrument.NirCamPupil.WLP8 , lDither);
        lExp.setEditable(false);
        lEightWave212ExpContainer.add(lExp, true);
        fExposureContainers.put(FinePhasingExposureType.EIGHT_WAVE_DEFOCUS_212, lEightWave212ExpContainer);
    }

    /**
     * Holds a single exposure, which is why addSynchConstraints skips this type.
     */
    private void addTwelveWaveExposure() {
        IncludedElementContainer lTwelveWaveExpContainer = new IncludedElementContainer(null);
        lTwelveWaveExpContainer.add(fTwelveWave, true);
        fExposureContainers.put(FinePhasingExposureType.TWELVE_WAVE_DEFOCUS, lTwelveWaveExpContainer);
    }
       
    private void addFourWaveExposures() {
        IncludedElementContainer lFourWaveExpContainer = new IncludedElementContainer(null);
        lFourWaveExpContainer.add(fFourWave, true);
        //Second exposure uses the swapped dither
        WfscPhasingDither lDither = swapDither(fFourWave.getDither());
        // The four-wave partner uses the CLEAR pupil with the swapped dither and cannot be edited
        // directly.
        FourWaveExposureSpecification lExp = new FourWaveExposureSpecification(this, NirCamInstrument.NirCamPupil.CLEAR, lDither);
        lExp.setEditable(false);
        lFourWaveExpContainer.add(lExp, true);
        fExposureContainers.put(FinePhasingExposureType.FOUR_WAVE_DEFOCUS, lFourWaveExpContainer);
    }

    private void addEightWave187Exposures() {
        IncludedElementContainer lEightWave187ExpContainer = new IncludedElementContainer(null);
        lEightWave187ExpContainer.add(fEightWave187, true);
        //Second exposure uses the swapped dither
        WfscPhasingDither lDither = swapDither(fEightWave187.getDither());
        // The 8-wave 187 partner uses WLP8 with the swapped dither, mirroring the 212 pair.
        EightWave187ExposureSpecification lExp = new EightWave187ExposureSpecification(this, NirCamInstrument.NirCamPupil.WLP8, lDither);
        lExp.setEditable(false);
        lEightWave187ExpContainer.add(lExp, true);
        fExposureContainers.put(FinePhasingExposureType.EIGHT_WAVE_DEFOCUS_187, lEightWave187ExpContainer);
    }

    @Override
    public int computeSubarrayConfigOverhead() {
        // LOS_JITTER costs one base subarray configuration and BOTH costs two; FINE_PHASING or an
        // unset type costs nothing, so if the base were 10 the results would be 10, 20 and 0.
        int lSubarrayConfigTime = 0;
        if (getSensingType() == SensingType.LOS_JITTER) {
            lSubarrayConfigTime = NirCamTemplate.BASE_SUBARRAY_CONFIG_DUR;
        } else if (getSensingType() == SensingType.BOTH) {
            lSubarrayConfigTime = NirCamTemplate.BASE_SUBARRAY_CONFIG_DUR * 2;
        }
        return lSubarrayConfigTime;
    }

    @Override
    public int getVisitPreTargetAcqOverheads() {
        int lOverhead = super.getVisitPreTargetAcqOverheads();

        // Target acquisition adds one extra base subarray configuration before the acquisition.
        if (hasTargetAcqEnabled()) {
            lOverhead += (NirCamTemplate.BASE_SUBARRAY_CONFIG_DUR);
        }

        return lOverhead;
    }

    @Override
    public int getMirrorMoveOverhead() {
        if (!hasWavefrontControl()) {
            return 0;
        }
        // With no expected command count entered, 170 commands are assumed; an explicit 0 disables
        // the overhead.
        final int lNumWfcCommands =
                getExpectedWfscCommands() == null
                        ? 170
                        : getExpectedWfscCommands();
        if (lNumWfcCommands == 0) {
            return 0;
        }

        // Each command costs T_MIRROR_MOVE, and one long guide-star reacquisition is added; the
        // sum is rounded up to whole units.
        return (int) Math.ceil(T_MIRROR_MOVE * lNumWfcCommands + sPRD.getGSLongReacqOverhead());
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        NirCamInstrument.NirCamModule lModule = getModule();
        // Without a module, or with neither jitter nor fine phasing selected, only the default
        // aperture is reported.
        boolean lNoExposures = (lModule == null) || (!includesLosJitter() && !includesFinePhasing());
        if (lNoExposures) {
            return ImmutableList.of(NirCamInstrument.DEFAULT_APERTURE);
        }

        ImmutableList.Builder<SiafEntry> lApers = ImmutableList.builder();
        getObservation();
        // With BOTH selected the list holds three apertures in order: jitter acquisition, jitter
        // imaging and fine phasing.
        if (includesLosJitter()) {
            lApers.add(ExposureType.JITTER_ACQ.getAperture(lModule), ExposureType.JITTER_IMG.getAperture(lModule));
        }
        if (includesFinePhasing()) {
            lApers.add(ExposureType.FINE_PHASE.getAperture(lModule));
        }
        return lApers.build();
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        // Always true for this template.
        return true;
    }


    
    /* *********************************
     * Target Acquisiton Template Stuff
     * *********************************/
    
    @Override
    public List<Point2D.Double> getAcqDithers(SiafEntry iAcqAperture) {
        // Offsets come from the target-acquisition dither for the given aperture.
        return fTacqDither.getOffsets(iAcqAperture);
    }

    @Override
    public int getCenteringSamTime() {
        // The inherited centering SAM time applies only when exactly one acquisition offset
        // exists; otherwise it is 0.
        if (getAcqDithers(getAcqAperture(null)).size() == 1) {
            return TargetAcqTemplate.super.getCenteringSamTime();
        }

        return 0;
    }
    
    /* ******************************************
       Setup for Cosi / Form stuff
     ********************************************/

    @CosiConstraint
    private void updateProperties() {
        // Shows module and sensing type always, acquisition fields only with LOS jitter, and
        // diversity and expected WFSC commands only with fine phasing.
        ImmutableList.Builder<TinaField<?>> lProps = ImmutableList.builder();
        lProps.add(module, fSensingType);
        if (includesLosJitter()) {
            lProps.add(fAcqTargetChooser);
            if (fLosJitterAcqExp.isActive()) {
                lProps.add(fAcqSubarrayField, fAcqFilter);
            }
        }
        if (includesFinePhasing()) {
            lProps.add(fDiversity, fExpectedWfscCommands);
        }
        setProperties(lProps.build().toArray(TinaField[]::new));
    }


    /**
     * The acquisition exposure needs LOS jitter and a target other than NONE, while the imaging
     * exposure needs LOS jitter alone.
     */
    @CosiConstraint
    private void exposureActivation() {

        boolean lIncludeLosJitter = includesLosJitter();
        fLosJitterAcqExp.setActive(lIncludeLosJitter && (fAcqTargetChooser.get() != PredefinedTarget.NONE));
        fLosJitterImgExp.setActive(lIncludeLosJitter);

        WfscDiversity lDiversity = getDiversity();
        final boolean lIncludeFinePhasing = includesFinePhasing();

        for (FinePhasingExposureType lExpToAppend : FinePhasingExposureType.values()) {
            // A container is active only when fine phasing is selected, a diversity is set and
            // that diversity lists the type; for example BOTH with PM8 leaves just the 8-wave 212
            // container active.
            boolean lIncludeExp = lIncludeFinePhasing && (lDiversity != null) && lDiversity.includesExposureType(lExpToAppend);
            getExposureContainer(lExpToAppend).setActive(lIncludeExp);
        }
    }

    /**
     * Each constraint copies readout pattern, integrations and groups from a container's first
     * exposure to the rest; the twelve-wave container is skipped because it holds one exposure.
     */
    private void addSynchConstraints() {
        for (FinePhasingExposureType lExpContainer : FinePhasingExposureType.values()) {
            if (lExpContainer != FinePhasingExposureType.TWELVE_WAVE_DEFOCUS) {
                
                // The loop variable is captured by the anonymous constraint, so each constraint
                // works on its own container.
                Propagator.addConstraint(new Constraint(this, lExpContainer + ": sync exposures") {
                    @Override
                    public void run() {
                        syncValues(lExpContainer, NirCamExposureSpecification::getReadoutPattern, NirCamExposureSpecification::setReadoutPattern);
                        syncValues(lExpContainer, JwstExposureSpecification::getNumberOfIntegrations, JwstExposureSpecification::setNumberOfIntegrations);
                        syncValues(lExpContainer, JwstExposureSpecification::getNumberOfGroups, JwstExposureSpecification::setNumberOfGroups);
                    }

                    private <T> void syncValues(FinePhasingExposureType iExposureType,
                            Function<WfscFinePhasingExposureSpecification, T> iGetter,
                            BiConsumer<WfscFinePhasingExposureSpecification, T> iSetter) {

                        List<WfscFinePhasingExposureSpecification> iExposures = getExposuresFromContainer(iExposureType);
                        // The first child is the editable primary, and skip(1) leaves it untouched
                        // while overwriting the locked partner.
                        T lFirstValue = iGetter.apply(iExposures.getFirst());
                        iExposures.stream().skip(1).forEach(lExp -> iSetter.accept(lExp, lFirstValue));
                    }
                });
            }
        }
    }

    /**
     * Fixes the filter to F212N; the pupil and dither come from the caller, so the primary and its
     * partner differ only in those.
     */
    private static class EightWave212ExposureSpecification extends WfscFinePhasingExposureSpecification {

        public EightWave212ExposureSpecification(WfscFinePhasingTemplate iTemplate, NirCamInstrument.NirCamPupil iShortPupil, WfscPhasingDither iDither) {
            super(iTemplate, NirCamInstrument.NirCamFilter.F212N, iShortPupil, iDither);
            Cosi.completeInitialization(this, EightWave212ExposureSpecification.class);
        }

    }

    /**
     * Fixes the filter to WLP4, the same filter as the four-wave type.
     */
    private static class TwelveWaveExposureSpecification extends WfscFinePhasingExposureSpecification {
        public TwelveWaveExposureSpecification(WfscFinePhasingTemplate iTemplate, NirCamInstrument.NirCamPupil iShortPupil, WfscPhasingDither iDither) {
            super(iTemplate, NirCamInstrument.NirCamFilter.WLP4, iShortPupil, iDither);
            Cosi.completeInitialization(this, TwelveWaveExposureSpecification.class);
        }

    }
    
    /**
     * Fixes the filter to WLP4; the primary uses WLM8 and the partner uses CLEAR.
     */
    private static class FourWaveExposureSpecification extends WfscFinePhasingExposureSpecification {
        public FourWaveExposureSpecification(WfscFinePhasingTemplate iTemplate, NirCamInstrument.NirCamPupil iShortPupil, WfscPhasingDither iDither) {
            super(iTemplate, NirCamInstrument.NirCamFilter.WLP4, iShortPupil, iDither);
            Cosi.completeInitialization(this, FourWaveExposureSpecification.class);
        }

    }

    /**
     * Fixes the filter to F187N; used only when the diversity is ALL_187N.
     */
    private static class EightWave187ExposureSpecification extends WfscFinePhasingExposureSpecification {

        public EightWave187ExposureSpecification(WfscFinePhasingTemplate iTemplate, NirCamInstrument.NirCamPupil iShortPupil, WfscPhasingDither iDither) {
            super(iTemplate, NirCamInstrument.NirCamFilter.F187N, iShortPupil, iDither);
            // Each subclass finishes its own Cosi initialization after the superclass constructor
            // has run.
            Cosi.completeInitialization(this, EightWave187ExposureSpecification.class);
        }

    }

}
