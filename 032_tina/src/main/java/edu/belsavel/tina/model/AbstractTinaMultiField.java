/*
 * Holds an ordered list of child elements as one field value and keeps three things in step with
 * it: this field's property-change events, row events for Swing table-model listeners, and a
 * mirror of the children's diagnostics. Adding or inserting updates fFields first. It then fires
 * the field change, subscribes this field to the element, fires an INSERT row event and re-syncs
 * diagnostics. Removal by index runs the reverse steps and fires a DELETE row event. Later changes
 * on a child come back through propertyChange, and mirrored diagnostics are tracked per child in
 * fFieldDiags and keyed per diagnostic in fDiagKeys.
 */
package edu.belsavel.tina.model;

import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.utilities.PropertyChangeDispatcher;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.DiagnosticSource;
import edu.belsavel.utilities.differences.DifferenceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * This class should be extended by any TinaFields that represent multiple
 * entries of the same field type...
 *
 */
public abstract class AbstractTinaMultiField<T extends PropertyChangeDispatcher> extends AbstractTinaField<List<T>> implements TinaMultiField<T>, PropertyChangeListener {

    private boolean fDisplayEditButton = true;

    /**
     * Live backing list: getValue hands out this same instance, and add, insert and remove change
     * it in place rather than replacing it.
     */
    protected final List<T> fFields = CosiList.vector();

    /**
     * Receivers of row INSERT and DELETE events, called in registration order by
     * fireTableModelEvent.
     */
    protected List<TableModelListener> fTMListeners = new Vector<TableModelListener>();

    public AbstractTinaMultiField(TinaDocumentElement iContainer, String iName) {
        super(iContainer, iName);
    }

    @Override
    public List<T> getValue() {
        valueAccessed();
        return fFields;
    }

    public void setDisplayEditButton(boolean iDisplayButton) {
        fDisplayEditButton = iDisplayButton;
    }

    /**
     * Does nothing when handed the backing list itself, since clearing fFields would then also
     * empty the argument. Otherwise it copies the old contents into a new Vector so listeners get
     * the prior elements, then replaces the contents in place. This method subscribes no element
     * listeners and fires no row events itself.
     */
    public void setValue(List<T> iNewValue) {
        if (fFields != iNewValue) {
            List<T> lOldValue = new Vector<T>(fFields);
            fFields.removeAll(fFields);
            fFields.addAll(iNewValue);
            super.setValueAndFirePropertyChange(iNewValue, lOldValue);
        }
    }

    public boolean isCellEditable(int iRow, int iColumn) {
        return true;
    }

    /**
     * Appends, then returns the index reported by notifyAboutChange.
     */
    public int addField(T iField) {
        fFields.add(iField);
        return notifyAboutChange(iField);
    }

    /**
     * Shared tail of addField and insertField. The order is: fire the field change with a null old
     * value, subscribe to the element so its later changes reach propertyChange, fire an INSERT
     * row event, then re-sync diagnostics. The returned index comes from indexOf, the first
     * position holding an equal element.
     */
    private int notifyAboutChange(T iField) {
        super.setValueAndFirePropertyChange(fFields, null);
        iField.addPropertyChangeListener(this);
        int lIndex = fFields.indexOf(iField);
        fireTableModelEvent(new TableModelEvent(this, lIndex, lIndex, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
        checkForIncompleteFields();
        return lIndex;
    }

    /**
     * Places the element at iPosition and shifts later ones up, then calls valueChanged after the
     * shared notification. The assertion checks, only when assertions are enabled, that the
     * reported index equals the requested position.
     */
    public void insertField(int iPosition, T iField) {
        fFields.add(iPosition, iField);
        int i = notifyAboutChange(iField);
        valueChanged();
        assert i == iPosition;
    }

    public T getField(int iIndex) {
        valueAccessed();
        return fFields.get(iIndex);
    }

    /**
     * @return Always returns null.
     */
    public Object getFieldValue(T iField) {
        return null;
    }

    public void setFieldValue(T iField, Object iValue) {
    }

    /**
     * Removes by position in this order: the element-level removal, then a DELETE row event for
     * iIndex, then a "Diagnostics" property event on the container, then a diagnostic re-sync over
     * the remaining elements.
     */
    public void removeField(int iIndex) {
        T lField = fFields.get(iIndex);
        removeField(lField);
        fireTableModelEvent(new TableModelEvent(this, iIndex, iIndex, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
        // Broadcast a diagnostic-change event on the container
        this.getContainer().firePropertyChange(new PropertyChangeEvent(this.getContainer(), "Diagnostics", null, null));
        checkForIncompleteFields();
    }

    /**
     * Drops the element, withdraws every diagnostic mirrored from it or from the Diagnosables it
     * exposes, fires the field change and unsubscribes from the element. It fires no row event;
     * only removeField(int) does.
     */
    @Deprecated
    protected void removeField(T lField) {
        fFields.remove(lField);
        for (Diagnosable lDigable : getFieldsToGetDiagsFrom(lField)) {
            removeAllDiagInfoForField(lDigable);
        }
        super.setValueAndFirePropertyChange(fFields, null);
        lField.removePropertyChangeListener(this);
        valueChanged();
    }

    @Override
    protected boolean valueIsValidRequiredValue(List<T> fValue) {
        return !fIsRequired || (fValue != null && !fValue.isEmpty());
    }

    /**
     * Brings this field's mirrored diagnostics in line with each child Diagnosable's current ones:
     * it removes remembered diagnostics the child no longer reports, then re-adds every current
     * one. Example: remembered {A, B} and the child now reports {B, C}: A is removed, B and C are
     * transferred, and B keeps its existing key.
     */
    public void checkForIncompleteFields() {
        for (Diagnosable lField : getFieldsToGetDiagsFrom()) {
            Collection<Diagnostic> lDiagnosticsToRemove = getExistingDiagsForField(lField);
            lDiagnosticsToRemove.removeAll(lField.getDiagnostics());
            for (Diagnostic lDiagToRemove : lDiagnosticsToRemove) {
                removeDiagnostic(lField, lDiagToRemove);
            }
            for (Diagnostic lDiag : lField.getDiagnostics()) {
                transferDiagnostic(lField, lDiag);
            }
        }
    }

    /**
     * Flattens the Diagnosables of all non-null elements into one list, in element order.
     */
    private final List<Diagnosable> getFieldsToGetDiagsFrom() {
        List<Diagnosable> lDigables = new ArrayList<Diagnosable>();
        for (T lField : fFields) {
            if (lField != null) {
                lDigables.addAll(getFieldsToGetDiagsFrom(lField));
            }
        }
        return lDigables;
    }

    /**
     * By default an element takes part only if it is itself Diagnosable. An override can expose
     * nested Diagnosables instead, and both the sync path and the removal path use it.
     */
    protected List<? extends Diagnosable> getFieldsToGetDiagsFrom(T iGetFromMe) {
        if (iGetFromMe instanceof Diagnosable) {
            return Arrays.asList(((Diagnosable) iGetFromMe));
        }
        return Arrays.asList();
    }

    @Override
    public void diagnosticChange(Diagnostic iOldDiag, Diagnostic iNewDiag) {
        super.diagnosticChange(iOldDiag, iNewDiag);
    }

    /**
     * For each child Diagnosable, the diagnostics currently mirrored from it; comparing against
     * this reveals which ones disappeared.
     */
    private final Map<Diagnosable, Collection<Diagnostic>> fFieldDiags = new HashMap<Diagnosable, Collection<Diagnostic>>();

    /**
     * Withdraws each mirrored diagnostic, then forgets the child. It iterates over a copy because
     * removeDiagnostic edits the stored collection.
     */
    private void removeAllDiagInfoForField(Diagnosable iDigable) {
        for (Diagnostic lDiag : getExistingDiagsForField(iDigable)) {
            removeDiagnostic(iDigable, lDiag);
        }
        fFieldDiags.remove(iDigable);

    }

    /**
     * Creates the entry lazily, so even read paths such as getExistingDiagsForField leave an empty
     * entry behind for the child.
     */
    private Collection<Diagnostic> ensureDiagCollection(Diagnosable iDigable) {
        Collection<Diagnostic> lColl = fFieldDiags.get(iDigable);
        if (lColl == null) {
            lColl = new ArrayList<Diagnostic>();
            fFieldDiags.put(iDigable, lColl);
        }
        return lColl;
    }

    /**
     * Re-publishes a child's diagnostic on this field with the same severity, text and
     * explanation. It uses the key stored for that diagnostic, so repeated syncs reuse one key,
     * and the fFieldDiags record is added only once.
     */
    private void transferDiagnostic(Diagnosable iDiagField, Diagnostic iDiagToAdd) {

        DiagnosticManager.addDiagnostic(this,
                getKeyForDiag(iDiagToAdd),
                new DiagnosticSource.DiagnosticSourceWithoutTracking(""),
                iDiagToAdd.getSeverity(),
                iDiagToAdd.getText(),
                iDiagToAdd.getExplanation());
        if (!ensureDiagCollection(iDiagField).contains(iDiagToAdd)) {
            ensureDiagCollection(iDiagField).add(iDiagToAdd);
        }
    }

    /**
     * Removes the diagnostic under its key and then discards the key, so the same diagnostic seen
     * again later gets a fresh key object.
     */
    private void removeDiagnostic(Diagnosable iDiagnosticSource, Diagnostic iDiagToRemove) {
        this.removeDiagnostic(getKeyForDiag(iDiagToRemove));
        this.fDiagKeys.remove(iDiagToRemove);
        ensureDiagCollection(iDiagnosticSource).remove(iDiagToRemove);
    }

    /**
     * Returns a copy so callers can remove from the stored collection while iterating.
     */
    private Collection<Diagnostic> getExistingDiagsForField(Diagnosable iField) {
        return new ArrayList<Diagnostic>(ensureDiagCollection(iField));
    }

    /**
     * One identity object per mirrored diagnostic; lookups go through the Diagnostic's equals and
     * hashCode.
     */
    private final Map<Diagnostic, Object> fDiagKeys = new HashMap<Diagnostic, Object>();

    private Object getKeyForDiag(Diagnostic iGetMyKey) {
        Object key = fDiagKeys.get(iGetMyKey);
        if (key == null) {
            key = new Object();
            fDiagKeys.put(iGetMyKey, key);
        }
        return key;
    }

    //////////////////////////////////////////////////////////////
    // TableModel Implementation
    //////////////////////////////////////////////////////////////
    @Override
    public int getRowCount() {
        return fFields.size();
    }

    public void addTableModelListener(TableModelListener l) {
        fTMListeners.add(l);
    }

    public void removeTableModelListener(TableModelListener l) {
        fTMListeners.remove(l);
    }

    /**
     * Calls each listener synchronously on the calling thread, in list order.
     */
    protected void fireTableModelEvent(TableModelEvent iEvent) {
        Iterator<TableModelListener> lIter = fTMListeners.iterator();
        while (lIter.hasNext()) {
            lIter.next().tableChanged(iEvent);
        }
    }

    @Override //AbstractTinaField
    public boolean diffTinaField(DifferenceManager manager, TinaField iField) {
        if (this.getClass() == iField.getClass()) {
            return !this.toString().equals(iField.toString());
        } else {
            return super.diffTinaField(manager, iField);
        }
    }

    ///////////////////////////////////////////////////////////////////
    // Property Change Listener Implementation
    ///////////////////////////////////////////////////////////////////
    public void addPropertyChangeListener(PropertyChangeListener iListener) {
        fPropertyChangeSupport.addPropertyChangeListener(iListener);
    }

    public void removePropertyChangeListener(PropertyChangeListener iListener) {
        fPropertyChangeSupport.removePropertyChangeListener(iListener);
    }

    @Override
    public void propertyChange(PropertyChangeEvent iEvent) {
        checkForIncompleteFields();
        firePropertyChange(iEvent.getOldValue(), iEvent.getNewValue());
        if (!Objects.equals("Diagnostics", iEvent.getPropertyName())){
            valueChanged();            
        }
    }

    @Override
    public boolean isSpecified() {
        return !fFields.isEmpty();
    }

}
