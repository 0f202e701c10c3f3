/*
 * Writes one mosaic table row for an observation: grid size, overlaps, shifts, tile order and
 * which tiles are kept.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstMosaic;
import edu.belsavel.jwst.apt.model.JwstObservation;

import java.util.stream.Collectors;

public class MosaicRecord extends JwstAbstractDatabaseRecord {

  MosaicRecord(JwstObservation iObservation, int iProgramID) {

    put("program", iProgramID);
    put("observation", iObservation.getNumber());

    // The observation must have a mosaic; a null one fails with NullPointerException at the first
    // getter.
    JwstMosaic lMosaic = iObservation.getMosaic();

    put("rows", lMosaic.getRows());
    put("columns", lMosaic.getCols());
    put("row_overlap", lMosaic.getRowOverlap());
    put("column_overlap", lMosaic.getColOverlap());
    put("row_shift", lMosaic.getSkewX());
    put("column_shift", lMosaic.getSkewY());
    put("tile_order", lMosaic.getConcreteTileOrdering().toString());

    // One character per tile in list order, '1' if included and '0' if not: three tiles in, out,
    // in give "101", and no tiles give an empty string.
    put("tile_state", lMosaic.getMosaicTiles().stream()
            .map(tile -> tile.isIncluded() ? "1" : "0")
            .collect(Collectors.joining("")));
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.MOSAIC;
  }
}
