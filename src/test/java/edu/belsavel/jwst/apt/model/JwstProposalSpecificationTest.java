/*
 * Runs the proposal life cycle through the controller in batch mode. It creates the imaging
 * proposal, saves it as .aptx, closes it and opens it again. It also checks that XML claiming the
 * previous schema version opens through the converters, and that an observation without a filter
 * reports the filter diagnostic. A controller is started before each test and stopped after it.
 * The opened document is checked against the shared expectations in assertIsTheImagingProposal.
 */
package edu.belsavel.jwst.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaDocument;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * W1: File > New "JWST Proposal", a fixed target, a NIRCam imaging and a MIRI imaging observation;
 * save as .aptx; close; open again. The proposal XML of an older schema version opens through the
 * converters.
 */
class JwstProposalSpecificationTest {

    private AptController fController;

    @BeforeEach
    void startInBatch() {
        // A new controller for each test keeps one test's open documents out of another.
        fController = JwstTestProposals.startInBatch();
    }

    @AfterEach
    void stop() {
        JwstTestProposals.stop();
    }

    /**
     * Shared check for a reopened document: one fixed target, observations numbered 1 and 2 with
     * the NIRCam and MIRI imaging templates, and the MIRI observation pointing at that same fixed
     * target.
     */
    private static void assertIsTheImagingProposal(TinaDocument iOpened) {
        assertTrue(iOpened instanceof JwstProposalSpecification);
        JwstProposalSpecification lProposal = (JwstProposalSpecification) iOpened;
        assertEquals(JwstTestProposals.TITLE, lProposal.getProposalInformation().getTitle());
        List<JwstFixedTarget> lTargets = lProposal.getTargets().getFixedTargets();
        assertEquals(1, lTargets.size());
        assertEquals(JwstTestProposals.TARGET, lTargets.get(0).getName());
        List<JwstObservation> lObservations = lProposal.getObservations();
        assertEquals(List.of(1, 2), lObservations.stream().map(JwstObservation::getNumber).toList());
        assertEquals("NIRCam Imaging", lObservations.get(0).getTemplateAsString());
        assertEquals("MIRI Imaging", lObservations.get(1).getTemplateAsString());
        assertNotNull(lObservations.get(1).getTemplate());
        assertEquals(lTargets.get(0), lObservations.get(1).getTarget());
    }

    @Test
    void aNewJwstProposalIsSavedAsAptxClosedAndOpenedAgain(@TempDir Path iFolder) throws Exception {
        JwstProposalSpecification lCreated = JwstTestProposals.newImagingProposal(fController);

        File lFile = iFolder.resolve("dwarfs.aptx").toFile();
        assertTrue(fController.saveAsDocument(lCreated, lFile, false));
        try (InputStream lXml = AbstractTinaController.getProposalStreamFromAPTFile(lFile)) {
            String lText = new String(lXml.readAllBytes(), StandardCharsets.UTF_8);
            // Accepts the root element with or without a namespace prefix.
            assertTrue(lText.contains("<JwstProposal") || lText.contains(":JwstProposal"), "the .aptx holds the proposal XML");
            assertTrue(lText.contains("schemaVersion=\"" + JwstProposalFile.getSchemaVersion() + "\""));
        }
        // Closing first means the reopened document has to come from the file and not from memory.
        assertTrue(fController.closeDocument(lCreated, false));

        assertTrue(fController.openFile(lFile));
        // The opened file becomes the controller's current document, which is the one checked.
        assertIsTheImagingProposal(fController.getContext().getCurrentDocument());
    }

    @Test
    void theXmlOfTheVersionBeforeOpensThroughTheConverters(@TempDir Path iFolder) throws Exception {
        JwstProposalSpecification lCreated = JwstTestProposals.newImagingProposal(fController);
        File lAptx = iFolder.resolve("dwarfs.aptx").toFile();
        assertTrue(fController.saveAsDocument(lCreated, lAptx, false));
        assertTrue(fController.closeDocument(lCreated, false));

        int lCurrent = JwstProposalFile.getSchemaVersion();
        String lXml;
        try (InputStream lIn = AbstractTinaController.getProposalStreamFromAPTFile(lAptx)) {
            lXml = new String(lIn.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Only the exact schemaVersion attribute text is rewritten, to one less than the current
        // version; the rest of the XML is left as saved.
        String lOlder = lXml.replace("schemaVersion=\"" + lCurrent + "\"", "schemaVersion=\"" + (lCurrent - 1) + "\"");
        File lOld = iFolder.resolve("dwarfs-older.xml").toFile();
        // Written as a bare .xml file, so openFile reads the proposal XML directly and not an
        // .aptx.
        Files.writeString(lOld.toPath(), lOlder, StandardCharsets.UTF_8);

        assertTrue(fController.openFile(lOld));
        assertIsTheImagingProposal(fController.getContext().getCurrentDocument());
    }

    @Test
    void aTemplateWithoutFilterShowsInErrorsAndWarnings() {
        JwstProposalSpecification lProposal = JwstTestProposals.newImagingProposal(fController);
        // The NIRCam observation of the new proposal has no exposure and so no filter, so its own
        // diagnostics or its children's must contain the filter message.
        assertTrue(lProposal.getObservations().get(0).getDiagnosticsIncludingChildren().stream()
                .anyMatch(lDiagnostic -> lDiagnostic.getText().equals("There must be 1 or more Filters for this template.")));
    }
}
