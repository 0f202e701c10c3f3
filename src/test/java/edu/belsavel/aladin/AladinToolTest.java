package edu.belsavel.aladin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.hst.apt.HstTestProposals;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * E1: "View in Aladin", the tool the start registers, draws the selected visit's exposures in the
 * embedded Aladin (under Xvfb, without Aladin's servers).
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
}
