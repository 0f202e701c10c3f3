package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocument;

/**
 * A tool that follows the loading, saving and closing of documents.
 */
public interface DocumentIoMonitor {

    void documentLoaded(TinaDocument iDocument);

    void documentReadyToSave(TinaDocument iDocument);

    void documentSaved(TinaDocument iDocument);

    /**
     * @param iDocument the document about to close
     * @param iBatch true when running without a GUI
     * @return false to veto the close
     */
    boolean documentClosing(TinaDocument iDocument, boolean iBatch);
}
