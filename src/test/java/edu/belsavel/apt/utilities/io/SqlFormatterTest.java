package edu.belsavel.apt.utilities.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** String values written into the exported SQL scripts are quoted safely. */
class SqlFormatterTest {

    @Test
    void quotesAreDoubledAndUnicodeLiteralsAreNationalOnSqlServer() {
        final SqlFormatter lSqlServer = SqlFormatter.get(SqlFormatter.DBType.SQLSERVER);
        assertEquals("'O''Hara'", lSqlServer.formatString("O'Hara", false));
        assertEquals("N'Ångström'", lSqlServer.formatString("Ångström", true));
        assertEquals("NULL", lSqlServer.formatString(null, false));
        assertEquals("'Ångström'", SqlFormatter.get(SqlFormatter.DBType.SYBASE).formatString("Ångström", true));
    }
}
