/*
 * Models one MIRI imaging exposure inside a MiriImagingTemplate, which provides its subarray,
 * dither options, parallel-exposure context and time-series status. The constructor restricts
 * filters and readout patterns, sets default values, builds a dither chooser whose legal values
 * come from calculateLegalDithers, and registers diagnostics, including one for ETC saturation.
 * Methods marked @CosiConstraint recompute field editability, the dither requirement, the filter
 * list and error diagnostics from the current template and dither. An ETC signal-to-noise
 * computation is held in a CosiObject and read by the saturation diagnostic. Dither offsets and
 * drawn apertures are derived from the selected dither and the template's subarray.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.ETC_SATURATION;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.MIRI_ILLEGAL_READOUT_FOR_SUBARRAY;
import static edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification.OptimizedFor.EXTENDED_SOURCE;
import static edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification.OptimizedFor.POINT_SOURCE;
import static edu.belsavel.jwst.apt.model.dithers.MiriImagingDither.MiriImagingDitherType.MIRI_4_POINT;
import static edu.belsavel.jwst.apt.model.dithers.MiriImagingDither.NO_DITHER;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern.FASTR1;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.SUB128;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.SUB128_IP;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.SUB64;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.SUB64_IP;
import static edu.belsavel.utilities.diagnostics.Severity.WARNING;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification.OptimizedFor;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither.MiriImagingDitherType;
import edu.belsavel.jwst.apt.model.dithers.coordinated.DirectImagingDitheringOption;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.etc.EtcImagingData;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.queries.NullComputation;
import edu.belsavel.tina.queries.TinaComputation;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

public class MiriImagingExposureSpecification extends MiriExposureSpecification<MiriImagingTemplate> {

  /**
   * Shared product-reference-data access, used by the subarray/readout validity diagnostic.
   */
  private static final JwstPrdManager<?> PRD = JwstPrdManager.getInstance();

  /**
   * Not all filters in the filter wheel are legal for imaging. Consequently, the user should be restricted
   * to choosing from the following legal filter values.
   */
  private static final MiriFilter[] LEGAL_IMAGING_FILTERS = {MiriFilter.F560W, MiriFilter.F770W, MiriFilter.F1000W, MiriFilter.F1130W, MiriFilter.F1280W,
      MiriFilter.F1500W, MiriFilter.F1800W, MiriFilter.F2100W, MiriFilter.F2550W};

  /**
   * Starts as a NullComputation rather than null, so the getters below can call through it without
   * a null check; the setter also rejects null.
   */
  private final CosiObject<TinaComputation<EtcImagingData>> fSnComputation = new CosiObject<>(NullComputation.make());

  private AutoConstrainedSelection<MiriImagingDither> ditherChooser = CosiConstrainedSelection.builder(this, "Dither", true).buildAuto(this::calculateLegalDithers, 10);

  public MiriImagingExposureSpecification(MiriImagingTemplate iContainer) {
    super(iContainer);
    // The predicate returns false exactly where calculateLegalDithers offers NO_DITHER without
    // consulting the access manager: no template, SUB64 or SUB64_IP, prime for a NIRISS WFSS
    // direct image, or a time-series observation. Otherwise it flags only a NO_DITHER selection.
    LimitedAccessParametersManager.addLapValueDiagnostic(ditherChooser, (dither) -> {
      MiriImagingTemplate lTemplate = getFirstAncestor(MiriImagingTemplate.class);
      if (lTemplate == null) {
        return false;
      }
      if (lTemplate.getSubarray() == SUB64 || lTemplate.getSubarray() == SUB64_IP
          || isPrimeForNirissWfssDirectImage(lTemplate)
          || (lTemplate.getObservation() != null && lTemplate.getObservation().getRequirements().isTimeSeriesObservation())) {
        return false;
      }
      return dither == NO_DITHER;
    });

    addFastGrpAvgConstraints();
    addNGroupsConstraints();

    addLegalReadoutPatternConstraint();

    // Set legal values for the various fields.
    filter.setLegalValues(Arrays.asList(LEGAL_IMAGING_FILTERS));
    // Restricts the readout pattern to PATTERNS_RESETS and makes FASTR1 the default; integrations
    // default to 1.
    readoutPatternField.setLegalValues(PATTERNS_RESETS);
    readoutPatternField.set(FASTR1);
    numberOfIntegrationsField.setValue(1);

    // Places the exposure count, dither chooser and total-dithers field directly after the
    // integrations field.
    addPropertiesAfter(numberOfIntegrationsField, numExps, ditherChooser, totalDithersField);

    // Add the diagnostic for whether the ETC calculation reports saturation.
    Cosi.delayInitialization(new DiagnosticConstraint(ETC_SATURATION, this, WARNING) {
      @Override
      public boolean isDiagNeeded() {
        return getEtcImagingData() != null && getEtcImagingData().isSaturated();
      }

      public Object[] getDiagStringArgs() {
        // No format arguments are supplied to the ETC_SATURATION text.
        return null;
      }
    });

    // Runs after the delayed diagnostic is registered, so it is part of the completed
    // initialization.
    Cosi.completeInitialization(this, MiriImagingExposureSpecification.class);
  }

  @Override
  public MiriImagingDither getDither() {
    // The null check covers calls made before field initializers run, such as from the superclass
    // constructor; during setup the dither is also reported as null, so callers must accept null.
    return ((ditherChooser != null && !this.isSetup()) ? ditherChooser.get() : null);
  }

  @Override
  public boolean hasDithering() {
    // Both a null dither and NO_DITHER count as not dithering.
    return getDither() != null && getDither() != MiriImagingDither.NO_DITHER;
  }

  public String getDitherAsString() {
    return ditherChooser.getValueAsString();
  }

  public void setDither(MiriImagingDither iDither) {
    ditherChooser.set(iDither);
  }

  public void setDitherFromString(String iDither) {
    ditherChooser.setValueFromString(iDither);
  }

  public void setSignalToNoiseComputation(TinaComputation<EtcImagingData> iComputation) {
    fSnComputation.set(Preconditions.checkNotNull(iComputation));
  }

  public TinaComputation<EtcImagingData> getSignalToNoiseComputation() {
    return fSnComputation.get();
  }

  public TinaComputation.Stage getSignalToNoiseStage() {
    return Preconditions.checkNotNull(fSnComputation.get().getStageOfComputation());
  }

  public EtcImagingData getEtcImagingData() {
    return fSnComputation.get().getComputationResult();
  }

  /**
   * True only when the template has direct-image dithering active with NO_DITHERING and at least
   * one parallel exposure is a NIRISS WFSS direct image.
   */
  private boolean isPrimeForNirissWfssDirectImage(MiriImagingTemplate lTemplate) {
    return lTemplate != null && lTemplate.isDitherDirectImageActive()
            && lTemplate.getDirectImageDithering() == DirectImagingDitheringOption.DirectImageExposureDithering.NO_DITHERING &&
            getParallelExposures().stream().anyMatch(lTemplate::isNirissWfssDirectImage);
  }

  /**
   * Narrows the previous check to the case where a parallel exposure is also the template's last
   * direct image.
   */
  private boolean isPrimeForSecondNirissWfssDirectImage(MiriImagingTemplate iTemplate) {
    return isPrimeForNirissWfssDirectImage(iTemplate) && getParallelExposures().stream()
            .flatMap(Optional::stream)
            .anyMatch(iTemplate::isLastDirectImage);
  }

  @Override
  public List<Point2D.Double> getDitherOffsets() {
    MiriImagingDither dither = getDither();
    MiriImagingTemplate template = getTemplate();
    // For such an undithered second direct image, the preceding exposure's final offset is reused:
    // previous offsets [p1, p2, p3, p4] give [p4]. With no preceding exposure it falls back to the
    // inherited offsets.
    if (dither == NO_DITHER && isPrimeForSecondNirissWfssDirectImage(template)) {
      // These use the dither offsets for the last dither of the preceding exposure
      Optional<JwstExposureSpecification> previous = template.getPreviousExposure(this, template.getExposures());
      if (previous.isPresent()) {
        List<Point2D.Double> offsets = previous.get().getDitherOffsets();
        return ImmutableList.of(offsets.get(offsets.size() - 1));
      }
    }
    return super.getDitherOffsets();
  }

  // get Aperture list
  @Override
  public List<SiafEntry> getAperturesToDraw() {
    // Check if we have a valid subarray.
    if (getTemplate() != null && getTemplate().getSubarray() != null) {
      // Each subarray maps to its SIAF aperture by name; the two slitless-prism variants here draw
      // a pair of upper and lower apertures, and unlisted subarrays use the default aperture.
      switch (getTemplate().getSubarray()) {
        case FULL:
          return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_ILLUM"));
        case BRIGHTSKY:
          return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_BRIGHTSKY"));
        case SUB256:
          return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB256"));
        case SUB128:
          return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB128"));
        case SUB64:
          return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB64"));
        case SUB128_IP:
          return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB128_IP"));
        case SUB64_IP:
          return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB64_IP"));
        case SLITLESSPRISM:
          return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSUPPER"),
              PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSLOWER"));
        case SUBSLIT:
          return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUBSLIT"));
        case SLITLESSPRISM_IPS:
          return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM_IPS"));
        case SLITLESSPRISM_IP:
          return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSUPPER_IP"),
              PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSLOWER_IP"));
        default:
          return ImmutableList.of(this.getDefaultAperture());
      }
    } else {
      return ImmutableList.of(this.getDefaultAperture());
    }
  }

  @CosiConstraint
  protected void configureEditableFieldsConstraint() {
    // The three exposure-time fields are editable only while the template overrides exposure-time
    // parameters; otherwise they stay locked at their computed values.
    if (getTemplate() != null && getTemplate().isExpTimeParameterOverridden()) {
      readoutPatternField.setEditable(true);
      numberOfGroupsField.setEditable(true);
      numberOfIntegrationsField.setEditable(true);
    } else {
      readoutPatternField.setEditable(false);
      numberOfGroupsField.setEditable(false);
      numberOfIntegrationsField.setEditable(false);
    }


    // A dither is optional for a coordinated parallel that is not prime and for pure-parallel
    // proposals; in all other cases it must be chosen.
    if (getObservation() != null && getTemplate() != null && (getTemplate().isCoordinatedParallelAndNonPrime()
        || (getTinaDocument() != null && getTinaDocument().isPureParallel()))) {
      ditherChooser.setRequired(false);
    } else {
      ditherChooser.setRequired(true);
    }

  }

  /**
   * Provides a list of Dithers based on the selected imager.
   */
  private Collection<? extends MiriImagingDither> calculateLegalDithers() {
    MiriImagingTemplate lTemplate = getFirstAncestor(MiriImagingTemplate.class);
    List<MiriImagingDither> lDithers = new LinkedList<>();
    // Time-series observations and primes for a NIRISS WFSS direct image may only use NO_DITHER,
    // so the template's dithers are not offered at all.
    if (isPrimeForNirissWfssDirectImage(lTemplate) || (lTemplate != null && lTemplate.getObservation() != null && lTemplate.getObservation().getRequirements().isTimeSeriesObservation())) {
      return ImmutableList.of(NO_DITHER);
    }
    // NO_DITHER is otherwise offered for SUB64 subarrays, pure parallels, when there is no access
    // manager, or when the manager grants access to the NO_DITHER value; the template's dithers
    // are always appended after it.
    if (lTemplate != null && (lTemplate.getSubarray() == SUB64 || lTemplate.getSubarray() == SUB64_IP) || (getTinaDocument() != null && getTinaDocument().isPureParallel()) ||
        getLapManager() == null ||
        getLapManager().isAccessAllowed(MiriImagingTemplate.class, "Dither", NO_DITHER.toString())) {
      lDithers.add(NO_DITHER);
    }
    lDithers.addAll(getTemplate().getDithers());
    return lDithers;
  }

  @CosiConstraint
  private void cosiConfigureNumExp() {
    // Inside a parallel set at most one exposure is allowed. The field stays editable while the
    // count differs from 1, so an over-limit value can still be brought back down.
    numExps.setMax(isInParallelSet() ? Integer.valueOf(1) : null);
    numExps.setEditable(!this.isInParallelSet() || getNumberOfExposures() != 1);
  }

  /**
   * Removes the F2550W filter from the legal filter values when a SUB64 or SUB64_IP subarray is used with the
   * Reuleaux dither.
   */
  @CosiConstraint
  public void updateLegalFilters() {
    MiriImagingTemplate lTemplate = getFirstAncestor(MiriImagingTemplate.class);
    // The list is rebuilt from the full filter set on every run, so F2550W returns as soon as the
    // subarray or Reuleaux condition no longer holds.
    if (lTemplate != null && (SUB64.equals(lTemplate.getSubarray()) || SUB64_IP.equals(lTemplate.getSubarray())) &&
        getDither() != null && MiriImagingDitherType.REULEAUX.equals(getDither().getDitherType())) {
      final List<MiriFilter> lNewLegalFilters = new ArrayList<>();
      lNewLegalFilters.addAll(Arrays.asList(LEGAL_IMAGING_FILTERS));
      lNewLegalFilters.remove(MiriFilter.F2550W);
      filter.setLegalValues(lNewLegalFilters);
    } else {
      filter.setLegalValues(Arrays.asList(LEGAL_IMAGING_FILTERS));
    }
  }

  /**
   * Method for handling (and adding as a diagnostic) a special case error detection in which the starting set and number of sets must both
   * be 1 for certain dither, optimized for, subarray combinations.
   */
  @CosiConstraint
  public void specialCaseDiagnostic() {
    // The final boolean decides whether the "SetsCheck" error is present, so the diagnostic
    // follows isSpecialCaseDiagNeeded each time this runs.
    DiagnosticManager.ensureDiagnostic(this, "SetsCheck", this, Diagnostic.ERROR, "Starting set and number of sets must be 1.",
        "The starting set and number of sets for the selected dither must both be 1 for this exposure combination.", isSpecialCaseDiagNeeded());
  }

  private boolean isSub64OrSub128() {

    // Assumes a template is present; it is reached only from isSpecialCaseDiagNeeded after the
    // subarray has been read from it.
    MiriSubarray lSubarray = getTemplate().getSubarray();

    return SUB64.equals(lSubarray) || SUB128.equals(lSubarray) ||
        SUB64_IP.equals(lSubarray) || SUB128_IP.equals(lSubarray);
  }

  private boolean isSpecialCaseDiagNeeded() {
    boolean lIsDiagNeeded;
    MiriImagingDither lDither = getDither();

    if (lDither != null) {

      OptimizedFor lOptimizedFor = lDither.getOptimizedFor();
      MiriSubarray lSubarray = getTemplate().getSubarray();
      int lNumSets = lDither.getNumberOfSets();
      int lStartSet = lDither.getStartingSet();

      // Any missing subarray, optimization target or dither type suppresses the error rather than
      // failing.
      if (lSubarray == null || lOptimizedFor == null || lDither.getDitherType() == null) {
        lIsDiagNeeded = false;
      } else {
        // Example: MIRI_4_POINT optimized for POINT_SOURCE on a slitless-prism subarray with 2
        // sets or a starting set of 2 needs the error, while the same dither for EXTENDED_SOURCE
        // on FULL does not.
        lIsDiagNeeded = lDither.getDitherType().equals(MIRI_4_POINT)
            && ((lOptimizedFor.equals(EXTENDED_SOURCE) && isSub64OrSub128())
                || (lOptimizedFor.equals(POINT_SOURCE) && (lSubarray.isSlitlessPrism() || isSub64OrSub128())))
            && ((lNumSets != 1) || (lStartSet != 1));
      }
    } else {
      lIsDiagNeeded = false;
    }

    return lIsDiagNeeded;
  }

  @CosiConstraint
  private void cosiInvalidSubarrayReadoutDiagnostic() {
    final MiriSubarray lSubarray = getTemplate().getSubarray();
    final MiriReadoutPattern lReadout = getReadoutPattern();
    // Validity is checked against reference data for this exposure's getOss() value, and only when
    // both subarray and readout are set.
    final boolean lIsNeeded = lSubarray != null && lReadout != null
        && !PRD.isValidMiriSubarrayReadoutPattern(lSubarray.name(), lReadout.name(), getOss());
    DiagnosticManager.ensureDiagnostic(this, MIRI_ILLEGAL_READOUT_FOR_SUBARRAY, this, Severity.ERROR, lIsNeeded, lReadout, lSubarray);
  }

}
