/*
 * Models an After link between two survey steps. The schedule step must come after the after step,
 * within an optional minimum and maximum interval. The fields are CoSI-managed and are registered
 * through setProperties in the instance initializer. Each constructor then sets its own values and
 * calls completeInitialization. Once both steps are chosen, getLinks hands the steps and the
 * interval to RomanAfterLink.getAllLinksFor. Two priority-20 constraints flag a minimum that is
 * too close to the maximum, and an after step that is itself the schedule step of another After
 * link in the same container. Requirements sort by schedule step, then after step, then the two
 * intervals.
 */
package edu.belsavel.roman.apt.model.requirements;

import com.google.common.base.Preconditions;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Ordering;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanSurveyStepCalculator;
import edu.belsavel.roman.apt.model.RomanSurveyStepChooser;
import edu.belsavel.roman.apt.model.links.RomanAfterLink;
import edu.belsavel.roman.apt.model.links.RomanLink;
import edu.belsavel.roman.apt.model.links.RomanLinkContainer;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiEnumeratedValueField;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.List;
import java.util.SortedSet;

public class RomanAfterLinkRequirement extends AbstractRomanLinkRequirement {

  public static final String AFTER_LINK_SR = "After";

  /**
   * Logically, this is the last survey step in the link.
   */
  public static final String SECOND_STEP_FIELD = "Schedule survey step";

  /**
   * Logically, this is the first survey step in the link.
   */
  public static final String FIRST_STEP_FIELD = "After survey step";

  public static final String MIN_INTERVAL_FIELD = "Min interval";
  public static final String MAX_INTERVAL_FIELD = "Max interval";

  /**
   * Both interval fields share these bounds: 0 seconds up to 10000 days.
   */
  private static final Duration MIN_INTERVAL = new Duration(0.0, Duration.SECONDS);
  private static final Duration MAX_INTERVAL = new Duration(10000.0, Duration.DAYS);

  /**
   * Used by cosi constraint to flag Min interval values that are too close to the Max interval value.
   */
  private static final Duration MIN_INTERVAL_GAP = Duration.days(4d);
  
  /**
   * Return the After link requirement that schedules <i>iLaterSurveyStep</i> after
   * <i>iEarlierSurveyStep</i>, or null if not found.
   */
  public static RomanAfterLinkRequirement getAfterLinkFor(
      RomanLinkContainer iLinkContainer,
      RomanSurveyStep iLaterSurveyStep, RomanSurveyStep iEarlierSurveyStep) {

    // A null container gives null. Steps are compared by identity, and the first matching link in
    // getAfterLinks is returned.
    if (iLinkContainer != null) {
      for (RomanAfterLinkRequirement lLink : iLinkContainer.getAfterLinks()) {
        if (lLink.getFirstSurveyStep() == iEarlierSurveyStep &&
            lLink.getSecondSurveyStep() == iLaterSurveyStep
            ) {
          return lLink;
        }
      }
    }
    return null;
  }

  /**
   * This field must stay above fFirstSurveyStep, because that field's initializer refers to it.
   */
  private final AutoConstrainedSelection<RomanSurveyStep> fSecondSurveyStep =
      new RomanSurveyStepChooser(
      this,
      SECOND_STEP_FIELD,
      true, RomanSurveyStep.COMPARE_BY_NUMBER,
      new RomanSurveyStepCalculator(this));

  /**
   * The calculator for the after step is given the schedule-step field to exclude, which keeps a
   * step from being offered as coming after itself.
   */
  private final AutoConstrainedSelection<RomanSurveyStep> fFirstSurveyStep =
      new RomanSurveyStepChooser(
      this,
      FIRST_STEP_FIELD,
      true, RomanSurveyStep.COMPARE_BY_NUMBER,
      new RomanSurveyStepCalculator(this)
          .withSurveyStepExcluded(fSecondSurveyStep));

  /**
   * The minimum and maximum fields offer days and hours as units.
   */
  private final TinaCosiDuration fMin =
      new TinaCosiDuration(this, MIN_INTERVAL_FIELD, false, MIN_INTERVAL, MAX_INTERVAL,
                           new Duration.Units[]{Duration.Units.DAYS, Duration.Units.HOURS});
  private final TinaCosiDuration fMax =
      new TinaCosiDuration(this, MAX_INTERVAL_FIELD, false, MIN_INTERVAL, MAX_INTERVAL,
                           new Duration.Units[]{Duration.Units.DAYS, Duration.Units.HOURS});

  // Shared set-up run by every constructor before its own settings.
  {
    ((CosiEnumeratedValueField)fFirstSurveyStep).setDiffUsingMatch();
    ((CosiEnumeratedValueField)fSecondSurveyStep).setDiffUsingMatch();

    // The schedule step is registered before the after step. getFormattedParameters uses the same
    // order, while getParametersAsStrings lists the after step first.
    setProperties(new TinaField[]{
        fSecondSurveyStep, fFirstSurveyStep,
        fMin, fMax
    });

    fFirstSurveyStep.setHelpInfo(RomanHelpInfo.LR_AFTER);
    fSecondSurveyStep.setHelpInfo(RomanHelpInfo.LR_AFTER);
    fMin.setHelpInfo(RomanHelpInfo.LR_AFTER);
    fMax.setHelpInfo(RomanHelpInfo.LR_AFTER);
  }

  /**
   * 
   * @param iMaxDuration a max interval value to set for the SR.
   */
  public RomanAfterLinkRequirement(Duration iMaxDuration) {
    // A null maximum throws NullPointerException before the field is set.
    fMax.set(Preconditions.checkNotNull(iMaxDuration));
    Cosi.completeInitialization(this, RomanAfterLinkRequirement.class);
  }

  public RomanAfterLinkRequirement() {
    Cosi.completeInitialization(this, RomanAfterLinkRequirement.class);
  }

  public RomanAfterLinkRequirement(Duration iMinDuration, boolean implicit) {
    // This constructor can call the overridden setImplicit here because field initializers and the
    // instance block have already created both step fields.
    setImplicit(implicit);
    fMin.set(iMinDuration);
    Cosi.completeInitialization(this, RomanAfterLinkRequirement.class);
  }
  
  public Duration getMinInterval() {
    return (Duration)fMin.get();
  }

  public String getMinIntervalAsString() {
    return fMin.getValueAsString();
  }

  public void setMinIntervalFromString(final String iAfterBy) {
    fMin.setValueFromString(iAfterBy);
  }

  public Duration getMaxInterval() {
    return (Duration)fMax.get();
  }

  public String getMaxIntervalAsString() {
    return fMax.getValueAsString();
  }

  public void setMaxIntervalFromString(final String iAfterTo) {
    fMax.setValueFromString(iAfterTo);
  }

  /**
   * Get earlier survey step (the "after" step).
   *
   * @return <i>RomanSurveyStep</i> which must be scheduled before the later
   *     survey step, or null if not set.
   */
  public RomanSurveyStep getFirstSurveyStep() {
    // Returns null until a step is chosen.
    return (RomanSurveyStep) fFirstSurveyStep.get();
  }

  public String getFirstSurveyStepAsString() {
    return fFirstSurveyStep.getValueAsString();
  }

  public void setFirstSurveyStepFromString(final String iFirstSurveyStep) {
    fFirstSurveyStep.setValueFromString(iFirstSurveyStep);
  }

  public void setFirstSurveyStep(final RomanSurveyStep iFirstSurveyStep) {
    fFirstSurveyStep.setValue(iFirstSurveyStep);
  }

  /**
   * Get later survey step (the "schedule" step).
   *
   * @return Later <i>RomanSurveyStep</i>, or null if not set.
   */
  public RomanSurveyStep getSecondSurveyStep() {
    return (RomanSurveyStep) fSecondSurveyStep.get();
  }

  public String getSecondSurveyStepAsString() {
    return fSecondSurveyStep.getValueAsString();
  }

  public void setSecondSurveyStepFromString(final String iSecondSurveyStep) {
    fSecondSurveyStep.setValueFromString(iSecondSurveyStep);
  }

  public void setSecondSurveyStep(final RomanSurveyStep iSecondSurveyStep) {
    fSecondSurveyStep.setValue(iSecondSurveyStep);
  }


  @Override
  public List<RomanSurveyStep> getLinkedSurveySteps() {
    // Holds zero, one or two steps, in the order after step then schedule step, with unset steps
    // skipped. The base conflict check needs a size above 1, so it runs only when both steps are
    // set.
    ImmutableList.Builder<RomanSurveyStep> b = ImmutableList.builder();

    final RomanSurveyStep lFirstSurveyStep = getFirstSurveyStep();
    if (lFirstSurveyStep != null) {
      b.add(lFirstSurveyStep);
    }

    final RomanSurveyStep lSecondSurveyStep = getSecondSurveyStep();
    if (lSecondSurveyStep != null) {
      b.add(lSecondSurveyStep);
    }

    return b.build();
  }

  public String getFormattedString() {
    return getFormattedParameters();
  }

  @Override
  public RomanLinkRequirement.LinkRequirementType getLinkType() {
    return RomanLinkRequirement.LinkRequirementType.AFTER;
  }

  @Override
  public String getRequirementNameForFormat() {
    return AFTER_LINK_SR;
  }


  public String getFormattedParameters() {
    // The later step is written first, so the description reads:
    //
    //   <Schedule survey step> After <After survey step> by <Min> to <Max>

    StringBuilder lBuilder = new StringBuilder()
        .append(getNumberOrPlaceholder(fSecondSurveyStep))
        .append(" After ")
        .append(getNumberOrPlaceholder(fFirstSurveyStep));

    // The interval clause is added only if either interval has text, and an empty side is filled
    // by getStringOrPlaceholder. Example: schedule step 5, after step 3, only a minimum set gives
    // "5 After 3 by <min> to " followed by the placeholder.
    boolean lHasWindowInfo = !fMin.getValueAsString().isEmpty() || !fMax.getValueAsString().isEmpty();
    if (lHasWindowInfo) {
      lBuilder.append(" by ")
          .append(getStringOrPlaceholder(fMin))
          .append(" to ")
          .append(getStringOrPlaceholder(fMax));
    }

    return lBuilder.toString();
  }

  /**
   * Return the parameters as strings.
   *
   * @return the first survey step, second survey step, min interval and max
   *     interval, each as its field's string value
   */
  @Override
  public List<String> getParametersAsStrings() {
    return List.of(
        fFirstSurveyStep.getValueAsString(),
        fSecondSurveyStep.getValueAsString(),
        fMin.getValueAsString(),
        fMax.getValueAsString());
  }

  /**
   * Determine if the difference between the maximum and minimum intervals of
   * the "after" constraint is less than the time provided.
   *
   * @param iMinimumTimingWindowWithoutOverhead time to compare against, in seconds
   * @return true if the difference is less than the given time. If no max
   *     interval is specified, false is returned; a missing min interval is
   *     treated as zero.
   */
  public boolean isIntervalLessThan(
      double iMinimumTimingWindowWithoutOverhead) {

    // Example: a maximum of 10 days, a minimum of 2 days and an argument of 691200 seconds (8
    // days) give a difference of 8 days, which is not less than 8 days, so the result is false.
    if (getMaxInterval() != null) {
      Duration lMinInterval = getMinInterval() == null
          ? Duration.seconds(0)
          : getMinInterval();
      return getMaxInterval().minus(lMinInterval).isLessThan(
          Duration.seconds(iMinimumTimingWindowWithoutOverhead));
    }
    return false;
  }

  @Override
  public void populatePrimaryElement(RomanSurveyStep iSurveyStep) {
    // The survey step that this requirement is created on becomes the schedule (later) step.
    fSecondSurveyStep.set(iSurveyStep);
  }

  @Override
  public int compareTo(TinaDocumentElement iOther) {
    if (iOther instanceof RomanAfterLinkRequirement) {
      RomanAfterLinkRequirement o = (RomanAfterLinkRequirement) iOther;
      // Durations sort with nulls first. Steps use the number comparator. Only a full tie falls
      // through to the superclass ordering.
      int lComp = ComparisonChain.start()
          .compare(getSecondSurveyStep(), o.getSecondSurveyStep(),
                   RomanSurveyStep.COMPARE_BY_NUMBER)
          .compare(getFirstSurveyStep(), o.getFirstSurveyStep(),
                   RomanSurveyStep.COMPARE_BY_NUMBER)
          .compare(this.getMinInterval(), o.getMinInterval(),
                   Ordering.natural().nullsFirst())
          .compare(this.getMaxInterval(), o.getMaxInterval(),
                   Ordering.natural().nullsFirst())
          .result();

      return (lComp != 0)
          ? lComp
          : super.compareTo(iOther);
    }
    // Other element types use the inherited ordering.
    return super.compareTo(iOther);
  }

  @Override
  public SortedSet<RomanLink> getLinks() {
    // The result stays empty until both steps are chosen, even when intervals are set.
    if (getFirstSurveyStep() != null && getSecondSurveyStep() != null) {
      return RomanAfterLink.getAllLinksFor(
          this,
          getMinInterval(), getMaxInterval(),
          getFirstSurveyStep(), getSecondSurveyStep());
    } else {
      return ImmutableSortedSet.of();
    }
  }
  
  @Override
  public boolean hasFixedElementRoles() {
    // The two steps have distinct roles: the after step and the schedule step.
    return true;
  }

  @Override
  public void setImplicit(boolean iValue) {
    // Implicit links lock both step choices. The interval fields remain editable.
    super.setImplicit(iValue);
    fFirstSurveyStep.setEditable(!iValue);
    fSecondSurveyStep.setEditable(!iValue);
  }


  @CosiConstraint(priority=20)
  private void ensureMinMaxOrder() {
    Duration lMin = getMinInterval();
    Duration lMax = getMaxInterval();
    // The error needs both values. Example: a minimum of 3 days and a maximum of 6 days give 3 + 4
    // = 7 > 6, so it is flagged. A minimum of 2 days gives exactly 6, which passes, so a gap of
    // exactly 4 days is allowed.
    boolean lDiagNeeded = lMin != null && lMax != null && lMin.plus(MIN_INTERVAL_GAP).isGreaterThan(lMax);
    
    // The error is attached to the max field and is given both field names and the gap for its
    // message.
    DiagnosticManager.ensureDiagnostic(
        fMax, RomanDiagnosticText.MIN_MAX_INTERVAL_ERROR,
        this, Diagnostic.ERROR, lDiagNeeded, MAX_INTERVAL_FIELD, MIN_INTERVAL_FIELD, MIN_INTERVAL_GAP);
  }

  @CosiConstraint(priority=20)
  private void cosiIllegalAfterLinkChains() {
    RomanLinkContainer lLinkContainer = getLinkContainer();
    RomanSurveyStep lFirstSurveyStep = getFirstSurveyStep();
    
    if (lLinkContainer != null) {
      
      // This finds the After links whose schedule step is this link's after step. Example: "5
      // After 3" together with "3 After 1" puts the second link in the list for the first.
      List<RomanAfterLinkRequirement> lChainedLinks =
          lLinkContainer.getAfterLinks().stream()
          .filter(link -> {
            return link.getSecondSurveyStep() == lFirstSurveyStep;
          })
          .toList();

      // A null after step never raises the error, even though the filter would match links whose
      // schedule step is also null. Without a container nothing is evaluated.
      DiagnosticManager.ensureDiagnostic(
          fFirstSurveyStep, RomanDiagnosticText.ILLEGAL_AFTER_LINK_CHAIN,
          this, Severity.ERROR, lFirstSurveyStep != null && !lChainedLinks.isEmpty(),
          lFirstSurveyStep, lChainedLinks);
    }
  }

}
