package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.EventListener;
import java.util.Set;

/**
 * Told by the context when the user's selection of document elements changes.
 */
public interface TinaContextListener extends EventListener {

    /**
     * @param iRemovedElements the elements that left the selection
     * @param iAddedElements the elements that joined the selection
     */
    void contextChanged(Set<TinaDocumentElement> iRemovedElements, Set<TinaDocumentElement> iAddedElements);
}
