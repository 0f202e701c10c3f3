/*
 * Computes a data volume for a MIRI coronagraphic imaging request from one group count, one
 * integration count, a coronagraph name and a readout pattern. The constructor records every null
 * argument in the inherited error flag and message, then converts the two names to enums.
 * calculateDataVolume returns null if any error was recorded. Otherwise it divides a doubled
 * science term by the readout average, adds a target-acquisition term and passes the sum through
 * roundValue.
 */
package edu.belsavel.pps.dvc;

import static edu.belsavel.pps.dvc.Utilities.nullNotAllowed;

public final class MiriCoronagraphicImagingDvc extends MiriBaseDvc implements DataVolumeCalculator {

    /**
     * Group count used for every target-acquisition frame, independent of the caller's numGroups.
     */
    private final int TARGET_ACQ_NUM_GROUPS = 16;
    private final int REPEATS = 2;

    private final Coronagraph coronagraph;
    private final ReadoutPattern readoutPattern;
    private final Integer numGroups;
    private final Integer numIntegrations;

    /**
     * The caller's raw strings are kept so toString prints exactly what was passed, not the
     * converted enums.
     */
    private final String readoutString;
    private final String coronagraphString;

    // Constructor
    public MiriCoronagraphicImagingDvc (Integer numberOfGroups,
                                        Integer numberOfIntegrations,
                                        String coronagraph,
                                        String readoutPattern) {

        // Detect any nulls
        if (numberOfGroups == null) {
            // Each failed check appends its own message, so several null arguments are reported
            // together rather than stopping at the first.
            error = true;
            errorMessage += nullNotAllowed("numberOfGroups");
        }
        if (numberOfIntegrations == null) {
            error = true;
            errorMessage += nullNotAllowed("numberOfIntegrations");
        }
        if (coronagraph == null) {
            error = true;
            errorMessage += nullNotAllowed("coronagraph");
        }
        if (readoutPattern == null) {
            error = true;
            errorMessage += nullNotAllowed("readoutPattern");
        }

        // Add as class variables
        this.numGroups = numberOfGroups;
        this.numIntegrations = numberOfIntegrations;
        this.coronagraph = convertCoronagraph(coronagraph);
        this.readoutPattern = convertReadoutPattern(readoutPattern);

        this.readoutString = readoutPattern;
        this.coronagraphString = coronagraph;

    }

    @Override
    public Double calculateDataVolume() {

        // Returning here before any arithmetic also keeps a null numGroups or numIntegrations from
        // being unboxed.
        if (error) {
            return null;
        }

        double dataVolume = 0.0, imageSize = 0.0;

        // Calc TargetAcquisitionDataVolume
        double targetAcqDataVolume = calcTargetAcqDataVolume();

        // Get imageSize
        switch (coronagraph) {
            case LYOT:
                // 0.244 MB
                imageSize = 0.244;
                break;
            case _4QPM:
                // 0.156 MB
                imageSize = 0.156;
                break;
            // Any other coronagraph leaves imageSize at 0, and calcTargetAcqDataVolume also
            // returns 0 for it, so both terms come out as 0.
            default:
                break;
        }

        // Get average
        int average = getAverage(readoutPattern);

        // Calc
        double temp = imageSize * numGroups * numIntegrations;

        // Get final dataVolume
        dataVolume = ((2 * temp)/average) + targetAcqDataVolume;

        return roundValue(dataVolume);
    }

    /**
     * Target acquisition uses the same per-coronagraph image size as the science term, with a
     * fixed 16 groups and a repeat count of 2 for LYOT or 4 for _4QPM.
     */
    private double calcTargetAcqDataVolume() {

        double targetAcqImageSize = 0.0;
        int targetAcqRepeats = 0;

        // Set TargetAcq imageSize and repeats
        switch(coronagraph) {
            case LYOT:
                // 0.244 MB
                targetAcqImageSize = 0.244;
                targetAcqRepeats = 2;
                break;
            case _4QPM:
                // 0.156 MB
                targetAcqImageSize = 0.156;
                targetAcqRepeats = 4;
                break;
            default:
                break;
        }

        return targetAcqImageSize * TARGET_ACQ_NUM_GROUPS * targetAcqRepeats;
    }

    @Override
    public String toString() {
        String string = "MIRICoronagraphicImagingDvc:\n";

        string += " numberOfGroups: " + numGroups + "\n";
        string += " numberOfIntegrations: " + numIntegrations + "\n";
        string += " readoutPattern: " + readoutString + "\n";
        string += " coronagraph: " + coronagraphString + "\n";

        return string;
    }

}
