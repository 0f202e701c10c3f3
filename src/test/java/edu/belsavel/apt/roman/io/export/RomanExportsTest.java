/*
 * Each test builds a fresh Roman survey program with program ID 1234 in batch mode, runs one or
 * more of its exports through export(), and checks the text of the file written. export() finds
 * the action by its type string, writes out.<type> in the per-test temporary folder and requires
 * SUCCESS.
 */
package edu.belsavel.apt.roman.io.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.roman.apt.model.RomanProgramTest;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.utilities.SystemProperties;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * R5-R9: the exports of a Roman program, as its Export menu offers them in the modes that have
 * them (IPAC for the observation summary, BelsaVel for the SQL and times reports).
 */
class RomanExportsTest {

    @TempDir
    Path fFolder;

    private RomanProposalSpecification fProgram;

    @BeforeEach
    void makeProgram() {
        System.setProperty("tina.batch", "true");
        MessageLogger.getInstance().setSuppressAllPopups(true);
        SystemProperties.setMode(SystemProperties.DEVELOPER_MODE, false);
        AptController lController = new AptController();
        lController.initialize();
        fProgram = RomanProgramTest.newSurveyProgram(lController);
        // The SQL and approved exports are checked to contain this ID.
        fProgram.getProposalInformation().setProgramId(1234);
    }

    @AfterEach
    void stop() {
        SystemProperties.setMode("", false);
        System.clearProperty("tina.batch");
        MessageLogger.getInstance().setSuppressAllPopups(false);
    }

    private String export(String iType) throws Exception {
        // Only the first action with the type is used, and it must be a file export.
        TinaExportFileAction<?> lAction = (TinaExportFileAction<?>) Arrays.stream(fProgram.getExportActions())
                .filter(lExport -> iType.equals(lExport.getType()))
                .findFirst().orElseThrow();
        File lFile = fFolder.resolve("out." + iType).toFile();
        assertEquals(TinaExportAction.ExportStatus.SUCCESS, lAction.exportFile(lFile).result);
        // ISO-8859-1 maps every byte to one character, so even the binary PDF reads without
        // decoding errors.
        return Files.readString(lFile.toPath(), StandardCharsets.ISO_8859_1);
    }

    @Test
    void pdf() throws Exception {
        assertTrue(export("pdf").startsWith("%PDF"));
    }

    @Test
    void pointingsReport() throws Exception {
        String lReport = export("pointing");
        assertTrue(lReport.contains("Survey Step 2"));
        assertTrue(lReport.contains("Pointing Aperture: WFI_CEN"));
        assertTrue(lReport.contains("Region Target: BULGE-FIELD"));
    }

    @Test
    void simulatorInput() throws Exception {
        String[] lLines = export("sim").split("\n");
        // 3 passes of 4 tiles on the fixed target and 4 tiles at each of 2 region points, two
        // dither points each.
        long lRows = Arrays.stream(lLines).filter(lLine -> lLine.contains(" F158 ")).count();
        assertEquals(2 * (12 + 8), lRows);
        // The last row names the region target.
        assertTrue(lLines[lLines.length - 1].endsWith("BULGE-FIELD"));
    }

    @Test
    void observationSummary() throws Exception {
        String lSummary = export("summary");
        assertTrue(lSummary.contains("<ObservationSummary>"));
        // Pieces minus one counts the <PassPlan> tags, one for each of the program's two pass
        // plans.
        assertEquals(2, lSummary.split("<PassPlan>").length - 1);
    }

    @Test
    void sqlApprovedSqlAndTimes() throws Exception {
        // Each call runs its own export to its own file.
        assertTrue(export("sql").contains("1234"));
        assertTrue(export("approved").contains("1234"));
        assertTrue(export("times").contains("Survey plan charged time(h)"));
    }
}
