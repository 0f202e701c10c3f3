/*
 * Supplies a read-only table column whose cell value is the identifier a UIdGenerator produces for
 * each row element, using UIdGenerator.DEFAULT_UIDGENERATOR when no generator is given. One
 * renderer is shared by all such columns. It looks up the row's element through the table's
 * DocumentElementRowModel, sets a diagnostics tooltip, and paints the disabled colour, darker when
 * the row is selected. isEditable always returns false and getEditorForRow throws.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.UIdGenerator;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Uneditable column that displays the generated name of each row's element.
 */
public class DocumentElementNameColumn<T extends TinaDocumentElement> extends DocumentElementColumn<T> {

    /**
     * Shared by every instance. Each call fully reconfigures the component before returning it, so
     * no per-column state is needed.
     */
    private static final TableCellRenderer RENDERER = new DocumentElementNameCellRenderer();
    private final UIdGenerator<? super T> fGenerator;

    public DocumentElementNameColumn(String iName, UIdGenerator<? super T> iGenerator) {
        super(iName);
        // A null generator is rejected here so that getColumnCellValue can call it without a null
        // check.
        if (iGenerator == null) {
            throw new NullPointerException();
        }
        fGenerator = iGenerator;
        Cosi.completeInitialization(this, DocumentElementNameColumn.class);
    }

    public DocumentElementNameColumn(String iName) {
        this(iName, UIdGenerator.DEFAULT_UIDGENERATOR);
    }

    @Override
    public Object getColumnCellValue(T iTde) {
        return fGenerator.generateUID(iTde);
    }

    @Override
    public TableCellEditor getEditorForRow(TinaDocumentElement iTde) {
        // isEditable always returns false, so this throw is reached only by a caller that asks for
        // an editor without checking editability first.
        throw new UnsupportedOperationException("This is an uneditable row.");
    }

    @Override
    public TableCellRenderer getRenderer(T iTde) {
        return RENDERER;
    }

    @Override
    public boolean isEditable(TinaDocumentElement iTde, boolean iTableAllowsEditing) {
        return false;
    }

    /**
     * Renders the name cell with a disabled-looking background and a tooltip listing the
     * diagnostics of the row's element.
     */
    private static class DocumentElementNameCellRenderer extends DefaultTableCellRenderer {

        @Override
        public JLabel getTableCellRendererComponent(JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int iColumn) {
            // The superclass call comes first so that it sets the text and default colours, which
            // the background below then overrides.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, iColumn);
            // The table's model must be a DocumentElementRowModel, otherwise this cast throws
            // ClassCastException. The row index is passed straight to getRow.
            TinaDocumentElement lSelectedElement = ((DocumentElementRowModel) table.getModel()).getRow(row);
            computeDiagToolTip(lSelectedElement.getDiagnostics(), this);
            configureBackground(isSelected);
            return this;
        }

        private void configureBackground(boolean iIsSelected) {
            if (iIsSelected) {
                // The darker shade keeps selected rows visibly distinct while preserving the
                // disabled look.
                setBackground(TinaConstants.DISABLEDCOLOR.darker());
            } else {
                setBackground(TinaConstants.DISABLEDCOLOR);
            }
        }

    }
}
