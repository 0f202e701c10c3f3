/*
 * Tests two kinds of table cell editor and how they write into the fields they edit. The first
 * test uses a combo box that edits a constrained selection. It checks that picking an entry sets
 * the field, that the change can be undone, and that a value that later becomes illegal is shown
 * first and selected. The second test uses a text editor. Typed text reaches the field only when
 * `TinaFieldEditor.stopCurrentEditing` is called, and only once.
 */
package edu.belsavel.tina.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.tina.model.TestElements.Doc;
import edu.belsavel.tina.model.TestElements.Range;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.table.CosiFieldEditorFromSelection.ListEntry;
import edu.belsavel.tina.table.CosiFieldEditorFromSelection.ValueEntry;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Cell editors commit into their fields: a choice from a list, and a text edit still in progress. */
class TinaFieldEditorTest {

    /**
     * The undo manager is a single shared instance, so it is cleared before each test; otherwise
     * an `undo` here could revert an edit left over from another test.
     */
    @BeforeEach
    void clearUndo() {
        TinaUndoManager.getInstance().discardAllEdits();
    }

    /**
     * Both tests edit a range that is added to a document, not a detached range.
     */
    private static Range rangeInADocument() {
        Range lRange = new Range();
        new Doc().add(lRange, true);
        return lRange;
    }

    @Test
    void choiceSetsTheFieldAndAnIllegalValueIsListedFirst() {
        Range lRange = rangeInADocument();
        // Builds the field with two legal values and no value set yet; the undo check below shows
        // that it starts as null.
        CosiConstrainedSelection<String> lFilter = CosiConstrainedSelection.<String>builder(lRange, "Filter", false)
                .setLegalValues(Arrays.asList("F200W", "F444W")).build();
        CosiConstrainedSelectionEditor<String> lEditor = (CosiConstrainedSelectionEditor<String>)
                CosiConstrainedSelectionEditor.FACTORY_SOMETIMES_HAS_NONE_SELECTED.makeInstance(lFilter);
        // The combo box is created without a table, so row and column are zero. Its items are
        // `ListEntry` objects, not raw strings, which is why values are wrapped in `ValueEntry`
        // below.
        @SuppressWarnings("unchecked")
        JComboBox<ListEntry> lBox = (JComboBox<ListEntry>) lEditor.getTableCellEditorComponent(null, lFilter, false, 0, 0);

        // Selecting an entry in the box writes straight into the field. The change is recorded as
        // an edit, so one `undo` brings the field back to its starting null.
        lBox.setSelectedItem(new ValueEntry<>("F444W"));
        assertEquals("F444W", lFilter.get());
        TinaUndoManager.getInstance().undo();
        assertEquals(null, lFilter.get());

        // The legal list is narrowed to exclude "F444W", and then the field is set to it. The box,
        // which is not asked again, now shows that illegal value at index 0 and as its selection.
        lFilter.setLegalValues(Arrays.asList("F200W"));
        lFilter.set("F444W");
        assertTrue(lFilter.isIllegalSelection());
        assertEquals(new ValueEntry<>("F444W"), lBox.getItemAt(0));
        assertEquals(new ValueEntry<>("F444W"), lBox.getSelectedItem());
    }

    @Test
    void stopCurrentEditingCommitsTheEditInProgress() {
        Range lRange = rangeInADocument();
        // Sets the starting value "M31" directly, before any editor exists.
        lRange.fName.setValueFromString("M31");
        // For this field the editor lookup returns one whose component is a `JTextField`.
        TinaTableCellEditor lEditor = GetTableCellEditor.getTableCellEditor(lRange.fName);
        JTextField lText = (JTextField) lEditor.getTableCellEditorComponent(null, lRange.fName, false, 0, 0);
        ((TinaFieldEditor) lEditor).startFieldEditing();
        lText.setText("M33");
        assertEquals("M31", lRange.fName.get());

        // The static call commits the text of the editor that is currently editing, so the field
        // becomes "M33".
        TinaFieldEditor.stopCurrentEditing();
        assertEquals("M33", lRange.fName.get());
        // Nothing is left in progress.
        lText.setText("M87");
        // A second stop after more typing leaves "M33" in place. This shows that the first stop
        // ended the editing and left no current editor.
        TinaFieldEditor.stopCurrentEditing();
        assertEquals("M33", lRange.fName.get());
    }
}
