/*
 * Sizes each resizable column to its widest content: the header and the first rows of cells are
 * rendered with the table's own renderers, and the largest preferred width plus a fixed margin
 * becomes the column's preferred and current width. setRowsToConsider bounds how many rows later
 * adjustColumns calls measure.
 */
package edu.belsavel.utilities;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sets the preferred width of each column of a table to the widest of its header and its cells.
 */
public class TableColumnAdjuster {

    private static final int SPACING = 6;

    private final JTable fTable;

    /** How many rows, from the top, are measured; a negative value measures them all. */
    private int fRowsToConsider = -1;

    public TableColumnAdjuster(JTable iTable) {
        fTable = iTable;
    }

    public void setRowsToConsider(int iRows) {
        fRowsToConsider = iRows;
    }

    public void adjustColumns() {
        for (int lColumn = 0; lColumn < fTable.getColumnCount(); lColumn++) {
            adjustColumn(lColumn);
        }
    }

    private void adjustColumn(int iColumn) {
        TableColumn lTableColumn = fTable.getColumnModel().getColumn(iColumn);
        // Columns that cannot be resized keep their width; even their header is not measured.
        if (!lTableColumn.getResizable()) {
            return;
        }
        int lWidth = 0;
        TableCellRenderer lHeaderRenderer = lTableColumn.getHeaderRenderer();
        // With neither a column nor a table header renderer, the header adds no width.
        if (lHeaderRenderer == null && fTable.getTableHeader() != null) {
            lHeaderRenderer = fTable.getTableHeader().getDefaultRenderer();
        }
        if (lHeaderRenderer != null) {
            Component lHeader = lHeaderRenderer.getTableCellRendererComponent(fTable, lTableColumn.getHeaderValue(),
                    false, false, -1, iColumn);
            lWidth = lHeader.getPreferredSize().width;
        }
        // A negative limit measures every row; a limit of 5 on a 3-row table measures 3.
        int lRows = fRowsToConsider < 0 ? fTable.getRowCount() : Math.min(fRowsToConsider, fTable.getRowCount());
        for (int lRow = 0; lRow < lRows; lRow++) {
            Component lCell = fTable.prepareRenderer(fTable.getCellRenderer(lRow, iColumn), lRow, iColumn);
            // Each cell's width includes the intercell spacing; the header's does not.
            lWidth = Math.max(lWidth, lCell.getPreferredSize().width + fTable.getIntercellSpacing().width);
        }
        lTableColumn.setPreferredWidth(lWidth + SPACING);
        lTableColumn.setWidth(lWidth + SPACING);
    }
}
