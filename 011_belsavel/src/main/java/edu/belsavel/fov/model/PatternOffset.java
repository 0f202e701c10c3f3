/*
 * Holds one offset of a pattern with its pattern angle, its kind (POSTARG or celestial) and two
 * flags for first point and independent POSTARG support; none of the values can change after
 * construction.
 */
package edu.belsavel.fov.model;

import java.awt.geom.Point2D;

public class PatternOffset {
    public enum OffsetType{POSTARG, CELESTIAL};
    
    private Point2D.Double fOffset;

    private double fPatternAngle;
    
    private OffsetType fType;
    
    private boolean fIsFirstPoint;
    
    private boolean fSupportsIndependentPosTarg;
    
    /**
     * The offset point is stored as given, not copied, so later changes to that object show
     * through getOffset.
     */
    public PatternOffset(Point2D.Double iOffset, double iPatternAngle, OffsetType iType, boolean iIsFirstPoint, boolean iSupportsIndependentPosTarg) {
        fOffset = iOffset;
        fPatternAngle = iPatternAngle;
        fType = iType;
        fIsFirstPoint = iIsFirstPoint;
        fSupportsIndependentPosTarg  = iSupportsIndependentPosTarg;
    }
    
    public Point2D.Double getOffset() {
        return fOffset;
    }

    public double getPatternAngle() {
        return fPatternAngle;
    }

    public OffsetType getType() {
        return fType;
    }
    
    public boolean isCelestial() {
        return fType == OffsetType.CELESTIAL;
    }
    
    public boolean isPosTarg() {
        return fType == OffsetType.POSTARG;
    }
    
    public boolean isFirstPoint() {
    	return (fIsFirstPoint);
    }
    
    public boolean supportsIndependentPosTarg() {
    	return(fSupportsIndependentPosTarg);
    }
    public boolean equals(Object o)  {
        
        boolean lEquals = false;

        // Equal if same content.
        if (o instanceof PatternOffset)
        {
            PatternOffset that = (PatternOffset) o;
            // Two offsets are equal when offset point, pattern angle and type match; the
            // first-point and independent-POSTARG flags take no part.
            lEquals = (fOffset.equals(that.fOffset) && (fPatternAngle == that.fPatternAngle) && (fType == that.fType));
        }

        return lEquals;
    }
}
