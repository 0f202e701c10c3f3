/*
 * Computes the volume of a fixed-slit spectroscopy request: per exposure, science data plus an
 * optional wavelength calibration chosen by autocal and grating, plus one target acquisition for
 * the whole request, rounded at the end. Entry i of the group, integration, grating and autocal
 * lists describes the same exposure.
 */
package edu.belsavel.pps.dvc;

import java.util.List;

public final class NirSpecFixedSlitSpectDvc extends NirSpecBaseDvc implements DataVolumeCalculator {

    private final Integer[] numGroups;
    private final Integer[] numIntegrations;
    private final NirSpecBaseDvc.Subarray subarray;
    private final NirSpecBaseDvc.Grating[] grating;
    private final NirSpecBaseDvc.Autocal[] autocal;
    private final int length;
    private final String subarrayString;
    private final String[] autocalArray;
    private final String[] gratingArray;

    public NirSpecFixedSlitSpectDvc(List<Integer> numberOfGroups, List<Integer> numberOfIntegrations, String subarray, List<String> grating, List<String> autocal) {
        numGroups = convertListToInteger(numberOfGroups, "numberOfGroups");
        numIntegrations = convertListToInteger(numberOfIntegrations, "numberOfIntegrations");

        if (subarray == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("subarray");
        }

        // Length is fixed before the subarray is converted, so an unknown subarray string sets
        // error without zeroing length; calculateDataVolume still returns null because error is
        // checked first.
        if (!error) {
            length = numGroups.length;
            if (numIntegrations.length != length) {
                error = true;
                errorMessage += "Input data not of same length.";
            }
        } else {
            length = 0;
        }

        this.autocalArray = Utilities.convertToStringArray(autocal);
        this.gratingArray = Utilities.convertToStringArray(grating);

        this.subarray = convertSubarray(subarray);
        this.grating = convertGrating(gratingArray);
        // A requested DEFAULT autocal becomes WAVECAL for this mode.
        this.autocal = convertAutocal(autocalArray, Autocal.WAVECAL);

        this.subarrayString = subarray;

    }

    @Override
    public Double calculateDataVolume() {
        if (error == true) { return null; }

        double calDataVolume = 0.0;
        double dataVolume = 0.0;
        double targAcqDataVolume = calcTargetAcqDataVolume();

        double imageSize = 0.0;

        // Only ALLSLITS and DEFAULT have a size here; any other subarray leaves imageSize at 0.0,
        // so its science term adds nothing and only calibration and acquisition remain.
        switch (subarray) {
        case ALLSLITS:
            imageSize = SIZE_ALLSLITS;
            break;
        case DEFAULT:
            imageSize = SIZE_DEFAULT;
            break;
        default:
            break;
        }

        for (int i = 0; i < length; i++) {
            // Every handled branch assigns calDataVolume, so no value carries over between
            // exposures.
            switch (autocal[i]) {
            case NONE:
                calDataVolume = 0.0;
                break;
            case WAVECAL:
                calDataVolume = calculateWaveCalDataVolume(grating[i]);
                break;
            // BOTH and FLAT are rejected only now; setting error here also makes every later call
            // return null.
            default:
                error = true;
                errorMessage += Utilities.invalidValue("autocal", autocal[i].toString());
                return null;
            }
            // Example: ALLSLITS, 10 groups, 2 integrations, WAVECAL with G140M gives 2.0 * 10 * 2
            // + 96 = 136; adding the 192 acquisition makes 328 before rounding.
            dataVolume += imageSize * numGroups[i] * numIntegrations[i] + calDataVolume;
        }
        return roundValue(dataVolume + targAcqDataVolume);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("NirSpecFixedSlitSpectDvc:\n");
        sb.append(Utilities.arrayToString(" numberOfGroups", numGroups));
        sb.append(Utilities.arrayToString(" numberOfIntegrations", numIntegrations));
        sb.append(" subarray: " + subarrayString + "\n");
        sb.append(Utilities.arrayToString(" grating", gratingArray));
        sb.append(Utilities.arrayToString(" autocal", autocalArray));
        return sb.toString();
    }

    /**
     * Gives the same 192 as the inherited calculateTargAcqDataVolume.
     */
    private double calcTargetAcqDataVolume() {
        // The image size is fixed to full frame.
        final double targetAcqImageSize = SIZE_FULL;
        final int targetAcqNumGroups = 3;
        final int repeats = 4;

        return targetAcqImageSize * targetAcqNumGroups * repeats;
    }

}
