package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocument;

import java.util.EventListener;

/**
 * Told by the context when another document becomes the current one.
 */
public interface TinaCurrentDocumentListener extends EventListener {

    /**
     * @param iPreviousDocument the document that was current, or null
     * @param iCurrentDocument the document that is current now, or null
     */
    void currentDocumentChanged(TinaDocument iPreviousDocument, TinaDocument iCurrentDocument);
}
