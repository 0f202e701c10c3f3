package edu.belsavel.utilities.pattern;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Each constructor sets one of the two fields and leaves the other null; every getter branches on
 * whether tilePolygons is null.
 */
public class PatternTile {
    
    // Geometry of this tile
    private List<List<Point2D.Double>> tilePolygons = null;
    
    // Underlying pattern for this tile
    // This is only defined for composite patterns
    private AbstractPattern pattern = null;
    
    public PatternTile(List<List<Point2D.Double>> iTilePolygons) {
        tilePolygons = iTilePolygons;
    }

    public PatternTile(AbstractPattern iPattern) {
        pattern = iPattern;
    }
    
    /**
     * For a pattern-backed tile the polygons come from the pattern's own tile, so nested patterns
     * resolve down to the innermost polygon tile.
     */
    public List<List<Point2D.Double>> getPolygons() { 
    	if (tilePolygons == null) {
    		return pattern.getTile().getPolygons();
    	} else {
    		return tilePolygons; 
    	}
    }
    public AbstractPattern getPattern() { return pattern; }
    
    public Double getWidth() { 
        if(tilePolygons != null){
            return computeWidth();
        }else{
            return pattern.getBoundingRectangle().width; 
        }
    }
    public Double getHeight() { 
        if(tilePolygons != null){
            return computeHeight();
        }else{
            return pattern.getBoundingRectangle().height;
        }
    }
    /**
     * Pattern-backed tiles report no skew here; getBaseTileSkew reaches the wrapped tile's skew
     * instead.
     */
    public Double getSkew(){
        if(tilePolygons != null){
            return computeSkew();
        }else{
            return 0.0;
        }
    }
    
    //TODO: What is the difference between these and the above? 
    public Double getBaseTileHeight() { 
        // Unlike getHeight, which uses the pattern's bounding rectangle, these delegate to the
        // wrapped pattern's tile and so give the size of one underlying tile.
        if(tilePolygons != null) {
            return getHeight();
        } else {
            return pattern.getTile().getBaseTileHeight(); 
        }
    }
    
    public Double getBaseTileWidth() { 
        if(tilePolygons != null){
            return getWidth();
        }else{
            return pattern.getTile().getBaseTileWidth();
        }
    }
    public Double getBaseTileSkew(){
        if(tilePolygons != null){
            return getSkew();
        }else{
            return pattern.getTile().getBaseTileSkew();
        }
    }
    
    /**
     * A polygon tile places a single copy at the origin; a composite tile uses every offset of its
     * pattern.
     */
    public List<Point2D.Double> getOffsets() { 
        if(tilePolygons != null){
            Vector<Point2D.Double> offsets = new Vector<Point2D.Double>();
            offsets.add(new Point2D.Double(0.0, 0.0));
            return offsets;
        }else {
            return pattern.getAllOffsets();
        }
    }
    
    //TODO: These all implicitly assume that tiles are parallelograms and that there is
    //only a single tilePolygon in tilePolygons. Does this need to be generalized?
    private Double computeWidth(){
        if(tilePolygons.size() == 1 && tilePolygons.get(0).size() == 4){
            //If the pattern for this tile has a single polygon, this is just a parallelogram so
            //compute the width.
            //Do not assume that the polygon is in any particular order.
            List<Point2D.Double> tilePolygon = new ArrayList<Point2D.Double>(tilePolygons.get(0));
            // Sorting by y puts the two lowest vertices first, and their distance is the bottom
            // edge. For (0,0),(4,0),(5,2),(1,2) the width is 4.
            tilePolygon.sort(Comparator.comparingDouble(Point2D.Double::getY));
            return Math.sqrt(Math.pow(tilePolygon.get(0).y - tilePolygon.get(1).y, 2) + 
                             Math.pow((tilePolygon.get(0).x - tilePolygon.get(1).x), 2));
            
        }else{
            return computeTileBoundingWidth();
        }
    }
    private Double computeHeight(){
        if(tilePolygons.size() == 1 && tilePolygons.get(0).size() == 4){
            //If the pattern for this tile has a single polygon, this is just a parallelogram so
            //compute the height.
            //Do not assume that the polygon is in any particular order.
            List<Point2D.Double> tilePolygon = new ArrayList<Point2D.Double>(tilePolygons.get(0));
            // Sorting by x takes the two leftmost vertices, so this is the slanted side length.
            // For the same shape, (0,0) and (1,2) give sqrt(5), not the vertical extent 2.
            tilePolygon.sort(Comparator.comparingDouble(Point2D.Double::getX));
            return Math.sqrt(Math.pow(tilePolygon.get(0).y - tilePolygon.get(1).y, 2) + 
                             Math.pow((tilePolygon.get(0).x - tilePolygon.get(1).x), 2));
            
        }else{
            return computeTileBoundingHeight();
        }

    }
    private Double computeSkew(){
        if(tilePolygons.size() == 1 && tilePolygons.get(0).size() == 4){
            //If the pattern for this tile has a single polygon, this is just a parallelogram so
            //compute the skew.
            //Do not assume that the polygon is in any particular order.
            List<Point2D.Double> tilePolygon = new ArrayList<Point2D.Double>(tilePolygons.get(0));
            tilePolygon.sort(Comparator.comparingDouble(Point2D.Double::getX));
            // Uses the two rightmost vertices. For the same shape, (4,0) and (5,2) give atan(1 /
            // -2), about -0.46 radians, and an unskewed rectangle gives 0.
            return Math.atan((tilePolygon.get(3).x - tilePolygon.get(2).x)/(tilePolygon.get(2).y - tilePolygon.get(3).y));
            
        }else{
            return 0.0;
        }
    }
    
    
    /**
     * With no points at all the result is negative infinity, since -MAX_VALUE minus MAX_VALUE
     * overflows.
     */
    private Double computeTileBoundingWidth(){
        double lMinX = Double.MAX_VALUE;
        double lMaxX = -Double.MAX_VALUE;
        
        for (List<Point2D.Double> tilePolygon:tilePolygons){
            for (Point2D.Double lPoint : tilePolygon) {
                if (lPoint.x > lMaxX) {
                    lMaxX = lPoint.x;
                }
                if (lPoint.x < lMinX) {
                    lMinX = lPoint.x;
                }
            }
        }
        return lMaxX-lMinX;
    }
    private Double computeTileBoundingHeight(){
        double lMinY = Double.MAX_VALUE;
        double lMaxY = -Double.MAX_VALUE;
        
        for (List<Point2D.Double> tilePolygon:tilePolygons){
            for (Point2D.Double lPoint : tilePolygon) {
                if (lPoint.y > lMaxY) {
                    lMaxY = lPoint.y;
                }
                if (lPoint.y < lMinY) {
                    lMinY = lPoint.y;
                }
            }
        }
        return lMaxY-lMinY;
    }
    

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PatternTile)) {
            return false;
        }
        PatternTile lTile = (PatternTile) obj;

        boolean tilePolygonsEqual = false;
        boolean patternsEqual = false;
        // A null field on this side matches only if the other tile's getPolygons() also returns
        // null.
        if ((tilePolygons == null) && (lTile.getPolygons() == null)) {
            tilePolygonsEqual = true;
        } else if (tilePolygons != null) {
            tilePolygonsEqual = tilePolygons.equals(lTile.getPolygons());
        }
        if ((pattern == null) && (lTile.getPattern() == null)) {
            patternsEqual = true;
        } else if (pattern != null) {
            patternsEqual = pattern.equals(lTile.getPattern());
        }

        return (tilePolygonsEqual && patternsEqual);
    }

    /**
     * Null fields are skipped, so a tile with only polygons hashes on the polygons alone.
     */
    @Override
    public int hashCode() {
        int lResult = 17;
        if (tilePolygons != null)
            lResult = 37 * lResult + tilePolygons.hashCode();
        if (pattern != null) 
            lResult = 37 * lResult + pattern.hashCode();
        return lResult;
    }
}
