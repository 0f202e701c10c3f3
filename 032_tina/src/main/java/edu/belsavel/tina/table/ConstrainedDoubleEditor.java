/*
 * Edits a ConstrainedDouble in a DoubleField. getTableCellEditorComponent binds the value and
 * refreshes the field through update. When there is no table, as in a form, it also installs focus
 * listeners once; these highlight the border and start or end the edit. Pressing Enter moves focus
 * on, and in that mode the focus loss ends the edit. stopCellEditing pushes only when the parsed
 * Double differs from the model's, and commitValue records the undo before it sets the value from
 * the text.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.ConstrainedDouble;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Text-field editor for a ConstrainedDouble. Text that is not a number is refused and the last
 * accepted value comes back.
 */
@SuppressWarnings("serial")
public class ConstrainedDoubleEditor extends TinaFieldEditor {

    protected DoubleField fDoubleField = new DoubleField();
    protected ConstrainedDouble fConstrainedDouble;
    /**
     * Set after the focus listener is first added. getTableCellEditorComponent runs for every
     * edit, so without this guard each call would add another listener, and each focus change
     * would start and stop the edit several times.
     */
    private boolean fListensToFocus = false;

    /**
     * The lowered bevel is the border at rest; the 2-pixel black line marks the focused field.
     */
    protected BevelBorder DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
    protected Border SELECTEDBORDER = BorderFactory.createLineBorder(Color.black, 2);

    public ConstrainedDoubleEditor() {
        fDoubleField.setBorder(DEFAULTBORDER);
        // Enter moves focus away; outside a table, the resulting focus loss ends the edit.
        fDoubleField.addActionListener(e -> fDoubleField.transferFocus());
    }

    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        if (iValue instanceof ConstrainedDouble) {
            fConstrainedDouble = (ConstrainedDouble) iValue;
            update();
            // Outside a table, focus starts and ends the edit.
            if (iTable == null && !fListensToFocus) {
                fListensToFocus = true;
                fDoubleField.addFocusListener(new FocusAdapter() {
                    @Override
                    public void focusGained(FocusEvent iEvent) {
                        if (!iEvent.isTemporary()) {
                            setBorderHighlight(SELECTEDBORDER);
                            startFieldEditing();
                        }
                    }

                    @Override
                    public void focusLost(FocusEvent iEvent) {
                        if (!iEvent.isTemporary()) {
                            setBorderHighlight(DEFAULTBORDER);
                            stopFieldEditing();
                            update();
                        }
                    }
                });
            }
        }
        return fDoubleField;
    }

    @Override
    public boolean stopCellEditing() {
        // Only a changed value is pushed.
        if (fConstrainedDouble != null && !Objects.equals(fConstrainedDouble.getValue(), fDoubleField.getDoubleValue())) {
            pushValue();
        }
        return super.stopCellEditing();
    }

    @Override
    public String getCellEditorValue() {
        return fDoubleField.getValue();
    }

    @Override
    protected void commitValue() {
        // The old value is read before setValue changes it, so the undo holds both numbers.
        registerUndo(fConstrainedDouble, fConstrainedDouble.getValue(), fDoubleField.getDoubleValue(), getToolName());
        fConstrainedDouble.setValue(getCellEditorValue());
    }

    protected void setBorderHighlight(Border iBorder) {
        // A read-only field keeps its border, so focusing it shows no highlight.
        if (fDoubleField.isEditable()) {
            fDoubleField.setBorder(iBorder);
        }
    }

    @Override
    public void update() {
        Double lValue = fConstrainedDouble.getValue();
        // A null model value stays null rather than becoming the text "null".
        fDoubleField.setValue(lValue == null ? null : lValue.toString());
        fDoubleField.setEditable(fConstrainedDouble.isEditable());
        fDoubleField.setToolTipText(fConstrainedDouble.getHTMLFormattedToolTipText());
    }
}
