/*
 * Collects the prototype observations of one pass plan into a single multi-value record. The
 * constructor sets the keys shared by every row, and each appendObservation call adds the
 * per-observation values of one row.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;

/**
 * The prototype observations of a Pass Plan, represented by a single MultiValueDatabaseRecord.
 */
public class PrototypeObservationRecord extends MultiValueDatabaseRecord<RomanSqlExporter.RomanDbTable> implements RomanDatabaseRecord {

    public PrototypeObservationRecord(Integer iReprocessId, int iProgramId, int iExecutionPlan, Integer iPassPlan) {
        this.put("reprocess_id", iReprocessId);
        this.put("program", iProgramId);
        this.put("execution_plan", iExecutionPlan);
        this.put("pass_plan", iPassPlan);
    }

    /**
     * Each call fills a fresh set of values from newValues, and nothing here checks for a repeated
     * observation index.
     */
    public void appendObservation(int iObsIndex, int iObsRepeatIndex, int iObservationSpec, boolean isReversed) {
        DatabaseRecordValues values = newValues();
        values.put("observation", iObsIndex);
        values.put("observation_repeat_index", iObsRepeatIndex);
        values.put("observation_specification", iObservationSpec);
        values.put("is_reversed", isReversed);
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.PROTOTYPE_OBSERVATIONS;
    }
}
