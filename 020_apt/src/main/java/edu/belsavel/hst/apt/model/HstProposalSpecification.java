package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.APTIDClient;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.APTSubmissionClient;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtentProvider;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.apt.model.toolinterfaces.pdftool.PdfFormat;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableFile;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.apt.view.pdf.PdfViewCreator;
import edu.belsavel.hst.apt.actions.HstFixedTargetFolderActions;
import edu.belsavel.hst.apt.actions.HstGenericTargetFolderActions;
import edu.belsavel.hst.apt.actions.HstProposalSpecificationActions;
import edu.belsavel.hst.apt.actions.HstSolarSystemTargetFolderActions;
import edu.belsavel.hst.apt.actions.HstTargetsActions;
import edu.belsavel.hst.apt.actions.PureParallelObservationActions;
import edu.belsavel.hst.apt.actions.VisitSpecificationActions;
import edu.belsavel.hst.apt.actions.VisitsActions;
import edu.belsavel.hst.apt.io.ExportImplementationReport;
import edu.belsavel.hst.apt.io.ExportListpro;
import edu.belsavel.hst.apt.io.ExportOSF;
import edu.belsavel.hst.apt.io.ExportProPer;
import edu.belsavel.hst.apt.io.ExportSqlAction;
import edu.belsavel.hst.apt.io.ExportTDF;
import edu.belsavel.hst.apt.io.ExportTextProp;
import edu.belsavel.hst.apt.io.ExposureCoverageToMastExporterAction;
import edu.belsavel.hst.apt.io.HstSqlExporter;
import edu.belsavel.hst.apt.tree.ExposureGroupTreeRules;
import edu.belsavel.hst.apt.tree.Phase1ObservationTreeRules;
import edu.belsavel.hst.apt.tree.VisitGroupTreeRules;
import edu.belsavel.hst.apt.tree.VisitRequirementsTreeRules;
import edu.belsavel.hst.apt.tree.VisitSpecificationTreeRules;
import edu.belsavel.hst.apt.tree.VisitsTreeRules;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.hst.apt.view.pdf.HstPhase1PdfViewCreator;
import edu.belsavel.hst.apt.view.pdf.HstPhase2PdfViewCreator;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.utilities.progress.ProgressMonitor;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.actions.TinaActions;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * The HST proposal: its information, targets, Phase I observations, and for Phase II the
 * patterns and the visits with their exposures. The proposal is in Phase I or Phase II; switching
 * the phase shows the parts of that phase. It is saved as JDOM XML, the root element HSTProposal.
 */
public class HstProposalSpecification extends ProposalSpecification implements SubmittableProposal, AladinProposal, PdfFormat {

    /**
     * Name of the root element that getDomElement creates.
     */
    public static final String XMLNAME = "HSTProposal";
    public static final String MISSION_TYPE = "HST";
    /**
     * getType of the PDF exporter and getPdfExportTypeForSubmission both return this string, so
     * submission names the same exporter the Export menu offers.
     */
    public static final String EXPORT_PDF = "pdf";
    /**
     * Property name of the event setProposalPhase fires, carrying the old and the new phase.
     */
    public static final String PHASE_CHANGED = "PHASE_CHANGED";

    /**
     * The gyro mode HST operates in, which guide star acquisitions take by default.
     */
    private static final String GYRO_MODE_OPERATIONAL_DEFAULT = "1G";

    /**
     * Stays null if loading throws, and getIcon returns it unchanged, so a caller of getIcon can
     * receive null.
     */
    public static ImageIcon ICON = null;

    static {
        // Any exception raised while the icon is built is caught, so a missing image never stops
        // the class from loading.
        try {
            ICON = new ImageIcon(HstProposalSpecification.class.getResource("/resources/images/HST.gif"));
        } catch (Exception e) {
            // The icon stays null when the image cannot be loaded.
        }
        // Running in the static initializer, the registrations happen when the class is loaded,
        // before any instance is built; both methods are public and can also be called directly.
        registerHstTreeRulesAdapters();
        registerHstActionsAdapters();
    }

    /**
     * The part collections are final, so clear adds back these same instances and references taken
     * from getObservations, getPatterns or getVisits stay valid after a reload.
     */
    private final Observations fObservations = new Observations();
    private final Patterns fPatterns = new Patterns();
    private final Visits fVisits = new Visits();
    /**
     * The Phase I ID is held here, while the Phase II ID lives in the proposal information; it is
     * read from and written to the Phase1ID attribute.
     */
    private String fPhase1ID = null;

    /**
     * The root's attribute that holds the phase ("Phase I", "Phase II").
     */
    private static final String PHASE_ATTRIBUTE = "Phase";

    /**
     * The root's attribute that holds the Phase II ID (the proposal number).
     */
    private static final String PHASE2_ID_ATTRIBUTE = "Phase2ID";

    /**
     * Forwards to exportPdfFile; getExportActions offers it in both phases.
     */
    public final TinaExportAction<HstProposalSpecification> fExportPdf = new TinaExportFileAction<HstProposalSpecification>("Export PDF [.pdf]...", this) {
        @Override
        public ExportFileResult exportFile(File iFile) throws Exception {
            return HstProposalSpecification.this.exportPdfFile(iFile);
        }

        @Override
        public String getType() {
            return EXPORT_PDF;
        }
    };

    /**
     * List.of makes this list fixed. Each second ExportListpro or ExportTextProp entry passes
     * false with a "without Sub-Exposures" label, so each of those formats appears twice in the
     * menu, with and without sub-exposures.
     */
    private final List<TinaExportAction> fPhase2Exporters = List.of(new ExportTDF(this), new ExportSqlAction(this), new ExportOSF(this),
            new ExportListpro(this), new ExportListpro(this, false, "Export Formatted Listing without Sub-Exposures [.pro]..."),
            new ExportTextProp(this), new ExportTextProp(this, false, "Export Text proposal without Sub-Exposures [.prop]..."),
            new ExportImplementationReport(this), new ExportAvailableReport(this),
            new ExposureCoverageToMastExporterAction(this, "Export Exposure Coverage to MAST"), new ExportProPer(this));

    public HstProposalSpecification() {
        // The proposal information must be set before anything else, because getProposalPhase and
        // configurePhase read the phase from it.
        setProposalInformation(new HstProposalInformation());
        add(getProposalInformation(), true);
        fTargets = new HstTargets();
        add(fTargets, true);
        add(fObservations, true);
        // Patterns and visits are added with false, while the information, targets and
        // observations get true; configurePhase below then sets which parts are active from the
        // phase.
        add(fPatterns, false);
        add(fVisits, false);
        addExporter(fExportPdf);
        fPhase2Exporters.forEach(this::addExporter);
        // Runs only after every part and exporter exists, because it touches each part and fires
        // the export action change.
        configurePhase();
        Cosi.completeInitialization(this, HstProposalSpecification.class);
    }

    /**
     * Each call pairs a tree rules class with the model class whose tree nodes it governs.
     */
    public static void registerHstTreeRulesAdapters() {
        TinaDocumentTreeNode.registerAdapter(VisitsTreeRules.class, Visits.class);
        TinaDocumentTreeNode.registerAdapter(VisitSpecificationTreeRules.class, VisitSpecification.class);
        TinaDocumentTreeNode.registerAdapter(VisitRequirementsTreeRules.class, VisitRequirements.class);
        TinaDocumentTreeNode.registerAdapter(VisitGroupTreeRules.class, VisitGroup.class);
        TinaDocumentTreeNode.registerAdapter(ExposureGroupTreeRules.class, ExposureGroup.class);
        TinaDocumentTreeNode.registerAdapter(Phase1ObservationTreeRules.class, Phase1Observation.class);
    }

    /**
     * Each call pairs an actions class with the model class it serves.
     */
    public static void registerHstActionsAdapters() {
        TinaActions.register(HstProposalSpecificationActions.class, HstProposalSpecification.class);
        TinaActions.register(HstTargetsActions.class, HstTargets.class);
        TinaActions.register(HstFixedTargetFolderActions.class, HstFixedTargetFolder.class);
        TinaActions.register(HstGenericTargetFolderActions.class, HstGenericTargetFolder.class);
        TinaActions.register(HstSolarSystemTargetFolderActions.class, HstSolarSystemTargetFolder.class);
        TinaActions.register(VisitsActions.class, Visits.class);
        TinaActions.register(VisitSpecificationActions.class, VisitSpecification.class);
        TinaActions.register(PureParallelObservationActions.class, PureParallelObservation.class);
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public HstProposalInformation getProposalInformation() {
        return (HstProposalInformation) super.getProposalInformation();
    }

    @Override
    public HstTargets getTargets() {
        return (HstTargets) super.getTargets();
    }

    public Observations getObservations() {
        return fObservations;
    }

    public Patterns getPatterns() {
        return fPatterns;
    }

    public Visits getVisits() {
        return fVisits;
    }

    //----------------------------------------------------------------------------------------
    // Phase.
    //----------------------------------------------------------------------------------------

    @Override
    public HstProposalPhase getProposalPhase() {
        return getProposalInformation().getProposalPhase();
    }

    @Override
    public boolean isPhaseOne() {
        // The phase is compared by reference with the two constants, so a phase that is neither
        // makes both isPhaseOne and isPhaseTwo false.
        return getProposalPhase() == HstProposalPhase.PHASE1MODE;
    }

    @Override
    public boolean isPhaseTwo() {
        return getProposalPhase() == HstProposalPhase.PHASE2MODE;
    }

    /**
     * Switches between Phase I and Phase II and shows the parts of the new phase.
     */
    public void switchProposalPhase() {
        // Any phase other than Phase I, null included, becomes Phase I.
        setProposalPhase(isPhaseOne() ? HstProposalPhase.PHASE2MODE : HstProposalPhase.PHASE1MODE);
    }

    public void setProposalPhase(HstProposalPhase iPhase) {
        // The old phase is taken before the store so the event can carry both values; the event is
        // fired after configurePhase, so listeners find the parts already reconfigured.
        HstProposalPhase lOldPhase = getProposalPhase();
        getProposalInformation().setProposalPhase(iPhase);
        configurePhase();
        firePropertyChange(new PropertyChangeEvent(this, PHASE_CHANGED, lOldPhase, iPhase));
    }

    /**
     * Phase I shows the observations, Phase II the patterns and visits; the information and the
     * targets show the fields of the phase, and the Export menu its exports.
     */
    private void configurePhase() {
        HstProposalPhase lPhase = getProposalPhase();
        fObservations.setActive(lPhase == HstProposalPhase.PHASE1MODE);
        fPatterns.setActive(lPhase == HstProposalPhase.PHASE2MODE);
        fVisits.setActive(lPhase == HstProposalPhase.PHASE2MODE);
        getProposalInformation().propagateEditingMode(lPhase);
        getTargets().propagateEditingMode(lPhase);
        // The Export menu depends on the phase through getExportActions, so it has to be told that
        // the list changed.
        fireExportActionChange();
    }

    /**
     * The exporters of the proposal's phase: the PDF in both, the Phase II files in Phase II.
     */
    @Override
    public TinaExportAction[] getExportActions() {
        // The base exporters are copied into an ArrayList because List.of gives a list that cannot
        // take the additions below.
        List<TinaExportAction> lExporters = new ArrayList<>(List.of(super.getExportActions()));
        lExporters.add(fExportPdf);
        if (isPhaseTwo()) {
            lExporters.addAll(fPhase2Exporters);
        }
        // A zero-length array lets toArray allocate one of the right size and type.
        return lExporters.toArray(new TinaExportAction[0]);
    }

    //----------------------------------------------------------------------------------------
    // Identity.
    //----------------------------------------------------------------------------------------

    public Integer getPhase2ID() {
        return getProposalInformation().getPhase2ID();
    }

    public String getPhase1ID() {
        return fPhase1ID;
    }

    @Override
    public void setPhase1ID(String iID) {
        fPhase1ID = iID;
    }

    @Override
    public Integer getDocumentID() {
        // The document ID is the Phase II ID in either phase, and null while none is set.
        return getPhase2ID();
    }

    @Override
    public String getProposalID() {
        // In Phase II the ID is the Phase II number as text, for example 12345 gives "12345", or
        // null without a number; in any other phase it is the Phase I ID.
        if (isPhaseTwo()) {
            return (getPhase2ID() == null) ? null : getPhase2ID().toString();
        }
        return getPhase1ID();
    }

    @Override
    public String getProposalCycle() {
        return getProposalInformation().getCycle();
    }

    public Integer getProposalCycleNumber() {
        return getProposalInformation().getCycleNumber();
    }

    @Override
    public String getProposalType() {
        return getProposalInformation().getCategory();
    }

    @Override
    public String getMissionType() {
        return MISSION_TYPE;
    }

    public boolean isSnapProposal() {
        // The constant is the receiver, so a null category gives false instead of throwing.
        return HstProposalInformation.SNAP_CATEGORY.equals(getProposalType());
    }

    public String getGyroModeOperationalDefault() {
        return GYRO_MODE_OPERATIONAL_DEFAULT;
    }

    public File getPDFAttachment() {
        return getProposalInformation().getPhase1PdfAttachment();
    }

    @Override
    public boolean allowRestrictedUsed() {
        return getProposalInformation().getPhase2Information().getAllowRestricted();
    }

    /**
     * The exposures' extents (aperture footprints) come from the tool that draws them, the sky
     * viewer, when it is loaded.
     */
    public ExposureExtentProvider getExposureExtentProvider() {
        // The first tool the controller reports is used, and null is returned when no such tool is
        // loaded.
        List<ExposureExtentProvider> lProviders = new ArrayList<>(AbstractTinaController.getController().getToolsOfType(ExposureExtentProvider.class));
        return lProviders.isEmpty() ? null : lProviders.get(0);
    }

    /**
     * HST and the phase: the tools work on the types a document names (none for none).
     */
    @Override
    public List<String> getDocumentTypes() {
        // The observatory name and the phase name are appended to the list the base class returns.
        List<String> lTypes = super.getDocumentTypes();
        lTypes.add(TinaDocument.ObservatoryName.HST.toString());
        lTypes.add(getProposalPhase().getName());
        return lTypes;
    }

    /**
     * Aladin looks up guide stars for JWST visits only.
     */
    @Override
    public boolean supportsGuideStars() {
        return false;
    }

    @Override
    public String toString() {
        // With Phase II ID 12345 the result is "HST " plus the phase plus " Proposal 12345";
        // without an ID it ends in "Proposal ".
        return "HST " + getProposalPhase() + " Proposal " + (getProposalID() == null ? "" : getProposalID());
    }

    @Override
    public String getTypeName() {
        return "HST Proposal";
    }

    public String getHierarchialEditorLabel() {
        // The label is toString followed by the file name, or "Unsaved" before the first save.
        String lFilename = (getFile() == null) ? "Unsaved" : getFile().getName();
        return this + " (" + lFilename + ")";
    }

    @Override
    public void initializeNewDocument() {
        super.initializeNewDocument();
    }

    @Override
    public void addFixedTarget(String iName, Coords iCoords) {
        // The folder creates the target, which is named and placed before it is added, so it joins
        // the folder already complete.
        HstFixedTarget lTarget = getTargets().getFixedTargetFolder().createNewTarget();
        lTarget.setName(iName);
        lTarget.setCoordinates(iCoords);
        getTargets().getFixedTargetFolder().add(lTarget, true);
    }

    @Override
    public void removeNonCloneableData() {
    }

    //----------------------------------------------------------------------------------------
    // Files.
    //----------------------------------------------------------------------------------------

    /**
     * Writes the proposal in the text proposal form.
     */
    public TinaExportFileAction.ExportFileResult exportPropFile(File iFile, boolean iWriteSubExposures) throws IOException {
        // Any field editing in progress is ended first, before the fields are read for the export.
        TinaFieldEditor.stopCurrentEditing();
        // try-with-resources closes the writer even when a write throws; the IOException then
        // reaches the caller instead of a FAILURE result.
        try (FileWriter lWriter = new FileWriter(iFile)) {
            // Sections are written in fixed order: information, fixed, solar system and generic
            // targets, patterns, visits; every section after the first starts with its own line
            // breaks.
            lWriter.write("Proposal_Information\n\n");
            getProposalInformation().propFileWriter(lWriter);
            lWriter.write("\nFixed_Targets");
            for (HstFixedTarget lTarget : getTargets().getFixedTargets()) {
                lTarget.propFileWriter(lWriter);
            }
            lWriter.write("\n\nSolar_System_Targets");
            for (HstSolarSystemTarget lTarget : getTargets().getChildren(HstSolarSystemTarget.class)) {
                lTarget.propFileWriter(lWriter);
            }
            lWriter.write("\n\nGeneric_Targets");
            for (HstGenericTarget lTarget : getTargets().getChildren(HstGenericTarget.class)) {
                lTarget.propFileWriter(lWriter);
            }
            lWriter.write("\n\nPattern_Data");
            for (HstPatternSpecification lPattern : fPatterns.getChildren(HstPatternSpecification.class)) {
                lPattern.propFileWriter(lWriter);
            }
            lWriter.write("\n\nVisits");
            // Visits are written in the order getSortedVisitList gives, and only the visits
            // receive the sub-exposure flag.
            for (VisitSpecification lVisit : fVisits.getSortedVisitList()) {
                lVisit.propFileWriter(lWriter, iWriteSubExposures);
            }
            lWriter.write("\n");
        }
        return new TinaExportFileAction.ExportFileResult(iFile, TinaExportAction.ExportStatus.SUCCESS);
    }

    /**
     * Writes the Phase II SQL that loads the proposal into the observatory's database.
     */
    public TinaExportFileAction.ExportFileResult exportSqlFile(File iFile) throws IOException {
        TinaFieldEditor.stopCurrentEditing();
        // The exporter's boolean becomes SUCCESS when true and FAILURE when false.
        boolean lDone = new HstSqlExporter().exportProposal(iFile, this);
        return new TinaExportFileAction.ExportFileResult(iFile, lDone ? TinaExportAction.ExportStatus.SUCCESS : TinaExportAction.ExportStatus.FAILURE);
    }

    /**
     * The PDF of the proposal's phase, next to the proposal file when no file is given.
     */
    @Override
    public TinaExportFileAction.ExportFileResult exportPdfFile(File iFile) throws Exception {
        TinaFieldEditor.stopCurrentEditing();
        File lPdfFile = iFile;
        // Without a file the PDF goes next to the saved proposal, so /data/prop.apt gives
        // /data/prop.apt.pdf; an unsaved proposal gets a warning and a SKIPPED result with no
        // file.
        if (lPdfFile == null) {
            if (getFile() == null) {
                MessageLogger.getInstance().writeWarning(this, "Please save your proposal first", true);
                return new TinaExportFileAction.ExportFileResult(null, TinaExportAction.ExportStatus.SKIPPED);
            }
            lPdfFile = new File(getFile().getAbsolutePath() + ".pdf");
        }
        // The creator returns the file it made, which may differ from the one passed, or null;
        // success is reported only when that file exists.
        lPdfFile = getPdfViewCreator().createPdfView(lPdfFile, true);
        boolean lMade = (lPdfFile != null) && lPdfFile.exists();
        return new TinaExportFileAction.ExportFileResult(lMade ? lPdfFile : null,
                lMade ? TinaExportAction.ExportStatus.SUCCESS : TinaExportAction.ExportStatus.FAILURE);
    }

    private PdfViewCreator getPdfViewCreator() {
        return isPhaseOne() ? new HstPhase1PdfViewCreator(this, false) : new HstPhase2PdfViewCreator(this);
    }

    /**
     * A PDF of the proposal in a temporary file, deleted on exit; what the PDF Preview shows.
     */
    @Override
    public File getPdfFile() throws IOException {
        // The temporary file is made first and marked for deletion when the JVM exits; the file
        // the creator returns is handed back to the caller.
        File lFile = File.createTempFile("APTProposal", ".pdf");
        lFile.deleteOnExit();
        try {
            return getPdfViewCreator().createPdfView(lFile, true);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("The PDF of " + this + " could not be made: " + e, e);
        }
    }

    @Override
    public boolean isPdfExportLegal() {
        return true;
    }

    @Override
    public String getPdfExportTypeForSubmission() {
        return EXPORT_PDF;
    }

    /**
     * The proposal file, and in Phase I the justification PDF.
     */
    @Override
    public List<SubmittableFile> getFilesToSubmit(String iProposalID, int iSubmissionCounter) {
        List<SubmittableFile> lFiles = new ArrayList<>();
        // Names are built as ID, counter, then extension: ID "12345" and counter 2 give "12345.2."
        // plus the proposal extension and "12345.2.attachment.pdf".
        String lName = iProposalID + "." + iSubmissionCounter;
        lFiles.add(new SubmittableFile(getFile(), lName + "." + getFilenameExtension()));
        if (isPhaseOne() && getPDFAttachment() != null) {
            lFiles.add(new SubmittableFile(getPDFAttachment(), lName + ".attachment.pdf"));
        }
        return lFiles;
    }

    @Override
    public APTSubmissionClient getSubmissionClient(boolean iTestMode) {
        APTServers.Phase lServerPhase = isPhaseOne() ? APTServers.Phase.PHASEI : APTServers.Phase.PHASEII;
        return APTServers.submission(APTServers.Mission.HST, lServerPhase, iTestMode, true);
    }

    @Override
    public APTIDClient getIDClient(boolean iTestMode) {
        return APTServers.id(APTServers.Mission.HST, iTestMode, true);
    }

    @Override
    public void resetToDraft() {
        // Always throws, so callers must not reset an HST proposal to draft.
        throw new UnsupportedOperationException("HST proposals have no draft state.");
    }

    //----------------------------------------------------------------------------------------
    // DOM.
    //----------------------------------------------------------------------------------------

    /**
     * Reading the proposal starts by clearing it; its parts are put back at once, so that what is
     * read into them already belongs to the proposal (the Co-Is read ask it for its phase).
     */
    @Override
    public void clear() {
        // Patterns and visits are added here with true, unlike in the constructor;
        // initializeFromDom ends with configurePhase, which sets their activity from the phase
        // read.
        super.clear();
        add(getProposalInformation(), true);
        add(fTargets, true);
        add(fObservations, true);
        add(fPatterns, true);
        add(fVisits, true);
    }

    @Override
    public void initializeFromDom(Element iElement) {
        // The base class reads first, so a Phase2ID or Phase attribute present on the root then
        // overrides what the proposal information holds.
        super.initializeFromDom(iElement);
        fPhase1ID = iElement.getAttributeValue("Phase1ID");
        String lPhase2ID = iElement.getAttributeValue(PHASE2_ID_ATTRIBUTE);
        // A missing or blank attribute leaves the ID unchanged; " 123 " is trimmed to 123, while
        // "12a" logs an error and reading goes on.
        if (lPhase2ID != null && !lPhase2ID.isBlank()) {
            try {
                getProposalInformation().setPhase2ID(Integer.valueOf(lPhase2ID.trim()));
            } catch (NumberFormatException e) {
                MessageLogger.getInstance().writeError(this, "The Phase II ID " + lPhase2ID + " is not a number.");
            }
        }
        if (iElement.getAttributeValue(PHASE_ATTRIBUTE) != null) {
            // The phase is stored directly in the information, so no PHASE_CHANGED event fires and
            // the reconfiguration waits for configurePhase at the end.
            getProposalInformation().setProposalPhaseFromString(iElement.getAttributeValue(PHASE_ATTRIBUTE));
        }
        if (iElement.getAttributeValue("AptVersion") != null) {
            setAptVersion(iElement.getAttributeValue("AptVersion"));
        }
        // Each part element is optional; a missing one leaves that part as clear left it.
        Element lChild = iElement.getChild(Observations.XMLNAME);
        if (lChild != null) {
            fObservations.initializeFromDom(lChild);
        }
        lChild = iElement.getChild(Patterns.XMLNAME);
        if (lChild != null) {
            fPatterns.initializeFromDom(lChild);
        }
        lChild = iElement.getChild(Visits.XMLNAME);
        if (lChild != null) {
            fVisits.initializeFromDom(lChild);
        }
        // Applied once every part is read, so activity, editing mode and exporters match the phase
        // from the file.
        configurePhase();
        // The observations and visits report their loading up to 80 percent; the load ends here.
        ProgressMonitor.setProgress("Loading", 100);
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        // The program's version is recorded, so a later program can tell what wrote the file.
        if (AbstractTinaController.getController() != null) {
            // Without a controller the version already held is kept, such as one read from the
            // file.
            setAptVersion(AbstractTinaController.getController().getApplicationVersion());
        }
        // The version and ID attributes are written only when they have a value; initializeFromDom
        // treats a missing attribute as leaving the value unchanged.
        if (getAptVersion() != null) {
            iElement.setAttribute("AptVersion", getAptVersion());
        }
        if (fPhase1ID != null) {
            iElement.setAttribute("Phase1ID", fPhase1ID);
        }
        if (getPhase2ID() != null) {
            iElement.setAttribute(PHASE2_ID_ATTRIBUTE, getPhase2ID().toString());
        }
        // The phase is always written, in its toString form, which setProposalPhaseFromString has
        // to accept on reading.
        iElement.setAttribute(PHASE_ATTRIBUTE, getProposalPhase().toString());
        // The parts follow the attributes in this order; reading looks each up by element name, so
        // the order does not affect reading.
        iElement.addContent(fObservations.getDomElement());
        iElement.addContent(fPatterns.getDomElement());
        iElement.addContent(fVisits.getDomElement());
    }

    @Override
    public Element getDomElement() {
        // A new root is built on each call, so every call returns a separate tree.
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }
}
