package edu.belsavel.tina.model;

import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Objects;
import java.util.Vector;

/**
 * Field whose value is chosen from a list of legal values. "None Selected" stands for no choice
 * and is offered first while no selection is allowed. A value that is not legal gets a
 * diagnostic, unless other values are allowed. A value read as text before its legal values are
 * known is kept as a selection UID and resolved once a legal value with that text appears.
 *
 * @param <T> the type of the legal values
 */
public class ConstrainedSelection<T> extends AbstractTinaField<T> implements TinaConstrainedSelection<T> {

    public static final String NONE_SELECTED = "None Selected";

    /**
     * The default order of legal values, shared by all selections.
     */
    private static final Comparator<Object> DEFAULT_COMPARATOR = new TinaComparator();

    protected T fValue = null;

    /**
     * Text of a selection not yet matched to a legal value; null when there is none.
     */
    protected String fSelectionUID = null;

    protected Vector<T> fLegalValues = new Vector<>();
    protected boolean fAllowsNoSelection = true;
    protected boolean fAllowsOther = false;

    public ConstrainedSelection(TinaDocumentElement iContainer, String iName) {
        super(iContainer, iName);
    }

    public ConstrainedSelection(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
        super(iContainer, iName, iIsRequired);
    }

    /**
     * The initial value is stored as given; it is checked once legal values are set.
     */
    public ConstrainedSelection(TinaDocumentElement iContainer, String iName, T iValue, boolean iIsRequired) {
        super(iContainer, iName, iIsRequired);
        fValue = iValue;
        checkRequiredValue(fValue);
    }

    public ConstrainedSelection(TinaDocumentElement iContainer, String iName, T iValue, Collection<? extends T> iChoices) {
        this(iContainer, iName, iValue, false);
        setLegalValues(iChoices);
    }

    public ConstrainedSelection(TinaDocumentElement iContainer, String iName, T iValue, T[] iChoices) {
        this(iContainer, iName, iValue, Arrays.asList(iChoices));
    }

    public ConstrainedSelection(TinaDocumentElement iContainer, String iName, T iValue, T[] iChoices, boolean iIsRequired) {
        this(iContainer, iName, iValue, iIsRequired);
        setLegalValues(iChoices);
    }

    @Override
    public T getValue() {
        valueAccessed();
        return fValue;
    }

    @Override
    public void setValue(T iNewValue) {
        if (!Objects.equals(fValue, iNewValue)) {
            T lOldValue = fValue;
            fValue = iNewValue;
            checkValidity();
            setValueAndFirePropertyChange(iNewValue, lOldValue);
        }
    }

    /**
     * Selects the legal value whose text is iValue; text that matches no legal value yet is kept
     * as the selection UID.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setValueFromString(String iValue) {
        if (iValue == null || "".equals(iValue) || NONE_SELECTED.equals(iValue)) {
            fSelectionUID = null;
            setValue((T) iValue);
            return;
        }
        fSelectionUID = iValue;
        setSelectionFromUID();
        if (fSelectionUID != null && fAllowsOther) {
            fSelectionUID = null;
            setValue((T) iValue);
        }
    }

    /**
     * The identifier a saved selection keeps: the pending UID, else the text of the selection.
     */
    public Object getSelectionUID() {
        return (fSelectionUID != null || fValue == null) ? fSelectionUID : valueToString(fValue);
    }

    /**
     * Selects the legal value identified by iUID, now or once it becomes legal.
     */
    public void setSelectionUID(String iUID) {
        fSelectionUID = iUID;
        setSelectionFromUID();
    }

    /**
     * Resolves a pending selection UID against the legal values.
     */
    protected void setSelectionFromUID() {
        if (fSelectionUID != null) {
            for (T lLegal : fLegalValues) {
                if (fSelectionUID.equals(valueToString(lLegal))) {
                    fSelectionUID = null;
                    setValue(lLegal);
                    return;
                }
            }
        }
    }

    /**
     * @return the selection, "None Selected" when there is none and no selection is allowed.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T getSelectedValue() {
        T lValue = getValue();
        return (lValue == null && fAllowsNoSelection) ? (T) NONE_SELECTED : lValue;
    }

    @Override
    public boolean isSpecified() {
        T lValue = getValue();
        return lValue != null && !"".equals(lValue) && !NONE_SELECTED.equals(lValue);
    }

    @Override
    protected boolean valueIsValidRequiredValue(T iValue) {
        return !fIsRequired || (iValue != null && !"".equals(iValue) && !NONE_SELECTED.equals(iValue));
    }

    /**
     * @return a copy of the legal values, led by "None Selected" while no selection is allowed.
     */
    @SuppressWarnings("unchecked")
    public Vector<T> getLegalValues() {
        valueAccessed();
        Vector<T> lValues = new Vector<>(fLegalValues);
        if (fAllowsNoSelection && !lValues.contains(NONE_SELECTED)) {
            lValues.insertElementAt((T) NONE_SELECTED, 0);
        }
        return lValues;
    }

    /**
     * Replaces the legal values, ordered by getLegalValuesComparator.
     */
    public void setLegalValues(Collection<? extends T> iLegalValues) {
        setLegalValues(iLegalValues, getLegalValuesComparator());
    }

    public void setLegalValues(T[] iLegalValues) {
        setLegalValues(iLegalValues == null ? null : Arrays.asList(iLegalValues));
    }

    /**
     * Replaces the legal values, sorted by iComparator or kept in their order when it is null.
     */
    public void setLegalValues(Collection<? extends T> iLegalValues, Comparator<Object> iComparator) {
        Vector<T> lOld = fLegalValues;
        Vector<T> lNew = (iLegalValues == null) ? new Vector<>() : new Vector<>(iLegalValues);
        if (iComparator != null) {
            lNew.sort(iComparator);
        }
        fLegalValues = lNew;
        setSelectionFromUID();
        checkValidity();
        valueChanged();
        fireStatusChange("Legal Values", lOld, lNew);
    }

    /**
     * The order given to legal values; TinaComparator unless overridden.
     */
    protected Comparator<Object> getLegalValuesComparator() {
        return DEFAULT_COMPARATOR;
    }

    public void setAllowsNoSelection(boolean iAllowsNoSelection) {
        fAllowsNoSelection = iAllowsNoSelection;
        fireStatusChange("Legal Values", null, null);
    }

    @Override
    public boolean getAllowsOther() {
        return fAllowsOther;
    }

    public void setAllowsOther(boolean iAllowsOther) {
        fAllowsOther = iAllowsOther;
        checkValidity();
    }

    /**
     * @return true when no value, no selection, a legal value, or (if allowed) any other value is
     *         held.
     */
    public boolean isValidSelection() {
        if (!isSpecified()) {
            return true;
        }
        return fAllowsOther || fLegalValues.contains(fValue);
    }

    @Override
    public boolean isIllegalSelection() {
        return !isValidSelection();
    }

    /**
     * Posts or clears the diagnostic for a value that is not a legal value.
     */
    public void checkValidity() {
        DiagnosticManager.ensureDiagnostic(this, "Legal Values", this, Diagnostic.ERROR,
                fValue + " is not a legal value for " + getName(),
                "The legal values are " + fLegalValues + ".",
                !isValidSelection());
    }

    /**
     * @return the legal value whose text equals iString ignoring case, else the first one whose
     *         text starts with it, else null.
     */
    @Override
    public T findFirstMatch(String iString) {
        if (iString == null) {
            return null;
        }
        for (T lLegal : getLegalValues()) {
            if (iString.equalsIgnoreCase(valueToString(lLegal))) {
                return lLegal;
            }
        }
        String lPrefix = iString.toLowerCase();
        for (T lLegal : getLegalValues()) {
            if (valueToString(lLegal).toLowerCase().startsWith(lPrefix)) {
                return lLegal;
            }
        }
        return null;
    }

    @Override
    public String valueToString(T iValue) {
        return iValue == null ? "" : iValue.toString();
    }

    @Override
    public String toString() {
        return fValue == null ? "" : fValue.toString();
    }

    /**
     * Orders legal values: numbers by their numeric value ahead of text, and text alphabetically
     * ignoring case.
     */
    public static class TinaComparator implements Comparator<Object> {

        @Override
        public int compare(Object iObj1, Object iObj2) {
            Double lNum1 = asNumber(iObj1);
            Double lNum2 = asNumber(iObj2);
            if (lNum1 != null && lNum2 != null) {
                return lNum1.compareTo(lNum2);
            } else if (lNum1 != null) {
                return -1;
            } else if (lNum2 != null) {
                return 1;
            }
            return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(iObj1), String.valueOf(iObj2));
        }

        private static Double asNumber(Object iObj) {
            if (iObj instanceof Number) {
                return ((Number) iObj).doubleValue();
            }
            try {
                return Double.valueOf(String.valueOf(iObj).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
