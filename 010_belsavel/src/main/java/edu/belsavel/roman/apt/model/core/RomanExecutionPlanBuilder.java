package edu.belsavel.roman.apt.model.core;

import edu.belsavel.roman.apt.io.file.RomanProposalConverter;
import edu.belsavel.roman.apt.model.RomanExecutionPlan;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;

/**
 * Execution Plan objects have two roles, the first is as an output capturing a generated
 * ExecutionPlan, and the second is as an editing tool for modifying or creating and editing an
 * ExecutionPlan.  This class handles copying :
 * 
 * Targets
 * Survey Plan
 * Pass Plans
 * Mosaic Patterns
 * to/from the RomanProposalSpecification that is generating or being edited.
 *
 */
public class RomanExecutionPlanBuilder {
  
  static final RomanProposalConverter.RomanTargetsCloner targetsCloner = new RomanProposalConverter.RomanTargetsCloner();
  
  static final RomanProposalConverter.RomanSurveyPlanCloner surveyPlanCloner = new RomanProposalConverter.RomanSurveyPlanCloner();
  
  static final RomanProposalConverter.RomanPassPlansCloner passPlansCloner = new RomanProposalConverter.RomanPassPlansCloner();
  
  static final RomanProposalConverter.RomanMosaicPatternsCloner mosaicPatternsCloner = new RomanProposalConverter.RomanMosaicPatternsCloner();

  /**
   * Builds a new plan from the program, which is only read. Targets are copied first, then the
   * survey plan, pass plans and mosaic patterns.
   */
  public static RomanExecutionPlan generateExecutionPlan(RomanProposalSpecification iProgram) {
    RomanExecutionPlan plan = new RomanExecutionPlan();
    
    // Copy the Targets from the program.
    targetsCloner.doCopy(iProgram.getTargetsFolder(), plan.getTargetsFolder());
    
    // Copy the Survey Plan, Pass Plans and Mosaic Patterns from the program.
    surveyPlanCloner.doCopy(iProgram.getSurveyPlan(), plan.getSurveyPlan());
    passPlansCloner.doCopy(iProgram.getPassPlanFolder(), plan.getPassPlanFolder());
    mosaicPatternsCloner.doCopy(iProgram.getMosaicPatternFolder(), plan.getMosaicPatternFolder());
    
    // This runs only after all four copies, so every copied element is present when deciding what
    // counts as unused.
    plan.removeUnusedPlannerElements();
    
    return plan;
  }
  
  /**
   * This is the reverse of generateExecutionPlan. The plan's four folders are written back into
   * the program returned by getTinaDocument, and nothing is pruned on this path.
   */
  public static void copyPlannertoProgram(final RomanExecutionPlan iPlan) {
    RomanProposalSpecification program = iPlan.getTinaDocument();
    // Copy the Targets back to the program.
    targetsCloner.doCopy(iPlan.getTargetsFolder(), program.getTargetsFolder());
    surveyPlanCloner.doCopy(iPlan.getSurveyPlan(), program.getSurveyPlan());
    passPlansCloner.doCopy(iPlan.getPassPlanFolder(), program.getPassPlanFolder());
    mosaicPatternsCloner.doCopy(iPlan.getMosaicPatternFolder(), program.getMosaicPatternFolder());
  }

}
