/*
 * Turns a NIRCam dither into an imaging dither table row. Key columns are always written; the
 * other columns are chosen by the primary dither type, and a null primary type leaves only the
 * keys.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;

class NirCamImagingDitherRecord extends JwstAbstractDatabaseRecord {

  /**
   * TODO: Add some kind of validation to ensure that if the dither type is NONE, then the number of points is 1
   * (or ignored?)
   */
  public NirCamImagingDitherRecord(JwstVisit iVisit, NirCamDither iDither, int iProgramID) {

    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
    put("dither_id", iDither.getNumber());


    NirCamDither.NirCamImagingDitherType lPrimaryDitherType = iDither.getPrimaryDitherType();
    if (lPrimaryDitherType != null) {

      put("primary_dither_type", lPrimaryDitherType);
      NirCamDither.SubpixelDitherType lSubPixelEnum = iDither.getSubpixelDitherType();
      // Each group of types writes its own subset of columns; a type not listed adds nothing in
      // the switch.
      switch (lPrimaryDitherType) {
        case FULL:
        case FULLBOX:
        case INTRAMODULE:
        case INTRAMODULEBOX:
        case INTRAMODULEX:
        case SUBARRAY_DITHER:
          put("primary_dithers", iDither.getPrimaryDithersAsString());
          put("subpixel_positions", iDither.getNumSubpixelPositions());
          put("subpixel_dither_type", iDither.getSubpixelDitherTypeAsString());
          break;

        // INTRASCA has no break, so it also runs the WFSC case: it writes the dither size if any,
        // the subpixel type, the string primary type, the primary dithers and the subpixel
        // positions.
        case INTRASCA:
          if (!iDither.getDitherSizeAsString().isEmpty()) {
            put("dither_size", iDither.getDitherSizeAsString());
          }
          put("subpixel_dither_type", iDither.getSubpixelDitherTypeAsString());

        case WFSC:
          // Overwrites primary_dither_type, already set from the enum, with the dither's string
          // form.
          put("primary_dither_type", iDither.getPrimaryDitherTypeAsString());
          put("primary_dithers", iDither.getPrimaryDithersAsString());
          put("subpixel_positions", iDither.getNumSubpixelPositions());
          break;

        case NONE:
          // With no primary dithering, the count is written as one.
          put("primary_dithers", "1");
          put("subpixel_positions", iDither.getNumSubpixelPositions());
          put("subpixel_dither_type", iDither.getSubpixelDitherTypeAsString());
          break;
        default:
          break;
      }

      // Small-grid subpixel positions are added after the switch, whatever primary type was
      // matched.
      if (NirCamDither.SubpixelDitherType.SMALL_GRID_DITHER.equals(lSubPixelEnum)) {
        put("small_grid_dithers", iDither.getSubpixelPositionsAsString());
      }
    }
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRCAM_IMAGING_DITHER;
  }
}
