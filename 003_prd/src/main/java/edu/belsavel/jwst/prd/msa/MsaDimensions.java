/*
 * Fixes the MSA shutter grid size: 171 rows by 365 columns per quadrant, with the full array two
 * quadrants tall and two wide.
 */
package edu.belsavel.jwst.prd.msa;

/**
 * Retrieve basic dimensions of an MSA.
 */
public class MsaDimensions {

    static private final int ROWS_PER_QUADRANT = 171;
    static private final int COLUMNS_PER_QUADRANT = 365;

    public static int getMaxRowsPerQuadrant() {
        return ROWS_PER_QUADRANT;
    }

    public static int getMaxColumnsPerQuadrant() {
        return COLUMNS_PER_QUADRANT;
    }

    public static int getMaxRows() {
        return getMaxRowsPerQuadrant() * 2;
    }

    public static int getMaxColumns() {
        return getMaxColumnsPerQuadrant() * 2;
    }

    /**
     * 730 columns times 342 rows gives 249,660 shutters.
     */
    public static int getShutterCount() {
        return getMaxColumns() * getMaxRows();
    }
}
