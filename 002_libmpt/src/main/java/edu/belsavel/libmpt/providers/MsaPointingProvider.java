package edu.belsavel.libmpt.providers;

import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.util.angle.Angle;

/**
 * Position and orientation of an MSA exposure. The angles are Angle objects, so callers choose the
 * units.
 */
public interface MsaPointingProvider {

    /**
     * Returns coordinates of MSA shutter configuration.
     *
     * @return Ra, Dec of MSA shutter configuration
     */
    MsaCoords getPosition();

    /**
     * Angle between North and the y-aperture of the telescope. (Astronomical
     * convention: Roll angle measured clockwise from North).
     *
     * @return Y-Up angle in angular units.
     */
    Angle getV3Pa();

    /**
     * Gets the angle used to orient the MSA quadrants. This is represented as
     * the angle between North and the MSA internal coordinate system "j" axis,
     * measured clockwise from North in the plane tangent to the celestial
     * sphere. "j" is used as the dispersion axis for Quadarant 4 of the MSA.
     *
     * @return Angle between North and MSA quadrants
     */
    Angle getTheta();

	/**
	 * Filter associated with this pointing.
	 */
	Filter getFilter();

	/**
	 * Pointing and orientation together as one value.
	 */
	PointingAndOrient getPointingAndOrient();
}
