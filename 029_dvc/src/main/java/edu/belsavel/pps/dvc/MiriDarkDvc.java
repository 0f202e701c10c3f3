/*
 * Computes a data volume for a MIRI dark exposure set, with per-row group, integration, exposure
 * and readout-pattern lists, one subarray and one detector name. The constructor records nulls,
 * converts the readout list to a string array and then to enums, and converts the detector and
 * subarray. It requires a subarray only for the IMAGER detector, then checks that all four lists
 * match in length. calculateDataVolume picks the detector count and image size from the detector,
 * then sums each row's volume divided by that row's readout average.
 */
package edu.belsavel.pps.dvc;

import static edu.belsavel.pps.dvc.Utilities.arrayToString;
import static edu.belsavel.pps.dvc.Utilities.convertToStringArray;
import static edu.belsavel.pps.dvc.Utilities.nullNotAllowed;
import static edu.belsavel.pps.dvc.Utilities.nullNotAllowedWhen;

import java.util.List;

public final class MiriDarkDvc extends MiriBaseDvc implements DataVolumeCalculator {

    private final Detector detector;
    private final ReadoutPattern[] readoutPattern;
    private final SubArray subarray;
    private final Integer[] numGroups;
    private final Integer[] numIntegrations;
    private final Integer[] numExposures;
    private final int length;

    private final String subarrayString, detectorString;
    /**
     * String form of the readout list. It feeds the enum conversion, the length check and
     * toString.
     */
    private final String[] readoutArray;

    // Constructor
    public MiriDarkDvc (List<Integer> numberOfGroups, List<Integer> numberOfIntegrations,
                        List<Integer> numberOfExposures, String subarray,
                        List<String> readoutPattern, String detector) {

        // Convert to arrays and validate for nulls
        numGroups = convertListToInteger(numberOfGroups, "numberOfGroups");
        numIntegrations = convertListToInteger(numberOfIntegrations, "numberOfIntegrations");
        numExposures = convertListToInteger(numberOfExposures, "numberOfExposures");

        // Detect any nulls
        if (readoutPattern == null) {
            error = true;
            errorMessage += nullNotAllowed("readoutPattern");
        }
        if (detector == null) {
            error = true;
            errorMessage += nullNotAllowed("dectector");
        }

        // Convert to array
        readoutArray = convertToStringArray(readoutPattern);

        // Convert value to enum object and validate for nulls
        this.readoutPattern = convertReadoutPattern(readoutArray, "readoutPattern");

        // Extract detector
        this.detector = convertDetector(detector);

        // Extract subarray
        this.subarray = convertSubarray(subarray);

        // Check for subarray
        if (this.detector == Detector.IMAGER && subarray == null) {
            error = true;
            errorMessage += nullNotAllowedWhen("subarray", "Detector is IMAGER");
        }

        // Keep original strings for toString
        this.subarrayString = subarray;
        this.detectorString = detector;

        // Lengths are compared only when no error has been recorded. readoutArray must match as
        // well, since readoutPattern[i] is read in the same loop as the count arrays.
        if (!error) {
            // Check initial length of arrays
            length = numGroups.length;
            if (numIntegrations.length != length ||
                    numExposures.length != length ||
                    readoutArray.length != length) {
                error = true;
                errorMessage += "Input data not of same length.";
            }
        } else {
            length = 0;
        }
    }

    @Override
    public Double calculateDataVolume() {

        if (error) {
            return null;
        }

        double dataVolume = 0.0, imageSize = 0.0;
        int average = 0;

        int numDetectors = 0;

        // Any detector other than IMAGER or MRS leaves numDetectors and imageSize at 0, so every
        // row contributes 0.
        switch (detector) {
            case IMAGER:
                // 1 detector
                numDetectors = 1;

                // imageSize from subarray
                imageSize = getImageSize(subarray);
                break;
            case MRS:
                // 2 detectors
                numDetectors = 2;
                // 2.52 MB
                imageSize = 2.52;
                break;
            default:
                break;
        }

        // for each value in input lists
        for (int i = 0; i < length; i++) {
            // Each row may use a different readout pattern, so the divisor is looked up per row.
            average = getAverage(readoutPattern[i]);

            // Example for MRS: 10 groups, 2 integrations, 1 exposure and average 1 give
            // 2*2.52*10*2*1/1 = 100.8 for that row. imageSize is a double, so the whole product
            // and division are done in double.
            dataVolume += numDetectors * imageSize * numGroups[i] * numIntegrations[i] *
                    numExposures[i] / average;
        }

        return roundValue(dataVolume);
    }

    @Override
    public String toString() {
        String string = "MiriDarkDvc:\n";

        string += arrayToString(" numberOfGroups", numGroups);
        string += arrayToString(" numberOfIntegrations", numIntegrations);
        string += arrayToString(" numberOfExposures", numExposures);
        string += " subarray: " + subarrayString + "\n";
        string += arrayToString(" readoutPattern", readoutArray);
        string += " detector: " + detectorString + "\n";

        return string;
    }
}
