package edu.belsavel.apt.io.sql;

import edu.belsavel.apt.utilities.io.SqlFormatter;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * One row of a table. Values are put by column and kept as SQL literal text; the insert statement
 * lists the columns in a fixed order (see getFixedOrderFields), so the output is repeatable. Every
 * put skips a null value, which leaves the column out of the statement.
 */
public abstract class AbstractDatabaseRecord<T extends DatabaseTable> implements SqlStatement<T> {

    private static final SqlFormatter FORMATTER = SqlFormatter.get(SqlFormatter.DBType.SQLSERVER);

    /**
     * Each record class's leading columns, built once per class. (A skip-list map, because a class's
     * list may be built from its parent's within the same computeIfAbsent.)
     */
    protected static final Map<Class<?>, List<String>> sFixedOrderFields =
            new ConcurrentSkipListMap<>(Comparator.comparing(Class::getName));

    private final Map<String, String> fFieldMap = new HashMap<>();

    /**
     * The columns that lead the statement, in this order (normally the table's key); the others
     * follow alphabetically.
     */
    protected List<String> getFixedOrderFields() {
        return List.of();
    }

    public void put(String iColumn, String iValue) {
        if (iValue != null) {
            fFieldMap.put(iColumn, literal(iValue));
        }
    }

    /**
     * With iUnicode the text is written as a national (N'...') literal.
     */
    public void put(String iColumn, String iValue, boolean iUnicode) {
        if (iValue != null) {
            fFieldMap.put(iColumn, FORMATTER.formatString(iValue, iUnicode));
        }
    }

    public void put(String iColumn, Number iValue) {
        if (iValue != null) {
            fFieldMap.put(iColumn, literal(iValue));
        }
    }

    /**
     * Written as 'Y' or 'N'.
     */
    public void put(String iColumn, Boolean iValue) {
        if (iValue != null) {
            fFieldMap.put(iColumn, literal(iValue));
        }
    }

    /**
     * Written as the constant's name, quoted.
     */
    public void put(String iColumn, Enum<?> iValue) {
        if (iValue != null) {
            fFieldMap.put(iColumn, literal(iValue));
        }
    }

    public void put(String iColumn, SqlSpecialValue iValue) {
        if (iValue != null) {
            fFieldMap.put(iColumn, iValue.sqlName());
        }
    }

    public void put(SqlFormattedColumn iColumn, Number iValue) {
        if (iValue != null) {
            fFieldMap.put(iColumn.name(), iColumn.formatValue(iValue));
        }
    }

    /**
     * Puts at most the first iMaxLength characters of the text.
     */
    public void putTruncated(String iColumn, String iValue, int iMaxLength) {
        if (iValue != null) {
            put(iColumn, iValue.substring(0, Math.min(iValue.length(), iMaxLength)));
        }
    }

    /**
     * For text that may exceed the database's 8000-byte strings: the literal is cast to
     * (n)varchar(max), so it is not cut short.
     */
    public void putAsVarcharMax(String iColumn, String iValue, boolean iUnicode) {
        if (iValue != null) {
            fFieldMap.put(iColumn, "cast(" + FORMATTER.formatString(iValue, iUnicode) + " as "
                    + (iUnicode ? "nvarchar" : "varchar") + "(max))");
        }
    }

    public String get(String iColumn) {
        return fFieldMap.get(iColumn);
    }

    public String remove(String iColumn) {
        return fFieldMap.remove(iColumn);
    }

    @Override
    public Collection<String> getColumnNames() {
        return orderColumns(fFieldMap.keySet());
    }

    @Override
    public String getFieldValue(String iColumn) {
        return fFieldMap.get(iColumn);
    }

    /**
     * "insert into table ( a, b ) values ( 1, 'x' )"; expects at least one column to be set.
     */
    public String createInsertSqlStatement() {
        List<String> lColumns = orderColumns(fFieldMap.keySet());
        return "insert into " + getTableName() + " ( " + String.join(", ", lColumns) + " ) values ( "
                + String.join(", ", lColumns.stream().map(fFieldMap::get).toList()) + " )";
    }

    /**
     * The insert, run only when no row matches every column set on this record.
     */
    public String createConditionalInsertSqlStatement() {
        return "if not exists (select * from " + getTableName() + " where "
                + String.join(" and ", orderColumns(fFieldMap.keySet()).stream().map(c -> c + "=" + fFieldMap.get(c)).toList())
                + ")\n" + createInsertSqlStatement();
    }

    @Override
    public String sql() {
        return createInsertSqlStatement();
    }

    /**
     * The columns in statement order: the fixed-order fields that are present, in their order, then
     * the others alphabetically.
     */
    List<String> orderColumns(Collection<String> iColumns) {
        List<String> lFixed = getFixedOrderFields();
        return iColumns.stream()
                .sorted(Comparator.<String>comparingInt(c -> lFixed.contains(c) ? lFixed.indexOf(c) : lFixed.size())
                        .thenComparing(Comparator.naturalOrder()))
                .toList();
    }

    /**
     * The SQL literal of a value: strings and enum names quoted (quotes doubled), booleans 'Y' or
     * 'N', numbers as they print, special values as their SQL word, null as NULL.
     */
    static String literal(Object iValue) {
        return switch (iValue) {
            case null -> SqlSpecialValue.NULL.sqlName();
            case SqlSpecialValue lSpecial -> lSpecial.sqlName();
            case Number lNumber -> lNumber.toString();
            case Boolean lBoolean -> FORMATTER.formatString(lBoolean ? "Y" : "N", false);
            case Enum<?> lEnum -> FORMATTER.formatString(lEnum.name(), false);
            default -> FORMATTER.formatString(iValue.toString(), false);
        };
    }
}
