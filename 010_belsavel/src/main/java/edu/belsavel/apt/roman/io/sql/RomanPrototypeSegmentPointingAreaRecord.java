package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.util.coords.Coords;

import java.util.List;
import java.util.stream.Stream;

/**
 * This class maps to the prototype_segment_pointing_area table, an outline of an area on the sky.
 * Each appended value set is one indexed point of that outline, given both in RA,DEC and in V2,V3.
 */
public class RomanPrototypeSegmentPointingAreaRecord extends MultiValueDatabaseRecord<RomanDbTable>  implements RomanDatabaseRecord {

    // Constructor sets the following fields:
    //
    //    reprocess_id
    //    program
    //    execution_plan
    //    pass_plan
    //
    // and appendCoordinates adds, per point:
    //
    //    region_segment
    //    point_index
    //    ra
    //    dec
    //    v2
    //    v3

    public RomanPrototypeSegmentPointingAreaRecord(
            Integer iReprocessId,
            int lPropId,
            int iExecutionPlan,
            int iPassPlan,
            boolean iIsRegionTarget) {

        super();

        put("reprocess_id", iReprocessId);
        put("program", lPropId);
        put("execution_plan", iExecutionPlan);
        put("pass_plan", iPassPlan);

    }

    @Override
    public RomanDbTable getTable() {

        return RomanDbTable.PROTOTYPE_SEGMENT_POINTING_AREA;

    }

    @Override
    protected List<String> getFixedOrderFields() {
        // Adds region_segment after the inherited fixed-order fields.
        return Stream.concat(super.getFixedOrderFields().stream(), Stream.of("region_segment")).toList();
    }

    /**
     * Returns this so calls can be chained. The caller chooses the point index. The point's raDec
     * and v2v3 must be non-null because both are dereferenced.
     */
    public RomanPrototypeSegmentPointingAreaRecord appendCoordinates(int iPointIndex, RomanPassPlan.PointingAreaPoint iPoint) {
        DatabaseRecordValues values = newValues();

        values.put("region_segment", iPoint.regionSegment());
        values.put("point_index", iPointIndex);

        Coords lTargetPosition = iPoint.raDec();
        Coords lv2v3 = iPoint.v2v3();

        // RA and Dec are stored in degrees, while V2 and V3 are stored in arcseconds.
        values.put("ra", lTargetPosition.ra().inDegrees());
        values.put("dec", lTargetPosition.dec().inDegrees());

        values.put(RomanSqlExporter.V2, lv2v3.v2().inArcsecs());
        values.put(RomanSqlExporter.V3, lv2v3.v3().inArcsecs());

        return this;
    }
}
