package edu.belsavel.jwst.tool.smartaccounting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.apt.model.toolinterfaces.vtt.SuitabilityAnalyzer;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTestProposals;
import edu.belsavel.tina.model.TinaDocumentElement;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * W9: "Run Smart Accounting" arms the tool the start registers, which runs when the selection
 * changes to the proposal's observations; without an answer from the constraint generator the
 * proposal's smart accounting stays as it was.
 */
class JwstSmartAccountingToolTest {

    @AfterEach
    void stop() {
        JwstTestProposals.stop();
    }

    @Test
    void theArmedToolRunsOnTheNextSelection() {
        AptController lController = JwstTestProposals.startInBatch();
        JwstProposalSpecification lProposal = JwstTestProposals.newImagingProposal(lController);
        SuitabilityAnalyzer lTool = lController.getToolsOfType(SuitabilityAnalyzer.class).getFirst();
        JLabel lStatus = (JLabel) lTool.getNewView(0);
        String lBefore = lStatus.getText();

        lController.getContext().setSelections(new TinaDocumentElement[] {lProposal.getTargets()});
        assertEquals(lBefore, lStatus.getText(), "an unarmed tool doesn't run");

        lTool.forceRunLinksetsOnNextChange();
        lController.getContext().setSelections(new TinaDocumentElement[] {lProposal.getDataRequestFolder()});
        assertEquals("The Proposal Constraint Generator gave no answer: smart accounting is unchanged.", lStatus.getText());
        assertNull(lProposal.getSmartAccountingSets());
    }
}
