/*
 * Describes a dither pattern as a number of primary and secondary dither positions, with a default
 * method that builds the combined offsets. Each combined offset is a primary offset plus a
 * secondary offset.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

public interface DitherSpecification extends TinaDocumentElement {

    public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp);

    public Integer getNumber();

    public int getNumPrimaryDithers();

    public int getNumSecondaryDithers();


    /**
     * Builds every primary-plus-secondary sum, looping over primaries on the outside. For example,
     * primaries (0,0),(1,0) and secondaries (0,0),(0,0.5) give (0,0),(0,0.5),(1,0),(1,0.5). An
     * empty input gives an empty list.
     */
    default public List<Point2D.Double> getOffsets(List<Point2D.Double> iPrimary, List<Point2D.Double> iSecondary) {
        List<Point2D.Double> lOffsets = new LinkedList<Point2D.Double>();
        for (Point2D.Double lPrimePoint : iPrimary) {
            for (Point2D.Double lSubPoint : iSecondary) {
                double lNewX = lPrimePoint.x + lSubPoint.x;
                double lNewY = lPrimePoint.y + lSubPoint.y;
                lOffsets.add(new Point2D.Double(lNewX, lNewY));
            }
        }
        return lOffsets;

    }

    /**
     * For a primary count of 2 and a secondary count of 3 this returns 6, the same as the size
     * getOffsets produces from lists of those lengths.
     */
    default Integer getTotalDithers() {
        return getNumPrimaryDithers() * getNumSecondaryDithers();
    }
}
