/*
 * Builds the track row for one program and execution plan. Statements for it match on program and
 * execution_plan, so repeated exports touch the same row.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;

import java.util.Arrays;

/**
 * Execution plan track row, keyed by program and execution plan, which is
 * updated in place (or inserted if missing) rather than inserted anew.
 * It records the initial and latest reprocess ids.
 */
public class ExecutionPlanTrackRecord extends AbstractRomanDatabaseRecord implements UpdateableDatabaseRecord<RomanSqlExporter.RomanDbTable> {

    public ExecutionPlanTrackRecord(Integer iReprocessId, int iProgram, int iExecPlan) {
        put("program", iProgram);
        put("execution_plan", iExecPlan);
        // With a null reprocess id, only the two key columns are set.
        if (iReprocessId != null) {
            put("initial_reprocess_id", iReprocessId);
            put("latest_reprocess_id", iReprocessId);
        }
    }

    @Override
    public String createUpdateSqlStatement() {
        return createSimpleUpdateStatement("program", "execution_plan");
    }

    @Override
    public String createUpdateOrInsertSqlStatement() {
        return createUpdateOrInsertSqlStatement("program", "execution_plan");
    }

    @Override
    public String createUpdateOrInsertSqlStatement(String... iWhereClauseColumns) {
        // Columns used in the WHERE clause are excluded from the update set. With only program and
        // execution_plan present, nothing is left to update, so it emits an insert guarded by an
        // if-not-exists check on the same key.
        boolean lNoValues = getValueColumnsToUpdate(Arrays.stream(iWhereClauseColumns).toList()).isEmpty();
        if (lNoValues) {
            return "if not exists (select * from " + getTableName() + createWhereClause(iWhereClauseColumns) + ")\n  " + createInsertSqlStatement();
        } else {
            // Takes the default path when there are reprocess-id columns to update.
            return UpdateableDatabaseRecord.super.createUpdateOrInsertSqlStatement(iWhereClauseColumns);
        }
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.EXECUTION_PLAN_TRACK;
    }


}
