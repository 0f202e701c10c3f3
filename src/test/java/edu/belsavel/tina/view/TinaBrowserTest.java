/*
 * Builds the full main window through the test controller and checks its contents. It looks for
 * the menus and their items, the tool buttons, the status bar's diagnostics button, the tree view,
 * and the About box shown before any document exists. It then creates a new document on the event
 * thread and checks the title, the export actions and the tree. The test is skipped on a headless
 * system. The window is disposed and the settings are removed even when an assertion fails.
 */
package edu.belsavel.tina.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.tina.TinaTestModel.TestController;
import edu.belsavel.tina.TinaTestModel.TestDocument;
import edu.belsavel.tina.controller.AbstractTinaController.NewDocumentAction;
import edu.belsavel.tina.tools.DiagnosticSummary;
import edu.belsavel.tina.tools.HierarchicalEditorView;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The main window is built with its menus, tools, tree editor and status bar, and follows a new document. */
class TinaBrowserTest {

    /**
     * Walks the component tree depth first and adds the text of every button that has text. It
     * appends to the list passed in and returns that same list.
     */
    private static List<String> buttonTexts(Component iComponent, List<String> oTexts) {
        if (iComponent instanceof AbstractButton lButton && lButton.getText() != null) {
            oTexts.add(lButton.getText());
        }
        if (iComponent instanceof Container lContainer) {
            for (Component lChild : lContainer.getComponents()) {
                buttonTexts(lChild, oTexts);
            }
        }
        return oTexts;
    }

    /**
     * `getItem` returns null for entries that are not menu items, such as separators, so those
     * entries are skipped.
     */
    private static List<String> itemTexts(JMenu iMenu) {
        List<String> lTexts = new ArrayList<>();
        for (int i = 0; i < iMenu.getItemCount(); i++) {
            if (iMenu.getItem(i) != null) {
                lTexts.add(iMenu.getItem(i).getText());
            }
        }
        return lTexts;
    }

    @Test
    void mainWindowHoldsMenusToolsTreeAndStatusBar() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // Pop-ups are suppressed so that no message dialog can block the test.
        MessageLogger.getInstance().setSuppressAllPopups(true);
        TestController lController = new TestController();
        try {
            lController.initialize();
            TinaBrowser lBrowser = lController.getTinaBrowser();
            // Initializing the controller also makes its browser the static default browser.
            assertSame(lBrowser, TinaBrowser.DefaultTinaBrowser);

            JMenuBar lMenuBar = lBrowser.getJMenuBar();
            // The first three menus must be File, Edit and Help in that order. Extra items in them
            // are allowed, because only `containsAll` is checked.
            assertEquals(List.of("File", "Edit", "Help"), List.of(lMenuBar.getMenu(0).getText(), lMenuBar.getMenu(1).getText(), lMenuBar.getMenu(2).getText()));
            assertTrue(itemTexts(lMenuBar.getMenu(0)).containsAll(List.of("New Test Document", "Open...", "Open Recent", "Save", "Import", "Export...")));
            assertTrue(itemTexts(lMenuBar.getMenu(1)).containsAll(List.of("Cut", "Copy", "Paste", "Delete", "Find...", "Differences", "Group")));

            List<String> lButtons = buttonTexts(lBrowser.getContentPane(), new ArrayList<>());
            assertTrue(lButtons.containsAll(List.of("New Test Document", "Form Editor", "Spreadsheet Editor", DiagnosticSummary.TOOL_NAME)), lButtons.toString());
            // The status bar's diagnostics button shows the counts as its text, starting at zero
            // of each.
            assertTrue(lButtons.contains("0 errors, 0 warnings"), "the diagnostics button is in the status bar");
            assertNotNull(findTreeView(lBrowser.getContentPane()));
            // Running an empty task with `invokeAndWait` lets the event queue finish work that was
            // posted earlier before the About box is looked for.
            SwingUtilities.invokeAndWait(() -> { });
            assertNotNull(find(lBrowser.getContentPane(), ToolAboutBox.class), "the About box shows until a document is open");

            NewDocumentAction<TestDocument> lNew = lController.getNewDocumentAction(TestDocument.class);
            // The document is created on the event thread, and the queue is flushed again before
            // the checks.
            SwingUtilities.invokeAndWait(() -> lNew.performCreation());
            SwingUtilities.invokeAndWait(() -> { });
            assertTrue(lBrowser.getTitle().endsWith("Test Document"));
            // After a document is created, the first export action is the diagnostics export.
            assertEquals("Export Errors and Warnings", lBrowser.getExportActions().get(0).getValue(javax.swing.Action.NAME));
            // The tree's root has exactly one child, the new document.
            assertEquals(1, ((HierarchicalEditorView) findTreeView(lBrowser.getContentPane())).getTree().getModel().getChildCount(
                    ((HierarchicalEditorView) findTreeView(lBrowser.getContentPane())).getTree().getModel().getRoot()));
        } finally {
            if (lController.getTinaBrowser() != null) {
                // The window is disposed on the event thread, and the stored settings are removed,
                // so nothing is left for later tests.
                SwingUtilities.invokeAndWait(() -> lController.getTinaBrowser().dispose());
            }
            lController.removeSettings();
        }
    }

    private static Component findTreeView(Component iComponent) {
        return find(iComponent, HierarchicalEditorView.class);
    }

    /**
     * Searches depth first and returns the first component that is an instance of the given class,
     * or null.
     */
    private static Component find(Component iComponent, Class<?> iClass) {
        if (iClass.isInstance(iComponent)) {
            return iComponent;
        }
        if (iComponent instanceof Container lContainer) {
            for (Component lChild : lContainer.getComponents()) {
                Component lFound = find(lChild, iClass);
                if (lFound != null) {
                    return lFound;
                }
            }
        }
        return null;
    }
}
