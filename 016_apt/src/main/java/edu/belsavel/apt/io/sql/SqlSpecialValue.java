package edu.belsavel.apt.io.sql;

/**
 * Values written into a statement as SQL words rather than as quoted data.
 */
public enum SqlSpecialValue {
    NULL("NULL"),
    /** The database's own current time when the statement runs. */
    SYSDATETIMEOFFSET("SYSDATETIMEOFFSET()");

    private final String fSqlName;

    SqlSpecialValue(String iSqlName) {
        fSqlName = iSqlName;
    }

    /**
     * The text written into the statement.
     */
    public String sqlName() {
        return fSqlName;
    }
}
