/*
 * Writes one row for the NIRCam wheel table: the visit's key columns, a caller-chosen order number
 * and the wheel position's enum constant name.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;

/**
 * Record written from a NIRCam filter, grism, or pupil wheel position.
 */
class NircamWheelRecord extends JwstAbstractDatabaseRecord {

  public NircamWheelRecord(JwstVisit iVisit, NirCamInstrument.NirCamWheel lWheel, int iProgramID, int iOrderNum) {
    put("program",        iProgramID);
    put("observation",    iVisit.getObservation().getNumber());
    put("visit",          iVisit.getNumber());
    put("order_number",   iOrderNum);

    put("wheel",          lWheel.name());
  }

  @Override
  public JwstDbTable getTable() { return JwstDbTable.NIRCAM_WHEEL; }
}
