package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaField;

/**
 * A row of a spreadsheet table: a document element whose cells are its fields.
 */
public interface TableRow {

    /**
     * The number of cells of the row.
     */
    int getColumnCount();

    /**
     * The name of the row's kind, which names the table that holds such rows.
     */
    String getColumnName();

    String getColumnName(int iIndex);

    Class getColumnClass(int iIndex);

    Object getValueAt(int iIndex);

    /**
     * The field of the cell, or null past the last cell.
     */
    TinaField getTinaFieldAt(int iIndex);

    void setValueAt(int iIndex, Object iNewValue);

    boolean isCellEditable(int iIndex);

    void addTableRowListener(TableRowListener iListener);

    void removeTableRowListener(TableRowListener iListener);

    void fireTableRowChange(TableRowEvent iEvent);
}
