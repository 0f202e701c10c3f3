/*
 * Expands an observation's calibration requirement into LED-state rows, one for each LED state of
 * each exposure, all sharing the program, plan, pass plan and observation keys. Each row marks
 * whether its lamp is the one charged for settle time in that exposure, and it carries precharge
 * values, using fixed defaults when the state has no precharge.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.requirements.RomanCalibrationRequirement;
import edu.belsavel.roman.prd.RomanCalibrationSystemParameters;
import edu.belsavel.roman.prd.RomanPrdManager;

import java.util.Map;

/**
 * Export the Calibration LED States of an Observation thru the multi-value interface.
 */
public class RomanCalibrationLEDStateRecord extends MultiValueDatabaseRecord<RomanSqlExporter.RomanDbTable> implements RomanDatabaseRecord {

    /**
     * Read once when the class loads, so the active side written in every row comes from the PRD
     * parameters in effect at that time.
     */
    private static final RomanCalibrationSystemParameters CALIBRATION = RomanPrdManager.getInstance().getCalibrationSystemParameters();

    public RomanCalibrationLEDStateRecord(Integer iReprocessId, int iExecutionPlan, int iProgram, RomanObservation iObsSpec, RomanCalibrationRequirement iCalibrationSr) {
        this.put("program", iProgram);
        this.put("execution_plan", iExecutionPlan);
        this.put("reprocess_id", iReprocessId);
        this.put("pass_plan", iObsSpec.getPassPlan().getNumber());
        this.put("observation_specification", iObsSpec.getNumber());

        // Find the lamp that gets charged for exposure settling time.
        Map<Integer, Integer> lSettleStates = iCalibrationSr.getLEDStatesWithSettleTime(); // map of exposureNumber to LAMP (LED) ID.

        for (RomanCalibrationRequirement.ExposureLEDState lampState : iCalibrationSr.getLampState()) {
            // 0 when the exposure has no settle lamp.
            Integer lSettleLamp = lSettleStates.getOrDefault(lampState.exposureNumber(), 0);

            // An exposure whose state list is empty adds no rows.
            for (RomanCalibrationRequirement.LEDState state : lampState.states()) {
                DatabaseRecordValues expValues = newValues();
                expValues.put("exposure", lampState.exposureNumber());
                expValues.put("band", state.band());
                expValues.put("bank", state.bank());
                expValues.put("flux", state.flux());
                expValues.put("side", CALIBRATION.getActiveSide());
                // If exposure 4 maps to settle lamp 7, only the state of exposure 4 whose lamp ID
                // is 7 is marked "Y" and its other states get "N".
                expValues.put("settle", lSettleLamp == state.lampId() ? "Y" : "N");

                RomanCalibrationRequirement.PreCharge lPrecharge = state.preCharge();

                // A state without precharge still gets precharge false with duration 1 and flux 0,
                // so these columns are filled in every row.
                if (lPrecharge != null) {
                    expValues.put("precharge", true);
                    expValues.put("precharge_duration", lPrecharge.prechargeDuration());
                    expValues.put("precharge_flux", lPrecharge.prechargeFlux());
                } else {
                    expValues.put("precharge", false);
                    expValues.put("precharge_duration", 1); // defaults when there is no precharge
                    expValues.put("precharge_flux", 0.);
                }
            }
        }
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.CALIBRATION_LED_STATE;
    }

}
