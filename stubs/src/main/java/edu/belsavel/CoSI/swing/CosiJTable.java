/*
 * Stand-in for the program maker's separate constraint library edu.belsavel.CoSI, which is not
 * part of this program's sources; written from the program's own calls into it.
 */
package edu.belsavel.CoSI.swing;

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
import javax.swing.table.TableModel;

/**
 * A JTable whose cells are drawn again when a value read while preparing their renderer changes,
 * and which is refreshed when its row count changes.
 */
public class CosiJTable extends JTable {

    private static final long serialVersionUID = 1L;

    /** One constraint per cell drawn, by (row, column). */
    private final Map<Point, Constraint> fCellConstraints = new HashMap<>();

    public CosiJTable(TableModel iModel) {
        super(iModel);
        Cosi.completeInitialization(this, CosiJTable.class);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer iRenderer, int iRow, int iColumn) {
        Point lCell = new Point(iRow, iColumn);
        if (!fCellConstraints.containsKey(lCell)) {
            Constraint lConstraint = new Constraint(this, "Render cell " + iRow + ", " + iColumn) {
                @Override
                public void run() {
                    // Cells past the end of a shrunk table are skipped.
                    if (iRow < getRowCount() && iColumn < getColumnCount()) {
                        CosiJTable.super.prepareRenderer(getCellRenderer(iRow, iColumn), iRow, iColumn);
                        tableChanged(new TableModelEvent(getModel(), iRow, iRow, iColumn));
                    }
                }

                @Override
                protected int getPriority() {
                    return 40;
                }
            };
            fCellConstraints.put(lCell, lConstraint);
            Propagator.addConstraint(lConstraint);
        }
        return super.prepareRenderer(iRenderer, iRow, iColumn);
    }

    @CosiConstraint(priority = 40)
    private void refreshWhenRowsChange() {
        getRowCount();
        tableChanged(new TableModelEvent(getModel()));
    }
}
