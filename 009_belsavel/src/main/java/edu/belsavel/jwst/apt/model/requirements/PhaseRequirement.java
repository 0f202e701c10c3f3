/*
 * Models a phase window as four semi-required fields: period, zero phase, phase start and phase
 * end. Both constructors register the fields with setProperties before calling
 * Cosi.completeInitialization. getNormalizedPhaseEnd raises the end above the start, and both
 * getPhaseGap and the range constraint build on that value times the period in seconds. The
 * minimum range comes from PrdManager once, when the class is initialized.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.requirements.PhaseRequirementFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;

public class PhaseRequirement extends AbstractJwstSpecialRequirement {
  static {
    // Runs once at class initialization, tying this class to its form builder in FormFactory
    // before any instance exists.
    FormFactory.registerFormBuilder(PhaseRequirement.class, new PhaseRequirementFormBuilder());
  }

  private static final long serialVersionUID = 1L;

  public static final String PERIOD_FIELD = "Period";
  public static final String ZEROPHASE_FIELD = "Zero phase (HJD)";
  public static final String PHASESTART_FIELD = "Phase start";
  public static final String PHASEEND_FIELD = "Phase end";

  /**
   * Minimum range is determined by PRD, not a CoSi constant. PRD must be
   * populated before this static initialization occurs.
   */
  private static final double MIN_RANGE = PrdManager.getInstance().getCurrentMinimumSchedulingWindow();

  /**
   * Period is a Duration; every check below converts it with inSeconds, so gaps and ranges are in
   * seconds.
   */
  protected final TinaCosiDuration fPeriod = new TinaCosiDuration(this, PERIOD_FIELD, true, null, null); // Semi-required field
  {
    fPeriod.setHelpInfo(JwstHelpInfo.SR_PHASE);
  }
  /**
   * Zero phase must lie between these two bounds; makeRangeTooltip reads the same bounds back
   * through getMin and getMax.
   */
  protected final CosiConstrainedDouble fZeroPhase = // Semi-required field
      new CosiConstrainedDouble(this, ZEROPHASE_FIELD, true, 2415385.5, 2469807.5);
  {
    fZeroPhase.setHelpInfo(JwstHelpInfo.SR_PHASE);
  }
  /**
   * Start and end are each limited to [-1.0, 1.0], so an end can lie below the start and must be
   * normalized before use.
   */
  protected final CosiConstrainedDouble fPhaseStart = // Semi-required field
      new CosiConstrainedDouble(this, PHASESTART_FIELD, true, -1.0, 1.0);
  {
    fPhaseStart.setHelpInfo(JwstHelpInfo.SR_PHASE);
  }
  protected final CosiConstrainedDouble fPhaseEnd = // Semi-required field
      new CosiConstrainedDouble(this, PHASEEND_FIELD, true, -1.0, 1.0);

  /**
   * iPeriod must not be null; checkNotNull throws NullPointerException before any value is set.
   * Zero phase is left unset, so isPhaseSpecified stays false until setZeroPhase is called.
   */
  public PhaseRequirement(Duration iPeriod, double iPhaseStart, double iPhaseEnd) {
    super();
    setProperties(fPhaseStart, fPhaseEnd, fPeriod, fZeroPhase);
    fPeriod.set(Preconditions.checkNotNull(iPeriod));
    fPhaseStart.set(iPhaseStart);
    fPhaseEnd.set(iPhaseEnd);
    Cosi.completeInitialization(this, PhaseRequirement.class);
  }

  public PhaseRequirement() {
    super();
    setProperties(fPhaseStart, fPhaseEnd, fPeriod, fZeroPhase);
    Cosi.completeInitialization(this, PhaseRequirement.class);
  }

  @Override
  public String getRequirementNameForFormat() {
    return "Phase";
  }

  public String getFormattedParameters() {
    return
        getStringOrPlaceholder(fPhaseStart) + " to " + getStringOrPlaceholder(fPhaseEnd) +
        " with period " + getStringOrPlaceholder(fPeriod) + " and zero-phase " + getStringOrPlaceholder(fZeroPhase) + " HJD";
  }

  public boolean isPhaseSpecified() {
    return fPeriod.isSpecified() && fZeroPhase.isSpecified() && fPhaseStart.isSpecified() && fPhaseEnd.isSpecified();
  }

  public Double getZeroPhase() {
    return fZeroPhase.get();
  }

  public String getZeroPhaseAsString() {
    return fZeroPhase.getValueAsString();
  }

  public void setZeroPhase(String iZeroPhase) {
    fZeroPhase.setValueFromString(iZeroPhase);
  }

  public Duration getPeriod() {
    return fPeriod.get();
  }

  public String getPeriodAsString() {
    return fPeriod.getValueAsString();
  }

  public void setPeriod(String iPeriod) {
    fPeriod.setValueFromString(iPeriod);
  }

  public Double getPhaseStart() {
    return fPhaseStart.get();
  }

  public String getPhaseStartAsString() {
    return fPhaseStart.getValueAsString();
  }

  public void setPhaseStart(String iPhaseStart) {
    fPhaseStart.setValueFromString(iPhaseStart);
  }

  public Double getPhaseEnd() {
    return fPhaseEnd.get();
  }

  public String getPhaseEndAsString() {
    return fPhaseEnd.getValueAsString();
  }

  public void setPhaseEnd(String iPhaseEnd) {
    fPhaseEnd.setValueFromString(iPhaseEnd);
  }

  /**
   * Return the normalized phase end.
   * @return The phase end that has been bumped up (if necessary) so that it is
   * greater than the phase start.
   * Must support multiple phase cycles.
   */
  public Double getNormalizedPhaseEnd() {
    Double phaseEnd = getPhaseEnd();
    if (isPhaseSpecified()) {
      // Adds whole cycles until the end reaches the start: start 0.8 and end 0.2 give 1.2 after
      // one pass, while start 0.9 and end -0.5 give 1.5 after two. If any field is unset, the raw
      // end is returned, possibly null.
      while (getPhaseStart() > phaseEnd) {
        phaseEnd = phaseEnd.doubleValue() + 1.0;
      }
    }
    return phaseEnd;
  }

  /**
   * Return the length of the phase gap, in seconds.
   * @return The phase gap, in seconds, or null if not specified.
   */
  public Double getPhaseGap() {
    Double phaseGap = null;
    if (isPhaseSpecified()) {
      // This is the part of one period outside the window. Period 100 s, start 0.8 and normalized
      // end 1.2 give 100 * (1 - 1.2 + 0.8) = 60 s. Start -1.0 and end 1.0 span two cycles, giving
      // -100, which max clamps to 0.
      phaseGap = Math.max(0.0, getPeriod().inSeconds() * (1.0 - getNormalizedPhaseEnd().doubleValue() + getPhaseStart().doubleValue()));
    }
    return phaseGap;
  }

  @SuppressWarnings("unused")
  @CosiConstraint(priority = 20)
  private void ensurePhasePeriodLength() {
    if (getPeriod() != null && getPhaseStart() != null && getPhaseEnd() != null) {
      // Window width in seconds: start 0.8, normalized end 1.2 and period 100 s give 40 s. Zero
      // phase is not checked here, but while it is unset normalization is skipped and the raw end
      // is used.
      double lRange = (getNormalizedPhaseEnd() - getPhaseStart()) * getPeriod().inSeconds();
      String lPeriodLengthMsg = String.format("Phase range must be at least %s, but is %.1f Secs. Normalized range [%.2f,%.2f] * %s.",
          Duration.seconds(MIN_RANGE), lRange, getPhaseStart(), getNormalizedPhaseEnd(), getPeriod());
      // lRange < MIN_RANGE is passed as the condition for the Minimum Period error on this
      // requirement.
      DiagnosticManager.ensureDiagnostic(this, "Minimum Period", this, Diagnostic.ERROR, lPeriodLengthMsg, null, lRange < MIN_RANGE);
    }
  }

  @SuppressWarnings("unused")
  @CosiConstraint(priority = 40)
  private void makeRangeTooltip() {
    // A specified zero phase clears the tooltip; otherwise the tooltip states the field's own
    // legal bounds.
    if (fZeroPhase.isSpecified()) {
      fZeroPhase.setToolTipText(null);
    } else {
      Double lRangeMin = fZeroPhase.getMin();
      Double lRangeMax = fZeroPhase.getMax();
      fZeroPhase.setToolTipText("Legal values range from " + lRangeMin + " to " + lRangeMax);
    }
  }

}
