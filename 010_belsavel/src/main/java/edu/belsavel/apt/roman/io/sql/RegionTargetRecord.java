/*
 * Builds one region-target row keyed by program, the target's own execution plan and its target
 * number. Reference RA/Dec and the planned V3 orientation, both in degrees, are added only when
 * the target supplies them.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;
import edu.belsavel.utilities.EmptyUtils;

public class RegionTargetRecord extends AbstractRomanDatabaseRecord {

    public RegionTargetRecord(Integer iReprocessId, RomanRegionTarget iTarget, int iProgram) {
        this.put("reprocess_id", iReprocessId);
        this.put("program", iProgram);
        this.put("execution_plan", RomanTinaDocumentElement.getExecutionPlanNumber(iTarget));
        this.put("target_id", iTarget.getNumber());
        // Both RA and Dec come from the same coordinate object, so they are written together or
        // not at all.
        EmptyUtils.ifNonNull(iTarget.getReferenceCoordinates(), coords -> {
            this.put(RomanSqlExporter.PA_REFERENCE_RA, coords.ra().inDegrees());
            this.put(RomanSqlExporter.PA_REFERENCE_DEC, coords.dec().inDegrees());
        });
        EmptyUtils.ifNonNull(iTarget.getPlannedOrientV3pa(), orient -> {
            this.put(RomanSqlExporter.PLANNED_ORIENT, orient.inDegrees());
        });
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.REGION_TARGET;
    }
}
