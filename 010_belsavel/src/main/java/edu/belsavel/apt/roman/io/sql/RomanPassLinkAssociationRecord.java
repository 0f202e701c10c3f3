/*
 * Links passes to link ids for one program and execution plan. Each appendPass call opens a new
 * value set holding a link id and pass number, and optionally a time-series number, with the id
 * checked against the same length limit that RomanLinkRecord uses.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;

public class RomanPassLinkAssociationRecord extends MultiValueDatabaseRecord<RomanDbTable>
        implements RomanDatabaseRecord {

    public RomanPassLinkAssociationRecord(Integer iReprocessId, int iProgramId, int iExecPlan) {
        put("reprocess_id", iReprocessId);
        put("program", iProgramId);
        put("execution_plan", iExecPlan);
    }

    /**
     * Use this form for time-series links; it also writes the pass's sequence number as
     * time_series_number.
     */
    public void appendPass(String iLinkId, int iPass, int iSequenceNum) {
        DatabaseRecordValues lValues = newValues();
        lValues.put("link_id", RomanLinkRecord.assertLinkIdLength(iLinkId));
        lValues.put("pass", iPass);
        lValues.put("time_series_number", iSequenceNum);
    }

    /**
     * Writes no time_series_number, leaving that column unset for this entry.
     */
    public void appendPass(String iLinkId, int iPass) {
        DatabaseRecordValues lValues = newValues();
        lValues.put("link_id", RomanLinkRecord.assertLinkIdLength(iLinkId));
        lValues.put("pass", iPass);
    }

    @Override
    public RomanDbTable getTable() {
        return RomanDbTable.PASS_LINK_ASSOCIATION;
    }
}
