/*
 * Fills a Phase1SubmissionData with comments, one submission and its success, the user's answers
 * and an error text. It then writes the record to a DOM element, reads that into a fresh record,
 * and checks that each value survives.
 */
package edu.belsavel.apt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;

class SubmissionDataTest {

    @Test
    void theSubmissionRecordKeepsItsCountersAndTheUsersAnswersThroughTheProposalFile() {
        Phase1SubmissionData lRecord = new Phase1SubmissionData();
        lRecord.setSubmissionComments("resubmitted with a new target");
        // One increment and one success give both counters the value 1 after reading.
        lRecord.incrementSubmissionCounter();
        lRecord.submissionWasSuccessful();
        lRecord.setDiagnosticJustification("the visit is schedulable in cycle 5");
        lRecord.setDDProposalButtonValue("Yes");
        lRecord.setJWSTJointProposalsProgramButtonValue("Chandra");
        lRecord.setErrorText("Unschedulable Visit\n");

        Element lSaved = lRecord.getDomElement();
        Phase1SubmissionData lRead = new Phase1SubmissionData();
        lRead.initializeFromDom(lSaved);

        assertEquals(1, lRead.getSubmissionCounter());
        assertEquals(1, lRead.getSuccessCounter());
        assertEquals("the visit is schedulable in cycle 5", lRead.getDiagnosticJustification());
        assertEquals("Yes", lRead.getDDProposalButtonValue());
        assertEquals("Chandra", lRead.getJWSTJointProposalsProgramButtonValue());
        // Comments unchanged since the last successful submission must be updated before the next.
        assertTrue(lRead.submissionCommentsNeedUpdate());
        // The error text is checked in the re-read record's own DOM element, trailing newline
        // included.
        assertEquals("Unschedulable Visit\n", lRead.getDomElement().getChildText("ErrorText"));
    }
}
