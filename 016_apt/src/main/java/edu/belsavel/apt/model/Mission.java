/*
 * Lists the missions, each with its file extension and an enabled flag read once from its feature
 * flag when the enum loads. A null flag leaves the mission disabled.
 */
package edu.belsavel.apt.model;

import edu.belsavel.apt.utilities.Feature;

public enum Mission {
    HST(".apt", Feature.HST),
    JWST(".aptx", Feature.JWST),
    ROMAN(".apt",Feature.ROMAN);

    public final String fileExtension;
    private final boolean fEnabled;

    Mission(String iFileExtension, Feature iFeatureFlag){
        fEnabled = ((iFeatureFlag != null) && iFeatureFlag.isEnabled());
        fileExtension = iFileExtension;
    }

    public String extension() {return fileExtension;}

    public boolean isEnabled() {
        return fEnabled;
    }

}
