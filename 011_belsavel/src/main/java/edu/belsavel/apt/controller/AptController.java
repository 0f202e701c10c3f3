package edu.belsavel.apt.controller;

import edu.belsavel.aladin.AladinTool;
import edu.belsavel.apt.PdfTool;
import edu.belsavel.apt.SubmissionClient;
import edu.belsavel.apt.model.TestProposalSpecification;
import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.orbitplanner.TransSpatialScanCalculator;
import edu.belsavel.jwst.apt.model.ImportJwstXmlAction;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.tool.smartaccounting.JwstSmartAccountingTool;
import edu.belsavel.jwst.tool.timeline.JwstVisitTimelineTool;
import edu.belsavel.mptui.MptTool;
import edu.belsavel.roman.apt.io.file.RomanProgrammaticInfoImportAction;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.AptPreferences;
import edu.belsavel.tina.controller.TinaPreferences;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.util.TinaActionList;
import edu.belsavel.tina.util.TinaMenuItem;
import edu.belsavel.tina.view.DefaultTinaPreferencePanel;
import edu.belsavel.util.metrics.PerformanceMetrics;
import edu.belsavel.utilities.ExitStatus;
import edu.belsavel.utilities.FileExtensionFilter;
import edu.belsavel.utilities.FilePath;
import edu.belsavel.utilities.SystemProperties;
import edu.belsavel.utilities.jdombinding.JdomBindingFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The application's controller, and the program's start. It registers the mission document types,
 * the document-independent importers and the tools that are in the build, and main reads the
 * command line into the framework's settings before the window opens or the batch run starts.
 */
public class AptController extends AbstractTinaController {

    /**
     * The version number; documents store getApplicationVersion(), "APT " followed by it.
     */
    private static final String SHORT_VERSION = "30.2";

    private static final String PREFERENCES_PROFILE = "default";

    /**
     * The root element of a saved test document, the one ProposalSpecification writes.
     */
    private static final String TEST_PROPOSAL_XMLNAME = "Proposal";

    static {
        // Read by the base constructor, for the tooltip of Run All Tools.
        sDocumentTypeName = "Proposal";
    }

    /**
     * The document types of the missions. Each mission adds its line here as its part comes into
     * the build: addDocumentModel(the document class, the name after "New ", its XML root element).
     * JWST: JwstProposalSpecification, "JWST Proposal", JwstProposalSpecification.XMLNAME; Roman:
     * RomanProposalSpecification, "Roman Program", RomanProposalSpecification.XMLNAME; HST:
     * HstProposalSpecification, "HST Proposal", "HSTProposal". The document-independent importers
     * follow, one addImporter(class, type) each: ImportJwstXmlAction ("xml") and
     * RomanProgrammaticInfoImportAction ("romanProgramInfo").
     * The test document, which holds the widget demonstrations, is offered in any mode: nothing in
     * the code limits it to one.
     */
    @Override
    protected void loadDocumentModelsAndPlugInHelpers() {
        addDocumentModel(JwstProposalSpecification.class, "JWST Proposal", JwstProposalSpecification.XMLNAME);
        addDocumentModel(HstProposalSpecification.class, "HST Proposal", HstProposalSpecification.XMLNAME);
        addDocumentModel(RomanProposalSpecification.class, "Roman Program", RomanProposalSpecification.XMLNAME);
        addDocumentModel(TestProposalSpecification.class, "Test Proposal", TEST_PROPOSAL_XMLNAME);
        try {
            // Older Roman program files (root RomanProposal) open through RomanProposalFileConverter.
            JdomBindingFactory.addJdomBinding("RomanProposal", RomanProposalSpecification.class);
            addImporter(ImportJwstXmlAction.class, "xml");
            addImporter(RomanProgrammaticInfoImportAction.class, "romanProgramInfo");
        } catch (Exception lException) {
            throw new IllegalStateException(lException);
        }
    }

    /**
     * Creates the tools (TransSpatialScanCalculator computes HST spatial scans through Trans;
     * AladinTool is "View in Aladin") and adds every plug-in tool, with the one the base class put
     * first, unless the command line named other tools.
     */
    @Override
    protected void loadPlugIns() {
        fPlugInTools.add(new PdfTool());
        fPlugInTools.add(new SubmissionClient());
        fPlugInTools.add(new TransSpatialScanCalculator());
        fPlugInTools.add(new AladinTool());
        fPlugInTools.add(new JwstVisitTimelineTool());
        fPlugInTools.add(new JwstSmartAccountingTool());
        fPlugInTools.add(new MptTool());
        for (TinaToolController lTool : fPlugInTools) {
            if (shouldLoadTool(lTool)) {
                addTool(lTool);
            }
        }
    }

    /**
     * The mode and the proxy of the preferences apply from the start, once the session's overrides
     * are read.
     */
    @Override
    protected void loadSession() {
        super.loadSession();
        AptPreferences lPreferences = getTinaPreferences();
        if (lPreferences.getEnableMode()) {
            SystemProperties.setMode(lPreferences.getMode(), false);
        }
        if (lPreferences.getUseHTTPProxy()) {
            System.setProperty("http.proxyHost", lPreferences.getHTTPProxyHost());
            System.setProperty("http.proxyPort", lPreferences.getHTTPProxyPort());
        }
    }

    @Override
    public File getTinaSessionFile() {
        return new File(new File(System.getProperty("user.home"), ".apt"), "session.xml");
    }

    @Override
    public TinaPreferences createTinaPreferences() {
        return new AptPreferences(PREFERENCES_PROFILE);
    }

    @Override
    public DefaultTinaPreferencePanel<?> getPreferencePanel(TinaPreferences iPreferences) {
        return new DefaultTinaPreferencePanel<>((AptPreferences) iPreferences);
    }

    /**
     * Compares the version numbers, the last words of versions such as "APT 30.2".
     */
    @Override
    public Comparator<String> getApplicationVersionComparator() {
        return Comparator.comparing((String lVersion) -> lVersion.trim().substring(lVersion.trim().lastIndexOf(' ') + 1),
                                    Project.VersionComparator.numericVersionComparator);
    }

    @Override
    protected String getFileOpenErrorMsg(File iFile, Exception iException) {
        return "Unable to open " + iFile + "\n\nThe file may not be a proposal file, or it may be damaged.\n" + iException;
    }

    @Override
    public String getApplicationName() {
        return "APT";
    }

    @Override
    public String getApplicationVersion() {
        return getApplicationName() + " " + SHORT_VERSION;
    }

    @Override
    public String getApplicationShortVersion() {
        return SHORT_VERSION;
    }

    @Override
    public String getApplicationDetailedVersion() {
        return "Version " + SHORT_VERSION + ", Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")";
    }

    /**
     * The exports offered for any document. None is in the build yet; HST's
     * ExposureCoverageToMastExporterAction joins here as it comes in.
     */
    @Override
    public Collection<? extends TinaExportAction> getGenericExportActions(TinaDocument iDocument) {
        return Collections.emptyList();
    }

    @Override
    protected FileExtensionFilter[] getFileExtensionFilters() {
        return new FileExtensionFilter[] {new FileExtensionFilter(false, true).addExtension("apt").addExtension("aptx").addExtension("xml")};
    }

    @Override
    protected TinaActionList createHelpActions() {
        TinaActionList lHelpActions = super.createHelpActions();
        lHelpActions.add(new TinaMenuItem(AboutAction));
        lHelpActions.add(new TinaMenuItem(MemMonAction));
        if (SystemProperties.isDeveloperMode()) {
            lHelpActions.add(CosiDebugTinaAction);
        }
        return lHelpActions;
    }

    @Override
    protected TinaActionList createProminentControlActions() {
        TinaActionList lControlActions = super.createProminentControlActions();
        lControlActions.add(new TinaMenuItem(BatchAction));
        lControlActions.add(new TinaMenuItem(StopAction));
        return lControlActions;
    }

    /**
     * Reads the command line into the framework's settings. Every argument that is not an option is
     * a file to open. "-output" names the folder for exports, reports and metrics; "-metrics" turns
     * on the timing and memory records written at the end of a batch run.
     */
    static void readOptions(String[] iArgs) {
        List<String> lFiles = new ArrayList<>();
        Iterator<String> lArgs = Arrays.asList(iArgs).iterator();
        while (lArgs.hasNext()) {
            String lArg = lArgs.next();
            switch (lArg) {
                case "-batch" -> setBatchMode(true);
                case "-import" -> setImportType(lArgs.next());
                case "-export" -> setExportTypes(lArgs.next());
                case "-actions" -> setActionTypes(lArgs.next());
                case "-tools" -> setToolsToRun(lArgs.next());
                case "-runall" -> setRunAll();
                case "-forcerun" -> setForceRun();
                case "-diff" -> setDiffWith(lArgs.next());
                case "-forcesaves" -> setForcesSaves(true);
                case "-nobackups" -> setOverrideBackups(true);
                case "-dbupdate" -> setDBUpdate();
                case "-sulock" -> setSULock();
                case "-reprocess" -> {
                    setReprocessMode(true);
                    setReprocessId(Integer.parseInt(lArgs.next()));
                }
                case "-visits" -> setVisitsToProcess(lArgs.next());
                case "-romanprograminfo" -> setRomanProgramInfoImport(lArgs.next());
                case "-editnumber" -> setBelsaVelEditNumber(lArgs.next());
                case "-testmode" -> setTestMode();
                case "-output" -> FilePath.setOutputDirectory(new File(lArgs.next()));
                case "-metrics" -> PerformanceMetrics.startMetrics("APT");
                default -> {
                    if (lArg.startsWith("-")) {
                        System.err.println("Unknown option " + lArg + ". Options: -batch, -import TYPE, -export TYPES, -actions TYPES, "
                                + "-tools NAMES, -runall, -forcerun, -diff FILE|:new, -forcesaves, -nobackups, -dbupdate, -sulock, "
                                + "-reprocess ID, -visits LIST, -romanprograminfo FILE, -editnumber N, -testmode, -output DIR, -metrics; then the files to open.");
                        ExitStatus.exit(1);
                    }
                    lFiles.add(lArg);
                }
            }
        }
        if (!lFiles.isEmpty()) {
            setUserSpecifiedFiles(String.join(";", lFiles));
        }
    }

    /**
     * Starts the program: in the main window, or in batch mode ("-batch") running the actions,
     * exports and differencing the command line asks for on its files, then quitting.
     */
    public static void main(String[] iArgs) {
        readOptions(iArgs);
        AptController lController = new AptController();
        try {
            // Not on the Swing event thread: in the GUI, initialize waits for it to open the files.
            lController.initialize();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            ExitStatus.exit(1);
        }
        if (isBatchMode()) {
            lController.runUserSpecifiedActions();
            lController.quit();
        } else {
            SwingUtilities.invokeLater(() -> lController.getTinaBrowser().setVisible(true));
        }
    }
}
