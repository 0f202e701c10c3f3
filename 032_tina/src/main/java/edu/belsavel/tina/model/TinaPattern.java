package edu.belsavel.tina.model;

import java.awt.geom.Point2D;

/**
 * Geometry of a mosaic: a grid of rows by columns of one aperture shape, with a percentage of
 * overlap between neighbours, skewed rows and columns, and an orientation. Offsets are the
 * aperture centres relative to the centre of the mosaic; the mask tells which apertures are used.
 */
public class TinaPattern {

    /**
     * Vertices of the aperture relative to its centre; a 50 by 50 square by default.
     */
    private Point2D.Double[] fApertureVertices = {
        new Point2D.Double(-25, -25), new Point2D.Double(25, -25), new Point2D.Double(25, 25), new Point2D.Double(-25, 25)
    };
    private int fRows = 1;
    private int fCols = 1;
    private double fRowOverlapPercent = 0;
    private double fColOverlapPercent = 0;
    private double fSkewAngleX = 0;
    private double fSkewAngleY = 0;
    private double fOrientation = 0;

    /**
     * Null until updatePatternMask builds it; rebuilt when the grid changes size.
     */
    private boolean[][] fPatternMask = null;

    public Point2D.Double[] getApertureVertices() {
        return fApertureVertices;
    }

    public void setApertureVertices(Point2D.Double[] iVertices) {
        fApertureVertices = iVertices;
    }

    public void setRows(int iRows) {
        fRows = Math.max(1, iRows);
        updatePatternMask();
    }

    public void setCols(int iCols) {
        fCols = Math.max(1, iCols);
        updatePatternMask();
    }

    public void setRowOverlapPercent(double iPercent) {
        fRowOverlapPercent = iPercent;
    }

    public void setColOverlapPercent(double iPercent) {
        fColOverlapPercent = iPercent;
    }

    /**
     * Skew of the columns away from the vertical, in degrees.
     */
    public void setSkewAngleX(double iDegrees) {
        fSkewAngleX = iDegrees;
    }

    /**
     * Skew of the rows away from the horizontal, in degrees.
     */
    public void setSkewAngleY(double iDegrees) {
        fSkewAngleY = iDegrees;
    }

    /**
     * @return the orientation of the mosaic in degrees.
     */
    public double getOrientation() {
        return fOrientation;
    }

    public void setOrientation(double iDegrees) {
        fOrientation = iDegrees;
    }

    public boolean[][] getPatternMask() {
        return fPatternMask;
    }

    /**
     * Sizes the mask to the grid; apertures already in the mask keep their flag, new ones are
     * used.
     */
    public void updatePatternMask() {
        boolean[][] lMask = new boolean[fRows][fCols];
        for (int i = 0; i < fRows; i++) {
            for (int j = 0; j < fCols; j++) {
                boolean lKnown = fPatternMask != null && i < fPatternMask.length && j < fPatternMask[i].length;
                lMask[i][j] = !lKnown || fPatternMask[i][j];
            }
        }
        fPatternMask = lMask;
    }

    /**
     * @return the aperture centres, [row][column], relative to the centre of the mosaic and
     *         turned by the orientation. Neighbours are one aperture width (height) apart, less
     *         the overlap.
     */
    public Point2D.Double[][] getOffsets() {
        double lMinX = 0, lMaxX = 0, lMinY = 0, lMaxY = 0;
        for (Point2D.Double lVertex : fApertureVertices) {
            lMinX = Math.min(lMinX, lVertex.x);
            lMaxX = Math.max(lMaxX, lVertex.x);
            lMinY = Math.min(lMinY, lVertex.y);
            lMaxY = Math.max(lMaxY, lVertex.y);
        }
        double lStepX = (lMaxX - lMinX) * (1 - fColOverlapPercent / 100);
        double lStepY = (lMaxY - lMinY) * (1 - fRowOverlapPercent / 100);
        double lTanX = Math.tan(Math.toRadians(fSkewAngleX));
        double lTanY = Math.tan(Math.toRadians(fSkewAngleY));
        double lCos = Math.cos(Math.toRadians(fOrientation));
        double lSin = Math.sin(Math.toRadians(fOrientation));

        Point2D.Double[][] lOffsets = new Point2D.Double[fRows][fCols];
        for (int i = 0; i < fRows; i++) {
            for (int j = 0; j < fCols; j++) {
                double lCol = j - (fCols - 1) / 2.0;
                double lRow = i - (fRows - 1) / 2.0;
                double lX = lCol * lStepX + lRow * lStepY * lTanX;
                double lY = lRow * lStepY + lCol * lStepX * lTanY;
                lOffsets[i][j] = new Point2D.Double(lX * lCos - lY * lSin, lX * lSin + lY * lCos);
            }
        }
        return lOffsets;
    }
}
