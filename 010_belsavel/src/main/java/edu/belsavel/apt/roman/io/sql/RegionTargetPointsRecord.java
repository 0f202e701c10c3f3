/*
 * Writes the computed points of one region target as rows of a multi-value record, with the
 * program, execution plan and target number shared by all rows. The execution plan number is
 * looked up from the target itself rather than passed in, and each appendPoint call adds one row.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;
import edu.belsavel.utilities.EmptyUtils;

public class RegionTargetPointsRecord extends MultiValueDatabaseRecord<RomanSqlExporter.RomanDbTable> implements RomanDatabaseRecord {

    public RegionTargetPointsRecord(Integer iReprocessId, RomanRegionTarget iTarget, int iProgram) {
        this.put("reprocess_id", iReprocessId);
        this.put("program", iProgram);
        this.put("execution_plan", RomanTinaDocumentElement.getExecutionPlanNumber(iTarget));
        this.put("target_id", iTarget.getNumber());
    }

    /**
     * RA and Dec are always written, in degrees; the V2/V3 offsets (arcseconds) and the local V3
     * position angle (degrees) are written only when the point has them, so those columns may be
     * absent in some rows.
     */
    public void appendPoint(int iSegment, RomanRegionTarget.RomanRegionTargetPoint iPoint) {
        DatabaseRecordValues record = newValues();
        record.put("segment", iSegment);
        record.put("ra_computed", iPoint.raDec().ra().inDegrees());
        record.put("dec_computed", iPoint.raDec().dec().inDegrees());
        EmptyUtils.ifNonNull(iPoint.v2v3(), v2v3 -> {
            record.put(RomanSqlExporter.SEGMENT_OFFSET_V2, v2v3.v2().inArcsecs());
            record.put(RomanSqlExporter.SEGMENT_OFFSET_V3, v2v3.v3().inArcsecs());
        });
        EmptyUtils.ifNonNull(iPoint.localV3pa(), v3pa -> {
            record.put(RomanSqlExporter.PLANNED_ORIENT_AT_TARGET, v3pa.inDegrees());
        });
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.REGION_TARGET_POINTS;
    }
}
