/*
 * Maps each entry's V2/V3 vertices into the chosen frame through outline and toFrame, then into
 * pixels through frameToPanel, which refits every outline on each call from the current panel
 * size, zoom and turn. Painting uses that transform forwards and mouse handling uses its inverse,
 * so a click always hits what is drawn. The setters only store a value and repaint, and the
 * selection changes only on a click.
 */
package edu.belsavel.siaf.view;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;
import edu.belsavel.util.siaf.RefFrame;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Draws the outlines of SIAF entries in one frame, in arcseconds: the reference entry's ideal
 * frame (IDEAL), V2/V3 about the reference entry's reference point (V2V3_LOCAL), or otherwise the
 * spacecraft V2/V3 frame. The view fits all outlines, then zooms and turns by the values set. A
 * click selects the entry whose outline holds the point; the selection ("selectedEntry") and the
 * pointer position in the frame ("cursor") are announced as property changes.
 */
public class Siaf2DViz extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Only shown in the label drawn by paintComponent; it changes nothing else.
     */
    public enum Observotary {
        HST, JWST
    }

    private final SiafEntries fEntries;
    private final SiafEntry fRefEntry;
    private final RefFrame fFrame;
    private Observotary fObservatory = Observotary.JWST;
    /**
     * Multiplies the fitted scale, so 1.0 fills 90% of the tighter panel side; 0 makes the
     * transform non-invertible and pointer positions null.
     */
    private double fZoom = 1.0;
    private Angle fRotation = Angle.ZERO;
    private SiafEntry fSelected = null;

    public Siaf2DViz(SiafEntries iEntries, SiafEntry iRefEntry, RefFrame iFrame) {
        fEntries = iEntries;
        fRefEntry = iRefEntry;
        fFrame = iFrame;
        setBackground(Color.white);
        MouseAdapter lMouse = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent iEvent) {
                // Null when the transform can't be inverted, e.g. a zero-width panel gives scale
                // 0; then nothing is selected.
                Point2D lPoint = toFrame(iEvent.getPoint());
                SiafEntry lOld = fSelected;
                fSelected = null;
                // No break, so where outlines overlap the last entry in iteration order wins; a
                // click outside every outline clears the selection.
                for (SiafEntry lEntry : fEntries) {
                    if (lPoint != null && Transform.polygonContains(lPoint.getX(), lPoint.getY(), outline(lEntry))) {
                        fSelected = lEntry;
                    }
                }
                // The JavaBeans rule sends no event when the same non-null entry is clicked again.
                firePropertyChange("selectedEntry", lOld, fSelected);
                repaint();
            }

            @Override
            public void mouseMoved(MouseEvent iEvent) {
                // The old value is null, so each move is announced even if the position is
                // unchanged.
                firePropertyChange("cursor", null, toFrame(iEvent.getPoint()));
            }
        };
        addMouseListener(lMouse);
        addMouseMotionListener(lMouse);
    }

    public void setZoom(double iZoom) {
        fZoom = iZoom;
        repaint();
    }

    public void setRotation(Angle iRotation) {
        fRotation = iRotation;
        repaint();
    }

    public void setObservatory(Observotary iObservatory) {
        fObservatory = iObservatory;
        repaint();
    }

    public RefFrame getFrame() {
        return fFrame;
    }

    /**
     * The frame position of a V2/V3 position.
     */
    public Point2D.Double toFrame(Coords iV2V3) {
        switch (fFrame) {
            case IDEAL:
                return fRefEntry.vToIdl(iV2V3);
            case V2V3_LOCAL:
                // V2 100" with V2Ref 90" gives x = 10.
                return new Point2D.Double(iV2V3.v2().inArcsecs() - fRefEntry.V2Ref.inArcsecs(), iV2V3.v3().inArcsecs() - fRefEntry.V3Ref.inArcsecs());
            default:
                return iV2V3.asArcsecPoint();
        }
    }

    /**
     * The entry's outline in this view's frame.
     */
    public List<Point2D.Double> outline(SiafEntry iEntry) {
        List<Point2D.Double> lOutline = new ArrayList<>();
        // Vertex x and y are taken as V2 and V3 in arcseconds.
        for (Point2D.Double lVertex : iEntry.getVSpaceVerteces()) {
            lOutline.add(toFrame(new Coords(Angle.arcsecs(lVertex.x), Angle.arcsecs(lVertex.y))));
        }
        return lOutline;
    }

    /**
     * From frame arcseconds to the panel's pixels: fit every outline, zoom and turn about the
     * centre, with y upwards.
     */
    private AffineTransform frameToPanel() {
        // -Double.MAX_VALUE, not Double.MIN_VALUE, which is positive and would break the max for
        // all-negative outlines.
        double lMinX = Double.MAX_VALUE, lMinY = Double.MAX_VALUE, lMaxX = -Double.MAX_VALUE, lMaxY = -Double.MAX_VALUE;
        for (SiafEntry lEntry : fEntries) {
            for (Point2D.Double lPoint : outline(lEntry)) {
                lMinX = Math.min(lMinX, lPoint.x);
                lMaxX = Math.max(lMaxX, lPoint.x);
                lMinY = Math.min(lMinY, lPoint.y);
                lMaxY = Math.max(lMaxY, lPoint.y);
            }
        }
        // Reached only when no entry has a vertex; a 2 by 2 box keeps the scale finite.
        if (lMinX > lMaxX) {
            lMinX = lMinY = -1.0;
            lMaxX = lMaxY = 1.0;
        }
        // The 1e-9 floor stops division by zero for a single point or a line. Panel 400x300,
        // extent 200x100" gives min(2, 3) = 2, times 0.9 is 1.8 px per arcsec.
        double lScale = 0.9 * fZoom * Math.min(getWidth() / Math.max(lMaxX - lMinX, 1e-9), getHeight() / Math.max(lMaxY - lMinY, 1e-9));
        AffineTransform lTransform = new AffineTransform();
        // The steps act on points in reverse order: centre the box on the origin, scale with y
        // flipped, turn, then move to the panel centre. In screen space (y down) the negated angle
        // turns a positive rotation anticlockwise.
        lTransform.translate(getWidth() / 2.0, getHeight() / 2.0);
        lTransform.rotate(-fRotation.inRadians());
        lTransform.scale(lScale, -lScale);
        lTransform.translate(-(lMinX + lMaxX) / 2.0, -(lMinY + lMaxY) / 2.0);
        return lTransform;
    }

    private Point2D toFrame(Point2D iPanelPoint) {
        try {
            // Rebuilt per event, so the current size and zoom always apply.
            return frameToPanel().inverseTransform(iPanelPoint, null);
        } catch (NoninvertibleTransformException e) {
            return null;
        }
    }

    @Override
    protected void paintComponent(Graphics iGraphics) {
        super.paintComponent(iGraphics);
        // A copy, so the hints and colours don't leak to the caller's Graphics; disposed at the
        // end.
        Graphics2D lGraphics = (Graphics2D) iGraphics.create();
        lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        AffineTransform lTransform = frameToPanel();
        lGraphics.setColor(Color.lightGray);
        // Long lines through the frame origin act as axes.
        lGraphics.draw(lTransform.createTransformedShape(new java.awt.geom.Line2D.Double(-1e6, 0, 1e6, 0)));
        lGraphics.draw(lTransform.createTransformedShape(new java.awt.geom.Line2D.Double(0, -1e6, 0, 1e6)));
        for (SiafEntry lEntry : fEntries) {
            List<Point2D.Double> lOutline = outline(lEntry);
            if (lOutline.isEmpty()) {
                continue;
            }
            Path2D.Double lPath = new Path2D.Double();
            lPath.moveTo(lOutline.get(0).x, lOutline.get(0).y);
            // Starts at index 1 because the first vertex was the moveTo.
            lOutline.subList(1, lOutline.size()).forEach(lPoint -> lPath.lineTo(lPoint.x, lPoint.y));
            lPath.closePath();
            // Selection colour takes precedence over the reference entry's.
            lGraphics.setColor(lEntry == fSelected ? Color.red : (lEntry == fRefEntry ? Color.blue : Color.black));
            lGraphics.draw(lTransform.createTransformedShape(lPath));
        }
        lGraphics.setColor(Color.darkGray);
        lGraphics.drawString(fObservatory + " " + fFrame + " frame (arcsec)", 10, 20);
        lGraphics.dispose();
    }
}
