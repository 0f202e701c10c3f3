/*
 * Renders a spatial scan's lines in a Swing panel. refresh copies length, separation in
 * arcseconds, line count, orient in radians and direction from the scan into fields and repaints;
 * paintComponent draws only from those fields, so scan changes appear only after refresh. Drawing
 * centres the pattern, scales it so its diagonal fits the smaller panel side less margins, then
 * rotates it by the orient.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.hst.apt.model.ExposureRequirements;
import edu.belsavel.hst.apt.model.SpatialScan;
import edu.belsavel.util.angle.Angle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Draws the lines of a spatial scan as planned: each line as long as the scan's last computed
 * line length, the lines a separation apart, the whole turned by the scan's orient. An
 * arrow head shows the direction of each line (both ends for round trips; reverse scans alternate).
 */
public class SpatialScanVisualizationPanel extends JPanel {

    private static final int MARGIN = 20;

    private final ExposureRequirements fRequirements;

    private double fLength = 0;
    private double fSeparation = 0;
    private int fLines = 0;
    private double fOrientRadians = 0;
    private String fDirection = null;

    public SpatialScanVisualizationPanel(ExposureRequirements iRequirements) {
        fRequirements = iRequirements;
        setPreferredSize(new Dimension(320, 200));
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createTitledBorder("Scan lines"));
        refresh();
    }

    /**
     * Reads the scan again and redraws it.
     */
    public void refresh() {
        SpatialScan lScan = fRequirements.getSpatialScan();
        // A length of zero or less makes paintComponent show a note instead of lines.
        fLength = lScan.getRecentScanLineLength();
        Angle lSeparation = lScan.getLineSeparation();
        fSeparation = lSeparation == null ? 0 : lSeparation.inArcsecs();
        Integer lLines = lScan.getNumLines();
        // Null or non-positive counts become 1, so the pattern width below is never negative.
        fLines = lLines == null ? 1 : Math.max(1, lLines);
        Angle lOrient = lScan.getOrient();
        fOrientRadians = lOrient == null ? 0 : Math.toRadians(lOrient.inDegrees());
        fDirection = lScan.getDirection();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics iGraphics) {
        super.paintComponent(iGraphics);
        if (fLength <= 0) {
            iGraphics.setColor(Color.GRAY);
            iGraphics.drawString("No scan length computed yet", MARGIN, getHeight() / 2);
            return;
        }
        // A copy, so the transform and stroke do not leak into other painting; it is disposed in
        // finally.
        Graphics2D lGraphics = (Graphics2D) iGraphics.create();
        try {
            lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            double lWidth = fSeparation * (fLines - 1);
            // The diagonal bounds the pattern under any rotation; the floor avoids dividing by
            // zero when it is 0.
            double lExtent = Math.max(Math.hypot(fLength, lWidth), 1e-6);
            // In a 320x200 panel with length 10 and width 4: (200 - 40) / 10.77 gives a scale of
            // about 14.86.
            double lScale = (Math.min(getWidth(), getHeight()) - 2.0 * MARGIN) / lExtent;
            AffineTransform lTransform = new AffineTransform();
            lTransform.translate(getWidth() / 2.0, getHeight() / 2.0);
            // Orients count from north (up) to east (left), as on the sky.
            lTransform.rotate(-fOrientRadians);
            lTransform.scale(lScale, lScale);
            lGraphics.transform(lTransform);
            // Dividing by the scale keeps the stroke 1.5 pixels wide after scaling.
            lGraphics.setStroke(new BasicStroke((float) (1.5 / lScale)));
            lGraphics.setColor(new Color(0, 90, 200));
            for (int i = 0; i < fLines; i++) {
                double lX = -lWidth / 2 + i * fSeparation;
                // Unless the direction is "Reverse", all lines run the same way; with it,
                // odd-indexed lines flip. A null direction becomes "null" and matches neither
                // direction.
                boolean lUp = !"Reverse".equalsIgnoreCase(String.valueOf(fDirection)) || i % 2 == 0;
                // Screen y grows downward, so an upward line starts at +length/2 and ends at
                // -length/2.
                double lY0 = lUp ? fLength / 2 : -fLength / 2;
                double lY1 = -lY0;
                lGraphics.draw(new Line2D.Double(lX, lY0, lX, lY1));
                // The head sits at the end point, pointing along the travel.
                arrow(lGraphics, lX, lY1, lUp ? -1 : 1, lScale);
                if ("Round trip".equalsIgnoreCase(String.valueOf(fDirection))) {
                    // A round trip adds a head at the start, pointing back the other way.
                    arrow(lGraphics, lX, lY0, lUp ? 1 : -1, lScale);
                }
            }
        } finally {
            lGraphics.dispose();
        }
    }

    private static void arrow(Graphics2D iGraphics, double iX, double iY, int iSense, double iScale) {
        // Six pixels once the transform's scale is applied.
        double lSize = 6 / iScale;
        // The two strokes fall back from the tip by lSize against iSense, half a size to either
        // side; with iSense -1 the tip is above them, pointing up.
        iGraphics.draw(new Line2D.Double(iX, iY, iX - lSize / 2, iY - iSense * lSize));
        iGraphics.draw(new Line2D.Double(iX, iY, iX + lSize / 2, iY - iSense * lSize));
    }
}
