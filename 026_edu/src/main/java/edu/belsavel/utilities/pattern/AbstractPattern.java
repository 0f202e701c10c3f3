/*
 * Base for tile patterns: a subclass computes the immediate offsets at which one PatternTile is
 * placed, and this class caches them, combines them with the tile's own offsets and reports
 * changes. Layout setters call notifyPatternChanged, which recomputes the cache through
 * calculateOffsets and then fires PATTERN_CHANGED to listeners such as PatternJPanel. When the
 * tile wraps another pattern, a listener on that inner pattern runs the same recompute-and-fire
 * step, so a change inside a nested pattern travels up to the outer ones. getAllOffsets pairs
 * every immediate offset with every tile offset.
 */
package edu.belsavel.utilities.pattern;

import edu.belsavel.util.view.TinaOptionPane;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.Vector;

public abstract class AbstractPattern {

    /**
     * Property name on every change event; PatternJPanel registers for this name only.
     */
    public final static String PATTERN_CHANGED = "PATTERN_CHANGED";

    /**
     * Cache that every recompute reassigns. It starts as an empty vector because CustomPattern's
     * calculateOffsets returns this same vector and addOffset appends to it.
     */
    private Vector<Point2D.Double> offsets = new Vector<>();

    private PatternTile tile;
    /**
     * PatternJPanel draws all combined offsets only while their count stays at or below this
     * limit.
     */
    private int maxTiles = 3000;

    private PropertyChangeSupport fPropChangeSupport = new PropertyChangeSupport(this);

    /**
     * Registered on the tile's inner pattern, so a change there recomputes this pattern's offsets
     * and notifies this pattern's own listeners.
     */
    private PropertyChangeListener tileListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            notifyPatternChanged();
        }
    };

    // Computes the offsets at which the tile is placed in this pattern.
    public abstract Vector<Point2D.Double> calculateOffsets();

    /**
     * The offsets are recomputed before firing so that listeners read the new values. Old and new
     * values are both null, which PropertyChangeSupport never treats as equal, so the event is
     * always delivered.
     */
    protected void notifyPatternChanged() {
        updateOffsets();
        firePropertyChange(new PropertyChangeEvent(this, PATTERN_CHANGED, null, null));
    }

    public void updateOffsets() {
        offsets = calculateOffsets();
    }

    // Returns the current offsets without recalculating them
    public Vector<Point2D.Double> getImmediateOffsets() {
        return offsets;
    }

    public void setImmediateOffsets(Vector<Point2D.Double> iOffsets) {
        offsets = iOffsets;
    }

    /**
     * Replaces one cached entry without recomputing or notifying. An index outside 0..size-1 makes
     * removeElementAt throw, and a subclass that builds a new vector on recompute discards the
     * edit.
     */
    public void setOffset(Point2D.Double iOffset, int iIndex) {
        if (offsets != null) {
            offsets.removeElementAt(iIndex);
            offsets.insertElementAt(iOffset, iIndex);
        }
    }

    /**
     * The result is grouped by immediate offset, with size equal to the product of both counts.
     * For example, immediate (2,3),(1,-2) and tile offsets (0,0),(10,0) give
     * (2,3),(12,3),(1,-2),(11,-2). The method needs a tile whenever immediate offsets exist.
     */
    public Vector<Point2D.Double> getAllOffsets() {
        Vector<Point2D.Double> lImmediateOffsets = getImmediateOffsets();
        if (lImmediateOffsets == null) {
            return null;
        }

        // Combine each immediate offset with each of the tile's offsets
        Vector<Point2D.Double> allOffsets = new Vector<>();

        for (Point2D.Double thisOffset : lImmediateOffsets) {
            for (Point2D.Double childOffset : getTile().getOffsets()) {
                allOffsets.add(new Point2D.Double(thisOffset.x + childOffset.x, thisOffset.y + childOffset.y));
            }
        }

        return allOffsets;
    }

    public PatternTile getTile() {
        return tile;
    }

    /**
     * The listener is moved from the old tile's inner pattern to the new one, so only the current
     * tile can trigger a recompute. The recompute runs even when iTile is null.
     */
    public void setTile(PatternTile iTile) {
        if ((tile != null) && (tile.getPattern() != null)) {
            tile.getPattern().removePropertyChangeListener(tileListener);
        }

        tile = iTile;

        if ((tile != null) && (tile.getPattern() != null)) {
            tile.getPattern().addPropertyChangeListener(tileListener);
        }

        notifyPatternChanged();
    }

    /**
     * Notifies so that an open panel redraws against the new limit.
     */
    public void setMaxTiles(int iMaxTiles) {
        maxTiles = iMaxTiles;
        notifyPatternChanged();
    }

    public int getMaxTiles() {
        return maxTiles;
    }

    // Extent of the immediate offsets (including the origin), enlarged by the tile's size.
    public Rectangle2D.Double getBoundingRectangle() {
        // Only width and height are set, and x and y stay 0. Min and max start at 0, so the origin
        // always counts. Offsets (2,3),(1,-2),(-1,-2),(-3,2) with a 35x25 tile give width
        // 2-(-3)+35=40 and height 3-(-2)+25=30. Offsets and tile must be non-null.
        Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, 0, 0);

        double maxX = 0;
        double maxY = 0;
        double minX = 0;
        double minY = 0;

        for (Point2D.Double offset : getImmediateOffsets()) {
            if (offset.x > maxX) {
                maxX = offset.x;
            }
            if (offset.x < minX) {
                minX = offset.x;
            }
            if (offset.y > maxY) {
                maxY = offset.y;
            }
            if (offset.y < minY) {
                minY = offset.y;
            }
        }

        rect.width = maxX - minX + tile.getWidth();
        rect.height = maxY - minY + tile.getHeight();

        return rect;
    }

    public void visualizePattern() {
        TinaOptionPane.showMessageDialog(null, new PatternJPanel(this));
    }

    /**
     * Builds sample patterns, several of them using another pattern as their tile, and shows each
     * in a dialog one after another. Each custom pattern receives its offsets before it is wrapped
     * into the next tile; pattern3 nests three levels deep.
     */
    public static void main(String[] args) {
        // Test all patterns!

        List<List<Point2D.Double>> lPolygons = new Vector<>();
        Vector<Point2D.Double> lPoints = new Vector<>();

        // A 35 by 25 rectangle centred on the origin.
        lPoints.add(new Point2D.Double(-35.0 / 2.0, -25.0 / 2.0));
        lPoints.add(new Point2D.Double(35.0 / 2.0, -25.0 / 2.0));
        lPoints.add(new Point2D.Double(35.0 / 2.0, 25.0 / 2.0));
        lPoints.add(new Point2D.Double(-35.0 / 2.0, 25.0 / 2.0));

        lPolygons = new Vector<>();
        lPolygons.add(lPoints);

        // Test Custom Pattern
        CustomPattern pattern1 = new CustomPattern(new PatternTile(lPolygons));

        pattern1.addOffset(new Point2D.Double(2, 3));
        pattern1.addOffset(new Point2D.Double(1, -2));
        pattern1.addOffset(new Point2D.Double(-1, -2));
        pattern1.addOffset(new Point2D.Double(-3, 2));

        // Test nested custom
        CustomPattern pattern2 = new CustomPattern(new PatternTile(pattern1));

        pattern2.addOffset(new Point2D.Double(-7, 0));
        pattern2.addOffset(new Point2D.Double(7, 0));

        // Test nested pattern within pattern
        CustomPattern pattern3 = new CustomPattern(new PatternTile(pattern2));

        pattern3.addOffset(new Point2D.Double(-44, -40));
        pattern3.addOffset(new Point2D.Double(-44, 0));
        pattern3.addOffset(new Point2D.Double(-44, 40));
        pattern3.addOffset(new Point2D.Double(0, -40));
        pattern3.addOffset(new Point2D.Double(0, 0));
        pattern3.addOffset(new Point2D.Double(0, 40));
        pattern3.addOffset(new Point2D.Double(44, -40));
        pattern3.addOffset(new Point2D.Double(44, 0));
        pattern3.addOffset(new Point2D.Double(44, 40));

        // Test Quadpattern with a custom pattern tile, overlap and skew
        QuadPattern pattern4 = new QuadPattern(new PatternTile(pattern1));

        pattern4.setRows(3);
        pattern4.setCols(3);
        pattern4.setRowOverlapPercent(10.0);
        pattern4.setColOverlapPercent(10.0);
        pattern4.setSkewAngleX(20.0);
        pattern4.setSkewAngleY(20.0);

        lPoints = new Vector<>();

        lPoints.add(new Point2D.Double(-5, -5));
        lPoints.add(new Point2D.Double(5, -5));
        lPoints.add(new Point2D.Double(5, 5));
        lPoints.add(new Point2D.Double(-5, 5));

        lPolygons = new Vector<>();
        lPolygons.add(lPoints);

        // Test Quadpattern with simple basic rectangle tile and some overlap
        QuadPattern pattern5 = new QuadPattern(new PatternTile(lPolygons));

        pattern5.setRows(4);
        pattern5.setCols(1);
        pattern5.setRowOverlapPercent(10.0);
        pattern5.setColOverlapPercent(10.0);
        pattern5.setSkewAngleX(20.0);
        pattern5.setSkewAngleY(20.0);

        // Test Elliptical Pattern
        EllipticalRingPattern pattern6 = new EllipticalRingPattern(new PatternTile(pattern5));

        pattern6.setEllipseHeight(200);
        pattern6.setEllipseWidth(400);
        pattern6.setOverlap(0);

        lPoints = new Vector<>();

        lPoints.add(new Point2D.Double(-35.0 / 2.0, -25.0 / 2.0));
        lPoints.add(new Point2D.Double(35.0 / 2.0, -25.0 / 2.0));
        lPoints.add(new Point2D.Double(35.0 / 2.0, 25.0 / 2.0));
        lPoints.add(new Point2D.Double(-35.0 / 2.0, 25.0 / 2.0));

        lPolygons = new Vector<>();
        lPolygons.add(lPoints);

        CustomPattern pattern7 = new CustomPattern(new PatternTile(lPolygons));

        pattern7.addOffset(new Point2D.Double(0, 0));
        pattern7.addOffset(new Point2D.Double(20, 20));
        pattern7.addOffset(new Point2D.Double(40, 40));
        pattern7.addOffset(new Point2D.Double(60, 60));

        lPoints = new Vector<>();

        lPoints.add(new Point2D.Double(-20, -20));
        lPoints.add(new Point2D.Double(20, -20));
        lPoints.add(new Point2D.Double(20, 20));
        lPoints.add(new Point2D.Double(-20, 20));

        lPolygons = new Vector<>();
        lPolygons.add(lPoints);

        EllipticalRingPattern pattern8 = new EllipticalRingPattern(new PatternTile(lPolygons));

        pattern8.setEllipseHeight(200);
        pattern8.setEllipseWidth(400);
        pattern8.setOverlap(0);

        lPoints = new Vector<>();

        lPoints.add(new Point2D.Double(-60, -70));
        lPoints.add(new Point2D.Double(60, -70));
        lPoints.add(new Point2D.Double(60, 70));
        lPoints.add(new Point2D.Double(-60, 70));

        lPolygons = new Vector<>();
        lPolygons.add(lPoints);

        QuadPattern pattern10 = new QuadPattern(new PatternTile(lPolygons));

        pattern10.setRows(50);
        pattern10.setCols(50);
        pattern10.setRowOverlapPercent(25.0);
        pattern10.setColOverlapPercent(16.0);
        pattern10.setSkewAngleX(8.0);
        pattern10.setSkewAngleY(3.0);

        QuadPattern pattern11 = new QuadPattern(new PatternTile(pattern10));

        pattern11.setRows(2);
        pattern11.setCols(2);
        pattern11.setRowOverlapPercent(20.0);
        pattern11.setColOverlapPercent(10.0);

        // A pentagonal test
        lPoints = new Vector<>();

        lPoints.add(new Point2D.Double(-200, 400));
        lPoints.add(new Point2D.Double(200, 400));
        lPoints.add(new Point2D.Double(300, 200));
        lPoints.add(new Point2D.Double(0, -100));
        lPoints.add(new Point2D.Double(-300, 200));

        lPolygons = new Vector<>();
        lPolygons.add(lPoints);

        QuadPattern pattern12 = new QuadPattern(new PatternTile(lPolygons));

        pattern12.setRows(2);
        pattern12.setCols(2);

        pattern1.visualizePattern();
        pattern2.visualizePattern();
        pattern3.visualizePattern();
        pattern4.visualizePattern();
        pattern5.visualizePattern();
        pattern6.visualizePattern();
        pattern7.visualizePattern();
        pattern8.visualizePattern();
        pattern10.visualizePattern();
        pattern11.visualizePattern();
        pattern12.visualizePattern();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        fPropChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Only events carrying this property name reach the listener.
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        fPropChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void firePropertyChange(PropertyChangeEvent event) {
        fPropChangeSupport.firePropertyChange(event);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        fPropChangeSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        fPropChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Ignores maxTiles and subclass settings and accepts any subclass, so patterns of different
     * kinds with equal offsets and tile compare equal.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof AbstractPattern)) {
            return false;
        }

        AbstractPattern lPatt = (AbstractPattern) obj;

        return offsets.equals(lPatt.getImmediateOffsets()) && tile.equals(lPatt.getTile());
    }

    /**
     * Uses the same two fields as equals and skips either when null. The hash changes whenever the
     * offset vector is edited.
     */
    public int hashCode() {
        int result = 17;

        if (offsets != null) {
            result = 37 * result + offsets.hashCode();
        }
        if (tile != null) {
            result = 37 * result + tile.hashCode();
        }

        return result;
    }
}
