/*
 * Base behaviour shared by NIRSpec templates: a fixed full-array subarray, two SCAs, a default MSA
 * aperture, fixed compilation times and end-of-visit overheads. MSA planned configurations are
 * kept in two insertion-ordered sets, manual and automatic, which are exposed as read-only views
 * and as a combined union. The constructor registers two diagnostic constraints. Both scan each
 * visit's science pointings, in order, for an MSA configuration that comes back after a different
 * one. The error applies to tile-first mosaics and the warning to the remaining visits. Per-lamp
 * "off" times are tracked in shared mutable state, which package-level code advances, resets or
 * zeroes between exposures.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.MsaConfigModel;
import edu.belsavel.jwst.apt.model.dithers.NirSpecDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.planner.ManualConfiguration;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointingListCalculator;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.ShutterConfiguration;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import jakarta.annotation.Nonnull;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The abstract class with methods and constants common to the various NIRSpec
 * Templates.
 */
public abstract class NirSpecTemplate extends JwstTemplate<NirSpecInstrument> {

  /**
   * A single shared PRD instance supplies every static timing constant below, each read once when
   * the class is initialised.
   */
  static final PrdManager sPrd = PrdManager.getInstance();

  /**
   * These are fixed at class initialisation, so the two compilation-time getters return the same
   * value for every template.
   */
  private static final int OSS_MAIN_COMPILATION_TIME = sPrd.getNirSpecScienceCompilationDuration();
  private static final int OSS_END_OF_VISIT_COMPILATION_TIME = sPrd.getNirSpecEovCompilationDuration();

  /* Minimum time between GCE command to turn off calibration lamp, and arrival of first integration. */
  static final int MIN_LAMP_OFF_TIME = sPrd.getCurrentNirSpecLampCooldownTime();

  /**
   * Each of the four line lamps starts at the minimum cooldown time. Any other lamp has no entry
   * until setLampOffTimeToZero adds one, and reading or incrementing an absent lamp would unbox
   * null.
   */
  final EnumMap<NirSpecInstrument.NirSpecLamp, Integer> fLampOffTimes = new EnumMap<>(NirSpecInstrument.NirSpecLamp.class);
  /**
   * Linked hash sets keep insertion order and ignore duplicate adds.
   */
  private final CosiSet<PlannedConfiguration> fAutoConfigurations = CosiSet.linkedHashSet();
  private final CosiSet<ManualConfiguration> fManualConfigurations = CosiSet.linkedHashSet();

  public NirSpecTemplate(String iName) {
    super(iName, NirSpecInstrument.getInstance());

    // fVisit records the first visit that triggered the check, so the message arguments describe
    // that visit. getDiagStringArgs therefore depends on isDiagNeeded having run first.
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MSA_MOSAIC_NON_CONSECUTIVE_CONFIGS, this, Severity.ERROR) {
      private JwstVisit fVisit;

      public Object[] getDiagStringArgs() {
        return new Object[]{getConfigurationsAndTypes(fVisit)};
      }

      @Override
      public boolean isDiagNeeded() {
        if (getObservation() == null) {
          return false;
        }

        for (JwstVisit lVisit : getObservation().getVisits()) {
          if ((lVisit != null) && needsMosaicConfigError(lVisit)) {
            fVisit = lVisit;
            return true;
          }
        }
        return false;
      }
    });

    // This check only looks at visits the mosaic error did not flag, so a single visit never
    // raises both diagnostics.
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MSA_NON_MOSAIC_NON_CONSECUTIVE_CONFIGS, this, Severity.WARNING) {
      private JwstVisit fVisit;

      public Object[] getDiagStringArgs() {
        return new Object[]{getConfigurationsAndTypes(fVisit)};
      }

      @Override
      public boolean isDiagNeeded() {
        JwstObservation lObservation = getObservation();
        if (lObservation == null) {
          return false;
        }

        for (JwstVisit lVisit : lObservation.getVisits()) {
          if ((lVisit != null) && !needsMosaicConfigError(lVisit)) {
            // There is one entry per science pointing, in pointing order, and an empty Optional
            // where the pointing has no exposure.
            List<Optional<MsaConfigurationProvider<ShutterConfiguration>>> lConfigs = NirSpecTemplate.this.getConfigurations(lVisit);

            HashSet<Object> lPreviousConfigs = new HashSet<>();
            MsaConfigurationProvider<ShutterConfiguration> lCurrentConfiguration = null;

            assert (lConfigs.size() == lVisit.getSciencePointingsWithoutParallels().size());
            for (Optional<MsaConfigurationProvider<ShutterConfiguration>> lConfig : lConfigs) {
              if (lConfig.isPresent()) {
                // Configurations are compared by identity, so consecutive pointings sharing one
                // configuration form a single run. Empty entries are skipped without ending the
                // run. For example, A, A, B, A warns at the final A because A was already seen,
                // while A, none, A does not warn.
                if (lConfig.get() == lCurrentConfiguration) {
                  continue;
                }

                // Config changed
                if (lPreviousConfigs.contains(lConfig.get())) {
                  fVisit = lVisit;
                  return true;
                }

                lPreviousConfigs.add(lConfig.get());
                lCurrentConfiguration = lConfig.get();
              }
            }
          }
        }

        return false;
      }
    });

    // Starting at the minimum means no lamp cooldown needs to be waited for before the first
    // exposure.
    fLampOffTimes.put(NirSpecInstrument.NirSpecLamp.LINE1, MIN_LAMP_OFF_TIME);
    fLampOffTimes.put(NirSpecInstrument.NirSpecLamp.LINE2, MIN_LAMP_OFF_TIME);
    fLampOffTimes.put(NirSpecInstrument.NirSpecLamp.LINE3, MIN_LAMP_OFF_TIME);
    fLampOffTimes.put(NirSpecInstrument.NirSpecLamp.LINE4, MIN_LAMP_OFF_TIME);

    // This runs last, after both constraints and the lamp map are in place.
    Cosi.completeInitialization(this, NirSpecTemplate.class);
  }

  @Override
  public int getOssCompilationTime() {
    return OSS_MAIN_COMPILATION_TIME;
  }

  @Override
  public int getOssEovCompilationTime() {
    return OSS_END_OF_VISIT_COMPILATION_TIME;
  }

  ///////////////////////////////////////////////////////////////////
  /// API                                                         ///
  ///////////////////////////////////////////////////////////////////
  /**
   * Return the subarray used by the template, which is always the full array.
   *
   * @return the configured subarray.
   */
  @Override
  public NirSpecInstrument.NirSpecSubarray getSubarray() {
    return NirSpecInstrument.NirSpecSubarray.FULL;
  }

  protected CreationAction getExposureFactory() {
    return null;
  }

  /**
   * These are views over the live sets, so they reflect later adds and removes but cannot be
   * modified through them.
   */
  Set<ManualConfiguration> getManualConfigurations() {
    return Collections.unmodifiableSet(fManualConfigurations);
  }

  Set<PlannedConfiguration> getAutoConfigurations() {
    return Collections.unmodifiableSet(fAutoConfigurations);
  }

  void clearAutoConfigurations() {
    fAutoConfigurations.clear();
  }

  /**
   * Manual configurations go to their own set and every other kind goes to the automatic set, so
   * removal must use the same type test.
   */
  public void addConfiguration(PlannedConfiguration iConfig) {
    if (iConfig instanceof ManualConfiguration) {
      fManualConfigurations.add((ManualConfiguration) iConfig);
    } else {
      fAutoConfigurations.add(iConfig);
    }
  }

  public void removeConfiguration(PlannedConfiguration iConfig) {
    if (iConfig instanceof ManualConfiguration) {
      fManualConfigurations.remove(iConfig);
    } else {
      fAutoConfigurations.remove(iConfig);
    }
  }

  /**
   * The union is a live view that iterates manual configurations first and then automatic ones. An
   * object present in both sets appears once.
   */
  public Set<PlannedConfiguration> getConfigurations() {
    return Sets.union(fManualConfigurations, fAutoConfigurations);
  }

  @Override
  public Integer getNumberOfScas() {
    return 2;
  }

  @Override
  public SiafEntry getDefaultAperture() {
    return PrdManager.getInstance().getSiaf().getByName("NRS_FULL_MSA");
  }

  ///////////////////////////////////////////////////////////////////
  /// Properties                                                  ///
  ///////////////////////////////////////////////////////////////////

  public NirSpecDitherSpecification getDither() {
    return null;
  }

  ///////////////////////////////////////////////////////////////////
  /// Overhead calculations                                       ///
  ///////////////////////////////////////////////////////////////////

  /**
   * NirSpec instrument-specific end-of-visit overheads.
   *
   * A filter move is added unless the last exposure's filter is OPAQUE, and an MSA return to the NoFile
   * configuration is added unless the last exposure already uses the all-closed NoFile configuration.
   *
   * @param iLastPointing the last pointing in the visit
   * @return the overhead time
   */
  public int getVisitEovOverheads(JwstPointing iLastPointing) {
    int lOverhead = 0;

    // The last pointing's exposure must be a NIRSpec exposure specification, or the cast fails.
    NirSpecExposureSpecification lExp = (NirSpecExposureSpecification) iLastPointing.getExposure();
    if (lExp.getPrimaryFilter() != NirSpecInstrument.NirSpecFilter.OPAQUE) {
      lOverhead += NirSpecExposureSpecification.FILTER_MOVE_TIME;
    }

    // The NoFile return is skipped only when the configuration is ALLCLOSED and the NoFile flag is
    // also set. For example, ALLCLOSED without the flag still adds the overhead.
    if ((lExp.getMsaConfiguration() != PredefinedConfiguration.ALLCLOSED) || (!lExp.isNoFileMsaConfig())) {
      lOverhead += MsaConfigModel.MSA_CONFIGURATION_NOFILE_OVERHEAD;
    }

    return lOverhead;
  }

  public int getVisitOverheads(JwstPointing iLastPointing) {
    // A coordinated parallel that is not the prime adds no visit-level overhead at all.
    if (isCoordinatedParallelAndNonPrime()) {
      return 0;
    } else {
      return getVisitPreTargetAcqOverheads() + getVisitPostTargetAcqOverheads() + getVisitEovOverheads(iLastPointing);
    }
  }

  @Override
  public boolean mechanismMotionBetweenExposures(JwstExposureSpecification iExp1, JwstExposureSpecification iExp2) {
    NirSpecExposureSpecification<?> lNirExp1 = (NirSpecExposureSpecification<?>) iExp1;
    NirSpecExposureSpecification<?> lNirExp2 = (NirSpecExposureSpecification<?>) iExp2;

    // A grating change counts as mechanism motion in addition to whatever the base class checks.
    return super.mechanismMotionBetweenExposures(iExp1, iExp2)
            || !Objects.equals(lNirExp1.getGrating(), lNirExp2.getGrating());
  }

  /**
   * Increment each of the calibration lamp OFF times by the total time between exposures (length of previous exposure plus
   * overhead).
   *
   * @param iLampOffTimeDelta The total time between exposures
   */
  void updateLampOffTimes(int iLampOffTimeDelta) {
    // Every lamp currently in the map is advanced by the same delta, including one just zeroed.
    for (Map.Entry<NirSpecInstrument.NirSpecLamp, Integer> lEntry : fLampOffTimes.entrySet()) {
      lEntry.setValue(lEntry.getValue() + iLampOffTimeDelta);
    }
  }

  /**
   * Reset the times each lamp has been off to the minimum, because OFF commands have just been sent. Note that
   * fLampOffTimes should be reset to the MINIMUM lamp OFF time, NOT to zero!
   */
  void resetLampOffTimes() {
    // After OFF commands every lamp restarts at the minimum, which mirrors the constructor's
    // starting state.
    for (Map.Entry<NirSpecInstrument.NirSpecLamp, Integer> lEntry : fLampOffTimes.entrySet()) {
      lEntry.setValue(MIN_LAMP_OFF_TIME);
    }
  }

  /**
   * Set the time the lamp has been off to zero, because a lamp ON command has just been sent to turn the lamp that is
   * now ON.
   *
   * @param iLamp lamp that is now ON.
   */
  void setLampOffTimeToZero(NirSpecInstrument.NirSpecLamp iLamp) {
    // Later calls to updateLampOffTimes or updateSingleLampOffTime accumulate from zero for this
    // lamp.
    fLampOffTimes.put(iLamp, 0);
  }

  /**
   * Increment the calibration lamp OFF time for a single lamp by the total time between exposures (length of previous exposure
   * plus overhead).
   *
   * @param iLamp The NirSpecLamp in question.
   * @param iLampOffTimeDelta The total time between exposures.
   */
  void updateSingleLampOffTime(NirSpecInstrument.NirSpecLamp iLamp, int iLampOffTimeDelta) {
    // The lamp must already be in the map, or get returns null and the addition fails.
    fLampOffTimes.put(iLamp, fLampOffTimes.get(iLamp) + iLampOffTimeDelta);
  }

  /**
   * Get the length of time that the lamp has been off.
   *
   * @param iLamp The NirSpecLamp in question.
   * @return The lamp off time.
   */
  int getLampOffTime(NirSpecInstrument.NirSpecLamp iLamp) {
    return fLampOffTimes.get(iLamp);
  }

  public List<SourceCatalog> getSourceCatalogs() {
    // The result is an empty list when there is no parent, no target, or a target that is not an
    // MSA catalog target. The raw cast lets the catalog list be returned as a list of source
    // catalogs.
    return (List) Optional.ofNullable(getParent())
            .map(JwstObservation::getTarget)
            .filter(MsaCatalogTarget.class::isInstance)
            .map(MsaCatalogTarget.class::cast)
            .map(MsaCatalogTarget::getAllCatalogs)
            .orElse(Collections.emptyList());
  }

  @Override
  protected void configureSetupExposure(@Nonnull JwstExposureSpecification iSetup, @Nonnull JwstExposureSpecification iScience) {
    // The base setup is applied first. The NIRSpec fields are copied only when both exposures are
    // NIRSpec specifications, so the setup shares readout, filter, grating and grating filter with
    // the science exposure.
    super.configureSetupExposure(iSetup, iScience);

    if ((iSetup instanceof NirSpecExposureSpecification) && (iScience instanceof NirSpecExposureSpecification)) {
      var lNirSpecSetup = (NirSpecExposureSpecification<?>) iSetup;
      var lNirSpecScience = (NirSpecExposureSpecification<?>) iScience;

      lNirSpecSetup.setReadoutPattern(lNirSpecScience.getReadoutPattern());
      lNirSpecSetup.setFilter(lNirSpecScience.getPrimaryFilter());

      lNirSpecSetup.setGrating(lNirSpecScience.getGrating());
      lNirSpecSetup.setGratingFilter(lNirSpecScience.getGratingFilter());
    }
  }

  /**
   * The list is aligned index by index with the visit's science pointings, which both diagnostics
   * rely on.
   */
  private List<Optional<MsaConfigurationProvider<ShutterConfiguration>>> getConfigurations(JwstVisit lVisit) {
    return lVisit.getSciencePointingsWithoutParallels().stream()
            .map(lPointing -> {
                var lExp = (NirSpecExposureSpecification) lPointing.getExposure();
                return Optional.ofNullable(lExp).map(lMsaExp -> (MsaConfigurationProvider<ShutterConfiguration>) lMsaExp.getMsaConfiguration());
            })
            .collect(Collectors.toList());
  }

  private List<Tuple2<JwstExposureSpecification.ExposureType, String>> getConfigurationsAndTypes(JwstVisit lVisit) {
    return lVisit.getSciencePointingsWithoutParallels().stream()
            .map(lPointing -> {
               // "None" is used when the pointing has no exposure or the exposure has no MSA
               // configuration.
               var lConfig = (String) Optional.ofNullable((NirSpecExposureSpecification) lPointing.getExposure())
                       .map(NirSpecExposureSpecification::getMsaConfiguration)
                       .map(Object::toString)
                       .orElse("None");

               return Tuple2.of(lPointing.getExposure().getExposureType(), lConfig);
            })
            .collect(Collectors.toList());
  }

  /**
   * This decides whether a tile-first mosaic visit revisits a configuration. It compares the
   * number of configuration runs with the number of distinct configurations, which are equal only
   * when each configuration forms one contiguous block.
   */
  private boolean needsMosaicConfigError(JwstVisit lVisit) {
    List<Optional<MsaConfigurationProvider<ShutterConfiguration>>> lConfigs = getConfigurations(lVisit);

    long lDistinctConfigs = lConfigs.stream()
            .filter(Optional::isPresent)
            .map(Optional::get)
            .distinct()
            .count();

    // A visit with no configurations at all never raises the error.
    if  (lDistinctConfigs == 0) {
      return false;
    }

    // Adjacent entries are compared with Optional equality, so an empty entry counts as its own
    // value. For example, A, A, B gives 2 runs for 2 distinct configurations (no error), while A,
    // B, A gives 3 runs for 2 distinct configurations (error). A, none, A also gives 3 runs, for
    // only 1 distinct configuration.
    long lConfigChangeCount = 1;       // Plus one for first change from none
    for (int i=0; i<lConfigs.size()-1; i++) {
      Optional<MsaConfigurationProvider<ShutterConfiguration>> lCurrent = lConfigs.get(i);
      Optional<MsaConfigurationProvider<ShutterConfiguration>> lNext = lConfigs.get(i+1);

      if (!lCurrent.equals(lNext)) {
        lConfigChangeCount += 1;
      }
    }

    // This counts distinct tile numbers among the science pointings. One tile means the visit is
    // not a mosaic.
    long lTiles = lVisit.getSciencePointingsWithoutParallels().stream()
                    .map(JwstPointing::getTileNumber)
                    .distinct()
                    .count();

    assert(lConfigs.size() == lVisit.getSciencePointingsWithoutParallels().size());

    // The error applies only to tile-first expansion with more than one tile. Other orders or
    // single-tile visits fall through to the warning check instead.
    if ((pointingExpansionOrder() == JwstPointingListCalculator.PointingExpansion.TILE_FIRST)
        && (lConfigChangeCount != lDistinctConfigs)
        && lTiles > 1) {
      return true;
    }

    return false;
  }
}
