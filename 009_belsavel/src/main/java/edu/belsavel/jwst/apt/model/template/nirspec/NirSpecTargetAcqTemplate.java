package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.io.PcgCachingClient;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecAutocal;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecFilter;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarBin;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.ObservationApa;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.MsaScheduledApaRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.VisitLevelExposureTemplate;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.mptui.model.AngleAvailabilityService;
import edu.belsavel.mptui.model.AperturePA;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Raw and unchecked use is confined to the Tuple2 construction and the NirSpecScienceExposureSpec
 * lists handled by the autocal checks below.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class NirSpecTargetAcqTemplate
        extends NirSpecTemplate
        implements TargetAcqTemplate, VisitLevelExposureTemplate {

    // Read once from sPrd when the class loads and exposed unchanged through
    // getTargetAcqCompilationTime.
    private static final int OSS_WATA_COMPILATION_TIME = sPrd.getNirSpecWataCompilationDuration();

    // Looked up by name once in the SIAF; getAcqAperture returns it whenever the TA method is
    // WATA.
    static final SiafEntry WATA_APERTURE = PrdManager.getInstance().getSiaf().getByName("NRS_S1600A1_SLIT");

    // Holds the science exposures; its creation action is the anonymous factory from
    // getExposureFactory, so each new element is a NirSpecScienceExposureSpec bound to this
    // template.
    private final IncludedElementContainer fExposureContainer = new IncludedElementContainer(getExposureFactory());

    // Built by makeAcqExposure during field initialisation, before the constructor body runs; it
    // serves every TA method except WATA, which uses fWataExposure instead.
    protected final NirSpecTargetAcqExposure acqExposure = makeAcqExposure();
    // Chooser for the user's acquisition target; updateAcqTargetOptions forces it to SAME and
    // locks it for solar-system targets.
    protected final CosiTinaField<Target> acqTargetChooser;
    protected final CosiBooleanField fHFFReadoutMode;
    // Embedded exposure that is active only for VERIFY_ONLY and is also reported as the
    // visit-level exposure.
    protected final NirSpecPointingVerificationExpSpec pointingExposure;
    protected final NirSpecWataExposure fWataExposure;
    // Current TA method; its legal values are reset from getTaMethods by updateLegalTaMethods, and
    // most branching in this class reads it through getTaMethod.
    protected final CosiConstrainedSelection<NirSpecInstrument.NirSpecTaMethod> fTaMethod;

    //----------------------------------------------------------------------------------
    //
    // Target Acquisition overhead calculations
    //
    //----------------------------------------------------------------------------------
    @Override
    public int getVisitPostTargetAcqOverheads() {
        // VERIFY_ONLY appends the verification exposure's first duration to the base overhead; for
        // example a base of 100 and a 30 s verification exposure give 130, while all other methods
        // return the base unchanged.
        if (getTaMethod() == NirSpecInstrument.NirSpecTaMethod.VERIFY_ONLY) {
            return super.getVisitPostTargetAcqOverheads() + getPointingVerificationExposure().getFirstExposureDurationAsInteger();
        } else {
            return super.getVisitPostTargetAcqOverheads();
        }
    }

    /*--------------------------------------------------------------------------
     Constructors
     --------------------------------------------------------------------------*/
    public NirSpecTargetAcqTemplate(String iName) {
        // Delegates with the at-least-one-exposure diagnostic enabled.
        this(iName, true);
    }

    // Field creation, registration and embedding must all precede completeInitialization at the
    // end, because the constraints it enables read every one of these fields.
    public NirSpecTargetAcqTemplate(String iName, boolean iAddDiags) {
        super(iName);

        // Restrict NRS TA exposure readout patterns to the TA-specific subset.
        acqExposure.readoutPatternField.setLegalValues(NirSpecReadoutPattern.TA_READOUT_PATTERNS);

        // These fields are assigned only after super(iName) returns, so anything reached from the
        // superclass constructor sees them as null; getTaMethod's null check covers that window.
        acqTargetChooser = JwstTemplateFieldFactory.makeAcqTargetField(this, false);
        fHFFReadoutMode = JwstTemplateFieldFactory.makeHFFReadoutModeField(this);
        pointingExposure = new NirSpecPointingVerificationExpSpec(this);
        fWataExposure = new NirSpecWataExposure(this);
        fTaMethod = NirSpecTemplateFieldFactory.makeTaMethodField(this);
        // WATA is the starting method until the user or a constraint changes it.
        fTaMethod.set(NirSpecTaMethod.WATA);

        add(fExposureContainer, true);

        // Only the TA method and HFF readout mode are registered as template properties; the
        // acquisition target appears through getAcqProperties.
        setProperties(fTaMethod, fHFFReadoutMode);

        add(acqExposure, true);
        add(fWataExposure, true);
        add(pointingExposure, true);

        // Show the acquisition, WATA and pointing verification exposures as embedded
        acqExposure.setEmbedded(true);
        pointingExposure.setEmbedded(true);
        fWataExposure.setEmbedded(true);

        // Acquisition-target diagnostics are always added; iAddDiags controls only the
        // minimum-exposure diagnostic.
        addTAcqTemplateDiagnostics(acqTargetChooser);
        if (iAddDiags) {
            addDiagnosticConstraints();
        }

        // Runs last so the CoSI constraints first evaluate against a fully built template.
        Cosi.completeInitialization(this, NirSpecTargetAcqTemplate.class);
    }

    @Override
    public List<TinaField> getAcqProperties() {
        // The TA method is listed only while the current acquisition exposure is active; under
        // WATA that exposure is fWataExposure.
        return getAcqExposure().isActive() ? ImmutableList.of(acqTargetChooser, fTaMethod) : ImmutableList.of(acqTargetChooser);
    }

    public static int getTargetAcqCompilationTime() {
        return OSS_WATA_COMPILATION_TIME;
    }

    @Override
    public int getTargetLocateTime(JwstVisit iVisit, List<JwstPointing> iPointings) {
        // For MSATA, a real MSA visit outside planning state is timed from its reference-star bin;
        // a null visit, another visit type, planning state or a null bin all fall back to the
        // worst-case estimate.
        if (getTaMethod() == NirSpecTaMethod.MSATA) {
            return Optional.ofNullable(iVisit)
                    .filter(NirSpecMsaVisit.class::isInstance)
                    .map(NirSpecMsaVisit.class::cast)
                    .filter(visit -> !isMsaPlanningState())
                    .map(NirSpecMsaVisit::getJwstReferenceStarBin)
                    .map(this::getTargetLocateTime)
                    .orElseGet(this::getTargetLocateTime);
        } else {
            // Every method other than MSATA uses the fixed WATA locate duration from sPrd.
            return sPrd.getNirSpecWataTargetLocateDuration();
        }
    }

    // Worst case used before reference stars are known: the per-star locate duration times the
    // maximum star count, plus the overhead; for example 10 × 8 + 50 = 130.
    private int getTargetLocateTime() {
        return sPrd.getNirSpecMsaTaLocateDuration() * sPrd.getNirSpecMsaTaMaxNumRefStars() + sPrd.getNirSpecMsaTaOverhead();
    }

    // Locate time for a chosen bin is the constant plus three times the bin's magnitude-range
    // exposure time plus one locate duration per source; for example 20 + 3 × 5.5 + 4 × 10 = 76.5,
    // which the int cast truncates to 76.
    private int getTargetLocateTime(JwstReferenceStarBin iRefStarBin) {
        double lExpTime = iRefStarBin.getJwstReferenceStarMagnitudeRange().getTime();
        int lNumRefStars = iRefStarBin.getSources().size();
        return (int)(sPrd.getNirSpecMsaTaConstant() + 3.0 * lExpTime + lNumRefStars * sPrd.getNirSpecMsaTaLocateDuration());
    }

    @Override
    public int getCenteringSamTime() {
        // MSATA contributes no centering SAM time; the other methods use the interface default.
        if (getTaMethod() == NirSpecTaMethod.MSATA) {
            return 0;
        } else {
            return TargetAcqTemplate.super.getCenteringSamTime();
        }
    }

    @Override
    protected CreationAction<? extends NirSpecScienceExposureSpec> getExposureFactory() {
        // The label and identifier strings are what the creation action offers when the user adds
        // a new science exposure.
        return new CreationAction<NirSpecScienceExposureSpec>(NirSpecScienceExposureSpec.class,
                "New Grating",
                null,
                "NewScienceExp") {

            @Override
            public NirSpecScienceExposureSpec<NirSpecTargetAcqTemplate> makeInstance() {
                return new NirSpecScienceExposureSpec<>(NirSpecTargetAcqTemplate.this);
            }
        };
    }

    @Override
    public List<Point2D.Double> getAcqDithers(SiafEntry iAcqAperture) {
        // The aperture argument is ignored; the offsets come from whichever acquisition exposure
        // getAcqExposure currently returns.
        return getAcqExposure().getDitherOffsets();
    }

    @Override
    public boolean hasTargetAcqEnabled() {
        // True only when the method is neither VERIFY_ONLY nor NONE and the inherited check also
        // allows acquisition.
        return getTaMethod() != NirSpecInstrument.NirSpecTaMethod.VERIFY_ONLY && getTaMethod() != NirSpecInstrument.NirSpecTaMethod.NONE && super
                .hasTargetAcqEnabled();
    }

    @Override
    public boolean requiresProperMotion() {
        // Proper motion matters only for enabled acquisitions that are not MSATA.
        return hasTargetAcqEnabled() && (getTaMethod() != NirSpecTaMethod.MSATA);
    }

    @Override
    public Long getDataVolumeOverride(JwstVisit iVisit) {
        // For MSA modes, the first pointing is the NRSTA exposure, so don't include that one in the data volume calculation.
        int lNumSkips = (hasMsaTargetAcq() && !iVisit.getTargetAcqPointings().isEmpty()) ? 1 : 0;
        // iVisit must be non-null. With MSATA and at least one TA pointing, the first pointing is
        // dropped; for example volumes 5, 7, 9 and 11 give 7 + 9 + 11 = 27, and without the skip
        // 32.
        return iVisit
                .getAllPointings()
                .stream()
                .skip(lNumSkips)
                .mapToLong(JwstPointing::getDataVolume)
                .sum();
    }

    @Override
    public List<JwstPointing> expandVisitPointings(List<JwstPointing> iSciencePointings) {

        // Expand science pointings to include autoflat, autowavecal and pointing verification,
        // as appropriate.

        List<JwstPointing> lSciencePointings = new ArrayList<>();
        // An empty input leaves iMax at -1 and skips the loop; the VERIFY_ONLY branch below then
        // needs at least one pointing to read as the last one.
        final int iMax = iSciencePointings.size() - 1;
        for (int i = 0 ; i <= iMax ; ++i) {
            JwstPointing lPointing = iSciencePointings.get(i);
            NirSpecExposureSpecification<?> lNrsExp = (NirSpecExposureSpecification<?>) lPointing.getExposure();
            if (!(lNrsExp instanceof NirSpecScienceExposureSpec)) {

                // Should never happen, but in case it ever does keep all the given pointings
                // so that no dither pointings are lost.

                lSciencePointings.addAll(iSciencePointings);
                break;

            } else {
                // Each science pointing is added before any autocal pointings that follow it,
                // which keeps the autocal pointings after their exposure's final dither.
                lSciencePointings.add(lPointing);

                // Add autoflat and autowavecal pointings after the last pointing of each
                // exposure, i.e. when the next pointing belongs to a different exposure
                // or when this is the last pointing.
                if (i == iMax) {
                    lSciencePointings.addAll(((NirSpecScienceExposureSpec<?>) lNrsExp).getAutocalPointings(lPointing));
                } else {
                    // Exposures are compared by identity, so pointings A1, A2, B1 expand to A1,
                    // A2, autocal(A), B1, autocal(B).
                    NirSpecScienceExposureSpec<?> lNextNrsSciExp = (NirSpecScienceExposureSpec<?>) iSciencePointings.get(i + 1).getExposure();
                    if (lNrsExp != lNextNrsSciExp) {
                        lSciencePointings.addAll(((NirSpecScienceExposureSpec<?>) lNrsExp).getAutocalPointings(lPointing));
                    }
                }
            }
        }

        // Methods other than VERIFY_ONLY pass the autocal-expanded list to the inherited
        // expansion.
        if (!NirSpecTaMethod.VERIFY_ONLY.equals(fTaMethod.get())) {
            return super.expandVisitPointings(lSciencePointings);
        } else {

            // Add in implicit final pointing verification pointing.

            JwstPointing lLastPointing = lSciencePointings.get(lSciencePointings.size() - 1);
            NirSpecPointingVerificationExpSpec lVerificationExposure = getPointingVerificationExposure();

            // Create the pointing verification pointing.  This works out to be exactly
            // coincident with the last science pointing.

            Point2D.Double lBaseOffset = lVerificationExposure.getAperture().vToIdlPrecise(lLastPointing.getV2V3());
            // The base offset is the last pointing's V2V3 converted into the verification
            // aperture's ideal frame, and the dither offset is (0, 0); this places the new
            // pointing at the same V2V3 with the next exposure order number.
            JwstPointing lVerificationPointing = new JwstPointing(
                    lVerificationExposure,
                    lLastPointing.getTargetOrderNumber(),
                    lLastPointing.getTileNumber(),
                    lLastPointing.getExposureOrderNumber() + 1,
                    1,
                    lVerificationExposure.getAperture(),
                    lLastPointing.getTarget(),
                    lBaseOffset,
                    new Point2D.Double(),
                    JwstPointing.VisitBreakingLevel.DITHER,
                    JwstPointing.PointingType.SCIENCE,
                    JwstPointing.PointingVisibility.EXPLICIT
            );

            // If these assertions fail, it means there's a discrepancy between the pointing we just
            // created and the last previously-calculated pointing.

            assert(lVerificationPointing.getV2V3().lat().minus(lLastPointing.getV2V3().lat()).isLessThan(
                    Angle.arcsecs(1.0e-10)));
            assert(lVerificationPointing.getV2V3().lon().minus(lLastPointing.getV2V3().lon()).isLessThan(
                    Angle.arcsecs(1.0e-10)));

            // The VERIFY_ONLY result is immutable, with the verification pointing always last.
            return ImmutableList
                    .<JwstPointing>builder()
                    .addAll(lSciencePointings)
                    .add(lVerificationPointing)
                    .build();

        }
    }

    /**
     * @return the target specified for the acquisition process
     */
    @Override
    public Target getUserAcqTarget() {
        return acqTargetChooser.get();
    }

    /**
     * @return the {@link NumberedTarget} actually used for the acquisition, or null for predefined targets
     */
    @Override
    public NumberedTarget getActualAcqTarget() {
        // The observation's target decides the case; predefined targets short-circuit before the
        // TA method is checked.
        Target lObsTarget = getObservationTarget();

        if (lObsTarget instanceof PredefinedTarget) {

            // Predefined targets (none or parallel) have no acquisition target.

            assert(lObsTarget == PredefinedTarget.NONE || lObsTarget == PredefinedTarget.PARALLELTARGET);
            return null;
        } else {
            // WATA uses the interface's standard resolution, while every other method passes
            // PredefinedTarget.SAME to calculateActualAcqTarget.
            if (getTaMethod() == NirSpecTaMethod.WATA) {

                return TargetAcqTemplate.super.getActualAcqTarget();

            } else  {

                return TargetAcqTemplate.super.calculateActualAcqTarget(PredefinedTarget.SAME);

            }
        }
    }

    /**
     * Suitable format for out-going serialization.
     *
     * @return The Acq User Target as a serialization string
     */
    @Override
    public String getAcqTargetAsSerializationString() {
        return acqTargetChooser.getValueAsSerializationString();
    }

    @Override
    public void setAcqTargetFromSerializationString(String iTarg) {
        acqTargetChooser.setValueFromSerializationString(iTarg);
    }

    @Override
    public boolean acqAtFirstSciencePointing() {
        // Every method except WATA acquires at the first science pointing.
        return getTaMethod() != NirSpecTaMethod.WATA;
    }

    /**
     * @return the type of target acquisition used for this instance
     */
    public NirSpecTaMethod getTaMethod() {
        // fTaMethod is final but unassigned until the constructor body reaches it, so calls made
        // earlier get null.
        if (fTaMethod == null) {
            return null;
        }
        return fTaMethod.get();
    }

    public String getTaMethodAsString() {
        return fTaMethod.getValueAsString();
    }

    public void setTaMethod(NirSpecInstrument.NirSpecTaMethod iTaMethod) {
        fTaMethod.set(iTaMethod);
    }

    public void setTaMethodFromString(String iTaMethod) {
        fTaMethod.setValueFromString(iTaMethod);
    }

    /**
     * @return the CoSI group that represents the special pointing verification exposure
     */
    public NirSpecPointingVerificationExpSpec getPointingVerificationExposure() {
        // The field is assigned in the constructor, so the assertion can fail only for calls made
        // before that point.
        assert (pointingExposure != null);
        return pointingExposure;
    }

    /**
     * @return the WATA aperture for WATA acquisitions, otherwise the template's default aperture
     */
    @Override
    public SiafEntry getAcqAperture(JwstPointing iPointing) {
        // Non-WATA methods fall back to the template's default aperture.
        return (getTaMethod() == NirSpecTaMethod.WATA) ? WATA_APERTURE : getDefaultAperture();
    }

    @Override
    public NirSpecTargetAcqExposure getAcqExposure() {
        // The acquisition passthroughs below read and write this result, so setting a filter under
        // WATA changes fWataExposure and leaves acqExposure untouched.
        return (getTaMethod() == NirSpecTaMethod.WATA) ? fWataExposure : acqExposure;
    }

    @Override
    public List<? extends JwstExposureSpecification> getAllExposures() {

        // Need this since this method can be called by containg observation
        // when both template and observation are newly created

        List<JwstExposureSpecification> lExposures = new ArrayList<>();
        // Science exposures always come first; a null TA method returns only these.
        lExposures.addAll(getExposures());
        if (getTaMethod() == null) {
            return lExposures;
        }

        // WATA contributes its acquisition exposure, VERIFY_ONLY the verification exposure, and
        // NONE nothing extra.
        switch (getTaMethod()) {
            case WATA:
                lExposures.add(getAcqExposure());
                break;
            case VERIFY_ONLY:
                lExposures.add(getPointingVerificationExposure());
                break;
            case NONE:
                break;
            // MSATA, and any other value, falls through to here; the observation must be non-null
            // because every MSA visit contributes its own acquisition exposure.
            default:
                // MSATA exposures may be in any of the visits
                final JwstObservation lObs = getObservation();
                for (JwstVisit lVisit : lObs.getVisits()) {
                    if (lVisit instanceof NirSpecMsaVisit) {
                        lExposures.add(((NirSpecMsaVisit) lVisit).getAcqExposure());
                    }
                }
        }

        return lExposures;
    }

    /**
     * @return a list of all the distinct shutter configurations being used across all exposures
     */
    public List<? extends Configuration> getConfigurationsBeingUsed() {
        // Non-MSA exposures, null configurations and null shutter configs are dropped, and
        // duplicates are removed by equals.
        return getAllExposures()
                .stream()
                .filter(e -> e instanceof MsaConfigurationExposure)
                .map(MsaConfigurationExposure.class::cast)
                .map(MsaConfigurationExposure::getMsaConfiguration)
                .filter(Objects::nonNull)
                .map(MsaConfigurationProvider::getShutterConfig)
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList());
    }

    // Called both during field initialisation and by makeVisit, so each call yields a new
    // exposure; an MSA visit never shares the template's acqExposure.
    public NirSpecTargetAcqExposure makeAcqExposure() {
        return new NirSpecTargetAcqExposure(this, false);
    }

    //----------------------------------------------------------------------------------
    //
    // Passthroughs to methods on acquisition exposure
    //
    //----------------------------------------------------------------------------------
    @Override
    public NirSpecInstrument.NirSpecFilter getAcqFilter() {
        // These passthroughs follow getAcqExposure, so they switch between the WATA and non-WATA
        // exposure as the TA method changes.
        return getAcqExposure().acqFilter.get();
    }

    public String getAcqFilterAsString() {
        return getAcqExposure().acqFilter.getValueAsString();
    }

    public void setAcqFilter(NirSpecInstrument.NirSpecFilter iFilter) {
        getAcqExposure().acqFilter.set(iFilter);
    }

    public NirSpecInstrument.NirSpecReadoutPattern getAcqReadoutPattern() {
        return getAcqExposure().readoutPatternField.get();
    }

    public String getAcqReadoutPatternAsString() {
        return getAcqExposure().readoutPatternField.getValueAsString();
    }

    public void setAcqReadoutPattern(NirSpecInstrument.NirSpecReadoutPattern iPattern) {
        getAcqExposure().readoutPatternField.set(iPattern);
    }

    public void setAcqReadoutPatternFromString(String iPattern) {
        getAcqExposure().readoutPatternField.setValueFromString(iPattern);
    }

    public String getAcqEtcIdAsString() {
        return getAcqExposure().getEtcId();
    }

    public void setAcqEtcIdFromString(String iEtcId) {
        getAcqExposure().setEtcId(iEtcId);
    }

    public String getAcqMsaConfigurationAsSerializationString() {
        return getAcqExposure().getAcqMsaConfigurationAsSerializationString();
    }

    public void setAcqMsaConfigurationFromSerializationString(String iMsaConfig) {
        getAcqExposure().setAcqMsaConfigurationFromSerializationString(iMsaConfig);
    }

    public MsaConfigurationProvider getPointingVerificationMsaConfiguration() {
        return getPointingVerificationExposure().getMsaConfiguration();
    }

    // The same container that addDiagnosticConstraints watches for the minimum-exposure warning.
    public IncludedElementContainer getExposureContainer() {
        return fExposureContainer;
    }

    public boolean hasMsaTargetAcq() {
        // Checked by data volume, implicit TA pointings, HFF readout eligibility and locate time.
        return getTaMethod() == NirSpecTaMethod.MSATA;
    }

    List<NirSpecInstrument.NirSpecTaMethod> getTaMethods() {
        // The base list excludes MSATA; updateLegalTaMethods applies whatever an override returns.
        return NirSpecInstrument.NirSpecTaMethod.NO_MSATA_VALUES;
    }

    //-------------------------------------
    // HFF Readout Mode
    //-------------------------------------
    /**
     * HFF Readout Mode is allowed only when:
     * <ul>
     *     <li>The LAP manager allows access to it.</li>
     *     <li>OSS is 11.1 or later.</li>
     *     <li>MSA target acquisition is used.</li>
     * </ul>
     */
    public boolean isHffReadoutModeAllowed() {
        // The checks short-circuit, so a null LAP manager yields false before the access or OSS
        // version checks run.
        return getLapManager() != null && getLapManager().isAccessAllowed(NirSpecTargetAcqTemplate.class, "HFF Readout Mode") && getOss().equalOrAfter(
                "11.1") && hasMsaTargetAcq();
    }

    public Boolean isHFFReadoutMode() {
        return fHFFReadoutMode.get();
    }

    public void setHFFReadoutMode(Boolean iHFFReadoutMode) {
        fHFFReadoutMode.set(iHFFReadoutMode);
    }

    //-----------------------------------------------------------------------------
    //
    // Visit level Exposures
    //
    //-----------------------------------------------------------------------------
    /**
     * @return true when the pointing verification exposure is used as the visit-level exposure
     */
    @Override
    public boolean hasVisitLevelExposure() {
        // Only VERIFY_ONLY uses a visit-level exposure.
        return getTaMethod() == NirSpecInstrument.NirSpecTaMethod.VERIFY_ONLY;
    }

    @Override
    public JwstExposureSpecification getVisitLevelExposure() {
        // Always returns the verification exposure whatever the method is, so callers should check
        // hasVisitLevelExposure first.
        return getPointingVerificationExposure();
    }

    //----------------------------------------------------------------------------------
    //
    // Visits
    //
    //----------------------------------------------------------------------------------
    @Override
    public JwstVisit makeVisit() {
        // MSATA visits carry their own freshly built acquisition exposure, and other methods get a
        // plain visit; updateForTaMethodConstraint clears visits whose type no longer matches.
        if (getTaMethod() == NirSpecTaMethod.MSATA) {
            return new NirSpecMsaVisit(makeAcqExposure());
        } else {
            return new JwstVisit();
        }
    }

    @Override
    public boolean canHaveMosaic() {
        // NIRSpec doesn't allow mosaic mode.
        return false;
    }

    //----------------------------------------------------------------------------------
    //
    // Target-related stuff
    //
    //----------------------------------------------------------------------------------
    @Override
    public boolean usesTarget(Target iCheckThisTarget) {
        // Pure delegation; it adds no NIRSpec-specific target rule.
        return super.usesTarget(iCheckThisTarget);
    }

    //--------------------------------------
    // Autocal wave/flat checks
    //-------------------------------------
    /**
     * Find cases of duplicate autocal bands.
     * Groups the candidate exposures that use autowavecal and those that use autoflat
     * (exposures using both go into both) by their autocal band.
     */
    private Tuple2<Map<String, List<NirSpecScienceExposureSpec>>, Map<String, List<NirSpecScienceExposureSpec>>> findDuplicateAutocalBands() {
        // Exposures set to BOTH land in both maps. For example, E1 with WAVECAL in band x and E2
        // with BOTH in band x give a wave map of x → [E1, E2] and a flat map containing only E2.
        final List<? extends NirSpecScienceExposureSpec> exposures = getExposuresForDuplicateAutocalCheck();
        return new Tuple2(
                exposures
                        .stream()
                        .filter(exp -> (exp.getAutocal() == NirSpecInstrument.NirSpecAutocal.WAVECAL) || (exp.getAutocal() == NirSpecInstrument.NirSpecAutocal.BOTH))
                        .collect(Collectors.groupingBy(exp -> exp.getAutocalBand(NirSpecInstrument.NirSpecAutocal.WAVECAL))),
                exposures
                        .stream()
                        .filter(exp -> (exp.getAutocal() == NirSpecInstrument.NirSpecAutocal.FLAT) || (exp.getAutocal() == NirSpecInstrument.NirSpecAutocal.BOTH))
                        .collect(Collectors.groupingBy(exp -> exp.getAutocalBand(NirSpecInstrument.NirSpecAutocal.FLAT)))
        );
    }

    // Subclasses may narrow which exposures take part in the duplicate-autocal check; the cast
    // assumes every exposure is a NirSpecScienceExposureSpec.
    public List<? extends NirSpecScienceExposureSpec> getExposuresForDuplicateAutocalCheck() {
        //noinspection unchecked
        return (List<? extends NirSpecScienceExposureSpec>) getExposures();
    }

    /**
     * NIRSpec mode override. Adds implicit acquisition pointings to the standard TA pointings.
     *
     * @param iFromPointings all of the pointings in the template
     * @return TA pointings
     */
    @Override
    public List<JwstPointing> getTargetAcqPointings(List<JwstPointing> iFromPointings) {
        // The list from the interface must be mutable because entries are added here.
        List<JwstPointing> lTaPointings = TargetAcqTemplate.super.getTargetAcqPointings(iFromPointings);
        // The template may have no TA pointings at all
        if (!lTaPointings.isEmpty()) {
            // Both implicit pointings are copied from the first TA pointing. A single TA pointing
            // T becomes [T, I1], and with MSATA the second is inserted at index 2, giving [T, I1,
            // I2]; two pointings T1, T2 under MSATA become [T1, T2, I2, I1].
            lTaPointings.add(createAcqPointing(lTaPointings.get(0), JwstPointing.PointingVisibility.IMPLICIT));
            // MSATA gets a second implicit acquisition pointing
            if (hasMsaTargetAcq()) {
                lTaPointings.add(2, createAcqPointing(lTaPointings.get(0), JwstPointing.PointingVisibility.IMPLICIT));
            }
        }
        return lTaPointings;
    }

    public boolean isLrpOrientRequired() {
        // Fixed false here; it gates the orient warning, the planning state, the scheduled APA
        // requirement and the angle service, so subclasses that need a fixed orient override it.
        return false;
    }

    /**
     * @return true iff the Lock/Range orientation assignment is necessary but no assignment has been made
     */
    protected boolean isOrientWarningRequired() {
        // Requires an observation with no selected or assigned V3 PA.
        return isLrpOrientRequired() && getObservation() != null && getObservation().getMsaSelectedOrAssignedV3Pa() == null;
    }

    public boolean isWataAccuracyWarningRequired() {
        // Any method other than WATA turns this warning off.
        return getTaMethod() == NirSpecTaMethod.WATA;
    }

    public boolean isMsaPlanningState() {
        // Planning state holds while an orient is required and either no V3 PA is chosen or an
        // MSATA visit still lacks reference stars; during it, locate time uses the worst-case
        // estimate.
        return isLrpOrientRequired() &&
                getObservation() != null &&
                ((getObservation().getMsaSelectedOrAssignedV3Pa() == null) || isReferenceStarBinMissing());
    }

    private boolean isReferenceStarBinMissing() {
        // Reached only after isMsaPlanningState has checked the observation for null; it is true
        // if any visit has no reference star selected.
        return getTaMethod() == NirSpecTaMethod.MSATA &&
                !getObservation().getVisits().stream().allMatch(JwstVisit::isReferenceStarSelected);
    }

    public abstract AperturePA getAperturePA();

    /**
     * @return the assigned or planned APA if any. Zero degrees otherwise.
     */
    private Angle getAssignedOrPlannedAPA(){
        // A null APA and an empty optional both map to zero degrees; an ObservationApa supplies
        // its assigned or, failing that, its planned value.
        AperturePA lApa = getAperturePA();
        if (lApa == null) {
            return Angle.ZERO;
        } else if (lApa instanceof ObservationApa) {
            return ((ObservationApa)lApa).getAssignedOrPlannedApa();
        } else {
            return lApa.getAperturePA().orElse(Angle.ZERO);
        }
    }

    public PointingAndOrient getBaseMsaPointingAndOrient() {
        // A target without pointing coordinates yields MsaCoords.ZERO.
        Coords lPointing = getPointing();
        MsaCoords lCoords = (lPointing == null) ? MsaCoords.ZERO : MsaCoords.fromCoords(lPointing);
        // Unlike getAssignedOrPlannedAPA, this line calls getAperturePA without a null check, so
        // that method must return non-null here.
        Angle lTheta = getAperturePA().getTheta().orElse(Angle.ZERO);
        NirSpecFilter lFilter = getTransformationFilter();

        return new PointingAndOrient(MSA.getInstance(), getAssignedOrPlannedAPA(), lCoords, lTheta, lFilter);
    }

    private Coords getPointing() {
        // MSA catalog targets use their catalog's reference pointing and fixed targets their
        // coordinates; every other target type gives null.
        if (getObservationTarget() instanceof MsaCatalogTarget) {
            return ((MsaCatalogTarget)getObservationTarget()).getCatalog().getReferencePointing();
        } else if (getObservationTarget() instanceof JwstFixedTarget) {
            return ((JwstFixedTarget)getObservationTarget()).getCoordinates();
        }
        return null;
    }

    private NirSpecFilter getTransformationFilter() {
        // Every exposure is cast to NirSpecExposureSpecification, and its primary filter is passed
        // on as a stream for NirSpecInstrument to choose a single transformation filter.
        return NirSpecInstrument.getTransformationFilter(
                getExposures().stream()
                .map(NirSpecExposureSpecification.class::cast)
                .map(NirSpecExposureSpecification::getPrimaryFilter));
    }

    //----------------------------------------------------------------------------------
    //
    // Constraints methods
    //
    //----------------------------------------------------------------------------------
    @CosiConstraint
    protected void updateLegalTaMethods() {
        fTaMethod.setLegalValues(getTaMethods());
    }

    @CosiConstraint
    private void updateAcqTargetOptions() {

        // A null observation leaves the chooser editable and unchanged.
        boolean lRequireSameTargetForAcq = getObservation() != null &&
                getObservation().getTarget() instanceof SolarSystemTarget;
        if (lRequireSameTargetForAcq) {
            // Solar-system targets must be acquired on themselves, so the choice is forced to SAME
            // before the chooser is locked.
            acqTargetChooser.set(PredefinedTarget.SAME);
        }
        acqTargetChooser.setEditable(!lRequireSameTargetForAcq);
    }

    @CosiConstraint
    private void updateForTaMethodConstraint() {
        NirSpecInstrument.NirSpecTaMethod lTaMethod = getTaMethod();
        // With no method set, every acquisition exposure is switched off and visits are left
        // alone.
        if (lTaMethod == null) {
            pointingExposure.setActive(false);
            acqExposure.setActive(false);
            fWataExposure.setActive(false);
            return;
        }
        // Visits are cleared when their type (MSA visit or not) doesn't match the TA method.

        Boolean lMsaVisitsFound = null;
        final JwstObservation lObs = getObservation();
        if (lObs != null) {
            final List<JwstVisit> lVisits = lObs.getVisits();
            if (!lVisits.isEmpty()) {
                // Only the first visit is inspected, so the kind of visit is judged from it alone;
                // no observation or no visits leaves the value null.
                lMsaVisitsFound = lVisits.get(0) instanceof NirSpecMsaVisit;
            }
        }
        final Optional<Boolean> lHasMsaVisits = Optional.<Boolean>ofNullable(lMsaVisitsFound);
        switch (lTaMethod) {
            case WATA:
                pointingExposure.setActive(false);
                acqExposure.setActive(false);
                fWataExposure.setActive(true);
                // For non-MSATA methods, visits are cleared only if MSA visits exist, and an empty
                // visit list counts as none.
                setVisitClearing(lHasMsaVisits.orElse(false));
                break;
            case VERIFY_ONLY:
                pointingExposure.setActive(true);
                acqExposure.setActive(false);
                fWataExposure.setActive(false);
                setVisitClearing(lHasMsaVisits.orElse(false));
                break;
            case NONE:
                pointingExposure.setActive(false);
                acqExposure.setActive(false);
                fWataExposure.setActive(false);
                setVisitClearing(lHasMsaVisits.orElse(false));
                break;
            case MSATA:
                pointingExposure.setActive(false);
                acqExposure.setActive(false);
                fWataExposure.setActive(false);
                // For MSATA the default is true, so an empty visit list gives !true = false and
                // nothing is cleared; only non-MSA visits trigger clearing.
                setVisitClearing(!lHasMsaVisits.orElse(true));
                break;
            default:
                // Reached only by a method value other than the four cases above.
                throw new IllegalArgumentException();
        }
    }

    /**
     * Adds the diagnostic requiring at least one exposure.
     */
    protected void addDiagnosticConstraints() {
        // Attached to the exposure container and raised when it holds no exposures; the arguments
        // give the minimum (1) and the subclass's label.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {

            public Object[] getDiagStringArgs() {
                return new Object[]{1, getExposuresLabel()};
            }

            @Override
            public boolean isDiagNeeded() {
                return getExposures().size() < 1;
            }
        });
    }

    protected String getExposuresLabel() {
        // Subclasses override
        return "Gratings/Filters";
    }

    @CosiConstraint(priority = 20)
    private void cosiDuplicateAutocalDiagnostic() {
        final Tuple2<Map<String, List<NirSpecScienceExposureSpec>>, Map<String, List<NirSpecScienceExposureSpec>>> duplicateAutocalBands =
                findDuplicateAutocalBands();
        final Map<String, List<NirSpecScienceExposureSpec>> waveDuplicates = duplicateAutocalBands.getFirst();
        final Map<String, List<NirSpecScienceExposureSpec>> flatDuplicates = duplicateAutocalBands.getSecond();

        // Both diagnostics are evaluated for every exposure, so each is set or cleared on every
        // run, including for exposures that use no autocal.
        getExposuresForDuplicateAutocalCheck().forEach(exp -> {
            final String waveBand = exp.getAutocalBand(NirSpecAutocal.WAVECAL);
            ensureAutocalDiagnostic(JwstDiagnosticText.DUPLICATE_WAVECALS, exp, waveBand, waveDuplicates.get(waveBand));
            final String flatBand = exp.getAutocalBand(NirSpecAutocal.FLAT);
            ensureAutocalDiagnostic(JwstDiagnosticText.DUPLICATE_FLATS, exp, flatBand, flatDuplicates.get(flatBand));
        });
    }

    private void ensureAutocalDiagnostic(JwstDiagnosticText iText, NirSpecScienceExposureSpec iExp, String iBand, List<NirSpecScienceExposureSpec> iDups) {
        // Raised only when the exposure belongs to its band's group and that group has another
        // member. For E2 in [E1, E2, E3] the message lists "E1,E3"; an exposure that is not in its
        // band's group has its warning cleared.
        final boolean isNeeded = (iDups != null) && iDups.contains(iExp) && (iDups.size() > 1);
        final String duplicates = !isNeeded ? null : iDups.stream().filter(exp -> exp != iExp).map(String::valueOf).collect(Collectors.joining(","));
        DiagnosticManager.ensureDiagnostic(iExp, iText, this, Severity.WARNING, isNeeded, iBand, duplicates);
    }

    @CosiConstraint(priority = 20)
    private void cosiNonCatalogMsataDiagnostic() {
        // Raised against the TA method field while an orient is required but none has been
        // selected or assigned.
        DiagnosticManager.ensureDiagnostic(fTaMethod, JwstDiagnosticText.MSATA_REQUIRES_REFERENCE_STARS, this, Severity.WARNING, isOrientWarningRequired());
    }

    @CosiConstraint(priority = 20)
    private void cosiHffReadoutModeDiagnostic() {
        // Only the first science exposure's readout pattern is checked; with no science exposures
        // the value is false.
        @SuppressWarnings("rawtypes")
        Boolean lisIRS2 = getScienceExposures()
                .stream()
                .findFirst()
                .map(NirSpecExposureSpecification.class::cast)
                .map(NirSpecExposureSpecification::getReadoutPattern)
                .map(NirSpecReadoutPattern::isIrs2)
                .orElse(false);
        // The XOR warns when IRS2 and the HFF setting disagree; for example IRS2 true with HFF
        // false gives true ^ false = true, but only where HFF is allowed at all.
        boolean lIsNeeded = isHffReadoutModeAllowed() && (lisIRS2 ^ isHFFReadoutMode());
        DiagnosticManager.ensureDiagnostic(fHFFReadoutMode, JwstDiagnosticText.HFF_READOUT_MODE_MISMATCH, this, Severity.WARNING, lIsNeeded);
    }

    @CosiConstraint(priority = 20)
    private void cosiWarnUnconstrainedOrientWithCustomConfig() {
        if (getObservation() == null) {
            return;
        }
        // Any custom shutter configuration across all exposures, including MSA visit acquisitions,
        // counts.
        final boolean lHasCustomShutterConfig = getConfigurationsBeingUsed().stream().anyMatch(Configuration::isCustomConfiguration);
        // Warns when a custom configuration is used but neither this template requires an orient
        // nor the observation has a locked one.
        final boolean lDiagNeeded = lHasCustomShutterConfig && !isLrpOrientRequired() && !getObservation().hasLockedOrient();
        DiagnosticManager.ensureDiagnostic(getObservation(), JwstDiagnosticText.CUSTOM_MSA_CONFIG_WITH_UNCONSTRAINED_ORIENT, this, Severity.WARNING, lDiagNeeded);
    }

    @CosiConstraint(priority = 10)
    private void cosiMsaScheduledApaSR() {
        // Runs before the priority-20 warnings.
        if (getTinaDocument() == null || getObservation().getFirstVisit() == null) {
            return;
        }
        final Angle lScheduledV3pa = getObservation().getMsaSelectedOrAssignedV3Pa();
        // There are modes that implement getAperturePA() but which it doesn't make sense for them to be included
        // in MsaScheduledApaRequirment. There for activation of this Requirement is dependent upon the result of
        // the method isLrpOrientRequired() that is only true for modes that implicitly require such a requirement
        final boolean lMakeActive = isLrpOrientRequired() && (lScheduledV3pa != null);
        getObservation().getRequirements().activateImplicitRequirement(MsaScheduledApaRequirement.class, lMakeActive);
        final MsaScheduledApaRequirement lScheduledApaRequirement = getObservation().getRequirements().getMsaScheduledApaRequirement();
        // Setting the minimum and maximum to the same V3 PA pins the orient; for example 120°
        // gives a 120°–120° range.
        if ((lScheduledApaRequirement != null) && (lScheduledV3pa != null)) {
            lScheduledApaRequirement.setMinSpacecraftOrient(lScheduledV3pa);
            lScheduledApaRequirement.setMaxSpacecraftOrient(lScheduledV3pa);
        }
    }

    @CosiConstraint(priority = 10)
    protected void cosiAngleAvailabilityService() {
        final JwstProposalSpecification lDocument = getTinaDocument();
        // The angle service is live only when a document exists and an orient is required; in
        // every other case it is disabled.
        if ((lDocument != null) && isLrpOrientRequired()) {
            getAperturePA().setAngleService(PcgCachingClient.newService(lDocument));
        } else {
            getAperturePA().setAngleService(AngleAvailabilityService.DISABLED);
        }
    }
}
