/*
 * Builds a bare proposal with an ID and title and runs the three PDF exports into a temporary
 * folder. Each exported file must be non-empty and begin with the "%PDF" header.
 */
package edu.belsavel.jwst.apt.view.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.model.TinaExportAction;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * "Export PDF", "Export TAC PDF" and "Export Anonymized TAC PDF" each write a PDF document.
 */
class JwstPdfExportTest {

    @Test
    void theThreePdfsAreWritten(@TempDir Path iDir) throws Exception {
        // Made directly rather than through a controller; only the ID and title are set before
        // exporting.
        JwstProposalSpecification lProp = new JwstProposalSpecification();
        lProp.getProposalInformation().setProposalID(1234);
        lProp.getProposalInformation().setTitle("Dust in nearby galaxies");

        for (File lPdf : new File[]{
                lProp.exportPdfFile(iDir.resolve("full.pdf").toFile()).file,
                lProp.exportTacUserPdfFile(iDir.resolve("tac.pdf").toFile()).file,
                lProp.exportTacAnonymousPdfFile(iDir.resolve("anonymous.pdf").toFile()).file}) {
            assertTrue(lPdf.length() > 0, lPdf.getName());
            // Reads the whole file but compares only its first four bytes with the PDF header.
            assertEquals("%PDF", new String(Files.readAllBytes(lPdf.toPath()), 0, 4), lPdf.getName());
        }
    }
}
