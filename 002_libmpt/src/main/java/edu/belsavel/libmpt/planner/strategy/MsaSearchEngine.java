/*
 * Plans multi-shutter observations and derives per-shutter metadata for one instrument model, with
 * one engine cached per model. generatePlanForRule picks a strategy from the rule's mode and
 * configures it. For each unsatisfied group it then runs strategy iterations until the rule says
 * to stop, keeping the highest-scoring configuration set. Afterwards it names configurations,
 * exposures and statistics and recomputes exposure metadata. The helpers chain sources from sky
 * coordinates to MSA points to shutters. Open or conflicted shutters are grouped into vertical
 * slitlets, and empty shutters inherit the sources of neighbouring shutters.
 */
package edu.belsavel.libmpt.planner.strategy;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import edu.belsavel.libmpt.ProgressReporter;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ConfigurationMetaData;
import edu.belsavel.libmpt.configuration.MapConfigurationMetaData;
import edu.belsavel.libmpt.configuration.ShutterMetaData;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.instrument.InstrumentModel.ShutterIndex;
import edu.belsavel.libmpt.instrument.InstrumentModel.ShutterOffset;
import edu.belsavel.libmpt.model.MsaPoint;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PlanError;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.Request;
import edu.belsavel.libmpt.planner.Stat;
import edu.belsavel.libmpt.planner.TimingInfo;
import edu.belsavel.libmpt.planner.rules.ConcretePlanRule;
import edu.belsavel.libmpt.planner.rules.ObservationRule;
import edu.belsavel.libmpt.planner.rules.PlanGroup;
import edu.belsavel.libmpt.planner.rules.PlanRule;
import edu.belsavel.libmpt.planner.rules.TargetSetRule;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MsaSearchEngine {

    /**
     * Cache of engines keyed by instrument model, so the lookup depends on the model's equals and
     * hashCode; it is only accessed through the synchronized forModel.
     */
    private static final Map<InstrumentModel<? extends ShutterIndex>, MsaSearchEngine> sSearchEngines = new HashMap<>();

    /**
     * Supplies every sky-to-MSA conversion, the shutter enumeration order and the vertical shutter
     * offsets used by this engine.
     */
    private final InstrumentModel<? extends ShutterIndex> fInstrumentModel;

    private MsaSearchEngine(InstrumentModel<? extends ShutterIndex> iInstrumentModel) {
        fInstrumentModel = iInstrumentModel;
    }

    /**
     * Synchronized so concurrent callers for the same model share one engine; the private
     * constructor runs only when the model has no cached engine.
     */
    public static synchronized MsaSearchEngine forModel(InstrumentModel<? extends ShutterIndex> iInstrumentModel) {
        return sSearchEngines.computeIfAbsent(iInstrumentModel, MsaSearchEngine::new);
    }

    /**
     * Uses the rule's own name as the plan name; a null name later becomes "p" plus the plan's
     * hash code.
     */
    public static Plan generatePlanForRule(PlanRule iPlanRule, ProgressReporter iProgress) {
        return forModel(iPlanRule.getInstrumentModel())
                .generatePlanForRule(iPlanRule, iPlanRule.getName(), iProgress);
    }

    /**
     * Returns a FieldAssesmentStrategy behind the interface type; generatePlanForRule casts it
     * back to reach the field-assessment setters.
     */
    public static MsaStrategy createStrategy(InstrumentModel iModel, String iPlanName) {
        return new FieldAssesmentStrategy(iModel, iPlanName);
    }
    
    public static FixedSlitStrategy createFixedSlitStrategy(InstrumentModel iModel, String iPlanName) {
        return new FixedSlitStrategy(iModel, iPlanName);
    }
    
    public static FixedPointingStrategy createFixedPointingStrategy(InstrumentModel iModel, String iPlanName) {
        return new FixedPointingStrategy(iModel, iPlanName);
    }

    public Plan generatePlanForRule(PlanRule iPlanRule, String iPlanName, ProgressReporter iProgress) {
        Plan lPlan = new Plan();
        lPlan.setPlanRule(iPlanRule);
        lPlan.setPlannerSpecification(iPlanRule.getPlannerSpecification());
        lPlan.setCatalog(lPlan.findCatalog());
        // Without a catalog the plan gets a null reference pointing rather than failing.
        lPlan.setReferencePointing(lPlan.getCatalog() != null ? lPlan.getCatalog().getReferencePointing() : null);
        lPlan.setApa(iPlanRule.getApa());
        lPlan.setTheta(iPlanRule.getTheta());
        TimingInfo lTiming = new TimingInfo();
        iPlanRule.getConfigurationScript();
        
        FieldAssesmentStrategy lStrategy;
        // MOS fixed-slit mode is checked before fixed-pointing mode, so a rule reporting both gets
        // the fixed-slit strategy; both alternatives are assignable to FieldAssesmentStrategy.
        if (iPlanRule.isMosFsMode()) {
        	lStrategy = createFixedSlitStrategy(iPlanRule.getInstrumentModel(), iPlanName);
        } else if (iPlanRule.isFixedPointingMode()) {
        	lStrategy = createFixedPointingStrategy(iPlanRule.getInstrumentModel(), iPlanName);
        } else {
        	lStrategy = (FieldAssesmentStrategy) createStrategy(iPlanRule.getInstrumentModel(), iPlanName);
        }
        lStrategy.fSaveHeatMapLocation = iPlanRule.getHeatmapSaveDirectory();
        // Search step size, weighting, Monte Carlo and contamination settings are applied only for
        // ConcretePlanRule; other rules keep the strategy's defaults.
        if (lStrategy instanceof FieldAssesmentStrategy && iPlanRule instanceof ConcretePlanRule) {
        	FieldAssesmentStrategy lFieldAssessment = (FieldAssesmentStrategy) lStrategy;
        	ConcretePlanRule lRule = (ConcretePlanRule) iPlanRule;
        	lFieldAssessment.setSearchStepSize(lRule.getSearchStepSize());
        	lFieldAssessment.setUseWeights(lRule.shouldUseWeights());
        	lFieldAssessment.setEnableMonteCarlo(lRule.enabledMonteCarlo());
        	lFieldAssessment.setNumberOfMonteCarloShuffles(lRule.getNumberOfShuffles());
        	// Allowing contaminants means an empty check list; otherwise primary and optional
        	// filler sources are merged, with duplicates removed by distinct.
        	if (iPlanRule.getAllowContaminants()) {
        		lFieldAssessment.setContaminationCheckSources(Collections.emptyList());
        	} else {
            	lFieldAssessment.setContaminationCheckSources(Stream.concat(
            			lRule.getPrimaryCatalog().getSources().stream(), 
            			Optional.ofNullable(lRule.getFillerCatalog()).map(c -> c.getSources().stream())
            				.orElse(Stream.empty()))
            			.distinct()
            			.collect(Collectors.toList()));
        	}
        }
        
        ProgressReporter lGroupReporter = iProgress.newReporter("Processing groups", iPlanRule.getGroups().size(), 0.5);
        try {
	        for (PlanGroup lGroup : iPlanRule.getGroups()) {
	            // The termination flag is cleared per group so a stop from the previous group does
	            // not end this group's search early.
	            iPlanRule.setTerminateNow(false);
	            if (lGroup.isSatisfied()) {
	                continue;
	            }
	
	            // Starting at 0.0 means only a strictly positive score is kept; if every iteration
	            // scores 0, the group contributes no configurations.
	            Double lMaxScore = 0.0;
	            Set<PlannedConfiguration> lBestConfigs = ImmutableSet.of();
	            // Sized at a fixed 100 steps whatever the real iteration count.
	            ProgressReporter lIterationReporter = lGroupReporter.newReporter("Iterating", 100, 1.0);
	            // The stop test sees lPlan.getConfigs(), which holds only earlier groups' results,
	            // because this group's best set is added after the loop.
	            do {
	                // nextIteration must precede completeGroup so each pass can produce a
	                // different candidate set.
	                lStrategy.nextIteration();
	
	                Set<PlannedConfiguration> lConfigs = lStrategy.completeGroup(lGroup, iPlanRule, lTiming, lIterationReporter, "");
	
	                Stat lStat = new Stat();
	                Double lScore = lStrategy.score(lConfigs, lStat);
	
	                System.out.println(lTiming);
	                System.out.println("Number of sources per config:" + lScore + "; Configs: " + lConfigs.size());
	
	                // Strict comparison keeps the earlier set on ties, e.g. scores 3.0, 5.0, 5.0
	                // keep the second iteration's configurations.
	                if (lScore > lMaxScore) {
	                    lMaxScore = lScore;
	                    lBestConfigs = lConfigs;
	                    
	                    // If the plan has no termination rules, just save the first valid plan and exit
	                    if (iPlanRule.getTerminationRules() == null || iPlanRule.getTerminationRules().isEmpty()) {
	                        // This break skips the statistics below, so the accepted iteration's
	                        // Stat is not added to the plan.
	                        break;
	                    }
	                }
	
	                // Durations are read before resetIteration clears the per-solution timer.
	                lStat.setDuration(lTiming.getSecondsLapsedForThisSolution());
	                lStat.setTotalDuration(lTiming.getSecondsLapsedForThisPlan());
	                lPlan.getStats().add(lStat);
	                
	                lTiming.resetIteration();
	                lIterationReporter.next();
	                
	            } while (!iProgress.isCanceled() && !iPlanRule.shouldTerminate(lPlan.getConfigs(), lTiming));
	            lIterationReporter.done();
	
	            System.out.println("Final number of sources per config: " + lMaxScore + "; Configs: " + lBestConfigs.size());
	
	            // Only the single best set of each group reaches the plan; other iterations leave
	            // only their Stat entries.
	            lPlan.getConfigs().addAll(lBestConfigs);
	            lGroupReporter.next();
	        }
        } catch (Exception ex) {
        	// Any exception ends group processing; groups completed before it stay in the plan,
        	// and naming and metadata still run.
        	ex.printStackTrace();
    		iProgress.showMessageDialog("Generating plan failed to complete.\n\n" + ex.getMessage());
        }
        lGroupReporter.done();
        
        // Rename the plan
        lPlan.setName((iPlanName == null) ? "p" + lPlan.hashCode() : iPlanName);
        
        ProgressReporter lMetaReporter = iProgress.newReporter("Updating metadata", lPlan.getConfigs().size(), 0.5);
        // Renames configurations c1, c2, … and recomputes each exposure's metadata with background
        // association enabled.
        updateConfigurationsAndExposures(lPlan.getConfigs(), true);
        lMetaReporter.done();
        
        // Rename the statistics
        int iStatCounter = 0;
        // Statistics are named s0, s1, … in the order they were recorded across all groups.
        for (Stat lStat: lPlan.getStats()) {
        	lStat.setName("s" + iStatCounter++);
        }

        // The strategy's hook runs after names and metadata are final.
        lStrategy.planGenerated(lPlan);
        
        // Report an error when no guide stars were found
        Optional<Boolean> lOpHadGuideStars = iPlanRule.getGuideStarService().hadAnyGuideStars();
        // An empty Optional means the service cannot tell, so only a definite false adds the
        // error.
        if (lOpHadGuideStars.isPresent() && !lOpHadGuideStars.get()) {
        	lPlan.addError(new PlanError("No guide stars were found at any of the search pointings."));
        }
        
        return lPlan;
    }

    /**
     * Null inputs give an empty immutable map; sources that do not map onto the MSA are dropped.
     * Two sources mapping to equal points keep only the later one.
     */
    public Map<MsaPoint, Source> candidateSetInMsaFrame(Collection<? extends Source> iTargetSet, PointingAndOrient iPointing) {
        if ((iTargetSet == null) || (iPointing == null)) {
            return ImmutableMap.of();
        }

        Map<MsaPoint, Source> lConverted = new HashMap<>();
        for (Source lSource : iTargetSet) {
            fInstrumentModel.msaModel().skyToMsa(lSource.getCoords(), iPointing)
                    .ifPresent(p -> lConverted.put(p, lSource));
        }
        return lConverted;
    }
    
    /**
     * Gives each source-less shutter the sources of an adjacent shutter, keeping its own reason.
     * Passes repeat up to the tallest slitlet's height. Matched shutters leave the list, and later
     * shutters can copy from them in the same pass. Example: a three-shutter slit with a source
     * only at the top reaches the bottom shutter within three passes even if the bottom is checked
     * first.
     */
    private void associateBackgroundShutters(List<ShutterIndex> iNoSourceShutters, MapConfigurationMetaData iMetaData, MsaConfigurationProvider lConfig) {
        if (!iNoSourceShutters.isEmpty()) {
        	boolean lSingletonSlitlets = false;
        	int lTallestSlit = findTallestSlitInConfiguration(lConfig, lSingletonSlitlets);
            // Stops early once every background shutter has inherited sources; shutters with no
            // populated neighbour chain stay source-less.
            for (int i = 0; (i < lTallestSlit) && !iNoSourceShutters.isEmpty(); i++) {
                Iterator<ShutterIndex> lIt = iNoSourceShutters.iterator();
                while (lIt.hasNext()) {
                    ShutterIndex lLocation = lIt.next();
                    List<ShutterIndex> lAdjacent = adjacentLocations(lLocation);
                    ShutterMetaData lThisMetadata = iMetaData.getShutterMetaData(lLocation);
                    for (ShutterIndex lAdjacentLocation : lAdjacent) {
                        ShutterMetaData lAdjacentMetadata = iMetaData.getShutterMetaData(lAdjacentLocation);
                        if (!lAdjacentMetadata.getSources().isEmpty()) {
                            // A new metadata object shares the neighbour's source set but keeps
                            // this shutter's background reason.
                            iMetaData.setShutterMetaData(lLocation, new ShutterMetaData(lAdjacentMetadata.getSources(), lThisMetadata.getReason()));
                            lIt.remove();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The neighbour above is listed first, so when both neighbours hold sources the one above
     * wins.
     */
    private List<ShutterIndex> adjacentLocations(ShutterIndex iLocation) {
        ShutterOffset lAbove = fInstrumentModel.shutterOffsetOf(0, -1);
        ShutterOffset lBelow = fInstrumentModel.shutterOffsetOf(0, 1);
        return ImmutableList.of(
                iLocation.offset(lAbove, false),
                iLocation.offset(lBelow, false));
    }
    
    /**
     * Returns 1 for singleton slitlets, otherwise the largest slitlet size, or 0 when no shutter
     * is open or conflicted.
     */
    public int findTallestSlitInConfiguration(MsaConfigurationProvider iConfig, boolean iSingletonSlitlets) {
    	// Singleton slitlets are always one shutter tall
    	if (iSingletonSlitlets) {
    		return 1;
    	}
    	
    	// Else grab the config's calculated slit list
    	return calculateConfigSlitlets(iConfig, iSingletonSlitlets)
       		.stream()
       		.mapToInt(Collection::size)
       		.max()
       		.orElse(0);  // If value not present, 0 is fine
    }
    
    /**
     * Groups the open (or conflicted) shutters of the configuration into slitlets of vertically adjacent shutters.
     * @param iShutters MsaConfiguration to be evaluated.
     * @return List of Slitlets (List of Shutters)
     */
	public List<Collection<ShutterIndex>> calculateConfigSlitlets(MsaConfigurationProvider iShutters, boolean iSingletonSlitlets){
		// Delegates with the provider's shutter configuration, so both overloads group shutters
		// the same way.
		Configuration lShutterConfig = iShutters.getShutterConfig();
		return this.calculateConfigSlitlets(lShutterConfig, iSingletonSlitlets);
	}

    /**
     * Determines if MSA plan should be calculated using single-shutter slit-lets.
     * In order to use these, we must have:
     * 	1. A non-null config
     * 	2. A configuration that is marked as a single-shutter slitlet configuration
     * 	3. A catalog target
     * @param iShutters: MsaConfigurationProvider to be evaluated.
     * @param iIsCatalogTarget: whether the target is a catalog target
     */
    public static boolean useSingletonSlitlets(MsaConfigurationProvider iShutters, boolean iIsCatalogTarget) {
    	// Null-safe: a null provider is never asked whether it is single-shutter.
    	return iShutters != null
    			&& iShutters.isSingleShutterSlitletConfiguration()
    			&& iIsCatalogTarget;
    }
    
    /**
     * Walks shutters in the model's location order. An included shutter joins the set of the
     * shutter above it if that one was already placed, otherwise it starts its own set. Each key
     * maps to its slit's shared set. Example: open shutters at rows 4, 5 and 6 of a column,
     * visited top-down, give one three-element set under three keys. Singleton mode gives every
     * shutter its own set.
     */
    public List<Collection<ShutterIndex>> calculateConfigSlitlets(Configuration iShutters, boolean iUseSingletonSlitlets){
    	
        Map<ShutterIndex, Set<ShutterIndex>> lSlits = new LinkedHashMap<>();
		
        // Calculate the shutter to the above to see if that is in the same slit
        ShutterOffset lAbove = fInstrumentModel.shutterOffsetOf(0, -1);
        
        fInstrumentModel.locations().forEach(lShutter -> {
        	// Conflicted shutters count as part of a slit even when their state is not open.
        	boolean lIncludeThisShutter = iShutters.getShutterState(lShutter).isOpen() || iShutters.getConflicts().contains(lShutter); 
        			
        	if (lIncludeThisShutter) {
        	    ShutterIndex lShutterAbove = lShutter.offset(lAbove, false);
        	    Set<ShutterIndex> lExistingSlit = lSlits.get(lShutterAbove);
        	    if (lExistingSlit != null && !iUseSingletonSlitlets) {
        	        lExistingSlit.add(lShutter);
        	        lSlits.put(lShutter, lExistingSlit);
        	    } else {
        	        Set<ShutterIndex> lNewSlit = Sets.newHashSet(lShutter);
        	        lSlits.put(lShutter, lNewSlit);
        	    }
        	}
        });
        
        // Each slit set is shared by all of its shutters, so keep only the distinct ones
        return lSlits.values().stream().distinct().collect(Collectors.toList());
	}
	
    /**
     * Add the slitlet info to the backend objects
     */
    public void computeSlitlets(Set<PlannedConfiguration> configs, boolean iSingletonSlitlets) {
    	// The configuration itself is passed as the shutter source, and its slitlets are stored
    	// with the singleton flag used to build them.
    	configs.forEach(c -> {
    		List<Collection<ShutterIndex>> lCalculated = this.calculateConfigSlitlets(c, iSingletonSlitlets);
        	c.setSlitletsInformation(lCalculated, iSingletonSlitlets);
    	});
    }
    
	
    /**
     * Chains sky-to-MSA conversion and shutter grouping before classifying shutters.
     */
    public ConfigurationMetaData calculateMetaData(MsaConfigurationProvider lConfig, Collection<? extends Source> iTargetSet, PointingAndOrient iPointing, boolean iSingletonSlitlets) {
        return calculateMetaData(lConfig, makeLocationSourceMap(candidateSetInMsaFrame(iTargetSet, iPointing)), iSingletonSlitlets);
    }
    
    
    /**
     * @param iSingletonSlitlets Whether slitlets are single shutters; if so, background shutters are not
     * associated with the sources of neighbouring shutters.
     * 
     * @return ConfigurationMetaData contains information about each open ShutterIndex and if it exists, nearby Sources.
     */
    public ConfigurationMetaData calculateMetaData(MsaConfigurationProvider lConfig, Map<? extends ShutterIndex, Set<Source>> lTargets, boolean iSingletonSlitlets) {
        // Only open or conflicted shutters get metadata, classed by source count: none is
        // background, one is target, more is contaminated target.
        MapConfigurationMetaData lMetaData = new MapConfigurationMetaData();
        List<ShutterIndex> lNoSourceShutters = new ArrayList<>();
        fInstrumentModel.locations()
                .forEach(lLocation -> {
                    ShutterState lState = lConfig.getShutterConfig().getShutterState(lLocation);
                    if (lState.isOpen() || lConfig.getShutterConfig().getConflicts().contains(lLocation)) {
                        // A fresh empty set per missing shutter keeps background entries from
                        // sharing one set.
                        Set<Source> lAssociatedTargets = lTargets.getOrDefault(lLocation, Sets.newHashSet());
                        if (lAssociatedTargets.size() == 0) {
                        	// No source in this shutter: mark it as background
                            lMetaData.setShutterMetaData(lLocation, new ShutterMetaData(lAssociatedTargets, ShutterMetaData.Reason.BACKGROUND));
                            lNoSourceShutters.add(lLocation);
                        } else if (lAssociatedTargets.size() == 1) {
                            lMetaData.setShutterMetaData(lLocation, new ShutterMetaData(lAssociatedTargets, ShutterMetaData.Reason.TARGET));
                        } else {
                            lMetaData.setShutterMetaData(lLocation, new ShutterMetaData(lAssociatedTargets, ShutterMetaData.Reason.CONTAMINATED_TARGET));
                        }
                    }
                });
        
        // Singleton slitlets are a shutter tall, so background shutters are left without inherited
        // sources.
        if (!iSingletonSlitlets) {
        	associateBackgroundShutters(lNoSourceShutters, lMetaData, lConfig);
        }
        
        return lMetaData;
    }
    
    /**
     * Keeps candidates whose sky position lands in an open or conflicted shutter; sources off the
     * MSA are excluded. The parallel stream collects into a set, so equal sources appear once.
     */
    public Set<Source> calculateTargetSet(Collection<? extends Source> iCandidates, PointingAndOrient iPointing, Configuration iConfig) {
        Set<ShutterIndex> conflicts = iConfig.getConflicts();
        return iCandidates.parallelStream()
                .filter(source -> fInstrumentModel.msaModel().skyToShutterLocation(source.getCoords(), iPointing)
                        .map(shutter -> iConfig.getShutterState(shutter).isOpen() || conflicts.contains(shutter))
                        .orElse(false))
                .collect(Collectors.toSet());
    }

    /**
     * Exposure numbers advance only for nod numbers 0 and 1, so higher nods share the previous
     * number. Example: nods 1, 2, 1, 2 in config c1 give c1e1n1, c1e1n2, c1e2n1, c1e2n2, and nod 0
     * gives c1eN with no suffix. Without renaming, existing configuration names are used.
     */
    public void updateConfigurationsAndExposures(Collection<PlannedConfiguration> iConfigs, boolean iRenameConfigs) {
        int iConfigCounter = 1;
        
        // Fixed at false, so metadata built here always associates background shutters with
        // neighbouring sources.
        boolean lSingletonSlitlets = false; 
        for (PlannedConfiguration lConfiguration : iConfigs) {
            if (iRenameConfigs) {
                lConfiguration.setName("c" + iConfigCounter);
                iConfigCounter++;
            }

            int iExposureCounter = 0;
            for (PlannedExposure lExposure : lConfiguration.getExposures()) {
            	int lNodNumber = lExposure.getNodNumber();
            	
            	if (lNodNumber < 2) {
            		iExposureCounter++;
            	}
            	
                lExposure.setName(lConfiguration.getName() + "e" + iExposureCounter + (lNodNumber != 0 ? "n" + lNodNumber : ""));
                lExposure.metaData = this.calculateMetaData(lConfiguration, lExposure.getTargetSet(), lExposure.getPointingAndOrient(), lSingletonSlitlets);
            }
        }
    }

    boolean isRequestInSweetSpot(Request iRequest, PointingAndOrient iPointing) {
    	// Tolerance comes from the request's rule, or 0.0 when the request has no rule.
    	double sweetSpotTolerance = iRequest.getRule()
                .map(TargetSetRule::getObservationRule)
                .map(ObservationRule::getSweetSpotTolerance)
                .orElse(0.0);
        return fInstrumentModel.msaModel().isSourceInSweetSpot(iRequest.getSource().getCoords(), iPointing, sweetSpotTolerance);
    }

    List<Request> filterRequestsForPointing(Collection<Request> iRequests, PointingAndOrient iPointing) {
        return iRequests.stream()
                .filter(r -> isRequestInSweetSpot(r, iPointing))
                .collect(Collectors.toList());
    }

    /**
     * Adds an open shutter to each in-view request's observed locations for every exposure.
     * Conflicted shutters do not count here. It then returns every request now complete, including
     * ones complete before this call, and registers each with its rule, which must be a
     * TargetSetRule.
     */
    public List<Request> updateRequests(List<Request> iRequests, PlannedConfiguration iConfig, ProgressReporter iProgress) {
        ProgressReporter lUpdateRequestsReporter = iProgress.newReporter("Updating requests", iConfig.getExposures().size(), 1.0);
        List<Request> lCompletedRequests = new Vector<>();
        for (PlannedExposure lExposure : iConfig.getExposures()) {
            List<Request> lInViewRequests = filterRequestsForPointing(iRequests, lExposure.getPointingAndOrient());
            for (Request lRequest : lInViewRequests) {
                Optional<? extends ShutterIndex> lShutter = fInstrumentModel.msaModel().skyToShutterLocation(lRequest.getSource().getCoords(), lExposure.getPointingAndOrient());
                // Sweet-spot requests are expected to map to a shutter; this check runs only when
                // assertions are enabled.
                assert lShutter.isPresent();
                ShutterState lState = iConfig.getShutterConfig().getShutterState(lShutter.get());
                if (lState.isOpen()) {
                    lRequest.getObservedLocations().add(lShutter.get());
                }
            }
            lUpdateRequestsReporter.next();
        }
        for (Request lRequest : iRequests) {
            if (lRequest.isComplete()) {
                lCompletedRequests.add(lRequest);
                ((TargetSetRule)lRequest.getRule().get()).addCompleted(lRequest.getCandidateSet(), lRequest.getSource());
            }
        }
        lUpdateRequestsReporter.done();
        
        return lCompletedRequests;
    }

    public Map<ShutterIndex, Set<Source>> makeLocationSourceMap(Collection<? extends Source> iTargetSet, PointingAndOrient iPointing) {
        return makeLocationSourceMap(candidateSetInMsaFrame(iTargetSet, iPointing));
    }

    public Map<ShutterIndex, Set<Source>> makeLocationSourceMap(Map<MsaPoint, Source> iCandidatesInMsaFrame) {
        Map<ShutterIndex, Set<Source>> lShutterMap = new HashMap<>();
        for (Map.Entry<MsaPoint, Source> lEntry : iCandidatesInMsaFrame.entrySet()) {
            ShutterIndex lShutter = (ShutterIndex) fInstrumentModel.msaModel().findShutterForPoint(lEntry.getKey()).orElse(null);
            // Points outside every shutter are grouped under a null key, which HashMap accepts.
            Set<Source> lSourcesInShutter = lShutterMap.get(lShutter);
            if (lSourcesInShutter == null) {
                lShutterMap.put(lShutter, Sets.newHashSet(lEntry.getValue()));
            } else {
                lSourcesInShutter.add(lEntry.getValue());
            }
        }
        return lShutterMap;
    }
}
