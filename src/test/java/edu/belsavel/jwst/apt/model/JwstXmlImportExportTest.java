/*
 * Exports a proposal built by the shared test helper to XML in memory and closes it. The test then
 * writes that XML to a temporary file and opens it again through the XML importer registered on
 * the controller. It checks that the export holds the proposal element and target name, and that
 * the reopened document keeps the title. The reopened document must also point at an .aptx file
 * beside the XML and be marked as changed.
 */
package edu.belsavel.jwst.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.tina.model.TinaDocument;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * W3: "Export xml file" writes the proposal XML; W2: "Import JWST xml file" opens it and marks it
 * to be saved as .aptx.
 */
class JwstXmlImportExportTest {

    private AptController fController;

    /**
     * Each test gets its own batch-mode controller, and the teardown below clears the batch
     * property and popup suppression again.
     */
    @BeforeEach
    void startInBatch() {
        fController = JwstTestProposals.startInBatch();
    }

    @AfterEach
    void stop() {
        JwstTestProposals.stop();
    }

    @Test
    void theExportedXmlIsImportedAsAnUnsavedAptx(@TempDir Path iFolder) throws Exception {
        JwstProposalSpecification lCreated = JwstTestProposals.newImagingProposal(fController);
        StringWriter lText = new StringWriter();
        try (PrintWriter lOut = new PrintWriter(lText)) {
            // Try-with-resources closes and flushes the PrintWriter before the StringWriter's text
            // is read below.
            new ExportJwstXmlAction(lCreated).exportToWriter(lOut, "dwarfs.xml", iName -> "");
        }
        String lXml = lText.toString();
        assertTrue(lXml.contains(JwstProposalSpecification.XMLNAME), "the export holds the proposal element");
        assertTrue(lXml.contains(JwstTestProposals.TARGET));
        // Closing the created proposal first means the current document read after the import is
        // the one the importer opened, not this one.
        assertTrue(fController.closeDocument(lCreated, false));

        File lXmlFile = iFolder.resolve("dwarfs.xml").toFile();
        Files.writeString(lXmlFile.toPath(), lXml, StandardCharsets.UTF_8);
        // The importer the start registers ("xml"), which opens through its controller.
        ImportJwstXmlAction lImport = fController.getDocumentIndependentImportActions().stream()
                .filter(ImportJwstXmlAction.class::isInstance).map(ImportJwstXmlAction.class::cast)
                .findFirst().orElseThrow();
        // The two trailing arguments are passed as null; the opened document is then found through
        // the controller's context rather than a return value.
        lImport.doImport(lXmlFile, null, null);

        TinaDocument lOpened = fController.getContext().getCurrentDocument();
        assertTrue(lOpened instanceof JwstProposalSpecification);
        assertEquals(JwstTestProposals.TITLE, ((JwstProposalSpecification) lOpened).getProposalInformation().getTitle());
        // The expected file keeps the XML's folder and base name and swaps the extension, so
        // dwarfs.xml gives dwarfs.aptx.
        assertEquals(iFolder.resolve("dwarfs.aptx").toFile(), lOpened.getFile());
        assertTrue(lOpened.isChanged());
    }
}
