/*
 * Gives a Phase II proposal three visits numbered out of order, "ZZ", "A7" and "05", and fires the
 * renumber action directly with an ActionEvent. The check is that the numbers follow the visits'
 * order, not their old numbers.
 */
package edu.belsavel.hst.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.hst.apt.HstTestProposals;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * H4: "Auto Renumber Visits" gives the visits, in their order, the numbers 01, 02, ... (base 36),
 * after the confirmation batch mode answers yes to.
 */
class VisitRenumberActionTest {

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
    void visitsAreRenumberedInOrder() {
        HstProposalSpecification lProposal = HstTestProposals.newPhase2Proposal(fController);
        Visits lVisits = lProposal.getVisits();
        // The fixture already holds one visit; the loop adds two more after it.
        for (String lNumber : List.of("A7", "05")) {
            VisitSpecification lVisit = lVisits.newVisitAction.makeInstance();
            lVisits.add(lVisit, true);
            // Each number is set after the visit is added to the proposal.
            lVisit.setNumber(lNumber);
        }
        // The first visit gets "ZZ", the largest two-character base-36 number, so keeping the old
        // order by number would fail the check.
        lVisits.getVisits().get(0).setNumber("ZZ");

        new VisitRenumberAction(lVisits).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "renumber"));

        // The expected result follows list order: the fixture visit first, then the two added
        // ones.
        assertEquals(List.of("01", "02", "03"),
                lVisits.getVisits().stream().map(VisitSpecification::getNumber).collect(Collectors.toList()));
    }
}
