/*
 * Creates a special-commanding approval row for one visit, identified by program, observation and
 * visit number, with approval_status set to PENDING.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class SpecialCommandingApprovalRecord extends JwstAbstractDatabaseRecord {

  public SpecialCommandingApprovalRecord(JwstVisit iVisit, int iProgramID) {
    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
    put("approval_status", "PENDING");
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.SPECIAL_COMMANDING_APPROVAL;
  }

}
