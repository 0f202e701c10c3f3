/*
 * Defines a NIRSpec exposure. It holds grating, filter, grating/filter pair, readout pattern and
 * MSA configuration fields, and it takes its subarray from the owning template. Timing constants
 * are read once from the PrdManager when the class loads. They feed the mechanism-move, setup and
 * cleanup times that are summed per exposure, with the previous exposure passed in to price
 * grating and filter moves. A CoSI constraint copies the grating and filter from the pair whenever
 * the pair is specified. A diagnostic caps groups times integrations for IRS2 readouts. The class
 * also supplies the apertures to draw, the SSR data rate and a shutter conflict model.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.MsaConfigurationChooser;
import edu.belsavel.jwst.apt.model.NirSpecExposureSsrDataRate;
import edu.belsavel.jwst.apt.model.NirSpecIrs2ExposureSsrDataRate;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecFilter;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGrating;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGratingFilter;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.jwst.msa.instrument.ShutterConflictModel;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.jwst.prd.msa.MsaShutterOffsetMap;
import edu.belsavel.libmpt.model.MsaShutterOffsetModel;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.List;

public class NirSpecExposureSpecification<T extends NirSpecTemplate> extends JwstExposureSpecification {
  static {
    FormFactory.registerFormBuilder(NirSpecExposureSpecification.class, new JwstExposureSpecificationFormBuilder());
  }

  /**
   * Static initializers run in textual order, so sPrd must stay above the constants that read from
   * it.
   */
  private final static PrdManager sPrd = PrdManager.getInstance();

  // Grating/Filter Movement
  final static int FILTER_MOVE_TIME = sPrd.getNirSpecFilterMoveDuration();
  final static int FILTER_BASE_DURATION = sPrd.getNirSpecFilterBaseDuration();
  final static int FILTER_POSITION_DURATION = sPrd.getNirSpecFilterPositionDuration();
  final static double FILTER_APT_POSITIONS_MOVED = sPrd.getNirSpecFilterAptPositionsMoved();
  final static double FILTER_MAX_POSITIONS_MOVED = sPrd.getNirSpecFilterMaxPositionsMoved();
  final static int GRATING_MOVE_TIME = sPrd.getNirSpecGratingMoveDuration();
  final static int GRATING_BASE_DURATION = sPrd.getNirSpecGratingBaseDuration();
  final static int GRATING_POSITION_DURATION = sPrd.getNirSpecGratingPositionDuration();
  final static double GRATING_APT_POSITIONS_MOVED = sPrd.getNirSpecGratingAptPositionsMoved();
  final static double GRATING_MAX_POSITIONS_MOVED = sPrd.getNirSpecGratingMaxPositionsMoved();
  final static int GRATING_TILT_DURATION = sPrd.getNirSpecGratingTiltDuration();
  final static int GRATING_TELEMETRY_CHECK_TIME = sPrd.getNirSpecGratingTlmDuration();
  final static int LAMP_ON_OFF_TIME = sPrd.getNirSpecLampPowerDuration();

  final static int FPE_CONFIG_TIME = sPrd.getNirSpecFpeConfigDuration();

  private static final int IRS2_CONFIG_TIME = sPrd.getNirSpecFpeConfigIrs2Duration();

  private static final int DATA_ACQ_CONFIG_IRS2_TIME = sPrd.getNirSpecDataAcqConfigIrs2Duration();
  private static final int FGS_HGA_TLM_DURATION = sPrd.getNirSpecFgsHgaTlmDuration();
  private static final int SPACEWIRE_CONFIG_TIME = sPrd.getNirSpecSpaceWireConfigDuration();

  /*
  Event message overhead is counted as twice the EventMessageTime
  */
  private static final int EVENT_MESSAGE_TIME = sPrd.getOssEventMessageDuration();

  private static final int DATA_ACQ_EXP_COMPLETION_FULL_TIME = sPrd.getNirSpecDataAcqExpCompleteFullDuration();
  private static final int DATA_ACQ_EXP_COMPLETION_SUB_TIME = sPrd.getNirSpecDataAcqExpCompleteSubDuration();

  private static final int ASIC_SYNC_DURATION = sPrd.getNirSpecAsicSyncDuration();

  /**
   * Filled in the static block below. ImmutableList.of rejects null elements, so each of the six
   * aperture names must resolve in the SIAF, or class loading fails.
   */
  private static final List<SiafEntry> fSiafList;

  static {
    //apertures drawn for exposures of a MOS template
    fSiafList = ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA1"),
                                 PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA2"),
                                 PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA3"),
                                 PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA4"),
                                 PrdManager.getInstance().getSiaf().getByName("NRS_FIELD1_MSA4"),
                                 PrdManager.getInstance().getSiaf().getByName("NRS_FIELD2_MSA4")
                                 );
  }

  public NirSpecExposureSpecification(T iTemplate) {
    super();
    // Instance field initializers, such as gratingFilter and readoutPatternField, run after
    // super() and before this line. The fields handed to setProperties are therefore already
    // built.
    setProperties(gratingFilter,
                  readoutPatternField,
                  numberOfGroupsField,
                  numberOfIntegrationsField,
                  totalIntegrationsField,
                  totalExposureTimeField,
                  etcId);

    // getSubarray and getAperturesToDraw both go through fTemplate, so it is assigned before the
    // diagnostics are registered and before initialization completes.
    fTemplate = iTemplate;
    addNumIntsGroupsDiagnosticConstraint();
    addOneGroupsDiagnosticConstraint();
    Cosi.completeInitialization(this, NirSpecExposureSpecification.class);
  }

  @Override
  public T getTemplate() {
    return fTemplate;
  }

  /**
   * Returns the filter and grating of this exposure as strings.
   */
  @Override
  public List<String> getOpticalElementsAsStrings() {
    List<String> lElements = new ArrayList<>();
    lElements.add(this.getPrimaryFilterAsString());
    lElements.add(this.getGratingAsString());
    return lElements;
  }

  @Override
  public NirSpecSubarray getSubarray() {
    // Exposures have no subarray of their own. Every exposure of one template reports the
    // template's current value.
    return this.getTemplate().getSubarray();
  }
  //
  // Grating.
  //

  /**
   * The selected grating.  Changes to it affect {@link #getMechMoveTime(JwstExposureSpecification)}
   * of this and the following exposure.
   */
  protected final CosiConstrainedSelection<NirSpecGrating> grating = NirSpecTemplateFieldFactory.makeGratingField(this);

  public NirSpecGrating getGrating() {
    return grating.get();
  }

  public String getGratingAsString() {
    return grating.getValueAsString();
  }

  @Override
  public NirSpecFilter getPrimaryFilter() {
    return filter.get();
  }

  @Override
  public String getPrimaryFilterAsString() {
    return filter.getValueAsString();
  }

  //
  // Filter.
  //
  protected final CosiConstrainedSelection<NirSpecFilter> filter = NirSpecTemplateFieldFactory.makeFilterField(this);

  //
  // Grating/Filter pair
  //
  /**
   * The grating and filter pair; when specified, the grating and filter follow it.
   */
  public final CosiConstrainedSelection<NirSpecGratingFilter> gratingFilter = NirSpecTemplateFieldFactory.makeGratingFilterField(this);

  public NirSpecGratingFilter getGratingFilter() {
    return gratingFilter.get();
  }

  public String getGratingFilterAsString() {
    return gratingFilter.getValueAsString();
  }

  //
  // Readout Pattern.
  //
  public final CosiConstrainedSelection<NirSpecReadoutPattern> readoutPatternField = NirSpecTemplateFieldFactory.makeReadoutPatternField(this);

  @Override
  public NirSpecReadoutPattern getReadoutPattern() {
    return readoutPatternField.get();
  }

  @Override
  public String getReadoutPatternAsString() {
    return readoutPatternField.getValueAsString();
  }

  public void setReadoutPatternFromString(String iPattern) {
    readoutPatternField.setValueFromString(iPattern);
  }

  //
  // MSA configuration.
  //

  protected final MsaConfigurationChooser msaShutters = makeMSAShuttersField();

  public void setGrating(NirSpecGrating iGrating) {
    grating.set(iGrating);
  }

  public void setGratingFromString(String iGrating) {
    grating.setValueFromSerializationString(iGrating);
  }

  public void setFilter(NirSpecFilter iFilter) {
    filter.set(iFilter);
  }

  public void setGratingFilter(NirSpecGratingFilter iGratingFilter) {
    gratingFilter.set(iGratingFilter);
  }


  public void setGratingFilter(String iGratingFilter) {
    gratingFilter.setValueFromString(iGratingFilter);
  }

  public void setReadoutPattern(NirSpecReadoutPattern iReadoutPattern) {
    readoutPatternField.set(iReadoutPattern);
  }

  public void setReadoutPattern(String iReadoutPattern) {
    readoutPatternField.setValueFromString(iReadoutPattern);
  }

  public MsaConfigurationProvider getMsaConfiguration() {
    return (MsaConfigurationProvider) msaShutters.get();
  }

  public void setMsaConfiguration(MsaConfigurationProvider lConfig) {
    msaShutters.set(lConfig);
  }

  void setDefaultMsaConfiguration(MsaConfigurationProvider iConfigProvider) {
    msaShutters.set(iConfigProvider);
    // Installing a default configuration also turns off MSA record export. setMsaConfiguration
    // leaves that flag as it is.
    fExportMsaRecords.set(false);
  }

  public String getMsaConfigurationAsSerializationString() {
    return msaShutters.getValueAsSerializationString();
  }

  public void setMsaConfigurationFromSerializationString(String iMsaConfig) {
    msaShutters.setValueFromSerializationString(iMsaConfig);
  }

  /**
   * A missing readout pattern counts as non-IRS2, so callers need no null check.
   */
  public boolean isIrs2() {
    final NirSpecReadoutPattern lPattern = getReadoutPattern();
    if (lPattern == null) {
      return false;
    }
    return lPattern.isIrs2();
  }

  /*
   * Whether MSA records are exported; cleared when a default MSA configuration is set.
   */
  final CosiBoolean fExportMsaRecords = new CosiBoolean(true);

  public boolean shouldExportMsaRecords() {
    return fExportMsaRecords.get();
  }

  /**
   * Returns whether the {@link NirSpecGrating} is fixed for this exposure.
   */
  public boolean isGratingHardcoded() {
    return false;
  }

  /**
   * Returns whether the {@link NirSpecFilter} is fixed for this exposure.
   */
  public boolean isFilterHardcoded() {
    return false;
  }

  /**
   * Returns whether the MSA configuration in {@link #msaShutters} is one not read from a file.
   */
  public boolean isNoFileMsaConfig() {
    return false;
  }

  /**
   * Setup exposures are charged the maximum positions whatever the filters are. Otherwise the same
   * filter as before costs 0, and any change costs the fixed APT position count. A null previous
   * filter counts as a change unless the current filter is also null.
   */
  int getFilterMoveDuration(JwstFilter iPrevFilter, JwstFilter iFilter) {
    double lNumPosMoved;

    if (isSetup()) {
      lNumPosMoved = FILTER_MAX_POSITIONS_MOVED;
    } else {
      if (iPrevFilter == iFilter) {
        return 0;
      }
      lNumPosMoved = FILTER_APT_POSITIONS_MOVED;
    }

    // The fractional position cost is rounded up before being added to the base duration. For
    // instance, 2.5 positions at 3 units each gives 7.5, which becomes 8.
    return FILTER_BASE_DURATION + (int) Math.round(Math.ceil(lNumPosMoved * FILTER_POSITION_DURATION));
  }

  /**
   * Unlike the filter, an unchanged grating still costs the telemetry check time. The previous
   * exposure is cast to NirSpecExposureSpecification, so it must be a NIRSpec exposure. A null
   * previous exposure, outside setup, pays the full APT move.
   */
  int getGratingMoveDuration(JwstExposureSpecification iPrevExp) {
    double lNumPosMoved;
    if (isSetup()) {
      lNumPosMoved = GRATING_MAX_POSITIONS_MOVED;
    } else {
      if ((iPrevExp != null) && ((NirSpecExposureSpecification) iPrevExp).getGrating() == this.getGrating()) {
        return GRATING_TELEMETRY_CHECK_TIME;
      }
      lNumPosMoved = GRATING_APT_POSITIONS_MOVED;
    }
    return GRATING_TELEMETRY_CHECK_TIME + GRATING_BASE_DURATION + GRATING_TILT_DURATION + (int) Math
            .round(Math.ceil(lNumPosMoved * GRATING_POSITION_DURATION));
  }

  @Override
  public int getInitialMechMoveTime() {
    // With null as the previous element, a non-setup exposure pays a grating move and also a
    // filter move, unless its own filter is null.
    return getFilterMoveDuration(null, getPrimaryFilter()) + getGratingMoveDuration(null);
  }

  @Override
  public int getMechMoveTime(JwstExposureSpecification iExp) {
    // A null previous exposure is handled the same way as in getInitialMechMoveTime.
    return getFilterMoveDuration((iExp == null) ? null : iExp.getPrimaryFilter(), getPrimaryFilter()) + getGratingMoveDuration(iExp);
  }

  protected MsaConfigurationChooser makeMSAShuttersField() {
    return NirSpecTemplateFieldFactory.makeMsaShuttersField(this, true, true);
  }

  //
  // Exposure Setup and Cleanup times.
  //

  @Override
  public int getFirstExposureSetupTime() {
    // The first setup adds up ASIC sync, FPE configuration, FGS/HGA telemetry, SpaceWire
    // configuration and two event messages. A subarray other than FULL pays the FPE configuration
    // a second time, and the data acquisition configuration time is added last.
    int lExposureSetupTime = ASIC_SYNC_DURATION + FPE_CONFIG_TIME + getFgsHgaDuration(FGS_HGA_TLM_DURATION) +
        SPACEWIRE_CONFIG_TIME + (EVENT_MESSAGE_TIME * 2);
    if (getSubarray() != NirSpecSubarray.FULL) {
      lExposureSetupTime += FPE_CONFIG_TIME;
    }
    return lExposureSetupTime + getDataAcqConfigTime();
  }

  @Override
  protected int getReducedExposureSetupTime() {
    // Later exposures skip ASIC sync, FPE and SpaceWire configuration, and use the data
    // acquisition repeat time instead of the configuration time.
    return getFgsHgaDuration(FGS_HGA_TLM_DURATION) + (EVENT_MESSAGE_TIME * 2) + getDataAcqRepeatTime();
  }

  @Override
  public int getExposureCleanupTime() {
    // The completion time depends only on whether the subarray is FULL. Two event messages are
    // added either way.
    return (getSubarray() == NirSpecSubarray.FULL ? DATA_ACQ_EXP_COMPLETION_FULL_TIME : DATA_ACQ_EXP_COMPLETION_SUB_TIME) + (EVENT_MESSAGE_TIME * 2);
  }

  //
  // Used to determine if two exposures are similar for background.
  // NIRSpec additionally requires the same grating.
  //
  @Override
  public boolean isSimilarForBackground(JwstExposureSpecification iOtherExp) {
    // The instanceof test comes first, so the cast only runs on a NIRSpec exposure. The grating
    // must match before the superclass rules are consulted.
    return ((iOtherExp instanceof NirSpecExposureSpecification) && this.getGrating().equals(((NirSpecExposureSpecification<?>) iOtherExp).getGrating()) && super.isSimilarForBackground(iOtherExp));
  }

  protected final T fTemplate;


  /**
   * Returns the collection of {@link SiafEntry}'s that should be drawn in the Field of View pane.
   * If the {@link NirSpecExposureSpecification} is part of a {@link NirSpecMosTemplate} then
   * The 4 NRS_VIGNETTED_MSA aperture's and the 2 NRS_FIELD aperture's will be drawn.
   * @return The {@link SiafEntry}'s that should be drawn
   */
  @Override
  public List<SiafEntry> getAperturesToDraw() {
    // Exposures in a MOS template draw the six fixed MSA apertures built in the static block.
    if (getTemplate() instanceof NirSpecMosTemplate) {
      return fSiafList;
    } else {
      //if this is not part of a MOS template, use the default apertures
      return super.getAperturesToDraw();
    }
  }

  /**
   * This computes the exposure SSR data rate value for NirSpec.
   */
  @Override
  public Double getInstrumentExposureSsrDataRate() {
    if (hasValidDataRateParameters()) {
      try {
        // The returned rows are not used. The call serves only to check that the subarray, readout
        // pattern and OSS combination is known, and any exception makes the data rate 0.
        JwstPrdManager.getInstance().getNirSpecRows(getSubarray().toString(), getReadoutPattern().toString(), getOss());
      } catch (Exception e) {
        return 0d;
      }
      // IRS2 readouts use their own data rate calculator. All other patterns fall through to the
      // standard one.
      if (getReadoutPattern().isIrs2()) {
          final NirSpecIrs2ExposureSsrDataRate lSsrDataRate = new NirSpecIrs2ExposureSsrDataRate(this);
          return lSsrDataRate.getExposureSsrDataRateMbPerSec();
      }
      final NirSpecExposureSsrDataRate lSsrDataRate = new NirSpecExposureSsrDataRate(this);
      return lSsrDataRate.getExposureSsrDataRateMbPerSec();
    }
    return 0.0;
  }

  /**
   * Returns a {@link ShutterConflictModel} built from the MSA shutter offset map
   * for the grating of this exposure.
   *
   * @return ShutterConflictModel
   */
  public ShutterConflictModel getConflictModel() {
    // The offset map is looked up for this exposure's grating alone. When no map is found, the
    // conflict model is built with a null offset model.
    MsaShutterOffsetModel lShutterOffsetModel = MsaShutterOffsetMap.getMsaShutterOffsetMap(List.of(this.getGratingAsString()), false)
            .map(map -> new MsaShutterOffsetModel(map, sPrd.getSpectralOverlapThreshold()))
            .orElse(null);
    return new ShutterConflictModel(lShutterOffsetModel);
  }

  //================================================
  // CoSI Constraints
  //================================================

  /**
   * If {@link #gratingFilter} is specified, shadow grating and filter with it.
   */
  @CosiConstraint
  private void cosiShadowGratingFilter() {
    // This constraint only acts when the pair is specified. While the pair is unspecified, grating
    // and filter keep whatever was set on them directly.
    if (gratingFilter.isSpecified()) {
      setGrating(getGratingFilter().getGrating());
      setFilter(getGratingFilter().getFilter());
    }
  }

  //================================================
  // End CoSI Constraints
  //================================================

  //================================================
  // Diagnostic Constraints
  //================================================

  protected final void addNumIntsGroupsDiagnosticConstraint() {

    /**
     * NIRSpec: Error if the number of integrations times the number of groups for IRS2 exceeds 1024 if IRS2Rapid is selected or 204 if IRS2 is selected
     */
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NIRSPEC_IRS2_NINTS_NGROUPS, NirSpecExposureSpecification.this, Severity.ERROR) {

      // Total read count limits: Ng * Nint <= 1024 for IRS2 Rapid, Ng * Nint <= 204 for IRS2
      final static int lIRS2RapidMax = 1024;
      // The limits are passed to the diagnostic text in that order, IRS2 Rapid first and then
      // IRS2.
      final static int lIRS2Max = 204;

      public Object[] getDiagStringArgs() {
        return new Object[]{lIRS2RapidMax, lIRS2Max};
      }

      @Override
      public boolean isDiagNeeded() {
        // The diagnostic stays off when either count is missing or the readout is not IRS2.
        // NRSIRS2RAPID is checked against 1024, and any other IRS2 pattern against 204. For
        // example, 10 groups times 21 integrations is 210, which fails under IRS2 but passes under
        // IRS2 Rapid.
        Integer lNumGroups = getNumberOfGroups();
        Integer lNumInts = getNumberOfIntegrations();
        if ((lNumGroups == null) || (lNumInts == null)) {
          return false;
        } else if (isIrs2()) {
          if (getReadoutPattern().equals(NirSpecReadoutPattern.NRSIRS2RAPID)) {
            return (lNumGroups.intValue() * lNumInts.intValue()) > lIRS2RapidMax;
          } else {
            return (lNumGroups.intValue() * lNumInts.intValue()) > lIRS2Max;
          }
        } else {
          return false;
        }
      }
    });
  }

}
