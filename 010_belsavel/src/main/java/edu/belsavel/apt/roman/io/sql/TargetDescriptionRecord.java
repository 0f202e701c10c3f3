/*
 * Builds one target-description row for the target-description table. The row ties a fixed
 * target's number, under a program, execution plan and reprocess id, to a single category and
 * keyword pair, so a target with several pairs needs one record per pair.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.RomanFixedTarget;

public class TargetDescriptionRecord extends AbstractRomanDatabaseRecord {

    public TargetDescriptionRecord(Integer iReprocessId, RomanFixedTarget target, int program, int iExecutionPlan, String iCategory, String iKeyword) {
        put("reprocess_id", iReprocessId);
        put("program", program);
        put("execution_plan", iExecutionPlan);
        put("target_id", target.getNumber());
        put("category", iCategory);
        put("keyword", iKeyword);
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.TARGET_DESCRIPTION;
    }
}
