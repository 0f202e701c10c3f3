/*
 * A table cell editor built on the constrained-selection combo. Numeric instrument parameter
 * values are edited through the combo's text editor component, other types through the combo
 * itself. The empty setBorderHighlight override turns off border highlighting.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.hst.apt.model.InstrumentParameterValue;
import edu.belsavel.tina.table.TinaConstrainedSelectionEditor;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.border.Border;

public class InstrumentParameterValueEditor extends TinaConstrainedSelectionEditor {

    /**
     * The last InstrumentParameterValue handed to getTableCellEditorComponent; it is set only for
     * values of that type.
     */
    private InstrumentParameterValue fIPV;

    /**
     * For numeric InstrumentParameterValues the combo box's editor component is returned, otherwise the
     * combo box itself. Values of other types get no editor.
     */
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        if (iValue instanceof InstrumentParameterValue) {
            // The superclass is called first so the combo is set up for this value before its
            // editor component is picked.
            JComboBox lBox = (JComboBox)super.getTableCellEditorComponent(iTable, iValue, isSelected, iRow, iColumn);
            fIPV = (InstrumentParameterValue)iValue;
            if (fIPV.getType() == InstrumentParameterValue.Type.numeric) {
                return lBox.getEditor().getEditorComponent();
            } else {
                return lBox;
            }
        }
        return null;
    }
    
    /**
     * Left empty so no border highlight is applied to this editor.
     */
    protected void setBorderHighlight(Border iBorder) {
    }
}
