package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.EventListener;
import java.util.List;

/**
 * Told by the context when the elements selected inside an embedded table change.
 */
public interface TinaEmbeddedContextListener extends EventListener {

    void embeddedContextChanged(List<TinaDocumentElement> iRemoved, List<TinaDocumentElement> iAdded);
}
