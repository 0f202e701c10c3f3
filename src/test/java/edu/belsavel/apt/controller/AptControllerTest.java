/*
 * Runs AptController.main with -batch and checks that it registers a new-document action for
 * exactly the document types whose classes can be loaded. It also checks that it loads exactly the
 * plug-in tools that can be loaded. System exit is turned off, so main ends in an ExitException
 * whose status is checked. The finally block turns exit back on and resets what the batch start
 * changed.
 */
package edu.belsavel.apt.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.AbstractTinaController.NewDocumentAction;
import edu.belsavel.utilities.ExitStatus;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class AptControllerTest {

    /**
     * The document types (the test document and the missions') and the plug-in tools the start
     * knows; the build holds those that compile.
     */
    private static final List<String> DOCUMENT_TYPES = List.of(
            "edu.belsavel.apt.model.TestProposalSpecification",
            "edu.belsavel.jwst.apt.model.JwstProposalSpecification",
            "edu.belsavel.roman.apt.model.RomanProposalSpecification",
            "edu.belsavel.hst.apt.model.HstProposalSpecification");
    private static final List<String> PLUG_IN_TOOLS = List.of(
            "edu.belsavel.tina.tools.TargetConfirmationExportTool",
            "edu.belsavel.apt.PdfTool",
            "edu.belsavel.apt.SubmissionClient",
            "edu.belsavel.hst.orbitplanner.TransSpatialScanCalculator",
            "edu.belsavel.aladin.AladinTool",
            "edu.belsavel.jwst.tool.timeline.JwstVisitTimelineTool",
            "edu.belsavel.jwst.tool.smartaccounting.JwstSmartAccountingTool",
            "edu.belsavel.mptui.MptTool");

    /**
     * Keeps the names whose class this class loader finds; passing false to Class.forName loads a
     * class without running its static initializers.
     */
    private static Set<String> inTheBuild(List<String> iClassNames) {
        return iClassNames.stream().filter(lName -> {
            try {
                Class.forName(lName, false, AptControllerTest.class.getClassLoader());
                return true;
            } catch (ClassNotFoundException ex) {
                return false;
            }
        }).collect(Collectors.toSet());
    }

    @Test
    void batchStartRegistersTheDocumentTypesAndToolsInTheBuild() {
        Set<String> lDocumentTypes = inTheBuild(DOCUMENT_TYPES);
        // Read before main, so an empty run can be checked to keep this status.
        int lStatusBefore = ExitStatus.get();
        // With system exit disabled, main's exit comes back as an ExitException, which
        // assertThrows catches and returns.
        ExitStatus.disableSystemExit();
        try {
            ExitStatus.ExitException lExit = assertThrows(ExitStatus.ExitException.class, () -> AptController.main(new String[] {"-batch"}));

            // main has made the controller that getController returns, so its registrations can be
            // read here.
            AbstractTinaController lController = (AbstractTinaController) AbstractTinaController.getController();
            assertTrue(lController instanceof AptController);
            // Each new-document action is identified by the class it makes.
            assertEquals(lDocumentTypes, lController.getNewDocumentActions().stream()
                    .map(lAction -> ((NewDocumentAction<?>) lAction).getClassThatIsMade().getName()).collect(Collectors.toSet()));
            if (lDocumentTypes.isEmpty()) {
                // Without a document type the framework refuses to start.
                assertNotEquals(0, lExit.getStatus());
            } else {
                // An empty run quits with the status it had.
                assertEquals(lStatusBefore, lExit.getStatus());
                // getLoadedPlugIns is cast to List<?> and compared as a set of class names.
                Set<String> lTools = ((List<?>) lController.getLoadedPlugIns()).stream().map(lTool -> lTool.getClass().getName()).collect(Collectors.toSet());
                assertEquals(inTheBuild(PLUG_IN_TOOLS), lTools);
                assertTrue(lController.getAllTools().containsAll(lController.getLoadedPlugIns()));
            }
        } finally {
            ExitStatus.enableSystemExit();
            System.clearProperty("tina.batch");
            MessageLogger.getInstance().setSuppressAllPopups(false);
        }
    }
}
