/*
 * Computes the science data volume of a series of exposures sharing one subarray, summing image
 * size times groups times integrations over index-paired list entries.
 */
package edu.belsavel.pps.dvc;

import java.util.List;

public final class NirSpecBrightObjectTimeSeriesDvc extends NirSpecBaseDvc implements DataVolumeCalculator {

    private final Integer[] numGroups;
    private final Integer[] numIntegrations;
    private final NirSpecBaseDvc.Subarray subarray;
    private final int length;
    private final String subarrayString;

    public NirSpecBrightObjectTimeSeriesDvc(List<Integer> numberOfGroups, List<Integer> numberOfIntegrations, String subarray) {
        numGroups = convertListToInteger(numberOfGroups, "numberOfGroups");
        numIntegrations = convertListToInteger(numberOfIntegrations, "numberOfIntegrations");

        // Flagged here because convertSubarray returns null without error for a null input.
        if (subarray == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("subarray");
        }

        this.subarray = convertSubarray(subarray);

        // Any earlier error, from the list conversions, a null subarray or an unknown subarray
        // name, leaves length at 0 so no array is indexed.
        if (!error) {
            length = numGroups.length;
            if (numIntegrations.length != length) {
                error = true;
                errorMessage += "Input data not of same length.";
            }
        } else {
            length = 0;
        }

        this.subarrayString = subarray;
    }

    @Override
    public Double calculateDataVolume() {
        if (error == true) { return null; }

        double dataVolume = 0.0;

        double imageSize = getImageSize(subarray);

        // Example: SUB512 (0.0625) with groups [10, 20] and integrations [2, 1] gives 0.0625 * 20
        // + 0.0625 * 20 = 2.5.
        for (int i = 0; i < length; i++) {
            dataVolume += imageSize * numGroups[i] * numIntegrations[i];
        }

        return dataVolume;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("NirSpecBrightObjectTimeSeriesDvc:\n");
        sb.append(Utilities.arrayToString(" numberOfGroups", numGroups));
        sb.append(Utilities.arrayToString(" numberOfIntegrations", numIntegrations));
        sb.append(" subarray: " + subarrayString + "\n");
        return sb.toString();
    }
}
