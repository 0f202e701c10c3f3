package edu.belsavel.jwst.apt.io.sql;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.utilities.io.SqlFormatter;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base for one table row. Fields are kept as ready-made SQL literal text keyed by column name, and
 * the insert statements are built from that map.
 */
abstract class AbstractDatabaseRecord implements DatabaseRecord {

    private static final List<String> fixedFieldOrdering = ImmutableList.of(
            "program",
            "observation",
            "visit",
            "exposure_spec_order_number",
            "pointing_sequence_number",
            "visit_file_sequence");

    private static final Comparator<Object> fKeyOrderComparator = Comparator
            // Fixed fields first
            .comparing(o -> !fixedFieldOrdering.contains(o))
            // Order by priority of fixedField if encountered
            .thenComparing(o -> fixedFieldOrdering.indexOf(o))
            // Then just alphabetize anything else
            .thenComparing(o -> o.toString());

    protected Map<String, String> fFieldMap;

    public AbstractDatabaseRecord() {
        // TreeMap keeps the columns in alphabetical order. Output is then repeatable, and the two
        // loops in createInsertSqlStatement list columns and values in the same order.
        fFieldMap = new TreeMap<>();
    }

    @Override
    public abstract EDatabaseTable getTableName();

    /**
     * The enum is stored by its name() through the String overload, so it is formatted like any
     * text value. A null value leaves the column out.
     */
    public void put(String key, Enum value) {
        if (value != null) {
            put(key, value.name());
        }
    }

    /**
     * Written as a bare call with no quoting, e.g. a constant X becomes X(), so the database
     * evaluates it.
     */
    public void put(String key, JwstSqlExporter.SQL_FUNCTION function) {
        if (function != null) {
            fFieldMap.put(key, function.name() + "()");
        }
    }

    /**
     * Every put overload skips null, so an unset value drops the column from the statement instead
     * of writing NULL.
     */
    public void put(String key, String value) {
        if (value != null) {
            fFieldMap.put(key, convertToSqlString(value));
        }
    }

    /**
     * Same as put(key, value), but lets the caller choose unicode string formatting.
     */
    public void put(String key, String value, boolean unicode) {
        if (value != null) {
            fFieldMap.put(key, SqlFormatter.get(SqlFormatter.DBType.SQLSERVER).formatString(value, unicode));
        }
    }

    public void put(String key, Integer value) {
        if (value != null) {
            fFieldMap.put(key, convertToSqlString(value));
        }
    }

    public void put(String key, Double value) {
        if (value != null) {
            fFieldMap.put(key, convertToSqlString(value));
        }
    }

    /**
     * The "Y"/"N" text goes through the String overload, so it gets the same string formatting as
     * other text values.
     */
    public void put(String key, Boolean value) {
        if (value != null) {
            put(key, convertToSqlString(value));
        }
    }

    public String get(String key) {
        return fFieldMap.get(key);
    }

    public String remove(String key) {
        return fFieldMap.remove(key);
    }

    @Override
    public Collection<String> getColumnNames() {
        return fFieldMap.keySet();
    }

    @Override
    public String getFieldValue(String  fieldName)
    {
        return fFieldMap.get(fieldName);
    }

    /**
     * Expects at least one field to be set. Columns and values come from the same sorted key set,
     * so their positions match.
     */
    @Override
    public String createInsertSqlStatement()
    {
        StringBuffer stmt = new StringBuffer();

        stmt.append("insert into ");
        stmt.append(getTableName().name().toLowerCase());
        stmt.append(" ( ");
        for (Iterator i = fFieldMap.keySet().iterator(); i.hasNext(); )
        {
            stmt.append( (String) i.next());
            if (i.hasNext())
                stmt.append(", ");
            else
                stmt.append(" ) ");
        }
        stmt.append("values ( ");
        for (Iterator i = fFieldMap.keySet().iterator(); i.hasNext(); )
        {
            String nextCol = (String) i.next();
            stmt.append(fFieldMap.get(nextCol));
            if (i.hasNext())
                stmt.append(", ");
            else
                stmt.append(" )");
        }
        return stmt.toString();
    }

    /**
     *
     * @return A SQL "if exists" type clause that checks for existence of the row which the insert statement
     * is at least somewhat similar to. If a similar row (based on fields specified for the row when calling this function) insert if does not already exist.
     */
    public String createConditionalInsertSqlStatement()
    {
        // Builds "if not exists (select * from t where a=.. and b=..)" followed by the plain
        // insert on the next line. Only the fields set on this record are matched, so a row that
        // differs only in other columns counts as existing.
        StringBuffer stmt = new StringBuffer();
        stmt.append("if not exists (select * from ");
        stmt.append(getTableName().name().toLowerCase());
        stmt.append(" where ");

        // Empty for the first column so the where clause does not start with " and ".
        String and = "";
        for (String col : fFieldMap.keySet())
        {
            stmt.append(and).append(col).append("=").append(fFieldMap.get(col));
            and = " and ";
        }

        stmt.append(")");
        stmt.append("\n");
        stmt.append(createInsertSqlStatement());
        return stmt.toString();
    }


    /**
     * Helper method to format and quote string values appropriately for SQL.
     */
    public static String convertToSqlString(String s) {
        return SqlFormatter.get(SqlFormatter.DBType.SQLSERVER).formatString(s, false);
    }

    /**
     * Helper method to format boolean values appropriately for SQL as "Y" or "N".
     */
    public static String convertToSqlString(Boolean b) {
        // b must not be null; unboxing a null would throw. The put overload checks for null before
        // calling this.
        return b ? "Y" : "N";
    }

    /**
     * Helper method to format integer values appropriately for SQL.
     */
    protected String convertToSqlString(Integer i) {
        return i != null ? Integer.toString(i) : null;
    }

    /**
     * Helper method to format double values appropriately for SQL.
     */
    protected String convertToSqlString(Double d) {
        return d != null ? Double.toString(d) : null;
    }

    /**
     * Get observation number from JWST observation in format suitable for Sql.
     */
    static protected Integer getSqlObservationNumber(JwstObservation observation) {
        // -1 stands in for a missing observation or observation number.
        final Integer observationNumber = observation == null || observation.getNumber() == null
                ? -1
                : observation.getNumber();
        return observationNumber;
    }

    /**
     * Get visit ID consisting of observation number, plus three digit visit number left padded with zeros.
     */
    static protected Integer getSqlVisitNumber(JwstVisit visit) {
        // Any missing visit, observation or number gives -1.
        if (visit == null) return -1;
        JwstObservation observation = visit.getObservation();
        if (observation == null) return -1;
        final Integer obsNumber;
        final Integer visitNumber;
        if (observation.getNumber() == null || visit.getNumber() == null) {
            return -1;
        } else {
            obsNumber = observation.getNumber();
            visitNumber = visit.getNumber();
        }
        // Observation 12, visit 3 gives 12003. The result is unambiguous only while visit numbers
        // stay below 1000.
        return obsNumber * 1000 + visitNumber;
    }

    /**
     * Get target number in format suitable for Sql.
     */
    static protected Integer getSqlTargetNumber(NumberedTarget target) {
        if (target == null) return -1;
        final Integer targetNumber = target.getNumber();
        return targetNumber != null ? targetNumber : -1;
    }

    /**
     * Truncate string if necessary to limit length.
     */
    static protected String truncate(String s, int maxLength) {
        // maxLength must not be negative, since substring throws. Strings already within the limit
        // come back unchanged.
        return (s == null) ? null : s.substring(0, Math.min(s.length(), maxLength));
    }

}
