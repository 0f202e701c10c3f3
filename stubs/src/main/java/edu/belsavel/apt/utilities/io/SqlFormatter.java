// Stand-in for the maker's separate utilities library (edu.belsavel.apt.utilities), which no part
// of this program holds: the dialect-specific pieces of the SQL scripts the exporters write.
package edu.belsavel.apt.utilities.io;

public final class SqlFormatter {

    public enum DBType {
        SQLSERVER, SYBASE
    }

    private static final SqlFormatter SQLSERVER = new SqlFormatter(DBType.SQLSERVER);
    private static final SqlFormatter SYBASE = new SqlFormatter(DBType.SYBASE);

    private final DBType fType;

    private SqlFormatter(DBType iType) {
        fType = iType;
    }

    public static SqlFormatter get(DBType iType) {
        return iType == DBType.SYBASE ? SYBASE : SQLSERVER;
    }

    /**
     * A string literal: quoted, with embedded quotes doubled, so "O'Hara" gives 'O''Hara'. With
     * iUnicode, SQL Server gets a national (N'...') literal. A null string gives NULL.
     */
    public String formatString(String iString, boolean iUnicode) {
        if (iString == null) {
            return "NULL";
        }
        final String lLiteral = "'" + iString.replace("'", "''") + "'";
        return iUnicode && fType == DBType.SQLSERVER ? "N" + lLiteral : lLiteral;
    }

    /**
     * A plain string literal, as formatString(iString, false).
     */
    public String sqlString(String iString) {
        return formatString(iString, false);
    }

    /**
     * The first line of a script, telling an editor which SQL dialect follows.
     */
    public String getEditorHint() {
        return "-- -*- mode: sql; sql-product: " + (fType == DBType.SYBASE ? "sybase" : "ms") + "; -*-\n";
    }

    /**
     * The statement, one indented line, that reports a failed script run after its rollback.
     */
    public String getRaiseErrorCommand() {
        return fType == DBType.SYBASE
                ? "   raiserror 20000 'SQL errors occurred...The transaction has been rolled back.'\n"
                : "   raiserror('SQL errors occurred...The transaction has been rolled back.', 16, 1)\n";
    }
}
