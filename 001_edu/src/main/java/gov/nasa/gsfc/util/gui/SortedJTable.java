package gov.nasa.gsfc.util.gui;

import gov.nasa.gsfc.util.Utilities;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * <P>
 * The <CODE>SortedJTable</CODE> implements a {@link PrintableJTable
 * PrintableJTable} with a click-able header to sort the columns by. One passes
 * in an {@link javax.swing.table.AbstractTableModel AbstractTableModel} for the
 * table's data and it sorts a look-up table based on user input. Sorting is
 * based on the <code>Comparable</code> interface of the object in the column,
 * if present, or the sort is based on the alphanumeric sort of the
 * <code>toString()</code> of the sorted column.
 * <P>
 * Additionally, when the real model has columns added or removed, the
 * <code>CustomHeaderRenderer</code>'s for each column are re-added to the real
 * table view.
 * 
 */
public class SortedJTable extends PrintableJTable implements MouseListener {
	// ------------------------------------------------------------------------
	// Member variables

	/** model containing actual data */
	private AbstractTableModel fRealModel;

	/** column number to sort */
	private int fColumnToSort;

	/** sort type */
	private int fSortType;

	/** map between Sorted Table entries, and the original indexing */
	private int[] fMapToSorted;

	/** cache of correct number of columns in table */
	private int fNumColumns;
	/** ascending icon */
	private static ImageIcon sAscendingIcon = null;

	/** descending icon */
	private static ImageIcon sDescendingIcon = null;

	// ------------------------------------------------------------------------
	// Constructor(s)

	/**
	 * Create a sorted version of the table, using the supplied, unsorted,
	 * <code>AbstractTableModel</code> as a pure data source.
	 * 
	 * @param model
	 *            ordered data model
	 */
	public SortedJTable(AbstractTableModel model) {
		super();

		fRealModel = model;
		// default initial sort (column 0, ascending)
		fColumnToSort = 0;
		fSortType = ASCENDING;
		fMapToSorted = null;

		// ModelWrapper reads fMapToSorted, so doSort must run before any row is painted. The
		// header renderers can only be set once the columns have been created from this model.
		super.setModel(new ModelWrapper());
		fNumColumns = getColumnCount();
		for (int i = 0; i < fNumColumns; i++) {
			setCustomHeaderRenderer(i);
		}
		doSort();

		fListener = new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// setModel rebuilds the columns and drops the custom header renderers. The wrapper
				// and renderers are therefore replaced only when the column count changes, not on
				// every data change.
				if (fRealModel.getColumnCount() != fNumColumns) {
					setModel(new ModelWrapper());
					fNumColumns = fRealModel.getColumnCount();
					for (int j = 0; j < fNumColumns; j++) {
						setCustomHeaderRenderer(j);
					}
				}
				// A change to some other column cannot alter the order, so no re-sort is needed.
				if ((e.getColumn() == TableModelEvent.ALL_COLUMNS)
						|| (e.getColumn() == fColumnToSort)) {
					doSort();
				}
			}
		};
		fRealModel.addTableModelListener(fListener);
		getTableHeader().addMouseListener(this);
	}

	// ------------------------------------------------------------------------
	// Methods

	protected boolean fSortMode = true;

	/**
	 * Turn sorting on or off; when turned on, the table is re-sorted.
	 * 
	 * @param iSortMode
	 *            true to sort, false to show the unsorted order
	 */
	public void setSortMode(boolean iSortMode) {
		// Setting the same mode again does nothing, which avoids a needless re-sort.
		if (fSortMode == iSortMode) {
			return;
		}

		fSortMode = iSortMode;
		if (fSortMode) {
			doSort();
		}
	}

	/**
	 * Clean up all references required, so that the component may be released
	 * to the memory manager.
	 */
	public void cleanUp() {
		fRealModel.removeTableModelListener(fListener);
		// Replacing the model makes the table remove its own listener through ModelWrapper, which
		// forwards the removal to the real model. After this, the real model holds no reference to
		// this table.
		super.setModel(new DefaultTableModel());
	}

	/**
	 * Get the number of the column being sorted
	 * 
	 * @return column sort number
	 */
	public int getSortColumn() {
		return fColumnToSort;
	}

	/**
	 * Set the column number to sort
	 * 
	 * @param column
	 *            number to sort
	 */
	public void setSortColumn(int column) {
		// The column must lie between 0 and the current column count minus one.
		if (column >= 0 && column < getColumnCount()) {
			fColumnToSort = column;
			sortAndUpdate();
		} else {
			throw new IllegalArgumentException("Column number is out of range.");
		}
	}

	/**
	 * Get the sort order type
	 * 
	 * @return {@link #ASCENDING ASCENDING} or {@link #DESCENDING DESCENDING}
	 */
	public int getSortType() {
		return fSortType;
	}

	/**
	 * Public constant for ascending sort order
	 */
	public static final int ASCENDING = 0;

	/**
	 * Public constant for descending sort order
	 */
	public static final int DESCENDING = 1;

	/**
	 * Set the sort order type.
	 * <P>
	 * 
	 * @param type
	 *            {@link #ASCENDING ASCENDING} or {@link #DESCENDING DESCENDING}
	 */
	public void setSortType(int type) {
		if (type != ASCENDING && type != DESCENDING) {
			throw new IllegalArgumentException(
					"Invalid sort type (must be ASCENDING or DESCENDING).");
		}
		fSortType = type;
		sortAndUpdate();
	}

	/** Table listener to catch model changes */
	protected TableModelListener fListener;

	/**
	 * Get the column data as a vector
	 * 
	 * @param colToSort
	 *            The column number to be scanned
	 * 
	 * @return A vector of objects contained in the column
	 */
	private Vector getColDataVector(int colToSort) {
		Vector dataVector = new Vector();

		// Values are read in real model row order, so position i in the result is real row i.
		for (int i = 0; i < fRealModel.getRowCount(); i++) {
			dataVector.add(fRealModel.getValueAt(i, colToSort));
		}

		return dataVector;
	}

	/**
	 * Perform a sort based on the current sort column, sort type and sort
	 * mode.
	 */
	protected void doSort() {
		// The map only grows, so after rows are removed the trailing entries are stale. They are
		// never read, because the wrapper reports the real model's row count.
		if (fMapToSorted == null || fMapToSorted.length < fRealModel.getRowCount()) {
			fMapToSorted = new int[fRealModel.getRowCount()];
		}

		if (fSortMode) {
			// get the objects of the sort column
			Vector data = getColDataVector(fColumnToSort);
			Object[] colData = data.toArray();

			// wrap the objects
			TaggedObject[] taggedColData = new TaggedObject[colData.length];
			for (int i = 0; i < colData.length; i++) {
				taggedColData[i] = new TaggedObject(colData[i]);
			}

			// place ordered entries in a hash map
			HashMap<TaggedObject, Integer> objToIndexMap = new HashMap<TaggedObject, Integer>();
			for (int i = 0; i < taggedColData.length; i++) {
				objToIndexMap.put(taggedColData[i], i);
			}

			// now sort the list
			Arrays.sort(taggedColData, new ColumnSorter(fSortType == ASCENDING));

			// now map back to the ordered column
			for (int i = 0; i < taggedColData.length; i++) {
				// TaggedObject does not override equals or hashCode, so the map matches keys by
				// identity. Equal column values, such as two rows holding the same string, still
				// map back to their own original row. Without the wrapper, duplicates would
				// collapse onto the last index stored.
				fMapToSorted[i] = objToIndexMap.get(taggedColData[i]);
			}
		} else {
			// default to the unsorted case
			for (int i = 0; i < fRealModel.getRowCount(); i++) {
				fMapToSorted[i] = i;
			}
		}
	}

	/**
	 * The <CODE>ColumnSorter</CODE> this nested class performs the simple
	 * comparators for sorting based on the type of the table's columns. It
	 * compares the columns by rule of thumb (based on the Comparable interface
	 * of a stored object), or alphabetically based on the object's toString()
	 * method.
	 * 
	 */
	// class used to compare objects in order to sort.
	private class ColumnSorter implements Comparator<Object> {
		// ascending or descending ?? if ascending is true
		boolean ascending;

		/**
		 * CTOR, sets flag for ascending order versus descending order
		 * 
		 * @param iAscending
		 *            ascending control flag
		 */
		ColumnSorter(boolean iAscending) {
			ascending = iAscending;
		}

		/**
		 * Compare two (tagged) Objects. Empty Strings are treated like nulls,
		 * and nulls sort after all other values.
		 * 
		 * @param arg0
		 *            A tagged Object
		 * @param arg1
		 *            A tagged Object
		 */
		// This method gets passed two object from the array of objects to be
		// matched against each other. If they can be compared normally, we
		// do so and return the result. If not, we do a String comparison.
		public int compare(Object arg0, Object arg1) {
			Object a = ((TaggedObject) arg0).getObject();
			Object b = ((TaggedObject) arg1).getObject();

			// treat empty strings like nulls.
			if (a instanceof String && ((String) a).length() == 0)
				a = null;
			if (b instanceof String && ((String) b).length() == 0)
				b = null;

			// Nulls and empty strings are placed last before the direction is applied, so they
			// stay at the bottom in both ascending and descending order.
			if (a == null && b == null)
				return 0;
			else if (a == null) // nulls sort after everything.
				return 1;
			else if (b == null)
				return -1;

			// Only the left value is tested for Comparable. compareTo is handed the other cell as
			// it stands, so the column's values must be comparable with each other.
			if (a instanceof Comparable) {
				if (ascending) {
					return ((Comparable) a).compareTo(b);
				} else {
					return ((Comparable) b).compareTo(a);
				}
			} else {
				if (ascending) {
					return a.toString().compareTo(b.toString());
				} else {
					return b.toString().compareTo(a.toString());
				}
			}
		}
	}

	/**
	 * Nested class to keep track of original ordering index of list objects
	 * while sorted.
	 */
	private class TaggedObject {
		private Object o = null;

		/**
		 * Creates a TaggedObject using the input Object.
		 * 
		 * @param obj
		 *            an Object
		 */
		public TaggedObject(Object obj) {
			o = obj;
		}

		/**
		 * Return the wrapped Object.
		 * 
		 * @return preserved Object
		 */
		public Object getObject() {
			return o;
		}
	}

	/**
	 * MouseEvent interface method
	 * 
	 * @param m
	 *            event
	 */
	public void mouseEntered(MouseEvent m) {
	}

	/**
	 * MouseEvent interface method
	 * 
	 * @param m
	 *            event
	 */
	public void mouseExited(MouseEvent m) {
	}

	/**
	 * MouseEvent interface method
	 * 
	 * @param m
	 *            event
	 */
	public void mousePressed(MouseEvent m) {
	}

	/**
	 * MouseEvent interface method
	 * 
	 * @param m
	 *            event
	 */
	public void mouseReleased(MouseEvent m) {
	}

	/**
	 * MouseEvent interface method
	 * 
	 * @param m
	 *            mouse event
	 */
	public void mouseClicked(MouseEvent m) {
		// The header position is converted to a model index, so fColumnToSort always names a model
		// column even after the user drags columns around.
		int targetCol = convertColumnIndexToModel(getTableHeader().columnAtPoint(m.getPoint()));
		if (targetCol == fColumnToSort) { // Toggling
			// This toggle works because ASCENDING is 0 and DESCENDING is 1: 0 ^ 1 = 1 and 1 ^ 1 =
			// 0.
			fSortType ^= DESCENDING;
		} else {
			this.fColumnToSort = targetCol;
			fSortType = ASCENDING;
		}

		sortAndUpdate();
	}

	/**
	 * Sort and signal the table of required view update.
	 */
	protected void sortAndUpdate() {
		// The sort does not run here. The event's column is ALL_COLUMNS, so fListener re-sorts
		// when it receives the event. The table, registered on the real model through
		// ModelWrapper, refreshes its rows from the same event.
		fRealModel.fireTableChanged(new TableModelEvent(fRealModel));
		getTableHeader().repaint();
	}

	/**
	 * Do the work necessary to convert the default renderer on the column
	 * header to a customer renderer, must be called when the model is changed.
	 * 
	 * @param i
	 *            column number
	 */
	protected void setCustomHeaderRenderer(int i) {
		// The check for an existing custom renderer makes repeated calls harmless. This matters
		// because every column is revisited after a model rebuild.
		if (!(getColumn(getColumnName(i)).getHeaderRenderer() instanceof CustomHeaderRenderer)) {
			CustomHeaderRenderer newHeader = new CustomHeaderRenderer();

			if (getColumn(getColumnName(i)).getHeaderRenderer() instanceof DefaultTableCellRenderer) {
				// Any tooltip already on a default header is kept, with the click hint added after
				// it.
				newHeader.setToolTipText(((DefaultTableCellRenderer) getColumn(getColumnName(i))
						.getHeaderRenderer()).getToolTipText()
						+ " Click to sort ");
			} else {
				newHeader.setToolTipText("Click to sort");
			}
			getColumn(getColumnName(i)).setHeaderRenderer(newHeader);
		}
	}

	/**
	 * Do the work necessary to convert the custom renderer on the column header
	 * to the default renderer.
	 * 
	 * @param i
	 *            column number
	 */
	protected void removeCustomHeaderRenderer(int i) {
		if (getColumn(getColumnName(i)).getHeaderRenderer() instanceof CustomHeaderRenderer) {
			DefaultTableCellRenderer newHeader = new DefaultTableCellRenderer();
			getColumn(getColumnName(i)).setHeaderRenderer(newHeader);
		}
	}

	/**
	 * Nested class <CODE>ModelWrapper</CODE> is a presentation view wrapper for
	 * the actual data <CODE>AbstractTableModel</CODE>.
	 * 
	 */
	protected class ModelWrapper implements TableModel {
		/**
		 * Adds a listener to the list that's notified each time a change to the
		 * data model occurs.
		 * 
		 * @param l
		 *            the TableModelListener
		 */
		public void addTableModelListener(TableModelListener l) {
			fRealModel.addTableModelListener(l);
		}

		/**
		 * Returns the most specific superclass for all the cell values in the
		 * column.
		 * 
		 * @param columnIndex
		 *            the index of the column
		 * @return the common ancestor class of the object values in the model.
		 */
		public Class<?> getColumnClass(int columnIndex) {
			return fRealModel.getColumnClass(columnIndex);
		}

		/**
		 * Returns the number of columns in the model.
		 * 
		 * @return the number of columns in the model
		 */
		public int getColumnCount() {
			return fRealModel.getColumnCount();
		}

		/**
		 * Returns the name of the column at columnIndex.
		 * 
		 * @param columnIndex
		 *            the index of the column
		 * @return the name of the column
		 */
		public String getColumnName(int columnIndex) {
			return fRealModel.getColumnName(columnIndex);
		}

		/**
		 * Returns the number of rows in the model.
		 * 
		 * @return the number of rows in the model
		 */
		public int getRowCount() {
			return fRealModel.getRowCount();
		}

		/**
		 * Returns an attribute value for the cell at columnIndex and rowIndex.
		 * 
		 * @param rowIndex
		 *            the row whose value is to be looked up
		 * @param columnIndex
		 *            the column whose value is to be looked up
		 * @return the value Object at the specified cell
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			// The view row is translated to the real model row through the sort map. Column
			// indexes pass through unchanged.
			return fRealModel.getValueAt(fMapToSorted[rowIndex], columnIndex);
		}

		/**
		 * Returns true if the cell at rowIndex and columnIndex is editable.
		 * 
		 * @param rowIndex
		 *            the row whose value is to be queried
		 * @param columnIndex
		 *            the column whose value is to be queried
		 * @return true if the cell is editable
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return fRealModel.isCellEditable(fMapToSorted[rowIndex], columnIndex);
		}

		/**
		 * Removes a listener from the list that's notified each time a change
		 * to the data model occurs.
		 * 
		 * @param l
		 *            the TableModelListener
		 */
		public void removeTableModelListener(TableModelListener l) {
			fRealModel.removeTableModelListener(l);
		}

		/**
		 * Sets an attribute value for the cell at columnIndex and rowIndex.
		 * 
		 * @param aValue
		 *            the new value; this can be null
		 * @param rowIndex
		 *            the row whose value is to be looked up
		 * @param columnIndex
		 *            the column whose value is to be looked up
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Edits are written to the real model row that is currently shown at this view
			// position.
			fRealModel.setValueAt(aValue, fMapToSorted[rowIndex], columnIndex);
		}
	}

	// ------------------------------------------------------------------------
	// Nested classes

	/**
	 * Nested customized header renderer for nice column header presentation.
	 */
	protected class CustomHeaderRenderer extends DefaultTableCellRenderer {

		/**
		 * Construct a custom header renderer, setting the x and y text
		 * alignment.
		 */
		public CustomHeaderRenderer() {
			super();
			setHorizontalAlignment(SwingConstants.CENTER);
			setHorizontalTextPosition(SwingConstants.LEFT);
			setVerticalTextPosition(SwingConstants.CENTER);

			// set the icons for the up arrows etc.
			if (sAscendingIcon == null) {
				Image aImage = Utilities.findImage(this, "/images/AscendSort.gif");
				if (aImage != null) {
					sAscendingIcon = new ImageIcon(aImage);
				}
			}
			if (sDescendingIcon == null) {
				Image dImage = Utilities.findImage(this, "/images/DescendSort.gif");
				if (dImage != null) {
					sDescendingIcon = new ImageIcon(dImage);
				}
			}
		}

		/**
		 * Returns the default table cell renderer.
		 * 
		 * @param table
		 *            the <code>JTable</code>
		 * @param value
		 *            the value to assign to the cell at
		 *            <code>[row, column]</code>
		 * @param isSelected
		 *            true if cell is selected
		 * @param hasFocus
		 *            true if cell has focus
		 * @param row
		 *            the row of the cell to render
		 * @param col
		 *            the column of the cell to render
		 * @return the default table cell renderer
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int col) {

			JTableHeader header = table.getTableHeader();
			if (header != null) {
				setForeground(header.getForeground());
				setBackground(header.getBackground());
				setFont(header.getFont());
			}

			setText((value == null) ? "" : value.toString());
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));

			// Handle if the component is the one to be sorted
			if (table.convertColumnIndexToModel(col) == fColumnToSort) {
				setIcon((fSortType == ASCENDING) ? sAscendingIcon : sDescendingIcon);
			} else {
				setIcon(null);
			}
			return this;
		}
	}

	/**
	 * Returns the unsorted model, for internal use
	 * 
	 * @return table model
	 */
	public TableModel getRealModel() {
		return fRealModel;
	}
}
