/*
 * Lays a tile out on a rows-by-columns grid and computes one offset per cell, centred on the
 * origin. Overlap percentages shorten the step between cells, and skew angles shift each column
 * vertically and each row horizontally. Every setter stores its value and calls
 * notifyPatternChanged. calculateOffsets reads all six settings together with the tile's size.
 */
package edu.belsavel.util.pattern;

import edu.belsavel.utilities.pattern.PatternTile;
import edu.belsavel.utilities.pattern.AbstractPattern;
import java.awt.geom.Point2D;
import java.util.Vector;

public class QuadPattern extends AbstractPattern {

    private Integer fRows;
    private Integer fCols;
    private Double  fRowOvlpPct;
    private Double  fColOvlpPct;
    private Double  fSkewAngleX;
    private Double  fSkewAngleY;

    public QuadPattern(PatternTile iTile) {
        setTile(iTile);
    }

    public Integer getRows() {
        return fRows;
    }

    public Integer getCols() {
        return fCols;
    }

    public Double getRowOverlapPercent() {
        return fRowOvlpPct;
    }

    public Double getColOverlapPercent() {
        return fColOvlpPct;
    }

    public Double getSkewAngleX() {
        return fSkewAngleX;
    }

    public Double getSkewAngleY() {
        return fSkewAngleY;
    }

    public void setRows(Integer iRows) {
        fRows = iRows;
        notifyPatternChanged();
    }
    public void setCols(Integer iCols) {
        fCols = iCols;
        notifyPatternChanged();
    }

    public void setRowOverlapPercent(Double iOverlap) {
        fRowOvlpPct = iOverlap;
        notifyPatternChanged();
    }

    public void setColOverlapPercent(Double iOverlap) {
        fColOvlpPct = iOverlap;
        notifyPatternChanged();
    }

    public void setSkewAngleX(Double iAngle) {
        fSkewAngleX = iAngle;
        notifyPatternChanged();
    }

    public void setSkewAngleY(Double iAngle) {
        fSkewAngleY = iAngle;
        notifyPatternChanged();
    }


    @Override
    public Vector<Point2D.Double> calculateOffsets() {
        Vector<Point2D.Double> lOffsets = new Vector<Point2D.Double>();
        // Returns null, not an empty list, while the tile, its size or any of the six settings is
        // still unset.
        if (getTile() == null || getTile().getHeight() == null || getTile().getWidth() == null ) return null;
        if (fRows == null || fCols == null
                || fRowOvlpPct == null || fColOvlpPct == null
                || fSkewAngleX == null || fSkewAngleY == null) return null;

        double tileHeight = getTile().getHeight().doubleValue();
        double tileWidth = getTile().getWidth().doubleValue();

        double rowOverlap = tileHeight * fRowOvlpPct.doubleValue() / 100.;
        double colOverlap = tileWidth * fColOvlpPct.doubleValue() / 100.;

        // This is the shear per step: a 45° X skew with a row step of 8 shifts each following row
        // by 8 in x.
        double xSkewOffset = (tileHeight - rowOverlap) * Math.tan(Math.toRadians(fSkewAngleX));
        double ySkewOffset = (tileWidth - colOverlap) * Math.tan(Math.toRadians(fSkewAngleY));

        // Starts half the grid's extent back from zero so the offsets are centred: 3 columns of
        // width 10 with 20% overlap give -8, and the row comes out as -8, 0, 8. The skew term adds
        // (rows-1)/2 shifts to balance the skew drift across the rows.
        double initialXPos = ((double)(fCols - 1)) * tileWidth/2. * ((fColOvlpPct/100.) - 1.) + ((double)fRows/2. - 0.5)*xSkewOffset;
        double initialYPos = ((double)(fRows - 1)) * tileHeight/2. * ((fRowOvlpPct/100.) - 1.) + ((double)fCols/2. - 0.5)*ySkewOffset;

        double xPos = initialXPos;
        double yPos = initialYPos;

        for (int i=0; i<fRows; i++) {
            for (int j=0; j<fCols; j++) {
                lOffsets.add(new Point2D.Double(xPos, yPos));
                xPos += tileWidth - colOverlap;
                yPos -= ySkewOffset;
            }
            // Each row restarts from the initial position, moved one row step in y and one skew
            // shift back in x, instead of continuing from the end of the previous row.
            yPos = initialYPos + (double)(i+1)*(tileHeight - rowOverlap);
            xPos = initialXPos - (double)(i+1)*xSkewOffset;
        }

        return lOffsets;
    }


}
