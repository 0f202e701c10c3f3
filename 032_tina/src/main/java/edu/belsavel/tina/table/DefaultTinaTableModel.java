package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaField;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.table.AbstractTableModel;

/**
 * Table of rows of one kind. The first column holds the row itself; the others hold its fields,
 * which their own editors edit. The table follows the changes of its rows.
 */
@SuppressWarnings("serial")
public class DefaultTinaTableModel extends AbstractTableModel implements TableRowListener {

    private final List<TableRow> fRows = new ArrayList<>();
    private boolean fEnableSort = true;

    /**
     * Whether the table may sort its rows.
     */
    public void enableSort(boolean iEnableSort) {
        fEnableSort = iEnableSort;
    }

    public boolean getEnableSort() {
        return fEnableSort;
    }

    public void addTableRow(TableRow iRow) {
        if (!fRows.contains(iRow)) {
            fRows.add(iRow);
            iRow.addTableRowListener(this);
            // The first row gives the table its columns.
            if (fRows.size() == 1) {
                fireTableStructureChanged();
            } else {
                fireTableRowsInserted(fRows.size() - 1, fRows.size() - 1);
            }
        }
    }

    public void removeTableRow(TableRow iRow) {
        int lIndex = fRows.indexOf(iRow);
        if (lIndex >= 0) {
            fRows.remove(lIndex);
            iRow.removeTableRowListener(this);
            fireTableRowsDeleted(lIndex, lIndex);
        }
    }

    @Override
    public void tableRowChanged(TableRowEvent iEvent) {
        int lIndex = fRows.indexOf(iEvent.getSource());
        if (TableRowEvent.STRUCTURECHANGED.equals(iEvent.getType())) {
            fireTableStructureChanged();
        } else if (lIndex >= 0) {
            fireTableRowsUpdated(lIndex, lIndex);
        }
    }

    @Override
    public int getRowCount() {
        return fRows.size();
    }

    @Override
    public int getColumnCount() {
        return fRows.isEmpty() ? 0 : fRows.get(0).getColumnCount() + 1;
    }

    @Override
    public String getColumnName(int iColumn) {
        if (fRows.isEmpty()) {
            return "";
        }
        return iColumn == 0 ? fRows.get(0).getColumnName() : fRows.get(0).getColumnName(iColumn - 1);
    }

    @Override
    public Object getValueAt(int iRow, int iColumn) {
        TableRow lRow = fRows.get(iRow);
        return iColumn == 0 ? lRow : lRow.getTinaFieldAt(iColumn - 1);
    }

    @Override
    public boolean isCellEditable(int iRow, int iColumn) {
        return iColumn > 0 && fRows.get(iRow).isCellEditable(iColumn - 1);
    }

    /**
     * Field editors commit their values themselves. Only a plain value, from the table's own text
     * editor, is written into the field here.
     */
    @Override
    public void setValueAt(Object iValue, int iRow, int iColumn) {
        TinaField<?> lField = iColumn == 0 ? null : fRows.get(iRow).getTinaFieldAt(iColumn - 1);
        if (lField != null && !(iValue instanceof TinaField) && !Objects.equals(lField.getValueAsString(), String.valueOf(iValue))) {
            lField.setValueFromString(String.valueOf(iValue));
        }
    }
}
