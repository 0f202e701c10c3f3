/*
 * Reuses the parent's template-row construction and only points the row at the MIRI templates
 * table.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class MiriTemplatesRecord extends TemplatesRecord {

  public MiriTemplatesRecord(JwstVisit iVisit, int iProgramID) {
    super(iVisit, iProgramID);
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.MIRI_TEMPLATES;
  }
}
