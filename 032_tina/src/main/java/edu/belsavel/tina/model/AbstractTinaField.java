package edu.belsavel.tina.model;

import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.CoSI.CosiSimulatedProperty;
import edu.belsavel.tina.model.fields.CosiFieldDiagnosticText;
import edu.belsavel.tina.util.HelpInfo;
import edu.belsavel.utilities.diagnostics.DiagnosableMapSupport;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.DiagnosticViews;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.differences.Diffable;
import edu.belsavel.utilities.differences.DifferenceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Base of the fields that keep their value in a plain Java field. A subclass stores the value
 * itself and calls valueAccessed when it is read and setValueAndFirePropertyChange when it
 * changes, so that constraints reading the field re-run, the required diagnostic is kept up to
 * date and the container and status listeners hear of the change.
 *
 * @param <T> the type of the value held
 */
public abstract class AbstractTinaField<T> implements TinaField<T> {

    protected String fName;
    protected boolean fIsRequired = false;
    private boolean fIsEditable = true;
    private String fXmlName = null;
    private String fToolTipText = null;
    protected HelpInfo fHelpInfo = null;

    /**
     * The element holding this field; may be set once after construction through setContainer.
     */
    private TinaDocumentElement fContainer;

    protected final PropertyChangeSupport fPropertyChangeSupport = new CosiPropertyChangeSupport(this);

    /**
     * Stands for the value in the constraint network: reads and writes of the plain value are
     * reported through it.
     */
    private final CosiSimulatedProperty fValueProperty = new CosiSimulatedProperty();

    private final DiagnosableMapSupport fDiagnosticMap;

    private final Set<Enum> fLegalModes = new LinkedHashSet<>();
    private final Set<Enum> fCurrentModes = new LinkedHashSet<>();

    public AbstractTinaField(TinaDocumentElement iContainer, String iName) {
        this(iContainer, iName, false);
    }

    public AbstractTinaField(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
        fContainer = iContainer;
        fName = iName;
        fIsRequired = iIsRequired;
        fDiagnosticMap = new DiagnosableMapSupport(iName + "(container=" + (iContainer == null ? "none" : iContainer.getClass().getSimpleName()) + ")");
    }

    @Override
    public String getName() {
        return fName;
    }

    /**
     * @return the name of this field's element in a document's XML: set by setXmlName, else the
     *         field's name without spaces.
     */
    @Override
    public String getXmlName() {
        return fXmlName != null ? fXmlName : fName.replaceAll("\\s", "");
    }

    public void setXmlName(String iXmlName) {
        fXmlName = iXmlName;
    }

    @Override
    public TinaDocumentElement getContainer() {
        return fContainer;
    }

    public void setContainer(TinaDocumentElement iContainer) {
        fContainer = iContainer;
    }

    /**
     * Reports a read of the value, so a constraint reading it re-runs when it changes. Public, as
     * containers that hand out parts of the value report reads for it.
     */
    public void valueAccessed() {
        fValueProperty.valueAccessed();
    }

    /**
     * Reports a change of the value to the constraints that read it.
     */
    protected void valueChanged() {
        fValueProperty.valueChanged();
    }

    /**
     * Called by subclasses once they have stored a new value: re-checks the required value and
     * tells the constraints, the container and the status listeners.
     */
    protected void setValueAndFirePropertyChange(T iNewValue, T iOldValue) {
        valueChanged();
        checkRequiredValue(iNewValue);
        checkModes();
        firePropertyChange(iOldValue, iNewValue);
        fireStatusChange("Value", iOldValue, iNewValue);
    }

    /**
     * Sets the value from its text form. Fields whose value is not text override this.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setValueFromString(String iValue) {
        setValue((T) iValue);
    }

    @Override
    public String getValueAsString() {
        String lString = toString();
        return lString == null ? "" : lString;
    }

    @Override
    public String toString() {
        T lValue = getValue();
        return lValue == null ? "" : lValue.toString();
    }

    @Override
    public boolean isSpecified() {
        return getValue() != null;
    }

    //
    // Required value
    //

    @Override
    public boolean isRequired() {
        return fIsRequired;
    }

    @Override
    public void setRequired(boolean iIsRequired) {
        if (iIsRequired != fIsRequired) {
            fIsRequired = iIsRequired;
            checkRequiredValue(getValue());
            fireStatusChange("IsRequired", !iIsRequired, iIsRequired);
        }
    }

    /**
     * Posts the "required" diagnostic while the field is required and iValue is missing, and
     * removes it otherwise.
     */
    protected void checkRequiredValue(T iValue) {
        DiagnosticManager.ensureDiagnostic(this, CosiFieldDiagnosticText.REQUIRED, this, Diagnostic.ERROR,
                !valueIsValidRequiredValue(iValue), getName());
    }

    /**
     * A value satisfies the required flag when it is present and is not empty text.
     */
    protected boolean valueIsValidRequiredValue(T iValue) {
        return !fIsRequired || (iValue != null && !"".equals(iValue));
    }

    /**
     * Warns when text holds the "|*|" marker that replaces characters the document cannot store.
     */
    protected void checkUnicode(String iValue) {
        DiagnosticConstraintTextSource lText = CosiFieldDiagnosticText.UNICODE_REPLACED;
        DiagnosticManager.ensureDiagnostic(this, "|*|", this, Diagnostic.WARNING,
                lText.getText(new Object[]{getName()}), lText.getExplanation(new Object[0]),
                iValue != null && iValue.contains("|*|"));
    }

    //
    // Editing modes
    //

    @Override
    public void setCurrentMode(Enum iCurrentMode) {
        fCurrentModes.clear();
        fCurrentModes.add(iCurrentMode);
        checkModes();
    }

    @Override
    public void addCurrentMode(Enum iCurrentMode) {
        fCurrentModes.add(iCurrentMode);
        checkModes();
    }

    @Override
    public void setLegalMode(Enum iLegalMode) {
        fLegalModes.clear();
        fLegalModes.add(iLegalMode);
        checkModes();
    }

    /**
     * @return the live set of legal modes.
     */
    public Set<Enum> getLegalModes() {
        return fLegalModes;
    }

    public Set<Enum> getCurrentModes() {
        return fCurrentModes;
    }

    /**
     * A field with no legal or no current modes is allowed in every mode.
     */
    public boolean isAllowedMode() {
        return fLegalModes.isEmpty() || fCurrentModes.isEmpty() || !Collections.disjoint(fLegalModes, fCurrentModes);
    }

    /**
     * A value entered in a mode that does not allow this field gets a diagnostic.
     */
    private void checkModes() {
        DiagnosticManager.ensureDiagnostic(this, CosiFieldDiagnosticText.LEGALMODES, this, Diagnostic.ERROR,
                !isAllowedMode() && isSpecified(), getName(), fCurrentModes, fLegalModes);
    }

    //
    // Editing
    //

    @Override
    public boolean isEditable() {
        return ((getContainer() == null) || getContainer().isEditable()) && fIsEditable;
    }

    @Override
    public void setEditable(boolean iIsEditable) {
        if (iIsEditable != fIsEditable) {
            fIsEditable = iIsEditable;
            fireStatusChange("IsEditable", !iIsEditable, iIsEditable);
        }
    }

    @Override
    public String getToolTipText() {
        return fToolTipText;
    }

    @Override
    public void setToolTipText(String iToolTip) {
        String lOld = fToolTipText;
        fToolTipText = iToolTip;
        fireStatusChange("ToolTipText", lOld, iToolTip);
    }

    @Override
    public String getHTMLFormattedToolTipText() {
        StringBuilder lToolTip = new StringBuilder("<html>" + getName());
        if (getToolTipText() != null) {
            lToolTip.append(": ").append(getToolTipText());
        }
        String lDiagToolTip = DiagnosticViews.asToolTip(getDiagnostics(), false, DiagnosticViews.DiagnosticPrinter.AS_STRING);
        if (lDiagToolTip != null) {
            lToolTip.append(lDiagToolTip);
        }
        return lToolTip.append("</html>").toString();
    }

    @Override
    public void setHelpInfo(HelpInfo iHelpInfo) {
        fHelpInfo = iHelpInfo;
    }

    @Override
    public HelpInfo getHelpInfo() {
        return fHelpInfo;
    }

    //
    // Diagnosable and DiagnosticSource
    //

    @Override
    public List<Diagnostic> getDiagnostics() {
        return fDiagnosticMap.getDiagnostics();
    }

    @Override
    public Object getDiagnosticKey(Diagnostic iDiagnostic) {
        return fDiagnosticMap.getKey(iDiagnostic);
    }

    @Override
    public Diagnostic addDiagnostic(Object iKey, Diagnostic iDiagnostic) {
        return fDiagnosticMap.addDiagnostic(iKey, iDiagnostic);
    }

    @Override
    public void removeDiagnostic(Object iKey) {
        fDiagnosticMap.removeDiagnostic(iKey);
    }

    @Override
    @Deprecated
    public Severity getMaximumDiagnosticSeverity() {
        return DiagnosticManager.getMaximumDiagnosticSeverity(this);
    }

    /**
     * Whether the field has any diagnostic, of any severity.
     */
    public boolean hasDiagnostics() {
        return DiagnosticManager.hasDiagnostics(this);
    }

    @Override
    public boolean hasErrors() {
        return DiagnosticManager.hasErrors(this);
    }

    /**
     * Tells the status listeners and the nearest active element holding this field.
     */
    @Override
    public void diagnosticChange(Diagnostic iOldDiag, Diagnostic iNewDiag) {
        fireStatusChange("IsValid", iOldDiag, iNewDiag);
        TinaDocumentElement lVisible = getContainer();
        while ((lVisible != null) && !lVisible.isActive()) {
            lVisible = lVisible.getParent();
        }
        if (lVisible != null) {
            lVisible.propertyDiagnosticChange(this, iOldDiag, iNewDiag);
        }
    }

    @Override
    public String getNameForDiagnostic() {
        return getContainer() == null ? "<no container>" : getContainer().getNameForDiagnostic();
    }

    @Override
    public boolean shouldDisplay(Diagnostic iDiagnostic) {
        return getContainer() == null || getContainer().shouldDisplay(iDiagnostic);
    }

    @Override
    public Optional<Severity> overrideSeverity(Diagnostic iDiagnostic, Severity iSeverity) {
        return getContainer() == null ? Optional.empty() : getContainer().overrideSeverity(iDiagnostic, iSeverity);
    }

    @Override
    public String getDiagnosticSourceName() {
        return "";
    }

    @Override
    public void diagnosticAdded(Object iKey, Diagnostic iDiagnostic) {
    }

    @Override
    public void diagnosticRemoved(Object iKey, Diagnostic iDiagnostic) {
    }

    @Override
    public DiagnosticConstraintTextSource getIdentifier() {
        return null;
    }

    //
    // Events
    //

    /**
     * Tells the container's listeners that the value of this field changed; the event's property
     * is the field's name.
     */
    protected void firePropertyChange(Object iOldValue, Object iNewValue) {
        if (getContainer() != null) {
            getContainer().firePropertyChange(new PropertyChangeEvent(getContainer(), getName(), iOldValue, iNewValue));
        }
    }

    protected void fireStatusChange(String iProperty, Object iOldValue, Object iNewValue) {
        fPropertyChangeSupport.firePropertyChange(iProperty, iOldValue, iNewValue);
    }

    @Override
    public void addPropertyChangeListener(String iProperty, PropertyChangeListener iListener) {
        fPropertyChangeSupport.addPropertyChangeListener(iProperty, iListener);
    }

    @Override
    public void removePropertyChangeListener(String iProperty, PropertyChangeListener iListener) {
        fPropertyChangeSupport.removePropertyChangeListener(iProperty, iListener);
    }

    @Override
    public void addStatusChangeListener(StatusChangeListener iListener) {
        fPropertyChangeSupport.addPropertyChangeListener(iListener);
    }

    @Override
    public void addStatusChangeListener(String iProperty, StatusChangeListener iListener) {
        fPropertyChangeSupport.addPropertyChangeListener(iProperty, iListener);
    }

    @Override
    public void removeStatusChangeListener(StatusChangeListener iListener) {
        fPropertyChangeSupport.removePropertyChangeListener(iListener);
    }

    @Override
    public void removeStatusChangeListener(String iProperty, StatusChangeListener iListener) {
        fPropertyChangeSupport.removePropertyChangeListener(iProperty, iListener);
    }

    //
    // Differences
    //

    /**
     * @return true when iThat is not a field of the same class or differs from this one.
     */
    @Override
    public boolean diff(DifferenceManager iManager, Diffable iThat) {
        return iThat == null || iThat.getClass() != getClass() || diffTinaField(iManager, (TinaField) iThat);
    }

    /**
     * @return true when the values of the two fields differ.
     */
    protected boolean diffTinaField(DifferenceManager iManager, TinaField iField) {
        return diffObjects(getValue(), iField.getValue());
    }

    /**
     * @return true when the two values differ; null and empty text count as the same.
     */
    public static boolean diffObjects(Object iThis, Object iThat) {
        Object lThis = "".equals(iThis) ? null : iThis;
        Object lThat = "".equals(iThat) ? null : iThat;
        return !Objects.equals(lThis, lThat);
    }

    /**
     * A field has no children to compare.
     */
    @Override
    public void diffChildren(DifferenceManager iManager, Diffable iThat) {
    }

    @Override
    public boolean matches(Diffable iThat) {
        return (iThat instanceof TinaField) && getName().equals(((TinaField) iThat).getName());
    }

    @Override
    public int compareTo(Object iOther) {
        if (iOther instanceof TinaField) {
            Object lValue = getValue();
            Object lOtherValue = ((TinaField) iOther).getValue();
            if ((lValue instanceof Comparable) && (lOtherValue instanceof Comparable)) {
                return ((Comparable) lValue).compareTo(lOtherValue);
            }
        }
        return 0;
    }
}
