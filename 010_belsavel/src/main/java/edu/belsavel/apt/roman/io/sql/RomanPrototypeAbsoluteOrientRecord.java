/*
 * Collects rows for the prototype absolute orient table. The constructor puts the reprocess id,
 * program and execution plan shared by all rows, and each appendOrientRequirement call starts a
 * new value set holding a survey step and its minimum and maximum angles, formatted by
 * SqlExporter.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;
import edu.belsavel.util.angle.Angle;

public class RomanPrototypeAbsoluteOrientRecord extends MultiValueDatabaseRecord<RomanDbTable> implements RomanDatabaseRecord {

    public RomanPrototypeAbsoluteOrientRecord(Integer iReprocessId, int lPropId, int executionPlan) {
        super();
        put("reprocess_id", iReprocessId);
        put("program", lPropId);
        put("execution_plan", executionPlan);
    }

    /**
     * Call once per orient range; the step id ties the range to its survey step.
     */
    public void appendOrientRequirement(int stepId, Angle min, Angle max) {
        DatabaseRecordValues subRecord = newValues();
        subRecord.put("survey_step", stepId);
        subRecord.put("min_angle", SqlExporter.dbReadyAngleFormat(min));
        subRecord.put("max_angle", SqlExporter.dbReadyAngleFormat(max));
    }

    @Override
    public RomanDbTable getTable() {
        return RomanDbTable.PROTOTYPE_ABSOLUTE_ORIENT;
    }
}
