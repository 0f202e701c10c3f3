/*
 * Converts MSA shutter configurations to and from comma-separated text, with one character code
 * per shutter. Writing walks a fixed grid of 730 rows by 342 columns and emits one line per row
 * after a leading comment line. Reading splits each non-comment line into fields and maps each
 * field back to a state through the same bidirectional table. It applies each state to a builder
 * only if that shutter's current state allows the transition, and collects refusals as text.
 */
package edu.belsavel.jwst.apt.model.msa.io;

import com.google.common.base.Preconditions;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;

import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationBuilder;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData.State;
import edu.belsavel.utilities.csv.CSVReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.List;

public class MsaCsvConverter {

    /**
     * Forward lookup serves writing and the inverse serves reading, so each code must be unique; a
     * state absent here cannot be written and a code absent here cannot be read.
     */
    public static BiMap<MsaShutterData.State, String> fStateConverter =
            (BiMap<State, String>)ImmutableBiMap.of(MsaShutterData.State.OPEN, "0", MsaShutterData.State.CLOSED, "1", MsaShutterData.State.STUCK_CLOSED,
                    "x", MsaShutterData.State.STUCK_OPEN, "s");
    public static final String SEPARATOR = ",";

    public static void convertToCsv(PrintWriter writer, MsaShutterConfiguration shutterConfiguration) {
        writer.write("# This CSV indicates which shutters should be open/closed on the MSA\n");
        // Rows and columns are 1-based and every location is written, so the output always has 730
        // data lines of 342 fields each.
        for (int row = 1; row <= 730; row++) {
            boolean firstColumn = true;
            for (int column = 1; column <= 342; column++) {
                MsaLocation location = MsaLocation.getLocation(row, column);
                // The separator goes before every field but the first, so lines end without a
                // trailing comma.
                if (!firstColumn) {
                    writer.write(SEPARATOR);
                }
                writer.write(toString(shutterConfiguration.getShutter(location)));
                firstColumn = false;
            }
            writer.write("\n");
        }
    };

    /**
     * Returns the refused transitions, one per line, or an empty string when all fields applied;
     * an unknown code aborts with IOException instead. Fields fill row 1 first, then row 2, and so
     * on, starting at column 1, so a file with fewer rows or shorter lines leaves the remaining
     * shutters as they were in the builder.
     */
    public static String convertFromCsv(MsaShutterConfigurationBuilder configurationBuilder, Reader reader) throws IOException {
        Preconditions.checkNotNull(configurationBuilder);
        Preconditions.checkNotNull(reader);

        StringBuilder errorMessage = new StringBuilder();
        CSVReader csvReader = new CSVReader(SEPARATOR.charAt(0));
        BufferedReader csvFile = new BufferedReader(reader);
        String line = null;
        // lineNumber counts every physical line for error messages, while row counts only data
        // lines: a comment followed by the first data line gives lineNumber 2 and row 1.
        int lineNumber = 0;
        int row = 1;
        while ((line = csvFile.readLine()) != null) {
            lineNumber++;

            // Ignore comments
            if (line.startsWith("#")) {
                continue;
            }

            List<String> states = csvReader.getFieldArrayFromLine(line, lineNumber);
            int column = 1;

            for (String stateString : states) {
                MsaLocation location = MsaLocation.getLocation(row, column);
                MsaShutterData.State oldState = configurationBuilder.getShutter(location);
                MsaShutterData.State newState = toState(stateString, lineNumber);

                // A refused transition does not stop parsing; that shutter keeps its old state, so
                // the builder can end up partly updated even when errors are returned.
                if (oldState.canTransitionTo(newState)) {
                    configurationBuilder.setShutter(location, newState);
                } else {
                    errorMessage.append(location);
                    errorMessage.append(" can not transition from ");
                    errorMessage.append(oldState);
                    errorMessage.append(" to ");
                    errorMessage.append(newState);
                    errorMessage.append("\n");
                }

                column++;
            }

            row++;

        }

        return errorMessage.toString();
    };

    /**
     * Codes are matched exactly as the CSV reader returns them, so for example "X" does not match
     * "x".
     */
    private static State toState(String string, int lineNumber) throws IOException {
        if (fStateConverter.inverse().get(string) == null) {
            throw new IOException("Illegal Shutter State found on line " + lineNumber + " it was " + string + " but can only be 1 or 0");
        }
        return fStateConverter.inverse().get(string);
    }

    /**
     * Throws for any state that has no code in the table, including null.
     */
    public static String toString(State shutter) {
        String string = fStateConverter.get(shutter);
        if (string == null) {
            throw new UnsupportedOperationException("Didn't recognize Shutter State: " + shutter);
        }
        return string;
    }

}
