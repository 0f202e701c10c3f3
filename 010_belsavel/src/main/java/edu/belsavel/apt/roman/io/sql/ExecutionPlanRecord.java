/*
 * Builds one execution plan row. The given comment is stored in the survey_plan_comment column,
 * and the boxed reprocess id is passed through as given.
 */
package edu.belsavel.apt.roman.io.sql;

public class ExecutionPlanRecord extends AbstractRomanDatabaseRecord {

    public ExecutionPlanRecord(Integer iReprocessId, int iProgram, int iExecPlan, String iComment) {
        put("reprocess_id", iReprocessId);
        put("program", iProgram);
        put("execution_plan", iExecPlan);
        put("survey_plan_comment", iComment);
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.EXECUTION_PLAN;
    }

}
