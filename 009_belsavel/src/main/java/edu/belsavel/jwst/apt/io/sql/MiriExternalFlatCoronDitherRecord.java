/*
 * Writes a coronagraphy dither row plus the primary dither count as number_of_points, but reports
 * the imaging-dither table instead of the coronagraphy one.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;

/**
 * Class for miri external flat coronography dithers
 */
public class MiriExternalFlatCoronDitherRecord extends MiriCoronagraphyDitherRecord {

  public MiriExternalFlatCoronDitherRecord(JwstVisit iVisit, MiriDitherSpecification iDither, int iProgramID, int iDitherID) {
    super(iVisit, iDither, iProgramID, iDitherID);
    // iDither has already passed the superclass null check by this point.
    put("number_of_points", iDither.getNumPrimaryDithers());
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.MIRI_IMAGING_DITHER;
  }
}
