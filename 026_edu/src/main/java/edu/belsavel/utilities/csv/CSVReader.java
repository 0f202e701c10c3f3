package edu.belsavel.utilities.csv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits lines of comma-separated (or otherwise separated) values into fields. A field may be
 * quoted with double quotes; inside quotes the separator is plain text and a doubled quote stands
 * for one quote. Unquoted fields are kept as written, blanks included.
 */
public class CSVReader {

    private static final char QUOTE = '"';

    private final char fSeparator;

    public CSVReader(char iSeparator) {
        fSeparator = iSeparator;
    }

    /**
     * The fields of one line. The line number is only used in the message of the IOException
     * thrown for a quote that is not closed or is followed by other text.
     */
    public List<String> getFieldArrayFromLine(String iLine, int iLineNumber) throws IOException {
        List<String> lFields = new ArrayList<>();
        StringBuilder lField = new StringBuilder();
        int i = 0;
        int lLength = iLine.length();
        while (true) {
            if (i < lLength && iLine.charAt(i) == QUOTE) {
                i++;
                while (true) {
                    if (i >= lLength) {
                        throw new IOException("Line " + iLineNumber + ": a quoted field is not closed: " + iLine);
                    }
                    char lChar = iLine.charAt(i++);
                    if (lChar == QUOTE) {
                        if (i < lLength && iLine.charAt(i) == QUOTE) {
                            lField.append(QUOTE);
                            i++;
                        } else {
                            break;
                        }
                    } else {
                        lField.append(lChar);
                    }
                }
                if (i < lLength && iLine.charAt(i) != fSeparator) {
                    throw new IOException("Line " + iLineNumber + ": text after a closing quote at column " + (i + 1) + ": " + iLine);
                }
            } else {
                while (i < lLength && iLine.charAt(i) != fSeparator) {
                    lField.append(iLine.charAt(i++));
                }
            }
            lFields.add(lField.toString());
            lField.setLength(0);
            if (i >= lLength) {
                return lFields;
            }
            i++; // the separator
        }
    }
}
