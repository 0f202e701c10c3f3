/*
 * Declares an aperture's name, an angle offset, and two Angle-to-Angle conversions in opposite
 * directions.
 */
package edu.belsavel.util.siaf;

import edu.belsavel.util.angle.Angle;

public interface ApertureOrientation {
	
	public Angle getAngleOffset();
	public String getApertureName();
	public Angle vOrientToIdlYPosAng(Angle lVOrient);
	public Angle idlYPosAngToVOrient(Angle dVOrient2);

}
