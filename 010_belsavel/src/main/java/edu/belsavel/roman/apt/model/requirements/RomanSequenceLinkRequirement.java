/*
 * Models a link requirement that ties a set of survey steps into one non-interruptible sequence.
 * The steps live in a single multi-selection field whose choices come from a survey-step
 * calculator. getLinkedSurveySteps turns that selection into a list sorted by step number, and
 * this list feeds ordering, the produced RomanSequenceLink and the pass-count check. A constraint
 * method reports an error when the selection adds up to only one pass.
 */
package edu.belsavel.roman.apt.model.requirements;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanSurveyStepCalculator;
import edu.belsavel.roman.apt.model.links.RomanLink;
import edu.belsavel.roman.apt.model.links.RomanSequenceLink;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiEnumeratedValueField;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedSet;

public class RomanSequenceLinkRequirement extends AbstractRomanLinkRequirement
{
  public static final String NON_INTERRUPTIBLE_SEQUENCE = "Non-Interruptible Sequence";
  public static final String SURVEY_STEPS_FIELD = "Survey Steps";

  /**
   * Holds the chosen steps, ordered and identified by step number. The renderer looks at every
   * step of the selected step's parent. If all of them have a repeat count of 1, it shows the step
   * alone; otherwise it appends this step's pass count, so labels only carry counts when some step
   * repeats.
   */
  private final AutoConstrainedMultiSelection<RomanSurveyStep> fSurveySteps = CosiConstrainedMultiSelection.<RomanSurveyStep>builder(this, SURVEY_STEPS_FIELD, true)
      .setComparator(RomanSurveyStep.COMPARE_BY_NUMBER)
      .setUIdGenerator(RomanSurveyStep.NUMBER_UID_GENERATOR)
      .setRenderer((RomanSurveyStep surveyStep) -> {
        final boolean lNoRepeats = surveyStep.getParent().getSurveySteps().stream().allMatch(step -> step.getRepeatCount() == 1);
        return String.format("%s%s", surveyStep, lNoRepeats ? "" : StringUtils.pluralize("  (%d Pass%p[|es])", surveyStep.getRepeatCount()));
      })
      .buildAuto(new RomanSurveyStepCalculator(this), 10);

  public RomanSequenceLinkRequirement()
  {
    ((CosiEnumeratedValueField<?, ?>)fSurveySteps).setDiffUsingMatch();
    setProperties(fSurveySteps);
    fSurveySteps.setHelpInfo(RomanHelpInfo.SR_SEQUENCE);

    Cosi.completeInitialization(this, RomanSequenceLinkRequirement.class);
  }

  @Override
  public void populatePrimaryElement(RomanSurveyStep iSurveyStep)
  {
    // Adds the step to the selection, so a requirement created for a default step starts out
    // linked to it.
    fSurveySteps.addValue(iSurveyStep);
  }

  @Override
  public List<RomanSurveyStep> getLinkedSurveySteps()
  {
    // Copies the selection into a new list and sorts it by step number, so callers get a stable
    // order and can change the list without touching the field.
    final ArrayList<RomanSurveyStep> lSurveySteps = Lists.newArrayList(fSurveySteps.get());
    lSurveySteps.sort(RomanSurveyStep.COMPARE_BY_NUMBER);
    return lSurveySteps;
  }

  public void setSurveyStepsFromStrings(Collection<String> iSurveyStepStrs)
  {
    fSurveySteps.setValueFromStrings(iSurveyStepStrs);
  }

  @Override
  public LinkRequirementType getLinkType()
  {
    return LinkRequirementType.SEQ;
  }

  @Override
  public String getRequirementNameForFormat()
  {
    return NON_INTERRUPTIBLE_SEQUENCE;
  }

  public String getFormattedParameters()
  {
    final List<RomanSurveyStep> lSurveySteps = new ArrayList(fSurveySteps.get());
    lSurveySteps.sort(RomanSurveyStep.COMPARE_BY_NUMBER);
    // An empty selection gives the placeholder; otherwise selected steps 7 and 3 give "Steps 3,
    // 7".
    if (lSurveySteps.isEmpty()) {
      return "<None specified>";
    }

    return "Steps " + String.join(", ", lSurveySteps.stream().map(RomanSurveyStep::getNumber).map(String::valueOf).toList());
  }

  @Override
  public List<String> getParametersAsStrings()
  {
    // Returns one entry holding the whole field value as a single string, not one entry per step.
    return List.of(fSurveySteps.getValueAsString());
  }

  @Override
  public int compareTo(TinaDocumentElement iOther)
  {
    // Two sequence requirements are ordered first by their sorted step lists; the inherited
    // ordering decides only on a tie or for any other element type.
    if (iOther instanceof RomanSequenceLinkRequirement) {
      final RomanSequenceLinkRequirement o = (RomanSequenceLinkRequirement) iOther;
      final int lComp = ComparisonChain.start()
          .compare(getLinkedSurveySteps(), o.getLinkedSurveySteps(), COMPARE_SURVEY_STEP_SETS)
          .result();
      return (lComp != 0 ? lComp : super.compareTo(iOther));
    } else {
      return super.compareTo(iOther);
    }
  }

  @Override
  protected RomanLink singleLink()
  {
    // Builds one link over the sorted steps; getLinks delegates to singleLinkOrEmptySet, which
    // decides whether this link or an empty set is returned.
    return new RomanSequenceLink(this, getLinkedSurveySteps());
  }

  @Override
  public SortedSet<RomanLink> getLinks()
  {
    return singleLinkOrEmptySet();
  }

  // ----------------------------------------------------
  // Diagnostic Constraints
  // ----------------------------------------------------


  @CosiConstraint(priority = 20)
  private void ensureTwoOrMorePasses()
  {
    List<RomanSurveyStep> steps = getLinkedSurveySteps();
    // Only a single selected step has its repeat read; with two or more steps, or none, the value
    // stays null.
    Integer repeatVal = (steps.size() == 1) ? steps.getFirst().getRepeat() : null;
    int effectiveRepeat = (repeatVal != null) ? repeatVal : 1;
    // Flags only exactly one step whose repeat is 1 or unset. One step with repeat 3 gives
    // effectiveRepeat 3 and passes. Two or more steps always pass, and an empty selection is not
    // flagged here.
    boolean lTooFew = (steps.size() == 1) && (effectiveRepeat == 1);
    String lMsg = "Only 1 pass in sequence";
    String lExplanation = "Select multiple survey steps or a single survey step with Repeat > 1.";
    // The error attaches to the Survey Steps field, and the last argument decides whether it is
    // raised.
    DiagnosticManager.ensureDiagnostic(fSurveySteps, "Ensure >2 observations", "",
                     Diagnostic.ERROR, "Only 1 pass in sequence",
                     "Select multiple survey steps or a single survey step with Repeat > 1.", lTooFew);
  }

}
