/*
 * Holds one Time value as a document field and keeps an error diagnostic in step with it. Every
 * path that changes the value or the zero rule (the Time-taking constructors, setValue,
 * setAllowsZeroTime) ends in checkValidity. checkValidity converts the value to seconds and raises
 * or clears the error. setValue also converts a new value to the fixed units, if any, before
 * validating, and then fires the property change. Required-ness, fixed units and default units are
 * set independently, and diffTinaField compares two fields by text and units.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.differences.DifferenceManager;

public class TimeField extends AbstractTinaField<Time> implements Cloneable {
    protected Time fValue = null;
    /**
     * When non-null, setValue converts each new value into these units, and setFixedUnits applies
     * them to the current value.
     */
    protected String fFixedUnits = null;
    protected String fDefaultUnits = null;
    // When false, a time of exactly 0 is flagged as an error
    private boolean fAllowsZeroTime = true;

    public TimeField(TinaDocumentElement iContainer, String iName) {
        super(iContainer, iName);
    }

    public TimeField(TinaDocumentElement iContainer, String iName, boolean iRequired) {
        this(iContainer, iName);
        setRequired(iRequired);
    }

    public TimeField(TinaDocumentElement iContainer, String iName, boolean iRequired, String iFixedUnits) {
        this(iContainer, iName, iRequired);
        setFixedUnits(iFixedUnits);
    }

    /**
     * The value is assigned directly rather than through setValue, so no unit conversion or
     * property change happens here; only validity is checked.
     */
    public TimeField(TinaDocumentElement iContainer, String iName, Time iTime) {
        this(iContainer, iName);
        fValue = iTime;
        checkValidity();
    }

    public TimeField(TinaDocumentElement iContainer, String iName, Time iTime, boolean iRequired) {
        this(iContainer, iName, iTime);
        setRequired(iRequired);
    }

    public TimeField(TinaDocumentElement iContainer, String iName, Time iTime, boolean iRequired, String iFixedUnits) {
        // Fixed units are set while fValue is still null, so the passed Time is stored in its own
        // units.
        this(iContainer, iName, iRequired, iFixedUnits);
        fValue = iTime;
        checkValidity();
    }

    /**
     * Rechecks at once because the same stored value can switch between legal and illegal; for
     * example, a 0 second time becomes an error when zero is disallowed.
     */
    public void setAllowsZeroTime(boolean iZeroIsLegal) {
        fAllowsZeroTime = iZeroIsLegal;
        checkValidity();
    }

    /**
     * Returns values as type Time.
     */
    @Override
    public Time getValue() {
        valueAccessed();
        return fValue;
    }

    /**
     * Set a new value for field
     * @param iNewValue  new Time
     */
    @Override
    public void setValue(Time iNewValue) {

        // Compares references, so setting the same Time object again does nothing, not even
        // revalidation.
        if (fValue != iNewValue) {
            Time lOldValue = fValue;

            fValue = iNewValue;
            if ((getFixedUnits() != null) &&
                    (fValue != null) ) {
                // Runs on the new Time object itself before validation, so the check and the
                // listeners see it after conversion to the fixed units.
                fValue.convertUnitsTo(getFixedUnits());
            }
            checkValidity();

            // Let the parent fire the property change
            super.setValueAndFirePropertyChange(iNewValue, lOldValue);
            valueChanged();
        }
    }

    /**
     * Ensure that the value stored in this Field is legal.  Sets or clears
     * error Diagnostic as needed.
     *
     */
    private void checkValidity() {
        boolean lHasErrors = false;

        if (fValue != null) {
            // Validation is done in seconds, so the units the Time is held in do not matter. A
            // null value, or a value with no seconds figure, never raises the error.
            Double lTimeValue = fValue.getValueInUnits("Secs");
            if (lTimeValue != null) {
                if (fAllowsZeroTime) {
                    lHasErrors = (lTimeValue < 0);
                } else {
                    // With zero disallowed, 0 seconds is an error; with zero allowed only
                    // negatives are, e.g. -1 second.
                    lHasErrors = (lTimeValue <= 0);
                }
            }
        }

        // Both texts are built on every call, even when there is no error, because
        // ensureDiagnostic takes the text and the error flag together.
        String lText = fAllowsZeroTime ?
                    (fValue + " is not a valid Time.  Cannot be less than 0.") :
                    (fValue + " is not a valid Time. It must be larger than 0.");

        String lExp = fAllowsZeroTime ?
                "A Time must be a non-negative value." :
                "Only non-zero positive times are legal.";

        DiagnosticManager.ensureDiagnostic(this, this, this,
                Diagnostic.ERROR, lText, lExp, lHasErrors);

    }

    /**
     * Tests whether the argument is 'legal', given the constraints on the Field.
     * Timefield suppresses 'legality' checks if it's not Required.
     */
    @Override
    protected boolean valueIsValidRequiredValue(Time iValue) {
        // A field that is not required accepts any value, including unspecified ones.
        if (!isRequired()) {
            return true;
        }
        if (!super.valueIsValidRequiredValue(iValue)) {
            return false;
        }
        // Reached only after the superclass check passes, so a required Time must also report
        // itself specified.
        return iValue.isSpecified();
    }


    public void setFixedUnits(String iFixedUnits) {
        fFixedUnits = iFixedUnits;
        // Only an existing value is changed here, and no validity check runs.
        if (fValue != null) {
            fValue.setUnits(fFixedUnits);
            valueChanged();
        }
    }

    public String getFixedUnits() {
        return fFixedUnits;
    }

    public String getDefaultUnits() {
        return fDefaultUnits;
    }

    public void setDefaultUnits(String iDefaultUnits) {
        String lOldValue = fDefaultUnits;

        fDefaultUnits = iDefaultUnits;

        // Compares references, so the "Default Units" status change fires only when a different
        // String object is set.
        if (fDefaultUnits != lOldValue) {
            fireStatusChange("Default Units", lOldValue, fDefaultUnits);
        }
    }

    @Override
    public String toString() {
        // A null value prints as the empty string.
        if (getValue() == null) {
            return "";
        } else {
            return getValue().toString();
        }
    }


    /**
     * Returns true when the two fields differ, and any field that is not a TimeField counts as
     * different. Null and unspecified Times are treated alike, so two empty fields are equal,
     * while one empty and one set is a difference. Otherwise both text and units must match; for
     * example, "5" in "Secs" against "5" in "Mins" is a difference.
     */
    public boolean diffTinaField(DifferenceManager manager, TinaField iField) {
        if (!(iField instanceof TimeField)) return true;

        Time lThisTime = getValue();
        Time lThatTime = (Time)iField.getValue();

        if ((lThisTime == null) || (!lThisTime.isSpecified())) {
            if ((lThatTime == null) || (!lThatTime.isSpecified())) return false;
            else return true;
        } else if ((lThatTime == null) || (!lThatTime.isSpecified())) return true;

        assert(lThisTime.getStringValue() != null);
        assert(lThatTime.getStringValue() != null);

        return (!(lThisTime.getStringValue().equals(lThatTime.getStringValue())))
            || (!(lThisTime.getUnits().equals(lThatTime.getUnits())));
    }



    @Override
    public boolean isSpecified() {
        // Null counts as not specified.
        return ((getValue() != null) && getValue().isSpecified());
    }



}
