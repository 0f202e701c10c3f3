/*
 * Adds an optional lower and upper bound to a field whose value type is Comparable, keeping each
 * bound in a supplied CosiObject. Two derived Boolean properties recompute whether the current
 * value violates the minimum or the maximum, and isOutOfRange combines them. An out-of-range
 * diagnostic constraint uses the same flags to choose its message and arguments. Every bound
 * change goes through setRange, which rejects a max below the min.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.utilities.diagnostics.MultiTextDiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

public abstract class CosiConstrainedComparable<T extends Comparable<T>> extends TinaCosiField<T> {

  protected final CosiObject<T> fMax;
  protected final CosiObject<T> fMin;

  /**
   * These are true only when the field is specified, the bound is non-null and the value breaks
   * that bound.
   */
  private CosiDerivedProperty<Boolean> fMinBad;
  private CosiDerivedProperty<Boolean> fMaxBad;

  protected enum IllegalRange {
    MAX_EXCEEDED,
    MIN_EXCEEDED
  }

  /**
   * When strict, a value equal to the bound also counts as out of range, and the diagnostic
   * prefixes the bound text with > or <.
   */
  private boolean fStrictMin = false;
  private boolean fStrictMax = false;

  public CosiConstrainedComparable(CosiObject<T> iMinObject, CosiObject<T> iMaxObject, TinaDocumentElement container, String name, boolean isRequired, T iMin, T iMax) {
    super(container, name, isRequired);

    fMin = iMinObject;
    fMax = iMaxObject;

    fMinBad = CosiDerivedProperty.createUninitializedProperty("Is Min Bad on " + name, this, false, new Calculator<Boolean>() {
      @Override
      public Boolean calculate() {
        if ((getMin() == null) || !isSpecified()) {
          return false;
        } else {
          int lComparison = getMin().compareTo(get());

          // For example, with min 10, a value of 5 gives a positive comparison and is bad, while a
          // value of 10 gives 0 and is bad only when fStrictMin is set.
          return lComparison > 0 || (fStrictMin && lComparison == 0);
        }
      }
    });

    fMaxBad = CosiDerivedProperty.createUninitializedProperty("Is Max Bad on " + name, this, false, new Calculator<Boolean>() {
      @Override
      public Boolean calculate() {
        if ((getMax() == null) || !isSpecified()) {
          return false;
        } else {
          int lComparison = getMax().compareTo(get());

          // For example, with max 90, a value of 95 makes compareTo negative and is bad, while a
          // value of 90 is bad only when fStrictMax is set.
          return lComparison < 0 || (fStrictMax && lComparison == 0);
        }
      }
    });

    // Bounds passed to the constructor get the same ordering check as later setter calls.
    setRange(iMin, iMax);
  }

  @Override
  protected void addDiagnosticConstraints() {
    super.addDiagnosticConstraints();
    Cosi.delayInitialization(getOutOfRangeDiagnosticConstraint());
  }

  protected OutOfRangeDiagnosticConstraint getOutOfRangeDiagnosticConstraint() {
    return new OutOfRangeDiagnosticConstraint(this, Diagnostic.ERROR);
  }

  protected class OutOfRangeDiagnosticConstraint extends MultiTextDiagnosticConstraint {

    public OutOfRangeDiagnosticConstraint(Diagnosable iDiagTarget, Severity iSeverity) {
      super(iDiagTarget, iSeverity);
      Cosi.completeInitialization(this, OutOfRangeDiagnosticConstraint.class);
    }

    /**
     * Provide the arguments necessary to diagnose and fix an out-of-range value. These are simply the
     * name of the field, the value entered by the user which is out of range, the lower bound, and
     * the upper bound for the field.
     */
    public Object[] getDiagStringArgs() {
      return new Object[] {
        getName(),
        getValueAsString(),
        (fStrictMin ? ">" : "") + valueToString(getMin()),
        (fStrictMax ? "<" : "") + valueToString(getMax())
      };
    }

    public boolean isDiagNeeded() {
      return isOutOfRange();
    }

    public DiagnosticConstraintTextSource getCurrentTextSource() {
      // The range counts as specified only when both bounds are set. When the min flag is false,
      // the max text is chosen, which is correct because this text is used only while isOutOfRange
      // holds.
      return getOutOfRangeTextSource((fMax.get() != null) && (fMin.get() != null), fMinBad.get());
    }
  }

  protected DiagnosticConstraintTextSource getOutOfRangeTextSource(boolean iRangeSpecified, boolean iMinBad) {
    if (iRangeSpecified) {
      if (iMinBad) {
        return CosiFieldDiagnosticText.RANGECHECK_RANGE_MINBAD;
      } else {
        return CosiFieldDiagnosticText.RANGECHECK_RANGE_MAXBAD;
      }
    } else {
      if (iMinBad) {
        return CosiFieldDiagnosticText.RANGECHECK_NORANGE_MINBAD;
      } else {
        return CosiFieldDiagnosticText.RANGECHECK_NORANGE_MAXBAD;
      }
    }
  }

  public final void setMin(T iMin) {
    // Re-validates the new min against the currently stored max, read without registering a
    // dependency.
    setRange(iMin, fMax.getWithoutDependencies());
  }

  public final T getMin() {
    return fMin.get();
  }

  public final T getMax() {
    return fMax.get();
  }

  public final void setMax(T iMax) {
    setRange(fMin.getWithoutDependencies(), iMax);
  }

  public final void setStrictMin(boolean iStrict) {
    fStrictMin = iStrict;
  }

  public final void setStrictMax(boolean iStrict) {
    fStrictMax = iStrict;
  }

  public final void setRange(T iMin, T iMax) {

    // A null bound means unbounded, so the order check applies only when both bounds are given.
    // Equal bounds, such as min 5 and max 5, are accepted.
    if ((iMax != null) && (iMin != null) && (iMax.compareTo(iMin) < 0)) {
      throw new IllegalArgumentException("The Max (" + iMax + ") must be greater then the Min (" + iMin + ").");
    }

    fMin.set(iMin);
    fMax.set(iMax);
  }

  public final boolean isOutOfRange() {
    return fMinBad.get() || fMaxBad.get();
  }
}
