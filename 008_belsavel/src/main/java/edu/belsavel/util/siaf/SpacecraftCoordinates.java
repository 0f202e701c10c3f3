/*
 * Represents the spacecraft frame as an ApertureOrientation: one shared instance with a zero angle
 * offset, whose two angle-conversion methods return their argument unchanged.
 */
package edu.belsavel.util.siaf;

import edu.belsavel.util.angle.Angle;

public class SpacecraftCoordinates implements ApertureOrientation {

    static final SpacecraftCoordinates sSCInstance = new SpacecraftCoordinates();

    /**
     * Private, so sSCInstance is the only instance.
     */
    private SpacecraftCoordinates() {
    }

    public static SpacecraftCoordinates getInstance() {
        return sSCInstance;
    }

    @Override
    public Angle getAngleOffset() {
        return Angle.degrees(0.0);
    }

    @Override
    public String getApertureName() {
        return "Spacecraft";
    }

    @Override
    public Angle vOrientToIdlYPosAng(Angle posAng) {
        return posAng;
    }

    @Override
    public Angle idlYPosAngToVOrient(Angle positionAngle) {
        return positionAngle;
    }
}
