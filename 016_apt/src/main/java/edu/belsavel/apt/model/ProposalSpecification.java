/*
 * Base model for a proposal document: it holds the proposal information and targets and reads and
 * writes them as a "Proposal" XML element. It also keeps a per-document table of export actions
 * keyed by type. A static block registers tree-rule adapters and find-and-replace settings once
 * when the class loads. Exports run by name through executeExporter or executeExporterAsTool, and
 * exporters that are Statusable can report a status issue for the document. Two nested export
 * actions build on this: MossExporter is a base for writing MOSS files and reporting the result,
 * and ExportTargetConfirmation produces target confirmation charts through a helper and lists
 * fixed targets whose charts are out of date.
 */
package edu.belsavel.apt.model;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.model.toolinterfaces.TargetConfExportHelper;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.apt.mossclient.MossClient;
import edu.belsavel.apt.mossclient.MossClientDateFormatter;
import edu.belsavel.apt.tree.MovingTargetSpecificationTreeRules;
import edu.belsavel.apt.tree.NumberedTargetTreeRules;
import edu.belsavel.apt.tree.PrincipalInvestigatorTreeRules;
import edu.belsavel.apt.tree.ProposalInformationTreeRules;
import edu.belsavel.apt.tree.TargetGroupFolderTreeRules;
import edu.belsavel.apt.tree.TargetGroupTreeRules;
import edu.belsavel.apt.tree.TargetPositionTreeRules;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.tina.model.AbstractTinaDocument;
import edu.belsavel.tina.model.PhaseInformation;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;
import edu.belsavel.tina.tree.FixedTdeTreeRules;
import edu.belsavel.tina.view.findandreplace.FilteredFindResults;
import edu.belsavel.utilities.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jdom2.Document;
import org.jdom2.Element;

public abstract class ProposalSpecification extends AbstractTinaDocument implements AptDocument, FixedTargetAdder,
                                                                                    PhaseInformation, SubmittableProposal {
    /**
     * Supplies the standard header text to export actions and to the shared MOSS client.
     */
    public static final TinaExportActionImproved.HeaderProvider HEADER_PROVIDER = AbstractTinaController::getStandardHeaderString;
    private ProposalInformation fProposalInformation;
    /**
     * Stays null until setAptVersion is called.
     */
    public String fAptVersion = null;

    /**
     * Null here, yet initializeFromDom fills it in place when a Targets child exists, so a
     * subclass must assign it before reading a DOM.
     */
    protected Targets fTargets = null;

    /**
     * Static fields initialise in textual order, so HEADER_PROVIDER is already set when this
     * single client, shared by all proposals, is built.
     */
    public static final MossClient fMossClient = new MossClient(HEADER_PROVIDER, new MossClientDateFormatter());

    public static boolean sWarnOnEditEnabled = true;

    static {
        // Runs once when the class loads, before any proposal exists, so the adapters and find
        // settings are in place for every document.
        registerTreeRulesAdapters();
        registerMissionGeneralFindCustomizations();
    }

    /**
     * Tells TinaDocumentTreeNode which tree-rules class to use for each element class that appears
     * in the proposal tree.
     */
    public static void registerTreeRulesAdapters() {
        TinaDocumentTreeNode.registerAdapter(FixedTdeTreeRules.class, ProposalDescription.class);
        TinaDocumentTreeNode.registerAdapter(FixedTdeTreeRules.class, TeamExpertise.class);
        TinaDocumentTreeNode.registerAdapter(MovingTargetSpecificationTreeRules.class, MovingTargetSpecification.class);
        TinaDocumentTreeNode.registerAdapter(NumberedTargetTreeRules.class, NumberedTarget.class);
        TinaDocumentTreeNode.registerAdapter(TargetPositionTreeRules.class, TargetPosition.class);
        TinaDocumentTreeNode.registerAdapter(AbstractTinaDocumentElementTreeRules.class, SimpleCoordinates.class);
        TinaDocumentTreeNode.registerAdapter(TargetGroupTreeRules.class, TargetGroup.class);
        TinaDocumentTreeNode.registerAdapter(TargetGroupFolderTreeRules.class, TargetGroupFolder.class);
        TinaDocumentTreeNode.registerAdapter(PrincipalInvestigatorTreeRules.class, PrincipalInvestigator.class);
        TinaDocumentTreeNode.registerAdapter(ProposalInformationTreeRules.class, ProposalInformation.class);
    }

    private static void registerMissionGeneralFindCustomizations() {
        // Hides the "Unique ID" property of investigators from find results, adds "After" and
        // "Before" alias entries for the "between" property of CosiBetween, and shows
        // ObservingWindowSpec embeds.
        FilteredFindResults.exclude(Investigator.class, new String[] {"Unique ID"});
        FilteredFindResults.alias("between", "After", CosiBetween.class);
        FilteredFindResults.alias("between", "Before", CosiBetween.class);
        FilteredFindResults.setEmbedsToDisplay(new Class[] {ObservingWindowSpec.class});
    }

    public ProposalSpecification() {
        Cosi.completeInitialization(this, ProposalSpecification.class);
    }

    /**
     * The base version returns null; subclasses can override it.
     */
    public String getErrorsPreventingSubmission() {
        return null;
    }

    /**
     * Existing children are filled in place, not created, so the proposal information (and
     * fTargets when a Targets child is present) must already be non-null; a missing child leaves
     * the current object unchanged.
     */
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);

        Element lElement = iElement.getChild("ProposalInformation");
        if (lElement != null)
            getProposalInformation().initializeFromDom(lElement);

        lElement = iElement.getChild("Targets");
        if (lElement != null)
            fTargets.initializeFromDom(lElement);
    }

    /**
     * Proposal information is written before targets, and any null part is skipped rather than
     * written empty.
     */
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);

        if (getProposalInformation() != null)
            iElement.addContent(getProposalInformation().getDomElement());

        // Targets are not written for AR proposals.
        if (!"AR".equals(getProposalType())) {
            if (fTargets != null)
                iElement.addContent(fTargets.getDomElement());
        }
    }

    /**
     * A new Document wrapping a freshly built element is made on each call.
     */
    public Document getDom() {
        org.jdom2.Document lDocument = new org.jdom2.Document(getDomElement());
        return lDocument;
    }

    /**
     * The element is rebuilt from current state on every call; nothing is cached.
     */
    public Element getDomElement() {
        Element lElement = new Element("Proposal");
        initializeDomElement(lElement);
        return lElement;
    }

    public String getFilenameExtension() {
        if (saveAsZip()) {
            return "aptx";
        } else {
            return "apt";
        }
    }

    public String toString() {
        return "Undefined Proposal";
    }

    public Targets getTargets() {
        return fTargets;
    }

    /**
     * Returns whether this proposal uses a reference frame or not.
     *
     * @return true if this proposal uses a reference frame, otherwise false
     */
    public boolean isUsingReferenceFrame() {
        // The base version returns false; subclasses override it to report a reference frame.
        return false;
    }

    public boolean isScienceCategory() {
        // Throws NullPointerException when no proposal information has been set.
        return getProposalInformation().isScienceCategory();
    }

    public void initializeNewDocument() {
        // Seeds a new document with one blank co-investigator entry.
        getProposalInformation().addNewCoI();
    }

    public boolean isPureParallel() {
        // The flag is a Boolean, so null is checked first and counts as false, avoiding an
        // unboxing NullPointerException.
        return (getProposalInformation().getPureParallelProposal() != null)
                && (getProposalInformation().getPureParallelProposal());
    }

    public String getAptVersion() {
        return fAptVersion;
    }

    public void setAptVersion(String iVersion) {
        fAptVersion = iVersion;
    }

    public void setProposalInformation(ProposalInformation iPropInfo) {
        fProposalInformation = iPropInfo;
    }

    public ProposalInformation getProposalInformation() {
        return fProposalInformation;
    }

    public String getPrincipalInvestigatorLastName() {
        // Returns null when either the proposal information or its PI is missing, unlike
        // getPiUniqueID, which requires proposal information.
        ProposalInformation lPropInfo = getProposalInformation();
        if (lPropInfo == null) {
            return null;
        }

        PrincipalInvestigator lPI = lPropInfo.getPrincipalInvestigator();
        if (lPI == null) {
            return null;
        }

        return lPI.getLastName();
    }

    public String getPiUniqueID() {
        return getProposalInformation().getPiUniqueID();
    }

    public String getTitle() {
        ProposalInformation lPropInfo = getProposalInformation();
        if (lPropInfo == null) {
            return null;
        }
        return lPropInfo.getTitle();
    }

    /**
     * The cycle the proposal is for, as the mission writes it; null when it has none.
     */
    public String getProposalCycle() {
        // The base version returns null.
        return null;
    }

    /**
     * One exporter per type string; adding a second exporter with the same type replaces the
     * first.
     */
    private final Map<String, TinaExportAction> fExporters = new HashMap<>();

    public void addExporter(TinaExportAction iExporter) {
        // The assert only runs when assertions are enabled; without it a null exporter fails with
        // NullPointerException at getType.
        assert iExporter != null;
        fExporters.put(iExporter.getType(), iExporter);
    }

    public void executeExporterAsTool(String iExporterName) {
        // Unknown names are ignored silently, both here and in executeExporter.
        if (!fExporters.containsKey(iExporterName)) {
            return;
        }
        fExporters.get(iExporterName).actionPerformedAsTool(this);
    }

    public void executeExporter(String iExporterName) {
        if (!fExporters.containsKey(iExporterName)) {
            return;
        }
        // Builds a plain ActionEvent with this document as source, id 0 and an empty command.
        fExporters.get(iExporterName).actionPerformed(new ActionEvent(this, 0, ""));
    }

    /**
     * Returns null when the name is unknown or the exporter is not Statusable; otherwise the
     * exporter judges this document.
     */
    public Statusable.StatusIssue getExporterStatusIssue(String iExporterName) {
        if (!fExporters.containsKey(iExporterName)) {
            return null;
        }
        TinaExportAction lExporter = fExporters.get(iExporterName);
        if (! (lExporter instanceof Statusable)) {
            return null;
        }
        return ((Statusable)lExporter).getStatusIssue(this);
    }

    /**
     * The base version returns null.
     */
    public Properties getDatabaseProperties() {
        return null;
    }

    /**
     * Base exporter that writes MOSS files into a folder and reports the outcome,
     * including the case where nothing was exported.
     */
    protected abstract static class MossExporter<T extends TinaDocument> extends TinaExportActionImproved<T> {

        private static final String EXPORT_MOSS = "moss";
        protected static final long serialVersionUID = 1L;

        protected MossExporter(HeaderProvider iProvider, T iDocument) {
            super("Export MOSS files to proposal directory", EXPORT_MOSS, iProvider, iDocument);
            addEngineeringModeExportHint();
        }

        /**
         * Set by exportFile from the last exportFiles call, and read right afterwards by
         * actionPerformed; it stays null until an export runs.
         */
        private List<File> fList = null;

        /**
         * Exports to the default directory and reports the result in a dialog.
         */
        @Override
        public final void actionPerformed(ActionEvent iEvent) {

            // exportFile populates fList
            final File lFolder = exportFile(getDefaultDirectory()).file;


            // Throws NullPointerException when exportFiles returned null instead of a list.
            Preconditions.checkNotNull(fList, "exportFile should populate fList.");

            if (fList.isEmpty()) {
                TinaOptionPane.showMessageDialog(null, getNothingExportedMessage());
                return;
            }

            // Each null entry marks one failed file; for example, 5 entries with 2 nulls reports
            // "Attempted to export 5 MOSS files" and "2 file(s) could not be exported".
            int lFailed = 0;
            for (File lFile : fList)
                if (lFile == null) {
                    lFailed++;
                }

            if (lFailed > 0)
                TinaOptionPane.showMessageDialog(null, "Attempted to export " + fList.size() + " MOSS files" + " to '" + lFolder + "'\n"
                                                       + lFailed + " file(s) could not be exported.\n"
                                                       + "Please, check the log file for details.");
            else {
                // For a non-empty list, exportFile returns the folder it was given, so here this
                // is the default directory.
                assert lFolder != null;
                TinaOptionPane.showMessageDialog(null, "MOSS files saved to: " + lFolder);
            }

        }

        /**
         * Exports the MOSS files into the given folder; a null entry marks a file that could not be exported.
         */
        protected abstract List<File> exportFiles(File iFolder);

        /**
         * Message shown when nothing was exported.
         */
        protected abstract String getNothingExportedMessage();

        public final TinaExportFileAction.ExportFileResult exportFile(File iFolder) {
            // Ends any field edit in progress before the files are produced.
            TinaFieldEditor.stopCurrentEditing();

            fList = exportFiles(iFolder);

            // An empty list yields a result holding only the nothing-exported message. Any
            // non-empty list reports SUCCESS, even with null entries; only actionPerformed counts
            // those.
            if (fList.isEmpty()) {
                return new TinaExportFileAction.ExportFileResult(getNothingExportedMessage());
            } else {
                return new TinaExportFileAction.ExportFileResult(iFolder, TinaExportAction.ExportStatus.SUCCESS);
            }
        }

        @Override
        public TinaExportAction.ExportResult doExport(String iName) {
            // The name is ignored; the export always goes to the default directory.
            return exportFile(getDefaultDirectory());
        }
    }

    /**
     * Type string this exporter returns from getType, and so the key it would have in fExporters.
     */
    public static final String EXPORT_TARGET_CONFIRMATION = "target-confirmation";
    /**
     * One per proposal, bound to this document through the inner class.
     */
    public final TinaExportFileAction fExportTargetConfirmation = new ExportTargetConfirmation();

    private final class ExportTargetConfirmation extends TinaExportFileAction<ProposalSpecification> implements Statusable {

        /**
         * The names of out-of-date targets are appended after this text in getStatusIssue.
         */
        private static final String IS_NOT_UP_TO_DATE_HTML =
                "The Target Confirmation Charts Tool needs to "
                        + "be run for the selected proposal. Either the Target Confirmation Charts Tool hasn't been "
                        + "run, or changes have been made to the fixed targets since the last tool run. Please reprocess "
                        + "your proposal before submitting to ensure there are no hidden problems. You can do this by "
                        + "selecting the Fixed Targets folder and then clicking the Target Confirmation tool button. "
                        + "The following targets needs to be processed:\n";

        public ExportTargetConfirmation() {
            super("Export Target Confirmation Charts", ProposalSpecification.this);
        }

        public void actionPerformedAsTool(TinaDocument lDocument) {
            // Nothing happens without a helper; otherwise the charts for the given document go to
            // the default directory.
            if (fExportHelper == null) {
                return;
            }
            ((TargetConfExportHelper)fExportHelper).exportTargetConfirmationFiles(getDefaultDirectory(), lDocument, true);
        }

        public void actionPerformed(ActionEvent iEvent) {
            // Only a SKIPPED result is reported to the user; a successful export shows no dialog.
            if (exportFile(getDefaultDirectory()).result == TinaExportAction.ExportStatus.SKIPPED) {
                TinaOptionPane.showMessageDialog(null, "No fixed targets were selected for export.", "No Targets Selected",
                                                   0);
            }
        }

        public TinaExportFileAction.ExportFileResult exportFile(File iFolder) {
            // The result starts as SKIPPED with no file. It stays so in headless mode (the
            // java.awt.headless system property is true) and when there is no helper. Otherwise it
            // becomes SUCCESS with the file the helper returns.
            TinaExportFileAction.ExportFileResult lResult = new TinaExportFileAction.ExportFileResult(null, TinaExportAction.ExportStatus.SKIPPED);
            if (Boolean.getBoolean("java.awt.headless")) {
                MessageLogger.getInstance().writeError(this, "Target Confirmation Chart export is not supported in batch mode (-nogui)");
            } else if (fExportHelper != null) {
                File lFile = ((TargetConfExportHelper)fExportHelper).exportTargetConfirmationFiles(iFolder, getDocument(), true);
                lResult = new TinaExportFileAction.ExportFileResult(lFile, TinaExportAction.ExportStatus.SUCCESS);
            }
            return lResult;
        }

        @Override
        public TinaExportAction.ExportResult doExport(String iName) {
            // The name is ignored; the default directory is always used.
            return exportFile(getDefaultDirectory());
        }

        @Override
        public String getType() {
            return EXPORT_TARGET_CONFIRMATION;
        }

        @Override
        public Class getHelperType() {
            // Matches the casts of fExportHelper to TargetConfExportHelper in this class.
            return TargetConfExportHelper.class;
        }

        @Override
        public Statusable.StatusIssue getStatusIssue(TinaDocument iDocument) {
            // Checked only when assertions are enabled; the phase test below reads the enclosing
            // proposal while the target scan reads iDocument.
            assert iDocument == ProposalSpecification.this;

            // Phase-one proposals never get this issue.
            if (ProposalSpecification.this.isPhaseOne()) {
                return null;
            }

            StringBuffer lBuffer = new StringBuffer();
            // Collects each out-of-date fixed target with a "; " after it; for example, stale T1
            // and T3 with current T2 give "T1; T3; ".
            for (FixedTarget lTarget : iDocument.getChildren(FixedTarget.class)) {
                if (!lTarget.isTargetConfirmationChartUpToDate()) {
                    lBuffer.append(lTarget);
                    lBuffer.append("; ");
                }
            }

            String lReport = lBuffer.toString();
            // No out-of-date targets means no issue.
            if (lReport.isEmpty()) {
                return null;
            }

            // A short summary, plus the full explanation followed by the target list.
            return new Statusable.StatusIssue("The Target Confirmation Charts Tool needs to be run.",
                                   IS_NOT_UP_TO_DATE_HTML + lReport);

        }

    }

}
