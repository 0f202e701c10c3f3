// Stand-in for the maker's separate reference-data library (edu.belsavel.apt.prd), which no part
// of this program holds: reading the dither tables of a PRD release.
package edu.belsavel.apt.prd;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public abstract class DitherTable {
    private static final Logger LOGGER = Logger.getLogger(DitherTable.class.getName());

    protected DitherTable() {
    }

    /**
     * Reads a dither table: blank lines and lines starting with "#" are skipped; a line holding a
     * single word starts the pattern of that name; any other line holds points, either "x y" or
     * one or more "index x y" triples, added to the current pattern in file order. Points before
     * the first name belong to the pattern named null. Fields are separated by white space or
     * commas.
     * <p>
     * A missing file gives an empty map, and a line that cannot be read is skipped; both are
     * logged as warnings.
     *
     * @param iStream the file's content, or null when the PRD release has no such file
     * @param iPath   the file's path, for messages
     * @return the points of each pattern, by pattern name, in file order
     */
    public static Map<String, List<Point2D.Double>> loadDitherFile(InputStream iStream, String iPath) {
        final Map<String, List<Point2D.Double>> lPatterns = new LinkedHashMap<>();
        if (iStream == null) {
            LOGGER.warning("Dither file " + iPath + " is missing from the PRD");
            return lPatterns;
        }
        try (BufferedReader lReader = new BufferedReader(new InputStreamReader(iStream, StandardCharsets.UTF_8))) {
            String lName = null;
            String lLine;
            int lLineNumber = 0;
            while ((lLine = lReader.readLine()) != null) {
                lLineNumber++;
                final String lText = lLine.trim();
                if (lText.isEmpty() || lText.startsWith("#")) {
                    continue;
                }
                final String[] lFields = lText.split("[\\s,]+");
                if (lFields.length == 1) {
                    lName = lFields[0];
                    lPatterns.computeIfAbsent(lName, k -> new ArrayList<>());
                    continue;
                }
                try {
                    final List<Point2D.Double> lLinePoints = new ArrayList<>();
                    if (lFields.length == 2) {
                        lLinePoints.add(new Point2D.Double(Double.parseDouble(lFields[0]), Double.parseDouble(lFields[1])));
                    } else if (lFields.length % 3 == 0) {
                        // The index only numbers the point; points keep their file order.
                        for (int i = 0; i < lFields.length; i += 3) {
                            Integer.parseInt(lFields[i]);
                            lLinePoints.add(new Point2D.Double(Double.parseDouble(lFields[i + 1]), Double.parseDouble(lFields[i + 2])));
                        }
                    } else {
                        throw new NumberFormatException(lFields.length + " fields");
                    }
                    lPatterns.computeIfAbsent(lName, k -> new ArrayList<>()).addAll(lLinePoints);
                } catch (NumberFormatException e) {
                    LOGGER.warning("Dither file " + iPath + ", line " + lLineNumber + " skipped: " + e.getMessage());
                }
            }
        } catch (IOException e) {
            LOGGER.warning("Dither file " + iPath + " could not be read completely: " + e);
        }
        return lPatterns;
    }
}
