/*
 * Contract for a whole Tina document: the root element plus its JDOM tree, location, change flag,
 * listeners, exporters, lifecycle callbacks and identifiers. supportsUnicode, for example, decides
 * whether field text may keep non-ASCII characters. A few operations have default bodies, so
 * implementations override only what they support.
 */
package edu.belsavel.tina.model;

import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.utilities.diagnostics.DiagnosticMask;
import edu.belsavel.utilities.diagnostics.DiagnosticMaskProvider;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.jdom2.Document;

public interface TinaDocument extends TinaDocumentElement, DiagnosticMaskProvider, TinaDocumentIoInterface {

	/**
	 * Property name used with the document's changed flag.
	 */
	public final static String ISCHANGED = "IsChanged";
	public final static String CONTINUE = "Continue";
	public final static String DOWNLOAD = "Download Latest Version";
	public final static String ABORT = "Abort Submit";
	public final static String REFRESHEXPORTS = "Change the Export Menu";
	public final static String SAVE_AS_JAR_PROPERTY = "apt.savemode.jar";

	public final static String DRAFT_STATE_DOCUMENT_TAG = "Draft document";
	public final static String SUBMITTED_STATE_DOCUMENT_TAG = "Submitted document";
	public final static String APPROVED_STATE_DOCUMENT_TAG = "Approved document";

	public enum ObservatoryName {
	  HST,
	  JWST,
	  ROMAN
	}

	public Document getDom();

	public void setImportedTextFile(File iFile);

	public URL getURL();

	public void setURL(URL iURL);

	public File getDirectory(boolean iCreate);

	public void addTinaDocumentListener(TinaDocumentListener iListener);

	public void removeTinaDocumentListener(TinaDocumentListener iListener);

	@Deprecated
	public void fireLeadElementRequest(TinaDocumentElement iElement);

	public boolean isChanged();

	public void setChanged(boolean iChanged);

	public TinaExportAction[] getExportActions();

	public void removeNonCloneableData();

	public List<String> getDocumentTypes();

	/**
	 * Indicates whether this type of document supports running all tools
	 * and displaying thier results all at once.
	 */
	public boolean getRunAllToolsSupported();

	void documentOpened();

	void documentSaved();

	/**
	 * Does nothing by default; implementations override it to react to activation.
	 */
	default void documentActivated(){};

	String proposalActionBasedOnVersion(boolean iPopUpDialog);

	public Integer getDocumentID();

	UUID getUUID();

	public List<Properties> getMetadata();

	void initializeNewDocument();

	String getAptVersion();

	DiagnosticMask getDiagnosticMask();

	void executeExporterAsTool(String iExporterName);

	void executeExporter(String iExporterName);

	Statusable.StatusIssue getExporterStatusIssue(String iExportName);
	
	ProposalPhase getProposalPhase();

	/**
	 * Read by DefaultTinaField.setValue: when this is false, each run of non-ASCII characters in
	 * string input is replaced with "|*|".
	 */
	boolean supportsUnicode();

	/**
	 * Reports false unless an implementation handles the named developer action.
	 */
	public default boolean doDeveloperAction(String iDeveloperAction) {
		return false;
	}

	/**
	 * Ignores every action unless an implementation overrides it.
	 */
	public default void doAction(String iAction) {
		
	}
}
