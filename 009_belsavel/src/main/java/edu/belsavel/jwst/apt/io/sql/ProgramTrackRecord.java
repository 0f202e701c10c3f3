/*
 * Marks a program as modified with a program-track row holding the program number. Its
 * modified_time is the SYSDATETIMEOFFSET special value, not a timestamp computed here. The row
 * renders as an update or an update-or-insert keyed on program.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.SqlSpecialValue;
import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;

class ProgramTrackRecord extends JwstAbstractDatabaseRecord implements UpdateableDatabaseRecord<JwstDbTable> {

  public ProgramTrackRecord(int iProgramID) {
    put("program", iProgramID);
    put("modified_time", SqlSpecialValue.SYSDATETIMEOFFSET);
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.PROGRAM_TRACK;
  }

  public String createUpdateSqlStatement() {
    return createSimpleUpdateStatement("program");
  }

  public String createUpdateOrInsertSqlStatement() {
    return createUpdateOrInsertSqlStatement("program");
  }

}
