/*
 * Checks that the approved and SPAR SQL exports write nothing for a program that is not yet
 * Approved, and write their SQL once the phase string is set to "Approved". One specification is
 * reused: it is exported first in its initial phase, then again after the phase changes, into the
 * same two files.
 */
package edu.belsavel.jwst.apt.io.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.TinaExportFileAction;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * "Export Approved SQL file" and "Export SPAR SQL file": written for approved programs only.
 */
class ApprovedAndSparSqlExportTest {

    /**
     * Header provider for both exporters; it only prefixes a fixed line, so the header does not
     * affect the content checks.
     */
    private static final TinaExportActionImproved.HeaderProvider HEADER = iPrefix -> iPrefix + " test header\n";

    @Test
    void approvedAndSparSqlAreWrittenOnlyForAnApprovedProgram(@TempDir Path iDir) throws Exception {
        JwstProposalSpecification lProp = new JwstProposalSpecification();
        lProp.getProposalInformation().setProposalID(1234);
        lProp.getProposalInformation().setCategory(JwstProposalInformation.Category.GO);
        File lApproved = iDir.resolve("1234.approved.sql").toFile();
        File lSpar = iDir.resolve("1234.spar.sql").toFile();

        // The refusal is reported through the result message, which embeds the specification's
        // toString().
        TinaExportFileAction.ExportFileResult lRefused = new ExportApproved(lProp, HEADER).exportFile(lApproved);
        assertEquals(lProp + " is not an Approved program", lRefused.message);
        new ExportSpar(lProp, HEADER).exportFile(lSpar);
        // The SPAR result is not inspected here; only the absence of both files shows that neither
        // export wrote anything.
        assertFalse(lApproved.exists() || lSpar.exists());

        // Changing only the phase string is enough to make both exports write their files.
        lProp.getProposalInformation().setProposalPhaseFromString("Approved");
        new ExportApproved(lProp, HEADER).exportFile(lApproved);
        new ExportSpar(lProp, HEADER).exportFile(lSpar);
        // Spot checks that the files were written: one header line, and the SPAR delete scoped to
        // program 1234 followed by its "go" batch separator.
        assertTrue(Files.readString(lApproved.toPath()).contains("** SQL to load approved_* tables into PPSDB."));
        assertTrue(Files.readString(lSpar.toPath()).contains("delete from science_review where program=1234\ngo"));
    }
}
