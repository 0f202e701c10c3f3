/*
 * Models a scheduling requirement that an observation fall between an "After" and a "Before" date,
 * held in two date fields. The rest of the code reads those fields through getters that may return
 * null. Two constraint methods keep diagnostics in step with the values: one checks that the
 * window is at least a minimum length, and one checks that the window does not overlap any sibling
 * window under the same parent. compareTo orders requirements by start date and then by end date.
 * Null dates sort ahead of set ones.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.CosiBetween;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.requirements.SimpleDateTipFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;

import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BetweenRequirement extends AbstractJwstSpecialRequirement implements BetweenDates {

  /**
   * The window bounds, both required fields limited to the same earliest and latest dates; every
   * reader allows for either being null.
   */
  private final TinaCosiDate fAfter;
  private final TinaCosiDate fBefore;

  static {
    FormFactory.registerFormBuilder(BetweenRequirement.class, new SimpleDateTipFormBuilder());
  }
  /**
   * Minimum window length in seconds, read once when the class loads and then used by
   * ensureBetweensOrder for every instance.
   */
  private static final double MIN_INTERVAL_GAP = PrdManager.getInstance().getCurrentMinimumSchedulingWindow();


  {
    // This initializer runs after super() and before either constructor body, so both fields exist
    // before the constructors set values on them.
    fAfter = new TinaCosiDate(this, "After date", true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
    fAfter.setHelpInfo(JwstHelpInfo.SR_BETWEEN);

    fBefore = new TinaCosiDate(this, "Before date", true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
    fBefore.setHelpInfo(JwstHelpInfo.SR_BETWEEN);

    setProperties(fAfter, fBefore);
    setEmbedded(true);
  }

  public BetweenRequirement(Date iAfter, Date iBefore) {
    super();
    fAfter.setValue(iAfter);
    fBefore.setValue(iBefore);

    // Initialization is completed only after both dates are set, so the constraints first run
    // against the supplied values.
    Cosi.completeInitialization(this, BetweenRequirement.class);
  }

  public BetweenRequirement() {
    super();

    Cosi.completeInitialization(this, BetweenRequirement.class);
  }

  @Override
  public String getRequirementNameForFormat() {
    return "Between Dates";
  }

  public String getFormattedParameters() {
    return getStringOrPlaceholder(fAfter) + " and " + getStringOrPlaceholder(fBefore);
  }

  @Override
  public Date getAfter() {
    return fAfter.getValue();
  }

  @Override
  public String getAfterAsString() {
    return fAfter.getValueAsString();
  }

  @Override
  public void setAfter(String iDate) {
    fAfter.setValueFromString(iDate);
  }

  @Override
  public Date getBefore() {
    return fBefore.getValue();
  }

  @Override
  public String getBeforeAsString() {
    return fBefore.getValueAsString();
  }

  @Override
  public void setBefore(String iDate) {
    fBefore.setValueFromString(iDate);
  }

  public Date getStart() {
    return getAfter();
  }

  public Date getEnd() {
    return getBefore();
  }

  /**
   * Halves the span between the two dates: After 00:00 and Before 10:00 gives 05:00. If Before is
   * earlier, the duration is negative and the result still lands halfway between them.
   */
  public Date getMidPointDate() {
    if ((getAfter() == null) || (getBefore() == null)) {
      return null;
    }
    Instant betweenStart = getAfter().toInstant();
    Instant betweenEnd = getBefore().toInstant();
    Duration betweenDur = Duration.between(betweenStart, betweenEnd);
    return Date.from(betweenStart.plus(betweenDur.dividedBy(2)));
  }

  public String toFormattedString() {
    return toFormattedString(true);
  }

  /**
   * True formats the stored Date values in canonical form; false passes the raw field strings
   * through unchanged.
   */
  public String toFormattedString(boolean iConvertDate) {
    if (iConvertDate) {
      return CosiBetween.toFormattedStringCanonical(getAfter(), getBefore());
    } else {
      return CosiBetween.toFormattedString(getAfterAsString(), getBeforeAsString());
    }
  }

  @CosiConstraint(priority = 20)
  private void ensureBetweensOrder() {
    // The gap in milliseconds is truncated to whole seconds before the comparison. With a gap
    // limit of 3600, dates 59 minutes apart give 3540, which flags the error. If either date is
    // null, no error is flagged.
    String lBetweensOrderMsg = String.format("End date must be at least %s after start date.", edu.belsavel.util.Duration.seconds(MIN_INTERVAL_GAP));
    boolean lOrderWrong = (getAfter() != null)
            && (getBefore() != null)
            && !(TimeUnit.SECONDS.convert(getBefore().getTime() - getAfter().getTime(), TimeUnit.MILLISECONDS) >= MIN_INTERVAL_GAP);
    DiagnosticManager.ensureDiagnostic(this, "BetweensOrdering", this, Diagnostic.ERROR, lBetweensOrderMsg, null, lOrderWrong);
  }

  @CosiConstraint(priority = 20)
  private void ensureNoIntersections() {
    Predicate<BetweenDates> lConflictTest = new Predicate<BetweenDates>() {
      @Override
      public boolean apply(BetweenDates iYourBetw) {
        boolean lOrderConflict;
        Date lMy1 = BetweenRequirement.this.getAfter();
        Date lMy2 = BetweenRequirement.this.getBefore();
        Date lYour1 = iYourBetw.getAfter();
        Date lYour2 = iYourBetw.getBefore();

        // Identical date objects mean the other element is this requirement itself
        if ((lMy1 == null) || (lMy2 == null) || (lYour1 == null) || (lYour2 == null) || ((lMy1 == lYour1) && (lMy2 == lYour2))) {
          lOrderConflict = false;
        } else {
          // Two windows conflict unless one ends before the other begins. Mine Jan 1–5 against
          // yours Jan 3–8 conflicts. Mine ending exactly at your start also conflicts, because
          // before() is false for equal dates.
          lOrderConflict = !(lMy1.before(lYour1) && lMy2.before(lYour1))
                          && !(lYour1.before(lMy1) && lYour2.before(lMy1));
        }
        return lOrderConflict;
      }
    };

    // Without a parent there are no siblings to compare, so the method returns before the overlap
    // diagnostic is updated.
    TinaDocumentElement lParent = getParent();
    if (lParent == null) {
      return;
    }
    // The child list can include this requirement itself, which the predicate skips.
    List<BetweenDates> lAllBetweens = lParent.getChildren(BetweenDates.class);
    boolean lConflictExists = Iterables.any(lAllBetweens, lConflictTest);

    String lMsg = "Betweens cannot overlap.";
    DiagnosticManager.ensureDiagnostic(this, "BetweensListOrderingJwst", this, Diagnostic.ERROR, lMsg, null, lConflictExists);
  }

  @Override
  public int compareTo(TinaDocumentElement iOther) {
    // Elements that are not between requirements fall back to the inherited ordering.
    if (!(iOther instanceof BetweenRequirement)) {
      return super.compareTo(iOther);
    }
    BetweenRequirement lOtherBetw = (BetweenRequirement) iOther;

    Date lStart = getStart();
    Date lOtherStart = lOtherBetw.getStart();
    Date lEnd = getEnd();
    Date lOtherEnd = lOtherBetw.getEnd();

    if ((lStart == null) && (lOtherStart == null)) {
      return super.compareTo(iOther);
    }

    // A missing start sorts before any set start. Equal starts fall through to the end-date
    // comparison below.
    if (lStart == null) {
      return -1;
    } else if (lOtherStart == null) {
      return 1;
    } else {
      int lStartComp = lStart.compareTo(lOtherStart);
      if (lStartComp != 0) {
        return lStartComp;
      }
    }

    // With equal starts and both ends null, ordering defers to the inherited compareTo.
    if ((lEnd == null) && (lOtherEnd == null)) {
      return super.compareTo(iOther);
    }

    if (lEnd == null) {
      return -1;
    } else if (lOtherEnd == null) {
      return 1;
    } else {
      return lEnd.compareTo(lOtherEnd);
    }
  }
}
