/*
 * Computes the exposure overhead charged to a pointing as an optional EXPOSURE_OVERHEAD activity.
 * initial charges calibration plus cleanup for a pointing, plus a reacquisition charge for FGS
 * focus templates. between charges the second of two pointings, and drops the calibration part
 * when it continues the same exposure to a new dither position. Pointings whose exposure type is
 * in TimingModel.OVERHEAD_EXPOSURES get no activity from either method.
 */
package edu.belsavel.jwst.apt.model.timing;

import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;

import java.util.Optional;

/**
 * External model for computing exposure overheads.
 */
public class ExposureOverheadModel extends TimingModel.ExternalModel {
  private static final PrdManager fPrdManager = PrdManager.getInstance();
  /**
   * Read once from the PRD singleton when the class loads, and shared by all instances.
   */
  private static final int FGS_FOCUS_TEMPLATE_EXPOSURE_OVERHEAD = fPrdManager.getCurrentFgsFocusReacqOverhead();

  ExposureOverheadModel() {
  }

  @Override
  public Optional<Activity.AtomicActivity> initial(JwstPointing iPointing) {
    final JwstExposureSpecification lExp = iPointing.getExposure();
    if (TimingModel.OVERHEAD_EXPOSURES.contains(lExp.getExposureType())) {
      return Optional.empty();
    }

    // FGS focus templates add a reacquisition overhead for each focus exposure after the first
    final JwstTemplate<?> lTemplate = lExp.getTemplate();
    // For example, 4 focus exposures add 3 times this constant, while a single focus exposure adds
    // nothing.
    final int fgsOverhead = lTemplate instanceof FgsFocusTemplate ?
            (((FgsFocusTemplate) lTemplate).getNumFocusExposures() - 1) * FGS_FOCUS_TEMPLATE_EXPOSURE_OVERHEAD : 0;
    final int lOverheads = lExp.getCalibrationOverheads() + lExp.getExposureCleanupTime() + fgsOverhead;
    return Activity.ifNonZeroDuration(ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD, iPointing, lOverheads);
  }

  @Override
  public Optional<Activity.AtomicActivity> between(JwstPointing iFirst, JwstPointing iSecond) {
    final JwstExposureSpecification lExp = iSecond.getExposure();
    if (TimingModel.OVERHEAD_EXPOSURES.contains(lExp.getExposureType())) {
      return Optional.empty();
    }
    final int lOverheads;
    // Only cleanup is charged when all of these hold: both pointings share the same exposure
    // object, the second is not a breakpoint, the dither index changes or the second is implicit,
    // and the tile stays the same. Moving from dither 1 to 2 on one tile costs cleanup only; a
    // tile change or a breakpoint costs calibration plus cleanup.
    if (iFirst.getExposure() == lExp && !iSecond.isBreakPoint() &&
            (iFirst.getDitherIndexNumber() != iSecond.getDitherIndexNumber() || iSecond.isImplicit()) &&
            iFirst.getTileNumber() == iSecond.getTileNumber()) {
      lOverheads = lExp.getExposureCleanupTime();
    } else {
      lOverheads = lExp.getCalibrationOverheads() + lExp.getExposureCleanupTime();
    }
    // The overhead is attached to the second pointing.
    return Activity.ifNonZeroDuration(ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD, iSecond, lOverheads);
  }
}
