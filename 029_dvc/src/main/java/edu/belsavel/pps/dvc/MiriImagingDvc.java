/*
 * Computes a data volume for MIRI imaging from per-row group, integration, readout-pattern and
 * pointing lists and one shared subarray. The constructor converts the lists to arrays, records a
 * null subarray or readout list and converts the names to enums. If nothing has failed, it checks
 * that all four arrays have the same length. calculateDataVolume sums, over the rows, imageSize
 * times groups, integrations and pointings divided by that row's readout average, then rounds the
 * total.
 */
package edu.belsavel.pps.dvc;

import static edu.belsavel.pps.dvc.Utilities.arrayToString;
import static edu.belsavel.pps.dvc.Utilities.convertToStringArray;
import static edu.belsavel.pps.dvc.Utilities.nullNotAllowed;

import java.util.List;

public final class MiriImagingDvc extends MiriBaseDvc implements DataVolumeCalculator {

    private final Integer[] numGroups;
    private final Integer[] numIntegrations;
    private final SubArray subarray;
    private final ReadoutPattern[] readoutPattern;
    private final Integer[] numPointings;
    /**
     * Row count shared by all four arrays.
     */
    private final int length;

    private final String subarrayString;
    private final String[] readoutArray;

    // Constructor
    public MiriImagingDvc (List<Integer> numberOfGroups, List<Integer> numberOfIntegrations,
                            String subarray, List<String> readoutPattern, List<Integer> numberOfPointings) {

        // Convert to array and validate input for nulls
        numGroups = convertListToInteger(numberOfGroups, "numberOfGroups");
        numIntegrations = convertListToInteger(numberOfIntegrations, "numberOfIntegrations");
        numPointings = convertListToInteger(numberOfPointings, "numberOfPointings");

        // Detect any nulls
        if (subarray == null) {
            // Messages accumulate, so a null subarray and a null readout list are both reported.
            error = true;
            errorMessage += nullNotAllowed("subarray");
        }
        if (readoutPattern == null) {
            error = true;
            errorMessage += nullNotAllowed("readoutPattern");
        }

        // Convert to array and validate input for nulls
        readoutArray = convertToStringArray(readoutPattern);

        // Convert values to objects
        this.readoutPattern = convertReadoutPattern(readoutArray, "readoutPattern");
        this.subarray = convertSubarray(subarray);

        // Keep original string for toString
        this.subarrayString = subarray;

        if (!error) {
            // Check initial length of arrays
            this.length = numGroups.length;
            if (numIntegrations.length != length ||
                    readoutArray.length != length ||
                    numPointings.length != length) {
                error = true;
                errorMessage += "Input data not of same length.";
            }
        } else {
            // length is final, so it must be assigned on this path too. A value of 0 leaves the
            // loop empty.
            this.length = 0;
        }
    }

    @Override
    public Double calculateDataVolume() {
        if (error) {
            return null;
        }

        double dataVolume = 0.0, imageSize = 0.0;

        // One image size, taken from the subarray, applies to every row.
        imageSize = getImageSize(subarray);
        int average;

        for (int i = 0; i < length; i++) {
            average = getAverage(readoutPattern[i]);
            double temp = imageSize * numGroups[i] * numIntegrations[i] * numPointings[i];

            // Example: if getImageSize gives 1.0 and getAverage gives 4, then 10 groups, 2
            // integrations and 4 pointings give 80/4 = 20 for the row. The double division keeps
            // any fraction.
            dataVolume += temp/average;
        }

        return roundValue(dataVolume);
    }

    @Override
    public String toString() {
        String string = "MiriImagingDvc:\n";

        string += arrayToString(" numberOfGroups", numGroups);
        string += arrayToString(" numberOfIntegrations", numIntegrations);
        string += arrayToString(" readoutPattern", readoutArray);
        string += " subarray: " + subarrayString + "\n";
        string += arrayToString(" numberOfPointings", numPointings);

        return string;
    }
}
