package edu.belsavel.jwst.apt.model.dithers;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * A choice of NIRCam subpixel positions that brings its own offsets.
 */
public interface SubpixelOffsets {

    List<Point2D.Double> getOffsets();

    int numberOfPositions();
}
