/*
 * Models a time-series link requirement: a set of survey steps repeated at a given period, within
 * a plus-or-minus tolerance. Three fields hold the state: the calculated step selection, the
 * period and the tolerance. The same values drive the formatted text, ordering, the produced
 * RomanTimeSeriesLink and two error constraints. Loading the class also registers the form builder
 * used to edit it.
 */
package edu.belsavel.roman.apt.model.requirements;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanSurveyStepCalculator;
import edu.belsavel.roman.apt.model.links.RomanLink;
import edu.belsavel.roman.apt.model.links.RomanTimeSeriesLink;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.view.forms.requirements.RomanTimeSeriesLinkRequirementFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiEnumeratedValueField;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.SortedSet;

public class RomanTimeSeriesLinkRequirement extends AbstractRomanLinkRequirement
{
  public static final String TIME_SERIES = "Time Series";
  public static final String SURVEY_STEPS_FIELD = "Survey Steps";
  public static final String TIME_SERIES_PERIOD_FIELD = "Period";
  public static final String TIME_SERIES_TOLERANCE_FIELD = "Tolerance +/-";

  /**
   * Holds the chosen steps, ordered and identified by step number. The pass count is appended to a
   * label only when some step of the parent repeats more than once.
   */
  private final AutoConstrainedMultiSelection<RomanSurveyStep> fSurveySteps = CosiConstrainedMultiSelection.<RomanSurveyStep>builder(this, SURVEY_STEPS_FIELD, true)
      .setComparator(RomanSurveyStep.COMPARE_BY_NUMBER)
      .setUIdGenerator(RomanSurveyStep.NUMBER_UID_GENERATOR)
      .setRenderer((RomanSurveyStep surveyStep) -> {
        final boolean lNoRepeats = surveyStep.getParent().getSurveySteps().stream().allMatch(step -> step.getRepeatCount() == 1);
        return String.format("%s%s", surveyStep, lNoRepeats ? "" : StringUtils.pluralize("  (%d Pass%p[|es])", surveyStep.getRepeatCount()));
      })
      .buildAuto(new RomanSurveyStepCalculator(this), 10);

  private final TinaCosiDuration fPeriod = new TinaCosiDuration(this, TIME_SERIES_PERIOD_FIELD, true, Duration.days(4.0), Duration.days(365.0), Duration.Units.DAYS, Duration.Units.HOURS);

  /**
   * Period and tolerance are both duration fields shown in days or hours; the tolerance passes
   * null where the period passes a second duration.
   */
  private final TinaCosiDuration fTolerance = new TinaCosiDuration(this, TIME_SERIES_TOLERANCE_FIELD, true, Duration.days(1.0), null, Duration.Units.DAYS, Duration.Units.HOURS);

  static
  {
    // Runs once when the class is initialised, so FormFactory has the custom form before any
    // instance is edited.
    FormFactory.registerFormBuilder(RomanTimeSeriesLinkRequirement.class, new RomanTimeSeriesLinkRequirementFormBuilder());
  }

  public RomanTimeSeriesLinkRequirement()
  {
    ((CosiEnumeratedValueField<?, ?>)fSurveySteps).setDiffUsingMatch();
    // Registers all three fields as this element's properties, steps first.
    setProperties(fSurveySteps, fPeriod, fTolerance);
    fSurveySteps.setHelpInfo(RomanHelpInfo.LR_TIME_SERIES);
    fPeriod.setHelpInfo(RomanHelpInfo.LR_TIME_SERIES);
    fTolerance.setHelpInfo(RomanHelpInfo.LR_TIME_SERIES);

    Cosi.completeInitialization(this, RomanTimeSeriesLinkRequirement.class);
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
    // Returns a new list sorted by step number, so callers can change it without touching the
    // field.
    final ArrayList<RomanSurveyStep> lSurveySteps = Lists.newArrayList(fSurveySteps.get());
    lSurveySteps.sort(RomanSurveyStep.COMPARE_BY_NUMBER);
    return lSurveySteps;
  }

  public void setSurveyStepsFromStrings(Collection<String> iSurveyStepStrs)
  {
    fSurveySteps.setValueFromStrings(iSurveyStepStrs);
  }

  public Duration getPeriod()
  {
    return fPeriod.get();
  }

  public String getPeriodAsString()
  {
    return fPeriod.getValueAsString();
  }

  public void setPeriodFromString(String iPeriod)
  {
    fPeriod.setValueFromString(iPeriod);
  }

  public Duration getTolerance()
  {
    return fTolerance.get();
  }

  public String getToleranceAsString()
  {
    return fTolerance.getValueAsString();
  }

  public void setToleranceFromString(String iTolerance)
  {
    fTolerance.setValueFromString(iTolerance);
  }

  @Override
  public LinkRequirementType getLinkType()
  {
    return LinkRequirementType.TIME_SER;
  }

  @Override
  public String getRequirementNameForFormat()
  {
    return TIME_SERIES;
  }

  public String getFormattedParameters()
  {
    final List<RomanSurveyStep> lSurveySteps = new ArrayList(fSurveySteps.get());
    lSurveySteps.sort(RomanSurveyStep.COMPARE_BY_NUMBER);
    // Produces text such as "3, 5 at period of P +/- T". The step list is sorted by number first,
    // and each part falls back to a placeholder when unset.
    return "%s at period of %s +/- %s".formatted(
        lSurveySteps.isEmpty()
            ? "<None specified>"
            : String.join(", ", lSurveySteps.stream().map(RomanSurveyStep::getNumber).map(String::valueOf).toList()),
        getStringOrPlaceholder(fPeriod),
        getStringOrPlaceholder(fTolerance)
    );
  }

  @Override
  public List<String> getParametersAsStrings()
  {
    // Returns three entries in field order (steps, period, tolerance), each in its field's string
    // form.
    return List.of(fSurveySteps.getValueAsString(), fPeriod.getValueAsString(), fTolerance.getValueAsString());
  }

  @Override
  public int compareTo(TinaDocumentElement iOther)
  {
    // Orders by sorted step lists, then period, then tolerance, with an unset duration sorting
    // before a set one. Only a full tie, or a different element type, falls through to the
    // inherited ordering.
    if (iOther instanceof RomanTimeSeriesLinkRequirement) {
      final RomanTimeSeriesLinkRequirement o = (RomanTimeSeriesLinkRequirement) iOther;
      final int lComp = ComparisonChain.start()
          .compare(getLinkedSurveySteps(), o.getLinkedSurveySteps(), COMPARE_SURVEY_STEP_SETS)
          .compare(getPeriod(), o.getPeriod(), Ordering.natural().nullsFirst())
          .compare(getTolerance(), o.getTolerance(), Ordering.natural().nullsFirst())
          .result();
      return (lComp != 0 ? lComp : super.compareTo(iOther));
    } else {
      return super.compareTo(iOther);
    }
  }

  @Override
  protected RomanLink singleLink()
  {
    // Passes the sorted steps plus the current period and tolerance as read from their fields.
    return new RomanTimeSeriesLink(this, getLinkedSurveySteps(), getPeriod(), getTolerance());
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
    // An unset repeat counts as a single pass
    final boolean lTooFew = getLinkedSurveySteps().size() == 1 &&
        Objects.requireNonNullElse(getLinkedSurveySteps().getFirst().getRepeat(), 1) == 1;
    String lMsg = "Only 1 pass in sequence";
    String lExplanation = "Select multiple survey steps or a single survey step with Repeat > 1.";
    // Same rule as for a sequence: one step with repeat 4 passes, one step with repeat 1 or unset
    // is an error, and two or more steps never are.
    DiagnosticManager.ensureDiagnostic(fSurveySteps, "Ensure >2 observations", "",
                     Diagnostic.ERROR, "Only 1 pass in sequence",
                     "Select multiple survey steps or a single survey step with Repeat > 1.", lTooFew);
  }

  @CosiConstraint(priority = 20)
  private void ensureToleranceLessThanPeriod()
  {
    // Raises an error when twice the tolerance exceeds the period, so the plus and minus windows
    // together are wider than one period. A 4-day period with a 2-day tolerance gives 4, which is
    // not greater, so no error; a 2.5-day tolerance gives 5 and fails. If either value is unset,
    // the check is skipped.
    final boolean lDiagNeeded = getTolerance() != null &&
        getPeriod() != null &&
        getTolerance().times(2.0).isGreaterThan(getPeriod());

    // The error attaches to the tolerance field and uses message text from RomanDiagnosticText.
    DiagnosticManager.ensureDiagnostic(
        fTolerance, RomanDiagnosticText.TIME_SERIES_TOLERANCE_EXCEEDS_PERIOD, "", Diagnostic.ERROR, lDiagNeeded
    );
  }

}
