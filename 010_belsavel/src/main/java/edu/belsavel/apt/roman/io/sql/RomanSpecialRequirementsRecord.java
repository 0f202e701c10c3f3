package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;

import java.util.List;
import java.util.stream.Stream;

/**
 * This class maps the information from {@link RomanSpecialRequirement} to a special requirements record.
 * The special requirement list of args gets put into the argument columns numbered 1-5.
 */
public abstract class RomanSpecialRequirementsRecord extends AbstractRomanDatabaseRecord {

    /**
     * @param iProgramId The RPSDB program id
     * @param iExecutionPlan May be null
     * @param iReprocessId May be null
     * @param iRequirementId A unique id for this special requirement in RPSDB
     * @param iReq The corresponding special requirement object from the apt data model
     */
    public RomanSpecialRequirementsRecord(int iProgramId, Integer iExecutionPlan, Integer iReprocessId, int iRequirementId, RomanSpecialRequirement iReq) {
        super();
        put("program", iProgramId);
        put("execution_plan", iExecutionPlan);
        put("reprocess_id", iReprocessId);
        put("requirement_id", iRequirementId);
        // Runs from the constructor, after the key columns are set.
        processRequirement(iReq);
    }

    protected List<String> getFixedOrderFields() {
        // Adds requirement_id and special_requirement after the inherited fixed-order fields.
        return Stream.concat(super.getFixedOrderFields().stream(), Stream.of( "requirement_id", "special_requirement")).toList();
    }


    private void processRequirement(RomanSpecialRequirement iReq) {
        put("special_requirement", iReq.getRequirementNameForFormat());
        List<String> lParameters = iReq.getParametersAsStrings();
        List<String> lColumnNames = List.of("argument_1", "argument_2", "argument_3", "argument_4", "argument_5");
        // Sizes pair with the column names by position: argument_1 allows 700, and the others
        // allow 30.
        List<Integer> lColumnSizes = List.of(700, 30, 30, 30, 30);

        // Parameters beyond the fifth argument column are left out.
        int lOutputCount = Math.min(lParameters.size(), lColumnNames.size());
        for (int i = 0; i < lOutputCount; i++) {
            String lValue = lParameters.get(i);
            // Each parameter goes to the column at the same position, with that column's size
            // limit.
            putTruncated(lColumnNames.get(i), lValue, lColumnSizes.get(i));
        }
    }
}
