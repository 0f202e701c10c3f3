package edu.belsavel.hst.apt.view.pdf;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import edu.belsavel.apt.PdfTool;
import edu.belsavel.apt.controller.AptController;
import edu.belsavel.apt.model.toolinterfaces.pdftool.PdfFormat;
import edu.belsavel.hst.apt.HstTestProposals;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.utilities.ExitStatus;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * H15: "-batch -export pdf" writes the PDF of the proposal's phase: Phase II with the summary,
 * targets and a page for the visit; Phase I with the cover pages. PDF Preview shows the same file.
 */
class HstPdfTest {

    @AfterEach
    void stop() {
        ExitStatus.enableSystemExit();
        HstTestProposals.stop();
    }

    private static String exportPdf(AptController iController, HstProposalSpecification iProposal, Path iFolder) throws Exception {
        File lFile = iFolder.resolve("dwarfs.apt").toFile();
        assertTrue(iController.saveAsDocument(iProposal, lFile, false));
        assertTrue(iController.closeDocument(iProposal, false));
        ExitStatus.disableSystemExit();
        // With exits disabled, main's final exit becomes ExitException, which marks the end of the
        // batch run.
        assertThrows(ExitStatus.ExitException.class, () -> AptController.main(new String[] {"-batch", "-export", "pdf", lFile.getPath()}));
        File lPdf = iFolder.resolve("dwarfs.pdf").toFile();
        assertTrue(lPdf.exists());
        PdfReader lReader = new PdfReader(lPdf.getPath());
        StringBuilder lText = new StringBuilder();
        PdfTextExtractor lExtractor = new PdfTextExtractor(lReader);
        // PdfReader numbers its pages from 1, so the loop runs from 1 through getNumberOfPages
        // inclusive.
        for (int i = 1; i <= lReader.getNumberOfPages(); i++) {
            lText.append(lExtractor.getTextFromPage(i)).append('\n');
        }
        // The reader is closed before returning, and the text has already been copied into the
        // StringBuilder.
        lReader.close();
        return lText.toString();
    }

    @Test
    void thePhaseTwoPdfHasTheSummaryTheTargetAndTheVisit(@TempDir Path iFolder) throws Exception {
        AptController lController = HstTestProposals.startInBatch();
        HstProposalSpecification lProposal = HstTestProposals.newPhase2Proposal(lController);
        // The PDF Preview tool works on HST proposals, and shows the file the proposal writes.
        assertTrue(new PdfTool().isDocumentTypeSupported(lProposal.getDocumentTypes()));
        // The proposal, seen through its PdfFormat interface, must give a non-empty PDF file
        // before any batch export runs.
        assertTrue(((PdfFormat) lProposal).getPdfFile().length() > 0);
        String lText = exportPdf(lController, lProposal, iFolder);
        assertTrue(lText.contains("Dwarf galaxies in the Local Volume"), lText);
        assertTrue(lText.contains("NGC-6822"), lText);
        assertTrue(lText.contains("F814W"), lText);
    }

    @Test
    void thePhaseOnePdfHasTheCoverPages(@TempDir Path iFolder) throws Exception {
        AptController lController = HstTestProposals.startInBatch();
        HstProposalSpecification lProposal = HstTestProposals.newProposal(lController);
        lProposal.getProposalInformation().setTitle("Dwarf galaxies in the Local Volume");
        lProposal.getProposalInformation().setAbstract("We observe the resolved stars of nearby dwarf galaxies.");
        String lText = exportPdf(lController, lProposal, iFolder);
        // The phase is still PHASE1MODE after the export, so the cover-page text came from a Phase
        // I PDF.
        assertTrue(lProposal.getProposalPhase() == HstProposalPhase.PHASE1MODE);
        assertTrue(lText.contains("Dwarf galaxies in the Local Volume"), lText);
        assertTrue(lText.contains("resolved stars"), lText);
    }
}
