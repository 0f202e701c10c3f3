package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocument;

/**
 * Writes a document as a script of the commands that would build it. A scripting plug-in supplies
 * the implementation, registered as a plug-in helper of the controller.
 */
public interface TinaScriptExportHelper {

    /**
     * How much of a document the script spells out.
     */
    enum Verbosity {
        /**
         * Only what differs from the defaults.
         */
        BRIEF
    }

    /**
     * @param iListener the exporter asked for extra commands after each element is made
     */
    void setMakeCommandListener(Object iListener);

    /**
     * Names the document class and the short name the script uses to create it.
     */
    void setDocumentCreationMonicer(Class<? extends TinaDocument> iDocumentClass, String iShortName);

    String exportDocumentToScript(TinaDocument iDocument, Verbosity iVerbosity);
}
