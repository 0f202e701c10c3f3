package edu.belsavel.utilities.csv;

import java.io.PrintWriter;

/**
 * Writes fields as separated values, quoting a field that holds the separator, a quote or a line
 * break (or every field, when asked), with quotes doubled inside.
 */
public class CSVWriter {

    private final PrintWriter fOut;
    private final boolean fQuoteAll;
    private final char fSeparator;
    private boolean fLineStarted = false;

    /** A writer that only formats lines, for {@link #getLineFromFieldArray}. */
    public CSVWriter(boolean iQuoteAll, char iSeparator) {
        this(null, iQuoteAll, iSeparator);
    }

    public CSVWriter(PrintWriter iOut, boolean iQuoteAll, char iSeparator) {
        fOut = iOut;
        fQuoteAll = iQuoteAll;
        fSeparator = iSeparator;
    }

    /** Writes one field of the current line. */
    public void put(String iField) {
        if (fLineStarted) {
            fOut.print(fSeparator);
        }
        fOut.print(format(iField));
        fLineStarted = true;
    }

    /** Ends the current line. */
    public void nl() {
        fOut.println();
        fLineStarted = false;
    }

    public void close() {
        fOut.close();
    }

    /** The fields as one line, ended by a line separator. */
    public String getLineFromFieldArray(String[] iFields) {
        StringBuilder lLine = new StringBuilder();
        for (int i = 0; i < iFields.length; i++) {
            if (i > 0) {
                lLine.append(fSeparator);
            }
            lLine.append(format(iFields[i]));
        }
        return lLine.append(System.lineSeparator()).toString();
    }

    private String format(String iField) {
        String lField = iField == null ? "" : iField;
        if (fQuoteAll || lField.indexOf(fSeparator) >= 0 || lField.indexOf('"') >= 0
                || lField.indexOf('\n') >= 0 || lField.indexOf('\r') >= 0) {
            return '"' + lField.replace("\"", "\"\"") + '"';
        }
        return lField;
    }
}
