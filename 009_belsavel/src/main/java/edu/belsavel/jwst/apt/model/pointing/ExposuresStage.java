/*
 * Expands a visit's exposures into pointings as one stage of a chain of stages. For each numbered
 * exposure it adds the exposure to the pointing builder, runs the remaining stages, and collects
 * all the pointings they return. It also chooses the visit-breaking level passed down: the
 * incoming level for the first exposure, MSA_CONFIG when the NIRSpec MSA configuration changes,
 * FORCED for force-breaking exposures, and FILTER otherwise. The static indexList helper assigns
 * the exposure order numbers that feed the stage.
 */
package edu.belsavel.jwst.apt.model.pointing;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * A stage responsible to iterating exposures in a visit and adding them to pointing
 */
public class ExposuresStage implements JwstPointingListStage {
  /**
   * Called once per run, so the exposure list reflects the visit at the time the stage runs.
   */
  private final Supplier<List<ExposureNumberPair>> fExposureProducer;

  ExposuresStage(Supplier<List<ExposureNumberPair>> iExposureProducer) {
    {
      // A null producer is rejected at construction.
      fExposureProducer = Preconditions.checkNotNull(iExposureProducer);
    }
    Cosi.completeInitialization(this, ExposuresStage.class);
  }

  @Override
  public List<JwstPointing> runStage(List<JwstPointingListStage> iStages,
                                     JwstPointing.VisitBreakingLevel iNextBreakingLevel,
                                     JwstPointingListStage.JwstPointingListSink iSink,
                                     JwstPointing.Builder iBuilder) {
    // Holds the last MSA configuration seen during the loop, compared by reference.
    MsaConfigurationProvider lLastMsaConfig = null;
    List<JwstPointing> lPointings = new ArrayList<>();
    JwstPointing.VisitBreakingLevel lNextBreakingLevel = iNextBreakingLevel;
    for (ExposureNumberPair lExpPair : fExposureProducer.get()) {
      int lExpNum = lExpPair.fExposureNumber;
      JwstExposureSpecification lExp = lExpPair.fExposure;
      if (isNewMsaConfig(lExp, lLastMsaConfig)) {
        lLastMsaConfig = ((NirSpecScienceExposureSpec) lExp).getMsaConfiguration();
        lNextBreakingLevel = JwstPointing.VisitBreakingLevel.MSA_CONFIG;
      }
      // Checked after the MSA test, so FORCED wins when both apply.
      if (lExp.isForceBreakingExposure()) {
        lNextBreakingLevel = JwstPointing.VisitBreakingLevel.FORCED;
      }

      // Each exposure gets its own builder, derived from the incoming one, for the remaining
      // stages.
      JwstPointing.Builder lNextArguments = iBuilder.addExposure(lExpNum, lExp);
      lPointings.addAll(runNextStage(iStages, lNextBreakingLevel, iSink, lNextArguments));

      // Later exposures fall back to FILTER unless one of the checks above raises their level.
      lNextBreakingLevel = JwstPointing.VisitBreakingLevel.FILTER;
    }

    return lPointings;
  }

  /**
   * Fixed-slit specs are excluded. Configurations compare by reference, so an equal but distinct
   * configuration object counts as new.
   */
  private boolean isNewMsaConfig(JwstExposureSpecification iExp, MsaConfigurationProvider iLastMsaConfig) {
    return iExp instanceof NirSpecScienceExposureSpec && !(iExp instanceof NirSpecFixedSlitExposureSpec) &&
        iLastMsaConfig != ((NirSpecScienceExposureSpec) iExp).getMsaConfiguration();
  }

  static List<ExposureNumberPair> indexList(List<JwstExposureSpecification> iExposures) {
    int lIndexOffset;
    // Sets the numbering start. Coronagraphy uses the first exposure's own number, or 1 if it is
    // null. Other templated lists use the template's initial science order number. An empty or
    // template-less list starts at 1. For example, a coronagraphy list whose first exposure is
    // numbered 3 gets 3, 4, 5.
    if (!iExposures.isEmpty() && iExposures.get(0).getTemplate() instanceof NirCamCoronTemplate) {
      lIndexOffset = iExposures.get(0).getNumber() == null ? 1 : iExposures.get(0).getNumber();
    } else if (!iExposures.isEmpty() && iExposures.get(0).getTemplate() != null) {
      lIndexOffset = iExposures.get(0).getTemplate().getInitialScienceExposureOrderNumber();
    } else {
      lIndexOffset = 1;
    }
    // IPR imaging keeps each exposure's own number, which must not be null because it is unboxed
    // to an int.
    if (!iExposures.isEmpty() && iExposures.get(0).getTemplate() instanceof NirCamIprImagingTemplate) {
      return iExposures.stream()
          .map(e -> new ExposureNumberPair(e.getNumber(), e))
          .collect(Collectors.toList());
    }
    return IntStream.range(0, iExposures.size())
        .mapToObj(ix -> new ExposureNumberPair(ix + lIndexOffset, iExposures.get(ix)))
        .collect(Collectors.toList());
  }

  /**
   * Pairs an exposure with its order number for the stage loop.
   */
  static class ExposureNumberPair {
    final int fExposureNumber;
    final JwstExposureSpecification fExposure;

    ExposureNumberPair(int fExposureNumber, JwstExposureSpecification fExposure) {
      this.fExposureNumber = fExposureNumber;
      this.fExposure = fExposure;
    }
  }

}
