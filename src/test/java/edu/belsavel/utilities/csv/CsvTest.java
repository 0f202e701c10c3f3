/*
 * Checks that CSVReader splits a line on commas with quote handling, and that what CSVWriter
 * writes splits back into the same fields. The second argument to getFieldArrayFromLine is the
 * line number used in error messages.
 */
package edu.belsavel.utilities.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Catalog lines are split into fields, and fields are written back so they read the same. */
class CsvTest {

    @Test
    void readsQuotedFieldsAndWritesThemBack() throws IOException {
        CSVReader lReader = new CSVReader(',');
        // Spaces around unquoted fields are kept (" 10.68"), an empty field stays empty, and
        // inside quotes a doubled quote becomes one quote and the comma is literal.
        assertEquals(List.of("M 31", " 10.68", "", "a \"big\", one"),
                lReader.getFieldArrayFromLine("M 31, 10.68,,\"a \"\"big\"\", one\"", 1));

        StringWriter lOut = new StringWriter();
        CSVWriter lWriter = new CSVWriter(new PrintWriter(lOut), false, ',');
        lWriter.put("M 31");
        lWriter.put("a \"big\", one");
        lWriter.nl();
        lWriter.close();
        // trim drops the line ending that nl wrote. For the second field to come back whole, the
        // writer must have escaped its comma and quotes.
        assertEquals(List.of("M 31", "a \"big\", one"), lReader.getFieldArrayFromLine(lOut.toString().trim(), 1));
    }

    @Test
    void reportsTheLineOfABadQuote() {
        CSVReader lReader = new CSVReader(',');
        IOException lUnclosed = assertThrows(IOException.class, () -> lReader.getFieldArrayFromLine("1,\"open", 7));
        assertTrue(lUnclosed.getMessage().startsWith("Line 7"), lUnclosed.getMessage());
        // A closing quote followed by more text before the comma is also an error.
        assertThrows(IOException.class, () -> lReader.getFieldArrayFromLine("\"x\"y,2", 8));
    }
}
