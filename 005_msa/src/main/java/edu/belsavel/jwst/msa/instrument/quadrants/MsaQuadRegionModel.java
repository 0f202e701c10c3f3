/*
 * Builds fixed rectangular regions in arcsec for the four MSA quadrants, two detector areas and
 * six slits. All of them are computed once, at class load, from the PRD manager and the MSA
 * singleton. Meter geometry comes from quadrant origins, quadrant sizes and shutter sizes, or from
 * slit reference points. Platescale scales it into top-left corners and sizes, which are wrapped
 * in QuadRegion instances. Lookup methods return the shared instances by number, or as fresh sets.
 */
package edu.belsavel.jwst.msa.instrument.quadrants;

import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.MsaDimensions;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.jwst.prd.msa.MsaFile;
import edu.belsavel.libmpt.model.MsaPoint;
import edu.belsavel.util.angle.Angle;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MsaQuadRegionModel {

    public static final JwstPrdManager<?> PRD = JwstPrdManager.getInstance();

    // Platescale in arcsec per meter
    static final double Platescale = PRD.getMsaPlatescale() * 1e3;

    /**
     * Static fields initialize in textual order, so Platescale must stay above these and the
     * region fields; declared below them it would still read 0.0 here.
     */
    public static final double MeanShutterWidthArcsec = PRD.getMeanMsaShutterWidthMeters() * Platescale;
    public static final double MeanShutterHeightArcsec = PRD.getMeanMsaShutterHeightMeters() * Platescale;
    public static final double MeanBarFractionalWidth = PRD.getMeanBarFractionalWidth();
    public static final int QuadrantGapInShutters = PRD.getQuadrantGapInShutters();
    
    /**
     * Quadrant regions keep their MSA.Quadrant and its orientation; each is built once and shared
     * by getRegion and Quadrant.getRegion.
     */
    public static final QuadRegion q4 = new QuadRegion(MSA.getInstance().getQuadrant(4),
            getTopLeftMsaFramePointQuad(4), getSizeMsaFramePointQuad(4), getOrientation(4));
    public static final QuadRegion q3 = new QuadRegion(MSA.getInstance().getQuadrant(3),
            getTopLeftMsaFramePointQuad(3), getSizeMsaFramePointQuad(3), getOrientation(3));
    public static final QuadRegion q2 = new QuadRegion(MSA.getInstance().getQuadrant(2),
            getTopLeftMsaFramePointQuad(2), getSizeMsaFramePointQuad(2), getOrientation(2));
    public static final QuadRegion q1 = new QuadRegion(MSA.getInstance().getQuadrant(1),
            getTopLeftMsaFramePointQuad(1), getSizeMsaFramePointQuad(1), getOrientation(1));

    /**
     * Detector regions reuse the corner and size of quadrants 1 and 3 but carry no quadrant and a
     * zero angle, so their toString reports quadrant 0.
     */
    public static final QuadRegion detector1 = new QuadRegion(
            getTopLeftMsaFramePointQuad(1), getSizeMsaFramePointQuad(1), Angle.ZERO);

    public static final QuadRegion detector2 = new QuadRegion(
            getTopLeftMsaFramePointQuad(3), getSizeMsaFramePointQuad(3), Angle.ZERO);

    /**
     * Slit regions are one shutter in size, placed from the slit's reference point, with no
     * quadrant and zero orientation.
     */
    public static final QuadRegion slit1 = new QuadRegion(
            getTopLeftMsaFramePointSlit(1), getSizeMsaFramePointSlit(1), Angle.ZERO);
    public static final QuadRegion slit2 = new QuadRegion(
            getTopLeftMsaFramePointSlit(2), getSizeMsaFramePointSlit(2), Angle.ZERO);
    public static final QuadRegion slit3 = new QuadRegion(
    		getTopLeftMsaFramePointSlit(3), getSizeMsaFramePointSlit(3), Angle.ZERO);
    public static final QuadRegion slit4 = new QuadRegion(
            getTopLeftMsaFramePointSlit(4), getSizeMsaFramePointSlit(4), Angle.ZERO);
    public static final QuadRegion slit5 = new QuadRegion(
            getTopLeftMsaFramePointSlit(5), getSizeMsaFramePointSlit(5), Angle.ZERO);
    public static final QuadRegion slit6 = new QuadRegion(
    		getTopLeftMsaFramePointSlit(6), getSizeMsaFramePointSlit(6), Angle.ZERO);
    
    
    /**
     * The far dispersion edge becomes the left corner: origin dispersion 0.01 and size 0.02 give
     * xTL = -0.03 * Platescale, while the spatial origin is only scaled.
     */
    private static MsaFramePoint getTopLeftMsaFramePointQuad(int quadrant) {
    	MSA.Quadrant q  = MSA.getInstance().getQuadrant(quadrant);
    	MsaPoint origin = q.getOrigin();
        MsaPoint size = q.getSize();
        
        // The MsaFramePoint is made from the size and origin and multiplied by the platescale to convert to arcsec
        final double xTL = (-origin.getDispersion() - size.getDispersion()) * Platescale;
        final double yTL = origin.getSpatial() * Platescale;
        
        return new MsaFramePoint(xTL,yTL);
    }
    
    /**
     * Reference x 0.004 with shutter width 0.002 gives xTL = -(0.004 - 0.001) * Platescale =
     * -0.003 * Platescale; y loses half a shutter height before scaling.
     */
    private static MsaFramePoint getTopLeftMsaFramePointSlit(int slit) {
    	MsaFile.Slit s = PRD.getSlit(slit);
    	Point2D reference = s.getReferencePointMeters();
    	
    	// The dispersion value here needs to be the
    	// negative value of the xReference - half the shutterWidth
    	// since the mptFrame has positive numbers on the
    	// right side, and negative on the left
    	final double xTL = -(reference.getX() - s.getShutterWidthMeters()/2) * Platescale;
    	
    	// The yReference needs to only be positive shutter height.
        final double yTL = (reference.getY() - s.getShutterHeightMeters()/2) * Platescale;
        
        return new MsaFramePoint(xTL,yTL);
    }
    
    /**
     * Shutter width in arcsec is multiplied by the per-quadrant row count and shutter height by
     * the column count, in that pairing, to give the quadrant's extent.
     */
    private static MsaFramePoint getSizeMsaFramePointQuad(int quadrant) {    	
        final double xSize = getShutterWidth(quadrant);
        final double ySize = getShutterHeight(quadrant);
        
        return new MsaFramePoint(xSize * MsaDimensions.getMaxRowsPerQuadrant(), ySize * MsaDimensions.getMaxColumnsPerQuadrant());
    }
    
    private static MsaFramePoint getSizeMsaFramePointSlit(int slit) {
    	double width = PRD.getSlit(slit).getShutterWidthMeters() * Platescale;
    	double height = PRD.getSlit(slit).getShutterHeightMeters() * Platescale;
    	
    	return new MsaFramePoint(width, height);
    }
    
    private static Angle getOrientation(int quadrant) {
    	return MSA.getInstance().getQuadrant(quadrant).getOrientation();
    }
    
    /**
     * Converts the shutter's dispersion size from meters to arcsec; getShutterHeight does the same
     * for the spatial size.
     */
    private static double getShutterWidth(int quadrant) {
        return MSA.getInstance().getQuadrant(quadrant).getShutterSize().getDispersion() * Platescale;
    }

    private static double getShutterHeight(int quadrant) {    	
        return MSA.getInstance().getQuadrant(quadrant).getShutterSize().getSpatial()* Platescale;
    }

    /**
     * Any number outside 1 to 4 throws IllegalArgumentException with no message.
     */
    public static QuadRegion getRegion(int quadrant) {
        switch (quadrant) {
            case 1:
                return q1;
            case 2:
                return q2;
            case 3:
                return q3;
            case 4:
                return q4;
            default:
                throw new IllegalArgumentException();
        }
    }
    
    /**
     * A new set on each call, so callers may change it without touching the constants; QuadRegion
     * has no equals, so membership is by identity.
     */
    public static Set<QuadRegion> getQuadRegions() {
    	return new HashSet<>(Arrays.asList(q1, q2, q3, q4));
    }
    
    /**
     * Numbers outside 1 to 6 throw IllegalArgumentException.
     */
    public static QuadRegion getSlit(int slit) {
        switch (slit) {
	        case 1:
	            return slit1;
	        case 2:
	            return slit2;
	        case 3:
	            return slit3;
	        case 4:
	            return slit4;
	        case 5:
	            return slit5;
	        case 6:
	            return slit6;
	        default:
	            throw new IllegalArgumentException();
        }
    }
    
    public static Set<QuadRegion> getSlits() {
    	return new HashSet<>(Arrays.asList(slit1, slit2, slit3, slit4, slit5, slit6));
    }
    
}
