/*
 * Collects one visit's background noise series for the background-noise table. The constructor
 * fixes the program, observation and visit, and each addBackgroundData call adds one
 * time-and-value row.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;

public class BackgroundNoiseRecord extends MultiValueDatabaseRecord<JwstDbTable> {

  public BackgroundNoiseRecord(JwstVisit iVisit, int iProgramID) {
    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
  }


  public void addBackgroundData(PCGBackgroundNoiseData iData) {
    DatabaseRecordValues lValues = newValues();

    // The time point is truncated to a long before SqlExporter formats it for the database.
    lValues.put("time_point", SqlExporter.dbReadyDateFormat(iData.getTimePoint().getValue().longValue()));
    lValues.put("noise_value", iData.getValue());
  }


  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.BACKGROUND_NOISE;
  }

}
