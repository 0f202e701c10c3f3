/*
 * Writes a NIRCam coronagraphic small-grid dither as a row of the NIRCam imaging dither table,
 * fixing the subpixel type to small-grid and copying the primary and secondary counts and the grid
 * pattern.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirCamCoronSmallGridDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;

class NirCamCoronSmallGridDitherRecord extends JwstAbstractDatabaseRecord {

  NirCamCoronSmallGridDitherRecord(JwstVisit iVisit, NirCamCoronSmallGridDither iDither, int iProgramID) {
    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
    put("dither_id", iDither.getNumber());
    put("subpixel_positions", iDither.getNumSecondaryDithers());
    put("subpixel_dither_type", NirCamDither.SubpixelDitherType.SMALL_GRID_DITHER);
    put("primary_dithers", iDither.getNumPrimaryDithers());
    put("small_grid_dithers", iDither.getDitherPattern());
  }

  /**
   * Enum values are written as their toString text, and a null enum leaves the column unwritten.
   */
  @Override
  public void put(String iColumn, Enum iValue) {
    if (iValue != null) {
      put(iColumn, iValue.toString());
    }
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRCAM_IMAGING_DITHER;
  }
}
