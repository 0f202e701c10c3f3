/*
 * Defines a read-only column whose text is computed from each row's element by a supplied
 * function. The renderer lets DefaultTableCellRenderer fill in the text, then chooses the row
 * colors. The colors depend on an optional per-row Diagnosable and on whether the cell should look
 * editable. On a DocumentElementJTable the supplied predicate makes that editable choice; on other
 * tables the table's isCellEditable makes it. Editing itself is refused: isEditable is always
 * false, and asking for an editor throws.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.diagnostics.Diagnosable;

import java.awt.Component;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.Predicate;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 *
 * Arguments:
 *
 * <ul>
 * <li>     Column name
 * <li>optional Diagnosable context for deciding table row text color
 * <li>     Function for calculating (horrors) the column text
 * <li>optional predicate that decides whether or not to render as editable
 * </ul>
 *
 */
public class CalculatedColumn<T extends TinaDocumentElement> extends DocumentElementColumn<T> {

    private final IntFunction<Diagnosable> fDiagSource;
    private final Function<T, ?> fCalc;
    private final Predicate<T> fRenderAsEditable;

    private final TableCellRenderer fRenderer = new DefaultTableCellRenderer() {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // With no diagnostic source the colors are set with a null Diagnosable; otherwise the
            // source is asked with the row index the table passed in.
            Diagnosable lDiagnosableForRowColor = fDiagSource == null ? null : fDiagSource.apply(row);

            boolean lRenderAsEditable;
            if (table instanceof DocumentElementJTable) {
                DocumentElementJTable lDocTable = (DocumentElementJTable) table;
                // The element is fetched from the row model so the predicate judges the element
                // itself rather than the cell value.
                TinaDocumentElement lRow = (TinaDocumentElement) lDocTable.getModel().getRow(row);
                lRenderAsEditable = fRenderAsEditable.test((T) lRow);
            } else {
                lRenderAsEditable = table.isCellEditable(row, column);
            }
            TinaFieldCellRenderer.configureTinaTableCellColors(this, lDiagnosableForRowColor, table, isSelected, lRenderAsEditable, row);
            return this;
        }

    };

    public CalculatedColumn(String iName, IntFunction<Diagnosable> iDiagSource, Function<T, ?> iCalc, Predicate<T> iRenderAsEditable) {
        super(iName);
        fDiagSource = iDiagSource;
        fCalc = iCalc;
        fRenderAsEditable = iRenderAsEditable;
    }

    public CalculatedColumn(String iName, Function<T, ?> iCalc) {
        // Short form: no diagnostic source, and on a DocumentElementJTable every row is drawn as
        // editable because the predicate always answers true.
        this(iName, null, iCalc, d -> true);
    }


    @Override
    public Object getColumnCellValue(T iTde) {
        // Computed again on every call, so the cell shows the function's current result each time
        // it is asked for.
        return fCalc.apply(iTde);
    }

    @Override
    public TableCellEditor getEditorForRow(T iTde) {
        // Pairs with isEditable returning false; any request for an editor fails at once with this
        // exception.
        throw new UnsupportedOperationException("Calculated value.  Editing is not supported.");
    }

    @Override
    public TableCellRenderer getRenderer(T iTde) {
        return fRenderer;
    }

    @Override
    public boolean isEditable(T iTde, boolean iTableAllowsEditing) {
        return false;
    }

}
