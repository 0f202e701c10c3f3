/*
 * Collects one database row per survey step for the survey-step table. The constructor puts
 * program, execution plan and reprocess id on the record itself. Each appendStep call starts a
 * fresh value set from newValues and fills it from the step's pass plan, repeat count, links and
 * special requirements.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.requirements.RomanBackgroundLimitedRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanNonInterruptibleRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOnHoldRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirementContainer;
import edu.belsavel.roman.apt.model.requirements.RomanTargetOfOpportunityRequirement;

import java.util.Optional;

public class SurveyStepRecord extends MultiValueDatabaseRecord<RomanSqlExporter.RomanDbTable> implements RomanDatabaseRecord {

  public SurveyStepRecord(Integer iReprocessId, int lPropId, int iExecutionPlan) {
    put("reprocess_id", iReprocessId);
    put("program", lPropId);
    put("execution_plan", iExecutionPlan);
  }

  public void appendStep(RomanSurveyStep step) {
    DatabaseRecordValues record = newValues();
    record.put("survey_step", step.getNumber());
    // pass_plan is left unset, rather than written as null, when the step has no pass plan.
    if (step.getPassPlan() != null) {
      record.put("pass_plan", step.getPassPlan().getNumber());
    }
    record.put("pass_plan_repeat", step.getRepeatCount());
    RomanSpecialRequirementContainer lReqs = step.getRequirementsContainer();
    // A step counts as non-interruptible if it carries that requirement, or if a link container is
    // present and holds at least one sequence link for this step. With no container the second
    // test is false.
    boolean isNonInt = lReqs.hasRequirement(RomanNonInterruptibleRequirement.class) ||
	        (Boolean) step.getLinkContainer().map(c -> !c.getSequenceLinksFor(step).isEmpty()).orElse(false);
    record.put("noninterruptible_passes", isNonInt);

    // If getRequirement yields null, the optional is empty, on_hold becomes false and the comment
    // column gets an empty string.
    Optional<RomanOnHoldRequirement> lOnHold = Optional.ofNullable((RomanOnHoldRequirement) lReqs.getRequirement(RomanOnHoldRequirement.class));
    record.put("on_hold",	lOnHold.isPresent());
    record.put("on_hold_comment", lOnHold.map(RomanOnHoldRequirement::getComment).orElse(""));
    Optional<RomanTargetOfOpportunityRequirement> lTargetOfOpportunity =
            Optional.ofNullable((RomanTargetOfOpportunityRequirement) lReqs.getRequirement(RomanTargetOfOpportunityRequirement.class));
    record.put("target_of_opportunity", lTargetOfOpportunity.isPresent());
    record.put("background_limited", lReqs.hasRequirement(RomanBackgroundLimitedRequirement.class));
    record.put("survey_step_unique_id", step.getUniqueId());
  }

  @Override
  public RomanSqlExporter.RomanDbTable getTable() {
    return RomanSqlExporter.RomanDbTable.SURVEY_STEP;
  }
}
