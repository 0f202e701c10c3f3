/*
 * Builds multi-row SQL insert statements for one table: each value set from newValues() becomes
 * one row, and the fixed fields in fFieldMap are repeated in every row ahead of the per-row
 * columns. createInsertSqlStatement first validates the rows, then splits them into insert
 * statements of at most a configured number of rows each.
 */
package edu.belsavel.jwst.apt.io.sql;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

abstract class MultiValueDatabaseRecord extends AbstractDatabaseRecord {

  public static final String SQL_INSERT_VALUES_PROPERTY = "sql.insert.values";

  // This constant controls the number of value groups that should be added to each
  // insert statement.
  private static final int SQL_INSERT_VALUES = 1000;

  /**
   * Shared by every value set and kept sorted, so the per-row columns always appear in
   * alphabetical order.
   */
  private Set<String> fColumnNames = new TreeSet<String>();
  private ArrayList<DatabaseRecordValues> fValues = new ArrayList<DatabaseRecordValues>();
  private String fAfterInsert = null;
  private boolean fAllowMissingValues = false;

  /**
   * The set is registered before the caller fills it, so rows come out in the order they were
   * created.
   */
  protected DatabaseRecordValues newValues() {
    DatabaseRecordValues result = new DatabaseRecordValues();
    fValues.add(result);
    return result;
  }

  public boolean isEmpty() {
    return fValues.isEmpty();
  }

  // Disables the check that every value set has a value for every column.
  public void allowMissingValues() {
    fAllowMissingValues = true;
  }

  // Allows a command like "SELECT LAST_INSERT_ID()" to be appended after each
  // insert statement.
  public void appendAfterInsert(String afterInsert) {
    fAfterInsert = afterInsert;
  }

  @Override
  public String createInsertSqlStatement() {
    validateDatabaseRecordValues();
    StringBuffer b = new StringBuffer();
    // The system property overrides the default of 1000; with 2500 rows and the default, three
    // statements of 1000, 1000 and 500 rows are built. A value of zero makes the modulo below
    // throw ArithmeticException once there is a row.
    int groupCount = Integer.getInteger(SQL_INSERT_VALUES_PROPERTY, SQL_INSERT_VALUES);
    int i = 0;
    for (DatabaseRecordValues values : fValues) {
      if ((i % groupCount) == 0) {
        // The after-insert text closes each earlier statement here; the last one is closed after
        // the loop, so with no rows only that text, or an empty string, is returned.
        if (i != 0) {
          if (fAfterInsert != null) b.append("\n").append(fAfterInsert);
          b.append("\n\n");
        }
        appendInsert(b);
      }
      appendValues(b, values, i % groupCount == 0);
      i++;
    }
    if (fAfterInsert != null) b.append("\n").append(fAfterInsert);
    return b.toString();
  }

  private void appendInsert(StringBuffer b) {
    b.append("insert into");
    b.append(" ");
    b.append(getTableName().name().toLowerCase());
    b.append(" ( ");
    appendColumnNames(b);
    b.append(" ) values");
  }

  private void appendColumnNames(StringBuffer b) {
    boolean firstValue = true;
    for (String key : fFieldMap.keySet()) {
      if (!firstValue) b.append(", ");
      b.append(key);
      firstValue = false;
    }
    for (String key : fColumnNames) {
      if (!firstValue) b.append(", ");
      b.append(key);
      firstValue = false;
    }
  }

  private void appendValues(StringBuffer b, DatabaseRecordValues values, boolean firstValueSet) {
    b.append(firstValueSet ? "\n ( " : ",\n ( ");
    boolean firstValue = true;
    // Keys are walked in the same order as in appendColumnNames, so each value lines up with its
    // column name.
    for (String key : fFieldMap.keySet()) {
      if (!firstValue) b.append(", ");
      b.append(get(key));
      firstValue = false;
    }
    for (String key : fColumnNames) {
      if (!firstValue) b.append(", ");
      // A key missing from this row, allowed only after allowMissingValues(), is appended as the
      // text null.
      b.append(values.get(key));
      firstValue = false;
    }
    b.append(" )");
  }

  private void validateDatabaseRecordValues() {
    if (!fAllowMissingValues) {
      for (DatabaseRecordValues values : fValues) {
        values.checkForNulls();
      }
    }
  }

  protected class DatabaseRecordValues {

    TreeMap<String, String> values = new TreeMap<String, String>();

    private String get(String key) {
      return values.get(key);
    }

    protected void put(String key, String value) {
      // Adding the key to the shared set makes it a column of every row, not just this one.
      fColumnNames.add(key);
      values.put(key, AbstractDatabaseRecord.convertToSqlString(value));
    }

    protected void put(String key, Integer value) {
      fColumnNames.add(key);
      values.put(key, MultiValueDatabaseRecord.this.convertToSqlString(value));
    }

    protected void put(String key, Double value) {
      fColumnNames.add(key);
      values.put(key, MultiValueDatabaseRecord.this.convertToSqlString(value));
    }

    protected void put(String key, boolean value) {
      fColumnNames.add(key);
      put(key, AbstractDatabaseRecord.convertToSqlString(value));
    }

    protected void put(String key, Enum value) {
      fColumnNames.add(key);
      put(key, value.name());
    }

    // Enforce a rule: If any record has values associated with a particular key, then we must have
    // a value in every record.
    private void checkForNulls() {
      // Because fColumnNames is shared, a key put in any row must be present here; the exception
      // carries no message.
      for (String key : fColumnNames) {
        if (!values.containsKey(key)) {
          throw new IllegalStateException();
        }
      }
    }
  }
}
