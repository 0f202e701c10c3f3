/*
 * Computes a MIRI imager internal-flat data volume from the integration count alone, as 2 times a
 * fixed 2.52 image size times that count. It returns null if the count was null.
 */
package edu.belsavel.pps.dvc;

import static edu.belsavel.pps.dvc.Utilities.nullNotAllowed;

public final class MiriImagerInternalFlatDvc extends MiriBaseDvc implements DataVolumeCalculator {

    private final Integer numIntegrations;

    public MiriImagerInternalFlatDvc (Integer numberOfIntegrations) {

        if (numberOfIntegrations == null) {
            error = true;
            errorMessage += nullNotAllowed("numberOfIntegrations");
        }

        this.numIntegrations = numberOfIntegrations;
    }

    @Override
    public Double calculateDataVolume() {

        if (error) {
            return null;
        }

        int numGroups = 2;
        double imageSize = 2.52;
        // Example: 3 integrations give 2*2.52*3 = 15.12 before rounding.
        double dataVolume = 2 * imageSize * numIntegrations;

        return roundValue(dataVolume);
    }

    @Override
    public String toString() {
        String string = "MiriImagerInternalFlatDvc:\n";

        string += " numberOfIntegrations: " + numIntegrations + "\n";

        return string;
    }
}
