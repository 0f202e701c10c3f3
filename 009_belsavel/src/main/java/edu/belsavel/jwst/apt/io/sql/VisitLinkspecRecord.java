/*
 * Collects visit-to-link rows for one program. The program column is set once on the record, and
 * each addVisit call adds a new value set holding the link id, observation number, visit number
 * and sequence number.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.apt.io.sql.SqlSpecialValue;
import edu.belsavel.jwst.apt.model.JwstVisit;

class VisitLinkspecRecord extends MultiValueDatabaseRecord<JwstDbTable> {

    public VisitLinkspecRecord(int iProgramID) {
        put("program", iProgramID);
    }


    public void addVisit(String iLinkID, JwstVisit iVisit, Integer iSeqNum) {
        DatabaseRecordValues lValues = newValues();
        lValues.put("link_id", iLinkID);
        lValues.put("observation", iVisit.getObservation().getNumber());
        lValues.put("visit", iVisit.getNumber());
        // A null sequence number is written as the explicit SQL NULL marker, so the column is
        // present in every value set.
        if (iSeqNum == null) {
            lValues.put("sequence_number", SqlSpecialValue.NULL);
        } else {
            lValues.put("sequence_number", iSeqNum);
        }
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.VISIT_LINKSPEC;
    }

}
