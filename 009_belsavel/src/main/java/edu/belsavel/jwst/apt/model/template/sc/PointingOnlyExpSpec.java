package edu.belsavel.jwst.apt.model.template.sc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;

/**
 * The embedded exposure of a PointingOnlyTemplate. It has no filter or readout pattern, and all of
 * its durations and times are 0.
 */
public class PointingOnlyExpSpec extends JwstExposureSpecification {

    private PointingOnlyTemplate fParentTemplate;

    public PointingOnlyExpSpec(PointingOnlyTemplate iTemplate) {
        fParentTemplate = iTemplate;
        // The parent template is set before Cosi initialization.
        Cosi.completeInitialization(this, PointingOnlyExpSpec.class);
    }

    @Override
    public JwstTemplate getTemplate() {
        return fParentTemplate;
    }

    @Override
    public JwstFilter getPrimaryFilter() {
        // Null means this exposure has no filter. Callers must accept null here and for the
        // readout pattern.
        return null;
    }

    @Override
    public String getPrimaryFilterAsString() {
        return null;
    }

    @Override
    public JwstReadoutPattern getReadoutPattern() {
        return null;
    }

    @Override
    public String getReadoutPatternAsString() {
        return null;
    }

    @Override
    public Double getCalculatedPhotonCollectDuration() {
        // Zero photon collection and exposure time.
        return 0.0;
    }

    @Override
    public Double getExposureDuration(boolean iIsExposureSequenceStart) {
        return 0.0;
    }

    // By not accounting for any setup time, cleanup time, and mechanism move times, this Template represents the idea that the telescope
    // should remain stationary; not execute any mechanism moves before or after its requested duration.
    @Override
    public int getFirstExposureSetupTime() {
        return 0;
    }

    @Override
    public int getExposureCleanupTime() {
        return 0;
    }

    @Override
    public int getInitialMechMoveTime() {
        return 0;
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification iPrevExp) {
        return 0;
    }
}
