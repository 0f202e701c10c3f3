package edu.belsavel.mosaic.strategy;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Polygon;

/**
 * Covers a region of the sky with a grid of tiles of one orientation. The region is a polygon of
 * (RA, Dec) in degrees; tile sizes and the overlap between neighbouring tiles are in arcmin; the
 * orientation turns the grid east of north, in degrees. The grid is laid out on the plane tangent
 * to the sky at the region's centroid, and every tile that touches the region is kept.
 */
public final class Mosaic {

    private static final GeometryFactory GF = new GeometryFactory();

    private final Polygon fRegion;
    private final double fTileWidthArcmin;
    private final double fTileHeightArcmin;
    private final double fOverlapArcmin;
    private final double fPlanningOrientation;

    public Mosaic(Polygon iRegion, double iTileWidthArcmin, double iTileHeightArcmin, double iOverlapArcmin, double iPlanningOrientation) {
        fRegion = iRegion;
        fTileWidthArcmin = iTileWidthArcmin;
        fTileHeightArcmin = iTileHeightArcmin;
        fOverlapArcmin = iOverlapArcmin;
        fPlanningOrientation = iPlanningOrientation;
    }

    public double planningOrientation() {
        return fPlanningOrientation;
    }

    /**
     * The tile outlines in the tangent plane (degrees, x east and y north of the centroid), in the
     * order of tileCenters: row by row along the grid.
     */
    public List<Polygon> tileOutlines() {
        final List<Polygon> lTiles = new ArrayList<>();
        if (fRegion == null || fRegion.isEmpty() || fTileWidthArcmin <= 0 || fTileHeightArcmin <= 0) {
            return lTiles;
        }
        final Polygon lRegion = toPlane(fRegion);
        final double lAngle = Math.toRadians(fPlanningOrientation);
        final double lCos = Math.cos(lAngle);
        final double lSin = Math.sin(lAngle);
        final double lWidth = fTileWidthArcmin / 60.;
        final double lHeight = fTileHeightArcmin / 60.;
        // Neighbouring tiles are set one tile less the overlap apart; an overlap as large as the
        // tile sets them a whole tile apart.
        final double lStepU = fOverlapArcmin / 60. < lWidth ? lWidth - fOverlapArcmin / 60. : lWidth;
        final double lStepV = fOverlapArcmin / 60. < lHeight ? lHeight - fOverlapArcmin / 60. : lHeight;

        // The region's extent along the grid's axes.
        double lMinU = Double.MAX_VALUE, lMaxU = -Double.MAX_VALUE, lMinV = Double.MAX_VALUE, lMaxV = -Double.MAX_VALUE;
        for (Coordinate lC : lRegion.getCoordinates()) {
            final double lU = lC.x * lCos - lC.y * lSin;
            final double lV = lC.x * lSin + lC.y * lCos;
            lMinU = Math.min(lMinU, lU);
            lMaxU = Math.max(lMaxU, lU);
            lMinV = Math.min(lMinV, lV);
            lMaxV = Math.max(lMaxV, lV);
        }
        // The tolerance keeps a region exactly a whole number of steps across from taking one more.
        final int lColumns = Math.max(1, (int) Math.ceil((lMaxU - lMinU - lWidth) / lStepU - 1e-9) + 1);
        final int lRows = Math.max(1, (int) Math.ceil((lMaxV - lMinV - lHeight) / lStepV - 1e-9) + 1);
        final double lFirstU = (lMinU + lMaxU) / 2 - (lColumns - 1) * lStepU / 2;
        final double lFirstV = (lMinV + lMaxV) / 2 - (lRows - 1) * lStepV / 2;

        for (int lRow = 0; lRow < lRows; lRow++) {
            for (int lColumn = 0; lColumn < lColumns; lColumn++) {
                final double lU = lFirstU + lColumn * lStepU;
                final double lV = lFirstV + lRow * lStepV;
                final Coordinate[] lCorners = new Coordinate[5];
                final double[][] lSigns = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}, {-1, -1}};
                for (int i = 0; i < 5; i++) {
                    final double lCornerU = lU + lSigns[i][0] * lWidth / 2;
                    final double lCornerV = lV + lSigns[i][1] * lHeight / 2;
                    // Back from the grid's axes to east and north.
                    lCorners[i] = new Coordinate(lCornerU * lCos + lCornerV * lSin, -lCornerU * lSin + lCornerV * lCos);
                }
                final Polygon lTile = GF.createPolygon(lCorners);
                if (lTile.intersects(lRegion)) {
                    lTiles.add(lTile);
                }
            }
        }
        return lTiles;
    }

    /**
     * The centres of the tiles as (RA, Dec) in degrees, RA in [0, 360).
     */
    public List<Coordinate> tileCenters() {
        return tileOutlines().stream().map(tile -> fromPlane(tile.getCentroid().getCoordinate())).toList();
    }

    /**
     * The region in the tangent plane at its centroid, in degrees.
     */
    public Polygon regionInPlane() {
        return fRegion == null || fRegion.isEmpty() ? GF.createPolygon() : toPlane(fRegion);
    }

    private Coordinate center() {
        return fRegion.getCentroid().getCoordinate();
    }

    private Polygon toPlane(Polygon iRegion) {
        final Coordinate lCenter = center();
        final double lCosDec = Math.cos(Math.toRadians(lCenter.y));
        final Coordinate[] lCoords = iRegion.getExteriorRing().getCoordinates();
        final Coordinate[] lPlane = new Coordinate[lCoords.length];
        for (int i = 0; i < lCoords.length; i++) {
            // East is toward increasing RA, drawn to the left of north on the sky.
            lPlane[i] = new Coordinate((lCoords[i].x - lCenter.x) * lCosDec, lCoords[i].y - lCenter.y);
        }
        return GF.createPolygon(lPlane);
    }

    private Coordinate fromPlane(Coordinate iPoint) {
        final Coordinate lCenter = center();
        final double lCosDec = Math.cos(Math.toRadians(lCenter.y));
        final double lRa = lCenter.x + iPoint.x / lCosDec;
        return new Coordinate(((lRa % 360.) + 360.) % 360., lCenter.y + iPoint.y);
    }
}
