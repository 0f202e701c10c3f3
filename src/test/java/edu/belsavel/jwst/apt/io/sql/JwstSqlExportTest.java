/*
 * Checks the SQL file export of a program: its header line, the order of transaction, delete and
 * insert, the quoting of a title containing apostrophes, and the trailing commit and cleanup. A
 * second test checks how a delete built with the "not in" operator renders.
 */
package edu.belsavel.jwst.apt.io.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.io.sql.DatabaseDeleteRecord;
import edu.belsavel.jwst.apt.model.ExportSqlAction;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

/**
 * "Export sql file": the program's rows through the JWST exporter and the SQL writer.
 */
class JwstSqlExportTest {

    @Test
    void theProgramIsReplacedInOneTransaction() throws Exception {
        JwstProposalSpecification lProp = new JwstProposalSpecification();
        lProp.getProposalInformation().setProposalID(1234);
        lProp.getProposalInformation().setTitle("Dust in O'Brien's galaxy");
        TinaExportActionImproved.HeaderProvider lHeader = iPrefix -> iPrefix + " test header\n";
        StringWriter lOut = new StringWriter();
        // The name passed here, "1234.sql", is what appears in the header line checked below.
        new ExportSqlAction(lProp, lHeader).exportToWriter(new PrintWriter(lOut), "1234.sql", lHeader);

        String lSql = lOut.toString();
        assertTrue(lSql.contains("** 1234.sql: SQL to load proposal 1234 into a PPSDB."), lSql);
        // The old rows are deleted before the program row goes in, all within the transaction.
        int lBegin = lSql.indexOf("begin transaction");
        int lDelete = lSql.indexOf("delete from program where program = 1234");
        int lInsert = lSql.indexOf("insert into program ( program, ");
        assertTrue(lBegin >= 0 && lDelete > lBegin && lInsert > lDelete, lSql);
        // The N prefix marks a Unicode string literal, and each apostrophe in the title is doubled
        // inside the quotes.
        assertTrue(lSql.contains("N'Dust in O''Brien''s galaxy'"), lSql);
        // trim() removes the trailing newline, so the text must end with the "drop table #AOK"
        // statement and its "go".
        assertTrue(lSql.contains("commit transaction") && lSql.trim().endsWith("drop table #AOK\ngo"), lSql);
    }

    @Test
    void theVisitsThatAreGoneAreDeletedWithTheirNumbersInParentheses() {
        // The single value 3 given with "not in" is rendered in parentheses, and the two
        // conditions are joined with "and".
        String lSql = new DatabaseDeleteRecord<>(JwstDbTable.VISIT_TRACK).where("observation", 1).where("visit", "not in", 3).sql();
        assertEquals("delete from visit_track where observation = 1 and visit not in (3)", lSql);
    }
}
