package edu.belsavel.jwst.apt.model.template.sc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;

// The exposure specification of a realtime commanding template. It has no filter or readout pattern, and its durations and times
// are all 0.
public class RealtimeCommandingExpSpec extends JwstExposureSpecification {

    /**
     * The owning template, returned by getTemplate.
     */
    private RealtimeCommandingTemplate fParentTemplate;

    public RealtimeCommandingExpSpec(RealtimeCommandingTemplate iTemplate) {
        fParentTemplate = iTemplate;
        // The parent template is set before Cosi initialization.
        Cosi.completeInitialization(this, RealtimeCommandingExpSpec.class);
    }

    @Override
    public JwstTemplate getTemplate() {
        return fParentTemplate;
    }

    @Override
    public JwstFilter getPrimaryFilter() {
        // Null filter and readout pattern mean none apply. Callers must handle null.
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
