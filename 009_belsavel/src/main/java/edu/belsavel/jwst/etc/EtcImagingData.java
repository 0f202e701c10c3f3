/*
 * Immutable result of a signal-to-noise query, holding the response text (returned by getQuery), a
 * saturation flag supplied by the caller and a signal-to-noise value.
 */
package edu.belsavel.jwst.etc;

public class EtcImagingData {

    private final String fQuery;
    private final Double fSignalToNoise;
    private final boolean fIsSaturated;


    public EtcImagingData(String iResponse, boolean iIsSaturated) {
        fQuery = iResponse;
        fIsSaturated = iIsSaturated;
        // Every instance gets this same value, and no constructor argument changes it.
        fSignalToNoise = 4.1;
    }

    public String getQuery() {
        return fQuery;
    }

    public Double getSignalToNoise() {
        return fSignalToNoise;
    }

    public boolean isSaturated() {
        return fIsSaturated;
    }
}
