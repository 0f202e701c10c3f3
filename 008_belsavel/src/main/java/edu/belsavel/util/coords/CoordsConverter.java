package edu.belsavel.util.coords;

import edu.belsavel.util.angle.Angle;

/**
 * Converts J2000 equatorial positions into other celestial frames.
 */
public final class CoordsConverter {
    /** The north galactic pole and the galactic longitude of the north celestial pole (J2000). */
    private static final double GALACTIC_POLE_RA = Math.toRadians(192.85948);
    private static final double GALACTIC_POLE_DEC = Math.toRadians(27.12825);
    private static final double NORTH_POLE_GALACTIC_LON = Math.toRadians(122.93192);

    /** The obliquity of the ecliptic at J2000. */
    private static final double OBLIQUITY = Math.toRadians(23.4392911);

    private CoordsConverter() {
    }

    /**
     * Galactic longitude (lon) and latitude (lat), in degrees.
     */
    public static Coords equatorialToGalactic(Coords iEquatorial) {
        double lRa = iEquatorial.ra().inRadians() - GALACTIC_POLE_RA;
        double lDec = iEquatorial.dec().inRadians();
        double lSinLat = Math.sin(lDec) * Math.sin(GALACTIC_POLE_DEC)
                + Math.cos(lDec) * Math.cos(GALACTIC_POLE_DEC) * Math.cos(lRa);
        double lLon = NORTH_POLE_GALACTIC_LON - Math.atan2(Math.cos(lDec) * Math.sin(lRa),
                Math.sin(lDec) * Math.cos(GALACTIC_POLE_DEC) - Math.cos(lDec) * Math.sin(GALACTIC_POLE_DEC) * Math.cos(lRa));
        return toCoords(lLon, lSinLat);
    }

    /**
     * Ecliptic longitude (lon) and latitude (lat), in degrees.
     */
    public static Coords equatorialToEcliptic(Coords iEquatorial) {
        double lRa = iEquatorial.ra().inRadians();
        double lDec = iEquatorial.dec().inRadians();
        double lSinLat = Math.sin(lDec) * Math.cos(OBLIQUITY) - Math.cos(lDec) * Math.sin(OBLIQUITY) * Math.sin(lRa);
        double lLon = Math.atan2(Math.sin(lRa) * Math.cos(lDec) * Math.cos(OBLIQUITY) + Math.sin(lDec) * Math.sin(OBLIQUITY),
                Math.cos(lRa) * Math.cos(lDec));
        return toCoords(lLon, lSinLat);
    }

    private static Coords toCoords(double iLon, double iSinLat) {
        return new Coords(Angle.degrees(Math.toDegrees(iLon)).normalizedNonnegative(),
                Angle.degrees(Math.toDegrees(Math.asin(Math.max(-1.0, Math.min(1.0, iSinLat))))));
    }
}
