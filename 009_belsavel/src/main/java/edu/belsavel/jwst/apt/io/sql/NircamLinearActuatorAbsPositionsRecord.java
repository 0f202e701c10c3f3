/*
 * Writes one row for the NIRCam linear actuator positions table: the visit's key columns and order
 * number, followed by three actuator positions taken from the position object.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamLinearActuatorPosition;

/**
 * Record written from a NirCamLinearActuatorPosition object
 */
class NircamLinearActuatorAbsPositionsRecord extends JwstAbstractDatabaseRecord {

  public NircamLinearActuatorAbsPositionsRecord(
      JwstVisit               iVisit,
      NirCamLinearActuatorPosition      laPos,
      int                     iProgramID,
      int                     iOrderNum) {
    put("program",        iProgramID);
    put("observation",    iVisit.getObservation().getNumber());
    put("visit",          iVisit.getNumber());
    put("order_number",   iOrderNum);

    // Actuators are requested by index 1, 2 and 3, matching columns position1 to position3.
    put("position1",      laPos.getLAPosition(1));
    put("position2",      laPos.getLAPosition(2));
    put("position3",      laPos.getLAPosition(3));
  }

  @Override
  public JwstDbTable getTable() { return JwstDbTable.NIRCAM_LINEAR_ACTUATOR_POSITIONS; }
}
