package edu.belsavel.apt.io.sql;

import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

/**
 * One statement of an SQL export: the table it writes to and its SQL text, with the values written
 * into the text as literals (the export is a script file, run as it stands).
 */
public interface SqlStatement<T extends DatabaseTable> {

    T getTable();

    String sql();

    default String getTableName() {
        return getTable().tableName();
    }

    /**
     * The columns this statement sets, in statement order; none for a statement that sets none.
     */
    default Collection<String> getColumnNames() {
        return List.of();
    }

    /**
     * The SQL text of a column's value (a quoted string, a number, NULL, ...), or null when the
     * column is not set.
     */
    default String getFieldValue(String iColumn) {
        return null;
    }

    /**
     * The statements to run for this one; a record of many rows gives one insert per group of
     * rows, and none when it has no rows.
     */
    default Stream<SqlStatement<T>> stream() {
        return Stream.of(this);
    }
}
