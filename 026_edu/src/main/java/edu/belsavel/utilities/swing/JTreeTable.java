package edu.belsavel.utilities.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A table whose first column shows a tree: each row is a visible node of the tree table model,
 * the other columns its values. Clicking a node's handle in the first column expands or
 * collapses it.
 */
public class JTreeTable extends JTable {

    private final TreeRenderer fTree;

    public JTreeTable(TreeTableModel iModel) {
        fTree = new TreeRenderer(iModel);
        setModel(new TreeTableModelAdapter(iModel, fTree));
        fTree.setRowHeight(getRowHeight());
        getColumnModel().getColumn(0).setCellRenderer(fTree);
        setShowGrid(false);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent iEvent) {
                int lColumn = columnAtPoint(iEvent.getPoint());
                if (lColumn == 0 && convertColumnIndexToModel(lColumn) == 0) {
                    int lRow = rowAtPoint(iEvent.getPoint());
                    int lX = iEvent.getX() - getCellRect(lRow, lColumn, true).x;
                    int lY = lRow * fTree.getRowHeight() + fTree.getRowHeight() / 2;
                    fTree.dispatchEvent(new MouseEvent(fTree, iEvent.getID(), iEvent.getWhen(), iEvent.getModifiersEx(),
                            lX, lY, iEvent.getClickCount(), iEvent.isPopupTrigger()));
                }
            }
        });
    }

    public void setRootVisible(boolean iVisible) {
        fTree.setRootVisible(iVisible);
    }

    public void setShowsRootHandles(boolean iShows) {
        fTree.setShowsRootHandles(iShows);
    }

    /** Expands every node less than the given number of levels below the root. */
    public void expandNodes(int iDepth) {
        for (int lRow = 0; lRow < fTree.getRowCount(); lRow++) {
            TreePath lPath = fTree.getPathForRow(lRow);
            if (lPath.getPathCount() <= iDepth) {
                fTree.expandRow(lRow);
            }
        }
    }

    @Override
    public void setRowHeight(int iRowHeight) {
        super.setRowHeight(iRowHeight);
        if (fTree != null) {
            fTree.setRowHeight(iRowHeight);
        }
    }

    /** The tree, drawn one row at a time as the renderer of the first column. */
    private final class TreeRenderer extends JTree implements TableCellRenderer {
        private int fVisibleRow = 0;

        private TreeRenderer(TreeTableModel iModel) {
            super(iModel);
        }

        @Override
        public void setBounds(int iX, int iY, int iWidth, int iHeight) {
            super.setBounds(iX, 0, iWidth, JTreeTable.this.getHeight());
        }

        @Override
        public void paint(Graphics iGraphics) {
            iGraphics.translate(0, -fVisibleRow * getRowHeight());
            super.paint(iGraphics);
        }

        @Override
        public Component getTableCellRendererComponent(JTable iTable, Object iValue, boolean iSelected, boolean iFocus,
                int iRow, int iColumn) {
            setBackground(iSelected ? iTable.getSelectionBackground() : iTable.getBackground());
            fVisibleRow = iRow;
            return this;
        }
    }
}
