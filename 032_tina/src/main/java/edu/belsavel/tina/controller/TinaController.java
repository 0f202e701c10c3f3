package edu.belsavel.tina.controller;

import edu.belsavel.tina.controller.AbstractTinaController.NewDocumentAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.TinaImportAction;
import edu.belsavel.tina.view.TinaBrowser;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.differences.DifferenceManager;

import java.io.File;
import java.util.Collection;
import java.util.EventListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * The application's controller: it owns the open documents, the context, the tools and the main
 * window, and performs the actions the tools and forms request.
 */
public interface TinaController extends TinaActionPerformer, EventListener {

    TinaContext getContext();

    /**
     * @return the main window, or null in batch mode
     */
    TinaBrowser getTinaBrowser();

    /**
     * @return the invisible root whose children are the open documents
     */
    TinaDocumentElement getRootDocumentElement();

    TinaEditSupport getEditSupport();

    // Versions.

    /**
     * @return the long version, as stored in saved documents
     */
    String getApplicationVersion();

    /**
     * @return the bare version number
     */
    String getApplicationShortVersion();

    /**
     * @return the build details shown in the About box
     */
    String getApplicationDetailedVersion();

    // Tools.

    /**
     * @return the loaded tools of the type, in the order they were added
     */
    <T> Vector<T> getToolsOfType(Class<T> iClass);

    /**
     * @return the tool with this full name, or null
     */
    TinaToolController getToolByName(String iName);

    void setActiveTool(TinaToolController iTool);

    void setActiveTool(TinaToolController iTool, boolean iReActivate);

    /**
     * @return the plug-in tools
     */
    Collection getLoadedPlugIns();

    void addTinaQuitListener(TinaQuitListener iListener);

    void addStatusBarComponent(TinaToolController iTool, JComponent iItem);

    void setStatusText(String iText);

    // Documents.

    boolean openFile(File iFile);

    boolean saveDocument();

    boolean saveDocument(TinaDocument iDocument);

    /**
     * Offers to load a newer version of the current document.
     *
     * @return "Continue" or the choice the user made
     */
    String loadLatestVersionOfDocument(boolean isSubmitting);

    <T extends TinaDocument> NewDocumentAction<T> getNewDocumentAction(Class<T> iDocumentClass);

    List<NewDocumentAction> getNewDocumentActions();

    List<TinaImportAction> getDocumentIndependentImportActions();

    List<TinaExportAction> getAllExportActions(TinaDocument iDocument);

    /**
     * @return the exports the application offers for any document, maybe none
     */
    Collection<? extends TinaExportAction> getGenericExportActions(TinaDocument iDocument);

    TinaExportActionImproved.HeaderProvider getHeaderProvider();

    String getStandardHeader(String iCommentDelimiter);

    // Differences.

    /**
     * Compares two elements and shows their differences.
     */
    DifferenceManager diffMode(TinaDocumentElement iFirst, TinaDocumentElement iSecond);

    void toggleDifferences(boolean iActive);

    /**
     * Ends the differences shown by the last diffMode.
     */
    default void toggleDifferences() {
        toggleDifferences(false);
    }

    /**
     * @return the baseline document given for differencing, or null
     */
    TinaDocument getDiffWithProposal();

    // Diagnostics.

    void revealDiagnostic(Diagnostic iDiagnostic);

    // Selection in the document tree.

    void setSelections(TinaDocumentElement[] iElements);

    void addSelections(TinaDocumentElement[] iElements);

    void toggleSelection(TinaDocumentElement iElement);

    void selectFromAnchor(TinaDocumentElement iElement);

    void addSelectionsFromAnchor(TinaDocumentElement iElement);

    void clearSelectionsOfType(Class iClass);
}
