/*
 * Table column whose cells hold the document element itself. The element is shown as text via its
 * toString or via a function set later. Editing goes through the column's editor, which is told to
 * start field editing before being handed out, and editability follows the table's setting.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.TinaFieldEditor;

import java.awt.Component;
import java.util.function.Function;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class StringValueColumn extends DocumentElementColumn<TinaDocumentElement> {

  /**
   * Shared by every instance until setElementRenderer swaps in a per-column renderer.
   */
  private final static TableCellRenderer RENDERER = new ValueElementCellRenderer();

  public StringValueColumn(TableCellEditor iTableCellEditor) {
    setCellRenderer(RENDERER);
    setCellEditor(iTableCellEditor);
  }

  /**
   * Each call builds a fresh renderer that overrides only the text conversion; the coloring logic
   * stays the same.
   */
  public void setElementRenderer(Function<Object, String> iElementRenderer) {
    final ValueElementCellRenderer lCellRenderer = new ValueElementCellRenderer() {
      @Override
      protected String getStringValue(Object value) {
        return iElementRenderer.apply(value);
      }
    };
    setCellRenderer(lCellRenderer);
  }

  @Override
  public boolean isEditable(TinaDocumentElement iTde, boolean iTableAllowsEditing) {
    // Return based on the table value.
    return iTableAllowsEditing;
  }

  @Override
  public Object getColumnCellValue(TinaDocumentElement iTde) {
    // Passing the element rather than a value lets the renderer read its editability and
    // diagnostics for coloring.
    return iTde;
  }

  @Override
  public TableCellRenderer getRenderer(TinaDocumentElement iTde) {
    return getCellRenderer();
  }

  @Override
  public TableCellEditor getEditorForRow(TinaDocumentElement iTde) {
    // A TinaFieldEditor is prepared on every request, before the table receives it.
    final TableCellEditor lEditor = getCellEditor();
    if (lEditor instanceof TinaFieldEditor) {
      ((TinaFieldEditor) lEditor).startFieldEditing();
    }
    return lEditor;
  }

  private static class ValueElementCellRenderer extends JLabel implements TableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable iTable, Object value, boolean iIsSelected, boolean hasFocus, int row, int iColumn) {

      // A null cell shows a message text instead of failing, leaving the colors as they were.
      if (value == null) {
        this.setText("Value is NULL in StringValueColumn.ValueElementCellRenderer!");
        return this;
      }

      // Any other non-element value is a programming error and stops rendering with row and column
      // for context.
      if (!(value instanceof TinaDocumentElement)) {
        throw new IllegalArgumentException(value + "(" + value.getClass() + ") isn't a TinaDocumentElement. Row: " + row + " Column: " + iColumn);
      }

      if (value instanceof TinaDocumentElement) {
        setText(getStringValue(value));
        final TinaDocumentElement lField = (TinaDocumentElement) value;
        // Colors come from the element's diagnostics and its own editability, not the table's
        // editing flag.
        TinaFieldCellRenderer.configureTinaTableCellColors(this, lField, iTable, iIsSelected, lField.isEditable(), row);

        // Without opacity, a plain JLabel would not paint the background color set above.
        setOpaque(true);
      } else {
        setText("Value was a bad type! " + value.getClass());
      }

      return this;
    }

    /**
     * Override point for setElementRenderer; the default uses the value's toString.
     */
    protected String getStringValue(Object value) {
      return value.toString();
    }
  }
}
