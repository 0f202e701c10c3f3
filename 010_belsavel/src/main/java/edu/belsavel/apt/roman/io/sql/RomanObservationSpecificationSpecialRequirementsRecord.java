/*
 * Adds pass plan and observation numbers to the shared special-requirement columns, so that a
 * requirement row is tied to one observation specification and written to its own table.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;

public class RomanObservationSpecificationSpecialRequirementsRecord extends RomanSpecialRequirementsRecord {
    public RomanObservationSpecificationSpecialRequirementsRecord(
            int iProgramId,
            Integer iExecutionPlan,
            Integer iReprocessId,
            int iPassplan,
            int iObservationSpec,
            int iRequirementId,
            RomanSpecialRequirement iReq) {
        // The parent constructor stores the program, plan, reprocess id, requirement id and
        // requirement before the two observation columns are added.
        super(iProgramId, iExecutionPlan, iReprocessId, iRequirementId, iReq);
        put("pass_plan", iPassplan);
        put("observation_specification", iObservationSpec);
    }

    @Override
    public RomanDbTable getTable() {
        return RomanDbTable.OBSERVATION_SPECIFICATION_SPECIAL_REQUIREMENTS;
    }
}
