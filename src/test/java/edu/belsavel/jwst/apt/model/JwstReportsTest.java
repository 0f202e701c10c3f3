/*
 * Exports the text reports and the JSON reports of the new imaging proposal into strings. The text
 * reports are checked only for being non-blank; the JSON ones must parse as non-empty trees. A
 * fresh controller and proposal are made before each test and stopped after it.
 */
package edu.belsavel.jwst.apt.model;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.jwst.apt.model.pointing.ExportJsonTiming;
import edu.belsavel.jwst.apt.model.pointing.ExportPointingJSONAction;
import edu.belsavel.jwst.apt.model.pointing.ExportPointingReportAction;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * W7: the times report, the pointing report, pointing.json, timing.json and records.json of a
 * proposal with two imaging observations.
 */
class JwstReportsTest {

    /**
     * Header provider that writes "# " plus the given name; Jackson rejects '#' lines by default,
     * so the JSON checks below also show that those writers do not emit it.
     */
    private static final TinaExportActionImproved.HeaderProvider HEADER = iName -> "# " + iName + "\n";

    private AptController fController;
    private JwstProposalSpecification fProposal;

    @BeforeEach
    void startInBatch() {
        fController = JwstTestProposals.startInBatch();
        fProposal = JwstTestProposals.newImagingProposal(fController);
    }

    @AfterEach
    void stop() {
        JwstTestProposals.stop();
    }

    /**
     * Closing the PrintWriter flushes it into the StringWriter before its text is read.
     */
    private static String write(TinaExportActionImproved<JwstProposalSpecification> iAction, String iName) throws Exception {
        StringWriter lText = new StringWriter();
        try (PrintWriter lOut = new PrintWriter(lText)) {
            iAction.exportToWriter(lOut, iName, HEADER);
        }
        return lText.toString();
    }

    @Test
    void theTextReportsAreWritten() throws Exception {
        String lTimes = write(new ExportTimesReportAction(fProposal, HEADER), "dwarfs.times");
        assertFalse(lTimes.isBlank());
        String lPointing = write(new ExportPointingReportAction(fProposal, HEADER), "dwarfs.pointing");
        assertFalse(lPointing.isBlank());
    }

    @Test
    void theJsonReportsAreWellFormed() throws Exception {
        ObjectMapper lMapper = new ObjectMapper();
        // The timing export takes no header provider, unlike the other two.
        for (String lJson : new String[] {
                write(new ExportPointingJSONAction(fProposal, HEADER), "pointing.json"),
                write(new ExportJsonTiming(fProposal), "timing.json"),
                write(new ExportRecordsAction(fProposal, HEADER), "records.json")}) {
            // readTree throws on malformed JSON, and size() > 0 requires an object or array with
            // at least one member; a bare value or an empty container has size 0.
            assertTrue(lMapper.readTree(lJson).size() > 0, lJson);
        }
    }
}
