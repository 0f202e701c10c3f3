package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.EventListener;

/**
 * Told by the context when the lead (focused) document element changes.
 */
public interface TinaLeadElementListener extends EventListener {

    /**
     * @param iOld the previous lead element, or null
     * @param iNew the new lead element, or null
     */
    void leadElementChanged(TinaDocumentElement iOld, TinaDocumentElement iNew);
}
