/*
 * Maps points between sky positions and the MSA frame, and supplies the frame's quadrant, detector
 * and corner geometry through DocumentDescription. Going to the frame, skyToMsa takes the offset
 * of a target from the pointing and rotates it by minus the orient. It then passes the result
 * through the nested converter's skyToMsa polynomial and divides by the aberration scale; msaToSky
 * runs the same steps backwards. The nested converter holds the fixed geometry and polynomial
 * coefficients, which the outer singleton copies into its maps and frame size when it is built.
 * getInstance hands out that singleton unless a debug replacement has been set.
 */
package edu.belsavel.jwst.apt.model.msa;

import Jama.Matrix;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.msa.MsaLocation.QuadRegion;
import edu.belsavel.jwst.apt.model.msa.MsaLocation.Quadrant;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.PointingAndOrient;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.List;

public final class MsaPhysicalParameters implements DocumentDescription {

    /**
     * Read only once, by the constructor run for INSTANCE. This declaration comes before INSTANCE,
     * so that constructor sees 5, and later assignments leave the built frame size unchanged.
     */
    public static double DOCUMENT_SCALING_FACTOR = 5;

    /**
     * Built during class initialization; its constructor reads q1 to q4, which triggers
     * initialization of MsaSkyConverter.
     */
    private static final MsaPhysicalParameters INSTANCE = new MsaPhysicalParameters();
    /**
     * When non-null, getInstance returns this instead of INSTANCE; setting it back to null
     * restores the singleton.
     */
    private static DocumentDescription DEBUG_INSTANCE = null;
    
    // Orbital velocity (m/s) and speed of light (m/s) used for the velocity aberration scale
    private static final double V = 29785.89;
    private static final double C = 299_792_458;
    /**
     * About 9.9355e-5, so the aberration scale stays between about 0.9999006 and 1.0000994.
     */
    private static final double V_OVER_C = V / C;

    public static void setDebugInstance(DocumentDescription instance) {
        DEBUG_INSTANCE = instance;
    }

    public static DocumentDescription getInstance() {
        return DEBUG_INSTANCE != null ? DEBUG_INSTANCE : INSTANCE;
    }

    private final ImmutableMap<MsaLocation.Quadrant, QuadRegion> fQuadInfo;
    private final ImmutableList<MsaLocation.QuadRegion> fDetectors;
    private final MsaFramePoint fFrameSize;
    private final MsaFramePoint fReferencePoint;
    /**
     * Looked up by name once per instance; getCoorners uses it both for the ideal-to-V conversion
     * and for its V2/V3 reference point.
     */
    private final SiafEntry fConverter = JwstSiafManager.getInstance().getSiaf().getByName("NRS_FULL_MSACNTR");

    /**
     * Worked: theta 0 gives about 1.0000994, theta 90 degrees gives 1 to rounding, and theta 180
     * degrees gives about 0.9999006.
     */
    public static double aberrationScale(Angle theta) {
        return (1 + V_OVER_C * Math.cos(theta.inRadians()));
    }

    /**
     * Divides both axes by the scale, so x = 100 at theta 0 becomes about 99.99006; unApplyDva
     * with the same theta restores the point up to rounding.
     */
    public static MsaFramePoint applyDva(Point2D.Double msaPoint, Angle theta) {
        double scale = aberrationScale(theta);
        return new MsaFramePoint(msaPoint.x / scale, msaPoint.y / scale);
    }

    /**
     * Inverse of applyDva: it multiplies by the same scale, so theta must match the value used
     * going forward.
     */
    public static Point2D.Double unApplyDva(MsaFramePoint phi, Angle theta) {
        double scale = aberrationScale(theta);
        return new Point2D.Double(phi.getX() * scale, phi.getY() * scale);
    }

    @Override
    public MsaFramePoint skyToMsa(MsaCoords positionInSky, PointingAndOrient pointing) {
        Preconditions.checkNotNull(positionInSky);
        Preconditions.checkNotNull(pointing);

        // The offset runs from the pointing to the target and is rotated by minus the orient,
        // giving arcsecond offsets on the frame axes.
        Point2D.Double p = MsaSkyConverter.offsetBetweenSkyPoints(
                pointing.pointing.asPoint(),
                positionInSky.asPoint(),
                pointing.orient.inDegrees()
        );

        p = MsaSkyConverter.skyToMsa(p);

        // Aberration is applied last, after the polynomial, which mirrors msaToSky removing it
        // first.
        return applyDva(p, pointing.theta);
    }

    private MsaPhysicalParameters() {
        final QuadRegion q1 = MsaSkyConverter.q1;
        final QuadRegion q2 = MsaSkyConverter.q2;
        final QuadRegion q3 = MsaSkyConverter.q3;
        final QuadRegion q4 = MsaSkyConverter.q4;

        // Width is the x distance from q4's TL point to q2's BR point, and height is the y
        // distance from q3's TL point to q4's BR point. Both are then multiplied by
        // DOCUMENT_SCALING_FACTOR.
        final double width = q2.getBR().getX() - q4.getTL().getX();
        final double height = q4.getBR().getY() - q3.getTL().getY();
        fFrameSize = new MsaFramePoint(width * DOCUMENT_SCALING_FACTOR, height * DOCUMENT_SCALING_FACTOR);

        // Half the scaled frame size; getCoorners uses plus and minus these values as its four
        // corner positions.
        fReferencePoint = new MsaFramePoint(fFrameSize.getX() / 2.0, fFrameSize.getY() / 2.0);

        fQuadInfo = ImmutableMap.of(
                Quadrant.ONE, q1,
                Quadrant.TWO, q2,
                Quadrant.THREE, q3,
                Quadrant.FOUR, q4
        );

        // Order is detector1 then detector2.
        fDetectors = ImmutableList.of(MsaSkyConverter.detector1, MsaSkyConverter.detector2);
    }

    @Override
    public ImmutableMap<Quadrant, QuadRegion> getQuadRegions() {
        return fQuadInfo;
    }

    @Override
    public ImmutableList<QuadRegion> getDetectorRegions() {
        return fDetectors;
    }

    @Override
    public MsaFramePoint getSvgDocumentSize() {
        return fFrameSize;
    }

    /**
     * Converts ideal-frame coordinates to V coordinates with the SIAF entry's precise method, then
     * wraps the result.
     */
    private MsaCoords idlToV(double idlx, double idly) {
        return MsaCoords.fromCoords(fConverter.idlToVPrecise(new Point2D.Double(idlx, idly)));
    }

    /**
     * Applies the attitude matrix built in getCoorners to one V coordinate to get its sky
     * position.
     */
    private MsaCoords vToSky(Coords r, Matrix t) {
        Coords coords = Transform.skyPositionAtVCoord(r, t);
        return MsaCoords.fromCoords(coords);
    }

    @Override
    public List<MsaCoords> getCoorners(MsaCoords ra_dec, Angle angle) {
        Preconditions.checkNotNull(ra_dec);
        Preconditions.checkNotNull(angle);
        
        // Corners are taken at plus and minus the reference point in ideal coordinates, in the
        // order bottom-left, bottom-right, top-right, top-left; the returned list keeps that
        // order.
        final MsaCoords bl = idlToV(-fReferencePoint.getX(), -fReferencePoint.getY());
        final MsaCoords br = idlToV(fReferencePoint.getX(), -fReferencePoint.getY());
        final MsaCoords tr = idlToV(fReferencePoint.getX(), fReferencePoint.getY());
        final MsaCoords tl = idlToV(-fReferencePoint.getX(), fReferencePoint.getY());

        Coords pos_ref = new Coords(fConverter.V2Ref, fConverter.V3Ref);
        // One matrix, tying the SIAF entry's V2/V3 reference to ra_dec at the given angle, serves
        // all four corners.
        Matrix t = Transform.createTelescopeAttitudeMatrix(pos_ref, ra_dec.getCoords(), angle);
        MsaCoords rbl = vToSky(bl.getCoords(), t);
        MsaCoords rbr = vToSky(br.getCoords(), t);
        MsaCoords rtr = vToSky(tr.getCoords(), t);
        MsaCoords rtl = vToSky(tl.getCoords(), t);
        return ImmutableList.of(rbl, rbr, rtr, rtl);
    }

    @Override
    public MsaCoords msaToSky(PointingAndOrient pointing, MsaFramePoint msaLocation) {

        Preconditions.checkNotNull(msaLocation);
        Preconditions.checkNotNull(pointing);
        // Runs skyToMsa in reverse: aberration is removed first, then the msaToSky polynomial is
        // applied, then the result is rotated by plus the orient and offset from the pointing. The
        // result is read as arcseconds.
        Point2D.Double planeCoordinate = MsaSkyConverter.msaToSky(unApplyDva(msaLocation, pointing.theta));
        Point2D.Double skyPosition = MsaSkyConverter.offsetSkyPoint(pointing.orient.inDegrees(), pointing.pointing.asPoint(), planeCoordinate);
        return MsaCoords.arcsecs(skyPosition.x, skyPosition.y);

    }

/**
 * Holds the fixed frame geometry and two fifth-order polynomial maps. Each map exists in a
 * hand-unrolled form and in a table-driven form that share the same coefficients.
 */
public static class MsaSkyConverter {

// Polynomial transformation between msa coordinates and
// the sky coordinates in (delta X, delta Y)

private static final int n = 6;

/**
 * Example: 1.5 degrees gives 5400 arcseconds.
 */
public static double degreeToArcsec(double degree) {
    return (degree * 3600);
}
    
/**
 * Angles above 180 are shifted down by 360 first, so 359.5 gives -1800, while 180 itself gives
 * 648000 arcseconds.
 */
public static double degreeToPoint(double degree) {
    if (degree > 180)
        return degreeToArcsec(degree - 360);
    else
        return degreeToArcsec(degree);
}
    
// Polynomial coefficients, indexed [power of x][power of y]

private static final double a_msaToSky[][] = {
{ 1.0122200000e-02 , -1.2061500000e-04 , -4.9459299000e-08 , -6.5687100000e-10 , 1.4042500000e-12 , 1.4598601000e-13},
{ 1.0104001000e+00 , -1.7832000000e-04 , 4.8995201000e-07 , 2.2417801000e-09 , -5.0964198000e-12 , 0.0000000000e+00},
{ -1.4643101000e-07 , -1.3533500000e-09 , 1.2683800000e-12 , 4.3534599000e-13 , 0.0000000000e+00 , 0.0000000000e+00},
{ 7.2789499000e-07 , 2.2555100000e-09 , -1.0718700000e-11 , 0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00},
{ 1.2031500000e-11 , 5.4953699000e-14 , 0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00},
{ -7.2026499000e-12 , 0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00}
};

/**
 * Feeds the y output of the table-driven msaToSky path. As in every table here, only entries whose
 * indices sum to 5 or less are non-zero, which makes the polynomial fifth order.
 */
private static final double b_msaToSky[][] = {
{-1.5103900000e-03, 1.0285200000e+00 ,-2.2345800000e-04 , 2.4761400000e-07 , 2.7586300000e-09 , -4.0353298000e-12},
{ 2.5790599000e-05 ,-1.8355900000e-08 ,-1.4796200000e-09 , 5.1782502000e-12 , 3.0415601000e-13 , 0.0000000000e+00},
{-7.0343500000e-05 , 4.8145000000e-07 , 3.3705700000e-09 ,-9.7361503000e-12 , 0.0000000000e+00 , 0.0000000000e+00},
{-6.3964900000e-09 ,-3.6712599000e-12 , 2.3423201000e-13 , 0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00},
{ 6.0305899000e-10 ,-5.0551598000e-12 ,0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00},
{ 3.3683299000e-12 ,0.0000000000e+00 ,0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00}
};

/**
 * Coefficients for the reverse direction, used by convert through _skyToMsaSlow; skyToMsa repeats
 * the same values unrolled.
 */
private static final double a_skyToMsa[][] = {
{-1.0021404000e-02 , 1.1386406000e-04 , 1.3712948000e-07 ,-6.4600736000e-10 , 1.4669758000e-11 ,-2.1723126000e-13},
{ 9.8971272000e-01 , 1.6996184000e-04 ,-3.9860817000e-07 ,-2.3953135000e-09 , 4.3535076000e-12 , 0.0000000000e+00},
{ 1.7960781000e-07 , 9.9934871000e-10 ,-1.7021097000e-12 ,-4.1113144000e-13 , 0.0000000000e+00 , 0.0000000000e+00},
{-6.9023679000e-07 ,-2.6371545000e-09 , 1.0958447000e-11 , 0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00},
{-1.6073956000e-11 ,-2.3247443000e-14 , 0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00},
{ 8.1492955000e-12 , 0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00}
};

private static final double b_skyToMsa[][] = {
{ 1.4307802000e-03 , 9.7227007000e-01 , 2.0569614000e-04 ,-1.3634433000e-07 ,-2.7417031000e-09 , 2.6452044000e-12},
{-2.7534925000e-05 , 9.3406612000e-08 , 6.4602967000e-10 , 4.8817309000e-12 ,-3.4726659000e-13 , 0.0000000000e+00},
{ 6.7027227000e-05 ,-4.0059447000e-07 ,-3.6328354000e-09 , 8.6320655000e-12 , 0.0000000000e+00 , 0.0000000000e+00},
{ 6.6317010000e-09 ,-2.4383861000e-11 ,-1.2386081000e-13 , 0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00},
{-6.7195943000e-10 , 5.3228680000e-12 , 0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00},
{-3.1009739000e-12 , 0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00 , 0.0000000000e+00}
};


public static final double shutheight = 0.51;
public static final int XDispN = 171;
public static final int DispN = 365;

public static final double XDispSep = 36.1;
private static final double msa_orix = 0.0;
/**
 * Added to y before scaling; it equals minus the lower y of q1 and q3, so y = -105.26 maps to yy =
 * 0.
 */
private static final double msa_oriy = 105.26;

public static final double DispSep = 22.88;

public static final double ShutWidth  =  0.26;
public static final double ShutHeight =  0.51;

// quadrant size:
private static final double QWidth = 94.9; //X
private static final double QHeight = 87.21000000000001; //Y

// scale applied before and after the polynomial
private static final double platescale = 2.516;

// define quadrants

private static final QuadRegion q4 = new QuadRegion (
  new MsaFramePoint (-106.34, 18.05),    
  new MsaFramePoint (QWidth, QHeight));

/**
 * All four quadrants share QWidth and QHeight as their second point. They differ only in the first
 * point: x is -106.34 for q3 and q4 or 11.44 for q1 and q2, and y is -105.26 for q1 and q3 or
 * 18.05 for q2 and q4.
 */
private static final QuadRegion q3 = new QuadRegion (
  new MsaFramePoint (-106.34, -105.26),
  new MsaFramePoint (QWidth, QHeight));

private static final QuadRegion q2 = new QuadRegion (
 new MsaFramePoint (11.44, 18.05),
 new MsaFramePoint (QWidth, QHeight));

private static final QuadRegion q1 = new QuadRegion (
 new MsaFramePoint (11.44, -105.26),
 new MsaFramePoint (QWidth, QHeight));

// detector regions
private static final QuadRegion detector1 = new QuadRegion (
 new MsaFramePoint (-199.342, -103.51580),
 new MsaFramePoint (189.80, 207.03160));
/**
 * Shares detector1's y and second point; only the first x differs.
 */
private static final QuadRegion detector2 = new QuadRegion (
 new MsaFramePoint (9.542, -103.51580),
 new MsaFramePoint (189.80, 207.03160));

/**
 * Hand-unrolled equivalent of _msaToSkySlow with the zero coefficients dropped. Each term matches
 * a_msaToSky or b_msaToSky at the index given by its powers of xx and yy.
 */
public static Point2D.Double msaToSky(Point2D.Double msaCoord) {
	// offset origin, scale by 2.516: 
	double xx = (msaCoord.x + msa_orix)/platescale;
	double yy = (msaCoord.y + msa_oriy)/platescale;
	double xout=0, yout=0;
	
	// Worked: the msa point (0, -105.26) gives xx = yy = 0, so only the constants remain. xout
	// becomes 0.0101222 * 2.516, about 0.025467, and yout becomes -0.00151039 * 2.516 - 105.26,
	// about -105.2638.
	xout += 1.0122200000e-02;
	xout +=  -1.2061500000e-04*yy;
	xout +=  -4.9459299000e-08*yy*yy;
	xout +=  -6.5687100000e-10*yy*yy*yy;
	xout +=  1.4042500000e-12*yy*yy*yy*yy;
	xout +=  1.4598601000e-13*yy*yy*yy*yy*yy;

	xout +=  1.0104001000e+00*xx;
	xout +=  -1.7832000000e-04*xx*yy;
	xout +=  4.8995201000e-07*xx*yy*yy;
	xout +=  2.2417801000e-09*xx*yy*yy*yy;
	xout +=  -5.0964198000e-12*xx*yy*yy*yy*yy;
	
	xout +=  -1.4643101000e-07*xx*xx;
	xout +=  -1.3533500000e-09*xx*xx*yy;
	xout +=  1.2683800000e-12*xx*xx*yy*yy;
	xout +=  4.3534599000e-13*xx*xx*yy*yy*yy;
	
	xout +=  7.2789499000e-07*xx*xx*xx;
	xout +=  2.2555100000e-09*xx*xx*xx*yy;
	xout +=  -1.0718700000e-11*xx*xx*xx*yy*yy;

	xout +=  1.2031500000e-11*xx*xx*xx*xx;
	xout +=  5.4953699000e-14*xx*xx*xx*xx*yy;
	
	xout +=  -7.2026499000e-12*xx*xx*xx*xx*xx;
	// Scaling back and subtracting the origin undoes the input normalization, so the polynomial
	// itself works only on origin-shifted coordinates divided by platescale.
	xout = xout*platescale - msa_orix;
	
	yout += -1.5103900000e-03;
	yout += 1.0285200000e+00*yy;
	yout += -2.2345800000e-04*yy*yy;
	yout += 2.4761400000e-07*yy*yy*yy;
	yout += 2.7586300000e-09*yy*yy*yy*yy;
	yout += -4.0353298000e-12*yy*yy*yy*yy*yy;

	yout += 2.5790599000e-05*xx;
	yout +=  -1.8355900000e-08*xx*yy;
	yout +=  -1.4796200000e-09*xx*yy*yy;
	yout +=  5.1782502000e-12*xx*yy*yy*yy;
	yout +=  3.0415601000e-13*xx*yy*yy*yy*yy;

	yout += -7.0343500000e-05*xx*xx;
	yout += 4.8145000000e-07*xx*xx*yy;
	yout += 3.3705700000e-09*xx*xx*yy*yy;
	yout += -9.7361503000e-12*xx*xx*yy*yy*yy;

	yout +=  -6.3964900000e-09*xx*xx*xx;
	yout +=  -3.6712599000e-12*xx*xx*xx*yy;
	yout +=  2.3423201000e-13*xx*xx*xx*yy*yy;

	yout +=  6.0305899000e-10*xx*xx*xx*xx;
	yout +=  -5.0551598000e-12*xx*xx*xx*xx*yy;

	yout +=  3.3683299000e-12*xx*xx*xx*xx*xx;
	yout = yout*platescale - msa_oriy;

	return new Point2D.Double(xout,yout);
}

/**
 * Same scheme as msaToSky but with the a_skyToMsa and b_skyToMsa coefficients; normalization and
 * denormalization are the same in both directions.
 */
public static Point2D.Double skyToMsa(Point2D.Double skyCoord) {
	// offset origin, scale by 2.516: 
	double xx = (skyCoord.x + msa_orix)/platescale;
	double yy = (skyCoord.y + msa_oriy)/platescale;
	double xout=0, yout=0;
	
	xout += -1.0021404000e-02;
	xout +=  1.1386406000e-04*yy;
	xout +=  1.3712948000e-07*yy*yy;
	xout +=  -6.4600736000e-10*yy*yy*yy;
	xout +=  1.4669758000e-11*yy*yy*yy*yy;
	xout +=  -2.1723126000e-13*yy*yy*yy*yy*yy;

	xout +=  9.8971272000e-01*xx;
	xout +=  1.6996184000e-04*xx*yy;
	xout +=  -3.9860817000e-07*xx*yy*yy;
	xout +=  -2.3953135000e-09*xx*yy*yy*yy;
	xout +=  4.3535076000e-12*xx*yy*yy*yy*yy;
	
	xout +=  1.7960781000e-07*xx*xx;
	xout +=  9.9934871000e-10*xx*xx*yy;
	xout +=  -1.7021097000e-12*xx*xx*yy*yy;
	xout +=  -4.1113144000e-13*xx*xx*yy*yy*yy;
	
	xout +=  -6.9023679000e-07*xx*xx*xx;
	xout +=  -2.6371545000e-09*xx*xx*xx*yy;
	xout +=  1.0958447000e-11*xx*xx*xx*yy*yy;

	xout +=  -1.6073956000e-11*xx*xx*xx*xx;
	xout +=  -2.3247443000e-14*xx*xx*xx*xx*yy;
	
	xout +=  8.1492955000e-12*xx*xx*xx*xx*xx;
	xout = xout*platescale - msa_orix;
	
	yout += 1.4307802000e-03;
	yout += 9.7227007000e-01*yy;
	yout += 2.0569614000e-04*yy*yy;
	yout += -1.3634433000e-07*yy*yy*yy;
	yout += -2.7417031000e-09*yy*yy*yy*yy;
	yout += 2.6452044000e-12*yy*yy*yy*yy*yy;

	yout += -2.7534925000e-05*xx;
	yout +=  9.3406612000e-08*xx*yy;
	yout +=  6.4602967000e-10*xx*yy*yy;
	yout +=  4.8817309000e-12*xx*yy*yy*yy;
	yout +=  -3.4726659000e-13*xx*yy*yy*yy*yy;

	yout += 6.7027227000e-05*xx*xx;
	yout += -4.0059447000e-07*xx*xx*yy;
	yout += -3.6328354000e-09*xx*xx*yy*yy;
	yout += 8.6320655000e-12*xx*xx*yy*yy*yy;

	yout +=  6.6317010000e-09*xx*xx*xx;
	yout +=  -2.4383861000e-11*xx*xx*xx*yy;
	yout +=  -1.2386081000e-13*xx*xx*xx*yy*yy;

	yout +=  -6.7195943000e-10*xx*xx*xx*xx;
	yout +=  5.3228680000e-12*xx*xx*xx*xx*yy;

	yout +=  -3.1009739000e-12*xx*xx*xx*xx*xx;
	yout = yout*platescale - msa_oriy;

	return new Point2D.Double(xout,yout);
}
 
// Builds the repeated multiplication text used when printing the generated code
private static String pow(String a, int n){
    // Example: pow("xin", 2) gives " * xin * xin". The parameter n hides the class field n here.
    if (n==0) return "";
    StringBuilder sb = new StringBuilder();
    for (int i=0; i<n; i++){
    	sb.append(" * ");
    	sb.append(a);
    }
    return sb.toString();
}
/**
 * Table-driven form of msaToSky; when showcode is true it also prints each non-zero term as a
 * source line.
 */
public static Point2D.Double _msaToSkySlow(Point2D.Double msaCoord, boolean showcode) {
	return convert(msaCoord, a_msaToSky, b_msaToSky, showcode);
}
public static Point2D.Double _skyToMsaSlow(Point2D.Double skyCoord, boolean showcode) {
	return convert(skyCoord, a_skyToMsa, b_skyToMsa, showcode);
}
private static Point2D.Double convert(final Point2D.Double coord,final double[][] a, final double[][] b, final boolean showcode) {
	// offset origin, scale by 2.516
	double xout=0.0, yout=0.0;
	double xx = (coord.x + msa_orix)/platescale;
	double yy = (coord.y + msa_oriy)/platescale;
	// Sums all 36 products a[i][j] * xx^i * yy^j. Math.pow(x, 0) is 1 even when x is 0, so entry
	// [0][0] acts as the constant term.
	for (int i=0;i<n;i++){
		for (int j=0;j<n;j++){
			xout += a[i][j]*Math.pow(xx,i) * Math.pow(yy,j);
			yout += b[i][j]*Math.pow(xx,i) * Math.pow(yy,j);
			if (showcode) {
				// A coefficient is printed only when its ten-significant-digit text differs from
				// the formatted zero, so the zero entries beyond i + j = 5 stay out of the printed
				// code.
				if (!String.format("%.10g",a[i][j]).equals("0.000000000"))
					System.out.println(String.format("xout += %.10g%s%s; // %d, %d", 
							a[i][j],  pow("xin", i),  pow("yin", j), i, j )
					);
				if (!String.format("%.10g",b[i][j]).equals("0.000000000"))
					System.out.println(String.format("yout += %.10g%s%s; // %d, %d",
							b[i][j],  pow("xin", i),  pow("yin", j), i, j )
					);
			}
		}
	}
	
	// Same denormalization as the unrolled methods, so both forms return the same values up to
	// rounding.
	return new Point2D.Double(xout*platescale - msa_orix, yout*platescale - msa_oriy) ;
}

public static Point2D.Double offsetBetweenSkyPoints(Point2D.Double p1, Point2D.Double p2) {
    // Inputs are in arcseconds, and y is divided by 3600 to get degrees; the x difference is
    // scaled by the cosine at p2's y. Example: p1 = (0, 0) and p2 = (3600, 216000) give (1800,
    // 216000).
    double dx = (p2.x - p1.x) * Math.cos(Math.toRadians(p2.y / 3600.0));
    double dy = p2.y - p1.y;
    Point2D.Double p = new Point2D.Double (dx, dy);
    return p;
}
    
public static Point2D.Double offsetSkyPoint(Point2D.Double p, Point2D.Double d) {
    // Divides by the cosine at the resulting y, which is p2.y in offsetBetweenSkyPoints. So
    // offsetSkyPoint(p1, offsetBetweenSkyPoints(p1, p2)) returns p2 up to rounding.
    double dx = p.x + d.x / Math.cos(Math.toRadians((p.y + d.y) / 3600.0));
    double dy = p.y + d.y;
    Point2D.Double p2 = new Point2D.Double(dx, dy);
    return p2;
}

public static Point2D.Double rotate(Point2D.Double d, double angle) {
    // Rotates counterclockwise by angle degrees; for example, (1, 0) rotated by 90 becomes about
    // (0, 1).
    double r = Math.toRadians(angle);
    double x = d.x * Math.cos(r) - d.y * Math.sin(r);
    double y = d.x * Math.sin(r) + d.y * Math.cos(r);
    Point2D.Double rd = new Point2D.Double(x, y);
    return rd;
}

public static Point2D.Double offsetBetweenSkyPoints(Point2D.Double p1, Point2D.Double p2, double a) {
    Point2D.Double d = offsetBetweenSkyPoints(p1, p2);
    // Rotating by -a here and by +a in the three-argument offsetSkyPoint makes the two
    // orient-aware methods inverses when given the same a.
    Point2D.Double rd = rotate(d, -a);
    return rd;
}

public static Point2D.Double offsetSkyPoint(double a, Point2D.Double p1, Point2D.Double d2) {
    Point2D.Double rd2 = rotate(d2, a);
    Point2D.Double p2 = offsetSkyPoint(p1, rd2);
    return p2;
}



}
}
