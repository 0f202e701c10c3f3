/*
 * Keeps the shared editing state that tools read and listen to: the current document, the lead
 * element, the user's selected elements, inferred and embedded element lists, and every element of
 * the loaded document trees with a lookup by object id. Selection requests are passed to the
 * controller. changeSelectedElements applies a selection change in a fixed order: it updates the
 * selected set, recomputes the inferred set, fires the context event, and only then sets the lead
 * element, which can in turn switch the current document. Each kind of listener is kept in its own
 * set. Exceptions from a listener are logged so the rest still run, except for current-document
 * listeners, which share one try block. The current document is held in a CosiObject and read back
 * by the method marked as a Cosi constraint, which notifies document listeners and activates the
 * new document.
 */
package edu.belsavel.tina.controller;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tools.FormEditor;
import edu.belsavel.utilities.propertychange.PropertyChangeDispatcher;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Each listener kind has its own set, so addContextListener registers one object in every set
 * whose interface it implements. removeContextListener(EventListener) removes it from those same
 * five sets; embedded-context listeners are added and removed only through their own methods.
 */
public class DefaultTinaContext implements TinaContext {


    /**
     * May be null; every selection-forwarding method and focusElement check for this and then do
     * nothing.
     */
    private TinaController fController = null;

    /**
     * HashSets, so registering the same listener twice has no effect, and no notification order is
     * defined.
     */
    private final Set<TinaCurrentDocumentListener> fCurrentDocumentListeners = new HashSet<>();
    private final Set<TinaLeadElementListener> fLeadElementListeners = new HashSet<>();
    private final Set<TinaContextListener> fContextListeners = new HashSet<>();
    private final Set<TinaInferredContextListener> fInferredContextListeners = new HashSet<>();
    private final Set<TinaEmbeddedContextListener> fEmbeddedContextListeners = new HashSet<>();
    private final Set<TinaAllElementsListener> fAllElementsListeners = new HashSet<>();

    /**
     * Indicate if the embedded set was the last updated value, or if it was the current document elements (user selected elements).
     */
    private boolean fIsEmbeddedLast = false;


    // This should *always* be a cosi object properly using its setter in all cases
    private final CosiObject<TinaDocument> fCurrentDocument = new CosiObject<>();
    /**
     * The document seen on the last run of cosiFireDocumentChanged, sent to listeners as the old
     * value; it is updated in a finally block, so it advances even when a listener fails.
     */
    private TinaDocument fPreviousDocument = null;

    /**
     * Changed only through setLeadDocumentElement, which fires the lead event.
     */
    private TinaDocumentElement fLeadDocumentElement = null;


    /**
     * The "current document elements" is the list of document elements the user has clearly
     * selected. Any changes to the "current document elements" will send a
     * TinaContextListener.contextChanged(Set, Set) event to the listeners.
     */
    private final Set<TinaDocumentElement> fCurrentDocumentElements = new HashSet<>();
    /**
     * Lazily built sorted, unmodifiable copy of the selection; null means stale.
     * changeSelectedElements resets it and getCurrentDocumentElements rebuilds it.
     */
    private List<TinaDocumentElement> fCurrentDocumentElementsSortedImmutable = null;

    /**
     * Union of the selected elements and the tool-supplied list, ordered by the elements' natural
     * ordering; elements that compare equal collapse into one.
     */
    private final Set<TinaDocumentElement> fInferredDocumentElements = new TreeSet<>();
    /**
     * The list passed to setInferredDocumentElements is kept as given, not copied, so
     * clearInferredDocumentElements empties that same list.
     */
    private List<TinaDocumentElement> fToolInferredElements = new ArrayList<>();
    /**
     * True only while inferred listeners run; setInferredDocumentElements refuses and logs an
     * error while it is set, which prevents a listener from re-entering the recomputation.
     */
    private boolean fFiringInferredChange = false;

    private final List<TinaDocumentElement> fEmbeddedDocumentElements = new ArrayList<>();
    /**
     * Same guard as fFiringInferredChange, for setEmbeddedDocumentElements during embedded events.
     */
    private boolean fFiringEmbeddedChange = false;

    /**
     * Contains all the TinaDocumentElements that are in the current Document and all of its children.  This
     * lets tools listen for changes to the  TinaDocumentElement's property change map for any node that
     * gets added and not need to keep track of change listeners.
     */
    private final Set<TinaDocumentElement> fAllDocumentElements = CosiSet.linkedHashSet();

    /**
     * Maps the object ids to the TinaDocumentElements that are all part of the current document.
     */
    private final Map<Integer, TinaDocumentElement> fAllDocumentElementsMap = new HashMap<>();

    /**
     * Receives objectAdded and objectRemoved for each element added or removed; property listeners
     * are registered with it per class through addPropertyChangeListener.
     */
    private final PropertyChangeDispatcher fChangeDispatcher = new PropertyChangeDispatcher();




    // **********************************************************************************************
    // Constructors
    // **********************************************************************************************

    public DefaultTinaContext(TinaController iController) {
        fController = iController;
        // Cosi set-up runs before the controller is registered, so the Cosi fields are initialised
        // before any listener is attached.
        Cosi.completeInitialization(this, DefaultTinaContext.class);
        // The controller is registered for whichever of the five listener interfaces it
        // implements; a null controller matches none of them and nothing is added.
        addContextListener(fController);
    }


    // **********************************************************
    // Document
    // **********************************************************

    @Override
    public TinaDocument getCurrentDocument() {
        return fCurrentDocument.get();
    }

    @Override
    public TinaDocument setCurrentDocument(TinaDocument iDocument) {
        // Listeners are not called here; the change goes through the CosiObject, which the Cosi
        // constraint method reads. The argument is returned unchanged.
        fCurrentDocument.set(iDocument);
        return iDocument;
    }


    // **********************************************************
    // Lead object
    // **********************************************************

    @Override
    public TinaDocumentElement getLeadDocumentElement() {
        return fLeadDocumentElement;
    }

    @Override
    public TinaDocumentElement setLeadDocumentElement(TinaDocumentElement iElement) {
        // Compared by identity, so passing the current lead again fires nothing, but it still
        // clears fIsEmbeddedLast below.
        if (iElement != fLeadDocumentElement) {
            TinaDocumentElement fPreviousLeadDocumentElement = fLeadDocumentElement;
            fLeadDocumentElement = iElement;
            // The event fires before the document switch, so a lead listener that queries
            // getCurrentDocument still sees the previous document.
            fireLeadElementChangeEvent(fPreviousLeadDocumentElement, fLeadDocumentElement);
            // A null lead leaves the current document as it was.
            if (iElement != null) {
                setCurrentDocument(iElement.getTinaDocument());
            }
        }
        // Setting a lead, even the same one, marks the user selection rather than the embedded
        // list as the last update.
        fIsEmbeddedLast = false;
        return fLeadDocumentElement;
    }


    // **********************************************************
    // Selection setters
    // **********************************************************

    @Override
    public void addSelections(TinaDocumentElement[] iElements) {
        // Each selection method below only forwards to the controller; the selection state here
        // changes when changeSelectedElements is called.
        if (fController != null) {
            fController.addSelections(iElements);
        }
    }

    @Override
    public void setSelections(TinaDocumentElement[] iElements) {
        if (fController != null) {
            fController.setSelections(iElements);
        }
    }

    @Override
    public void focusElement(TinaDocumentElement iElement) {
        if (fController == null) {
            return;
        }
        // The first FormEditor the controller reports gets the focus request; the assert requiring
        // at least one is checked only when assertions are enabled.
        assert (fController.getToolsOfType(FormEditor.class)).size() > 0;
        FormEditor lFormEditor = fController.getToolsOfType(FormEditor.class).get(0);
        lFormEditor.focusElement(iElement);
    }

    @Override
    public void toggleSelection(TinaDocumentElement iElement) {
        if (fController != null) {
            fController.toggleSelection(iElement);
        }
    }

    public void selectFromAnchor(TinaDocumentElement iElement) {
        if (fController != null) {
            fController.selectFromAnchor(iElement);
        }
    }

    @Override
    public void addSelectionsFromAnchor(TinaDocumentElement iElement) {
        if (fController != null) {
            fController.addSelectionsFromAnchor(iElement);
        }
    }

    @Override
    public void clearSelectionsOfType(Class iClass) {
        if (fController != null) {
            fController.clearSelectionsOfType(iClass);
        }
    }


    // **********************************************************
    // Current document objects
    // **********************************************************

    @Override
    public synchronized List<TinaDocumentElement> getCurrentDocumentElements() {
        // Built only on the first call after a change; sorted by natural ordering, so a selection
        // {c, a, b} yields [a, b, c]. Later calls return the same unmodifiable list until
        // changeSelectedElements resets the cache.
        if (fCurrentDocumentElementsSortedImmutable == null) {
            List<TinaDocumentElement> lList = new ArrayList<>(fCurrentDocumentElements);
            Collections.sort(lList);
            fCurrentDocumentElementsSortedImmutable = Collections.unmodifiableList(lList);
        }
        return fCurrentDocumentElementsSortedImmutable;
    }


    // **********************************************************
    // Inferred document objects
    // **********************************************************

    @Override
    public synchronized void setInferredDocumentElements(List<TinaDocumentElement> iInferred) {
        // A null list is rejected with a NullPointerException before any state changes.
        Preconditions.checkNotNull(iInferred, "List must exist");
        if (fFiringInferredChange) {
            MessageLogger.getInstance().writeError(this, "Inferred context cannot be set during a call to inferredContextChanged");
        } else {
            // Stored without copying, then merged with the selection in
            // computeInferredDocumentElements.
            fToolInferredElements = iInferred;
            computeInferredDocumentElements();
        }
    }

    @Override
    public synchronized List<TinaDocumentElement> getInferredDocumentElements() {
        // Returns the tool-supplied list itself, not the union held in fInferredDocumentElements.
        return fToolInferredElements;
    }

    public synchronized void clearInferredDocumentElements() {
        fToolInferredElements.clear();
        computeInferredDocumentElements();
    }

    /**
     * The event carries the whole previous union as removed and the whole new union as added, not
     * their difference. For example, previous {a, b}, selection {a} and tool list [c] give removed
     * {a, b} and added {a, c}.
     */
    protected synchronized void computeInferredDocumentElements() {
        Set<TinaDocumentElement> lRemovedInferredElements = new TreeSet<>();
        lRemovedInferredElements.addAll(fInferredDocumentElements);
        fInferredDocumentElements.clear();
        fInferredDocumentElements.addAll(fCurrentDocumentElements);
        // The field is read once, so the same list is used for the emptiness test and the merge.
        List<TinaDocumentElement> lToolInferredElementsThreadingCopy = fToolInferredElements;
        if (!lToolInferredElementsThreadingCopy.isEmpty()) {
            fInferredDocumentElements.addAll(lToolInferredElementsThreadingCopy);
        }
        Set<TinaDocumentElement> lAddedInferredElements = new TreeSet<>();
        lAddedInferredElements.addAll(fInferredDocumentElements);
        fireInferredContextChangeEvent(lRemovedInferredElements, lAddedInferredElements);
    }




    // **********************************************************
    // All document objects
    // **********************************************************

    @Override
    public List<TinaDocumentElement> getAllDocumentElements(boolean iSort) {
        // A new list in the insertion order of the linked set, so callers may change it freely;
        // iSort reorders it by natural ordering.
        List<TinaDocumentElement> lElements = new ArrayList<>(fAllDocumentElements);
        if (iSort) {
            Collections.sort(lElements);
        }
        return lElements;
    }


    // **********************************************************
    // Listeners
    // **********************************************************

    @Override
    public void addContextListener(EventListener iListener) {
        // These checks are independent, so a listener implementing several interfaces is added to
        // each matching set.
        if (iListener instanceof TinaContextListener) {
            addTinaContextListener((TinaContextListener) iListener);
        }
        if (iListener instanceof TinaInferredContextListener) {
            addTinaInferredContextListener((TinaInferredContextListener) iListener);
        }
        if (iListener instanceof TinaCurrentDocumentListener) {
            addCurrentDocumentListener((TinaCurrentDocumentListener) iListener);
        }
        if (iListener instanceof TinaLeadElementListener) {
            addLeadElementListener((TinaLeadElementListener) iListener);
        }
        if (iListener instanceof TinaAllElementsListener) {
            addAllElementsListener((TinaAllElementsListener) iListener);
        }
    }

    @Override
    public void addTinaContextListener(TinaContextListener iListener) {
        fContextListeners.add(iListener);
    }

    @Override
    public void addTinaInferredContextListener(TinaInferredContextListener iListener) {
        fInferredContextListeners.add(iListener);
    }

    @Override
    public void addCurrentDocumentListener(TinaCurrentDocumentListener iListener) {
        fCurrentDocumentListeners.add(iListener);
    }

    @Override
    public void addLeadElementListener(TinaLeadElementListener iListener) {
        fLeadElementListeners.add(iListener);
    }

    @Override
    public void addAllElementsListener(TinaAllElementsListener iListener) {
        fAllElementsListeners.add(iListener);
    }

    @Override
    public void removeContextListener(EventListener iListener) {
        // Removing from a set that does not hold the listener has no effect, so one call covers
        // every kind except embedded.
        fContextListeners.remove(iListener);
        fInferredContextListeners.remove(iListener);
        fCurrentDocumentListeners.remove(iListener);
        fLeadElementListeners.remove(iListener);
        fAllElementsListeners.remove(iListener);
    }


    // **********************************************************
    // Set-based event handling
    // **********************************************************

    private static <T> Iterator<T> getIteratorWithDefensiveCopy(Set<? extends T> iSet) {
        // Listeners may add or remove lead listeners during dispatch, because the loop walks a
        // copy rather than the live set.
        return new HashSet<T>(iSet).iterator();
    }

    /**
     * Each listener's exception is logged and printed, and the loop goes on to the next listener.
     */
    protected void fireLeadElementChangeEvent(TinaDocumentElement iOldLead, TinaDocumentElement iNewLead) {
        Iterator<TinaLeadElementListener> lIter = getIteratorWithDefensiveCopy(fLeadElementListeners);
        while (lIter.hasNext()) {
            TinaLeadElementListener lListener = lIter.next();
            try {
                lListener.leadElementChanged(iOldLead, iNewLead);
            } catch (Exception ex) {
                MessageLogger.getInstance().writeError(lListener, "Tool Error: " + ex);
                ex.printStackTrace();
            }
        }
    }

    protected void fireContextChangeEvent(Set<TinaDocumentElement> fRemovedDocumentElements, Set<TinaDocumentElement> fAddedDocumentElements) {
        // Unlike the lead event, this walks the live set directly.
        Iterator<TinaContextListener> lIter = fContextListeners.iterator();
        while (lIter.hasNext()) {
            TinaContextListener lListener = lIter.next();
            try {
                lListener.contextChanged(fRemovedDocumentElements, fAddedDocumentElements);
            } catch (Exception ex) {
                MessageLogger.getInstance().writeError(lListener, "Tool Error: " + ex);
                ex.printStackTrace();
            }
        }
    }

    protected void fireInferredContextChangeEvent(Set<TinaDocumentElement> iRemovedInferredElements, Set<TinaDocumentElement> iAddedInferredElements) {
        // Each listener gets its own fresh ArrayList copies in the sets' iteration order, so one
        // listener's changes to them do not reach another.
        fFiringInferredChange = true;
        for (TinaInferredContextListener lListener : fInferredContextListeners) {
            try {
                lListener.inferredContextChanged(new ArrayList<>(iRemovedInferredElements), new ArrayList<>(iAddedInferredElements));
            } catch (Exception ex) {
                MessageLogger.getInstance().writeError(lListener, "Tool Error: " + ex);
                ex.printStackTrace();
            }
        }
        fFiringInferredChange = false;
    }

    protected void fireEmbeddedContextChangeEvent(List<TinaDocumentElement> iRemovedInferredElements, List<TinaDocumentElement> iAddedInferredElements) {
        // Same pattern as the inferred event, with the embedded guard flag.
        fFiringEmbeddedChange = true;
        for (TinaEmbeddedContextListener lListener : fEmbeddedContextListeners) {
            try {
                lListener.embeddedContextChanged(new ArrayList<>(iRemovedInferredElements), new ArrayList<>(iAddedInferredElements));
            } catch (Exception ex) {
                MessageLogger.getInstance().writeError(lListener, "Tool Error: " + ex);
                ex.printStackTrace();
            }
        }
        fFiringEmbeddedChange = false;
    }

    protected void fireAllElementsChangeEvent(Set<TinaDocumentElement> iRemovedElements, Set<TinaDocumentElement> iAddedElements) {
        // The same two sets are passed to every listener without copying.
        for (TinaAllElementsListener lListener : fAllElementsListeners) {
            try {
                lListener.allElementsChanged(iRemovedElements, iAddedElements);
            } catch (Exception ex) {
                MessageLogger.getInstance().writeError(lListener, "Tool Error: " + ex);
                ex.printStackTrace();
            }
        }
    }


    @Override
    public void changeSelectedElements(Collection<? extends TinaDocumentElement> iSelectedElements, Collection<? extends TinaDocumentElement> iUnselectedElements, TinaDocumentElement iNewLead) {

        // A null collection is treated as empty, so a caller can pass only the selected side or
        // only the unselected side.
        if (iUnselectedElements == null) {
            iUnselectedElements = Collections.emptyList();
        }
        if (iSelectedElements == null) {
            iSelectedElements = Collections.emptyList();
        }

        // Selection has changed, so update the state of the context.
        fCurrentDocumentElements.removeAll(iUnselectedElements);
        // Removal runs before addition, so an element present in both collections ends up
        // selected.
        fCurrentDocumentElements.addAll(iSelectedElements);
        // Invalidates the cached sorted view for the next getCurrentDocumentElements call.
        fCurrentDocumentElementsSortedImmutable = null;
        // Any selection change empties the embedded list without firing an embedded event.
        fEmbeddedDocumentElements.clear();

        // Send the context/selection changed event.
        // NOTE: Do this before the setting the lead object, or tool (e.g. form editor) might duplicate part of this event.
        // NOTE: Do this *after* changing the state of the context, or tools will get a different value if they listen and
        // query during the event (they should not). The lead object is special because it is queried (getLeadObject)
        // in cases where the object has been removed after it was set.

        if (iNewLead == null) {
            // With no new lead, the tool-supplied inferred list is also emptied; either branch
            // fires the inferred event before the context event.
            clearInferredDocumentElements();
        } else {
            computeInferredDocumentElements();
        }

        // The event repeats the arguments as given, not the actual change, so an element
        // unselected that was never selected still appears as removed. Guava's ImmutableSet.copyOf
        // rejects null elements and drops duplicates.
        fireContextChangeEvent(ImmutableSet.copyOf(iUnselectedElements), ImmutableSet.copyOf(iSelectedElements));
        // Set last, after state and events are done; this can switch the current document and
        // resets fIsEmbeddedLast.
        setLeadDocumentElement(iNewLead);

    }

    @Override
    public void addElements(Iterable<? extends TinaDocumentElement> lInsertedNodes) {
        // Sorted by natural ordering, so listeners and the dispatcher see added elements in that
        // order.
        Set<TinaDocumentElement> lAddedAllElements = new TreeSet<>();
        for (TinaDocumentElement lElement : lInsertedNodes) {
            // An element is expanded with its children only when it is unknown and not yet
            // collected. The children of an already-known node are therefore skipped unless they
            // are listed themselves. For example, inserting a known parent P with a new child c
            // adds nothing unless c is also passed.
            if (!fAllDocumentElements.contains(lElement) && lAddedAllElements.add(lElement)) {
                lAddedAllElements.addAll(lElement.getAllChildren(false));
            }
        }
        fAllDocumentElements.addAll(lAddedAllElements);
        addDocumentElementsToMap(lAddedAllElements);

        // Store a copy of the added elements for firing the change event
        List<TinaDocumentElement> lAddedAllElementsCopy = new ArrayList<>(lAddedAllElements);

        // The all-elements event fires only when something was actually added; the removed side is
        // an empty set.
        if (!lAddedAllElements.isEmpty()) {
            fireAllElementsChangeEvent(new HashSet<>(), Collections.unmodifiableSet(lAddedAllElements));
        }
        // Fire the property change event.
        for (Object lAdded : lAddedAllElementsCopy) {
            // One objectAdded call per element, after the all-elements listeners have run.
            fChangeDispatcher.objectAdded(lAdded);
        }
    }

    /**
     * Keyed by getObjectId; an element with the same id replaces the earlier entry.
     */
    public void addDocumentElementsToMap(Collection<TinaDocumentElement> iElements) {
        Iterator<TinaDocumentElement> iter = iElements.iterator();
        while (iter.hasNext()) {
            TinaDocumentElement lElement = iter.next();
            Integer lKey = lElement.getObjectId();
            fAllDocumentElementsMap.put(lKey, lElement);
        }
    }

    @Override
    public void removeElements(Collection<? extends TinaDocumentElement> iRemovedElements) {

        // Remove these elements and send those same elements as a copy with the change event
        fAllDocumentElements.removeAll(iRemovedElements);

        // Elements are removed from both the set and the id map before any event fires, so
        // listeners querying the context already see them gone.
        removeDocumentElementsFromMap(iRemovedElements);

        // If the lead element just got removed, clear the lead element.
        if ((fLeadDocumentElement != null) && iRemovedElements.contains(fLeadDocumentElement)) {
            // Clearing the lead fires the lead event before the all-elements event.
            setLeadDocumentElement(null);
        }

        // Fire the change listener using the current, and future state.
        // Need to use a copy of the collection, or else the tool will actually get the uncopied collection if they query the context.
        List<TinaDocumentElement> lRemovedAllElementsCopy = new ArrayList<>(iRemovedElements);
        // Fires even when nothing was removed, and reports the elements as passed, including any
        // that were never present.
        fireAllElementsChangeEvent(ImmutableSet.copyOf(iRemovedElements), new HashSet<TinaDocumentElement>());
        // Fire the property change event.
        Iterator lIter = lRemovedAllElementsCopy.iterator();
        while (lIter.hasNext()) {
            // One objectRemoved call per element passed, in the caller's order.
            fChangeDispatcher.objectRemoved(lIter.next());
        }
    }

    /**
     * Every element of the raw collection is cast, so anything that is not a TinaDocumentElement
     * throws ClassCastException.
     */
    public void removeDocumentElementsFromMap(Collection iElements) {
        Iterator iter = iElements.iterator();
        while (iter.hasNext()) {
            TinaDocumentElement lElement = (TinaDocumentElement) iter.next();
            Integer lKey = lElement.getObjectId();
            fAllDocumentElementsMap.remove(lKey);
        }
    }

    @Override
    public TinaDocumentElement getDocumentElementForId(int iId) {
        // Returns null for an id not held by an element added through addElements.
        return fAllDocumentElementsMap.get(iId);
    }

    @Override
    public void addPropertyChangeListener(Class iClass, PropertyChangeListener iListener, Collection iProperties) {
        // Listeners are kept by the dispatcher, keyed by class and property names.
        fChangeDispatcher.addPropertyChangeListener(iClass, iListener, iProperties);
    }

    @Override
    public void removePropertyChangeListener(Class iClass, PropertyChangeListener iListener, Collection iProperties) {
        fChangeDispatcher.removePropertyChangeListener(iClass, iListener, iProperties);
    }

    @Override
    public synchronized void setEmbeddedDocumentElements(List<TinaDocumentElement> iEmbedded) {
        // Unlike the inferred setter, there is no null check here.
        if (fFiringEmbeddedChange) {
            MessageLogger.getInstance().writeError(this, "Embedded context cannot be set during a call to embeddedContextChanged");
        } else {
            // The new list replaces the old one, and the event reports only the difference. For
            // example, current [a, b] and new [b, c] give removed [a] and added [c].
            List<TinaDocumentElement> iCurrent = new ArrayList<>(fEmbeddedDocumentElements);
            fEmbeddedDocumentElements.clear();
            fEmbeddedDocumentElements.addAll(iEmbedded);
            // An empty list marks the user selection, not the embedded list, as the last update.
            fIsEmbeddedLast = !iEmbedded.isEmpty();

            List<TinaDocumentElement> iRemoved = new ArrayList<>(iCurrent);
            iRemoved.removeAll(iEmbedded);

            List<TinaDocumentElement> iAdded = new ArrayList<>(iEmbedded);
            iAdded.removeAll(iCurrent);

            fireEmbeddedContextChangeEvent(iRemoved, iAdded);
        }
    }

    @Override
    public boolean isEmbeddedSetLast() {
        // Set by setEmbeddedDocumentElements and setEmbeddedSetLast, and cleared by
        // setLeadDocumentElement.
        return fIsEmbeddedLast;
    }

    @Override
    public void setEmbeddedSetLast(boolean iIsEmbedded) {
        fIsEmbeddedLast = iIsEmbedded;
    }

    @Override
    public void addTinaEmbeddedContextListener(TinaEmbeddedContextListener iListener) {
        fEmbeddedContextListeners.add(iListener);
    }

    @Override
    public void removeContextListener(TinaEmbeddedContextListener iListener) {
        // Overload resolution uses the argument's static type, so only a reference typed as
        // TinaEmbeddedContextListener reaches this method, which is the only one that removes from
        // the embedded set.
        fEmbeddedContextListeners.remove(iListener);
    }

    @Override
    public synchronized List<TinaDocumentElement> getEmbeddedDocumentElements() {
        // Returns a copy, so callers cannot alter the stored list.
        return new ArrayList<>(fEmbeddedDocumentElements);
    }

    @Override
    public List<TinaDocumentElement> getCurrentDocumentElementsIncludingEmbedded() {
        // The sorted selection comes first, then the embedded elements in stored order; an element
        // in both appears twice.
        List<TinaDocumentElement> lElements = new ArrayList<>();
        lElements.addAll(getCurrentDocumentElements());
        lElements.addAll(fEmbeddedDocumentElements);
        return Collections.unmodifiableList(lElements);
    }


    
    
    // **********************************************************************************************
    // Cosi methods
    // **********************************************************************************************
    
    @CosiConstraint
    private void cosiFireDocumentChanged() {
        // The current document is read once, so listeners and the activation call all see the same
        // value.
        final TinaDocument lCurrentDocument = getCurrentDocument();
        try {
            // Both the listener loop and the activation run inside one try block. An exception
            // from one document listener skips the remaining listeners and documentActivated, and
            // is then logged.
            Propagator.runWithoutDependencies(() -> {
                fCurrentDocumentListeners.forEach(l -> {
                    l.currentDocumentChanged(fPreviousDocument, lCurrentDocument);
                });
                if (lCurrentDocument != null) {
                    lCurrentDocument.documentActivated();
                }
            });
        } catch (Exception ex) {
            MessageLogger.getInstance().writeError(this, "Tool Error", ex);
        } finally {
            // Runs even after a failure, so the next change reports this document as the previous
            // one.
            fPreviousDocument = lCurrentDocument;
        }
    }

}
