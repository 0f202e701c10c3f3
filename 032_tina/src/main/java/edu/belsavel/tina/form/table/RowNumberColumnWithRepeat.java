/*
 * Shows a read-only "#" column with the 1-based row number of each document element, extended with
 * a range of repeat positions when any sibling repeats more than once. For each cell, the
 * sibling-aware value method recomputes whether any sibling repeats, resizes and renames the
 * column to match, then formats either "n" or "n (first-last)". Cells are drawn by a shared label
 * renderer that takes its colors from TinaFieldCellRenderer without a field.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Component;
import java.util.List;
import java.util.function.ToIntFunction;
import java.util.stream.Stream;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Numbers rows; the repeat function gives how many consecutive positions each element covers.
 */
public class RowNumberColumnWithRepeat<T extends TinaDocumentElement> extends DocumentElementColumn<T> {
  private final TableCellRenderer fRenderer = new DefaultTableCellRenderer() {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // No field and editable set to true, so the disabled color is never picked for a row number.
      TinaFieldCellRenderer.configureTinaTableCellColors(this, null, table, isSelected, true, row);


      return this;
    }
  };
  private final ToIntFunction<T> fGetRepeat;
  private final String fIAltColumnNameForRepeats;

  /**
   * Recomputed on every cell value request, so it follows the current siblings rather than an
   * earlier state.
   */
  private final CosiBoolean fAnyRepeats = CosiBoolean.make("Any repeats >1 in this column");

  public RowNumberColumnWithRepeat(ToIntFunction<T> iGetRepeatNoNulls, String iAltColumnNameForRepeat) {
    super("#");
    fGetRepeat = iGetRepeatNoNulls;
    fIAltColumnNameForRepeats = iAltColumnNameForRepeat;
  }

  @Override
  public String getColumnCellValue(T iTde) {
    // Only the overload that also takes the row index and sibling list produces values, since
    // numbering needs the siblings.
    throw new UnsupportedOperationException("use getColumnCellValue(TDE, int)");
  }

  @Override
  protected ValueContext contextType() {
    return ValueContext.SIBLINGS;
  }

  @Override
  protected Object getColumnCellValue(T iTde,
                                      int iRowIndex,
                                      List<T> iSiblings) {
    fAnyRepeats.set(anyWithRepeats(iSiblings));
    adjustColumnWidthAndHeader(fAnyRepeats.get());
    if (!fAnyRepeats.get()) {
      return String.format("%d", iRowIndex + 1);
    }
    // produce: 1 (4-6)

    final Stream<T> lSiblingsBeforeThis = iSiblings.stream().limit(iRowIndex);
    // Sums the repeats of all earlier siblings. With repeats [2, 1, 3] and row index 2, this gives
    // 1 + 2 + 1 = 4.
    final int lMin = 1 + lSiblingsBeforeThis.mapToInt(fGetRepeat).sum();  // 1 to connect with the display number (which are 1-based)

    final int lMyRepeatCount = fGetRepeat.applyAsInt(iTde);
    if (lMyRepeatCount == 1) {
      // A single repeat shows one position, e.g. repeats [2, 1, 3] at row index 1 give "2 (3)".
      return String.format("%d (%d)", iRowIndex + 1, lMin);
    }
    // Continuing [2, 1, 3] at row index 2: the repeat is 3, so the result is "3 (4-6)".
    return String.format("%d (%d-%d)", iRowIndex + 1, lMin, lMin + lMyRepeatCount - 1);
  }

  private boolean anyWithRepeats(List<? extends T> iSiblingTdes) {
    return iSiblingTdes.stream().mapToInt(fGetRepeat).anyMatch(rep -> rep > 1);
  }

  /**
   * With repeats the column is at least 60 wide and unbounded and shows the alternative header.
   * Without them it is at most 30 wide and shows the plain column name.
   */
  protected void adjustColumnWidthAndHeader(boolean iIncludeRepeats) {
    if (iIncludeRepeats) {
      setMaxWidth(Integer.MAX_VALUE);
      setMinWidth(60);
    } else {
      setMaxWidth(30);
      setMinWidth(0);
    }
    setHeaderValue(iIncludeRepeats ? fIAltColumnNameForRepeats : getColName());
  }


  @Override
  public TableCellEditor getEditorForRow(TinaDocumentElement iTde) {
    throw new UnsupportedOperationException("Bahh! You can't edit the number!");
  }

  @Override
  public TableCellRenderer getRenderer(TinaDocumentElement iTde) {
    return fRenderer;
  }

  @Override
  public boolean isEditable(TinaDocumentElement iTde, boolean iTableAllowsEditing) {
    return false;
  }

  @Override
  public void triggerHeaderRepaint() {
    // so that table header retrieves new name / size
    fAnyRepeats.get();
  }
}
