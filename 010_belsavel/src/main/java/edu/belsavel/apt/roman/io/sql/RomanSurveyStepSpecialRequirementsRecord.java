/*
 * Builds one database row for a special requirement attached to a survey step. The parent record
 * fills the program, plan, reprocess, requirement id and requirement columns, this constructor
 * adds the survey step number, and the row goes to the survey-step special requirements table.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;

public class RomanSurveyStepSpecialRequirementsRecord extends RomanSpecialRequirementsRecord {

  public RomanSurveyStepSpecialRequirementsRecord(int iProgramId, Integer iExecutionPlan, Integer iReprocessId, int iSurveyStep, int iRequirementId, RomanSpecialRequirement iReq) {
    super(iProgramId, iExecutionPlan, iReprocessId, iRequirementId, iReq);
    put("survey_step", iSurveyStep);
  }

  @Override
  public RomanSqlExporter.RomanDbTable getTable() {
    return RomanSqlExporter.RomanDbTable.SURVEY_STEP_SPECIAL_REQUIREMENTS;
  }

}
