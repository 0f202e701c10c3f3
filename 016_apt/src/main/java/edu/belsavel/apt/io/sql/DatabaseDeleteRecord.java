package edu.belsavel.apt.io.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * "delete from table where ..." with the conditions added by where(), all of which must hold.
 */
public class DatabaseDeleteRecord<T extends DatabaseTable> implements SqlStatement<T> {

    private final T fTable;
    private final List<String> fConditions = new ArrayList<>();

    public DatabaseDeleteRecord(T iTable) {
        fTable = iTable;
    }

    /**
     * "column = value", or "column is NULL" for SqlSpecialValue.NULL.
     */
    public DatabaseDeleteRecord<T> where(String iColumn, Object iValue) {
        if (iValue == null || iValue == SqlSpecialValue.NULL) {
            fConditions.add(iColumn + " is NULL");
        } else {
            fConditions.add(iColumn + " = " + AbstractDatabaseRecord.literal(iValue));
        }
        return this;
    }

    /**
     * "column operator value"; with several values, or for "in" and "not in", the values in
     * parentheses: "execution_plan in (2, 3, 5)", "visit not in (3)".
     */
    public DatabaseDeleteRecord<T> where(String iColumn, String iOperator, Object... iValues) {
        String lValues = Arrays.stream(iValues).map(AbstractDatabaseRecord::literal).collect(Collectors.joining(", "));
        fConditions.add(iColumn + " " + iOperator + " " + (iValues.length == 1 && !iOperator.trim().toLowerCase().matches("(not\\s+)?in") ? lValues : "(" + lValues + ")"));
        return this;
    }

    @Override
    public T getTable() {
        return fTable;
    }

    @Override
    public String sql() {
        return "delete from " + getTableName() + (fConditions.isEmpty() ? "" : " where " + String.join(" and ", fConditions));
    }
}
