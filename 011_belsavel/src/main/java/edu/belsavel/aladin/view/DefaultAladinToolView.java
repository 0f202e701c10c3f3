/*
 * A Swing panel hosting the Aladin tool controls: a title label, a toolbar built from the Manage
 * Display actions, and a tabbed pane whose first tab is a CommitChangesPanel built from the change
 * manager and change actions. The setters only store actions, models, options and the change
 * manager, and initialize then calls refreshPanel, which builds menus, toolbar and tabs from those
 * fields, so values set after initialize do not appear until the next refresh. Draft and debug
 * tabs are appended later to the tabbed pane that refreshPanel created. Property changes from the
 * aperture selector frame are re-fired as property changes of this panel.
 */
package edu.belsavel.aladin.view;

import edu.belsavel.apt.controller.PendingChangeManager;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.view.CommitChangesPanel;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.apertures.ApertureVisibilityFrame;
import edu.belsavel.fov.view.DebugAllFovView;
import edu.belsavel.fov.view.NewAllFovView;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.MultiUseAction;
import edu.belsavel.util.OptionAction;
import edu.belsavel.util.view.checktree.SubtreeTreeModel;

import gov.nasa.gsfc.sea.science.FocalPlane;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class DefaultAladinToolView extends JPanel implements AladinToolView
{
    /**
     * Toolbar icons whose size differs from these are scaled to 24 by 24 in configureButton, and
     * the ghost icon buffer uses the same size.
     */
    static final int ICON_HEIGHT = 24;
    static final int ICON_WIDTH = 24;

    /**
     * Font for toolbar button labels, set by configureButton on every button.
     */
    static final Font BUTTONFONT = new Font("Lucida", Font.PLAIN, 10);
    

    final JLabel fTitleLabel = new JLabel("APT Aladin Controls");
    JTextArea fOutputArea = new JTextArea(10, 45);
    JPanel fExecArea = new JPanel();

    JPanel fMainPanel = new JPanel();
 
    // There are three action groups associated with this view:
    // the Manage Display actions, the Change actions and the SV actions.
    //
    // For menus, the Manage Display actions go in the Aladin Display menu
    // and the Change actions in the Proposal Changes menu, in the order
    // they're specified.
    //
    // The Manage Display actions also populate the toolbar; option actions
    // become toggle buttons, the others plain buttons.
    Collection<MultiUseAction> fManageDisplayActions = Collections.emptyList();
    Collection<MultiUseAction> fChangeActions = Collections.emptyList();
    Collection<MultiUseAction> fSvActions = Collections.emptyList();

    ApertureVisibilityFrame fApertureSelector = null;
    boolean fShowFov = false;

    AllFovModel fAllFovModel = null;
    AllFovModel fSVFovModel = null;
    AllFovModel fManualFovModel = null;
    DebugAllFovView fAllFovView = null;
    NewAllFovView fSVFovView = null;
    NewAllFovView fManualFovView = null;
    JTabbedPane fTabbedPane = null;

    Vector fFovApertures = new Vector();

    JScrollPane fScrolledView = new JScrollPane();
    JSplitPane fSplitPane = null;
    CommitChangesPanel fChangesPanel = null;

    PendingChangeManager fChangeManager = null;

    /**
     * Filled by initializeMenus and returned as-is by getMenus, so each refresh replaces the
     * entries in this same array.
     */
    JMenu [] fMenus = new JMenu [2]; // Aladin Display, Proposal Changes

    /**
     * Static, so the value set by initialize or setStandAlone on any instance is shared by all
     * instances.
     */
    static boolean sStandAlone = false;
    
    private AladinToolOptions fToolOptions = null;

    public DefaultAladinToolView ()
    {
    }

    @Override
    public void initialize (boolean iStandAlone)
    {
        sStandAlone = iStandAlone;
		// Builds from the current fields, so the action collections, change manager and options
		// must be set before this call; unset collections are empty lists and give an empty
		// toolbar and empty menus.
		refreshPanel (fManageDisplayActions, fChangeActions, fSvActions);
	}

    @Override
    public void setToolOptions(AladinToolOptions iToolOptions)
    {
        fToolOptions = iToolOptions;
    }
    
    @Override
    public AladinToolOptions getToolOptions()
    {
        return fToolOptions;
    }
        
    // Manage display actions control what gets shown / hidden in the
    // Aladin display; option actions among them act as toggles.
    @Override
    public void setManageDisplayActions (Collection<MultiUseAction> iOptions)
    {
        fManageDisplayActions = iOptions;
    }

    @Override
    public void setChangeActions (Collection<MultiUseAction> iActions)
    {
		fChangeActions = iActions;
    }
    
    @Override
    public void setSvActions(Collection<MultiUseAction> iActions)
    {
        fSvActions = iActions;
    }

    public void setStandAlone (boolean iStandAlone)
    {
		sStandAlone = iStandAlone;
	}
    
	@Override
	public void setChangeManager (PendingChangeManager iChangeManager)
    {
        fChangeManager = iChangeManager;
    }

    @Override
    public SubtreeTreeModel getContextTreeModel ()
    {
		SubtreeTreeModel lRetVal = null;
		// fChangesPanel stays null until refreshPanel has run, so this returns null before
		// initialize.
		if (fChangesPanel != null) lRetVal = fChangesPanel.getChangeTreeModel ();

		return lRetVal;
    }

    @Override
    public void setAllFovModel(AllFovModel iAllFovModel) {
        fAllFovModel = iAllFovModel;
    }

    @Override
    public AllFovModel getAllFovModel() {
        return fAllFovModel;
    }

    @Override
    public void setSVFovModel(AllFovModel iSVFovModel) {
        fSVFovModel = iSVFovModel;
    }

    @Override
    public void setManualFovModel(AllFovModel iManualFovModel) {
        fManualFovModel = iManualFovModel;
    }

    /**
     * Clear all the checks in the change tree of the changes panel.
     */
    @Override
    public void clearAllChecks() {
        // Skipped before the first refresh, when no changes panel exists yet.
        if (fChangesPanel != null) {
            fChangesPanel.clearAllChecks();
        }
    }

    /**
     * Initialize the menus associated with the Aladin tool view:
     * the Aladin Display menu and the Proposal Changes menu.
     * This is done each time the panel is refreshed.
     */
    protected void initializeMenus()
    {
        // New JMenu objects are created on each refresh; a caller that installed the earlier menus
        // keeps the old items.
        fMenus[0] = new JMenu ("Aladin Display");
        addActionsToMenu (fMenus[0], fManageDisplayActions);

        fMenus[1] = new JMenu ("Proposal Changes");
        addActionsToMenu(fMenus[1], fChangeActions);
    }


    protected void addActionsToMenu(JMenu iMenu, Collection<MultiUseAction> iActions) {
        // A null entry becomes a separator, an OptionAction a checkbox item and any other action a
        // plain item. Each item also gets an analytics listener tagged ALADIN_MENU besides the
        // action itself.
        for (MultiUseAction a : iActions) {
            if (a == null) {
                iMenu.addSeparator();
            } else if (a instanceof OptionAction) {
                JCheckBoxMenuItem lCheckBox = new JCheckBoxMenuItem(a);
                lCheckBox.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.ALADIN_MENU, a));
                ((OptionAction) a).addButton(lCheckBox);
                // The text is set again after construction because the item copies its text from
                // the action name; this lets HTML markup be stripped on Mac.
                lCheckBox.setText(stripHTMLIfMac((String) a.getValue(Action.NAME)));
                iMenu.add(lCheckBox);
            } else {
                JMenuItem lMenu = new JMenuItem(a);
                lMenu.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.ALADIN_MENU, a));
                lMenu.setText(stripHTMLIfMac((String) a.getValue(Action.NAME)));
                iMenu.add(lMenu);
            }
        }
    }

    
    /**
     * On Mac OS X only, turns <p> and <br> into spaces and then repeatedly removes the first <...>
     * tag, every occurrence of it at once. For example "<html>Show<br>FOV</html>" becomes
     * "<html>Show FOV</html>", then "Show FOV</html>", then "Show FOV". The loop ends once no '<'
     * comes before the first '>'. A null name is returned unchanged.
     */
    private static String stripHTMLIfMac(String iName) {
        String lName = iName;
        if (lName != null && System.getProperty("os.name").equals("Mac OS X")) {
            lName = lName.replace("<p>", " ");
            lName = lName.replace("<br>", " ");
            boolean lDone = false;
            while (!lDone) {
                int lOpenTag = lName.indexOf('<');
                int lCloseTag = lName.indexOf('>');
                if (lOpenTag >= 0 && lCloseTag > lOpenTag) {
                    String lTag = lName.substring(lOpenTag, lCloseTag + 1);
                    lName = lName.replace(lTag, "");
                } else lDone = true;
            }
        }
        return lName;
    }

    /**
     * Re-fires each event from the enclosing panel, so listeners registered on this view receive
     * the selector's "AperturesSelected" changes.
     */
    protected class ApertureSelectionListener implements PropertyChangeListener
    {
		@Override
		public void propertyChange(PropertyChangeEvent evt)
        {
		    firePropertyChange (evt.getPropertyName (), evt.getOldValue (), evt.getNewValue ());
		}
    }

    @Override
    public void showApertureSelector (FocalPlane [] iFocalPlanes)
    {
        // A new frame is created on each call, with the listener attached only for the
        // "AperturesSelected" property.
        fApertureSelector = new ApertureVisibilityFrame (iFocalPlanes);
        fApertureSelector.addPropertyChangeListener("AperturesSelected", new ApertureSelectionListener ());

        int x, y;

        // default location for popup is near top left of screen

        x = 300;
        y = 200;

        // Inside a root pane, the frame is placed just under the root pane's bounds, 3 pixels to
        // the left and 3 pixels below. For example, bounds x=100, y=50, height=600 give x=97,
        // y=653. Otherwise the fallback 300, 200 is used.
        JRootPane lRoot = getRootPane ();
        if (lRoot != null)
        {
			Rectangle lRect = getRootPane ().getBounds ();
			  x = lRect.x - 3;
			  y = lRect.y + lRect.height + 3;
		}

        fApertureSelector.setBounds (x, y, 350, 500);
        fApertureSelector.setVisible (true);
    }

    @Override
    public String getAladinCommand ()
    {
        // Always returns the empty string.
        return "";
    }

    @Override
    public void clearOutputArea ()
    {
        fOutputArea.setText ("");
    }

    @Override
    public void appendToOutputArea (String iString)
    {
        fOutputArea.append (iString);
        // Puts the caret at the last character index, clamped to 0 for empty text, so the area
        // scrolls to the newest output.
        int lOutputSize = fOutputArea.getText ().length () - 1;
        if (lOutputSize < 0) lOutputSize = 0;
        fOutputArea.setCaretPosition (lOutputSize);
    }

    @Override
    public void updateTitleLabel (String iTitile)
    {
        fTitleLabel.setText (iTitile);
    }

    /**
     * Rebuild the panel: the title label, the Manage Display toolbar
     * and the tabbed pane holding the proposal changes panel.
     */
    protected void refreshPanel (Collection<MultiUseAction> iManageDisplayActions,
								Collection<MultiUseAction> iChangeActions,
								Collection<MultiUseAction> iSvActions)
    {
        // Clears the previous components first, so repeated refreshes do not stack a second title,
        // toolbar or tab set.
        removeAll ();
        setLayout (new BorderLayout ());

        initializeMenus ();

        fTitleLabel.setHorizontalAlignment (JLabel.CENTER);
        fTitleLabel.setBorder (BorderFactory.createEtchedBorder ());
        fTitleLabel.setFont (new Font ("Lucida", Font.PLAIN, 16));
        add (fTitleLabel, BorderLayout.NORTH);

		// The main panel is reused, so it must be emptied before the new toolbar and tabs are
		// added.
		fMainPanel.removeAll ();
        fMainPanel.setLayout (new BorderLayout ());

        // Orientation 0 is horizontal; the toolbar can float and buttons are not forced to equal
        // width.
        JToolBar lToolBar = initializeToolBar ("Manage Display", true, false,
        									  iManageDisplayActions, 0);
        fMainPanel.add (lToolBar, BorderLayout.PAGE_START);

		fTabbedPane = new JTabbedPane();
		fTabbedPane.setTabPlacement(JTabbedPane.TOP);

		// A new changes panel is built on each refresh, so getContextTreeModel and clearAllChecks
		// always act on the most recent one.
		fChangesPanel = new CommitChangesPanel(fChangeManager, iChangeActions);
        fTabbedPane.addTab("Manage Proposal Changes", fChangesPanel);

        fMainPanel.add(fTabbedPane);

        add(fMainPanel);

        // Needed so the layout is recomputed after components were removed and added.
        revalidate();
    }

    /**
     * Add a keyboard shortcut to this panel. Pressing the keystroke 
     * string (format referenced in javax.swing.KeyStroke.getKeyStroke(String)) will
     * cause the prescribed action to be called while this panel or one of
     * its descendants has the focus.
     */
    @Override
    public void addShortcutToPanel(Action a, String iKeyStrokeString) {
        // The keystroke string serves as both the input-map key and the action-map key, linking
        // the keystroke to the action. It fires while this panel or any descendant has focus.
        KeyStroke k = KeyStroke.getKeyStroke(iKeyStrokeString);
        this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(k, iKeyStrokeString);
        this.getActionMap().put(iKeyStrokeString, a);
    }

    /**
     * Static flags shared by all instances: once a tab has been added by any instance, later calls
     * on every instance do nothing.
     */
    private static boolean fDraftAdded = false;
    private static boolean fDebugAdded = false;
    
    @Override
    public void addDraftAperturesTab()
    {
        // Requires refreshPanel to have created fTabbedPane; the new view is built from the manual
        // FOV model and the current tool options.
        if (!fDraftAdded) {
            fDraftAdded = true;
	        fManualFovView = new NewAllFovView(fManualFovModel, 13, Collections.emptyList(), fToolOptions);
            fTabbedPane.addTab("Add Draft Apertures", fManualFovView);
        }
    }
    
    @Override
    public void addDebugTab() {
        if (!fDebugAdded) {
            fDebugAdded = true;
            // Built from the all-FOV model and the current tool options, then added as the last
            // tab.
            fAllFovView = new DebugAllFovView (fAllFovModel, 13, Collections.emptyList(), fToolOptions);
            fTabbedPane.addTab("Debug View", fAllFovView);
        }
    }
    
    @Override
    public JComponent getJComponent()
    {
        return this;
    }

    @Override
    public JMenu [] getMenus()
    {
        return fMenus;
    }

	/**
	 * Initialize a toolbar containing actions, with the
	 * Action text being rendered underneath the icon.
	 */
	public static JToolBar initializeToolBar (String iName, boolean iFloatable,
		boolean iForceSameWidth, Collection<MultiUseAction> iActions, int iOrientation) {
		JToolBar lToolBar = new JToolBar (iName);
		lToolBar.setFloatable (iFloatable);

		// Kept up to date with each button's preferred width but not applied to any button.
		int lMaxWidth = 0;
		// Any orientation value other than VERTICAL gives a horizontal toolbar.
		boolean lVertical = iOrientation == SwingConstants.VERTICAL;

        if (lVertical) {
			lToolBar.setOrientation (SwingConstants.VERTICAL);
        }

		// A null entry only sets a pending separator, emitted just before the next visible action.
		// A run of nulls therefore gives at most one separator, and trailing nulls give none. A
		// leading null still gives a separator at the start.
		boolean lSeparator = false;
        for (MultiUseAction a : iActions) {
			if (a == null) {
				lSeparator = true;
			}  else if (!a.isHidden()) {
				if (lSeparator) {
                    lSeparator = false;
                    lToolBar.addSeparator();
                }
                if (a instanceof OptionAction) {
					JToggleButton lButton = new JToggleButton(a);
					lButton.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.ALADIN_TOOL_BAR, a));
                    // Vertical toolbars let buttons stretch in width and horizontal toolbars let
                    // them stretch in height, so buttons line up along the bar.
                    configureButton(lButton, true, true,
                            ICON_WIDTH,
                            ICON_HEIGHT,
                            lVertical, !lVertical);
                    ((OptionAction) a).addButton(lButton);
                    lMaxWidth = Math.max (lMaxWidth, lButton.getPreferredSize ().width);
					lToolBar.add (lButton);
                } else {
					JButton lButton = new JButton (a);
					lButton.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.ALADIN_TOOL_BAR, a));
                    configureButton(lButton, true, true,
                            ICON_WIDTH,
                            ICON_HEIGHT,
                            lVertical, !lVertical);
                    lMaxWidth = Math.max (lMaxWidth, lButton.getPreferredSize ().width);
					lToolBar.add (lButton);
				}
            }
        }

		// Glue at the end pushes all buttons toward the start of the bar.
		if (lVertical) {
			lToolBar.add (Box.createVerticalGlue());
        } else {
			lToolBar.add (Box.createHorizontalGlue());
        }

		return lToolBar;
	}

    protected static void configureButton(AbstractButton iButton,
            boolean iResize,
            boolean iLabelButtons,
            int iIconWidth,
            int iIconHeight,
            boolean iExpandWidth,
            boolean iExpandHeight) {
        // Expects an ImageIcon. Buttons without an icon skip scaling, the ghost icon and the
        // selection colouring and only get text placement, font and size limits.
        ImageIcon lIcon = (ImageIcon) iButton.getIcon();
        if (lIcon != null) {
            Image lIconImage = lIcon.getImage();
            // A 32 by 32 icon is scaled smoothly to 24 by 24; an icon already of the requested
            // size keeps its image.
            if (iResize && (lIcon.getIconHeight() != iIconHeight || lIcon.getIconWidth() != iIconWidth))
                lIconImage = lIconImage.getScaledInstance(iIconWidth, iIconHeight, Image.SCALE_SMOOTH);
            lIcon.setImage(lIconImage);

            // create 'ghost' icon
            BufferedImage lIconGhost = new BufferedImage(iIconWidth, iIconHeight, BufferedImage.TYPE_INT_ARGB_PRE);
            Graphics2D lGraphics = lIconGhost.createGraphics();
            // The SRC composite at 0.25 alpha draws the icon at a quarter of its opacity, giving
            // the faded image used for pressed and disabled states.
            lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.25f));
            lIcon.paintIcon(null, lGraphics, 0, 0);
            Icon lGhostIcon = new ImageIcon(lIconGhost);

            iButton.setPressedIcon(lGhostIcon);
            iButton.setDisabledIcon(lGhostIcon);
            // Label text turns to the highlight colour while the button is selected and back to
            // black otherwise, so toggle buttons show their state.
            iButton.addChangeListener(e -> iButton.setForeground(iButton.isSelected() ? TinaConstants.HIGHLIGHTCOLOR : Color.BLACK));
            if (!iLabelButtons) iButton.setText("");
        }
        iButton.setHorizontalTextPosition (JButton.CENTER);
        iButton.setVerticalTextPosition (JButton.BOTTOM);
        iButton.setAlignmentX (JComponent.CENTER_ALIGNMENT);
        iButton.setFont(BUTTONFONT);
        // Width can grow without limit while height stays at the preferred height. If both flags
        // are true, the height branch below replaces this limit.
        if (iExpandWidth) {
            Dimension d = iButton.getPreferredSize();
            iButton.setMaximumSize(new Dimension(Integer.MAX_VALUE, d.height));
        }
        if (iExpandHeight) {
            // Height can grow without limit while width is held at the minimum width.
            Dimension d = iButton.getMinimumSize();
            iButton.setMaximumSize(new Dimension(d.width, Integer.MAX_VALUE));
        }
    }

}
