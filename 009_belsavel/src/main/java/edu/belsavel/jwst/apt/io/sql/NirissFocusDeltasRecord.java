/*
 * Builds one row for the NIRISS focus-delta table from a visit and one focus delta: program,
 * observation and visit tie the row to its visit, order_number is the delta's row position in its
 * list, and focus_delta holds its value.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusDelta;
import edu.belsavel.tina.form.table.RowNumberColumn;

class NirissFocusDeltasRecord extends JwstAbstractDatabaseRecord {
    
    public NirissFocusDeltasRecord(JwstVisit iVisit, NirissFocusDelta iDelta, int iProgramID) {
        // Record the position within the list
        put("program", iProgramID);
        put("observation", iVisit.getObservation().getNumber());
        put("visit", iVisit.getNumber());
        put("order_number", RowNumberColumn.getOrderNumber(iDelta));
        put("focus_delta", iDelta.getDelta());
    }
    
    @Override public JwstDbTable getTable() {
        return JwstDbTable.NIRISS_FOCUS_DELTAS;
    }
    
}
