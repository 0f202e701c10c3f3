package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.util.coords.Coords;

/**
 * A single MultiValueDatabaseRecord representing a collection of Prototype Exposures of one Prototype Observation.
 */
public class PrototypeExposureRecord extends MultiValueDatabaseRecord<RomanSqlExporter.RomanDbTable> implements RomanDatabaseRecord {

    // Sub-pixel state carried from one appended exposure to the next.
    Coords fLastPosition = null;
    /**
     * Starts at 1, so a first exposure at sub-pixel index 1 reports no delta.
     */
    int fLastSubpixelDitherIndex = 1;

    public PrototypeExposureRecord(Integer iReprocessId, int iPropId, int iExecutionPlan, int iPassPlan, int iObsSpec) {
        this.put("reprocess_id", iReprocessId);
        this.put("program", iPropId);
        this.put("execution_plan", iExecutionPlan);
        this.put("pass_plan", iPassPlan);
        this.put("observation_specification", iObsSpec);

    }

    /**
     * Exposures must be appended in exposure order. A delta is reported only when the sub-dither
     * index changes to a point other than 1, and it is measured from the exposure appended just
     * before.
     */
    public void appendExposure(RomanObservation.PrototypeExposure exp) {
        Coords lV2V3 = exp.getV2V3();

        Coords lSubpixelDeltaV2v3;
        if (exp.getSubDitherIndex() == fLastSubpixelDitherIndex) {
            // Same sub-pixel point as before: no delta is reported.
            lSubpixelDeltaV2v3 = null;
        } else {
            // Sub-pixel offset has changed, either to the first point or a new point which might need an offset.
            if (exp.getSubDitherIndex() == 1) {
                // it's the first point, so no offset, but stay null.
                lSubpixelDeltaV2v3 = null;
            } else {
                // A new point - calculate its position
                lSubpixelDeltaV2v3 = new Coords(lV2V3.v2().minus(fLastPosition.v2()), lV2V3.v3().minus(fLastPosition.v3()));
            }
            // Store this new point for next time.
            fLastSubpixelDitherIndex = exp.getSubDitherIndex();
        }
        // Updated for every exposure, not only on a sub-pixel change, so the delta is always
        // relative to the preceding exposure. E.g. a previous exposure at (10.0, 5.0) and a new
        // point at (10.2, 5.1) arcsec give a delta of (0.2, 0.1).
        fLastPosition = lV2V3;
        appendExposure(exp.getTileIndex(), exp.getExposureIndex(), exp.getGsAcqIndex(), exp.getDitherIndex(), exp.getV2V3(), lSubpixelDeltaV2v3);
    }

    /**
     * Adds one row. The sub-pixel delta columns, in arcsecs and radians, stay unset when the delta
     * is null.
     */
    public void appendExposure(int iTileNumber, int iExposure, int iGsAcqNum, int iDitherIndex, Coords iV2V3, Coords iSubpixelDeltaV2V3) {
        DatabaseRecordValues record = newValues();
        record.put("tile_number", iTileNumber);
        record.put("exposure", iExposure);
        // Only checked when assertions are enabled; the acquisition number is expected to be a
        // single digit.
        assert iGsAcqNum <= 9;
        record.put("guide_star_acquisition_number", iGsAcqNum);
        record.put("dither_point_index", iDitherIndex);
        record.put(RomanSqlExporter.EXPOSURE_OFFSET_V2, iV2V3.v2().inArcsecs());
        record.put(RomanSqlExporter.EXPOSURE_OFFSET_V3, iV2V3.v3().inArcsecs());
        if (iSubpixelDeltaV2V3 != null) {
            record.put(RomanSqlExporter.EXPOSURE_SUBPIXEL_DELTA_V2, iSubpixelDeltaV2V3.v2().inArcsecs());
            record.put(RomanSqlExporter.EXPOSURE_SUBPIXEL_DELTA_V3, iSubpixelDeltaV2V3.v3().inArcsecs());
            record.put("exposure_subpixel_delta_v2_radians", iSubpixelDeltaV2V3.v2().inRadians());
            record.put("exposure_subpixel_delta_v3_radians", iSubpixelDeltaV2V3.v3().inRadians());
        }
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.PROTOTYPE_EXPOSURES;
    }
}
