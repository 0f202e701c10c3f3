/*
 * Couples the host proposal tool with an embedded Aladin instance. Proposal adapters for HST, JWST
 * and Roman fill per-mission DefaultAllFovModel roots. Each root, and the draft folder, is wrapped
 * in a context subtree model, and one AladinFovAdapter listens to all four subtrees and pushes
 * their changes to Aladin through AladinFovVisualizer. The constructor builds the options, actions
 * and view; the first activate() starts Aladin, wires that interface and creates the adapters, so
 * code that uses fVisualizer or the subtrees expects activation first. Option toggles reach
 * OptionsListener, which walks the trees to set per-FoV flags, and pending edits made in Aladin
 * are committed back through the adapter that owns each FoV.
 */
package edu.belsavel.aladin;

import cds.savot.model.FieldSet;
import cds.savot.model.ResourceSet;
import cds.savot.model.SavotData;
import cds.savot.model.SavotField;
import cds.savot.model.SavotResource;
import cds.savot.model.SavotTable;
import cds.savot.model.SavotTableData;
import cds.savot.model.SavotVOTable;
import cds.savot.model.TDSet;
import cds.savot.model.TRSet;
import cds.savot.model.TableSet;
import cds.savot.pull.SavotPullParser;
import cds.tools.VOApp;
import cds.tools.VOObserver;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.aladin.controller.AladinFovAdapter;
import edu.belsavel.aladin.controller.AladinFovVisualizer;
import edu.belsavel.aladin.controller.VOAppForAladin;
import edu.belsavel.aladin.view.AladinToolView;
import edu.belsavel.aladin.view.DefaultAladinToolView;
import edu.belsavel.apt.controller.PendingChangeManager;
import edu.belsavel.apt.controller.ProposalAdapter;
import edu.belsavel.apt.controller.hst.HstProposalAdapter;
import edu.belsavel.apt.controller.jwst.JwstProposalAdapter;
import edu.belsavel.apt.controller.roman.RomanProposalAdapter;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.model.FixedTargetAdder;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtentProvider;
import edu.belsavel.apt.model.toolinterfaces.ExposureObjectModel;
import edu.belsavel.apt.model.toolinterfaces.MultiViewProvider;
import edu.belsavel.apt.model.toolinterfaces.PointingProvider;
import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.apt.model.toolinterfaces.SourceVisualizer;
import edu.belsavel.apt.model.toolinterfaces.TargetConfExportHelper;
import edu.belsavel.apt.model.toolinterfaces.VisitCoverageProvider;
import edu.belsavel.apt.model.toolinterfaces.VisitMarker;
import edu.belsavel.apt.model.toolinterfaces.VotVisualizer;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinVisit;
import edu.belsavel.apt.multimagcatalogclients.VoTableMapper;
import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.ContextMember;
import edu.belsavel.fov.model.Coverage;
import edu.belsavel.fov.model.DefaultAllFovModel;
import edu.belsavel.fov.model.DefaultAllFovTreeModel;
import edu.belsavel.fov.model.DefaultFovModel;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.model.apertures.ApertureMap;
import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.fov.view.FovColorChooser;
import edu.belsavel.fov.view.FovColors;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.siaf.view.Siaf2DViz;
import edu.belsavel.siaf.view.SiafVizPanel;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.DocumentIoMonitor;
import edu.belsavel.tina.controller.TinaAllElementsListener;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaContextListener;
import edu.belsavel.tina.controller.TinaCurrentDocumentListener;
import edu.belsavel.tina.controller.TinaInferredContextListener;
import edu.belsavel.tina.controller.TinaLeadElementListener;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.MultiUseAction;
import edu.belsavel.util.OptionAction;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafIo;
import edu.belsavel.utilities.BrowserLauncher;
import edu.belsavel.utilities.progress.ProgressMonitor;
import edu.belsavel.utilities.view.TinaOptionPane;
import edu.belsavel.util.view.checktree.SubtreeTreeModel;

import gov.nasa.gsfc.sea.science.FocalPlane;
import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

/**
 * This class is a tool which can be included in APT (Tina).  It couples APT
 * with an embedded instance of Aladin.
 *
 */
public class AladinTool extends AbstractTinaToolController implements TinaCurrentDocumentListener, TinaContextListener, TinaLeadElementListener,
        TinaInferredContextListener, TinaAllElementsListener, ExposureExtentProvider, PropertyChangeListener, VOObserver, VOApp,
        TargetConfExportHelper, DocumentIoMonitor, SourceVisualizer, VotVisualizer, MultiViewProvider, VisitCoverageProvider {

    /**
     * Frame used only in stand-alone mode. The constructor creates it after initialize() has
     * returned, so it is still null during that first initialize() call.
     */
    protected javax.swing.JFrame fFrame = null;
    protected static int sNumberOfFovs = 3;
    protected VOAppForAladin fVOAppForAladin = null;    // Controls interface between APT and Aladin
    protected AladinFovAdapter fFovAdapter = null;      // Controls updating of Aladin Fovs from APT's DefaultFovModel
    protected AladinFovVisualizer fVisualizer = null;   // Visualizer for this FovTree pair
    protected VOObserver fObserver = null;              // Observer of VO-related events (like mouse selection of an item in AladinTool)
    /**
     * These subtree models are built by createAladinInterface on first activation and stay null
     * until then, so getContextFovs and the DSS and guide-star actions need the tool to have been
     * activated.
     */
    protected SubtreeTreeModel fHstContextTreeModel = null;
    protected SubtreeTreeModel fJwstContextTreeModel = null;
    protected SubtreeTreeModel fRomanContextTreeModel = null;
    protected SubtreeTreeModel fManualContextTreeModel = null;
    /**
     * Adapters are created lazily by the ensure*ProposalAdapter methods; the Roman adapter stays
     * null while the ROMAN feature is disabled.
     */
    protected HstProposalAdapter fHstProposalAdapter = null;
    protected JwstProposalAdapter fJwstProposalAdapter = null;
    protected RomanProposalAdapter fRomanProposalAdapter = null;
    /**
     * Shared aperture map, taken from ApertureMap.getInstance() the first time
     * ensureHstAllFovModel runs and given to both the HST root and the draft folder.
     */
    protected ApertureMap fApertureMap = null;
    /**
     * Cleared at the start of the first activate(), so starting Aladin, building the interface and
     * loading extras happen once per instance.
     */
    protected boolean fFirstActivation = true;
    protected boolean fStandAlone = false;
    protected AladinToolView fCurrentView = null;
    protected String fTarget = "";
    protected String fOrient = "";
    protected DefaultAllFovModel fAllObservatoryFovModel = null;   // Holds the HST, JWST and Roman FovModel repositories.
    protected DefaultAllFovModel fHstAllFovModel = null;         // Repository for the HST FovModels in this AladinTool activation.
    protected DefaultAllFovModel fJwstAllFovModel = null;         // Repository for the JWST FovModels in this AladinTool activation.
    protected DefaultAllFovModel fRomanAllFovModel = null;         // Repository for the Roman FovModels in this AladinTool activation.
    protected DefaultAllFovModel fAllFovModel = null;
    protected DefaultAllFovModel fManualFolder = null;          // Folder for apertures drawn manually without reference to a proposal
    /**
     * One options object shared by the view, the adapters, the visualizer and every OptionAction;
     * its property changes are routed to OptionsListener, registered in initialize().
     */
    protected AladinToolOptions fToolOptions = null;
    /**
     * Built in initializeView over the all-mission root; every ensure*ProposalAdapter call
     * registers its adapter here, so those methods rely on the constructor having run
     * initializeView.
     */
    protected PendingChangeManager fChangeManager = null;
    /**
     * ReportFovsAction prints the verbose form of each model held in this map.
     */
    protected HashMap<?, DefaultFovModel> fFovParametersModels = new HashMap<Object, DefaultFovModel>();
    /**
     * Kept as a field so that initializeView can also bind it to the Ctrl+Alt+D shortcut after the
     * view is initialized.
     */
    private MultiUseAction fAddDebugAction = null;
    private final MultiUseAction fJwstGSAction = new ShowGuideStarsAction();
    private final MultiUseAction fGSCheckAction = new GuidStarCheckAction();

    // An embedded version of Aladin.
    private final APTEmbedAladin fAPTEmbedAladin = new APTEmbedAladin();

    /**
     * Stand-alone entry point: processArgs has an empty body, so the arguments have no effect, and
     * the true flag makes the constructor build a frame that exits the JVM on close.
     */
    public static void main(String[] iArgs) {
        processArgs(iArgs);
        new AladinTool(true);
    }

    protected static void processArgs(String[] iArgs) {
    }

    /**
     * Returns the DefaultAllFovModel holding the HST part of the context.
     */
    public DefaultAllFovModel getFovModel() {
        return fHstAllFovModel;
    }

    public AladinFovVisualizer getVisualizer() {
        return fVisualizer;
    }

    public VOAppForAladin getVoAppForAladin() {
        return fVOAppForAladin;
    }

    public JwstProposalAdapter getJwstProposalAdapter() {
        return fJwstProposalAdapter;
    }

    public HstProposalAdapter getHstProposalAdapter() {
        return fHstProposalAdapter;
    }

    public RomanProposalAdapter getRomanProposalAdapter() {
        return fRomanProposalAdapter;
    }



    public AladinToolOptions getToolOptions() {
        return fToolOptions;
    }

    public DefaultAllFovModel getJwstFovModel() {
        return fJwstAllFovModel;
    }

    public DefaultAllFovModel getRomanFovModel() {
        return fRomanAllFovModel;
    }

    /**
     * Rebuilds each existing adapter's FoV model from the proposal. Without a context it does
     * nothing, and adapters not created yet are skipped. The force-update, labels and
     * proper-motion actions all end here.
     */
    public void synchronizeAladin() {
        if (fContext != null) {
            if (fHstProposalAdapter != null) {
                fHstProposalAdapter.refreshModel();
            }
            if (fJwstProposalAdapter != null) {
                fJwstProposalAdapter.refreshModel();
            }
            if (fRomanProposalAdapter != null) {
                fRomanProposalAdapter.refreshModel();
            }
        }
    }

    /**
     * Creates an AladinTool which is not displayed in its own frame.
     */
    public AladinTool() {
        this(false);
    }

    /**
     * Creates an AladinTool and displays it in a frame if iStandAlone is
     * true.
     */
    public AladinTool(boolean iStandAlone) {
        fToolName = "View in Aladin";
        fToolShortName = "Aladin";
        fToolTipText = "Aladin allows visualization of observation elements.";
        fStandAlone = iStandAlone;
        // A missing icon resource makes getResource return null and the ImageIcon constructor
        // fail; the message is reported and construction goes on without an icon.
        try {
            fToolIcon = new ImageIcon(getClass().getResource("/resources/images/logo-transparent.gif"));
        } catch (Exception ex) {
            AladinToolMessage.errorMsg(ex.getMessage());
        }
        // initialize() runs before fFrame is created, so the pack-and-show step inside it is
        // skipped on this first call.
        initialize();
        // In stand-alone mode the view's component fills the frame.
        if (fStandAlone) {
            fFrame = new javax.swing.JFrame("Aladin Tool");
            fFrame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
            fFrame.getContentPane().add(fCurrentView.getJComponent());
            fFrame.pack();
            fFrame.show();
        }
    }

    /**
     * Sets up infrastructure;  called from constructor.
     */
    protected void initialize() {
        // Options must exist before initializeView, because the OptionAction subclasses built
        // there read fToolOptions in their constructors; ApplyProperMotionAction, for instance,
        // calls getPmDisplayEpoch on it.
        fToolOptions = new AladinToolOptions();
        fToolOptions.addPropertyChangeListener(new OptionsListener());
        initializeView();
        // True only when initialize() is re-run by RefreshGuiAction in stand-alone mode; the
        // constructor reaches this point before the frame exists.
        if (fFrame != null) {
            fFrame.pack();
            fFrame.show();
        }
    }

    /**
     * Initialize the AladinToolView used by all displays.
     */
    protected void initializeView() {
        // Create the "Change Aladin FoV Context" actions for the Context menu.
        java.util.Collection<MultiUseAction> lChangeActions = new java.util.Vector<MultiUseAction>();
        // These four actions go to the view through setChangeActions; every other action built
        // below goes into the one list passed to setManageDisplayActions.
        lChangeActions.add(new ClearSelectedPendingChangesAction());
        lChangeActions.add(new ClearAllPendingChangesAction());
        lChangeActions.add(new CommitSelectedAction());
        lChangeActions.add(new CommitAllAction());

        // Create the "Manage Aladin FoV Display" actions for the Display menu.
        java.util.Collection<MultiUseAction> lManageDisplayActions = new java.util.Vector<MultiUseAction>();
        lManageDisplayActions.add(new AllowPosTargCreationAction());
        lManageDisplayActions.add(new ShowOffsetAxesAction());
        lManageDisplayActions.add(new ShowFovAction());
        lManageDisplayActions.add(new ShowSingleApertureAction());
        // The single-mosaic toggle is offered only when the ROMAN feature is enabled.
        if (Feature.ROMAN.isEnabled()) {
            lManageDisplayActions.add(new ShowSingleMosaicAction());
        }
        lManageDisplayActions.add(new ShowOpacityAction());
        lManageDisplayActions.add(new ShowCirclesAction());
        lManageDisplayActions.add(new ShowExtentVoTablesAction());
        lManageDisplayActions.add(new ShowGridAction());
        lManageDisplayActions.add(new ApplyProperMotionAction());
        lManageDisplayActions.add(new ShowBotDataAction());
        lManageDisplayActions.add(new ShowLabelsAction());
        // A null entry separates groups within the single list handed to the view.
        lManageDisplayActions.add(null);
        lManageDisplayActions.add(new LoadDssAction());
            // Both guide-star actions are fields so that currentDocumentChanged can enable or
            // disable them. They appear only in BelsaVel mode, or for JWST GS when its feature is on.
            if (AbstractTinaController.isBelsavelMode() || Feature.JWSTGS.isEnabled()) {
                lManageDisplayActions.add(fJwstGSAction);
            }
            if (AbstractTinaController.isBelsavelMode()) {
                lManageDisplayActions.add(fGSCheckAction);
            }
        lManageDisplayActions.add(new ResetAllOrientsAction());
        lManageDisplayActions.add(null);
        lManageDisplayActions.add(new SelectColorsAction());
        lManageDisplayActions.add(new AladinHelpAction());

        // Create the "Tool" actions for the Tool menu.
        lManageDisplayActions.add(null);
        lManageDisplayActions.add(new RefreshAladinAction());

        // Actions for the Preferences menu.
        lManageDisplayActions.add(null);
        lManageDisplayActions.add(new SelectAperturesAction());
        lManageDisplayActions.add(new AutoNicFovAction());
        lManageDisplayActions.add(new AutoWfc3FovAction());
        lManageDisplayActions.add(new AutoAdaptDetailAction());
        lManageDisplayActions.add(new FreezeContextAction());

        // Developer-only actions for Tool menu.
        lManageDisplayActions.add(null);
        lManageDisplayActions.add(new WriteFovFilesAction());
        lManageDisplayActions.add(new ShowOffsetLineAction());
        lManageDisplayActions.add(new DisableWhenInactiveAction());

        // Developer-only actions for Tool menu.
        lManageDisplayActions.add(new DebugAladinCommandsAction());
        lManageDisplayActions.add(new SiafVizJwstAction());
        lManageDisplayActions.add(new SiafVizHstAction());

        // Select draft apertures and debug tabs.
        // Create the shortcut for the debug tab action.
        lManageDisplayActions.add(fAddDebugAction = new AddDebugTabAction());
        lManageDisplayActions.add(new AddDraftAperturesTabAction());

        // Create AladinToolView instance, which contains all the actions and views.
        fCurrentView = new DefaultAladinToolView();
        fCurrentView.addPropertyChangeListener(this);
        // Get the FovModel representing all of the Aladin elements and give it to the view.
        ensureJwstAllFovModel();
        ensureHstAllFovModel();
        fCurrentView.setAllFovModel(fHstAllFovModel);
        fCurrentView.setManualFovModel(fManualFolder);
        fCurrentView.setManageDisplayActions(lManageDisplayActions);
        fCurrentView.setChangeActions(lChangeActions);
        fCurrentView.setToolOptions(fToolOptions);

        // Provide the view with the PendingChangeManager for this controller.
        fChangeManager = new PendingChangeManager(ensureAllObservatoryFovModel());
        if (fHstProposalAdapter != null) {
            fChangeManager.addProposalAdapter(fHstProposalAdapter);
        }
        fCurrentView.setChangeManager(fChangeManager);

        // Cause view to initialize
        fCurrentView.initialize(fStandAlone);
        fCurrentView.addShortcutToPanel(fAddDebugAction, "ctrl alt pressed D");
    }

    /**
     * Lazily builds the HST root and, in the same step, obtains the shared aperture map and
     * creates the "Draft Apertures" folder with its icon and explanatory label. The folder passes
     * true as the third constructor argument where every mission root passes false. Later calls
     * return the existing root and leave the folder alone.
     */
    protected DefaultAllFovModel ensureHstAllFovModel(){
        // Create the object which will model the Aladin elements which are created from the HST context.

        if (fHstAllFovModel == null) {
            fHstAllFovModel = new DefaultAllFovModel("HST All Apertures", "HST All Apertures", false);
            // Get all of the defined focal planes and their apertures;  these are used by the visualizer.
            if (fApertureMap == null) {
                fApertureMap = ApertureMap.getInstance();
            }
            fHstAllFovModel.setApertureMap(fApertureMap);
            // A DefaultAllFovModel which will hold all the manually created apertures.
            fManualFolder = new DefaultAllFovModel("Draft Apertures", "Draft Apertures", true);
            fManualFolder.setApertureMap(fApertureMap);
            try {
                // A missing folder icon is reported and the folder is kept without one.
                fManualFolder.setIcon(new ImageIcon(getClass().getResource("/resources/images/ManualApertureFolder.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
            // HTML label text attached to the draft folder through setExtraLabelText.
            String lExtra = "<html><div style=\"font-size: 12pt;font-weight: normal\" align=\"left\">" +
                    "<b>New Aperture</b> and <b>New Mosaic</b> supply a basic,<br>proposal-independent, mechanism for" +
                    " visualizing<br>apertures on the sky.  The apertures<br> cannot be saved or imported into a proposal.<br>" +
                    "<br>" + "Complex visualizations can be created and stored by<br>drafting a Phase II proposal and viewing it with Aladin.</html>";
            fManualFolder.setExtraLabelText(lExtra);
       }
        return fHstAllFovModel;
    }
    /**
     * Lazily builds the JWST root; unlike the HST root, it is given no aperture map here.
     */
    protected DefaultAllFovModel ensureJwstAllFovModel(){
        // Create the object which will model the Aladin elements which are created from the JWST context.
        if (fJwstAllFovModel == null) {
            fJwstAllFovModel = new DefaultAllFovModel("JWST All Apertures", "JWST All Apertures", false);
        }

        return fJwstAllFovModel;
    }
    /**
     * Lazily builds the Roman root; as with JWST, no aperture map is attached.
     */
    protected DefaultAllFovModel ensureRomanAllFovModel(){
        if (fRomanAllFovModel == null) {
            fRomanAllFovModel = new DefaultAllFovModel("Roman All Apertures", "Roman All Apertures", false);
        }

        return fRomanAllFovModel;
    }
    /**
     * Builds the all-mission root once. The HST root goes in first, then JWST after HST, then
     * Roman after JWST; the ensure calls create any mission root still missing.
     */
    protected DefaultAllFovModel ensureAllObservatoryFovModel(){
        // Create the object which holds the HST, JWST and Roman models.
        if (fAllObservatoryFovModel == null) {
            fAllObservatoryFovModel = new DefaultAllFovModel("All Mission Apertures", "All Mission Apertures", false);
            fAllObservatoryFovModel.insertAfter(ensureHstAllFovModel(),null);
            fAllObservatoryFovModel.insertAfter(ensureJwstAllFovModel(), fHstAllFovModel);
            fAllObservatoryFovModel.insertAfter(ensureRomanAllFovModel(), fJwstAllFovModel);
        }

        return fAllObservatoryFovModel;
    }



    /**
     * Initialize the multi-use actions known by this controller
     */
    protected void initializeOptionActions() {
    }

    /**
     * Runs on each document switch. The JWST test is a substring match on the element's type name,
     * so any type name containing "JWST" counts. A null document gives an empty Optional, which
     * makes jwstProposal false.
     */
    public void currentDocumentChanged(TinaDocument iPreviousDocument, TinaDocument iCurrentDocument) {
        // The cast requires every non-null current document to implement AladinProposal; a null
        // document passes the cast and gives an empty Optional.
        Optional<AladinProposal> proposal = Optional.ofNullable((AladinProposal) iCurrentDocument);

        boolean jwstProposal = proposal
                .map(TinaDocumentElement::getTypeName)
                .filter(name -> name.contains("JWST"))
                .isPresent();

        boolean jwstgsEnabled = Feature.JWSTGS.isEnabled() || AbstractTinaController.isBelsavelMode();
        // GS Check stays enabled for non-JWST documents and when there is no document. For a JWST
        // proposal it needs the JWSTGS feature or BelsaVel mode.
        fGSCheckAction.setEnabled(jwstgsEnabled || !jwstProposal);

        // JWST GS is enabled only when a document is present and its supportsGuideStars() returns
        // true; with no document it is disabled.
        fJwstGSAction.setEnabled(proposal.filter(AladinProposal::supportsGuideStars).isPresent());

        fCurrentView.updateTitleLabel("APT Aladin Controls");
    }

    @Override
    public void activate() {
        // The base activation runs first on every call, before the first-time or later-time
        // branch.
        super.activate();
        if (fFirstActivation) {
            // Ensure we don't come here again
            fFirstActivation = false;
            // Make sure we are aware of a quit by APT.
            fController.addTinaQuitListener(this);
            // Restore the saved color scheme
            FovColors.restore();
            // Warn when many objects are selected in Aladin.
            fToolOptions.setWarnOnManyObjectsSelected(true);
            // Ensure (start) instance of Aladin within APT.
            APTEmbedAladin.ensureAladin();
            // Create the interface between APT and Aladin.
            createAladinInterface(fAPTEmbedAladin);

            // Adapters need a context. Without one they are created later, on demand, by the
            // ensure calls in the HST and JWST entry points further down.
            if (fContext != null) {
                AladinTool.this.ensureHstProposalAdapter();
                AladinTool.this.ensureJwstProposalAdapter();
                AladinTool.this.ensureRomanProposalAdapter();
            }

            // Autoload extra apertures for testing.
            loadExtras();

        } else {
            // Later activations switch back on the adapters that deactivate switched off, but only
            // when DisableWhenInactive is set.
            if (fToolOptions.getDisableWhenInactive()) {
                fHstProposalAdapter.setActive(true);
                fJwstProposalAdapter.setActive(true);
                fRomanProposalAdapter.setActive(true);

            }
            // A one-shot flag: it is cleared as the context is unfrozen, so the next activation
            // leaves the freeze setting as the user left it.
            if (fToolOptions.getUnfreezeOnActivate()) {
                fToolOptions.setUnfreezeOnActivate(false);
                fToolOptions.setFreezeContext(false);
            }
        }
        // Runs on both the first and later activations; this is the only caller that passes true.
        setAladinActive(true);
    }

    @Override
    public void deactivate() {
        super.deactivate();
        // Nothing is paused unless DisableWhenInactive is set. setAladinActive(false) changes no
        // visibility, because that method acts only on true.
        if (fToolOptions.getDisableWhenInactive()) {
            setAladinActive(false);
            fHstProposalAdapter.setActive(false);
            fJwstProposalAdapter.setActive(false);
            fRomanProposalAdapter.setActive(false);
        }
    }

    /**
     * Saves the embedded Aladin's configuration when APT is quitting.
     */
    @Override
    public void tinaWillQuit() {
        super.tinaWillQuit();
        // Give APTEmbedAladin a chance to save its configuration file.
        APTEmbedAladin.saveConfig();
    }

    /**
     * Rejects an empty type list and any list containing "Parallel". For example, ["JWST"] is
     * supported and ["JWST", "Parallel"] is not.
     */
    public boolean isDocumentTypeSupported(List<String> iDocumentTypes) {
        return !iDocumentTypes.isEmpty() &&
               !iDocumentTypes.contains("Parallel");
    }


    /**
     * Creates the HST adapter once, but registers it with the change manager and sets it active on
     * every call, so a later call re-activates an adapter that deactivate switched off.
     */
    protected void ensureHstProposalAdapter() {
        // Lazy instantiation of the proposal adapter.

        if (fHstProposalAdapter == null) {
            // Java evaluates arguments left to right, so ensureHstAllFovModel runs before
            // fApertureMap is read, and a non-null map is passed even on the first call.
            fHstProposalAdapter = new HstProposalAdapter(fContext, ensureHstAllFovModel(), fApertureMap, fToolOptions);
        }
        fChangeManager.addProposalAdapter(fHstProposalAdapter);
        fHstProposalAdapter.setActive(true);
    }

    protected void ensureJwstProposalAdapter(){
        // Lazy instantiation of the proposal adapter.

        if (fJwstProposalAdapter == null) {
            // The JWST adapter is built from the JWST root and the options only; it gets no
            // aperture map.
            fJwstProposalAdapter = new JwstProposalAdapter(fContext, ensureJwstAllFovModel(), fToolOptions);
        }
        fChangeManager.addProposalAdapter(fJwstProposalAdapter);
        fJwstProposalAdapter.setActive(true);
    }

    protected void ensureRomanProposalAdapter(){
        // Lazy instantiation of the proposal adapter.

        if (Feature.ROMAN.isEnabled()){
             if (fRomanProposalAdapter == null) {
                fRomanProposalAdapter = new RomanProposalAdapter(fContext,
                        ensureRomanAllFovModel(),
                        fToolOptions);
            }
            fChangeManager.addProposalAdapter(fRomanProposalAdapter);
            fRomanProposalAdapter.setActive(true);
        }
    }


    /**
     * Create interfaces for managing visualization of FoVs.  APT, Aladin and
     * FovTree must be coordinated (keeping the models for all three up to date
     * simultaneously).
     */
    protected void createAladinInterface(APTEmbedAladin iAladin) {
        // The *ForAladin classes are objects used by either APT or Aladin to talk to the other.
        // VOAppForAladin gives Aladin access to APT functions.
        fVOAppForAladin = new VOAppForAladin(this, fToolOptions);
        // AladinFovVisualizer gives APT access to Aladin functions.
        fVisualizer = new AladinFovVisualizer(iAladin, fVOAppForAladin, fToolOptions);
        // AladinFovAdapter synchronizes the Aladin Fov tree with the APT Fov tree.
        fFovAdapter = new AladinFovAdapter(fVisualizer);

        // Build and connect the HST tree model to the FovAdapter, which will port changes to Aladin.
        DefaultAllFovTreeModel lTreeModel = new DefaultAllFovTreeModel(ensureHstAllFovModel());
        // The subtree shows only the ContextMember nodes of the full HST tree that match the
        // "InContext" key, and the adapter listens to that filtered view.
        fHstContextTreeModel = new SubtreeTreeModel(lTreeModel, ContextMember.class, "InContext");
        // Register the fovAdapter to listen to this tree model for updates.
        fHstContextTreeModel.addTreeModelListener(fFovAdapter);
        fFovAdapter.addTreeModel(fHstContextTreeModel);
        // Synchronizing right after each registration pushes that tree's current content to Aladin
        // before the next tree is added.
        fFovAdapter.synchronizeWithTreeModel();


        // Build and connect the Manual Folder tree model to the FovAdapter, which will port changes to Aladin.
        lTreeModel = new DefaultAllFovTreeModel(fManualFolder);
        // The draft folder is wired exactly like the mission roots, so manually drawn apertures
        // reach Aladin the same way.
        fManualContextTreeModel = new SubtreeTreeModel(lTreeModel, ContextMember.class, "InContext");
        // Register the fovAdapter to listen to this tree model for updates.
        fManualContextTreeModel.addTreeModelListener(fFovAdapter);
        fFovAdapter.addTreeModel(fManualContextTreeModel);
        fFovAdapter.synchronizeWithTreeModel();

        // Build and connect the JWST tree model to the FovAdapter, which will port changes to Aladin.
        lTreeModel = new DefaultAllFovTreeModel(ensureJwstAllFovModel());
        // Same wiring for the JWST root.
        fJwstContextTreeModel = new SubtreeTreeModel(lTreeModel, ContextMember.class, "InContext");
        // Register the fovAdapter to listen to this tree model for updates.
        fJwstContextTreeModel.addTreeModelListener(fFovAdapter);
        fFovAdapter.addTreeModel(fJwstContextTreeModel);
        fFovAdapter.synchronizeWithTreeModel();

        // Build and connect the Roman tree model to the FovAdapter, which will port changes to Aladin.
        lTreeModel = new DefaultAllFovTreeModel(ensureRomanAllFovModel());
        // Same wiring for the Roman root, built even when the ROMAN feature is off, since
        // ensureRomanAllFovModel is not feature-gated.
        fRomanContextTreeModel = new SubtreeTreeModel(lTreeModel, ContextMember.class, "InContext");
        // Register the fovAdapter to listen to this tree model for updates.
        fRomanContextTreeModel.addTreeModelListener(fFovAdapter);
        fFovAdapter.addTreeModel(fRomanContextTreeModel);
        fFovAdapter.synchronizeWithTreeModel();

        // Register this tool as a VOObserver so that Aladin can send us commands/notifications.
        // The event mask tells Aladin which notifications it wants to receive.
        fObserver = this;
        // Registration with the embedded Aladin happens last, after every tree has been
        // synchronized.
        iAladin.addObserver(fObserver, 3);
    }

    /**
     * Loads a set of extra APFs for test purposes.
     *
     */
    private void loadExtras() {
        // Returns without action before the Aladin interface exists.
        if (fVisualizer == null) {
            return;
        }
        String lExtras = "Extras";
        // The apt.extras system property, when set, replaces the default "Extras" directory; both
        // files are then requested with asynchronous load commands relative to it.
        String lProp = System.getProperty("apt.extras", lExtras);
        lExtras = lProp;
        fVisualizer.execAsync("load " + lExtras + "/aladin_WFC3_dragons_breath.xml");
        fVisualizer.execAsync("load " + lExtras + "/aladin_WFC3_overlay.xml");
    }

    /**
     * Gathers FovModel nodes from all four context subtrees in the order HST, JWST, Roman, draft.
     * The first element is the FoV that the DSS and guide-star actions use to send their commands.
     */
    protected Vector<FovModel> getContextFovs() {
        Vector<FovModel> lContextFovs = new Vector<FovModel>();
        lContextFovs.addAll(fHstContextTreeModel.getNodesOfType(FovModel.class));
        lContextFovs.addAll(fJwstContextTreeModel.getNodesOfType(FovModel.class));
        lContextFovs.addAll(fRomanContextTreeModel.getNodesOfType(FovModel.class));
        lContextFovs.addAll(fManualContextTreeModel.getNodesOfType(FovModel.class));
        return lContextFovs;
    }

    /**
     * Only true is acted on; a call with false leaves Aladin's visibility unchanged.
     */
    protected void setAladinActive(boolean iActive) {
        if (iActive) {
            fAPTEmbedAladin.setVisible(true);
        }
    }

    /**
     * Safe to call before a view exists; it simply does nothing then.
     */
    protected void clearAllProposedChangeChecks() {
        if (fCurrentView != null) {
            fCurrentView.clearAllChecks();
        }
    }

    /**
     * This and the following listener callbacks have empty bodies, so this class takes no action
     * on these events.
     */
    public void inferredContextChanged(List<TinaDocumentElement> iRemovedInferred, List<TinaDocumentElement> iAddedInferredElements) {
    }

    public void allElementsChanged(Set<TinaDocumentElement> iRemoved, Set<TinaDocumentElement> iAdded) {
    }

    public void leadElementChanged(TinaDocumentElement iOld, TinaDocumentElement iNew) {
    }

    public void contextChanged(Set<TinaDocumentElement> iRemovedElements, Set<TinaDocumentElement> iAddedElements) {
    }

    public void currentDocumentChanged() {
    }

    /**
     * Returns the component of this class' AladinToolView.
     * @param iLocation
     * @return
     */
    public javax.swing.JComponent getNewView(int iLocation) {
        // Every location shares one view, so each call returns the same component.
        return getNewToolView(iLocation).getJComponent();
    }

    /**
     * Returns this class' AladinToolView.
     * @param iLocation
     * @return
     */
    public AladinToolView getNewToolView(int iLocation) {
        // iLocation is ignored; the single view built in initializeView is returned.
        return fCurrentView;
    }

    /**
     * Returns the menus for the Aladin controls.
     */
    @Override
    public javax.swing.JMenu[] getToolMenus() {
        return fCurrentView.getMenus();
    }

    /**
     * Return the document which is currently being controlled by APT.
     * @return
     */
    protected TinaDocument getCurrentDocument() {
        // Returns null when no context has been set.
        TinaDocument lCurrentDocument = null;
        if (fContext != null) {
            lCurrentDocument = fContext.getCurrentDocument();
        }

        return lCurrentDocument;
    }

    protected void displayContext(TinaContext iContext) {
    }

    /**
     * Writes each element's toString to the verbose log and ends with a blank line.
     */
    protected void displayList(List<? extends TinaDocumentElement> iList) {
        Object lObj = null;
        Class<?> lParentClass = Object.class;

        for (Object element : iList) {
            lObj = element;
            if (lObj != null) {
                TinaDocumentElement lParent = (TinaDocumentElement) ((TinaDocumentElement) lObj).getParent();
                if (lParent != null) {
                    lParentClass = lParent.getClass();
                }
            }
            MessageLogger.getInstance().writeVerboseInfo(this, lObj.toString());
        }
        MessageLogger.getInstance().writeVerboseInfo(this, " ");
    }

    /**
     * Logs each item's class, a running index and the parent class found most recently. An item
     * without a parent reuses the previous item's parent class, and the starting value is Object.
     */
    protected void displayList2(List<? extends TinaDocumentElement> iList) {
        Object lObj = null;
        int i = 0;
        Class<?> lParentClass = Object.class;

        for (Object element : iList) {
            lObj = element;
            if (lObj != null) {
                TinaDocumentElement lParent = (TinaDocumentElement) ((TinaDocumentElement) lObj).getParent();
                if (lParent != null) {
                    lParentClass = lParent.getClass();
                }
            }
            AladinToolMessage.debugMsg("List2 item of type " + lObj.getClass() + ", #" + i++ + " parent of type: " + lParentClass);
        }
        AladinToolMessage.debugMsg(" ");
    }

    public ApertureMap getApertureMap() {
        return fApertureMap;
    }

    /**
     * Grows the map's focal-plane array by one. For example, with 3 planes a 4-slot array is
     * filled by copying slots 0 to 2, the new plane goes into slot 3, and the map is given the new
     * array.
     */
    public void addFocalPlane(FocalPlane fp) {
        FocalPlane[] lOldFocalPlanes = fApertureMap.getFocalPlanes();
        FocalPlane[] newFocalPlanes = new FocalPlane[lOldFocalPlanes.length + 1];
        System.arraycopy(lOldFocalPlanes, 0, newFocalPlanes, 0, lOldFocalPlanes.length);
        newFocalPlanes[lOldFocalPlanes.length] = fp;
        lOldFocalPlanes = newFocalPlanes;
        fApertureMap.setFocalPlanes(lOldFocalPlanes);
    }

    public FocalPlane[] getFocalPlanes() {
        return fApertureMap.getFocalPlanes();
    }

    @Override
    public void propertyChange(PropertyChangeEvent iEvent) {
        // Receives property changes from the view, registered in initializeView.
        String lProp = iEvent.getPropertyName();

        switch (lProp) {
            case "Target" :
                break;
            case "Orient" :
                break;
            case "PrimaryAperture" :
                break;
            case "ReferenceAperture" :
                break;
            // Only this property acts: the map recomputes its chosen apertures and is set on the
            // HST root again. Every other listed name falls through with no effect.
            case "AperturesSelected" :
                fApertureMap.refreshChosenApertures();
                ensureHstAllFovModel().setApertureMap(fApertureMap);
                break;
            case "ShowWholeFov" :
                break;
        }
    }

    /**
     * Sends the fixed "status" command asynchronously and, when it completes, prints the command
     * and either the exception or the result to standard error. The name passed to the constructor
     * only labels the action.
     */
    protected class AnyAction extends MultiUseAction {
        public AnyAction(String iName) {
            super(iName, true);
        }

        // This action actually executes a command in Aladin.
        @Override
        public void actionPerformed(ActionEvent iEvent) {
            String lCmd = "status";
            if (fVisualizer != null) {
                fVisualizer.execAsync(lCmd).whenComplete((iResult, iEx) -> {
                    System.err.println("Command: " + lCmd);
                    System.err.println("Result:  " + (iEx != null ? iEx : iResult));
                });
            }
        }
    }

    /**
     * Runs the same activation path the host uses, including the first-time setup if it has not
     * happened yet.
     */
    protected class ActivateAction extends MultiUseAction {
        public ActivateAction() {
            super("Activate", true);
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            activate();
        }
    }

    protected class RefreshGuiAction extends MultiUseAction {
        public RefreshGuiAction() {
            super("Refresh GUI (developer use)", true);
        }

        /**
         * Clearing fHstAllFovModel forces ensureHstAllFovModel to build a new HST root and draft
         * folder; initialize() then creates new options and a new view around them.
         */
        @Override
        public void actionPerformed(ActionEvent iEvent) {
            // Initialize the view.
            fHstAllFovModel = null;
            initialize();
            // In stand-alone mode the frame's content is replaced with the newly built view's
            // component.
            if (AladinTool.this.fFrame != null) {
                AladinTool.this.fFrame.getContentPane().removeAll();
                AladinTool.this.fFrame.getContentPane().add(AladinTool.this.fCurrentView.getJComponent());
                AladinTool.this.fFrame.pack();
                AladinTool.this.fFrame.show();
            }
        }
    }

    /**
     * For testing only.
     *
     */
    protected class AddDraftAperturesTabAction extends MultiUseAction {
        public AddDraftAperturesTabAction() {
            super("Add Draft Apertures Tab", true);
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            // Does nothing if no view has been built.
            if (fCurrentView != null) {
                fCurrentView.addDraftAperturesTab();
            }
        }
    }

        /**
     * For testing only.
     *
     */
    protected class AddDebugTabAction extends MultiUseAction {
        public AddDebugTabAction() {
            super("Add Debug Tab", true);
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            if (fCurrentView != null) {
                fCurrentView.addDebugTab();
            }
        }
    }

    /**
     * Actions to manually select FoV Apertures (for testing/development only).
     *
     */
    protected class SelectAperturesAction extends MultiUseAction {
        public SelectAperturesAction() {
            super("Select FoV Apertures", true);
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            // The selector is given the focal planes currently held by the shared aperture map.
            fCurrentView.showApertureSelector(fApertureMap.getFocalPlanes());
        }
    }

    /**
     * Used for testing/development only.
     *
     */
    protected class ReportFovsAction extends MultiUseAction {
        public ReportFovsAction() {
            super("Report Fovs", true);
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            String lOutput;
            // Prints each stored model's verbose description to standard error; with an empty map
            // nothing is printed.
            for (DefaultFovModel lModel: fFovParametersModels.values() ) {
                lOutput = lModel.toVerboseString();
                System.err.println(lOutput);
            }
        }
    }

    protected class RefreshAladinAction extends MultiUseAction {
        public RefreshAladinAction() {
            super("Force Update Aladin", true);
            putValue(SHORT_DESCRIPTION, "Force Update Aladin display from current APT context.");
            putValue(MultiUseAction.NAME, "Force Update Aladin");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/Refresh24.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            AladinToolMessage.debugMsg("Force Update Aladin Display Action");
            // Rebuilds every existing adapter's model from the current proposal.
            synchronizeAladin();
        }
    }

    public class AladinHelpAction extends MultiUseAction {
        public AladinHelpAction() {
            super("Aladin Interface Training Materials", true);
            putValue(SHORT_DESCRIPTION, "Help on using APT\'s interface to Aladin.");
            putValue(MultiUseAction.NAME, "Aladin Help");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/question_mark.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            AladinToolMessage.debugMsg("Aladin Help Action");
            openURL("https://docs.example/proposing/apt/using_apt#Aladin");
        }
    }

    private void openURL(String iURL) {
        BrowserLauncher.openURL(iURL, true);
    }

    /**
     * Loads the file into Aladin under the given name, using its absolute path; before activation
     * the visualizer is null and nothing happens.
     */
    public void openFile(File iFile, String iName) {
        if (fVisualizer != null) {
            fVisualizer.loadFromFile(iFile.getAbsolutePath(), iName);
        }
    }

    /**
     * Displays the APT preferences for controlling Aladin colors.
     *
     */
    protected class SelectColorsAction extends MultiUseAction {
        public SelectColorsAction() {
            super("Display/Modify Aladin Color Map", false);
            putValue(SHORT_DESCRIPTION, "Display/Modify mapping between colors and graphics items in the Aladin window.");
            putValue(MultiUseAction.NAME, "Color Map");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/paintpalette_32x32.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            AladinToolMessage.debugMsg("Select Colors Action");
            // A new chooser is created on every invocation, each with its own ApplyColorsAction.
            new FovColorChooser(new ApplyColorsAction());
        }
    }

    /**
     * This action is called when the user selects "Apply" or "OK" in the
     * color chooser.  It causes FoV graphics to be redrawn in the new colors.
     *
     */
    protected class ApplyColorsAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent iEvent) {
            AladinToolMessage.debugMsg("Apply Colors Action");
            // Rebuilds the HST adapter's model so the FoV graphics pick up the new colors, then
            // saves the scheme that the first activate() restores with FovColors.restore().
            fHstProposalAdapter.refreshModel();
            FovColors.save();
        }
    }

    /**Commit the PendingChange from each selected AladinTree item to its associated DefaultFovModel.
     *
     * @param iCommitAll       - true commits all entries;  false commits only selected entries
     * @param iCreateUndo      - true creates TinaUndoableEdits to affect the commit so that it can be undone, if false, it can't be
     */
    private void commit(boolean iCommitAll, boolean iCreateUndo) {
        // Works from the view's context tree rather than from the mission roots, so only FoVs
        // currently in that tree can be committed.
        SubtreeTreeModel lTreeModel = fCurrentView.getContextTreeModel();
        List<FovModel> lChangedFovs = lTreeModel.getNodesOfType(FovModel.class);
        Set<FovGroupModel> lSameOffsetGroupsCommitted = new HashSet<>();
        for (FovModel lFov : lChangedFovs) {
            // In selective mode only FoVs with their commit flag set are processed; iCommitAll set
            // to true ignores the flag.
            if (!iCommitAll && !lFov.getCommit()) {
                continue;
            }

            TreeNode lParent = lFov.getParent();
            FovGroupModel lGroup = null;
            boolean lShouldCommit = true;
            boolean lIsInSameOffsetGroup = false;

            // For a same-offset-delta group, only one member's commit is sent. The first success
            // marks the group, and later members are skipped. Example: members A, B and C; if A's
            // commit fails, B is tried; once B succeeds, C is skipped. Members of ordinary groups
            // each commit.
            if (lParent instanceof FovGroupModel) {
                lGroup = (FovGroupModel) lParent;
                lIsInSameOffsetGroup = lGroup.getSameOffsetDeltaGroup();
                lShouldCommit = !lIsInSameOffsetGroup || !lSameOffsetGroupsCommitted.contains(lGroup);
            }

            if (lShouldCommit) {

                // A FoV that no adapter claims is passed over without any message.
                ProposalAdapter lProposalAdapter = getApplicableAdapter(lFov);
                if (lProposalAdapter != null) {
                    String lErrMsg;
                    // commitChanges returns null on success or an error text. The text is shown in
                    // a dialog, the group is not marked, and the loop moves on to the next FoV.
                    if((lErrMsg = lProposalAdapter.commitChanges(lFov, iCreateUndo)) != null){
                        TinaOptionPane.showMessageDialog(null, lErrMsg, "Commit Failed", JOptionPane.ERROR_MESSAGE);
                    }else{
                        if (lIsInSameOffsetGroup) {
                            lSameOffsetGroupsCommitted.add(lGroup);
                        }
                    }
                }
            }
        }
        // The view's checkmarks are cleared once after the loop, whether or not any commit failed.
        clearAllProposedChangeChecks();
    }

    /**
     * Tries HST, then JWST, then Roman, and returns the first adapter whose isFovModelApplicable
     * accepts the FoV, or null if none does. All three adapter fields are dereferenced, so they
     * must be set when this runs.
     */
    private ProposalAdapter getApplicableAdapter(FovModel iFov){
        ProposalAdapter lProposalAdapter = null;
        if (fHstProposalAdapter.isFovModelApplicable(iFov)) {
            lProposalAdapter = fHstProposalAdapter;
        } else if (fJwstProposalAdapter.isFovModelApplicable(iFov)) {
            lProposalAdapter = fJwstProposalAdapter;
        } else if (fRomanProposalAdapter.isFovModelApplicable(iFov)) {
            lProposalAdapter = fRomanProposalAdapter;
        }
        return lProposalAdapter;
    }

    protected class CommitSelectedAction extends MultiUseAction {
        public CommitSelectedAction() {
            super("Commit Selected Changes to Proposal", false);
            putValue(SHORT_DESCRIPTION, "Commit selected changes to proposal");
            putValue(MultiUseAction.NAME, "Commit Selected");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/commit24.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            AladinToolMessage.debugMsg("Commit Selected Changes Action");
            try {
                // beginUpdate and endUpdate group every commit edit into a single undo step;
                // endUpdate is in finally so the group is closed even if a commit throws.
                TinaUndoManager.getInstance().beginUpdate("Commit Selected Changes Action");
                // Selected FoVs only, with undoable edits.
                commit(false, true);
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }
        }
    }

    protected class CommitAllAction extends MultiUseAction {
        public CommitAllAction() {
            super("Commit All Changes to Proposal", false);
            putValue(SHORT_DESCRIPTION, "Commit all changes to proposal");
            putValue(MultiUseAction.NAME, "Commit All");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/commitAll24.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            AladinToolMessage.debugMsg("Commit All Changes Action");
            try {
                TinaUndoManager.getInstance().beginUpdate("Commit All Changes Action");
                // Every FoV in the context tree, with undoable edits.
                commit(true, true);
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }
        }
    }

    protected class ClearAllPendingChangesAction extends MultiUseAction {
        public ClearAllPendingChangesAction() {
            super("Clear All Proposed Changes", false);
            putValue(SHORT_DESCRIPTION, "Clear all proposed changes");
            putValue(MultiUseAction.NAME, "Clear All");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/deleteAllPosChange24.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            AladinToolMessage.debugMsg("Clear proposed changes Action.");
            try {
                // Each context FoV gets a PendingChangeEdit that is applied at once with
                // performRedo and then recorded, so the whole clear undoes as one grouped step.
                TinaUndoManager.getInstance().beginUpdate("Clear All Proposed Changes");
                SubtreeTreeModel lTreeModel = fCurrentView.getContextTreeModel();
                List<FovModel> lChangedFovs = lTreeModel.getNodesOfType(FovModel.class);
                for (FovModel lFov : lChangedFovs) {
                    PendingChangeEdit lEdit = new PendingChangeEdit(lFov);
                    lEdit.performRedo();
                    TinaUndoManager.getInstance().addEdit(lEdit);
                }
                clearAllProposedChangeChecks();
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }
        }
    }

    protected class ClearSelectedPendingChangesAction extends MultiUseAction {
        public ClearSelectedPendingChangesAction() {
            super("Clear Selected Proposed Changes", false);
            putValue(SHORT_DESCRIPTION, "Clear selected proposed changes");
            putValue(MultiUseAction.NAME, "Clear Selected");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/deletePosChange24.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            AladinToolMessage.debugMsg("Clear selected proposed changes Action.");
            try {
                TinaUndoManager.getInstance().beginUpdate("Clear Selected Proposed Changes");
                SubtreeTreeModel lTreeModel = fCurrentView.getContextTreeModel();
                List<FovModel> lChangedFovs = lTreeModel.getNodesOfType(FovModel.class);
                for (FovModel lFov : lChangedFovs) {
                    // Only FoVs whose commit flag is set are cleared.
                    if (lFov.getCommit()) {
                        PendingChangeEdit lEdit = new PendingChangeEdit(lFov);
                        lEdit.performRedo();
                    }
                }
                clearAllProposedChangeChecks();
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }
        }
    }

    protected class ResetAllOrientsAction extends MultiUseAction {
        public ResetAllOrientsAction() {
            super(false);
            putValue(SHORT_DESCRIPTION, "Reset all orients from proposal");
            putValue(MultiUseAction.NAME, "Reset Orients");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/resetOrient24.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            AladinToolMessage.debugMsg("Reset all orients from proposal action.");
            // Gather the resets into a single update which can be undone or redone as a group.
            try {
                TinaUndoManager.getInstance().beginUpdate("Reset all orients from proposal");
                // Each adapter resets orients on its own mission root; all three calls fall inside
                // the same undo group.
                fHstProposalAdapter.resetOrientsFromProposal(ensureHstAllFovModel());
                fJwstProposalAdapter.resetOrientsFromProposal(ensureJwstAllFovModel());
                fRomanProposalAdapter.resetOrientsFromProposal(ensureRomanAllFovModel());
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }
        }
    }

    // Frame of the JWST SIAF visualization, created on first use.
    private static JFrame sJwstSiafVizPanel = null;
    /**
     * Static, so it holds no reference to a tool instance. The cached frame is shared by all
     * instances and is only made visible again after the first build.
     */
    protected static class SiafVizJwstAction extends MultiUseAction {
        public SiafVizJwstAction() {
            super(true);
            putValue(SHORT_DESCRIPTION, "Start SIAF visualization for JWST");
            putValue(MultiUseAction.NAME, "Show JWST SIAF Visualization");
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            AladinToolMessage.debugMsg("Start SIAF visualization for JWST action.");
            if (sJwstSiafVizPanel == null) {
                // The JWST entries come from the PrdManager singleton.
                SiafEntries lEntries = PrdManager.getInstance().getSiafEntries();
                sJwstSiafVizPanel = SiafVizPanel.startVizPanel(lEntries, false, Siaf2DViz.Observotary.JWST);
            } else {
                sJwstSiafVizPanel.setVisible(true);
            }
        }
    }

    // Frame of the HST SIAF visualization, created on first use.
    private static JFrame sHstSiafVizPanel = null;
    protected static class SiafVizHstAction extends MultiUseAction {
        public SiafVizHstAction() {
            super(true);
            putValue(SHORT_DESCRIPTION, "Start SIAF visualization for HST");
            putValue(MultiUseAction.NAME, "Show HST SIAF Visualization");
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            AladinToolMessage.debugMsg("Start SIAF visualization for HST action.");
            // A new reader is created on every invocation, but it is only used when the frame has
            // not been built yet.
            SiafIo lSiafIo = new SiafIo();

            try {
                if (sHstSiafVizPanel == null) {
                    // The resource is looked up through the class loaded by that name; the leading
                    // slash makes the path absolute on the classpath.
                    InputStream siafInput = Class.forName("edu.belsavel.hst.apt.model.HstProposalSpecification").getResourceAsStream("/resources/HstSiaf.xml");
                    SiafEntries lAllEntries = lSiafIo.load(siafInput);
                    // Only these named apertures are shown; getByName returns those it finds among
                    // all loaded entries.
                    String[] lFovApers = {
                        "WFALL (outline)",
                        "PC1 (single chip)",
                        "WF2 (single chip)",
                        "WF3 (single chip)",
                        "WF4 (single chip)",
                        "FGS1 (outline)",
                        "FGS2 (outline)",
                        "FGS3 (outline)",
                        "JHRC",
                        "SBC",
                        "JWFC",
                        "WFC1 (single chip)",
                        "WFC2 (single chip)",
                        "NIC1",
                        "NIC2",
                        "NIC3",
                        "CCD/50CCD",
                    };
                    SiafEntries lEntries = lAllEntries.getByName(lFovApers);
                    // A shortfall only prints a warning, for example "Only 15 of 17", and the
                    // panel still opens with the entries found.
                    if (lEntries.size() != lFovApers.length ) {
                        System.err.println("Warning:  Only " + lEntries.size() + " of " + lFovApers.length + " requested apertures found.");
                    }
                    sHstSiafVizPanel = SiafVizPanel.startVizPanel(lEntries, false, Siaf2DViz.Observotary.HST);
                } else {
                    sHstSiafVizPanel.setVisible(true);
                }
            } catch (ClassNotFoundException e) {
                // On this failure only the stack trace is printed; no frame is cached, so the next
                // click tries again.
                e.printStackTrace();
            }
        }
    }

    protected class AllowPosTargCreationAction extends OptionAction {
        public AllowPosTargCreationAction() {
            // Binds the toggle to the "DragChangesTarget" option. Like every OptionAction here, it
            // reads fToolOptions in its constructor, so it must be built after initialize() has
            // set that field.
            super("<html><div style=\"text-align: center;\">Create<p>POS TARGs</div></html>", false, fToolOptions, "DragChangesTarget", true);
            putValue(SHORT_DESCRIPTION, "With this option selected, repositioning an exposure in Aladin will create an offset from its target instead of moving the target.");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/createPosTargs24.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }
    }

    protected class ShowBotDataAction extends OptionAction {
        public ShowBotDataAction() {
            // Toggles "ShowBotData"; OptionsListener has no branch for it.
            super("BOT Data", false, fToolOptions, "ShowBotData", false);
            putValue(SHORT_DESCRIPTION, "Show bright object concerns as computed by the Bright Object Tool");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/BOT.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }
    }

    protected class ShowFovAction extends OptionAction {
        public ShowFovAction() {
            // Toggles "ShowFov", which OptionsListener applies to the HST root and the draft
            // folder.
            super("    FoV    ", false, fToolOptions, "ShowFov", false);
            putValue(SHORT_DESCRIPTION, "Show whole field of view for each exposure.");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/FovTool.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }
    }

    protected class ShowSingleApertureAction extends OptionAction {
        public ShowSingleApertureAction() {
            // Toggles "ShowSingleAperture", which OptionsListener applies only to the draft
            // folder.
            super("<html><div style=\"text-align: center;\">Single<br>Aperture</div></html>", false, fToolOptions, "ShowSingleAperture", false);
            putValue(SHORT_DESCRIPTION, "Show a single aperture per exposure.");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/SingleAperture.png")));
            } catch (Exception e) {
            }
        }
    }

    protected class ShowSingleMosaicAction extends OptionAction {
        public ShowSingleMosaicAction() {
            // Toggles "ShowSingleMosaic", applied only to the draft folder; this action is added
            // only when the ROMAN feature is on.
            super("<html><div style=\"text-align: center;\">Single<br>Mosaic</div></html>", false, fToolOptions, "ShowSingleMosaic", false);
            putValue(SHORT_DESCRIPTION, "Show a single outline per mosaic.");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/SingleAperture.png")));
            } catch (Exception e) {
            }
        }
    }

    protected class ShowOpacityAction extends OptionAction {
        public ShowOpacityAction() {
            // Toggles "ShowOpacity", applied to the HST root and the draft folder.
            super("<html><div style=\"text-align: center;\">Opacity</div></html>", false, fToolOptions, "ShowOpacity", false);
            putValue(SHORT_DESCRIPTION, "Make apertures opaque.");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/EnableOpacity.png")));
            } catch (Exception e) {
            }
        }
    }

    protected class ShowOffsetLineAction extends OptionAction {
        public ShowOffsetLineAction() {
            // Toggles "ShowOffsetLine", applied to the HST root and the draft folder.
            super("<html><div style=\"text-align: center;\">POS TARG<br>Lines</div></html>", true, fToolOptions, "ShowOffsetLine", false);
            putValue(SHORT_DESCRIPTION, "Show lines indicating POS TARG offsets.");
        }
    }

    protected class ShowOffsetAxesAction extends OptionAction {
        public ShowOffsetAxesAction() {
            // Toggles "ShowOffsetAxes", applied to the HST root and the draft folder.
            super("<html><div style=\"text-align: center;\">POS TARG<br>XY Axes</div></html>", false, fToolOptions, "ShowOffsetAxes", false);
            putValue(SHORT_DESCRIPTION, "Show POS TARG XY axes.");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/ShowAxes.png")));
            } catch (Exception e) {
            }
        }
    }

    protected class ShowCirclesAction extends OptionAction {
        public ShowCirclesAction() {
            // Toggles "ShowCircles", applied to the HST root and the draft folder.
            super("<html><div style=\"text-align: center;\">Coverage<br>Circles</div></html>", false, fToolOptions, "ShowCircles", false);
            putValue(SHORT_DESCRIPTION, "Show circles of potential and guaranteed coverage over all orients.");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/DrawCircle.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }
    }

    protected class ShowExtentVoTablesAction extends OptionAction {
        public ShowExtentVoTablesAction() {
            // Toggles "ShowExtentVoTables", which OptionsListener passes to resetExtentFlags.
            super("<html><div style=\"text-align: center;\">Orient<p>Ranges</dev></html>", false, fToolOptions, "ShowExtentVoTables", false);
            putValue(SHORT_DESCRIPTION, "Show Orient Ranges as specified in the proposal.");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/OrientRanges24.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }
    }

    protected class ShowGridAction extends OptionAction {
        public ShowGridAction() {
            // Toggles "ShowGrid"; OptionsListener has no branch for it.
            super("    Grid    ", false, fToolOptions, "ShowGrid", false);
            putValue(SHORT_DESCRIPTION, "Overlay RA/Dec grid lines on the Aladin view");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/GridTool.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }
    }

    protected class ShowLabelsAction extends OptionAction {
        public ShowLabelsAction() {
            super("Labels", false, fToolOptions, "ShowLabels", false);
            putValue(SHORT_DESCRIPTION, "Show labels for targets and exposures.");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/ShowLabels.png")));
            } catch (Exception e) {
            }
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            AladinToolMessage.debugMsg("Show/hide labels.");
            // Pending Aladin changes are settled first. On cancel the toggle is flipped back so
            // the option keeps its previous state; otherwise every adapter model is rebuilt so
            // labels follow the new setting.
            if (shouldCommitsStopProcess()) {
                // User cancelled, restore previous value
                setValue(!getValue());
            } else {
                synchronizeAladin();
            }
       }
    }

    protected class FreezeContextAction extends OptionAction {
        public FreezeContextAction() {
            // Toggles "FreezeContext"; activate() clears it when UnfreezeOnActivate is set.
            super("Lock Context", false, fToolOptions, "FreezeContext", false);
            putValue(SHORT_DESCRIPTION, "With this option selected, changes in selections in the APT context are ignored.");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/freeze24.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }
    }

    protected class ApplyProperMotionAction extends OptionAction {
        public ApplyProperMotionAction() {
            // The epoch text is read once here, so the label and tooltip keep the epoch that was
            // in effect when the action was built.
            super("<html><div style=\"text-align: center;\">Apply Proper Motion to Epoch " + fToolOptions.getPmDisplayEpoch() + "</div></html>",
                    false, fToolOptions, "ApplyProperMotion", false);
            putValue(SHORT_DESCRIPTION, "<html>With this option selected, targets with proper motion specfied will be displayed at epoch " + fToolOptions.getPmDisplayEpoch() +
                    ",<br>which is 6 months from now.</html>");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/ProperMotion24-2.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            AladinToolMessage.debugMsg("Apply proper motion.");
            // Rebuilds every adapter model so targets are redrawn with or without proper motion
            // applied.
            synchronizeAladin();
        }
    }

    protected class DebugAladinCommandsAction extends OptionAction {
        public DebugAladinCommandsAction() {
            // Toggles "DebugAladinCommands".
            super("Debug Aladin Commands", true, fToolOptions, "DebugAladinCommands", false);
            putValue(SHORT_DESCRIPTION, "With this option selected, APT will prompt before sending each command to Aladin");
        }
    }

    protected class DisableWhenInactiveAction extends OptionAction {
        public DisableWhenInactiveAction() {
            // Toggles "DisableWhenInactive", which activate() and deactivate() read to decide
            // whether to pause the adapters.
            super("Disable when inactive", true, fToolOptions, "DisableWhenInactive", false);
            putValue(SHORT_DESCRIPTION, "With this option selected, Aladin will ignore user selections when another tool is active.");
        }
    }

    protected class GrabCoordinatesAction extends OptionAction {
        public GrabCoordinatesAction() {
            // Toggles "GrabCoordinates"; position() clears this option after a single click.
            super("Grab SV Coords", false, fToolOptions, "GrabCoordinates", false);
            putValue(SHORT_DESCRIPTION, "Grab coordinates for StarView by clicking in the Aladin view.");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/GrabCoordinates.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }
    }


    protected class AutoNicFovAction extends OptionAction {
        public AutoNicFovAction() {
            // Toggles "AutoNicFov", which OptionsListener applies to the HST root only.
            super("Auto-compute NIC apertures in FoV display.", true, fToolOptions, "AutoNicFov", false);
            putValue(SHORT_DESCRIPTION, "Auto-compute NIC apertures in FoV display.");
        }
    }

    protected class AutoAdaptDetailAction extends OptionAction {
        public AutoAdaptDetailAction() {
            // Toggles "AutoAdaptDetail"; OptionsListener has no branch for it.
            super("Automatically adapt level detail for Roman observations.", true, fToolOptions, "AutoAdaptDetail", false);
            putValue(SHORT_DESCRIPTION, "Automatically adapt level detail for Roman observations.");
        }
    }


    protected class AutoWfc3FovAction extends OptionAction {
        public AutoWfc3FovAction() {
            // Toggles "AutoWfc3Fov", which OptionsListener applies to the HST root only.
            super("Filter WFC3 apertures in FoV display.", true, fToolOptions, "AutoWfc3Fov", false);
            putValue(SHORT_DESCRIPTION, "Filter WFC3 apertures in FoV display..");
        }
    }

    protected class WriteFovFilesAction extends OptionAction {
        public WriteFovFilesAction() {
            // Toggles "WriteFovFiles", which visualizeVot also reads before sending a table.
            super("Write out FoVs", true, fToolOptions, "WriteFovFiles", false);
            putValue(SHORT_DESCRIPTION, "When sending FoVs to Aladin, write them to ~/.AladinTool/FoV.");
        }
    }

    /**
    * Loads DSS images for the FoVs in the current context.
    */
    protected class LoadDssAction extends MultiUseAction {
        public LoadDssAction() {
            super("Automatically load DSS images for current context.", false);
            putValue(SHORT_DESCRIPTION, "Load DSS images for current context.");
            putValue(MultiUseAction.NAME, "Load DSS");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/LoadDSS.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            AladinToolMessage.debugMsg("Load DSS Action.");
            FovModel lCommandFov;
            // Requires the context subtrees, so the tool must have been activated.
            Vector<FovModel> lContextFovs = getContextFovs();

            int lNumFovs = lContextFovs.size();
            AladinToolMessage.debugMsg(lNumFovs + " FoVs in context:");
            for (FovModel lFov: lContextFovs) {
                AladinToolMessage.debugMsg("FoV: " + lFov.getLabel());
            }

            // With an empty context nothing is loaded. Otherwise the first context FoV carries the
            // commands, and image sizes are kept between 30 and 80, the units getFovCoverages uses
            // for diameters.
            if (lNumFovs > 0) {
                lCommandFov = lContextFovs.get(0);
                loadDSS(lContextFovs, lCommandFov, 80.0, 30.0);
            }
        }
    }

    /**
     * For visualizing with JWST
     */
    protected class ShowGuideStarsAction extends MultiUseAction {
        public ShowGuideStarsAction() {
            super("Show JWST GS", false);
            putValue(SHORT_DESCRIPTION, "Show usable guide stars for JWST visits");
            putValue(MultiUseAction.NAME, "JWST GS");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/GuideStars.png")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            AladinToolMessage.debugMsg("Load DSS Action.");
            FovModel lCommandFov;
            // Requires the context subtrees built at first activation.
            Vector<FovModel> lContextFovs = getContextFovs();

            int lNumFovs = lContextFovs.size();
            AladinToolMessage.debugMsg(lNumFovs + " FoVs in context:");
            for (FovModel lFov : lContextFovs) {
                AladinToolMessage.debugMsg("FoV: " + lFov.getLabel());
            }

            // The running count gives the percentage after each FoV; with 4 FoVs the steps are 25,
            // 50, 75 and 100. With none the loop does not run, so the division by zero is never
            // evaluated.
            float i = 0.0f;
            for (FovModel lFov : getContextFovs()) {
                ProgressMonitor.setProgress("JWST Guide Stars", (i += 1.0f) * 100.0 / (double) lNumFovs);
                // A null center is passed here; GuidStarCheckAction's loadGuideStars passes each
                // coverage's center instead.
                fVisualizer.showGuideStars(lFov, null);
            }
            // Setting ShowFov fires OptionsListener, which sets the whole-FoV flag across the HST
            // root and the draft folder.
            fToolOptions.setShowFov(true);
            // Reporting 100 after the loop marks completion even when there were no FoVs.
            ProgressMonitor.setProgress("JWST Guide Stars", 100.0);

            if (lNumFovs > 0) {
                lCommandFov = lContextFovs.get(0);
                // Equal bounds of 30 make every image 30: min(d + 10, 30) followed by max of that
                // and 30 is always 30.
                loadDSS(lContextFovs, lCommandFov, 30.0, 30.0);
            }
        }
    }


    /**
     * Loads DSS images and shows potential guide stars for the current context.
     *
     */
    protected class GuidStarCheckAction extends MultiUseAction {
        public GuidStarCheckAction() {
            super("Automatically load DSS images and apply filter to GSC2 catalog for current context.", false);
            putValue(SHORT_DESCRIPTION, "Show potential guidstars.");
            putValue(MultiUseAction.NAME, "GS Check");
            try {
                this.putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/GuideStarCheck.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        /**
         * Groups the context FoVs into coverages no wider than 60 and shows guide stars around the
         * center of at most the first three, sending through the command FoV. Oversized single-FoV
         * coverages sit at the end of the list, so they are the first to be dropped by the cap.
         */
        private void loadGuideStars(Vector<FovModel> iContextFovs, FovModel iCommandFov) {

            List<Coverage> lAllCoverages = getFovCoverages(iContextFovs, 60.0);
            int lNumCoverages = lAllCoverages.size();
            AladinToolMessage.debugMsg(lNumCoverages + " Coverages detected: ");
            Iterator<Coverage> lIter = lAllCoverages.iterator();
            // Limit number of regions to 3
            int lMaxCov = 3;
            if (lNumCoverages > lMaxCov) {
                AladinToolMessage.popupMsg(lNumCoverages + " image areas were detected.  Only the first " + lMaxCov + " will be loaded.");
            }
            Coverage lCoverage;
            int lCovCount;
            // The count stops at three even when more coverages remain; the popup above has
            // already told the user.
            for (lCovCount = 0; lIter.hasNext() && lCovCount < lMaxCov; lCovCount++) {
                lCoverage = lIter.next();
                AladinToolMessage.debugMsg(lCoverage.toString());

                // Use guide stars.
                Coords lCenter = lCoverage.getCenter();
                fVisualizer.showGuideStars(iCommandFov, lCenter);
                fToolOptions.setShowFov(true);
            }
            // sync runs once after all guide-star requests have been issued.
            fVisualizer.sync();

            // Raise FovModels to the top of the list.
            HashSet<TreeNode> lParents = new HashSet<>();
            // A set keeps each parent once even when several FoVs share it; only parents that are
            // AllFovMember are moved to the top.
            for (FovModel lFov : iContextFovs) {
                lParents.add(lFov.getParent());
            }
            for (Object o : lParents) {
                if (o instanceof AllFovMember) {
                    ((AllFovMember) o).moveToTop();
                }
            }
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            AladinToolMessage.debugMsg("Load DSS Action.");
            FovModel lCommandFov;
            Vector<FovModel> lContextFovs = getContextFovs();

            int lNumFovs = lContextFovs.size();
            AladinToolMessage.debugMsg(lNumFovs + " FoVs in context:");
            for (FovModel lFov: lContextFovs) {
                AladinToolMessage.debugMsg("FoV: " + lFov.getLabel());
            }

            if (lNumFovs > 0) {
                lCommandFov = lContextFovs.get(0);
                // Bounds of 60 and 60 fix every DSS image at 60 before guide stars are shown for
                // the same coverages.
                loadDSS(lContextFovs, lCommandFov, 60.0, 60.0);
                loadGuideStars(lContextFovs, lCommandFov);
            }
        }
    }

    /**
     * Mirrors option changes onto per-FoV flags by walking trees. Most options go to the HST root
     * and the draft folder, the NIC and WFC3 options only to the HST root, and single-aperture and
     * single-mosaic only to the draft folder. The JWST and Roman roots are not walked here, and
     * other property names are ignored.
     */
    class OptionsListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String lProp = evt.getPropertyName();
            // Show FoVs? in Aladin
            if ("ShowFov".equals(lProp)) {
                // Both trees exist from initializeView onward, so these walks are not
                // null-guarded.
                resetFovFlags(fHstAllFovModel, fToolOptions.getShowFov());
                resetFovFlags(fManualFolder, fToolOptions.getShowFov());

            // NICMOS automatically compute FovModel?
            } else if ("AutoNicFov".equals(lProp)) {
                resetNicFocusFlags(fHstAllFovModel, fToolOptions.getAutoNicFov());

            // WFC3 primary filter only?
            } else if ("AutoWfc3Fov".equals(lProp)) {
                resetAutoWfc3FovFlags(fHstAllFovModel, fToolOptions.getAutoWfc3Fov());

            // Single aperture?
            } else if ("ShowSingleAperture".equals(lProp)) {
                resetShowSingleApertureFlags(fManualFolder, fToolOptions.getShowSingleAperture());

            // Single Mosaic?
            } else if ("ShowSingleMosaic".equals(lProp)) {
                resetShowSingleMosaicFlags(fManualFolder, fToolOptions.getShowSingleMosaic());

            // Opaque apertures?
            } else if ("ShowOpacity".equals(lProp)) {
                resetShowOpacityFlags(fHstAllFovModel, fToolOptions.getShowOpacity());
                resetShowOpacityFlags(fManualFolder, fToolOptions.getShowOpacity());

            // Show circles?
            } else if ("ShowCircles".equals(lProp)) {
                resetCirclesFlags(fHstAllFovModel, fToolOptions.getShowCircles());
                resetCirclesFlags(fManualFolder, fToolOptions.getShowCircles());

            // Show lines to the proposed position offset?
            } else if ("ShowOffsetLine".equals(lProp)) {
                resetOffsetLineFlags(fHstAllFovModel, fToolOptions.getShowOffsetLine());
                resetOffsetLineFlags(fManualFolder, fToolOptions.getShowOffsetLine());

            // Show X-Y axes for the proposed position offset?
            } else if ("ShowOffsetAxes".equals(lProp)) {
                resetOffsetAxesFlags(fHstAllFovModel, fToolOptions.getShowOffsetAxes());
                resetOffsetAxesFlags(fManualFolder, fToolOptions.getShowOffsetAxes());

            // Show orient range extents?
            } else if ("ShowExtentVoTables".equals(lProp)) {
                resetExtentFlags(fHstAllFovModel, fToolOptions.getShowExtentVoTables());
                resetExtentFlags(fManualFolder, fToolOptions.getShowExtentVoTables());
            }

        }

   }

    /**
     * This method only loads DSS objects which overlap exposures.
     */
    private void loadDSS(Vector<FovModel> iContextFovs, FovModel iCommandFov, double iMaxImageSize, double iMinImageSize) {

        // Grouping uses iMaxImageSize as the largest allowed coverage diameter, so each group fits
        // within one image.
        List<Coverage> lAllCoverages = getFovCoverages(iContextFovs, iMaxImageSize);
        int lNumCoverages = lAllCoverages.size();
        AladinToolMessage.debugMsg(lNumCoverages + " Coverages detected: ");
        Iterator<Coverage> lIter = lAllCoverages.iterator();
        // Limit number of regions to 3
        int lMaxCov = 3;
        // With five coverages, for example, the user is told only three will load, and the loop
        // stops after the third.
        if (lNumCoverages > lMaxCov) {
            AladinToolMessage.popupMsg(lNumCoverages + " image areas were detected.  Only the first " + lMaxCov + " will be loaded.");
        }
        Coverage lCoverage;
        int lCovCount;
        for (lCovCount = 0; lIter.hasNext() && lCovCount < lMaxCov; lCovCount++) {
            lCoverage = lIter.next();

            AladinToolMessage.debugMsg(lCoverage.toString());
            // Worked sizes with bounds 80 and 30: diameter 50 becomes 60; diameter 75 becomes 85
            // and is capped to 80; diameter 12 becomes 22 and is raised to 30.
            double lCoverageSize = lCoverage.getDiameter() + 10;
            double lImageSize = Math.min(lCoverageSize, iMaxImageSize);
            lImageSize = Math.max(lImageSize, iMinImageSize);
            Coords lCenter = lCoverage.getCenter();
            // Requests a square image of that size, formatted with two decimals (60 becomes
            // "60.00"), centered on the coverage's coordinate string; each command goes through
            // the command FoV.
            String lCommand = String.format("get DSS.BelsaVel(POSS2UKSTU_Red,%5.2f,%5.2f) %s", lImageSize, lImageSize, lCenter.getCoordinateString());
            AladinToolMessage.debugMsg("DSS command = " + lCommand);

            iCommandFov.sendAladinCommand(lCommand);
        }
        // sync runs once after all commands have been issued.
        fVisualizer.sync();

        // Raise FovModels to the top of the list.
        HashSet<TreeNode> lParents = new HashSet<>();
        for (FovModel lFov : iContextFovs) {
            lParents.add(lFov.getParent());
        }
        for (Object o : lParents) {
            if (o instanceof AllFovMember) {
                ((AllFovMember) o).moveToTop();
            }
        }
    }

    /**
     * Depth-first walk: sets the flag if the node is a FovModel, then recurses into every child
     * whatever its type, so FoVs nested under groups are reached. A null children enumeration ends
     * the walk at that node.
     */
    protected void resetFovFlags(TreeNode lNode, boolean iShowFov) {
        if (lNode instanceof FovModel) {
            ((FovModel) lNode).setShowWholeFov(iShowFov);
        }
        Enumeration<? extends javax.swing.tree.TreeNode> lChildren = lNode.children();
        TreeNode lChild;
        if (lChildren != null) {
            while (lChildren.hasMoreElements()) {
                lChild = lChildren.nextElement();
                resetFovFlags(lChild, iShowFov);
            }
        }
    }

    /**
     * Same walk as resetFovFlags, setting each FoV's NIC focus flag.
     */
    protected void resetNicFocusFlags(TreeNode lNode, boolean iUseNicFocus) {
        if (lNode instanceof FovModel) {
            ((FovModel) lNode).setUseNicFocus(iUseNicFocus);
        }
        Enumeration<? extends javax.swing.tree.TreeNode> lChildren = lNode.children();
        TreeNode lChild;
        if (lChildren != null) {
            while (lChildren.hasMoreElements()) {
                lChild = lChildren.nextElement();
                resetNicFocusFlags(lChild, iUseNicFocus);
            }
        }
    }

    /**
     * Same walk, setting each FoV's auto WFC3 flag.
     */
    protected void resetAutoWfc3FovFlags(TreeNode lNode, boolean iAutoWfc3Fov) {
        if (lNode instanceof FovModel) {
            ((FovModel) lNode).setAutoWfc3Fov(iAutoWfc3Fov);
        }
        Enumeration<? extends javax.swing.tree.TreeNode> lChildren = lNode.children();
        TreeNode lChild;
        if (lChildren != null) {
            while (lChildren.hasMoreElements()) {
                lChild = lChildren.nextElement();
                resetAutoWfc3FovFlags(lChild, iAutoWfc3Fov);
            }
        }
    }

    /**
     * Same walk, setting each FoV's single-aperture flag.
     */
    protected void resetShowSingleApertureFlags(TreeNode lNode, boolean iShowSingleAperture) {
        if (lNode instanceof FovModel) {
            ((FovModel) lNode).setShowSingleAperture(iShowSingleAperture);
        }
        Enumeration<? extends javax.swing.tree.TreeNode> lChildren = lNode.children();
        TreeNode lChild;
        if (lChildren != null) {
            while (lChildren.hasMoreElements()) {
                lChild = lChildren.nextElement();
                resetShowSingleApertureFlags(lChild, iShowSingleAperture);
            }
        }
    }

    /**
     * Same walk, setting each FoV's single-mosaic flag.
     */
    protected void resetShowSingleMosaicFlags(TreeNode lNode, boolean iShowSingleMosaic) {
        if (lNode instanceof FovModel) {
            ((FovModel) lNode).setShowSingleMosaic(iShowSingleMosaic);
        }
        Enumeration<? extends javax.swing.tree.TreeNode> lChildren = lNode.children();
        TreeNode lChild;
        if (lChildren != null) {
            while (lChildren.hasMoreElements()) {
                lChild = lChildren.nextElement();
                resetShowSingleMosaicFlags(lChild, iShowSingleMosaic);
            }
        }
    }

    /**
     * Same walk, setting each FoV's opacity flag.
     */
    protected void resetShowOpacityFlags(TreeNode lNode, boolean iShowOpacity) {
        if (lNode instanceof FovModel) {
            ((FovModel) lNode).setShowOpacity(iShowOpacity);
        }
        Enumeration<? extends javax.swing.tree.TreeNode> lChildren = lNode.children();
        TreeNode lChild;
        if (lChildren != null) {
            while (lChildren.hasMoreElements()) {
                lChild = lChildren.nextElement();
                resetShowOpacityFlags(lChild, iShowOpacity);
            }
        }
    }

    /**
     * Same walk, setting each FoV's coverage-circle flag.
     */
    protected void resetCirclesFlags(TreeNode lNode, boolean iShowCircles) {
        if (lNode instanceof FovModel) {
            ((FovModel) lNode).setShowCircles(iShowCircles);
        }
        Enumeration<? extends javax.swing.tree.TreeNode> lChildren = lNode.children();
        TreeNode lChild;
        if (lChildren != null) {
            while (lChildren.hasMoreElements()) {
                lChild = lChildren.nextElement();
                resetCirclesFlags(lChild, iShowCircles);
            }
        }
    }

    /**
     * Same walk, setting each FoV's offset-line flag.
     */
    protected void resetOffsetLineFlags(TreeNode lNode, boolean iShowOffsetLine) {
        if (lNode instanceof FovModel) {
            ((FovModel) lNode).setShowOffsetLine(iShowOffsetLine);
        }
        Enumeration<? extends javax.swing.tree.TreeNode> lChildren = lNode.children();
        TreeNode lChild;
        if (lChildren != null) {
            while (lChildren.hasMoreElements()) {
                lChild = lChildren.nextElement();
                resetOffsetLineFlags(lChild, iShowOffsetLine);
            }
        }
    }

    /**
     * Same walk, setting each FoV's offset-axes flag.
     */
    protected void resetOffsetAxesFlags(TreeNode lNode, boolean iShowOffsetAxes) {
        if (lNode instanceof FovModel) {
            ((FovModel) lNode).setShowOffsetAxes(iShowOffsetAxes);
        }
        Enumeration<? extends javax.swing.tree.TreeNode> lChildren = lNode.children();
        TreeNode lChild;
        if (lChildren != null) {
            while (lChildren.hasMoreElements()) {
                lChild = lChildren.nextElement();
                resetOffsetAxesFlags(lChild, iShowOffsetAxes);
            }
        }
    }

    /**
     * Same walk, setting each FoV's orient-range extent flag.
     */
    protected void resetExtentFlags(TreeNode lNode, boolean iShowExtents) {
        if (lNode instanceof FovModel) {
            ((FovModel) lNode).setShowExtentVoTables(iShowExtents);
        }
        Enumeration<? extends javax.swing.tree.TreeNode> lChildren = lNode.children();
        TreeNode lChild;
        if (lChildren != null) {
            while (lChildren.hasMoreElements()) {
                lChild = lChildren.nextElement();
                resetExtentFlags(lChild, iShowExtents);
            }
        }
    }

    /**
     * Returns the extent of an HST exposure.
     * @param iExposure
     * @param iSecondaryAperture
     * @param iPad
     * @return
     */
    public ExposureExtent getExposureExtent(ExposureObjectModel iExposure, String iSecondaryAperture, double iPad) {
        // The HST adapter is created and activated on demand, so extents can be requested before
        // the first activation; the constructor has already built the change manager this needs.
        ensureHstProposalAdapter();
        return fHstProposalAdapter.getExposureExtent(iExposure, iSecondaryAperture, iPad);
    }

    public ExposureExtent getExposureExtent(ExposureObjectModel iExposure, String iSecondaryAperture) {
        // Convenience overload with zero padding.
        return getExposureExtent(iExposure, iSecondaryAperture, 0.0d);
    }

    public Point2D.Double getOffsetToTarget(ExposureObjectModel iExposure, String iProposedTarget) {
        // Creates the HST adapter if needed, then delegates.
        ensureHstProposalAdapter();
        return fHstProposalAdapter.getOffsetToTarget(iExposure, iProposedTarget);
    }

    public boolean getApplyProperMotion () {
        // The proper-motion accessors read and write the shared options object directly.
        return fToolOptions.getApplyProperMotion();
    }

    public void setApplyProperMotion (boolean iApplyProperMotion) {
        fToolOptions.setApplyProperMotion (iApplyProperMotion);
    }

    public String getPmDisplayEpoch () {
        return fToolOptions.getPmDisplayEpoch();
    }

    public void setPmDisplayEpoch (String iPmDisplayEpoch) {
        fToolOptions.setPmDisplayEpoch(iPmDisplayEpoch);
    }

    public void addApplyProperMotionListener(PropertyChangeListener iPcl) {
        // The listener is registered on the whole options object, so it receives every option
        // change, not only proper-motion ones.
        fToolOptions.addPropertyChangeListener(iPcl);
    }

    public void removeApplyProperMotionListener(PropertyChangeListener iPcl) {
        fToolOptions.removePropertyChangeListener(iPcl);
    }

    /**
     * Implements VOObserver's position method, called by Aladin with the
     * position the user clicked on.  Turns off coordinate grabbing after one click.
     */
    public void position(double raJ2000, double deJ2000) {

        // The clicked coordinates are not used; the only effect is to switch coordinate grabbing
        // off after one click.
        if (fToolOptions.getGrabCoordinates()) {
            fToolOptions.setGrabCoordinates(false);
        }
    }

    public void pixel(double pixValue) {
    }

	/**
	 * Built together by initializeColumnMap: a lower-cased lookup from VO column name or UCD to
	 * property name, and the original names in table order.
	 */
	protected HashMap<String, String> fColumnMap = null;
	protected String[] fQueryColumns = null;

	/**
	 * Rebuilds both structures from the fixed six-row table on each call. fColumnMap maps the
	 * lower-cased source name to a property name, and fQueryColumns keeps the original spelling in
	 * order. Example: "ID_MAIN" is stored under "id_main" and maps to "AltName2".
	 */
	public String[] initializeColumnMap () {
		String[][] lMap = {
        {"meta.id;meta.main", "TargetName"},
        {"iauname", "AltName1"},
        {"ID_MAIN", "AltName2"},
        {"Object", "AltName3"},
        {"POS_EQ_RA_MAIN", "PosRa"},
        {"POS_EQ_DEC_MAIN", "PosDec"}
    };
    System.err.println("Map size = " + lMap.length);
    fColumnMap = new HashMap<String, String>(lMap.length);
    fQueryColumns = new String[lMap.length];
    for (int i = 0; i < lMap.length; i++) {
    	// Keys are lower-cased, so any lookup must lower-case the column name or UCD to match.
    	fColumnMap.put(lMap[i][0].toLowerCase(), lMap[i][1]);
    	fQueryColumns[i] = lMap[i][0];
    }
    return fQueryColumns;
	}

	public HashMap<String, String> getColumnMap () {
		// Built lazily on first use; later calls return the same map.
		if (fColumnMap == null) {
			initializeColumnMap();
		}
		return fColumnMap;
	}

    /**
     * Parses the VOTable from the stream with the SAVOT pull parser and adds its rows as fixed
     * targets, but only when the current document implements FixedTargetAdder; for other documents
     * the parsed table is dropped.
     */
    public void importTargets(InputStream in) {
        AladinToolMessage.debugMsg("Reading VO Table");
    	SavotPullParser lParser = new SavotPullParser(in, 0, null, false);
    	SavotVOTable lVoTable = lParser.getVOTable();
    	TinaDocument lDocument = fContext.getCurrentDocument();
        if (lDocument instanceof FixedTargetAdder) {
        	addTargetsFromVoTable(lVoTable, this.getColumnMap(), (FixedTargetAdder) lDocument);
        }
    }

    public void addTargetsFromVoTable(SavotVOTable iVoTable, HashMap<String, String> iColumnMap, FixedTargetAdder iTargetAdder) {

        // Maps each property name to the index of the column supplying it, using the lower-cased
        // column map.
        Map<?, Integer> lPropIndeces = VoTableMapper.mapPropertyIndeces(iVoTable, iColumnMap);
      // This version assumes that a VOTable will have only a single Resource/Table.
        SavotResource lResource = (SavotResource) iVoTable.getResources().getItemAt(0);
        SavotTable lTable = (SavotTable) lResource.getTables().getItemAt(0);
        SavotData lData = lTable.getData();
        SavotTableData lTableData = lData.getTableData();
        TRSet lTableRows = lTableData.getTRs();
        int lNumRows = 0;
        // A table with no rows section gives zero targets rather than an error.
        if (lTableRows != null) {
            lNumRows = lTableRows.getItemCount();
        }
        // Millisecond timestamps: the difference divided by 1000 prints seconds, so 2500 ms prints
        // 2.5.
        double lStartTime = System.currentTimeMillis();

        for (int i = 0; i < lNumRows; i++) {
        	addMultiMagTarget(lTableRows.getTDSet(i), lPropIndeces, iTargetAdder);
        }

        double lEndTime = System.currentTimeMillis();

        System.err.println(lNumRows + " VO targets created in " + (lEndTime - lStartTime)/1000 );
	}

    public void addMultiMagTarget(TDSet iTableRow, Map<?, Integer> iPropertyIndeces, FixedTargetAdder iTargetAdder) {

        // Each row supplies coordinates first; computeName may fall back to them.
        Coords lCoords = VoTableMapper.getCoordinatesFromTable(iTableRow, iPropertyIndeces);
        String lName = computeName (iTableRow, iPropertyIndeces, lCoords);

        iTargetAdder.addFixedTarget(lName, lCoords);
    }

    /**
     * Determines what name to use for an object based on the contents of various
     * VO fields.
     * @param iTableRow
     * @param iPropertyIndeces
     * @param iCoords
     * @return
     */
    protected String computeName(TDSet iTableRow, Map<?, Integer> iPropertyIndeces, Coords iCoords) {
        // Tries TargetName, then AltName1, AltName2 and AltName3, moving on while the value is
        // null or blank. Only a null name falls back to the coordinate string; a blank one is kept
        // and passes through the filter below.
        String lName = VoTableMapper.getPropertyValue(iTableRow, "TargetName", iPropertyIndeces);
        if (lName == null || lName.trim().equals("")) {
            lName = VoTableMapper.getPropertyValue(iTableRow, "AltName1", iPropertyIndeces);
        }
        if (lName == null || lName.trim().equals("")) {
            lName = VoTableMapper.getPropertyValue(iTableRow, "AltName2", iPropertyIndeces);
        }
        if (lName == null || lName.trim().equals("")) {
            lName = VoTableMapper.getPropertyValue(iTableRow, "AltName3", iPropertyIndeces);
        }
        if (lName == null) {
            lName = iCoords.getCoordinateString();
        }
        // Strip disallowed characters and prefix single-character names with "0".
        lName = lName.replaceAll("[^A-Za-z0-9.+-]", "");
        // Examples: "NGC 224" becomes "NGC224", "M_1" becomes "M1", and "7" becomes "07".
        if (lName.length() == 1) {
           lName = "0" + lName;
        }
        return lName;
    }

    /**
     * Prints every resource, table, field (name, UCD, utype) and cell value to standard output,
     * nested in that order.
     */
    public static void dumpVoTable(SavotVOTable iVoTable) {
        ResourceSet lResources = iVoTable.getResources();
        int i = 0;
        int k = 0;
        int l = 0;
        int m = 0;
        int j = 0;
        int lResourceCount, lTableCount, lFieldCount, lNumRows, lRowItemCount;

        lResourceCount = lResources.getItemCount();
        System.out.println("Resource Count = " + lResourceCount);
        for  (i = 0; i < lResourceCount; i++) {
            SavotResource lResource = (SavotResource) lResources.getItemAt(i);
            System.out.println("Resource " + i + " = " + lResource);
            lTableCount = lResource.getTableCount();
            System.out.println("Table Count = " + lTableCount);
            TableSet lTableSet = lResource.getTables();
            for (j = 0; j < lTableCount; j++) {
                SavotTable lTable = (SavotTable) lTableSet.getItemAt(j);
                System.out.println("Table " + j + " = " + lTable);
                FieldSet lFields = lTable.getFields();
                lFieldCount = lFields.getItemCount();
                System.out.println("Field Count = " + lFieldCount);
                for (k = 0; k < lFieldCount; k++) {
                    SavotField lField = (SavotField) lFields.getItemAt(k);
                    System.out.println("Field " + k + " = " + lField.getName() + ", " + lField.getUcd() + ", " + lField.getUtype());
                }
                SavotData lData = lTable.getData();
                SavotTableData lTableData = lData.getTableData();
                TRSet lTableRows = lTableData.getTRs();
                lNumRows = lTableRows.getItemCount();
                System.out.println("Row Count = " + lNumRows);
                for (l = 0; l < lNumRows; l++) {
                    TDSet lRow = lTableRows.getTDSet(l);
                    lRowItemCount = lRow.getItemCount();
                    System.out.println("   Row " + l + ", num items = " + lRowItemCount);
                    for (m = 0; m < lRowItemCount; m++) {
                        String lValue = lRow.getContent(m);
                        System.out.println("      Value " + m + " = " + lValue);
                    }
                }


            }
        }
    }

    public File exportTargetConfirmationFiles(File iOutputDir, TinaDocument iProposal, boolean iShowPopUp) {
        // A new generator is built for each export, using the current context.
        return new ConfirmationChartGenerator(fContext).exportTargetConfirmationFiles(iOutputDir, iProposal, iShowPopUp);
    }

    public List<STCShape> getSTCSCoverageShapes(ExposureObjectModel iExpCopy) {
        // Creates the HST adapter if needed, then delegates.
        ensureHstProposalAdapter();
        return fHstProposalAdapter.getSTCSCoverageShapes(iExpCopy);
    }

    public String[] getDisplayOrientAndCenterRot(ExposureObjectModel iExpCopy) {
        ensureHstProposalAdapter();
        return fHstProposalAdapter.getDisplayOrientAndCenterRot(iExpCopy);
    }

    public String getDisplayOrient(AladinVisit iVisit) {
        // Creates the HST adapter if needed, then delegates.
        ensureHstProposalAdapter();
        return fHstProposalAdapter.getDisplayOrient(iVisit);

    }

    /**
     * Divides a Vector of FovModels into regions containing non-disjoint FoV coverages.  Note that the
     * activity in Aladin in the form DSS loads and PanTo actions will reveal areas where this algorithm
     * decides that a series of FoVs are close enough for them to be covered by a single survey image, but
     * where a human would conclude that they are not.
     *
     * @param iFovs            Vector of FovModels.
     * @param iMaxDiameter     Maximum allowable diameter (arcmins) for any group of contiguous FoVs.
     * @return                 Disjoint FoV coverages.  It is possible for disjoint FoVs to be part of the
     *                         coverage of a single FovModel, but each FovModel will participate in only
     *                         one coverage region.
     */
    public Vector<Coverage> getFovCoverages(Vector<FovModel> iFovs, double iMaxDiameter) {
        // First-fit grouping: each FoV's primary-aperture extent is tried on the existing
        // coverages in creation order, stays in the first whose diameter remains within
        // iMaxDiameter, and otherwise starts a new coverage. FoVs with no extent are left out.
        Vector<Coverage> lAllCoverages = new  Vector<Coverage>();
        Vector<Coverage> lTooBigCoverages = new  Vector<Coverage>();
        ExposureExtent lExtent;
        Coverage lCoverage;
        for (FovModel lFov :iFovs) {
            lExtent = lFov.getExposureExtent(lFov.getPrimaryAperture(), true, 0.0, null);
            if (lExtent != null) {
                // An extent whose doubled maximum exceeds the limit gets a coverage of its own,
                // kept apart. Example with limit 60: maximum 35 doubles to 70 and is set aside;
                // maximum 20 doubles to 40 and joins the grouping.
                if ((2.0d * lExtent.getMaxExtentArcMin()) > iMaxDiameter) {
                    // This coverage is larger than the maximum allowable size;  create a special coverage to put it into.
                    AladinToolMessage.errorMsg("FoV: " + lFov.getLabel() + " coverage (" + 2.0 * lExtent.getMaxExtentArcMin() +
                            " arcmins) is larger than maximum image size (" + iMaxDiameter + " arcsecs)");
                    lCoverage = new Coverage();
                    lCoverage.add(lExtent);
                    lTooBigCoverages.add(lCoverage);
                } else {
                    // Assume we haven't already found a coverage whose extended diameter
                    // would still be within range.
                    boolean lAdded = false;
                    Iterator<Coverage> lIter = lAllCoverages.iterator();
                    while (lIter.hasNext() && !lAdded) {
                        lCoverage = lIter.next();
                        // Add, test, then removeLast: the trial extent is undone when it would
                        // push the coverage past the limit, leaving that coverage as it was before
                        // the test.
                        lCoverage.add(lExtent);
                        double lNewDiameter = lCoverage.getDiameter();
                        if (lNewDiameter > iMaxDiameter) {
                            // We tried to add a new extent to this coverage, but it is now
                            // too big.  Remove it and try the next coverage (if any).
                            lCoverage.removeLast();
                        } else {
                            // The new extent fits in the coverage;  don't add anything else.
                            lAdded = true;
                        }
                    }
                    if (!lAdded) {
                        lCoverage = new Coverage();
                        lCoverage.add(lExtent);
                        lAllCoverages.add(lCoverage);
                    }
                }
            }
        }
        // Oversized coverages come after all grouped ones, so callers that cap the count drop them
        // first.
        lAllCoverages.addAll(lTooBigCoverages);

        return lAllCoverages;
    }



// /////////////////////////////////////////////////////////////////////////////////////////////
// VOApp interface, delegated to the embedded Aladin.
    /* (non-Javadoc)
     * @see cds.tools.VOApp#addObserver(cds.tools.VOObserver, int)
     */
    public void addObserver(VOObserver app, int eventMasq) {
        // Every VOApp method in this block forwards to the embedded Aladin field, which is final
        // and set when the tool is constructed.
        if (fAPTEmbedAladin != null) {
            fAPTEmbedAladin.addObserver(app, eventMasq);
        }
    }

    /* (non-Javadoc)
     * @see cds.tools.VOApp#getFITS(java.lang.String)
     */
    public InputStream getFITS(String dataID) {
        // Returns the stream produced by the embedded instance for the given data id.
        return (fAPTEmbedAladin != null ? fAPTEmbedAladin.getFITS(dataID) : null);
    }

    /* (non-Javadoc)
     * @see cds.tools.VOApp#getVOTable(java.lang.String)
     */
    public InputStream getVOTable(String dataID) {
        return (fAPTEmbedAladin != null ? fAPTEmbedAladin.getVOTable(dataID) : null);
    }

    /* (non-Javadoc)
     * @see cds.tools.VOApp#putFITS(java.io.InputStream, java.lang.String)
     */
    public String putFITS(InputStream in, String label) {
        return (fAPTEmbedAladin != null ? fAPTEmbedAladin.putFITS(in, label) : null);
    }

    /* (non-Javadoc)
     * @see cds.tools.VOApp#putVOTable(java.io.InputStream, java.lang.String)
     */
    public String putVOTable(InputStream in, String label) {
        return (fAPTEmbedAladin != null ? fAPTEmbedAladin.putVOTable(in, label) : null);
    }

    /* (non-Javadoc)
     * @see cds.tools.VOApp#putVOTable(cds.tools.VOApp, java.io.InputStream, java.lang.String)
     */
    public String putVOTable(VOApp app, InputStream in, String label) {
        return (fAPTEmbedAladin != null ? fAPTEmbedAladin.putVOTable(app, in, label) : null);
    }

    /* (non-Javadoc)
     * @see cds.tools.VOApp#selectVOTableObject(java.lang.String[])
     */
    public void selectVOTableObject(String[] oid) {
        if (fAPTEmbedAladin != null) {
            fAPTEmbedAladin.selectVOTableObject(oid);
        }
    }

    /* (non-Javadoc)
     * @see cds.tools.VOApp#setVisible(boolean)
     */
    public void setVisible(boolean flag) {
        if (fAPTEmbedAladin != null) {
            fAPTEmbedAladin.setVisible(flag);
        }
    }

    /* (non-Javadoc)
     * @see cds.tools.VOApp#showVOTableObject(java.lang.String[])
     */
    public void showVOTableObject(String[] oid) {
        if (fAPTEmbedAladin != null) {
            fAPTEmbedAladin.showVOTableObject(oid);
        }
    }

    public String execCommand(String cmd) {
        // Sends the command text straight to the embedded instance and returns its reply, without
        // going through fVisualizer.
        return fAPTEmbedAladin != null ? fAPTEmbedAladin.execCommand(cmd) : null;
    }

    // /////////////////////////////////////////////////////////////////////
    /**
     * Returns true if an instance of Aladin can be found and Aladin can be communicated with.
     */
    public boolean isVisualizerAvailable() {
        // Needs fVisualizer, which exists only after the first activation.
        return (fVisualizer.isVisualizerAvailable());
    }

    /**
     * Sets the commit flag on the member and on every AllFovMember below it; children of other
     * types are neither flagged nor descended into.
     */
    private void setCommitRecursively(AllFovMember iMember) {
        iMember.setCommit(true);
        Enumeration<? extends TreeNode> lChildren = iMember.children();
        if (lChildren != null) {
            while (lChildren.hasMoreElements()) {
                TreeNode lChild = lChildren.nextElement();
                if (lChild instanceof AllFovMember) {
                    setCommitRecursively((AllFovMember) lChild);
                }
            }
        }
    }

    /**
     * Return whether the given model has anything eligible to be committed
     * @param iFovModel
     * @return
     */
    private boolean doesModelHaveCommits(DefaultAllFovModel iFovModel) {
        // Guava's checkNotNull throws NullPointerException for a null model. Only direct children
        // are checked, and the first one with a commit available gives true.
        Preconditions.checkNotNull(iFovModel);
        Enumeration<AllFovMember> lChildren = iFovModel.children();
        if (lChildren != null) {
            while (lChildren.hasMoreElements()) {
                AllFovMember lChild = lChildren.nextElement();
                if (lChild.getCommitAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Check to see whether there's anything to be committed for HST or JWST.  If so, ask
     * if the user wishes to commit it and do so if they do.
     *
     * @return whether the commits should stop the calling process
     */
    private boolean shouldCommitsStopProcess() {
        // Only the HST and JWST roots are checked; if either has not been built, nothing is asked
        // and the caller continues.
        if (fHstAllFovModel == null ||
            fJwstAllFovModel == null) {
            return false;
        }

        if (doesModelHaveCommits(fHstAllFovModel) ||
            doesModelHaveCommits(fJwstAllFovModel)) {
            // YES flags every node under both roots and commits through the selective path without
            // undo edits; NO continues without committing; CANCEL or closing the dialog takes the
            // default branch and returns true, so the caller stops.
            int lSave = TinaOptionPane.showConfirmDialog
                (null, "There are uncommitted changes in Aladin.\nWould you like to commit these changes?\n(Yes - commits all changes, No - clears all changes)",
                    "Save Changes?", JOptionPane.YES_NO_CANCEL_OPTION);
            switch (lSave) {
                case JOptionPane.YES_OPTION:
                    setCommitRecursively(fHstAllFovModel);
                    setCommitRecursively(fJwstAllFovModel);
                    // With every node flagged, the selective commit now covers every FoV in the
                    // context tree.
                    commit(false, false);
                    break;
                case JOptionPane.NO_OPTION:
                    break;
                default: // CANCEL
                    return true;
            }
        }

        return false;
    }

    /**
     * Check whether the document has any commits and ask the user whether
     * to commit.  Return whether we should continue with the rest of the save process.
     *
     * @param iDocument
     * @param iBatchMode true if no dialogs can appear and we should automatically commit changes
     * @return true if the save should continue
     */
    @SuppressWarnings("ConstantConditions")
    public boolean documentClosing(TinaDocument iDocument, boolean iBatchMode) {
        // With no HST adapter there is nothing to commit, so closing goes ahead.
        if (fHstProposalAdapter == null) {
            return true;
        }

        // The HST adapter supplies this document's FoV group; only that group is checked and
        // committed here.
        AllFovModel lGroup = fHstProposalAdapter.ensureAllFovGroup((AladinProposal) iDocument);

        assert (lGroup != null);
        if (!lGroup.getCommitAvailable()) {
            return true;
        }

        // In batch mode no dialog appears: everything is flagged and committed without undo edits,
        // and closing continues.
        if (iBatchMode) {
            setCommitRecursively(lGroup);
            commit(true, false);
            return true;
        }

        int lSave = TinaOptionPane.showConfirmDialog
            (null,
                iDocument + " has uncommitted changes in Aladin.\nWould you like to commit these changes?",
                "Save Changes?", JOptionPane.YES_NO_CANCEL_OPTION);
        // YES commits the flagged FoVs and closing continues; NO continues without committing;
        // CANCEL or closing the dialog returns false and stops the close.
        switch (lSave) {
            case JOptionPane.YES_OPTION:
                setCommitRecursively(lGroup);
                commit(false, false);
                break;
            case JOptionPane.NO_OPTION:
                break;
            default: // CANCEL
                return false;
        }

        return true;
    }

    /**
     * Empty document callbacks; this class does nothing when a document is saved, loaded or ready
     * to save.
     */
    public void documentSaved(TinaDocument iDocument) {
    }

    public void documentLoaded(TinaDocument iDocument) {
    }

    public void documentReadyToSave(TinaDocument iDocument) {
    }

    /**
     * Sources can be any MPT source that provides a position.
     * **/
    public void visualizeSources(Iterable<? extends Source> iSources, String iName) {
        // Guava's checkNotNull throws NullPointerException with the given message, so the
        // visualizer must exist, which means after the first activation.
        Preconditions.checkNotNull(iSources, "Sources must exist.");
        Preconditions.checkNotNull(iName, "Name must exist.");
        Preconditions.checkNotNull(fVisualizer, "Aladin should be up.");

        // convert sources to vot string
        String lVoTable = SourcesToVot.getVotTable(iSources);
        // All sources become a single VOTable text, sent as one plane under the given name.
        fVisualizer.sendVoTablePlane(lVoTable, iName);
    }


    /**
     * Converts catalog sources to positioned sources and visualizes them.
     * **/
    public void visualizeSources(List<edu.belsavel.libmpt.catalogs.Source> iSources, String iName) {

        // Each catalog source becomes a Source through a method reference to its position method,
        // which requires Source to have one abstract method; the list then goes to the Iterable
        // overload.
        Stream<Source> sourceStream = iSources.stream().map(s -> s::position);
        visualizeSources(sourceStream.collect(Collectors.toList()), iName);
    }

    public void visualizeVot(String iVot, String iName) {

        Preconditions.checkNotNull(iVot, "Vot must exist.");
        Preconditions.checkNotNull(iName, "Name must exist.");
        // After these checks, the plane with the same name is removed first, so visualizing again
        // under one name replaces the earlier plane instead of adding another.
        Preconditions.checkNotNull(fVisualizer, "Aladin should be up.");
        // remove previous plane.
        fVisualizer.execAsync("rm " + iName);

        // For debugging, write the VOTable to a file when the option is set.
        boolean lWriteFovsToFile = fToolOptions.getWriteFovFiles();
        // The bytes come from getBytes() with no argument, so they use the platform's default
        // charset.
        if (lWriteFovsToFile) {
            AladinFovVisualizer.writeBytes(AladinFovVisualizer.getOutputFileName(iName), iVot.getBytes());
        }

        // Draw it in Aladin.
        fVisualizer.sendVoTablePlane(iVot, iName);
    }

    // Maps view numbers (0-based) onto Aladin view names: column letter (A-D) followed by row number (1-4).
    private static final Map<Integer,String> VIEW_MAP;
    static {
        // Index equals 4 times the row plus the column, both counted from zero; for example, 6 is
        // the third column of the second row, "C2".
        ImmutableMap.Builder<Integer,String> b = ImmutableMap.builder();
        b.put( 0,"A1"); b.put( 1,"B1"); b.put( 2,"C1"); b.put( 3,"D1");
        b.put( 4,"A2"); b.put( 5,"B2"); b.put( 6,"C2"); b.put( 7,"D2");
        b.put( 8,"A3"); b.put( 9,"B3"); b.put(10,"C3"); b.put(11,"D3");
        b.put(12,"A4"); b.put(13,"B4"); b.put(14,"C4"); b.put(15,"D4");
        VIEW_MAP = b.build();
    }

    public void enableMultiViewMode(int iViews) {
        Preconditions.checkNotNull(fVisualizer, "Aladin should be up.");
        // The view count is passed through unchecked, followed by the fixed argument 1.
        fVisualizer.execAsync("mview " + iViews + " 1");
    }

    public void disableMultiViewMode() {
        Preconditions.checkNotNull(fVisualizer, "Aladin should be up.");
        // Returns Aladin to one view, unlocks view "A1" that prepareView may have locked, and
        // zooms to 4x, each as a separate asynchronous command.
        fVisualizer.execAsync("mview 1");
        String iCommand = "unlock " + VIEW_MAP.get(0);
        fVisualizer.execAsync(iCommand);
        fVisualizer.execAsync("zoom 4x");
    }

    /**
     * Batch of view commands: prepareView and removeView append lines, and nothing is sent until
     * showViews runs and starts a fresh buffer.
     */
    private StringBuilder fViewsInfo = new StringBuilder();

    /**
     * Queues the commands for one view, indexed 0 to 15 by VIEW_MAP. For view 5 with zoom "2x" the
     * lines are unlock B2, select B2, cview 1 B2, zoom 2x, the space-separated RA and Dec, then
     * lock B2.
     */
    public void prepareView(int iView, Coords iPosition, String iZoom) {
        Preconditions.checkNotNull(fVisualizer, "Aladin should be up.");
        fViewsInfo.append("unlock ").append(VIEW_MAP.get(iView)).append("\n");
        fViewsInfo.append("select ").append(VIEW_MAP.get(iView)).append("\n");
        fViewsInfo.append("cview 1 ").append(VIEW_MAP.get(iView)).append("\n");
        fViewsInfo.append("zoom ").append(iZoom).append("\n");
        // Both coordinates use the space-separated style and are written on a single line, RA
        // first.
        String lRa = Coords.raToString(Coords.SPACE_SEPARATOR_STYLE, iPosition.ra());
        String lDec = Coords.decToString(Coords.SPACE_SEPARATOR_STYLE, iPosition.dec());
        fViewsInfo.append(lRa).append(" ").append(lDec).append("\n");
        fViewsInfo.append("lock ").append(VIEW_MAP.get(iView)).append("\n");
    }

    public void removeView(int iView) {
        // Only queued; the removal reaches Aladin with the next showViews call.
        fViewsInfo.append("rm ").append(VIEW_MAP.get(iView)).append("\n");
    }

    public void showViews() {
        // The whole batch goes to Aladin as one asynchronous command, and the buffer is then
        // replaced so the next batch starts empty.
        fVisualizer.execAsync(fViewsInfo.toString());
        fViewsInfo = new StringBuilder();
    }

    public List<STCShape> getSTCSCoverageShapes(VisitMarker iExpObject, PointingProvider iPointing) {
        // Creates the JWST adapter if needed; that step already builds the JWST root, so the
        // following ensure call finds it in place.
        ensureJwstProposalAdapter();
        ensureJwstAllFovModel();
        return fJwstProposalAdapter.getSTCSCoverageShapes(iExpObject, iPointing);
    }

    public String[] getDisplayOrientAndCenterRot(VisitMarker iExpObject, PointingProvider iPointing) {
        // Creates the JWST adapter if needed, then delegates with the given pointing.
        ensureJwstProposalAdapter();
        ensureJwstAllFovModel();
        return fJwstProposalAdapter.getDisplayOrientAndCenterRot(iExpObject, iPointing);
    }

    public Double getMaxRadius(VisitMarker iExpObject) {
        // Creates the JWST adapter if needed, then delegates.
        ensureJwstProposalAdapter();
        ensureJwstAllFovModel();
        return fJwstProposalAdapter.getMaxRadius(iExpObject);
    }
}
