/*
 * Reads and writes X/Y offsets as a two-column CSV of doubles. Import skips lines starting with
 * '#' and requires every other line to have exactly two fields, parsing each with
 * Double.parseDouble. Export writes a '#' header and one X,Y line per offset, so an exported file
 * reads back in the same order.
 */
package edu.belsavel.roman.apt.io;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.utilities.offsets.Offset;
import edu.belsavel.utilities.csv.CSVReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class OffsetIO {

    private static final String SEPARATOR = ",";
    private static final String NEWLINE = "\n";

    public static List<Offset> importOffsets(File iFile) throws IOException {
        return importOffsets(new FileInputStream(iFile));
    }

    public static List<Offset> importOffsets(InputStream iInputStream) throws IOException {
        Preconditions.checkNotNull(iInputStream);
        List<Offset> lOffsets = new ArrayList<>();
        CSVReader lCsv = new CSVReader(',');
        BufferedReader lReader = new BufferedReader(new InputStreamReader(iInputStream));
        String lLine;
        int lLineNumber = 0;
        // Lines are counted including comment lines, so the number given to the CSV reader is the
        // physical line number.
        while ((lLine = lReader.readLine()) != null) {
            lLineNumber++;
            if (!lLine.startsWith("#")) {
                List<String> lRow = lCsv.getFieldArrayFromLine(lLine, lLineNumber);
                if (lRow.size() == 2) {
                    // Double.parseDouble throws NumberFormatException on a field that is not a
                    // number, which ends the whole import.
                    Offset lOffset = new Offset(
                            Double.parseDouble(lRow.get(0)),
                            Double.parseDouble(lRow.get(1))
                    );
                    lOffsets.add(lOffset);
                } else {
                    // Unlike MosaicIO, a single badly shaped line aborts the import, and no
                    // offsets are returned.
                    throw new RuntimeException("The offsets CSV file should contain 2 columns for X and Y.");
                }
            }
        }
        // The returned ArrayList is mutable, unlike MosaicIO's copied list.
        return lOffsets;
    }

    public static void exportOffsets(List<Offset> iOffsets, File iFile) throws IOException {
        exportOffsets(iOffsets, new FileOutputStream(iFile));
    }

    public static void exportOffsets(List<Offset> iOffsets, OutputStream iOutputStream) throws IOException {
        Preconditions.checkNotNull(iOffsets);
        Preconditions.checkNotNull(iOutputStream);
        // Closing the writer closes the caller's stream as well.
        try (OutputStreamWriter lWriter = new OutputStreamWriter(iOutputStream)) {
            lWriter.write("# X, Y");
            lWriter.write(NEWLINE);
            // String.valueOf(double) gives the text, so an offset (1.5, -2.0) is written as
            // "1.5,-2.0".
            for (Offset offset : iOffsets) {
                lWriter.write(String.valueOf(offset.getX()));
                lWriter.write(SEPARATOR);
                lWriter.write(String.valueOf(offset.getY()));
                lWriter.write(NEWLINE);
            }
        }
    }

}
