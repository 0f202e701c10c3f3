/*
 * Integer field with an inclusive range. setValue stores the new value, re-runs checkValidity and
 * fires the property change, and string input that does not parse becomes null. An error
 * diagnostic is raised for a non-null value outside fMin to fMax.
 */
package edu.belsavel.tina.model;

import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;

public class ConstrainedInt extends AbstractTinaField<Integer> implements TinaConstrainedEntry {

    private Integer fMin = Integer.MIN_VALUE + 1;
    private Integer fMax = Integer.MAX_VALUE;
    private String fRangeExplanation = null;

    protected Integer fValue;

    public ConstrainedInt(TinaDocumentElement iContainer, String iName) {
        this(iContainer, iName, (Integer)null);
    }

    /**
     * Stores the value directly, with no range check and no property change.
     */
    public ConstrainedInt(TinaDocumentElement iContainer, String iName, Integer iInitialVal) {
        super(iContainer, iName);
        fValue = iInitialVal;
    }

    public ConstrainedInt(TinaDocumentElement iContainer, String iName, int iInitialVal) {
        super(iContainer, iName);
        fValue = Integer.valueOf(iInitialVal);
    }

    public ConstrainedInt(TinaDocumentElement iContainer, String iName, Integer iInitialVal,
                                               int iMin, int iMax) {
        this(iContainer, iName, iInitialVal);
        fMin = iMin;
        fMax = iMax;
        checkValidity();
    }

    /**
     * The superclass constructor takes the required flag, then checkRequiredValue runs on the
     * initial value.
     */
    public ConstrainedInt(TinaDocumentElement iContainer, String iName, Integer iInitialVal, boolean iRequired) {
        super(iContainer, iName, iRequired);
        fValue = iInitialVal;
        checkRequiredValue(fValue);
    }

    /**
     * The range is applied after the required-value check and is then validated once.
     */
    public ConstrainedInt(TinaDocumentElement iContainer, String iName, Integer iInitialVal, int iMin, int iMax, boolean iRequired) {
        this(iContainer, iName, iInitialVal, iRequired);
        fMin = iMin;
        fMax = iMax;
        checkValidity();
    }

    public void setValue(Integer iNewValue) {
        // When the current value is null, every call counts as a change, so setting null on a null
        // field still fires. Otherwise equal values are skipped.
        if (fValue == null || !fValue.equals(iNewValue)) {
            Integer lOldValue = fValue;
            fValue = iNewValue;
            checkValidity();
            super.setValueAndFirePropertyChange(fValue, lOldValue);
        }
    }

    public void setValue(String iValue) {
        setValueFromString(iValue);
    }

    /**
     * Anything Integer.parseInt rejects clears the field to null instead of throwing, such as
     * "12a", "", null, or "3000000000", which is beyond int range.
     */
    public void setValueFromString(String iValue) {
        try {
            setValue(Integer.valueOf(Integer.parseInt(iValue)));
        } catch (NumberFormatException ex) {
            setValue((Integer) null);
        }
    }

    /**
     * Example with the range 1 to 10: the value 11 raises the diagnostic, 10 does not, and null
     * never does.
     */
    public void checkValidity() {
        DiagnosticManager.ensureDiagnostic(this, this, this, Diagnostic.ERROR,
                fValue + " is not within the legal range of " + fMin + " to " + fMax,
                                           fRangeExplanation,
                                           fValue != null && !contains(fValue));
    }


    public void setMin(Integer iMin) {
        fMin = iMin;
        checkValidity();
    }

    public void setMax(Integer iMax) {
        fMax = iMax;
        checkValidity();
    }

    /**
     * Unlike the Double variant, this fires no status change.
     */
    public void setRange(Integer iMin, Integer iMax) {
        fMin = iMin;
        fMax = iMax;
        checkValidity();
    }

    public void setRangeExplanation(String iExplanation) {
        fRangeExplanation = iExplanation;
    }

    public Integer getMin() {
        return fMin;
    }

    public Integer getMax() {
        return fMax;
    }

    public Integer getValue() {
        valueAccessed();
        return fValue;
    }

    /**
     * Both bounds are inclusive. checkValidity tests for null before calling this, since compareTo
     * cannot take null.
     */
    public boolean contains(Integer iValue) {
        return ((fMin.compareTo(iValue) <= 0) && iValue.compareTo(fMax) <= 0);
    }

    /**
     * A null value shows as an empty string.
     */
    public String toString() {
        return fValue == null ? "" : fValue.toString();
    }
}
