/*
 * Declares what a pointing source must supply: a position, the roll and theta angles, and the
 * combined pointing and orient.
 */
package edu.belsavel.jwst.apt.model.msa;

import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.PointingAndOrient;
import edu.belsavel.util.angle.Angle;

public interface MsaPointingProvider {
    MsaCoords getPosition();

    Angle getRoll();

    Angle getTheta();

    PointingAndOrient getPointingAndOrient();
}
