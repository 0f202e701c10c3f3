/*
 * Reads and writes mosaic positions as a two-column CSV of RA and Dec. Import skips lines starting
 * with '#' and keeps only rows with exactly two fields, building one SimpleCoordinates per row.
 * Export writes a '#' header line and then one RA,Dec line per entry. The header begins with '#',
 * so import skips it when reading an exported file.
 */
package edu.belsavel.roman.apt.io;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.model.SimpleCoordinates;
import edu.belsavel.util.coords.Coords;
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

public class MosaicIO {

    /**
     * Used only by export; import passes its own comma to CSVReader.
     */
    private static final String SEPARATOR = ",";
    /**
     * A fixed "\n" whatever the platform's line separator is.
     */
    private static final String NEWLINE = "\n";

    public static List<SimpleCoordinates> importMosaic(File iFile) throws IOException {
        return importMosaic(new FileInputStream(iFile));
    }

    public static List<SimpleCoordinates> importMosaic(InputStream iInputStream) throws IOException {
        Preconditions.checkNotNull(iInputStream);
        List<SimpleCoordinates> mosaic = new ArrayList<>();
        CSVReader csv = new CSVReader(',');
        BufferedReader lReader = new BufferedReader(new InputStreamReader(iInputStream));
        String line;
        int lineNumber = 0;
        // lineNumber counts every physical line, comments included, so the number handed to the
        // CSV reader matches the line's place in the file.
        while ((line = lReader.readLine()) != null) {
            lineNumber++;
            if (!line.startsWith("#")) {
                List<String> row = csv.getFieldArrayFromLine(line, lineNumber);
                // Rows with any other field count are skipped without error, unlike OffsetIO,
                // which throws.
                if (row.size() == 2) {
                    Coords coords = Coords.valueOf(Coords.SPACE_SEPARATOR_STYLE, row.get(0), row.get(1));
                    SimpleCoordinates coordinates = new SimpleCoordinates();
                    coordinates.setCoordinates(coords);
                    mosaic.add(coordinates);
                }
            }
        }
        // List.copyOf makes the returned list unmodifiable.
        return List.copyOf(mosaic);
    }

    public static void exportMosaic(List<SimpleCoordinates> iMosaic, File iFile) throws IOException {
        exportMosaic(iMosaic, new FileOutputStream(iFile));
    }

    public static void exportMosaic(List<SimpleCoordinates> iMosaic, OutputStream iOutputStream) throws IOException {
        Preconditions.checkNotNull(iMosaic);
        Preconditions.checkNotNull(iOutputStream);
        // Try-with-resources closes the writer, which also closes the caller's output stream.
        try (OutputStreamWriter lWriter = new OutputStreamWriter(iOutputStream)) {
            lWriter.write("# RA, Dec");
            lWriter.write(NEWLINE);
            // For example, one entry gives the text "# RA, Dec\n" followed by raToString(), a
            // comma, decToString() and "\n".
            for (SimpleCoordinates coords : iMosaic) {
                Coords coordinates = coords.getCoordinates();
                lWriter.write(coordinates.raToString());
                lWriter.write(SEPARATOR);
                lWriter.write(coordinates.decToString());
                lWriter.write(NEWLINE);
            }
        }
    }

}
