package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.EventListener;
import java.util.List;

/**
 * Told by the context when the inferred elements (the selection plus what the tools infer from
 * it) change. Both lists are whole sets, not differences.
 */
public interface TinaInferredContextListener extends EventListener {

    void inferredContextChanged(List<TinaDocumentElement> iRemovedInferred, List<TinaDocumentElement> iAddedInferred);
}
