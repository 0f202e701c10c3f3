/*
 * Tests the controller's diff mode on three TestItems named first, second and first. Comparing the
 * two items with equal names puts no difference diagnostic on the name field. Comparing items with
 * different names marks both. toggleDifferences(false) removes the marks again.
 */
package edu.belsavel.tina.controller;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.tina.TinaTestModel;
import edu.belsavel.tina.TinaTestModel.TestController;
import edu.belsavel.tina.TinaTestModel.TestDocument;
import edu.belsavel.tina.TinaTestModel.TestItem;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.Severities;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Differences between two elements show on their fields until the mode is left. */
class TinaDiffModeTest {

    private static boolean showsDifference(TestItem iItem) {
        // Only diagnostics that Severities classes as difference severities count; other
        // diagnostics on the name field are ignored.
        List<Diagnostic> lDiagnostics = iItem.fName.getDiagnostics();
        return lDiagnostics.stream().anyMatch(d -> Severities.isDifferenceSeverity(d.getSeverity()));
    }

    @Test
    void differencesShowOnTheFieldsUntilTheModeEnds() {
        TestController lController = new TestController();
        TestDocument lDocument = TinaTestModel.document("first", "second", "first");
        lController.getRootDocumentElement().add(lDocument, true);
        List<TestItem> lItems = lDocument.getChildren(TestItem.class);

        // Items 0 and 2 are both named first, so their name fields compare equal.
        lController.diffMode(lItems.get(0), lItems.get(2));
        assertFalse(showsDifference(lItems.get(0)), "equal names differ in nothing");

        // A new diffMode call replaces the pair being compared; item 1 is named second, so both
        // names are marked.
        lController.diffMode(lItems.get(0), lItems.get(1));
        assertTrue(showsDifference(lItems.get(0)));
        assertTrue(showsDifference(lItems.get(1)));

        lController.toggleDifferences(false);
        assertFalse(showsDifference(lItems.get(0)));
        assertFalse(showsDifference(lItems.get(1)));
    }
}
