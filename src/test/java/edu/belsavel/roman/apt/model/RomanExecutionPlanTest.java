/*
 * Covers the execution plan generated from a survey program and the orient diagnostic on a region
 * survey step. Both tests use the program that RomanProgramTest.newSurveyProgram builds. A fresh
 * controller is set up in batch mode with popups suppressed before each test, and those
 * process-wide settings are cleared after it.
 */
package edu.belsavel.roman.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.controller.AptController;

import gov.nasa.gsfc.util.MessageLogger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * R3: the execution plan built from the survey plan, and R12: the status look-ups an approved
 * program makes, which the off-line status server leaves unanswered.
 */
class RomanExecutionPlanTest {

    private AptController fController;

    @BeforeEach
    void startInBatch() {
        System.setProperty("tina.batch", "true");
        MessageLogger.getInstance().setSuppressAllPopups(true);
        fController = new AptController();
        fController.initialize();
    }

    @AfterEach
    void stop() {
        System.clearProperty("tina.batch");
        MessageLogger.getInstance().setSuppressAllPopups(false);
    }

    @Test
    void theExecutionPlanCopiesTheSurveyAndItsVisits() {
        RomanProposalSpecification lProgram = RomanProgramTest.newSurveyProgram(fController);
        // Generating yields plan number 1 with the survey's 20 visits, its 2 pass plans and its
        // one fixed target, and moves the next plan number to 2.
        lProgram.doAction(RomanProposalSpecification.GENERATE_EXEC_PLAN_ACTION);

        assertEquals(1, lProgram.getExecutionPlans().size());
        RomanExecutionPlan lPlan = lProgram.getExecutionPlans().getFirst();
        assertEquals(1, lPlan.getNumber());
        assertEquals(20, lPlan.getVisits().size());
        // The first visit's id records execution 1, matching the plan's number.
        assertEquals(1, lPlan.getVisits().getFirst().getId().execution);
        assertEquals(2, lPlan.getPassPlans().size());
        assertEquals(1, lPlan.getTargetsFolder().getFixedTargets().size());
        // Only the program's survey plan generates execution plans.
        assertFalse(lPlan.getSurveyPlan().canGenerateExecutionPlan());
        assertEquals(2, lProgram.getNextExecutionPlanNumber());
    }

    @Test
    void anApprovedRegionStepWaitsForItsAssignedOrient() {
        RomanProposalSpecification lProgram = RomanProgramTest.newSurveyProgram(fController);
        // With a program id set, the second step, the region one, has no assigned orient yet,
        // stays in planning and carries the orient diagnostic.
        lProgram.getProposalInformation().setProgramId(1234);

        RomanSurveyStep lRegionStep = lProgram.getSurveyPlan().getSurveySteps().get(1);
        assertTrue(lRegionStep.isRegionTarget());
        assertNull(lRegionStep.getRegionAssignedOrient());
        assertEquals(Boolean.TRUE, lRegionStep.isRegionTargetPlanning());
        assertTrue(lRegionStep.getDiagnosticsIncludingChildren().stream()
                .anyMatch(lDiag -> lDiag.getText().contains("has not yet been assigned an orient")));
    }
}
