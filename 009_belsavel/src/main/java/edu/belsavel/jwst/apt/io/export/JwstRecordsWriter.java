/*
 * Turns the statements collected by a JwstSqlExporter into one pretty-printed JSON object. Delete
 * records are dropped. The rest are grouped by table, and each table that has statements becomes
 * an array keyed by its name, in JwstDbTable order. Each statement becomes one object, or several
 * for multi-value records. Column values are typed as integer, double or unquoted string, and
 * special SQL values are left out. Any failure along the way surfaces as an IOException with a
 * fixed message.
 */
package edu.belsavel.jwst.apt.io.export;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.belsavel.apt.io.sql.DatabaseDeleteRecord;
import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.apt.io.sql.SqlSpecialValue;
import edu.belsavel.apt.io.sql.SqlStatement;
import edu.belsavel.jwst.apt.io.sql.JwstDbTable;
import edu.belsavel.jwst.apt.io.sql.JwstSqlExporter;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 *
 * Generates a JSON file with all APT proposal information.
 *
 */
public class JwstRecordsWriter {

  /**
   * A failure in gathering statements, converting them or writing is replaced by the same
   * IOException, without the original exception attached.
   */
  public void write(JwstSqlExporter iSqlExporter, Writer iWriter) throws IOException {
    /**
     * If there are any errors, throw an exception.
     */
    try {
      // Delete statements have no row data to export, so they are removed before grouping.
      List<SqlStatement<?>> lRecords =
          iSqlExporter
              .getSqlStatements()
              .stream()
              .filter(rec -> !(rec instanceof DatabaseDeleteRecord))
              .toList();

      writeRecords(lRecords, iWriter);

    } catch (Exception ex) {
      throw new IOException("No records written. Please check your program for errors.");
    }
  }

  private void writeRecords(List<SqlStatement<?>> iRecords, Writer iWriter) throws IOException {

    // Groups statements by table name, keeping their order within each table.
    Map<String, List<SqlStatement<?>>> lSqlStatements =
        iRecords
            .stream()
            .collect(Collectors.groupingBy(SqlStatement::getTableName));

    ObjectMapper lObjectMapper = new ObjectMapper();
    ObjectNode lJsonNode = lObjectMapper.createObjectNode();

    /**
     * Create arrays containing each table's data
     */
    Arrays
        .stream(JwstDbTable.values())
        .forEach(
            table -> {
              // Tables are visited in enum order, which fixes the order of keys in the JSON. A
              // table with no statements gets no key, and statements for a table name missing from
              // the enum are not written.
              String lTableName = table.tableName();
              if (lSqlStatements.containsKey(lTableName)) {
                ArrayNode lArrayNode = lJsonNode.putArray(lTableName);
                lSqlStatements
                    .get(table.tableName())
                    .forEach(
                        record -> {
                          // A multi-value record expands into one JSON object per inner value. Any
                          // other statement gives exactly one object.
                          if (record instanceof MultiValueDatabaseRecord<?> multi) {
                            addStatementsToArray(lArrayNode, multi);
                          } else {
                            addStatementToArray(lArrayNode, record);
                          }
                        }
                    );
              }
            }
        );

    // With Jackson's default settings, writeValue also closes iWriter after writing.
    lObjectMapper.writerWithDefaultPrettyPrinter().writeValue(iWriter, lJsonNode);
  }

  /**
   * Adds one JSON object holding every column of the statement.
   */
  private void addStatementToArray(ArrayNode iArrayNode, SqlStatement<?> iStatement) {
    ObjectNode lObjectNode = iArrayNode.addObject();
    for (String lColumn : iStatement.getColumnNames()) {
      addColumnToObject(lObjectNode, iStatement, lColumn);
    }
  }

  /**
   * Some SQL statements can contain multiple SqlStatement<?>. Combine the main Statement and each of those inner
   * statements into one JSON object.
   *
   */
  private void addStatementsToArray(ArrayNode iArrayNode, MultiValueDatabaseRecord<?> iStatement) {
    // For each inner value, the outer statement's columns are written first and the inner ones
    // after. An inner column with the same name replaces the outer value, since put overwrites.
    iStatement.getValues()
              .forEach(
                  values -> {
                    ObjectNode lObjectNode = iArrayNode.addObject();
                    for (String lColumn : iStatement.getColumnNames()) {
                      addColumnToObject(lObjectNode, iStatement, lColumn);
                    }
                    for (String lColumn : values.getColumnNames()) {
                      // Assumes each inner value is itself a SqlStatement.
                      addColumnToObject(lObjectNode, (SqlStatement<?>) values, lColumn);
                    }
                  }
              );
  }

  /**
   * Integer is tried before double so "42" stays an integer, while "4.5" and "2147483648", which
   * overflows int, become doubles. Text such as "NaN" or "Infinity" also parses as a double. A
   * null value passes the integer test's catch but makes Double.parseDouble throw
   * NullPointerException, which write turns into its IOException. Special values are matched
   * against each sqlName as a regular expression.
   */
  private void addColumnToObject(ObjectNode lObjectNode, SqlStatement<?> iStatement, String lColumn) {
    String lValue = iStatement.getFieldValue(lColumn);
    if (canParseAsInteger(lValue)) {
      lObjectNode.put(lColumn, Integer.parseInt(lValue));
    } else if (canParseAsDouble(lValue)) {
      lObjectNode.put(lColumn, Double.parseDouble(lValue));
    } else if (Arrays.stream(SqlSpecialValue.values()).anyMatch(value -> lValue.matches(value.sqlName()))) {
      // Special SQL values are not written
    } else {
      lObjectNode.put(lColumn, stripSqlFormatting(lValue));
    }
  }

  /**
   * Strips the SQL quoting around SQL strings (eg. N'MY STRING') and unescapes doubled quotes.
   *
   */
  private String stripSqlFormatting(String iString) {
    // For example, "'IT''S'" becomes "IT'S" and "N'ABC'" becomes "ABC". The plain-quote test runs
    // first; a value starting with N fails it and falls to the N-prefix branch.
    if (iString.startsWith("'") && iString.endsWith("'")) {
      iString = iString.substring(1, iString.length() - 1);
    } else if (iString.startsWith("N'") && iString.endsWith("'")) {
      iString = iString.substring(2, iString.length() - 1);
    }
    // Applied to every string, quoted or not, so any doubled quote collapses to one.
    iString = iString.replaceAll("''", "'");
    return iString;
  }

  /**
   * True only when parseInt accepts the text, so values outside int range return false.
   */
  private boolean canParseAsInteger(String iString) {
    try {
      Integer.parseInt(iString);
    } catch (NumberFormatException ex) {
      return false;
    }
    return true;
  }

  /**
   * Any text Double.parseDouble accepts counts, including exponent forms such as "1e3".
   */
  private boolean canParseAsDouble(String iString) {
    try {
      Double.parseDouble(iString);
    } catch (NumberFormatException ex) {
      return false;
    }
    return true;
  }

}
