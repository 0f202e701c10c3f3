/*
 * Tests form building for Range elements. The first two tests use the builder FormFactory picks
 * for a Range. They check that the editors show the field values and that stopping a cell edit
 * writes the field as one undoable edit. They also check that clearing and rebuilding for another
 * element replaces the content of the same component. RangeFormBuilder reads fMin both when
 * deciding whether to rebuild and when laying out, so setting fMin adds a second tab. The last
 * test checks that the selected tab survives a further rebuild. find walks the Swing component
 * tree to collect components of a type.
 */
package edu.belsavel.tina.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.tina.model.TestElements.Doc;
import edu.belsavel.tina.model.TestElements.Range;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A form built for an element shows its fields in editors, and an edit in an editor sets the field. */
class TinaFormBuilderTest {

    /**
     * The root itself is included when it matches; then the search recurses into every child of a
     * Container, in pre-order.
     */
    private static <C> List<C> find(Component iRoot, Class<C> iClass) {
        List<C> lFound = new ArrayList<>();
        if (iClass.isInstance(iRoot)) {
            lFound.add(iClass.cast(iRoot));
        }
        if (iRoot instanceof Container lContainer) {
            for (Component lChild : lContainer.getComponents()) {
                lFound.addAll(find(lChild, iClass));
            }
        }
        return lFound;
    }

    /** Shows Max only once Min is set, on a second tab. */
    static class RangeFormBuilder extends TinaFormBuilder<Range> {
        RangeFormBuilder() {
            // The separator provider turns each appendSeparator call into a tab, which is what
            // makes the tab counts in the last test.
            setSeparatorProvider(new TabbedPaneSeparatorProvider());
        }

        @Override
        protected boolean shouldRebuildForm() {
            if (getFormModel() != null) {
                // The value read here is discarded. The read itself is what matters, since the
                // last test expects a change to fMin to rebuild the form.
                getFormModel().fMin.get();
            }
            return super.shouldRebuildForm();
        }

        @Override
        protected void appendEditors() {
            appendSeparator("Name");
            appendFieldRow("Name");
            // With fMin null the form has only a Name tab. A non-null fMin adds a Limits tab
            // holding Min and Max, giving the one-then-two tab counts the last test checks.
            if (getFormModel().fMin.get() != null) {
                appendSeparator("Limits");
                appendFieldRow("Min");
                appendFieldRow("Max");
            }
        }
    }

    private Range fRange;

    @BeforeEach
    void makeElement() {
        // Empties the undo history held by the singleton, so an undo in one test cannot reach
        // edits left by another.
        TinaUndoManager.getInstance().discardAllEdits();
        Doc lDoc = new Doc();
        fRange = new Range();
        lDoc.add(fRange, true);
        fRange.fName.setValueFromString("M31");
        // With Min set to 2, the default form shows a Min editor with 2 next to the Name editor
        // with M31.
        fRange.fMin.set(2);
    }

    @Test
    void editorsShowTheFieldsAndAnEditSetsTheField() {
        FormBuilder<FormModel> lBuilder = FormFactory.getFormBuilder(fRange, true);
        JComponent lForm = lBuilder.getForm(fRange, iAction -> { });

        List<String> lTexts = find(lForm, JTextField.class).stream().map(JTextField::getText).toList();
        assertTrue(lTexts.contains("M31"), lTexts.toString());
        assertTrue(lTexts.contains("2"), lTexts.toString());
        // Range has three properties, and the form labels one row for each.
        assertEquals(3, find(lForm, FieldLabel.class).size());

        JTextField lNameEditor = find(lForm, JTextField.class).stream().filter(t -> "M31".equals(t.getText())).findFirst().get();
        lNameEditor.setText("M33");
        ((TinaFormBuilder<?>) lBuilder).getExistingCellEditor("Name").stopCellEditing();
        assertEquals("M33", fRange.fName.get());

        // The commit was recorded as one undoable edit. Undo restores the field, and the editor's
        // text follows it.
        TinaUndoManager.getInstance().undo();
        assertEquals("M31", fRange.fName.get());
        // The editor follows the field.
        assertEquals("M31", lNameEditor.getText());
    }

    @Test
    void formIsRebuiltForAnotherElement() {
        FormBuilder<FormModel> lBuilder = FormFactory.getFormBuilder(fRange, true);
        JComponent lForm = lBuilder.getForm(fRange, iAction -> { });
        // Kept to check later that the rebuild put new content into the form.
        Component lFirstContent = lForm.getComponent(0);

        Range lOther = new Range();
        lOther.fName.setValueFromString("NGC 253");
        // clear empties the form component but keeps it. The next getForm fills that same
        // component, and findComponentForElement then maps the new element to it.
        lBuilder.clear();
        assertEquals(0, lForm.getComponentCount());
        lBuilder.getForm(lOther, iAction -> { });

        assertNotSame(lFirstContent, lForm.getComponent(0));
        assertTrue(find(lForm, JTextField.class).stream().anyMatch(t -> "NGC 253".equals(t.getText())));
        assertTrue(lBuilder.findComponentForElement(lOther) == lForm);
    }

    @Test
    void formIsRebuiltWhenWhatItsLayoutReadsChangesAndKeepsTheTab() {
        RangeFormBuilder lBuilder = new RangeFormBuilder();
        // With fMin null the layout produces a single tab.
        fRange.fMin.set(null);
        JComponent lForm = lBuilder.getForm(fRange, iAction -> { });
        assertEquals(1, find(lForm, JTabbedPane.class).get(0).getTabCount());

        fRange.fMin.set(1);
        JTabbedPane lTabs = find(lForm, JTabbedPane.class).get(0);
        assertEquals(2, lTabs.getTabCount());
        // Selects Limits before the next rebuild, which must keep that tab selected.
        lTabs.setSelectedIndex(1);

        fRange.fMin.set(4);
        lTabs = find(lForm, JTabbedPane.class).get(0);
        assertEquals("Limits", lTabs.getTitleAt(lTabs.getSelectedIndex()));
        assertTrue(find(lForm, JTextField.class).stream().anyMatch(t -> "4".equals(t.getText())));
    }
}
