/*
 * Edits a bounded integer in a table cell through a single IntegerField, which is both the editor
 * component and the source of the editor value. Each request for the editor first flushes any
 * pending edit, then binds to the new model and refreshes the field from it. Focus drives the edit
 * cycle: gaining focus starts field editing and draws a thick black border, and losing it restores
 * the lowered bevel and stops editing. Enter only moves focus on, which then runs the focus-loss
 * path.
 */
package edu.belsavel.tina.table;

import com.google.common.base.Objects;

import edu.belsavel.tina.model.ConstrainedInt;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class ConstrainedIntegerEditor extends TinaFieldEditor {
    protected IntegerField fIntegerField = new IntegerField();
    protected ConstrainedInt fConstrainedInt;

    protected BevelBorder DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
    protected Border SELECTEDBORDER = BorderFactory.createLineBorder(Color.black, 2);

    public ConstrainedIntegerEditor() {
        fIntegerField.setBorder(DEFAULTBORDER);
    }

    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        // Flushes an unsaved edit into the model bound so far before fConstrainedInt is replaced
        // below.
        stopCellEditing();
        if (iValue instanceof ConstrainedInt) {
            fConstrainedInt = (ConstrainedInt) iValue;
            update();

            if (iTable == null) {
                fIntegerField.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent iEvent) {
                        // Moving focus away fires focusLost, which stops field editing.
                        fIntegerField.transferFocus();
                    }
                });

                fIntegerField.addFocusListener(new FocusAdapter() {
                    public void focusLost(FocusEvent iEvent) {
                        if (!iEvent.isTemporary()) {
                            setBorderHighlight(DEFAULTBORDER);
                            stopFieldEditing();
                        }
                    }
                });

                fIntegerField.addFocusListener(new FocusAdapter() {
                    public void focusGained(FocusEvent iEvent) {
                        if (!iEvent.isTemporary()) {
                            setBorderHighlight(SELECTEDBORDER);
                            startFieldEditing();
                        }
                    }
                });
            }
        }
        return fIntegerField;
    }

    @Override
    public boolean stopCellEditing() {
        // Pushes only when the field differs from the model, and Guava's Objects.equal treats two
        // nulls as equal; with no model or no change it returns true without ending the edit in
        // the superclass.
        if (fConstrainedInt != null && !Objects.equal(fConstrainedInt.getValue(), getCellEditorValue())) {
            pushValue();
            return super.stopCellEditing();
        }
        return true;
    }

    @Override
    protected void commitValue() {
        // The old value is read for undo before setValue replaces it.
        registerUndo(fConstrainedInt, fConstrainedInt.getValue(), getCellEditorValue(), getToolName());
        fConstrainedInt.setValue(getCellEditorValue());
    }

    @Override
    public Integer getCellEditorValue() {
        return fIntegerField.getValue();
    }

    protected void setBorderHighlight(Border iBorder) {
        // A read-only field keeps its current border, so focus does not highlight it.
        if (fIntegerField.isEditable()) {
            fIntegerField.setBorder(iBorder);
        }
    }

    @Override
    public void update() {
        Integer lInt = fConstrainedInt.getValue();

        fIntegerField.setEditable(fConstrainedInt.isEditable());
        fIntegerField.setValue(lInt);
        fIntegerField.setToolTipText(fConstrainedInt.getHTMLFormattedToolTipText());
    }
}
