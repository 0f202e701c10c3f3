package edu.belsavel.apt.model.toolinterfaces.aladin;

/**
 * A pattern of exposures: its orient and coordinate frame, and those of its secondary pattern.
 */
public interface AladinExposureGroup {

    /**
     * The pattern's orient in degrees, or null when it has none.
     */
    Double getOrient();

    /**
     * The frame the pattern's offsets are given in; one starting with "CEL" is celestial.
     */
    String getCoordinateFrame();

    Double getSecondaryOrient();

    String getSecondaryCoordinateFrame();
}
