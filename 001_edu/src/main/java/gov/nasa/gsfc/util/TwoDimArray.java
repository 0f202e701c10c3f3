package gov.nasa.gsfc.util;

import gov.nasa.gsfc.sea.science.AbstractScienceObject;
import gov.nasa.gsfc.util.resources.DataContainer;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 *
 * A specific implementation of a 2dim double array class
 * 
 * 
 *
 */
public class TwoDimArray
    extends AbstractScienceObject
    implements TableModel
{

    /**
     * Fixed serial id, so a change to the fields must be kept compatible with already serialized
     * instances.
     */
    private static final long serialVersionUID = 2535933133038550000L;

	/**
     * Create a new TwoDimArray object without attributes.
     */
    public TwoDimArray(){
    	fColumns = null;
    	fRows    = null;
    }

    /** Initialize the Science Object from its resource attributes
     *
     * @param eeRes the DataContainer containing element attributes
     */
    public void initFromResources(DataContainer eeRes) {
      // get Columns, Rows  and data elements and format into properties.
	    Vector tmp;
    	// Rows and Columns must be read before Data, because resStringsTo2Dim sizes its result
    	// from fRows and fColumns.
    	try {
    		tmp = eeRes.getDataValueAsVector(ROWS_PROPERTY);
    		fRows = resStringsToDoubles(tmp, ROWS_PROPERTY);

    		tmp = eeRes.getDataValueAsVector(COLUMNS_PROPERTY);
    		fColumns = resStringsToDoubles(tmp, COLUMNS_PROPERTY);
    		
    		tmp = eeRes.getDataValueAsVector(DATA_PROPERTY);
    		if (tmp.size() != fColumns.length * fRows.length) {
    			MessageLogger.getInstance().writeWarning(this, "Data list ignored, size ("  +
    					tmp.size() + ") not valid, should be length of Rows (" + fRows.length +
    					") by length of Column list (" + fColumns.length + ")");
    		}
    		// With fewer items than rows times columns, the trailing cells stay 0.0.
    		fData = resStringsTo2Dim(tmp, DATA_PROPERTY);
    	
    	} catch (Exception e) {
    		// Any failure here, such as a missing property or a non-String element, is only
    		// logged. Fields assigned before the failure keep their new values.
    		MessageLogger.getInstance().writeWarning(this,
    				e.toString() + " reading a TwoDimArray");
    	} 
    }
    /**
     * Convert a list of string numbers to a double array
     * 
     * @param strings - the String vector to convert
     * @param propName - the propname list that strings came from
     * @return the double array
     */
    private double[] resStringsToDoubles(Vector strings, String propName) {
    	// A bad entry becomes NaN rather than being dropped, so every value keeps its list
    	// position. An empty list gives an empty array.
    	double[] doubles = new double[strings.size()];
    	for (int i=0; i < strings.size(); i++) {
    		try {
    			doubles[i] = (new Double( (String)strings.elementAt(i) ) ).doubleValue();
    		} catch (NumberFormatException e) {
    			// Problem with the number, log
    			MessageLogger.getInstance().writeWarning(this,
    					"Item " + i + " of " + propName + " is not a number, exception=" + e );
    			doubles[i] = Double.NaN;
    		}
    	}
    	return doubles;
    }
    /**
     * Convert a list of string numbers to a 2Dim double array.  The Data list is
     * in row major order starting at 0,0 upper left corner.
     * 
     * @param strings - the String vector to convert
     * @param propName - the propname list that strings came from
     * @return the double array
     */
    private double[][] resStringsTo2Dim(Vector strings, String propName) {
    	double[][] doubles = new double  [fRows.length] [fColumns.length];
    	// Walks the flat list in row-major order. With 3 columns, item 4 lands in [1][1].
    	int r=0,c=0;
    	for (int i=0; i < strings.size(); i++) {
    		try {
    			doubles[r][c] = (new Double( (String)strings.elementAt(i) ) ).doubleValue();
    		} catch (NumberFormatException e) {
    			// Problem with the number, log
    			MessageLogger.getInstance().writeWarning(this,
    					"Item " + i + " of " + propName + " is not a number, exception=" + e );
    			doubles[r][c] = Double.NaN;
    		}
			c++;
			if (c == fColumns.length) {
				// starting a new row
				c=0;
				r++;
			}
    	}
    	return doubles;
    }

   /**
     * Returns this object itself rather than a copy.
     * Must override to comply with AbstractSciObj standard.
     *
     * @return this object.
     */
    public Object clone() {
        // Callers that clone share the same arrays, so a change through one reference is seen by
        // all.
        return this;
    }

    /* ============================================================================= *
     * Routine to compare attributes of this TwoDimArray to another
     * TwoDimArray.
     *
     * @param obj The other TwoDimArray object.
     * @return true if the TwoDimArrays have the same attributes, false otherwise.
     * ============================================================================= */
    public boolean equals(Object obj) {
      boolean result;

      if (obj == this) {
        result = true;
        return result;
      }

      result = (super.equals(obj));
      if (!result) {
        result = false;
        return result;
      }

      if (!(obj instanceof TwoDimArray)) {
        result = false;
        return result;
      }
      
      TwoDimArray that = (TwoDimArray) obj;
      
      result = Arrays.equals(fRows, that.fRows);
      if (!result) {
        result = false;
        return result;
      }
      
      result = Arrays.equals(fColumns, that.fColumns);
      if (!result) {
        result = false;
        return result;
      }

      // Double arrays are compared bit-wise, so NaN cells from bad input count as equal to each
      // other.
      result = Arrays.deepEquals(fData, that.fData);
      if (!result) {
        result = false;
        return result;
      }
      
      return result;
    }
    /**
     *  Getter for column index array
     *  
     * @return double[] - the array of column index values
     */
	public double[] getColumns() {
		// The internal array itself is returned, so writes by the caller change this object.
		return fColumns;
	}

	/**
	 * Getter for row index array
	 * 
	 * @return double[] - the row index array
	 */
	public double[] getRows() {
		return fRows;
	}
	/**
	 * Get the interpolated value for the 2dimarray at the given coordinates
	 * @param row - row coordinate in Rows
	 * @param col - column coordinates in Colums
	 * @return double - the interpolated value of the 2dim array at the specified row/col
	 */
	public double get(double row, double col) {
		// First find the upper and lower rows and the right and left column
		double rLower = fRows[0];
		// Requires at least one row and one column, and fData loaded. Rows and Columns must be
		// ascending for the searches below.
		double rUpper = fRows[fRows.length-1];
		double cLeft  = fColumns[0];
		double cRight = fColumns[fColumns.length-1];
		int rIndex=0, cIndex=0;
		// After this loop rIndex is the last row at or below row. A value below the first row
		// gives -1 and a value past the last gives length; both are clamped below. In either case
		// rLower equals rUpper, so the value of the edge row is used.
		for (rIndex=0; rIndex < fRows.length; rIndex++) {
			if (fRows[rIndex] == row) {
				rUpper = rLower = row;
				break;
			}
			if (fRows[rIndex] < row) {
				rLower = fRows[rIndex];
			} else {
				rUpper = fRows[rIndex];
				rIndex--;
				break;
			}
		}
		
		for (cIndex=0; cIndex < fColumns.length; cIndex++) {
			if (fColumns[cIndex] == col) {
				cRight = cLeft = col;
				break;
			}
			if (fColumns[cIndex] < col) {
				cLeft = fColumns[cIndex];
			} else {
				cRight = fColumns[cIndex];
				cIndex--;
				break;
			}
		}
		double nCols = fColumns.length;
		// rIndex+1 is clamped too, so the last row or column pairs with itself.
		rIndex=Math.min(fRows.length-1,Math.max(rIndex, 0));
		cIndex=Math.min(fColumns.length-1,Math.max(cIndex,0));
		double dUL = fData[rIndex][cIndex];
		double dUR = fData[rIndex][Math.min(fColumns.length-1,cIndex+1)];
		double dLL = fData[Math.min(fRows.length-1,rIndex+1)][cIndex];
		double dLR = fData[Math.min(fRows.length-1,rIndex+1)][Math.min(fColumns.length-1, cIndex+1)];
		if (rLower == rUpper) {
			// Same row, use only top row
			if (cLeft == cRight) 
				return dUL;
			else {
				double d = ( dUL + (dUR-dUL) * (col-cLeft) / (cRight - cLeft) );
				return d;
			}
		} else {

			// Linear weight along the row axis. With rows 0 and 10, row 2.5, dUL 4 and dLL 8, left
			// = 4 + 4 * 0.25 = 5.
			double left = dUL + (dLL-dUL) * (row - rLower) / (rUpper - rLower);
			if (cLeft == cRight) 
				return left;
			else {
				double right = dUR + (dLR-dUR) * (row - rLower) / (rUpper - rLower);
				double d = ( left + (right-left) * (col-cLeft) / (cRight - cLeft) );
				return d;
			}
		}
	}
	// implementation of the TableModel interface for this class
	public int getRowCount() {
		return fRows.length;
	}
	public int getColumnCount() {
		// Column 0 shows the row values, so data columns are shifted right by one.
		return fColumns.length+1;
	}
	public String getColumnName(int columnIndex) {
		if (columnIndex == 0) {
			return "Row";
		} else {
			return Double.toString(fColumns[columnIndex-1]);
		}
	}
	public Class getColumnClass(int columnIndex) {
		return Double.class;
	}
	/**
	 * The model is read-only, so setValueAt does nothing and no listeners are kept.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex==0) {
			return new Double(fRows[rowIndex]);
		} else {
			return new Double(fData[rowIndex][columnIndex-1]);
		}
	}
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	}
	public void addTableModelListener(TableModelListener l) {
	}
	public void removeTableModelListener(TableModelListener l) {
	}
	
    /** Instance data
      */
    private double[] fColumns; // Column indicies
    private double[] fRows; // Row indicies
    private double[][] fData = null; // The data

    // Expected Keywords
    public static final String ROWS_PROPERTY = "Rows";
    public static final String COLUMNS_PROPERTY = "Columns";
    public static final String DATA_PROPERTY = "Data";

}
