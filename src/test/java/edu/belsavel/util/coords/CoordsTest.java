/*
 * Tests sexagesimal output and parsing in the space, colon and letter styles, and rejection of
 * text that is out of range or in the wrong style. It also checks great-circle distances and
 * bearings, offsets between positions, and conversion to galactic and ecliptic frames.
 */
package edu.belsavel.util.coords;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import edu.belsavel.util.angle.Angle;

import org.junit.jupiter.api.Test;

/** Sexagesimal text both ways, distances and bearings on the sphere, and other celestial frames. */
class CoordsTest {

    /**
     * 188.7366208333 degrees divided by 15 is 12.58244 hours, which is 12h 34m 56.789s. This gives
     * the right ascension text used in the assertions below.
     */
    private static final Coords POSITION = new Coords(Angle.degrees(188.7366208333), Angle.degrees(-1.0342916667));

    @Test
    void printsAndReadsSexagesimalInEachStyle() {
        assertEquals("12 34 56.789 -01 02 03.45", POSITION.getCoordinateString());
        // The last argument sets four decimal places on the seconds, giving 56.7890.
        assertEquals("12:34:56.7890", Coords.raToString(Coords.COLON_SEPARATOR_STYLE, POSITION.ra(), 4));
        assertEquals("-01d02m03.45s", Coords.decToString(Coords.LETTER_SEPARATOR_STYLE, POSITION.dec()));
        // 359.9999999 degrees is 23h59m59.99999976s. Rounding to three decimals carries the
        // seconds up to a full day, and the result wraps to zero.
        assertEquals("00 00 00.000", Coords.raToString(Coords.SPACE_SEPARATOR_STYLE, Angle.degrees(359.9999999)));

        assertEquals(POSITION.ra().inDegrees(), Coords.valueOf(POSITION.getCoordinateString()).ra().inDegrees(), 1e-7);
        // Parsing accepts the letter style, the colon style with a comma, and plain decimal
        // degrees, and each gives back the same position.
        assertEquals(POSITION.dec().inDegrees(), Coords.valueOf("12h34m56.789s -1d02m03.45s").dec().inDegrees(), 1e-7);
        assertEquals(POSITION.ra().inDegrees(), Coords.valueOf("12:34:56.789, -01:02:03.45").ra().inDegrees(), 1e-7);
        // The minus sign is kept even though the degree field is zero, so the result is -0.5 and
        // not +0.5.
        assertEquals(-0.5, Coords.decFromString(Coords.SeparatorStyle.SPACE, "-00 30 00").inDegrees(), 1e-12);
        assertEquals(188.5, Coords.valueOf("188.5 -1.25").ra().inDegrees(), 1e-12);
    }

    @Test
    void rejectsTextThatIsNotAPositionInTheStyle() {
        // Colons are rejected in the space style. 24 hours, 60 minutes of declination and 91
        // degrees are each out of range.
        assertThrows(NumberFormatException.class, () -> Coords.raFromString(Coords.SeparatorStyle.SPACE, "12:34:56"));
        assertThrows(NumberFormatException.class, () -> Coords.raFromString(Coords.SeparatorStyle.COLON, "24:00:00"));
        assertThrows(NumberFormatException.class, () -> Coords.decFromString(Coords.SeparatorStyle.SPACE, "+12 60 00"));
        assertThrows(NumberFormatException.class, () -> Coords.decFromString(Coords.SeparatorStyle.COLON, "+91:00:00"));
        assertThrows(NumberFormatException.class, () -> Coords.valueOf("not a position"));
    }

    @Test
    void measuresDistancesAndBearingsAndTravelsAlongThem() {
        Coords lStart = new Coords(Angle.degrees(10.0), Angle.degrees(40.0));
        Coords lEnd = new Coords(Angle.degrees(11.0), Angle.degrees(41.0));
        // Law of cosines on the unit sphere for the same two points.
        double lExpected = Math.toDegrees(Math.acos(Math.sin(Math.toRadians(40)) * Math.sin(Math.toRadians(41))
                + Math.cos(Math.toRadians(40)) * Math.cos(Math.toRadians(41)) * Math.cos(Math.toRadians(1))));
        assertEquals(lExpected, lStart.distanceTo(lEnd).inDegrees(), 1e-9);
        // The bearing from the origin to a point slightly east along the equator is 90 degrees, so
        // bearings are measured from north toward increasing right ascension.
        assertEquals(90.0, Coords.ZERO.angleTo(new Coords(Angle.arcsecs(1.0), Angle.ZERO)).inDegrees(), 1e-9);

        // Travelling the measured distance along the measured bearing from the start reaches the
        // end point to within 1e-6 arcseconds.
        Coords lReached = lStart.add(lStart.distanceTo(lEnd), lStart.angleTo(lEnd));
        assertEquals(0.0, lReached.distanceTo(lEnd).inArcsecs(), 1e-6);
    }

    @Test
    void offsetsBetweenPositionsAddBack() {
        // The offset is the first position minus the second, wrapping across 0h. 00:00:01 minus
        // 23:59:59 is 2 seconds of time, which is 30 arcseconds, with no cos(dec) scaling. The
        // declinations differ by 1 arcminute, which is 60 arcseconds. The getters are in degrees,
        // hence the factor of 3600.
        CoordinatesOffset lOffset = Coords.coordinatesOffsetBetween("00 00 01.000 +10 00 00.00", "23 59 59.000 +09 59 00.00");
        assertEquals(30.0, lOffset.getRa() * 3600.0, 1e-6);
        assertEquals(60.0, lOffset.getDec() * 3600.0, 1e-6);
        // Adding the offset to a position and then subtracting that position gives back an equal
        // offset.
        assertEquals(lOffset, POSITION.addOffset(lOffset).subtract(POSITION));
    }

    @Test
    void convertsToGalacticAndEclipticFrames() {
        Coords lGalacticCentre = CoordsConverter.equatorialToGalactic(new Coords(Angle.degrees(266.40499), Angle.degrees(-28.93617)));
        // The input maps to galactic latitude and longitude zero, with the longitude compared in
        // the range from -180 to 180 so that a value near 360 also passes.
        assertEquals(0.0, lGalacticCentre.lat().inDegrees(), 1e-4);
        assertEquals(0.0, lGalacticCentre.lon().normalizedToPlusMinus180().inDegrees(), 1e-4);
        // At right ascension 90 degrees, a declination equal to the converter's obliquity puts the
        // point on the ecliptic at longitude 90.
        Coords lSolstice = CoordsConverter.equatorialToEcliptic(new Coords(Angle.degrees(90.0), Angle.degrees(23.4392911)));
        assertEquals(90.0, lSolstice.lon().inDegrees(), 1e-9);
        assertEquals(0.0, lSolstice.lat().inDegrees(), 1e-9);
    }
}
