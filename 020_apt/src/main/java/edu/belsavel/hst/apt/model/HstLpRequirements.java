/*
 * Reads a bundled CSV of LP settings once at class load, checks its header, and maps each
 * configuration key to the LP names allowed for it. A row produces up to two keys, one for
 * SUPPORTED and one for AVAILABLE, and every key gets that row's LP. Any problem with the
 * resource, header or rows throws during static initialization, so the class cannot be used. After
 * that, lookups only read the unmodifiable map.
 */
package edu.belsavel.hst.apt.model;

import com.google.common.base.Joiner;

import edu.belsavel.ocm.Availability;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * Determines the legal LP settings (i.e. LP1/LP2) for observations based on a static csv file
 * which maps configuration values, using the "Supported" and "Available" columns.
 */

public class HstLpRequirements {

    private static final String LP_REQUIREMENTS_FILE_NAME = "HstLpRequirements.csv";
    private static final String EXPECTED_HEADER = "Grating,Cenwave,LP,Exposure_type,Aperture,Supported,Available";
    /**
     * Seven, from the header.
     */
    private static final int NUM_COLUMNS = EXPECTED_HEADER.split(",").length;
    public static final String TA = "TA";
    public static final String SCIENCE = "SCIENCE";
    
    // Records are immutable and generate equals/hashcode from internal values
    public record LpConfigKey(Availability availability, String grating, String cenwave, String exposure_type, String aperture) {
        /**
         * Only an exact "1" counts as true. Row "g,c,2,t,a,1,1" gives keys (SUPPORTED,g,c,t,a) and
         * (AVAILABLE,g,c,t,a); "…,0,1" gives only the AVAILABLE key; "…,0,0" gives none; the LP
         * column is never part of the key.
         */
        public static Stream<LpConfigKey> getKeysFromCsvValues(String[] iCsvValues) {
            if (iCsvValues.length != NUM_COLUMNS) { throw new IllegalArgumentException("Expected %d columns in csv, found %d: %s".formatted(NUM_COLUMNS, iCsvValues.length, Joiner.on(",").join(iCsvValues)));}
            boolean lSupported = "1".equals(iCsvValues[5]);
            boolean lAvailable = "1".equals(iCsvValues[6]);
            if (lSupported && !lAvailable) {throw new IllegalArgumentException("Combination with Supported but not Available in csv: %s".formatted(Joiner.on(",").join(iCsvValues)));}
            return Stream.of(
                    lSupported ? Availability.SUPPORTED : null,
                    lAvailable ? Availability.AVAILABLE : null
            ).filter(Objects::nonNull)
                    .map(x -> new LpConfigKey(x, iCsvValues[0], iCsvValues[1], iCsvValues[3], iCsvValues[4]));
        }
    }

    private static final Map<LpConfigKey, List<String>> sLegalLpMap;

    static {
        Map<LpConfigKey, List<String>> lLegalLpMap = new HashMap<>();
        // Read config file to create static lookup map
        InputStream lInputStream = HstLpRequirements.class.getResourceAsStream(LP_REQUIREMENTS_FILE_NAME);
        // A missing resource fails class initialization.
        if (lInputStream == null) throw new IllegalArgumentException();

        InputStreamReader lInputStreamReader = new InputStreamReader(lInputStream);
        BufferedReader lReader = new BufferedReader(lInputStreamReader);
        List<String> lLines = lReader.lines().toList();

        // An empty file makes getFirst throw NoSuchElementException before the header check.
        if (!lLines.getFirst().equals(EXPECTED_HEADER)) throw new IllegalArgumentException("Invalid csv header. Expected: %s, Got: %s".formatted(EXPECTED_HEADER, lLines.getFirst()));
        
        lLines.stream()
                .skip(1)
                .map(line -> line.split(","))
                .forEach(values -> {
                    // e.g. LP column "2" becomes "LP2".
                    String lLp = "LP" + values[2];
                    // expand each CSV row into one key per availability value
                    LpConfigKey.getKeysFromCsvValues(values)
                            .forEach(key -> lLegalLpMap.computeIfAbsent(key, k -> new ArrayList<>()).add(lLp));
                });
        // Only the map is unmodifiable; the lists it holds are the ArrayLists built above.
        sLegalLpMap = Map.copyOf(lLegalLpMap);
    }

    public static List<String> lookupLegalLps(LpConfigKey iLpConfigKey) {
        // Returns null when no row matches; keys match only on all five components.
        return sLegalLpMap.get(iLpConfigKey);
    }
}
