/*
 * Builds the row for one visit in the nirspec_msa_selected_angle table, holding the angle in
 * degrees. It also produces update and update-or-insert statements keyed on program, observation
 * and visit, so a later export can replace that visit's row instead of adding a second one.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.util.angle.Angle;

/**
 * Record written from an MSA configuration, to the nirspec_msa_selected_angle table.
 * This table only ever has one record per visit.
 */
public class NirSpecMsaSelectedAngleRecord extends JwstAbstractDatabaseRecord implements UpdateableDatabaseRecord<JwstDbTable> {

  public NirSpecMsaSelectedAngleRecord(int iProgramID, JwstVisit iVisit, Angle iAngle) {
    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
    put("angle", iAngle.inDegrees());
  }

  public String createUpdateSqlStatement() {
    // The same three key columns are passed to both statement builders; if the key list changes in
    // one method, change it in the other so both statements target the same row.
    return createSimpleUpdateStatement(new String[]{"program", "observation", "visit"});
  }

  public String createUpdateOrInsertSqlStatement() {
    return createUpdateOrInsertSqlStatement(new String[]{"program", "observation", "visit"});
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRSPEC_MSA_SELECTED_ANGLE;
  }
}
