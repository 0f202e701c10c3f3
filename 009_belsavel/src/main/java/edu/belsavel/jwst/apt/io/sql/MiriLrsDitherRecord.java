/*
 * Writes one MIRI LRS dither row holding the key columns, the dither id, the pattern type, and the
 * step count and offset for the spectral and spatial directions.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither;

/**
 * Class for miri lrs dithers
 */
class MiriLrsDitherRecord extends JwstAbstractDatabaseRecord {

  public MiriLrsDitherRecord(JwstVisit iVisit, MiriLrsDither iDither, int iProgramID, int ditherID) {
    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
    put("dither_id", ditherID);
    // The pattern type comes from the type's own database value, with no hyphen replacement.
    put("pattern_type", iDither.getDitherType().getDbValue());

    put("number_of_spectral_steps", iDither.getNumberOfSpectralSteps());
    put("spectral_step_offset", iDither.getSpectralStepOffset());

    put("number_of_spatial_steps", iDither.getNumberOfSpatialSteps());
    put("spatial_step_offset", iDither.getSpatialStepOffset());
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.MIRI_LRS_DITHER;
  }

}
