/*
 * Builds one pass-plan row from a RomanPassPlan: the identifying keys come from the caller and the
 * rest from the pass plan, and getTable sends the row to the PASS_PLAN table. Reference
 * coordinates and the region target number are added only when the pass plan has them.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.utilities.BigMath;
import edu.belsavel.utilities.EmptyUtils;

public class PassPlanRecord extends AbstractRomanDatabaseRecord {

    public PassPlanRecord(Integer iReprocessId, int iProgramId, int iExecutionPlan, RomanPassPlan iPassPlan) {
        this.put("reprocess_id", iReprocessId);
        this.put("program", iProgramId);
        this.put("execution_plan", iExecutionPlan);
        this.put("pass_plan", iPassPlan.getNumber());
        this.put("segment_repeat", iPassPlan.getUserRepeatSegments());

        EmptyUtils.ifNonNull(iPassPlan.getReferenceCoordinates(), coords -> {
            this.put(RomanSqlExporter.PA_REFERENCE_RA, coords.ra().inDegrees());
            this.put(RomanSqlExporter.PA_REFERENCE_DEC, coords.dec().inDegrees());
        });
        this.put("comment", iPassPlan.getComments());
        this.put("label", iPassPlan.getLabel());
        if (iPassPlan.isRegionTarget()) {
            this.put("region_target_id", iPassPlan.getRegionTarget().getNumber());
        }
        // Execution time is rounded up to whole seconds before it is turned into hours, so 5400.2
        // s becomes 5401 s and is charged as 5401/3600, about 1.5003 hours.
        long lSegmentDuration = (long) Math.ceil(iPassPlan.getSegmentExecutionTimeSecs());
        this.put("segment_external_time_charged", BigMath.divide(lSegmentDuration, 3600.));
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.PASS_PLAN;
    }

}
