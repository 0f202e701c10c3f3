package edu.belsavel.utilities.io;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Builds an aligned-column-formatted tabular report for text output.
 * Data is width-aligned per column, and each column is identified by its name.
 */
public class TabularReportBuilder {

  /** Structure for column data. */
  private static class TableColumn {

    //--------------------------------------------------------------------------------
    // Member Data
    //--------------------------------------------------------------------------------

    /** Column name. */
    private final String name;

    /** Column description/tooltip, if any. */
    private final String description;

    /** Column width: for padding. Initialized to the name width. */
    private int width;

    /** Flag about whether we left or right align when formatting.  Starts as left aligned by default. */
    private boolean leftAligned = true;

    /** Data cached for this column. */
    private final List<String> data = new ArrayList<>();

    //--------------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------------

    private TableColumn(String iName) {
      // Only the name is required. The width starts at the name's length, so the column-names line
      // always shows the full name.
      Preconditions.checkNotNull(iName);
      name = iName;
      description = null;
      width = iName.length();
    }

    private TableColumn(String iName, String iDescription) {
      Preconditions.checkNotNull(iName);
      name = iName;
      description = iDescription;
      width = iName.length();
    }

    //--------------------------------------------------------------------------------
    // Data Access
    //--------------------------------------------------------------------------------

    /** Add a data entry to the column, adjusting this column's width if necessary. */
    private void addData(String iData) {
      // A null value is stored as an empty string, so width and formatting never see null.
      if (iData == null) {
        iData = "";
      }
      data.add(iData);
      // The width only grows. It ends as the longest of the name and all values. For example, name
      // "Id" with values "7" and "1234" gives width 4.
      width = Math.max(width, iData.length());
    }

    /** Get the column name, formatted for this column. */
    private String getName() {
      return format(name);
    }

    /** Get the column's data value for the given row, formatted for this column. */
    private String getData(int iIndex) {
      // Rows past this column's own data render as blanks, so columns of unequal length still line
      // up.
      return format(iIndex < data.size() ? data.get(iIndex) : "");
    }

    /** Get the column's data value for the given row, used for sorting. */
    private String getSortData(int iIndex) {
      // Rows are compared on the padded text, so the ordering is by string. For example, "10"
      // sorts before "9 ".
      return format(iIndex < data.size() ? data.get(iIndex) : "");
    }

    /** Format the given string to this column's width & format (left/right aligned). */
    private String format(String iString) {
      // With width 5 and left alignment this builds "%-5s". The value is padded to the width but
      // never truncated.
      return String.format("%" + (leftAligned ? "-" : "") + width + "s", iString);
    }

    /** Get the current number of data entries for this column. */
    private int size() {
      return data.size();
    }

    private boolean isEmpty() {
      return data.isEmpty();
    }

  }

  //--------------------------------------------------------------------------------
  // Member Data
  //--------------------------------------------------------------------------------

  /** Linked hashmap of column-name --> TableColumn entries. */
  private final Map<String, TableColumn> columns = new LinkedHashMap<>();

  /** Table header/title, or null for none. */
  private String header = null;

  /** Column separator. Default: single space. */
  private String columnSeparator = " ";

  /** Left indent. Default: none. */
  private String leftIndent = "";

  /** The desired sort order. Empty means no sorting. */
  private String[] sortOrder = new String[0];

  /** Flags for the optional parts of the table. */
  private boolean includeColumnNames = true;
  private boolean includeHeaderUnderline = true;

  //--------------------------------------------------------------------------------
  // Getters & Setters
  //--------------------------------------------------------------------------------

  /** Enable or disable the column-names line. */
  public void setIncludeColumnNames(boolean iIncludeColumnNames) {
    includeColumnNames = iIncludeColumnNames;
  }

  /** Enable or disable the underline rendered after the column names. */
  public void setIncludeHeaderUnderline(boolean iIncludeHeaderUnderline) {
    includeHeaderUnderline = iIncludeHeaderUnderline;
  }

  /** Set the table header/title.  Default: no header. */
  public void setHeader(String iHeader) {
    header = iHeader;
  }

  /** Set the column separator string -- embed double-spaces if desired.  Default: "single-space". */
  public void setColumnSeparator(String iColumnSeparator) {
    columnSeparator = iColumnSeparator;
  }

  /**
   * Set the desired sort order, in the order column-names are listed.
   * Default: no sorting.
   */
  public void setSortOrder(String... iColumnNames) {
    sortOrder = iColumnNames;
  }

  /**
   * Set the desired indent -- embed spaces if desired.
   * Default: no indent.
   */
  public void setLeftIndent(String iLeftIndent) {
    leftIndent = iLeftIndent;
  }

  //--------------------------------------------------------------------------------
  // Data Appending Methods & Helpers
  //--------------------------------------------------------------------------------

  /** Append some new columns.  Any columns already present will be ignored. */
  public void appendColumns(String... iColumnNames) {
    // Names not yet present are added at the end. Names already present keep their first position,
    // because the LinkedHashMap keeps insertion order.
    Arrays.stream(iColumnNames).forEach(this::getColumn);
  }

  /** Append a new data row, one value per existing column, in column order. */
  public void appendDataRow(String... iData) {
    // Values are matched to columns in column order. iData needs at least as many entries as there
    // are columns, or the index runs off its end. Any extra values are dropped, and with no
    // columns nothing is stored.
    int dataIndex = 0;
    for (TableColumn column : columns.values()) {
      column.addData(iData[dataIndex++]);
    }
  }

  /** Append some data to a column, adding the column if it isn't present. */
  public void appendData(String iColumnName, String iData) {
    getColumn(iColumnName).addData(iData);
  }

  /** Append some data to a column, adding the column if it isn't present. */
  public void appendData(String iColumnName, int iData) {
    appendData(iColumnName, String.valueOf(iData));
  }

  /** Get the column for the given name, adding it to the end if not already present. */
  private TableColumn getColumn(String iColumnName) {

    // If the column exists, just return it; otherwise create it.
    return columns.computeIfAbsent(iColumnName, key -> new TableColumn(iColumnName));
  }

  /**
   * This is true when there are no columns, or when columns exist but none holds data.
   */
  public boolean isEmpty() {
    return columns.values().stream().allMatch(TableColumn::isEmpty);
  }

  //--------------------------------------------------------------------------------
  // String-building Methods
  //--------------------------------------------------------------------------------

  /** Render the current table as a string, and return that string. */
  public String build() {

    // Create a stringbuilder for building the table.
    StringBuilder builder = new StringBuilder();

    // If the table has a header, add it to the builder.
    if (header != null) {
      // The header is followed by a blank line.
      builder.append(header).append("\n\n");
    }

    // Build the column-names line, if enabled.
    String separator = leftIndent;
    // This starts at minus the indent, because the loop adds the indent on its first pass but the
    // underline leaves it out. For example, indent "  ", separator " " and widths 3 and 5 give -2
    // + (2+3) + (1+5) = 9.
    int width = -separator.length();
    if (includeColumnNames) {
      for (TableColumn column : columns.values()) {
        builder.append(separator).append(column.getName());
        width += separator.length() + column.getName().length();
        separator = columnSeparator; // On the second iteration, stop adding left-indent.
      }
      builder.append("\n");

      // Include a header underline, if enabled.
      if (includeHeaderUnderline) {
        builder.append(leftIndent);
        // The underline covers the names and separators, not the indent.
        builder.append("-".repeat(width));
        builder.append("\n");
      }
    }

    // Render all the data rows.
    for (Integer integer : getRowOrder()) {
      int row = integer;
      // Each row restarts with the left indent, not the column separator.
      separator = leftIndent;
      for (TableColumn column : columns.values()) {
        builder.append(separator).append(column.getData(row));
        separator = columnSeparator;
      }
      builder.append("\n");
    }

    return builder.toString();
  }

  /** toString() method - build it. */
  @Override
  public String toString() {
    return build();
  }

  //--------------------------------------------------------------------------------
  // Sorting
  //--------------------------------------------------------------------------------

  /** Get the order the data rows will be displayed in. */
  private List<Integer> getRowOrder() {
    // The row count is that of the longest column; shorter columns fill with blanks.
    int dataRows = columns.values().stream().mapToInt(TableColumn::size).max().orElse(0);
    // Stream sorting of this ordered range is stable. With no sort order, or on ties, rows keep
    // the order they were appended.
    return IntStream.range(0, dataRows).boxed().sorted(columnComparator).collect(Collectors.toList());
  }

  /**
   * Compare two rows by the values of the columns in the sort order.
   * Only sorts on the given sort order.
   */
  private final Comparator<Integer> columnComparator = (row1, row2) -> {

    // Compare the given two rows in the given column sort order.  Zero means they're equal.
    int result = 0;
    // getColumn adds any listed name that is not yet present as a new, empty column.
    for (String columnName : sortOrder) {
      // Later columns are compared only while every earlier one ties.
      if (result == 0) {
        TableColumn column = getColumn(columnName);
        result = column.getSortData(row1).compareTo(column.getSortData(row2));
      }
    }

    // Return the sort-order result between the two rows.
    return result;

  };

}
