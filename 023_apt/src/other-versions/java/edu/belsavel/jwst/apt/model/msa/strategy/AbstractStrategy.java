/*
 * Plans MSA shutter configurations for a group of targets: a subclass supplies pointings, and the
 * shared code here turns requests into configurations and exposures. completeGroup expands each
 * target set rule into one request per candidate. completeRequests then repeatedly asks
 * generatePointing for a pointing, picks the sources that fit free shutters without contamination,
 * builds one configuration per slitlet-pattern offset, and removes the completed requests. It
 * stops when no request is left, no pointing is found, the plan rule terminates or progress is
 * cancelled. Filler sources are then placed into shutters still free in each configuration, and
 * exposure target sets are recomputed. Shutter occupancy is tracked in MsaMask objects that are
 * marked as each source is accepted, so acceptance order decides which sources win.
 */
package edu.belsavel.jwst.apt.model.msa.strategy;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.MsaArrayConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaLocation.MsaShutterOffset;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationBuilder;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData;
import edu.belsavel.jwst.apt.model.msa.ProgressReporter;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.ContaminationRule;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.ObservationRule;
import edu.belsavel.jwst.apt.model.msa.planner.OrientRange;
import edu.belsavel.jwst.apt.model.msa.planner.Plan;
import edu.belsavel.jwst.apt.model.msa.planner.PlanGroup;
import edu.belsavel.jwst.apt.model.msa.planner.PlanRule;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerCandidateSet;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.model.msa.planner.PointingAndOrient;
import edu.belsavel.jwst.apt.model.msa.planner.Request;
import edu.belsavel.jwst.apt.model.msa.planner.Setup;
import edu.belsavel.jwst.apt.model.msa.planner.Stat;
import edu.belsavel.jwst.apt.model.msa.planner.TargetSetRule;
import edu.belsavel.jwst.apt.model.msa.planner.TimingInfo;
import edu.belsavel.jwst.apt.model.prd.PrdManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Base strategy whose only abstract step is generatePointing; request expansion, source selection,
 * configuration building, filler placement and scoring are all done here. One instance holds one
 * lazily opened note writer, so all its notes go to a single file across calls.
 */
public abstract class AbstractStrategy implements MsaStrategy
{

    /**
     * Used in the note file name, with only '.' and Java identifier characters kept, and in
     * write-failure messages.
     */
    private final String fPlanName;
    /**
     * Opened on the first writeNote call; stays null if opening fails.
     */
    private BufferedWriter fNoteWriter = null;
    /**
     * Appended to the plan description by planGenerated: the note file name on success, or the
     * accumulated error text after an open or write failure.
     */
    private String fDebugInfo = "";

    public AbstractStrategy(String planName)
    {
        fPlanName = planName;
    }

    /**
     * When true, completeGroup replaces every exposure's target set with what
     * MsaSearchEngine.calculateTargetSet finds among all candidate sources of the group's rules,
     * for that exposure's pointing and final shutter state.
     */
    public boolean fRecalculateTargetSetsBasedOnAllTargets = true;
    /**
     * Non-null turns notes on and is used as the leading part of the note file name, so it can
     * carry a directory path. writeNote resets it to null after any I/O failure, which turns all
     * later logging off.
     */
    public String fOutputInternalInformation = null;
    
    /**
     * Chooses the selection path in getObservedTargetsByConfiguration: true checks every
     * slitlet-pattern offset with per-offset masks, false uses the single-pointing greedy check of
     * findObservableSources.
     */
    public boolean fAccountForSlitletPatternForObservedSources = true;

    /**
     * Notes are on exactly when fOutputInternalInformation is non-null; log, logln and addNotes
     * all test this first.
     */
    public boolean shouldOutputInternalInforation()
    {
        return fOutputInternalInformation != null;
    }

    /**
     * Appends raw text with no newline added. The first call builds the file name from the prefix,
     * the plan name filtered to '.' and Java identifier characters, the current time in
     * milliseconds and ".txt". For example, prefix "out/" and plan "Deep Field #2" give
     * "out/DeepField2", then the millis, then ".txt". Callers must check that notes are enabled,
     * because the name is built from fOutputInternalInformation.
     */
    protected void writeNote(String string)
    {
        if (fNoteWriter == null) {
            StringBuilder sb = new StringBuilder(fOutputInternalInformation);
            for (char ch : fPlanName.toCharArray()) { 
                if (ch == '.' || Character.isJavaIdentifierPart(ch)) { 
                    sb.append(ch);
                } 
            }
            String fileName = sb.toString() + System.currentTimeMillis() + ".txt";

            // On failure the error is printed and recorded in fDebugInfo, and notes are switched
            // off, so guarded callers stop calling instead of retrying the open.
            try {
                fNoteWriter = Files.newBufferedWriter(Paths.get(fileName), Charset.defaultCharset());
                fDebugInfo = fileName;
            } catch (IOException exception) {
                System.out.println("Could not open debug file " + fileName + " given " + fOutputInternalInformation);
                fDebugInfo += "Could not open debug file " + fileName + " given " + fOutputInternalInformation;
                exception.printStackTrace();
                fOutputInternalInformation = null;
            }
        }

        // Still null here only when opening has just failed; the text is then dropped.
        if (fNoteWriter != null) {
            try {
                fNoteWriter.append(string);
            } catch (IOException exception) {
                System.out.println("Could not save " + string + " for " + fPlanName);
                fDebugInfo += "Could not save " + string + " for " + fPlanName;
                exception.printStackTrace();
                fOutputInternalInformation = null;
            }
        }
    }

    /**
     * Writes the three strategy switches as key=value lines followed by two blank lines;
     * planGenerated calls this just before copying fDebugInfo into the plan.
     */
    protected void addNotes()
    {
        if (shouldOutputInternalInforation()) {
            writeNote(String.format("strategy.fAccountForSlitletPatternForObservedSources=%b\n", fAccountForSlitletPatternForObservedSources));
            writeNote(String.format("strategy.fRecalculateTargetSetsBasedOnAllTargets=%b\n", fRecalculateTargetSetsBasedOnAllTargets));
            writeNote(String.format("strategy.fOutputInternalInformation=%s\n", fOutputInternalInformation));
            writeNote("\n\n");
        }
    }

    /**
     * Counts distinct sources across every exposure of every configuration and divides by the
     * number of configurations: 12 distinct sources over 3 configurations give 4.0. A source seen
     * in several exposures counts once. An empty set gives 0.0/0, which is NaN in double
     * arithmetic. The counts and the score are also stored in stat.
     */
    @Override
    public Double score(Set<Configuration> configurationSet, Stat stat)
    {
        Set<PlannerSource> targetSet = new HashSet<>();
        for (Configuration configuration : configurationSet) {
            for (Exposure exposure : configuration.exposures) {
                targetSet.addAll(exposure.getTargetSet());
            }
        }
        stat.numberOfConfigurations = configurationSet.size();
        stat.numberOfTargets = targetSet.size();
        stat.score = 1.0 * targetSet.size() / configurationSet.size();
        return stat.score;
    }

    /**
     * Orders requests by ascending weight, so lower weights come first. It is applied after a
     * shuffle, and because Collections.sort is stable, equal weights keep their random order.
     */
    public static final class PreferenceSorter implements Comparator<Request>
    {
        @Override
        public int compare(Request o1, Request o2)
        {
            return Integer.compare(o1.getWeight(), o2.getWeight());
        }
    }

    /**
     * Derives the pointing for a shutter offset. It maps a reference shutter and that shutter
     * shifted by the offset to the sky, takes the sky difference between them, and subtracts it
     * from the pointing. If the shifted shutter lies 0.2 higher in RA, the result's RA is 0.2
     * lower. A zero offset returns the input coordinates and skips both transforms.
     */
    private MsaCoords getPointingForShutterOffset(MsaShutterOffset slitletOffset, PointingAndOrient pointing)
    {
        if (slitletOffset.isZero()) {
            return pointing.pointing;
        }

        // Fixed reference shutter: only the sky difference between it and its offset neighbour is
        // used, and that neighbour must stay on the array, which is asserted below.
        final int sRow = 100;
        final int sCol = 100;
        MsaLocation msaLocation = MsaLocation.getLocation(sRow, sCol);
        MsaCoords oc = MsaPhysicalParameters.getInstance().msaToSky(pointing, msaLocation.getShutterCenterInMsaFrame());
        MsaLocation location = msaLocation.offset(slitletOffset);
        assert  location != MsaLocation.INVALID_LOCATION;
        MsaCoords lc = MsaPhysicalParameters.getInstance().msaToSky(pointing, location.getShutterCenterInMsaFrame());
        MsaCoords offset = MsaCoords.arcsecs(lc.ra() - oc.ra(), lc.dec() - oc.dec());
        return MsaCoords.arcsecs(pointing.pointing.ra() - offset.ra(), pointing.pointing.dec() - offset.dec());
    }

    /**
     * Builds one configuration for requests already accepted at a pointing. Shutter state starts
     * from the current MSA state. Each source's shutter and its slitlet-offset neighbours are
     * opened, and their rows are marked unavailable in the mask stored with the configuration.
     * Slitlet lists and drivers keep request order. Exposures are then made per setup and per
     * slitlet offset, with setups and the nod flag taken from the first request only.
     */
    private Configuration createConfig(PointingAndOrient pointing, Collection<MsaShutterOffset> slitletOffsets, Collection<Request> requests)
    {
        assert  !requests.isEmpty();

        Configuration configuration = new Configuration();
        configuration.exposures = new LinkedHashSet<>();

        MsaShutterConfigurationBuilder builder = new MsaArrayConfiguration(PrdManager.getInstance().getCurrentMsaState());
        ImmutableList.Builder<Collection<MsaLocation>> slitletsBuilder = ImmutableList.<Collection<MsaLocation>> builder();
        ImmutableSet.Builder<PlannerSource> driversBuilder = ImmutableSet.<PlannerSource> builder();

        logln("Creating configuration for pointing ", pointing.pointing);
        MsaMask mask = MsaMask.makeMaskFromAGivenState(builder);
        for (Request request : requests) {
            log(request.source.getName(), " ");
            // The source's sky position is converted to the MSA frame and snapped to a shutter;
            // the requests were accepted for this pointing, hence the non-null assertion.
            MsaLocation location = MsaLocation.getShutter(
                    MsaPhysicalParameters.getInstance().skyToMsa(request.source.getCoords(), pointing));
            assert location != null;
            ImmutableList.Builder<MsaLocation> slitletLocationsBuilder = ImmutableList.<MsaLocation> builder();
            for (MsaShutterOffset slitletOffset : slitletOffsets) {
                MsaLocation oneSlitletLocation = location.offset(slitletOffset);
                assert oneSlitletLocation != MsaLocation.INVALID_LOCATION;
                slitletLocationsBuilder.add(oneSlitletLocation);
                MsaShutterData.State state = builder.getShutter(oneSlitletLocation);
                log(oneSlitletLocation.toStringRelative(), "(", state,  ") ");
                // A stuck-open shutter is already open, so neither setShutter nor the mask row
                // update is applied to it.
                if (state == MsaShutterData.State.STUCK_OPEN) {
                    continue;
                }
                builder.setShutter(oneSlitletLocation, MsaShutterData.State.OPEN);
                mask.makeRowUnavailable(oneSlitletLocation);
            }
            logln();
            slitletsBuilder.add(slitletLocationsBuilder.build());
            driversBuilder.add(request.source);
        }
        ImmutableSet<PlannerSource> drivers = driversBuilder.build();
        configuration.setSlitletsInformation(slitletsBuilder.build());
        configuration.setDrivers(drivers);
        configuration.setMask(mask);

        // The hook runs before the shutter builder is stored in configuration.config, so an
        // override sees slitlets, drivers and mask but not the config field set here.
        configGenerated(configuration);
        configuration.config = builder;

        Request request = requests.iterator().next();
        assert request.rule.setups != null;
        assert !request.rule.setups.isEmpty();
        // Nodding defaults to true when no observation rule or flag is given, which makes setups
        // times offsets exposures: 2 setups and 3 offsets make 6, or 2 without nodding.
        boolean shouldNod = request.rule.observationRule != null && request.rule.observationRule.shouldNod != null ? request.rule.observationRule.shouldNod : true;
        for (Setup setup : request.rule.setups) {
            for (MsaShutterOffset slitletOffset : slitletOffsets) {
                // Each exposure uses the pointing derived for its slitlet offset and shares the
                // one immutable driver set as its target set.
                MsaCoords p = getPointingForShutterOffset(slitletOffset, pointing);
                logln("Exposure offset(", slitletOffset.getDispersionOffset(), ",", slitletOffset.getSpatialOffset(), ") ", p);
                Exposure exposure = new Exposure(setup, new PointingAndOrient(p, pointing.orient, pointing.theta));
                exposure.setShutterOffset(slitletOffset);
                exposure.setTargetSet(drivers);
                exposureGenerated(exposure);
                configuration.exposures.add(exposure);
                // Without nodding only the first slitlet offset gets an exposure.
                if (!shouldNod) {
                    break;
                }
            }
        }
        return configuration;
    }

    /**
     * Makes one configuration per slitlet-pattern offset, each at the pointing derived for that
     * offset and with the same requests and slitlets. A pattern of three offsets yields three
     * configurations; with no pattern, the single zero offset yields one configuration at the
     * given pointing. A missing observation rule is replaced by a default-constructed one before
     * its lists are read.
     */
    public Collection<Configuration> reapplyConfiguration(PointingAndOrient pointing, TargetSetRule rule, Collection<Request> requests)
    {
        assert  !requests.isEmpty();

        Collection<Configuration> configurations = new LinkedHashSet<>();
        ObservationRule observationRule = rule.observationRule == null ? new ObservationRule() : rule.observationRule;
        // A missing or empty slitlet list means a single zero offset, so each source opens only
        // its own shutter.
        final Collection<MsaShutterOffset> slitletsOffsets = observationRule.slitlet == null || observationRule.slitlet.isEmpty() ?
                ImmutableList.<MsaShutterOffset> of(new MsaShutterOffset(0, 0)) : observationRule.slitlet;
        final Collection<MsaShutterOffset> slitletsPatternOffsets = observationRule.slitletPattern == null || observationRule.slitletPattern.isEmpty() ?
                ImmutableList.<MsaShutterOffset> of(new MsaShutterOffset(0, 0)) : observationRule.slitletPattern;
        for (MsaShutterOffset slitletOffset : slitletsPatternOffsets) {
            logln("Slit offset(", slitletOffset.getDispersionOffset(), ",", slitletOffset.getSpatialOffset(), ") ");
            MsaCoords p = getPointingForShutterOffset(slitletOffset, pointing);
            Configuration configuration = createConfig(new PointingAndOrient(p, pointing.orient, pointing.theta), slitletsOffsets, requests);
            configuration.setShutterOffset(slitletOffset);
            configurations.add(configuration);
        }

        return configurations;
    }

    /**
     * This class keeps no per-iteration state, so this default does nothing.
     */
    @Override
    public void nextIteration()
    {
    }

    private Request sourceToRequest(PlannerSource source, PlannerCandidateSet candidateSet, TargetSetRule targetSetRule, int id)
    {
        return new Request(source, candidateSet, targetSetRule, id);
    }

    /**
     * Makes one request per candidate, all sharing the candidate set, rule and id; a null
     * candidate list yields an empty list instead of failing.
     */
    private List<Request> candidateSetToReqests(PlannerCandidateSet candidateSet, TargetSetRule targetSetRule, int id)
    {
        List<Request> requests = new Vector<>();
        if (candidateSet.getCandidates() == null) {
            return requests;
        }

        for (PlannerSource plannerSource : candidateSet.getCandidates()) {
            requests.add(sourceToRequest(plannerSource, candidateSet, targetSetRule, id));
        }
        return requests;
    }

    // We should generate a request for each candidate from the rule.
    private List<Request> targetSetRuleToReqests(TargetSetRule targetSetRule, int id)
    {
        // Requests from all candidate sets are concatenated in candidate-set order, and all carry
        // the same id; a source listed in two sets yields two requests.
        List<Request> requests = new Vector<>();
        for (PlannerCandidateSet candidateSet : targetSetRule.candidateSets) {
            requests.addAll(candidateSetToReqests(candidateSet, targetSetRule, id));
        }
        return requests;
    }

    /**
     * Keeps, in input order, the sources that have a normalized location for the pointing; this is
     * how "in view" is decided for spoilers.
     */
    private Set<PlannerSource> filterSourcesForPointing(Collection<? extends PlannerSource> candidates, PointingAndOrient pointing)
    {
        Set<PlannerSource> nearbySources = new LinkedHashSet<>();
        for (PlannerSource source : candidates) {
            if (MsaLocation.getNormalizedLocation(pointing, source.getCoords()) != null) {
                nearbySources.add(source);
            }
        }
        return nearbySources;
    }

    /**
     * Tests one contamination rule against spoilers already filtered for a pointing. A request
     * that is not in any shutter counts as contaminated. Each enabled test compares the flux
     * difference, source minus spoiler, with a threshold, and the source is contaminated when the
     * difference is at most that threshold: flux 20 against spoiler 19 with threshold 1 gives 1 <=
     * 1. The first spoiler that matches ends the search. With an offset, the tests use the shifted
     * shutter instead of the source's own.
     */
    private boolean isContaminated(ContaminationRule cr, Request request, Set<PlannerSource> affectingSources, PointingAndOrient pointing,
            MsaLocation.MsaShutterOffset offset)
    {
        final MsaLocation msaLocation = MsaLocation.getShutterLocation(pointing, request.source.getCoords());
        if (msaLocation == null) {
            return true;
        }

        final MsaLocation slitletMsaLocation = offset == null ? msaLocation : msaLocation.offset(offset);
        for (PlannerSource affectingSource : affectingSources) {
            // The request's own source is skipped by reference, so it can also appear in the
            // spoiler list.
            if (request.source == affectingSource) {
                continue;
            }
            final MsaLocation contaminatingSourceLocation = MsaLocation.getShutterLocation(pointing, affectingSource.getCoords());
            if (cr.brighterThanSpoilerInShutter != null) {
                // Same-shutter test. Locations are compared with ==, so they match only when both
                // are the same MsaLocation instance.
                if (contaminatingSourceLocation == slitletMsaLocation && request.source.getFlux() - affectingSource.getFlux() <= cr.brighterThanSpoilerInShutter) {
                    log(affectingSource.getName(), " brighterThanSpoilerInShutter");
                    return true;
                }
            }
            if (cr.spoilersInARowBrighter != null) {
                // Same-column test. With spoilersInARowDistance set, only spoilers at most that
                // many rows away count, so rows 40 and 42 match with distance 2; without it, any
                // row in the column counts.
                if (contaminatingSourceLocation.getColumn() == slitletMsaLocation.getColumn()) {
                    if (cr.spoilersInARowDistance != null) {
                        if (Math.abs(contaminatingSourceLocation.getRow() - slitletMsaLocation.getRow()) <= cr.spoilersInARowDistance &&
                            request.source.getFlux() - affectingSource.getFlux() <= cr.spoilersInARowBrighter) {
                            log(affectingSource.getName(), " spoilersInARowDistance");
                            return true;
                        }
                    } else if (request.source.getFlux() - affectingSource.getFlux() <= cr.spoilersInARowBrighter) {
                        log(affectingSource.getName(), " spoilersInARowBrighter");
                        return true;
                    }
                }
            }
            // Neighbouring-column test, used only when both fields are set: spoilers at most
            // spoilersInRowsDistance columns away, in any row, count.
            if (cr.spoilersInRowsBrighter != null && cr.spoilersInRowsDistance != null) {
                if (Math.abs(contaminatingSourceLocation.getColumn() - slitletMsaLocation.getColumn()) <= cr.spoilersInRowsDistance && request.source.getFlux() -
                    affectingSource.getFlux() <= cr.spoilersInRowsBrighter) {
                    log(affectingSource.getName(), " spoilersInRowsBrighter");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs every contamination rule of the request's observation rule; a missing rule chain means
     * not contaminated, and rules without spoilers are skipped. The first time a rule is seen, its
     * spoilers are filtered for the pointing passed in and cached. Later calls for that rule reuse
     * the cached set whatever pointing they pass, and the cache lives only as long as one
     * selection pass in the callers.
     */
    private boolean isContaminated(Request request, PointingAndOrient pointing, Map<ContaminationRule, Set<PlannerSource>> cache,
            MsaLocation.MsaShutterOffset slitletOffset)
    {
        if (request.rule == null || request.rule.observationRule == null || request.rule.observationRule.contaminationRules == null) {
            return false;
        }

        for (ContaminationRule cr : request.rule.observationRule.contaminationRules) {
            if (cr.spoilers == null) {
                continue;
            }
            if (!cache.containsKey(cr)) {
                cache.put(cr, new LinkedHashSet<>(filterSourcesForPointing(cr.spoilers.getCandidates(), pointing)));
            }
            if (isContaminated(cr, request, cache.get(cr), pointing, slitletOffset)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each slitlet offset from the location must land on the array and be available in the mask;
     * the first offset that fails returns false. The mask is only read.
     */
    private boolean isSlitletAvailable(MsaLocation msaLocation, Collection<MsaShutterOffset> slitlets, MsaMask tempMask)
    {
        for (MsaShutterOffset slit : slitlets) {
            MsaLocation slitletLoc = msaLocation.offset(slit);
            log("soffset(", slit.getDispersionOffset(), ",", slit.getSpatialOffset(), ") ");
            if (slitletLoc == MsaLocation.INVALID_LOCATION) {
                log("is off msa.");
                return false;
            } else {
                log(slitletLoc.toStringRelative());
                if (!tempMask.isAvailable(slitletLoc)) {
                    log(" is not available.");
                    return false;
                } else {
                    log(" is good, ");
                }
            }
        }
        log("; ");
        return true;
    }

    /**
     * The pattern's first entry must be the zero offset (asserted), and its slitlets are checked
     * in tempMask. Every further pattern offset is checked in slitletPatternMask, at each slitlet
     * location shifted again by that offset. For example, slitlets (0,0),(0,1) with pattern
     * (0,0),(0,2) check (0,0) and (0,1) in tempMask, then the (0,2)-shifted copies of both in the
     * pattern mask.
     */
    private boolean areAllSlitletsAvailable(MsaLocation msaLocation, Collection<MsaShutterOffset> slitlets, Collection<MsaShutterOffset> slitletPattern, MsaMask tempMask,
            MsaMask slitletPatternMask)
    {
        Iterator<MsaShutterOffset> iterator = slitletPattern.iterator();
        assert iterator.hasNext();
        MsaShutterOffset origin = iterator.next();
        assert origin.isZero();
        if (!isSlitletAvailable(msaLocation, slitlets, tempMask)) {
            return false;
        }

        while (iterator.hasNext()) {
            MsaShutterOffset slitOffset = iterator.next();
            for (MsaShutterOffset slitletOffset : slitlets) {
                MsaLocation slitletLoc = msaLocation.offset(slitletOffset).offset(slitOffset);
                if (!slitletPatternMask.isAvailable(slitletLoc)) {
                    log(slitletLoc, "is not available.");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Writes each argument's toString into the note file with no separator or newline; does
     * nothing while notes are off.
     */
    protected void log(Object... args)
    {
        if (!shouldOutputInternalInforation()) {
            return;
        }

        for (Object obj : args) {
            writeNote(obj.toString());
        }
    }

    /**
     * Same as log, then ends the line; a call with no arguments just writes a newline.
     */
    protected void logln(Object... args)
    {
        if (!shouldOutputInternalInforation()) {
            return;
        }

        for (Object obj : args) {
            writeNote(obj.toString());
        }
        writeNote("\n");
    }

    /**
     * Greedy single-pointing selection. Requests in view of the anchor pointing are sorted with
     * MsaPreferenceComparator and taken in that order. A request is accepted when all its slitlets
     * are free and it is not contaminated. Its slitlet rows are then marked unavailable in
     * tempMask, so an earlier request can block a later one in the same row. tempMask belongs to
     * the caller and is changed; slitletPatternMask is only read.
     */
    protected Collection<Request> findObservableSources(Collection<Request> requests, MsaMask tempMask, MsaMask slitletPatternMask, PointingAndOrient anchorPointing,
            ProgressReporter progressReporter, String debugMessage)
    {
        logln("findObservableSources ", debugMessage, " centered at ", anchorPointing.pointing, ". Start:");

        List<Request> nearbySources = MsaSearchEngine.filterRequestsForPointing(requests, anchorPointing);
        Map<ContaminationRule, Set<PlannerSource>> contaminatingSourcesCache = new LinkedHashMap<>();
        // Acceptance is first come, first served, so this sort order decides who wins a shared
        // row.
        Collections.sort(nearbySources, new MsaPreferenceComparator());
        Collection<Request> result = new LinkedHashSet<>();
        ProgressReporter reporter = progressReporter.newReporter("Selecting visible sources", nearbySources.size(), 1.0);
        logln(nearbySources.size(), " source in view.");
        for (Request request : nearbySources) {
            reporter.next();
            // filterRequestsForPointing kept only sources that have a shutter at this pointing,
            // hence the assertion.
            final MsaLocation msaLocation = MsaLocation.getShutterLocation(anchorPointing, request.source.getCoords());
            assert msaLocation != null;
            // Missing rule parts fall back to one zero-offset slitlet and a zero-only pattern, the
            // same defaults reapplyConfiguration uses.
            final Collection<MsaShutterOffset> slitlets = request.rule == null || request.rule.observationRule == null || request.rule.observationRule.slitlet == null ||
                    request.rule.observationRule.slitlet.isEmpty() ? ImmutableList.<MsaShutterOffset> of(new MsaShutterOffset(0, 0)) : request.rule.observationRule.slitlet;
            final List<MsaShutterOffset> slitletPattern = request.rule == null || request.rule.observationRule == null || request.rule.observationRule.slitletPattern == null ||
                    request.rule.observationRule.slitletPattern.isEmpty() ? ImmutableList.<MsaShutterOffset> of(MsaShutterOffset.ZERO) : request.rule.observationRule.slitletPattern;
            log(request.source.getName(), ", ");
            if (!areAllSlitletsAvailable(msaLocation, slitlets, slitletPattern, tempMask, slitletPatternMask)) {
                logln();
                continue;
            }

            // Contamination is tested at the anchor pointing only, with no slitlet offset.
            if (!isContaminated(request, anchorPointing, contaminatingSourcesCache, null)) {
                result.add(request);
                for (MsaShutterOffset slitletOffset : slitlets) {
                    MsaLocation slitletLoc = msaLocation.offset(slitletOffset);
                    assert slitletLoc != MsaLocation.INVALID_LOCATION;
                    tempMask.makeRowUnavailable(slitletLoc);
                }
                logln("is accepted at ", msaLocation, " (", msaLocation.toStringRelative(), ").");
            } else {
                logln("is contaminated.");
            }
        }
        logln("findObservableSources ", debugMessage, " found ", result.size(), " sources.");
        reporter.done();
        return result;
    }

    /**
     * For every slitlet-pattern offset, checks that the request would be observed at the pointing
     * derived from that offset: the source must sit in a sweet spot, and all its slitlets must be
     * free in that offset's mask. An offset's mask is copied from tempMask the first time the
     * offset is met and then kept in slitletPatternMasks, so shutters taken by earlier accepted
     * requests stay taken. This method only adds masks and marks no shutter. Any failure returns
     * false at once.
     */
    private boolean checkRequestIsObservedInAllSlits(Request request, MsaMask tempMask, PointingAndOrient anchorPointing,
            Collection<MsaShutterOffset> slitlets, Collection<MsaShutterOffset> slitletsPattern,
            Map<MsaShutterOffset, MsaMask> slitletPatternMasks, Map<ContaminationRule, Set<PlannerSource>> contaminatingSourcesCache, boolean converstWithTwoPointings)
    {
        for (MsaShutterOffset perExposureOffset : slitletsPattern) {
            log("poffset(", perExposureOffset.getDispersionOffset(), ",", perExposureOffset.getSpatialOffset(), "), ");
            if (!slitletPatternMasks.containsKey(perExposureOffset)) {
                slitletPatternMasks.put(perExposureOffset, MsaMask.copyMask(tempMask));
            }
            MsaCoords exposurePointingCoords = getPointingForShutterOffset(perExposureOffset, anchorPointing);
            log("at pointing ", exposurePointingCoords, ", ");
            PointingAndOrient exposurePointing = new PointingAndOrient(exposurePointingCoords, anchorPointing.orient, anchorPointing.theta);
            boolean sweetSpotFlag = MsaSearchEngine.isRequestInSweetSpot(request, exposurePointing);
            MsaLocation sourceLocation = MsaLocation.getShutterLocation(exposurePointing, request.source.getCoords());
            if (!sweetSpotFlag) {
                log(sourceLocation == null ? "not in a shutter, " : "not in a sweet spot for " + sourceLocation.toStringRelative());
                return false;
            }
            log("in ", sourceLocation.toStringRelative(), ", ");
            sourceLocation = MsaLocation.getShutterLocation(exposurePointing, request.source.getCoords());
            assert sourceLocation != null;
            if (!isSlitletAvailable(sourceLocation, slitlets, slitletPatternMasks.get(perExposureOffset))) {
                return false;
            }

            // With two pointings (nodding), each slitlet offset also becomes its own pointing
            // derived from the exposure pointing. There the source must land exactly in the
            // shutter that offset predicts, stay in a sweet spot and be uncontaminated.
            if (converstWithTwoPointings) {
                for (MsaShutterOffset slitletOffset : slitlets) {
                    MsaCoords slitletPointingCoords = getPointingForShutterOffset(slitletOffset, exposurePointing);
                    PointingAndOrient slitletPointing = new PointingAndOrient(slitletPointingCoords, anchorPointing.orient, anchorPointing.theta);

                    MsaLocation slitletLocation = MsaLocation.getShutterLocation(slitletPointing, request.source.getCoords());
                    if (slitletLocation == null) {
                        log("exposure pointing ", slitletPointingCoords, " caused by offset(", slitletOffset.getDispersionOffset(), ",", slitletOffset.getSpatialOffset(),
                                ") does not observe the source.");
                        return false;
                    }

                    MsaLocation expectedSlitletLocation = sourceLocation.offset(slitletOffset);
                    // Identity comparison: the shutter seen from the slitlet pointing must be the
                    // same location object as the source shutter shifted by the slitlet offset.
                    if (expectedSlitletLocation != slitletLocation) {
                        log("exposure pointing ", slitletPointingCoords, " caused by offset(", slitletOffset.getDispersionOffset(), ",", slitletOffset.getSpatialOffset(),
                                ") places source into a different shutter: ", slitletLocation.toStringRelative(), " expected ", expectedSlitletLocation.toStringRelative());
                        return false;
                    }
                    if (!MsaSearchEngine.isRequestInSweetSpot(request, slitletPointing)) {
                        log("exposure pointing ", slitletPointingCoords, " caused by offset(", slitletOffset.getDispersionOffset(), ",", slitletOffset.getSpatialOffset(),
                                ") does not have the source not in a sweet spot at ", slitletLocation.toStringRelative());
                        return false;
                    }
                    
                    if (isContaminated(request, new PointingAndOrient(slitletPointingCoords, anchorPointing.orient, anchorPointing.theta), contaminatingSourcesCache, null)) {
                        log("is contaminated, ");
                        return false;
                    }
                    
                    // The other slitlets are checked from this slitlet's pointing using the
                    // difference of the two offsets: slitlet (0,1) with inner slitlet (0,-1) tests
                    // the shutter shifted by (0,2).
                    for (MsaShutterOffset innerSlitletOffset : slitlets) {
                        // Skipping by reference excludes the current slitlet, whose own shutter
                        // was checked just above.
                        if (innerSlitletOffset == slitletOffset) {
                            continue;
                        }
                        if (isContaminated(request, new PointingAndOrient(slitletPointingCoords, anchorPointing.orient, anchorPointing.theta), contaminatingSourcesCache, new MsaShutterOffset(slitletOffset.getDispersionOffset() - innerSlitletOffset.getDispersionOffset(), slitletOffset.getSpatialOffset() - innerSlitletOffset.getSpatialOffset()))) {
                            log("is contaminated, ");
                            return false;
                        }
                    }
                }
            } else {
                // Without nodding, contamination is checked once per slitlet offset, from the
                // exposure pointing.
                for (MsaShutterOffset slitlet : slitlets) {
                    if (isContaminated(request, exposurePointing, contaminatingSourcesCache, slitlet)) {
                        log("is contaminated, ");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Greedy selection that takes every slitlet-pattern offset into account. Requests keep their
     * given order unless shuffle is set. Each accepted request marks its slitlet shutters in the
     * mask of every pattern offset, so later requests must avoid them. Empty input returns an
     * empty list before any request is read.
     */
    protected Collection<Request> findObservalbeSourcesInAllSlitlets(Collection<Request> requests, PointingAndOrient anchorPointing, ProgressReporter progressReporter, boolean shuffle)
    {
        logln("findObservalbeSourcesInAllSlitlets, ", anchorPointing.pointing);
        if (requests.isEmpty()) {
            return ImmutableList.<Request> of();
        }

        // Base availability comes from the current MSA state; it is only copied into the
        // per-offset masks and never marked itself.
        final MsaMask tempMask = MsaMask.makeMaskFromAGivenState(PrdManager.getInstance().getCurrentMsaState());
        List<Request> sourceRequests = new Vector<>(requests);
        if (shuffle) {
            logln("Sources are shuffled");
            // Shuffle then stable sort: weight still decides the order, and ties end up in random
            // order.
            Collections.shuffle(sourceRequests);
            Collections.sort(sourceRequests, new PreferenceSorter());
        }
        Map<ContaminationRule, Set<PlannerSource>> contaminatingSourcesCache = new LinkedHashMap<>();
        Collection<Request> result = new LinkedHashSet<>();
        ProgressReporter reporter = progressReporter.newReporter("Selecting visible sources", sourceRequests.size(), 1.0);
        Map<MsaShutterOffset, MsaMask> slitletPatternMasks = new LinkedHashMap<>();
        
        // Sources will come from the same rule and so will share the same observation rule.
        Request firstRequest = sourceRequests.get(0);
        // Missing rule parts fall back to a single zero slitlet and a zero-only pattern.
        final Collection<MsaShutterOffset> slitlets = firstRequest.rule == null || firstRequest.rule.observationRule == null || firstRequest.rule.observationRule.slitlet == null ||
                firstRequest.rule.observationRule.slitlet.isEmpty() ? ImmutableList.<MsaShutterOffset> of(MsaShutterOffset.ZERO) : firstRequest.rule.observationRule.slitlet;
        final Collection<MsaShutterOffset> slitletPattern = firstRequest.rule == null || firstRequest.rule.observationRule == null || firstRequest.rule.observationRule.slitletPattern == null ||
                firstRequest.rule.observationRule.slitletPattern.isEmpty() ? ImmutableList.<MsaShutterOffset> of(MsaShutterOffset.ZERO) : firstRequest.rule.observationRule.slitletPattern;
        // Unlike createConfig, the nod flag defaults to false here when it is unset.
        final boolean converstWithTwoPointings = firstRequest.rule == null || firstRequest.rule.observationRule == null || firstRequest.rule.observationRule.shouldNod == null ? false :
                firstRequest.rule.observationRule.shouldNod;
                
        // The grating filter of the first setup decides how many shutters are blocked on each side
        // of an accepted source when contamination is allowed; G140M_F070LP is used when none is
        // given.
        final NirSpecInstrument.NirSpecGratingFilter filter = firstRequest.rule == null || firstRequest.rule.observationRule == null || firstRequest.rule.setups == null ||
                    firstRequest.rule.setups.isEmpty() || firstRequest.rule.setups.iterator().next().getGratingFilter() == null ? NirSpecInstrument.NirSpecGratingFilter.G140M_F070LP : firstRequest.rule.setups.iterator().next().getGratingFilter();
                    
        final boolean allowContamination = firstRequest.rule == null || firstRequest.rule.observationRule == null || firstRequest.rule.observationRule.allowContamination == null ?
                false : firstRequest.rule.observationRule.allowContamination;
        for (Request requst : sourceRequests) {
            reporter.next();
            log(requst.source.getName(), ", ");
            if (checkRequestIsObservedInAllSlits(requst, tempMask, anchorPointing, slitlets, slitletPattern, slitletPatternMasks, contaminatingSourcesCache, converstWithTwoPointings)) {
                // Marks the accepted request in every pattern offset's mask, at the shutter the
                // source falls in at that offset's pointing. checkRequestIsObservedInAllSlits
                // already found a shutter there, so anchorLocation is non-null.
                for (MsaShutterOffset perExposureOffset : slitletPattern) {
                    MsaCoords anchorPointingCoords = getPointingForShutterOffset(perExposureOffset, anchorPointing);
                    MsaLocation anchorLocation = MsaLocation.getShutterLocation(new PointingAndOrient(anchorPointingCoords, anchorPointing.orient, anchorPointing.theta), requst.source.getCoords());
                    MsaMask slitletPatternMask = slitletPatternMasks.get(perExposureOffset);
                    for (MsaShutterOffset slitletOffset : slitlets) {
                        MsaLocation slitletLoc = anchorLocation.offset(slitletOffset);
                        assert slitletLoc != MsaLocation.INVALID_LOCATION;
                        // When contamination is allowed, only the filter-dependent number of
                        // shutters left and right of each slitlet become unavailable; otherwise
                        // the whole row does.
                        if (allowContamination) {
                            slitletPatternMask.makeShuttersUnavailableToTheLeft(slitletLoc, filter.closeShuttersToTheLeftOfSource());
                            slitletPatternMask.makeShuttersUnavailableToTheRight(slitletLoc, filter.closeShuttersToTheRightOfSource());
                        } else {
                            slitletPatternMask.makeRowUnavailable(slitletLoc);
                        }
                    }
                }
                result.add(requst);
            } else {
                logln();
                continue;
            }
            logln();
        }
        logln("Found ", result.size(), " sources.");
        reporter.done();
        return result;
    }

    /**
     * Both paths start from masks of the current MSA state. The all-slitlets path runs without
     * shuffling. The other path gives findObservableSources a copy to mark and the original as the
     * read-only pattern mask.
     */
    private Collection<Request> getObservedTargetsByConfiguration(Collection<Request> requests, PointingAndOrient anchorPointing, ProgressReporter progressReporter, String message)
    {
        if (fAccountForSlitletPatternForObservedSources) {
            return findObservalbeSourcesInAllSlitlets(requests, anchorPointing, progressReporter, false);
        } else {
            final MsaMask tempMask = MsaMask.makeMaskFromAGivenState(PrdManager.getInstance().getCurrentMsaState());
            return findObservableSources(requests, MsaMask.copyMask(tempMask), tempMask, anchorPointing, progressReporter, message);
        }
    }

    // Returns a group of configurations.
    protected Collection<Configuration> makeConfig(List<Request> requests, PointingAndOrient pointing, TargetSetRule targetSetRule, ProgressReporter progressReporter, String message)
    {
        // An empty selection yields an empty group, which completeRequests skips without removing
        // any request. Otherwise only the selected requests, not the full list, drive
        // reapplyConfiguration.
        Collection<Request> nearbySources = getObservedTargetsByConfiguration(requests, pointing, progressReporter, message);
        if (nearbySources.isEmpty()) {
            return ImmutableList.<Configuration> of();
        }
        Collection<Configuration> result = reapplyConfiguration(pointing, targetSetRule, nearbySources);
        return result;
    }

    // Generates pointing for 1 plan.
    protected abstract PointingAndOrient generatePointing(List<Request> requests, Set<OrientRange> oreintRanges, ProgressReporter progressReporter, String message);

    /**
     * Returns null when the subclass finds no pointing, which completeRequests treats as the end
     * of the search; otherwise it returns the configurations for that pointing, which may be
     * empty.
     */
    protected Collection<Configuration> completeSomeRequests(List<Request> requests, PlanRule rule, TargetSetRule targetSetRule, ProgressReporter progressReporter, String message)
    {
        logln(message, " generating pointing.");
        PointingAndOrient pointing = generatePointing(requests, rule.orientRanges, progressReporter, message);
        if (pointing == null) {
            return null;
        }

        logln(message, " making config for ", pointing.raStep, ", ", pointing.decStep, "; ", pointing.offset);
        return makeConfig(requests, pointing, targetSetRule, progressReporter, message);
    }

    /**
     * Only the first configuration of the group is passed to MsaSearchEngine.updateRequests. The
     * group must be non-empty, because iterator().next() throws on an empty collection.
     */
    protected List<Request> calculateCompletedRequests(List<Request> requests, Collection<Configuration> configurations, ProgressReporter progressReporter)
    {
        return MsaSearchEngine.updateRequests(requests, configurations.iterator().next(), progressReporter);
    }

    /**
     * Repeats pointing generation until progress is cancelled, no request is left, the plan rule
     * says to stop, or no pointing is found. Each non-empty group is kept as one element of the
     * result, and its completed requests move from requests to completedRequests; both lists
     * belong to the caller. An empty group changes nothing, and the loop runs again with the same
     * attempt number. The message passed down is prefix plus "cr" plus the attempt, such as
     * "g1cr0", then "g1cr1".
     */
    private Collection<Collection<Configuration>> completeRequests(List<Request> requests, PlanRule rule, List<Request> completedRequests, TargetSetRule rightAnchorRule,
            TimingInfo interruptActivity, ProgressReporter progressReporter, String prefix)
    {
        Set<Configuration> configurations = new LinkedHashSet<>();
        Collection<Collection<Configuration>> result = new Vector<>();
        int attempt = 0;
        ProgressReporter reporter = progressReporter.newReporter("Observed sources", requests.size(), 1.0);
        // shouldTerminate sees every configuration made so far, across all groups.
        while (!progressReporter.isCanceled() && !requests.isEmpty() && !rule.shouldTerminate(configurations, interruptActivity)) {
            Collection<Configuration> oneGroupConfigurations = completeSomeRequests(requests, rule, rightAnchorRule, reporter, prefix + "cr" + attempt);
            if (oneGroupConfigurations == null) {
                break;
            }

            if (!oneGroupConfigurations.isEmpty()) {
                configurations.addAll(oneGroupConfigurations);
                result.add(oneGroupConfigurations);
                List<Request> completed = calculateCompletedRequests(requests, oneGroupConfigurations, reporter);
                requests.removeAll(completed);
                completedRequests.addAll(completed);
                reporter.next(completed.size());
                ++attempt;
                progressReporter.setMessage(String.format("Configurations created: %d.", configurations.size()));
            }
        }
        reporter.done();
        return result;
    }


    /**
     * Returns the first exposure whose shutter offset equals the given one, or null when the
     * configuration has none for it, as happens for later offsets without nodding.
     */
    private Exposure getExposureWithOffset(MsaShutterOffset offset, Collection<Exposure> exposures)
    {
        for (Exposure exposure : exposures) {
            if (exposure.getShutterOffset().equals(offset)) {
                return exposure;
            }
        }
        return null;
    }

    /**
     * Starts the filler search from a copy of the configuration's mask, so the marks left by
     * primary sources are respected but not altered; a configuration without a mask gets one built
     * from its shutter state.
     */
    private MsaMask createInitialFillersMask(Configuration configuration)
    {
        return configuration.getMask() == null ? MsaMask.makeMaskFromAGivenState(configuration.config) : MsaMask.copyMask(configuration.getMask());
    }

    /**
     * Holds the filler sources chosen across all configurations and, per configuration, the
     * shutters to open for them.
     */
    protected static class FindFillersResult
    {
        public final Set<PlannerSource> fFillers;
        public final Map<Configuration, List<MsaLocation>> fAllShuttersToOpen;

        public FindFillersResult(Set<PlannerSource> fFillers, Map<Configuration, List<MsaLocation>> fAllShuttersToOpen)
        {
            this.fFillers = fFillers;
            this.fAllShuttersToOpen = fAllShuttersToOpen;
        }
    }

    /**
     * Tries each filler request against each configuration in turn. All filler requests share one
     * mask per configuration, so a filler's rows become unavailable to later fillers there. A
     * request may be placed in several configurations. Nothing is written to the configurations;
     * addFillers applies the result. Cancelling stops before the next request.
     */
    protected FindFillersResult findFillers(Collection<Configuration> configurations, List<Request> fillerRequests, ProgressReporter progressReporter)
    {
        Map<Configuration, MsaMask> fillerMasksCache = new HashMap<>();
        for (Configuration configuration : configurations) {
            fillerMasksCache.put(configuration, createInitialFillersMask(configuration));
        }

        Set<PlannerSource> fillers = new LinkedHashSet<>();
        Map<Configuration, List<MsaLocation>> allShuttersToOpen = new HashMap<>();
        for (Request request : fillerRequests) {
            if (progressReporter.isCanceled()) {
                break;
            }

            Collection<MsaShutterOffset> slitlets = request.rule == null || request.rule.observationRule == null || request.rule.observationRule.slitlet == null || request.rule.observationRule.slitlet.isEmpty() ?
                    ImmutableList.<MsaShutterOffset> of(MsaShutterOffset.ZERO) : request.rule.observationRule.slitlet;
            Collection<MsaShutterOffset> slitletPattern = request.rule == null || request.rule.observationRule == null || request.rule.observationRule.slitletPattern == null ||
                    request.rule.observationRule.slitletPattern.isEmpty() ? ImmutableList.<MsaShutterOffset> of(MsaShutterOffset.ZERO) : request.rule.observationRule.slitletPattern;
            for (Configuration configuration : configurations) {
                boolean candidateIsLegal = true;
                Map<Configuration, List<MsaLocation>> shuttersToOpen = new HashMap<>();
                // With a real pattern (more than one offset), only configurations made for one of
                // the request's pattern offsets qualify; with zero or one offset, any
                // configuration does.
                if (slitletPattern.size() > 1 && !slitletPattern.contains(configuration.getShutterOffset())) {
                    candidateIsLegal = false;
                }
                assert !shuttersToOpen.containsKey(configuration);
                shuttersToOpen.put(configuration, new LinkedList<>());
                assert fillerMasksCache.containsKey(configuration);
                MsaMask tempMask = fillerMasksCache.get(configuration);
                Exposure exposure = null;
                // Slitlet offsets that have no exposure of their own are placed afterwards,
                // relative to an exposure that does.
                Collection<MsaShutterOffset> toBeRewrittenSlitlets = new Vector<>();
                for (MsaShutterOffset slitlet : slitlets) {
                    Exposure tempExposure = getExposureWithOffset(slitlet, configuration.exposures);
                    if (tempExposure == null) {
                        toBeRewrittenSlitlets.add(slitlet);
                        continue;
                    }
                    exposure = tempExposure;
                    // A source already in this exposure's target set is not used again as a filler
                    // in this configuration.
                    if (tempExposure.getTargetSet().contains(request.source)) {
                        candidateIsLegal = false;
                        break;
                    }
                    final MsaLocation msaLocation = MsaLocation.getShutterLocation(tempExposure.pointing, request.source.getCoords());
                    if (msaLocation == null || !tempMask.isAvailable(msaLocation)) {
                        candidateIsLegal = false;
                        break;
                    }
                    if (!MsaSearchEngine.isRequestInSweetSpot(request, tempExposure.pointing)) {
                        candidateIsLegal = false;
                        break;
                    }
                    shuttersToOpen.get(configuration).add(msaLocation);
                }
                // No exposure matched any slitlet offset. This break leaves the configuration
                // loop, so the remaining configurations are not tried for this request.
                if (exposure == null) {
                    candidateIsLegal = false;
                    break;
                }
                // Deferred slitlets use the last matched exposure: the source's shutter there,
                // shifted by the slitlet offset and then by the negative of that exposure's own
                // offset. For an exposure offset (0,1) and slitlet (0,2), the shutter is shifted
                // by (0,2) and then by (0,-1).
                if (!toBeRewrittenSlitlets.isEmpty()) {
                    final MsaLocation msaLocation = MsaLocation.getShutterLocation(exposure.pointing, request.source.getCoords());
                    final MsaShutterOffset slitletPatternOffset = exposure.getShutterOffset();
                    for (MsaShutterOffset slitlet : toBeRewrittenSlitlets) {
                        MsaLocation location = msaLocation.offset(slitlet).offset(slitletPatternOffset.negative());
                        if (location != null && tempMask.isAvailable(location)) {
                            shuttersToOpen.get(configuration).add(location);
                        } else {
                            candidateIsLegal = false;
                            break;
                        }
                    }
                }
                // A legal candidate always has at least one shutter listed: reaching here needs a
                // matched exposure whose location was added, so get(0) in the log line finds an
                // element.
                if (candidateIsLegal) {
                    fillers.add(request.source);
                    for (MsaLocation location : shuttersToOpen.get(configuration)) {
                        tempMask.makeRowUnavailable(location);
                    }
                    if (!allShuttersToOpen.containsKey(configuration)) {
                        allShuttersToOpen.put(configuration, new LinkedList<MsaLocation>());
                    }
                    allShuttersToOpen.get(configuration).addAll(shuttersToOpen.get(configuration));
                    logln(request.source.getName(), " is used as a filler, ", shuttersToOpen.get(configuration).get(0));
                }
            }
        }
        return new FindFillersResult(fillers, allShuttersToOpen);
    }

    /**
     * Applies findFillers. Each configuration with shutters to open gets a new shutter state
     * copied from its old one, with those shutters opened unless they are stuck open. Every such
     * configuration is given the whole filler set, including fillers placed only in other
     * configurations of the group. Configurations with no filler keep their state and filler list.
     */
    private void addFillers(Collection<Configuration> configurations, List<Request> fillerRequests, ProgressReporter progressReporter)
    {
        FindFillersResult findFillersResult = findFillers(configurations, fillerRequests, progressReporter);
        for (Configuration configuration : findFillersResult.fAllShuttersToOpen.keySet()) {
            
            MsaShutterConfigurationBuilder newConfig = new MsaArrayConfiguration(configuration.config);
            for (MsaLocation location : findFillersResult.fAllShuttersToOpen.get(configuration)) {
                assert location != MsaLocation.INVALID_LOCATION;
                if (newConfig.getShutter(location) == MsaShutterData.State.STUCK_OPEN) {
                    continue;
                }
                newConfig.setShutter(location, MsaShutterData.State.OPEN);
            }
            configuration.config = newConfig;
            configuration.setFillers(findFillersResult.fFillers);
        }
    }

    /**
     * Order-keeping union that accepts null on either side; duplicates collapse, and left's order
     * comes first.
     */
    private static <T> Set<T> merge(Set<? extends T> left, Set<? extends T> right)
    {
        Set<T> result = new LinkedHashSet<>(left == null ? ImmutableSet.<T> of() : left);
        if (right != null) {
            result.addAll(right);
        }
        return result;
    }

    /**
     * Expands primary rules into requests and numbers the rules 0, 1, ..., continuing the
     * numbering for filler rules: two primaries get 0 and 1, and the first filler gets 2. With no
     * primary request, the plan rule is told to terminate and an empty set is returned. Otherwise
     * primaries are completed group by group and fillers are added per group. Every rule then
     * refreshes its target set and drops its requests, and exposures get new target and candidate
     * sets. The result holds the configurations of all groups.
     */
    @Override
    public Set<Configuration> completeGroup(PlanGroup group, PlanRule rule, TimingInfo activity, ProgressReporter progressReporter, String prefix)
    {
        List<Request> requsts = new Vector<>();
        ProgressReporter reporter = progressReporter.newReporter("Generating requests", group.primaries.size(), 0.3);
        int id = 0;
        for (TargetSetRule targetSetRule : group.primaries) {
            reporter.next();
            targetSetRule.setRequests(targetSetRuleToReqests(targetSetRule, id++));
            requsts.addAll(targetSetRule.getRequests());
        }
        reporter.done();

        if (requsts.isEmpty()) {
            rule.setTerminateNow();
            return ImmutableSet.<Configuration> of();
        }

        List<Request> completedRequests = new Vector<>();
        logln(prefix, "Completing requests.");
        // The first primary rule is passed as the anchor rule for every configuration.
        // group.primaries is non-empty here, because the requests came from it.
        Collection<Collection<Configuration>> configurationSets = completeRequests(requsts, rule, completedRequests, group.primaries.iterator().next(), activity, progressReporter, prefix);

        List<Request> fillerRequests = new Vector<>();
        if (!group.fillers.isEmpty() && !progressReporter.isCanceled()) {
            ProgressReporter fillersReporter = progressReporter.newReporter("Generating filler requests", group.fillers.size(), 0.3);
            logln(prefix, "Adding fillers.");
            for (TargetSetRule targetSetRule : group.fillers) {
                targetSetRule.setRequests(targetSetRuleToReqests(targetSetRule, id++));
                fillerRequests.addAll(targetSetRule.getRequests());
                fillersReporter.next();
            }
            fillersReporter.done();
            // Fillers are searched for each configuration group separately, with fresh masks each
            // time, and every group is offered the same filler requests.
            for (Collection<Configuration> configurationGroup : configurationSets) {
                addFillers(configurationGroup, fillerRequests, progressReporter);
            }

            logln(prefix, "Done with fillers.");
        }

        Set<PlannerSource> sources = new LinkedHashSet<>();
        Set<PlannerCandidateSet> candidateSets = new LinkedHashSet<>();
        Set<TargetSetRule> allRules = merge(group.primaries, group.fillers);
        // From here on, progressReporter refers to this sub-reporter.
        progressReporter = progressReporter.newReporter("Collecting canidates", allRules.size(), 0.3);
        for (TargetSetRule targetSetRule : allRules) {
            if (targetSetRule.candidateSets != null) {
                candidateSets.addAll(targetSetRule.candidateSets);
                for (PlannerCandidateSet candidateSet : targetSetRule.candidateSets) {
                    if (candidateSet.getCandidates() != null) {
                        sources.addAll(candidateSet.getCandidates());
                    }
                }
            }
            targetSetRule.updateTargetSet();
            // Requests are needed only while planning, so they are cleared once the rule has
            // updated its target set.
            targetSetRule.setRequests(null);
            progressReporter.next();
        }
        progressReporter.done();

        // Update target sets in all exposures.
        logln(prefix, " updating target sets.");
        // Configurations from all groups are merged in group order.
        Set<Configuration> allConfigurations = new LinkedHashSet<>();
        for (Collection<Configuration> configurations : configurationSets) {
            allConfigurations.addAll(configurations);
        }
        for (Configuration configuration : allConfigurations) {
            for (Exposure exposure : configuration.exposures) {
                if (fRecalculateTargetSetsBasedOnAllTargets) {
                    exposure.setTargetSet(MsaSearchEngine.calculateTargetSet(sources, exposure.pointing, configuration.config));
                }
                // Every exposure shares the same candidate-set collection, which is set even when
                // target sets are not recalculated.
                exposure.candidates = candidateSets;
            }
        }
        return allConfigurations;

    }

    /**
     * Hook called by createConfig for each new configuration; empty here.
     */
    @Override
    public void configGenerated(Configuration configuration)
    {
    }

    /**
     * Hook called by createConfig for each exposure before it is added; empty here.
     */
    @Override
    public void exposureGenerated(Exposure exposure)
    {
    }

    /**
     * Writes the strategy switches to the notes, then appends fDebugInfo (the file name or error
     * text) directly to the plan description, with no separator.
     */
    @Override
    public void planGenerated(Plan plan)
    {
        addNotes();
        plan.description += fDebugInfo;        
    }
}
