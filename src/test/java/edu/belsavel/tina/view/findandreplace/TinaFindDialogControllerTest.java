/*
 * Tests Find over a document with items named "alpha", "beta" and "alphabet". The tree editor is
 * connected to the context, so each match found selects its item as the lead element. Inside the
 * event thread the dialog is shown, and the search text is typed into its first text field. The
 * test then steps forward through the matches, wraps past the last one, steps back, and closes the
 * dialog.
 */
package edu.belsavel.tina.view.findandreplace;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.tina.TinaTestModel;
import edu.belsavel.tina.TinaTestModel.TestController;
import edu.belsavel.tina.TinaTestModel.TestDocument;
import edu.belsavel.tina.TinaTestModel.TestItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Find steps through the fields whose value matches the text, and selects each one's element. */
class TinaFindDialogControllerTest {

    /**
     * Returns the first `JTextField` reached depth first, or null if there is none.
     */
    private static JTextField findTextField(Component iComponent) {
        if (iComponent instanceof JTextField lField) {
            return lField;
        }
        if (iComponent instanceof Container lContainer) {
            for (Component lChild : lContainer.getComponents()) {
                JTextField lField = findTextField(lChild);
                if (lField != null) {
                    return lField;
                }
            }
        }
        return null;
    }

    @Test
    void findStepsThroughMatchingFieldsAndSelectsTheirElements() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        TestController lController = new TestController();
        // Connects the tree editor to the context, so that selecting a match makes its item the
        // context's lead element.
        lController.getHierarchicalEditor().synchronizeWithContext(lController.getContext());
        TestDocument lDocument = TinaTestModel.document("alpha", "beta", "alphabet");
        lController.getRootDocumentElement().add(lDocument, true);
        List<TestItem> lItems = lDocument.getChildren(TestItem.class);

        TinaFindDialogController lFind = new TinaFindDialogController(lController);
        // Showing the dialog, typing and stepping all happen on the event thread, because the
        // dialog is a Swing window.
        SwingUtilities.invokeAndWait(() -> {
            lFind.showView();
            Window[] lWindows = Window.getWindows();
            // The most recently created window is taken as the Find dialog, and its first text
            // field as the search text. The uppercase "ALPHA" still matches the lowercase names,
            // so matching ignores case.
            findTextField(lWindows[lWindows.length - 1]).setText("ALPHA");

            // Going forward, the matches are "alpha" and then "alphabet"; "beta" does not contain
            // the text and is skipped.
            lFind.selectNextField();
            assertSame(lItems.get(0).fName, lFind.getSelectedField());
            assertSame(lItems.get(0), lController.getContext().getLeadDocumentElement());
            lFind.selectNextField();
            assertSame(lItems.get(2), lController.getContext().getLeadDocumentElement());
            // A third step from the last match goes back to "alpha", and a step back from there
            // returns to "alphabet".
            lFind.selectNextField();
            assertSame(lItems.get(0), lController.getContext().getLeadDocumentElement(), "the search wraps around");
            lFind.selectPreviousField();
            assertSame(lItems.get(2).fName, lFind.getSelectedField());
            lFind.destroyView();
        });
    }
}
