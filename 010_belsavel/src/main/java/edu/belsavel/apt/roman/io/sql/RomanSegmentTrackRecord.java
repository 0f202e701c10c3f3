/*
 * Builds the segment track row for one Roman segment from the segment's ids, numbers and withdrawn
 * flag, plus the caller's reprocess, hold and planning settings. Updates and upserts are keyed on
 * segment_id.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;
import edu.belsavel.roman.apt.model.RomanSegment;

import jakarta.annotation.Nullable;

public class RomanSegmentTrackRecord extends AbstractRomanDatabaseRecord implements UpdateableDatabaseRecord<RomanDbTable> {

    public RomanSegmentTrackRecord(Integer iReprocessId, RomanSegment iSegment, boolean iOnHold, @Nullable Boolean iRegionTargetPlanning) {
        super();
        put("segment_id", iSegment.getId());
        put("program", iSegment.getProgram());
        put("execution_plan", iSegment.getExecPlan());
        put("pass", iSegment.getPass());
        put("segment", iSegment.getSegmentNum());
        put("apt_withdrawn", iSegment.isWithdraw());
        // May be null, as the parameter's annotation allows.
        put("planning_segment", iRegionTargetPlanning);

        // reprocess_id is written only when given, so a null leaves the column out.
        if (iReprocessId != null) {
            put("reprocess_id", iReprocessId);
        }

        // active is set to false only for held segments; otherwise the column is not written.
        if (iOnHold) {
            put("active", false);
        }
    }

    @Override
    public String createUpdateSqlStatement() {
        // The update is matched on segment_id.
        String[] iWhereClauseColumns = new String[]{"segment_id"};
        return createUpdateStatementPrefix() + createUpdateStatementValues("program",
                "execution_plan", "pass", "segment", "segment_id")
                + createWhereClause(iWhereClauseColumns);
    }

    @Override
    public String createUpdateOrInsertSqlStatement() {
        return createUpdateOrInsertSqlStatement("segment_id");
    }

    @Override
    public RomanDbTable getTable() {
        return RomanDbTable.SEGMENT_TRACK;
    }
}
