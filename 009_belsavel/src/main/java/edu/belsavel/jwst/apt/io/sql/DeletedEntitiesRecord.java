/*
 * Marks a deleted entity of a program. Every constructor chains to the program-only one and then
 * adds the key of what was removed: a target number, an observation number, an observation and
 * visit pair, or a link id.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;

public class DeletedEntitiesRecord extends JwstAbstractDatabaseRecord {

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.DELETED_ENTITIES;
  }

  public DeletedEntitiesRecord(int iProgramID) {
    put("program",iProgramID);
  }

  public DeletedEntitiesRecord(int iProgramID, NumberedTarget iTarg) {
    this(iProgramID);

    put("target_id", iTarg.getNumber());
  }

  public DeletedEntitiesRecord(int iProgramID, JwstObservation iObs) {
    this(iProgramID);

    put("observation", iObs.getNumber());
  }

  /**
   * Takes the numbers directly instead of model objects and writes both the observation and visit
   * columns.
   */
  public DeletedEntitiesRecord(int iProgramID, Integer iObsNumber, Integer iVisitNumber) {
    this(iProgramID);

    put("observation", iObsNumber);
    put("visit", iVisitNumber);
  }

  public DeletedEntitiesRecord(int iProgramID, String iLinkId) {
    this(iProgramID);

    put("link_id", iLinkId);
  }

}
