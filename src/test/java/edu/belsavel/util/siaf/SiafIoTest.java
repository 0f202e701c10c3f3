/*
 * Loads a two-entry SIAF fixture from the test classpath and checks field parsing, lookup by name,
 * validation and the ideal-to-V2/V3 transforms of one entry. Each test calls load again, so no
 * entries are shared between tests. The expected numbers come from the fixture: NRCA1_FULL has
 * reference point (120.6, -527.5) arcsec, parity -1 and a -0.5 degree Y angle. Editing the XML
 * means re-deriving them.
 */
package edu.belsavel.util.siaf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;

import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** A SIAF XML file read into entries, and the ideal-frame transforms of an entry. */
class SiafIoTest {

    private static SiafEntries load() {
        return new SiafIo().load(SiafIoTest.class.getResourceAsStream("/siaf/test-siaf.xml"));
    }

    @Test
    void readsEveryEntryOfTheFile() {
        SiafEntries lEntries = load();
        assertEquals(2, lEntries.size());
        SiafEntry lMiri = lEntries.getByName("MIRIM_FULL");
        assertEquals("MIRI", lMiri.InstrName);
        assertEquals(-453.6, lMiri.V2Ref.inArcsecs(), 1e-9);
        assertEquals(5.0, lMiri.V3IdlYAng.inDegrees(), 1e-9);
        assertEquals(SiafEntry.SiafShape.QUAD, lMiri.AperShape);
        assertEquals(4, lMiri.XIdlVert.length);
        // Looking up several names returns only the entries found, so the unknown name is dropped
        // and the size is 2, while a single unknown name gives null.
        assertEquals(2, lEntries.getByName("MIRIM_FULL", "NOT_THERE", "NRCA1_FULL").size());
        assertNull(lEntries.getByName("NOT_THERE"));
        assertTrue(lEntries.validate().isEmpty());
    }

    @Test
    void rejectsXmlThatIsNotASiaf() {
        assertThrows(IllegalArgumentException.class,
                () -> new SiafIo().load(new ByteArrayInputStream("<Other/>".getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    void turnsIdealOffsetsIntoV2V3AndBack() {
        SiafEntry lNircam = load().getByName("NRCA1_FULL");
        // Parity -1 and a -0.5 degree Y angle: ideal +X points to -V2, ideal +Y nearly to +V3.
        Coords lV = lNircam.idlToV(new Point2D.Double(10.0, 0.0));
        // Worked: 10 arcsec of ideal X goes to -V2, turned by 0.5 degrees, so V2 = 120.6 - 10 cos
        // 0.5° ≈ 110.6004 and V3 = -527.5 - 10 sin 0.5° ≈ -527.5873.
        assertEquals(120.6 - 10.0 * Math.cos(Math.toRadians(0.5)), lV.v2().inArcsecs(), 1e-9);
        assertEquals(-527.5 - 10.0 * Math.sin(Math.toRadians(0.5)), lV.v3().inArcsecs(), 1e-9);
        Point2D.Double lIdeal = lNircam.vToIdl(lV);
        assertEquals(10.0, lIdeal.x, 1e-9);
        assertEquals(0.0, lIdeal.y, 1e-9);

        Point2D.Double lFar = new Point2D.Double(30.0, -20.0);
        Coords lPrecise = lNircam.idlToVPrecise(lFar);
        // About 36 arcsec from the reference, the precise and simple forward transforms agree to
        // within 0.01 arcsec, while the precise pair must round-trip to 1e-6.
        assertEquals(0.0, lPrecise.distanceTo(lNircam.idlToV(lFar)).inArcsecs(), 0.01);
        Point2D.Double lBack = lNircam.vToIdlPrecise(lPrecise);
        assertEquals(30.0, lBack.x, 1e-6);
        assertEquals(-20.0, lBack.y, 1e-6);
        // A V3 position angle of 45 gives 44.5 for ideal Y: the -0.5 degree Y angle is added.
        assertEquals(44.5, lNircam.vOrientToIdlYPosAng(Angle.degrees(45.0)).inDegrees(), 1e-12);
    }

    @Test
    void containsItsReferencePointInItsVSpaceOutline() {
        SiafEntry lNircam = load().getByName("NRCA1_FULL");
        assertTrue(Transform.polygonContains(120.6, -527.5, lNircam.getVSpaceVerteces()));
        // A point 50 arcsec along +V2 from the reference falls outside the outline, so on that
        // side the aperture reaches less than 50 arcsec.
        assertTrue(!Transform.polygonContains(120.6 + 50.0, -527.5, lNircam.getVSpaceVerteces()));
    }
}
