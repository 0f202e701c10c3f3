/*
 * Saves a Phase II proposal into a temporary folder and closes it, then drives AptController.main
 * with the batch export arguments. It checks each output written beside dwarfs.apt under the
 * file's base name plus the format's extension. ExitStatus.disableSystemExit turns the run's final
 * exit into an ExitException the test can catch, and stop() turns real exits back on and shuts the
 * controller down after every test.
 */
package edu.belsavel.hst.apt.io;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.hst.apt.HstTestProposals;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.ocm.Availability;
import edu.belsavel.utilities.ExitStatus;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * H6-H12 in batch: "-batch -export tdf,sql,osf,pro,prop,implementation,available file.apt" opens a
 * saved Phase II proposal and writes each export next to it.
 */
class HstBatchExportTest {

    @AfterEach
    void stop() {
        // Exits are re-enabled here rather than at the end of the test body, so a failed assertion
        // cannot leave exits disabled for later tests.
        ExitStatus.enableSystemExit();
        HstTestProposals.stop();
    }

    @Test
    void theBatchRunWritesEachExport(@TempDir Path iFolder) throws Exception {
        AptController lController = HstTestProposals.startInBatch();
        HstProposalSpecification lProposal = HstTestProposals.newPhase2Proposal(lController);
        // The available-fields report is for proposals whose availability is AVAILABLE.
        lProposal.getProposalInformation().getPhase2Information().setActualAvailability(Availability.AVAILABLE.toString());
        File lFile = iFolder.resolve("dwarfs.apt").toFile();
        // Closing after the save means that the batch run must load everything it exports from the
        // saved file.
        assertTrue(lController.saveAsDocument(lProposal, lFile, false));
        assertTrue(lController.closeDocument(lProposal, false));

        ExitStatus.disableSystemExit();
        // main ends by exiting; with exits disabled that exit surfaces as ExitException, so
        // assertThrows both absorbs it and proves the run reached its end.
        assertThrows(ExitStatus.ExitException.class, () -> AptController.main(new String[] {"-batch", "-export",
            "tdf,sql,osf,pro,prop,implementation,available", lFile.getPath()}));

        String lTdf = Files.readString(iFolder.resolve("dwarfs.tdf"));
        assertTrue(lTdf.contains("NGC-6822"), lTdf);
        assertTrue(lTdf.contains("F814W"), lTdf);
        String lSql = Files.readString(iFolder.resolve("dwarfs.sql"));
        assertTrue(lSql.toLowerCase().contains("insert"), lSql);
        // The osf format writes dwarfs.osf.sql rather than dwarfs.osf, and only the file's
        // existence is checked.
        assertTrue(Files.exists(iFolder.resolve("dwarfs.osf.sql")));
        String lListing = Files.readString(iFolder.resolve("dwarfs.pro"));
        assertTrue(lListing.contains("NGC-6822"), lListing);
        String lText = Files.readString(iFolder.resolve("dwarfs.prop"));
        assertTrue(lText.contains("Dwarf galaxies in the Local Volume"), lText);
        assertTrue(lText.contains("F606W"), lText);
        // The implementation and available outputs are checked only for existence, not for
        // content.
        assertTrue(Files.exists(iFolder.resolve("dwarfs.implementation")));
        assertTrue(Files.exists(iFolder.resolve("dwarfs.available")));
    }
}
