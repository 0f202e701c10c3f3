/*
 * A base class for documents that act as their own root element. The constructor stores the
 * document itself in the inherited fDocument holder, so getTinaDocument returns the document and
 * setTinaDocument rejects any other document. It also holds the file and URL location, a changed
 * flag, a loading flag, a metadata list, a diagnostic mask, a holder for the LAP manager, the
 * shared link graph and a UUID. Many TinaDocument hooks are no-ops or return fixed values (save
 * and load report success, there are no export actions, the extension is empty), and subclasses
 * override them.
 */
package edu.belsavel.tina.model;

import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.links.TinaLinkGraph;
import edu.belsavel.utilities.diagnostics.DiagnosticMask;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.Vector;

public abstract class AbstractTinaDocument extends AbstractTinaDocumentElement implements TinaDocument {

    /**
     * Null until setFile or setImportedTextFile assigns it. While it is null, getDirectory returns
     * null.
     */
    protected File fFile;
    protected URL fURL;
    /**
     * Listeners are held in add order, and fireLeadElementRequest calls them in that order.
     */
    private final List<TinaDocumentListener> fDocumentListeners;
    protected boolean fIsChanged;
    private final CosiBoolean fIsLoading;
    private List<Properties> fMetadata;
    private final DiagnosticMask fDiagnosticMask;

    private final CosiObject<LimitedAccessParametersManager> fLapManager;

    private final TinaLinkGraph fLinkGraph = new TinaLinkGraph();

    /**
     * Identity of the document, kept in its file; a new document gets a random one.
     */
    protected UUID fUUID = UUID.randomUUID();

    public AbstractTinaDocument() {
        // This must run in the constructor so that the inherited element methods resolve the
        // document to this object from the start.
        fDocument.set(this);
        fFile = null;
        fURL = null;
        fDocumentListeners = new Vector<TinaDocumentListener>();
        fIsChanged = false;
        fIsLoading = new CosiBoolean(false);
        fMetadata = new Vector<Properties>();
        fDiagnosticMask = new DiagnosticMask();
        // Raw-typed holder. getLapManager returns whatever setLapManager last stored in it.
        fLapManager = new CosiObject();
    }

    @Override
    public TinaExportAction[] getExportActions() {
        return new TinaExportAction[0];
    }

    @Override
    public File getFile() {
        return fFile;
    }

    @Override
    public URL getURL() {
        return fURL;
    }

    /*
     * (non-Javadoc)
     * @see edu.belsavel.tina.model.TinaDocument#getFilenameExtension()
     */
    public String getFilenameExtension() {
        // Subclasses return their own extension here. setImportedTextFile appends it after a dot.
        return "";
    }

    @Override
    public void setFile(File iFile) {
        fFile = iFile;
    }

    /*
     * (non-Javadoc)
     * @see edu.belsavel.tina.model.TinaDocument#setImportedTextFile(java.io.File)
     */
    public void setImportedTextFile(File iImportedTextFile) {
        // A null argument is ignored, and the current file stays unchanged.
        if (iImportedTextFile != null) {
            // The name is split on literal dots, the last piece is dropped and the rest is
            // rejoined. For example, "report.v2.txt" becomes ["report","v2","txt"], giving
            // "report.v2". A name with no dot, such as "readme", is kept whole because the loop
            // never runs.
            String[] lFilenameArray = iImportedTextFile.getName().split("\\.");
            String lFilename = lFilenameArray[0];
            for (int i = 1; i < lFilenameArray.length - 1; i++) {
                lFilename += "." + lFilenameArray[i];
            }

            // The new path is in the imported file's directory, with this document's extension.
            // For example, with the extension "xml" the result is "report.v2.xml". Only the path
            // is set, and nothing is written to disk.
            setFile(new File(iImportedTextFile.getParentFile(), lFilename + "." + getFilenameExtension()));
        }
    }

    @Override
    public void setURL(URL iURL) {
        fURL = iURL;
    }

    /*
     * (non-Javadoc)
     * @see edu.belsavel.tina.model.TinaDocumentElement#getDirectory(boolean)
     */
    @Override
    public File getDirectory(boolean iCreateIfNecessary) {
        // The iCreateIfNecessary flag is not consulted here. The directory is simply the parent of
        // the file.
        return fFile == null ? null : fFile.getParentFile();
    }

    @Override
    public boolean isChanged() {
        return fIsChanged;
    }

    @Override
    public void setChanged(boolean iChanged) {
        // An event fires only on a real transition, so calling setChanged(true) twice sends a
        // single event. The old value sent is the negation of the new one.
        if (iChanged != fIsChanged) {
            fIsChanged = iChanged;
            firePropertyChange(new PropertyChangeEvent(this, "IsChanged", new Boolean(!iChanged), new Boolean(iChanged)), false);
        }
    }

    /*
     * (non-Javadoc)
     * @see edu.belsavel.tina.model.TinaDocumentElement#getTinaDocument()
     */
    @Override
    public TinaDocument getTinaDocument() {
        // Returns the object stored by the constructor, which is this document.
        return (TinaDocument) fDocument.get();
    }

    /*
     * (non-Javadoc)
     * @see edu.belsavel.tina.model.TinaDocumentElement#setTinaDocument(edu.belsavel.tina.model.TinaDocument)
     */
    @Override
    public void setTinaDocument(TinaDocument iDocument) {
        // Passing this document or null is accepted and does nothing. Any other document throws,
        // because a document cannot belong to a different document.
        if (iDocument != this && iDocument != null) {
            throw new IllegalArgumentException("Can't set document to be \"" + iDocument + "\" it already is \"" + this + "\"");
        }
    }

    public void setLapManager(LimitedAccessParametersManager iLapManager) {
        fLapManager.set(iLapManager);
    }

    public LimitedAccessParametersManager getLapManager() {
        return fLapManager.get();
    }

    /**
     * The document holds the link graph that all its elements share.
     */
    @Override
    public TinaLinkGraph getTinaLinkGraph() {
        // The graph is created with the document, and the field is final, so every caller gets the
        // same instance.
        return fLinkGraph;
    }
    // ===========================================================================

    /**
     * Comment for <code>addTinaDocumentListener</code>
     *
     * @param iListener the listener to be added
     */
    public final void addTinaDocumentListener(TinaDocumentListener iListener) {
        fDocumentListeners.add(iListener);
    }

    /**
     * Comment for <code>removeTinaDocumentListener</code>
     *
     * @param iListener the listener to be removed
     */
    public final void removeTinaDocumentListener(TinaDocumentListener iListener) {
        fDocumentListeners.remove(iListener);
    }

    /**
     * Asks every document listener to make the given element the lead element.
     *
     * @param iElement
     * @deprecated
     */
    @Deprecated
    public void fireLeadElementRequest(TinaDocumentElement iElement) {
        for (TinaDocumentListener lListener : fDocumentListeners) {
            lListener.requestLeadElement(iElement);
        }
    }

    public void fireExportActionChange() {
        // The old value is null and the new value is the current export-action array. By default
        // that array is empty.
        firePropertyChange(
                new PropertyChangeEvent(this, "Change the Export Menu", null, getExportActions()));
    }

    /**
     * Return a List of <code>String</code>s enumerating the types of documents supported by this Document subtype. Should return an empty List if none.
     *
     * @return a List of <code>String</code>s. May be empty, but not null.
     */
    @Override
    public List<String> getDocumentTypes() {
        // Each call builds a new empty list.
        return new Vector<String>();
    }

    @Override
    public boolean getRunAllToolsSupported() {
        return true;
    }

    @Override
    public void documentOpened() {
    }

    @Override
    public void documentSaved() {
    }

    @Override
    public String proposalActionBasedOnVersion(boolean isSubmitting) {
        // Returns the same answer whatever the value of isSubmitting.
        return "Continue";
    }

    @Override
    public abstract Integer getDocumentID();

    @Override
    public boolean isLoading() {
        // Read and written only through setIsLoading and isLoading.
        return fIsLoading.get();
    }

    @Override
    public void setIsLoading(boolean iIsLoading) {
        fIsLoading.set(iIsLoading);
    }

    @Override
    public FileInterface getFileInterface() {
        return FileInterface.JDOM;
    }

    @Override
    public FILE_RETURN_CODE saveDocument(File iFile) {
        // Should be overridden by document implementations
        return FILE_RETURN_CODE.RET_SUCCESS;
    }

    @Override
    public FILE_RETURN_CODE loadDocument(File file) {
        // Should be overridden by document implementations
        return FILE_RETURN_CODE.RET_SUCCESS;
    }

    @Override
    public UUID getUUID() {
        return fUUID;
    }

    /**
     * Restores the identity read from the document's file.
     */
    public void setUUIDFromString(String iUUID) {
        // UUID.fromString throws IllegalArgumentException on malformed text. In that case the
        // exception occurs before the assignment, so the previous UUID stays.
        fUUID = UUID.fromString(iUUID);
    }

    @Override
    public List<Properties> getMetadata() {
        // Returns the list itself rather than a copy, so entries that callers add become part of
        // the document's metadata.
        return fMetadata;
    }

    @Override
    public void initializeNewDocument() {
        // Nothing to do for a generic document
    }

    @Override
    public DiagnosticMask getDiagnosticMask() {
        return fDiagnosticMask;
    }

    @Override
    public void executeExporterAsTool(String iExporterName) {
    }

    @Override
    public void executeExporter(String iExporterName) {
    }

    @Override
    public Statusable.StatusIssue getExporterStatusIssue(String iExporterName) {
        // Returns null for every exporter name.
        return null;
    }

    @Override
    public ProposalPhase getProposalPhase() {
        return null;
    }
    
    public boolean supportsUnicode() {
        return true;
    }
}
