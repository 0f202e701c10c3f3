package edu.belsavel.tina.form.table;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;

import java.awt.Component;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class TinaCosiJTable extends JTable {

    /**
     * Holds one constraint per cell, keyed by Point(row, column). Each is created on the cell's
     * first render and kept afterwards.
     */
    private Map<Point, RenderCellConstraint> fConstraints = new HashMap<>();

    /**
     * Constructs a <code>JTable</code> with the specified data model.
     *
     * @param model the data model for the table
     */
    public TinaCosiJTable(TableModel model) {
        super(model);
        // Runs after the JTable is fully built, so the @CosiConstraint method below works on a
        // complete table.
        Cosi.completeInitialization(this, TinaCosiJTable.class);
    }

    /**
     * Constructs a <code>JTable</code> with the specified data model and column model.
     *
     * @param dm the data model for the table
     * @param cm the column model for the table
     */
    public TinaCosiJTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
        Cosi.completeInitialization(this, TinaCosiJTable.class);
    }


    /**
     * The cell constraints run at this priority. Subclasses may override it.
     */
    protected int getCellRenderPriority() {
        return 40;
    }



    @Override
    public Component prepareRenderer(TableCellRenderer iRenderer,int row, int column) {
        Point lLocation = new Point(row, column);
        RenderCellConstraint lConstraint = fConstraints.get(lLocation);
        if (lConstraint == null) {
            lConstraint = new RenderCellConstraint(row, column);
            fConstraints.put(lLocation, lConstraint);

            // Its run() repeats this render preparation through the propagator, and then fires a
            // change for the cell.
            Propagator.addConstraint(lConstraint);
        }
        return super.prepareRenderer(iRenderer, row, column);
    }

    /**
     * Make sure we are told about changes to the row count.
     */
    @CosiConstraint
    private void updateTableWhenRowsChange() {
        // Reading the row count makes it a dependency, so any change fires a full table refresh.
        getRowCount();
        tableChanged(new TableModelEvent(getModel()));
    }

    private class RenderCellConstraint extends Constraint {
        private final int row;
        private final int col;

        public RenderCellConstraint(int iRow, int iCol) {
            super(TinaCosiJTable.this, "Render Cell row = " + iRow + ", col = " + iCol);
            row = iRow;
            col = iCol;
        }

        @Override
        protected int getPriority() {
            return getCellRenderPriority();
        }

        @Override
        public void run() {
            // The constraint stays registered after rows or columns shrink, so cells that no
            // longer exist are skipped.
            if (getModel().getRowCount() >= row + 1 && getColumnModel().getColumnCount() >= col + 1) {

                TinaCosiJTable.this.prepareRenderer(TinaCosiJTable.this.getCellRenderer(row, col), row, col);
                // The event covers only this cell, so only it is redrawn.
                tableChanged(new TableModelEvent(getModel(), row, row, col));
            }
        }
    }
}
