/*
 * Builds one multi-valued record for a program's observation association candidates. The program
 * number is put once, and each addObservation call fills a new value set from newValues with an
 * observation number and a candidate ID.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;

public class ObservationAssociationCandidatesRecord extends MultiValueDatabaseRecord<JwstDbTable> {

  ObservationAssociationCandidatesRecord(int iProgramID) {
    put("program", iProgramID);
  }

  public void addObservation(int iObservationId, String iAssociationID) {
    DatabaseRecordValues lValues = newValues();
    lValues.put("observation", iObservationId);
    lValues.put("association_candidate_id", iAssociationID);
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.OBSERVATION_ASSOCIATION_CANDIDATES;
  }

}
