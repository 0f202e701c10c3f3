/*
 * TemplatesRecord fills every column; this subclass only redirects the row to FGS_TEMPLATES.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class FgsTemplatesRecord extends TemplatesRecord {

  public FgsTemplatesRecord(JwstVisit iVisit, int iProgramID) {
    super(iVisit, iProgramID);
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.FGS_TEMPLATES;
  }

}
