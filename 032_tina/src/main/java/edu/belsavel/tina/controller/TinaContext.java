package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.EventListener;
import java.util.List;

/**
 * What the user is working on: the current document, the selected elements with their lead, the
 * elements the tools infer from them, the elements selected inside embedded tables, and every
 * element of the open documents. The tools listen to it.
 */
public interface TinaContext {

    TinaDocument getCurrentDocument();

    TinaDocument setCurrentDocument(TinaDocument iDocument);

    TinaDocumentElement getLeadDocumentElement();

    TinaDocumentElement setLeadDocumentElement(TinaDocumentElement iElement);

    // Selection requests, passed on to the controller's tree.

    void addSelections(TinaDocumentElement[] iElements);

    void setSelections(TinaDocumentElement[] iElements);

    void focusElement(TinaDocumentElement iElement);

    void toggleSelection(TinaDocumentElement iElement);

    void addSelectionsFromAnchor(TinaDocumentElement iElement);

    void clearSelectionsOfType(Class iClass);

    /**
     * Records a change of the selection and fires the context and lead events.
     */
    void changeSelectedElements(Collection<? extends TinaDocumentElement> iSelectedElements,
                                Collection<? extends TinaDocumentElement> iUnselectedElements,
                                TinaDocumentElement iNewLead);

    /**
     * @return the selected elements, sorted and read-only
     */
    List<TinaDocumentElement> getCurrentDocumentElements();

    List<TinaDocumentElement> getCurrentDocumentElementsIncludingEmbedded();

    void setInferredDocumentElements(List<TinaDocumentElement> iInferred);

    List<TinaDocumentElement> getInferredDocumentElements();

    void setEmbeddedDocumentElements(List<TinaDocumentElement> iEmbedded);

    List<TinaDocumentElement> getEmbeddedDocumentElements();

    boolean isEmbeddedSetLast();

    void setEmbeddedSetLast(boolean iIsEmbedded);

    // All elements of the open documents.

    void addElements(Iterable<? extends TinaDocumentElement> iInsertedElements);

    void removeElements(Collection<? extends TinaDocumentElement> iRemovedElements);

    List<TinaDocumentElement> getAllDocumentElements(boolean iSort);

    TinaDocumentElement getDocumentElementForId(int iId);

    // Listeners.

    /**
     * Registers the listener for each of the listener interfaces it implements.
     */
    void addContextListener(EventListener iListener);

    void removeContextListener(EventListener iListener);

    void removeContextListener(TinaEmbeddedContextListener iListener);

    void addTinaContextListener(TinaContextListener iListener);

    void addTinaInferredContextListener(TinaInferredContextListener iListener);

    void addCurrentDocumentListener(TinaCurrentDocumentListener iListener);

    void addLeadElementListener(TinaLeadElementListener iListener);

    void addAllElementsListener(TinaAllElementsListener iListener);

    void addTinaEmbeddedContextListener(TinaEmbeddedContextListener iListener);

    /**
     * Listens to the named properties of every element of the class in the open documents.
     */
    void addPropertyChangeListener(Class iClass, PropertyChangeListener iListener, Collection iProperties);

    void removePropertyChangeListener(Class iClass, PropertyChangeListener iListener, Collection iProperties);
}
