/*
 * Defines the NIRCam imaging exposure: limits the short and long filter choices to fixed lists,
 * registers readout and subarray diagnostics, works out dithering, picks the SIAF apertures to
 * draw, and decides whether parallels are allowed. The constructor sets the legal filters, stores
 * the template, registers the diagnostic constraints and calls Cosi.completeInitialization last,
 * once every constraint exists. Dithering is suppressed when a coordinated-parallel dither has
 * direct-image dithering turned off and a parallel exposure is a NIRISS WFSS direct image. A CoSI
 * constraint method resets and then tightens the group and integration limits from the subarray,
 * readout pattern and module.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingCoordinatedParallelSubpixelPositions;
import edu.belsavel.jwst.apt.model.dithers.coordinated.DirectImagingDitheringOption;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Arrays;
import java.util.List;

import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.isPattern;
import static java.util.Optional.ofNullable;

/**
 * Exposure specification for the NIRCam imaging template.
 */
public class NirCamImagingExposureSpecification extends NirCamExposureSpecification
{
  /**
   * Only these constants are legal for the short-wavelength filter; a name such as F162M_F150W2 is
   * one enum constant, not two filters.
   */
  private static final NirCamFilter[] LEGAL_SHORTS = {
      NirCamFilter.F070W,
      NirCamFilter.F090W,
      NirCamFilter.F115W,
      NirCamFilter.F150W,
      NirCamFilter.F150W2,
      NirCamFilter.F200W,
      NirCamFilter.F140M,
      NirCamFilter.F182M,
      NirCamFilter.F210M,
      NirCamFilter.F187N,
      NirCamFilter.F212N,
      NirCamFilter.F162M_F150W2,
      NirCamFilter.F164N_F150W2};

  /**
   * Only these constants are legal for the long-wavelength filter.
   */
  private static final NirCamFilter[] LEGAL_LONGS = {
      NirCamFilter.F277W,
      NirCamFilter.F322W2,
      NirCamFilter.F356W,
      NirCamFilter.F444W,
      NirCamFilter.F250M,
      NirCamFilter.F300M,
      NirCamFilter.F335M,
      NirCamFilter.F360M,
      NirCamFilter.F410M,
      NirCamFilter.F430M,
      NirCamFilter.F460M,
      NirCamFilter.F480M,
      NirCamFilter.F323N_F322W2,
      NirCamFilter.F405N_F444W,
      NirCamFilter.F466N_F444W,
      NirCamFilter.F470N_F444W};

  private final NirCamImagingTemplate fTemplate;

  public NirCamImagingExposureSpecification(NirCamImagingTemplate iTemplate)
  {
    shortFilter.setLegalValues(Arrays.asList(LEGAL_SHORTS));
    longFilter.setLegalValues(Arrays.asList(LEGAL_LONGS));

    addPropertiesAfter(totalIntegrationsField, totalDithersField);

    // This check runs after the filter lists are set, so a null template still throws a bare
    // NullPointerException; afterwards fTemplate is never null.
    if (iTemplate == null) {
      throw new NullPointerException();
    }
    fTemplate = iTemplate;
    // A method reference is passed, so the parallel-limitation constraints read the template each
    // time they are evaluated.
    addParallelLimitationsDiagnosticConstraints(this::getTemplate);
    addDiagnosticConstraints();
    Cosi.completeInitialization(this, NirCamImagingExposureSpecification.class);
  }

  @Override
  public NirCamImagingTemplate getTemplate()
  {
    return fTemplate;
  }

  @Override
  public DitherSpecification getDither()
  {
    // Returns null while isSetup() is true or the template is missing, so callers must allow for a
    // null dither.
    return ((getTemplate() == null) || isSetup())
        ? null
        : getTemplate().getDither();
  }

  /**
   * True only if all three hold: the dither is coordinated-parallel subpixel positions, its
   * direct-image dithering is NO_DITHERING, and at least one parallel exposure is a NIRISS WFSS
   * direct image. A null dither gives false.
   */
  protected boolean isPrimeForNirissWfssDirectImageNoDithers()
  {
    if ((getDither() != null) && (getDither() instanceof NirCamImagingCoordinatedParallelSubpixelPositions)) {
      NirCamImagingCoordinatedParallelSubpixelPositions lDither = (NirCamImagingCoordinatedParallelSubpixelPositions)getDither();
      if (lDither.getDirectImageDithering() == DirectImagingDitheringOption.DirectImageExposureDithering.NO_DITHERING) {
        //If we are in dither mode and any of the parallels is a NIRISS WFSS Direct image with no dithering, then we are making PRIME have no dithering.
        if (getParallelExposures().stream().anyMatch(lDither::isNirissWfssDirectImage)) {
          return true;
        }
      }
    }
    return false;
  }

  private void addDiagnosticConstraints()
  {
    // The three constraints take no message arguments. Only the SUB64P one overrides the severity,
    // setting it to WARNING.
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NO_NIRCAM_BRIGHT2_IN_PURE_PARALLEL, this)
    {
      @Override
      public Object[] getDiagStringArgs()
      {
        return new Object[0];
      }

      @Override
      public boolean isDiagNeeded()
      {
        return isPureParallelExposure() && isPattern(getReadoutPattern(), NirCamReadoutPattern::isBright2);
      }
    });
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NO_NIRCAM_BRIGHT2_IN_COORDINATED_PARALLEL_WITH_MOS, this)
    {
      @Override
      public Object[] getDiagStringArgs()
      {
        return new Object[0];
      }

      @Override
      public boolean isDiagNeeded()
      {
        // The MOS check needs the template to be a coordinated parallel but not the prime, a
        // BRIGHT2 readout, and an observation whose template is a NirSpecMosTemplate. A null
        // observation gives false through the Optional chain.
        return (getTemplate() != null) &&
               getTemplate().isCoordinatedParallelAndNonPrime() &&
               isPattern(getReadoutPattern(), NirCamReadoutPattern::isBright2) &&
               ofNullable(getObservation())
                   .map(JwstObservation::getTemplate)
                   .filter(NirSpecMosTemplate.class::isInstance)
                   .isPresent();
      }
    });
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NIRCAM_SUB64P, this)
    {
      @Override
      public Object[] getDiagStringArgs()
      {
        return new Object[0];
      }

      @Override
      public boolean isDiagNeeded()
      {
        return getSubarray() == NirCamSubarray.SUB64P;
      }

      @Override
      public Severity getSeverity()
      {
        return Severity.WARNING;
      }
    });
  }

  @Override
  public boolean hasDithering()
  {
    // When the NIRISS WFSS no-dither case holds, dithering is reported off whatever the superclass
    // says.
    return (!isPrimeForNirissWfssDirectImageNoDithers()) && super.hasDithering();
  }

  @Override
  public int getTotalNumDithers()
  {
    // In the same case the count is fixed at 1, so the exposure is taken once; otherwise the
    // superclass count is used.
    return (isPrimeForNirissWfssDirectImageNoDithers()) ? 1 : super.getTotalNumDithers();
  }

  @Override
  public List<SiafEntry> getAperturesToDraw()
  {
    NirCamModule lModule = getTemplate().getModule();
    NirCamSubarray lSubarray = getSubarray();

    // A missing subarray gives an empty list, even when the module is ALL.
    if (lModule == null || lSubarray == null) {
      return ImmutableList.of();
    }
    // With module ALL the whole precomputed list is returned, whatever the subarray.
    if (lModule == NirCamModule.ALL) {
      return fFullSiafMap.get(NirCamModule.ALL);
    }

    // Each aperture name is a detector prefix plus the subarray's toString. For SUB400P this gives
    // NRCB1_SUB400P and NRCB5_SUB400P. Any other subarray gets the five names NRCB1 through NRCB5.
    if ((lSubarray == NirCamSubarray.FULLP) || (lSubarray == NirCamSubarray.SUB400P) ||
        (lSubarray == NirCamSubarray.SUB160P) || (lSubarray == NirCamSubarray.SUB64P)) {
      return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCB1_" + getSubarray().toString()),
          PrdManager.getInstance().getSiaf().getByName("NRCB5_" + getSubarray().toString()));
    }
    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCB1_" + getSubarray().toString()),
        PrdManager.getInstance().getSiaf().getByName("NRCB2_" + getSubarray().toString()),
        PrdManager.getInstance().getSiaf().getByName("NRCB3_" + getSubarray().toString()),
        PrdManager.getInstance().getSiaf().getByName("NRCB4_" + getSubarray().toString()),
        PrdManager.getInstance().getSiaf().getByName("NRCB5_" + getSubarray().toString()));
  }

  @Override
  public boolean allowsParallels()
  {
    NirCamReadoutPattern lPattern = getReadoutPattern();
    // Parallels are refused for any RAPID or BRIGHT2 readout. BRIGHT1 is refused only when the
    // module is ALL; a null template counts as not ALL.
    return (!isPattern(lPattern, NirCamReadoutPattern::isRapid)) &&
           ((!ofNullable(getTemplate())
               .map(iTemp -> iTemp.getModule() == NirCamModule.ALL)
               .orElse(false)) ||
            (!isPattern(lPattern, NirCamReadoutPattern::isBright1))) &&
           !isPattern(lPattern, NirCamReadoutPattern::isBright2);
  }

  /**
   * Each run first resets the limits to their defaults and then tightens them. If the template or
   * readout pattern is null, it returns before the reset and the earlier limits stay in place.
   */
  @CosiConstraint
  private void updateMaxLimitsConstraint()
  {
    NirCamImagingTemplate lTemplate = getTemplate();
    NirCamReadoutPattern lReadoutPattern = readoutPatternField.get();

    if ((lTemplate == null) || (lReadoutPattern == null)) {
      return;
    }

    NirCamModule lModule = lTemplate.getModule();

    // The default is 1 to 10 groups and at most 10 integrations.
    numberOfGroupsField.setMin(1);
    numberOfGroupsField.setMax(10);
    numberOfIntegrationsField.setMax(10);

    // Any subarray other than FULL or FULLP raises the integration maximum to 200; later pattern
    // rules can lower it again.
    if ((getSubarray() != NirCamSubarray.FULL) && (getSubarray() !=  NirCamSubarray.FULLP)) {
      numberOfIntegrationsField.setMax(200);
    }

    if (lReadoutPattern.isBright2()) {
      // A null module returns after the defaults are applied, so no module-specific limit is set.
      if (lModule == null) {
        return;
      }
      if (lModule == NirCamModule.ALL) {
        // BRIGHT2 with all modules needs at least 2 groups.
        numberOfGroupsField.setMin(2);
      }
    }
    else if (lReadoutPattern.isRapid()) {
      if (lModule == null) {
        return;
      }
      if (lModule == NirCamModule.ALL) {
        numberOfGroupsField.setMax(2);
        // RAPID with all modules allows at most 2 groups. With 1 group or an unset group count, up
        // to 20 integrations are allowed; with 2 groups, only 2 are. This replaces the 200 set for
        // subarrays.
        if ((getNumberOfGroups() == null || (getNumberOfGroups().intValue() < 2))) {
          numberOfIntegrationsField.setMax(20);
        }
        else {
          numberOfIntegrationsField.setMax(2);
        }
      }
    }
    else if (lReadoutPattern.isDeep2() || lReadoutPattern.isDeep8()) {
      // DEEP2 and DEEP8 raise the group maximum to 20, whatever the module.
      numberOfGroupsField.setMax(20);
    }
  }
}
