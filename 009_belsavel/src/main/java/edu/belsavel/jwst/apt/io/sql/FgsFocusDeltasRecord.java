/*
 * Writes one row per FGS focus delta. The row's order number comes from RowNumberColumn, and the
 * delta value is stored beside it.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusDelta;
import edu.belsavel.tina.form.table.RowNumberColumn;

class FgsFocusDeltasRecord extends JwstAbstractDatabaseRecord {

  public FgsFocusDeltasRecord(JwstVisit iVisit, FgsFocusDelta iDelta, int iProgramID) {

    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
    // iDelta must not be null; its table row position gives the order number.
    put("order_number", RowNumberColumn.getOrderNumber(iDelta));
    put("focus_delta", iDelta.getDelta());


  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.FGS_FOCUS_DELTAS;
  }

}
