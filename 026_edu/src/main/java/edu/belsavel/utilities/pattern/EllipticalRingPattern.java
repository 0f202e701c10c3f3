/*
 * Places tiles along the outline of an ellipse centred on the origin. It walks from one end of the
 * longer axis to the other and mirrors each point across that axis. Each setter stores its value
 * and calls notifyPatternChanged, so the base class reruns calculateOffsets and informs listeners.
 */
package edu.belsavel.utilities.pattern;

import java.awt.geom.Point2D;
import java.util.Vector;

public class EllipticalRingPattern extends AbstractPattern {

    private double fEllipseWidth;
    private double fEllipseHeight;
    /**
     * Percentage of a tile's size shared with its neighbour; 0 puts tiles edge to edge.
     */
    private double fOverlapPercent;

    public EllipticalRingPattern(PatternTile iTile) {
        setTile(iTile);
    }

    public double getEllipseWidth() {
        return fEllipseWidth;
    }

    public double getEllipseHeight() {
        return fEllipseHeight;
    }

    public double getOverlap() {
        return fOverlapPercent;
    }

    public void setEllipseWidth(double iWidth) {
        fEllipseWidth = iWidth;
        notifyPatternChanged();
    }

    public void setEllipseHeight(double iHeight) {
        fEllipseHeight = iHeight;
        notifyPatternChanged();
    }

    public void setOverlap(double iOverlap) {
        fOverlapPercent = iOverlap;
        notifyPatternChanged();
    }

    public Vector<Point2D.Double> calculateOffsets() {
        if (getTile() == null) {
            return null;
        }
        Vector<Point2D.Double> lOffsets = new Vector<>();
        double majorAxisDelta;
        double minorAxisDelta;
        double majorAxis;
        double minorAxis;

        // The longer side becomes the major axis, and the tile dimension along it is the step.
        // Equal sides are treated as width-major.
        if (fEllipseHeight > fEllipseWidth) {
            majorAxisDelta = getTile().getHeight();
            minorAxisDelta = getTile().getWidth();
            majorAxis = fEllipseHeight;
            minorAxis = fEllipseWidth;
        } else {
            majorAxisDelta = getTile().getWidth();
            minorAxisDelta = getTile().getHeight();
            majorAxis = fEllipseWidth;
            minorAxis = fEllipseHeight;
        }

        // Example: tile 40 wide, ellipse 400 wide, overlap 0. The step is 40 and
        // ceil((400+40)/40)=11 tiles fit.
        double optimalMajorOverlapDelta = majorAxisDelta - (majorAxisDelta * fOverlapPercent / 100.0);
        double optimalMinorOverlapDelta = minorAxisDelta - (minorAxisDelta * fOverlapPercent / 100.0);
        int majorAxisTiles = (int) Math.ceil((majorAxis + majorAxisDelta) / optimalMajorOverlapDelta);
        int minorAxisTiles = (int) Math.ceil((minorAxis + minorAxisDelta) / optimalMinorOverlapDelta);

        // With those numbers the adjusted overlap is 0+(40*10/400-1)*100=0, so the step stays 40
        // and ten steps run from -200 to +200.
        double actualMajorOverlapPercent = fOverlapPercent + (((optimalMajorOverlapDelta * (majorAxisTiles - 1)) / majorAxis) - 1) * 100.0;
        majorAxisDelta = majorAxisDelta - (majorAxisDelta * actualMajorOverlapPercent / 100.0);

        double actualMinorOverlapPercent = fOverlapPercent + (((optimalMinorOverlapDelta * (minorAxisTiles - 1)) / minorAxis) - 1) * 100.0;
        minorAxisDelta = minorAxisDelta - (minorAxisDelta * actualMinorOverlapPercent / 100.0);

        // The walk starts at the negative end of the major axis, on the axis itself.
        double majorPos = (majorAxis / 2.0) * -1.0;
        double minorPos = 0.0;
        boolean middleCrossed = false;

        for (int i = 0; i < majorAxisTiles; i++) {
            // Don't rotate the ellipse based on which diagonal is larger
            if (fEllipseHeight > fEllipseWidth) {
                lOffsets.add(new Point2D.Double(minorPos, majorPos));
                // The test is false only when minorPos is zero, so a point on the axis is added
                // once instead of twice.
                if (minorPos != -minorPos) {
                    lOffsets.add(new Point2D.Double(-minorPos, majorPos));
                }
            } else {
                lOffsets.add(new Point2D.Double(majorPos, minorPos));
                if (minorPos != -minorPos) {
                    lOffsets.add(new Point2D.Double(majorPos, -minorPos));
                }
            }

            // Eventually, we run out of sqrt of a negative number, or an eccentricity change. Get out

            // ellipse eq: x^2/a^2+y^2/b^2=1 ==> x = sqrt(a^2*(1-y^2/b^2))
            // semimajor semiminor
            // a b
            // majorPos minorPos
            double origMajorPos = majorPos;
            double origMinorPos = minorPos;
            majorPos = majorPos + majorAxisDelta;
            double sqrtOperand = ((minorAxis / 2.0) * (minorAxis / 2.0)) * (1.0 - ((majorPos * majorPos) / ((majorAxis / 2.0) * (majorAxis / 2))));

            minorPos = Math.sqrt(sqrtOperand);

            // Past the centre the ring narrows, so minor-axis steps turn inward.
            if (!middleCrossed) {
                if (majorPos > 0) {
                    middleCrossed = true;
                    minorAxisDelta = 0.0 - minorAxisDelta;
                }
            }

            // When the minor position jumps too far (or leaves the ellipse), step along the minor axis instead
            if ((Math.abs(minorPos - origMinorPos) > Math.abs(minorAxisDelta)) || (sqrtOperand < 0)) {

                // Near the axis ends the curve is steep, so the step goes along the minor axis and
                // the major position is solved from it instead, taken negative before the centre.
                minorPos = origMinorPos + minorAxisDelta;
                majorPos = Math.sqrt((majorAxis / 2.0) * (majorAxis / 2) * (1.0 - ((minorPos * minorPos) / ((minorAxis / 2.0) * (minorAxis / 2)))));
                if (!middleCrossed) {
                    majorPos = 0.0 - majorPos;
                }

                // The ring is finished when the solved major position falls behind the previous
                // one.
                if (majorPos < origMajorPos) {
                    break;
                }
                // The extra point does not use up one of the counted major-axis steps.
                i = i - 1;
            }
        }

        return lOffsets;
    }
}
