/*
 * Table column that shows one named form cell of each row element as a TinaField, found in
 * getFormCells by fTinaFieldName while the header may use a different name. Boolean fields get a
 * checkbox renderer. Other fields get a renderer whose tooltip lists the whole row element's
 * diagnostics. A cell is editable only when the table allows editing and the field itself is
 * editable. Editors come from GetTableCellEditor, with date editors replaced by one that commits
 * as soon as a date is set. Change listeners go on the element's property named after the header,
 * and only for fields that are not CosiTinaField.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.table.GetTableCellEditor;
import edu.belsavel.tina.table.TinaCosiDateEditor;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticViews;

import java.beans.PropertyChangeListener;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class FieldColumn extends DocumentElementColumn<TinaDocumentElement> {

    private static final TableCellRenderer DEFAULT_RENDERER = new DefaultRenderer();
    /**
     * An instance field, unlike DEFAULT_RENDERER, so each column owns its own checkbox component.
     */
    private final TableCellRenderer BOOLEAN_RENDERER = new CheckBoxRenderer();
    private final String fTinaFieldName;

    public FieldColumn(String iFieldName) {
        this(iFieldName, iFieldName);
    }

    public FieldColumn(String iTinaFieldName, String iHeaderName) {
        super(iHeaderName);
        fTinaFieldName = iTinaFieldName;
    }

    public String getTinaFieldName() {
        return fTinaFieldName;
    }

    @Override
    public TinaField getColumnCellValue(TinaDocumentElement iTde) {
        // A form cell stored under this name that is not a TinaField makes this cast throw
        // ClassCastException.
        return (TinaField) iTde.getFormCells().get(getTinaFieldName());
    }

    @Override
    public boolean isEditable(TinaDocumentElement iTde, boolean iTableAllowsEditing) {
        TinaField lField = getColumnCellValue(iTde);
        // All three conditions must hold. A field that is absent (null) is never editable,
        // whatever the table flag says.
        return iTableAllowsEditing && lField != null && lField.isEditable();
    }

    @Override
    public TableCellRenderer getRenderer(TinaDocumentElement iTde) {
        TinaField lField = getColumnCellValue(iTde);
        return getRenderer(lField);
    }

    public TableCellRenderer getRenderer(TinaField iField) {
        // instanceof is false for null, so a missing field falls through to the default renderer.
        if (iField instanceof CosiBooleanField) {
            return BOOLEAN_RENDERER;
        } else {
            return DEFAULT_RENDERER;
        }
    }

    @Override
    public TableCellEditor getEditorForRow(TinaDocumentElement iTde) {
        TinaTableCellEditor lEditor = GetTableCellEditor.getTableCellEditor(getColumnCellValue(iTde));

        // In tables, date fields use an editor that stops editing as soon as a date is set.
        if (lEditor instanceof TinaCosiDateEditor) {
            lEditor = new DateEditorForTables();
        }

        // This runs after the date swap, so the replacement editor is started too if it is a
        // TinaFieldEditor.
        if (lEditor instanceof TinaFieldEditor) {
            ((TinaFieldEditor) lEditor).startFieldEditing();
        }

        // The variable's declared type is already TinaTableCellEditor, so this test only skips a
        // null editor.
        if (lEditor instanceof TinaTableCellEditor) {
            lEditor.setToolName(AnalyticsTracker.Category.TE.getName());
        }

        return lEditor;
    }

    @Override
    public void registerPropertyChangeListener(TinaDocumentElement iTde, PropertyChangeListener iListener) {
        // The listener is keyed by getColName(), the header name, not by fTinaFieldName.
        // CosiTinaField cells get no listener from this column.
        if (!(getColumnCellValue(iTde) instanceof CosiTinaField)) {
            // Stick the listener on the element if the field is not a CosiTinaField.
            iTde.addPropertyChangeListener(getColName(), iListener);
        }
    }

    @Override
    public void removePropertyChangeListener(TinaDocumentElement iTde, PropertyChangeListener iListener) {
        // Uses the same condition as registration, so removal targets the same property the
        // listener was added to.
        if (!(getColumnCellValue(iTde) instanceof CosiTinaField)) {
            iTde.removePropertyChangeListener(getColName(), iListener);
        }
    }

    public static class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {

        @Override
        public JComponent getTableCellRendererComponent(JTable iTable, Object iValue, boolean isSelected, boolean hasFocus, int row, int column) {
            if (iValue instanceof TinaField) {
                TinaField lField = (TinaField) iValue;
                setEnabled(lField.isEditable());
                // Colours follow the field's own editability, matching the enabled state set just
                // above.
                TinaFieldCellRenderer.configureTinaTableCellColors(this, lField, iTable, isSelected, lField.isEditable(), row);
                iValue = lField.getValue();
            }
            // A null value shows as unchecked. A non-Boolean value makes this cast throw
            // ClassCastException.
            setSelected((iValue == null) ? false : (Boolean) iValue);
            setHorizontalAlignment(SwingConstants.LEFT);
            return this;
        }

    }

    private static class DefaultRenderer extends TinaFieldCellRenderer {

        @Override
        protected String getToolTip(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Collection<Diagnostic> lDiags = getDiagnostics(value, table, row, column);
            // Empty diagnostics give a null tooltip, meaning no tooltip text.
            if (lDiags.isEmpty()) {
                return null;
            } else {
                return DiagnosticViews.asToolTip(lDiags, true);
            }
        }

        public Collection<Diagnostic> getDiagnostics(Object value, JTable table, int row, int column) {
            // The table must be a DocumentElementJTable. Diagnostics come from the whole row
            // element, not from the single field shown in this cell.
            TinaDocumentElement lSelectedElement = ((DocumentElementJTable) table).getModel().getRow(row);
            Collection<Diagnostic> lDiags = lSelectedElement.getDiagnostics();
            return lDiags;
        }
    }

    /**
     * Date editor for tables that stops editing and moves focus away once a date is set.
     */
    public static class DateEditorForTables extends TinaCosiDateEditor {

        @Override
        public void onDateSet() {
            // Editing is stopped before focus moves, so the chosen date is committed before the
            // editor loses focus.
            stopCellEditing();
            transferFocus();
        }
    }

}
