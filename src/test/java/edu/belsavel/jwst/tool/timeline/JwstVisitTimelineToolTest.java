/*
 * Checks that VisitTimelineModel pushes its listener one activity list per visit selection and
 * pushes again only when the detail level changes. The test gathers every visit of a new imaging
 * proposal and records each push and its level through a lambda. The batch controller is started
 * before each test and stopped after it, so each test works on a fresh one.
 */
package edu.belsavel.jwst.tool.timeline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTestProposals;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.timing.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * W16: the Timeline tool's model makes one activity timeline per
 * selected visit, again at each detail level.
 */
class JwstVisitTimelineToolTest {

    /**
     * Controller started in batch by startInBatch and used to build the proposal;
     * JwstTestProposals.stop ends it after each test.
     */
    private AptController fController;

    @BeforeEach
    void startInBatch() {
        fController = JwstTestProposals.startInBatch();
    }

    @AfterEach
    void stop() {
        JwstTestProposals.stop();
    }

    @Test
    void eachSelectedVisitGetsATimeline() {
        JwstProposalSpecification lProposal = JwstTestProposals.newImagingProposal(fController);
        List<JwstVisit> lVisits = new ArrayList<>();
        for (JwstObservation lObservation : lProposal.getObservations()) {
            lVisits.addAll(lObservation.getVisits());
        }
        List<List<Activity>> lPushed = new ArrayList<>();
        List<Integer> lLevels = new ArrayList<>();
        // The model starts at detail level 1. Its listener appends each pushed list and its level
        // together, so lPushed and lLevels stay index-aligned.
        VisitTimelineModel lModel = new VisitTimelineModel(1, (iActivities, iLevel) -> {
            lPushed.add(iActivities);
            lLevels.add(iLevel);
        });

        // Selecting all visits pushes once, with one activity per visit, and no activity may have
        // a negative duration.
        lModel.updateSelection(lVisits);
        assertEquals(1, lPushed.size());
        assertEquals(lVisits.size(), lPushed.get(0).size());
        for (Activity lActivity : lPushed.get(0)) {
            assertFalse(lActivity.getDuration().isNegative());
        }

        lModel.setDetailLevel(1);
        assertEquals(1, lPushed.size(), "the same level pushes nothing");
        // Moving from 1 to 3 pushes a second time, so the recorded levels read 1 then 3.
        lModel.setDetailLevel(3);
        assertEquals(List.of(1, 3), lLevels);
    }
}
