/*
 * Round-trips region points and mosaic offsets through CSV files in a JUnit temporary folder,
 * using MosaicIO and OffsetIO. It then checks that RomanRegionTarget makes a boundary polygon only
 * from three points or more. Mosaic lays out tile centers inside that polygon, and an empty
 * polygon gives no tiles.
 */
package edu.belsavel.roman.apt.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.model.SimpleCoordinates;
import edu.belsavel.apt.utilities.offsets.Offset;
import edu.belsavel.mosaic.strategy.Mosaic;
import edu.belsavel.roman.apt.model.RomanMosaicPattern;
import edu.belsavel.roman.apt.model.RomanRegionTarget;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * R4: region points (RA, Dec) and mosaic offsets (X, Y) read from CSV and written back; a region
 * is planned only from three boundary points or more.
 */
class RomanRegionIoTest {

    @Test
    void regionPointsAndOffsetsGoThroughCsv(@TempDir Path iFolder) throws Exception {
        File lPoints = iFolder.resolve("points.csv").toFile();
        // The line starting with # is a header, and each row is a sexagesimal RA,Dec pair. The
        // second row's 10h01m reads as 150.25 degrees, since 10.0167 h x 15 = 150.25.
        Files.writeString(lPoints.toPath(), "# RA, Dec\n10 00 00,+20 00 00\n10 01 00,+20 05 00\n");
        RomanRegionTarget lRegion = new RomanRegionTarget();
        lRegion.setRegionCoordinates(MosaicIO.importMosaic(lPoints));
        assertEquals(2, lRegion.getRegionCoordinateCount());
        assertEquals(150.25, lRegion.getRegionCoordinates().get(1).getCoordinates().ra().inDegrees(), 1e-9);

        File lOut = iFolder.resolve("out.csv").toFile();
        // Exporting the points and importing them again must give equal coordinates for the second
        // point.
        MosaicIO.exportMosaic(lRegion.getRegionCoordinates(), lOut);
        assertEquals(lRegion.getRegionCoordinates().get(1).getCoordinates(), MosaicIO.importMosaic(lOut).get(1).getCoordinates());

        File lOffsets = iFolder.resolve("offsets.csv").toFile();
        // The offsets are written and read back, then set on a Custom pattern; here 2 offsets give
        // 2 tiles, the second equal to the one written.
        OffsetIO.exportOffsets(List.of(new Offset(0, 0), new Offset(1.5, -2)), lOffsets);
        RomanMosaicPattern lMosaic = new RomanMosaicPattern();
        lMosaic.setPatternType("Custom");
        lMosaic.setOffsets(OffsetIO.importOffsets(lOffsets));
        assertEquals(2, lMosaic.getTileCount());
        assertEquals(new Offset(1.5, -2), lMosaic.getOffsets().get(1));
    }

    /**
     * Parses a sexagesimal RA/Dec string into a SimpleCoordinates.
     */
    private static SimpleCoordinates coords(String iCoords) {
        SimpleCoordinates lCoords = new SimpleCoordinates();
        lCoords.setCoordinatesFromString(iCoords);
        return lCoords;
    }

    @Test
    void aRegionOfFewerThanThreePointsIsNotPlanned() {
        RomanRegionTarget lRegion = new RomanRegionTarget();
        // Two points give an empty polygon, and Mosaic with that polygon yields no tile centers.
        lRegion.setBoundaryCoordinates(List.of(coords("10 00 00 +20 00 00"), coords("10 04 00 +20 00 00")));
        assertTrue(lRegion.getBoundaryAsPolygon().isEmpty());
        assertTrue(new Mosaic(lRegion.getBoundaryAsPolygon(), 20, 10, 0, 0).tileCenters().isEmpty());

        lRegion.setBoundaryCoordinates(List.of(coords("10 00 00 +20 00 00"), coords("10 04 00 +20 00 00"), coords("10 02 00 +20 40 00")));
        List<?> lTiles = new Mosaic(lRegion.getBoundaryAsPolygon(), 20, 10, 0, 0).tileCenters();
        // The triangle spans about 56 x 40 arcmin: 3 columns of 20 arcmin by 4 rows of 10 arcmin,
        // less the tiles clear of it.
        assertTrue(lTiles.size() >= 6 && lTiles.size() <= 12, "tiles: " + lTiles.size());
    }
}
