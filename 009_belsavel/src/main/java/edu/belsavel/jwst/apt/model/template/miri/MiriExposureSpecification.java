/*
 * Base exposure specification for MIRI templates, generic in the template type it serves. Timing
 * values are read once from the PRD manager into static constants. These constants are combined by
 * the filter-move, setup and cleanup duration methods. Filter, readout pattern and WFSS disperser
 * are held in constrained selection fields, which the constructor registers together with the
 * inherited group, integration, exposure-time and ETC fields. Diagnostics and legal-value rules
 * are attached as Cosi constraints through the Propagator: the constructor adds only the
 * integration-time limit and the exposure-count check, and the other protected add methods
 * register further rules when called. For multi-detector specifications the SSR data rate is the
 * sum over the child specifications.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.MiriExposureSsrDataRate;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class MiriExposureSpecification<T extends MiriTemplate> extends JwstExposureSpecification {

  /**
   * Shared PRD instance from which most static timing constants below are read once, when the
   * class loads.
   */
  private static final PrdManager sPrd = PrdManager.getInstance();

  static final int FILTER_MOVE_TIME = sPrd.getMiriFilterMoveDuration();
  private static final int FILTER_ZERO_MOVE_TIME = sPrd.getMiriZeroFilterMoveDuration();

  /**
   * Used by getFilterMoveDuration: base duration plus positions moved times per-position duration,
   * rounded up.
   */
  static final int FILTER_BASE_DURATION = sPrd.getMiriFilterBaseDuration();
  static final int FILTER_POSITION_DURATION = sPrd.getMiriFilterPositionDuration();
  static final double FILTER_APT_POSITIONS_MOVED = sPrd.getMiriFilterAptPositionsMoved();
  static final double FILTER_MAX_POSITIONS_MOVED = sPrd.getMiriFilterMaxPositionsMoved();

  static final int GRATING_MOVE_TIME = sPrd.getMiriGratingMoveDuration();
  static final int GRATING_DIAG_TIME = sPrd.getMiriGratingDiagDuration();

  static final int GRATING_ZERO_MOVE_TIME = sPrd.getMiriZeroGratingMoveDuration();

  static final int FPE_CONFIG_TIME = sPrd.getMiriFpeConfigDuration();
  private static final int FGS_HGA_TLM_DURATION = sPrd.getMiriFgsHgaTlmDuration();

  static final int SPACEWIRE_CONFIG_TIME = sPrd.getMiriSpaceWireConfigDuration();


  private static final int EVENT_MESSAGE_TIME = sPrd.getOssEventMessageDuration();

  private static final int EXPOSURE_STOP_TIME = sPrd.getMiriExposureStopDuration();
  private static final int MULTI_EXPOSURE_TLM_TIME = sPrd.getMiriMultiExposureTlmDuration();
  private static final int POST_EXPOSURE_TELEMETRY_TIME = sPrd.getMiriPostExposureTlmDuration();

  private static final int MINIMUM_EXPOSURE_DURATION = sPrd.getMiriMinimumExposureDuration();
  private static final int SHORT_EXPOSURE_THRESHOLD_DURATION = sPrd.getMiriShortExposureThresholdDuration();

  final static double DATA_TRANSFER_RATE = PrdManager.getInstance().getMiriTaDataTransferRate();

  // PATTERNS_RESETS_OLD and PATTERNS_ENG_OLD are used for OSS versions before 12.0
  static final List<MiriInstrument.MiriReadoutPattern> PATTERNS_RESETS_OLD = List.of(
      MiriInstrument.MiriReadoutPattern.FASTR1,
      MiriInstrument.MiriReadoutPattern.SLOWR1);

  /**
   * Used for non-engineering proposals on OSS 12.0 or later; it adds FASTGRPAVG8 to the old resets
   * list.
   */
  static final List<MiriInstrument.MiriReadoutPattern> PATTERNS_RESETS = List.of(
      MiriInstrument.MiriReadoutPattern.FASTR1,
      MiriInstrument.MiriReadoutPattern.FASTGRPAVG8,
      MiriInstrument.MiriReadoutPattern.SLOWR1);

  static final List<MiriInstrument.MiriReadoutPattern> PATTERNS_ENG_OLD = List.of(
      MiriInstrument.MiriReadoutPattern.FASTR1,
      MiriInstrument.MiriReadoutPattern.FASTR100,
      MiriInstrument.MiriReadoutPattern.SLOWR1,
      MiriInstrument.MiriReadoutPattern.FAST,
      MiriInstrument.MiriReadoutPattern.SLOW);

  /**
   * Used for engineering proposals on OSS 12.0 or later; addLegalReadoutPatternConstraint copies
   * one of these four lists and may append FASTGRPAVG.
   */
  static final List<MiriInstrument.MiriReadoutPattern> PATTERNS_ENG = List.of(
      MiriInstrument.MiriReadoutPattern.FASTR1,
      MiriInstrument.MiriReadoutPattern.FASTR100,
      MiriInstrument.MiriReadoutPattern.FASTGRPAVG8,
      MiriInstrument.MiriReadoutPattern.SLOWR1,
      MiriInstrument.MiriReadoutPattern.FAST,
      MiriInstrument.MiriReadoutPattern.SLOW);

  static final List<MiriInstrument.MiriReadoutPattern> FAST_PATTERNS_R1_ENG = List.of(
      MiriInstrument.MiriReadoutPattern.FASTR1,
      MiriInstrument.MiriReadoutPattern.FAST);

  /**
   * Instance field initializers run before the constructor body, so these fields already exist
   * when setProperties lists them.
   */
  protected final CosiConstrainedSelection<MiriInstrument.MiriFilter> filter = MiriTemplateFieldFactory.makeFilterField(this);
  public final CosiConstrainedSelection<MiriInstrument.MiriReadoutPattern> readoutPatternField = MiriTemplateFieldFactory.makeReadoutPatternField(this);
  protected final CosiConstrainedSelection<MiriInstrument.MiriFilter> fWfssDisperser = MiriTemplateFieldFactory.makeWfssDisperserField(this);
  protected final T fTemplate;

  public MiriExposureSpecification(T iTemplate) {
    // The group, integration, time and ETC fields are inherited, and they are cast to TinaField to
    // share the array with the MIRI fields.
    setProperties(new TinaField[] {filter, readoutPatternField, (TinaField) numberOfGroupsField,
        (TinaField) numberOfIntegrationsField, (TinaField) totalIntegrationsField,
        (TinaField) totalExposureTimeField, (TinaField) etcId});

    fTemplate = iTemplate;

    // Both constraints are registered before completeInitialization, so they are in place when it
    // runs.
    addMiriIntegrationTimeConstraint();
    addNumExpsDiagnostic();
    Cosi.completeInitialization(this, MiriExposureSpecification.class);
  }
  @Override
  public T getTemplate() {
    return fTemplate;
  }
  @Override
  public MiriInstrument.MiriFilter getPrimaryFilter() {
    return filter.getValue();
  }
  @Override
  public String getPrimaryFilterAsString() {
    return filter.getValueAsString();
  }
  @Override
  public MiriInstrument.MiriReadoutPattern getReadoutPattern() {
    return (MiriInstrument.MiriReadoutPattern) readoutPatternField.get();
  }
  @Override
  public String getReadoutPatternAsString() {
    return readoutPatternField.getValueAsString();
  }

  @Override
  public Integer getNumberOfGroups() {
    // The entered group count is multiplied by the pattern's frame divisor; for example, 5 entered
    // groups with a divisor of 4 give 20. With no pattern the raw count is returned, and with
    // nothing entered the superclass value is returned.
    return Optional.ofNullable((Integer) numberOfGroupsField.get())
        .map(groups -> getReadoutPattern() != null ? groups * getReadoutPattern().getFrameDivisor() : groups)
        .orElse(super.getNumberOfGroups());
  }

  public void setPrimaryFilter(MiriInstrument.MiriFilter iFilter) {
    filter.set(iFilter);
  }


  public MiriInstrument.MiriFilter getWfssDisperser() {
    return fWfssDisperser.get();
  }

  public void setFilterFromString(String iFilter) {
    filter.setValueFromString(iFilter);
  }

  public void setWfssDisperserFromString(String iDisperser) {
    fWfssDisperser.setValueFromString(iDisperser);
  }

  public String getWfssDisperserAsString() {
    return fWfssDisperser.getValueAsString();
  }

  public void setReadoutPattern(MiriInstrument.MiriReadoutPattern iReadoutPattern) {
    readoutPatternField.set(iReadoutPattern);
  }

  public void setReadoutPatternFromString(String iReadoutPattern) {
    readoutPatternField.setValueFromString(iReadoutPattern);
  }
  @Override
  public Integer getDataVolumeNumberOfGroups() {
    // Returns the entered count without frame-divisor scaling, unlike getNumberOfGroups; the
    // data-rate checks and the group diagnostics rely on this.
    return (Integer) numberOfGroupsField.get();
  }

  /**
   * isSetup is checked first, so a setup exposure always assumes the maximum move, even when the
   * filter is unchanged. A first exposure, or one whose filter differs from the previous exposure,
   * assumes the APT move distance. An unchanged filter costs only the zero-move time.
   */
  int getFilterMoveDuration(JwstExposureSpecification iPrevExp) {
    double lNumPosMoved;
    if (isSetup()) {
      lNumPosMoved = FILTER_MAX_POSITIONS_MOVED;
    }
    else if (iPrevExp == null || iPrevExp.getPrimaryFilter() != getPrimaryFilter()) {
      lNumPosMoved = FILTER_APT_POSITIONS_MOVED;
    }
    else {
      return FILTER_ZERO_MOVE_TIME;
    }

    // Example: with base 10, 2.5 positions and 3 per position, the result is 10 + ceil(7.5) = 18;
    // round only turns the ceiling into a whole number before the int cast.
    return FILTER_BASE_DURATION + (int) Math.round(Math.ceil(lNumPosMoved * FILTER_POSITION_DURATION));
  }
  @Override
  public int getInitialMechMoveTime() {
    // A null previous exposure counts as a filter change, so the initial move is never the
    // zero-move time.
    return getFilterMoveDuration(null);
  }

  @Override
  public int getMechMoveTime(JwstExposureSpecification iPrevExp) {
    return getFilterMoveDuration(iPrevExp);
  }

  @Override
  protected int getFirstExposureSetupTime() {
      // A full setup charges one FPE configuration per data-acquisition config, plus the
      // data-acquisition config time, the SpaceWire config, three event messages and the FGS/HGA
      // telemetry time.
      return getDataAcqNumberOfConfigs() *
          FPE_CONFIG_TIME +
          getDataAcqConfigTime() +
          SPACEWIRE_CONFIG_TIME +
          EVENT_MESSAGE_TIME * 3 +
          getFgsHgaDuration(FGS_HGA_TLM_DURATION);
  }

  @Override
  protected int getReducedExposureSetupTime() {
    // Unlike the first-exposure setup, this drops the FPE and SpaceWire configuration and uses the
    // data-acquisition repeat time instead.
    return getDataAcqRepeatTime() +
        EVENT_MESSAGE_TIME * 3 +
        getFgsHgaDuration(FGS_HGA_TLM_DURATION);
  }

  @Override
  public int getExposureCleanupTime() {
    // Uses the template's detector, so it needs a non-null template.
    return getExposureCleanupTime(getTemplate().getDetector());
  }

  public int getExposureCleanupTime(MiriInstrument.MiriDetector iDetector) {
    // An unknown exposing duration is treated as one more than the minimum, so the short-exposure
    // padding below is skipped.
    int lExposingDuration = getExposingDurationAsInteger() == null ? MINIMUM_EXPOSURE_DURATION + 1 : getExposingDurationAsInteger();

    int lTlmSamplingAddition = 0;
    int lEventMessageAddition = 0;

    // Short exposures are padded up to the threshold. Base cleanup already includes the
    // post-exposure telemetry, so padding plus that telemetry equals the threshold minus the
    // exposing duration. For example, threshold 20, duration 5 and telemetry 3 give padding 12.
    if (lExposingDuration <= MINIMUM_EXPOSURE_DURATION) {
      lTlmSamplingAddition = SHORT_EXPOSURE_THRESHOLD_DURATION - lExposingDuration - POST_EXPOSURE_TELEMETRY_TIME;
    }

    // MRS and ALL add the multi-exposure telemetry time and one extra event message to the
    // cleanup.
    if (iDetector == MiriInstrument.MiriDetector.MRS || iDetector == MiriInstrument.MiriDetector.ALL) {
      lTlmSamplingAddition += MULTI_EXPOSURE_TLM_TIME;
      lEventMessageAddition = EVENT_MESSAGE_TIME;
    }

    return lTlmSamplingAddition + lEventMessageAddition + getBaseCleanupTime() + EXPOSURE_STOP_TIME;
  }

  /**
   * Post-exposure telemetry plus two event messages; subclasses can override this and the change
   * flows into every cleanup total.
   */
  protected int getBaseCleanupTime() {
    return POST_EXPOSURE_TELEMETRY_TIME + EVENT_MESSAGE_TIME * 2;
  }

  @Override
  public Integer getNumberOfDetectorOutputs() {
    return null;
  }

  @Override
  public Double getInstrumentExposureSsrDataRate() {
    // For multi-detector specifications, the rates of their
    // MiriMultiDetectorChildExposureSpecification children are summed and any other children are
    // ignored.
    if (this instanceof MiriMultiDetectorExposureSpecification) {
      return getChildren().stream()
          .filter(miriExp -> (miriExp instanceof MiriMultiDetectorChildExposureSpecification))
          .map(exp -> ((MiriMultiDetectorChildExposureSpecification) exp).getInstrumentExposureSsrDataRate())
          .mapToDouble(Double::doubleValue)
          .sum();
    }

    // Otherwise a rate is computed only when every input is present; a missing input gives 0.0,
    // not null.
    if (hasValidDataRateParameters()) {
      MiriExposureSsrDataRate lSsrDataRate = new MiriExposureSsrDataRate(this);
      return lSsrDataRate.getExposureSsrDataRateMbPerSec();
    }
    return 0.0;
  }

  @Override
  public Boolean hasValidDataRateParameters() {
    // Nulls, zero entered groups, zero integrations and a zero frame read time all make the
    // parameters invalid; the group check uses the unscaled entered count.
    return ((getReadoutPattern() != null) &&
        (getSubarray() != null) &&
        (getDataVolumeNumberOfGroups() != null && getDataVolumeNumberOfGroups() != 0) &&
        (getNumberOfIntegrations() != null && getNumberOfIntegrations() != 0) &&
        (getNumberOfScas() != null) &&
        (getFrameReadTime() != 0.));
  }

  public MiriInstrument.MiriWavelength getWavelength2_3() {
    return null;
  }

  /**
   * Adds two diagnostics on the groups field that apply only to FASTGRPAVG patterns other than
   * FASTGRPAVG8: an error for fewer than 2 groups, and the warning below.
   */
  protected void addFastGrpAvgConstraints() {
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.FASTGRPAVG_LEGAL_VALUES, numberOfGroupsField, Severity.ERROR) {
      public Object[] getDiagStringArgs() {
        return new Object[] {getReadoutPattern()};
      }

      @Override
      public boolean isDiagNeeded() {
        /*
         * Error raised if a FASTGRPAVG readout pattern other than FASTGRPAVG8 has fewer than 2 groups entered.
         */
        if (getDataVolumeNumberOfGroups() != null
            && getReadoutPattern() != null
            && getReadoutPattern() != MiriInstrument.MiriReadoutPattern.FASTGRPAVG8
            && MiriInstrument.MiriReadoutPattern.isFastGroupAvg(getReadoutPattern())) {
          return (getDataVolumeNumberOfGroups() < 2);
        }
        return false;
      }
    });

    // Overlaps the error above: 1 group raises both diagnostics, while 2 or 3 groups raise only
    // this warning.
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.FASTGRPAVG_RECOMMENDED_GROUPS, numberOfGroupsField, Severity.WARNING) {
      public Object[] getDiagStringArgs() {
        return new Object[] {getReadoutPattern()};
      }

      @Override
      public boolean isDiagNeeded() {
        return getDataVolumeNumberOfGroups() != null
            && getReadoutPattern() != MiriInstrument.MiriReadoutPattern.FASTGRPAVG8
            && MiriInstrument.MiriReadoutPattern.isFastGroupAvg(getReadoutPattern())
            && getDataVolumeNumberOfGroups() >= 1
            && getDataVolumeNumberOfGroups() < 4;
      }
    });
  }

  /**
   * For patterns that do not average, and for FASTGRPAVG8, a count of 1 to 4 groups raises a
   * diagnostic whose severity is decided by getSeverity.
   */
  protected void addNGroupsConstraints() {
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIRI_NGROUPS_LEGAL_VALUES, numberOfGroupsField) {
      public Object[] getDiagStringArgs() {
        return new Object[] {};
      }

      @Override
      public boolean isDiagNeeded() {

        MiriInstrument.MiriReadoutPattern lPattern = getReadoutPattern();
        // Other patterns are checked on getNumberOfGroups, which applies the frame divisor.
        Integer lNumGroups = lPattern == MiriInstrument.MiriReadoutPattern.FASTGRPAVG8 ?
            getDataVolumeNumberOfGroups() :           // entered value, not scaled by the frame divisor
            getNumberOfGroups();

        if (lPattern != null &&
            lNumGroups != null &&
            (!MiriInstrument.MiriReadoutPattern.isFastGroupAvg(getReadoutPattern()) || getReadoutPattern() == MiriInstrument.MiriReadoutPattern.FASTGRPAVG8)) {
          final LimitedAccessParametersManager lLapMgr = getLapManager();
          // Exactly 2 groups raises no diagnostic when the limited-access manager grants value "2"
          // for this template's groups field.
          if (lNumGroups == 2 &&
              lLapMgr != null &&
              lLapMgr.isAccessAllowed(getTemplate().getClass(), getExposureType().getNumberOfGroupsFieldName(), "2")) {
            return false;
          }
          return lNumGroups >= 1 && lNumGroups <= 4;
        }
        return false;
      }

      public Severity getSeverity() {
        MiriInstrument.MiriReadoutPattern lPattern = getReadoutPattern();
        Integer lNumGroups = lPattern == MiriInstrument.MiriReadoutPattern.FASTGRPAVG8 ?
            getDataVolumeNumberOfGroups() :           // entered value, not scaled by the frame divisor
            getNumberOfGroups();

        // Example: 2 groups without that grant gives ERROR, and 3 or 4 groups give WARNING.
        if (lNumGroups < 3) {
          return Severity.ERROR;
        }
        return Severity.WARNING;
      }
    });
  }

  protected void addLegalReadoutPatternConstraint() {
    // Rebuilds the readout pattern's legal values only when a limited-access manager exists and
    // the proposal category can be reached through the observation; otherwise the values are left
    // unchanged.
    Propagator.addConstraint(new Constraint(this, "MIRI Readout pattern") {
      public void run() {
        if (getLapManager() != null) {
          var lPropCategory = Optional.ofNullable(getObservation())
              .map(JwstObservation::getTinaDocument)
              .map(JwstProposalSpecification::getProposalInformation)
              .map(JwstProposalInformation::getCategory);
          if (lPropCategory.isEmpty()) {
            return;
          }
          ArrayList<MiriInstrument.MiriReadoutPattern> lPatterns;
          // The list is chosen by engineering category and by whether OSS is 12.0 or later. It is
          // copied because List.of lists are immutable and FASTGRPAVG may be appended.
          if (getObservation().getTinaDocument().getProposalInformation().getCategory().isEngineering()) {
            lPatterns = getOss().equalOrAfter("12.0") ? new ArrayList<>(PATTERNS_ENG) : new ArrayList<>(PATTERNS_ENG_OLD);
          }
          else {
            lPatterns = getOss().equalOrAfter("12.0") ? new ArrayList<>(PATTERNS_RESETS) : new ArrayList<>(PATTERNS_RESETS_OLD);
          }

          // FASTGRPAVG becomes legal only when limited access grants it for this template's
          // readout pattern field.
          if (getLapManager().isAccessAllowed(getTemplate().getClass(),
              getExposureType().getReadoutPatternFieldName(),
              MiriInstrument.MiriReadoutPattern.FASTGRPAVG.toString())) {
            lPatterns.add(MiriInstrument.MiriReadoutPattern.FASTGRPAVG);
          }
          readoutPatternField.setLegalValues(lPatterns);
        }
      }
    });
  }

  protected void addMiriIntegrationTimeConstraint() {
    // Raises an error on the total exposure time field when a single integration, frame read time
    // times group frame reads, exceeds the PRD maximum.
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIRI_INTTIME_MAXDUR_ERROR, totalExposureTimeField, Severity.ERROR) {

      // The maximum is captured once when this constraint object is built, not on each evaluation.
      final double fMiriMaxExpTime = PrdManager.getInstance().getCurrentMiriMaxExposureTime();

      public Object[] getDiagStringArgs() {
        return new Object[] {getSingleIntegrationTime(), fMiriMaxExpTime};
      }

      @Override
      public boolean isDiagNeeded() {
        double lIntegrationDuration = getSingleIntegrationTime();
        return lIntegrationDuration > fMiriMaxExpTime;
      }

      private double getSingleIntegrationTime() {
        return getFrameReadTime() * getGroupFrameReads();
      }
    });
  }

  protected void addNumExpsDiagnostic() {
    // Flags more than one exposure through the limited-access value diagnostic, but only when the
    // observation has no time-series requirement.
    LimitedAccessParametersManager.addLapValueDiagnostic((CosiTinaField) numExps, iNumExps -> iNumExps != null
        && (Integer) iNumExps > 1
        && getObservation().getRequirements().getTimeSeries() == null);
  }
}
