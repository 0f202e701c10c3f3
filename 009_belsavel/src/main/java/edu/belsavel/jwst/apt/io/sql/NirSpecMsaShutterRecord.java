/*
 * Collects the shutters of one MSA configuration as a multi-value record. The constructor sets the
 * columns shared by every shutter, and each addMsaLocation call adds one value set holding a
 * quadrant, row and column.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;

/**
 * Written from a NIRSpec MOS visit to the nirspec_msa_config table.
 */
class NirSpecMsaShutterRecord extends MultiValueDatabaseRecord<JwstDbTable> {

  /**
   * Parameters arrive as config, visit, observation, program, the reverse of the column order
   * below, so callers must pass them in that order.
   */
  public NirSpecMsaShutterRecord(int iConfigId, int iVisitId, int iObservationId, int iProgramID) {
    put("program", iProgramID);
    put("observation", iObservationId);
    put("visit", iVisitId);
    put("msa_config_id", iConfigId);
  }

  public void addMsaLocation(MsaLocation iLocation) {
    // A fresh value set is taken for each location; the dispersion index fills shutter_row and the
    // spatial index fills shutter_column.
    DatabaseRecordValues lValues = newValues();
    lValues.put("shutter_quadrant", iLocation.getQuadrant().getNumber());
    lValues.put("shutter_row",      iLocation.quadrantDispersion());
    lValues.put("shutter_column",   iLocation.quadrantSpatial());
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRSPEC_MSA_CONFIG;
  }
}
