package edu.belsavel.jwst.apt.io.sql;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public interface UpdateableDatabaseRecord extends DatabaseRecord {

    /**
     * Create an SQL update statement for this record.
     */
    String createUpdateSqlStatement();

    /**
     * Create an SQL statement that first checks for the existence of the record
     * (based on its primary key), and performs an "update" or "insert" based on the results of
     * that "exists" query.
     */
    String createUpdateOrInsertSqlStatement();

    default String createUpdateStatementPrefix() {
        // The table name is the enum constant lower-cased, e.g. PROGRAM_TRACK gives program_track.
        return "update " + getTableName().name().toLowerCase() + " set ";
    }

    /**
     * Excluded columns, normally the key, are kept out of the set list. For example, excluding
     * program gives "title='X', category=..." without program.
     */
    default String createUpdateStatementValues(String... excluded) {
        List<String> exList = Arrays.asList(excluded);
        return getColumnNames().stream()
                .filter(name -> !exList.contains(name))
                .map(name -> name + "=" + getFieldValue(name))
                .collect(Collectors.joining(", "));
    }

    default String createWhereClause(String... columnNames) {
        // With no key columns the where clause is empty and the update is unrestricted, so callers
        // must pass the key.
        if (columnNames.length == 0) {
            return "";
        }

        // For example, " where program = 1234 and observation = 5".
        String whereClause = Stream.of(columnNames)
                .map(name -> name + " = " + getFieldValue(name))
                .collect(Collectors.joining(" and "));

        return " where " + whereClause;
    }

    /**
     * The key names here must match the where clause used inside createUpdateSqlStatement, so the
     * exists check and the update address the same rows.
     */
    default String createUpdateOrInsertSqlStatement(String... primaryKeyNames) {
        return new StringBuffer()
                .append("if exists (")
                .append("select * from ")
                .append(getTableName().name().toLowerCase())
                .append(createWhereClause(primaryKeyNames))
                .append(")\n  ")
                .append(createUpdateSqlStatement())
                .append("\nelse\n  ")
                .append(createInsertSqlStatement())
                .toString();
    }

}
