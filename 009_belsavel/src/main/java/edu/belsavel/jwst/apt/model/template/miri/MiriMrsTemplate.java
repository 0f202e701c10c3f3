/*
 * Models a MIRI MRS observation template. It keeps four form fields (primary channel, simultaneous
 * imaging, imager subarray and grating wheel direction) and two child containers, one for dithers
 * and one for exposures. Methods marked as CoSI constraints derive state from those fields: the
 * detector follows simultaneous imaging, dither "optimized for" choices follow the channel and
 * target, and exposures are checked for wavelength grouping. cosiWavelengthGrouping fills the
 * shared set fWavelengthsOutOfOrder, and cosiWavelengthGroupsDiagnostic reads it. The constructor
 * sets defaults, registers fields, containers and diagnostic constraints, and only then calls
 * Cosi.completeInitialization.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstTarget;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriMrsDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriGratingWheelAllowReorder;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriImagingYesNo;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointingListCalculator.PointingExpansion;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.miri.MiriMrsTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.ArrayUtils;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import jakarta.annotation.Nonnull;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Icon;

/**
 * MRS template that also supports target acquisition and grating wheel ordering. Apertures,
 * subarray and setup-exposure timing are specialised for the MRS with optional parallel imager
 * use.
 */
public class MiriMrsTemplate extends MiriTargetAcqTemplate implements MiriGratingWheelTemplate {

  /**
   * The only detector values allowed; configureFields switches between MRS and ALL depending on
   * simultaneous imaging.
   */
  private static final MiriInstrument.MiriDetector[] LEGAL_DETECTOR = {MiriInstrument.MiriDetector.MRS, MiriInstrument.MiriDetector.ALL};

  /**
   * Subarrays offered for the imager. They only take effect when the detector is not MRS, because
   * getSubarray and getSubarrayAsString report FULL for MRS.
   */
  private static final MiriSubarray[] LEGAL_SUBARRAYS = new MiriSubarray[]{

      MiriSubarray.FULL,
      MiriSubarray.BRIGHTSKY,
      MiriSubarray.SUB256,
      MiriSubarray.SUB128,
      MiriSubarray.SUB64,
      MiriSubarray.SUB128_IP,
      MiriSubarray.SUB64_IP
  };

  /**
   * Primary channel, defaulted to ALL in the constructor; it selects the science aperture and
   * restricts dither "optimized for" values when set to IMAGER.
   */
  private final CosiConstrainedSelection<MiriInstrument.MiriChannel> fChannel = MiriTemplateFieldFactory.makePrimaryChannelField(this);

  /**
   * Simultaneous imaging choice; configureFields derives the detector and whether the subarray is
   * required from it.
   */
  private final CosiConstrainedSelection<MiriInstrument.MiriImagingYesNo> fSimultaneousImaging = MiriTemplateFieldFactory
      .makeSimultaneousImagingField(this);

  private final CosiConstrainedSelection<MiriSubarray> fSubarray = MiriTemplateFieldFactory.makeImagerSubarrayField(this);

  /**
   * Grating wheel direction; only ALLOW_REORDER makes isGratingWheelAllowReorder true, and its
   * editability is set from the LAP manager when one exists.
   */
  private final CosiConstrainedSelection<MiriInstrument.MiriGratingWheelAllowReorder> fGratingWheelADirection =
      MiriTemplateFieldFactory.makeGratingWheelDirectionField(this);


  /**
   * Builds new exposures bound to this template through MiriMrsTemplate.this, so each exposure can
   * read template settings such as the channel.
   */
  private final CreationAction<MiriMrsExposureSpecification> fFactory = new CreationAction<MiriMrsExposureSpecification>(MiriMrsExposureSpecification.class, "New MIRI MRS Exposure", null, "MrsExp") {
    @Override
    public MiriMrsExposureSpecification makeInstance() {
      return new MiriMrsExposureSpecification(MiriMrsTemplate.this);
    }
  };

  /**
   * Builds new MRS dither rows for the dither container; the rows are not tied to this template at
   * creation.
   */
  private final CreationAction<MiriMrsDither> fDitherFactory = new CreationAction<MiriMrsDither>(MiriMrsDither.class, "New MRS Dither", (Icon)null, "Make Miri MRS Dither") {
    @Override
    public MiriMrsDither makeInstance() {
      return new MiriMrsDither();
    }
  };

  private final IncludedElementContainer fExposureContainer = new IncludedElementContainer(fFactory);

  private final IncludedElementContainer fDitherContainer = new IncludedElementContainer("Dithers", fDitherFactory);

  /**
   * Exposures whose wavelength reappears after a different wavelength; rebuilt by
   * cosiWavelengthGrouping and used to raise the grouping error.
   */
  private final CosiSet<MiriMrsExposureSpecification> fWavelengthsOutOfOrder = CosiSet.hashSet();

  public MiriMrsTemplate(String iName) {
    super(iName);

    fChannel.setHelpInfo(JwstHelpInfo.MIRI_MRS_CHANNEL);
    fGratingWheelADirection.setHelpInfo(JwstHelpInfo.MIRI_MRS_GRATING_WHEEL);

    // Defaults give MRS-only science with channel ALL, simultaneous imaging YES and a FULL
    // subarray; configureFields later overrides the detector from the imaging choice.
    detector.set(MiriDetector.MRS);
    detector.setLegalValues(Arrays.asList(LEGAL_DETECTOR));
    fChannel.set(MiriInstrument.MiriChannel.ALL);
    fSimultaneousImaging.set(MiriInstrument.MiriImagingYesNo.YES);
    fSubarray.setLegalValues(Arrays.asList(LEGAL_SUBARRAYS));
    fSubarray.set(MiriSubarray.FULL);

    // The four MRS fields are appended to the inherited properties as one extra row, after the
    // inherited rows.
    setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[][]{{
            fChannel,
            fSimultaneousImaging,
            fSubarray,
            fGratingWheelADirection
    }}));

    // The dither container is added before the exposure container, so dithers come first among the
    // children.
    add(fDitherContainer, true);
    add(fExposureContainer, true);
    addDiagnosticConstraints();
    setupHelpTags();
    // Must stay last, after all fields, containers and constraints exist, so that initialization
    // sees the complete template.
    Cosi.completeInitialization(this, MiriMrsTemplate.class);
  }

  /**
   * Shared by MIRI templates: warns on the container when a time-series observation has any
   * dither. When there is no observation yet, it returns without touching the diagnostic.
   */
  protected static void ensureTimeSeriesNoDitherDiagnostic(TinaDocumentElement iContainer, JwstObservation iObs, List<? extends MiriDitherSpecification> iDithers) {
    if (iObs == null) {
      return;
    }
    boolean lDiagNeeded = iObs.isTimeSeriesObservation() && !iDithers.isEmpty();

    DiagnosticManager.ensureDiagnostic(iContainer, JwstDiagnosticText.TIME_SERIES_NO_DITHER, iContainer, Diagnostic.WARNING, lDiagNeeded);
  }

  @Override
  public IncludedElementContainer getExposureContainer() {
    return fExposureContainer;
  }

  @Override
  public List<MiriMrsExposureSpecification> getExposures() {
    return fExposureContainer.getChildren(MiriMrsExposureSpecification.class);
  }

  public void setDetectorFromString(String iDetector) {
    detector.setValueFromString(iDetector);
  }

  public IncludedElementContainer getDitherContainer() {
    return fDitherContainer;
  }

  public MiriInstrument.MiriImagingYesNo getSimultaneousImaging() {
    return fSimultaneousImaging.get();
  }

  public void setPrimaryChannelFromString(String iChannel) {
    fChannel.setValueFromString(iChannel);
  }

  public String getPrimaryChannelAsString() {
    return fChannel.getValueAsString();
  }

  public MiriInstrument.MiriChannel getPrimaryChannel() {
    return fChannel.get();
  }

  public void setGratingWheelADirectionFromString(String iDirection) {
    fGratingWheelADirection.setValueFromString(iDirection);
  }

  public String getGratingWheelADirectionAsString() {
    return fGratingWheelADirection.getValueAsString();
  }

  @Override
  public boolean isGratingWheelAllowReorder() {
    return MiriGratingWheelAllowReorder.ALLOW_REORDER.equals(fGratingWheelADirection.get());
  }

  public void setSimultaneousImagingFromString(String iSimultaneous) {
    fSimultaneousImaging.setValueFromString(iSimultaneous);
  }

  public String getSimultaneousImagingAsString() {
    return fSimultaneousImaging.getValueAsString();
  }

  /**
   * With detector MRS the subarray is reported as FULL whatever the field holds; with detector ALL
   * (simultaneous imaging on) the chosen imager subarray, e.g. SUB128, is returned.
   */
  @Override
  public String getSubarrayAsString() {
    if (getDetector() == MiriDetector.MRS) {
      return MiriSubarray.FULL.toString();
    } else {
      return fSubarray.getValueAsString();
    }
  }

  /**
   * Target acquisition for MRS always uses the full array, independent of the science subarray.
   */
  @Override
  public MiriSubarray getAcqSubarray() {
    return MiriSubarray.FULL;
  }

  @Override
  public MiriSubarray getSubarray() {
    if (getDetector() == MiriDetector.MRS) {
      return MiriSubarray.FULL;
    } else {
      return fSubarray.get();
    }
  }

  public void setSubarrayFromString(String iSubarray) {
    fSubarray.setValueFromString(iSubarray);
  }

  @Override
  public List<MiriMrsDither> getDithers() {
    return fDitherContainer.getChildren(MiriMrsDither.class, TinaDocumentElement.ALL);
  }

  public void addDither(MiriMrsDither iRow) {
    fDitherContainer.add(iRow, true);
  }

  @Override
  public boolean canHaveMosaic() {
    return true;
  }

  @Override
  public boolean useCaseForBackgroundTargets() {
    return true;
  }

  @Override
  public boolean hasDithering() {
    return true;
  }

  public void addExposure(MiriMrsExposureSpecification iRow) {
    fExposureContainer.add(iRow, true);
  }

  @Override
  public PointingExpansion pointingExpansionOrder() {
    // With several tiles or targets, pointings expand filter first; a single tile and target
    // expands tile first.
    return hasMultipleTilesOrTargets() ? PointingExpansion.FILTER_FIRST : PointingExpansion.TILE_FIRST;
  }

  public boolean hasSimultaneousImaging() {
    return MiriImagingYesNo.YES.equals(getSimultaneousImaging());
  }

  @Override
  public boolean mechanismMotionBetweenExposures(final JwstExposureSpecification iExp1, final JwstExposureSpecification iExp2) {
    // A mechanism move is counted when the two exposures differ in getWavelength1_4 or when the
    // parent template reports a move. Both arguments are cast, so they must be MRS exposure
    // specifications.
    return !Objects.equals(((MiriMrsExposureSpecification)iExp1).getWavelength1_4(), ((MiriMrsExposureSpecification)iExp2).getWavelength1_4()) || super.mechanismMotionBetweenExposures(iExp1, iExp2);
  }

  @Override
  protected List<SiafEntry> getAperturesInternal() {
    // A null channel, ALL and CHANNEL1 all resolve to the same MIRIFU_CHANNEL1A aperture as
    // getDefaultAperture; each branch returns a one-element list.
    if (fChannel.get() == null) {
      return ImmutableList.of(getDefaultAperture());
    } else {
      switch (fChannel.get()) {
        case ALL:
          return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1A"));
        case CHANNEL1:
          return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1A"));
        case CHANNEL2:
          return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL2A"));
        case CHANNEL3:
          return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL3A"));
        case CHANNEL4:
          return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL4A"));
        case IMAGER:
          return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_ILLUM"));
        default:
          return ImmutableList.of(getDefaultAperture());
      }
    }
  }

  @Override
  protected SiafEntry getDefaultAperture() {
    return PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1A");
  }

  @Override
  public SiafEntry getAcqAperture(JwstPointing iPointing) {
    return PrdManager.getInstance().getSiaf().getByName("MIRIM_TAMRS");
  }


  /**
   * Only when both an acquisition filter and a primary channel are set is the offset computed. It
   * is taken from the MIRIM_TAMRS acquisition aperture to the first science aperture, always using
   * filter F770W.
   */
  @Override
  public Point2D.Double getAcqOffset() {
    if (getAcqFilter() != null && getPrimaryChannel() != null) {
      // getAperturesInternal always returns exactly one entry, so index 0 is the science aperture.
      SiafEntry aperture = getAperturesInternal().get(0);
      return calculateBoresightCorrection(getAcqAperture(null), aperture, MiriFilter.F770W);
    } else {
      return super.getAcqOffset();
    }
  }

  @Override
  public boolean supportsMtShadow() {
    return true;
  }

  @Override
  public JwstExposureSpecification createSetupExposure() {
    return new MiriMrsExposureSpecification(this);
  }

  @Override
  protected void configureSetupExposure(@Nonnull JwstExposureSpecification iSetup, @Nonnull JwstExposureSpecification iScience) {
    // The setup exposure copies the science filter and wavelength but uses one exposure and one
    // group on each detector to keep it minimal. Non-MRS pairs are left unchanged.
    if (iSetup instanceof MiriMrsExposureSpecification lMiriSetup && iScience instanceof MiriMrsExposureSpecification lMiriScience) {
      lMiriSetup.setPrimaryFilter(lMiriScience.getPrimaryFilter());
      lMiriSetup.setWavelengthFromString(lMiriScience.getWavelengthAsString());
      lMiriSetup.setNumberOfExposures(1);
      lMiriSetup.setNumberOfGroupsImager(1);
      lMiriSetup.setNumberOfGroupsLong(1);
      lMiriSetup.setNumberOfGroupsShort(1);
    }
  }

  @Override
  public boolean hasMixedReadoutPatterns() {
    // True only when SLOW is present together with at least one other pattern across all
    // exposures; a set holding just SLOW, or no SLOW at all, gives false.
    Set<MiriInstrument.MiriReadoutPattern> lAllPatterns = new HashSet<>();
    getExposures().forEach(lExposure -> lAllPatterns.addAll(lExposure.getReadoutPatterns()));
    return lAllPatterns.contains(MiriInstrument.MiriReadoutPattern.SLOW) && lAllPatterns.size() > 1;
  }

  public boolean hasMixedMiriImagerReadoutPatterns() {
    Set<MiriInstrument.MiriReadoutPattern> lAllImagerPatterns = new HashSet<>();
    // Same rule as hasMixedReadoutPatterns, but only looks at the imager child exposure of each
    // MRS exposure.
    getExposures().forEach(lExposure -> lAllImagerPatterns.add(lExposure.getImagerExposure().getReadoutPattern()));
    return lAllImagerPatterns.contains(MiriInstrument.MiriReadoutPattern.SLOW) && lAllImagerPatterns.size() > 1;
  }

  @Override
  public int getSetupExposureTime() {
    // Sums OSS compilation, the first exposure duration and the initial mechanism move of the
    // setup exposure. It returns 0 when there is no setup exposure.
    return (int)getSetupExposure()
        .map(setup -> getOssCompilationTime()
            + setup.getFirstExposureDurationAsInteger()
            + setup.getInitialMechMoveTime())
        .orElse(0);
  }

  /**
   * Time from the setup exposure to the first science exposure: the science compilation time, the
   * mechanism move from the setup, and the exposure setup time. It returns 0 unless both exposures
   * exist.
   */
  @Override
  public int getMovingTargetShadowEvastToScience() {
    final Optional<JwstExposureSpecification> lSetup = getSetupExposure();
    final Optional<JwstExposureSpecification> lFirstScienceExp = getFirstScienceExposure();
    if (lSetup.isPresent() && lFirstScienceExp.isPresent()) {
      final JwstExposureSpecification lScience = lFirstScienceExp.get();
      return lScience.getOssCompilationTime() + lScience.getMechMoveTime(lSetup.get()) + lScience.getExposureSetupTime(true);
    }
    return 0;
  }

  protected void setupHelpTags() {
    acqTargetChooser.setHelpInfo(JwstHelpInfo.MIRI_MRS_ACQ);
    fAcqExposure.readoutPatternField.setHelpInfo(JwstHelpInfo.MIRI_MRS_ACQ_TIME);
    fSimultaneousImaging.setHelpInfo(JwstHelpInfo.MIRI_MRS_SIMULT);
    fSubarray.setHelpInfo(JwstHelpInfo.MIRI_MRS_SUBARRAY);
  }

  /**
   * Flags an exposure when its wavelength shows up again after a different wavelength. Example: A,
   * B, A flags both A exposures. A, A, B flags nothing, because the second A directly follows an A
   * and B's group has one entry.
   */
  @CosiConstraint
  private void cosiWavelengthGrouping() {
    Set<List<MiriMrsExposureSpecification>> lWavelengthsOutOfOrder = new HashSet<>();
    Map<MiriWavelength, List<MiriMrsExposureSpecification>> lWavelengthGroups = new HashMap<>();

    MiriMrsExposureSpecification prevExp = null;
    for (MiriMrsExposureSpecification lExp : getExposures()) {
      MiriWavelength lWavelength = lExp.getWavelength();
      // Group lists are shared by reference, so later exposures joining an already-flagged group
      // are included too. Example: A, B, A, A flags all three A exposures. Null wavelengths form
      // their own group.
      List<MiriMrsExposureSpecification> lExposuresAtCurrentWavelength = lWavelengthGroups.computeIfAbsent(lWavelength, k -> new ArrayList<>());
      lExposuresAtCurrentWavelength.add(lExp);
      if (prevExp != null && lWavelength != prevExp.getWavelength() && lExposuresAtCurrentWavelength.size() > 1) {
        lWavelengthsOutOfOrder.add(lExposuresAtCurrentWavelength);
      }
      prevExp = lExp;
    }

    // The flagged groups are flattened into one exposure set that replaces the previous contents
    // of fWavelengthsOutOfOrder.
    fWavelengthsOutOfOrder.clearAndAddAll(lWavelengthsOutOfOrder.stream().flatMap(Collection::stream).collect(Collectors.toSet()));
  }

  /**
   * The wavelength grouping error is attached to each exposure's MRS long child exposure and owned
   * by this template. It is driven by membership in fWavelengthsOutOfOrder, so
   * cosiWavelengthGrouping's result feeds it.
   */
  @CosiConstraint
  private void cosiWavelengthGroupsDiagnostic() {
    for (MiriMrsExposureSpecification exp : getExposures()) {
      MiriMultiDetectorChildExposureSpecification lMrsLongExposure = exp.fMrsLongExposure;
      DiagnosticManager.ensureDiagnostic(lMrsLongExposure, JwstDiagnosticText.MIRI_MRS_WAVELENGTH_GROUPS, this, Severity.ERROR, fWavelengthsOutOfOrder.contains(exp));
    }
  }

  /**
   * Simultaneous imaging YES makes the subarray required and the detector ALL. NO or null makes it
   * optional and MRS, which also makes getSubarray report FULL.
   */
  @CosiConstraint(priority = 40)
  protected void configureFields() {
    if (MiriInstrument.MiriImagingYesNo.YES.equals(getSimultaneousImaging())) {
      fSubarray.setRequired(true);
      setDetector(MiriInstrument.MiriDetector.ALL);
    } else {
      fSubarray.setRequired(false);
      setDetector(MiriInstrument.MiriDetector.MRS);
    }
  }

  @CosiConstraint
  protected void setOptimizedForLegalValues() {
    // Each dither's legal "optimized for" values are recomputed from its own dither type and the
    // current primary channel.
    getDithers().stream().forEach(dither -> dither.fOptimizedFor.setLegalValues(getLegalOptimizedFor(dither.getDitherType())));
  }

  /**
   * Scan calibration dithers get the default list. Other dithers get background-only values when
   * the channel is IMAGER, and all values otherwise.
   */
  private List<MiriDitherSpecification.OptimizedFor> getLegalOptimizedFor(MiriMrsDither.MiriMrsDitherType iDither) {
    if (iDither == MiriMrsDither.MiriMrsDitherType.MIRI_SCAN_CAL) {
      return MiriDitherSpecification.OptimizedFor.DEFAULT_LEGAL_VALUES;
    } else {
      if (getPrimaryChannel() == MiriInstrument.MiriChannel.IMAGER) {
        return MiriDitherSpecification.OptimizedFor.BACKGROUND_ONLY;
      } else {
        return MiriDitherSpecification.OptimizedFor.ALL_VALUES;
      }
    }
  }

  /**
   * Runs only once the template has a parent. Scan calibration dithers are forced to POINT_SOURCE.
   * For an IMAGER channel, 2-point and 4-point dithers are forced to BACKGROUND; other types keep
   * their value.
   */
  @CosiConstraint(priority = 40)
  protected void setOptimizedForDefault() {
    if (getParent() != null) {
      Target lTarget = getParent().getTarget();
      final List<MiriMrsDither> lDithers = getDithers();
      lDithers.forEach(lDither -> {
        final MiriMrsDither.MiriMrsDitherType lDitherType = lDither.getDitherType();
        if (lDitherType == MiriMrsDither.MiriMrsDitherType.MIRI_SCAN_CAL) {
            lDither.setOptimizedFor(MiriDitherSpecification.OptimizedFor.POINT_SOURCE);
        } else if (getPrimaryChannel() == MiriInstrument.MiriChannel.IMAGER) {
          if (lDitherType == MiriMrsDither.MiriMrsDitherType.MIRI_2_POINT || lDitherType == MiriMrsDither.MiriMrsDitherType.MIRI_4_POINT) {
            lDither.setOptimizedFor(MiriDitherSpecification.OptimizedFor.BACKGROUND);
          }
        }
        /* above, one selection is "forced" only in specific instances;
           below, we handle the large range of typical defaulting cases.
           Be aware that these do *not* dominate the logic above, as they
           will only be applied in default cases (i.e. when the value is
           empty -- set in the above) */
        if (StringUtils.isNullOrEmpty(lDither.getOptimizedForAsString())) {
          // A missing target, or any extended value other than "YES", defaults to POINT_SOURCE.
          lDither.setOptimizedFor(lTarget != null && "YES".equals(lTarget.getExtended()) ? MiriDitherSpecification.OptimizedFor.EXTENDED_SOURCE : MiriDitherSpecification.OptimizedFor.POINT_SOURCE);
        }
      });
    }
  }

  /**
   * Warns on the subarray field when target acquisition and simultaneous imaging are both on but
   * the reported subarray is not FULL.
   */
  @CosiConstraint(priority = 20)
  private void checkImagerSubarray() {
    boolean lDiagNeeded = hasTargetAcqEnabled() && hasSimultaneousImaging() && getSubarray() != MiriSubarray.FULL;

    DiagnosticManager.ensureDiagnostic(fSubarray, JwstDiagnosticText.MIRI_MRS_IMAGER_NOT_FULL_WARNING, fSubarray, Diagnostic.WARNING, lDiagNeeded);
  }

  /**
   * Errors on the simultaneous imaging field when imaging is on in a time-series observation;
   * without an observation the check is skipped.
   */
  @CosiConstraint(priority = 20)
  private void ensureTimeSeriesSimultaneousImagingDiag() {
    if (getObservation() == null) {
      return;
    }
    boolean lDiagNeeded = hasSimultaneousImaging() && getObservation().getRequirements().isTimeSeriesObservation();

    DiagnosticManager
        .ensureDiagnostic(fSimultaneousImaging, JwstDiagnosticText.MIRI_MRS_TIME_SERIES_NO_SIMULTANEOUS_IMG, fSimultaneousImaging, Diagnostic.ERROR,
            lDiagNeeded);
  }

  @CosiConstraint(priority = 20)
  private void ensureTimeSeriesNoDither() {
    ensureTimeSeriesNoDitherDiagnostic(fDitherContainer, getObservation(), getDithers());
  }

  /**
   * Without a LAP manager, editability is left as it is; otherwise the access check on "Grating
   * Wheel Direction" decides it.
   */
  @CosiConstraint(priority = 40)
  private void cosiGratingWheelDirectionEditable() {
    Optional.ofNullable(getLapManager())
        .map(lap -> lap.isAccessAllowed(MiriMrsTemplate.class, "Grating Wheel Direction"))
        .ifPresent(fGratingWheelADirection::setEditable);
  }

  /**
   * Exposures are re-sorted to the planned grating wheel direction only when reordering is
   * allowed.
   */
  @CosiConstraint
  private void cosiApplyPlannedGratingWheelDirection() {
    if (getAllowGratingWheelReorder()) {
      sortExposures(getPlannedGratingWheelADirection());
    }
  }

  /**
   * Registers three diagnostic constraints with the Propagator: at least one exposure, imager
   * background needing simultaneous imaging, and consistent simultaneous imaging across background
   * observations.
   */
  protected void addDiagnosticConstraints() {
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
      public Object[] getDiagStringArgs() {
        // Message arguments: a minimum of 1 element of kind "Exposures".
        return new Object[]{1, "Exposures"};
      }

      @Override
      public boolean isDiagNeeded() {
        return getExposures().isEmpty();
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIRI_MRS_BACKGROUND_IMAGER_SIM_IMG_REQUIRED, fSimultaneousImaging) {
      public Object[] getDiagStringArgs() {
        return new Object[0];
      }

      @Override
      public boolean isDiagNeeded() {
        final JwstObservation lObservation = getObservation();

        // The diagnostic is needed only in a specific case. The target must be a JwstTarget that
        // needs or is a background target, and this observation must be in a sequenced or grouped
        // non-interruptible set. The channel must also be IMAGER with simultaneous imaging off.
        return lObservation != null &&
            lObservation.getTarget() instanceof JwstTarget lTarget &&
               ((lTarget.requiresBackgroundTarget() || lTarget.isBackgroundTarget()) &&
                (lObservation.getSeqNonIntObservations().contains(lObservation) ||
                    lObservation.getGroupNonIntObservations().contains(lObservation)) &&
                    getPrimaryChannel().equals(MiriInstrument.MiriChannel.IMAGER) && !hasSimultaneousImaging());
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIRI_MRS_BACKGROUND_SIM_IMAGING_INCONSISTENT, fSimultaneousImaging) {
      public Object[] getDiagStringArgs() {
        return new Object[0];
      }

      @Override
      public boolean isDiagNeeded() {
        // Warns when the target requires a background, all exposures share a similar linked
        // background, and any background observation differs from this one in simultaneous
        // imaging. Each background template is cast, so all of them must be MRS templates.
        return getObservation() != null &&
            getObservation().getTemplate() != null &&
            getObservation().getTemplate() instanceof MiriMrsTemplate &&
            getObservation().getTarget() instanceof JwstTarget lTarget && (
                    lTarget.requiresBackgroundTarget() &&
                    getObservation().allExposuresHaveSimilarLinkedBackground() &&
                    !getObservation().getBackgroundObservations().stream().allMatch(
                      o -> ((MiriMrsTemplate) o.getTemplate()).hasSimultaneousImaging() ==
                        ((MiriMrsTemplate) getObservation().getTemplate()).hasSimultaneousImaging()));
      }

      // Overrides the severity so this inconsistency is reported as a warning.
      public Severity getSeverity() {
        return Diagnostic.WARNING;
      }
    });
  }

  static {
    // Registers the form builder when the class loads, so forms for this template use
    // MiriMrsTemplateFormBuilder.
    FormFactory.registerFormBuilder(MiriMrsTemplate.class, new MiriMrsTemplateFormBuilder());
  }

}
