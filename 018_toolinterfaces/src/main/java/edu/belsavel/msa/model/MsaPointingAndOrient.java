package edu.belsavel.msa.model;

import edu.belsavel.util.angle.Angle;

/**
 * An MSA pointing as the guide star service takes it: where on the sky, at which V3 position
 * angle, and which aperture's reference point (V2, V3) is put there.
 */
public interface MsaPointingAndOrient {

    Angle getRa();

    Angle getDec();

    Angle getV2();

    Angle getV3();

    Angle getV3Pa();

    String getApertureName();
}
