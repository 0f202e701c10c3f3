package edu.belsavel.aladin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.hst.apt.HstTestProposals;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanProgramTest;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * E1: "View in Aladin", the tool the start registers, draws the selected HST visit's exposures and
 * Roman observation in the embedded Aladin (under Xvfb, without Aladin's servers).
 */
class AladinToolTest {

    @AfterEach
    void stop() {
        HstTestProposals.stop();
    }

    @Test
    void theSelectedVisitIsDrawn() throws Exception {
        System.setProperty("apt.aladin.local", "true");
        AptController lController = HstTestProposals.startInBatch();
        HstProposalSpecification lProposal = HstTestProposals.newPhase2Proposal(lController);
        AladinTool lTool = lController.getToolsOfType(AladinTool.class).getFirst();
        lController.getContext().setSelections(new TinaDocumentElement[] {lProposal.getVisits()});
        lTool.activate();

        String lStatus = lTool.getVisualizer().execAsync("status").get();
        // Each exposure's FoV stands on the target with its WFC3/UVIS aperture shown.
        assertTrue(lStatus.contains("PlaneID \"Exp 1 0 0  (01.001) (HST Phase II Proposal 17001) [FOV]\""), lStatus);
        assertTrue(lStatus.contains("Target  19:44:56.60000 -14:47:21.4000"), lStatus);
        assertTrue(lStatus.contains("FoV      UVIS Status=shown"), lStatus);
    }

    @Test
    void aRomanObservationOnARegionIsDrawnAtEachRegionPoint() throws Exception {
        System.setProperty("apt.aladin.local", "true");
        AptController lController = HstTestProposals.startInBatch();
        RomanProposalSpecification lProgram = RomanProgramTest.newSurveyProgram(lController);
        RomanPassPlan lRegionPlan = lProgram.getPassPlans().get(1);
        AladinTool lTool = lController.getToolsOfType(AladinTool.class).getFirst();
        lController.getContext().setSelections(new TinaDocumentElement[] {lRegionPlan.getObservations().get(0)});
        lTool.activate();

        // The Roman adapter makes the observation's FoV on the event thread.
        SwingUtilities.invokeAndWait(() -> { });
        String lStatus = lTool.getVisualizer().execAsync("status").get();
        // The observation's FoV stands on the region's reference position at the region's planned
        // orient, not to be dragged, with the eighteen WFI detectors at each of the 2 region
        // points x 4 mosaic tiles x 2 dither points, and the outline of the 2 x 2 mosaic.
        String lFov = lStatus.substring(lStatus.indexOf("PlaneID \"Observation 1 [Pass Plan 2]"));
        assertTrue(lFov.contains("[FOV]\"\nPlaneNb"), lFov);
        assertTrue(lFov.contains("Target  17:51:00.00000 -29:50:00.0000\nRoll    30.0\nRollable false\nMovable  false"), lFov);
        assertEquals(2 * 4 * 2, lFov.split("FoV      WFI18_FULL Status=shown", -1).length - 1, lFov);
        assertTrue(lFov.contains("FoV      WFI_MOSAIC"), lFov);
    }
}
