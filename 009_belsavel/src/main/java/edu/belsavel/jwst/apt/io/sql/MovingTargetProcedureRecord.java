/*
 * Writes one moving-target procedure row per visit, storing the script text that the observation
 * generates for that visit.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.solarsystem.JwstMovingTarget;

public class MovingTargetProcedureRecord extends JwstAbstractDatabaseRecord {

  public MovingTargetProcedureRecord(JwstObservation iObservation, JwstVisit iVisit, int iProgramID) {
    put("program", iProgramID);
    put("observation", iObservation.getNumber());
    put("visit", iVisit.getNumber());

    // With assertions off, a visit whose target is not a moving target fails at the cast below
    // with ClassCastException.
    assert iVisit.getTarget() instanceof JwstMovingTarget;
    put("target_id", ((JwstMovingTarget) iVisit.getTarget()).getNumber());

    // Fixme: getMOSSScript gets custom script when there is one.
    put("use_custom_script", "N");


    String lScript = iObservation.getMOSSScript(iVisit);
    putAsVarcharMax("generated_script", lScript, false);
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.MOVING_TARGET_PROCEDURE;
  }
}
