/*
 * Stores one category-and-keyword description for a numbered target of a program in the
 * target-description table, with both strings supplied by the caller.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.NumberedTarget;

public class TargetDescriptionRecord extends JwstAbstractDatabaseRecord {

  public TargetDescriptionRecord(NumberedTarget iTarget, int iProgramID, String iCategory, String iKeyword) {
    put("program", iProgramID);
    put("target_id", iTarget.getNumber());
    put("category", iCategory);
    put("keyword", iKeyword);
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.TARGET_DESCRIPTION;
  }

}
