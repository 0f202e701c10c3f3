/*
 * Builds one calibration-resultant-override record for an observation, keyed by program, execution
 * plan, reprocess id, pass plan and observation number. It walks the lamp states of the
 * calibration requirement and adds a per-exposure value set only where an override can be matched
 * in the observation's multi-accum table.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;
import edu.belsavel.roman.apt.model.RomanMultiAccumTable;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.requirements.RomanCalibrationRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanCalibrationRequirement.ExposureLEDState;

public class RomanCalibrationResultantOverrideRecord extends MultiValueDatabaseRecord<RomanDbTable> implements RomanDatabaseRecord {
    public RomanCalibrationResultantOverrideRecord(Integer iReprocessId, int iExecutionPlan, int iProgram, RomanObservation iObsSpec,
                                                   RomanCalibrationRequirement iCalibrationSr) {
        put("program", iProgram);
        put("execution_plan", iExecutionPlan);
        put("reprocess_id", iReprocessId);
        put("pass_plan", iObsSpec.getPassPlan().getNumber());
        put("observation_specification", iObsSpec.getNumber());

        // Each lamp state is checked on its own, so one exposure's override failing to match does
        // not stop the others from being recorded.
        for (ExposureLEDState lLampState : iCalibrationSr.getLampState()) {
            Integer lResultantOverride = lLampState.resultantOverride();
            RomanMultiAccumTable lMaTable = iObsSpec.getMultiAccumTable();

            // An exposure is skipped if it has no override, the observation has no multi-accum
            // table, or the table has no resultant for the override's text form (an override of 5
            // is looked up as "5").
            if (lResultantOverride != null && lMaTable != null && lMaTable.getResultantFromString(String.valueOf(lResultantOverride)) != null) {
                // Each matched exposure gets its own value set holding its number, the override
                // and the read frame of the matched resultant.
                DatabaseRecordValues expValues = newValues();
                expValues.put("exposure", lLampState.exposureNumber());
                expValues.put("resultant_override", lResultantOverride);
                expValues.put("readframe_override", lMaTable.getResultantFromString(String.valueOf(lResultantOverride)).readFrame());
            }
        }
    }

    @Override
    public RomanDbTable getTable() {
        return RomanDbTable.CALIBRATION_RESULTANT_OVERRIDE;
    }
}
