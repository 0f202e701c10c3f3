/*
 * Writes one MIRI coronagraphy dither row: the program, observation and visit keys, the dither id,
 * and the dither pattern type.
 */
package edu.belsavel.jwst.apt.io.sql;

import com.google.common.base.Preconditions;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;

/**
 * Class for miri coronagraphy dithers
 */
public class MiriCoronagraphyDitherRecord extends JwstAbstractDatabaseRecord {

  public MiriCoronagraphyDitherRecord(JwstVisit iVisit, MiriDitherSpecification iDither, int iProgramID, int iDitherID) {
    // The dither is checked before any put, so a null dither fails with NullPointerException and
    // no partial row is built.
    Preconditions.checkNotNull(iDither);

    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
    put("dither_id", iDitherID);
    // Every hyphen in the dither type string becomes an underscore.
    put("pattern_type", iDither.getDitherTypeAsString().replaceAll("-", "_"));
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.MIRI_CORONAGRAPHY_DITHER;
  }
}
