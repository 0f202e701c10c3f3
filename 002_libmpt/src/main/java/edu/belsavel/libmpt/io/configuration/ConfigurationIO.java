/*
 * Reads and writes a shutter configuration as CSV, one text row per dispersion index and one field
 * per spatial index. On export, every location of the instrument model is sorted by dispersion and
 * then by spatial index. Each state is written as "0" for open or "1" for closed. On import, each
 * row that is not a comment advances the dispersion index, and only open shutters are applied to a
 * configuration made by the model. The file-based methods wrap the stream-based ones and close
 * their streams when done.
 */
package edu.belsavel.libmpt.io.configuration;

import com.google.common.base.Preconditions;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;

import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.Configuration.ModifiableConfiguration;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.instrument.InstrumentModel.ShutterIndex;
import edu.belsavel.utilities.csv.CSVReader;
import edu.belsavel.utilities.io.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

/**
 * Convenience class to import a configuration from file and export a configuration to file
 */
public class ConfigurationIO {

    /**
     * One map serves both directions. The forward map turns OPEN into "0" and CLOSED into "1" for
     * export. The inverse map turns "0" and "1" back into states for import.
     */
    private static final BiMap<ShutterState, String> fStateConverter = ImmutableBiMap.of(ShutterState.OPEN, "0", ShutterState.CLOSED, "1");
    private static final String SEPARATOR = ",";
    private static final String NEWLINE = "\n";

    /**
     * The stream is closed by try-with-resources even if parsing throws. The configuration is
     * named after the file name without its extension, so "a.csv" gives "a".
     */
    public static ModifiableConfiguration importConfiguration(File iFile, InstrumentModel<? extends ShutterIndex> iModel) throws IOException {
        try (InputStream is = new FileInputStream(iFile)) {
            ModifiableConfiguration configuration = importConfigurationCsv(is, iModel);
            configuration.setName(FileUtils.getFilenameWithoutExtension(iFile));
            return configuration;
        }
    }

    public static void exportConfiguration(Configuration iConfig, File iFile, InstrumentModel<? extends ShutterIndex> iModel) throws IOException {
        try (OutputStream lOutStream = new FileOutputStream(iFile)) {
            exportConfigurationCsv(iConfig, lOutStream, iModel);
        }
    }

    /**
     * Exports a .csv listing each shutter state
     * The returned CSV will be formatted as follows:
     * 0 = shutter open (slitlet opened)
     * 1 = shutter closed
     * Each line represents a single row of shutters at one dispersion index
     * @param iConfig to be exported
     * @param iOutputStream that the configuration will be output to
     * @param iModel of the given configuration
     * @throws IOException
     */
    public static void exportConfigurationCsv(Configuration iConfig, OutputStream iOutputStream, InstrumentModel<? extends ShutterIndex> iModel) throws IOException {
        // Closing this writer at the end of the try block also closes the caller's stream.
        try (OutputStreamWriter lWriter = new OutputStreamWriter(iOutputStream)) {
            // The header has no trailing newline. The first location with spatial index 1 writes
            // the "\n" that ends it.
            lWriter.write("# This CSV indicates which shutters should be open/closed on the MSA");
            // The sort puts all locations of one dispersion together in spatial order. Each
            // spatial index 1 starts a new line and every other field is preceded by a comma. For
            // example, dispersion 1 with spatials 1, 2, 3 in states OPEN, CLOSED, OPEN gives
            // "\n0,1,0". The output ends without a final newline.
            iModel.locations()
                  .sorted(Comparator.comparing(ShutterIndex::dispersion)
                  .thenComparing((Function<ShutterIndex, Integer>) ShutterIndex::spatial))
                  .forEachOrdered(location -> {
                    try {
                        lWriter.write(location.spatial() == 1 ? "\n" : ",");
                        // A stuck-closed conflict is matched by name and written as "0", the same
                        // as an open shutter.
                        if (iConfig.getShutterState(location).getName().equals(ShutterState.STUCK_CLOSED_CONFLICT.getName())) {
                            lWriter.write(toCsv(ShutterState.OPEN));
                        }
                        else {
                            lWriter.write(toCsv(iConfig.getShutterState(location)));
                        }                       
                    }  catch (IOException ex) {
                       // The lambda in forEachOrdered cannot throw a checked exception, so the
                       // IOException is wrapped and escapes as a RuntimeException.
                       throw new RuntimeException(ex);
                    }
                 });
        }
    }

    /**
     * Imports a set configuration from a CSV and returns the Configuration.
     * InstrumentModel is required
     * @param iInputStream
     * @param iModel
     * @return the imported configuration
     * @throws IOException
     */
    public static ModifiableConfiguration importConfigurationCsv(InputStream iInputStream, InstrumentModel<? extends ShutterIndex> iModel) throws IOException {
        Preconditions.checkNotNull(iInputStream);
        Preconditions.checkNotNull(iModel);

        CSVReader csv = new CSVReader(SEPARATOR.charAt(0));
        // The model supplies the starting configuration with a null version. Shutters not set
        // below keep whatever state that configuration starts with.
        ModifiableConfiguration lConfig = iModel.makeConfiguration(null);
        BufferedReader lReader = new BufferedReader(new InputStreamReader(iInputStream));

        // lineNumber counts every line, comments included, and is passed to the parser. dispersion
        // counts only data rows and starts at 1.
        int lineNumber = 0;
        int dispersion = 1;
        for (String lLine; (lLine = lReader.readLine()) != null;) {
            lineNumber ++;
            // Lines beginning with "#", such as the exported header, are skipped and do not
            // advance dispersion.
            if (!lLine.startsWith("#")) {
                List<String> row = csv.getFieldArrayFromLine(lLine, lineNumber);
                // The first field of each row is spatial index 1, matching the export order.
                int spatial = 1;
                for (String shutterStateString : row) {
                    ShutterIndex lShutter = iModel.shutterIndexOf(dispersion, spatial);
                    ShutterState lNewState = toState(shutterStateString, lineNumber);
                    // Closed states are never written, so a "1" leaves the starting state of that
                    // shutter unchanged.
                    if (lNewState.isOpen()) {
                        lConfig.setShutterState(lShutter, lNewState);
                    }
                    spatial ++; // increment spatial
                }
                dispersion ++;
            }
        }
        return lConfig;
    }

    private static ShutterState toState(String shutterStateString, int lineNumber) throws IOException {
        // Any string other than "0" or "1", such as " 0" or "2", is read as CLOSED rather than
        // raising an error.
        if (fStateConverter.inverse().get(shutterStateString) == null) {
            return ShutterState.CLOSED;
        }
        return fStateConverter.inverse().get(shutterStateString);
    }

    private static String toCsv(ShutterState iState) {
        // States outside the map, such as a stuck state, are written as the closed value "1".
        if (fStateConverter.get(iState) == null) {
            return fStateConverter.get(ShutterState.CLOSED);
        }
        return fStateConverter.get(iState);
    }

}
