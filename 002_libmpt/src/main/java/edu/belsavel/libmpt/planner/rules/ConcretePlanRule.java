/*
 * Turns a PlannerSpecification into the PlanRule the planner works from. The constructor resolves
 * the primary, filler and slit-source catalogs through a lookup function that takes a catalog name
 * and a candidate-set name, asks the instrument model for a shutter conflict model, and builds one
 * termination rule and one plan group. That group holds a primary target set with one setup per
 * grating/filter pair and, when a filler catalog is found, a filler target set that reuses the
 * primary setups and slitlet settings. Most other methods read straight through to the
 * specification, and setTerminateNow can force a stop at any time.
 */
package edu.belsavel.libmpt.planner.rules;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.Mask;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.planner.Request;
import edu.belsavel.libmpt.planner.TimingInfo;
import edu.belsavel.libmpt.planner.specification.CandidateSpecification;
import edu.belsavel.libmpt.planner.specification.DebuggingSpecification;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.libmpt.planner.specification.PointingSpecification;
import edu.belsavel.libmpt.planner.specification.SearchParametersSpecification;
import edu.belsavel.libmpt.planner.strategy.MsaStrategyType;
import edu.belsavel.libmpt.planner.strategy.SearchArea;
import edu.belsavel.libmpt.providers.GuideStarService;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;

public class ConcretePlanRule implements PlanRule {

	/** By default, rules are set to timeout after 3 hours */
	public static final double MPT_TIMEOUT_SECONDS = 3 * 60 * 60.;
	
    private final InstrumentModel fModel;
    private final PlannerSpecification<? extends MsaSlitlet, ? extends MsaSweetSpot> fSpec;
    private final GuideStarService fGuideStarService;
    /**
     * Takes a catalog name and a candidate-set name and returns the matching catalog, or empty
     * when there is none; both the constructor and createPlanGroups call it.
     */
    private final BiFunction<? super String, ? super String, Optional<SourceCatalog>> fCandidateSetLookup;
    /**
     * Null when the lookup finds no primary set.
     */
    private final SourceCatalog fPrimaries;
    private final MsaShutterConflictModel fConflictModel;
    private final Mask fPrimaryMask;
    private final Mask fFillerMask;
    private final WavelengthChecker fAreWavelengthsCompatibleWithGratingFilters;
    private final WavelengthAvailabilityChecker fCheckWavelengthAvailability;
    /**
     * Holds exactly one rule, built by createTerminationRules.
     */
    private final Set<TerminationRule> fTerminationRules;
    /**
     * Holds exactly one plan group, built by createPlanGroups.
     */
    private final Set<PlanGroup> fGroups;
    private final SourceCatalog fFillers;
    private final SourceCatalog fSlitSources;
    private final String fSaveHeatmapDirectory;

    /**
     * The assignment order matters: createPlanGroups reads fSpec, fCandidateSetLookup and
     * fPrimaries and calls getName, so all of them must be set before it runs.
     */
    public ConcretePlanRule(InstrumentModel iModel, PlannerSpecification<? extends MsaSlitlet, ? extends MsaSweetSpot> iSpec, DebuggingSpecification iDebug,
            GuideStarService iGuideStarService, Mask iPrimaryMask, Mask iFillerMask, WavelengthChecker iWavelengthChecker,
            WavelengthAvailabilityChecker iWavelengthAvailability, BiFunction<? super String, ? super String, Optional<SourceCatalog>> iCandidateSetLookup) {
        fModel = iModel;
        fSpec = iSpec;
        fGuideStarService = iGuideStarService;
        fCandidateSetLookup = iCandidateSetLookup;
        fSaveHeatmapDirectory = iDebug.getSaveHeatmapDirectory();

        // Resolve the candidate sets named in the specification; missing ones become null
        CandidateSpecification lCandidates = fSpec.getCandidates();
        fPrimaries = fCandidateSetLookup.apply(lCandidates.getCatalog(), lCandidates.getPrimaries())
                .orElse(null);
        fFillers = fCandidateSetLookup.apply(lCandidates.getCatalog(), lCandidates.getFillers())
                .orElse(null);
        fSlitSources =  fCandidateSetLookup.apply(lCandidates.getCatalog(), lCandidates.getSlitSources())
                .orElse(null);


        // Built once from the specification and returned unchanged by getShutterConflictModel.
        fConflictModel = iModel.makeShutterConflictModel(iSpec);
        fPrimaryMask = iPrimaryMask;
        fFillerMask = iFillerMask;
        fAreWavelengthsCompatibleWithGratingFilters = iWavelengthChecker;
        fCheckWavelengthAvailability = iWavelengthAvailability;
        fTerminationRules = createTerminationRules(iSpec.getSearchParameters());
        fGroups = createPlanGroups(fSpec);
    }

    @Override
	public boolean isMosFsMode() {
        // True only for MOS_FS pointing mode; FIXED_POINTING is reported separately by
        // isFixedPointingMode.
        if (fSpec.getPointingSpecification().getPointingMode() == PointingSpecification.PointingMode.MOS_FS)
            return true;
        else
            return false;
    }

    @Override
	public boolean isFixedPointingMode() {
        if (fSpec.getPointingSpecification().getPointingMode() == PointingSpecification.PointingMode.FIXED_POINTING)
            return true;
        else
            return false;
    }

    @Override
	public boolean getAllowContaminants() {
        // Forwards the multi-source shutter search parameter; the contamination flag on primary
        // target sets is decided separately in createPrimaries.
        return fSpec.getSearchParameters().getAllowMultiSourceShutters();
    }

    /**
     * Builds a single plan group with the primary target set and, if a filler
     * catalog is available, the filler target set.
     */
    private Set<PlanGroup> createPlanGroups(PlannerSpecification<? extends MsaSlitlet, ? extends MsaSweetSpot> iSpec) {
        PlanGroup lPlanGroup = new PlanGroup();

        TargetSetRule lPrimaryTSR = createPrimaries(iSpec);
        // Resolves the filler set through the lookup function; when it yields nothing, the group
        // is left with no filler target set.
        SourceCatalog iFillers = fCandidateSetLookup.apply(iSpec.getCandidates().getCatalog(), iSpec.getCandidates().getFillers())
                .orElse(null);


        if (iFillers != null) {
            // The primary target set is built first because the filler set takes its setups and
            // observation settings from it.
            TargetSetRule lFillerTSR = createFillers(lPrimaryTSR, iFillers, iSpec);
            lPlanGroup.setFillers(ImmutableSet.of(lFillerTSR));
        }

        lPlanGroup.setName(getName());
        lPlanGroup.setPrimaries(ImmutableSet.of(lPrimaryTSR));
        return ImmutableSet.of(lPlanGroup);
    }

    /**
     * Wraps the single filler catalog in a one-element set and takes the setups, slitlet, nod
     * pattern, sweet-spot tolerance and contamination flag from the primary rule.
     */
    private TargetSetRule createFillers(TargetSetRule lPrimaryTSR, SourceCatalog iFillers, PlannerSpecification<? extends MsaSlitlet, ? extends MsaSweetSpot> iSpec) {
        Set<SourceCatalog> lFillers = new LinkedHashSet<>();
        lFillers.add(iFillers);

        // Create filler target set, sharing the primary setups and slitlet settings
        TargetSetRule lFillerTSR = new TargetSetRule();
        lFillerTSR.setName(getName() + " Filler");
        lFillerTSR.setCandidateSets(lFillers);
        lFillerTSR.setSetups(lPrimaryTSR.getSetups());
        lFillerTSR.setObservationRule(new ObservationRule());
        lFillerTSR.getObservationRule().setName(lFillerTSR.getName());
        lFillerTSR.getObservationRule().setSlitlet(lPrimaryTSR.getObservationRule().getSlitlet());
        lFillerTSR.getObservationRule().setNodPattern(lPrimaryTSR.getObservationRule().getNodPattern());
        lFillerTSR.getObservationRule().setSweetSpotTolerance(lPrimaryTSR.getObservationRule().getSweetSpotTolerance());
        lFillerTSR.getObservationRule().setAllowContamination((lPrimaryTSR.getObservationRule().getAllowContamination()));
        PointingSpecification lPointingSpec = iSpec.getPointingSpecification();


        // A filler minimum pointing count is set only when partially completed fillers are
        // accepted and either the dither is FIXED or the mode is FIXED_POINTING; a null minimum
        // becomes 1.
        if ((lPointingSpec.getDitherType() == PointingSpecification.DitherType.FIXED || lPointingSpec.getPointingMode() == PointingSpecification.PointingMode.FIXED_POINTING)
                && lPointingSpec.isPartiallyCompletedFillers()){
             lFillerTSR.getObservationRule().setMinPointings(Optional.ofNullable(lPointingSpec.getMinFillerDitherPoints()).orElse(1));
        }

        return lFillerTSR;

    }

    /**
     * Builds the primary target set from the one primary catalog, with one setup per grating in
     * list order.
     */
    private TargetSetRule createPrimaries(PlannerSpecification<? extends MsaSlitlet, ? extends MsaSweetSpot> iSpec) {
        TargetSetRule lPrimaryTSR = new TargetSetRule();
        MsaSlitlet lSlitlet = iSpec.getSlitSpecification().getSlitlet();
        Set<Setup> lSetups = createSetups(iSpec.getGratingSpecification().getGratings(), lSlitlet);
        PointingSpecification lPointingSpec = iSpec.getPointingSpecification();

        Set<SourceCatalog> lPrimaries = new LinkedHashSet<>();
        lPrimaries.add(fPrimaries);

        // map primaries/setups
        lPrimaryTSR.setName(getName() + " Primary");
        lPrimaryTSR.setCandidateSets(lPrimaries);
        lPrimaryTSR.setSetups(lSetups);
        lPrimaryTSR.setObservationRule(new ObservationRule());
        lPrimaryTSR.getObservationRule().setName(lPrimaryTSR.getName());
        lPrimaryTSR.getObservationRule().setShouldNod(lPointingSpec.getShouldNod());
        List<GratingFilter> lGrating =  iSpec.getGratingSpecification().getGratings();
        // allMatch on an empty grating list returns true, so an empty list counts as all-prism;
        // gratings [prism, prism] allow contamination even when the specification disallows it,
        // while [prism, non-prism] leave the decision to the specification flag.
        boolean lIsContaminationAllowed = lGrating.stream().allMatch(GratingFilter::isPrism);
        lPrimaryTSR.getObservationRule().setAllowContamination(iSpec.getGratingSpecification().getAllowContamination()
                || lIsContaminationAllowed);
        // The sweet-spot tolerance is set only when a sweet spot is specified.
        if (iSpec.getSlitSpecification().getSweetSpot() != null) {
            lPrimaryTSR.getObservationRule().setSweetSpotTolerance(iSpec.getSlitSpecification().getSweetSpot().getMargin());
        }

        int iNumNods = lPointingSpec.getNumberOfNods();

        lPrimaryTSR.getObservationRule().setSlitlet(lSlitlet.getShutters());
        // The nod count is used only when nodding is on; the slitlet supplies the pattern for that
        // count.
        if (lPointingSpec.getShouldNod()) {
            lPrimaryTSR.getObservationRule().setNodPattern(lSlitlet.getNodPattern(iNumNods));
        }

        PointingSpecification.DitherType lDither = lPointingSpec.getDitherType();
        // With FIXED dither, the configured offsets are copied into an immutable list that becomes
        // the slitlet pattern.
        if (lDither == PointingSpecification.DitherType.FIXED) {
            lPrimaryTSR.getObservationRule().setSlitletPattern(ImmutableList.<InstrumentModel.ShutterOffset>builder()
                .addAll(lPointingSpec.getFixedDitherOffsets()).build());
            setMinPointings(lPointingSpec, lPrimaryTSR);
        }

        // Fixed pointings are converted to MSA coordinates; when the dither is also FIXED,
        // setMinPointings runs twice and gives the same result.
        if (lPointingSpec.getPointingMode() == PointingSpecification.PointingMode.FIXED_POINTING) {
            lPrimaryTSR.getObservationRule().setFixedPointings(lPointingSpec.getFixedPointings().stream().map(MsaCoords::fromCoords).toList());
            setMinPointings(lPointingSpec, lPrimaryTSR);
        }

        return lPrimaryTSR;
    }

    /**
     * Sets the minimum number of pointings for the primaries when partially
     * completed primaries are accepted, defaulting to 1.
     *
     * @param iPointingSpec the pointing specification
     * @param iPrimaryTSR the primary target set rule to update
     */
    private static void setMinPointings(PointingSpecification iPointingSpec, TargetSetRule iPrimaryTSR) {
        if (iPointingSpec.isPartiallyCompletedPrimaries()){
            iPrimaryTSR.getObservationRule().setMinPointings(Optional.ofNullable(iPointingSpec.getMinPrimaryDitherPoints()).orElse(1));
        }
    }

    private Set<TerminationRule> createTerminationRules(SearchParametersSpecification iSearchParameters) {
        TerminationRule lTerminationRule = new TerminationRule();

        // The rule gives up after MPT_TIMEOUT_SECONDS, which is 3 × 60 × 60 = 10800 seconds.
        lTerminationRule.setMaxSecondsToFindSolution(MPT_TIMEOUT_SECONDS);

        lTerminationRule.setMaxNumberOfConfigurations(iSearchParameters.getNumberOfConfigurations());

        // getStrategy always returns FIELD_ASSESSMENT, so this branch always runs and the
        // iteration limit is always 0.
        if (getStrategy() == MsaStrategyType.FIELD_ASSESSMENT) {
            lTerminationRule.setMaxNumberOfIterations(0);
        }

        return ImmutableSet.of(lTerminationRule);
    }

    /**
     * Setups keep the grating list order and are numbered from zero, so three gratings give
     * Planner Setup 0, Planner Setup 1 and Planner Setup 2; every setup gets the same slitlet.
     */
    private static Set<Setup> createSetups(List<GratingFilter> iGratingsFilters, MsaSlitlet iMsaSlitlet) {
        Set<Setup> lSetups = new LinkedHashSet<>();
        int lCount = 0;
        for (GratingFilter lGratingFilter : iGratingsFilters) {
            Setup lSetup = new Setup(null,lGratingFilter);
            lSetup.setMsaSlitlet(iMsaSlitlet);
            lSetup.setName(String.format( "%s Setup %d","Planner" , lCount));
            lSetups.add(lSetup);
            lCount++;
        }

        return lSetups;
    }

    @Override
    public boolean shouldTerminate(Set iConfigs, TimingInfo iTiming) {
        // A forced stop wins before any rule is consulted; otherwise the first rule that fires
        // ends the search.
        if (fTerminateNow) { return true; }
        for (TerminationRule rule : getTerminationRules()) {
            if (rule.shouldTerminate(iConfigs, iTiming)) { return true; }
        }
        return false;
    }

    /**
     * Set by setTerminateNow() and cleared only by setTerminateNow(false); nothing else in this
     * class resets it.
     */
    private boolean fTerminateNow = false;
	@Override
	public void setTerminateNow() {
		fTerminateNow  = true;
	}

	@Override
	public void setTerminateNow(boolean iTerminate) {
		fTerminateNow  = iTerminate;
	}

    @Override
    public PlannerSpecification getPlannerSpecification() {
        return fSpec;
    }

    @Override
    public SearchArea getSearchArea() {
        return fSpec.getSearchGridSpecification().getSearchArea();
    }

    @Override
    public String getConfigurationScript() {
        return null;
    }

    @Override
    public Angle getApa() {
        return fSpec.getPlanAngle();
    }

    @Override
    public Angle getTheta() {
       // A missing theta defaults to 90 degrees.
       return fSpec.getTheta().orElse(Angle.degrees(90));
    }

    @Override
    public edu.belsavel.libmpt.planner.PointingSpecification getOrientSpecification() {
        // Returns null unless the plan angle, theta and reference pointing are all present.
        if (getApa() != null && getTheta() != null && getReferencePointing() != null) {
            return new edu.belsavel.libmpt.planner.PointingSpecification(fModel.msaModel(), getApa(), getTheta(), getReferencePointing());
        }
        else {
            return null;
        }
    }

    @Override
    public Coords getReferencePointing() {
        // The reference pointing comes from the primary catalog resolved in the constructor.
        return fPrimaries.getReferencePointing();
    }

    public SourceCatalog getPrimaryCatalog() {
        return fPrimaries;
    }

    @Override
    public Set<TerminationRule> getTerminationRules() {
        return fTerminationRules;
    }

    @Override
    public Set<PlanGroup> getGroups() {
        return fGroups;
    }

    @Override
    public MsaStrategyType getStrategy() {
        // This value is fixed, and createTerminationRules relies on it to set a zero iteration
        // limit.
        return MsaStrategyType.FIELD_ASSESSMENT;
    }

    @Override
    public MsaShutterConflictModel getShutterConflictModel() {
        return fConflictModel;
    }

    @Override
    public Mask getPrimaryMask() {
        return fPrimaryMask;
    }

    @Override
    public Mask getFillerMask() {
        return fFillerMask;
    }

    public Mask getWavelengthMask(Request iRequest, boolean iIsPrimary) {
        return null;
    }

    @Override
    public boolean isShutterAvailableForWavelength(InstrumentModel.ShutterIndex iLoc, Request iRequest, boolean iIsPrimary) {
        // Delegates to the checker passed into the constructor; no state of this class is
        // involved.
        return fCheckWavelengthAvailability.apply(iLoc, iRequest, iIsPrimary);
    }

    @Override
    public Boolean areWavelengthsCompatibleWithGratingFilters(Request iRequest, Boolean iPrimary) {
        return fAreWavelengthsCompatibleWithGratingFilters.apply(iRequest, iPrimary);
    }

    /**
     * Uses the filter of the first grating in the grating list.
     */
    @Override
    public Filter getTransformationFilter() {
        // An empty grating list makes get(0) throw IndexOutOfBoundsException.
        return fSpec.getGratingSpecification().getGratings().get(0).getFilter();
    }

    @Override
    public InstrumentModel getInstrumentModel() {
        return fModel;
    }

    @Override
    public GuideStarService getGuideStarService() {
        return fGuideStarService;
    }

    @Override
    public String getName() {
        return fSpec.getPlanName();
    }

    /**
     * With assertions enabled, any call throws AssertionError; without them the call does nothing
     * and getName keeps returning the plan name from the specification.
     */
    @Override
    public void setName(String name) {
        // The name always comes from the planner specification
        assert (false);
    }

    @Override
    public String getHeatmapSaveDirectory() {
        return fSaveHeatmapDirectory;
    }

    public double getSearchStepSize() {
        return fSpec.getSearchGridSpecification().getSearchStepSize();
    }

    public boolean shouldUseWeights() {
        return fSpec.getSearchParameters().getUseWeights();
    }

    public boolean enabledMonteCarlo() {
        return fSpec.getSearchParameters().getEnableMonteCarlo();
    }

    public int getNumberOfShuffles() {
        // Falls back to 5 shuffles when the specification leaves the count null.
        return Optional.ofNullable(fSpec.getSearchParameters().getMonteCarloShuffles()).orElse(5);
    }

    /**
     * Returns the filler catalog resolved in the constructor, or null when the lookup found none.
     */
    public SourceCatalog getFillerCatalog() {
        return fFillers;
    }
}
