/*
 * Tests TinaActions and the move, insert and remove actions against a controller built from two
 * dynamic proxies. The context proxy records the last element passed to setSelections as the lead
 * element in fLead and returns it from getLeadDocumentElement. The controller proxy returns that
 * context and runs any TinaAction given to performAction against itself. All other methods on
 * either proxy return null. Undo history lives in the shared TinaUndoManager, which is emptied
 * before each test.
 */
package edu.belsavel.tina.form.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TestElements.Doc;
import edu.belsavel.tina.model.TestElements.Range;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * An element's creation actions become menu actions that make and add an element, select it, and
 * are undone as one step; moves and removals requested of the controller are undone too.
 */
class TinaActionsTest {

    /** A range that offers "New Range" for a child. */
    static class Folder extends Range {
        Folder() {
            // Folder's only action is a CreationAction that makes a plain Range, so getActions
            // yields exactly one action, named New Range.
            fActions = Arrays.asList(new CreationAction<Range>(Range.class, this, "New Range", null, "Add a range") {
                @Override
                public Range makeInstance() {
                    return new Range();
                }
            });
        }
    }

    /**
     * Holds the lead element the context proxy reports. Tests also set it directly, as if the
     * element had been selected before.
     */
    private final TinaDocumentElement[] fLead = new TinaDocumentElement[1];
    private TinaController fController;

    @BeforeEach
    void makeController() {
        TinaUndoManager.getInstance().discardAllEdits();
        // The controller's context only keeps the lead element, which a selection makes.
        TinaContext lContext = (TinaContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { TinaContext.class },
                (p, m, a) -> switch (m.getName()) {
                    case "setSelections" -> {
                        TinaDocumentElement[] lSelected = (TinaDocumentElement[]) a[0];
                        // An empty selection clears the lead; otherwise the last element becomes
                        // the lead. For example, selecting a then b makes b the lead.
                        fLead[0] = lSelected.length == 0 ? null : lSelected[lSelected.length - 1];
                        yield null;
                    }
                    case "getLeadDocumentElement" -> fLead[0];
                    default -> null;
                });
        fController = (TinaController) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { TinaController.class },
                (p, m, a) -> switch (m.getName()) {
                    case "getContext" -> lContext;
                    // Runs the action against the proxy itself, so the action's own calls on the
                    // controller reach the getContext case above.
                    case "performAction" -> {
                        ((TinaAction) a[0]).performAction((TinaController) p);
                        yield null;
                    }
                    default -> null;
                });
    }

    @Test
    void creationActionAddsSelectsAndIsUndoneAsOne() {
        Doc lDoc = new Doc();
        Folder lFolder = new Folder();
        lDoc.add(lFolder, true);
        // The folder starts as lead, so the test can check that undo puts the lead back on it.
        fLead[0] = lFolder;

        List<Action> lActions = TinaActions.getActions(lFolder, fController);
        assertEquals(1, lActions.size());
        assertEquals("New Range", lActions.get(0).getValue(Action.NAME));

        lActions.get(0).actionPerformed(null);
        assertEquals(1, lFolder.getChildren().size());
        TinaDocumentElement lMade = lFolder.getChildren().get(0);
        // Performing the action selected the new element, which made it the lead.
        assertSame(lMade, fLead[0]);

        // A single undo both removes the child and restores the folder as lead, so adding and
        // selecting are one step. Redo brings back the same instance.
        TinaUndoManager.getInstance().undo();
        assertEquals(0, lFolder.getChildren().size());
        assertSame(lFolder, fLead[0]);
        TinaUndoManager.getInstance().redo();
        assertSame(lMade, lFolder.getChildren().get(0));
    }

    @Test
    void moveInsertAndRemoveAreUndoable() {
        Doc lDoc = new Doc();
        Range lA = new Range();
        Range lB = new Range();
        Range lC = new Range();
        // The two ranges are added in list order, giving children A, B.
        lDoc.add(Arrays.asList(lA, lB), true);

        // Moving B above A gives B, A. Inserting C below B then gives B, C, A, and removing A
        // leaves B, C.
        fController.performAction(new MoveDocumentElement(lB, lA, InsertDocumentElement.Location.ABOVE, true));
        assertEquals(Arrays.asList(lB, lA), lDoc.getChildren());
        fController.performAction(InsertDocumentElement.relative(lC, lB, InsertDocumentElement.Location.BELOW, true));
        assertEquals(Arrays.asList(lB, lC, lA), lDoc.getChildren());
        fController.performAction(new RemoveDocumentElement(lA));
        assertEquals(Arrays.asList(lB, lC), lDoc.getChildren());

        // Two undos revert the remove and the insert, back to B, A. A third undo reverts the move,
        // back to A, B.
        TinaUndoManager.getInstance().undo();
        TinaUndoManager.getInstance().undo();
        assertEquals(Arrays.asList(lB, lA), lDoc.getChildren());
        TinaUndoManager.getInstance().undo();
        assertEquals(Arrays.asList(lA, lB), lDoc.getChildren());
    }
}
