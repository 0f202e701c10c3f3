/*
 * Collects rows for the prototype absolute time windows table. The constructor puts the reprocess
 * id, program and execution plan shared by all rows, and each appendBetween call starts a new
 * value set holding a survey step and its start and end times, formatted by SqlExporter.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;

import java.util.Date;

public class RomanPrototypeAbsoluteTimeWindowsRecord extends MultiValueDatabaseRecord<RomanDbTable> implements RomanDatabaseRecord {

    public RomanPrototypeAbsoluteTimeWindowsRecord(Integer iReprocessId, int lPropId, int executionPlan) {
        super();
        put("reprocess_id", iReprocessId);
        put("program", lPropId);
        put("execution_plan", executionPlan);
    }

    /**
     * Call once per time window; the step id ties the window to its survey step.
     */
    public void appendBetween(int stepId, Date start, Date end) {
        DatabaseRecordValues subRecord = newValues();
        subRecord.put("survey_step", stepId);
        subRecord.put("start_time", SqlExporter.dbReadyDateFormat(start));
        subRecord.put("end_time", SqlExporter.dbReadyDateFormat(end));
    }

    @Override
    public RomanDbTable getTable() {
        return RomanDbTable.PROTOTYPE_ABSOLUTE_TIME_WINDOWS;
    }
}
