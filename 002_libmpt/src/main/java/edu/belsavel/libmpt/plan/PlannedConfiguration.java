/*
 * Represents one MSA shutter configuration chosen by the planner, with the sources it was built
 * around (drivers and fillers), the exposures taken with it and the grating filters they use.
 * Exposures point back to their configuration: each add or set call calls setConfig(this) on them
 * and, by default, recomputes the grating-filter set from them. Drivers and fillers can also be
 * given first as numeric ID lists, which the resolve methods later turn into catalog sources.
 * isValid projects each exposure's targets onto the MSA through the MSA model and checks that they
 * land in open shutters of the current shutter configuration.
 */
package edu.belsavel.libmpt.plan;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.Mask;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaModel;
import edu.belsavel.libmpt.model.MsaPoint;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.planner.NamedMsaObject;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;
import edu.belsavel.libmpt.planner.strategy.MsaSearchEngine;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class PlannedConfiguration extends NamedMsaObject implements MsaConfigurationProvider<Configuration> {
  /**
   * Drivers and fillers are held as immutable sets; they start empty and each setter copies its
   * argument.
   */
  private Set<? extends Source> drivers = ImmutableSet.of();
  /**
   * Non-null only while IDs await resolveDrivers, which sets it back to null.
   */
  private List<Integer> driverNumbers = null;  // list of source.getID() ints
  private Set<? extends Source> fillers = ImmutableSet.of();
  private List<Integer> fillerNumbers = null;  // list of source.getID() ints
  /**
   * Starts as an empty immutable set; replaced by addExposure, setExposures and setGratingFilters.
   */
  private final CosiObject<Set<GratingFilter>> fGratingFilters = new CosiObject<>(ImmutableSet.of());
  private MsaShutterConflictModel<? extends InstrumentModel.ShutterIndex> fShutterConflictModel = null;
  private MsaSweetSpot fShutterConstraint = null;
  private Configuration.Info fInfo = null;
  private boolean fMasterBackgroundProcessing = false;
  /**
   * Normal and singleton slitlet groupings have separate slots; each stays null until set and is
   * read back as an empty list.
   */
  private List<Collection<InstrumentModel.ShutterIndex>> slitlets;
  private List<Collection<InstrumentModel.ShutterIndex>> singletonSlitlets;
  private Mask mask;
  private final Set<PlannedExposure> exposures = new LinkedHashSet<>();

  private Configuration.ModifiableConfiguration config;
  /**
   * Both models are fixed at construction; the copy constructor shares the source's models.
   */
  private final MsaModel<? extends InstrumentModel.ShutterIndex> fMsaModel;
  private final InstrumentModel<? extends InstrumentModel.ShutterIndex> fInstrumentModel;

  public PlannedConfiguration(InstrumentModel<? extends InstrumentModel.ShutterIndex> iInstrumentModel) {
    fMsaModel = iInstrumentModel.msaModel();
    fInstrumentModel = iInstrumentModel;
  }

  /**
   * Copy constructor: source sets, ID lists, mask, slitlets, models, constraint and info are
   * shared with the other configuration; exposures and the shutter configuration are copied.
   */
  public PlannedConfiguration(PlannedConfiguration other) {
    this.setName(other.getName());
    this.drivers = other.drivers;
    this.fillers = other.fillers;
    this.driverNumbers = other.driverNumbers;
    this.fillerNumbers = other.fillerNumbers;
    this.mask = other.mask;
    this.slitlets = other.slitlets;
    this.singletonSlitlets = other.singletonSlitlets;
    this.fMsaModel = other.fMsaModel;
    this.fInstrumentModel = other.fInstrumentModel;
    this.fShutterConflictModel = other.fShutterConflictModel;
    this.fMasterBackgroundProcessing = other.getMasterBackground();
    this.fShutterConstraint = other.fShutterConstraint;
    this.fInfo = other.fInfo;
    // Filters are set before the exposures: setExposures recomputes them, and when no copied
    // exposure carries a grating filter the recomputation falls back to this value, so the
    // source's filters survive.
    fGratingFilters.set(other.getGratingFilters());
    // Each exposure is copied with PlannedExposure's copy constructor and re-pointed at this
    // configuration by setExposures.
    this.setExposures(other.getExposures().stream().map(PlannedExposure::new).collect(Collectors.toList()));
    // The shutter configuration is copied through the instrument model, so edits here do not reach
    // the source.
    this.setConfig(fInstrumentModel.copyConfiguration(other.getConfig()));
  }

  public boolean isPredefinedConfiguration() {
    return false;
  }

  @Override
  public boolean isSingleShutterSlitletConfiguration() {
    return false;
  }

  public Set<? extends Source> getTargetSet() {
    final Set<Source> lTargetSet = new LinkedHashSet<>();
    if (getExposures() == null || getExposures().isEmpty()) {
      return lTargetSet;
    }
    for (PlannedExposure lExposure : getExposures()) {
      final Collection<? extends Source> lTs = lExposure.getTargetSet();
      if (lTs == null) {
        continue;
      }
      lTargetSet.addAll(lTs);
    }
    return lTargetSet;
  }

  @Override
  public Configuration.ModifiableConfiguration getShutterConfig() {
    return getConfig();
  }

  @Override
  public void setShutterConfig(Configuration.ModifiableConfiguration iConfig, boolean iSingletonSlitlets) {
    setConfig(iConfig);
    // Slitlets are derived from the new configuration at once and stored in the slot chosen by
    // iSingletonSlitlets; the other slot keeps its old value.
    final List<Collection<InstrumentModel.ShutterIndex>> lSlitlets = MsaSearchEngine.forModel(fInstrumentModel).calculateConfigSlitlets(iConfig, iSingletonSlitlets);
    setSlitletsInformation(lSlitlets, iSingletonSlitlets);
  }

  public Optional<Mask> getMask() {
    return Optional.ofNullable(mask);
  }

  public void setMask(Mask iMask) {
    this.mask = iMask;
  }

  public void setSlitletsInformation(List<Collection<InstrumentModel.ShutterIndex>> iSlitlets, boolean iSingletonSlitlets) {
    if (iSingletonSlitlets) {
      singletonSlitlets = iSlitlets;
    } else {
      slitlets = iSlitlets;
    }
  }

  public List<Collection<InstrumentModel.ShutterIndex>> getSlitletsInformation(boolean iSingletonSlitlets) {
    List<Collection<InstrumentModel.ShutterIndex>> lSlitlets = iSingletonSlitlets ? singletonSlitlets : slitlets;
    return lSlitlets == null ? List.of() : lSlitlets;
  }

  public Set<? extends Source> getDrivers() {
    return drivers;
  }

  public void setDrivers(Set<? extends Source> iDrivers) {
    // ImmutableSet.copyOf takes a snapshot and rejects a null set or null elements.
    drivers = ImmutableSet.copyOf(iDrivers);
  }

  public void setDriverIDs(List<String> iDriverIDs) {
    // IDs are parsed as decimal ints, e.g. "17" becomes 17; a non-numeric ID throws
    // NumberFormatException. The driver sources themselves change only when resolveDrivers runs.
    driverNumbers = iDriverIDs.stream()
        .map(Integer::parseInt)
        .collect(Collectors.toList());
  }

  public Set<? extends Source> getFillers() {
    return fillers;
  }

  public void setFillers(Set<? extends Source> iFillers) {
    fillers = ImmutableSet.copyOf(iFillers);
  }

  public void setFillerIDs(List<String> iFillerIDs) {
    // Parsed like setDriverIDs; the fillers change only when resolveFillers runs.
    fillerNumbers = iFillerIDs.stream()
        .map(Integer::parseInt)
        .collect(Collectors.toList());
  }

  @Override
  public void setMasterBackground(boolean iMasterBackground) {
    fMasterBackgroundProcessing = iMasterBackground;
  }

  @Override
  public boolean getMasterBackground() {
    return fMasterBackgroundProcessing;
  }
  
  /**
   * An exposure equal to one already held is not added again, but it is still linked to this
   * configuration and the filters are still recomputed.
   */
  public void addExposure(PlannedExposure iExp) {
    exposures.add(iExp);
    iExp.setConfig(this);
    fGratingFilters.set(calculateGratingFilters());
  }

  public Set<PlannedExposure> getExposures() {
    // A snapshot: it cannot be modified, and later additions do not show in it.
    return ImmutableSet.copyOf(exposures);
  }

  public void setExposures(Collection<PlannedExposure> iExposures) {
    setExposures(iExposures, true);
  }

  /**
   * Set the exposures, deducing grating filter set if {@code iDeduceFilters} is true.
   * For low-level use only - normally should call {@link #setExposures(Collection)}.
   */
  public void setExposures(Collection<PlannedExposure> iExposures, boolean iDeduceFilters) {
    // Replaces rather than merges: earlier exposures are dropped, though their back-links are left
    // as they were.
    exposures.clear();
    exposures.addAll(iExposures);
    exposures.forEach(exp -> exp.setConfig(this));
    if (iDeduceFilters) {
      // With iDeduceFilters false the filter set keeps its previous value even if the new
      // exposures use other filters.
      fGratingFilters.set(calculateGratingFilters());
    }
  }

  public boolean isValid() {
    // True when every target of every exposure falls in an open shutter; a configuration with no
    // exposures, or exposures without targets, counts as valid.
    return getExposures().stream()
        .allMatch(this::sourcesAreInOpenShutters);
  }

  private boolean sourcesAreInOpenShutters(PlannedExposure exp) {
    return exp.getTargetSet().stream()
        .allMatch(s -> sourceIsInOpenShutter(s, exp));
  }

  private boolean sourceIsInOpenShutter(Source iSource, PlannedExposure iExp) {
    // The source's sky coordinates are mapped to an MSA point at the exposure's pointing and
    // orient; a point off the MSA or one with no shutter gives false.
    Optional<MsaPoint> point = fMsaModel.skyToMsa(iSource.getCoords(), iExp.getPointingAndOrient());

    return
        point
        .flatMap(fMsaModel::findShutterForPoint)
        .map(loc -> getShutterConfig().getShutterState(loc).isOpen())
        .orElse(false);
  }

  public Configuration.ModifiableConfiguration getConfig() {
    return config;
  }

  public void setConfig(Configuration.ModifiableConfiguration config) {
    this.config = config;
  }

  // Replaces pending driver ids with the matching sources from the given catalog.
  public void resolveDrivers(List<Source> iPrimaryCatalog) {
    if (driverNumbers != null) {
      // Keeps catalog sources whose ID is in the pending list; IDs with no matching source are
      // dropped without error. Clearing the list makes later calls no-ops until new IDs are set.
      drivers = iPrimaryCatalog.stream()
          .filter(s -> driverNumbers.contains(s.getId()))
          .collect(Collectors.toUnmodifiableSet());
      driverNumbers = null;
    }
  }

  // Replaces pending filler ids with the matching sources from the given catalog.
  public void resolveFillers(List<Source> iFillerCatalog) {
    if (fillerNumbers != null) {
      // Same matching as resolveDrivers, against the filler catalog.
      fillers = iFillerCatalog.stream()
          .filter(s -> fillerNumbers.contains(s.getId()))
          .collect(Collectors.toUnmodifiableSet());
      fillerNumbers = null;
    }
  }

  /**
   * Explicitly set the given grating filters.
   */
  public void setGratingFilters(Collection<? extends GratingFilter> iGratingFilters) {
    fGratingFilters.set(ImmutableSet.copyOf(iGratingFilters));
  }

  /**
   * Return set of grating filters used by this configuration.
   */
  public Set<GratingFilter> getGratingFilters() {
    return fGratingFilters.get();
  }

  /**
   * Return a set of grating-filter pairs, used by this configuration.
   * <p>
   * If there are selected gratings in the exposures, then those gratings will be returned.
   * Otherwise, the currently set grating filters of this configuration are returned.
   */
  private Set<GratingFilter> calculateGratingFilters() {
    // E.g. exposures with filters A, A and none give {A}; if no exposure has a filter, the current
    // set is returned unchanged.
    Set<GratingFilter> lExposureGratings = getExposures().stream()
        .map(PlannedExposure::getGratingFilter)
        .filter(Objects::nonNull)
        .collect(Collectors.toSet());
    
    return lExposureGratings.isEmpty() ? fGratingFilters.get() : lExposureGratings;
  }

  public void setShutterConflictModel(MsaShutterConflictModel<? extends InstrumentModel.ShutterIndex> iShutterConflictModel) {
    fShutterConflictModel = iShutterConflictModel;
  }

  public MsaShutterConflictModel<? extends InstrumentModel.ShutterIndex> getShutterConflictModel() {
    return fShutterConflictModel;
  }

  public void setShutterConstraint(MsaSweetSpot iShutterConstraint) {
    fShutterConstraint = iShutterConstraint;
  }

  public MsaSweetSpot getShutterConstraint() {
    return fShutterConstraint;
  }
  
  @Override
  public String toString() {
    // Falls back to the hash code so an unnamed configuration still prints distinguishably.
    return getName() != null ?
        getName() :
        String.format("Name is null, hashcode is %s", hashCode());
  }

  @Override
  public boolean diff(MsaConfigurationProvider<Configuration> iConfig) {
    // True when anything differs: another provider type, different shutters, name or
    // master-background flag. Drivers, fillers and exposures are not compared.
    return !(iConfig instanceof PlannedConfiguration) || !Objects.equals(getShutterConfig().shutters(),
        ((PlannedConfiguration) iConfig).getShutterConfig().shutters())
        || !Objects.equals(getName(), ((PlannedConfiguration) iConfig).getName())
        || !Objects.equals(getMasterBackground(), iConfig.getMasterBackground());
  }

  public void setInfo(Configuration.Info iInfo) {
    fInfo = iInfo;
  }

  public Optional<Configuration.Info> getInfo() {
    return Optional.ofNullable(fInfo);
  }

  public Optional<Configuration.FixedSlit> getFixedSlitInfo() {
    // Empty when no Info is set or when its fixedSlit is null, since Optional.map drops null
    // results.
    return getInfo().map(Configuration.Info::fixedSlit);
  }
}
