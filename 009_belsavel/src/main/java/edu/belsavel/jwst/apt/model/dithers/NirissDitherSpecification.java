package edu.belsavel.jwst.apt.model.dithers;

/**
 * A NIRISS dither. Its pattern type decides which dither record the SQL export writes for it.
 */
public interface NirissDitherSpecification extends DitherSpecification {

    /**
     * A dither that names no pattern of its own (the AMI direct images) has none.
     */
    default NirissDitherPatternType getPatternType() {
        return NirissDitherPatternType.NONE;
    }

    String getPrimaryDithersAsString();

    void setPrimaryDithersFromString(String iPrimaryDithers);

    String getSubpixelPositionsAsString();

    void setSubpixelPositionsFromString(String iSubpixelPositions);

    String getPatternSizeAsString();

    enum NirissDitherPatternType {
        NONE,
        AMI,
        IMAGING,
        WFSS,
        MIMF,
        PARALLEL
    }
}
