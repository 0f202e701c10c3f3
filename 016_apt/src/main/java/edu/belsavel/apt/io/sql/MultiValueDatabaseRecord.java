package edu.belsavel.apt.io.sql;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Many rows of one table, written as multi-row inserts. Columns put on the record itself repeat
 * on every row (a row's own value for the same column wins); each newValues() adds a row. A null
 * row value is written as NULL. Rows that set other columns than the row before start a new
 * insert, and so does every SQL_INSERT_VALUES-th row (the database takes at most 1000 rows in one
 * insert).
 */
public abstract class MultiValueDatabaseRecord<T extends DatabaseTable> extends AbstractDatabaseRecord<T> {

    public static final String SQL_INSERT_VALUES_PROPERTY = "sql.insert.values";

    private static final int SQL_INSERT_VALUES = 1000;

    private final List<DatabaseRecordValues> fValues = new ArrayList<>();

    /**
     * Adds a row and returns it, to be filled.
     */
    protected DatabaseRecordValues newValues() {
        DatabaseRecordValues lValues = new DatabaseRecordValues();
        fValues.add(lValues);
        return lValues;
    }

    public boolean isEmpty() {
        return fValues.isEmpty();
    }

    public List<DatabaseRecordValues> getValues() {
        return fValues;
    }

    /**
     * One insert per group of rows; none when the record has no rows.
     */
    @Override
    public Stream<SqlStatement<T>> stream() {
        int lGroupSize = Integer.getInteger(SQL_INSERT_VALUES_PROPERTY, SQL_INSERT_VALUES);
        List<SqlStatement<T>> lInserts = new ArrayList<>();
        List<String> lColumns = null;
        StringBuilder lInsert = null;
        int lRows = 0;
        for (DatabaseRecordValues lRow : fValues) {
            Map<String, String> lMerged = lRow.merged();
            List<String> lRowColumns = orderColumns(lMerged.keySet());
            if (lInsert == null || !lRowColumns.equals(lColumns) || lRows == lGroupSize) {
                if (lInsert != null) {
                    lInserts.add(new Insert(lInsert.toString()));
                }
                lColumns = lRowColumns;
                lInsert = new StringBuilder("insert into " + getTableName() + " ( " + String.join(", ", lColumns) + " ) values");
                lRows = 0;
            }
            lInsert.append(lRows == 0 ? "\n ( " : ",\n ( ")
                    .append(lColumns.stream().map(lMerged::get).collect(Collectors.joining(", ")))
                    .append(" )");
            lRows++;
        }
        if (lInsert != null) {
            lInserts.add(new Insert(lInsert.toString()));
        }
        return lInserts.stream();
    }

    /**
     * All the inserts, one after another; empty when there are no rows.
     */
    @Override
    public String sql() {
        return stream().map(SqlStatement::sql).collect(Collectors.joining("\n\n"));
    }

    @Override
    public String createInsertSqlStatement() {
        return sql();
    }

    private final class Insert implements SqlStatement<T> {
        private final String fSql;

        private Insert(String iSql) {
            fSql = iSql;
        }

        @Override
        public T getTable() {
            return MultiValueDatabaseRecord.this.getTable();
        }

        @Override
        public String sql() {
            return fSql;
        }
    }

    /**
     * One row: its own columns, each as SQL literal text.
     */
    public class DatabaseRecordValues implements SqlStatement<T> {

        private final Map<String, String> fRow = new HashMap<>();

        public void put(String iColumn, String iValue) {
            fRow.put(iColumn, literal(iValue));
        }

        public void put(String iColumn, Number iValue) {
            fRow.put(iColumn, literal(iValue));
        }

        /**
         * Written with String.format's iFormat, e.g. "%.3f" gives 0.250.
         */
        public void put(String iColumn, Double iValue, String iFormat) {
            fRow.put(iColumn, iValue == null ? literal(null) : String.format(Locale.ROOT, iFormat, iValue));
        }

        public void put(String iColumn, Boolean iValue) {
            fRow.put(iColumn, literal(iValue));
        }

        public void put(String iColumn, Enum<?> iValue) {
            fRow.put(iColumn, literal(iValue));
        }

        public void put(String iColumn, SqlSpecialValue iValue) {
            fRow.put(iColumn, literal(iValue));
        }

        public void put(SqlFormattedColumn iColumn, Number iValue) {
            fRow.put(iColumn.name(), iValue == null ? literal(null) : iColumn.formatValue(iValue));
        }

        @Override
        public T getTable() {
            return MultiValueDatabaseRecord.this.getTable();
        }

        @Override
        public Collection<String> getColumnNames() {
            return orderColumns(fRow.keySet());
        }

        @Override
        public String getFieldValue(String iColumn) {
            return fRow.get(iColumn);
        }

        /**
         * The insert of this row alone, with the record's shared columns.
         */
        @Override
        public String sql() {
            Map<String, String> lMerged = merged();
            List<String> lColumns = orderColumns(lMerged.keySet());
            return "insert into " + getTableName() + " ( " + String.join(", ", lColumns) + " ) values ( "
                    + lColumns.stream().map(lMerged::get).collect(Collectors.joining(", ")) + " )";
        }

        private Map<String, String> merged() {
            Map<String, String> lMerged = new HashMap<>();
            MultiValueDatabaseRecord.this.getColumnNames().forEach(c -> lMerged.put(c, MultiValueDatabaseRecord.this.getFieldValue(c)));
            lMerged.putAll(fRow);
            return lMerged;
        }
    }
}
