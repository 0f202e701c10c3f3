/*
 * Tests the shared undo manager in two ways. The first test applies a field edit given as old and
 * new serialized strings, then undoes and redoes it. The second records a move, which is a remove
 * followed by an add, between `beginUpdate` and `endUpdate`. A single undo or redo then reverses
 * or repeats the whole move, including the element's place in its old parent.
 */
package edu.belsavel.tina.undo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import edu.belsavel.tina.model.TestElements.Doc;
import edu.belsavel.tina.model.TestElements.Range;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Edits recorded with the undo manager are undone and redone, one at a time or as a group. */
class TinaUndoTest {

    /**
     * Every test gets the same singleton, which is why the stack is cleared before each one.
     */
    private final TinaUndoManager fUndo = TinaUndoManager.getInstance();

    @BeforeEach
    void clearStack() {
        fUndo.discardAllEdits();
    }

    @Test
    void fieldEditIsUndoneAndRedone() {
        Doc lDoc = new Doc();
        Range lRange = new Range();
        lDoc.add(lRange, true);
        lRange.fMin.set(1);

        // The old value is taken as its serialization string, because the edit stores both values
        // as strings.
        String lOld = lRange.fMin.getValueAsSerializationString();
        // `addAndDo` applies the new value "5" at once and records the edit. Undo restores 1 by
        // parsing the old string.
        fUndo.addAndDo(new TinaFieldEditThroughString(lRange.fMin, lOld, "5"));
        assertEquals(Integer.valueOf(5), lRange.fMin.get());

        fUndo.undo();
        assertEquals(Integer.valueOf(1), lRange.fMin.get());
        fUndo.redo();
        assertEquals(Integer.valueOf(5), lRange.fMin.get());
    }

    @Test
    void groupedMoveIsUndoneAsOne() {
        Doc lDoc = new Doc();
        Range lFirst = new Range();
        Range lSecond = new Range();
        Range lMoved = new Range();
        lDoc.add(lFirst, true);
        lDoc.add(lMoved, true);
        lDoc.add(lSecond, true);

        // The remove edit is created while the moved range is still at index 1 of the document,
        // and the add edit is created after the range sits in its new parent. Undo returns it to
        // index 1, as checked below.
        fUndo.beginUpdate("Move");
        fUndo.addEdit(new TinaDocumentElementRemoveEdit(lMoved));
        lDoc.remove(lMoved);
        lFirst.add(lMoved, true);
        fUndo.addEdit(new TinaDocumentElementAddEdit(lMoved));
        fUndo.endUpdate();

        // The group is undone as one step: the range is back in the document at index 1, and the
        // first range has no children.
        fUndo.undo();
        assertSame(lDoc, lMoved.getParent());
        assertEquals(1, lDoc.indexOf(lMoved));
        assertEquals(0, lFirst.getChildren().size());

        fUndo.redo();
        assertSame(lFirst, lMoved.getParent());
        // After redo the range's document is still the same one, reached through its new parent.
        // The document itself no longer lists it directly, so `indexOf` returns -1.
        assertSame(lDoc, lMoved.getTinaDocument());
        assertEquals(-1, lDoc.indexOf(lMoved));
    }
}
