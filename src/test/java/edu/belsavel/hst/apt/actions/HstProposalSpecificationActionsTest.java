/*
 * Starts the program in batch mode before each test and resets it after. Each test makes a new HST
 * proposal and gets its actions object by adapting the document. One test runs the phase switch
 * twice, checking the phase, the action's label and which of Observations and Visits is active;
 * the other makes the proposal an archive one.
 */
package edu.belsavel.hst.apt.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.hst.apt.HstTestProposals;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.tina.form.actions.TinaActions;
import edu.belsavel.tina.model.TinaDocument;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * H2: the proposal's "Phase I->II" action switches the phase and back; archive proposals can't
 * switch.
 */
class HstProposalSpecificationActionsTest {

    private AptController fController;

    @BeforeEach
    void start() {
        fController = HstTestProposals.startInBatch();
    }

    @AfterEach
    void stop() {
        HstTestProposals.stop();
    }

    @Test
    void theSwitchGoesToPhaseTwoAndBack() {
        HstProposalSpecification lProposal = HstTestProposals.newProposal(fController);
        // TinaActions.adapt gives the document's actions object, whose fSwitchPhase field is the
        // switch.
        HstProposalSpecificationActions lActions = (HstProposalSpecificationActions) TinaActions.adapt((TinaDocument) lProposal);
        Action lSwitch = lActions.fSwitchPhase;
        assertTrue(lProposal.isPhaseOne());
        assertEquals("Phase I->II", lSwitch.getValue(Action.NAME));
        // In Phase I, Observations is active and Visits is not; the switch reverses this.
        assertTrue(lProposal.getObservations().isActive());
        assertFalse(lProposal.getVisits().isActive());

        // The event's source and command are not read here; each call flips the phase and the
        // label.
        lSwitch.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "switch"));
        assertEquals(HstProposalPhase.PHASE2MODE, lProposal.getProposalPhase());
        assertEquals("Phase II->I", lSwitch.getValue(Action.NAME));
        assertFalse(lProposal.getObservations().isActive());
        assertTrue(lProposal.getVisits().isActive());

        lSwitch.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "switch"));
        assertEquals(HstProposalPhase.PHASE1MODE, lProposal.getProposalPhase());
        assertEquals("Phase I->II", lSwitch.getValue(Action.NAME));
    }

    @Test
    void archiveProposalsCanNotSwitch() {
        HstProposalSpecification lProposal = HstTestProposals.newProposal(fController);
        HstProposalSpecificationActions lActions = (HstProposalSpecificationActions) TinaActions.adapt((TinaDocument) lProposal);
        // With category AR the action stays disabled, even right after setEnabled(true).
        lProposal.getProposalInformation().setCategory("AR");
        lActions.fSwitchPhase.setEnabled(true);
        assertFalse(lActions.fSwitchPhase.isEnabled());
    }
}
