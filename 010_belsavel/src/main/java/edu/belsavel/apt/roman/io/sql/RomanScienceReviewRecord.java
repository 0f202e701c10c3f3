/*
 * Builds a science review row for one segment and SPAR optical mode. It holds program, execution
 * plan, pass, segment, segment id string and instrument mode. Only the insert-if-needed statement
 * is supported; both update variants throw, so callers must use createInsertIfNeededSqlStatement.
 */
package edu.belsavel.apt.roman.io.sql;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPlanProvider;
import edu.belsavel.roman.apt.model.RomanSegment;

public class RomanScienceReviewRecord extends AbstractRomanDatabaseRecord implements UpdateableDatabaseRecord<RomanDbTable> {

    public RomanScienceReviewRecord(RomanPlanProvider iPlan, int iExecPlan, RomanSegment.SegmentId iSegmentId, RomanObservation.OpticalMode iOpticalMode) {
        super();

        // Fails with IllegalArgumentException when the mode is null or is not a SPAR mode, before
        // any column is put.
        Preconditions.checkArgument(iOpticalMode != null && iOpticalMode.isSpar());

        put("program", iPlan.getProgramId());
        put("execution_plan", iExecPlan);
        put("pass", iSegmentId.pass());
        put("segment", iSegmentId.segment());
        // segment_id stores the id's string form, which is one of the two columns the insert
        // checks.
        put("segment_id", iSegmentId.idString());
        put("instrument_mode", iOpticalMode.sparSqlInstrumentMode());
    }

    @Override
    public String createUpdateSqlStatement() {
        // Records are only inserted if they don't yet exist.
        throw new UnsupportedOperationException("Unsupported Operation");
    }

    @Override
    public String createUpdateOrInsertSqlStatement() {
        // Records are only inserted if they don't yet exist.
        throw new UnsupportedOperationException("Unsupported Operation");
    }

    @Override
    public String createInsertIfNeededSqlStatement() {
        // segment_id together with instrument_mode decides whether a matching row already exists.
        return createInsertIfNeededSqlStatement("segment_id", "instrument_mode");
    }


    @Override
    public RomanDbTable getTable() {
        return RomanDbTable.SCIENCE_REVIEW;
    }
}
