/*
 * Describes a pattern tile in one of two modes: a fixed list of polygons, or an AbstractPattern
 * whose own tile, bounding rectangle and offsets answer every query. Each getter checks which
 * field the constructor set, and either measures the polygons itself or forwards to the pattern. A
 * polygon tile reports its own extent as both its size and its base tile size, plus a single zero
 * offset, so callers can treat it like a one-cell pattern.
 */
package edu.belsavel.util.pattern;

import edu.belsavel.utilities.pattern.AbstractPattern;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

public class PatternTile {

    private List<List<Point2D.Double>> tilePolygons = null;
    private AbstractPattern pattern = null;


    public PatternTile(List<List<Point2D.Double>> iTilePolygons) {
        tilePolygons = iTilePolygons;
    }

    public PatternTile(AbstractPattern iPattern) {
        pattern = iPattern;
    }

    /**
     * With no polygons, the pattern's tile is asked for its polygons, so the result depends on
     * which mode that tile is in.
     */
    public List<List<Point2D.Double>> getPolygons() {
        if (tilePolygons == null) {
            return pattern.getTile().getPolygons();
        }
        return tilePolygons;
    }

    public AbstractPattern getPattern() {
        return pattern;
    }
    
    public Double getWidth() {
        if (tilePolygons != null) {
            return computeWidth();
        }
        return pattern.getBoundingRectangle().width;
    }
    
    public Double getHeight() {
        if (tilePolygons != null) {
            return computeHeight();
        }
        return pattern.getBoundingRectangle().height;
    }

    public Double getBaseTileHeight() {
        if (tilePolygons != null) {
            return getHeight();
        }
        return pattern.getTile().getBaseTileHeight();
    }

    public Double getBaseTileWidth() {
        if (tilePolygons != null) {
            return getWidth();
        }
        return pattern.getTile().getBaseTileWidth();
    }

    /**
     * A polygon tile sits at one place only, so each call returns a fresh list holding just the
     * origin.
     */
    public List<Point2D.Double> getOffsets() {
        if (tilePolygons != null) {
            // Should just contain one zero offset.
            Vector<Point2D.Double> offsets = new Vector<Point2D.Double>();
            offsets.add(new Point2D.Double(0.,0.));
            return offsets;
        }
        return pattern.getAllOffsets();
    }

    /**
     * Width is the span between the smallest and largest x over all points of all polygons, so x
     * values -2, 3 and 5 give 7. With no points the sentinels are never replaced and the result is
     * negative infinity.
     */
    private Double computeWidth() {
        double lMinX = Double.MAX_VALUE;
        double lMaxX = -Double.MAX_VALUE;

        for (List<Point2D.Double> tilePolygon : tilePolygons) {
            for (Point2D.Double lPoint : tilePolygon) {
                if (lPoint.x > lMaxX){
                    lMaxX = lPoint.x;
                }
                if (lPoint.x < lMinX) {
                    lMinX = lPoint.x;
                }
            }
        }
        return lMaxX - lMinX;
    }

    /**
     * Same extent scan as computeWidth, applied to y.
     */
    private Double computeHeight() {
        double lMinY = Double.MAX_VALUE;
        double lMayY = -Double.MAX_VALUE;

        for (List<Point2D.Double> tilePolygon : tilePolygons) {
            for (Point2D.Double lPoint : tilePolygon) {
                if (lPoint.y > lMayY){
                    lMayY = lPoint.y;
                }
                if (lPoint.y < lMinY) {
                    lMinY = lPoint.y;
                }
            }
        }
        return lMayY - lMinY;

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PatternTile)) return false;
        PatternTile lTile = (PatternTile)obj;

        boolean tilePolygonsEqual = false;
        boolean patternsEqual = false;

        // Polygons match when both this field and the other tile's getPolygons() are null, or when
        // this field equals that result. The other side is read through its getter, so a
        // pattern-based tile contributes its pattern's polygons.
        if (tilePolygons==null && lTile.getPolygons()==null) {
            tilePolygonsEqual = true;
        } else if (tilePolygons!=null) {
            tilePolygonsEqual = tilePolygons.equals(lTile.getPolygons());
        }

        if (pattern==null && lTile.getPattern()==null) {
            patternsEqual = true;
        } else if (pattern!=null) {
            patternsEqual = pattern.equals(lTile.getPattern());
        }

        return (tilePolygonsEqual && patternsEqual);
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Only fields that are set enter the hash, combined with the usual 17 and 37 factors.
        if (tilePolygons != null) result = 37*result+tilePolygons.hashCode();
        if (pattern != null) result = 37*result+pattern.hashCode();
        return result;
    }

}
