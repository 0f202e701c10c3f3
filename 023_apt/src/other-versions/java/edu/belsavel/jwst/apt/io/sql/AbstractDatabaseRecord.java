/*
 * Collects one database row as pairs of column name and SQL literal text, and renders the row as
 * an insert statement; subclasses choose the table and may supply an update. Each typed put
 * converts its value to literal text at once: strings are quoted with single quotes doubled,
 * numbers are bare, enums go by name, and booleans become 'Y' or 'N'. A null value is never
 * stored, so its column is left out of the statement. Static helpers turn a missing model object
 * or number into -1.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

abstract class AbstractDatabaseRecord {

    /**
     * Values are finished SQL literal text, quotes included. The TreeMap keeps keys in
     * alphabetical order, and that order fixes the column order of every statement built from this
     * map, in this class and in subclasses.
     */
    protected Map<String, String> fFieldMap = new TreeMap<>();

    public abstract EDatabaseTable getTableName();

    /**
     * The enum goes through the String overload, so its name ends up quoted; a constant ERROR is
     * stored as 'ERROR'.
     */
    public void put(String pName, Enum pValue) {
        if (pValue != null) {
            put(pName, pValue.name());
        }
    }

    public void put(String pName, String pValue) {
        if (pValue != null) {
            fFieldMap.put(pName, convertToSqlString(pValue));
        }
    }

    public void put(String pName, Integer pValue) {
        if (pValue != null) {
            fFieldMap.put(pName, convertToSqlString(pValue));
        }
    }

    public void put(String pName, Double pValue) {
        if (pValue != null) {
            fFieldMap.put(pName, convertToSqlString(pValue));
        }
    }

    public void put(String pName, Boolean pValue) {
        if (pValue != null) {
            put(pName, pValue ? "Y" : "N");
        }
    }

    /**
     * Returns the stored literal text with its quotes, or null when the column was never put or
     * its value was null.
     */
    public String get(String pName) {
        return fFieldMap.get(pName);
    }

    public String remove(String pName) {
        return fFieldMap.remove(pName);
    }

    // Override this method with one specific to the subclass's db table
    public String createUpdateSqlStatement() {
        throw new UnsupportedOperationException("Update is not supported by default, needs to be implemented for each record to be updated.");
    }

    /**
     * Both loops walk the same sorted key set, so the nth column lines up with the nth value. For
     * program=1234 and severity='ERROR' on the diagnostics table this yields insert into
     * apt_diagnostics ( program, severity ) values ( 1234, 'ERROR' ). The closing parentheses are
     * written only after the last key, so at least one field must have been put.
     */
    public String createInsertSqlStatement() {
        StringBuffer result = new StringBuffer();
        result.append("insert into ");
        result.append(getTableName().name().toLowerCase());
        result.append(" ( ");
        final Iterator nameIter = fFieldMap.keySet().iterator();
        while (nameIter.hasNext()) {
            final String name = (String)nameIter.next();
            result.append(name);
            if (nameIter.hasNext()) {
                result.append(", ");
            } else {
                result.append(" ) ");
            }
        }
        result.append("values ( ");
        final Iterator valIter = fFieldMap.keySet().iterator();
        while (valIter.hasNext()) {
            final String name = (String)valIter.next();
            result.append(fFieldMap.get(name));
            if (valIter.hasNext()) {
                result.append(", ");
            } else {
                result.append(" )");
            }
        }
        return result.toString();
    }

    /**
     * Splits on newline with limit -1 so that empty trailing pieces are kept, quotes each
     * non-empty piece, and joins the pieces with char(10) using +. For example, "a\nb" gives 'a' +
     * char(10) + 'b', "a\n" gives 'a' + char(10), and "\n" alone gives char(10). A null input
     * becomes the empty literal ''.
     */
    public static String convertToSqlString(String s) {
        if (s == null) {
            return quoteString("");
        }
        final String[] parts = s.split("\n", -1);

        assert parts.length >= 1;

        // With no newline the whole string is only escaped and quoted, so it's becomes 'it''s'.
        if (parts.length == 1) {
            return quoteString(doubleSingleQuotes(s));
        }
        final StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].isEmpty()) {
                buffer.append(quoteString(doubleSingleQuotes(parts[i])));
            }
            // A + after a piece is needed only when something comes before the next char(10). An
            // empty first piece has nothing before it, so "\na" gives char(10) + 'a'.
            if ((i > 0) || ((i == 0) && !parts[i].isEmpty())) {
                if (i + 1 < parts.length) {
                    buffer.append(" + ");
                }
            }
            if (i + 1 < parts.length) {
                buffer.append("char(10)");
            }
            // The + before the next piece is written only if that piece is non-empty, so "a\n\nb"
            // yields 'a' + char(10) + char(10) + 'b'.
            if (i + 1 < parts.length) {
                if (!parts[i + 1].isEmpty()) {
                    buffer.append(" + ");
                }
            }
        }
        return buffer.toString();
    }

    private static String quoteString(final String str) {
        return ("'" + str + "'");
    }

    private static String doubleSingleQuotes(final String str) {
        return str.replace("'", "''");
    }

    private String convertToSqlString(Integer pValue) {
        return Integer.toString(pValue);
    }

    private String convertToSqlString(Double pValue) {
        return Double.toString(pValue);
    }


    protected static Integer getSqlObservationNumber(JwstObservation pObservation) {
        return ((pObservation == null) || (pObservation.getNumber() == null)) ? -1 : pObservation.getNumber();
    }

    protected static Integer getSqlVisitNumber(JwstVisit pVisit) {
        if (pVisit == null) return -1;
        final JwstObservation observation = pVisit.getObservation();
        if (observation == null) return -1;
        if ((observation.getNumber() == null) || (pVisit.getNumber() == null)) return -1;
        // Packs the observation and visit numbers into one value; observation 3 with visit 2 gives
        // 3002. A missing visit, observation or number gives -1.
        return ((observation.getNumber() * 1000) + pVisit.getNumber());
    }

    protected static Integer getSqlTargetNumber(NumberedTarget pTarget) {
        if (pTarget == null) return -1;
        Integer number = pTarget.getNumber();
        if (number == null) return -1;
        return number;
    }

}
