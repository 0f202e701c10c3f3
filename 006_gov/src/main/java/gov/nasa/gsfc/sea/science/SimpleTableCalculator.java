/*
 * Loads a numeric table from a file and keeps a blackboard entry in step with it. The table's
 * header holds column labels and each row starts with a wavelength key. Normally the row and
 * column entries on the board are combined by bilinear interpolation into the result entry. When
 * the boolean mode-switch entry is true, the direction flips and the column value is solved from
 * the row and result by inverting each row. initFromResources must run before setBlackboard, since
 * the watched names come from it, and SwitchWatcher swaps the column and result watches when the
 * switch changes.
 */
package gov.nasa.gsfc.sea.science;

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
 * Calculates a result value from a table read from a file, interpolating
 * between its rows and columns, or the column value from a result value
 * when the mode switch is set.
 */
public class SimpleTableCalculator implements InstrumentParameterCalculator {

	/**
	 * Keys read by initFromResources; only the Element form reads ExtrapolateResults and
	 * ModeSwitch.
	 */
	public static final String
		FILE_ATTRIBUTE = "File",
		ROW_ATTRIBUTE = "Row",
		COLUMN_ATTRIBUTE = "Column",
		RESULT_ATTRIBUTE = "Result",
		EXTRAPOLATE_ATTRIBUTE = "ExtrapolateResults",

		SWITCH_ATTRIBUTE = "ModeSwitch";

	/**
	 * Board name of the boolean that selects the direction; when null the result is always
	 * computed from row and column.
	 */
	private String modeSwitchVariable;

	private String rowName, columnName, resultName;

	/**
	 * When true, row values outside the table are extrapolated from the two nearest rows instead
	 * of rejected; column values are never extrapolated.
	 */
	private boolean extrapolateResults;

	/**
	 * table stuff
	 */
	private String unitString;
	/**
	 * One label per data column, parsed from the header after the unit token; data[r][c + 1] is
	 * the value under columnLabels[c], and lookups assume labels ascend.
	 */
	private double[] columnLabels;
	/**
	 * One array per table row in file order: element 0 is the row key in angstroms, the rest are
	 * the values under each label; row searches assume keys ascend.
	 */
	private double[][] data;

	/**
	 *	Listen on board
	 */
	private Blackboard board;

	/**
	 * Separate watcher so a switch change only re-targets the watches, while row, column and
	 * result changes reach blackboardChange on this object.
	 */
	private SwitchWatcher switchWatcher = new SwitchWatcher();

	/**
	 * Row and column are watched first; updateWatches then swaps column for result if the switch
	 * is already on, and the null-event call computes an initial value.
	 */
	@Override
	public void setBlackboard(Blackboard board) {
		this.board = board;

		board.watchBlackboard(rowName, this);
		board.watchBlackboard(columnName, this);

		if (modeSwitchVariable != null)
			board.watchBlackboard(modeSwitchVariable, switchWatcher);

		updateWatches();

		blackboardChange(null);
	}

	/**
	 * False means column is watched, true means result; it starts false to match the column watch
	 * added in setBlackboard.
	 */
	private boolean switchState = false;

	/**
	 * Returns early unless the switch differs from switchState, so repeated notifications add no
	 * duplicate watches; with no switch variable the value stays false and nothing changes.
	 */
	private void updateWatches() {
		if (board == null) return;

		boolean switchValue = false;
		if (modeSwitchVariable != null) 
			switchValue = board.getBoolean(modeSwitchVariable);

		if (switchValue == switchState) return;

		if (switchValue) {
			board.unwatchBlackboard(columnName, this);
			board.watchBlackboard(resultName, this);
		} else {
			board.unwatchBlackboard(resultName, this);
			board.watchBlackboard(columnName, this);
		}

		switchState = switchValue;
	}

	/**
	 * Unwatches all three names whatever the mode, so it works whichever of column or result is
	 * currently watched.
	 */
	@Override
	public void unsetBlackboard() {
		if (board == null) return;

		board.unwatchBlackboard(rowName, this);
		board.unwatchBlackboard(columnName, this);
		board.unwatchBlackboard(resultName, this);

		if (modeSwitchVariable != null) 
			board.unwatchBlackboard(modeSwitchVariable, switchWatcher);

		board = null;
	}

	/**
	 * super.clone copies field references, so a clone shares the table arrays and the board; if
	 * the class is not Cloneable the trace is printed and null returned.
	 */
	@Override
	public Object clone() {
		Object result = null;
			try{
			result = super.clone();
			}catch(CloneNotSupportedException e){
				e.printStackTrace();
			}
			
			return result;
	}

	public boolean hasPriority() {
		return false;
	}

	/**
	 * Static re-entrance guard: setValue inside a calculation can notify watchers again, and those
	 * nested calls return at once; being static, it blocks events for every instance while one is
	 * handling a change.
	 */
	private static boolean handlingChange = false;

	public void blackboardChange(BlackboardEvent event) {
		if (handlingChange) return;
		handlingChange = true;

		if (modeSwitchVariable == null) {
			calculateFractionFromSize();
			handlingChange = false;
			return;
		}

		boolean switchValue = board.getBoolean(modeSwitchVariable);

		if (switchValue) {
			calculateSizeFromFraction();
		} else {
			calculateFractionFromSize();
		}

		handlingChange = false;
	}

	/**
	 * Zero or NaN row or result values leave the column entry untouched, whereas the forward
	 * direction writes NaN.
	 */
	private void calculateSizeFromFraction() {
		double rowValue = board.getDouble(rowName);

		double resultValue = board.getDouble(resultName);

		if (Double.isNaN(rowValue) || 
		Double.isNaN(resultValue) || rowValue == 0d || resultValue == 0d) 
			return;

		double columnValue = Double.NaN;

		if (!rowValueValid(rowValue)) return;

		columnValue = calculateRadius(rowValue, resultValue);

		board.setValue(columnName, columnValue);
	}

	/**
	 * Scans for the first row whose key is at or above rowValue. An exact match solves within that
	 * row; otherwise that row and the one below are used. A rowValue below the first key gives -1,
	 * which radiusInterpolateRowCase clamps to 0, extrapolating from rows 0 and 1. Above the last
	 * key, only extrapolation from the last two rows is possible; otherwise the result is NaN.
	 */
	private double calculateRadius(double rowValue, double resultValue) {

		for (int rowIndex=0; rowIndex<data.length; rowIndex++) {
			if (rowValue == data[rowIndex][0]) {
				return radiusExactRowCase(rowIndex, resultValue);

			} else if (rowValue < data[rowIndex][0]) {
				int row = rowIndex - 1;

				return radiusInterpolateRowCase(row, rowValue, resultValue);
			}
		}

		if (extrapolateResults) {
			int lastRow = data.length - 1;

			return radiusInterpolateRowCase(lastRow - 1, rowValue, resultValue);
		}

		return Double.NaN;
	}

	/**
	 * Solves the column value separately in rows i and i + 1, then interpolates by row key: keys
	 * 4000 and 6000 giving 1.0 and 2.0 yield 1.5 at rowValue 5000.
	 */
	private double radiusInterpolateRowCase
	(int i, double rowValue, double resultValue) {

		if (i < 0) //  this is when rowValue < data[0][0]
			i = 0;

		double row0Value = radiusExactRowCase(i, resultValue);
		double row1Value = radiusExactRowCase(i + 1, resultValue);

		return simpleInterpolate(
			rowValue, data[i][0], row0Value, data[i + 1][0], row1Value);
	}

	/**
	 * Inverts one row, assuming its values rise left to right, so the first value above
	 * resultValue brackets it. Example: row [5000, 0.2, 0.5, 0.8], labels [1, 2, 3], result 0.35:
	 * i = 1 brackets 0.2 to 0.5, giving 1 + 0.15 / 0.3 = 1.5.
	 */
	private double radiusExactRowCase(int rowIndex, double resultValue) {

		double[] row = data[rowIndex];

		int rowLength = row.length;

		//  the result must lie within the values of this row
		if (resultValue < row[1] || resultValue > row[rowLength - 1]) {
			
			// With a board the error is posted there and NaN flows back to be written as the
			// column value; without one the caller gets the exception.
			if (board != null) {
				board.addException(new IllegalArgumentException(
					"Encircled energy fraction is outside defined range " +
					"for this source: [" + 
					row[1] + " - " + row[rowLength - 1] + "]."));
					
				return Double.NaN;

			} else
				throw new IllegalArgumentException(
				"Encircled energy fraction is outside defined range.");
		}

		for (int i=1; i<rowLength; i++) {
			if (row[i] == resultValue)
				return columnLabels[i-1];
			else if (row[i + 1] > resultValue)
				return simpleInterpolate(resultValue,
							row[i], columnLabels[i - 1],
							row[i + 1], columnLabels[i]);
		}

		return Double.NaN;
	}

	/**
	 * Always writes the result entry, NaN when either input is invalid or the calculation throws,
	 * so a previous result never survives a bad input.
	 */
	public void calculateFractionFromSize() {
		double columnValue = board.getDouble(columnName);

		double rowValue = board.getDouble(rowName);

		double result = Double.NaN;

		try{
			if (rowValueValid(rowValue) && columnValueValid(columnValue))
				result = calculateFraction(rowValue, columnValue);

		}catch(Exception e){
			e.printStackTrace();
	
		}

		board.setValue(resultName, result);
	}

	/**
	 * Below the first key rows 0 and 1 are used, above the last the final two, both only with
	 * extrapolation. Inside the range the first key is not above rowValue, so the interpolating
	 * branch never sees rowIndex 0 and rowIndex - 1 is never negative.
	 */
	public double calculateFraction(double rowValue, double columnValue) {
		if (Double.isNaN(rowValue) || columnValue < columnLabels[0])
			return Double.NaN;

		if (rowValue < data[0][0]) {
			if (extrapolateResults)
				return fractionExtrapolateCase(rowValue, columnValue, 0);
			else
				return Double.NaN;

		} else if (rowValue > data[data.length - 1][0]) {
			if (extrapolateResults)
				return fractionExtrapolateCase(
					rowValue, columnValue, data.length - 2);
			else
				return Double.NaN;
		}

		for (int rowIndex=0; rowIndex<data.length; rowIndex++) {

			if (rowValue == data[rowIndex][0])
				return fractionExactRowCase(rowIndex, columnValue);

			else if (rowValue < data[rowIndex][0])
				return fractionInterpolateRowCase(
				rowIndex - 1, rowValue, columnValue);
		}

		return Double.NaN;
	}

	
	/**
	 * Same bilinear step as fractionInterpolateRowCase on rows baseRow and baseRow + 1, but
	 * rowValue lies outside their keys, so simpleInterpolate extrapolates along the rows.
	 */
	private double fractionExtrapolateCase
	(double rowValue, double columnValue, int baseRow) {

		double result = Double.NaN;

		for (int columnIndex=0; columnIndex<data[baseRow].length; 
			columnIndex++) {

			if (columnValue == columnLabels[columnIndex]) {
				result = simpleInterpolate(rowValue,
					data[baseRow][0], 
					data[baseRow][columnIndex + 1],
					data[baseRow + 1][0],
					data[baseRow + 1][columnIndex + 1]);

				break;

			} else if (columnValue < columnLabels[columnIndex + 1]) {
				double x0 = simpleInterpolate(rowValue,
					data[baseRow][0],
					data[baseRow][columnIndex + 1],
					data[baseRow + 1][0],
					data[baseRow + 1][columnIndex + 1]);

				double x1 = simpleInterpolate(rowValue,
					data[baseRow][0],
					data[baseRow][columnIndex + 2],
					data[baseRow + 1][0],
					data[baseRow + 1][columnIndex + 2]);

				result = simpleInterpolate(columnValue,
							columnLabels[columnIndex], x0,
							columnLabels[columnIndex + 1], x1); 
				
				break;
			}
		}

		return result;
	}

	/**
	 * Matches by rounding the request and each label to the nearest integer, so 2.4 selects label
	 * 2.0; if several labels round alike the last wins, and with no match null is returned.
	 */
	public Wavelength1DArray getFunction(double columnValue) {
		Wavelength1DArray result = null;

		int actualValue = (int) Math.round(columnValue);

		for (int column=0; column<columnLabels.length; column++) {
			int nextColumn = (int) Math.round(columnLabels[column]);

			if (actualValue == nextColumn)
				result = createFunctionFromColumn(column);
		}

		return result;
	}

	/**
	 * column is a label index, hence the + 1 past the key; the curve's wavelengths are the row
	 * keys in angstroms.
	 */
	private Wavelength1DArray createFunctionFromColumn(int column) {
		Wavelength1DArray result = new Wavelength1DArray();

		result.setNumPoints(data.length);

		for (int i=0; i<data.length; i++) {
			result.setWavelengthAtIndex(i, data[i][0]);

			result.setValueAtIndex(i, data[i][column + 1]);
		}

		return result;
	}

	/**
	 * Between rows rowIndex and rowIndex + 1: an exact label is interpolated across rows directly;
	 * otherwise both bracketing columns are interpolated across rows into x0 and x1, then blended
	 * by column value. Example: keys 4000 and 6000, labels 1 and 2, rows [0.2, 0.4] and [0.4,
	 * 0.6], row 5000, column 1.5 give x0 = 0.3, x1 = 0.5, result 0.4.
	 */
	private double fractionInterpolateRowCase
	(int rowIndex, double rowValue, double columnValue) {
		double result = Double.NaN;

		// The bound is one more than the label count; a column value within the labels breaks out
		// before columnIndex + 1 passes the last label.
		for (int columnIndex=0; columnIndex<data[rowIndex].length; 
			columnIndex++) {

			if (columnValue == columnLabels[columnIndex]) {
				result = simpleInterpolate(rowValue,
					data[rowIndex][0], 
					data[rowIndex][columnIndex + 1],
					data[rowIndex + 1][0],
					data[rowIndex + 1][columnIndex + 1]);

				break;

			} else if (columnValue < columnLabels[columnIndex + 1]) {
				double x0 = simpleInterpolate(rowValue,
					data[rowIndex][0],
					data[rowIndex][columnIndex + 1],
					data[rowIndex + 1][0],
					data[rowIndex + 1][columnIndex + 1]);

				double x1 = simpleInterpolate(rowValue,
					data[rowIndex][0],
					data[rowIndex][columnIndex + 2],
					data[rowIndex + 1][0],
					data[rowIndex + 1][columnIndex + 2]);

				result = simpleInterpolate(columnValue,
								columnLabels[columnIndex], x0,
								columnLabels[columnIndex + 1], x1); 
				
				break;
			}
		}

		return result;
	}

	/**
	 * Straight line through (x0, y0) and (x1, y1) at x; x outside them extrapolates, and equal x0
	 * and x1 give an infinite or NaN result by double arithmetic.
	 */
	private double simpleInterpolate
	(double x, double x0, double y0, double x1, double y1) {
		return y0 + (y1 - y0) / (x1 - x0) * (x - x0);
		
	}

	/**
	 * Row key matched exactly, so only the column direction is interpolated: labels 1 and 2 with
	 * values 0.2 and 0.4 give 0.25 at column 1.25.
	 */
	private double fractionExactRowCase(int rowIndex, double columnValue) {
		double result = Double.NaN;

		for (int columnIndex=0; columnIndex<data[rowIndex].length; 
			columnIndex++) {

			if (columnValue == columnLabels[columnIndex]) {
				result = data[rowIndex][columnIndex + 1]; break;
				
			} else if (columnValue < columnLabels[columnIndex + 1]) {
				result = simpleInterpolate(columnValue,
					columnLabels[columnIndex], 
					data[rowIndex][columnIndex + 1],
					columnLabels[columnIndex + 1], 
					data[rowIndex][columnIndex + 2]);

				break;
			}
		}

		return result;
	}

	/**
	 * NaN always fails and with extrapolation every other value passes; out-of-range values are
	 * reported only when the board exists and is enabled.
	 */
	private boolean rowValueValid(double rowValue) {
		if (Double.isNaN(rowValue)) 
			return false;

		if (extrapolateResults) return true;

		if (rowValue < data[0][0] || 
		rowValue > data[data.length - 1][0]) {

			if (board != null && board.isEnabled()) {
				board.addException(new IllegalArgumentException(
					"An internal error occured, " + 
						"please contact support for an explanation " + 
						"of the problem."));
			}

			return false;
		}
		return true;
	}

	/**
	 * A rejection is reported whenever a board is attached, enabled or not.
	 */
	private boolean columnValueValid(double columnValue) {
		if (Double.isNaN(columnValue)) return false;

		if (columnValue < columnLabels[0] || 
		columnValue > columnLabels[columnLabels.length - 1]) {
			if (board != null)
				board.addException(new IllegalArgumentException(
					"An internal error occured, " + 
						"please contact support for an explanation " + 
						"of the problem."));

			return false;
		}

		return true;
	}

    /**
     * Reads only the file and the three names, so extrapolation and the mode switch keep their
     * defaults; one try covers every step, so a failed file read leaves the names unset.
     */
    @Override
    public void initFromResources(DataContainer dataContainer) {
	try{

		String fileName = dataContainer.getDataValueAsString(FILE_ATTRIBUTE);

		if( fileName != null ){readFile(fileName);}

	
		columnName = dataContainer.getDataValueAsString(COLUMN_ATTRIBUTE);

		rowName = dataContainer.getDataValueAsString(ROW_ATTRIBUTE);

		resultName = dataContainer.getDataValueAsString(RESULT_ATTRIBUTE);

	}catch(Exception e){
		e.printStackTrace();

	}
    }

	/**
	 * getChildText gives null for a missing child, which for the switch name means a fixed
	 * direction.
	 */
	public void initFromResources(Element dataContainer) {
		try{

			String fileName = dataContainer.getChildText(FILE_ATTRIBUTE);
	
			if( fileName != null ){readFile(fileName);}
	
		
			columnName = dataContainer.getChildText(COLUMN_ATTRIBUTE);
	
			rowName = dataContainer.getChildText(ROW_ATTRIBUTE);
	
			resultName = dataContainer.getChildText(RESULT_ATTRIBUTE);

			initExtrapolate(dataContainer);
			modeSwitchVariable = 
			dataContainer.getChildText(SWITCH_ATTRIBUTE);
	
		}catch(Exception e){
			e.printStackTrace();
	
		}
	}

	/**
	 * Only the exact lowercase text true enables extrapolation; TRUE or any other text disables
	 * it.
	 */
	private void initExtrapolate(Element dataContainer) {
		String temp = dataContainer.getChildText(EXTRAPOLATE_ATTRIBUTE);

		if (temp == null) {
			extrapolateResults = false;
		} else
			extrapolateResults = temp.equals("true");
	}

	/**
	 * The header line gives the unit token and labels; each later non-comment line is a row whose
	 * first value is converted from that unit to angstroms. Rows are read while ready reports
	 * buffered input and the file has lines left. A missing file returns quietly and leaves the
	 * table unset.
	 */
	private void readFile(String fileName) throws IOException {

		InputStream inputStream = Utilities.findFile(fileName, 2);

		if(inputStream==null){return;} // file not found
		InputStreamReader streamReader = new InputStreamReader(inputStream);

		BufferedReader reader = new BufferedReader(streamReader);

		int index;
		String nextLine = skipCommentLines(reader);

		index = parseUnits(nextLine);

		columnLabels = parseColumns(nextLine, index);

		Vector rows = new Vector();

		while(reader.ready()) {

			nextLine = skipCommentLines(reader);
			if (nextLine == null) {
				break;
			} else {
				index = skipWhiteSpace(nextLine, 0);

				double[] result = parseColumns(nextLine, index);

				//  the first value of each row is converted from the
				//  table's units to angstroms

				Wavelength temp = new Wavelength(result[0], unitString);
				result[0] = temp.getValue(Wavelength.ANGSTROM);

				rows.add(result);
			}
		}

		data = new double[rows.size()][];
		rows.toArray(data);
	}

	/**
	 * Skips blank lines and lines starting with #, returning null at end of file; only the first
	 * line read is trimmed, so later lines are tested and returned with their leading spaces.
	 */
	private String skipCommentLines(BufferedReader reader) throws IOException {
		String nextLine = reader.readLine().trim();

		while (nextLine.length() == 0 || nextLine.charAt(0) == '#') {
			nextLine = reader.readLine();

			if (nextLine == null) break;
		}

		return nextLine;
	}

	/**
	 * Scratch buffer reused by every parseColumns call; each line's tokens are copied out to an
	 * exact-length array.
	 */
	double[] values = new double[100];

	/**
	 * Splits on the space character only, so tabs do not separate tokens; a token that fails to
	 * parse is still counted.
	 */
	private double[] parseColumns(String line, int index) {

		int counter = 0;

		int stringIndex = index;

		while (stringIndex < line.length()) {

			//  find the position of the next space
			int end = findWhiteSpace(line, stringIndex);
			
			String valueString = line.substring(stringIndex, end);

			//  get the next token start
			stringIndex = skipWhiteSpace(line, end);

			try{values[counter] = Double.parseDouble(valueString);
			}catch(NumberFormatException e){e.printStackTrace();}

			counter++;
		}

		double[] result = new double[counter];
		System.arraycopy(values, 0, result, 0, counter);

		return result;
	}

	private int findWhiteSpace(String line, int index) {
		while (index < line.length() && line.charAt(index) != ' ')
			index++;

		return index;
	}

	/**
	 * Sets unitString to the text before the first space and returns where the first label starts:
	 * "nm 0.1 0.2" gives nm and index 3.
	 */
	private int parseUnits(String line) {
		int index = 0;

		index = findWhiteSpace(line, index);

		unitString = line.substring(0, index);

		index = skipWhiteSpace(line, index);

		return index;
	}

	private int skipWhiteSpace(String line, int index) {
		while (index < line.length() && line.charAt(index) == ' ')
			index++;

		return index;
	}

	/**
	 *	return true if we should be called to initialize
	 *	immediately, or false if we are happy to wait until
	 *	the next natural initialization.
	 */
	public boolean isAutoInitialize() {
		return false;
	}

	/**
	 * Only re-targets the watches; it does not recompute anything itself.
	 */
	class SwitchWatcher implements BlackboardWatcher {

		public boolean hasPriority() {
			return false;
		}

		public void blackboardChange(BlackboardEvent event) {
			updateWatches();
		}
	}
}
