/*
 * Writes one MIRI MRS dither row holding the key columns, the dither id, the pattern type's
 * database value, the optimized-for database name, and the direction.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.MiriMrsDither;

/**
 * Class for miri mrs dithers
 */
public class MiriMrsDitherRecord extends JwstAbstractDatabaseRecord {

  public MiriMrsDitherRecord(JwstVisit iVisit, MiriMrsDither iDither, int iProgramID, int ditherID) {
    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
    put("dither_id", ditherID);
    put("pattern_type", iDither.getDitherType().getDbValue());
    // The optimized-for value is stored through its dbName().
    put("optimized_for", iDither.getOptimizedFor().dbName());
    put("direction", iDither.getDirection());
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.MIRI_MRS_DITHER;
  }

}
