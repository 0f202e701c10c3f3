/*
 * Defines the JWST proposal document: a root model element that owns the proposal information,
 * targets, pure-parallel slots, data request folder and link container. Static initializers wire
 * these classes into the editor's tree, action, find and export registries. Instances carry many
 * export actions, gathered at construction by addExporter and on request by getExportActions, and
 * handle saving, loading and submission packaging. Status-server data (visit statuses, executions,
 * overheads, MIRI grating wheel plans, MSA angles) is fetched lazily through derived properties
 * and caches, with saved copies as fallbacks. Methods annotated @CosiConstraint keep derived state
 * in step: the visit set, auto-numbering, activation flags, Smart Accounting data and diagnostics.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.apt.APTIDClient;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.APTSubmissionClient;
import edu.belsavel.apt.io.DatabaseExportAction;
import edu.belsavel.apt.io.MastExporter;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.IncludedElementContainerTreeRules;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.toolinterfaces.VisitCoverageProvider;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableFile;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.apt.view.pdf.PdfViewCreator;
import edu.belsavel.hst.database.DatabaseConnector;
import edu.belsavel.interfaces.proper.ProPerClient;
import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.jwst.apt.actions.JwstDataRequestFolderActions;
import edu.belsavel.jwst.apt.actions.JwstFixedTargetFolderActions;
import edu.belsavel.jwst.apt.actions.JwstMosaicGroupActions;
import edu.belsavel.jwst.apt.actions.JwstMsaTargetFolderActions;
import edu.belsavel.jwst.apt.actions.JwstObservationGroupActions;
import edu.belsavel.jwst.apt.actions.JwstProposalSpecificationActions;
import edu.belsavel.jwst.apt.actions.JwstSolarSystemTargetFolderActions;
import edu.belsavel.jwst.apt.actions.JwstTargetsActions;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.jwst.apt.io.JwstVisitCoverageExporter;
import edu.belsavel.jwst.apt.io.export.ExportApproved;
import edu.belsavel.jwst.apt.io.export.ExportMsaCatalogs;
import edu.belsavel.jwst.apt.io.export.ExportMsaConflicts;
import edu.belsavel.jwst.apt.io.export.ExportMsaTargetInfo;
import edu.belsavel.jwst.apt.io.export.ExportSpar;
import edu.belsavel.jwst.apt.io.export.JarAptxExporter;
import edu.belsavel.jwst.apt.io.sql.JwstSqlExporter;
import edu.belsavel.jwst.apt.model.lap.JwstLimitedAccessParametersManager;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.links.JwstLinkProvider;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalogs;
import edu.belsavel.jwst.apt.model.pointing.ExportJsonTiming;
import edu.belsavel.jwst.apt.model.pointing.ExportPointingJSONAction;
import edu.belsavel.jwst.apt.model.pointing.ExportPointingReportAction;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.PersistenceRiskRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstObservingWindowsContainer;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;
import edu.belsavel.jwst.apt.model.view.msa.MptToolActions;
import edu.belsavel.jwst.apt.tree.JwstDataRequestFolderTreeRules;
import edu.belsavel.jwst.apt.tree.JwstFixedPositionElementTreeRules;
import edu.belsavel.jwst.apt.tree.JwstFixedTargetFolderTreeRules;
import edu.belsavel.jwst.apt.tree.JwstGenericTargetFolderTreeRules;
import edu.belsavel.jwst.apt.tree.JwstLinkContainerTreeRules;
import edu.belsavel.jwst.apt.tree.JwstLinkRequirementTreeRules;
import edu.belsavel.jwst.apt.tree.JwstMosaicGroupTreeRules;
import edu.belsavel.jwst.apt.tree.JwstMovingTargetShadowTreeRules;
import edu.belsavel.jwst.apt.tree.JwstObservationGroupTreeRules;
import edu.belsavel.jwst.apt.tree.JwstObservationTreeRules;
import edu.belsavel.jwst.apt.tree.JwstProposalSpecificationTreeRules;
import edu.belsavel.jwst.apt.tree.JwstSolarSystemTargetFolderTreeRules;
import edu.belsavel.jwst.apt.tree.JwstTargetsTreeRules;
import edu.belsavel.jwst.apt.tree.JwstVisitTreeRules;
import edu.belsavel.jwst.apt.tree.MsaCatalogTargetFolderTreeRules;
import edu.belsavel.jwst.apt.tree.msa.MsaContainerElementTreeRules;
import edu.belsavel.jwst.apt.view.pdf.JwstPdfViewCreator;
import edu.belsavel.jwst.apt.view.pdf.JwstTacPdfViewCreator;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.mptui.api.MptClient;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.api.MptUiActions;
import edu.belsavel.pcg.model.PCGSameSchedulingSet;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.form.actions.TinaActions;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.FileInterface;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentIoInterface;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.tina.model.fields.CosiFileField;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.tina.view.findandreplace.FilteredFindResults;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.SystemProperties;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.differences.Diffable;
import edu.belsavel.utilities.differences.DifferenceManager;
import edu.belsavel.utilities.io.JarUtils;
import edu.belsavel.utilities.view.OneShotNotificationManager;
import edu.belsavel.utilities.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdom2.Element;

/**
 * Root element of a JWST proposal. Besides its model children it holds per-instance caches of
 * server results, counters that set a minimum for auto-numbering in approved proposals, auxiliary
 * data waiting for the next save, and the export action objects bound to this proposal.
 */
public class JwstProposalSpecification extends ProposalSpecification implements SubmittableProposal, AladinProposal, JwstLinkProvider, MptClient {

    /**
     * Header source passed to most exporters. It is assigned in the static block below, and Java
     * runs that block before any instance exists, so the field initializers that pass it always
     * see a value.
     */
    private static final TinaExportActionImproved.HeaderProvider JWST_HEADER_PROVIDER;

    static {
        // This is how we provide methods for loading/saving proposals.
        JwstProposalFile.registerTinaAdapter();
        // A method reference, so the controller's standard header is produced at each export call
        // rather than computed once here.
        JWST_HEADER_PROVIDER = AbstractTinaController::getStandardHeaderString;
    }

    public static final Logger LOGGER = Logger.getLogger(JwstProposalSpecification.class.getName());

    static {
        // Static blocks run in textual order, so these registrations come after the file adapter
        // above and before the icon is loaded; all of them run once per class load, before the
        // first proposal is constructed.
        registerTreeRulesAdapters();
        registerActionsAdapters();
        registerJwstFindCustomizations();
    }

    /**
     * Root element name used by getDomElement, and also the source tag for the status-server log
     * messages in this class.
     */
    public static final String XMLNAME = "JwstProposal";
    /**
     * Names given to the two derived status properties created further down.
     */
    public static final String VISIT_STATUSES = "Visit Statuses";
    public static final String VISIT_EXECUTIONS = "Visit Executions";
    /**
     * Mission string used by toString and getMissionType, and passed as the mission in the send
     * made by fExportToProPer.
     */
    public static final String MISSION_TYPE = "JWST";

    /**
     * Set once in the constructor and read through getDataRequestFolder; callers such as
     * getObservations still guard against a null folder.
     */
    final private CosiObject<JwstDataRequestFolder> dataFolder = new CosiObject<>();
    /**
     * Recorded by setLoadedPrdVersion and compared there with the current PRD version.
     */
    private String fLoadedPrdVersion = null;
    private final JwstLinkContainer fLinksContainer;
    private final PureParallelSlots fPureParallelSlots;

    /**
     * Flattened set of the visits of all observations, kept current by cosiSetVisits and exposed
     * read-only through getVisits.
     */
    final CosiSet<JwstVisit> fVisits = CosiSet.hashSet();

    /**
     * Notifications presented to the user once per proposal.
     */
    private final OneShotNotificationManager fNotifier = new OneShotNotificationManager();

    /**
     * Export actions are created per proposal and bound to it. Only some are registered through
     * addExporter in the initializer block below; getExportActions builds its own mode-dependent
     * selection on every call.
     */
    private final ExportJwstXmlAction fExportXml = new ExportJwstXmlAction(this);
    private final ExportSqlAction fExportSql = new ExportSqlAction(this, JWST_HEADER_PROVIDER);
    /**
     * Builds a JwstSqlExporter for each run and connects with the PPS property set; offered only
     * in developer mode, both in the initializer block and in getExportActions.
     */
    private final DatabaseExportAction<JwstProposalSpecification> fDatabaseExportAction = new DatabaseExportAction<>(this, JwstSqlExporter::new, DatabaseConnector.DbPropertySet.PPS);
    private final ExportTimesReportAction fExportTimes = new ExportTimesReportAction(this, JWST_HEADER_PROVIDER);
    /**
     * The two schedulability reports share one action class and differ only in title, in the
     * per-visit accessor they read (schedulable windows or total absolute suitability) and in
     * their type key.
     */
    private final ExportVisitSchedulabilityReportAction fVisitSchedulabilityReport = new ExportVisitSchedulabilityReportAction(this, "Visit Schedulability Report", JwstVisit::getSchedulableWindows, JWST_HEADER_PROVIDER, "schedulability");
    private final ExportVisitSchedulabilityReportAction fVisitTotalAbsoluteSuitablityReport = new ExportVisitSchedulabilityReportAction(this, "Visit Absolute Suitability Report", JwstVisit::getTotalAbsoluteSuitability, JWST_HEADER_PROVIDER, "absolute_suitability");
    private final ExportPointingReportAction fExportPointing = new ExportPointingReportAction(this, JWST_HEADER_PROVIDER);
    /**
     * The JSON pointing export is the one action here constructed with a null header provider.
     */
    private final ExportPointingJSONAction fExportPointingJson = new ExportPointingJSONAction(this, null);
    private final ExportMsaTargetInfo fExportMsaTargetInfo = new ExportMsaTargetInfo(this);
    private final ExportMsaConflicts fExportMsaConflicts = new ExportMsaConflicts(this);
    private final ExportMsaCatalogs fExportMsaCatalogs = new ExportMsaCatalogs(this);

    private final ExportApproved fExportApproved = new ExportApproved(this, JWST_HEADER_PROVIDER);
    private final ExportSpar fExportSpar = new ExportSpar(this, JWST_HEADER_PROVIDER);
    private final ExportJsonTiming fJsonTimeline = new ExportJsonTiming(this);

    private final ExportRecordsAction fExportRecords = new ExportRecordsAction(this, JWST_HEADER_PROVIDER);

    /**
     * Must be declared before fMptContext: field initializers run in textual order, and the
     * context takes this provider as an argument.
     */
    private final MptUiActions fActionProvider = new MptToolActions(this);

    /**
     * Context returned by getMptContext, built from this proposal, the shared MSA instrument model
     * instance and the action provider above.
     */
    final private MptUIContext fMptContext = new MptUIContext(this, MsaInstrumentModel.getInstance(), fActionProvider);

    /**
     * Minimum for link auto-numbering: in an approved proposal cosiAutoNumberLinkRequirements
     * counts up from the larger of this value and the highest existing link number. The default
     * zero leaves the count starting at the highest existing number.
     */
    private int fMaxLinkNumber = 0;

    private int fMaxMosaicGroupNumber = 0;

    //
    // Export action for proposal PDF
    //
    public static final String EXPORT_PDF = "pdf";
    /**
     * These strings equal the getType values of the three PDF actions below, so
     * getPdfExportTypeForSubmission can name an action by its type.
     */
    public static final String EXPORT_TAC_ANONYMOUS_PDF = "tac-anon pdf";
    public static final String EXPORT_TAC_USER_PDF = "tac pdf";

    public static final String OVERRIDE_PHASE_PROPERTY = "jwst.overridephase";

    /**
     * Operational PDF export. A null target file makes exportPdfFile derive the name from the
     * saved proposal file, or skip when the proposal is unsaved.
     */
    public final TinaExportAction<JwstProposalSpecification> fExportPdf = new TinaExportFileAction<JwstProposalSpecification>("Export PDF [.pdf]...", this) {
        public ExportFileResult exportFile(File iFile) throws Exception {
            return JwstProposalSpecification.this.exportPdfFile(iFile);
        }

        public String getType() {
            // The type controls this action in the Batch Export menu
            return "pdf";
        }
    };

    /**
     * PDF export based on the anonymized TAC view of the proposal
     */

    public final TinaExportFileAction<JwstProposalSpecification> fExportTacAnonymousPdf = new TinaExportFileAction<JwstProposalSpecification>("Export Anonymized TAC PDF [.pdf]...", this) {

        // Uses the anonymized TAC view creator, with the same null-file handling as the
        // operational export.
        public ExportFileResult exportFile(File iFile) throws Exception {
            return exportTacAnonymousPdfFile(iFile);
        }

        public String getType() {
            // The type controls this action in the Batch Export menu
            return "tac-anon pdf";
        }

        // When the test property is set, the file ends in tac.pdf so its name differs from the
        // operational PDF's; otherwise both TAC exports use pdf.
        protected String getExtension() {
            if (Boolean.getBoolean("test.distinctTacPdfExtension")) {
                return "tac.pdf";
            } else {
                // The default response
                return "pdf";
            }
        }

    };

    /**
     * PDF export based on the non-anonymous TAC view of the proposal
     */

    public final TinaExportFileAction<JwstProposalSpecification> fExportTacUserPdf = new TinaExportFileAction<JwstProposalSpecification>("Export TAC PDF [.pdf]...", this) {

        public ExportFileResult exportFile(File iFile) throws Exception {
            return exportTacUserPdfFile(iFile);
        }

        public String getType() {
            // The type controls this action in the Batch Export menu
            return "tac pdf";
        }

        // Same rule as the anonymized action. Boolean.parseBoolean on the property, with default
        // false, gives the same answer as Boolean.getBoolean there: true only for the text true in
        // any case.
        protected String getExtension() {
            if (Boolean.parseBoolean(System.getProperty("test.distinctTacPdfExtension", "false"))) {
                return "tac.pdf";
            } else {
                // The default response
                return "pdf";
            }
        }

    };


    /**
     * Sends the whole proposal through ProPerClient. The initializer block registers it only when
     * isBelsavelMode is true, and getExportActions lists it in developer or batch mode.
     */
    public final TinaExportAction<JwstProposalSpecification> fExportToProPer = new TinaExportAction<JwstProposalSpecification>("Export Send To ProPer", this) {

        {
            addEngineeringModeExportHint();
        }

        // The argument is ignored. The proposal is saved into an in-memory writer, with no target
        // file, and that text is sent with the mission and proposal ID. Any exception from saving
        // or sending becomes a FAILURE result carrying its message instead of propagating.
        public ExportResult doExport(String ignored) {

            try {
                JwstProposalFile lFile = new JwstProposalFile(null, JwstProposalFile.DEFAULT_META_DATA_PROVIDER);
                Writer lWriter = new StringWriter();
                lFile.saveToWriter(JwstProposalSpecification.this, lWriter);

                ProPerClient lProPerClient = new ProPerClient();
                lProPerClient.sendProposal(lWriter.toString(), MISSION_TYPE, getProposalID());
            } catch (Exception ex) {
                return new ExportResult(ExportStatus.FAILURE, ex.getMessage());
            }
            return new ExportResult(ExportStatus.SUCCESS);
        }

        public String getType() {
            return "proper";
        }
    };

    private final JarAptxExporter fJarExporter = new JarAptxExporter(this, JWST_HEADER_PROVIDER);

    {
        // Field and instance initializers run in textual order, so each exporter named here must
        // be declared above this block. fExportMOSS and the visit coverage exports are declared
        // below and are not yet assigned at this point. fExportTargetConfirmation comes from the
        // superclass, whose initialization has already finished.
        addExporter(fExportTargetConfirmation);

        addExporter(fExportPdf);
        addExporter(fExportTacAnonymousPdf);
        addExporter(fExportTacUserPdf);
        // The ProPer send and the jar exporter are registered only when isBelsavelMode is true,
        // and the database export only in developer mode.
        if (AbstractTinaController.isBelsavelMode()) {
            addExporter(fExportToProPer);
        }
        addExporter(fExportMsaTargetInfo);
        addExporter(fExportMsaConflicts);
        addExporter(fExportMsaCatalogs);
        addExporter(fExportApproved);
        addExporter(fExportSpar);
        if (AbstractTinaController.isBelsavelMode()) {
            addExporter(fJarExporter);
        }
        if (SystemProperties.isDeveloperMode()) {
            addExporter(fDatabaseExportAction);
        }
    }

    //
    // MOSS script export action
    //
    public final TinaExportFileAction<JwstProposalSpecification> fExportMOSS = new ProposalSpecification.MossExporter<JwstProposalSpecification>(JWST_HEADER_PROVIDER, this) {

        // Message for a proposal with no Solar System observations; it names the proposal itself
        // through the outer this.
        protected String getNothingExportedMessage() {
            return JwstProposalSpecification.this + " contains no Observations that use Solar System targets.";
        }

        // Writes one MOSS script per visit, only for observations whose target is a
        // JwstSolarSystemTarget. Every returned file goes into the list, including a null one; the
        // console line is printed only for a file that exists.
        protected List<File> exportFiles(File iFolder) {
            List<File> lFiles = new Vector<>();
            for (JwstObservation lObservation : getDataRequestFolder().getObservations()) {
                if (!(lObservation.getTarget() instanceof JwstSolarSystemTarget)) {
                    continue;
                }

                for (JwstVisit lVisit : lObservation.getVisits()) {
                    File lFile = lObservation.saveMOSSScript(iFolder, lVisit);
                    if ((lFile != null) && lFile.exists()) {
                        System.out.println("Exported " + getType() + " file for " + lVisit + " to " + lFile);
                    }
                    lFiles.add(lFile);
                }
            }
            return lFiles;
        }

        // Text variant: appends a header line and the script for each qualifying visit instead of
        // writing files. If no observation qualifies, nothing is written and a dialog reports it.
        public void exportToWriter(PrintWriter iWriter, String iLocationName, TinaExportActionImproved.HeaderProvider iProvider) {
            boolean lSomethingWasExported = false;
            for (JwstObservation lObservation : getDataRequestFolder().getObservations()) {
                if (!(lObservation.getTarget() instanceof JwstSolarSystemTarget)) {
                    continue;
                }

                for (JwstVisit lVisit : lObservation.getVisits()) {
                    iWriter.append("\n==== MOSS Script for ").append(String.valueOf(lVisit)).append(" ====\n");
                    iWriter.append(lObservation.getMOSSScript(ProposalSpecification.fMossClient, lVisit, iProvider));
                    lSomethingWasExported = true;
                }
            }

            if (!lSomethingWasExported) {
                TinaOptionPane.showMessageDialog(null, String.valueOf(this) + " contains no Observations that use Solar System targets.");
            }
        }
    };

    /**
     * CSV of visit coverage for the visits selected in the controller's current context, written
     * with the superclass helper used as a VisitCoverageProvider.
     */
    public final TinaExportAction<JwstProposalSpecification> fExportVisitCoverage = new TinaExportActionImproved<JwstProposalSpecification>("Visit Coverage", "csv", JWST_HEADER_PROVIDER, this) {

        // The casts of fExportHelper in this action assume the helper is of the type returned
        // here.
        public Class<?> getHelperType() {
            return VisitCoverageProvider.class;
        }

        public void callParentActionPerformed(ActionEvent iEvent) {
            // Wrapper so the superclass action can be run from the lambda below.
            super.actionPerformed(iEvent);
        }

        // Shape generation runs first, synchronously, with null arguments; the normal action is
        // then queued with invokeLater so it runs after the current event has finished.
        @Override
        public void actionPerformed(ActionEvent iEvent) {
            // Generate all the shape geometry for Aladin
            ((VisitCoverageProvider) fExportHelper).getSTCSCoverageShapes(null, null);

            // Then run the normal "do we need to define parameters" logic
            // pattern for the standard actionPerformed.
            SwingUtilities.invokeLater(() -> callParentActionPerformed(iEvent));
        }

        public void exportToWriter(PrintWriter iWriter, String iLocationName, TinaExportActionImproved.HeaderProvider iProvider) {
            JwstVisitCoverageExporter.writeVisitCoverage(
                    iWriter,
                    JwstVisitCoverageExporter.getVisits(getDocument(), AbstractTinaController.getController().getContext().getCurrentDocumentElements()),
                    (VisitCoverageProvider) fExportHelper
            );
        }
    };

    /**
     * Same CSV as the coverage export, but written to a temporary file named catalog followed by a
     * generated part and .csv, and then handed to MastExporter.postAndShow instead of being saved
     * where the user picks.
     */
    public final TinaExportAction<JwstProposalSpecification> fExportVisitCoverageToMast = new TinaExportActionImproved<JwstProposalSpecification>("Visit Positions/Coverage to MAST", "visitsToMast", JWST_HEADER_PROVIDER, this) {

        public Class getHelperType() {
            return VisitCoverageProvider.class;
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            // Generate all the shape geometry for Aladin
            ((VisitCoverageProvider) fExportHelper).getSTCSCoverageShapes(null, null);

            // Then write the coverage to a temporary file and post it to MAST.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // An IOException from creating the file, writing it or posting it is printed
                    // and shown in an error dialog; other exception types are not caught here.
                    try {
                        File lFile = File.createTempFile("catalog", ".csv");
                        exportFile(lFile);
                        MastExporter.postAndShow(lFile);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        TinaOptionPane.showMessageDialog(null, ex.getMessage(), "Failed to send data to Mast.", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }

        public void exportToWriter(PrintWriter iWriter, String iLocationName, TinaExportActionImproved.HeaderProvider iProvider) {
            JwstVisitCoverageExporter.writeVisitCoverage(
                    iWriter,
                    JwstVisitCoverageExporter.getVisits(getDocument(), AbstractTinaController.getController().getContext().getCurrentDocumentElements()),
                    (VisitCoverageProvider) fExportHelper
            );
        }
    };

    /**
     * Listed by getExportActions only while isSmartAccountingProposal returns true.
     */
    private final SmartAccountingReportExporter<JwstProposalSpecification> fExportSmartAccountingReport = new SmartAccountingReportExporter<>("Smart Accounting visit sequences", "smart_accounting", JWST_HEADER_PROVIDER, this);

    /**
     * Stays null if loading the image throws; getIcon then returns null.
     */
    private static ImageIcon sIcon = null;

    static {
        try {
            sIcon = new ImageIcon(JwstProposalSpecification.class.getResource("/resources/images/jwst_icon.gif"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps each model class to the actions class used for it; called once from the static block.
     */
    public static void registerActionsAdapters() {
        TinaActions.register(JwstTargetsActions.class, JwstTargets.class);
        TinaActions.register(JwstFixedTargetFolderActions.class, JwstFixedTargetFolder.class);
        TinaActions.register(JwstSolarSystemTargetFolderActions.class, JwstSolarSystemTargetFolder.class);
        TinaActions.register(JwstMsaTargetFolderActions.class, MsaCatalogTargetFolder.class);
        TinaActions.register(JwstObservationGroupActions.class, JwstObservationGroup.class);
        TinaActions.register(JwstMosaicGroupActions.class, JwstMosaicGroup.class);
        TinaActions.register(JwstDataRequestFolderActions.class, JwstDataRequestFolder.class);
        TinaActions.register(JwstProposalSpecificationActions.class, JwstProposalSpecification.class);
    }

    /**
     * Maps each model class to the tree rules for its node. PureParallelSlots reuses the
     * fixed-position element rules, and MsaCatalogs uses the MSA container rules.
     */
    public static void registerTreeRulesAdapters() {
        TinaDocumentTreeNode.registerAdapter(IncludedElementContainerTreeRules.class, IncludedElementContainer.class);
        TinaDocumentTreeNode.registerAdapter(JwstDataRequestFolderTreeRules.class, JwstDataRequestFolder.class);
        TinaDocumentTreeNode.registerAdapter(JwstLinkContainerTreeRules.class, JwstLinkContainer.class);
        TinaDocumentTreeNode.registerAdapter(JwstLinkRequirementTreeRules.class, JwstLinkRequirement.class);
        TinaDocumentTreeNode.registerAdapter(JwstObservationGroupTreeRules.class, JwstObservationGroup.class);
        TinaDocumentTreeNode.registerAdapter(JwstMosaicGroupTreeRules.class, JwstMosaicGroup.class);
        TinaDocumentTreeNode.registerAdapter(JwstObservationTreeRules.class, JwstObservation.class);
        TinaDocumentTreeNode.registerAdapter(JwstVisitTreeRules.class, JwstVisit.class);
        TinaDocumentTreeNode.registerAdapter(JwstProposalSpecificationTreeRules.class, JwstProposalSpecification.class);
        TinaDocumentTreeNode.registerAdapter(JwstTargetsTreeRules.class, JwstTargets.class);
        TinaDocumentTreeNode.registerAdapter(JwstFixedTargetFolderTreeRules.class, JwstFixedTargetFolder.class);
        TinaDocumentTreeNode.registerAdapter(MsaCatalogTargetFolderTreeRules.class, MsaCatalogTargetFolder.class);

        TinaDocumentTreeNode.registerAdapter(JwstSolarSystemTargetFolderTreeRules.class, JwstSolarSystemTargetFolder.class);
        TinaDocumentTreeNode.registerAdapter(JwstMovingTargetShadowTreeRules.class, JwstSolarSystemTarget.JwstMovingTargetShadow.class);

        TinaDocumentTreeNode.registerAdapter(JwstGenericTargetFolderTreeRules.class, JwstGenericTargetFolder.class);

        TinaDocumentTreeNode.registerAdapter(MsaContainerElementTreeRules.class, MsaCatalogs.class);
        TinaDocumentTreeNode.registerAdapter(JwstFixedPositionElementTreeRules.class, PureParallelSlots.class);
    }

    /**
     * Adds customization to the 'find' facility, hiding particular fields and classes from the
     * find results.
     */
    private static void registerJwstFindCustomizations() {

        // Visits are excluded from find results
        FilteredFindResults.exclude(JwstVisit.class);

        // Hides the Proposal Phase field of the proposal information from find results.
        FilteredFindResults.exclude(JwstProposalInformation.class, new String[]{"Proposal Phase"});

        // Exclude the calculated exposure specification fields
        FilteredFindResults.exclude(JwstExposureSpecification.class, new String[]{
            JwstExposureSpecification.ExposureType.ACQUISITION.getPhotonCollectingTimeFieldName(),
            JwstExposureSpecification.ExposureType.ACQUISITION.getCalculatedExpDurationFieldName(),
            JwstExposureSpecification.ExposureType.SCIENCE.getPhotonCollectingTimeFieldName(),
            JwstExposureSpecification.ExposureType.SCIENCE.getCalculatedExpDurationFieldName()});

        // Exclude the MOSS planning fields
        FilteredFindResults.exclude(JwstObservingWindowsContainer.class, new String[]{
            "MOSS Planning Start",
            "MOSS Planning End",
            "MOSS Show Windows"});

        // Show requirements as embedded elements
        FilteredFindResults.setEmbedsToDisplay(new Class[]{JwstSpecialRequirement.class});
    }

    /**
     * Children are created and added in a fixed order: proposal information and LAP manager, then
     * targets, pure-parallel slots, data request folder and link container. All field
     * initializers, including the export actions and derived properties declared later in the
     * class, have already run before this body. Cosi.completeInitialization comes last, once every
     * child is attached and every final field is assigned.
     */
    public JwstProposalSpecification() {
        setProposalInformation(new JwstProposalInformation());
        setLapManager(new JwstLimitedAccessParametersManager(this));
        fTargets = new JwstTargets();
        dataFolder.set(new JwstDataRequestFolder());
        fLinksContainer = new JwstLinkContainer();
        fPureParallelSlots = new PureParallelSlots();
        add(fTargets, true);
        add(fPureParallelSlots, false);

        add(dataFolder.get(), true);
        add(fLinksContainer, true);

        Cosi.completeInitialization(this, JwstProposalSpecification.class);
    }

    public void setMaxLinkNumber(int iMaxLinkNumber) {
        fMaxLinkNumber = iMaxLinkNumber;
    }

    public int getMaxLinkNumber() {
        return fMaxLinkNumber;
    }

    public void setMaxMosaicGroupNumber(int iMaxMosaicGroupNumber) {
        fMaxMosaicGroupNumber = iMaxMosaicGroupNumber;
    }

    public int getMaxMosaicGroupNumber() {
        return fMaxMosaicGroupNumber;
    }

    /**
     * Status lookups need an approved (Phase 2) proposal and stay on unless the system property
     * hst.status.checking is exactly the text false; an unset property counts as enabled.
     */
    private boolean isStatusEnabled() {
        return !"false".equals(System.getProperty("hst.status.checking")) && isPhaseTwo();
    }

    // -----
    // MIRI grating wheel visit plans
    // -----
    private final CosiDerivedProperty<Map<String, StatusServer.MiriGwVisitPlan>> fMiriGwVisitCache = CosiDerivedProperty.createUninitializedProperty("Planned Grating Wheel", this, new HashMap<>(), new MiriGratingWheelVisitPlansCalculator(), 40);

    // -----
    // Current Visit Status
    // -----
    final private CosiDerivedProperty<Map<String, StatusServer.JwstVisitStatusAndStructure>> liveVisitStatus = CosiDerivedProperty.createUninitializedProperty(VISIT_STATUSES, this, new TreeMap<>(), new VisitStatusCalculator(), 40);

    /**
     * Returns null for a null ID, for a null map and for a visit missing from the map; otherwise
     * the status part of that visit's entry. The map comes from the derived property computed by
     * VisitStatusCalculator.
     */
    StatusServer.JwstVisitStatus getLiveVisitStatus(String iVisitId) {
        if (iVisitId != null) {
            Map<String, StatusServer.JwstVisitStatusAndStructure> lStatusMap = liveVisitStatus.get();
            if (lStatusMap != null) {
                return Optional.ofNullable(lStatusMap.get(iVisitId)).map(StatusServer.JwstVisitStatusAndStructure::getStatus).orElse(null);
            }
        }

        return null;
    }

    /**
     * May be the saved statuses or the server cache, depending on what VisitStatusCalculator
     * returned.
     */
    public Map<String, StatusServer.JwstVisitStatusAndStructure> getLiveVisitStatus() {
        return liveVisitStatus.get();
    }

    /**
     * Statuses set through setSavedVisitStatuses; VisitStatusCalculator returns them when status
     * checking is disabled or the server lookup throws.
     */
    private final CosiMap<String, StatusServer.JwstVisitStatusAndStructure> savedVisitStatus = CosiMap.hashMap();

    /**
     * Server results fetched by getVisitStatusResults, which fills it only while it is empty;
     * resetToDraft does not clear it.
     */
    private final CosiMap<String, StatusServer.JwstVisitStatusAndStructure> fVisitStatusCache = CosiMap.hashMap();

    private Map<String, StatusServer.JwstVisitStatusAndStructure> getSavedVisitStatuses() {
        return savedVisitStatus;
    }

    /**
     * Replaces the contents rather than the map, so the CosiMap held by the final field stays the
     * same object.
     */
    public void setSavedVisitStatuses(Map<String, StatusServer.JwstVisitStatusAndStructure> iStatuses) {
        savedVisitStatus.clear();
        savedVisitStatus.putAll(iStatuses);
    }

    /**
     * Queries the server only when the cache is empty, the proposal has a numeric ID and status
     * checking is enabled; otherwise returns the cache unchanged. An empty reply leaves the cache
     * empty, so the next call queries again. Entries are logged in sorted visit-ID order, and an
     * ERROR status is logged as severe.
     */
    public Map<String, StatusServer.JwstVisitStatusAndStructure> getVisitStatusResults() {
        Integer lPropId = getProposalIDAsInteger();
        if ((fVisitStatusCache.isEmpty()) && (lPropId != null) && (this.isStatusEnabled())) {
            MessageLogger.getInstance().writeDebug(XMLNAME, "Getting Visit Statuses for prop " + lPropId);
            Properties serverProperties = getServerPropertiesForMode();
            Map<String, StatusServer.JwstVisitStatusAndStructure> lStatuses = APTServers.jwstStatus(serverProperties, false)
                    .lookupVisitStatusReservationAndStructures(lPropId);
            fVisitStatusCache.putAll(lStatuses);

            LOGGER.log(Level.INFO, "Visit Status Results for Proposal: " + lPropId);
            TreeSet<String> lOrderedKeys = new TreeSet<>(fVisitStatusCache.keySet());
            for (String lVisitID : lOrderedKeys) {
                LOGGER.info("VisitId: " + lVisitID + " VisitStatus: " + fVisitStatusCache.get(lVisitID));
                if (fVisitStatusCache.get(lVisitID).getStatus() == StatusServer.JwstVisitStatus.ERROR) {
                    LOGGER.severe("APT got an ERROR status from the Status Server for Visit " + lVisitID + ". Please verify that the Status Server is operating correctly.");
                }
            }

        }

        return fVisitStatusCache;
    }

    /**
     * Returns null for a visit without a plan. MiriGratingWheelVisitPlansCalculator always returns
     * a map, empty when the lookup is skipped or fails.
     */
    public StatusServer.MiriGwVisitPlan getMiriGwVisitPlan(String iVisitID) {
        return fMiriGwVisitCache.get().get(iVisitID);
    }

    /**
     * Unlike the status property its initial value is null, which is why getLiveVisitExecution
     * checks the map for null.
     */
    private final CosiDerivedProperty<Map<String, StatusServer.VisitExecution>> liveVisitExecution = CosiDerivedProperty.createUninitializedProperty(VISIT_EXECUTIONS, this, null, new VisitExecutionCalculator(), 40);

    final private CosiMap<String, StatusServer.VisitExecution> savedVisitExecutions = CosiMap.hashMap();

    /**
     * Not final: getVisitExecutionResults replaces it with the server's map, and resetToDraft
     * clears it so the next calculation queries again.
     */
    private Map<String, StatusServer.VisitExecution> fVisitExecutionCache = new TreeMap<>();

    /**
     * Null for a null ID, an absent map or an unknown visit.
     */
    StatusServer.VisitExecution getLiveVisitExecution(String iVisitId) {
        if (iVisitId != null) {
            Map<String, StatusServer.VisitExecution> lStatusMap = liveVisitExecution.get();
            if (lStatusMap != null) {
                return lStatusMap.get(iVisitId);
            }
        }

        return null;
    }

    public Map<String, StatusServer.VisitExecution> getLiveVisitExecution() {
        return liveVisitExecution.get();
    }

    private Map<String, StatusServer.VisitExecution> getSavedVisitExecutions() {
        return savedVisitExecutions;
    }

    /**
     * Same replace-contents rule as setSavedVisitStatuses; resetToDraft also empties this map.
     */
    public void setSavedVisitExecutions(Map<String, StatusServer.VisitExecution> iExecutions) {
        savedVisitExecutions.clear();
        savedVisitExecutions.putAll(iExecutions);
    }

    /**
     * Fetches executions for the given visit IDs only when the cache is empty, the ID is numeric
     * and status checking is enabled. A null reply is logged with the server properties and raised
     * as IllegalStateException; VisitExecutionCalculator catches it, writes a debug message and
     * keeps the saved executions as its result. Entries whose value is null are logged as errors.
     */
    private Map<String, StatusServer.VisitExecution> getVisitExecutionResults(List<String> lVisitIdList) {
        Integer lPropId = getProposalIDAsInteger();
        if ((fVisitExecutionCache.isEmpty()) && (lPropId != null) && (this.isStatusEnabled())) {
            MessageLogger.getInstance().writeDebug(XMLNAME, "Getting Visit Executions for prop " + lPropId);
            Properties serverProperties = getServerPropertiesForMode();
            fVisitExecutionCache = APTServers.jwstStatus(serverProperties, false).lookupVisitExecutions(lPropId, lVisitIdList);

            if (fVisitExecutionCache == null) {
                MessageLogger.getInstance().writeError(XMLNAME, "Couldn't connect to Status Server to get Visit_Execution. Properties: " + serverProperties);
                throw new IllegalStateException("Error: Communications failure from Status Server");
            }
            MessageLogger.getInstance().writeDebug(XMLNAME, "Visit Execution Results for Proposal: " + lPropId);
            TreeSet<String> lOrderedKeys = new TreeSet<>(fVisitExecutionCache.keySet());
            for (String lVisitID : lOrderedKeys) {
                MessageLogger.getInstance().writeDebug(XMLNAME, "VisitId: " + lVisitID + " VisitExecution: " + fVisitExecutionCache.get(lVisitID));
                if (fVisitExecutionCache.get(lVisitID) == null) {
                    MessageLogger.getInstance().writeError(XMLNAME, "Error: APT got an ERROR status from the Status Server for Visit " + lVisitID + ". Please verify that the Status Server is operating correctly.");
                }
            }

        }
        return fVisitExecutionCache;
    }

    /**
     * Only visits whose status is SKIPPED, FAILED, SCHEDULED or COMPLETED are looked up, and only
     * when status checking is enabled; all others get null. Results are kept per visit ID in
     * visitOverheads through computeIfAbsent; a null lookup result stores no entry, so that visit
     * is asked again on the next call.
     */
    public StatusServer.JwstVisitOverheads getVisitOverheadsFromDB(JwstVisit iVisit) {
        if (this.isStatusEnabled()) {
            if (StatusServer.JwstVisitStatus.SKIPPED.equals(iVisit.getStatus())
                    || StatusServer.JwstVisitStatus.FAILED.equals(iVisit.getStatus())
                    || StatusServer.JwstVisitStatus.SCHEDULED.equals(iVisit.getStatus())
                    || StatusServer.JwstVisitStatus.COMPLETED.equals(iVisit.getStatus())) {
                String visitId = iVisit.getVisitId();
                return visitOverheads.computeIfAbsent(visitId, this::lookupVisitOverheads);
            }

        }
        return null;
    }

    /**
     * False until cosiLookupMsaSelectedAngles gets a non-null reply, and set back to false when a
     * later reply is null.
     */
    public boolean hasValidMsaAssignedV3PaAngles() {
        return fHasValidAssignedMsaV3PaAngles.get();
    }

    /**
     * Throws IllegalStateException while the angles are not valid; otherwise returns the stored
     * angle, or null for a visit ID without one.
     */
    public Float getMsaAssignedV3Pa(String iVisitId) {
        if (!hasValidMsaAssignedV3PaAngles()) {
            throw new IllegalStateException("Valid MSA V3PA angles are not available");
        }

        return fMsaAssignedV3PaAngles.get(iVisitId);
    }

    // Use StatusServer lookupOverheadsForVisits
    private StatusServer.JwstVisitOverheads lookupVisitOverheads(String iVisitId) {
        Properties serverProperties = getServerPropertiesForMode();

        // Asks for a one-element list of visit IDs. A null map means the call failed and is logged
        // with the server properties; a map without this ID also yields null.
        Map<String, StatusServer.JwstVisitOverheads> lVisitOverheads = APTServers.jwstStatus(serverProperties, true)
                .lookupOverheadsForVisits(new ArrayList<>(List.of(iVisitId)));

        if (lVisitOverheads != null) {
            return lVisitOverheads.get(iVisitId);
        } else {
            MessageLogger.getInstance().writeError(XMLNAME, "Error connecting to Status Server for Visit_Overheads. Properties: " + serverProperties);
        }
        return null;
    }

    /**
     * Per-visit store for getVisitOverheadsFromDB; it has no clearing step, so entries last for
     * the life of this proposal object.
     */
    private final Map<String, StatusServer.JwstVisitOverheads> visitOverheads = new HashMap<>();

    /**
     * Filled by putAll on each successful lookup and never cleared, so angles from an earlier
     * reply stay even after the validity flag turns false.
     */
    private final CosiMap<String, Float> fMsaAssignedV3PaAngles = CosiMap.hashMap();
    private final CosiBoolean fHasValidAssignedMsaV3PaAngles = CosiBoolean.make(false);

    /**
     * Loading tracker for cosiEnableSmartAccounting: 0 before any load was seen, 1 while loading,
     * 2 once loading has ended; the value only moves forward.
     */
    private byte shouldWipeOnVisitChangeState = 0;

    /**
     * Clears every visit's Smart Accounting slew when the state is 2 or the proposal is new,
     * unsaved and without ID. Trace for a loaded file: a run during loading moves 0 to 1 with no
     * wipe; the run after loading ends moves 1 to 2, still without a wipe because the check
     * precedes the switch; every later run wipes. A proposal never seen loading stays at 0 and is
     * wiped only while new.
     */
    @CosiConstraint(priority = 10)
    private void cosiEnableSmartAccounting() {
        Set<JwstVisit> visits = getVisits();

        // A new, unsaved proposal without an ID always has its Smart Accounting data cleared.
        boolean newProposal = fFile == null && Strings.isNullOrEmpty(getProposalID());

        if (shouldWipeOnVisitChangeState == 2 || newProposal) {
            // The debug line is built inside Propagator.runWithoutDependencies and reads each
            // visit's slew before the clearing on the next step.
            Propagator.runWithoutDependencies(() -> Logger.getLogger(getClass().getCanonicalName())
                    .fine(String.format("Clearing Smart Accounting Data.  State: %s, fFile: %s, visit slews: %s",
                            shouldWipeOnVisitChangeState, fFile, visits.stream().map(JwstVisit::getSmartAccountingSlew).collect(Collectors.toList()))));
            visits.forEach(visit -> visit.setSmartAccountingSlew(null));
        }
        switch (shouldWipeOnVisitChangeState) {
            case 0 -> {
                if (isLoading()) {
                    // Begin tracking loading
                    shouldWipeOnVisitChangeState = 1;
                }
            }
            case 1 -> {
                if (!isLoading()) {
                    // Stop loading
                    shouldWipeOnVisitChangeState = 2;
                }
            }
            default -> {
            }
        }
    }

    /**
     * Passes the phase only to the targets; propagateEditingModeConstraint calls it with the
     * current phase.
     */
    protected void propagateEditingMode(ProposalPhase iPhase) {
        fTargets.propagateEditingMode(iPhase);
    }

    private File fPreviousFile = null;

    /**
     * Remembers the file being replaced before delegating, so getPreviousFile reports it until
     * documentSaved resets it. The setFile(null) in prepareForSubmission also passes through here.
     */
    @Override
    public void setFile(File iFile) {
        fPreviousFile = getFile();

        super.setFile(iFile);
    }

    public File getPreviousFile() {
        return fPreviousFile;
    }

    @Override
    public JwstProposalInformation getProposalInformation() {
        return (JwstProposalInformation) super.getProposalInformation();
    }

    public JwstDataRequestFolder getDataRequestFolder() {
        return dataFolder.get();
    }

    public JwstLinkContainer getLinkContainer() {
        return fLinksContainer;
    }

    /**
     * Adds the JWST observatory name and the phase name to the superclass list, then one more
     * label: DRAFT and SUBMITTED both add Draft document, APPROVED adds Approved document, other
     * phases add nothing.
     */
    @Override
    public List<String> getDocumentTypes() {
        List<String> lTypes = super.getDocumentTypes();

        // Add general JWST type.
        lTypes.add(TinaDocument.ObservatoryName.JWST.toString());

        // Add phase type
        JwstProposalPhase lPhase = getProposalPhase();
        lTypes.add(lPhase.getName());

        switch (lPhase) {
            case DRAFT:
            lTypes.add("Draft document");
            break;
            case SUBMITTED:
            lTypes.add("Draft document");
            break;
            case APPROVED:
            lTypes.add("Approved document");
            break;
            default:
            // no additional stuff to do
        }

        return lTypes;
    }

    /**
     * Only a JwstProposalInformation is accepted; Preconditions throws IllegalArgumentException
     * otherwise. The previous information element is removed as a child before the new one is
     * stored and added, so only the current one stays attached.
     */
    @Override
    public void setProposalInformation(ProposalInformation iPropInfo) {
        Preconditions.checkArgument(iPropInfo != null && iPropInfo instanceof JwstProposalInformation, iPropInfo + " was the wrong type: " + iPropInfo.getClass());

        if (getProposalInformation() != null) {
            remove(getProposalInformation());
        }
        super.setProposalInformation(iPropInfo);
        add(getProposalInformation(), true);
    }

    /**
     * Example: ID 1234 gives JWST, a space, the phase, then Proposal 1234 with a trailing space; a
     * null or empty ID ends the text with Proposal and a space.
     */
    @Override
    public String toString() {
        String lID = getProposalID();
        if ((lID == null) || lID.isEmpty()) {
            lID = "";
        } else {
            lID = lID + " ";
        }
        return MISSION_TYPE + " " + getProposalPhase() + " Proposal " + lID;
    }

    /**
     * The trailing space from toString separates the parenthesis, as in Proposal 1234 (p.aptx), or
     * Proposal (Unsaved) when no file is set.
     */
    public String getHierarchialEditorLabel() {
        String lFilename = (fFile == null) ? "Unsaved" : getFile().getName();
        return toString() + "(" + lFilename + ")";
    }

    @Override
    public JwstTargets getTargets() {
        return (JwstTargets) fTargets;
    }

    public PureParallelSlots getPureParallelSlots() {
        return fPureParallelSlots;
    }

    /**
     * Returns an empty immutable list when the folder is null, so callers can stream the result
     * without checks.
     */
    public List<JwstObservation> getObservations() {
        JwstDataRequestFolder dataRequestFolder = getDataRequestFolder();
        return dataRequestFolder == null ? ImmutableList.of() : dataRequestFolder.getObservations();
    }

    /**
     * Skips observations without a template and templates whose association Optional is empty;
     * toList gives an unmodifiable list.
     */
    public List<ObservationAssociations> getAssociations() {
        return getObservations().stream()
                .map(JwstObservation::getTemplate)
                .filter(Objects::nonNull)
                .map(JwstTemplate::getAssociations)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .toList();
    }

    public List<JwstMosaicGroup> getMosaicGroups() {
        JwstDataRequestFolder dataRequestFolder = getDataRequestFolder();
        return dataRequestFolder == null ? ImmutableList.of() : dataRequestFolder.getMosaicGroups();
    }

    /**
     * Same null-folder fallback as getObservations, expressed with Optional.
     */
    public Collection<Collection<JwstObservation>> getPsfReferenceGroups() {
        return Optional.ofNullable(getDataRequestFolder())
                .map(JwstDataRequestFolder::getPsfReferenceGroups)
                .orElse(ImmutableList.of());
    }

    /**
     * Uses only non-interruptible group-within links. For each target needing a background target
     * and each such link, the target's background group for the link's observations becomes a key,
     * and under it the link maps to the first target that reached it. Fixed targets are walked
     * before Solar System targets, so a fixed target wins when both reach the same group and link.
     * LinkedHashMap keeps keys in discovery order.
     */
    public Map<Collection<JwstObservation>, Map<GroupWithinLinkRequirement, NumberedTarget>> getBackgroundGroupLinks() {
        Map<Collection<JwstObservation>, Map<GroupWithinLinkRequirement, NumberedTarget>> lLinkedBackgroundGroups
                = new LinkedHashMap<>();
        // collect all target backgroundGroups for each non-interruptible group
        List<GroupWithinLinkRequirement> lGroupNonIntLinks = getLinkContainer().getGroupWithinLinks().stream()
                .filter(GroupWithinLinkRequirement::isNonInterruptible)
                .toList();
        getTargets().getFixedTargets().stream().filter(JwstFixedTarget::requiresBackgroundTarget)
                .forEach(
                        lReqBackTarg -> lGroupNonIntLinks.forEach(lLink -> lLinkedBackgroundGroups
                                .computeIfAbsent(lReqBackTarg.getBackgroundGroup(lLink.getObservations()), key -> new HashMap<>())
                                .computeIfAbsent(lLink, key -> lReqBackTarg))
                );

        getTargets().getSolarSystemTargets().stream().filter(JwstSolarSystemTarget::requiresBackgroundTarget)
                .forEach(
                        lReqBackTarg -> lGroupNonIntLinks.forEach(lLink ->
                                lLinkedBackgroundGroups.computeIfAbsent(lReqBackTarg.getBackgroundGroup(lLink.getObservations()), key -> new HashMap<>())
                                        .computeIfAbsent(lLink, key -> lReqBackTarg))
                );
        return lLinkedBackgroundGroups;
    }

    /**
     * Each internal background group is wrapped in a one-element list; the LinkedHashSet drops
     * equal lists and keeps first-seen order.
     */
    public Collection<Collection<JwstObservation>> getInternalBackgroundGroups() {
        Set<Collection<JwstObservation>> lInternalBackgroundGroups = new LinkedHashSet<>();
        getTargets().getTargetGroups().forEach(tgrp -> tgrp.getInternalBackgroundGroups(getObservations())
                .forEach(bg -> lInternalBackgroundGroups.add(Collections.singletonList(bg))));
        return lInternalBackgroundGroups;
    }

    /**
     * True as soon as one observation has a pointed template; observations without a template are
     * skipped, and no observations gives false.
     */
    public boolean isExternalProgram() {
        for (JwstObservation lObs : getObservations()) {
            if ((lObs.getTemplate() != null) && lObs.getTemplate().isPointed()) {
                return true;
            }
        }
        return false;
    }

    public int numberOfFutureCycleRequested() {
        return getProposalInformation().getFutureCycles();
    }

    @Override
    public String getTypeName() {
        return "JWST Proposal Specification";
    }

    /**
     * Creates the root element named XMLNAME and lets the superclass fill it.
     */
    public Element getDomElement() {
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    /**
     * Builds a new array on every call from the current modes. The base set is always listed; the
     * Smart Accounting report only while isSmartAccountingProposal holds; the controller's generic
     * actions plus SQL, MOSS, approved, SPAR, jar and a fresh MSA config change report only when
     * SystemProperties.isBelsaVelMode is true; ProPer and both schedulability reports in developer
     * or batch mode; the database export only in developer mode.
     */
    public TinaExportAction[] getExportActions() {
        List<TinaExportAction> lActions = new ArrayList<>();
        boolean lBelsavelMode = SystemProperties.isBelsaVelMode();

        // Export text confirmation and PDF versions of the
        // proposal. This stuff is used in both
        // BelsaVel and PI mode contexts.
        Collections.addAll(lActions,
                fExportPdf,
                fExportTacAnonymousPdf,
                fExportTacUserPdf,
                fExportXml,
                fExportTargetConfirmation,
                fExportVisitCoverage,
                fExportVisitCoverageToMast,
                fExportMsaTargetInfo,
                fExportMsaConflicts,
                fExportMsaCatalogs,
                fExportTimes,
                fExportPointing,
                fExportPointingJson,
                fJsonTimeline,
                fExportRecords);

        if (isSmartAccountingProposal()) {
            lActions.add(fExportSmartAccountingReport);
        }

        // These exports are only visible in BelsaVel mode, together with the
        // generic export actions provided by the Tina controller.
        if (lBelsavelMode) {
            // With no controller the generic actions are skipped, but this mode's own exports are
            // still added.
            TinaController lController = AbstractTinaController.getController();
            if (lController != null) {
                lActions.addAll(lController.getGenericExportActions(this));
            }
            Collections.addAll(lActions,
                    fExportSql,
                    fExportMOSS,
                    fExportApproved,
                    fExportSpar,
                    fJarExporter,
                    new ExportMsaConfigChangeReportAction(this));
        }

        // ProPer export and the schedulability reports are available in developer and batch mode.
        if (SystemProperties.isDeveloperMode() || AbstractTinaController.isBatchMode()) {
            lActions.add(fExportToProPer);
            lActions.add(fVisitSchedulabilityReport);
            lActions.add(fVisitTotalAbsoluteSuitablityReport);
        }
        // Enable DB export only in developer mode.
        if (SystemProperties.isDeveloperMode()) {
            lActions.add(fDatabaseExportAction);
        }

        return lActions.toArray(new TinaExportAction[0]);
    }

    /**
     * Same properties as getServerPropertiesForMode.
     */
    public Properties getDatabaseProperties() {
        return getProposalInformation().getServerPropertiesForMode();
    }

    public Icon getIcon() {
        return sIcon;
    }

    /**
     * Always throws UnsupportedOperationException.
     */
    public void addFixedTarget(String name, Coords coords) {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    public void removeNonCloneableData() {
    }

    /**
     * The passed filename is replaced by the proposal ID plus .msg inside the given folder.
     * Special commanding is notified only when the controller is in DB update mode.
     */
    public void reportDifferences(DifferenceManager manager, File iFolder, String iFilename) {
        iFilename = getProposalID() + ".msg";
        new JwstChangeChecker(manager).reportChangeMessages(new File(iFolder, iFilename));
        if (AbstractTinaController.isDBUpdate()) {
            JwstChangeChecker.notifySpecialCommanding();
        }
    }

    /**
     * Links gathered by getLinks are appended after the superclass children, so difference reports
     * also cover links.
     */
    @Override
    public List<Diffable> getChildrenForDiff() {
        List<Diffable> lTDEChildren = super.getChildrenForDiff();
        List<Diffable> lDiffChildren = Lists.newArrayList(lTDEChildren);
        lDiffChildren.addAll(getLinks());
        return lDiffChildren;
    }

    public FileInterface getFileInterface() {
        return FileInterface.JAXB;
    }

    /**
     * Saves with a read-only view of the auxiliary data, then in finally closes every registered
     * stream, ignoring close failures, and empties the map whether the save succeeded, failed or
     * threw. Data must therefore be registered again before each save that should carry it.
     */
    public TinaDocumentIoInterface.FILE_RETURN_CODE saveDocument(File iFile) {
        try {
            JwstProposalFile lFile = new JwstProposalFile(iFile, JwstProposalFile.DEFAULT_META_DATA_PROVIDER);
            return lFile.save(this, Collections.unmodifiableMap(fAuxiliaryData));
        } finally {
            // Close all resources at the end of a save event.
            fAuxiliaryData.values().forEach(v -> {
                try {
                    v.getSecond().close();
                } catch (IOException e) {
                }
            });
            fAuxiliaryData.clear();
        }
    }

    public TinaDocumentIoInterface.FILE_RETURN_CODE loadDocument(File iFile) {
        JwstProposalFile lFile = new JwstProposalFile(iFile, JwstProposalFile.DEFAULT_META_DATA_PROVIDER);
        return lFile.load(this);
    }

    /**
     * Identifier to content type and stream pairs waiting for the next save, kept in a
     * synchronized map sorted by identifier.
     */
    private final Map<String, Tuple2<String, InputStream>> fAuxiliaryData = Collections.synchronizedSortedMap(new TreeMap<>());

    /**
     * The stream is held, not read, until saveDocument, which closes it after that save; a later
     * call with the same identifier replaces the stored pair.
     */
    public void registerData(String iIdentifier, String iContentType, InputStream iContent) {
        fAuxiliaryData.put(iIdentifier, Tuple2.of(iContentType, iContent));
    }

    /**
     * Looks up a data object stored in a JWST proposal file.
     * @param iIdentifier the identifier of the data object.
     * @param iContentType the content type of the data object
     * @return the content, if present
     */
    public Optional<InputStream> lookupToolData(String iIdentifier, String iContentType) {
        return JwstProposalFile.lookupContent(this, iIdentifier, iContentType);
    }

    public void documentOpened() {
    }

    /**
     * Clearing the previous file records that a save has happened since the last setFile.
     */
    public void documentSaved() {
        fPreviousFile = null;
    }

    /**
     * Example: Proposal 1234, or just Proposal when the ID is null.
     */
    public String getNameForDiagnostic() {
        String name = "Proposal";

        if (this.getProposalID() != null) {
            name = name + " " + this.getProposalID();
        }
        return name;
    }

    /**
     * The cycle's OSS project when a cycle is set, else the JwstCompatibility.OSS default;
     * cosiCheckOssVersion checks whichever is returned.
     */
    public Project getOss() {
        return Optional.ofNullable(getProposalInformation().
                getCycle()).map(JwstProposalInformation.Cycle::getOss).orElse(JwstCompatibility.OSS);
    }

    public boolean allowRestrictedUsed() {
        return false;
    }

    /**
     * When saveAsZip is false, the user is warned to save in the aptx format and the file is set
     * to null, so a new save is needed before submitting; the proposal information's own
     * preparation runs in both cases.
     */
    public void prepareForSubmission() {
        // Warn the user if they are trying to submit directly from a zip file.
        if (!saveAsZip()) {
            MessageLogger.getInstance().writeWarning(this.getFile(), "Please save your JWST proposal file to " + "." + getFilenameExtension() + " format before submitting", true);
            this.setFile(null);
        }
        // Ask the Proposal Information object to get itself ready for this
        getProposalInformation().prepareForSubmission();
    }

    public String getFilenameExtension() {
        return "aptx";
    }

    /**
     * Example: ID 1234 and counter 2 give 1234-JwstSubmission-002.aptx; an unapproved proposal
     * also adds files with the same prefix ending .attachment.pdf, .cover-pages.pdf and
     * .tac-cover-pages.pdf.
     */
    public List<SubmittableFile> getFilesToSubmit(String propID, int submissionCounter) {

        List<SubmittableFile> lSubmissionFiles = new ArrayList<>();

        // Find the name to give the files for this submission.
        String lSubmissionName = getPhaseIISubmissionName(submissionCounter);

        // Add the standard proposal file to the list.
        lSubmissionFiles.add(new SubmittableFile(getFile(), lSubmissionName + "." + getFilenameExtension()));

        // If we are making a Phase I proposal, we have to add other files to the list,
        // including the proposal info attachment
        if (isPhaseOne()) {
            File lAttachmentFile = getProposalInformation().getPdfAttachment();
            lSubmissionFiles.add(new SubmittableFile(lAttachmentFile, lSubmissionName + ".attachment.pdf"));

            // Add the TAC submission version

            try {
                // Each TAC PDF is built on its own: if one fails, its exception is printed and the
                // list lacks that file, while the other files are still returned.
                lSubmissionFiles.add(new SubmittableFile(getTacPdfFile(/* iAnonymous= */false, false), lSubmissionName + ".cover-pages.pdf"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                lSubmissionFiles.add(new SubmittableFile(getTacPdfFile(/* iAnonymous= */true, false), lSubmissionName + ".tac-cover-pages.pdf"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return lSubmissionFiles;
    }

    /**
     * Approved proposals submit the operational PDF, others the non-anonymous TAC PDF, named by
     * the type strings those actions report.
     */
    public String getPdfExportTypeForSubmission() {
        if (getProposalPhase().isApproved()) {
            return EXPORT_PDF;
        } else {
            return EXPORT_TAC_USER_PDF;
        }
    }

    /**
     * Creates a submission name for this proposal phase I.
     *
     * @param lPropID
     * @param iSubmissionCounter
     * @return
     */
    protected String getPhaseISubmissionName(String lPropID, int iSubmissionCounter) {
        // Example: ID 1234, stripped name ab_cd and counter 3 give 1234-ab_cd-3.
        return lPropID + "-" + getStrippedPIName() + "-" + iSubmissionCounter;
    }

    /**
     * Keeps only the letters of the PI's last name; spaces become underscores.
     *
     * @return
     */
    protected String getStrippedPIName() {
        // ASCII letters are kept, each space becomes an underscore, and everything else, including
        // digits, hyphens and accented letters, is dropped: ab c-d becomes ab_cd. A null last name
        // gives an empty string.
        StringBuilder lResult = new StringBuilder();
        PrincipalInvestigator lPI = getProposalInformation().getPrincipalInvestigator();
        String lPIName = lPI.getLastName();
        if (lPIName != null) {
            char[] lChars = lPIName.toCharArray();
            for (char c : lChars) {
                if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z'))) {
                    lResult.append(c);
                } // otherwise, skip the character.
                if (c == ' ') {
                    lResult.append('_');
                }
            }
        }

        return lResult.toString();
    }

    /**
     * @param iSubmissionCounter
     * @return
     */
    private String getPhaseIISubmissionName(int iSubmissionCounter) {
        // Pad to a 3 digit submission counter
        String lCounter = ("000" + iSubmissionCounter);
        // Keeps the last three characters of the padded text: 7 becomes 0007 then 007, 42 becomes
        // 042, and 1234 becomes 0001234 then 234.
        lCounter = lCounter.substring(lCounter.length() - 3);

        return getProposalID().toString() + "-JwstSubmission-" + lCounter;
    }

    /**
     * @return my ProposalCycle as a string.
     */
    @Override
    public String getProposalCycle() {
        return this.getProposalInformation().getCycleAsString();
    }

    /**
     * Null when the information or its ID is missing; the status lookups in this class use that
     * null to skip the server.
     */
    public Integer getProposalIDAsInteger() {
        Integer lProposalID = null;
        if ((getProposalInformation() != null) && (getProposalInformation().getProposalID() != null)) {
            lProposalID = getProposalInformation().getProposalID();
        }
        return lProposalID;
    }

    public String getProposalID() {
        return this.getProposalInformation().getProposalIdAsString();
    }

    public Integer getDocumentID() {
        return this.getProposalIDAsInteger();
    }

    public boolean supportsGuideStars() {
        return true;
    }

    @Override
    public JwstProposalPhase getProposalPhase() {
        return this.getProposalInformation().getProposalPhase();
    }

    @Override
    public JwstProposalPhase getSubmissionPhase() {
        return getProposalPhase();
    }

    /**
     * This function returns a string of the form Category/SubCategory
     */

    public String getProposalType() {
        StringBuilder lBuilder = new StringBuilder();
        JwstProposalInformation lPropInfo = getProposalInformation();
        if (lPropInfo != null) {
            lBuilder.append(lPropInfo.getCategoryAsString());
            if (lPropInfo.getSubCategory() != null) {
                String lSubCat = lPropInfo.getSubCategoryAsString();
                lBuilder.append('/').append(lSubCat);
            }
        }
        return lBuilder.toString();
    }

    /**
     * A null ID is ignored, and an unchanged ID is not set again, so no change is made on the
     * information object in that case.
     */
    public void setPhase1ID(String iID) {
        if (iID == null) {
            return;
        }
        String lOldID = this.getProposalID();
        if (!iID.equals(lOldID)) {
            this.getProposalInformation().setProposalIdFromString(iID);
        }
    }

    /**
     * Resets the information to draft, empties the execution cache, the saved executions and the
     * one-shot notices, then fires a Reset to Draft change from false to true. Visit statuses and
     * their cache are left as they are.
     */
    public void resetToDraft() {
        this.getProposalInformation().resetToDraft();
        fVisitExecutionCache.clear();
        savedVisitExecutions.clear();

        fNotifier.clear();

        firePropertyChange(new PropertyChangeEvent(this, "Reset to Draft", false, true));
    }

    @Override
    public JwstLimitedAccessParametersManager getLapManager() {
        return (JwstLimitedAccessParametersManager) super.getLapManager();
    }

    public TinaExportFileAction.ExportFileResult exportPdfFile(File file) throws Exception {
        return exportPdfFile(file, new JwstPdfViewCreator(this));
    }

    public String getMissionType() {
        return MISSION_TYPE;
    }

    public TinaExportFileAction.ExportFileResult exportTacAnonymousPdfFile(File file) throws Exception {
        return exportPdfFile(file, new JwstTacPdfViewCreator(this, /* iAnonymous= */true));
    }

    public TinaExportFileAction.ExportFileResult exportTacUserPdfFile(File file) throws Exception {
        return exportPdfFile(file, new JwstTacPdfViewCreator(this, /* iAnonymous= */false));
    }

    /**
     * Ends any current field editing first. With no target file it uses the proposal's path plus
     * .pdf, so /d/p.aptx becomes /d/p.aptx.pdf; an unsaved proposal gives a warning and SKIPPED.
     * SUCCESS requires the creator to return a file that exists; anything else is FAILURE.
     */
    private TinaExportFileAction.ExportFileResult exportPdfFile(File file, PdfViewCreator iPdfViewCreator) throws Exception {
        TinaFieldEditor.stopCurrentEditing();
        File lPdfFile = file;
        if (lPdfFile == null) {
            if (getFile() == null) {
                MessageLogger.getInstance().writeWarning(this, "Please save your proposal first", true);
                return new TinaExportFileAction.ExportFileResult(null, TinaExportAction.ExportStatus.SKIPPED);
            }

            lPdfFile = new File(getFile().getAbsolutePath() + ".pdf");
        }

        // Make the file.
        lPdfFile = getPdfFile(lPdfFile, iPdfViewCreator, true);
        if ((lPdfFile != null) && lPdfFile.exists()) {
            return new TinaExportFileAction.ExportFileResult(lPdfFile, TinaExportAction.ExportStatus.SUCCESS);
        }

        return new TinaExportFileAction.ExportFileResult(null, TinaExportAction.ExportStatus.FAILURE);

    }

    /**
     * Whether to include the attachment is passed straight to the view creator, which returns the
     * file it wrote.
     */
    private File getPdfFile(File iFile, PdfViewCreator iPdfViewCreator, boolean includeAttachment) throws Exception {
        File lViewFile = iPdfViewCreator.createPdfView(iFile, includeAttachment);

        return lViewFile;
    }

    /**
     * Get the PDF file for this proposal. The PDF file will be deleted on exit.
     */
    public File getPdfFile() throws Exception {
        // Create a temp file for that PDF view of this proposal
        File lFile = File.createTempFile("APTProposal", ".pdf");
        // Deleted when the JVM exits; if the user cancels the choice, null is returned and the
        // empty temp file is left for that exit deletion.
        lFile.deleteOnExit();

        // Find out what exporter we will use
        PdfViewCreator lExporter = pdfTypeUserSelect();
        if (lExporter == null) {
            return null;
        }

        // Make the file
        return getPdfFile(lFile, lExporter, true);
    }

    /**
     * Allows the user to select either the operational or the TAC view of the proposal PDF.
     *
     * @return a PDF view creator corresponding to the users selection, or null if cancelled
     */
    private PdfViewCreator pdfTypeUserSelect() {

        // Batch mode always uses the operational PDF
        if (AbstractTinaController.isBatchMode()) {
            return new JwstPdfViewCreator(this);
        }

        // AR proposals automatically use the TAC PDF
        if (this.getProposalInformation() != null && this.getProposalInformation().getCategory() == JwstProposalInformation.Category.AR) {
            return new JwstTacPdfViewCreator(this, false);
        }

        // For other proposals, allow the user to select which they want
        String lOperational = "Operational PDF";
        String lTac = "TAC PDF";
        Object[] lOptions = {"Cancel", lOperational, lTac};
        int lOption = TinaOptionPane.showOptionDialog(
                null, "You can preview what will be seen by the TAC, or the more detailed operational view.",
                "PDF Preview", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                (Icon) null, lOptions, lTac);

        // showOptionDialog returns the index into lOptions, or -1 when the dialog is closed, so -1
        // and 0 (Cancel) both cancel, 1 picks the operational view and 2 the TAC view; TAC is the
        // preselected option.
        switch (lOption) {

            case -1:
            case 0:
            return null;

            case 1:
            return new JwstPdfViewCreator(this);

            case 2:
            return new JwstTacPdfViewCreator(this, /* iAnonymous= */false);

            default:
            assert false : "unexpected";
            return null;

        }
    }

    /**
     * Get the TAC version of the PDF for this proposal. The PDF file will be deleted on exit.
     */
    private File getTacPdfFile(boolean iAnonymous, boolean includeAttachment) throws Exception {

        // Create a temp file for that PDF view of this proposal
        String lExtension = iAnonymous == true ? ".tac-cover-pages.pdf" : ".cover-pages.pdf";
        // The temp name suffix tells the anonymized variant (.tac-cover-pages.pdf) from the named
        // one (.cover-pages.pdf); the file is also deleted when the JVM exits.
        File lFile = File.createTempFile("APTProposal", lExtension);
        lFile.deleteOnExit();

        // Make the file
        PdfViewCreator lExporter = new JwstTacPdfViewCreator(this, iAnonymous);
        return getPdfFile(lFile, lExporter, includeAttachment);
    }

    /**
     * @return Whether the current document can be exported to a PDF file in legal mode.
     */
    public boolean isPdfExportLegal() {
        return true;
    }

    /**
     * The apt.savemode.jar property, when set, decides outright through Boolean.parseBoolean, so
     * any value other than true in any case means false. Without it, an existing non-zip file
     * keeps its format, while no file, a missing file or a zip file gives true.
     */
    @Override
    public boolean saveAsZip() {
        String saveAsJar = System.getProperty("apt.savemode.jar");
        if (saveAsJar != null) {
            return Boolean.parseBoolean(saveAsJar);
        }
        File lFile = getFile();
        // An existing file that is not a zip keeps its format
        if ((lFile != null) && lFile.exists() && !JarUtils.isZipFile(lFile)) {
            return false;
        }
        return true;
    }

    /**
     * Is this a Phase 1?
     */
    public boolean isPhaseOne() {
        // Both phase tests depend only on approval, so exactly one of isPhaseOne and isPhaseTwo is
        // true at a time.
        return !isApproved();
    }

    /**
     * Is this a Phase 2?
     */
    public boolean isPhaseTwo() {
        return isApproved();
    }

    public boolean isApproved() {
        return this.getProposalInformation().getProposalPhase().isApproved();
    }

    public Integer getBelsaVelEditNumber() {
        return this.getProposalInformation().getBelsavelEditNumber();
    }

    public APTSubmissionClient getSubmissionClient(boolean testMode) {
        APTServers.Phase lServerPhase = isPhaseOne() ? APTServers.Phase.PHASEI : APTServers.Phase.PHASEII;
        return APTServers.submission(APTServers.Mission.JWST, lServerPhase, testMode, true);
    }

    public APTIDClient getIDClient(boolean testMode) {
        return APTServers.id(APTServers.Mission.JWST, testMode, true);
    }

    /**
     * Continue is returned unless proposal information with an ID exists, in which case the
     * information decides.
     */
    public String proposalActionBasedOnVersion(boolean isSubmitting) {
        String lResult = "Continue";

        JwstProposalInformation lPropInfo = this.getProposalInformation();
        if (lPropInfo != null) {
            Integer lPropId = lPropInfo.getProposalID();
            if (lPropId != null) {
                lResult = lPropInfo.proposalActionBasedOnVersion(isSubmitting);
            }
        }

        return lResult;
    }

    /**
     * The result of isSmartAccountingProposal is discarded; the call is made for the values it
     * reads inside this constraint, after which listeners are told that the export actions
     * changed.
     */
    @CosiConstraint
    private void cosiConfigureSmartAccountingExport() {
        isSmartAccountingProposal();
        fireExportActionChange();
    }

    /**
     * The ID read is discarded; the constraint reads it and then fires a Proposal ID change with
     * null old and new values.
     */
    @CosiConstraint
    private void fireProposalIDConstraint() {
        this.getProposalInformation().getProposalID();
        firePropertyChange(new PropertyChangeEvent(this, "Proposal ID", null, null));
    }

    /**
     * Priority 0 constraint that pushes the current phase to the targets.
     */
    @CosiConstraint(priority = 0)
    private void propagateEditingModeConstraint() {
        propagateEditingMode(this.getProposalPhase());
    }

    /**
     * Targets are active only when the proposal is not pure parallel; the slots only when it is
     * pure parallel and approved, so an unapproved pure-parallel proposal has both inactive.
     */
    @CosiConstraint(priority = 0)
    private void cosiPureParallelConfiguration() {
        fTargets.setActive(!isPureParallel());
        fPureParallelSlots.setActive(isPureParallel() && isApproved());
    }

    /**
     * Numbers only links without a number, counting up from the highest existing number; in an
     * approved proposal the count starts no lower than fMaxLinkNumber. Example: numbers 3, null,
     * 7, null give 8 and 9 when unapproved, and 11 and 12 when approved with a maximum of 10.
     * Numbers already set are never changed.
     */
    @CosiConstraint
    private void cosiAutoNumberLinkRequirements() {
        List<JwstLinkRequirement> lLinks = getJwstLinkRequirements();

        Integer currentMax = lLinks.stream()
                .map(JwstLinkRequirement::getNumber)
                .filter(Objects::nonNull)
                .max(Integer::compare)
                .orElse(0);

        if (isApproved()) {
            int lMaxLinkNumber = getMaxLinkNumber();
            if (currentMax < lMaxLinkNumber) {
                currentMax = lMaxLinkNumber;
            }
        }

        for (JwstLinkRequirement lLink : lLinks) {
            if (lLink.getNumber() == null) {
                lLink.setNumber(++currentMax);
            }
        }
    }

    /**
     * Same scheme as link numbering with fMaxMosaicGroupNumber as the minimum: groups numbered 2
     * and one unnumbered in an approved proposal with maximum 5 end up 2 and 6.
     */
    @CosiConstraint
    private void cosiAutoNumberMosaicGroups() {
        List<JwstMosaicGroup> lMosaicGroups = getMosaicGroups();

        Integer currentMax = lMosaicGroups.stream()
                .map(JwstMosaicGroup::getNumber)
                .filter(Objects::nonNull)
                .max(Integer::compare)
                .orElse(0);

        if (isApproved()) {
            int lMaxMosaicGroupNumber = getMaxMosaicGroupNumber();
            if (currentMax < lMaxMosaicGroupNumber) {
                currentMax = lMaxMosaicGroupNumber;
            }
        }

        for (JwstMosaicGroup lMosaicGroup : lMosaicGroups) {
            if (lMosaicGroup.getNumber() == null) {
                lMosaicGroup.setNumber(++currentMax);
            }
        }
    }

    /**
     * Empty list when there is no link container.
     */
    private List<JwstLinkRequirement> getJwstLinkRequirements() {
        JwstLinkContainer lLinkContainer = getLinkContainer();
        return lLinkContainer == null ? ImmutableList.of() : lLinkContainer.getLinks();
    }

    /**
     * Gated by AbstractTinaController.isStatusEnabled rather than this class's isStatusEnabled, so
     * the phase is not checked here. A non-null reply is merged into the angle map and marks it
     * valid; a null reply marks it invalid and logs the server properties.
     */
    @CosiConstraint
    private void cosiLookupMsaSelectedAngles() {
        if (AbstractTinaController.isStatusEnabled() && getProposalInformation() != null) {
            Integer propID = getProposalInformation().getProposalID();

            if (propID != null) {
                Properties serverProperties = getServerPropertiesForMode();
                Map<String, Float> lSelectedAngles = APTServers.jwstStatus(serverProperties, false)
                        .lookupMsaSelectedAngles(propID);

                if (lSelectedAngles != null) {
                    fMsaAssignedV3PaAngles.putAll(lSelectedAngles);
                    fHasValidAssignedMsaV3PaAngles.set(true);
                } else {
                    fHasValidAssignedMsaV3PaAngles.set(false);
                    MessageLogger.getInstance().writeError(XMLNAME, "Error connecting to Status Server for MSA Selected Angles. Properties: " + serverProperties);
                }
            }
        }
    }

    /**
     * The diagnostic's condition is true when fVisitStatusCache is empty, and it is ensured only
     * while status checking is enabled.
     */
    @CosiConstraint(priority = 40)
    private void cosiCheckStatusServer() {
        boolean lStatusAvailable = (fVisitStatusCache != null) && (fVisitStatusCache.isEmpty());

        if (isStatusEnabled()) {
            DiagnosticManager.ensureDiagnostic(this, "Status Server Disconnected", "Server", Diagnostic.WARNING, "Could not connect to APT Status Server", "When this proposal was loaded, APT could not retrieve all the status information from BelsaVel. This could be due to your machine's internet connection (which you should check). But a server or database at BelsaVel could be offline. If this situation persists please contact support@helpdesk.example for assistance.", lStatusAvailable);
        }
    }

    /**
     * Error diagnostic, with the current and minimum versions as arguments, whenever the OSS
     * project reports an unsupported version.
     */
    @CosiConstraint(priority = 20)
    private void cosiCheckOssVersion() {
        Project lOss = this.getOss();
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.UNSUPPORTED_OSS_VERSION, this, Severity.ERROR, lOss.isUnsupportedVersion(), new Object[]{lOss.getVersion(), lOss.getMinVersion()});
    }

    /**
     * Same check on the shared PPSDB compatibility entry, which does not depend on this proposal's
     * data.
     */
    @CosiConstraint(priority = 20)
    private void cosiCheckPpsdbVersion() {
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.UNSUPPORTED_PPSDB_VERSION, this, Severity.ERROR, JwstCompatibility.PPSDB.isUnsupportedVersion(), new Object[]{JwstCompatibility.PPSDB.getVersion(), JwstCompatibility.PPSDB.getMinVersion()});
    }

    /**
     * The AR category deactivates the data request folder, targets and link container; any other
     * category activates them.
     */
    @CosiConstraint
    private void cosiArMode() {
        boolean lIsArchiveProposal = getProposalInformation().getCategory() == JwstProposalInformation.Category.AR;
        Stream.<AbstractTinaDocumentElement>of(getDataRequestFolder(), getTargets(), getLinkContainer()).forEach(tde -> tde.setActive(!lIsArchiveProposal));
    }

    /**
     * Stores the version; when isBelsavelMode is true it also logs a notice if both the current
     * and loaded versions are known and differ. A null on either side skips the comparison.
     */
    public void setLoadedPrdVersion(String iLoadedVersion) {
        fLoadedPrdVersion = iLoadedVersion;

        if (AbstractTinaController.isBelsavelMode()) {
            String lCurrentVersion = PrdManager.getInstance().getCurrentVersion();
            if ((lCurrentVersion != null) && (fLoadedPrdVersion != null) && !lCurrentVersion.equals(fLoadedPrdVersion)) {
                String lMessage = String.format(
                        "<html>Note: The proposal was last saved with PRD version '%s' <br/>"
                        + "but APT is currently using PRD version '%s'.  <br/>"
                        + "This may result in differences, such as timing or pointing.", fLoadedPrdVersion, lCurrentVersion);
                LOGGER.info(lMessage);
            }
        }
    }

    /**
     * Skipped while loading. Each angle key must be at least eight characters with digits at
     * indexes 5 to 7, or the parse throws. Example: keys giving observations 3, 5 and 9 while
     * observations 3 and 5 exist leave [9], and the warning reads Missing observation [9]. With no
     * assigned angles the diagnostic is not touched.
     */
    @CosiConstraint
    public void observationAnglesMissMatch() {
        if (!getTinaDocument().isLoading()) {
            // Current Observations MSAConfig V3 Angles from Status Server;
            // the observation number is taken from characters 5-7 of the visit id.
            List<Integer> observationsWithAssignedAngle = fMsaAssignedV3PaAngles.keySet().stream()
                    .map((n) -> n.substring(5, 8))
                    .map(Integer::parseInt)
                    .collect(Collectors.toList());

            if (!observationsWithAssignedAngle.isEmpty()) {
                List<Integer> currentObservationSet = getObservations().stream()
                        .map(JwstObservation::getNumber)
                        .toList();

                observationsWithAssignedAngle.removeAll(currentObservationSet);
                Collections.sort(observationsWithAssignedAngle);

                DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.MISSING_OBSERVATION, "Project", Diagnostic.WARNING,
                        "Missing observation " + observationsWithAssignedAngle + " after an angle was assigned.",
                        "Angle is assigned but a MOS observation doesn't exist.", !observationsWithAssignedAngle.isEmpty());
            }
        }
    }

    /**
     * Runs only in update mode and queries the server on every evaluation. A null plan is a lookup
     * error and a plan with a null name a missing plan; both give ERROR, otherwise the plan text
     * is shown as INFORMATION. The condition is always true, so one of these messages is present
     * in that mode.
     */
    @CosiConstraint(priority = 20)
    private void cosiMiriGWPlanNameDiagnostic() {

        if (AbstractTinaController.isUpdateMode()) {
            StatusServer.MiriGwPlan lMiriGwPlan = getMiriGwPlan();
            boolean lLookupError = lMiriGwPlan == null;
            boolean lNoPlan = !lLookupError && lMiriGwPlan.miriGWPlanName() == null;

            String lDiagnosticText;
            if (lLookupError) {
                lDiagnosticText = "Error looking up baseline LRP";
            } else if (lNoPlan) {
                lDiagnosticText = "MIRI GW Plan missing: " + lMiriGwPlan;
            } else {
                lDiagnosticText = lMiriGwPlan.toString();
            }
            DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.MIRI_GW_PLAN, "BelsaVel", lLookupError || lNoPlan ? Severity.ERROR : Severity.INFORMATION, true, new Object[]{lDiagnosticText});
        }
    }

    /**
     * Direct server call with no caching, so each call queries again.
     */
    public StatusServer.MiriGwPlan getMiriGwPlan() {
        return APTServers.jwstStatus(getServerPropertiesForMode(), false).lookupMiriGratingWheelPlan();
    }

    public void setServerProperties(Properties iProps) {
        getProposalInformation().setServerProperties(iProps);
    }

    public Properties getServerPropertiesForMode() {
        return getProposalInformation().getServerPropertiesForMode();
    }

    /**
     * True only for proposals that are not SURVEY, not pure parallel and have no routine WFSC
     * observation; one routine WFSC template anywhere turns it off.
     */
    public boolean isSmartAccountingProposal() {
        boolean lAnyWfscRoutineObservations = getObservations().stream()
                .anyMatch(o -> o.getTemplate() instanceof WfscTemplate && ((WfscTemplate) o.getTemplate()).isRoutine());
        return getProposalInformation().getCategory() != JwstProposalInformation.Category.SURVEY
                && !lAnyWfscRoutineObservations && !isPureParallel();
    }

    @Override
    public MptUIContext getMptContext() {
        return fMptContext;
    }

    public Date getNominalMossPlanningStart() {
        return JwstProposalCycleDates.getNominalMossPlanningStart(this);
    }

    public Date getNominalMossPlanningEnd() {
        return JwstProposalCycleDates.getNominalMossPlanningEnd(this);
    }

    /**
     * Adds the cycle begin pad to the given date.
     *
     * @param iDate
     * @return
     */
    public static Date addCycleBeginPad(Date iDate) {
        return JwstProposalCycleDates.addCycleBeginPad(iDate);

    }

    /**
     * @param iAction
     */
    public boolean doDeveloperAction(String iAction) {
        // rt and rf set the allow-restricted flag. A command starting with cat has every
        // occurrence of cat removed and is upper-cased, so catar becomes AR; an unknown category
        // shows a dialog but still returns true. Any other command returns false.
        JwstProposalInformation lJwPropInfo = getProposalInformation();
        switch (iAction) {
            case "rt":
            lJwPropInfo.setAllowRestricted(true);
            break;
            case "rf":
            lJwPropInfo.setAllowRestricted(false);
            break;
            default:
            if (iAction.startsWith("cat")) {
                String lCategoryString = (iAction.replace("cat", "")).toUpperCase();
                try {
                    JwstProposalInformation.Category lCat = JwstProposalInformation.Category.valueOf(lCategoryString);
                    lJwPropInfo.setCategory(lCat);
                } catch (IllegalArgumentException e) {
                    TinaOptionPane.showMessageDialog(null, "Category " + lCategoryString + " is not a legal option.");
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Tuple2<String, InputStream>> getAuxiliaryData() {
        return fAuxiliaryData;
    }

    /**
     * Batch mode only: logs an error when any observation uses the Persistence Risk requirement
     * and the LAP manager denies that requirement class.
     */
    @CosiConstraint(priority = 20)
    private void cosiMissingPermissionError() {
        if (AbstractTinaController.isBatchMode()) {
            boolean lHasPersistenceRisk = getObservations().stream()
                    .map(JwstObservation::getRequirements)
                    .anyMatch(JwstSpecialRequirements::hasPersistenceRisk);
            if (lHasPersistenceRisk && !getLapManager().isAccessAllowed(PersistenceRiskRequirement.class)) {
                MessageLogger.getInstance().writeError(this, "Persistence Risk SR used without LAP permission");
            }
        }
    }

    /**
     * Starts from the saved statuses and, when status checking is enabled, replaces them with the
     * server cache. An exception only goes to the debug log, leaving the saved statuses as the
     * result.
     */
    private class VisitStatusCalculator implements Calculator<Map<String, StatusServer.JwstVisitStatusAndStructure>> {

        @Override
        public Map<String, StatusServer.JwstVisitStatusAndStructure> calculate() {
            Map<String, StatusServer.JwstVisitStatusAndStructure> lVisitStatusResults = getSavedVisitStatuses();
            if (isStatusEnabled()) {
                try {
                    lVisitStatusResults = getVisitStatusResults();
                } catch (Exception ex) {
                    MessageLogger.getInstance().writeDebug(this, "Visit status error", false, ex);
                }
            }
            return lVisitStatusResults;
        }
    }

    /**
     * Builds a new map keyed by visit ID on every calculation; disabled status, a missing numeric
     * ID or a failed lookup leave it empty, so no earlier plans carry over.
     */
    private class MiriGratingWheelVisitPlansCalculator implements Calculator<Map<String, StatusServer.MiriGwVisitPlan>> {

        @Override
        public Map<String, StatusServer.MiriGwVisitPlan> calculate() {
            Map<String, StatusServer.MiriGwVisitPlan> lVisitStatusResults = new HashMap<>();

            if (isStatusEnabled() && getProposalIDAsInteger() != null) {
                try {
                    APTServers.jwstStatus(getServerPropertiesForMode(), false)
                            .lookupMiriGratingWheelVisitPlans(getProposalIDAsInteger())
                            .forEach(visit -> lVisitStatusResults.put(visit.visitId(), visit));
                } catch (Exception ex) {
                    MessageLogger.getInstance().writeDebug(this, "Visit planned grating wheel error", false, ex);
                }
            }
            return lVisitStatusResults;
        }

    }

    /**
     * Collects the IDs of the JwstVisit children before asking; the list only matters on a fetch
     * made while the cache is empty, since later calls return the cache.
     */
    private class VisitExecutionCalculator implements Calculator<Map<String, StatusServer.VisitExecution>> {

        @Override
        public Map<String, StatusServer.VisitExecution> calculate() {
            Map<String, StatusServer.VisitExecution> lVisitExecutionResults = getSavedVisitExecutions();
            if (isStatusEnabled()) {
                try {
                    List<String> lVisitIdList = new ArrayList<>();
                    for (JwstVisit lVisit : getChildren(JwstVisit.class)) {
                        lVisitIdList.add(lVisit.getVisitId());
                    }

                    lVisitExecutionResults = getVisitExecutionResults(lVisitIdList);
                } catch (Exception ex) {
                    MessageLogger.getInstance().writeDebug(this, "Visit execution error", false, ex);
                }
            }
            return lVisitExecutionResults;
        }

    }

    /**
     * A record, so distinct() below compares name, initial state and stored version by value.
     */
    private record ConfigVersionInfo(String configName, String initialState, String storedVersion) {
    }

	    /**
	     * The phase value is discarded. Outside loading, each NIRSpec MOS configuration whose
	     * initial-state version and stored version are both set and differ counts as a mismatch;
	     * any mismatch raises one notice through fNotifier. A null on either side is not a
	     * mismatch.
	     */
	    @CosiConstraint
	    private void checkForMsaConfigsFromOldPrds() {
	        getProposalInformation().getProposalPhase();
	        if (!isLoading()) {
	            List<ConfigVersionInfo> lConfigVersions = getObservations().stream()
                        .map(JwstObservation::getTemplate)
	                    .filter(NirSpecMosTemplate.class::isInstance)
	                    .map(NirSpecMosTemplate.class::cast)
	                    .flatMap(t -> t.getConfigurations().stream())
	                    .map(c -> new ConfigVersionInfo(c.getName(), c.getConfig().getVersionOfInitialState(), c.getConfig().getStoredVersion()))
	                    .toList();

	            // Only whether this list is empty is used; the message itself names just the
	            // current PRD version.
	            List<ConfigVersionInfo> lMismatchedVersions = lConfigVersions.stream()
	                    .filter(cv -> (cv.initialState != null && cv.storedVersion != null && !cv.initialState.equals(cv.storedVersion)))
	                    .distinct()
	                    .toList();

	            String lCurrentPrdVersion = PrdManager.getInstance().getCurrentVersion();

	            if (!lMismatchedVersions.isEmpty()) {
	                fNotifier.notify("MSA Operability Map Update", String.format(
	                		"APT has received a new MSA operability map, version %s, and this program uses MSA configurations\n" +
	                				"designed with an older MSA operability map.\n" +
	                				"Existing plans may be affected by newly failed closed or failed open shutters and\n" +
	                				"should be checked. The new operability map may also have newly available shutters if\n" +
	                				"failed shutters have become operable.  Re-planning with MPT is required in order to\n" +
	                				"make use of any newly available shutters.\n",
	                		lCurrentPrdVersion));
	            }
	        }
	    }

        /**
         * {@inheritDoc}
         */
        @Override
        public SortedSet<JwstLink> getLinks() {
            // Gathers links from each child that is a JwstLinkProvider into a TreeSet, so the
            // result follows JwstLink's natural order and links that compare equal appear once.
            List<JwstLinkProvider> lLinkProviders = getChildren(JwstLinkProvider.class);

            SortedSet<JwstLink> lLinks = Sets.newTreeSet();
            for (JwstLinkProvider lLP : lLinkProviders) {
                for (JwstLink lLink : lLP.getLinks()) {
                    assert lLink != null : "JwstLinks should always be well-formed and non-null.";
                    lLinks.add(lLink);
                }
            }
            return lLinks;
        }

    	/**
    	 * Returns a user-understandable error message describing the problem that will prevent
    	 * submission of this proposal (if any such exists), or null if the proposal is ready for
    	 * submission.
    	 *
    	 * @return null or an error message
    	 */
    	public String getErrorsPreventingSubmission() {

    		// Checks run in a fixed order and the first failure is returned: missing category, a
    		// pre-approved category on an unapproved proposal, then per phase the attachment (set,
    		// present, a legal PDF) or the Phase 2 ID, and finally unexplained unschedulable
    		// observations.
    		JwstProposalInformation.Category category = getProposalInformation().getCategory();

    		if(category == null) {
    			return "Your Proposal does not specify a valid Category.\n"
    					+ "Return to the Proposal Information form to correct this.";
    		}

    		if(category.preApproved() && !getProposalPhase().isApproved()) {
    			return String.format(
    					  "Your Proposal specifies Category %s which requires pre-approval.\n"
    					+ "Please check your proposal ID and contact your PC.", category);
    		}

    		if (this.isPhaseOne()) {

    			File lPdfAttachment = getProposalInformation().getPdfAttachment();

    			if (lPdfAttachment == null) {
    				return "Your Proposal PDF Attachment is not specified.\n"
    						+ "Return to the bottom of the Proposal Information\n"
    						+ "form to correct this before submitting.";
    			}

    			if(!lPdfAttachment.exists()) {
    				return "Your Proposal PDF Attachment cannot be found.\n"
        					+ "Return to the bottom of the Proposal Information\n"
        					+ "form to correct this before submitting.";
    			}

    			if(!CosiFileField.ALLOWED_FILE_TYPE.PDF.fileIsLegal(lPdfAttachment)) {
    				return "Your Proposal PDF Attachment is not a valid PDF.\n"
        					+ "Return to the bottom of the Proposal Information\n"
        					+ "form to correct this before submitting.";
    			}

    		} else if (isPhaseTwo()) {

    			// An ID of 0 is rejected alongside null and empty.
    			if (getProposalID() == null || getProposalID().isEmpty() || getProposalID().equals("0")) {
    				return "Your Phase 2 Proposal ID is not valid. You cannot submit your proposal with this ID.";
    			}

    		}

    		if (getProposalInformation().isUnschedulabilityUnexplained()) {
    			return "Your Proposal has unschedulable observations.\n"
    					+ "Return to the Proposal Information form and\n"
    					+ "click 'Explain unschedulable observations'\n"
    					+ "to provide an explanation before submitting.";
    		}

    		return null;
    	}

    	/**
    	 * Returns the names of diagnostics that we are willing to allow the user to enable overrides
    	 * for, when one or more such diagnostics is blocking submission.
    	 */
    	public Collection<String> allowedDiagnosticsForSubmission() {
    		// Only the Unschedulable Visit diagnostic may be overridden to allow submission.
    		return ImmutableList.of(
    				"Unschedulable Visit"
    				);
    	}

        /**
         * The Smart Accounting Sets used to decide on timing of slew for particular visits.
         */
        private Set<PCGSameSchedulingSet> fSmartAccountingSets = null;

        /**
         * Bean setter. Setting the sets to null also clears the Smart Accounting slew of every visit.
         *
         * @param sets
         */
        public void setSmartAccountingSets(Set<PCGSameSchedulingSet> sets) {
            if (sets == null) {
                // Clearing goes through getVisits, so it reaches the visits currently held in
                // fVisits.
                for (JwstVisit visit : getVisits()) {
                    visit.setSmartAccountingSlew(null);
                }
            }
            fSmartAccountingSets = sets;
        }

        /**
         * Bean getter.
         *
         * @return start datetime of cycle
         */
        public Date getSchedulingStart() {
            // Cycle-based start, delegated to JwstProposalCycleDates like the MOSS planning dates
            // and the scheduling end.
            return JwstProposalCycleDates.getSchedulingStart(this);
        }

        /**
         * Bean getter.
         *
         * @return the Smart Accounting Sets
         */
        public Set<PCGSameSchedulingSet> getSmartAccountingSets() {
            return fSmartAccountingSets;
        }

        /**
         * Bean getter.
         *
         * @return end datetime of cycle
         */
        public Date getSchedulingEnd() {
            return JwstProposalCycleDates.getSchedulingEnd(this);
        }

        /**
         * @return Visits referenced in the data requests. Unmodifiable set.
         */
        public Set<JwstVisit> getVisits() {
            // Read-only view over the live set, so it reflects later updates made by
            // cosiSetVisits.
            return Collections.unmodifiableSet(fVisits);
        }

        /**
         * Constraint guaranteeing that the {@link #fVisits} collection is up-to-date whenever a
         * data request is added or removed.
         */
        @CosiConstraint
        private void cosiSetVisits() {
            // Updates in place: retainAll drops visits no longer in any observation and addAll
            // adds new ones, so unchanged visits stay in the set throughout and the set object
            // itself is never replaced.
            Set<JwstVisit> lVisits = getObservations().stream()
                    .flatMap(obs -> obs.getVisits().stream())
                    .collect(Collectors.toSet());
            fVisits.retainAll(lVisits);
            fVisits.addAll(lVisits);
        }

}
