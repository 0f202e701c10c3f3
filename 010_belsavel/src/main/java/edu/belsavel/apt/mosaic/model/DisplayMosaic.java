package edu.belsavel.apt.mosaic.model;

import java.util.List;

import javafx.geometry.Point2D;

/**
 * A mosaic as the tile editor shows it: its tiles and their sizes. Tile sizes and positions share
 * one unit; overlaps are fractions of a tile.
 */
public interface DisplayMosaic {

    /**
     * One tile: the corner it is drawn from, and whether it is part of the mosaic.
     */
    interface Tile {

        Point2D position();

        boolean isIncluded();

        void setIncluded(boolean iIncluded);

        /**
         * The place of the tile in the visiting order, counted from 1.
         */
        int getTileIndex();
    }

    List<Tile> tiles();

    double tileWidth();

    double tileHeight();

    double tilingWidth();

    double tilingHeight();

    int getColumns();

    int getRows();

    double columnOverlap();

    double rowOverlap();

    /**
     * Whether clicking a tile may take it out of the mosaic.
     */
    default boolean supportsDisableTile() {
        return true;
    }
}
