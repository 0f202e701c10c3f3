/*
 * Shows a narrow, read-only icon column summarizing each row's diagnostics. The cell value is the
 * element's list of showable diagnostics. One shared static renderer turns that list into the icon
 * for its highest displayed severity, plus a tooltip built from the list. When the list is empty,
 * the tooltip is cleared.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticViews;
import edu.belsavel.utilities.diagnostics.Severities;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class DiagnosticColumn extends DocumentElementColumn<TinaDocumentElement> {

    private static class DiagIconDocumentElementCellRenderer extends JLabel implements TableCellRenderer{

        @Override
        public Component getTableCellRendererComponent(JTable iTable, Object value, boolean iIsSelected, boolean hasFocus, int row,
                                                       int iColumn) {
            // The background is set from the selection state before the shared color routine runs,
            // with no Diagnosable and the cell treated as editable.
            setBackground(iIsSelected ? iTable.getSelectionBackground() : iTable.getBackground());
            TinaFieldCellRenderer.configureTinaTableCellColors(this, null, iTable, iIsSelected, true, row);

            // JLabel is not opaque by default, so without this the background set above would not
            // be painted.
            setOpaque(true);

            // The cast relies on getColumnCellValue in this class returning a List of Diagnostic.
            List<Diagnostic> lValue = (List<Diagnostic>) value;

            Severity lSeverity = Severities.getMaximumDisplayedSeverity(lValue);
            setIcon(TinaConstants.getDiagnosticIcon(lSeverity));
            DocumentElementColumn.computeDiagToolTip(lValue, this);

            return this;
        }

    }

    /**
     * One label is shared by every DiagnosticColumn; it resets its icon, tooltip and colors for
     * each cell it paints.
     */
    private static final TableCellRenderer RENDERER = new DiagIconDocumentElementCellRenderer();

    public DiagnosticColumn() {
        // Equal minimum, maximum and preferred widths pin the column at 15 pixels, so it cannot be
        // resized.
        final int lWidth = 15;
        setMinWidth(lWidth);
        setMaxWidth(lWidth);
        setPreferredWidth(lWidth);
    }

    @Override
    public boolean isEditable(TinaDocumentElement iTde, boolean iTableAllowsEditing) {
        return false;
    }

    @Override
    public List<Diagnostic> getColumnCellValue(TinaDocumentElement iTde) {
        return DiagnosticViews.getListOfShowableDiagnostics(iTde);
    }

    @Override
    public TableCellRenderer getRenderer(TinaDocumentElement iTde) {
        return RENDERER;
    }

    @Override
    public TableCellEditor getEditorForRow(TinaDocumentElement iTde) {
        throw new UnsupportedOperationException("Diagnostic columns can't be edited.");
    }
}
