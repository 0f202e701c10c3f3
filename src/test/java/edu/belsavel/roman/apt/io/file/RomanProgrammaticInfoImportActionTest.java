/*
 * Runs the programmatic information importer end to end in batch mode. A controller is initialized
 * and an approved-programs XML is written to a temporary file. The importer is found among the
 * controller's document-independent import actions by its type. The resulting current document is
 * then checked field by field, including a file name derived from the program id.
 */
package edu.belsavel.roman.apt.io.file;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.roman.apt.model.RomanProposalInformation;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.model.TinaImportAction;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * R2: programmatic information read from an XML file into a new program.
 */
class RomanProgrammaticInfoImportActionTest {

    /**
     * Batch mode and popup suppression are process-wide, so they are undone after each test to
     * keep other tests unaffected.
     */
    @AfterEach
    void stop() {
        System.clearProperty("tina.batch");
        MessageLogger.getInstance().setSuppressAllPopups(false);
    }

    @Test
    void anXmlFileMakesANewProgram(@TempDir Path iFolder) throws Exception {
        // Switched on before the controller is created and initialized.
        System.setProperty("tina.batch", "true");
        MessageLogger.getInstance().setSuppressAllPopups(true);
        AptController lController = new AptController();
        lController.initialize();

        File lXml = iFolder.resolve("approved.xml").toFile();
        // One program with id 1234 and category GI, one principal investigator and one
        // co-investigator flagged as co-PI.
        Files.writeString(lXml.toPath(), """
                <approved_programs>
                  <program apt_program_id="1234">
                    <title>Exoplanet microlensing</title>
                    <abstract>Bound and free-floating planets.</abstract>
                    <program_category>GI</program_category>
                    <program_subcategory>OR</program_subcategory>
                    <science_keywords><keyword>Exoplanets</keyword><keyword>Microlensing</keyword></science_keywords>
                    <coordinated_telescopes><telescope>HST</telescope></coordinated_telescopes>
                    <principal_investigator><first_name>Ada</first_name><last_name>Lovelace</last_name><email>ada@example.org</email></principal_investigator>
                    <co_investigator><first_name>Charles</first_name><last_name>Babbage</last_name><is_co_pi>1</is_co_pi></co_investigator>
                  </program>
                </approved_programs>
                """);

        // orElseThrow fails the test with NoSuchElementException when no registered action has the
        // importer's type.
        TinaImportAction lImporter = lController.getDocumentIndependentImportActions().stream()
                .filter(lAction -> RomanProgrammaticInfoImportAction.IMPORTER_TYPE.equals(lAction.getType()))
                .findFirst().orElseThrow();
        lImporter.importFile(lXml, lController, null);

        // The import leaves the new program as the controller's current document; id 1234 also
        // names its file 1234.apt.
        RomanProposalSpecification lProgram = (RomanProposalSpecification) lController.getContext().getCurrentDocument();
        RomanProposalInformation lInfo = lProgram.getProposalInformation();
        assertEquals(1234, lInfo.getProposalID());
        assertEquals("1234.apt", lProgram.getFile().getName());
        assertEquals("Exoplanet microlensing", lInfo.getTitle());
        assertEquals(RomanProposalInformation.Category.GI, lInfo.getCategory());
        assertEquals("Lovelace", lInfo.getPrincipalInvestigator().getLastName());
        assertEquals(1, lInfo.getCoInvestigators().size());
        // Only the co_investigator element reaches this list; the principal investigator is held
        // apart.
        assertEquals("Babbage", lInfo.getCoInvestigators().getFirst().getLastName());
    }
}
