/*
 * Reuses the row TemplatesRecord builds from the visit and program, but directs it to the realtime
 * commanding parameters table.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class RealtimeCommandingParametersRecord extends TemplatesRecord {

  public RealtimeCommandingParametersRecord(JwstVisit iVisit, int iProgramID) {
    super(iVisit, iProgramID);
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.REALTIME_COMMANDING_PARAMETERS;
  }
}
