/*
 * Shows a multiple-choice field as a column of check boxes. It makes one box for each legal value,
 * in their order, and then one for each chosen value that is not legal. fField holds the bound
 * field, and update, marked as a CosiConstraint with priority 40, rebuilds the boxes from it.
 * fBoxes maps each value to its box, so the checked set can be read back in display order. Each
 * click calls stopCellEditing, which pushes when the field is editable. commitValue then writes
 * the checked set and records undo as serialization strings from before and after.
 */
package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Editor of a multiple selection: a check box for each legal value, plus one for each chosen value
 * that is no longer legal. Each click commits the new selection.
 */
@SuppressWarnings("serial")
public class CosiConstrainedMultiSelectionEditor<T> extends TinaFieldEditor {

    protected final CosiObject<CosiConstrainedMultiSelection<T>> fField = new CosiObject<>();
    private final JPanel fPanel = new JPanel(new GridLayout(0, 1));
    private final Map<T, JCheckBox> fBoxes = new LinkedHashMap<>();
    /**
     * True while update rebuilds the boxes, so no action from a box during the rebuild commits
     * anything.
     */
    private boolean fUpdating = false;

    public CosiConstrainedMultiSelectionEditor() {
        Cosi.completeInitialization(this, CosiConstrainedMultiSelectionEditor.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        if (iValue instanceof CosiConstrainedMultiSelection) {
            fField.set((CosiConstrainedMultiSelection<T>) iValue);
        }
        // Runs even when the value is not a selection, which rebuilds from the field already
        // bound; with none bound, update returns at once and the panel stays as it was.
        update();
        return fPanel;
    }

    @CosiConstraint(priority = 40)
    @Override
    public void update() {
        CosiConstrainedMultiSelection<T> lField = fField.get();
        if (lField == null) {
            return;
        }
        Set<T> lChosen = lField.get();
        Set<T> lShown = new LinkedHashSet<>(lField.getLegalValues());
        // For example, legal values {A, B, C} and chosen values {B, D} give boxes A, B, C, D, with
        // B and D checked.
        lShown.addAll(lChosen);
        fUpdating = true;
        try {
            // Clearing both the panel and the map lets each update rebuild from scratch; old boxes
            // and their listeners are dropped.
            fPanel.removeAll();
            fBoxes.clear();
            for (T lValue : lShown) {
                JCheckBox lBox = new JCheckBox(lField.toRenderString(lValue), lChosen.contains(lValue));
                // A read-only field shows disabled boxes, so they cannot be clicked.
                lBox.setEnabled(lField.isEditable());
                lBox.addActionListener(e -> {
                    if (!fUpdating) {
                        stopCellEditing();
                    }
                });
                fBoxes.put(lValue, lBox);
                fPanel.add(lBox);
            }
            fPanel.setToolTipText(lField.getHTMLFormattedToolTipText());
            fPanel.revalidate();
            fPanel.repaint();
        } finally {
            // Reset in finally, because if the rebuild threw and the flag stayed set, later clicks
            // would never commit.
            fUpdating = false;
        }
    }

    @Override
    public Set<T> getCellEditorValue() {
        Set<T> lChecked = new LinkedHashSet<>();
        // Walks the map in display order. For example, with A checked, B unchecked and D checked,
        // the result is {A, D}, so unchecking an illegal value drops it.
        fBoxes.forEach((lValue, lBox) -> {
            if (lBox.isSelected()) {
                lChecked.add(lValue);
            }
        });
        return lChecked;
    }

    @Override
    public boolean stopCellEditing() {
        // With no field bound or a read-only field, nothing is pushed, but the base
        // stopCellEditing still runs.
        if (fField.get() != null && fField.get().isEditable()) {
            pushValue();
        }
        return super.stopCellEditing();
    }

    @Override
    protected void commitValue() {
        CosiConstrainedMultiSelection<T> lField = fField.get();
        // Read before setValueFromCollection; the new string is read after it, so the undo gets
        // both states.
        String lOldValue = lField.getValueAsSerializationString();
        lField.setValueFromCollection(getCellEditorValue());
        createThroughStringUndo(lField, lOldValue, lField.getValueAsSerializationString(), getToolName());
    }
}
