/*
 * Writes the single FGS dither row of a visit; its dither_id is fixed at 1.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.FgsDither;

class FgsDitherRecord extends JwstAbstractDatabaseRecord {

  public FgsDitherRecord(JwstVisit iVisit, FgsDither iDither, int iProgramID) {

    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
    put("dither_id", 1);  // Always 1

    // The two dither columns are written together or not at all: a null dither, or either count
    // being null, leaves both out.
    if (iDither != null && iDither.getPrimaryDithers() != null && iDither.getSubpixelPositions() != null) {
      put("primary_dithers", iDither.getPrimaryDithers());
      put("subpixel_positions", iDither.getSubpixelPositions());
    }

  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.FGS_DITHER;
  }

}
