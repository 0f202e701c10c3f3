/*
 * Acts as the shared base for the application's main controller. It builds the Swing actions and
 * menus, and it opens, saves, closes and reverts documents, either through a JDOM tree or through
 * the document's own load and save methods. It drives the registered tools, the undo actions,
 * differencing, and the command-line batch mode, whose switches all travel through system
 * properties. Shared state centres on the context's current document, the root element whose
 * children are the open documents, and the file-to-document map. A subclass must be constructed,
 * which also publishes it in the static controller field, and then have initialize() called before
 * any document work. initialize() sets up preferences, document models, the browser and the tools
 * in a fixed order, and only then loads the files named on the command line.
 */
package edu.belsavel.tina.controller;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.tracking.AnalyticsTracker.Category;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.TinaViewConstants;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActions;
import edu.belsavel.tina.form.actions.TinaDocumentActions;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.FileInterface;
import edu.belsavel.tina.model.SwitchAction;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentIoInterface;
import edu.belsavel.tina.model.TinaDocumentListener;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.tina.model.TinaImportAction;
import edu.belsavel.tina.queries.QueryManager;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.tools.DiagnosticSummary;
import edu.belsavel.tina.tools.FormEditor;
import edu.belsavel.tina.tools.HierarchicalEditor;
import edu.belsavel.tina.tools.TargetConfirmationExportTool;
import edu.belsavel.tina.tools.TinaAboutBox;
import edu.belsavel.tina.tools.TinaSpreadsheetEditor;
import edu.belsavel.tina.tree.TinaTreeRules;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.ActionWrapper;
import edu.belsavel.tina.undo.ContextFocusEdit;
import edu.belsavel.tina.undo.GroupingAction;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.undo.UndoStackView;
import edu.belsavel.tina.util.TinaActionList;
import edu.belsavel.tina.util.TinaConstraintPriorities;
import edu.belsavel.tina.util.TinaMenuItem;
import edu.belsavel.tina.view.DefaultTinaPreferencePanel;
import edu.belsavel.tina.view.DiagnosticBrowser;
import edu.belsavel.tina.view.TinaBrowser;
import edu.belsavel.tina.view.findandreplace.TinaFindDialogController;
import edu.belsavel.utilities.ArrayUtils;
import edu.belsavel.utilities.EmptyUtils;
import edu.belsavel.utilities.ExitStatus;
import edu.belsavel.utilities.FileExtensionFilter;
import edu.belsavel.utilities.FilePath;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.SystemProperties;
import edu.belsavel.utilities.aptfile.jwst.JwstAptxFile;
import edu.belsavel.utilities.backupmanager.BackupManager;
import edu.belsavel.utilities.backupmanager.SimpleDatesBackupManager;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.differences.DifferenceManager;
import edu.belsavel.utilities.io.FileUtils;
import edu.belsavel.utilities.io.JarUtils;
import edu.belsavel.utilities.jdombinding.JdomBindingFactory;
import edu.belsavel.util.metrics.PerformanceMetricAction;
import edu.belsavel.util.metrics.PerformanceMetrics;
import edu.belsavel.utilities.progress.ProgressDialog;
import edu.belsavel.utilities.progress.ProgressMonitor;
import edu.belsavel.utilities.progress.ProgressText;
import edu.belsavel.util.tasks.TaskManager;
import edu.belsavel.utilities.view.TinaOptionPane;

import gov.nasa.gsfc.util.MemoryMonitor;
import gov.nasa.gsfc.util.MemoryMonitorPanel;
import gov.nasa.gsfc.util.MemoryNotificationEvent;
import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.MemoryNotificationInfo;
import java.lang.management.MemoryUsage;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Registers itself as a listener for current-document, lead-element, document, undo-manager and
 * import-list changes, so most menu state is refreshed from those callbacks rather than polled.
 * Subclasses must supply the session file, preferences, preference panel, version comparator and
 * file-open error text.
 */
public abstract class AbstractTinaController implements TinaController, TinaCurrentDocumentListener, TinaLeadElementListener, TinaDocumentListener, TinaUndoManager.UndoManagerListener, TinaDocumentActions.ImportListListener {

    public static final String AUTOADJUST_PROPERTY = "apt.autoadjust";

    /**
     * The edit number of the current edit that this APT binary includes the changes from.
     */
    private static final String BELSAVEL_EDIT_NUMBER_PROPERTY = "apt.editnumber";

    /**
     * Uses the same G key as find-next with Shift added; ACTIONKEYMASK is the platform's menu
     * modifier, so one definition serves every operating system.
     */
    public static final KeyStroke FIND_PREVIOUS_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_G,
                                                                                   TinaViewConstants.ACTIONKEYMASK | KeyEvent.SHIFT_DOWN_MASK);
    public static final KeyStroke FIND_NEXT_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_G,
                                                                               TinaViewConstants.ACTIONKEYMASK);
    public static final KeyStroke FIND_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_F,
                                                                          TinaViewConstants.ACTIONKEYMASK);

    /**
     * Doubles as the batch action's label and as the process name under which overall run-all
     * progress is reported, so renaming it changes both.
     */
    protected static final String RUN_ALL_TOOLS = "Run All Tools";
    /**
     * Appears in save-error messages and, lowercased, in the batch action tooltip; it is static,
     * so a subclass that changes it affects every controller.
     */
    protected static String sDocumentTypeName = "Document";
    /**
     * Stays an empty array until setUserSpecifiedFiles splits a semicolon list into it, so
     * getUserSpecifiedFiles loops zero times when no files were given.
     */
    private static String[] sUserSpecifiedFiles;
    static {
        sUserSpecifiedFiles = new String[0];
    }
    /**
     * Set by each constructor, so it holds the most recently constructed controller; static
     * helpers such as getApplicationVersionString return an empty result while it is still null.
     */
    protected static TinaController fController = null;
    /**
     * Keys for the batch switches; they live in system properties so the many static getters can
     * read them from anywhere without a controller reference.
     */
    private static final String BATCH_PROPERTY = "tina.batch";
    private static final String FORCESAVES_PROPERTY = "tina.forcesaves";

    private static final String IMPORT_TYPE_PROPERTY = "tina.importType";
    private static final String EXPORT_TYPES_PROPERTY = "tina.exportTypes";
    private static final String ACTION_TYPES_PROPERTY = "tina.actionTypes";
    private static final String RUNALL_PROPERTY = "tina.runAll";
    private static final String FORCERUN_PROPERTY = "tina.forceRun";
    private static final String BACKUP_PROPERTY = "tina.backup";
    /**
     * Unlike its neighbours this key is not final; a value of ":new" means "diff against a freshly
     * created document", and any other value is looked up as a file path.
     */
    protected static String DIFF_WITH_PROPERTY = "tina.diff.document";

    /**
     * Prefix for status-bar text during long operations; setEnabled(false) shows it alone.
     */
    private static final String WAITSTRING = "PLEASE WAIT....";

    public static final String OPEN_ACTION_NAME = "Open...";

    public static final String PROPER_ENABLED = "proper.enabled";
    public static final String STATUS_ENABLED = "hst.status.checking";

    public static final String NOSUBEXPS_PROPERTY = "apt.hst.nosubexps";
    public static final String DB_UPDATE_PROPERTY = "apt.hst.dbupdate";
    public static final String ROMAN_PROG_INFO_IMPORT_FILE_PROPERTY = "apt.roman.programmatic.xmlfile";
    public static final String SU_LOCK_PROPERTY = "apt.hst.sulock";
    public static final String APT_TEST_MODE = "apt.testmode";
    public static final String VISITS_PROPERTY = "apt.visits";
    public static final String ALL = "All";
    public static final String REPROCESS_MODE_PROPERTY = "apt.mode.reprocess";
    public static final String REPROCESS_ID_PROPERTY = "apt.reprocessid";

    /**
     * @return the current controller
     */
    public static TinaController getController() {
        return fController;
    }

    // Switches for forcing rules on or off
    public static final String PLIB_FORCE_PROPERTY = "plib.force";
    public static final String PLIB_SOFT_FORCE_PROPERTY = "plib.soft.force";

    /**
     * FORCE and SOFT_FORCE both count as forcing through isForce; only OFF does not.
     */
    public enum PlibForce {
        OFF,
        FORCE,
        SOFT_FORCE;

        public boolean isForce() {
            return this != OFF;
        }
    }

    /**
     * Boolean.getBoolean is true only when the property text equals "true" ignoring case; when
     * both properties are set, FORCE wins because it is tested first.
     */
    public static PlibForce getPlibForceMode() {
        if (Boolean.getBoolean(PLIB_FORCE_PROPERTY)) {
            return PlibForce.FORCE;
        } else if (Boolean.getBoolean(PLIB_SOFT_FORCE_PROPERTY)) {
            return PlibForce.SOFT_FORCE;
        }

        return PlibForce.OFF;
    }

    /**
     * Events passed to notifyToolsAboutDocumentIo; only CLOSING lets a tool refuse, the others are
     * plain notifications.
     */
    private enum DocumentIoEvent {
        LOADED,
        READY_TO_SAVE,
        SAVED,
        CLOSING
    }

    /**
     * One backup manager per document file: created when a file is opened with backups on or on
     * the first write, and dropped when the document closes after a final backup.
     */
    private final Map<File, BackupManager> fBackupManagers = new HashMap<File, BackupManager>();
    protected String fDefaultExtension = "tina";
    /**
     * Extension handed to every SimpleDatesBackupManager created here; setBackupExtension must run
     * before documents are opened for it to take effect.
     */
    private String fBackupExtension = "tinabackup";
    private final QueryManager fQueryManager = new QueryManager();
    protected TinaToolController fAboutTool = null;
    protected HierarchicalEditor fHETool = null;
    protected TinaToolController fTopTool = null;
    protected TinaToolController fBottomTool = null;
    protected DiagnosticSummary fDiagnosticsTool = null;

    protected DiagnosticBrowser fDiagnosticBrowser = null;


    /**
     * Plug-in tools are kept apart from fAllTools; only fAllTools is walked by updateTools, batch
     * runs, tool lookup and document I/O notifications.
     */
    protected List<TinaToolController> fPlugInTools = new Vector<TinaToolController>();
    protected List<TinaToolController> fAllTools = new Vector<TinaToolController>();
    protected final List<TinaImportAction> fImporters = new Vector<TinaImportAction>();
    protected Vector<TinaQuitListener> fQuitListeners = new Vector<TinaQuitListener>();
    protected TinaActionList fActionGroups = null;
    /**
     * A synthetic root with no DOM element or type name; its children are exactly the open
     * documents, and the hierarchical editor is built over it.
     */
    protected final TinaDocumentElement fRootDocumentElement = new AbstractTinaDocumentElement() {
        public Element getDomElement() {
            return null;
        }

        public String getTypeName() {
            return null;
        }

        @Override
        public String toString() {
            return "TinaControllers Documents";
        }
    };
    /**
     * The reference document in a diff run; it is made non-editable and is skipped when
     * per-document batch actions run.
     */
    protected TinaDocument fDiffWithProposal = null;

    /**
     * Built in a field initializer with this, before the constructor body runs; the diff mode
     * further down depends on it being initialized first in textual order.
     */
    protected DefaultTinaContext fContext = new DefaultTinaContext(this);
    protected TinaToolController fCurrentTinaTool = null;
    /**
     * Held in a CosiObject like the preferences, and both are read by the Cosi constraint at the
     * end of the class; it stays empty in batch mode, which is why browser calls are guarded by
     * null checks.
     */
    protected final CosiObject<TinaBrowser> fBrowser = new CosiObject<>();
    public final TinaEditSupport fEditSupport = new TinaEditSupport();
    protected TinaFindDialogController fFindController = null;
    protected File fTempDir = new File(System.getProperty("java.io.tmpdir"));
    protected Vector<PlugInHelper> fPlugInHelpers = new Vector<PlugInHelper>();
    protected Vector<DocumentModel> fDocumentModels = new Vector<DocumentModel>();
    /**
     * Only documents that came from or were saved to a file are keyed here; quit records these
     * keys as the open files and runUserSpecifiedActions iterates them.
     */
    protected HashMap<File, TinaDocument> fFile2DocumentMap = new HashMap<File, TinaDocument>();
    protected Map<URL, TinaDocument> fURL2DocumentMap = new HashMap<URL, TinaDocument>();
    /**
     * Static, so every controller shares one preferences object; getTinaPreferences fills it with
     * a "default" profile if asked before initialize sets it.
     */
    protected final static CosiObject<TinaPreferences> sPreferences = new CosiObject<TinaPreferences>();
    protected PrinterJob fPrinterJob = PrinterJob.getPrinterJob();
    protected PageFormat fPageFormat = null;
    /**
     * Null means every tool may load, an empty array means none, and otherwise it lists tool
     * names; setToolsToRun decides which.
     */
    protected static String[] sToolsToRun = null;

    /**
     * Creates the landscape default page only once, so a format the user picked in Page Setup is
     * kept for later prints.
     */
    protected void initPageFormat() {
        if (fPageFormat == null) {
            fPageFormat = fPrinterJob.defaultPage();
            fPageFormat.setOrientation(PageFormat.LANDSCAPE);
        }
    }

    protected DocumentListener fDocumentListener = new DocumentListener();

    /**
     * Watches the current document: "IsChanged" refreshes save and revert state, the synthetic
     * export-menu event rebuilds the export menu, and every event, whatever its name, ends in
     * updateTools.
     */
    private class DocumentListener implements PropertyChangeListener {

        private TinaDocument fDocument = null;

        /**
         * Fires the synthetic event at itself so the export menu matches the new document at once;
         * a null document yields an empty export list.
         */
        public void setDocument(final TinaDocument iDocument) {
            fDocument = iDocument;
            propertyChange(new PropertyChangeEvent(this, "Change the Export Menu", null, null));
        }

        public void propertyChange(PropertyChangeEvent iEvent) {
            if ("IsChanged".equals(iEvent.getPropertyName())) {
                refreshDocumentChanged();
            }
            if ("Change the Export Menu".equals(iEvent.getPropertyName()) && getTinaBrowser() != null) {
                if (fDocument == null) {
                    getTinaBrowser().setExportActions(Lists.newArrayList());
                } else {
                    getTinaBrowser().setExportActions(getAllExportActions(fDocument));
                }
            }
            updateTools();
        }
    }

    /**
     * The task manager's new value is a Vector of running tasks; Stop is enabled exactly while
     * that list is non-empty. The listener is registered near the end of initialize.
     */
    protected PropertyChangeListener fTaskManagerListener = new PropertyChangeListener() {

        public void propertyChange(final PropertyChangeEvent iEvent) {
            Vector lTaskEntries = (Vector) iEvent.getNewValue();
            StopAction.setEnabled(!lTaskEntries.isEmpty());
        }
    };

    /**
     * While true, updateBatchAction leaves the batch action's enabled state alone so a run in
     * progress cannot be restarted by a document change.
     */
    protected boolean fBatchToolRunning = false;
    /**
     * One action per addDocumentModel call, in registration order; the menus and the
     * single-versus-submenu choice are built from this list.
     */
    public List<NewDocumentAction> fNewDocumentActions = new Vector<NewDocumentAction>();

    public boolean fFoundScriptingAction = false;

    @Override
    public TinaExportActionImproved.HeaderProvider getHeaderProvider() {
        return fTinaHeaderProvider;
    }

    /**
     * Four header lines: a title, a blank line, the application version (empty with no controller)
     * and the current time in Date.toString form.
     */
    public static String[] getStandardHeaderStrings() {
        return new String[]{
                "APT Output Product",
                "",
                "APT Version: " + getApplicationVersionString(),
                "Date: " + Calendar.getInstance().getTime()
        };
    }

    public static String getApplicationVersionString() {
        if (fController == null) {
            return "";
        }
        return fController.getApplicationVersion();
    }

    /**
     * Prefixes each header line with the delimiter and a space; with "#" the blank second line
     * becomes "# " plus newline, and with null the lines are only joined by newlines.
     */
    public static String getStandardHeaderString(String iCommentDelimiter) {
        StringBuilder lBuffer = new StringBuilder();
        String[] lHeaderStrings = getStandardHeaderStrings();
        for (String iHeaderString : lHeaderStrings) {
            if (iCommentDelimiter != null) {
                lBuffer.append(iCommentDelimiter);
                lBuffer.append(" ");
            }
            lBuffer.append(iHeaderString);
            lBuffer.append("\n");
        }
        return lBuffer.toString();
    }

    @Override
    public String getStandardHeader(String iCommentDelimiter) {
        return getStandardHeaderString(iCommentDelimiter);
    }

    /**
     * These actions are public fields so subclasses and menus can share one instance; each does
     * its work in actionPerformedMetrics, and accelerators are attached separately in
     * addActionAccelerators.
     */
    public Action OpenAction = new PerformanceMetricAction(OPEN_ACTION_NAME) {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_O);
        }

        public void actionPerformedMetrics(final ActionEvent e) {
            openDocument();
        }
    };

    /**
     * Closes only the current document and offers to save it if changed; Close All shares the same
     * C mnemonic.
     */
    public Action CloseAction = new PerformanceMetricAction("Close") {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
        }

        public void actionPerformedMetrics(final ActionEvent e) {
            closeCurrentDocument(true);
        }
    };

    public Action CloseAllAction = new PerformanceMetricAction("Close All") {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
        }

        public void actionPerformedMetrics(final ActionEvent e) {
            closeAllDocuments();
        }
    };

    /**
     * With no file yet, saveDocument turns into a Save As prompt; otherwise it writes in place.
     */
    public Action SaveAction = new PerformanceMetricAction("Save") {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);
        }

        public void actionPerformedMetrics(final ActionEvent e) {
            saveDocument();
        }
    };

    /**
     * Passes true, so the document drops its non-cloneable data before being written under the new
     * name.
     */
    public Action SaveAsAction = new PerformanceMetricAction("Save As...") {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_A);
        }

        public void actionPerformedMetrics(final ActionEvent e) {
            saveAsDocument(true);
        }
    };

    public Action SaveAllAction = new PerformanceMetricAction("Save All") {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_V);
        }

        public void actionPerformedMetrics(final ActionEvent e) {
            saveAllDocuments();
        }
    };

    public Action RevertAction = new PerformanceMetricAction("Revert") {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_R);
        }

        public void actionPerformedMetrics(final ActionEvent e) {
            revert();
        }
    };

    /**
     * Does nothing when there is no current document or the document has no file, as with
     * documents opened from a URL; the menu item is added only where Desktop is supported.
     */
    public Action RevealOnDesktopAction = new PerformanceMetricAction("Reveal on Desktop") {
        @Override
        public void actionPerformedMetrics(ActionEvent e) {
            Optional.ofNullable(getContext().getCurrentDocument())
                    .map(TinaDocumentIoInterface::getFile)
                    .ifPresent(file -> Desktop.getDesktop().browseFileDirectory(file));
        }
    };

    /**
     * PrinterJob.pageDialog returns the format it was given when the user cancels, so cancelling
     * keeps the earlier page setup.
     */
    public Action PageSetupAction = new PerformanceMetricAction("Page Setup...", sPrintIcon) {
        {
            putValue(SHORT_DESCRIPTION, "Configure printing");
        }

        public void actionPerformedMetrics(final ActionEvent e) {
            initPageFormat();
            fPageFormat = fPrinterJob.pageDialog(fPageFormat);

        }
    };

    public Action ExportPaneAction = new PerformanceMetricAction("Export...", null) {
        {
            putValue(SHORT_DESCRIPTION, "Exports");
        }

        public void actionPerformedMetrics(final ActionEvent e) {
            new TinaExportPane(getTinaBrowser());
        }
    };

    public Action PrintAction = new PerformanceMetricAction("Print", sPrintIcon) {
        {
            putValue(MNEMONIC_KEY, KeyEvent.VK_P);
            putValue(SHORT_DESCRIPTION, "Print the output from the current tool");
        }

        public void actionPerformedMetrics(final ActionEvent e) {
            print();
        }
    };

    /**
     * Starts disabled; fTaskManagerListener enables it whenever the task manager lists at least
     * one task.
     */
    public Action StopAction = new PerformanceMetricAction("Stop", sStopIcon) {
        {
            putValue(SHORT_DESCRIPTION, "Stop all background tasks");
            setEnabled(false);
        }

        public void actionPerformedMetrics(final ActionEvent e) {
            TaskManager.getInstance().interruptAllTasks();
        }

    };

    /**
     * Starts disabled until a current document reports run-all-tools support through
     * updateBatchAction.
     */
    public Action BatchAction = new PerformanceMetricAction(RUN_ALL_TOOLS, sBatchIcon) {
        {
            putValue(MNEMONIC_KEY, KeyEvent.VK_R);
            setBackgrounded(true);

            // disabled until a document that supports running all tools is current
            setEnabled(false);
        }

        // Marks the run as started and disables the action before the base class dispatches, so a
        // second click cannot queue another run.
        @Override
        public void actionPerformed(final ActionEvent e) {
            fBatchToolRunning = true; // record that we have started a batch tool running
            setEnabled(false);
            super.actionPerformed(e);
        }

        // Clears the running flag and re-enables the action after batchRun returns.
        public void actionPerformedMetrics(final ActionEvent e) {
            batchRun();
            fBatchToolRunning = false; // record that we are no longer running a batch tool
            setEnabled(true);
        }
    };

    public Action QuitAction = new PerformanceMetricAction("Quit") {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_Q);
        }

        public void actionPerformedMetrics(final ActionEvent e) {
            quit();
        }
    };

    /**
     * Kept private; the undo manager renames and enables these through refreshUndoAction and
     * refreshRedoAction as its stack changes.
     */
    private final Action UndoAction = new PerformanceMetricAction("Undo") {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_U);
        }

        public void actionPerformedMetrics(final ActionEvent e) {
            TinaUndoManager.getInstance().undo();
        }
    };

    private final Action RedoAction = new PerformanceMetricAction("Redo") {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_R);
        }

        public void actionPerformedMetrics(final ActionEvent e) {
            TinaUndoManager.getInstance().redo();
        }
    };

    /**
     * Turns diff mode off when it is active and on otherwise, using the first two selected
     * elements.
     */
    public Action DiffAction = new PerformanceMetricAction("Differences") {
        {
            putValue(MNEMONIC_KEY, KeyEvent.VK_EQUALS);
            putValue(SHORT_DESCRIPTION, "Find differences between two similar objects");
        }

        public void actionPerformedMetrics(final ActionEvent e) {
            toggleDifferences(!fDiffMode.isActive());
        }
    };

    public Action FindAction = new PerformanceMetricAction("Find...") {
        {
            putValue(SHORT_DESCRIPTION, "Find fields");
        }

        public void actionPerformedMetrics(final ActionEvent e) {
            find();
        }
    };

    public Action FindNextAction = new PerformanceMetricAction("Find Next") {
        {
            putValue(SHORT_DESCRIPTION, "Find the next matching field");
        }

        public void actionPerformedMetrics(final ActionEvent e) {
            findNext();
        }
    };

    public Action FindPreviousAction = new PerformanceMetricAction("Find Previous") {
        {
            putValue(SHORT_DESCRIPTION, "Find the previous matching field");
        }

        public void actionPerformedMetrics(final ActionEvent e) {
            findPrevious();
        }
    };

    /**
     * Builds a new preference panel on every use from the current preferences, and records an
     * analytics event before showing it.
     */
    public Action PreferencesAction = new PerformanceMetricAction("Preferences...") {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_P);
        }

        public void actionPerformedMetrics(final ActionEvent e) {
            DefaultTinaPreferencePanel<?> lPanel = getPreferencePanel(getTinaPreferences());
            AnalyticsTracker.getInstance().trackEvent(Category.APT_MENU, "Preferences...");
            lPanel.showDialog();
        }
    };

    public Action AboutAction = new PerformanceMetricAction("About") {
        public void actionPerformedMetrics(final ActionEvent e) {
            setActiveTool(getAboutTool());
        }
    };

    public Action MemMonAction = new PerformanceMetricAction("Show Memory Monitor") {
        public void actionPerformedMetrics(final ActionEvent e) {
            MemoryMonitorPanel.showWindow();
        }
    };

    public TinaMenuItem CosiDebugTinaAction = new TinaCosiDebugAction();

    /**
     * Method reference to getStandardHeader, handed to the diagnostics tool and exporter so their
     * outputs carry the standard header.
     */
    private final TinaExportActionImproved.HeaderProvider fTinaHeaderProvider = this::getStandardHeader;
    /**
     * Created in initialize after the diagnostics tool exists; getAllExportActions always lists it
     * first.
     */
    private TinaExportFileAction ExportDiags = null;

    /**
     * Relies on fContext having been initialized earlier in declaration order; moving this field
     * above it would pass a null context.
     */
    protected TinaDiffMode fDiffMode = new TinaDiffMode(fContext);

    /**
     * While true, openFile prints its elapsed time to standard output.
     */
    protected boolean fDebug = true;

    /**
     * Names used in saved zip archives: the manifest section, the attribute in that section naming
     * the XML entry, and the zip entry that holds the manifest itself.
     */
    public static final String APT_ATTRIBUTES = "AptAttributes";
    public static final String PROPOSAL_FILE_ENTRY = "ProposalFilename";
    public static final String APT_MANIFEST_ENTRY = "manifest";

    /**
     * Stores classes, not instances, so every tool of an enabled class qualifies for Run All
     * Tools.
     */
    private final Set<Class<? extends BatchTool>> fRunAllToolsTools = Sets.newHashSet();

    static Icon sNewDocumentIcon = null;
    static Icon sNewTemplateIcon = null;
    static Icon sBatchIcon = null;
    static Icon sStopIcon = null;
    static Icon sPrintIcon = null;
    static Icon sHelpIcon = null;

    static {
        try {
            sNewDocumentIcon = new ImageIcon(AbstractTinaController.class.getResource("/resources/images/NewDocumentIcon.gif"));
        } catch (Exception ex) {
        }
        try {
            sNewTemplateIcon = new ImageIcon(AbstractTinaController.class.getResource("/resources/images/NewTemplateIcon.gif"));
        } catch (Exception ex) {
        }
        try {
            sBatchIcon = new ImageIcon(AbstractTinaController.class.getResource("/resources/images/Start24.gif"));
        } catch (Exception ex) {
        }
        try {
            sStopIcon = new ImageIcon(AbstractTinaController.class.getResource("/resources/images/Stop24.gif"));
        } catch (Exception ex) {
        }
        try {
            sPrintIcon = new ImageIcon(AbstractTinaController.class.getResource("/resources/images/PrintIcon.gif"));
        } catch (Exception ex) {
        }
        try {
            sHelpIcon = new ImageIcon(AbstractTinaController.class.getResource("/resources/images/HelpIcon.gif"));
        } catch (Exception ex) {
        }
    }

    /**
     * loadSession reads preference overrides from this file only when it exists.
     */
    public abstract File getTinaSessionFile();

    /**
     * Sets the batch tooltip before anything else, which works because field initializers,
     * BatchAction included, have already run. It then publishes this controller statically, builds
     * the hierarchical editor over the root element, and starts memory notifications whose handler
     * records analytics and raises a warning popup. Cosi.completeInitialization is called last,
     * after all fields are in place.
     */
    public AbstractTinaController() {
        setBatchActionTooltip(null);

        fController = this;
        fHETool = new HierarchicalEditor(this, getRootDocumentElement());
        // add the memory monitoring handler and start monitoring
        MemoryMonitor.INSTANCE.startNotifications();
        MemoryMonitor.INSTANCE.addNotificationHandler(new MemoryNotificationEvent() {
            @Override
            public void processNotification(MemoryNotificationInfo iNotificationInfo) {
                reportMemoryWarningToAnalytics(iNotificationInfo);
                memoryWarningPopup(iNotificationInfo);
            }
        });
        MemoryMonitor.INSTANCE.startStatistics();

        Cosi.completeInitialization(this, AbstractTinaController.class);
    }

    /**
     * Order matters: preferences before analytics and the browser, document models before any
     * tool, the browser before tools that attach views, and file loading last. If no document
     * model loads it logs an error and throws IllegalStateException, leaving the controller
     * unusable.
     */
    public void initialize() {
        // Copies the batch flag to the option pane class before any dialog can be shown.
        TinaOptionPane.sIsBatch = isBatchMode();
        setupOSIntegration();

        //
        // Log initial messages
        //
        MessageLogger.getInstance().writeInfo("Application", fController.getApplicationVersion());
        MessageLogger.getInstance().writeInfo("Application", fController.getApplicationDetailedVersion());
        TinaUndoManager.getInstance().addListener(this);
        TinaUndoManager.getInstance().setController(this);
        TinaUndoManager.getInstance().setLimit(-1);
        //
        // Setting up preferences and loading session
        //
        sPreferences.set(createTinaPreferences());
        loadSession();
        // Chooses the analytics destination from the preferences; tracking is then switched off in
        // batch mode regardless of the statistics preference.
        System.setProperty("apt.belsavel.edu.analytics", getTinaPreferences().getStatisticsDestination() ? "developers" : "users");
        AnalyticsTracker.enable(getTinaPreferences().getEnableStatistics() && !TinaOptionPane.sIsBatch);
        AnalyticsTracker.getInstance().start("Apt");

        loadDocumentModelsAndPlugInHelpers();
        if (fDocumentModels.isEmpty()) {
            MessageLogger.getInstance().writeError(this, "No Document Models were loaded.  Exiting...", true);
            throw new IllegalStateException("No Document Models were loaded.  Exiting...");
        }

        //
        // Create the main browser
        //
        if (!isBatchMode()) {
            fActionGroups = createActionGroups();
            setTinaBrowser(createBrowser());
            getTinaBrowser().setHierarchicalEditor(fHETool);
            TinaUndoManager.getInstance().setStackView(new UndoStackView(getTinaBrowser(), getTinaPreferences().isUndoStackVisible()));
            MessageLogger.getInstance().setDefaultPopupSource(getTinaBrowser());
            fEditSupport.setOwner(getTinaBrowser());
            fEditSupport.setEnabled(getTinaBrowser(), true);
            getTinaBrowser().setProminentActions(createProminentActions(), true);
            getTinaBrowser().setProminentControlActions(createProminentControlActions());
            getTinaBrowser().setProminentHelpActions(createProminentHelpActions());
        } else {
            // Without a browser, edit support is owned by the hierarchical editor instead.
            fEditSupport.setOwner(fHETool);
            fEditSupport.setEnabled(fHETool, true);
        }
        // Greys out the window and shows a wait cursor for the rest of setup; setEnabled(true) at
        // the end undoes this.
        setEnabled(false);
        setStatusText("PLEASE WAIT....INITIALIZING AND SETTING UP APPLICATION");

        //
        // Create and set default active tool
        //
        fAboutTool = getAboutTool();
        fTopTool = getDefaultTopTool();
        fBottomTool = getDefaultBottomTool();
        setActiveTool(fAboutTool);

        fTopTool.setContext(fContext);
        fBottomTool.setContext(fContext);

        fBottomTool.setTinaController(this);
        fBottomTool.activate();

        // Places the bottom tool's view with the split divider at 0.81 of the window; updateTools
        // later moves it to 1.0 to hide the view for unsupported documents.
        if (getTinaBrowser() != null) {
            JComponent lBottomView = fBottomTool.getNewView(3);
            getTinaBrowser().setBottomToolView(lBottomView);
            getTinaBrowser().setInitialDividerLocation(0.81);
        }

        addTool(fTopTool);
        addTool(fBottomTool);

        //
        // Load Tina's Tools
        //
        setStatusText("PLEASE WAIT....LOADING APPLICATION TOOLS");
        // Goes only into the plug-in list, not fAllTools, so updateTools and batch runs do not see
        // it through this call.
        fPlugInTools.add(new TargetConfirmationExportTool());
        // Load any specified tools
        loadPlugIns();

        //
        // Create standard tools
        //
        fDiagnosticsTool = new DiagnosticSummary(getTinaPreferences(), fTinaHeaderProvider);
        addTool(fDiagnosticsTool);
        ExportDiags = new TinaExportDiagnosticsAction(fContext, fDiagnosticsTool, fTinaHeaderProvider);

        // Batch mode reports progress as text; the GUI uses a dialog and adds the diagnostic
        // browser, so revealDiagnostic only works in GUI mode.
        if (isBatchMode()) {
            ProgressMonitor.addProgressView(new ProgressText());
        } else {
            ProgressMonitor.addProgressView(new ProgressDialog(getTinaBrowser()));
            fDiagnosticBrowser = new DiagnosticBrowser(getTinaPreferences());
            fDiagnosticBrowser.setTinaContext(fContext);
            getTinaBrowser().addStatusBarComponent(fDiagnosticBrowser.getDiagnosticsButton());
        }

        // Runs the document-change handler with no documents so action states, import and export
        // menus start in their empty-document state.
        currentDocumentChanged(null, null);
        // Synchronize he with the context.
        fHETool.synchronizeWithContext(fContext);
        TaskManager.getInstance().addPropertyChangeListener(TaskManager.TASK_LIST_PROPERTY, fTaskManagerListener);
        setStatusText(WAITSTRING + "FINISHED SETUP");
        //
        // Load files (if any specified)
        //
        OSIntegration.setOpenFilesHandler();

        // When not in batch mode, load the files on the AWT thread
        if (isBatchMode()) {
            loadSpecifiedFiles();
        } else {
            try {
                SwingUtilities.invokeAndWait(this::loadSpecifiedFiles);
            } catch (Exception ex) {
                MessageLogger.getInstance().writeError(this, "Error opening proposals", ex);
            }
        }

        updateRecentFilesMenu();
        setEnabled(true);
    }

    /**
     * Routes the operating system's About, Preferences and Quit menu items to the same actions as
     * the in-window menus.
     */
    protected void setupOSIntegration() {
        OSIntegration.setController(fController);
        OSIntegration.setAboutHandler(AboutAction);
        OSIntegration.setPreferencesHandler(PreferencesAction);
        OSIntegration.setQuitHandler(QuitAction);
    }

    public abstract TinaPreferences createTinaPreferences();

    /**
     * Get the Tina preferences.  There are no restrictions on where these preferences will be stored, between runtime variables,
     * files or anywhere else.  That is left entirely up to the individual preferences implementation.
     */
    public static AptPreferences getTinaPreferences() {
        //If for some reason we don't have any preferences.  Just go with a hard coded profile name.
        if (sPreferences.get() == null) {
            AptPreferences lPrefs = new AptPreferences("default");
            sPreferences.set(lPrefs);
        }
        return (AptPreferences) sPreferences.get();
    }

    /**
     * Null in batch mode and before initialize creates the browser; most callers check for that.
     */
    public TinaBrowser getTinaBrowser() {
        return (TinaBrowser) fBrowser.get();
    }

    public abstract DefaultTinaPreferencePanel<?> getPreferencePanel(TinaPreferences iPreferences);

    /**
     * Attaches the accelerators first, then builds the File, Edit and Help lists in that order.
     */
    protected TinaActionList createActionGroups() {
        //
        // Create the main menus
        //
        TinaActionList lActionGroups = new TinaActionList("_Main Actions");
        addActionAccelerators();
        lActionGroups.add(createFileActions());
        lActionGroups.add(createEditActions());
        lActionGroups.add(createHelpActions());
        return lActionGroups;
    }

    /**
     * Pairs keys so that Shift gives the related command: W closes and Shift+W closes all, S saves
     * and Shift+S saves as, R reverts and Shift+R reveals on the desktop, Z undoes and Shift+Z
     * redoes.
     */
    protected void addActionAccelerators() {
        OpenAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, TinaViewConstants.ACTIONKEYMASK));
        CloseAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_W, TinaViewConstants.ACTIONKEYMASK));
        CloseAllAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_W, TinaViewConstants.ACTIONKEYMASK | KeyEvent.SHIFT_DOWN_MASK));
        SaveAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, TinaViewConstants.ACTIONKEYMASK));
        SaveAsAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, TinaViewConstants.ACTIONKEYMASK | KeyEvent.SHIFT_DOWN_MASK));
        RevertAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, TinaViewConstants.ACTIONKEYMASK));
        RevealOnDesktopAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, TinaViewConstants.ACTIONKEYMASK | KeyEvent.SHIFT_DOWN_MASK));
        ExportPaneAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, TinaViewConstants.ACTIONKEYMASK | KeyEvent.SHIFT_DOWN_MASK));
        PageSetupAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, TinaViewConstants.ACTIONKEYMASK | KeyEvent.SHIFT_DOWN_MASK));
        PrintAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, TinaViewConstants.ACTIONKEYMASK));
        StopAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, TinaViewConstants.ACTIONKEYMASK));
        QuitAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Q, TinaViewConstants.ACTIONKEYMASK));
        UndoAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, TinaViewConstants.ACTIONKEYMASK));
        RedoAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, TinaViewConstants.ACTIONKEYMASK | KeyEvent.SHIFT_DOWN_MASK));
        DiffAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, TinaViewConstants.ACTIONKEYMASK));
        FindAction.putValue(Action.ACCELERATOR_KEY, FIND_KEYSTROKE);
        FindNextAction.putValue(Action.ACCELERATOR_KEY, FIND_NEXT_KEYSTROKE);
        FindPreviousAction.putValue(Action.ACCELERATOR_KEY, FIND_PREVIOUS_KEYSTROKE);

        fEditSupport.addActionAccelerators();
    }

    /**
     * The recent-file and import lists are added empty here; updateRecentFilesMenu and
     * importListChanged later pass their actions to the browser.
     */
    protected TinaActionList createFileActions() {

        //
        // Create "File" menu, with sub-lists
        //
        TinaActionList lFileActions = new TinaActionList("File", 'F');
        addAsActionOrActionList(lFileActions, fNewDocumentActions, "New", 'N');
        lFileActions.add(new TinaMenuItem(OpenAction));
        lFileActions.add(new TinaActionList("_Recent File Actions", "Open Recent"));
        lFileActions.add(new TinaMenuItem(CloseAction));
        lFileActions.add(new TinaMenuItem(CloseAllAction));
        lFileActions.add(new TinaMenuItem("_Separator"));
        lFileActions.add(new TinaMenuItem(SaveAction));
        lFileActions.add(new TinaMenuItem(SaveAsAction));
        lFileActions.add(new TinaMenuItem(SaveAllAction));
        lFileActions.add(new TinaMenuItem(RevertAction));
        // Reveal on Desktop is listed only where java.awt.Desktop is supported.
        if (Desktop.isDesktopSupported()) {
            lFileActions.add(new TinaMenuItem(RevealOnDesktopAction));
        }
        lFileActions.add(new TinaMenuItem("_Separator"));
        lFileActions.add(new TinaActionList("_Import Actions", "Import"));
        lFileActions.add(new TinaMenuItem(ExportPaneAction));
        lFileActions.add(new TinaMenuItem("_Separator"));
        lFileActions.add(new TinaMenuItem(PageSetupAction));
        lFileActions.add(new TinaMenuItem(PrintAction));
        lFileActions.add(new TinaMenuItem(QuitAction, "_Quit"));
        return lFileActions;
    }

    /**
     * With no actions nothing is added; with one its menu item is added directly; with several
     * they are grouped in a submenu, so two models give a "New" submenu holding two items.
     */
    private static void addAsActionOrActionList(final TinaActionList iAddToMe, final List<NewDocumentAction> iActionsToAdd, final String iListName, final char iListPnumnic) {
        if (iActionsToAdd.isEmpty()) {
            return;
        }
        if (iActionsToAdd.size() == 1) {
            iAddToMe.add(convertNewDocumentAction(iActionsToAdd.get(0), Category.APT_MENU));
        } else {
            TinaActionList lNewFileActions = new TinaActionList(iListName, iListPnumnic);
            for (NewDocumentAction lNewDocumentAction : iActionsToAdd) {
                lNewFileActions.add(convertNewDocumentAction(lNewDocumentAction, Category.APT_MENU));
            }
            iAddToMe.add(lNewFileActions);
        }
    }

    /**
     * Beyond building the Edit menu, it registers a lead-element listener that re-enables cut,
     * delete, duplicate and ungroup from the new lead's tree rules; a null lead leaves the
     * previous states unchanged.
     */
    protected TinaActionList createEditActions() {
        //
        // Create "Edit" menu, with sub-lists
        //
        TinaActionList lEditActions = new TinaActionList("Edit", 'E');
        lEditActions.add(new TinaMenuItem(UndoAction));
        lEditActions.add(new TinaMenuItem(RedoAction));
        lEditActions.add(new TinaMenuItem("_Separator"));
        lEditActions.add(new TinaMenuItem(fEditSupport.CUTACTION));
        lEditActions.add(new TinaMenuItem(fEditSupport.COPYACTION));
        lEditActions.add(new TinaMenuItem(fEditSupport.PASTEACTION));
        lEditActions.add(new TinaMenuItem(fEditSupport.DUPLICATEACTION));
        lEditActions.add(new TinaMenuItem(fEditSupport.MULTIPLEDUPLICATEACTION));
        lEditActions.add(new TinaMenuItem(fEditSupport.DELETEACTION));
        lEditActions.add(new TinaMenuItem(FindAction));
        lEditActions.add(new TinaMenuItem(FindNextAction));
        lEditActions.add(new TinaMenuItem(FindPreviousAction));
        lEditActions.add(new TinaMenuItem("_Separator"));
        lEditActions.add(new TinaMenuItem(DiffAction));
        lEditActions.add(new TinaMenuItem(PreferencesAction, "_Preferences"));

        fContext.addLeadElementListener((iOld, iNew) -> {
            TinaDocumentElement lLeadElement = iNew;
            if (lLeadElement != null) {
                TinaTreeRules lElementTreeRules = lLeadElement.getTreeRules();
                // Duplicating needs both copy and paste to be acceptable, because it copies and
                // then pastes the element.
                fEditSupport.DUPLICATEACTION.setEnabled(lElementTreeRules.isCopyAcceptable() && lElementTreeRules.isPasteAcceptable());
                fEditSupport.MULTIPLEDUPLICATEACTION.setEnabled(lElementTreeRules.isCopyAcceptable() && lElementTreeRules.isPasteAcceptable());
                fEditSupport.DELETEACTION.setEnabled(lElementTreeRules.isDeleteAcceptable());
                fEditSupport.CUTACTION.setEnabled(lElementTreeRules.isCutAcceptable());
                fEditSupport.UNGROUPACTION.setEnabled(lElementTreeRules.isUngroupAcceptable());
            }
        });

        return lEditActions;
    }

    /**
     * Returns an empty Help list for subclasses to fill.
     */
    protected TinaActionList createHelpActions() {
        TinaActionList lHelpActions = new TinaActionList("_Help Actions", "Help", 'H');
        return lHelpActions;
    }

    /**
     * Create the set of prominent actions to be displayed in the main toolbar.
     * By default this will simply return the new document action if only one
     * is defined, otherwise it will create an enclosing action list that can be
     * used in the overflow menu of the toolbar
     */
    protected TinaActionList createProminentActions() {
        return getNewDocumentActions("New Document", "New Document");
    }

    /**
     * Wrap a {@link NewDocumentAction} in a menu item that records its invocation with the analytics tracker.
     *
     * @param iAction The action to convert
     * @param iCategory the analytics category to record the invocation under
     * @return the converted action
     */
    private static TinaMenuItem convertNewDocumentAction(final NewDocumentAction iAction, final Category iCategory) {
        return new TinaMenuItem(new ActionWrapper(iAction) {
            @Override
            public void actionPerformed(final ActionEvent e) {
                AnalyticsTracker.getInstance().trackEvent(iCategory, (String) iAction.getValue(NAME));
                iAction.performGuiOnlyOperations(iAction.performCreation());
            }
        });
    }

    /**
     * Get the New document actions.  These are the actions that create new documents of their class.
     *
     * @param iName the title of the list to be returned.  If there is only one
     * {@link NewDocumentAction}, the list contains simply the one action.
     * @param iSubName the title to use if the list is a list of lists.
     * @return a list of actions
     */
    private TinaActionList getNewDocumentActions(final String iName, final String iSubName) {
        TinaActionList lNewActions = new TinaActionList(iName);
        if (!fNewDocumentActions.isEmpty()) {
            int lNumActions = fNewDocumentActions.size();
            if (lNumActions == 1) {
                lNewActions.add(convertNewDocumentAction(fNewDocumentActions.get(0), Category.APT_ACTION_BAR));
            } else {
                TinaActionList lActionList = new TinaActionList(iSubName);
                for (NewDocumentAction iNewDocumentAction : fNewDocumentActions) {
                    lActionList.add(convertNewDocumentAction(iNewDocumentAction, Category.APT_ACTION_BAR));
                }
                lNewActions.add(lActionList);
            }
        }

        return lNewActions;
    }

    @SuppressWarnings("unchecked") // this seems safe to do because the filter guarantees one can only be returned if it matches the class
    @Override
    public <T extends TinaDocument> NewDocumentAction<T> getNewDocumentAction(final Class<T> iDocumentClass) {

        final NewDocumentAction lNewDocAction = getNewDocumentActions().stream()
                .filter(lDocAction -> lDocAction.fModel.getDocumentClass() == iDocumentClass)
                .findFirst()
                .orElse(null);

        return lNewDocAction == null ? null : lNewDocAction;
    }

    protected TinaActionList createProminentControlActions() {
        return new TinaActionList("ProminentControlActions");
    }

    protected TinaActionList createProminentHelpActions() {
        return new TinaActionList("ProminentHelpActions");
    }

    protected TinaBrowser createBrowser() {
        return new TinaBrowser(this, fActionGroups);
    }

    /**
     * Report a warning of critically low memory to the analytics tracker.
     */
    private void reportMemoryWarningToAnalytics(MemoryNotificationInfo iMemNotifInfo) {
        // Get which memory area is currently low
        String lPoolName = iMemNotifInfo.getPoolName();
        MemoryUsage lMemoryUsage;
        if (MemoryMonitor.isHeapPool(lPoolName)) {
            lMemoryUsage = MemoryMonitor.INSTANCE.getHeapMemoryUsage();
            lPoolName = "Heap";
        } else if (MemoryMonitor.isMetaspacePool(lPoolName)) {
            lMemoryUsage = iMemNotifInfo.getUsage();
            lPoolName = "Metaspace";
        } else {
            MessageLogger.getInstance().writeWarning(this, "Unrecognized memory pool: " + lPoolName);
            return;
        }
        // Record the warning details to analytics
        String lPrefix = lPoolName + "Warning_";
        long lUsed = lMemoryUsage.getUsed();
        long lMax = lMemoryUsage.getMax();
        AnalyticsTracker.getInstance().trackEvent(Category.APPLICATION, lPrefix + "Used", (int) MemoryMonitor.mebiBytes(lUsed));
        AnalyticsTracker.getInstance().trackEvent(Category.APPLICATION, lPrefix + "Max", (int) MemoryMonitor.mebiBytes(lMax));
        AnalyticsTracker.getInstance().trackEvent(Category.APPLICATION, lPrefix + "UsedPercent", (int) (100 * (float) lUsed / lMax));
    }

    /**
     * Raise a popup notifying the user of critically low memory.
     */
    private void memoryWarningPopup(MemoryNotificationInfo iMemNotifInfo) {
        // Report a warning out to the user
        MemoryUsage lMemUsage = iMemNotifInfo.getUsage();
        String lPoolName = iMemNotifInfo.getPoolName();
        DecimalFormat lTenths = new DecimalFormat("#.#");
        int lUsagePercent = (int) (100 * (double) iMemNotifInfo.getUsage().getUsed() / iMemNotifInfo.getUsage().getMax());
        String lBasicMsg = "<html>APT is running low on memory and may become unstable.  Please save your work and restart APT to be safe.<br>If you see this message often, please contact <i>help@support.example</i> with the details below:";
        // Memory state for the diagnostic message
        String lDetailMsg = lPoolName + ": Used " + lTenths.format(MemoryMonitor.mebiBytes(lMemUsage.getUsed())) + " MB of maximum " + lTenths.format(MemoryMonitor.mebiBytes(lMemUsage.getMax())) + " MB (" + lUsagePercent + "%)";
        String lFullMsg = lBasicMsg + "<p><small>" + lDetailMsg;
        SwingUtilities.invokeLater(() -> MessageLogger.getInstance().writeWarning(MemoryMonitor.INSTANCE, lFullMsg, true));
    }

    /**
     * Report memory statistics about the app exit to the analytics tracker.
     */
    private void reportExitMemoryToAnalytics() {
        final int MEGABYTE_IN_BYTES = 1048576; // used to convert from bytes to MB.
        Runtime lRuntime = Runtime.getRuntime();
        long lMaxMemory = lRuntime.maxMemory();
        long lUsedMemory = lRuntime.totalMemory() - lRuntime.freeMemory();
        AnalyticsTracker.getInstance().trackEvent(Category.APPLICATION, "MaxMemory", (int) (lMaxMemory / MEGABYTE_IN_BYTES));
        AnalyticsTracker.getInstance().trackEvent(Category.APPLICATION, "UsedMemory", (int) (lUsedMemory / MEGABYTE_IN_BYTES));
        AnalyticsTracker.getInstance().trackEvent(Category.APPLICATION, "UsedMemoryPercentage", (int) (((double) lUsedMemory / (double) lMaxMemory) * 100D));
    }

    /**
     * One filter, accepting the "xml" extension; subclasses override this to offer their own
     * formats in the open and save dialogs.
     */
    protected FileExtensionFilter[] getFileExtensionFilters() {
        FileExtensionFilter[] lFileExtensionFilters = new FileExtensionFilter[1];
        lFileExtensionFilters[0] = new FileExtensionFilter(false, true);
        lFileExtensionFilters[0].addExtension("xml");
        return lFileExtensionFilters;
    }

    public String[] getApplicationAcknowledgements() {
        return new String[0];
    }

    public String getApplicationName() {
        return "TINA";
    }

    public String getApplicationVersion() {
        return TinaConstants.VERSION;
    }

    /**
     * Does nothing without a browser; disabling also shows the wait text and wait cursor, and
     * enabling clears both.
     */
    public void setEnabled(boolean iEnabled) {
        if (getTinaBrowser() != null) {
            if (iEnabled) {
                setStatusText("");
                getTinaBrowser().setCursor(null);
            } else {
                setStatusText(WAITSTRING);
                getTinaBrowser().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
            getTinaBrowser().setEnabled(iEnabled);
        }
    }

    /**
     * Set the status text on the main GUI window
     * @param iText the text to display
     */
    public void setStatusText(String iText) {
        if (getTinaBrowser() != null) {
            getTinaBrowser().setStatusText(iText);
        }
    }

    /**
     * Specify the file that is being imported
     * @param iFileThatIsImporting the file that is importing (should be null if not importing)
     */
    public void setCurrentlyImportingFile(File iFileThatIsImporting) {
        for (NewDocumentAction lAction : getNewDocumentActions()) {
            lAction.setFileThatIsImporting(iFileThatIsImporting);
        }

        // setting to null has effectively ended an import.  Make sure to also mark any imported
        // document as no longer loading.
        if (iFileThatIsImporting == null) {

            for (TinaDocument lDocument : getController().getRootDocumentElement().getChildren(TinaDocument.class)) {
                lDocument.setIsLoading(false);
            }

        }
    }


    /**
     * Make the task manangement UI element hidden or shown depending on the argument
     *
     * @param iVisible whether the task management element is shown
     */
    public void setTaskManagementVisible(boolean iVisible) {
        if (getTinaBrowser() != null) {
            getTinaBrowser().setTaskManagementVisible(iVisible);
        }
    }

    public TinaContext getContext() {
        return fContext;
    }

    public AnalyticsTracker getAnalyticsTracker() {
        return AnalyticsTracker.getInstance();
    }

    public QueryManager getQueryManager() {
        return fQueryManager;
    }

    public TinaDocumentElement getRootDocumentElement() {
        return fRootDocumentElement;
    }

    @Override
    public TinaDocument getDiffWithProposal() {
        return fDiffWithProposal;
    }

    //A safe-as-possible way to call getChildren with a cast
    public List<TinaDocument> getTinaDocuments() {
        return fRootDocumentElement.getChildren(TinaDocument.class);
    }

    public File getTemporaryDirectory() {
        return fTempDir;
    }

    public TinaEditSupport getEditSupport() {
        return fEditSupport;
    }

    @Override
    public void addStatusBarComponent(final TinaToolController iTool, final JComponent iItem) {
        getTinaBrowser().addStatusBarComponent(iTool, iItem);
    }

    public void removeStatusBarComponent(final TinaToolController iTool, final JComponent iItem) {
        getTinaBrowser().removeStatusBarComponent(iTool, iItem);
    }

    protected void loadSession() {

        File lOldSessionFile = getTinaSessionFile();
        if (lOldSessionFile.exists()) {
            getTinaPreferences().loadPreferencesOverrides(lOldSessionFile.getAbsolutePath());
        }
    }

    /**
     * True for any value, including ":new"; isNewDiff singles out that value.
     */
    public static boolean isDifferencing() {
        String lDiffProperty = System.getProperty(DIFF_WITH_PROPERTY);
        return (lDiffProperty != null);
    }

    public static boolean isNewDiff() {
        String lDiffProperty = System.getProperty(DIFF_WITH_PROPERTY);
        return ":new".equals(lDiffProperty);
    }

    public static boolean isBelsavelMode() {
        return SystemProperties.isBelsaVelMode();
    }

    /**
     * True unless the property is exactly "false", so an unset property counts as enabled.
     */
    public static boolean isStatusEnabled() {
        return !"false".equals(System.getProperty(STATUS_ENABLED));
    }

    public static void disableStatus() {
        System.setProperty(STATUS_ENABLED, "false");
    }

    /**
     * Steps in order: open the diff reference file, make it current and non-editable; open or
     * import each user file; for ":new", create the reference from the model of the current
     * document's class; finally, in GUI mode with no files given and none opened by the OS, reopen
     * last session's files if the preference is on.
     */
    protected void loadSpecifiedFiles() {
        if (!isNewDiff()) {
            String lDiffProperty = System.getProperty(DIFF_WITH_PROPERTY);
            if (lDiffProperty != null) {
                openFile(FilePath.findFile(lDiffProperty));
                fDiffWithProposal = fContext.getCurrentDocument();
                fDiffWithProposal.setEditable(false);
            }
        }
        Vector<File> lUserSpecifiedFiles = getUserSpecifiedFiles();
        String lImportType = getImportType();
        if (lUserSpecifiedFiles != null) {
            Iterator<File> lIter = lUserSpecifiedFiles.iterator();
            while (lIter.hasNext()) {
                // Without an import type each file is opened normally; with one, every file goes
                // through importFile with that same type, and an unknown type is reported on
                // standard error.
                if (lImportType == null) {
                    if (openFile(lIter.next())) {
                        loadLatestVersionOfDocument(false);
                    }
                } else {
                    if (!importFile(lImportType, lIter.next())) {
                        System.err.println("Error:  Import format " + lImportType + " not supported.");
                    }
                }
            }
        }
        if (isNewDiff()) {
            boolean lFound = false;
            // Takes the first model whose class equals the current document's class exactly and
            // creates a blank document of it to compare against.
            for (NewDocumentAction lDocumentCreationAction : getNewDocumentActions()) {
                if (!lFound && lDocumentCreationAction.fModel.getDocumentClass() == fContext.getCurrentDocument().getClass()) {
                    lFound = true;
                    fDiffWithProposal = lDocumentCreationAction.performCreation(this);
                }
            }
            fDiffWithProposal.setEditable(false);
        }
        // If no files were specified on the command line and we are not in batch mode, reload the files
        // that were open in the last session when the preference is turned on.
        if ((lUserSpecifiedFiles == null || lUserSpecifiedFiles.isEmpty()) && getTinaPreferences().getReloadOpenFiles() && !OSIntegration.wasOpenFilesCalled() && !isBatchMode()) {
            for (File lFile : getTinaPreferences().getOpenFiles()) {
                if (openFile(lFile)) {
                    loadLatestVersionOfDocument(false);
                }
            }
        }
    }

    /**
     * For each file-backed document other than the reference: make it current, optionally run all
     * batch tools, then named actions, then exports, then differencing with a report, then an
     * optional forced save. A metrics file next to each document file, including the reference, is
     * written after that.
     */
    protected void runUserSpecifiedActions() {
        for (File lFile : fFile2DocumentMap.keySet()) {
            TinaDocument lDoc = fFile2DocumentMap.get(lFile);
            if (lDoc != fDiffWithProposal) {
                fContext.setCurrentDocument(lDoc);
                if (isRunAll()) {
                    System.out.println("Running batch processing for " + lDoc);
                    List<TinaDocumentElement> lElements = new Vector<TinaDocumentElement>(1);
                    lElements.add(lDoc);
                    batchRunElements(lElements);
                    System.gc();
                    System.gc();
                }
                System.out.println("Running actions for " + lDoc);
                doActions();
                System.out.println("Running exporters for " + lDoc);
                doExports(lFile);
                if (fDiffWithProposal != null) {
                    try {
                        diffMode(lDoc, fDiffWithProposal);
                        reportDifferences(fDiffMode.getDifferenceManager(), lDoc, fDiffWithProposal);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        MessageLogger.getInstance().writeError(this, "Exception during differencing/Change Checking. Quitting Immediately");
                        ExitStatus.exit();
                    }
                }
                if (isForcingSaves()) {
                    saveDocument(lDoc);
                }
            }
            // Record the document id, if available, as the metrics name and write out the metrics file.
            EmptyUtils.ifNonNull(lDoc.getDocumentID(), id -> {
                PerformanceMetrics.setCurrentMetricsName(id.toString());
            });

            File lMetricsFile = new File(lFile.getParentFile(), FileUtils.getFilenameWithoutExtension(lFile) + ".metrics.xml");
            PerformanceMetrics.writePerformanceData(lMetricsFile);
        }
    }

    public void addTinaQuitListener(TinaQuitListener iListener) {
        fQuitListeners.add(iListener);
    }

    public void removeTinaQuitListener(TinaQuitListener iListener) {
        fQuitListeners.remove(iListener);
    }

    /**
     * Until initialize stores the result, each call builds and returns a new about box.
     */
    public TinaToolController getAboutTool() {
        if (fAboutTool == null) {
            TinaAboutBox lAbout = new TinaAboutBox();
            lAbout.setTinaController(this);
            return lAbout;
        }
        return fAboutTool;
    }

    public HierarchicalEditor getHierarchicalEditor() {
        return fHETool;
    }

    protected TinaToolController getDefaultTopTool() {
        return new FormEditor();
    }

    protected TinaToolController getDefaultBottomTool() {
        return new TinaSpreadsheetEditor();
    }

    /**
     * Suffixes listed here keep matching files out of the recent-files list; the empty default
     * records every file.
     */
    protected List<String> excludeFromRecentFilesList() {
        return Collections.emptyList();
    }

    /**
     * Add the specified file to the list of recent files, and
     * update the menu that shows them.
     * @param iFile the file to add
     */
    protected void addRecentFile(File iFile) {
        // Compares file-name endings, so a suffix ".tmp" would keep "draft.tmp" out of the list.
        if (excludeFromRecentFilesList().stream().anyMatch(suffix -> iFile.getName().endsWith(suffix))) {
            return;
        }
        getTinaPreferences().addRecentFile(iFile);
        updateRecentFilesMenu();
    }

    /**
     * Skipped entirely in headless environments; builds one open action per recent file and gives
     * the first one Alt plus the action modifier and O as its shortcut.
     */
    protected void updateRecentFilesMenu() {
        // don't execute this method in headless mode
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }

        List<Action> lActions = new Vector<Action>();
        for (final File lFile : getTinaPreferences().getRecentFiles()) {
            lActions.add(new PerformanceMetricAction(lFile.getAbsolutePath()) {
                @Override
                public void actionPerformedMetrics(final ActionEvent iEvent) {
                    if (openFile(lFile)) {
                        loadLatestVersionOfDocument(false);
                    }
                }
            });
        }

        if (!lActions.isEmpty()) {
            lActions.get(0).putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, TinaViewConstants.ACTIONKEYMASK | KeyEvent.ALT_DOWN_MASK));
        }
        if (getTinaBrowser() != null) {
            getTinaBrowser().setRecentFileActions(lActions);
        }
    }

    /**
     * Opens from a local file, with the file name as display name and no URL.
     */
    public boolean openFile(final File iFile) {
        return openFile(iFile, null, iFile.getName());
    }

    /**
     * Synchronized so two opens cannot interleave their changes to the maps and the current
     * document. Returns false, after a warning, when the file is missing, unreadable, fails to
     * parse, or any loading step throws; on success it makes the document current, registers it
     * and, if backups are on, starts a backup manager.
     */
    private synchronized boolean openFile(final File iFile, final URL iUrl, final String iName) {
        PerformanceMetrics.recordTimeAndMemory("Start opening " + iName);
        long lStartTime = System.currentTimeMillis();
        boolean lOpenSuccessful = true;
        if (!iFile.exists()) {
            lOpenSuccessful = false;
            MessageLogger.getInstance().writeWarning(this, "The file '" + iFile + "' does not exist.", true);
        } else if (!iFile.canRead()) {
            lOpenSuccessful = false;
            MessageLogger.getInstance().writeWarning(this, "File is not readable: " + iFile, true);
        } else {
            // Parsed to a DOM for both file interfaces, because the root element decides which
            // document class to instantiate.
            Document lDocument = loadDomDocument(iFile);
            if (lDocument != null) {
                String lTask = "Open " + iName;
                try {
                    setStatusText("Opening " + iName);
                    ProgressMonitor.setProgress(lTask, 25);
                    TinaDocument lCurrentDocument = fContext.getCurrentDocument();
                    // Suppresses undo recording while the document is built; the finally block
                    // always switches it back.
                    setIgnoreEdits(true);
                    // An untouched blank document, with no file, no URL and no changes, is closed
                    // so the opened file replaces it.
                    if (lCurrentDocument != null && lCurrentDocument.getFile() == null && lCurrentDocument.getURL() == null && !lCurrentDocument.isChanged()) {
                        closeCurrentDocument(false);
                    }
                    // Reopening an already open file first closes the open copy, with a save
                    // prompt, and then loads a fresh one.
                    TinaDocument lTinaDocument = (TinaDocument) fFile2DocumentMap.get(iFile);
                    if (lTinaDocument != null) {
                        closeDocument(lTinaDocument, true);
                        lTinaDocument = null;
                    }
                    // The class comes from the bindings registered in addDocumentModel for the
                    // root element's name; it is created without initialization, which the next
                    // branch performs.
                    lTinaDocument = (TinaDocument) JdomBindingFactory.createObjectNoInitialize(lDocument.getRootElement());
                    lTinaDocument.setIsLoading(true);

                    //Load differently based on the interface that the document supports
                    if (lTinaDocument.getFileInterface() == FileInterface.JDOM) {
                        initializeDocumentFromDOM(lTinaDocument, lDocument);
                    } else if (lTinaDocument.getFileInterface() == FileInterface.JAXB) {
                        TinaDocumentIoInterface.FILE_RETURN_CODE lRetCode;
                        try {
                            // Disable batch priorities so you get full constraint execution
                            // at last.
                            TinaConstraintPriorities.disableBatchPriorities();
                            lRetCode = lTinaDocument.loadDocument(iFile);
                        } finally {
                            PerformanceMetrics.recordTimeAndMemory("Enable Batch Priorities ");
                            TinaConstraintPriorities.enableBatchPriorities();
                            PerformanceMetrics.recordTimeAndMemory("Done Batch Constraints ");
                        }
                        // Any result other than success or success-with-issue raises an
                        // IOException, which the outer catch turns into a failed open.
                        if (lRetCode != TinaDocumentIoInterface.FILE_RETURN_CODE.RET_SUCCESS && lRetCode != TinaDocumentIoInterface.FILE_RETURN_CODE.RET_SUCCESS_WITH_ISSUE) {
                            throw new IOException("Failed to load file [" + iFile + "]");
                        }
                        if (lRetCode == TinaDocumentIoInterface.FILE_RETURN_CODE.RET_SUCCESS_WITH_ISSUE) {
                            //Let the user know they have a proposal that they can load but it has problems.
                            TinaOptionPane.showMessageDialog(null, "Proposal was loaded, but problems within the proposal were detected.  Please review your diagnostics.", "Loaded with warnings", JOptionPane.WARNING_MESSAGE);
                        }
                    }

                    ProgressMonitor.setProgress(lTask, 50);
                    // The file is set even for URL documents so tools see a path while loading;
                    // for URLs it is swapped for the URL once loading finishes.
                    lTinaDocument.setFile(iFile);
                    lTinaDocument.setTinaDocument(lTinaDocument);
                    fContext.setCurrentDocument(lTinaDocument);
                    fRootDocumentElement.add(lTinaDocument, true);
                    beginListeningForLeadElementRequests(lTinaDocument);
                    ProgressMonitor.setProgress(lTask, 75);

                    // URL documents stay out of the file map and recent files, so quit does not
                    // list their downloaded temporary file.
                    if (iUrl == null) {
                        registerDocumentForFile(iFile, lTinaDocument);
                        addRecentFile(iFile);
                    }

                    // Tools hear about the load before the document's own opened hook runs.
                    notifyToolsAboutDocumentIo(lTinaDocument, DocumentIoEvent.LOADED);
                    lTinaDocument.documentOpened();

                    // A file document starts unchanged; a URL document gets its URL and loses its
                    // file reference here.
                    if (iUrl == null) {
                        lTinaDocument.setChanged(false);
                    } else {
                        lTinaDocument.setURL(iUrl);
                        lTinaDocument.setFile(null);
                    }

                    lTinaDocument.setIsLoading(false);

                    if (backupEnabled()) {
                        BackupManager lBackupManager = new SimpleDatesBackupManager(iFile, fBackupExtension);
                        lBackupManager.performInitialBackup();
                        addBackupManager(iFile, lBackupManager);
                    }
                } catch (Exception e) {
                    reportFileOpenError(iFile, e);
                    lOpenSuccessful = false;
                    e.printStackTrace();
                } finally {
                    setIgnoreEdits(false);
                    setStatusText(null);
                    ProgressMonitor.setProgress(lTask, 90);

                    // Collect garbage to save memory
                    System.gc();
                    ProgressMonitor.setProgress(lTask, 100);
                    PerformanceMetrics.recordTimeAndMemory("Done opening " + iName);
                }
            } else {
                lOpenSuccessful = false;
            }
        }
        long lStopTime = System.currentTimeMillis();
        if (fDebug) {
            System.out.println("DefaultTinaController::openFile() time (secs) = " + ((lStopTime - lStartTime) / 1000.));
        }

        // Do not change active tool on a failed open or null current document
        if (lOpenSuccessful && fContext.getCurrentDocument() != null) {

            showPopupIfProposalCameFromNewerApt(fContext.getCurrentDocument());
            setActiveTool(fTopTool);
        }
        return lOpenSuccessful;
    }


    /**
     * Warns when the document records a newer application version than the running one, showing
     * the second space-separated word of the stored version, or "Unknown" when there is none; so
     * "Tool 7.2" shows "7.2". A null or empty stored version produces a separate warning instead.
     */
    private void showPopupIfProposalCameFromNewerApt(final TinaDocument iDocumentToCheck) {
        final String lDocumentVersion = iDocumentToCheck.getAptVersion();

        if (!StringUtils.isNullOrEmpty(lDocumentVersion)) {
            if (getApplicationVersionComparator().compare(getApplicationVersion(), lDocumentVersion) < 0) {

                final String lPropVersion = Arrays.stream(lDocumentVersion.split(" "))
                        .skip(1)
                        .findFirst()
                        .orElse("Unknown");

                final String lMessage = iDocumentToCheck.getHierarchialEditorLabel() +
                        " was last saved using APT " + lPropVersion + ".\n" +
                        "But you are running APT " + getApplicationShortVersion() + ".\n\n" +
                        "You must upgrade your version of APT to edit this proposal. Go to\n" +
                        "downloads.example to download the latest version.";
                MessageLogger.getInstance().writeError(this, lMessage, true);

            }
        } else {
            final String lMessage = "The loaded document " + iDocumentToCheck.getHierarchialEditorLabel()
                    + " was saved using an\n" +
                    "unknown version of APT. Loading it into this version of APT is very dangerous, you may lose information\n" +
                    "without warning. Please contact support for information on how to proceed.";
            MessageLogger.getInstance().writeError(this, lMessage, true);
        }
    }

    public abstract Comparator<String> getApplicationVersionComparator();

    /**
     * Downloads to a temporary file and opens that with the URL attached; any IOException shows an
     * error and returns false.
     */
    public synchronized boolean openURL(URL iURL) {
        try {
            File tempFile = downloadFromURL(iURL);
            return openFile(tempFile, iURL, iURL.toString());
        } catch (IOException ex) {
            reportURLOpenError(iURL);
            return false;
        }
    }

    /**
     * Downloads the specified URL to a temporary file in local storage.
     */
    private File downloadFromURL(URL iURL) throws IOException {
        File tempFile = File.createTempFile("APT", "URL");
        try {
                try (BufferedInputStream in = new BufferedInputStream(iURL.openStream());
                                FileOutputStream fout = new FileOutputStream(tempFile);) {
                        final byte data[] = new byte[1024];
                        int count;
                        while ((count = in.read(data, 0, 1024)) != -1) {
                                fout.write(data, 0, count);
                        }
                }
                return (tempFile);
        } catch (final IOException ex) {
                MessageLogger.getInstance().writeError(null, "Error downloading URL: " + ex);
                throw ex;
        }
    }

    /**
     * Initializes with batch priorities off and restores them in the finally block, matching the
     * JAXB branch of openFile.
     */
    private void initializeDocumentFromDOM(TinaDocument oToInitializeFromDom, Document iDomToInitializeFrom) {
        try {
            TinaConstraintPriorities.disableBatchPriorities();
            oToInitializeFromDom.initializeFromDom(iDomToInitializeFrom.getRootElement());
        } finally {
            TinaConstraintPriorities.enableBatchPriorities();
        }
    }

    /**
     * Turns off external general and parameter entities, so entity references to outside resources
     * are not resolved while parsing.
     */
    private final Document loadDomDocumentUnprotected(InputStream iStream) throws Exception {
        SAXBuilder builder = new SAXBuilder();
        // Do not resolve external entities in loaded documents
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return builder.build(iStream);
    }

    /**
     * Reports the error and returns null on any failure, which openFile treats as a failed open
     * without further messages.
     */
    private final Document loadDomDocument(final File iFile) {
        try {
            InputStream instream = getProposalStreamFromAPTFile(iFile);
            return loadDomDocumentUnprotected(instream);
        } catch (Exception e) {
            reportFileOpenError(iFile, e);
            e.printStackTrace();
            return null;
        }
    }

    // Utility function that will return an InputStream to the proposal or null upon error
    public static InputStream getProposalStreamFromAPTFile(final File iFile) {
        try {
            InputStream instream;
            if (JarUtils.isZipFile(iFile)) {
                instream = new JwstAptxFile(iFile).getProposalFile();
            } else {
                instream = new FileInputStream(iFile);
            }
            return instream;
        } catch (IOException ex) {
            // If there are problems here then we just need to abort this
            // load...
            MessageLogger.getInstance().writeError(null, "Error getting input stream from APT file: " + ex);
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * The message text comes from the subclass; the error is shown as a popup and logged with the
     * exception.
     */
    protected final void reportFileOpenError(File iFile, Exception ex) {
        MessageLogger.getInstance().writeError(this, getFileOpenErrorMsg(iFile, ex), true, ex);
    }

    protected abstract String getFileOpenErrorMsg(File iFile, Exception iException);

    protected void reportURLOpenError(URL iURL) {
        String lMessage = "Unable to load the selected URL: " + iURL + "\n\nThere may be a problem with the network connection, or the document may not be a properly formatted proposal file.";
        MessageLogger.getInstance().writeError(this, lMessage, true);
    }

    /**
     * Tools may refuse closing first; then field editing stops so pending edits are kept. In GUI
     * mode a changed document prompts Yes, No or Cancel, while batch mode never prompts. The
     * document's undos, root entry, map entries and current-document status are then removed, and
     * backups are finalized. Returns false when a tool or the user refuses.
     */
    public boolean closeDocument(final TinaDocument iDocument, final boolean iSaveIfChanged) {
        try {
            setStatusText("Closing " + iDocument);
            if (!notifyToolsAboutDocumentIo(iDocument, DocumentIoEvent.CLOSING)) {
                return false;
            }

            // Make sure any current editing is completed before saving.
            TinaFieldEditor.stopCurrentEditing();

            // If not batch, offer to save the document
            if (!isBatchMode()) {
                boolean lAllow = true;
                if (iDocument.isChanged() && iSaveIfChanged) {
                    String lMessage = iDocument + " has been modified" + "\nThe changes may be in data generated by tools." + "\nSave changes?";
                    int lSave = TinaOptionPane.showConfirmDialog(null, lMessage, "Save Changes?", JOptionPane.YES_NO_CANCEL_OPTION);
                    // Cancel and closing the dialog both fall to the default branch and abort the
                    // close.
                    switch (lSave) {
                        case JOptionPane.YES_OPTION:
                            saveDocument(iDocument);
                            break;
                        case JOptionPane.NO_OPTION:
                            break;
                        default:
                            lAllow = false;
                    }
                }
                if (!lAllow) {
                    return false;
                }
            }
            if (!notifyToolsAboutDocumentIo(iDocument, DocumentIoEvent.CLOSING)) {
                return false;
            }
            // Remove undos
            TinaUndoManager.getInstance().removeUndosForDocument(iDocument);

            // Remove the document
            fRootDocumentElement.remove(iDocument);
            fFile2DocumentMap.remove(iDocument.getFile());
            if (iDocument.getURL() != null) {
                fURL2DocumentMap.remove(iDocument.getURL());
            }
            // Leaves the context with no current document, even when other documents are still
            // open.
            fContext.setCurrentDocument((TinaDocument) null);
            if (iDocument.getFile() != null) {
                // A document with a backup manager gets its final backup; a file document without
                // one gets a fresh initial backup and, if that succeeds, a final one.
                if (fBackupManagers.containsKey(iDocument.getFile())) {
                    if (backupEnabled()) {
                        getBackupManager(iDocument.getFile()).performFinalBackup();
                    }
                    removeBackupManager(iDocument.getFile());
                } else {
                    if (backupEnabled()) {
                        BackupManager lBackupManager = new SimpleDatesBackupManager(iDocument.getFile(), fBackupExtension);
                        if (lBackupManager.performInitialBackup()) {
                            lBackupManager.performFinalBackup();
                        }
                    }
                }
            }
        } finally {
            setStatusText(null);
        }
        return true;
    }

    public boolean closeCurrentDocument(boolean iSaveIfChanged) {
        TinaDocument lDocument = fContext.getCurrentDocument();
        if (lDocument != null) {
            return closeDocument(lDocument, iSaveIfChanged);
        }
        return true;
    }

    /**
     * Iterates over a copy because closeDocument removes children from the root; it stops at the
     * first refusal and leaves the remaining documents open.
     */
    protected boolean closeAllDocuments() {
        Vector<TinaDocumentElement> lTemp = new Vector<TinaDocumentElement>(fRootDocumentElement.getChildren());
        for (TinaDocumentElement iTinaDocumentElement : lTemp) {
            if (!closeDocument((TinaDocument) iTinaDocumentElement, true)) {
                return false;
            }
        }
        return true;
    }

    public void setTinaBrowser(TinaBrowser iBrowser) {
        fBrowser.set(iBrowser);
    }

    /**
     * Empty hooks; subclasses register document models, plug-in helpers and plug-ins here.
     * initialize throws if no document model results.
     */
    protected void loadDocumentModelsAndPlugInHelpers() {
    }

    protected void loadPlugIns() {
    }

    /**
     * A tool qualifies when either its full name or its short name is listed.
     */
    protected boolean shouldLoadTool(TinaToolController iTool) {
        return shouldLoadTool(iTool.getToolName()) || shouldLoadTool(iTool.getToolShortName());
    }

    /**
     * A null list allows everything and a null name nothing; names are trimmed and compared
     * ignoring case, so the entry " diagnostics" matches the tool name "Diagnostics".
     */
    protected boolean shouldLoadTool(String iToolName) {
        if (sToolsToRun == null)
         {
            return true;
        }
        if (iToolName == null)
         {
            return false;
        }
        for (int i = 0; i < sToolsToRun.length; i++) {
            if (sToolsToRun[i].trim().equalsIgnoreCase(iToolName.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Access to loaded plugins
     *
     * @return a collection of all loaded plugin tools
     */
    public Collection getLoadedPlugIns() {
        return fPlugInTools;
    }

    /**
     * Get all tools, including the top (editor) an bottom (minimap) tool
     * and the diagnostics and exporters
     *
     * @return all tools
     */
    public Collection<TinaToolController> getAllTools() {
        return fAllTools;
    }

    public void addPlugInHelper(Class iClass, String iShortName, URL iUrl) {
        PlugInHelper lPlugInHelper = new PlugInHelper(iClass, iShortName, iUrl);
        fPlugInHelpers.add(lPlugInHelper);
        MessageLogger.getInstance().writeDebug(this, "Adding PlugIn Helper: " + lPlugInHelper);
    }

    /**
     * Registers the model, creates its New action and binds the XML element name to the class,
     * which openFile relies on to instantiate documents. A binding failure is only printed; the
     * model and action stay registered.
     */
    public void addDocumentModel(Class<?> iClass, String iShortName, String iName) {
        DocumentModel lModel = new DocumentModel(iClass, iShortName, null);
        fDocumentModels.add(lModel);
        NewDocumentAction lNewAction = new NewDocumentAction(lModel, this);
        fNewDocumentActions.add(lNewAction);
        try {
            JdomBindingFactory.addJdomBinding(iName, iClass);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MessageLogger.getInstance().writeDebug(this, "Adding Document Model: " + lModel);
    }

    /**
     * Returns the first model whose class has exactly this fully qualified name, or null.
     */
    protected DocumentModel findDocumentModel(String iClassName) {
        DocumentModel lFoundDocumentModel = null;
        Iterator<DocumentModel> lIter = fDocumentModels.iterator();
        while (lFoundDocumentModel == null && lIter.hasNext()) {
            DocumentModel lModel = lIter.next();
            Class lClass = lModel.getDocumentClass();
            if (lClass != null && iClassName.equals(lClass.getName())) {
                lFoundDocumentModel = lModel;
            }
        }
        return lFoundDocumentModel;
    }

    protected PlugInHelper findPlugInHelper(String iClassName) {
        PlugInHelper lFoundPlugInHelperJar = null;
        Iterator<PlugInHelper> lIter = fPlugInHelpers.iterator();
        while (lFoundPlugInHelperJar == null && lIter.hasNext()) {
            PlugInHelper lPlugInHelper = lIter.next();
            Class lClass = lPlugInHelper.getDocumentClass();
            if (lClass != null && iClassName.equals(lClass.getName())) {
                lFoundPlugInHelperJar = lPlugInHelper;
            }
        }
        return lFoundPlugInHelperJar;
    }

    /**
     * Instantiates reflectively, so the importer class needs an accessible no-argument
     * constructor; importers keep their registration order.
     */
    public void addImporter(Class iClass, String iExtension) throws IllegalAccessException, InstantiationException {
        TinaImportAction lImporter = (TinaImportAction) iClass.newInstance();
        lImporter.setExtension(iExtension);
        lImporter.setController(this);
        fImporters.add(lImporter);
    }

    /**
     * Every tool goes into fAllTools and receives the context and controller, and a failure in
     * setting the controller is only logged. Tools that are not anonymous also get a browser
     * action that activates them.
     */
    public void addTool(final TinaToolController iTool) {
        fAllTools.add(iTool);
        iTool.setContext(fContext);
        // assume all tools have a method called setTinaController
        try {
            iTool.setTinaController(this);
        } catch (Exception ex) {
            MessageLogger.getInstance().writeDebug(this, "Tool " + iTool + " does not implement setTinaController method.");
        }
        // Anonymous tools don't get a selection action in the browser
        if (!(iTool instanceof AnonymousTool)) {
            AbstractAction lAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent iEvent) {
                    setActiveTool(iTool);
                    // Background tools do not take the main area, so their button is not left
                    // selected.
                    if (!(iTool instanceof BackgroundTool) && iEvent.getSource() instanceof AbstractButton) {
                        ((AbstractButton) iEvent.getSource()).setSelected(true);
                    }
                }
            };
            if (getTinaBrowser() != null) {
                getTinaBrowser().addTool(iTool, lAction);
            }
        }
    }

    /**
     * Ignores null and skips an already active tool unless reactivation is asked for. The switch
     * is deferred with invokeLater onto the event dispatch thread. A background tool is only
     * activated and never becomes the current tool; any other tool replaces the current one, and
     * Print is enabled only for printable tools.
     */
    public void setActiveTool(TinaToolController iTool, boolean iReActivate) {
        if (iTool != null && (fCurrentTinaTool != iTool || iReActivate)) {
            SwingUtilities.invokeLater(() -> {
                if (!(iTool instanceof BackgroundTool)) {
                    if (fCurrentTinaTool != null) {
                        fCurrentTinaTool.deactivate();
                    }
                    fContext.clearInferredDocumentElements();
                    fCurrentTinaTool = iTool;
                    if (getTinaBrowser() != null) {
                        getTinaBrowser().setActiveTool(iTool);
                    }
                    PrintAction.setEnabled(iTool instanceof Printable || iTool instanceof Pageable || (iTool instanceof SimplePrintable));
                }
                iTool.activate();
            });
        }
    }


    /**
     * The one-argument form always reactivates, even when the tool is already current.
     */
    public void setActiveTool(TinaToolController iTool) {
        setActiveTool(iTool, true);
    }

    /**
     * Runs the shared addition steps for a document built elsewhere.
     */
    public synchronized void addDocument(TinaDocument iDocument) {
        new AddDocumentAdditionProcess<>(iDocument, this).doAddition();
    }

    /**
     * Listens to the document and selects its first child, when it has one, as lead element.
     */
    private final void beginListeningForLeadElementRequests(final TinaDocument iDocumentToListenTo) {
        iDocumentToListenTo.addTinaDocumentListener(this);
        if (!iDocumentToListenTo.getChildren().isEmpty()) {
            requestLeadElement((TinaDocumentElement) iDocumentToListenTo.getChildren().get(0));
        }
    }

    /**
     * Shared steps for adding a document: register a task, obtain the document from the subclass,
     * make it current, add it to the root, map its file (a null file is skipped), activate it and
     * start listening. The document is then marked changed, and the view moves from the about box
     * to the top tool. Any exception is printed and null returned, and the task is always
     * unregistered.
     */
    private static abstract class DocumentAdditionProcess<T extends TinaDocument> {

        private final String fStatusText;
        private final AbstractTinaController fMyController;

        DocumentAdditionProcess(final String iStatusText, final AbstractTinaController iController) {
            fStatusText = iStatusText;
            fMyController = iController;
        }

        T doAddition() {
            try {
                try {
                    fMyController.setStatusText(fStatusText);
                    TaskManager.getInstance().registerTask(this, fStatusText);
                    T lNewDocument = theDocumentToAdd();
                    fMyController.fContext.setCurrentDocument(lNewDocument);
                    fMyController.fRootDocumentElement.add(lNewDocument, true);
                    fMyController.registerDocumentForFile(lNewDocument.getFile(), lNewDocument);
                    lNewDocument.setActive(true);
                    lNewDocument.setTinaDocument(lNewDocument);
                    fMyController.beginListeningForLeadElementRequests(lNewDocument);
                    // Marked changed so a new or added document counts as unsaved and Save is
                    // enabled.
                    lNewDocument.setChanged(true);

                    if (fMyController.fCurrentTinaTool == fMyController.fAboutTool) {
                        fMyController.setActiveTool(fMyController.fTopTool);
                    }

                    return lNewDocument;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } finally {
                TaskManager.getInstance().unregisterTask(this);
                fMyController.setStatusText(null);
            }
        }

        abstract T theDocumentToAdd() throws Exception;
    }

    /**
     * Instantiates the model's class reflectively; when created during an import it starts in the
     * loading state with the imported file recorded, and setCurrentlyImportingFile(null) later
     * clears that state.
     */
    private static class NewDocumentAdditionProcess<T extends TinaDocument> extends DocumentAdditionProcess<T> {

        private final DocumentModel<T> fModel;
        private final File fOriginatingFile;

        public NewDocumentAdditionProcess(final DocumentModel<T> iModel, final File iOriginatingFile, final AbstractTinaController iController) {
            super("Creating new " + iModel.getShortName() + "...", iController);
            fModel = iModel;
            fOriginatingFile = iOriginatingFile;
        }

        T theDocumentToAdd() throws Exception {
            T lDoc = fModel.getDocumentClass().newInstance();
            if (fOriginatingFile != null) {
                lDoc.setIsLoading(true);
                lDoc.setImportedTextFile(fOriginatingFile);
            }
            return lDoc;
        }
    }

    private static class AddDocumentAdditionProcess<T extends TinaDocument> extends DocumentAdditionProcess<T> {

        private final T fDocument;

        public AddDocumentAdditionProcess(final T iDocument, final AbstractTinaController iController) {
            super("Adding Document...", iController);
            fDocument = iDocument;
        }

        T theDocumentToAdd() throws Exception {
            return fDocument;
        }
    }

    /**
     * Documents without a file are not mapped; mapping a file again replaces its previous
     * document.
     */
    public void registerDocumentForFile(File iFile, TinaDocument iDoc) {
        // only do this for documents created from file (not null filenames)
        if (iFile == null)
         {
            return;
        }

        fFile2DocumentMap.put(iFile, iDoc);
    }

    public void setIgnoreEdits(boolean iIgnore) {
        TinaUndoManager.getInstance().setIgnoreEdits(iIgnore);
    }

    protected void addBackupManager(File iFile, BackupManager iBackupManager) {
        fBackupManagers.put(iFile, iBackupManager);
    }

    protected BackupManager getBackupManager(File iFile) {
        return (BackupManager) fBackupManagers.get(iFile);
    }

    protected void removeBackupManager(File iFile) {
        fBackupManagers.remove(iFile);
    }

    /**
     * The override property turns backups off whatever the preference says.
     */
    protected boolean backupEnabled() {
        return !isOverrideBackups() && getTinaPreferences().getEnableBackups();
    }

    public void openDocument() {
        int lResult = TinaFileChooser.showOpenDialog(getFileExtensionFilters());
        if (lResult == JFileChooser.APPROVE_OPTION) {
            File lNewFile = TinaFileChooser.getSelectedFile();
            if (openFile(lNewFile)) {
                loadLatestVersionOfDocument(false);
            }
        }
    }

    /**
     * Pretty-prints with a three-space indent.
     */
    protected XMLOutputter getXMLOutputter() {
        Format lFormat = Format.getPrettyFormat();
        lFormat.setIndent("   ");
        return new XMLOutputter(lFormat);
    }

    /**
     * Writes to the target path plus ".tmp", so /work/p.xml goes first to /work/p.xml.tmp, and
     * then copies that over the real file. The temporary file is deleted in every case. On success
     * the file is mapped, listed as recent, reported to tools and backed up; any exception shows
     * an error and returns false.
     */
    protected boolean writeDocument(TinaDocument iDocument) {
        MessageLogger.getInstance().writeDebug(this, "Saving " + iDocument);
        try {
            // Make sure any current editing is completed before saving.
            TinaFieldEditor.stopCurrentEditing();

            setStatusText("Saving " + iDocument);
            File lFile = iDocument.getFile();
            // write to a temporary file first, then copy it over the real file
            File lTemporaryFile = new File(lFile.getAbsolutePath() + ".tmp");
            try {
                notifyToolsAboutDocumentIo(iDocument, DocumentIoEvent.READY_TO_SAVE);
                if (iDocument.getFileInterface() == FileInterface.JDOM) {
                    saveViaJDom(iDocument, lTemporaryFile);
                } else if (iDocument.getFileInterface() == FileInterface.JAXB) {
                    saveViaJaxb(iDocument, lTemporaryFile);
                }
                // The document is marked saved before the copy; a failed copy throws into the
                // error branch below.
                iDocument.setChanged(false);
                iDocument.documentSaved();
                if (!FileUtils.copy(lTemporaryFile, lFile)) {
                    // This will be caught below and fail the save correctly.
                    throw new IOException("Failed to copy [" + lTemporaryFile.getName() + "] to [" + lFile.getName() + "]!");
                }

                registerDocumentForFile(lFile, iDocument);
                addRecentFile(lFile);
                notifyToolsAboutDocumentIo(iDocument, DocumentIoEvent.SAVED);

                // writeDocument can be called on a brand new, unsaved document, so
                // perform an initial backup if one has not already been started.
                BackupManager lBackupManager = null;
                // The first save of a file registers a backup manager even with backups off, and
                // makes an initial backup only when they are on; later saves make intermediate
                // backups.
                if (!fBackupManagers.containsKey(lFile)) {
                    lBackupManager = new SimpleDatesBackupManager(lFile, fBackupExtension);
                    addBackupManager(lFile, lBackupManager);
                    if (backupEnabled()) {
                        lBackupManager.performInitialBackup();
                    }
                } else {
                    if (backupEnabled()) {
                        lBackupManager = getBackupManager(lFile);
                        lBackupManager.performIntermediateBackup();
                    }
                }
                return true;
            } catch (Exception ex) {
                MessageLogger.getInstance().writeError(this, "Error writing " + sDocumentTypeName + ": \n" + ex + "\nA backup of any previous save is available.", true, ex);
                ex.printStackTrace();
            } finally {
                // we must delete this file or it will hang around and possibly cause problems in the future
                lTemporaryFile.delete();
            }
        } finally {
            setStatusText(null);
            // Collect garbage to save memory
            System.gc();
        }
        return false;
    }

    /**
     * Success-with-issue still counts as saved but warns the user; any other failure code becomes
     * an IOException that fails the save.
     */
    private void saveViaJaxb(TinaDocument iDocument, File lTemporaryFile) throws IOException {
        TinaDocumentIoInterface.FILE_RETURN_CODE lRetCode = iDocument.saveDocument(lTemporaryFile);
        if (lRetCode != TinaDocumentIoInterface.FILE_RETURN_CODE.RET_SUCCESS && lRetCode != TinaDocumentIoInterface.FILE_RETURN_CODE.RET_SUCCESS_WITH_ISSUE) {
            throw new IOException("Failed to write document [" + iDocument + "]");
        }
        if (lRetCode == TinaDocumentIoInterface.FILE_RETURN_CODE.RET_SUCCESS_WITH_ISSUE) {
            //Let the user know the proposal was saved but it has problems.
            TinaOptionPane.showMessageDialog(null, "Proposal was saved, but problems within the proposal were detected.  Please review your diagnostics.", "Saved with warnings", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Plain documents are written straight to the file. Zip documents are first rendered to
     * memory, then written as an archive whose first entry is the manifest and second the XML
     * under the name the manifest gives, with carriage returns stripped.
     */
    private void saveViaJDom(TinaDocument iDocument, File lTemporaryFile) throws IOException {
        FileOutputStream fos = null;
        OutputStream outputStream = null;
        ByteArrayOutputStream baos = null;
        Document lDocument = iDocument.getDom();
        XMLOutputter lXMLOutputter = getXMLOutputter();
        fos = new FileOutputStream(lTemporaryFile);

        // put the output from the outputter into a byte array once we have it, we will put it into a file
        if (iDocument.saveAsZip()) {
            baos = new ByteArrayOutputStream();
            outputStream = baos;
        } else {
            outputStream = fos;
        }
        lXMLOutputter.output(lDocument, outputStream);

        // now that we have a byte array, put it in the ZipOutputStream for Aptx files
        if (iDocument.saveAsZip()) {
            Manifest manifest = createManifest(iDocument);

            try (ZipOutputStream zipOutStream = new ZipOutputStream(fos)) {
                appendAptManifest(manifest, zipOutStream);
                ZipEntry lEntry = createProposalFileEntry(manifest);
                zipOutStream.putNextEntry(lEntry);
                byte[] bytes = cleanupByteArray(baos);
                zipOutStream.write(bytes);
            }
        }

        fos.close();
    }

    /**
     * Drops every byte equal to 13, the carriage return, so "a\r\nb" becomes "a\nb".
     */
    private byte[] cleanupByteArray(ByteArrayOutputStream iStream) {
        // Strip all carriage returns from the output.
        final ByteArrayOutputStream newData = new ByteArrayOutputStream();
        byte[] inputData = iStream.toByteArray();
        for (final byte b : inputData) {
            if (b != 13) {  // Not ASCII Carriage return
                newData.write(b);
            }
        }
        return newData.toByteArray();
    }

    /**
     * The XML entry is named after the document ID plus ".xml" when there is an ID, otherwise
     * after the file name. A name ending in the document's extension gets that extension replaced,
     * so "demo.prop" with extension "prop" becomes "demo.xml".
     */
    public static Manifest createManifest(final TinaDocument iDocument) {

        final Integer documentID = iDocument.getDocumentID();
        String filename = documentID != null ? documentID.toString() + ".xml" : iDocument.getFile().getName();

        // Map the document's extension to xml for the entry name.
        if (filename.endsWith(iDocument.getFilenameExtension())) {
            filename = filename.split(iDocument.getFilenameExtension())[0] + "xml";
        }

        final Attributes attrib = new Attributes();
        attrib.putValue(PROPOSAL_FILE_ENTRY, filename);
        final Manifest m = new Manifest();
        m.getEntries().put(APT_ATTRIBUTES, attrib);
        return m;
    }

    /**
     * Reads back the entry name that createManifest stored under the attributes section.
     */
    public static ZipEntry createProposalFileEntry(final Manifest manifest) {
        return new ZipEntry(manifest.getEntries().get(APT_ATTRIBUTES).getValue(PROPOSAL_FILE_ENTRY));
    }

    /**
     * Starts a new zip entry and writes the manifest into it; the caller must begin the next entry
     * before writing more data.
     */
    public static void appendAptManifest(final Manifest manifest, final ZipOutputStream jos) throws IOException {
        final ZipEntry manifestEntry = new ZipEntry(APT_MANIFEST_ENTRY);
        jos.putNextEntry(manifestEntry);
        manifest.write(jos);
    }

    /**
     * Without a file it becomes a Save As that keeps non-cloneable data.
     */
    public boolean saveDocument(final TinaDocument iDocument) {
        if (iDocument.getFile() == null) {
            return saveAsDocument(iDocument, null, false);
        }

        return writeDocument(iDocument);
    }

    public boolean saveDocument() {
        return saveDocument(fContext.getCurrentDocument());
    }

    public boolean saveAsDocument(final boolean iRemoveNonCloneableData) {
        return saveAsDocument(fContext.getCurrentDocument(), null, iRemoveNonCloneableData);
    }

    public boolean saveAsDocument(final TinaDocument iDocument, final boolean iRemoveNonCloneableData) {
        return saveAsDocument(iDocument, null, iRemoveNonCloneableData);
    }

    /**
     * With no file given, a save dialog opens, preselecting the current file. On approval the old
     * file and URL mappings are dropped, the chosen name gets the document's extension if it lacks
     * it, and an existing target must be confirmed. Cancelling, refusing to replace, or a failed
     * write returns false.
     */
    public boolean saveAsDocument(final TinaDocument iDocument, File iFile, final boolean iRemoveNonCloneableData) {
        File lNewFile = iFile;

        if (lNewFile == null) {
            File iLastFile = (iDocument.getFile() != null) ? iDocument.getFile() : new File("");
            TinaFileChooser.setSelectedFile(iLastFile);

            int lResult = TinaFileChooser.showSaveDialog(getFileExtensionFilters(), "Save " + iDocument + " As");
            if (lResult == JFileChooser.APPROVE_OPTION) {
                lNewFile = iDocument.getFile();
                if (lNewFile != null) {
                    fFile2DocumentMap.remove(lNewFile);
                }
                if (iDocument.getURL() != null) {
                    fURL2DocumentMap.remove(iDocument.getURL());
                }
                lNewFile = TinaFileChooser.getSelectedFile();
                String lNewFileName = lNewFile.getName();
                // With the folder preference on, choosing new /work/demo creates that directory
                // and saves /work/demo/demo.prop; with it off, or when the path exists, the file
                // goes into the parent, as /work/demo.prop.
                if (getTinaPreferences().getFolderAsProposal()) {
                    if (!lNewFile.exists()) {
                        lNewFile.mkdir();
                    } else {
                        lNewFile = lNewFile.getParentFile();
                    }
                } else {
                    lNewFile = lNewFile.getParentFile();
                }
                String lExtension = iDocument.getFilenameExtension();
                if (!lNewFileName.endsWith(lExtension)) {
                    lNewFileName = lNewFileName + "." + lExtension;
                }
                if (lNewFile.isDirectory()) {
                    lNewFile = new File(lNewFile, lNewFileName);
                }
                if (lNewFile.exists() && !TinaFileChooser.confirmFileReplace(lNewFile)) {
                    lNewFile = null;
                }
            }
        }
        if (lNewFile != null) {
            if (iRemoveNonCloneableData) {
                iDocument.removeNonCloneableData();
            }

            iDocument.setFile(lNewFile);
            if (writeDocument(iDocument)) {
                if (getTinaBrowser() != null) {
                    getTinaBrowser().setCurrentDocument(iDocument);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Saves each open document in turn; ones without a file prompt for a name, and individual
     * results are ignored.
     */
    public void saveAllDocuments() {
        for (TinaDocumentElement iTinaDocumentElement : fRootDocumentElement.getChildren()) {
            saveDocument((TinaDocument) iTinaDocumentElement);
        }
    }

    /**
     * Needs a current document; the Revert action is enabled only when it has a readable file or a
     * URL. After confirmation it closes without saving and reopens from the file or, failing that,
     * from the URL.
     */
    public void revert() {
        TinaDocument lDocument = fContext.getCurrentDocument();
        File lFile = lDocument.getFile();
        URL lURL = lDocument.getURL();
        String lDocFilename = (lFile != null) ? lFile.getName() : lDocument.toString();
        String lMessage;
        if (lDocument.isChanged()) {
            lMessage = "Do you want to revert to the most recently saved version of " + lDocFilename + "?\n" + "Your changes will be lost.";
        } else {
            lMessage = "Revert " + lDocFilename + "?\n" + "The proposal that is being reverted has not been changed.";
        }
        int lResponse = TinaOptionPane.showConfirmDialog(null, lMessage, "Revert Changes?", JOptionPane.OK_CANCEL_OPTION);
        if (lResponse != JOptionPane.OK_OPTION) {
            return;
        }
        if (closeCurrentDocument(false)) {
            if (lFile != null) {
                if (openFile(lFile)) {
                    loadLatestVersionOfDocument(false);
                }
            } else if (lURL != null) {
                openURL(lURL);
            }
        }
    }

    /**
     * The default does nothing and returns "Continue"; every successful open here calls it with
     * false.
     */
    @Override
    public String loadLatestVersionOfDocument(final boolean isSubmitting) {
        return "Continue";
    }

    /**
     * Notifies quit listeners, logging their errors, and saves the open file list and window
     * geometry to preferences. It then closes all documents; if any close is refused it returns
     * without exiting, with preferences already updated. Otherwise it stops memory monitoring,
     * records exit statistics, stops analytics, writes Metrics.xml to the output directory and
     * exits.
     */
    public void quit() {
        for (TinaQuitListener lListener : fQuitListeners) {
            try {
                lListener.tinaWillQuit();
            } catch (Exception ex) {
                MessageLogger.getInstance().writeError(lListener, "Tool Error:" + ex, true);
            }

        }
        // Set OpenFiles first.
        getTinaPreferences().setOpenFiles(new ArrayList<File>(fFile2DocumentMap.keySet()));
        if (getTinaBrowser() != null) {
            getTinaPreferences().setBrowserSize(getTinaBrowser().getSize());
            getTinaPreferences().setBrowserLocation(getTinaBrowser().getLocation());
        }

        boolean lShouldExit = true;
        try {
            lShouldExit = closeAllDocuments();
        } catch (Exception ex) {
            MessageLogger.getInstance().writeWarning(this, "Failed closing documents:" + ex, true);
            ex.printStackTrace();
        }
        if (lShouldExit) {
            // Stop polling before exit so we don't get low memory event on shutdown.
            MemoryMonitor.INSTANCE.stopStatistics();
            MemoryMonitor.INSTANCE.stopPolling();

            reportExitMemoryToAnalytics();

            // Stop analytics
            AnalyticsTracker.getInstance().stop();
            PerformanceMetrics.writePerformanceData(new File(FilePath.getOutputDirectory(), "Metrics.xml"));

            // Exit
            ExitStatus.exit();
        }
    }

    protected void setBackupExtension(String iNewBackupExtension) {
        fBackupExtension = iNewBackupExtension;
    }

    protected void setDefaultExtension(String iDefaultExtension) {
        fDefaultExtension = iDefaultExtension;
    }

    public final void contextChanged(Set<TinaDocumentElement> iRemoved, Set<TinaDocumentElement> iAdded) {
    }

    /**
     * Enabled only when the current document supports running all tools, and left alone while a
     * batch run is in progress.
     */
    public void updateBatchAction() {
        TinaDocument lDocument = fContext.getCurrentDocument();
        boolean bEnabled = lDocument != null && lDocument.getRunAllToolsSupported();

        // if we are running the batch tool, do not override the enable state
        if (!fBatchToolRunning) {
            BatchAction.setEnabled(bEnabled);
        }
    }

    @Override
    public void currentDocumentChanged(TinaDocument iPreviousDocument, TinaDocument iCurrentDocument) {
        if (fDocumentListener != null) {
            fDocumentListener.setDocument(iCurrentDocument);
        }

        if (iPreviousDocument != null) {
            TinaActions.adapt(iPreviousDocument).removeImportListListener(this);
        }

        if (iCurrentDocument != null) {
            TinaActions.adapt(iCurrentDocument).addImportListListener(this);
        }

        boolean lHaveDoc = iCurrentDocument != null;
        CloseAction.setEnabled(lHaveDoc);
        CloseAllAction.setEnabled(lHaveDoc);
        SaveAsAction.setEnabled(lHaveDoc);
        SaveAllAction.setEnabled(lHaveDoc);
        refreshDocumentChanged();
        updateTools();
        // If there was a previous document, remove document change listener
        if (iPreviousDocument != null) {
            iPreviousDocument.removePropertyChangeListener(fDocumentListener);
        }
        // If there is a new current document, add document change listener
        if (lHaveDoc) {
            iCurrentDocument.addPropertyChangeListener(fDocumentListener);
        }

        // Refresh the import actions for the new current document
        importListChanged();
        //if there was a new current document, tell the tinaBrowser of this transistion
        if (getTinaBrowser() != null){
            getTinaBrowser().setCurrentDocument(iCurrentDocument);
        }
        
    }

    @Override
    public void importListChanged() {
        if (getTinaBrowser() != null) {
            final TinaDocument lCurrentDocument = getContext().getCurrentDocument();
            if (lCurrentDocument == null) {
                getTinaBrowser().setImportActions(getDocumentIndependentImportActions());
            } else {
                getTinaBrowser().setImportActions(getAllImportActions(lCurrentDocument));
            }
        }
    }

    /**
     * Get all of the new document actions.  Returns a copy of the list not the original list.
     *
     * @return the new document actions.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<NewDocumentAction> getNewDocumentActions() {
        return new ArrayList<NewDocumentAction>(fNewDocumentActions);
    }

    @Override
    public List<TinaExportAction> getAllExportActions(final TinaDocument iDocument) {
        TinaExportAction[] lExportActions = new TinaExportAction[] {
                ExportDiags};

        TinaExportAction[] lDocumentExportActions = iDocument.getExportActions();
        for (TinaExportAction lDocAction : lDocumentExportActions) {
            Class<?> lHelperClass = lDocAction.getHelperType();
            if (lHelperClass != null) {
                Vector<?> lHelperTools = getToolsOfType(lHelperClass);

                if (lHelperTools != null && !lHelperTools.isEmpty()) {
                    lDocAction.setHelper(lHelperTools.get(0));
                } else {
                    for (PlugInHelper lPlugin : fPlugInHelpers) {
                        if (lHelperClass.isAssignableFrom(lPlugin.fClass)) {
                            try {
                                lDocAction.setHelper(lPlugin.fClass.newInstance());
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        lExportActions = (TinaExportAction[]) ArrayUtils.addArrays(lExportActions, new TinaExportAction[][] {lDocumentExportActions});
        return Arrays.asList(lExportActions);
    }

    /**
     * Document-independent importers first, then those the document provides.
     */
    protected List<Action> getAllImportActions(final TinaDocument iDocument) {
        final List<Action> lImportActions = Lists.newArrayList();

        lImportActions.addAll(getDocumentIndependentImportActions());
        lImportActions.addAll(TinaActions.getImportActions(iDocument, this));

        return lImportActions;
    }

    @Override
    public List<TinaImportAction> getDocumentIndependentImportActions() {
        return Lists.newArrayList(fImporters);
    }

    /**
     * Save is enabled when the document is changed or has no file; Revert and Reveal when it has a
     * readable file or a URL. The root-pane client properties are the ones the macOS look and feel
     * reads to mark the window modified and link its file.
     */
    protected void refreshDocumentChanged() {
        TinaDocument lDocument = fContext.getCurrentDocument();
        boolean lSaveable = lDocument != null && (lDocument.isChanged() || lDocument.getFile() == null);
        boolean lRevertable = lDocument != null && ((lDocument.getFile() != null && lDocument.getFile().canRead()) || lDocument.getURL() != null);
        SaveAction.setEnabled(lSaveable);
        RevertAction.setEnabled(lRevertable);
        RevealOnDesktopAction.setEnabled(lRevertable);
        if (getTinaBrowser() != null) {
            getTinaBrowser().getRootPane().putClientProperty("windowModified", lSaveable);
            getTinaBrowser().getRootPane().putClientProperty("Window.documentFile", lDocument == null ? null : lDocument.getFile());
        }
    }

    /**
     * Enables each tool that supports the current document's types, where no document means an
     * empty type list. Supported tools enabled for run-all are collected into the batch tooltip.
     * The divider sits at 0.81 when the bottom mini view supports the types and at 1.0, hiding it,
     * when it does not.
     */
    protected void updateTools() {
        List<TinaToolController> lToolsForRunAll = Lists.newArrayList();
        List<String> lDocumentTypes = Optional.ofNullable(fContext.getCurrentDocument()).map(TinaDocument::getDocumentTypes).orElse(Collections.emptyList());
        for (TinaToolController lTool : getAllTools()) {
            boolean lSupported = lTool.isDocumentTypeSupported(lDocumentTypes);
            if (getTinaBrowser() != null) {
                getTinaBrowser().setToolEnabled(lTool, lSupported);
            } else {
                lTool.setEnabled(lSupported);
            }
            if (lSupported && isEnabledForRunAllTools(lTool)) {
                lToolsForRunAll.add(lTool);
            }
        }

        // configure the minimap usage
        if (getTinaBrowser() != null) {
            double lDividerLocationToShow = 0.81;
            double lDividerLocationToHide = 1.0;
            double lDividerLoc = TinaSpreadsheetEditor.isDocumentSupportedInMiniView(lDocumentTypes) ?
                lDividerLocationToShow : lDividerLocationToHide;
            getTinaBrowser().setInitialDividerLocation(lDividerLoc);
        }

        setBatchActionTooltip(lToolsForRunAll);
        updateBatchAction();
    }

    /**
     * Registers the tool's class for Run All Tools; isEnabledForRunAllTools needs both a BatchTool
     * and a registered class.
     */
    protected void enableForRunAllTools(final BatchTool iTool) {
        fRunAllToolsTools.add(iTool.getClass());
    }

    protected boolean isEnabledForRunAllTools(final TinaToolController iTool) {
        return iTool instanceof BatchTool && fRunAllToolsTools.contains(iTool.getClass());
    }

    /**
     * Wraps a switch in one undo group named "Switch": a focus edit on the lead element, then an
     * edit whose undo and redo both run the same switch again, so the switch is treated as its own
     * inverse. The group is closed in a finally block even if the switch throws.
     */
    private static Action convertSwitchAction(final TinaContext iContext, final TinaActionPerformer iPerformer, final SwitchAction iAction) {
        Preconditions.checkNotNull(iContext, "Context must exist");
        return new ActionWrapper(iAction) {
            private void doAction(final ActionEvent e) {
                iAction.actionPerformed(e);
                updateFromAction(iAction);
            }

            @Override
            public void actionPerformed(final ActionEvent e) {
                final ActionEvent lEvent = e;
                try {
                    TinaUndoManager.getInstance().beginUpdate("Switch");
                    TinaUndoManager.getInstance().addEdit(new ContextFocusEdit(iContext.getLeadDocumentElement(), iContext.getLeadDocumentElement(), iPerformer));
                    TinaUndoManager.getInstance().addEdit(new AbstractTinaUndoableEdit(iContext.getLeadDocumentElement() != null ? iContext.getLeadDocumentElement().getTinaDocument() : null) {
                        @Override
                        public void undo() throws CannotUndoException {
                            doAction(lEvent);
                        }

                        @Override
                        public void redo() throws CannotRedoException {
                            doAction(lEvent);
                        }

                        @Override
                        public String getPresentationName() {
                            return "Switch";
                        }
                    });
                    doAction(lEvent);
                } finally {
                    TinaUndoManager.getInstance().endUpdate();
                }
            }
        };
    }

    /**
     * Returns a list of actions that have been converted if required (if they are instances of {@link SwitchAction}
     *
     * @param iContext the TinaContext containing the actions
     * @param iActions a set of actions to convert
     * @param iPerformer the performer used for the context focus edits
     * @return a list of the converted actions
     */
    public static Action[] convertIfRequired(final TinaContext iContext, final List<Action> iActions, final TinaActionPerformer iPerformer) {
        List<Action> lActions = new ArrayList<>();
        for (Action lAction : iActions) {
            if (lAction instanceof SwitchAction) {
                lActions.add(convertSwitchAction(iContext, iPerformer, (SwitchAction) lAction));
            } else {
                lActions.add(lAction);
            }
        }
        return lActions.toArray(new Action[0]);
    }

    @Override
    public void leadElementChanged(TinaDocumentElement iOld, TinaDocumentElement iNew) {
        TinaDocumentElement lElement = iNew;
        TinaActionList lNewActions = new TinaActionList("ProminentActions", "SubActions");

        // Add actions for the current document.
        if (lElement != null && lElement.getTinaDocument() != null) {
            lNewActions.addActions(convertIfRequired(fContext, TinaActions.getActions(lElement.getTinaDocument(), this), this));
        }

        TinaActionList elementActions = new TinaActionList("New");
        if (lElement != null && lElement != lElement.getTinaDocument()) {

            // Now add actions for the leafs.
            elementActions.addActions(convertIfRequired(fContext, TinaActions.getActions(lElement, this), this));
            lNewActions.add(elementActions);
        }
        if (getTinaBrowser() != null) {
            if (lElement != null) {
                getTinaBrowser().setGroupMenuActions(GroupingAction.convertGroupingActionsToUndoables(fContext, lElement.getGroupingActions(), this));
            }
            getTinaBrowser().setProminentActions(lNewActions);
        }
        fHETool.setLeadSelection(lElement);
    }

    /**
     * Selection requests all go through the hierarchical editor, which owns the selection state.
     */
    public void requestLeadElement(TinaDocumentElement iElement) {
        setSelections(new TinaDocumentElement[]{iElement});
    }

    public void setSelections(TinaDocumentElement[] iElements) {
        fHETool.setSelections(iElements);
    }

    public void addSelections(TinaDocumentElement[] iElements) {
        fHETool.addSelections(iElements);
    }

    public void toggleSelection(TinaDocumentElement iElement) {
        fHETool.toggleSelection(iElement);
    }

    public void selectFromAnchor(TinaDocumentElement iElement) {
        fHETool.selectFromAnchor(iElement);
    }

    public void addSelectionsFromAnchor(TinaDocumentElement iElement) {
        fHETool.addSelectionsFromAnchor(iElement);
    }

    public void clearSelectionsOfType(Class iClass) {
        fHETool.clearSelectionsOfType(iClass);
    }

    /**
     * Stops field editing first so the printout includes pending edits. A SimplePrintable prints
     * itself; Printable tools get the lazily created landscape page, and Pageable tools supply
     * their own pages. Cancelling the print dialog prints nothing, and printer errors show a
     * popup.
     */
    public void print() {
        TinaFieldEditor.stopCurrentEditing();
        if (fCurrentTinaTool instanceof SimplePrintable) {
            ((SimplePrintable) fCurrentTinaTool).print();
        } else {
            if (fCurrentTinaTool instanceof Printable) {
                initPageFormat();
                fPrinterJob.setPrintable((Printable) fCurrentTinaTool, fPageFormat);
            } else if (fCurrentTinaTool instanceof Pageable) {
                fPrinterJob.setPageable((Pageable) fCurrentTinaTool);
            }

            if (fPrinterJob.printDialog()) {
                try {
                    fPrinterJob.print();
                } catch (PrinterException ex) {
                    MessageLogger.getInstance().writeError(this, "Printer Error", true);
                }
            }
        }
    }

    public void find() {
        ensureFind();
        fFindController.showView();
    }

    public void findNext() {
        ensureFind();
        fFindController.selectNextField();
    }

    public void findPrevious() {
        ensureFind();
        fFindController.selectPreviousField();
    }

    /**
     * The find dialog controller is created on first use and reused afterwards.
     */
    private void ensureFind() {
        if (fFindController == null) {
            fFindController = new TinaFindDialogController(this);
        }
    }

    /**
     * Turning on compares the first two selected elements, passing null for any missing one;
     * turning off clears the browser mode in the GUI or cancels diff mode directly in batch mode.
     */
    public void toggleDifferences(boolean iActive) {
        if (iActive) {
            List lSelection = fContext.getCurrentDocumentElements();
            TinaDocumentElement lElem1 = (lSelection.size() > 0) ? (TinaDocumentElement) lSelection.get(0) : null;
            TinaDocumentElement lElem2 = (lSelection.size() > 1) ? (TinaDocumentElement) lSelection.get(1) : null;
            diffMode(lElem1, lElem2);
        } else if (getTinaBrowser() != null) {
            getTinaBrowser().setBrowserMode(null);
        } else {
            fDiffMode.cancelMode();
        }
    }

    /**
     * Enters diff mode in the browser before comparing, runs the comparison with batch priorities
     * off and restores them in a finally block; elapsed time is logged in whole seconds.
     */
    public DifferenceManager diffMode(TinaDocumentElement lElem1, TinaDocumentElement lElem2) {
        long lStart = System.currentTimeMillis();
        MessageLogger.getInstance().writeDebug(this, "Starting Diff of " + lElem1 + " and " + lElem2);
        fDiffMode.setController(this);
        if (getTinaBrowser() != null) {
            getTinaBrowser().setBrowserMode(fDiffMode);
        }
        // Disable batch priorities so you get full constraint execution
        // at last.
        TinaConstraintPriorities.disableBatchPriorities();
        try {
            fDiffMode.diff(lElem1, lElem2);
        } finally {
            TinaConstraintPriorities.enableBatchPriorities();
        }
        MessageLogger.getInstance().writeDebug(this, "Done Diffing " + lElem1 + " and " + lElem2 + " [" + ((System.currentTimeMillis() - lStart) / 1000) + " sec]");
        return fDiffMode.getDifferenceManager();
    }

    /**
     * Depends on the diagnostic browser, which exists only in GUI mode.
     */
    public void revealDiagnostic(final Diagnostic lDiag) {
        fDiagnosticBrowser.revealDiagnostic(lDiag);
    }

    /**
     * Writes to the configured output directory, or else the first document's directory, in a file
     * named after that document's file plus ".diff", so demo.prop gives demo.prop.diff; the
     * document must have a file.
     */
    protected void reportDifferences(DifferenceManager manager, TinaDocument iFirstProp, TinaDocument lSecondProp) {
        File lFolder;
        if (FilePath.getOutputDirectory() != null) {
            lFolder = FilePath.getOutputDirectory();
        } else {
            lFolder = iFirstProp.getDirectory(true);
        }

        String lFilename = iFirstProp.getFile().getName() + ".diff";

        MessageLogger.getInstance().writeDebug(this, "Reporting Differences of " + iFirstProp + " and " + lSecondProp + " to: " + lFilename);

        iFirstProp.reportDifferences(manager, lFolder, lFilename);
    }

    /**
     * Splits the action property on commas without trimming and passes each name, in order, to the
     * current document.
     */
    private void doActions() {
        Optional.ofNullable(getActionTypes())
                .map(actions -> actions.split(","))
                .ifPresent(actions -> {
                    TinaDocument doc = fContext.getCurrentDocument();
                    Arrays.stream(actions).forEach(doc::doAction);
                });
    }

    /**
     * Each comma-separated type is trimmed. An export matching the import type gets a name built
     * from the input file, so input demo.txt exported as "txt" gives demo.txt.output.txt; any
     * other type passes null and the exporter picks the name. Unsupported types are logged.
     */
    private void doExports(final File iRootFile) {
        String[] lExportTypes;
        if (getExportTypes() != null) {
            lExportTypes = getExportTypes().split(",");
        } else {
            lExportTypes = new String[0];
        }
        for (String iExportType : lExportTypes) {
            String lCurrentExportType = iExportType.trim();
            System.out.println("Exporting " + lCurrentExportType);
            String lFilename = null;
            if (lCurrentExportType.equals(getImportType())) {
                lFilename = iRootFile.getName() + ".output." + lCurrentExportType;
            }
            if (!doExport(lCurrentExportType, lFilename)) {
                MessageLogger.getInstance().writeError(this, "Export format " + lCurrentExportType + " not supported.");
            }
        }
    }

    /**
     * Uses the first exporter that accepts the type; false when none does or there is no current
     * document.
     */
    protected boolean doExport(String iType, String iFilename) {
        TinaDocument lDocument = fContext.getCurrentDocument();
        boolean lTypeFound = false;
        if (lDocument != null) {
            List<TinaExportAction> lExporters = getAllExportActions(lDocument);
            if (lExporters != null) {
                for (TinaExportAction lExporter : lExporters) {
                    if (lExporter.canExport(iType)) {
                        lTypeFound = true;
                        lExporter.export(iFilename);
                        break;
                    }
                }
            }
        }
        return lTypeFound;
    }

    // This code assumes that a single file can have MULTIPLE import formats.  This implementation requires that
    // importFile is called once per iType.  The concept here is that you might, for example, read a single .txt
    // file 3 times and transform it in 3 different ways (thus the iType parameter).
    protected boolean importFile(String iType, File iFile) {
        boolean lTypeFound = false;

        List<TinaImportAction> lImporters = getDocumentIndependentImportActions();
        if (lImporters != null) {
            for (TinaImportAction lTinaImportAction : lImporters) {
                if (lTinaImportAction != null && lTinaImportAction.getType().equals(iType)) {
                    lTypeFound = true;
                    lTinaImportAction.importFile(iFile, this, null);
                }
            }
        }
        return lTypeFound;
    }

    public void batchRun() {
        batchRunElements(fContext.getCurrentDocumentElements());
        System.gc();
        System.gc();
    }

    /**
     * "All" in any case clears the list so every tool loads, null gives an empty list so none do,
     * and otherwise the text is split on commas, as "Diag,Export" gives two names.
     */
    protected static void setToolsToRun(final String iToolsToRun) {
        if (ALL.equalsIgnoreCase(iToolsToRun)) {
            sToolsToRun = null;
        } else if (iToolsToRun == null) {
            sToolsToRun = new String[0];
        } else {
            sToolsToRun = (iToolsToRun).split(",");
        }
    }

    /**
     * Runs every BatchTool in fAllTools in order. Overall progress divides by the number of batch
     * tools plus one, so with three tools it reads 25, 50 and 75, and only the final call sets
     * 100. A tool's exception is printed and the next tool still runs.
     */
    protected void batchRunElements(List<TinaDocumentElement> iElements) {
        // Make sure any current editing is completed before saving.
        TinaFieldEditor.stopCurrentEditing();
        PerformanceMetrics.recordMemory("Start Batch Run");
        // Increasing ProgressMonitor one more then number of tools
        int lNumTools = getNumberOfToolsOfType(BatchTool.class) + 1;
        int lCounter = 0;
        for (TinaToolController lTool : fAllTools) {
            if (lTool instanceof BatchTool) {
                BatchTool lBatchTool = (BatchTool) lTool;

                String lToolName = lTool.getToolName();
                setStatusText("Now running Batch Tool: " + lToolName);
                try {
                    PerformanceMetrics.recordTimeAndMemory("Start batch run of " + lToolName);
                    lCounter++;
                    reportProgressProportion(RUN_ALL_TOOLS, lCounter, lNumTools);
                    lBatchTool.startingBatchProcess(iElements);
                    // Resets the counters before each tool; the count starts at 1, so with four
                    // matching elements progress reads 20, 40, 60 and 80, and the finally block
                    // sets 100.
                    fElementsToProcess = 1;
                    fElementsProcessed = 0;

                    // Count the elements first, then process them.
                    batchRun(lBatchTool, iElements, lBatchTool.getBatchProcessingClasses(), true);
                    batchRun(lBatchTool, iElements, lBatchTool.getBatchProcessingClasses(), false);


                    lBatchTool.endingBatchProcess(iElements);

                    PerformanceMetrics.recordTimeAndMemory("Finish batch run of " + lToolName);
                } catch (Exception ex) {
                    System.err.println("Batch Tool Error: " + ex);
                    ex.printStackTrace();
                } finally {
                    ProgressMonitor.setProgress(lToolName, 100);
                    setStatusText(null); // clear the text
                }
            }
        }
        ProgressMonitor.setProgress(RUN_ALL_TOOLS, 100);
    }

    /**
     * Converts a count to a percentage, so 2 out of 4 reports 50.
     */
    protected static void reportProgressProportion(String iProcessName, double iCounter, double iOutOf) {
        double lProgress = 100 * (iCounter / iOutOf);
        ProgressMonitor.setProgress(iProcessName, lProgress);
    }

    protected int getNumberOfToolsOfType(Class iClass) {
        int lCount = 0;
        for (TinaToolController iAllTool : fAllTools) {
            if (iClass.isInstance(iAllTool)) {
                lCount = lCount + 1;
            }
        }
        return lCount;
    }

    protected int fElementsToProcess = 0;
    protected int fElementsProcessed = 0;

    protected void batchRun(BatchTool iTool, List<TinaDocumentElement> iElements, Class[] iHandledClasses, boolean iCountOnly) {
        for (TinaDocumentElement lElement : iElements) {
            batchRun(iTool, lElement, iHandledClasses, iCountOnly);
        }
    }

    /**
     * Elements matching a handled class are counted or processed and not descended into; a failure
     * on one element is printed and the walk goes on.
     */
    protected void batchRun(BatchTool iTool, TinaDocumentElement iElement, Class[] iHandledClasses, boolean iCountOnly) {
        // Only elements of the classes handled by the batch tool are processed;
        // the children of any other element are searched instead.
        if (isHandledClass(iElement, iHandledClasses)) {
            try {
                if (iCountOnly) {
                    fElementsToProcess++;
                } else {

                    String lToolName = iTool.getToolName();

                    String lLabel = lToolName + " " + iElement;
                    double lPercentComplete = 100 * (++fElementsProcessed / ((double) fElementsToProcess));

                    ProgressMonitor.setProgress(lToolName, lPercentComplete, lLabel);
                    iTool.batchProcess(iElement);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            batchRun(iTool, iElement.getChildren(), iHandledClasses, iCountOnly);
        }
    }

    private boolean isHandledClass(TinaDocumentElement iElement, Class[] iHandledClasses) {
        for (Class iHandledClass : iHandledClasses) {
            if (iHandledClass.isInstance(iElement)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Read from a system property, so batch mode can be checked from static code before any
     * controller exists.
     */
    public static boolean isBatchMode() {
        return Boolean.getBoolean(BATCH_PROPERTY);
    }

    /**
     * @return true if there is a controller with a browser (GUI mode)
     */
    public static boolean isGuiMode() {
        // True only when a controller exists and has a browser.
        return Optional.ofNullable(getController()).map(TinaController::getTinaBrowser).isPresent();
    }

    /**
     * Also suppresses all message popups in batch mode.
     */
    protected static void setBatchMode(final boolean iBatch) {
        System.setProperty(BATCH_PROPERTY, String.valueOf(iBatch));

        // if we are in batch mode then we need to suppress all the popup warnings.
        MessageLogger.getInstance().setSuppressAllPopups(iBatch);
    }

    protected static void setReprocessMode(final boolean isReprocessMode) {
        System.setProperty(REPROCESS_MODE_PROPERTY, String.valueOf(isReprocessMode));
    }

    public static boolean isReprocessMode() {
        return Boolean.getBoolean(REPROCESS_MODE_PROPERTY);
    }

    // This is how I'm detecting Reprocess or Reuse mode.
    public static boolean isUpdateMode() {
        return (isDifferencing() && !isNewDiff()) || isReprocessMode();
    }

    protected static void setReprocessId(final int iReprocessId) {
        System.setProperty(REPROCESS_ID_PROPERTY, String.valueOf(iReprocessId));
    }

    /**
     * Integer.getInteger returns the null default when the property is missing or not a valid
     * integer.
     */
    public static Integer getReprocessId() {
        return Integer.getInteger(REPROCESS_ID_PROPERTY, null);
    }

    public static boolean isForcingSaves() {
        return Boolean.parseBoolean(System.getProperty(FORCESAVES_PROPERTY));
    }

    public static void setForcesSaves(boolean iForcesSaves) {
        System.setProperty(FORCESAVES_PROPERTY, String.valueOf(iForcesSaves));
    }

    public static boolean isOverrideBackups() {
        return Boolean.parseBoolean(System.getProperty(BACKUP_PROPERTY));
    }

    public static void setOverrideBackups(boolean iOverrideBackups) {
        System.setProperty(BACKUP_PROPERTY, String.valueOf(iOverrideBackups));
    }

    /**
     * System.setProperty rejects null, so callers must pass a value.
     */
    public static void setDiffWith(final String iDiffWith) {
        System.setProperty(DIFF_WITH_PROPERTY, iDiffWith);
    }

    public static boolean isTestMode() {
        return Boolean.parseBoolean(System.getProperty(APT_TEST_MODE));
    }

    public static void setTestMode() {
        System.setProperty(APT_TEST_MODE, "true");
    }

    /**
     * Null clears the property, so getVisitsToProcess then returns null.
     */
    public static void setVisitsToProcess(final String iVisitList) {
        if (iVisitList == null) {
            System.clearProperty(VISITS_PROPERTY);
        } else {
            System.setProperty(VISITS_PROPERTY, iVisitList);
        }
    }

    /**
     * Used to convert a comma separated list into an array of String visits to process
     */
    public static String[] getVisitsToProcess() {
        String lVisits = System.getProperty(VISITS_PROPERTY);
        return lVisits == null ? null : lVisits.split(",");
    }

    /**
     * Resolves each requested name through FilePath.findFile, logging null or empty entries. If
     * any name cannot be found, it reports all requested names and the failed ones, and in batch
     * mode exits with status 1. The returned vector holds only the resolved files and is never
     * null.
     */
    public static Vector<File> getUserSpecifiedFiles() {
        Vector<File> lProps = new Vector<File>();
        StringBuilder lInvalidFileNames = new StringBuilder();
        String delim = "";
        for (String lFileString : sUserSpecifiedFiles) {
            MessageLogger.getInstance().write(MessageLogger.INFO, AbstractTinaController.class, "Loading user specified file: " + lFileString + ".");
            if (lFileString != null && !("").equals(lFileString)) {
                File lFile = FilePath.findFile(lFileString);
                if (lFile == null) {
                    lInvalidFileNames.append(delim);
                    lInvalidFileNames.append(lFileString);
                    delim = ", ";
                } else {
                    lProps.add(lFile);
                }
            } else {
                MessageLogger.getInstance().write(MessageLogger.ERROR, AbstractTinaController.class,
                        "APT encountered a null or empty file string while loading user specified files.");
            }
        }
        if (lInvalidFileNames.length() != 0) {
            StringBuilder messageString = new StringBuilder();
            messageString.append("You asked APT to load the following files: ");
            delim = "";
            for (String lString : sUserSpecifiedFiles) {
                messageString.append(delim);
                messageString.append(lString);
                delim = ", ";
            }
            messageString.append(".\nIt could not load the following files: ");
            messageString.append(lInvalidFileNames);
            messageString.append('.');
            MessageLogger.getInstance().write(MessageLogger.ERROR, AbstractTinaController.class, messageString.toString(), true);

            if (isBatchMode()) {
                System.err.println(messageString.toString());
                System.err.println("Because you are in batch mode, APT will quit so you can correct the problem.");
                ExitStatus.exit(1);
            }
        }
        return lProps;
    }

    /**
     * Files are separated by semicolons, so "a.xml;b.xml" gives two entries.
     */
    protected static void setUserSpecifiedFiles(final String iUserSpecifiedFiles) {
        sUserSpecifiedFiles = (iUserSpecifiedFiles).split(";");
    }

    public static boolean isRunAll() {
        return Boolean.getBoolean(RUNALL_PROPERTY);
    }

    public static boolean isForceRun() {
        return Boolean.getBoolean(FORCERUN_PROPERTY);
    }

    protected static void setRunAll() {
        System.setProperty(RUNALL_PROPERTY, Boolean.TRUE.toString());
    }

    protected static void setForceRun() {
        System.setProperty(FORCERUN_PROPERTY, Boolean.TRUE.toString());
    }

    public static String getImportType() {
        return System.getProperty(IMPORT_TYPE_PROPERTY);
    }

    public static void setImportType(String iImportType) {
        System.setProperty(IMPORT_TYPE_PROPERTY, iImportType);
    }

    public static String getExportTypes() {
        return System.getProperty(EXPORT_TYPES_PROPERTY);
    }

    public static void setExportTypes(String iExportTypes) {
        System.setProperty(EXPORT_TYPES_PROPERTY, iExportTypes);
    }

    public static String getActionTypes() {
        return System.getProperty(ACTION_TYPES_PROPERTY);
    }

    public static void setActionTypes(String iActionTypes) {
        System.setProperty(ACTION_TYPES_PROPERTY, iActionTypes);
    }

    public static boolean isDBUpdate() {
        return Boolean.parseBoolean(System.getProperty(DB_UPDATE_PROPERTY));
    }

    public static void setDBUpdate() {
        System.setProperty(DB_UPDATE_PROPERTY, "true");
    }

    public static boolean isSULock() {
        return Boolean.parseBoolean(System.getProperty(SU_LOCK_PROPERTY));
    }

    public static void setSULock() {
        System.setProperty(SU_LOCK_PROPERTY, "true");
    }

    public static boolean isRomanProgramInfoImportRequested() {
        return getRomanProgramInfoXmlFile() != null;
    }

    public static String getRomanProgramInfoXmlFile() {
        return System.getProperty(ROMAN_PROG_INFO_IMPORT_FILE_PROPERTY);
    }

    public static void setRomanProgramInfoImport(String iXmlFile) {
        System.setProperty(ROMAN_PROG_INFO_IMPORT_FILE_PROPERTY, iXmlFile);
    }

    /**
     * Only DocumentIoMonitor tools are told, in fAllTools order. For CLOSING, the first tool that
     * refuses stops the loop and makes this return false, so later tools are not asked. An
     * exception from any tool is logged and does not count as a refusal.
     */
    protected boolean notifyToolsAboutDocumentIo(TinaDocument iDocument, DocumentIoEvent iType) {
        for (TinaToolController lTool : fAllTools) {
            if (!(lTool instanceof DocumentIoMonitor)) {
                continue;
            }

            DocumentIoMonitor lIoMonitor = (DocumentIoMonitor) lTool;
            try {
                switch (iType) {
                    case LOADED:
                        lIoMonitor.documentLoaded(iDocument);
                        break;
                    case READY_TO_SAVE:
                        lIoMonitor.documentReadyToSave(iDocument);
                        break;
                    case SAVED:
                        lIoMonitor.documentSaved(iDocument);
                        break;
                    case CLOSING:
                        if (!lIoMonitor.documentClosing(iDocument, isBatchMode())) {
                            return false;
                        }
                        break;
                    default:
                        throw new UnsupportedOperationException(iType + " is unknown io operation for tools");
                }
            } catch (Exception e) {
                MessageLogger.getInstance().writeError(this, "Exception notifying " + lTool + " about document IO " + iType + " is " + e, false);
                e.printStackTrace();
            }
        }

        return true;
    }


    /**
     * Set the tooltip on the batch tool action, listing the tools that will be run.
     *
     * @param iTools the tools enabled for running all tools, may be null
     */
    protected void setBatchActionTooltip(final Collection<TinaToolController> iTools) {
        final StringBuilder lBuilder = new StringBuilder().append("Run the following tools on the selected parts of the ").append(sDocumentTypeName.toLowerCase()).append(": ");
        if (iTools == null || iTools.isEmpty()) {
            lBuilder.append("<None enabled>");
        } else {
            final String lToolNames = iTools.stream().map(TinaToolController::getToolName).collect(Collectors.joining(", "));
            lBuilder.append(lToolNames);
        }
        BatchAction.putValue(Action.SHORT_DESCRIPTION, lBuilder.toString());
    }

    @SuppressWarnings("unchecked")
    public <T> Vector<T> getToolsOfType(Class<T> iClass) {
        Vector<T> lToolsOfType = new Vector<T>();
        for (Object lTool : fAllTools) {
            if (iClass.isInstance(lTool)) {
                lToolsOfType.add((T) iClass.cast(lTool));
            }
        }
        return lToolsOfType;
    }

    /**
     * Exact, case-sensitive name match; returns the first matching tool, or null for a null name
     * or no match.
     */
    public TinaToolController getToolByName(final String iName) {
        if (iName != null) {
            for (Object lTool : fAllTools) {
                if (lTool instanceof TinaToolController) {
                    if (iName.equals(((TinaToolController) lTool).getToolName())) {
                        return (TinaToolController) lTool;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Called by the undo manager so the menu item's text and enabled state describe the next redo;
     * the undo counterpart works the same way.
     */
    public void refreshRedoAction(String iTitle, boolean iEnabled) {
        RedoAction.putValue(Action.NAME, iTitle);
        RedoAction.setEnabled(iEnabled);
    }

    public void refreshUndoAction(String iTitle, boolean iEnabled) {
        UndoAction.putValue(Action.NAME, iTitle);
        UndoAction.setEnabled(iEnabled);
    }

    public void performAction(final TinaAction iPerformMe) {
        iPerformMe.performAction(this);
    }

    /**
     * Defaults to 0 when the property is unset or not an integer; the string form defaults to "0".
     */
    public static int getProposalLibraryVersionAsInteger() {
        return Integer.getInteger("apt.propversion", 0);
    }

    public static String getProposalLibraryVersion() {
        return System.getProperty("apt.propversion", "0");
    }

    public static String getBelsaVelEditNumber() {
        return System.getProperty(BELSAVEL_EDIT_NUMBER_PROPERTY);
    }

    /**
     * Accepts only text that parses as an integer of 0 or more; "12" is stored, while "-1" or
     * "1.5" leave the property unchanged and print an error.
     */
    public static void setBelsaVelEditNumber(String iBelsaVelEditNumber) {
        // Check value first
        boolean lvalueOk = true;
        try {
            int ltest = Integer.parseInt(iBelsaVelEditNumber);
            if (ltest < 0) {
                lvalueOk = false;
            }
        } catch (Exception ex) {
            lvalueOk = false;
        }
        if (lvalueOk) {
            System.setProperty(BELSAVEL_EDIT_NUMBER_PROPERTY, iBelsaVelEditNumber);
        } else {
            System.err.println("ERROR: Illegal BelsaVel Edit Number supplied.  Should be Integer 0 or greater, but got " + iBelsaVelEditNumber);
        }

    }

    /**
     * Returns an empty string when unset; otherwise every occurrence of the fixed three-letter
     * marker is replaced with a space.
     */
    public static String getProposalCheckinDate() {
        String lDate = System.getProperty("apt.hst.propdate");
        if (lDate == null)
         {
            lDate = "";
        } else {
            lDate = lDate.replace("dja", " ");
        }
        return lDate;
    }

    public static boolean isNoSubExposures() {
        return Boolean.parseBoolean(System.getProperty(NOSUBEXPS_PROPERTY));
    }

    /**
     * Pairs a class with a short name and URL; getAllExportActions reads the class field directly
     * to instantiate helpers.
     */
    protected static class PlugInHelper<T> {
        final Class<T> fClass;
        final String fShortName;
        final URL fUrl;

        public PlugInHelper(final Class<T> iClass, final String iShortName, final URL iUrl) {
            fClass = iClass;
            fShortName = iShortName;
            fUrl = iUrl;
        }

        public Class<T> getDocumentClass() {
            return fClass;
        }

        public String getShortName() {
            return fShortName;
        }

        public URL getUrl() {
            return fUrl;
        }

        @Override
        public String toString() {
            return "" + fClass;
        }
    }

    /**
     * A plug-in helper restricted to document classes; addDocumentModel creates it with a null
     * URL.
     */
    public static class DocumentModel<T extends TinaDocument> extends PlugInHelper<T> {

        public DocumentModel(final Class<T> iClass, final String iShortName, final URL iUrl) {
            super(iClass, iShortName, iUrl);
        }

        @Override
        public String toString() {
            return "DocumentModel " + getShortName() + " (" + getDocumentClass().getName() + ")";
        }
    }

    /**
     * Creates one document of its model's class through the owning controller. fFile holds the
     * file being imported, if any, so documents made during an import start in the loading state.
     */
    public static final class NewDocumentAction<T extends TinaDocument> extends AbstractAction {

        private final DocumentModel<T> fModel;
        private File fFile = null;
        private final AbstractTinaController fMyController;

        public NewDocumentAction(final DocumentModel<T> iModel, AbstractTinaController iController) {
            super("New " + iModel.getShortName(), sNewDocumentIcon);
            fMyController = iController;
            putValue(SHORT_DESCRIPTION, "Create a new " + iModel.getShortName());
            fModel = iModel;
        }

        public Class<T> getClassThatIsMade() {
            return fModel.fClass;
        }

        public void setFileThatIsImporting(final File iFileThatIsImporting) {
            fFile = iFileThatIsImporting;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            performCreation();
        }

        public T performCreation() {
            return performCreation(fMyController);
        }

        public T performCreation(final TinaActionPerformer iPerformer) {
            return new NewDocumentAdditionProcess<T>(fModel, fFile, fMyController).doAddition();
        }

        /**
         * Runs the document's new-document initialization; convertNewDocumentAction calls it right
         * after creation for menu-driven creation.
         */
        public void performGuiOnlyOperations(final TinaDocument iCreated) {
            iCreated.initializeNewDocument();
        }
    }

    /**
     * A Cosi constraint that copies the preferred children mask into the hierarchical editor once
     * both the preferences and the browser are present.
     */
    @CosiConstraint
    private void constrainBrowserChildrenMask() {
        if (getTinaPreferences() != null && getTinaBrowser() != null) {
            fHETool.setChildrenMask(getTinaPreferences().getMaskForHeChildren());
        }
    }

}
