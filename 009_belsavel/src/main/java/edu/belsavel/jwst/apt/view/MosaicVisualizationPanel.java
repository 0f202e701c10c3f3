/*
 * Draws a preview of a TinaPattern mosaic on a fixed 300 by 300 canvas. A small circle marks the
 * target at the center. Each tile is drawn as the aperture polygon moved to its offset and filled
 * translucently when the pattern mask marks it. The setters only forward values to the pattern and
 * do not repaint, so the caller has to trigger a repaint. apertureContains tests a canvas point
 * against an aperture placed by a pattern offset.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.tina.model.TinaPattern;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

public class MosaicVisualizationPanel extends JPanel {
    /**
     * At 1, the scale call in paint and the divisions in apertureContains leave coordinates
     * unchanged.
     */
    static final double scaleFactor = 1;
    private TinaPattern fPattern = new TinaPattern();
    public static final int CANVAS_X = 300;
    public static final int CANVAS_Y = 300;
    /**
     * Integer division happens before widening: 300 / 2 gives 150, stored as 150.0.
     */
    private static final double fTargPosX = MosaicVisualizationPanel.CANVAS_X / 2;
    private static final double fTargPosY = MosaicVisualizationPanel.CANVAS_Y / 2;

    @Override
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.clearRect(0, 0, MosaicVisualizationPanel.CANVAS_X, MosaicVisualizationPanel.CANVAS_Y);
        // The mask is built lazily because it is indexed for every tile below.
        if (fPattern.getPatternMask() == null) {
            fPattern.updatePatternMask();
        }
        // Drawn before the rotation so the marker is unaffected; a 10-pixel circle centered on
        // (150, 150) has its box at (145, 145).
        g2d.drawOval((int) (fTargPosX - 5), (int) (fTargPosY - 5), 10, 10);
        g2d.scale(MosaicVisualizationPanel.scaleFactor, MosaicVisualizationPanel.scaleFactor);
        double lTargPosX = fTargPosX;
        double lTargPosY = fTargPosY;
        // Turning 180 degrees about the target flips every offset: a tile at offset (20, 10) is
        // drawn at (170, 160) and appears at (130, 140).
        g2d.rotate(Math.PI, lTargPosX, lTargPosY);
        Point2D.Double[][] lOffsets = fPattern.getOffsets();
        for (int i = 0; i < lOffsets.length; i++) {
            for (int j = 0; j < lOffsets[i].length; j++) {
                // The mask is indexed the same way as the offsets, so both arrays must have the
                // same shape.
                drawAperture(g2d, (int) (lOffsets[i][j].x + lTargPosX), (int) (lOffsets[i][j].y + lTargPosY), fPattern.getPatternMask()[i][j]);
            }
        }

    }

    private void drawAperture(Graphics2D g2d, int xPos, int yPos, boolean fillAperture) {
        // Each vertex is shifted to the tile center and truncated to int.
        Point2D.Double[] lPatternVertices = fPattern.getApertureVertices(); //vertices relative to the center of an aperture
        int[] xPoints = new int[lPatternVertices.length];
        int[] yPoints = new int[lPatternVertices.length];
        for (int i = 0; i < lPatternVertices.length; i++) {
            xPoints[i] = (int) (lPatternVertices[i].x + xPos);
            yPoints[i] = (int) (lPatternVertices[i].y + yPos);
        }
        Polygon lPoly = new Polygon(xPoints, yPoints, lPatternVertices.length);
        // Rotates by the negative orientation about the tile center, then the matching positive
        // rotation below restores the transform for the next tile; at 30 degrees it turns -30 and
        // then +30.
        g2d.rotate(Math.toRadians(fPattern.getOrientation()) * -1, xPos, yPos);
        g2d.drawPolygon(lPoly);
        Paint origPaint = g2d.getPaint();
        if (fillAperture) {
            // An alpha of 50 out of 255 keeps the fill translucent, so overlapping tiles look
            // darker.
            g2d.setPaint(new Color(20, 20, 128, 50));
            g2d.fillPolygon(lPoly);
            g2d.setPaint(origPaint);
        }
        g2d.rotate(Math.toRadians(fPattern.getOrientation()), xPos, yPos);
    }

    public void setRows(int rows) {
        fPattern.setRows(rows);
    }

    public void setCols(int cols) {
        fPattern.setCols(cols);
    }

    public void setRowOverlap(double rowOverlap) {
        fPattern.setRowOverlapPercent(rowOverlap);
    }

    public void setColOverlap(double colOverlap) {
        fPattern.setColOverlapPercent(colOverlap);
    }

    public void setSkewXAngle(double skewAngle) {
        fPattern.setSkewAngleX(skewAngle);
    }

    public void setSkewYAngle(double skewAngle) {
        fPattern.setSkewAngleY(skewAngle);
    }

    public void setOrientationAngle(double angle) {
        fPattern.setOrientation(angle);
    }


    @Override
    public Dimension getMinimumSize() {
        return new Dimension(MosaicVisualizationPanel.CANVAS_X, MosaicVisualizationPanel.CANVAS_Y);
    }
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(MosaicVisualizationPanel.CANVAS_X, MosaicVisualizationPanel.CANVAS_Y);
    }
    @Override
    public Dimension getMaximumSize() {
        return new Dimension(MosaicVisualizationPanel.CANVAS_X, MosaicVisualizationPanel.CANVAS_Y);
    }

    public TinaPattern getPattern() {
        return fPattern;
    }

    public boolean apertureContains(int x, int y, Point2D.Double point) {
        int[] xPoints = new int[fPattern.getApertureVertices().length];
        int [] yPoints = new int[fPattern.getApertureVertices().length];
        for (int i = 0; i < fPattern.getApertureVertices().length; i++) {
            // Vertices are placed at the center minus (point - vertex), matching the 180-degree
            // flip in paint: point (20, 10) with vertex (5, 5) gives (135, 145).
            xPoints[i] = (int) (fTargPosX - (point.x - fPattern.getApertureVertices()[i].x) /scaleFactor);
            yPoints[i] = (int) (fTargPosY - (point.y - fPattern.getApertureVertices()[i].y) /scaleFactor);
        }
        Polygon lPoly = new Polygon(xPoints, yPoints, xPoints.length);
        // Tests whether a scaleFactor-sized square at (x, y), here 1 by 1, touches the polygon.
        return lPoly.intersects(x,y,scaleFactor, scaleFactor);
    }
}
