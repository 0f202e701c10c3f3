/*
 * Holds the result of one planning run: a set of planned configurations, the rule, specification
 * and catalogs that produced it, per-iteration statistics, pointing and orient angles, and any
 * errors. The target, driver, filler, exposure and grating-filter views are rebuilt on each call
 * by merging the per-configuration sets in configuration order, so they always reflect the current
 * configurations. When a catalog or candidate set is not stored directly, the find methods fall
 * back to searching the plan rule's groups. Static helpers decide whether plans share a catalog
 * and APA and so could be done at one orient.
 */
package edu.belsavel.libmpt.plan;

import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.planner.NamedMsaObject;
import edu.belsavel.libmpt.planner.Stat;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;
import edu.belsavel.libmpt.planner.rules.PlanRule;
import edu.belsavel.libmpt.planner.rules.Setup;
import edu.belsavel.libmpt.planner.rules.TargetSetRule;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.io.TabularReportBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Plan extends NamedMsaObject {

  private String oldDescription = null;
  private PlanRule planRule = null;
  private PlannerSpecification<? extends MsaSlitlet, ? extends MsaSweetSpot> plannerSpecification;
  private SourceCatalog catalog;
  private SourceCatalog primaryCatalog;
  private SourceCatalog fillerCatalog;
  /**
   * Insertion-ordered so the merged views keep configuration order; setConfigs replaces this
   * reference with the caller's set.
   */
  private Set<PlannedConfiguration> configs = new LinkedHashSet<>();
  private Set<Stat> stats = new LinkedHashSet<>();
  private Coords referencePointing = null;
  private Angle apa = null;
  private Angle theta = null;
  /**
   * Final and only appended to; errors are exposed through a read-only view and rendered as rows
   * in getDescription.
   */
  private final List<PlanError> errors = new ArrayList<>();

  public Plan() {
    super();
  }

  /**
   * Copy constructor: rule, specification, catalogs, pointing and angles are shared with the
   * source plan, but the configurations are new objects, so renaming them does not touch the
   * source.
   */
  protected Plan(Plan iOther) {
    super(iOther.getName());

    // shallow copy
    planRule = iOther.getPlanRule();
    plannerSpecification = iOther.getPlannerSpecification();
    catalog = iOther.getCatalog();
    primaryCatalog = iOther.getPrimaryCatalog();
    fillerCatalog = iOther.getFillerCatalog();

    // copy each configuration, scoping its name with this plan's name
    configs = new LinkedHashSet<>();
    // Each configuration is copied through PlannedConfiguration's copy constructor and renamed
    // "config : plan"; e.g. "Config 1" in plan "Deep" becomes "Config 1 : Deep". Here getName() is
    // already this plan's name, taken from iOther by the super call.
    iOther.configs.stream()
        .map(PlannedConfiguration::new)
        .peek(c -> c.setName(String.format("%s : %s", c.getName(), getName())))
        .forEach(configs::add);
    // Stats are not copied: this is a read-only view over the source plan's set, so later changes
    // to that set show through here, while this plan cannot change them.
    stats = Collections.unmodifiableSet(iOther.stats);

    referencePointing = iOther.getReferencePointing();
    apa = iOther.getApa();
    theta = iOther.getTheta();

    errors.clear();
    // The list itself is new, so errors added later to either plan stay separate.
    errors.addAll(iOther.errors);
  }
  
  /**
   * Union of each configuration's target set; configurations with a null set are skipped, and a
   * source found in several configurations appears once, at its first position. With no
   * configurations the result is empty.
   */
  public Set<? extends Source> getTargetSet() {
    final Set<Source> lTargets = new LinkedHashSet<>();
    if (getConfigs() == null || getConfigs().isEmpty()) {
      return lTargets;
    }
    for (PlannedConfiguration lConfig : getConfigs()) {
      final Set<? extends Source> lTs = lConfig.getTargetSet();
      if (lTs == null) {
        continue;
      }
      lTargets.addAll(lTs);
    }
    return lTargets;
  }
  
  /**
   * Same merge as getTargetSet, over each configuration's driver sources.
   */
  public Set<? extends Source> getDrivers() {
    final Set<Source> lDrivers = new LinkedHashSet<>();
    if (getConfigs() == null || getConfigs().isEmpty()) {
      return lDrivers;
    }
    for (PlannedConfiguration lConfig : getConfigs()) {
      final Set<? extends Source> lTs = lConfig.getDrivers();
      if (lTs == null) {
        continue;
      }
      lDrivers.addAll(lTs);
    }
    return lDrivers;
  }
  
  /**
   * Same merge as getTargetSet, over each configuration's filler sources.
   */
  public Set<? extends Source> getFillers() {
    final Set<Source> lFillers = new LinkedHashSet<>();
    if (getConfigs() == null || getConfigs().isEmpty()) {
      return lFillers;
    }
    for (PlannedConfiguration lConfig : getConfigs()) {
      final Set<? extends Source> lTs = lConfig.getFillers();
      if (lTs == null) {
        continue;
      }
      lFillers.addAll(lTs);
    }
    return lFillers;
  }
  

  /**
   * Starts with toString(), then one block per Stat in set order, numbered from 0; e.g. two stats
   * give an "Iteration: 0" and an "Iteration: 1" block, each with config and target counts, both
   * durations and the score.
   */
  public String getTimingInfo() {

    final StringBuilder lBuilder = new StringBuilder();
    int lCounter = 0;

    lBuilder.append(toString());
    for (Stat lStat : getStats()) {
      lBuilder.append("\nIteration: ");
      lBuilder.append(lCounter);
      lBuilder.append("\n\tConfigs: ");
      lBuilder.append(lStat.getNumberOfConfigurations());
      lBuilder.append("\n\tTargets: ");
      lBuilder.append(lStat.getNumberOfTargets());
      lBuilder.append("\n\tIteration duration: ");
      lBuilder.append(lStat.getDuration());
      lBuilder.append("\n\tPlanning duration: ");
      lBuilder.append(lStat.getTotalDuration());
      lBuilder.append("\n\tScore: ");
      lBuilder.append(lStat.getScore());
      lBuilder.append("\n");
      lCounter += 1;
    }

    return lBuilder.toString();
  }

  /**
   * Sums the scores of every Stat; with no stats the result is 0.0.
   */
  public Double getScore() {
    Double lScore = 0.0;
    for (Stat lStat : getStats()) {
      lScore = lScore + lStat.getScore();
    }
    return lScore;
  }

  /**
   * One line per exposure description, configurations and their exposures in iteration order.
   */
  public String getPointingInfo() {
    final StringBuilder lBuilder = new StringBuilder();
    for (PlannedConfiguration lConfig : getConfigs()) {
      for (PlannedExposure lExp : lConfig.getExposures()) {
        lBuilder.append(lExp.getDescription());
        lBuilder.append("\n");
      }
    }
    return lBuilder.toString();
  }

  public static boolean arePlansCompatible(Plan iPlan1, Plan iPlan2) {
    // Return true if the two plans could be done during the same orient, i.e. if neither plan is null,
    // and they use the same catalog and orient.
    if (iPlan1 != null && iPlan2 != null) {
      return iPlan1.isSameCatalog(iPlan2) && iPlan1.isSameOrient(iPlan2);
    } else {
      return false;
    }
  }

  /**
   * The stream is zipped with itself shifted by one, so plan 1 is compared with plan 2, plan 2
   * with plan 3, and so on; plans 1 and 3 are not compared directly.
   */
  public static boolean arePlansCompatible(Collection<Plan> iPlans) {
    return Tuple2.zip(iPlans.stream(), iPlans.stream().skip(1))
        .allMatch(plans -> arePlansCompatible(plans.getFirst(), plans.getSecond()));
  }

  /**
   * Orient is judged by APA alone, via Objects.equals, so two null APAs count as the same orient;
   * theta is not compared.
   */
  private boolean isSameOrient(Plan iOtherPlan) {
    assert iOtherPlan != null;
    return Objects.equals(getApa(), iOtherPlan.getApa());
  }

  /**
   * Compares the underlying catalogs by identity, so plans holding different SourceCatalog
   * instances still match when getCatalog() returns the same object.
   */
  private boolean isSameCatalog(Plan iPlan) {
    return iPlan != null &&
        getCatalog().getCatalog() == iPlan.getCatalog().getCatalog();
  }

  public Plan copyWithScopedConfigurationNames() {
    return new Plan(this);
  }


  /**
   * Return a clone of the exposure, with some fields adjusted as follows:
   * <ul>
   * <li>Fill in the name</li>
   * </ul>
   */
  private static PlannedExposure cloneExposure(PlannedExposure iExp, Map<Setup, Setup> iSetups, String iPlanID) {
    PlannedExposure clone = new PlannedExposure(iExp);

    // Add the plan name to the exposure object
    clone.setName(iPlanID + clone.getName());


    // Make sure the setups are only copies and not the same. Otherwise, changing a name for a setup changes all the copies
    // Do the classic side effect pattern and fill in cloned objects on demand, as they are needed.
    // This prevents the creation of Setups that are never referenced.
    if (!iSetups.containsKey(clone.setup)) {
      // Setup clones are made on first use and memoised in iSetups keyed by the original, so
      // exposures that shared one setup still share one clone; names follow the map size after
      // insertion, giving "Setup 1", "Setup 2" and so on.
      iSetups.put(clone.setup, new Setup(clone.setup));
      iSetups.get(clone.setup).setName("Setup " + iSetups.size());
    }
    // The clone now points at the shared copy, so renaming it leaves the source exposure's setup
    // unchanged.
    clone.setup = iSetups.get(clone.setup);

    return clone;
  }

  /**
   * Returns the APA value derived from the {@link PlanRule}.
   * <p>
   * If no PlanRule is set, this method returns the {@link #getApa() stored} value.
   */
  public Angle getPlanRuleApa() {
    // Optional.map also treats a null APA from the rule as absent, so the stored apa is used both
    // when there is no rule and when the rule has no APA.
    return Optional.ofNullable(getPlanRule())
        .map(PlanRule::getApa)
        .orElse(apa);
  }

  /**
   * Returns the Theta value derived from the {@link PlanRule}.
   * <p>
   * If no PlanRule is set, this method returns the {@link #getTheta() stored} value.
   */
  public Angle getPlanRuleTheta() {
    // As with the APA, a null theta from the rule also falls back to the stored theta.
    return Optional.ofNullable(getPlanRule())
        .map(PlanRule::getTheta)
        .orElse(theta);
  }

  public void setOldDescription(String iOldDescription) {
    oldDescription = iOldDescription;
  }

  public String getOldDescription() {
    return oldDescription;
  }

  /**
   * Builds a two-column table with no header row: the planner specification writes its own rows
   * first, then one "Error:" row per recorded error, in the order added. A planner specification
   * must be set.
   */
  public String getDescription() {
    final TabularReportBuilder lBuilder = new TabularReportBuilder();
    lBuilder.appendColumns(new String[]{"Parameter", "Selection"});
    lBuilder.setIncludeColumnNames(false);
    getPlannerSpecification().addDescription(lBuilder);
    errors.forEach(er -> lBuilder.appendDataRow(new String[]{"Error:", er.text()}));
    return lBuilder.toString();
  }

  public PlanRule getPlanRule() {
    return planRule;
  }

  public void setPlanRule(PlanRule planRule) {
    this.planRule = planRule;
  }

  public PlannerSpecification<? extends MsaSlitlet, ? extends MsaSweetSpot> getPlannerSpecification() {
    return plannerSpecification;
  }

  public void setPlannerSpecification(PlannerSpecification<? extends MsaSlitlet, ? extends MsaSweetSpot> iPlannerSpecification) {
    plannerSpecification = iPlannerSpecification;
  }

  public SourceCatalog getCatalog() {
    return catalog;
  }

  public void setCatalog(SourceCatalog catalog) {
    this.catalog = catalog;
  }

  public SourceCatalog getPrimaryCatalog() {
    return primaryCatalog;
  }

  public void setPrimaryCatalog(SourceCatalog catalog) {
    this.primaryCatalog = catalog;
  }

  public SourceCatalog getFillerCatalog() {
    return fillerCatalog;
  }

  public void setFillerCatalog(SourceCatalog catalog) {
    this.fillerCatalog = catalog;
  }

  /**
   * Returns the live set, not a copy; callers that modify it change the plan.
   */
  public Set<PlannedConfiguration> getConfigs() {
    return configs;
  }
  
  /**
   * Merges exposures of all configurations in order; equal exposures in several configurations
   * appear once.
   */
  public Set<PlannedExposure> getExposures() {
    final Set<PlannedExposure> lExps = new LinkedHashSet<>();
    for (PlannedConfiguration lConfig : getConfigs()) {
      lExps.addAll(lConfig.getExposures());
    }
    return lExps;
  }

  /**
   * Return the set of all grating filters used by this plan.
   */
  public Set<GratingFilter> getGratingFilters() {
      // Collected into an unordered set, so filters shared by several configurations appear once
      // and no order is kept.
      return
          getConfigs().stream()
          .flatMap(configs -> configs.getGratingFilters().stream())
          .collect(Collectors.toSet());
  }

  public void setConfigs(Set<PlannedConfiguration> configs) {
    this.configs = configs;
  }

  public Set<Stat> getStats() {
    return stats;
  }

  public void setStats(Set<Stat> stats) {
    this.stats = stats;
  }

  public Coords getReferencePointing() {
    return referencePointing;
  }

  public void setReferencePointing(Coords referencePointing) {
    this.referencePointing = referencePointing;
  }

  public Angle getApa() {
    return apa;
  }

  public void setApa(Angle iApa) {
    apa = iApa;
  }

  public Angle getTheta() {
    return theta;
  }

  public void setTheta(Angle iTheta) {
    theta = iTheta;
  }

  /**
   * Preference order: the explicit primary catalog, then the first candidate set of the first
   * primary target-set rule across the plan rule's groups, then the plan's main catalog. Each
   * candidate set is cast to SourceCatalog.
   */
  public SourceCatalog findPrimaryCandidateSet() {
    if (primaryCatalog != null) return primaryCatalog;
    return Stream.ofNullable(planRule)
        .flatMap(rule -> rule.getGroups().stream())
        .flatMap(group -> group.getPrimaries().stream())
        .flatMap(tsr -> tsr.getCandidateSets().stream())
        .map(SourceCatalog.class::cast)
        .findFirst()
        .orElse(getCatalog());
  }

  /**
   * Same search over filler rules, but when nothing is found it returns null rather than the main
   * catalog.
   */
  public SourceCatalog findFillerCandidateSet() {
    if (this.fillerCatalog != null) return this.fillerCatalog;
    return Stream.ofNullable(planRule)
        .flatMap(rule -> rule.getGroups().stream())
        .flatMap(group -> group.getFillers().stream())
        .flatMap(tsr -> tsr.getCandidateSets().stream())
        .map(SourceCatalog.class::cast)
        .findFirst()
        .orElse(null);
  }
  
  /**
   * Unlike the two find methods above, this returns getCatalog() of what it finds, and skips null
   * candidate lists and null entries along the way; null when nothing is found.
   */
  public SourceCatalog findCatalog() {
    if (this.getCatalog() != null) {
      return this.getCatalog().getCatalog();
    }
    return Stream.ofNullable(planRule)
        .flatMap(rule -> rule.getGroups().stream())
        .flatMap(group -> group.getPrimaries().stream())
        .map(TargetSetRule::getCandidateSets)
        .filter(Objects::nonNull)
        .flatMap(Collection::stream)
        .filter(Objects::nonNull)
        .map(SourceCatalog::getCatalog)
        .findFirst()
        .orElse(null);
  }

  /**
   * Takes the slitlet from the setup of whichever exposure the stream yields; null when there are
   * no exposures.
   */
  public MsaSlitlet findMsaSlitlet() {
    return getConfigs().stream()
        .flatMap(c -> c.getExposures().stream())
        .findAny()
        .map(e -> e.setup.getMsaSlitlet())
        .orElse(null);
  }

  public MsaSlitlet getNodPattern() {
    MsaSlitlet lMsaSlitlet = findMsaSlitlet();

    if (getConfigs().isEmpty() || getExposures().isEmpty() || lMsaSlitlet == null) {
      return null;
    }

    // Nods are exposures per configuration by integer division; e.g. 6 exposures over 3
    // configurations gives 2, and 7 over 3 also gives 2. A single nod means no pattern, so null is
    // returned.
    int lNumNods = getExposures().size() / getConfigs().size();
    return lNumNods == 1 ? null : lMsaSlitlet.getNodPattern(lNumNods);
  }

  public void addError(PlanError error) {
    errors.add(error);
  }

  /**
   * Read-only view of the live list, so errors added later through addError show through.
   */
  public List<PlanError> getErrors() {
    return Collections.unmodifiableList(errors);
  }
}
