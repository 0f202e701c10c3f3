/*
 * Starts the controller in batch mode, creates a TestProposalSpecification through its
 * new-document action, saves it, closes it and opens the file again. The checks cover the new
 * document's four children, the saved XML root element, and that the reopened document has the
 * same type and keeps the file.
 */
package edu.belsavel.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.tina.controller.AbstractTinaController.NewDocumentAction;
import edu.belsavel.tina.model.TinaDocument;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.nio.file.Path;

import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TestProposalSpecificationTest {

    @Test
    void aNewTestProposalIsSavedAndOpenedAgain(@TempDir Path iFolder) throws Exception {
        // Batch mode, as the start's -batch option sets it: no window, no popups.
        System.setProperty("tina.batch", "true");
        MessageLogger.getInstance().setSuppressAllPopups(true);
        try {
            AptController lController = new AptController();
            lController.initialize();
            // The action is found by the class it makes; orElseThrow fails the run if none is
            // registered.
            NewDocumentAction<?> lNewAction = lController.getNewDocumentActions().stream()
                    .map(lAction -> (NewDocumentAction<?>) lAction)
                    .filter(lAction -> lAction.getClassThatIsMade() == TestProposalSpecification.class)
                    .findFirst().orElseThrow();

            TinaDocument lCreated = lNewAction.performCreation();
            assertEquals(4, lCreated.getChildren().size());

            File lFile = iFolder.resolve("widgets.apt").toFile();
            assertTrue(lController.saveAsDocument(lCreated, lFile, false));
            assertEquals("Proposal", new SAXBuilder().build(lFile).getRootElement().getName());
            // Closed first, so the reopened document comes from the file.
            assertTrue(lController.closeDocument(lCreated, false));

            assertTrue(lController.openFile(lFile));
            TinaDocument lOpened = lController.getContext().getCurrentDocument();
            assertTrue(lOpened instanceof TestProposalSpecification);
            assertEquals(lFile, lOpened.getFile());
        } finally {
            // Resets the property and the popup flag even when a check fails.
            System.clearProperty("tina.batch");
            MessageLogger.getInstance().setSuppressAllPopups(false);
        }
    }
}
