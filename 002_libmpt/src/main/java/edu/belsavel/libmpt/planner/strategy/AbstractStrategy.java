/*
 * Plans micro-shutter configurations for groups of target requests and provides the shared
 * machinery that concrete strategies build on. completeGroup turns primary and filler target set
 * rules into requests. completeRequests then runs rounds that ask the subclass for a pointing
 * (generatePointing) and for the requests it can observe there
 * (getObservedTargetsByConfiguration), and createConfig opens the slitlets and builds exposures
 * for every dither offset. After the primary rounds, findCandidateSecondarySources and
 * addCandidateSecondarySources open extra slitlets in the finished configurations, first for
 * primaries still unfinished and then for fillers, and each exposure's target set is then
 * recomputed from all candidates. Masks track which shutters are still free: each opened shutter
 * masks its conflicting neighbours so later picks cannot collide with it.
 */
package edu.belsavel.libmpt.planner.strategy;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.libmpt.ProgressReporter;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.ArrayConfiguration;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.Mask;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.instrument.InstrumentModel.ShutterIndex;
import edu.belsavel.libmpt.instrument.InstrumentModel.ShutterOffset;
import edu.belsavel.libmpt.model.MsaModel;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.Request;
import edu.belsavel.libmpt.planner.Stat;
import edu.belsavel.libmpt.planner.TimingInfo;
import edu.belsavel.libmpt.planner.rules.ObservationRule;
import edu.belsavel.libmpt.planner.rules.PlanGroup;
import edu.belsavel.libmpt.planner.rules.PlanRule;
import edu.belsavel.libmpt.planner.rules.Setup;
import edu.belsavel.libmpt.planner.rules.TargetSetRule;

import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Base strategy whose subclasses supply generatePointing and getObservedTargetsByConfiguration,
 * while planning, scoring and logging are shared here. The configGenerated and exposureGenerated
 * hooks do nothing here and are called while createConfig builds each configuration and exposure.
 */
public abstract class AbstractStrategy implements MsaStrategy {

  /**
   * Number of consecutive rounds in completeRequests that may yield no configurations before the
   * search gives up and shows a stalled message.
   */
  public static final int MAX_ATTEMPTS_WITHOUT_PROGRESS = 100;
  /**
   * Source of the current shutter operability configuration; every new configuration and base mask
   * starts from it, so shutter states it records, such as STUCK_OPEN, carry into each plan.
   */
  protected static final JwstPrdManager<Configuration> sPRD_MANAGER = JwstPrdManager.getInstance();
  private static final boolean sSingletonSlitlets = false;
  protected final MsaModel<ShutterIndex> fMsaModel;
  protected final InstrumentModel<ShutterIndex> fInstrumentModel;
  /**
   * The (0, 0) offset, used as the default slitlet, nod and dither pattern when a rule gives none.
   */
  final ShutterOffset fZeroShutterOffset;

  private final String fPlanName;
  protected Point2D.Double extentPadding = new Point2D.Double(30, 30);
  protected Point2D.Double clusterMedian = null;
  /**
   * Opened on the first writeNote call and kept open for all later notes.
   */
  private BufferedWriter fNoteWriter = null;
  /**
   * Holds the note file name once opened, or accumulates error text when opening or writing fails.
   */
  private String fDebugInfo = "";
  /**
   * When true, completeGroup recomputes every exposure's target set from all collected candidates
   * after planning.
   */
  public boolean fRecalculateTargetSetsBasedOnAllTargets = true;
  /**
   * Non-null enables diagnostic notes and also serves as the note file name prefix; it is set back
   * to null when the file cannot be opened or written, which turns logging off.
   */
  public String fOutputInternalInformation = null;
  /**
   * Sources checked for shutter sharing; must be set through setContaminationCheckSources before
   * calculateShutterSourceMap runs.
   */
  private List<? extends Source> fCheckForContaminationSources;

  public AbstractStrategy(InstrumentModel<ShutterIndex> instrumentModel, String iPlanName) {
    fInstrumentModel = instrumentModel;
    fZeroShutterOffset = fInstrumentModel.shutterOffsetOf(0, 0);
    fMsaModel = instrumentModel.msaModel();
    fPlanName = iPlanName;
  }

  public boolean shouldOutputInternalInformation() {
    return fOutputInternalInformation != null;
  }

  /**
   * Writes each argument's string form with no separator or newline; does nothing while notes are
   * disabled.
   */
  protected void log(Object... args) {
    if (!shouldOutputInternalInformation()) {
      return;
    }
    for (Object o : args) {
      writeNote(o.toString());
    }
  }

  /**
   * Same as log but ends with a newline, so logln() with no arguments just ends the current line.
   */
  protected void logln(Object... args) {
    if (!shouldOutputInternalInformation()) {
      return;
    }
    for (Object o : args) {
      writeNote(o.toString());
    }
    this.writeNote("\n");

  }

  /**
   * Opens the note file lazily. The name is the prefix, then the plan name keeping only dots and
   * Java identifier characters, then the current time in milliseconds and .txt; for prefix out/
   * and plan name My Plan-1.a it becomes out/MyPlan1.a followed by the millisecond count and .txt.
   */
  protected void writeNote(String iNote) {
    if (fNoteWriter == null) {
      StringBuilder filename = new StringBuilder(fOutputInternalInformation);
      for (char c : fPlanName.toCharArray()) {
        if (c == '.' || Character.isJavaIdentifierPart(c)) filename.append(c);
      }
      String lNormalizedFileName = filename.toString() + System.currentTimeMillis() + ".txt";
      try {
        fNoteWriter = Files.newBufferedWriter(Paths.get(lNormalizedFileName), Charset.defaultCharset());
        fDebugInfo = lNormalizedFileName;
      } catch (IOException exception) {
        System.out.println("Could not open debug file " + lNormalizedFileName + " given " + fOutputInternalInformation);
        fDebugInfo += "Could not open debug file " + lNormalizedFileName + " given " + fOutputInternalInformation;
        exception.printStackTrace();
        // Clearing the prefix disables later log and logln calls, so a failed open is reported
        // only once through them.
        fOutputInternalInformation = null;
      }
    }

    if (fNoteWriter != null) {
      try {
        fNoteWriter.append(iNote);
      } catch (IOException exception) {
        System.out.println("Could not save " + iNote + " for " + fPlanName);
        fDebugInfo += "Could not save " + iNote + " for " + fPlanName;
        exception.printStackTrace();
        // A failed write likewise turns off further notes through log and logln.
        fOutputInternalInformation = null;
      }
    }
  }

  /**
   * Records the strategy's flags in the notes; planGenerated calls it once the plan exists.
   */
  protected void addNotes() {
    if (shouldOutputInternalInformation()) {
      writeNote(String.format("strategy.fRecalculateTargetSetsBasedOnAllTargets=%b\n", fRecalculateTargetSetsBasedOnAllTargets));
      writeNote(String.format("strategy.fOutputInternalInformation=%s\n", fOutputInternalInformation));
      writeNote("\n\n");
    }
  }

  /**
   * Scores a set of configurations as distinct sources observed per configuration. Sources are
   * pooled over every exposure's target set, so a source seen in several exposures counts once:
   * two configurations whose exposures hold {A, B} and {B, C} give 3 sources and a score of 1.5.
   * The counts and score are also stored in iStat.
   */
  @Override
  public Double score(Set<PlannedConfiguration> iConfigurations, Stat iStat) {
    Set<Source> lUniqueSources = new HashSet<>();
    for (PlannedConfiguration lConfiguration : iConfigurations) {
      for (PlannedExposure lExposure : lConfiguration.getExposures()) {
        lUniqueSources.addAll(lExposure.getTargetSet());
      }
    }
    iStat.setNumberOfConfigurations(iConfigurations.size());
    iStat.setNumberOfTargets(lUniqueSources.size());
    iStat.setScore(lUniqueSources.size() * 1.0 / iConfigurations.size());
    return iStat.getScore();
  }

  /**
   * Builds one configuration at the pointing moved by iDitherOffset: for each request it finds the
   * shutter under the source, opens the shutter at each slitlet offset from there and masks
   * shutters that conflict with it. Requires a non-empty request list, a shutter under every
   * request at that pointing, valid offset shutters and a rule on the first request, since
   * Optional.get is called without checks.
   */
  PlannedConfiguration createConfig(PointingAndOrient iPointing, ShutterOffset iDitherOffset, Collection<ShutterOffset> iShutterOffsets, Collection<ShutterOffset> iNodOffsets, Collection<Request> iObservedSources, PlanRule iPlanRule, Configuration.FixedSlit iFixedSlit) {
    assert !iObservedSources.isEmpty();

    PointingAndOrient lPointing = iPointing;

    // A zero dither keeps the reference pointing; otherwise the pointing is translated to the
    // position getPointingForShutterOffset gives for the offset.
    if (!iDitherOffset.isZero()) {
      MsaCoords lDitherPointing = fMsaModel.getPointingForShutterOffset(iDitherOffset, lPointing);
      lPointing = lPointing.translatedTo(fMsaModel, lDitherPointing);
    }

    // Starting from the current operability state makes stuck shutters visible through
    // getShutterState below.
    final Configuration.ModifiableConfiguration lBuilder = new ArrayConfiguration(sPRD_MANAGER.getCurrentMsaShutterConfiguration());
    ImmutableList.Builder<Collection<ShutterIndex>> lAllSlitlets = ImmutableList.builder();
    ImmutableSet.Builder<Source> lTargetSetBuilder = ImmutableSet.builder();

    logln("Creating configuration for pointing ", lPointing.getPointing());
    // The mask starts from the builder's state and the rule's conflict model, then the plan rule's
    // primary mask removes further shutters.
    Mask lMask = fInstrumentModel.makeMaskForConfiguration(lBuilder, iPlanRule.getShutterConflictModel());
    lMask.applyMask(iPlanRule.getPrimaryMask());

    for (Request lRequest : iObservedSources) {
      log(lRequest.getName(), " ");
      Optional<ShutterIndex> lShutter = fMsaModel.skyToShutterLocation(lRequest.getCoords(), lPointing);
      ImmutableList.Builder<ShutterIndex> lSlitletInfo = ImmutableList.builder();
      // Each slitlet offset yields one shutter, and every one is recorded in the slitlet, even
      // when stuck open.
      for (ShutterOffset lOffset : iShutterOffsets) {
        ShutterIndex lNextShutter = lShutter.get().offset(lOffset);
        assert lNextShutter.isValid();
        lSlitletInfo.add(lNextShutter);
        ShutterState lShutterState = lBuilder.getShutterState(lNextShutter);
        log(lNextShutter, "(", lShutterState, ") ");
        // A stuck-open shutter is already open, so its state is left as is and its neighbours are
        // not masked on its account.
        if (lShutterState == ShutterState.STUCK_OPEN) continue;
        lBuilder.setShutterState(lNextShutter, ShutterState.OPEN);
        lMask.maskConflictingShutters(lNextShutter);
      }
      logln();
      lAllSlitlets.add(lSlitletInfo.build());
      // ImmutableSet keeps one entry per source even when two requests share a source.
      lTargetSetBuilder.add(lRequest.getSource());
    }

    Set<Source> lTargetSet = lTargetSetBuilder.build();

    PlannedConfiguration lConfig = new PlannedConfiguration(fInstrumentModel);
    Preconditions.checkArgument(!lConfig.isPredefinedConfiguration());
    lConfig.setSlitletsInformation(lAllSlitlets.build(), false);
    lConfig.setDrivers(lTargetSet);
    lConfig.setMask(lMask);
    lConfig.setInfo(new Configuration.Info(iFixedSlit));
    // The hook sees the configuration before its shutter state and conflict model are set.
    configGenerated(lConfig);
    lConfig.setShutterConfig(lBuilder, false);
    lConfig.setShutterConflictModel(iPlanRule.getShutterConflictModel());
    // Nodding and the setups come from the first request's rule, so that rule governs every
    // request in this configuration.
    Request lRequest = iObservedSources.iterator().next();
    boolean lShouldNod = lRequest.getRule().map(TargetSetRule::getObservationRule).map(ObservationRule::getShouldNod).orElse(false);
    // Each setup gets its own exposures. With nodding on, one exposure is made per nod offset and
    // numbered from 1; two setups and a three-position nod pattern give six exposures, numbered 1
    // to 3 within each setup. With nodding off the loop stops after the first nod offset, so each
    // setup gets a single exposure with no nod number.
    for (Setup lSetup : lRequest.getRule().get().getSetups()) {
      int lNodCounter = 1;
      for (ShutterOffset lNodOffset : iNodOffsets) {
        PointingAndOrient lNodPointing;
        // The zero offset reuses the configuration pointing; other offsets are translated the same
        // way as the dither offset.
        if (lNodOffset.isZero()) {
          lNodPointing = lPointing;
        } else {
          MsaCoords lNodCoords = fMsaModel.getPointingForShutterOffset(lNodOffset, lPointing);
          lNodPointing = lPointing.translatedTo(fMsaModel, lNodCoords);
        }
        logln("Exposure offset(", lNodOffset.getDispersionOffset(), ",", lNodOffset.getSpatialOffset(), ") ", lNodPointing);
        PlannedExposure lExposure = new PlannedExposure(lSetup, lNodPointing);
        lExposure.setShutterOffset(lNodOffset);
        lExposure.setTargetSet(lTargetSet);
        exposureGenerated(lExposure);
        lConfig.addExposure(lExposure);
        if (!lShouldNod) break;
        lExposure.setNodNumber(lNodCounter++);
      }
    }
    return lConfig;
  }

  /**
   * Turns an accepted set of requests into configurations using the target set rule's observation
   * rule, or a default ObservationRule when it has none. A null or empty slitlet means a single
   * shutter at the source, and a null nod pattern means one zero offset. The nod list is passed
   * even when nodding is off, in which case createConfig uses only its first entry.
   */
  public Collection<PlannedConfiguration> reapplyConfiguration(PointingAndOrient iPointing, TargetSetRule iTargetSetRule, Collection<Request> iObservedSources, PlanRule iPlanRule, Configuration.FixedSlit iFixedSlit) {
    assert !iObservedSources.isEmpty();
    ObservationRule lRule = iTargetSetRule.getObservationRule() == null ? new ObservationRule() : iTargetSetRule.getObservationRule();

    Collection<ShutterOffset> lOpenShutters = lRule.getSlitlet() == null || lRule.getSlitlet().isEmpty() ? List.<ShutterOffset>of(fZeroShutterOffset) : lRule.getSlitlet();
    Collection<ShutterOffset> lNodShutters = lRule.getNodPattern() == null ? List.of(fZeroShutterOffset) : lRule.getNodPattern().getShutters();

    return getReappliedConfigs(lRule, iPointing, lOpenShutters, lNodShutters, iObservedSources, iPlanRule, iFixedSlit);
  }

  /**
   * Creates one configuration per dither offset of the slitlet pattern, or one at the zero offset
   * when the pattern is null or empty; the LinkedHashSet keeps pattern order.
   */
  Collection<PlannedConfiguration> getReappliedConfigs(ObservationRule iObsRule, PointingAndOrient iPointing,
                                                       Collection<ShutterOffset> iOpenShutters, Collection<ShutterOffset> iNodShutters, Collection<Request> iObservedSources,
                                                       PlanRule iPlanRule, Configuration.FixedSlit iFixedSlit) {
    Collection<PlannedConfiguration> lConfigs = new LinkedHashSet<>();
    Collection<ShutterOffset> lDitherOffsets = iObsRule.getSlitletPattern() == null || iObsRule.getSlitletPattern().isEmpty() ? List.of(fZeroShutterOffset) : iObsRule.getSlitletPattern();

    for (ShutterOffset lDitherOffset : lDitherOffsets) {
      logln("Slit offset(", lDitherOffset.getDispersionOffset(), ",", lDitherOffset.getSpatialOffset(), ") ");
      PlannedConfiguration lConfig = createConfig(iPointing, lDitherOffset, iOpenShutters, iNodShutters, iObservedSources, iPlanRule, iFixedSlit);
      lConfigs.add(lConfig);
    }
    return lConfigs;

  }

  @Override
  public void nextIteration() {
  }

  private Request sourceToRequest(Source iSource, SourceCatalog iCandidateSet, TargetSetRule iTargetSetRule, int iRuleOrder) {
    return new Request(iSource, iCandidateSet, iTargetSetRule, iRuleOrder);
  }

  private List<Request> candidateSetToRequests(SourceCatalog iCandidateSet, TargetSetRule iTargetSetRule, int iRuleOrder) {
    return iCandidateSet.getSources().stream().map(source -> sourceToRequest(source, iCandidateSet, iTargetSetRule, iRuleOrder)).collect(Collectors.toList());
  }

  /**
   * Makes one request per source of every candidate set, all tagged with the rule and its order
   * index; a source listed in two candidate sets yields two requests.
   */
  private List<Request> targetSetRuleToRequests(TargetSetRule iTargetSetRule, int iRuleOrder) {
    List<Request> lRequests = new ArrayList<>();
    for (SourceCatalog lCandidateSet : iTargetSetRule.getCandidateSets()) {
      lRequests.addAll(candidateSetToRequests(lCandidateSet, iTargetSetRule, iRuleOrder));
    }
    return lRequests;
  }

  /**
   * True only when every shutter of the slitlet, placed relative to iShutter, is a valid index, is
   * not masked and passes the plan rule's wavelength check; iIsPrimary is passed through to that
   * check.
   */
  private boolean isSlitletAvailable(PlanRule iPlanRule, Request iRequest, ShutterIndex iShutter, Collection<ShutterOffset> iSlitletOffsets, Mask iMask, boolean iIsPrimary) {
    return iSlitletOffsets.stream().map(iShutter::offset)
            .allMatch(shutter -> shutter.isValid() && iMask.isAvailable(shutter)
                    && iPlanRule.isShutterAvailableForWavelength(shutter, iRequest, iIsPrimary)
            );
  }

  /**
   * The source must fall in exactly the given shutter at that pointing and also lie in the sweet
   * spot there; a source off the MSA never matches.
   */
  private boolean isRequestInShutter(Request iRequest, ShutterIndex iShutter, PointingAndOrient iPointing) {
    return fMsaModel.skyToShutterLocation(iRequest.getCoords(), iPointing).orElse(null) == iShutter
            && MsaSearchEngine.forModel(fInstrumentModel).isRequestInSweetSpot(iRequest, iPointing);
  }

  /**
   * A slitlet is observable when all its shutters are available and, for every nod offset, the
   * source lands in the shutter moved by that offset once the pointing is moved by the same
   * offset. With the default zero nod this reduces to the source sitting in iShutter's sweet spot
   * at the reference pointing.
   */
  boolean isSlitletObservable(PlanRule iPlanRule, Request iRequest, ShutterIndex iShutter,
                              PointingAndOrient iReferencePointing,
                              Collection<ShutterOffset> iSlitletOffsets,
                              Collection<ShutterOffset> iNodOffsets,
                              Mask iMask,
                              boolean iIsPrimary) {
    return
            isSlitletAvailable(iPlanRule, iRequest, iShutter, iSlitletOffsets, iMask, iIsPrimary) &&

                    iNodOffsets.stream()
                            .allMatch(shutterOffset -> isRequestInShutterAtOffset(iRequest, iShutter, iReferencePointing, shutterOffset))
            ;
  }

  /**
   * Shifts both the pointing and the shutter by the same offset before testing; a zero offset
   * checks iShutter itself at the reference pointing.
   */
  private boolean isRequestInShutterAtOffset(Request iRequest, ShutterIndex iShutter, PointingAndOrient iReferencePointing, ShutterOffset shutterOffset) {
    PointingAndOrient pointing = iReferencePointing;

    if (!shutterOffset.isZero()) {
      MsaCoords offsetPointing = fMsaModel.getPointingForShutterOffset(shutterOffset, iReferencePointing);
      pointing = iReferencePointing.translatedTo(fMsaModel, offsetPointing);
    }

    return isRequestInShutter(iRequest, iShutter.offset(shutterOffset), pointing);
  }

  /**
   * Each dither offset gets its own copy of the base mask the first time it is checked, so
   * shutters masked for one dither position do not block another and the base mask stays
   * unchanged. Primary wavelength rules apply here.
   */
  private boolean isRequestObservableAtDitherOffset(PlanRule iPlanRule, Request iRequest,
                                                    ShutterOffset iDitherOffset,
                                                    PointingAndOrient iReferencePointing,
                                                    Collection<ShutterOffset> iSlitletOffsets,
                                                    Collection<ShutterOffset> iNodOffsets,
                                                    Mask iMask,
                                                    Map<ShutterOffset, Mask> iMasks) {
    Mask mask = iMasks.computeIfAbsent(iDitherOffset, key -> iMask.copy());

    PointingAndOrient pointing = iReferencePointing;
    if (!iDitherOffset.isZero()) {
      MsaCoords offsetPointing = fMsaModel.getPointingForShutterOffset(iDitherOffset, iReferencePointing);
      pointing = iReferencePointing.translatedTo(fMsaModel, offsetPointing);
    }
    // A source that falls off the MSA at this dither position is not observable.
    ShutterIndex shutter = fMsaModel.skyToShutterLocation(iRequest.getCoords(), pointing).orElse(null);
    return shutter != null &&
            isSlitletObservable(iPlanRule, iRequest, shutter, pointing, iSlitletOffsets, iNodOffsets, mask, true);
  }

  /**
   * allMatch stops at the first failing offset, so later offsets may still lack a mask entry;
   * masks are only updated after every offset has passed.
   */
  private boolean areAllDitherOffsetsObservable(PlanRule iPlanRule, Request iRequest,
                                                PointingAndOrient iReferencePointing,
                                                Collection<ShutterOffset> iDitherOffsets,
                                                Collection<ShutterOffset> iSlitletOffsets,
                                                Collection<ShutterOffset> iNodOffsets,
                                                Mask iMask,
                                                Map<ShutterOffset, Mask> iMasks) {
    return iDitherOffsets.stream()
            .allMatch(ditherOffset -> isRequestObservableAtDitherOffset(iPlanRule, iRequest, ditherOffset, iReferencePointing, iSlitletOffsets, iNodOffsets, iMask, iMasks));
  }

  /**
   * Greedy primary selection at one pointing: requests are copied, optionally shuffled and then
   * optionally ordered by weight, and each is accepted if it is not contaminated and is observable
   * at every dither offset, with accepted slitlets masking their conflicts for later requests.
   * Returns an empty list for no requests.
   */
  protected Collection<Request> findObservableSourcesInAllSlitlets(List<Request> iRequests,
                                                                   PointingAndOrient iPointing,
                                                                   PlanRule iPlanRule,
                                                                   boolean iShuffle,
                                                                   boolean iUseWeights) {
    logln("findObservalbeSourcesInAllSlitlets, ", iPointing.getPointing());

    if (iRequests.isEmpty()) {
      return ImmutableList.of();
    }

    // The base mask reflects the current operability state and the plan rule's primary mask; it is
    // copied per dither offset and not changed itself.
    Mask lMask = fInstrumentModel.makeMaskForConfiguration(sPRD_MANAGER.getCurrentMsaShutterConfiguration(), iPlanRule.getShutterConflictModel());
    lMask.applyMask(iPlanRule.getPrimaryMask());

    List<Request> lSortedRequests = shuffledSortedRequests(iRequests, iShuffle, iUseWeights);
    Request lFirstRequest = lSortedRequests.get(0);
    // The first request after sorting supplies the observation rule for every request checked
    // here.
    Optional<ObservationRule> lObsRule = lFirstRequest.getRule().map(TargetSetRule::getObservationRule);

    // A missing rule or a null slitlet falls back to a single zero offset.
    List<ShutterOffset> lSlitletOffsets = lObsRule.map(ObservationRule::getSlitlet).orElse(List.of(fZeroShutterOffset));
    // Nod offsets apply only when the rule asks for nodding; otherwise each source is checked at
    // the zero offset alone.
    List<ShutterOffset> lNodOffsets = lObsRule.filter(ObservationRule::getShouldNod).map(ObservationRule::getNodPattern).map(MsaSlitlet::getShutters).orElse(List.of(fZeroShutterOffset));


    // Built once per call; setContaminationCheckSources must have been called first.
    Map<ShutterIndex, List<Source>> lSourceShutters = calculateShutterSourceMap(iPointing);

    return getObservableSources(lSortedRequests, iPointing, iPlanRule, lObsRule, lSlitletOffsets, lNodOffsets, lSourceShutters, lMask);
  }

  /**
   * Walks requests in the given order, so earlier ones win contested shutters. A request is
   * skipped if already accepted, contaminated or blocked at any dither offset; once accepted, its
   * slitlet shutters mask their conflicts in each dither offset's mask. Dither offsets default to
   * one zero offset when there is no rule or no pattern.
   */
  Collection<Request> getObservableSources(List<Request> iSortedRequests, PointingAndOrient iPointing, PlanRule iPlanRule, Optional<ObservationRule> iObsRule, List<ShutterOffset> iSlitletOffsets, List<ShutterOffset> iNodOffsets, Map<ShutterIndex, List<Source>> iSourceShutters, Mask iMask) {
    Collection<Request> lObserved = new LinkedHashSet<>();
    Map<ShutterOffset, Mask> lMasks = new LinkedHashMap<>();
    List<ShutterOffset> lDitherOffsets = iObsRule.map(ObservationRule::getSlitletPattern).orElse(List.of(fZeroShutterOffset));

    for (Request lRequest : iSortedRequests) {
      if (!lObserved.contains(lRequest) && !isRequestContaminated(iSourceShutters, lRequest.getSource(), iPointing) && areAllDitherOffsetsObservable(iPlanRule, lRequest, iPointing, lDitherOffsets, iSlitletOffsets, iNodOffsets, iMask, lMasks)) {
        // Runs only after the check succeeded, which guarantees every dither offset now has a mask
        // in lMasks.
        updateMasksForObservedDitherPoints(lRequest, iPointing, lDitherOffsets, iSlitletOffsets, lMasks);
        lObserved.add(lRequest);
      }
    }

    logln("Found ", lObserved.size(), " sources.");

    return lObserved;
  }

  /**
   * Groups the contamination-check sources by the shutter they fall in at this pointing, dropping
   * sources that land on no shutter; sources A and B in one shutter and C in another give two
   * entries, one listing A and B.
   */
  Map<ShutterIndex, List<Source>> calculateShutterSourceMap(PointingAndOrient iPointing) {
    return fCheckForContaminationSources.stream().map(source -> Tuple2.of(fMsaModel.skyToShutterLocation(source.getCoords(), iPointing), source))
      .filter(t2 -> t2.getFirst().isPresent())
      .collect(Collectors.groupingBy(t2 -> t2.getFirst().get(),
        Collectors.mapping(
          Tuple2::getSecond,
        Collectors.toList()
        )));
  }

  // A source is contaminated when its shutter also holds any other source.
  boolean isRequestContaminated(Map<ShutterIndex, List<Source>> iSourceShutters, Source iSource, PointingAndOrient iPointing) {
    Optional<ShutterIndex> lOpShutter  = fMsaModel.skyToShutterLocation(iSource.getCoords(), iPointing);
    if (lOpShutter.isPresent()) {
      List<Source> lSources = iSourceShutters.get(lOpShutter.get());
      // A shutter with no entry, or a source off the MSA, is not contaminated. With entry [A] the
      // source A is clean, while [A, B] or [B] mark it contaminated; the match compares
      // references.
      return lSources != null && (lSources.size() != 1 || lSources.get(0) != iSource);
    }
    return false;
  }

  /**
   * Masks, in each dither offset's own mask, the shutters that conflict with the accepted
   * request's slitlet at that dither position. Each offset's mask must already exist in iMasks and
   * the source must land on a shutter there, both ensured by the preceding observability check.
   */
  private void updateMasksForObservedDitherPoints(Request lRequest, PointingAndOrient iPointing, Collection<ShutterOffset> iDitherOffsets, Collection<ShutterOffset> iSlitletOffsets, Map<ShutterOffset, Mask> iMasks) {
    for (ShutterOffset lDitherOffset : iDitherOffsets) {
      PointingAndOrient lPointing = iPointing;

      if (!lDitherOffset.isZero()) {
        MsaCoords lDitherPointing = fMsaModel.getPointingForShutterOffset(lDitherOffset, iPointing);
        lPointing = iPointing.translatedTo(fMsaModel, lDitherPointing);
      }
      ShutterIndex lShutter = fMsaModel.skyToShutterLocation(lRequest.getCoords(), lPointing).orElse(null);
      Mask lMaskForSlitlet = iMasks.get(lDitherOffset);
      for (ShutterOffset lOpenShutter : iSlitletOffsets) {
        ShutterIndex lNewShutter = lShutter.offset(lOpenShutter);
        assert lNewShutter.isValid();
        lMaskForSlitlet.maskConflictingShutters(lNewShutter);
      }
    }
  }

  /**
   * Asks the subclass which requests to observe at this pointing; none gives an empty result,
   * otherwise the requests are expanded into one configuration per dither offset using the main
   * rule.
   */
  Collection<PlannedConfiguration> makeConfig(List<Request> iRequests, PointingAndOrient iPointing, TargetSetRule iMainTargetRule, PlanRule iPlanRule, ProgressReporter iProgress, String iTrackId, Configuration.FixedSlit iFixedSlit) {
    Collection<Request> lObservedSources = getObservedTargetsByConfiguration(iRequests, iPointing, iPlanRule, iProgress, iTrackId);
    if (lObservedSources.isEmpty()) {
      return ImmutableList.of();
    }
    return reapplyConfiguration(iPointing, iMainTargetRule, lObservedSources, iPlanRule, iFixedSlit);
  }

  protected abstract PointingAndOrient generatePointing(PlanRule iPlanRule, List<Request> iRequests, ProgressReporter iProgress, String iId);

  protected abstract Collection<Request> getObservedTargetsByConfiguration(List<Request> iRequests, PointingAndOrient iPointing, PlanRule iPlanRule, ProgressReporter iProgress, String iTrackId);

  /**
   * One planning round. A null pointing means the subclass can place no more pointings and is
   * passed up so completeRequests stops; an empty result means this round found nothing. The fixed
   * slit is left null.
   */
  protected Collection<PlannedConfiguration> completeSomeRequests(List<Request> iRequests, PlanRule iPlanRule, TargetSetRule iMainTargetRule, ProgressReporter iProgress, String iId) {
    logln(iId, " generating pointing.");
    PointingAndOrient lPointing = generatePointing(iPlanRule, iRequests, iProgress, iId);
    if (lPointing == null) {
      return null;
    }

    logln(iId, " making config for ", lPointing.getDispStep(), ", ", lPointing.getSpatStep(), "; ", lPointing.getOffset());
    Collection<PlannedConfiguration> lConfigs = makeConfig(iRequests, lPointing, iMainTargetRule, iPlanRule, iProgress, iId, null);

    return lConfigs;
  }

  /**
   * Only the first configuration of the round is passed to updateRequests to decide which requests
   * are complete.
   */
  protected List<Request> calculateCompletedRequests(List<Request> iRequests, Collection<PlannedConfiguration> iConfigs, ProgressReporter iProgress) {
    return MsaSearchEngine.forModel(fInstrumentModel).updateRequests(iRequests, iConfigs.iterator().next(), iProgress);
  }

  /**
   * Runs planning rounds until the request list empties, progress is canceled, the plan rule says
   * to stop, the subclass returns a null pointing, or MAX_ATTEMPTS_WITHOUT_PROGRESS rounds in a
   * row produce nothing. lRequests is modified in place: completed requests are removed and
   * appended to lAllCompletedRequests. Each round's configurations are kept together as one
   * section, which later secondary passes treat as a unit.
   */
  Collection<Collection<PlannedConfiguration>> completeRequests(List<Request> lRequests, PlanRule iPlanRule, List<Request> lAllCompletedRequests, TargetSetRule iMainTargetRule, TimingInfo iTiming, ProgressReporter iProgress, String iId) {
    Set<PlannedConfiguration> lConfigs = new LinkedHashSet<>();

    Collection<Collection<PlannedConfiguration>> lSectionedConfigs = new ArrayList<>();
    ProgressReporter lRequestProcessReporter = iProgress.newReporter("Observed sources", lRequests.size(), 1.0);
    int lCounter = 0;
    int lStalled = 0;

    while (!iProgress.isCanceled() && !lRequests.isEmpty() && !iPlanRule.shouldTerminate(lConfigs, iTiming) && lStalled < MAX_ATTEMPTS_WITHOUT_PROGRESS) {
      String lRuId = iId + "cr" + lCounter;
      Collection<PlannedConfiguration> lNewConfigs = completeSomeRequests(lRequests, iPlanRule, iMainTargetRule, lRequestProcessReporter, lRuId);

      if (lNewConfigs == null) {
        break;
      }

      // An empty round leaves the requests unchanged and does not advance lCounter, so the next
      // round reuses the same id; a productive round resets the stall count.
      if (lNewConfigs.isEmpty()) {
        lStalled++;
        continue;
      }
      lStalled = 0;

      // lConfigs feeds the termination check, while lSectionedConfigs keeps the grouping by round.
      lConfigs.addAll(lNewConfigs);
      lSectionedConfigs.add(lNewConfigs);
      List<Request> lCompletedRequests = calculateCompletedRequests(lRequests, lNewConfigs, lRequestProcessReporter);
      lRequests.removeAll(lCompletedRequests);
      lAllCompletedRequests.addAll(lCompletedRequests);
      lRequestProcessReporter.next(lCompletedRequests.size());
      ++lCounter;
      iProgress.setMessage(String.format("Configurations created: %d.", lConfigs.size()));
    }

    if (lStalled >= MAX_ATTEMPTS_WITHOUT_PROGRESS) {
      lRequestProcessReporter.showMessageDialog("Progress Stalled: Cancelling Search");
    }

    lRequestProcessReporter.done();
    return lSectionedConfigs;
  }


  /**
   * The exposure at the zero shutter offset, or null when every exposure is offset.
   */
  protected PlannedExposure getPrimaryExposure(Collection<PlannedExposure> iExposures) {
    return iExposures.stream().filter(exp -> exp.getShutterOffset().isZero()).findFirst().orElse(null);
  }

  private Mask createInitialMask(PlannedConfiguration iConfiguration, MsaShutterConflictModel iOverlap) {
    return fInstrumentModel.makeMaskForConfiguration(iConfiguration.getShutterConfig(), iOverlap);
  }

  /**
   * Finds extra requests that fit into an existing section of configurations. Each configuration
   * gets a mask from its current shutters plus the primary or filler mask. Requests are then
   * scanned repeatedly with a required count that falls from the number of configurations, or one
   * less for primaries, down to the rule's minimum pointings; a request is taken when exactly that
   * many configurations can hold it uncontaminated. Returns null when there are no requests.
   */
  protected CandidateSecondarySources findCandidateSecondarySources(Collection<PlannedConfiguration> iConfigs, List<Request> iRequests, PlanRule iPlanRule, ProgressReporter iProgress, boolean iPrimaries) {
    Map<PlannedConfiguration, Mask> lMasks = new HashMap<>();
    for (PlannedConfiguration lConfiguration : iConfigs) {
      Mask lMask = fInstrumentModel.makeMaskForConfiguration(lConfiguration.getShutterConfig(), iPlanRule.getShutterConflictModel());
      lMask.applyMask(iPrimaries ? iPlanRule.getPrimaryMask() : iPlanRule.getFillerMask());
      lMasks.put(lConfiguration, lMask);
    }
    if (iRequests.isEmpty()) {
      return null;
    }
    Request lFirstRequest = iRequests.get(0);
    Optional<ObservationRule> lObsRule = lFirstRequest.getRule().map(TargetSetRule::getObservationRule);
    Collection<ShutterOffset> lSlitletOffsets = lObsRule.map(ObservationRule::getSlitlet).orElse(List.of(fZeroShutterOffset));
    // The nod pattern is taken from the rule here without checking its nodding flag; a missing
    // rule or null pattern means the zero offset.
    Collection<ShutterOffset> lNodOffsets = lObsRule.map(ObservationRule::getNodPattern).map(MsaSlitlet::getShutters).orElse(List.of(fZeroShutterOffset));

    Set<Request> lSelected = new HashSet<>();
    Map<PlannedConfiguration, Set<Source>> lObservedByConfig = new HashMap<>();
    Map<PlannedConfiguration, List<List<ShutterIndex>>> lShuttersToOpenByConfig = new HashMap<>();
    // Contamination maps are cached per primary pointing, since several configurations and
    // requests share one.
    Map<PointingAndOrient, Map<ShutterIndex, List<Source>>> iSourceShutterMaps = new HashMap<>();
    int lDithers = iConfigs.size();
    // Without a rule the minimum equals the configuration count: fillers must then fit every
    // configuration, and the primary pass runs no iterations.
    int lMinDithers = lObsRule.map(ObservationRule::getMinPointings).orElse(lDithers);
    // Primaries start one below the configuration count, so requests that fit every configuration
    // of the section are not picked up here. With three configurations and a minimum of 2,
    // primaries run one pass for exactly 2 while fillers run passes for 3 then 2, so requests seen
    // in more configurations claim shutters first.
    for (int dither = iPrimaries ? lDithers - 1 : lDithers; dither >= lMinDithers && !iProgress.isCanceled();
         dither--) {
      for (Request lRequest : iRequests) {
        if (!lSelected.contains(lRequest)) {
          List<PlannedConfiguration> observedConfigs = new ArrayList<>();
          Map<PlannedConfiguration, List<List<ShutterIndex>>> shuttersToOpen = new HashMap<>();
          for (PlannedConfiguration lConfig : iConfigs) {
            Mask lMask = lMasks.get(lConfig);
            // The primary exposure's pointing places the source, so each configuration needs a
            // zero-offset exposure here.
            PlannedExposure lExposure = getPrimaryExposure(lConfig.getExposures());
            PointingAndOrient pointingAndOrient = lExposure.getPointingAndOrient();
            Optional<ShutterIndex> shutter = fMsaModel.skyToShutterLocation(lRequest.getCoords(), pointingAndOrient);
            Map<ShutterIndex,List<Source>> iSourceShutters = iSourceShutterMaps.computeIfAbsent(pointingAndOrient, this::calculateShutterSourceMap);

            // The wavelength check is made with the non-primary flag in both the primary and
            // filler passes.
            if (shutter.isPresent() && !isRequestContaminated(iSourceShutters, lRequest.getSource(), pointingAndOrient) && isSlitletObservable(iPlanRule, lRequest, shutter.get(), pointingAndOrient, lSlitletOffsets, lNodOffsets, lMask, false)) {
              observedConfigs.add(lConfig);
              shuttersToOpen.computeIfAbsent(lConfig, config -> new ArrayList<>()).add(lSlitletOffsets.stream().map(off -> shutter.get().offset(off)).collect(Collectors.toList()));
            }
          }
          // The count must match exactly, so a request seen in three configurations is skipped in
          // the pass for two; masking by earlier picks can lower its count in a later pass.
          if (observedConfigs.size() == dither) {
            lSelected.add(lRequest);
            // Records the source and slitlets for every matching configuration and masks their
            // conflicts, so later requests in this call avoid them.
            observedConfigs.forEach(
              c -> {
                List<List<ShutterIndex>> shutters = shuttersToOpen.get(c);
                lShuttersToOpenByConfig.computeIfAbsent(c, config -> new ArrayList<>()).addAll(shutters);
                lObservedByConfig.computeIfAbsent(c, config -> new HashSet<>()).add(lRequest.getSource());
                shutters.forEach(
                  slit -> slit.forEach(
                    shutter -> lMasks.get(c).maskConflictingShutters(shutter)
                  )
                );
              }
            );
          }
        }
      }
    }
    return new CandidateSecondarySources(lObservedByConfig, lShuttersToOpenByConfig, iPrimaries);
  }

  /**
   * Result of findCandidateSecondarySources: per configuration, the sources to add and the
   * slitlets to open, plus whether the sources become drivers or fillers.
   */
  static class CandidateSecondarySources {
    final Map<PlannedConfiguration, Set<Source>> fObservedSources;
    final Map<PlannedConfiguration, List<List<ShutterIndex>>> fShuttersToOpen;
    final boolean fPrimaries;

    CandidateSecondarySources(Map<PlannedConfiguration, Set<Source>> iObservedSources, Map<PlannedConfiguration, List<List<ShutterIndex>>> iShuttersToOpen, boolean iPrimaries) {
      fObservedSources = iObservedSources;
      fShuttersToOpen = iShuttersToOpen;
      fPrimaries = iPrimaries;
    }
  }

  /**
   * Applies the candidates: for each configuration it copies the current shutter state, opens
   * every new slitlet shutter except ones stuck open, appends the slitlets to the existing list,
   * rebuilds the mask from the new state and conflict model alone, and unions the new sources into
   * drivers or fillers. A null argument does nothing.
   */
  private void addCandidateSecondarySources(CandidateSecondarySources iSecondarySources, MsaShutterConflictModel iConflict) {
    if (iSecondarySources != null) {
      for (PlannedConfiguration lConfiguration : iSecondarySources.fShuttersToOpen.keySet()) {
        Configuration.ModifiableConfiguration lBuilder = new ArrayConfiguration(lConfiguration.getShutterConfig());
        ImmutableList.Builder<Collection<ShutterIndex>> lAllSlitlets = ImmutableList.builder();
        Preconditions.checkArgument(!lConfiguration.isPredefinedConfiguration());
        lAllSlitlets.addAll(lConfiguration.getSlitletsInformation(false));
        for (List<ShutterIndex> lNewOpenSlitlet : iSecondarySources.fShuttersToOpen.get(lConfiguration)) {
          lAllSlitlets.add(lNewOpenSlitlet);
          for (ShutterIndex lNewOpenShutter : lNewOpenSlitlet) {
            assert lNewOpenShutter.isValid();
            if (lBuilder.getShutterState(lNewOpenShutter) != ShutterState.STUCK_OPEN) {
              lBuilder.setShutterState(lNewOpenShutter, ShutterState.OPEN);
            }
          }
        }
        // don't redo nod patterns
        lConfiguration.setShutterConfig(lBuilder, false);
        lConfiguration.setMask(fInstrumentModel.makeMaskForConfiguration(lBuilder, iConflict));
        if (iSecondarySources.fPrimaries) {
          lConfiguration.setDrivers(Sets.union(lConfiguration.getDrivers(), iSecondarySources.fObservedSources.get(lConfiguration)));
        } else {
          lConfiguration.setFillers(Sets.union(lConfiguration.getFillers(), iSecondarySources.fObservedSources.get(lConfiguration)));
        }
        lConfiguration.setSlitletsInformation(lAllSlitlets.build(), false);
      }
    }
  }

  /**
   * Union of two sets in insertion order, first set first; null sets count as empty and duplicates
   * collapse.
   */
  private static <T> Set<T> merge(Set<? extends T> iOne, Set<? extends T> iTwo) {
    Set<T> lNewSet = new LinkedHashSet<>(iOne == null ? ImmutableSet.of() : iOne);
    if (iTwo != null) {
      lNewSet.addAll(iTwo);
    }
    return lNewSet;
  }

  /**
   * Plans a whole group. Primary rules become requests, keeping only those whose wavelengths fit
   * the grating and filter; no primary requests tells the plan rule to terminate and returns no
   * configurations. Primary rounds follow, then unfinished primaries and then fillers are fitted
   * into each round's section, and finally rule target sets are refreshed and every exposure gets
   * the shared candidate catalogs.
   */
  @Override
  public Set<PlannedConfiguration> completeGroup(PlanGroup iGroup, PlanRule iPlanRule, TimingInfo iTiming, ProgressReporter iProgress, String iId) {
    List<Request> lRequests = new ArrayList<>();
    ProgressReporter lRequestGenerationReporter = iProgress.newReporter("Generating requests", iGroup.getPrimaries().size(), 0.3);
    // The order counter keeps running into the filler rules, so fillers get order values after
    // every primary rule.
    int iRuleOrder = 0;
    for (TargetSetRule lTargetSetRule : iGroup.getPrimaries()) {
      lRequestGenerationReporter.next();
      lTargetSetRule.setRequests(targetSetRuleToRequests(lTargetSetRule, iRuleOrder++));
      lRequests.addAll(lTargetSetRule.getRequests().stream().filter(r -> iPlanRule.areWavelengthsCompatibleWithGratingFilters(r, true)).toList());
    }
    lRequestGenerationReporter.done();
    if (lRequests.isEmpty()) {
      iPlanRule.setTerminateNow();
      return ImmutableSet.of();
    }
    List<Request> lAllCompletedRequests = new ArrayList<>();
    logln(iId, "Completing requests.");
    // The first primary rule serves as the main rule for every configuration made.
    Collection<Collection<PlannedConfiguration>> lSectionedConfigs = completeRequests(lRequests, iPlanRule, lAllCompletedRequests, iGroup.getPrimaries().iterator().next(), iTiming, iProgress, iId);

    if (!iProgress.isCanceled()) {
      ProgressReporter lSecondaryRequestGenerationReporter = iProgress.newReporter("Generating secondary requests", lSectionedConfigs.size(), 0.3);
      for (Collection<PlannedConfiguration> lCs : lSectionedConfigs) {
        // lRequests now holds only the primaries left unfinished by completeRequests.
        CandidateSecondarySources partiallyObservedResult = findCandidateSecondarySources(lCs, lRequests, iPlanRule, iProgress, true);
        addCandidateSecondarySources(partiallyObservedResult, iPlanRule.getShutterConflictModel());
        lSecondaryRequestGenerationReporter.next();
      }
      lSecondaryRequestGenerationReporter.done();
    }

    List<Request> lFillerRequests = new ArrayList<>();
    if (!iGroup.getFillers().isEmpty() && !iProgress.isCanceled()) {
      ProgressReporter lFillerRequestGenerationReporter = iProgress.newReporter("Generating filler requests", iGroup.getFillers().size(), 0.3);
      logln(iId, "Adding fillers.");
      for (TargetSetRule lTargetSetRule : iGroup.getFillers()) {
        lTargetSetRule.setRequests(targetSetRuleToRequests(lTargetSetRule, iRuleOrder++));
        lFillerRequests.addAll(lTargetSetRule.getRequests().stream().filter(r -> iPlanRule.areWavelengthsCompatibleWithGratingFilters(r, false)).toList());
        lFillerRequestGenerationReporter.next();
      }
      lFillerRequestGenerationReporter.done();
      for (Collection<PlannedConfiguration> lCs : lSectionedConfigs) {
        // Fillers run after the primary pass, so their masks start from shutter states that
        // already include the added primaries.
        CandidateSecondarySources fillersResult = findCandidateSecondarySources(lCs, lFillerRequests, iPlanRule, iProgress, false);
        addCandidateSecondarySources(fillersResult, iPlanRule.getShutterConflictModel());
      }
      logln(iId, "Done with fillers.");
    }

    Set<Source> lCandidates = new LinkedHashSet<>();
    Set<SourceCatalog> lCandidateSets = new LinkedHashSet<>();

    Set<TargetSetRule> lAllTargetSetRules = merge(iGroup.getPrimaries(), iGroup.getFillers());

    ProgressReporter lCandidateGenerationReporter = iProgress.newReporter("Collecting candidates", lAllTargetSetRules.size(), 0.3);
    for (TargetSetRule lTargetSetRule : lAllTargetSetRules) {
      if (lTargetSetRule.getCandidateSets() != null) {
        lCandidateSets.addAll(lTargetSetRule.getCandidateSets());
        for (SourceCatalog lCandidateSet : lTargetSetRule.getCandidateSets()) {
          if (lCandidateSet.getCandidates() != null) {
            lCandidates.addAll(lCandidateSet.getCandidates());
          }
        }
      }
      lTargetSetRule.updateTargetSet();
      lTargetSetRule.setRequests(null);
      lCandidateGenerationReporter.next();
    }
    lCandidateGenerationReporter.done();

    //trigger all per-config and per-exposure updates here
    logln(iId, " updating target sets.");
    Set<PlannedConfiguration> lFlatConfigs = new LinkedHashSet<>();
    for (Collection<PlannedConfiguration> lCs : lSectionedConfigs) {
      lFlatConfigs.addAll(lCs);
    }

    // Recomputes each target set from all candidates of every primary and filler candidate set, at
    // the exposure's own pointing and the configuration's shutter state.
    for (PlannedConfiguration lConfiguration : lFlatConfigs) {
      for (PlannedExposure lExposure : lConfiguration.getExposures()) {
        if (fRecalculateTargetSetsBasedOnAllTargets) {
          lExposure.setTargetSet(MsaSearchEngine.forModel(fInstrumentModel).calculateTargetSet(lCandidates, lExposure.getPointingAndOrient(), lConfiguration.getConfig()));
        }

        lExposure.candidates = lCandidateSets;
      }
    }

    return lFlatConfigs;
  }

  /**
   * Hook called by createConfig before the shutter state is set; does nothing here.
   */
  @Override
  public void configGenerated(PlannedConfiguration iConfig) {

  }

  /**
   * Hook called for each exposure before it is added to its configuration; does nothing here.
   */
  @Override
  public void exposureGenerated(PlannedExposure iExposure) {

  }

  @Override
  public void planGenerated(Plan iPlan) {
    addNotes();
  }

  /**
   * Must be called before any primary or secondary search, since calculateShutterSourceMap streams
   * this list.
   */
  public void setContaminationCheckSources(List<? extends Source> iSources) {
    fCheckForContaminationSources = iSources;
  }

  /**
   * Copies the list, optionally shuffles it, then optionally sorts by weight, highest first.
   * List.sort is stable, so shuffling only reorders requests of equal weight: weights [1, 5, 5]
   * become both weight-5 requests in shuffled order, then the weight-1 one. The input list is not
   * modified.
   */
  List<Request> shuffledSortedRequests(List<Request> iRequests, boolean iShuffle, boolean iSort) {
    List<Request> lRequests = new ArrayList<>(iRequests);
    if (iShuffle) Collections.shuffle(lRequests);
    if (iSort) lRequests.sort(Comparator.comparingLong(Request::getWeight).reversed());
    return lRequests;
  }
}
