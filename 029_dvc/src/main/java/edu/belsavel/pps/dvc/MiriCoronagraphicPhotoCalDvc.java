/*
 * Computes a data volume for a MIRI coronagraphic photometric calibration made of several rows,
 * each with its own group, integration and pointing count, all sharing one subarray. The
 * constructor converts the three lists to arrays, records a null subarray and then checks that the
 * arrays have equal length. calculateDataVolume sums imageSize times the three counts for each row
 * and rounds the total; unlike the other calculators here, it applies no readout-pattern divisor.
 */
package edu.belsavel.pps.dvc;

import static edu.belsavel.pps.dvc.Utilities.arrayToString;
import static edu.belsavel.pps.dvc.Utilities.nullNotAllowed;

import java.util.List;

public final class MiriCoronagraphicPhotoCalDvc extends MiriBaseDvc implements DataVolumeCalculator {

    private final Integer[] numGroups, numIntegrations, numPointings;
    private final SubArray subarray;
    /**
     * Number of rows. It is set to 0 when construction has already failed, because the final field
     * must be assigned on every path.
     */
    private final int length;

    private final String subarrayString;

    // Constructor
    public MiriCoronagraphicPhotoCalDvc (List<Integer> numberOfGroups,
                                          List<Integer> numberOfIntegrations,
                                          String subarray,
                                          List<Integer> numberOfPointings) {

        // Convert to arrays and validate for nulls
        numGroups = convertListToInteger(numberOfGroups, "numberOfGroups");
        numIntegrations = convertListToInteger(numberOfIntegrations, "numberOfIntegrations");
        numPointings = convertListToInteger(numberOfPointings, "numberOfPointings");

        // Detect any nulls
        if (subarray == null) {
            error = true;
            errorMessage += nullNotAllowed("subarray");
        }

        // Convert value to enum object and validate for nulls
        this.subarray = convertSubarray(subarray);

        // The length comparison runs only when no error has been recorded so far.
        if (!error) {
            // Check initial length of arrays
            this.length = numGroups.length;
            if (numIntegrations.length != length ||
                    numPointings.length != length) {
                error = true;
                errorMessage += "Input data not of same length.";
            }
        } else {
            this.length = 0;
        }

        this.subarrayString = subarray;

    }

    @Override
    public Double calculateDataVolume() {

        if (error) {
            return null;
        }

        double dataVolume = 0.0, imageSize = 0.0;

        imageSize = getImageSize(subarray);

        // Example: if getImageSize gives 1.0, rows (5 groups, 2 integrations, 3 pointings) and (4,
        // 1, 1) give 30 + 4 = 34 before rounding.
        for (int i = 0; i < length; i++) {
            dataVolume += imageSize * numGroups[i] * numIntegrations[i] * numPointings[i];
        }

        return roundValue(dataVolume);
    }

    @Override
    public String toString() {
        String string = "MiriCoronagraphicPhotoCalDvc\n";

        string += arrayToString(" numberOfGroups", numGroups);
        string += arrayToString(" numberOfIntegrations", numIntegrations);
        string += arrayToString(" numberOfPointings", numPointings);
        string += " subarray: " + subarrayString + "\n";

        return string;
    }
}
