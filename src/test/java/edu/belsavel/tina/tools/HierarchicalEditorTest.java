/*
 * Tests the tree editor against a document that starts with items "a" and "b". The setup connects
 * the editor to the context before the document is added, so the tree receives that addition. The
 * tests check that tree nodes follow items being added, embedded and removed. They also check that
 * the controller's selection sets the context's lead element and document, and that Copy, Paste
 * and Delete follow the tree rules and can be undone.
 */
package edu.belsavel.tina.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.tina.TinaTestModel;
import edu.belsavel.tina.TinaTestModel.TestController;
import edu.belsavel.tina.TinaTestModel.TestDocument;
import edu.belsavel.tina.TinaTestModel.TestItem;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaEditSupport;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.util.TinaContextUtilities;

import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The tree editor: the tree follows the documents, its selection drives the context, and the Edit commands work on the tree. */
class HierarchicalEditorTest {

    /**
     * These fields are rebuilt before every test, so no test sees another test's selections or
     * documents.
     */
    private TestController fController;
    private TinaContext fContext;
    private HierarchicalEditor fEditor;
    private TestDocument fDocument;

    @BeforeEach
    void openDocument() {
        fController = new TestController();
        fContext = fController.getContext();
        fEditor = fController.getHierarchicalEditor();
        // The editor is connected to the context before the document is added, so the tree sees
        // that addition as a change.
        fEditor.synchronizeWithContext(fContext);
        fDocument = TinaTestModel.document("a", "b");
        fController.getRootDocumentElement().add(fDocument, true);
    }

    /**
     * Returns the document's `TestItem` children in document order. The tests compare items by
     * their names in that order.
     */
    private List<TestItem> items() {
        return fDocument.getChildren(TestItem.class);
    }

    @Test
    void treeShowsTheDocumentsAndFollowsTheirChanges() {
        // The tree model's root has one child per open document, and each node wraps its element
        // as the user object.
        TreeModel lModel = ((HierarchicalEditorView) fEditor.getView()).getTree().getModel();
        Object lRoot = lModel.getRoot();
        assertEquals(1, lModel.getChildCount(lRoot));
        Object lDocumentNode = lModel.getChild(lRoot, 0);
        assertSame(fDocument, ((TinaDocumentTreeNode) lDocumentNode).getUserObject());
        assertEquals(2, lModel.getChildCount(lDocumentNode));

        // An embedded item is added and then "c". The node count goes from 2 to 3, not 4, because
        // the embedded item gets no tree node. The context still lists both items.
        TestItem lEmbedded = new TestItem("e");
        lEmbedded.setEmbedded(true);
        fDocument.add(lEmbedded, true);
        TestItem lC = new TestItem("c");
        fDocument.add(lC, true);
        assertEquals(3, lModel.getChildCount(lDocumentNode), "the embedded item stays in its parent's form");
        assertTrue(fContext.getAllDocumentElements(false).containsAll(List.of(lEmbedded, lC)));

        // Removing "a" removes its node and also takes it out of the context's element list.
        TestItem lA = items().get(0);
        fDocument.remove(lA);
        assertEquals(2, lModel.getChildCount(lDocumentNode));
        assertFalse(fContext.getAllDocumentElements(false).contains(lA));

        // The form editor's navigation steps over the embedded item.
        TestItem lB = items().get(0);
        // After the removal the children are "b", "e" (embedded) and "c". The next element after
        // "b" skips "e" and is "c". Because "c" is last, it has no next peer.
        assertSame(lC, TinaContextUtilities.findNextElement(lB));
        assertNull(TinaContextUtilities.findNextPeerElement(lC));
    }

    @Test
    void selectingInTheTreeSetsTheContextsLeadAndDocument() {
        TestItem lB = items().get(1);
        // Selecting "b" through the controller makes it the lead element. Its document becomes
        // current, it is the only current element, and the tree's lead path ends at its node.
        fController.setSelections(new TinaDocumentElement[]{lB});
        assertSame(lB, fContext.getLeadDocumentElement());
        assertSame(fDocument, fContext.getCurrentDocument());
        assertEquals(List.of(lB), fContext.getCurrentDocumentElements());
        JTree lTree = ((HierarchicalEditorView) fEditor.getView()).getTree();
        assertSame(lB, ((TinaDocumentTreeNode) lTree.getLeadSelectionPath().getLastPathComponent()).getUserObject());
    }

    @Test
    void editCommandsFollowTheTreeRulesAndCanBeUndone() {
        TinaEditSupport lEdit = fController.getEditSupport();
        // Setting the tree editor as owner makes the shared Edit actions work on the tree's
        // selection.
        lEdit.setOwner(fEditor);

        fController.setSelections(new TinaDocumentElement[]{items().get(1)});
        lEdit.COPYACTION.actionPerformed(null);
        // Pasting onto the document appends the copy as its last child, giving a, b, b.
        fController.setSelections(new TinaDocumentElement[]{fDocument});
        lEdit.PASTEACTION.actionPerformed(null);
        assertEquals(List.of("a", "b", "b"), items().stream().map(i -> i.fName.get()).toList());

        // An item takes no children, so the paste goes beside it.
        fController.setSelections(new TinaDocumentElement[]{items().get(0)});
        // With item "a" selected, the copy is inserted right after it at index 1. The pasted copy
        // becomes the lead element.
        lEdit.PASTEACTION.actionPerformed(null);
        assertEquals(List.of("a", "b", "b", "b"), items().stream().map(i -> i.fName.get()).toList());
        assertSame(items().get(1), fContext.getLeadDocumentElement(), "the pasted copy is selected");

        fController.setSelections(new TinaDocumentElement[]{items().get(0)});
        // Deleting "a" leaves three "b" items. A single `undo` puts "a" back at the front.
        lEdit.DELETEACTION.actionPerformed(null);
        assertEquals(List.of("b", "b", "b"), items().stream().map(i -> i.fName.get()).toList());

        TinaUndoManager.getInstance().undo();
        assertEquals(List.of("a", "b", "b", "b"), items().stream().map(i -> i.fName.get()).toList());
    }
}
