package edu.belsavel.utilities.blackboard;

import gov.nasa.gsfc.sea.science.InstrumentParameterCalculator;
import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardEvent;
import edu.belsavel.utilities.BlackboardWatcher;

import gov.nasa.gsfc.util.Utilities;
import gov.nasa.gsfc.util.resources.DataContainer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import jsky.science.Wavelength;
import jsky.science.Wavelength1DArray;

import org.jdom2.Element;

/**
 * A class to handle Instrument Parameter calculation for the simple case of
 * single row/Column family tables, such as encircled energy tables.
 *
 * This class implements a calculator that takes a row value and a column
 * value, returning a value based on a lookup table.  The table is read from
 * the file named in the resource.  When a mode switch variable is given and
 * set, the calculation runs the other way: the column value is computed from
 * the row value and the result.
 *
 * The format of the table file is:
 * 		# <Comment>
 * 		<Units of row values> <Column label 0> <Column label 1> <Column label 2> ...
 * 		<Row value 0> <Value column 0, row 0> <Value column 1, row 0> <Value column 2, row 0>
 * 		<Row value 1> <Value column 0, row 1> <Value column 1, row 1> <Value column 2, row 1>
 * 		...
 *
 * A few things to note.  First, the first column contains the row values and
 * the first line after the comments contains the column labels, preceded by
 * the units of the row values.  Second, the row values are converted from those
 * units to ANGSTROMS when the table is read.  Third, the table values are
 * assumed to be unitless.
 *
 * The attributes are given as in the example below:
 *		<Attributes>
 *			<Row>P_ROW</Row>
 *			<Column>P_COLUMN</Column>
 *			<Result>P_RESULT</Result>
 *			<ExtrapolateResults>false</ExtrapolateResults>
 *			<ModeSwitch>P_SWITCH</ModeSwitch>
 *			<File>filename.in</File>
 *		</Attributes>
 */
public class SimpleTableCalculator implements InstrumentParameterCalculator
	{
	public static final String FILE_ATTRIBUTE = "File";
	public static final String ROW_ATTRIBUTE = "Row";
	public static final String COLUMN_ATTRIBUTE = "Column";
	public static final String RESULT_ATTRIBUTE = "Result";
	public static final String EXTRAPOLATE_ATTRIBUTE = "ExtrapolateResults";
	public static final String SWITCH_ATTRIBUTE = "ModeSwitch";

	// variable that selects which direction the calculation runs
	private String modeSwitchVariable;

	// variables for the "row" used to lookup values in the table
	private String rowName;

	// variables for the "column" used to lookup values in the table
	private String columnName;

	// name of the result
	private String resultName;

	// Whether or not we're trying to extrapolate values for out of table range items.
	private boolean extrapolateResults;

	// The name of the units to use for these values.
	private String unitString;

	// The column labels.
	private double[] columnLabels;

	// The  Table values.  Column 0 of each row is the row value.
	private double[][] data;

	private Blackboard board;
	private SwitchWatcher switchWatcher = new SwitchWatcher();

	/**
	 * Row and column are watched first, which matches switchState false. updateWatches then swaps
	 * the column for the result if the switch is already set. The final call computes an initial
	 * value; the event is not used.
	 */
	public void setBlackboard(Blackboard board)
		{
		this.board = board;
		board.watchBlackboard(rowName,this);
		board.watchBlackboard(columnName,this);
		if (modeSwitchVariable != null)
			board.watchBlackboard(modeSwitchVariable,switchWatcher);
		updateWatches();

		blackboardChange(null);
		}

	/**
	 * switchState records which watches are installed: false means the column is watched, true
	 * means the result is. The early return keeps a watch from being added twice. With no switch
	 * variable, the value stays false and nothing changes.
	 */
	private boolean switchState = false;
	private void updateWatches()
		{
		if (board == null)
			return;
		boolean switchValue = false;
		if (modeSwitchVariable != null)
			switchValue = board.getBoolean(modeSwitchVariable);
		if (switchValue == switchState)  // no change
			return;
		if (switchValue)
			{  // size input case
			board.unwatchBlackboard(columnName, this);
			board.watchBlackboard(resultName,this);
			}
		else
			{  // fraction input case
			board.unwatchBlackboard(resultName, this);
			board.watchBlackboard(columnName,this);
			}
		switchState = switchValue;
		}

	/**
	 * Clean up the blackboard when not needed anymore.
	 */
	public void unsetBlackboard()
		{
		// Both column and result are unwatched, because either may be watched depending on the
		// switch.
		if (board == null)
			return;
		board.unwatchBlackboard(rowName,this);
		board.unwatchBlackboard(columnName,this);
		board.unwatchBlackboard(resultName,this);
		if (modeSwitchVariable != null)
			board.unwatchBlackboard(modeSwitchVariable,switchWatcher);
		board = null;
		}

	/**
	 * This is a shallow copy. The table arrays, board and switchWatcher are shared, and that
	 * watcher still calls updateWatches on the original. The result is null only if super.clone
	 * throws.
	 */
	public Object clone()
		{
		Object result = null;
		try
			{
			result = super.clone();
			}
		catch (CloneNotSupportedException e)
			{
			e.printStackTrace();
			}

		return(result);
		}

	public boolean hasPriority()
		{
		return(false);
		}

	/**
	 * The flag is static, so it is shared by every instance. While any calculator is inside this
	 * method, a nested call on any instance returns at once. setValue below can fire watchers that
	 * lead back here, and this stops that from recursing.
	 */
	private static boolean handlingChange = false;
	public void blackboardChange(BlackboardEvent event)
		{
		// No sense doing this twice
		if (handlingChange)
			{
			return;
			}
		handlingChange = true;
		if (modeSwitchVariable == null)
			{
			calculateFractionFromSize();
			handlingChange = false;
			return;
			}
		boolean switchValue = board.getBoolean(modeSwitchVariable);
		if (switchValue)
			calculateSizeFromFraction();
		else
			calculateFractionFromSize();
		handlingChange = false;
		}


	/**
	 * Zero or NaN inputs, or a row out of range, return without writing the column, so it keeps
	 * its previous value.
	 */
	private void calculateSizeFromFraction()
		{
		double rowValue = board.getDouble(rowName);
		double resultValue = board.getDouble(resultName);
		if (Double.isNaN(rowValue) || Double.isNaN(resultValue)
			|| rowValue==0 || resultValue==0)
			{
			// Be happy at this time
			return;
			}

		// Assume things are not valid until proven otherwise
		double columnValue = Double.NaN;

		if (!rowValueValid(rowValue))
			return;
		columnValue = calculateRadius(rowValue,resultValue);
		board.setValue(columnName,columnValue);
		}

	/**
	 * This assumes rows are sorted by ascending row value. A row below the first gives row -1,
	 * which is clamped to 0, so it is extrapolated from rows 0 and 1. A row above the last is
	 * extrapolated from the last two rows only when extrapolation is on; otherwise the result is
	 * NaN. It needs at least two rows.
	 */
	private double calculateRadius(double rowValue, double resultValue)
		{
		for (int rowIndex=0; rowIndex < data.length; rowIndex++)
			{
			if (rowValue == data[rowIndex][0])
				{  // exact row case
				return(radiusExactRowCase(rowIndex,resultValue));
				}
			if (rowValue < data[rowIndex][0])
				{  // Rowvalue is not in the table, interpolate between the neighbouring rows.
				int row = rowIndex-1;
				return(radiusInterpolateRowCase(row,rowValue,resultValue));
				}
			}
		if (extrapolateResults)
			{
			int lastRow = data.length-1;
			return(radiusInterpolateRowCase(lastRow-1,rowValue,resultValue));
			}
		return(Double.NaN);
		}

	/**
	 * This takes the radius at rows i and i+1, then interpolates across row values. For example,
	 * radii 0.2 at 5000 and 0.3 at 6000 give 0.25 at 5500.
	 */
	private double radiusInterpolateRowCase(int i, double rowValue, double resultValue)
		{
		if (i<0)
			i=0;
		double row0Value = radiusExactRowCase(i,resultValue);
		double row1Value = radiusExactRowCase(i+1,resultValue);
		return(simpleInterpolate(rowValue,data[i][0],row0Value,data[i+1][0], row1Value));
		}

	/**
	 * This is the inverse lookup within one row. It assumes values rise across the row. row[i]
	 * belongs to columnLabels[i-1], because entry 0 is the row value. For example, 0.5 at label
	 * 0.1 and 0.7 at label 0.2 give 0.15 for a result of 0.6. An out-of-range result is reported
	 * to the board and returns NaN; it is thrown only when there is no board.
	 */
	private double radiusExactRowCase(int rowIndex, double resultValue)
		{
		double[] row = data[rowIndex];
		int rowLength = row.length;
		if ((resultValue < row[1]) || (resultValue > row[rowLength-1] ))
			{  // result value is not in the table
			if (board != null)
				board.addException(new IllegalArgumentException(
											"Encircled energy fraction is "
											+ "outside defined range for this "
											+ "source: [" + row[1] + " - "
											+ row[rowLength-1] + "]."));
			else
				throw (new IllegalArgumentException("Encircled energy fraction is "
												 + "outside defined range."));
			return(Double.NaN);
			}
		// loop over the table checking for the exact value.
		for (int i=1; i < rowLength; i++)
			{
			if (row[i] == resultValue)
				// exact columm value, don't bother to interpolate
				return(columnLabels[i-1]);
			if (row[i+1] > resultValue)
				return
				   (simpleInterpolate(resultValue, row[i], columnLabels[i-1],
									  row[i+1], columnLabels[i]));
			}
		return(Double.NaN);
		}

	/**
	 * The result is always written, as NaN when the inputs fail validation or the calculation
	 * throws, so an old result does not remain.
	 */
	public void calculateFractionFromSize()
		{
		double columnValue = board.getDouble(columnName);
		double rowValue = board.getDouble(rowName);
		double result = Double.NaN;

		try
			{
			if (rowValueValid(rowValue) && columnValueValid(columnValue))
				result = calculateFraction(rowValue, columnValue);
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}

		board.setValue(resultName,result);
		}

	/**
	 * Figures out the table value at (column,row)
	 */
	public double calculateFraction(double rowValue, double columnValue)
		{
		if (Double.isNaN(rowValue) || (columnValue <  columnLabels[0]))
			return(Double.NaN);
		double result = Double.NaN;

		if (rowValue < data[0][0])
			{
			// RowValue does not exist within our table.  If we're doing extrapolation, go ahead
			// and give the fraction for our extrapolated row value.  Otherwise, don't.
			if (extrapolateResults)
				return(fractionExtrapolateCase(rowValue,columnValue,0));
			return(Double.NaN);
			}
		if (rowValue > data[data.length-1][0])
			{
			// same as above
			if (extrapolateResults)
				return(fractionExtrapolateCase(rowValue,columnValue,data.length-2));
			return(Double.NaN);
			}
		// loop over the table checking for the exact value.
		for (int rowIndex=0; rowIndex < data.length; rowIndex++)
			{
			if (rowValue == data[rowIndex][0])
				{  // exact row case
				return(fractionExactRowCase(rowIndex,columnValue));
				}
			if (rowValue < data[rowIndex][0])
				{
				return(fractionInterpolateRowCase(rowIndex-1,rowValue,columnValue));
				}
			}
		return(result);
		}

	/**
	 * Does the calculation for the fraction in/out of a box.  In this case, we take the
	 * row value, loop over the column values in the table to find the one that is
	 *  just before our requested value, and do an interpolation.
	 */
	private double fractionExtrapolateCase(double rowValue, double columnValue, int baseRow)
		{
		double result = Double.NaN;

		for (int columnIndex=0; columnIndex < data[baseRow].length; columnIndex++)
			{
			if (columnValue == columnLabels[columnIndex])
				{
				result = simpleInterpolate(rowValue,data[baseRow][0],
										   data[baseRow][columnIndex+1],
										   data[baseRow+1][0],
										   data[baseRow+1][columnIndex+1]);
				break;
				}
			if (columnValue < columnLabels[columnIndex+1])
				{
				// Do the interpolation
				double x0 = simpleInterpolate(rowValue,data[baseRow][0],
											  data[baseRow][columnIndex+1],
											  data[baseRow+1][0],
											  data[baseRow+1][columnIndex+1]);
				double x1 = simpleInterpolate(rowValue,data[baseRow][0],
											  data[baseRow][columnIndex+2],
											  data[baseRow+1][0],
											  data[baseRow+1][columnIndex+2]);
				result = simpleInterpolate(columnValue, columnLabels[columnIndex],
										   x0, columnLabels[columnIndex+1],x1);
				break;
				}
			}

		return(result);
		}

	/**
	 * Gets a spline array with wavelengths taken from the table.
	 */
	public Wavelength1DArray getFunction(double columnValue)
		{
		Wavelength1DArray result = null;

		int actualValue = (int) Math.round(columnValue);

		for (int column=0; column < columnLabels.length; column++)
			{
			int nextColumn = (int) Math.round(columnLabels[column]);
			if(actualValue == nextColumn)
				result =  createFunctionFromColumn(column);
			}

		return(result);
		}

	/**
	 * Wavelengths are in angstroms because readFile converted them.
	 */
	private Wavelength1DArray createFunctionFromColumn(int column)
		{
		Wavelength1DArray result = new Wavelength1DArray();
		result.setNumPoints(data.length);
		for (int i=0; i < data.length; i++)
			{
			result.setWavelengthAtIndex(i,data[i][0]);
			result.setValueAtIndex(i,data[i][column+1]);
			}
		return(result);
		}

	/**
	 * Does the calculation for the fraction in/out of a box.  In this case, we take the
	 * row value, loop over the column values in the table to find the one that is
	 *  just before our requested value, and do an interpolation.
	 */
	private double fractionInterpolateRowCase(int rowIndex, double rowValue, double columnValue)
		{
		double result = Double.NaN;

		for (int columnIndex=0; columnIndex < data[rowIndex].length; columnIndex++)
			{
			if (columnValue == columnLabels[columnIndex])
				{
				result = simpleInterpolate(rowValue,data[rowIndex][0], data[rowIndex][columnIndex+1],
										   data[rowIndex+1][0], data[rowIndex+1][columnIndex+1]);
				break;
				}
			if (columnValue < columnLabels[columnIndex+1])
				{
				// Do the interpolation
				double x0 = simpleInterpolate(rowValue,data[rowIndex][0], data[rowIndex][columnIndex+1],
										   data[rowIndex+1][0], data[rowIndex+1][columnIndex+1]);
				double x1 = simpleInterpolate(rowValue,data[rowIndex][0], data[rowIndex][columnIndex+2],
										   data[rowIndex+1][0], data[rowIndex+1][columnIndex+2]);
				result = simpleInterpolate(columnValue, columnLabels[columnIndex],
										   x0, columnLabels[columnIndex+1],x1);
				break;
				}
			}
		return(result);
		}

	/**
	 * This is the straight line through (x0,y0) and (x1,y1), and it also extrapolates outside that
	 * span. For example, x=5 between (0,10) and (10,20) gives 15. Equal x0 and x1 divide by zero.
	 */
	private double simpleInterpolate(double x, double x0, double y0, double x1, double y1)
		{
		// Do the interpolation
		return(y0+((y1-y0)/(x1-x0))*(x-x0));
		}


	/**
	 * Does the calculation for the fraction in a single box.  In this case, we take the
	 * row value, loop over the column values in the table to find the one that is
	 *  just before our requested value, and do an interpolation.
	 */
	private double fractionExactRowCase(int rowIndex, double columnValue)
		{
		double result = Double.NaN;

		for (int columnIndex=0; columnIndex < data[rowIndex].length; columnIndex++)
			{
			if (columnValue == columnLabels[columnIndex])
				{
				result = data[rowIndex][columnIndex+1];
				break;
				}
			if (columnValue < columnLabels[columnIndex+1])
				{
				// Do the interpolation
				result = simpleInterpolate
								(columnValue, columnLabels[columnIndex],
								data[rowIndex][columnIndex+1],
								columnLabels[columnIndex+1], 
								data[rowIndex][columnIndex+2]);
				break;
				}
			}

		return(result);
		}

	/**
	 * Checks to see if the resource item being used to access the row in the table is a legal
	 * value.  Out of range values are accepted only when extrapolation is turned on.
	 */
	private boolean rowValueValid(double rowValue)
		{
		// See if our row value is valid
		if (Double.isNaN(rowValue))
			return(false);
		if (extrapolateResults)
			return(true);
		if ((rowValue < data[0][0]) || (rowValue > data[data.length-1][0]))
			{  // the value is not within range of the table.
			if (board != null && board.isEnabled())
				{
				board.addException(new IllegalArgumentException(
											"An internal error occured, please contact support for an explanation of the problem."));
				}
			return(false);
			}
		return(true);
		}

	/**
	 * Checks to see if the resource item being used to access the column in the table is a legal
	 * value.  Mainly, we check to make sure we're not extrapolating.
	 */
	private boolean columnValueValid(double columnValue)
		{
		// See if our angular size is valid
		if (Double.isNaN(columnValue))
			return(false);
		if ((columnValue < columnLabels[0]) || (columnValue > columnLabels[columnLabels.length-1]))
			{
			if (board != null)
				board.addException(new IllegalArgumentException(
											"An internal error occured, please contact support for an explanation of the problem."));
			return(false);
			}
		return(true);
		}

	/**
	 * Initializes the values from the resource, reading the table from the
	 * named file if one is given.
	 */
	public void initFromResources(DataContainer dataContainer)
		{
		try
			{
			String fileName = dataContainer.getDataValueAsString(FILE_ATTRIBUTE);
			if (fileName != null)
				readFile(fileName);
			columnName = dataContainer.getDataValueAsString(COLUMN_ATTRIBUTE);
			rowName = dataContainer.getDataValueAsString(ROW_ATTRIBUTE);
			resultName = dataContainer.getDataValueAsString(RESULT_ATTRIBUTE);
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}
		}


	/**
	 * The file is read first. If it throws, the names, extrapolation and switch are left unset.
	 */
	public void initFromResources(Element dataContainer)
		{
		try
			{
			String fileName = dataContainer.getChildText(FILE_ATTRIBUTE);
			if (fileName != null)
				readFile(fileName);
			columnName = dataContainer.getChildText(COLUMN_ATTRIBUTE);
			rowName = dataContainer.getChildText(ROW_ATTRIBUTE);
			resultName = dataContainer.getChildText(RESULT_ATTRIBUTE);
			initExtrapolate(dataContainer);
			modeSwitchVariable = dataContainer.getChildText(SWITCH_ATTRIBUTE);
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}

		}

	private void initExtrapolate(Element dataContainer)
		{
		String temp = dataContainer.getChildText(EXTRAPOLATE_ATTRIBUTE);
		// Only the exact, case-sensitive text "true" turns extrapolation on.
		if (temp == null)
			extrapolateResults = false;
		else
			extrapolateResults = temp.equals("true");
		}

	/**
	 * Reads the column labels and the table rows from the named file.
	 */
	private void readFile(String fileName) throws IOException
		{
		System.out.println("[SimpleTableCalculator.readFile] I am " + toString());
		System.out.println("[SimpleTableCalculator.readFile] enter, fileName: "
							+ fileName + ".");
		InputStream inputStream = Utilities.findFile(fileName, 2);
		if (inputStream == null)
		{
			return;
		}
		InputStreamReader streamReader = new InputStreamReader(inputStream);
		BufferedReader reader = new BufferedReader(streamReader);

		// read first line of table after comments
		String nextLine = Utilities.skipCommentLines(reader);
		// This must come before the row loop, because it sets unitString, which is used to convert
		// each row value.
		int index = parseUnits(nextLine);
		columnLabels = Utilities.parseDoubleColumns(nextLine,index);

		Vector rows = new Vector();
		while (reader.ready())
			{
			nextLine = Utilities.skipCommentLines(reader);
			if (nextLine == null)
				break;
			index = Utilities.skipWhiteSpace(nextLine,0);
			double[] result = Utilities.parseDoubleColumns(nextLine,index);
			Wavelength temp = new Wavelength(result[0],unitString);
			result[0] = temp.getValue(Wavelength.ANGSTROM);
			rows.add(result);
			}
		data = new double[rows.size()][];
		rows.toArray(data);
		}

	/**
	 * Reads the unit string used at the beginning of the column label line.
	 */
	private int parseUnits(String line)
		{
		int index=0;
		index = Utilities.findWhiteSpace(line,index);
		unitString = line.substring(0,index);
		index = Utilities.skipWhiteSpace(line,index);
		return(index);
		}

	public boolean isAutoInitialize()
		{
		return(false);
		}

	/**
	 * This is the label count, which is one less than the entries in each data row.
	 */
	public int getColumnCount() { return columnLabels.length; }


	/**
	 * A switch change only rewires the watches; it does not recompute.
	 */
	class SwitchWatcher implements BlackboardWatcher
		{
		public boolean hasPriority() { return false; }

		public void blackboardChange(BlackboardEvent event)
			{
			updateWatches();
			}
		}

	}
