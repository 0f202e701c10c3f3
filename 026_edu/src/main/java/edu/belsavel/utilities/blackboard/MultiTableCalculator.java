/*
 * Picks, from table entries listed in a configuration file, the first whose required blackboard
 * strings all equal current blackboard values. It then loads that entry's data file and
 * interpolates a value at the effective wavelength, in the column named by "SharpnessColumn".
 * finishConstruct reads the config and builds the entries, which also fills watchedLocations.
 * initialize then watches those locations plus the two fixed names, so any change runs calculate
 * through blackboardChange. Each calculate selects an entry again and rereads its file into a new
 * DataTable before writing the result.
 */
package edu.belsavel.utilities.blackboard;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardCalculator;
import edu.belsavel.utilities.BlackboardEvent;
import edu.belsavel.utilities.BlackboardWatcher;

import gov.nasa.gsfc.util.Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jsky.science.Wavelength;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Selects a data table whose criteria match the current blackboard values
 * and interpolates a value from it at the effective wavelength.
 */

public class MultiTableCalculator implements BlackboardCalculator,
                                             BlackboardWatcher
{
  /** 
   * The most recently constructed MultiTableCalculator, provided as a
   * static member that can be accessed by anyone.
   */
  public static MultiTableCalculator instance = null;
  
  private double value = Double.NaN;
  private String locationName;
  private Blackboard board;
  private TableEntry[] tableEntries;
  private TableEntry currentEntry;
  private HashSet watchedLocations = new HashSet();
  DataTable table;

    private String configFile;
  
  
  public void finishConstruct(Element element)
  {
    // Each child of the loaded root becomes one TableEntry in document order, and that order is
    // the search order used by findEntry.
    configFile = element.getChildText("ConfigFile");
    System.out.println("[MultiTableCalculator.finishConstruct] config file is: " +
       configFile);
    InputStream stream = Utilities.findFile(configFile, 3);
    Document document = Utilities.loadDomDocument(stream);
    Element root = document.getRootElement();
    List entries = root.getChildren();
    tableEntries = new TableEntry[entries.size()];
    for (int i=0; i<entries.size(); ++i)
    {
      Element next = (Element)entries.get(i);
      tableEntries[i] = new TableEntry(next);
    }
    instance = this;
  }
  
  public void initialize(Blackboard blackboard)
  {
    board = blackboard;
    // watchedLocations is filled by the TableEntry constructors, so these watches cover the
    // criteria only if finishConstruct ran first.
    board.watchBlackboard("SharpnessColumn", this);
    board.watchBlackboard("EffectiveWavelength", this);
    Iterator iterator = watchedLocations.iterator();
    while (iterator.hasNext())
    {
      String s = (String)iterator.next();
      board.watchBlackboard(s, this);
    }
  }
  
  public void calculate()
  {
    // If we haven't been initialized yet, don't do anything.
    if (board == null) return;

    // When no entry matches, nothing is written and the location keeps its previous value.
    findEntry();
    if (currentEntry == null) return;
    try
    {
      table = new DataTable();
      value = table.getValue();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    // If loading throws, the stack trace is printed and the previous value, NaN at first, is
    // written again.
    board.setValue(locationName, value);
  }
  
  private void findEntry()
  {
    // If two entries both match, the one earlier in the config file is used.
    currentEntry = null;
    for (int i=0; i<tableEntries.length; ++i)
    {
      TableEntry tableEntry = tableEntries[i];
      if (tableEntry.criteriaSatisfied())
      {
        currentEntry = tableEntry;
        return;
      }
    }
  }
  
  public void activate()
  {
  }
  
  public void deactivate()
  {
    // Only the criteria locations are unwatched; the watches on "SharpnessColumn" and
    // "EffectiveWavelength" are left in place.
    Iterator iterator = watchedLocations.iterator();
    while (iterator.hasNext())
    {
      String s = (String)iterator.next();
      board.unwatchBlackboard(s, this);
    }
  }
  
  public void setName(String name)
  {
    locationName = name;
  }
  
  public void reset()
  {
  }
  
  public boolean hasPriority()
  {
    return false;
  }

  public void blackboardChange(BlackboardEvent event)
  {
    calculate();
  }
  
/***************************************************************/
/** INNER CLASS 
*/
  class DataTable
  {
    String unitString;
    String[] columnLabels;
    double[][] data;

    /**
     * The first non-comment line holds a unit name followed by column labels; each later
     * non-comment line is a row whose first number is a wavelength. If the file is not found, the
     * constructor returns with labels and data left null.
     */
    DataTable() throws IOException
    {
      String fileName = currentEntry.getFileName();
      // Get the input file.
      InputStream inputStream = 
        Utilities.findFile(fileName, 3);
      if (inputStream == null) return;
      
      InputStreamReader streamReader = new InputStreamReader(inputStream);
      BufferedReader reader = new BufferedReader(streamReader);
      String nextLine = Utilities.skipCommentLines(reader);

      // The returned position is just past the unit token and its trailing whitespace, where the
      // labels begin; e.g. a header "U A B" gives unit "U" and labels A and B.
      int index = parseUnits(nextLine);

      columnLabels = parseColumns(nextLine, index);

      // Read in all of the data.
     Vector rows = new Vector();
      // Reading stops when the reader reports nothing ready or skipCommentLines returns null at
      // end of input.
      while (reader.ready())
      {
        nextLine = Utilities.skipCommentLines(reader);
        if (nextLine == null) break;
        index = Utilities.skipWhiteSpace(nextLine, 0);
        double[] result;
        result = Utilities.parseDoubleColumns(nextLine, index);
        // Converting every wavelength to angstroms puts all rows on one scale for the lookups in
        // getRowIndex.
        Wavelength temp = new Wavelength(result[0], unitString);
        result[0] = temp.getValue(Wavelength.ANGSTROM);
        rows.add(result);
      }
      data = new double[rows.size()][];
      rows.toArray(data);
    }
  
  /**
   * Parses a column line.  Converts the white space separated column
   * identifiers, starting at the given index, to an array of strings.
   *
   * @param line     The string to parse.
   * @param index    The position in the line where the columns start.
   */
  String[] parseColumns(String line, int index)
  {
    ArrayList values = new ArrayList();

    int stringIndex = index;
    while (stringIndex < line.length())
    {
      int end = Utilities.findWhiteSpace(line, stringIndex);
      String valueString = line.substring(stringIndex, end);
      stringIndex = Utilities.skipWhiteSpace(line, end);
      try
      {
        values.add(valueString);
      }
      catch (NumberFormatException e)
      {
        e.printStackTrace();
      }
    }

    String[] result = new String[values.size()];
    values.toArray(result);
    return result;
  }
  
    private int parseUnits(String line)
    {
      int index = 0;
      // Find the units.
      index = 
        Utilities.findWhiteSpace(line, index);
      unitString = 
        line.substring(0, index);
      index = Utilities.skipWhiteSpace(line, index);      
      return index;
    }  
  
  
  
  
  
    /**
     * Reads the outer table field, which calculate assigns to this new DataTable before calling
     * getValue, so the work is done on the freshly loaded table; NaN is returned only while that
     * field is null.
     */
    public double getValue()
    {
      if (table == null)
      {
        System.out.println("[MultiTableCalculator$DataTable.getValue]" +
           " table not loaded.");
        return Double.NaN;
      }
      double result = table.calculate();      
      return result;
    }
    
    private double calculate()
    {
      // Assumes table already loaded.
      
      // Get the current wavelength.
      double wavelength = board.getDouble("EffectiveWavelength");
      if (Double.isNaN(wavelength)) return Double.NaN;
      // Rows hold the wavelength at position 0, so label i corresponds to data column i+1.
      int columnIndex = getColumnIndex();
      int rowIndex = getRowIndex(wavelength);
      // An exact wavelength match returns the tabulated value; otherwise the value lies on a line
      // between this row and the next.
      if (data[rowIndex][0] == wavelength)
      {
        return data[rowIndex][columnIndex+1];
      }
      // Do the simple interpolate
      return simpleInterpolate(wavelength, data[rowIndex][0], data[rowIndex][columnIndex+1],
                data[rowIndex+1][0], data[rowIndex+1][columnIndex+1]);
    }
    
    /**
     * Returns the last row whose wavelength is not above the argument, with rows taken in
     * ascending wavelength; e.g. rows at 4000, 5000 and 6000 with argument 5500 give row 1, and
     * any argument below 4000 gives row 0.
     */
    private int getRowIndex(double wavelength)
    {
      // Assumes first column is wl.
      
      if (wavelength < data[0][0])
      {
        return 0;
      }
      
      for (int i=1; i<data.length; ++i)
      {
        double[] row = data[i];
        if (row[0] > wavelength) return i-1;
      }
      return data.length-1;
    }
    
    private int getColumnIndex()
    {
      
      // Labels are matched to the SharpnessColumn string ignoring case; -1 means it is unset or
      // matches no label.
      String columnName = board.getString("SharpnessColumn");
      if (columnName == null)
      {
        System.out.println("[MultiTableCalculator$DataTable.getColumnIndex]" +
          " SharpnessColumn not yet set.");
        return -1;
      }
  
      for (int i=0; i<columnLabels.length; ++i)
      {
        String columnLabel = columnLabels[i];
        if (columnLabel.equalsIgnoreCase(columnName)) return i;
      }
      return -1;
    }
    
    private double simpleInterpolate(double x, double x0, double y0,
      double x1, double y1)
    {
      // e.g. x0=4000, y0=0.2, x1=5000, y1=0.4 and x=4500 give 0.2 + 0.0002*500 = 0.3.
      return y0 + (y1-y0)/(x1-x0)*(x-x0);
    }
  
  }
  

/***************************************************************/
/** INNER CLASS 
*/
  class TableEntry
  {
    private HashMap searchValues;
    private String fileName;
    
    /* 
     * Initialized from an element with a "file" attribute naming the data
     * table; each child element's name is a blackboard location (a dot
     * becomes an index in brackets) and its text is the value required
     * at that location.
     */
  
    
    
    public TableEntry(Element initializationData)
    {
      fileName = initializationData.getAttributeValue("file");
      List valuePairs = initializationData.getChildren();
      searchValues = new HashMap();
      for (int i=0; i<valuePairs.size(); ++i)
      {
        Element next = (Element)valuePairs.get(i);
        String blackboardName = next.getName();
        blackboardName = normalize(blackboardName);
        // Adding each normalized name to the outer set is what lets initialize watch every
        // criteria location.
        watchedLocations.add(blackboardName);
        searchValues.put(blackboardName, next.getText());
      }
    }
    
    public String getFileName()
    {
      return fileName;
    }
    
    public boolean criteriaSatisfied()
    {
      Set keys = searchValues.keySet();
      Iterator iterator = keys.iterator();
      while (iterator.hasNext())
      {
        String location = (String)iterator.next();
        String criteria = (String)searchValues.get(location);
        String value = board.getString(location);
        // Matching is exact, case-sensitive string equality; a location with no string value fails
        // the entry, and an entry with no children always matches.
        if (criteria == null || value == null ||
            !value.equals(criteria)) 
        {
          return false;
        }
      }
      return true;
    }
  
    private String normalize(String blackboardName)
    {
      // Only the first dot is converted, e.g. "Filter.Band" becomes "Filter[Band]" and "A.B.C"
      // becomes "A[B.C]".
      int dotPos = blackboardName.indexOf('.');
      if (dotPos == -1) return blackboardName;
      String result = blackboardName.substring(0, dotPos) +
        '[' + blackboardName.substring(dotPos+1) + ']';
      return result;
    }
    
  }
}
