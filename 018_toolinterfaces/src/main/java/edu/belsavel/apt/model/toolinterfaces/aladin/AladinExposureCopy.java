package edu.belsavel.apt.model.toolinterfaces.aladin;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.moss.MossPosition;

import java.awt.Color;
import java.util.List;

/**
 * One copy of an exposure (a pattern point, split or iteration) as the Aladin tool draws it.
 */
public interface AladinExposureCopy extends TinaDocumentElement {

    AladinExposure getExposureSpec();

    String getConfig();

    boolean isParallel();

    boolean isMovingTarget();

    /**
     * The ephemeris of a moving target.
     */
    List<MossPosition> getEphemeris();

    /**
     * The copy's point in the primary and secondary pattern, from 1, or 0 outside a pattern.
     */
    int getPrimaryPatternPosition();

    int getSecondaryPatternPosition();

    /**
     * Whether the copy can take a POS TARG of its own inside its pattern.
     */
    boolean supportsIndependentPosTarg();

    /**
     * The direction of a spatial scan, or null for an exposure that doesn't scan.
     */
    String getScanDirection();

    /**
     * The colour chosen for the copy's aperture, or null for the default.
     */
    Color getApertureColor();
}
