/*
 * Defines the top-level Roman program document: it builds the document tree, offers the exporters
 * and submission rules, and keeps derived state in step through Cosi constraint methods. The
 * static block registers file adapters, tree rules and action sets once, when the class loads. The
 * constructor then wires in the exporters and the child elements (proposal information, targets,
 * the common plan-provider folders and execution plans) before completing Cosi initialization.
 * Most queries delegate to the RomanProposalInformation child, so it must be a
 * RomanProposalInformation. Region-assigned orient angles are fetched from the status server by a
 * constraint and cached by stable pass ID for later lookup by survey step.
 */
package edu.belsavel.roman.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.apt.APTIDClient;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.APTSubmissionClient;
import edu.belsavel.apt.io.DatabaseExportAction;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.IncludedElementContainerTreeRules;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableFile;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.apt.roman.StatusServer;
import edu.belsavel.apt.roman.io.export.ExportApproved;
import edu.belsavel.apt.roman.io.export.ExportObservationSummary;
import edu.belsavel.apt.roman.io.export.ExportPdfAction;
import edu.belsavel.apt.roman.io.export.ExportSimulator;
import edu.belsavel.apt.roman.io.export.ExportSqlAction;
import edu.belsavel.apt.roman.io.sql.RomanPointingsReportExporter;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter;
import edu.belsavel.apt.roman.io.sql.RomanTimesReportExporter;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.hst.database.DatabaseConnector;
import edu.belsavel.interfaces.proper.ProPerClient;
import edu.belsavel.roman.apt.actions.RomanFixedTargetFolderActions;
import edu.belsavel.roman.apt.actions.RomanProposalSpecificationActions;
import edu.belsavel.roman.apt.actions.RomanRegionTargetFolderActions;
import edu.belsavel.roman.apt.actions.RomanSegmentsActions;
import edu.belsavel.roman.apt.actions.RomanTargetsActions;
import edu.belsavel.roman.apt.io.RomanChangeChecker;
import edu.belsavel.roman.apt.io.file.RomanProposalConverter;
import edu.belsavel.roman.apt.io.file.RomanProposalFile;
import edu.belsavel.roman.apt.model.core.RomanStatus;
import edu.belsavel.roman.apt.model.requirements.RomanTargetOfOpportunityRequirement;
import edu.belsavel.roman.apt.tree.RomanActivitiesTreeRules;
import edu.belsavel.roman.apt.tree.RomanExecutionPlansTreeRules;
import edu.belsavel.roman.apt.tree.RomanFixedTargetFolderTreeRules;
import edu.belsavel.roman.apt.tree.RomanMosaicPatternsTreeRules;
import edu.belsavel.roman.apt.tree.RomanPassPlanTreeRules;
import edu.belsavel.roman.apt.tree.RomanPassPlansTreeRules;
import edu.belsavel.roman.apt.tree.RomanProposalSpecificationTreeRules;
import edu.belsavel.roman.apt.tree.RomanRegionTargetFolderTreeRules;
import edu.belsavel.roman.apt.tree.RomanSurveyPlanTreeRules;
import edu.belsavel.roman.apt.tree.RomanTargetsTreeRules;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.versioning.RomanCompatibility;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.actions.TinaActions;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.FileInterface;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentIoInterface;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.SystemProperties;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.differences.Diffable;
import edu.belsavel.utilities.differences.DifferenceManager;

import gov.nasa.gsfc.util.MessageLogger;

import jakarta.annotation.Nonnull;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class RomanProposalSpecification extends ProposalSpecification implements SubmittableProposal, AladinProposal, RomanPlanProvider {

    /** The (case-sensitive!) name that the program XML file must have. */
    public static final String XMLNAME = "RomanProgram";

    /** Key for generate execution plan actions */
    public static final String GENERATE_EXEC_PLAN_ACTION = "generateExecPlan";

    /** The mission type in the documents this class produces. */
    public static final String MISSION_TYPE = "Roman";

    /**
     * Export type key for the PDF exporter, also returned by getPdfExportTypeForSubmission.
     */
    public static final String EXPORT_PDF = "pdf";

    /**
     * Mutable and set only by the static block below; it stays null if the image could not be
     * loaded, and getIcon then returns null.
     */
    public static ImageIcon ICON = null;

    static {
        try {
            // A missing resource or any load error is caught and printed, so class loading
            // continues without an icon.
            ICON = new ImageIcon(RomanProposalSpecification.class.getResource("/images/Roman.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registration runs once per class load, before any instance exists, so every Roman
        // document shares the same adapters and action sets.
        RomanProposalConverter.registerAdapters();
        registerTreeRulesAdapters();
        registerActionsAdapters();
        TinaActions.register(RomanProposalSpecificationActions.class, RomanProposalSpecification.class);
    }
    
    /**
     * Declared before fPlanProviderElements on purpose: Java runs field initializers in textual
     * order, so moving this below would hand a null folder to PlanProviderElements.
     */
    private final RomanExecutionPlanFolder fExecutionPlans = new RomanExecutionPlanFolder();

    /**
     * Groups the plan-provider children around the shared execution plan folder and is returned by
     * getPlanProviderElements.
     */
    private final PlanProviderElements fPlanProviderElements = new PlanProviderElements(true, fExecutionPlans);

    /**
     * AbstractTinaController::getStandardHeaderString is passed as the header source to most of
     * the exporters below.
     */
    private final TinaExportAction<RomanProposalSpecification> fSqlExporter = new ExportSqlAction(this, AbstractTinaController::getStandardHeaderString);

    private final ExportApproved fExportApproved = new ExportApproved(this, AbstractTinaController::getStandardHeaderString);

    /**
     * Builds a RomanSqlExporter per export and uses the RPS database property set; it is offered
     * by getExportActions only in developer mode.
     */
    private final DatabaseExportAction<RomanProposalSpecification> fDatabaseExportAction = new DatabaseExportAction<>(this, RomanSqlExporter::new, DatabaseConnector.DbPropertySet.RPS);

    private final TinaExportAction<RomanProposalSpecification> fPointingsReportExporter = new RomanPointingsReportExporter("Export Pointings Report [.pointing]", "pointing", AbstractTinaController::getStandardHeaderString, this);

    private final TinaExportAction<RomanProposalSpecification> fTimesReportExporter = new RomanTimesReportExporter("Export Times Report [.times]", "times", AbstractTinaController::getStandardHeaderString, this);

    private final TinaExportAction<RomanProposalSpecification> fWfiObservationSummaryExporter = new ExportObservationSummary(this);

    private final TinaExportAction<RomanProposalSpecification> fSimulatorExporter = new ExportSimulator(this, AbstractTinaController::getStandardHeaderString);

    private final ExportPdfAction fPdfExporter = new ExportPdfAction(this);

    /**
     * Synchronized, name-sorted map of auxiliary streams; saveDocument closes every stream in it
     * and empties it after each save attempt, successful or not.
     */
    private final Map<String, Tuple2<String, InputStream>> fAuxiliaryData = Collections.synchronizedSortedMap(new TreeMap<>());

    /**
     * Sends the program to ProPer without touching disk: the document is serialized into a
     * StringWriter and posted as text with the mission type and proposal ID.
     */
    public final TinaExportAction<RomanProposalSpecification> fExportToProPer = new TinaExportAction<RomanProposalSpecification>("Export Send To ProPer", this) {
        {
            // The instance initializer marks this exporter with the engineering-mode hint as soon
            // as the anonymous class is built.
            addEngineeringModeExportHint();
        }
        public ExportResult doExport(String iName) {
            try {
                // A RomanProposalFile with a null file is used only as a serializer to the writer
                // below.
                RomanProposalFile lFile = new RomanProposalFile(null, RomanProposalFile.DEFAULT_META_DATA_PROVIDER);
                Writer lWriter = new StringWriter();
                lFile.saveToWriter(RomanProposalSpecification.this, lWriter);
                ProPerClient lProPerClient = new ProPerClient();
                lProPerClient.sendProposal(lWriter.toString(), MISSION_TYPE, RomanProposalSpecification.this.getProposalID());
                return new ExportResult(ExportStatus.SUCCESS);
            } catch (Exception ex) {
                return new ExportResult(ExportStatus.FAILURE, ex.getMessage());
            }
        }

        public String getType() {
            return "proper";
        }
    };

    /**
     * Region-assigned orients keyed by stablePassId, filled by cosiLookupRegionAssignedOrients and
     * read by getRegionAssignedOrient.
     */
    private final CosiMap<String, StatusServer.RegionAssignedOrient> fRegionAssignedOrients = CosiMap.hashMap();

    /**
     * True after the last status-server lookup returned a list (even an empty one), false after it
     * returned null.
     */
    private final CosiBoolean fHasValidRegionAssignedOrients = CosiBoolean.make(false);

    public RomanProposalSpecification() {
        super();

        // Registers seven exporters with the base class; the times report and database exporters
        // are not in this list but getExportActions still offers them in matching modes.
        Stream.of(fPdfExporter,
                  fSqlExporter,
                  fExportApproved,
                  fPointingsReportExporter,
                  fWfiObservationSummaryExporter,
                  fSimulatorExporter,
                  fExportToProPer)
            .forEach(this::addExporter);

        // The information object is set before being added as a child, because
        // getProposalInformation casts the base value and many later calls dereference it.
        setProposalInformation(new RomanProposalInformation());
        add(getProposalInformation(), true);
        // fTargets is the base-class field; getTargets casts it back to RomanTargets.
        fTargets = new RomanTargets();
        add(fTargets, true);
        addCommonPlanProviderElements();
        add(fExecutionPlans, true);

        // Called last, after every child is in place, since the constraint methods below read the
        // proposal information and the folders.
        Cosi.completeInitialization(this, RomanProposalSpecification.class);
    }

    /**
     * Called when a new APT document is created. Nothing needs to be set up for a new Roman document.
     */
    @Override
    public void initializeNewDocument() {
    }

    /**
     * Registers the tree rule adapter classes for the model objects of a Roman document.
     * In the APT hierarchical editor (tree view), each APT model object has an associated class that controls
     * the visibility and other behavior of that model object in the tree view.
     */
    public static void registerTreeRulesAdapters() {
        // Each line binds a tree-rules class to one model class; a model class without an entry
        // here gets no Roman-specific tree behavior from this method.
        TinaDocumentTreeNode.registerAdapter(RomanProposalSpecificationTreeRules.class, RomanProposalSpecification.class);
        TinaDocumentTreeNode.registerAdapter(IncludedElementContainerTreeRules.class, IncludedElementContainer.class);
        TinaDocumentTreeNode.registerAdapter(RomanTargetsTreeRules.class, RomanTargets.class);
        TinaDocumentTreeNode.registerAdapter(RomanFixedTargetFolderTreeRules.class, RomanFixedTargetFolder.class);
        TinaDocumentTreeNode.registerAdapter(RomanRegionTargetFolderTreeRules.class, RomanRegionTargetFolder.class);
        TinaDocumentTreeNode.registerAdapter(RomanMosaicPatternsTreeRules.class, RomanMosaicPatternFolder.class);
        TinaDocumentTreeNode.registerAdapter(RomanPassPlansTreeRules.class, RomanPassPlanFolder.class);
        TinaDocumentTreeNode.registerAdapter(RomanPassPlanTreeRules.class, RomanPassPlan.class);
        TinaDocumentTreeNode.registerAdapter(RomanSurveyPlanTreeRules.class, RomanSurveyPlan.class);
        TinaDocumentTreeNode.registerAdapter(RomanActivitiesTreeRules.class, RomanActivities.class);
        TinaDocumentTreeNode.registerAdapter(RomanExecutionPlansTreeRules.class, RomanExecutionPlanFolder.class);
    }

    /*---------------------------------------*
     * Methods for registering action classes for the general Property menu, and the Settings form.
     *---------------------------------------*/

    /**
     * Similar to registerTreeRulesAdapters, this static method registers custom action sets for
     * specific APT Components, which control how the Property menu and Settings form are updated based
     * on the current selection.
     *
     * See RomanProposalSpecificationActions for an example of how to add/customize actions for this APT object.
     */
    public static void registerActionsAdapters() {
        TinaActions.register(RomanTargetsActions.class, RomanTargets.class);
        TinaActions.register(RomanFixedTargetFolderActions.class, RomanFixedTargetFolder.class);
        TinaActions.register(RomanRegionTargetFolderActions.class, RomanRegionTargetFolder.class);
        TinaActions.register(RomanProposalSpecificationActions.class, RomanProposalSpecification.class);
        TinaActions.register(RomanSegmentsActions.class, RomanMosaicPatternFolder.class);
    }

    @Override
    public RomanProposalInformation getProposalInformation() {
        // Throws ClassCastException if the base holds any other information type.
        return (RomanProposalInformation) super.getProposalInformation();
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public String toString() {
        // For example "Roman <phase> Proposal 12345", using the phase's own toString.
        return "Roman " + getProposalPhase() + " Proposal " + getProposalID();
    }

    public String getHierarchialEditorLabel() {
        // Falls back to "Unsaved" when the document has no file, giving e.g. "Roman <phase>
        // Proposal 12345 (Unsaved)".
        String lFilename = (getFile() == null) ? "Unsaved" : getFile().getName();
        return this + " (" + lFilename + ")";
    }

    public RomanTargets getTargets() {
        return (RomanTargets) fTargets;
    }

    public RomanTargets getTargetsFolder() {
        // Reads through the base getter instead of the field; both casts fail if the targets are
        // not RomanTargets.
        return (RomanTargets) super.getTargets();
    }

    /**
     * Order is the base actions, then PDF, pointings and simulator, then mode-gated ones; a mode
     * flag only adds entries, never removes earlier ones.
     */
    public TinaExportAction[] getExportActions() {
        ImmutableList.Builder<TinaExportAction> exporters = ImmutableList.<TinaExportAction>builder()
            .addAll(Arrays.stream(super.getExportActions()).iterator());

        exporters.add(fPdfExporter);
        exporters.add(fPointingsReportExporter);
        exporters.add(fSimulatorExporter);

        // The WFI observation summary is offered only in IPAC mode.
        if (SystemProperties.isIpacMode()) {
            exporters.add(fWfiObservationSummaryExporter);
        }

        if (SystemProperties.isBelsaVelMode()) {
            exporters.add(fSqlExporter);
            exporters.add(fExportApproved);
            exporters.add(fTimesReportExporter);
        }

        if (SystemProperties.isDeveloperMode()) {
            exporters.add(fDatabaseExportAction);
        }

        // ProPer export is offered in developer mode or when running in batch mode.
        if (SystemProperties.isDeveloperMode() || AbstractTinaController.isBatchMode()) {
            exporters.add(fExportToProPer);
        }

        return exporters.build().toArray(TinaExportAction[]::new);
    }

    @Override
    public Properties getDatabaseProperties() {
        // Same properties as getServerPropertiesForMode; both come from the proposal information's
        // mode.
        return getProposalInformation().getServerPropertiesForMode();
    }

    @Override
    @Nonnull
    public PlanProviderElements getPlanProviderElements() {
        return fPlanProviderElements;
    }

    @Override
    public Integer getNumber() {
        // Roman programs expose no number here; callers must handle null.
        return null;
    }

    @Override
    public boolean isDraft() {
        // Always reports draft, whatever the approval state.
        return true;
    }

    public RomanExecutionPlanFolder getExecutionPlanFolder() {
        return fExecutionPlans;
    }

    public int getNextExecutionPlanNumber() {
        return getExecutionPlanFolder().getNextExecutionPlanNumber();
    }

    public boolean containsGeneratedExecutionPlan() {
        // True exactly when the folder's next plan number is 2 or more; a next number of 1 or less
        // counts as no generated plan.
        return getNextExecutionPlanNumber() >= 2;
    }

    public String getSoseVersion() {
        return RomanCompatibility.SOSE.getVersion();
    }

    public List<RomanExecutionPlan> getExecutionPlans() {
        return fExecutionPlans.getExecutionPlans();
    }

    @Override
    public List<RomanPlanProvider> getAllPlanProviders() {
        // The program itself comes first, then each execution plan in folder order; Stream.toList
        // yields an unmodifiable list.
        return Stream.concat(Stream.of(this), getExecutionPlans().stream())
            .map(RomanPlanProvider.class::cast)
            .toList();
    }

    @Override
    public List<String> getDocumentTypes() {
        // A single document type, the name of the ROMAN observatory constant.
        return List.of(TinaDocument.ObservatoryName.ROMAN.name());
    }

    @Override
    public FileInterface getFileInterface() {
        return FileInterface.JAXB;
    }

    @Override
    public TinaDocumentIoInterface.FILE_RETURN_CODE saveDocument(File iFile) {
        try {
            // Holds because saveAsZip always returns false; it is checked only when assertions are
            // enabled.
            assert !saveAsZip();
            RomanProposalFile lFile = new RomanProposalFile(iFile, RomanProposalFile.DEFAULT_META_DATA_PROVIDER);
            return lFile.save(this);
        } finally {
            // Runs in finally so auxiliary streams are closed and dropped even when save throws;
            // close failures are swallowed so one bad stream does not stop the rest.
            fAuxiliaryData.values().forEach(v -> {
                try {
                    v.getSecond().close();
                } catch (IOException e) {}
            });
            fAuxiliaryData.clear();
        }
    }

    @Override
    public TinaDocumentIoInterface.FILE_RETURN_CODE loadDocument(File iFile) {
        RomanProposalFile lFile = new RomanProposalFile(iFile, RomanProposalFile.DEFAULT_META_DATA_PROVIDER);
        return lFile.load(this);
    }

    @Override
    public void addFixedTarget(String iName, Coords iCoords) {
        //TODO implement add fixed target
    }

    @Override
    public boolean supportsGuideStars() {
        return false;
    }

    @Override
    public String getProposalID() {
        // Yields "00000" when the information object or its ID is null, so callers always get a
        // string.
        return Optional.ofNullable(getProposalInformation())
            .map(RomanProposalInformation::getProposalID)
            .map(Object::toString)
            .orElse("00000");
    }

    @Override
    public void setPhase1ID(String iProgramID) {
    }

    /**
     * Turns the program back into a draft by resetting the information object and then notifying
     * listeners.
     */
    public void resetToDraft() {
        getProposalInformation().resetToDraft();
        // A fresh random UUID means the draft no longer shares the source program's UUID.
        fUUID = UUID.randomUUID();
        // Listeners see a "Reset to Draft" event with old value false and new value true.
        firePropertyChange(new PropertyChangeEvent(this, "Reset to Draft", false, true));
    }

    public boolean showSubmissionResetToDraft() {
        return false;
    }

    public String getResetToDraftText() {
        return "You can use Reset to Draft to create a new Draft Program\nfrom an existing Approved Program.";
    }

    private String getPhaseIISubmissionName(int iSubmissionCounter) {
        // Zero-pads by prefixing "000" and keeping the last three characters: 7 gives "0007" then
        // "007", while 1234 gives "0001234" then "234", so counters above 999 keep only their last
        // three digits.
        String lCounter = "000" + iSubmissionCounter;
        lCounter = lCounter.substring(lCounter.length() - 3);
        // Result looks like "12345-RomanSubmission-007".
        return getProposalID() + "-RomanSubmission-" + lCounter;
    }

    @Override
    public void prepareForSubmission() {
        getProposalInformation().prepareForSubmission();
    }

    /**
     * Submits exactly one file, the current document file renamed, e.g.
     * "12345-RomanSubmission-002.<extension>".
     */
    public List<SubmittableFile> getFilesToSubmit(String iPropID, int iSubmissionCounter) {
        List<SubmittableFile> lSubmissionFiles = new ArrayList<>();

        String lSubmissionName = getPhaseIISubmissionName(iSubmissionCounter);

        lSubmissionFiles.add(new SubmittableFile(getFile(), lSubmissionName + "." + getFilenameExtension()));
        return lSubmissionFiles;
    }

    @Override
    public boolean isApproved() {
        return getProposalInformation().isApproved();
    }

    @Override
    public RomanProposalPhase getProposalPhase() {
        return getProposalInformation().getProposalPhase();
    }

    @Override
    public RomanProposalPhase getSubmissionPhase() {
        // Submission phase is always the current proposal phase.
        return getProposalPhase();
    }

    @Override
    public String getProposalCycle() {
        return getProposalInformation().getCycle().toString();
    }

    public String getProposalType() {
        return getProposalInformation().getCategorySubcategoryString();
    }

    @Override
    public boolean isAllowRestricted() {
        // A missing information object counts as not allowing restricted use.
        return Optional.ofNullable(getProposalInformation())
            .map(RomanProposalInformation::isAllowRestricted)
            .orElse(false);
    }

    @Override
    public boolean allowRestrictedUsed() {
        return Optional.ofNullable(getProposalInformation())
            .map(prop -> {
                // Restricted use counts only when it is allowed and the category is a science
                // category; either being false gives false.
                return prop.isAllowRestricted() && prop.isScienceCategory();
            })
            .orElse(false);
    }

    @Override
    public APTSubmissionClient getSubmissionClient(boolean testMode) {
        APTServers.Phase lServerPhase = isPhaseOne() ? APTServers.Phase.PHASEI : APTServers.Phase.PHASEII;
        return APTServers.submission(APTServers.Mission.ROMAN, lServerPhase, testMode, true);
    }

    @Override
    public APTIDClient getIDClient(boolean testMode) {
        // No ID client is provided; callers receive null in both test and normal modes.
        return null;
    }

    @Override
    public String getPdfExportTypeForSubmission() {
        return EXPORT_PDF;
    }

    @Override
    public String getStatesPreventingSubmission() {
        // Phase one means not approved, so every draft gets this HTML notice and only approved
        // programs return null.
        if (isPhaseOne()) {
            // The backslashes join the text block into one line and \s keeps the space before the
            // link sentence; %s is filled with the Call for Proposals link.
            return """
                <div style="text-align: center; font-weight: bold;">Submission Tool Disabled</div>\
                The APT Submission tool is only used to submit <b><i>Approved</i></b> Roman programs. \
                If you are working on a draft APT file for inclusion in a GI proposal\s\
                see the <a href="%s">Call for Proposals</a> for instructions.\
                """.formatted(RomanHelpInfo.PROP_CALL_FOR_PROPOSALS);
        }
        return null;
    }

    @Override
    public String getErrorsPreventingSubmission() {
        // Checks run in order and the first failure wins: missing category, then a pre-approval
        // category on an unapproved program, then the proposal ID.
        final RomanProposalInformation.Category category = getProposalInformation().getCategory();
        if (category == null) {
            return "Your Proposal does not specify a valid Category.\nReturn to the Proposal Information form to correct this.";
        }
        if (category.preApproved() && !getProposalPhase().isApproved()) {
            return String.format("Your Proposal specifies Category %s which requires pre-approval.\nPlease check your proposal ID and contact your PC.", category);
        }

        final Integer lId = getProposalInformation().getProposalID();
        // Null and 0 are both rejected, so an unset ID of 0 still blocks submission.
        return (lId != null && !lId.equals(0)) ? null : "Your Proposal ID is not valid. You cannot submit your proposal with this ID.";
    }

    @Override
    public Collection<String> allowedDiagnosticsForSubmission() {
        // No diagnostics are tolerated for submission; the list is empty.
        return Collections.<String>emptyList();
    }

    @Override
    public boolean isPdfExportLegal() {
        return true;
    }

    @Override
    public TinaExportFileAction.ExportFileResult exportPdfFile(File iFile) throws Exception {
        return fPdfExporter.exportFile(iFile);
    }

    @Override
    public File getPdfFile() throws Exception {
        // A fresh temp file per call, removed when the JVM exits; the PDF is written into it
        // before it is returned.
        File lFile = File.createTempFile("APTProposal", ".pdf");
        lFile.deleteOnExit();
        exportPdfFile(lFile);
        return lFile;
    }

    @Override
    public void removeNonCloneableData() {
    }

    @Override
    public Integer getDocumentID() {
        return getProposalInformation().getProposalID();
    }

    @Override
    public String getTypeName() {
        return "Roman Program Specification";
    }

    @Override
    public String getNameForDiagnostic() {
        // Because getProposalID falls back to "00000", an unset ID still yields "Program 00000".
        String name = "Program";
        if (getProposalID() != null) {
            name += " " + getProposalID();
        }
        return name;
    }

    public boolean isPhaseOne() {
        // Phase is derived only from approval: unapproved means phase one, approved means phase
        // two.
        return !isApproved();
    }

    public boolean isPhaseTwo() {
        return isApproved();
    }

    public Double getRegionAssignedOrient(String iStableSurveyStepId) {
        // Keys are built from the survey step ID, so step "12" looks up "S12:1"; a missing entry
        // returns null.
        StatusServer.RegionAssignedOrient lAssignedOrient = fRegionAssignedOrients.get("S%s:1".formatted(iStableSurveyStepId));
        return Optional.ofNullable(lAssignedOrient)
            .map(StatusServer.RegionAssignedOrient::assignedAngle)
            .orElse(null);
    }

    public List<StatusServer.RegionAssignedOrient> getAllRegionAssignedOrients() {
        // Returns an unmodifiable snapshot of the cached orients in the hash map's iteration
        // order.
        return fRegionAssignedOrients.values().stream()
            .toList();
    }

    @Override
    public boolean saveAsZip() {
        return false;
    }

    @Override
    public boolean diff(DifferenceManager manager, Diffable lThat) {
        // Comparing against an execution plan diffs only the children and reports false instead of
        // running the base comparison.
        if (lThat instanceof RomanExecutionPlan) {
            diffChildren(manager, lThat);
            return false;
        }
        return super.diff(manager, lThat);
    }

    @Override
    public boolean useVpCaching() {
        return false;
    }

    @Override
    public void reportDifferences(DifferenceManager manager, File iFolder, String iFilename) {
        // The report file is always named after the proposal ID, whatever name was passed in
        iFilename = getProposalID() + ".msg";
        // The checker turns the collected differences into change messages written to the named
        // file in iFolder.
        RomanChangeChecker lChecker = new RomanChangeChecker(manager);
        lChecker.reportChangeMessages(new File(iFolder, iFilename));
    }

    public String getMissionType() {
        return MISSION_TYPE;
    }

    public Date getSchedulingStart() {
        // Both scheduling bounds are computed by RomanProposalCycleDates from this program.
        return RomanProposalCycleDates.getSchedulingStart(this);
    }

    public Date getSchedulingEnd() {
        return RomanProposalCycleDates.getSchedulingEnd(this);
    }

    public BigDecimal getScienceTimeHours() {
        // Rounds up to one decimal: 2.31 hours becomes 2.4 and 2.30 stays 2.3; a null value from
        // the information object would throw here.
        return BigDecimal.valueOf(getProposalInformation().getScienceTimeHours().doubleValue()).setScale(1, RoundingMode.CEILING);
    }

    public BigDecimal getChargedTimeHours() {
        return BigDecimal.valueOf(getProposalInformation().getChargedTimeHours().doubleValue()).setScale(1, RoundingMode.CEILING);
    }

    public boolean isSchedulable() {
        // Both schedulability checks delegate to the survey plan, which must not be null.
        return getSurveyPlan().isSchedulable();
    }

    public boolean isUnschedulable() {
        return getSurveyPlan().isUnschedulable();
    }

    private boolean isStatusEnabled() {
        // Status checking stays on unless the system property equals "false" exactly; unset or
        // "FALSE" both leave it enabled.
        return !"false".equals(System.getProperty("hst.status.checking"));
    }

    @Override
    public void doAction(String iAction) {
        // Input is trimmed and matched case-insensitively, so " GenerateExecPlan " runs the same
        // action.
        String lAction = iAction.trim();
        if (lAction.equalsIgnoreCase(GENERATE_EXEC_PLAN_ACTION)) {
            MessageLogger.getInstance().writeDebug(this, "Generating Execution Plan");
            // Generation runs only when the survey plan allows it; otherwise an error is logged
            // and nothing changes.
            if (getSurveyPlan().canGenerateExecutionPlan()) {
                getSurveyPlan().generateExecutionPlan();
            }
            else MessageLogger.getInstance().writeError(this, "Failed Generating Execution Plan: No visits specified");
        } else {
            // Unknown actions are only logged as warnings, never thrown.
            MessageLogger.getInstance().writeWarning(this, "Unrecognized action: " + lAction);
        }
    }

    /**
     * @return whether this Roman proposal allows for any targets of opportunity, or not
     */
    public boolean hasTargetOfOpportunity() {
        // Setting the system property apt.roman.too to true forces true without looking at the
        // survey steps; otherwise any step with a target-of-opportunity requirement is enough.
        return Boolean.getBoolean("apt.roman.too") || getSurveyPlan().getSurveySteps().stream()
            .anyMatch(step -> step.getRequirementsContainer().hasRequirement(RomanTargetOfOpportunityRequirement.class));
    }

    @Override
    public Properties getServerPropertiesForMode() {
        return getProposalInformation().getServerPropertiesForMode();
    }

    /**
     * Fetches region-assigned orients from the status server when status checking is enabled and a
     * proposal ID exists, skipping the lookup otherwise.
     */
    @CosiConstraint
    private void cosiLookupRegionAssignedOrients() {
        if (AbstractTinaController.isStatusEnabled() && getProposalInformation() != null) {
            Integer propID = getProposalInformation().getProposalID();
            if (propID != null) {
                Properties lServerProps = getServerPropertiesForMode();
                List<StatusServer.RegionAssignedOrient> lAssignedOrients = APTServers.romanStatus(lServerProps, false).lookupAllRegionAssignedOrients(propID);
                // A null list means the server could not be reached; an empty list is still a
                // valid answer and sets the flag true.
                if (lAssignedOrients != null) {
                    if (lAssignedOrients.isEmpty()) {
                        MessageLogger.getInstance().writeInfo("RomanProgram", "No Region Target assigned V3PAs found");
                    }
                    else {
                        MessageLogger.getInstance().writeInfo("RomanProgram", "Found Region Target assigned V3PAs:\n" + lAssignedOrients.stream().map(Objects::toString).collect(Collectors.joining("\n")));
                        // Merges into the cache without clearing it, so keys absent from this
                        // response keep their earlier values; duplicate stable pass IDs in one
                        // response make Collectors.toMap throw IllegalStateException.
                        fRegionAssignedOrients.putAll(lAssignedOrients.stream()
                            .collect(Collectors.toMap(StatusServer.RegionAssignedOrient::stablePassId, assignedOrientData -> assignedOrientData)));
                    }
                    fHasValidRegionAssignedOrients.set(true);
                } else {
                    MessageLogger.getInstance().writeError("RomanProgram", "Error connecting to Status Server for Roman Region Assigned Angles. Properties: " + lServerProps);
                    fHasValidRegionAssignedOrients.set(false);
                }

            }
        }
    }

    /**
     * Reads the proposal ID and then fires a "Proposal ID" event with null old and new values, at
     * the same priority as the other priority-10 constraints.
     */
    @CosiConstraint(priority = 10)
    private void fireProgramIDConstraint() {
         getProposalInformation().getProposalID();
            firePropertyChange(new PropertyChangeEvent(this, "Proposal ID", null, null));
    }
   
    /**
     * Uses this class's own system-property check rather than the controller's; the proposal ID
     * passed on may be null.
     */
    @CosiConstraint(priority = 10)
    private void cosilookupStatus() {
        RomanProposalInformation lPropInfo = getProposalInformation();
        if (isStatusEnabled() && (lPropInfo != null)) {
            Properties lProperties = lPropInfo.getServerPropertiesForMode();
            Integer lPropID = lPropInfo.getProposalID();
            RomanStatus.lookupStatuses(lProperties, lPropID);
        }
    }

    @CosiConstraint(priority = 10)
    private void cosiConfigureFolders() {
        // Observing folders are shown only when neither the category nor the subcategory is CGI.
        boolean lShowAllObserving = getProposalInformation().getCategory() != RomanProposalInformation.Category.CGI
                                         && getProposalInformation().getSubCategory() != RomanProposalInformation.SubCategory.CGI;
        // For example, a non-CGI pure-parallel approved program hides targets and mosaics, shows
        // pass plans, survey plan and activities, and shows execution plans.
        boolean lShowTargetsAndMosaics = lShowAllObserving && !isPureParallel();
        // Execution plans stay hidden for any unapproved program, since phase one means not
        // approved.
        boolean lShowExecutionPlans = lShowAllObserving && !isPhaseOne();

        Stream.<AbstractTinaDocumentElement>of(getTargets(), getMosaicPatternFolder()).forEach(tde -> tde.setActive(lShowTargetsAndMosaics));
        Stream.<AbstractTinaDocumentElement>of(getPassPlanFolder(), getSurveyPlan(), getActivities()).forEach(tde -> tde.setActive(lShowAllObserving));
        Stream.of(getExecutionPlanFolder()).forEach(tde -> tde.setActive(lShowExecutionPlans));
    }

    /**
     * Keeps an ERROR diagnostic for an unsupported RPSDB version on this program, passing the
     * current and minimum versions as message arguments.
     */
    @CosiConstraint(priority = 20)
    private void cosiCheckPpsdbVersion() {
        DiagnosticManager.ensureDiagnostic(this, RomanDiagnosticText.UNSUPPORTED_RPSDB_VERSION,
            this, Severity.ERROR, RomanCompatibility.RPSDB.isUnsupportedVersion(), RomanCompatibility.RPSDB.getVersion(), RomanCompatibility.RPSDB.getMinVersion());
    }

    @Override
    public boolean isIncludesCalibrations() {
        // Delegates to the proposal information, which must be set.
        return getProposalInformation().isIncludesCalibrations();
    }

    /**
     * Same pattern as the RPSDB check, applied to the SOSE version reported by RomanCompatibility.
     */
    @CosiConstraint(priority = 20)
    private void cosiCheckSoseVersion() {
        DiagnosticManager.ensureDiagnostic(this, RomanDiagnosticText.UNSUPPORTED_SOSE_VERSION,
            this, Severity.ERROR, RomanCompatibility.SOSE.isUnsupportedVersion(), RomanCompatibility.SOSE.getVersion(), RomanCompatibility.SOSE.getMinVersion());
    }
}
