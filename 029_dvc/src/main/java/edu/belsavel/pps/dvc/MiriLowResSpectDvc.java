/*
 * Computes a data volume for MIRI low-resolution spectroscopy from single group, integration and
 * pointing counts, a subarray and a readout pattern. The constructor records each null argument
 * and converts the subarray and readout names to enums. calculateDataVolume returns null on any
 * error. Otherwise it divides the science volume by the readout average and adds a fixed
 * target-acquisition volume once.
 */
package edu.belsavel.pps.dvc;

import static edu.belsavel.pps.dvc.Utilities.nullNotAllowed;

public final class MiriLowResSpectDvc extends MiriBaseDvc implements DataVolumeCalculator {

    /**
     * Target acquisition is counted with this fixed image size and 16 groups, independent of the
     * subarray and the caller's counts.
     */
    private final double TARGET_ACQ_IMAGE_SIZE = 1.055;
    private final int TARGET_ACQ_NUM_GROUPS = 16;

    private final SubArray subarray;
    private final ReadoutPattern readoutPattern;
    private final Integer numGroups;
    private final Integer numIntegrations;
    private final Integer numPointings;

    private final String subarrayString;
    private final String readoutString;

    // Constructor
    public MiriLowResSpectDvc (Integer numberOfGroups,
                               Integer numberOfIntegrations,
                               String subarray,
                               String readoutPattern,
                               Integer numberOfPointings) {

        // Validate inputs for nulls
        if (numberOfGroups == null) {
            error = true;
            errorMessage += nullNotAllowed("numberOfGroups");
        }
        if (numberOfIntegrations == null) {
            error = true;
            errorMessage += nullNotAllowed("numberOfIntegrations");
        }
        if (subarray == null) {
            error = true;
            errorMessage += nullNotAllowed("subarray");
        }
        if (readoutPattern == null) {
            error = true;
            errorMessage += nullNotAllowed("readoutPattern");
        }
        if (numberOfPointings == null) {
            error = true;
            errorMessage += nullNotAllowed("numberOfPointings");
        }

        this.numGroups = numberOfGroups;
        this.numIntegrations = numberOfIntegrations;
        this.numPointings = numberOfPointings;

        // Convert to objects
        this.subarray = convertSubarray(subarray);
        this.readoutPattern = convertReadoutPattern(readoutPattern);

        this.subarrayString = subarray;
        this.readoutString = readoutPattern;

    }

    @Override
    public Double calculateDataVolume() {

        if (error) {
            return null;
        }

        double dataVolume = 0.0, imageSize = 0.0, targetAcqDataVolume = 0.0;

        imageSize = getImageSize(subarray);
        // 1.055 * 16 = 16.88, added once regardless of pointings or integrations.
        targetAcqDataVolume = TARGET_ACQ_IMAGE_SIZE * TARGET_ACQ_NUM_GROUPS;
        int average = getAverage(readoutPattern);
        // This unboxing is reached only after the error check, so numPointings is non-null here.
        int nPointings = numPointings;

        double temp = imageSize * numGroups * numIntegrations * nPointings;

        // Example: if getImageSize returns 0.5, then 10 groups, 2 integrations, 3 pointings and
        // average 1 give 30 + 16.88 = 46.88 before rounding.
        dataVolume = (temp/average) + targetAcqDataVolume;

        return roundValue(dataVolume);
    }

    @Override
    public String toString() {
        String string = "MiriLowResSpectDvc: \n";

        string += " numberOfGroups: " + numGroups + "\n";
        string += " numberOfIntegrations: " + numIntegrations + "\n";
        string += " subarray: " + subarrayString + "\n";
        string += " readoutPattern: " + readoutString + "\n";
        string += " numberOfPointings: " + numPointings + "\n";

        return string;
    }
}
