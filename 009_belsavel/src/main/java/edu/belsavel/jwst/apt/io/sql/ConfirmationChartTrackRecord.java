/*
 * Builds one confirmation-chart-track row per visit, holding its program, observation, visit and
 * target number.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;

class ConfirmationChartTrackRecord extends JwstAbstractDatabaseRecord {

  public ConfirmationChartTrackRecord(JwstVisit iVisit, int iProgramID) {
    JwstObservation lObs =  iVisit.getObservation();

    put("program", iProgramID);
    put("observation", lObs.getNumber());
    put("visit", iVisit.getNumber());
    // The cast requires the visit's target to be a JwstSolarSystemTarget. Any other target type
    // throws ClassCastException here.
    put("target_id", ((JwstSolarSystemTarget) iVisit.getTarget()).getNumber());
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.CONFIRMATION_CHART_TRACK;
  }
}
