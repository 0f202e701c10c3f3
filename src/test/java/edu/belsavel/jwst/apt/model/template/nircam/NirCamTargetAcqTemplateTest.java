/*
 * Switches the first observation of the shared imaging proposal to a NIRCam grism time series. It
 * then checks that its target acquisition exposure is active, and appears as the visit's only
 * pointing, only while a target is set. With SAME chosen it also checks the acquisition subarray,
 * and that the locate time equals the PRD value for that subarray.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstTestProposals;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.NirCamTemplateFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A NIRCam time series takes its target acquisition only while a target is chosen for it, and
 * the acquisition's locate time follows its subarray.
 */
class NirCamTargetAcqTemplateTest {

    /**
     * No per-test setup: the test starts its own controller, and this teardown resets the batch
     * property and popup suppression.
     */
    @AfterEach
    void stop() {
        JwstTestProposals.stop();
    }

    @Test
    void theAcquisitionIsTakenOnlyForAChosenTarget() {
        JwstObservation lObservation = JwstTestProposals.newImagingProposal(JwstTestProposals.startInBatch()).getObservations().get(0);
        lObservation.setTemplateChooser(NirCamTemplateFactory.NIRCAM_GRISM_TIME_SERIES);
        NirCamGrismTimeSeriesTemplate lTemplate = (NirCamGrismTimeSeriesTemplate) lObservation.getTemplate();
        JwstVisit lVisit = lObservation.getVisits().get(0);

        // With NONE the acquisition is inactive and the visit has no pointings at all.
        lTemplate.setAcqTarget(PredefinedTarget.NONE);
        assertFalse(lTemplate.getAcqExposure().isActive());
        assertTrue(lVisit.getAllPointings().isEmpty());

        // Choosing SAME activates the acquisition, and the visit then holds exactly one pointing,
        // whose exposure is that acquisition.
        lTemplate.setAcqTarget(PredefinedTarget.SAME);
        assertTrue(lTemplate.getAcqExposure().isActive());
        assertEquals(1, lVisit.getAllPointings().size());
        assertEquals(lTemplate.getAcqExposure(), lVisit.getAllPointings().get(0).getExposure());
        // The grism time series acquires in its 32 x 32 subarray, undithered.
        assertEquals(NirCamInstrument.NirCamSubarray.SUB32TATSGRISM, lTemplate.getAcqSubarray());
        // The expected value is read from the same PRD manager, so the test checks which entry is
        // used, not a fixed number of seconds.
        assertEquals(PrdManager.getInstance().getNirCamSub32TargetLocateDuration(),
                lTemplate.getTargetLocateTime(lVisit, lVisit.getAllPointings()));
    }
}
