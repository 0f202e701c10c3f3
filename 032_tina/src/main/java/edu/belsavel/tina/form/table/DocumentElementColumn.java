package edu.belsavel.tina.form.table;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticViews;

import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Subclasses of <tt>DEColumn</tt> connect an element in a <tt>TinaDocumentElement</tt>
 * to a column in our JTable; in particular it must provide the value for a given
 * field, and be able to decide whether or not that field is editable.
 *
 * Optionally the column can be made sensitive to (probably transient) properties of
 * the element.  This is not the same as the Model being sensitive to the properties of
 * the element; it lets us have a column so that changes to the property force a repaint
 * of the column, which means a critical thing: it re-applies color.
 *
 */
abstract public class DocumentElementColumn<T extends TinaDocumentElement> extends TableColumn {

    private final String fColName;

    /**
     * Computes tooltip from a list of diags.
     * @param iDiags
     * @param oToolTipDestination the tooltip will be set on this object.
     */
    protected static void computeDiagToolTip(List<Diagnostic> iDiags, JLabel oToolTipDestination) {
        // An empty list sets a null tooltip, which removes the tooltip entirely instead of showing
        // an empty one.
        if (iDiags.isEmpty()) {
            oToolTipDestination.setToolTipText(null);
        } else {
            oToolTipDestination.setToolTipText(DiagnosticViews.asToolTip(iDiags, true));
        }
    }

    public DocumentElementColumn() {
        // The no-argument form gives an empty header and column name.
        this("");
    }

    /**
     * The name becomes both the header value and the fixed result of getColName, even if the
     * header value is changed later.
     */
    public DocumentElementColumn(String iName) {
        super();
        fColName = iName;
        setHeaderValue(iName);
    }

    public String getColName() {
        return fColName;
    }

    abstract public TableCellEditor getEditorForRow(T iTde);

    /**
     * iTableAllowsEditing carries the table-wide setting; implementations may ignore it, as
     * ActionColumn does.
     */
    abstract public boolean isEditable(T iTde, boolean iTableAllowsEditing);

    abstract public TableCellRenderer getRenderer(T iTde);

    abstract protected Object getColumnCellValue(T iTde);

    protected enum ValueContext {
        NORMAL, ROW_NUMBER
        , SIBLINGS;
    }

    /**
     * NORMAL by default. The row-index and siblings overloads below throw unless a subclass
     * overrides them.
     */
    protected ValueContext contextType() {
        return ValueContext.NORMAL;
    }

    /**
     *
     * @param iTde
     * @param iRowIndex Row index, so that we can get non-unique row numbers
     *
     * @return The value of this column for the given row
     */
    protected Object getColumnCellValue(T iTde, int iRowIndex) {
        throw new UnsupportedOperationException();
    }

    /**
     *
     * @param iTde
     * @param iRowIndex Row index, so that we can get non-unique row numbers
     * @param iSiblings List of the table siblings -- not currently used?
     *
     * @return The value of this column for the given row, in the context of its siblings
     */
    protected Object getColumnCellValue(T iTde, int iRowIndex, List<T> iSiblings) {
        throw new UnsupportedOperationException();
    }

    /**
     * <p>Can be used by a document element column to register for property-change events from the underlying
     * model rows. This is often needed for calculation-based columns where the calculation depends on an
     * underlying DE model property, but the column doesn't display that property directly.</p>
     * <p>The default implementation does nothing</p>
     * @param iRow
     * @param iListener
     */
    public void registerPropertyChangeListener(T iRow, PropertyChangeListener iListener) {
        // Nothing is registered by default
    }

    /**
     * Removes the listener registered by {@link #registerPropertyChangeListener(TinaDocumentElement, PropertyChangeListener)}
     * @see #registerPropertyChangeListener(TinaDocumentElement, PropertyChangeListener)
     */
    public void removePropertyChangeListener(T iRow, PropertyChangeListener iListener) {
        // Nothing is registered by default
    }

    /**
     * <p>Can be used to trigger a header repaint. This would often be called when something about a column has changed,
     * as a result of which previously visible diagnostics may now be hidden, and/or previously invisible diagnostics
     * may now be visible.</p>
     * <p>The default implementation does nothing</p>
     */
    public void triggerHeaderRepaint() {
        // Nothing happens in the default implementation
    }

}
