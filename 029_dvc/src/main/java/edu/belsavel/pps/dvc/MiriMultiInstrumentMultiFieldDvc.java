/*
 * Sums MIRI data volumes over parallel lists, where each index gives the group count, integration
 * count, readout pattern and pointing count of one entry. The constructor converts the lists to
 * arrays, flags nulls and bad patterns through the inherited error state, and checks that all four
 * arrays share one length. calculateDataVolume adds one term per index, dividing by the average
 * for that entry's readout pattern.
 */
package edu.belsavel.pps.dvc;

import java.util.List;

public final class MiriMultiInstrumentMultiFieldDvc extends MiriBaseDvc implements DataVolumeCalculator {
    
    /**
     * Index i of every array describes the same entry.
     */
    private final Integer[] numGroups;
    private final Integer[] numIntegrations;
    private final ReadoutPattern[] readoutPattern;
    private final Integer[] numPointings;
    /**
     * Set from numGroups only when no error was found, and 0 otherwise.
     */
    private final int length;
    
    private final String[] readoutArray;
    
    /**
     * All lists must have the same length; each index describes one entry.
     * 
     * @param numberOfGroups
     * @param numberOfIntegrations
     * @param readoutPattern
     * @param numberOfPointings
     */
    
    public MiriMultiInstrumentMultiFieldDvc(List<Integer> numberOfGroups, List<Integer> numberOfIntegrations, 
                                             List<String> readoutPattern, List<Integer> numberOfPointings) {
        
        this.numGroups = convertListToInteger(numberOfGroups, "numberOfGroups");
        this.numIntegrations = convertListToInteger(numberOfIntegrations, "numberOfIntegrations");
        this.numPointings = convertListToInteger(numberOfPointings, "numberOfPointings");
        
        // The readout strings are kept as given so toString can print them next to the converted
        // patterns.
        this.readoutArray = Utilities.convertToStringArray(readoutPattern);
        // A null list is checked after conversion, so readoutArray may already be null here.
        if (readoutPattern == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("readoutPattern");
        }
        this.readoutPattern = convertReadoutPattern(readoutArray, "readoutPattern");
        
        // The length comparison is skipped on error because any of the arrays could be null.
        if (!error) {
            length = numGroups.length;
            if (numIntegrations.length != length || numPointings.length != length || readoutArray.length != length) {
                error = true;
                errorMessage += "Input data not of same length.";
            }
        }
        else { // if there is an error length will be zero 
            length = 0;
        }
    }
    
    @Override
    public Double calculateDataVolume() {
        
        if (error) {
            return null;
        }
        
        double dataVolume = 0.0;
        double imageSize = 2.52; // fixed image size
        int average = 0;
        
        // An empty set of lists gives 0.0.
        for (int i = 0; i < length; i++) {
            average = getAverage(readoutPattern[i]);
            // For example, 10 groups, 2 integrations and 3 pointings with an average of 1 add 2.52
            // × 10 × 2 × 3 = 151.2.
            dataVolume += imageSize * numGroups[i] * numIntegrations[i] * numPointings[i] / average;
        }
        return roundValue(dataVolume);
    }
    
    @Override
    public String toString() {
        
        final StringBuilder sb = new StringBuilder("MiriMultiInstrumentMultiFieldDvc\n");
        sb.append(Utilities.arrayToString(" numberOfGroups", numGroups));
        sb.append(Utilities.arrayToString(" numberOfIntegrations", numIntegrations));
        sb.append(Utilities.arrayToString(" readoutPattern", readoutArray));
        sb.append(Utilities.arrayToString(" numberOfPointings", numPointings));
        
        return sb.toString();
    }

}
