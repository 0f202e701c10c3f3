/*
 * Holds a program's maximum number of target-of-opportunity activations as a row that can be
 * updated in place. The program column is the only key for both the plain update statement and the
 * update-or-insert statement.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;

public class TargetOfOpportunityActivationsRecord extends AbstractRomanDatabaseRecord implements UpdateableDatabaseRecord<RomanSqlExporter.RomanDbTable> {

  public TargetOfOpportunityActivationsRecord(int iPropID, int iActivationsMax) {
    put("program", iPropID);
    put("activations_maximum", iActivationsMax);
  }

  @Override
  public RomanSqlExporter.RomanDbTable getTable() {
    return RomanSqlExporter.RomanDbTable.TARGET_OF_OPPORTUNITY_ACTIVATIONS;
  }

  @Override
  @SuppressWarnings("deprecation")
  public String createUpdateSqlStatement() {
    return createSimpleUpdateStatement(new String[]{"program"});
  }

  @Override
  public String createUpdateOrInsertSqlStatement() {
    return createUpdateOrInsertSqlStatement(new String[]{"program"});
  }
}
