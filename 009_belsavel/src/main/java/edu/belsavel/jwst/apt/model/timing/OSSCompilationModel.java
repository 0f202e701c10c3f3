/*
 * Builds optional OSS activities for JWST pointings, one before the first pointing and one between
 * consecutive pointings. Each uses the exposure's OSS compilation time and adds template info when
 * the exposure has a template, leaving to ifNonZeroDuration whether an activity results.
 */
package edu.belsavel.jwst.apt.model.timing;

import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.timing.Activity.AtomicActivity;

import java.util.Optional;

import static edu.belsavel.jwst.apt.model.timing.Activity.ifNonZeroDuration;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.AtomicActivityType.OSS;

public class OSSCompilationModel extends TimingModel.ExternalModel {

    @Override
    public Optional<AtomicActivity> initial(JwstPointing pointing) {
        // Implicit pointings get no initial OSS activity.
        if (!pointing.isImplicit()) {
            if (pointing.getExposure().getTemplate() == null) {
                return ifNonZeroDuration(OSS, pointing, pointing.getExposure().getOssCompilationTime());
            } else {
                return ifNonZeroDuration(OSS, pointing, ActivityInfo.template(pointing.getExposure().getTemplate()), pointing.getExposure().getOssCompilationTime());
            }
        }
        return Optional.empty();
    }

    @Override
    public Optional<AtomicActivity> between(JwstPointing earlier, JwstPointing later) {
        // Fires when the later pointing is explicit with dither index at most 1, or the earlier
        // pointing's index is 0 and the later's exceeds 1. Earlier 0 and later 2 yields an
        // activity even if later is implicit; earlier 1 and later 2 yields none.
        if ((!later.isImplicit() && later.getDitherIndexNumber() <= 1) || (earlier.getDitherIndexNumber() == 0 && later.getDitherIndexNumber() > 1)) {
            if (later.getExposure().getTemplate() == null) {
                return ifNonZeroDuration(OSS, later, later.getExposure().getOssCompilationTime());
            } else {
                return ifNonZeroDuration(OSS, later, ActivityInfo.template(later.getExposure().getTemplate()), later.getExposure().getOssCompilationTime());
            }
        }
        return Optional.empty();
    }
}
