/*
 * Builds one row for the nirspec_msa_pi_planned_angle table, keyed by program, observation and
 * visit numbers, holding the angle in degrees and the PRD version reported by the shared
 * PrdManager instance.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.util.angle.Angle;

/**
 * Record written from an MSA configuration, to the nirspec_msa_pi_planned_angle table.
 */
public class NirSpecMsaPiPlannedAngleRecord extends JwstAbstractDatabaseRecord {

  public NirSpecMsaPiPlannedAngleRecord(int iProgramID, JwstVisit iVisit, Angle iAngle) {
    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
    put("planned_angle_apa", iAngle.inDegrees());
    // The version is read once, while the record is built, so the row carries whatever PrdManager
    // reports at that moment.
    put("soc_prd_name", PrdManager.getInstance().getCurrentVersion());
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRSPEC_MSA_PI_PLANNED_ANGLE;
  }
}
