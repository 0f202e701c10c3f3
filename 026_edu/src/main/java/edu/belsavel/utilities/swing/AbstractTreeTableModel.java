/*
 * Base tree-table model with a root fixed at construction, a child-count-based leaf test and a
 * linear child lookup. Columns default to Object, which leaves every cell non-editable unless a
 * subclass reports TreeTableModel.class for a column.
 */
package edu.belsavel.utilities.swing;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public abstract class AbstractTreeTableModel implements TreeTableModel {
	private final EventListenerList fListenerList;
	private final Object fRoot;
	{
		fListenerList = new EventListenerList();
	}
	public AbstractTreeTableModel(final Object iRoot) {
		super();
		fRoot = iRoot;
	}
	public Object getRoot() {
		return fRoot;
	}
	public boolean isLeaf(Object iNode) {
		return getChildCount(iNode) == 0;
	}
	public void valueForPathChanged(TreePath iPath,Object iNewValue) {
		
	}
	/**
	 * Scans children with equals, calling getChildCount on each pass, and returns -1 when none
	 * matches.
	 */
	public int getIndexOfChild(Object iParent,Object iChild) {
		for (int i = 0; i < getChildCount(iParent); i++) {
			if (getChild(iParent,i).equals(iChild)) {
				return i;
			}
		}
		return -1;
	}
	public void addTreeModelListener(TreeModelListener iListener) {
		fListenerList.add(TreeModelListener.class,iListener);
	}
	public void removeTreeModelListener(TreeModelListener iListener) {
		fListenerList.remove(TreeModelListener.class,iListener);
	}
	public Class<?> getColumnClass(int iColumn) {
		return Object.class;
	}
	public boolean isCellEditable(Object iNode,int iColumn) { 
		// Only a column typed as TreeTableModel.class counts as editable, and the default Object
		// column type never is.
		return (getColumnClass(iColumn) == TreeTableModel.class); 
	}
	public void setValueAt(Object iValue,Object iNode,int iColumn) {
		
	}
}
