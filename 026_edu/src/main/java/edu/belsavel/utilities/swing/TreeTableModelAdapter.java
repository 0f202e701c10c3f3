/*
 * Presents a TreeTableModel as a table whose rows are the JTree's currently visible rows, mapping
 * each row to its node through the tree path. Column calls are passed straight through. Expanding
 * or collapsing changes the number and order of rows, so both fire a full table data change.
 */
package edu.belsavel.utilities.swing;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;

public class TreeTableModelAdapter extends AbstractTableModel {
	private final JTree fTree;
	private final TreeTableModel fTreeTableModel;
	public TreeTableModelAdapter(final TreeTableModel iTreeTableModel,final JTree iTree) {
		super();
		fTree = iTree;
		fTreeTableModel = iTreeTableModel;
		fTree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent event) {
				fireTableDataChanged();
			}
			public void treeCollapsed(TreeExpansionEvent event) {
				fireTableDataChanged();
			}
		});
	}
	public int getColumnCount() {
		return fTreeTableModel.getColumnCount();
	}
	public String getColumnName(int iColumn) {
		return fTreeTableModel.getColumnName(iColumn);
	}
	public Class<?> getColumnClass(int iColumn) {
		return fTreeTableModel.getColumnClass(iColumn);
	}
	public int getRowCount() {
		return fTree.getRowCount();
	}
	public Object getValueAt(int iRow,int iColumn) {
		return fTreeTableModel.getValueAt(getNodeForRow(iRow),iColumn);
	}
	public boolean isCellEditable(int iRow,int iColumn) {
		return fTreeTableModel.isCellEditable(getNodeForRow(iRow),iColumn);
	}
	public void setValueAt(Object iValue,int iRow,int iColumn) {
		fTreeTableModel.setValueAt(iValue,getNodeForRow(iRow),iColumn);
	}
	private Object getNodeForRow(int iRow) {
		// A row outside 0 to getRowCount()-1 gives a null path, so callers must stay in range.
		return fTree.getPathForRow(iRow).getLastPathComponent();
	}
}
