package edu.belsavel.apt.io.sql;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A record whose row may already stand in the database: it can be written as an update, as an
 * update-or-insert, or as an insert when missing, each keyed by the given columns. The decorators
 * make these forms the statement an exporter writes.
 */
public interface UpdateableDatabaseRecord<T extends DatabaseTable> extends SqlStatement<T> {

    String createInsertSqlStatement();

    /**
     * Create an SQL update statement for this record.
     */
    String createUpdateSqlStatement();

    /**
     * Create an SQL statement that first checks for the existence of the record (based on its
     * primary key), and performs an "update" or "insert" based on the results of that "exists"
     * query.
     */
    String createUpdateOrInsertSqlStatement();

    /**
     * The insert, run only when no row matches this record's columns.
     */
    default String createInsertIfNeededSqlStatement() {
        return createInsertIfNeededSqlStatement(getColumnNames().toArray(String[]::new));
    }

    default String createInsertIfNeededSqlStatement(String... iKeyColumns) {
        return "if not exists (select * from " + getTableName() + createWhereClause(iKeyColumns) + ")\n  "
                + createInsertSqlStatement();
    }

    default String createUpdateStatementPrefix() {
        return "update " + getTableName() + " set ";
    }

    /**
     * The columns an update sets: all but the excluded ones (normally the key).
     */
    default List<String> getValueColumnsToUpdate(Collection<String> iExcluded) {
        return getColumnNames().stream().filter(name -> !iExcluded.contains(name)).toList();
    }

    /**
     * "a='x', b=2" for the columns not excluded.
     */
    default String createUpdateStatementValues(String... iExcluded) {
        return getValueColumnsToUpdate(Arrays.asList(iExcluded)).stream()
                .map(name -> name + "=" + getFieldValue(name))
                .collect(Collectors.joining(", "));
    }

    /**
     * " where program = 1234 and observation = 5"; empty for no columns, which leaves a statement
     * unrestricted, so callers pass the key.
     */
    default String createWhereClause(String... iColumns) {
        if (iColumns.length == 0) {
            return "";
        }
        return " where " + Stream.of(iColumns)
                .map(name -> name + " = " + getFieldValue(name))
                .collect(Collectors.joining(" and "));
    }

    /**
     * The update of every column but the key, of the row with this record's key values.
     */
    default String createSimpleUpdateStatement(String... iKeyColumns) {
        return createUpdateStatementPrefix() + createUpdateStatementValues(iKeyColumns) + createWhereClause(iKeyColumns);
    }

    /**
     * The key names must match the where clause of createUpdateSqlStatement, so the exists check and
     * the update address the same rows.
     */
    default String createUpdateOrInsertSqlStatement(String... iPrimaryKeyNames) {
        return "if exists (select * from " + getTableName() + createWhereClause(iPrimaryKeyNames) + ")\n  "
                + createUpdateSqlStatement() + "\nelse\n  " + createInsertSqlStatement();
    }

    /**
     * A statement that writes a record: its table, columns and values are the record's.
     */
    interface RecordStatement<T extends DatabaseTable> extends SqlStatement<T> {

        UpdateableDatabaseRecord<T> record();

        @Override
        default T getTable() {
            return record().getTable();
        }

        @Override
        default Collection<String> getColumnNames() {
            return record().getColumnNames();
        }

        @Override
        default String getFieldValue(String iColumn) {
            return record().getFieldValue(iColumn);
        }
    }

    /**
     * Writes a record as its update-or-insert statement.
     */
    record UpdateOrInsertDecorator<T extends DatabaseTable>(UpdateableDatabaseRecord<T> record) implements RecordStatement<T> {

        @Override
        public String sql() {
            return record.createUpdateOrInsertSqlStatement();
        }
    }

    /**
     * Writes a record as its insert-if-needed statement.
     */
    record InsertIfNeededDecorator<T extends DatabaseTable>(UpdateableDatabaseRecord<T> record) implements RecordStatement<T> {

        @Override
        public String sql() {
            return record.createInsertIfNeededSqlStatement();
        }
    }
}
