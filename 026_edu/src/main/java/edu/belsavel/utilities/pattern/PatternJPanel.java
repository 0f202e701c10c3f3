/*
 * Draws a pattern over a grid centred on the origin, using an offscreen image that is rebuilt
 * whenever the pattern fires PATTERN_CHANGED and copied to the screen in paint.
 * updateBufferedImage draws the grid, then every tile polygon at each offset, scaled down by
 * powers of two to fit, then three lines of size text. The panel's minimum, preferred and maximum
 * sizes are all the grid plus margins for that text.
 */
package edu.belsavel.utilities.pattern;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class PatternJPanel extends JPanel {

    /**
     * Created on the first redraw at which the panel has a nonzero size, and kept at that size
     * afterwards.
     */
    BufferedImage offscreenImage;

    // This is a nice... arbitrary size.
    private final static int GRID_WIDTH = 300;
    /**
     * The grid constants are half-extents: after the translate the grid runs from -300 to 300
     * across and -160 to 160 down, with lines every 10 units.
     */
    private final static int GRID_HEIGHT = 160;
    private final static int GRID_UNIT_WIDTH = 10;

    /**
     * Shows at most two decimal places.
     */
    private DecimalFormat decFormat = new DecimalFormat("###.##");

    private final AbstractPattern fPatt;

    public PatternJPanel(AbstractPattern iPatt) {
        super();

        fPatt = iPatt;
        // Rebuilds the image first so that the following repaint copies fresh content.
        fPatt.addPropertyChangeListener(AbstractPattern.PATTERN_CHANGED, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                updateBufferedImage();
                repaint();
            }
        });
    }

    /**
     * Skips the background clear; the offscreen image covers the whole drawing.
     */
    public void update(Graphics g) {
        // Paint without erasing first
        paint(g);
    }

    public void updateBufferedImage() {
        // createImage gives null before the panel is displayable, and the method then returns so
        // that paint can try again later.
        if ((offscreenImage == null) && (getSize().width > 0) && (getSize().height > 0)) {
            offscreenImage = (BufferedImage) createImage(getSize().width, getSize().height);
        }

        if (offscreenImage == null) {
            return;
        }

        Graphics2D g2d = offscreenImage.createGraphics();

        // Clear the background
        g2d.clearRect(0, 0, getSize().width, getSize().height);

        // So that drawing from origin will pan the drawing over
        Paint origColor = g2d.getPaint();
        // Maps (0,0) to pixel (300,160), the centre of the 600x320 grid.
        g2d.translate(GRID_WIDTH, GRID_HEIGHT);

        // Draw a grid first, with the origin being the center

        // Set to a gray with .25 alpha
        g2d.setPaint(new Color(0, 0, 0, 64));

        // Grid lines use alpha 64 of 255; the line through zero is drawn opaque as the axis.
        for (int i = 0 - GRID_HEIGHT; i <= GRID_HEIGHT; i += GRID_UNIT_WIDTH) {
            if (i == 0) {
                g2d.setPaint(new Color(0, 0, 0, 255));
            }
            g2d.drawLine(0 - GRID_WIDTH, i, GRID_WIDTH, i);
            if (i == 0) {
                g2d.setPaint(new Color(0, 0, 0, 64));
            }
        }

        for (int i = 0 - GRID_WIDTH; i <= GRID_WIDTH; i += GRID_UNIT_WIDTH) {
            if (i == 0) {
                g2d.setPaint(new Color(0, 0, 0, 255));
            }
            g2d.drawLine(i, 0 - GRID_HEIGHT, i, GRID_HEIGHT);
            if (i == 0) {
                g2d.setPaint(new Color(0, 0, 0, 64));
            }
        }

        g2d.setPaint(origColor);

        // A pattern without offsets, such as an elliptical ring with no tile, gets only the grid.
        if (fPatt.getImmediateOffsets() == null) {
            return;
        }

        Rectangle2D.Double box = fPatt.getBoundingRectangle();

        Vector<Point2D.Double> pointOffsets;

        // Scale the pattern down by a power of 2 if it's too large to draw
        int scalingFactor = 1;

        // Example: a box 1000 wide exceeds 600 but not 1200, so the factor becomes 2 and the label
        // reads 20.
        while ((box.height > (scalingFactor * (GRID_HEIGHT * 2))) || (box.width > (scalingFactor * (GRID_WIDTH * 2)))) {
            scalingFactor *= 2;
        }

        // Position at the center of the pattern
        box.x = box.x - (box.width / 2.0);
        box.y = box.y - (box.height / 2.0);
        box.x /= scalingFactor;
        box.y /= scalingFactor;

        // Change the box dimensions so it's more scaled later
        box.height /= scalingFactor;
        box.width /= scalingFactor;

        pointOffsets = fPatt.getAllOffsets();

        // Two colors, based on the number of tiles. If it's too many to draw, the tile color is green.
        Color tileColor;
        // When the combined count exceeds the limit, for example 4 immediate offsets times 1000
        // tile offsets is 4000 against the default 3000, only the immediate offsets are drawn and
        // they are drawn in green.
        if (pointOffsets.size() > fPatt.getMaxTiles()) {
            pointOffsets = fPatt.getImmediateOffsets();
            tileColor = new Color(20, 128, 20, 64); // Green
        } else {
            tileColor = new Color(20, 20, 128, 64); // Blue
        }

        for (Point2D.Double offset : pointOffsets) {
            List<List<Point2D.Double>> lPolygons = fPatt.getTile().getPolygons();

            for (List<Point2D.Double> lVertices : lPolygons) {
                Polygon polygon = new Polygon();

                for (Point2D.Double point : lVertices) {
                    // Each vertex is moved by the offset, divided by the scale factor and
                    // truncated to whole pixels.
                    polygon.addPoint((int) ((point.x - offset.x) / scalingFactor), (int) ((point.y - offset.y) / scalingFactor));
                }
                // The outline uses the original paint and the fill uses the tile color. Restoring
                // the paint afterwards keeps the next outline in the original color.
                g2d.drawPolygon(polygon);

                // Translucent fill of the tile color
                g2d.setPaint(tileColor);
                g2d.fillPolygon(polygon);
                g2d.setPaint(origColor);
            }
        }

        g2d.setFont(new Font("Courier New", Font.BOLD, 14));
        g2d.drawString("Tile dimensions       [W x H]: [" + decFormat.format(fPatt.getTile().getWidth()) + " x " + decFormat.format(fPatt.getTile().getHeight()) + "]",
                0 - GRID_WIDTH,
                GRID_HEIGHT + 20);
        g2d.drawString("Pattern Bounding Box: [W x H]: [" + decFormat.format(fPatt.getBoundingRectangle().width) + " x " + decFormat.format(fPatt.getBoundingRectangle().height) + "]",
                0 - GRID_WIDTH,
                GRID_HEIGHT + 35);
        // Shows the scaled spacing of grid lines; a factor of 4 reads 40.
        g2d.drawString("Grid Scale                   : [" + scalingFactor * GRID_UNIT_WIDTH + "]",
                0 - GRID_WIDTH,
                GRID_HEIGHT + 50);

    }

    /**
     * Builds the image only on the first call; later rebuilds come from the pattern listener.
     */
    public void paint(Graphics g) {
        if (offscreenImage == null) {
            updateBufferedImage();
        }

        g.drawImage(offscreenImage, 0, 0, null);
    }

    public Dimension getMinimumSize() {
        // This gives 650x380, leaving room below the grid for text drawn up to 50 pixels under its
        // lower edge.
        return new Dimension(GRID_WIDTH * 2 + 50, GRID_HEIGHT * 2 + 60);
    }

    public Dimension getPreferredSize() {
        return getMinimumSize();
    }

    public Dimension getMaximumSize() {
        return getMinimumSize();
    }
}
