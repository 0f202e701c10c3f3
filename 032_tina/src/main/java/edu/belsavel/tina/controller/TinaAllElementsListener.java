package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.EventListener;
import java.util.Set;

/**
 * Told by the context when elements join or leave the open documents.
 */
public interface TinaAllElementsListener extends EventListener {

    void allElementsChanged(Set<TinaDocumentElement> iRemoved, Set<TinaDocumentElement> iAdded);
}
