/*
 * Holds an axis-aligned rectangle in the MPT frame as a top-left corner and a size, plus an
 * orientation and an optional MSA quadrant. getBR derives the opposite corner by adding the size
 * to the corner, and contains compares a point against both corners.
 */
package edu.belsavel.jwst.msa.instrument.quadrants;

import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaFramePoint.MptFrame;
import edu.belsavel.util.angle.Angle;

/**
 * Polygon description of a quadrant in MSA frame of reference
 * The returned {@link MsaFramePoint} uses arcsec 
 */
public final class QuadRegion {
    private final MsaFramePoint<MptFrame> fTL;
    private final MsaFramePoint<MptFrame> fSize;
    private final Angle fOrientation;
    private final MSA.Quadrant fMsaQuadrant;

    /**
     * Package-private, so only code in this package attaches a quadrant; the public constructor
     * passes null for it.
     */
    QuadRegion(MSA.Quadrant quadrant, MsaFramePoint<MptFrame> tL, MsaFramePoint<MptFrame> size, Angle orientation) {
        this.fMsaQuadrant = quadrant;
        this.fTL = tL;
        this.fSize = size;
        this.fOrientation = orientation;
    }
    
    public QuadRegion(MsaFramePoint<MptFrame> topLeft, MsaFramePoint<MptFrame> size, Angle orientation) {
        this(null, topLeft, size, orientation);
    }

    public MSA.Quadrant getQuadrant() {
		return this.fMsaQuadrant;
	}	
    
   
    public MsaFramePoint<MptFrame> getTL() {
        return fTL;
    }

    public MsaFramePoint<MptFrame> getSize() {
        return fSize;
    }

    public Angle getOrientation() {
        return fOrientation;
    }
    
    /**
     * check whether a point is strictly inside the region
     */
    public boolean contains(MsaFramePoint<MptFrame> point) {
    	// Edges are excluded, so a point whose dispersion equals the corner's is outside;
    	// orientation is ignored, and a negative size component would let no point pass.
    	return (point.getDispersion() > fTL.getDispersion() && 
    			point.getSpatial() > fTL.getSpatial() &&
    			point.getDispersion() < getBR().getDispersion() &&
    			point.getSpatial() < getBR().getSpatial());

    }
    
    public MsaFramePoint<MptFrame> getBR() {
    	 return fTL.plus(fSize);
    }

    @Override
    public String toString() {
        // A region without a quadrant prints as quadrant 0.
        return String.format("Quadrant %d: Top Left (%f,%f) Size [%f,%f]", 
        		fMsaQuadrant == null ? 0 : fMsaQuadrant.getNumber(), 
                		fTL.getDispersion(), fTL.getSpatial(), fSize.getDispersion(), fSize.getSpatial());
    }
}
