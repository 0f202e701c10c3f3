package edu.belsavel.jwst.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.tina.tools.DiagnosticSummary;
import edu.belsavel.utilities.diagnostics.Diagnostic;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The templates compute from what the user enters: exposure time from the readout pattern, groups
 * and integrations; the visit's data volume (W26) from those and the detectors and subarray; a
 * missing filter is listed in Errors and Warnings.
 */
class JwstTemplateComputationTest {

    private JwstProposalSpecification fProposal;

    @BeforeEach
    void newImagingProposal() {
        fProposal = JwstTestProposals.newImagingProposal(JwstTestProposals.startInBatch());
    }

    @AfterEach
    void stop() {
        JwstTestProposals.stop();
    }

    private JwstObservation observation(int iIndex) {
        return fProposal.getObservations().get(iIndex);
    }

    /**
     * The exposure times (seconds) and the visit's data volume (bytes, before the corrections for
     * the visit's duration) that the observation's single pointing gives.
     */
    private static void assertComputes(JwstObservation iObservation, JwstExposureSpecification iExposure,
                                       double iPhotonCollectTime, double iTotalTime, long iBytes) {
        assertEquals(iPhotonCollectTime, iExposure.getCalculatedPhotonCollectDuration(), 0.001);
        assertEquals(iTotalTime, iExposure.getTotalExposureTime(), 0.001);

        JwstVisit lVisit = iObservation.getVisits().get(0);
        assertEquals(1, lVisit.getAllPointings().size());
        assertEquals(iBytes, lVisit.getUncorrectedDataVolume());
        assertTrue(lVisit.getDataVolumeMB() >= iBytes / (1024.0 * 1024.0), "the corrected volume adds to the raw one");
    }

    @Test
    void aNirCamImagingObservationComputesItsExposureTimeAndDataVolume() {
        NirCamImagingTemplate lTemplate = (NirCamImagingTemplate) observation(0).getTemplate();
        lTemplate.setModuleFromString("ALL");
        lTemplate.setSubarrayFromString("FULL");
        lTemplate.setTargetPlacementFromString("MODULE_GAP");
        lTemplate.setPrimaryDitherTypeFromString("NONE");
        lTemplate.setSubpixelPositionsFromString("1");
        NirCamImagingExposureSpecification lExposure = (NirCamImagingExposureSpecification) lTemplate.getExposureContainer().getFactory().makeInstance();
        lTemplate.addExposure(lExposure);
        lExposure.setShortFilterFromString("F150W");
        lExposure.setLongFilterFromString("F444W");
        lExposure.setReadoutPatternFromString("MEDIUM8");
        lExposure.setNumberOfGroupsFromString("5");
        lExposure.setNumberOfIntegrationsFromString("2");

        // FULL frames of 10.73676 s; MEDIUM8 groups read 8 frames and skip 2: 5 groups are 48
        // frames an integration, and the reset adds one frame. The data volume counts a group more
        // for the averaged frames: 6 groups x 2 integrations x 2048 x 2048 pixels x 10 detectors
        // (module ALL) x 2 bytes.
        assertComputes(observation(0), lExposure, 48 * 10.73676 * 2, (48 * 2 + 1) * 10.73676, 6L * 2 * 2048 * 2048 * 10 * 2);
    }

    /**
     * The MIRI imaging observation, FULL frame, with an undithered exposure of 10 FASTR1 groups.
     */
    private MiriImagingExposureSpecification newMiriExposure() {
        MiriImagingTemplate lTemplate = (MiriImagingTemplate) observation(1).getTemplate();
        lTemplate.setSubarray(MiriSubarray.FULL);
        MiriImagingExposureSpecification lExposure = (MiriImagingExposureSpecification) lTemplate.getExposureContainer().getFactory().makeInstance();
        lTemplate.addExposure(lExposure);
        lExposure.setReadoutPatternFromString("FASTR1");
        lExposure.setNumberOfGroupsFromString("10");
        lExposure.setNumberOfIntegrationsFromString("1");
        return lExposure;
    }

    @Test
    void aMiriImagingObservationComputesItsExposureTimeAndDataVolume() {
        MiriImagingExposureSpecification lExposure = newMiriExposure();
        lExposure.setFilterFromString("F770W");

        // FULL frames of 2.775 s, one frame a FASTR1 group; the data volume reads 1032 x 1280
        // pixels (reference rows included) of the one imager detector, 2 bytes each.
        assertComputes(observation(1), lExposure, 10 * 2.775, 10 * 2.775, 10L * 1032 * 1280 * 2);
    }

    @Test
    void anExposureWithoutAFilterIsListedInErrorsAndWarnings() {
        MiriImagingExposureSpecification lExposure = newMiriExposure();

        List<Diagnostic> lShown = DiagnosticSummary.getDisplayedDiagnostics(fProposal);
        assertTrue(lShown.stream().anyMatch(d -> d.getText().equals("Filter is a required field.")), lShown.toString());

        lExposure.setFilterFromString("F770W");
        assertFalse(DiagnosticSummary.getDisplayedDiagnostics(fProposal).stream()
                .anyMatch(d -> d.getText().equals("Filter is a required field.")));
    }
}
