/*
 * Tree model that also supplies table columns, each cell addressed by a tree node and a column
 * index.
 */
package edu.belsavel.utilities.swing;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {
	public int getColumnCount();
	public String getColumnName(int iColumn);
	public Class<?> getColumnClass(int iColumn);
	public Object getValueAt(Object iNode,int iColumn);
	public boolean isCellEditable(Object iNode,int iColumn);
	public void setValueAt(Object iValue,Object iNode,int iColumn);
}
