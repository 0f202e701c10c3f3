/*
 * Writes one NIRSpec fixed-slit dither row: the keys, the dither number, the count of primary
 * positions and the subpixel pattern.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirSpecFssDither;

class NirSpecFSSDitherRecord extends JwstAbstractDatabaseRecord {

  public NirSpecFSSDitherRecord(JwstVisit iVisit, NirSpecFssDither iDither, int iProgramID) {
    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
    put("dither_id", iDither.getNumber());


    // Only the number of primary positions is stored, not the positions themselves.
    put("primary_dither_positions", iDither.getPrimaryPositions().getNumberOfPositions());

    NirSpecFssDither.NirSpecFssSubPixelPattern lSubpixelPattern = iDither.getSubpixelPattern();
    put("subpixel_dither_pattern", lSubpixelPattern);
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRSPEC_FSS_DITHER;
  }

}
