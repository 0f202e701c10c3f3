/*
 * Checks the exposure-coverage export in batch mode. It starts a controller, builds a Phase II
 * proposal and picks the export action that answers to the "exposure-coverage-mast" key. It then
 * writes the coverage files with the proposal's own extent provider and reads back both the
 * coverage CSV and its corner catalog. Last, it expects the posting step to throw. The @AfterEach
 * stop pairs with startInBatch, so every test's controller is shut down even when an assertion
 * fails.
 */
package edu.belsavel.hst.apt.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.aladin.AladinTool;
import edu.belsavel.apt.controller.AptController;
import edu.belsavel.apt.io.MastExporter;
import edu.belsavel.hst.apt.HstTestProposals;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.tina.model.TinaExportAction;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * H14 with the program's footprint provider: the Aladin tool lends the export its HST adapter,
 * which places each exposure's aperture (from the HST SIAF) on its target; the coverage is then
 * posted to MAST, which fails off-line.
 */
class ExposureCoverageToMastExporterActionTest {

    @AfterEach
    void stop() {
        HstTestProposals.stop();
    }

    @Test
    void theAladinToolGivesTheFootprintsAndPostingFailsOffLine(@TempDir Path iFolder) throws Exception {
        AptController lController = HstTestProposals.startInBatch();
        HstProposalSpecification lProposal = HstTestProposals.newPhase2Proposal(lController);
        // The action is found by its format key, not by its class, so the cast in the posting step
        // works only while ExposureCoverageToMastExporterAction serves that key; orElseThrow fails
        // the test if no action offers it.
        TinaExportAction<?> lExport = lController.getAllExportActions(lProposal).stream()
                .filter(lAction -> lAction.canExport("exposure-coverage-mast")).findFirst().orElseThrow();
        assertInstanceOf(AladinTool.class, lProposal.getExposureExtentProvider());

        File lCoverage = HstExposureCoverageExporter.exportExposureCoverage(iFolder.toFile(), lProposal, lProposal.getExposureExtentProvider());

        List<String> lLines = Files.readAllLines(lCoverage.toPath());
        // Three lines are a header plus one line per exposure; the Phase II fixture visit holds
        // two exposures.
        assertEquals(3, lLines.size());
        assertTrue(lLines.get(1).matches("01\\.001,.*,UVIS,F606W,.*,NGC-6822,[-0-9.]+,296\\.2[0-9]*,-14\\.7[0-9]*,POLYGON ICRS .*"), lLines.get(1));
        // The four corners of the 162" UVIS square lie within 3' of the target.
        List<String> lCatalog = Files.readAllLines(iFolder.resolve(lProposal.getProposalID() + "_coverage_catalog.csv"));
        // Each of the two exposures contributes four polygon corners, so 1 header + 2 × 4 = 9
        // lines.
        assertEquals(1 + 2 * 4, lCatalog.size());
        String[] lCorner = lCatalog.get(1).split(",");
        // The tolerance 3.0 / 60 is in degrees, that is 3 arcminutes, so the corner must lie
        // within that distance of RA 296.2358 and Dec -14.7893.
        assertEquals(296.2358, Double.parseDouble(lCorner[1]), 3.0 / 60);
        assertEquals(-14.7893, Double.parseDouble(lCorner[2]), 3.0 / 60);

        // doExport is given null, and the IOException must name the MAST host, which shows that
        // the failure came from the posting and not from an earlier step.
        IOException lPosting = assertThrows(IOException.class, () -> ((ExposureCoverageToMastExporterAction) lExport).doExport(null));
        assertTrue(lPosting.toString().contains(MastExporter.getMastHost()), lPosting.toString());
    }
}
