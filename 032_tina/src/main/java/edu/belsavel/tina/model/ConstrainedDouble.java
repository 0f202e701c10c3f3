/*
 * Numeric field that keeps both the entered text and its parsed Double, and flags an error
 * diagnostic whenever a non-null value lies outside the inclusive range fMin to fMax. setValue
 * accepts null, a String or a Double and turns it into a text/number pair. Only when the text form
 * changes does it store both, re-run checkValidity and fire the property change. The range setters
 * also re-run the check, so the diagnostic follows both the value and the bounds.
 */
package edu.belsavel.tina.model;

import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.differences.DifferenceManager;

import java.text.NumberFormat;

public class ConstrainedDouble extends AbstractTinaField<Object> implements TinaConstrainedEntry {

    protected static final NumberFormat sFormatter = NumberFormat.getNumberInstance();

    /**
     * The defaults cover every finite double, so until bounds are set only infinities and NaN fail
     * the range check.
     */
    private Double fMin = -Double.MAX_VALUE;
    private Double fMax = Double.MAX_VALUE;
    private String fRangeExplanation = null;
    private boolean fShowRange = false;

    /**
     * The text form drives change detection and toString. fDoubleValue is its parsed counterpart
     * and is null exactly when fStringValue is.
     */
    protected String fStringValue = null;
    protected Double fDoubleValue = null;

    static {
        sFormatter.setMaximumFractionDigits(14);
        sFormatter.setGroupingUsed(false);
    }



    /**
     * Starts empty: setValue(null) finds no change and fires nothing.
     */
    public ConstrainedDouble(TinaDocumentElement iContainer, String iName) {
        this(iContainer, iName, (String)null);
    }

    public ConstrainedDouble(TinaDocumentElement iContainer, String iName, Double iDouble) {
        super(iContainer, iName);
        setValue(iDouble);
    }

    /**
     * Bounds are assigned before setValue so its check sees them. The trailing check runs even
     * when setValue found no change.
     */
    public ConstrainedDouble(TinaDocumentElement iContainer, String iName, Double iDouble,
                                               double iMin, double iMax) {
        super(iContainer, iName);
        fMin = iMin;
        fMax = iMax;
        setValue(iDouble);
        checkValidity();
    }

    /**
     * A non-numeric iValue makes this constructor throw NumberFormatException.
     */
    public ConstrainedDouble(TinaDocumentElement iContainer, String iName, String iValue) throws NumberFormatException {
        super(iContainer, iName);
        setValue(iValue);
    }

    public ConstrainedDouble(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
        this(iContainer, iName);
        setRequired(iIsRequired);
    }

    public ConstrainedDouble(TinaDocumentElement iContainer, String iName, Double iDouble, boolean iIsRequired) {
        this(iContainer, iName, iDouble);
        setRequired(iIsRequired);
    }

    public ConstrainedDouble(TinaDocumentElement iContainer, String iName, Double iDouble,
                                               double iMin, double iMax, boolean iIsRequired) {
        this(iContainer, iName, iDouble, iMin, iMax);
        setRequired(iIsRequired);
    }



    public void setValue(String iValue) {
        setValue((Object)iValue);
    }

    /**
     * Change detection compares text, not numbers. After setValue(1.2) the text is "1.2", so
     * setValue("1.2") fires nothing, but setValue("1.20") counts as a change even though the
     * number is equal.
     */
    public void setValue(Object iNewValue)
        throws NumberFormatException, IndexOutOfBoundsException, UnsupportedOperationException {
        Double lDouble = null;
        String lString = null;

        if (iNewValue == null) {
        } else if (iNewValue instanceof String) {
            lString = (String)iNewValue;

            // Empty text is treated like null and clears the field.
            if ("".equals(lString)) {
                lString = null;
            } else {
                // On a parse failure the stored value stays as it was and the exception reaches
                // the caller.
                try {
                    // Validate lString and convert it to a Double
                    lDouble = Double.parseDouble(lString);
                } catch (NumberFormatException e) {
                    lDouble = null;
                    lString = null;
                    throw e;
                }
            }
        } else if (iNewValue instanceof Double) {
            lDouble = (Double)iNewValue;
            // Double.toString supplies the text, e.g. 0.1 becomes "0.1".
            lString = lDouble.toString();
        } else {
            throw new UnsupportedOperationException("An unexpected data type was sent to this field: " + iNewValue.getClass());
        }



        // True when the text goes from null to a value, or from a value to different text or to
        // null. Null to null is not a change.
        if (fStringValue == null && lString != null || fStringValue != null && !fStringValue.equals(lString)) {
            String lOldValue = fStringValue;
            fStringValue = lString;
            fDoubleValue = lDouble;
            checkValidity();
            super.setValueAndFirePropertyChange(lString, lOldValue);
        }
    }

    /**
     * The diagnostic condition holds only for a non-null value outside the range. Example with the
     * range 0 to 1.34: "1.34" passes because both bounds are inclusive, while "1234.0000" is
     * flagged.
     */
    public void checkValidity() {
        DiagnosticManager.ensureDiagnostic(this, this, this, Diagnostic.ERROR,
                fStringValue + " is not within the legal range of " + fMin + " to " + fMax,
                                           fRangeExplanation,
                                           fStringValue != null && !contains(fDoubleValue));
    }

    @Override // AbstractTinaField
    protected boolean diffTinaField(DifferenceManager manager, TinaField iField) {
        if (!(iField instanceof ConstrainedDouble)) {
            return true;
        }
        return diffObjects(this.toString(), iField.toString());
    }

    public void setMin(double iMin) {
        setMin(Double.valueOf(iMin));
    }

    public void setMin(Double iMin) {
        fMin = iMin;
        checkValidity();
    }

    public void setMax(double iMax) {
        setMax(Double.valueOf(iMax));
    }

    public void setMax(Double iMax) {
        fMax = iMax;
        checkValidity();
    }

    public void setRange(double iMin, double iMax) {
        setRange(Double.valueOf(iMin), Double.valueOf(iMax));
    }

    /**
     * Unlike setMin and setMax, this also fires a "Range" status change.
     */
    public void setRange(Double iMin, Double iMax) {
        fMin = iMin;
        fMax = iMax;
        checkValidity();
        fireStatusChange("Range", null, null);
    }

    public void setRangeExplanation(String iExplanation) {
        fRangeExplanation = iExplanation;
    }

    /**
     * Fires the "Range" status change only when the flag actually toggles.
     */
    public void setShowRange(boolean iShow) {
        if (fShowRange != iShow) {
            fShowRange = iShow;
            fireStatusChange("Range", null, null);
        }
    }

    public Double getMin() {
        return fMin;
    }

    public Double getMax() {
        return fMax;
    }

    public boolean getShowRange() {
        return fShowRange;
    }

    public Double getValue() {
        valueAccessed();
        return fDoubleValue;
    }

    /**
     * Double.compareTo orders NaN above every value, so a parsed "NaN" fails the upper bound.
     * "123E4567890" parses to Infinity and fails the same way.
     */
    private boolean contains(Double iValue) {
        return ((fMin.compareTo(iValue) <= 0) && iValue.compareTo(fMax) <= 0);
    }

    /**
     * @return The string representation of the entered double.
     */
    public String toString() {
        return fStringValue;
    }

    /**
     * Prints the getter result, the text form and the same out-of-range condition that
     * checkValidity uses.
     */
    private static void internalTestOutput(ConstrainedDouble cd, Object o) {
        cd.setValue(o);

        System.out.println("getValue() returned " + cd.getValue());
        System.out.println("toString() returned " + cd);
        System.out.println("Diagnostic generated: " + (cd.fStringValue != null && !cd.contains(cd.fDoubleValue)));
        System.out.println();
    }

    /**
     * Manually exercises setValue with Doubles, numeric text, empty text, null and extreme
     * exponents against the range 0 to 1.34, with no container.
     */
    public static void main(String[] args) {
        ConstrainedDouble cd = new ConstrainedDouble(null, "Test", Double.valueOf(.1), 0, 1.34);

        internalTestOutput(cd, cd.getValue());
        internalTestOutput(cd, cd.toString());
        internalTestOutput(cd, 1.2);
        internalTestOutput(cd, "1234.0000");
        internalTestOutput(cd, "1.34");
        internalTestOutput(cd, "1.578E28");
        internalTestOutput(cd, .01);
        internalTestOutput(cd, -11.542771);
        internalTestOutput(cd, "1.578E1");
        internalTestOutput(cd, "-1.578E1");
        internalTestOutput(cd, "");
        internalTestOutput(cd, null);
        internalTestOutput(cd, "NaN");

        internalTestOutput(cd, "123E4567890");
        internalTestOutput(cd, "0.1234567890123456789012345678901234567890");
        internalTestOutput(cd, 0.12345678901234568);
        internalTestOutput(cd, 143.13009643554688);
        internalTestOutput(cd, 143.13009643554688);
        internalTestOutput(cd, "1.07e-999");
        internalTestOutput(cd, "-1.07e999999999999999999999999999");
        System.out.println(Double.parseDouble("0.000195"));
    }

}
