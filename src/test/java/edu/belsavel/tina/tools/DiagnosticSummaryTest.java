/*
 * Tests the diagnostics tool against a document whose one item has no name. The summary is given a
 * context whose current document is set, and then its view is built and activated. After that its
 * table has one row naming the missing field. Exporting through the diagnostics action writes the
 * export's own header and the row's text to a file. Giving the item a name then empties the table
 * without any further call.
 */
package edu.belsavel.tina.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.tina.TinaTestModel;
import edu.belsavel.tina.TinaTestModel.TestController;
import edu.belsavel.tina.TinaTestModel.TestDocument;
import edu.belsavel.tina.TinaTestModel.TestItem;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaExportDiagnosticsAction;
import edu.belsavel.tina.model.TinaExportAction;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The "Errors and Warnings" tool lists the current document's diagnostics as they change, and exports them. */
class DiagnosticSummaryTest {

    /**
     * Walks the component tree depth first and returns the first `JTable` it reaches, or null if
     * there is none.
     */
    private static JTable findTable(Component iComponent) {
        if (iComponent instanceof JTable lTable) {
            return lTable;
        }
        if (iComponent instanceof Container lContainer) {
            for (Component lChild : lContainer.getComponents()) {
                JTable lTable = findTable(lChild);
                if (lTable != null) {
                    return lTable;
                }
            }
        }
        return null;
    }

    @Test
    void listsTheDocumentsDiagnosticsAndFollowsAFieldEdit(@TempDir Path iDir) throws Exception {
        TestController lController = new TestController();
        TinaContext lContext = lController.getContext();
        TestDocument lDocument = TinaTestModel.document("named");
        TestItem lUnnamed = new TestItem();
        // The item is added without a name. That is the single diagnostic the test expects.
        lDocument.add(lUnnamed, true);
        lController.getRootDocumentElement().add(lDocument, true);
        // The summary lists diagnostics for the context's current document, so the current
        // document is set before the summary gets the context.
        lContext.setCurrentDocument(lDocument);

        // The second argument maps a location to header text. Here it always returns a fixed
        // header.
        DiagnosticSummary lSummary = new DiagnosticSummary(AbstractTinaController.getTinaPreferences(), iLocation -> "# header\n");
        lSummary.setContext(lContext);
        JTable lTable = findTable(lSummary.getNewView(0));
        // The view is built first and then activated; the row count is checked only after
        // activation.
        lSummary.activate();
        assertEquals(1, lTable.getRowCount(), "the unnamed item's required name is missing");
        assertTrue(lTable.getValueAt(0, 1).toString().contains("Name"));

        File lFile = iDir.resolve("diagnostics.txt").toFile();
        // The export action gets its own header function. The report starts with "# exported", not
        // the summary's "# header", so the export uses its own header.
        TinaExportDiagnosticsAction lExport = new TinaExportDiagnosticsAction(lContext, lSummary, iLocation -> "# exported\n");
        assertEquals(TinaExportAction.ExportStatus.SUCCESS, lExport.exportFile(lFile).result);
        String lReport = Files.readString(lFile.toPath());
        assertTrue(lReport.startsWith("# exported"));
        // Column 2 holds the diagnostic's text, and the exported report must include it.
        assertTrue(lReport.contains(lTable.getValueAt(0, 2).toString()));

        // Naming the item removes its diagnostic. The table drops to zero rows without another
        // `activate`, so the summary follows field edits by itself.
        lUnnamed.fName.set("named now");
        assertEquals(0, lTable.getRowCount());
    }
}
