/*
 * Builds one exposure-specification row for a realtime commanding visit. The row is identified by
 * program, observation, visit and a caller-supplied order number, and takes its instrument from
 * the visit's template, with an optional SCS ID.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.sc.ScTemplate;

class RealtimeCommandingExpSpecRecord extends JwstAbstractDatabaseRecord {


  public RealtimeCommandingExpSpecRecord(JwstVisit iVisit, int iProgramID, int recordId) {
    // The cast requires the visit's template to be an ScTemplate; any other template throws
    // ClassCastException here.
    ScTemplate lTemplate = (ScTemplate) iVisit.getTemplate();
    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
    put("instrument", lTemplate.getScienceInstrument());
    put("order_number", recordId);
  }

  /**
   * Gives the same row plus scs_id; the chained constructor runs first, so all base columns are
   * already set.
   */
  public RealtimeCommandingExpSpecRecord(JwstVisit iVisit, int iProgramID, int recordId, int iScsId) {
    this(iVisit, iProgramID, recordId);
    put("scs_id", iScsId);
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.REALTIME_COMMANDING_EXPOSURE_SPECIFICATION;
  }
}
