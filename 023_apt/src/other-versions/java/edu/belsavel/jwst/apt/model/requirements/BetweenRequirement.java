/*
 * Models a date window with an after (start) field and a before (end) field. Implementing
 * BetweenDates lets windows under the same parent be checked against each other. Two Cosi
 * constraints at priority 20 keep the end after the start and keep sibling windows from
 * overlapping. compareTo orders windows by start and then by end, with missing dates sorting
 * first.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.CosiBetween;
import edu.belsavel.jwst.apt.view.requirements.SimpleDateTipFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.Date;

public class BetweenRequirement extends AbstractJwstSpecialRequirement implements BetweenDates {

  private final TinaCosiDate fAfter = new TinaCosiDate(this, JwstSpecialRequirementConstants.AFTER_DATE_FIELD, true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
  private final TinaCosiDate fBefore = new TinaCosiDate(this, JwstSpecialRequirementConstants.BEFORE_DATE_FIELD, true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);

  public BetweenRequirement(Date initialAfterDate, Date initialBeforeDate) {
    super();

    setProperties(fAfter, fBefore);
    // Both constructors mark the requirement as embedded before Cosi initialization finishes.
    setEmbedded(true);

    fAfter.setValue(initialAfterDate);
    fBefore.setValue(initialBeforeDate);

    Cosi.completeInitialization(this, BetweenRequirement.class);
  }

  /**
   * Creates a Between Dates requirement without setting any dates
   */
  public BetweenRequirement() {
    super();

    setProperties(fAfter, fBefore);
    setEmbedded(true);

    Cosi.completeInitialization(this, BetweenRequirement.class);
  }

  @Override
  public String getRequirementNameForFormat() {
    return JwstSpecialRequirementConstants.BETWEEN_SR;
  }

  @Override
  public String getFormattedParameters() {
    // Produces text such as "<after> and <before>", where an unset side is shown by the inherited
    // placeholder.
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
  public void setAfter(String dateString) {
    fAfter.setValueFromString(dateString);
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
  public void setBefore(String dateString) {
    fBefore.setValueFromString(dateString);
  }

  public Date getStart() {
    return getAfter();
  }

  public Date getEnd() {
    return getBefore();
  }

  public String toFormattedString() {
    return toFormattedString(true);
  }

  public String toFormattedString(boolean includeTimePostfix) {
    // With the postfix, the text is built from the parsed Date values; without it, the dates are
    // shown as their stored strings.
    if (includeTimePostfix) return CosiBetween.toFormattedStringCanonical(getAfter(), getBefore());
    else return CosiBetween.toFormattedString(getAfterAsString(), getBeforeAsString());
  }

  @CosiConstraint(priority = 20)
  private void ensureBetweensOrder() {
    // Flags an error only when both dates are set and the end is not strictly later than the
    // start, so equal start and end dates are an error. If either date is missing, this check
    // stays quiet.
    boolean violation = (getAfter() == null || getBefore() == null) ? false : getBefore().after(getAfter()) == false;

    // The violation flag is passed whether it is true or false, under the key "BetweensOrdering",
    // so the same call covers both outcomes.
    DiagnosticManager.ensureDiagnostic(this, "BetweensOrdering", this, Diagnostic.ERROR, "End date must come after start date.", null, violation);
  }

  @CosiConstraint(priority = 20)
  private void ensureNoIntersections() {

    Predicate<BetweenDates> overlapPredicate = new Predicate<BetweenDates>() {
      @Override
      public boolean apply(BetweenDates other) {
        boolean overlap;
        Date thisAfter = getAfter();
        Date thisBefore = getBefore();
        Date otherAfter = other.getAfter();
        Date otherBefore = other.getBefore();
        // The parent's children include this requirement itself. Because == compares the Date
        // references, the comparison with itself is skipped, and so is any window holding the very
        // same Date objects. A window with any null date never counts as overlapping.
        if (thisAfter == null || thisBefore == null || otherAfter == null || otherBefore == null || (thisAfter == otherAfter && thisBefore == otherBefore)) {
          overlap = false;
        }
        else {
          // Windows overlap unless one ends strictly before the other starts. For example, this
          // window 1–3 and another window 5–8 give thisAfter before 5 and thisBefore before 5, so
          // there is no overlap. Because before() is strict, a window that ends exactly when the
          // other starts counts as overlapping.
          overlap = thisAfter.before(otherAfter) && thisBefore.before(otherAfter) ? false : true;
          if (otherAfter.before(thisAfter) && otherBefore.before(thisAfter)) overlap = false;
        }
        return overlap;
      }
    };

    TinaDocumentElement parent = getParent();

    // A requirement with no parent has no siblings to check, so neither the overlap test nor the
    // diagnostic call runs.
    if (parent == null) return;

    // A single overlapping sibling is enough to put the error on this requirement.
    boolean violation = Iterables.any(parent.getChildren(BetweenDates.class), overlapPredicate);

    DiagnosticManager.ensureDiagnostic(this, "BetweensListOrderingJwst", this, Diagnostic.ERROR, "Betweens cannot overlap.", null, violation);
  }

  @Override
  public int compareTo(TinaDocumentElement o) {

    if (!(o instanceof BetweenRequirement)) return super.compareTo(o);

    BetweenRequirement b = (BetweenRequirement) o;
    Date thisStart = getStart();
    Date bStart = b.getStart();
    Date thisEnd = getEnd();
    Date bEnd = b.getEnd();

    // When neither start is set, ordering falls back to the inherited comparison. Otherwise an
    // unset start sorts before a set one, and the ends are handled the same way once the starts
    // are equal.
    if (thisStart == null && bStart == null) return super.compareTo(o);
    if (thisStart == null) return -1;
    if (bStart == null) return 1;

    int startsCompare = thisStart.compareTo(bStart);
    if (startsCompare != 0) return startsCompare;

    if (thisEnd == null && bEnd == null) return super.compareTo(o);
    if (thisEnd == null) return -1;
    if (bEnd == null) return 1;

    return thisEnd.compareTo(bEnd);
  }

  static {
    FormFactory.registerFormBuilder(BetweenRequirement.class, new SimpleDateTipFormBuilder());
  }

}
