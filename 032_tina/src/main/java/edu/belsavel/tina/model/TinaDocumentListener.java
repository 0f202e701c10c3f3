package edu.belsavel.tina.model;

import java.util.EventListener;

/**
 * Listens to requests that a document sends to the tools showing it.
 */
public interface TinaDocumentListener extends EventListener {

    /**
     * The document asks that iElement become the lead element of the context.
     */
    void requestLeadElement(TinaDocumentElement iElement);
}
