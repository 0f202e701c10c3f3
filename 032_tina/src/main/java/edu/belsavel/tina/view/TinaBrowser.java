/*
 * Builds the main frame and lets the controller change its menus, tool bar, views and status bar
 * while it is shown. The constructor lays out the menu bar from the action groups, then the tool
 * bar, the split panes and the status bar, restores the saved size and location, and makes the
 * frame DefaultTinaBrowser. Every menu is kept under its list's name, so setRecentFileActions and
 * setImportActions can refill the "_" lists later. setActiveTool swaps a tool's view into the
 * upper right pane and its menus onto the end of the menu bar. Edit commands the frame receives as
 * a TinaEditListener are passed to the focused editor, or else to the tree editor.
 */
package edu.belsavel.tina.view;

import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.AptPreferences;
import edu.belsavel.tina.controller.BackgroundTool;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaDiffMode;
import edu.belsavel.tina.controller.TinaEditListener;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.controller.ToolOrderHint;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.tools.HierarchicalEditor;
import edu.belsavel.tina.util.TinaActionList;
import edu.belsavel.tina.util.TinaMenuItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

/**
 * The main window. Its menu bar is built from the controller's action groups, with the active
 * tool's menu after them; its tool bar holds the prominent actions (the document's and the lead
 * element's actions, with their creation actions under "New"), the tools' buttons, and the
 * control and help actions. The tree editor is on the left; on the right the active tool's view
 * sits above the bottom tool's view (the spreadsheet); the status bar is at the bottom.
 */
public class TinaBrowser extends JFrame implements TinaEditListener {

    /**
     * The latest main window, the owner of the application's dialogs.
     */
    public static TinaBrowser DefaultTinaBrowser = null;

    public static final String RECENT_FILES_LIST = "_Recent File Actions";
    public static final String IMPORT_LIST = "_Import Actions";
    public static final String QUIT_ITEM = "_Quit";
    public static final String PREFERENCES_ITEM = "_Preferences";
    private static final String GROUP_MENU = "Group";
    private static final Dimension DEFAULT_SIZE = new Dimension(1200, 750);
    /**
     * The location passed to getNewView for every tool view this frame shows.
     */
    private static final int VIEW_LOCATION = 0;

    /**
     * @return the key stroke as shown in menus, such as "Ctrl+Shift+G"
     */
    public static String renderKeyStroke(KeyStroke iKeyStroke) {
        // A null key stroke renders as an empty string, so callers can show the result without a
        // check.
        if (iKeyStroke == null) {
            return "";
        }
        String lModifiers = KeyEvent.getModifiersExText(iKeyStroke.getModifiers());
        String lKey = KeyEvent.getKeyText(iKeyStroke.getKeyCode());
        // With no modifiers only the key's own text is returned, such as "F5".
        return lModifiers.isEmpty() ? lKey : lModifiers + "+" + lKey;
    }

    /**
     * Turns tooltips on or off in every window; turning them off hides the one showing.
     */
    public static void enableTooltips(boolean iEnabled) {
        ToolTipManager.sharedInstance().setEnabled(iEnabled);
    }

    private final TinaController fController;
    private final JMenuBar fMenuBar = new JMenuBar();
    /**
     * Every menu built from an action list, nested or not, keyed by the list's name; a later list
     * with the same name replaces the earlier entry.
     */
    private final Map<String, JMenu> fNamedMenus = new HashMap<>();
    /**
     * The menus of the active tool, which setToolMenus takes out of the menu bar before adding the
     * next tool's.
     */
    private final List<JMenu> fToolMenus = new ArrayList<>();
    /**
     * Taken from the item with the id QUIT_ITEM even when that item is left out of the menu, so
     * closing the window still runs it.
     */
    private Action fQuitAction = null;
    private JMenu fGroupMenu = null;

    private final JToolBar fToolBar = new JToolBar();
    private final JPanel fPermanentActionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    private final JPanel fProminentActionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    private final JPanel fToolsPanel = new JPanel(new WrappingFlowLayout(FlowLayout.CENTER, 2, 0));
    private final JPanel fControlActionsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
    private final JPanel fHelpActionsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
    private final ButtonGroup fToolButtonGroup = new ButtonGroup();
    /**
     * Insertion-ordered; since the sort in layoutToolButtons is stable, tools with equal order
     * hints keep the order they were added in.
     */
    private final Map<TinaToolController, AbstractButton> fToolButtons = new LinkedHashMap<>();
    /**
     * One view per tool, made on the tool's first activation and reused afterwards.
     */
    private final Map<TinaToolController, JComponent> fToolViews = new HashMap<>();

    private final JSplitPane fMainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    private final JSplitPane fToolSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    private final JPanel fToolViewPanel = new JPanel(new BorderLayout());
    /**
     * The upper pane's share of the right side; 1.0 gives it all and hides the bottom view.
     */
    private double fDividerLocation = 1.0;

    private final JLabel fStatusLabel = new JLabel(" ");
    private final JLabel fModeLabel = new JLabel();
    private final JProgressBar fTaskProgress = new JProgressBar();
    private final Box fStatusComponents = Box.createHorizontalBox();
    /**
     * Records which status bar components each tool added, for removeStatusBarComponent.
     */
    private final Map<TinaToolController, List<JComponent>> fToolStatusComponents = new HashMap<>();

    private HierarchicalEditor fHierarchicalEditor = null;
    private TinaDiffMode fBrowserMode = null;
    private List<TinaExportAction> fExportActions = new ArrayList<>();

    /**
     * @param iController the controller whose window this is
     * @param iActionGroups the menus, one nested list each
     */
    public TinaBrowser(TinaController iController, TinaActionList iActionGroups) {
        super(iController.getApplicationVersion());
        fController = iController;
        // Each new frame replaces the previous one as the owner of the application's dialogs.
        DefaultTinaBrowser = this;

        // fGroupMenu and fQuitAction are set while the menu bar is built, before the window
        // listener that uses the quit action is added.
        buildMenuBar(iActionGroups);
        buildToolBar();
        buildCenter();
        buildStatusBar();

        // Closing does nothing by itself; the listener passes the close to the quit action, and
        // the frame stays open when no item had the quit id.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent iEvent) {
                if (fQuitAction != null) {
                    fQuitAction.actionPerformed(new ActionEvent(TinaBrowser.this, ActionEvent.ACTION_PERFORMED, QUIT_ITEM));
                }
            }
        });
        applySavedBounds();
    }

    private void applySavedBounds() {
        AptPreferences lPreferences = AbstractTinaController.getTinaPreferences();
        Dimension lSize = lPreferences.getBrowserSize();
        // Without a saved size the window is 1200 by 750; without a saved location it is centred
        // on the screen.
        setSize(lSize == null ? DEFAULT_SIZE : lSize);
        Point lLocation = lPreferences.getBrowserLocation();
        if (lLocation == null) {
            setLocationRelativeTo(null);
        } else {
            setLocation(lLocation);
        }
    }

    // Menus.

    private void buildMenuBar(TinaActionList iActionGroups) {
        if (iActionGroups != null) {
            // Only nested lists become menus; plain items at the top level are ignored.
            for (Object lItem : iActionGroups.getItems()) {
                if (lItem instanceof TinaActionList lList) {
                    fMenuBar.add(buildMenu(lList));
                }
            }
        }
        fGroupMenu = new JMenu(GROUP_MENU);
        // Disabled until setGroupMenuActions gives it an action. It joins the Edit menu only when
        // a list named "Edit" exists; otherwise setGroupMenuActions still fills it, but it is
        // never shown.
        fGroupMenu.setEnabled(false);
        JMenu lEditMenu = fNamedMenus.get("Edit");
        if (lEditMenu != null) {
            lEditMenu.addSeparator();
            lEditMenu.add(fGroupMenu);
        }
        setJMenuBar(fMenuBar);
    }

    private JMenu buildMenu(TinaActionList iList) {
        JMenu lMenu = new JMenu(iList.getTitle());
        if (iList.getMnemonic() != '\0') {
            lMenu.setMnemonic(iList.getMnemonic());
        }
        fNamedMenus.put(iList.getName(), lMenu);
        for (Object lItem : iList.getItems()) {
            if (lItem instanceof TinaActionList lSubList) {
                lMenu.add(buildMenu(lSubList));
            } else if (lItem instanceof TinaMenuItem lMenuItem) {
                if (lMenuItem.isSeparator()) {
                    lMenu.addSeparator();
                } else if (!isInSystemMenu(lMenuItem)) {
                    lMenu.add(new JMenuItem(lMenuItem.getAction()));
                }
                // Checked apart from the placement above, so the quit action is kept even when the
                // system menu handles quitting.
                if (QUIT_ITEM.equals(lMenuItem.getId())) {
                    fQuitAction = lMenuItem.getAction();
                }
            }
        }
        // An empty menu stays enabled unless its name starts with "_"; "_Recent File Actions" with
        // no items starts disabled, and fillMenu enables it once it has actions.
        lMenu.setEnabled(lMenu.getItemCount() > 0 || !iList.getName().startsWith("_"));
        return lMenu;
    }

    /**
     * Quit and Preferences are left to the system's application menu where there is one.
     */
    private static boolean isInSystemMenu(TinaMenuItem iItem) {
        // Without desktop support every item stays in the window's own menu.
        if (!Desktop.isDesktopSupported()) {
            return false;
        }
        if (QUIT_ITEM.equals(iItem.getId())) {
            return Desktop.getDesktop().isSupported(Desktop.Action.APP_QUIT_HANDLER);
        }
        if (PREFERENCES_ITEM.equals(iItem.getId())) {
            return Desktop.getDesktop().isSupported(Desktop.Action.APP_PREFERENCES);
        }
        return false;
    }

    private void fillMenu(String iName, List<? extends Action> iActions) {
        JMenu lMenu = fNamedMenus.get(iName);
        if (lMenu != null) {
            fillMenu(lMenu, iActions);
        }
    }

    private static void fillMenu(JMenu iMenu, List<? extends Action> iActions) {
        // Replaces the whole content; an empty list leaves the menu empty and disabled.
        iMenu.removeAll();
        for (Action lAction : iActions) {
            iMenu.add(new JMenuItem(lAction));
        }
        iMenu.setEnabled(!iActions.isEmpty());
    }

    public void setRecentFileActions(List<Action> iActions) {
        fillMenu(RECENT_FILES_LIST, iActions);
    }

    public void setImportActions(List<? extends Action> iActions) {
        fillMenu(IMPORT_LIST, iActions);
    }

    /**
     * @param iActions the lead element's grouping actions, for the Edit menu's Group menu
     */
    public void setGroupMenuActions(List<? extends Action> iActions) {
        fillMenu(fGroupMenu, iActions);
    }

    public void setExportActions(List<TinaExportAction> iActions) {
        // Copied here and in getExportActions, so neither the caller's list nor a returned list
        // shares storage with the stored one.
        fExportActions = new ArrayList<>(iActions);
    }

    /**
     * @return the current document's exports, for the Export dialog
     */
    public List<TinaExportAction> getExportActions() {
        return new ArrayList<>(fExportActions);
    }

    // The tool bar.

    private void buildToolBar() {
        fToolBar.setFloatable(false);
        // A BorderLayout replaces the tool bar's own layout, putting the action panels at the
        // sides and letting the tool buttons take the middle.
        fToolBar.setLayout(new BorderLayout());
        JPanel lLeft = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        lLeft.add(fPermanentActionsPanel);
        lLeft.add(fProminentActionsPanel);
        JPanel lRight = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
        lRight.add(fControlActionsPanel);
        lRight.add(fHelpActionsPanel);
        fToolBar.add(lLeft, BorderLayout.WEST);
        fToolBar.add(fToolsPanel, BorderLayout.CENTER);
        fToolBar.add(lRight, BorderLayout.EAST);
        getContentPane().add(fToolBar, BorderLayout.NORTH);
        // The tool buttons take another row when the window is too narrow for them.
        fToolsPanel.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent iEvent) {
                // The tools panel's preferred height depends on its width, so when a resize
                // changes how many rows the buttons need, the tool bar is laid out again to give
                // the panel its new height; once the heights agree nothing more happens.
                if (fToolsPanel.getPreferredSize().height != fToolsPanel.getHeight()) {
                    fToolBar.revalidate();
                }
            }
        });
    }

    /**
     * A flow layout whose preferred height holds every row its components wrap onto at the
     * container's current width.
     */
    private static final class WrappingFlowLayout extends FlowLayout {

        WrappingFlowLayout(int iAlign, int iHgap, int iVgap) {
            super(iAlign, iHgap, iVgap);
        }

        @Override
        public Dimension preferredLayoutSize(Container iTarget) {
            synchronized (iTarget.getTreeLock()) {
                Insets lInsets = iTarget.getInsets();
                // The row limit is the width less the insets and a gap on each side; before the
                // panel has a width, the largest int keeps every component on one row.
                int lMaxWidth = iTarget.getWidth() > 0 ? iTarget.getWidth() - lInsets.left - lInsets.right - 2 * getHgap() : Integer.MAX_VALUE;
                int lWidth = 0, lHeight = 0, lRowWidth = 0, lRowHeight = 0;
                for (Component lComponent : iTarget.getComponents()) {
                    if (!lComponent.isVisible()) {
                        continue;
                    }
                    Dimension lSize = lComponent.getPreferredSize();
                    // A component that would pass the limit starts a new row unless the row is
                    // empty, so a component wider than the panel still gets a row of its own.
                    if (lRowWidth > 0 && lRowWidth + lSize.width > lMaxWidth) {
                        lWidth = Math.max(lWidth, lRowWidth);
                        lHeight += lRowHeight + getVgap();
                        lRowWidth = 0;
                        lRowHeight = 0;
                    }
                    // Each component adds its width and one gap, so a row's width includes a
                    // trailing gap.
                    lRowWidth += lSize.width + getHgap();
                    lRowHeight = Math.max(lRowHeight, lSize.height);
                }
                lWidth = Math.max(lWidth, lRowWidth);
                lHeight += lRowHeight;
                // For a panel 300 wide with no insets, gaps 2 and 0, and three buttons 100 by 30:
                // the limit is 296, the rows reach 102 and 204, the third would make 304 and
                // wraps, so the result is 206 wide and 60 high.
                return new Dimension(lWidth + lInsets.left + lInsets.right + getHgap(), lHeight + lInsets.top + lInsets.bottom + 2 * getVgap());
            }
        }

        @Override
        public Dimension minimumLayoutSize(Container iTarget) {
            // Returning the preferred size keeps the layout from squeezing the panel below the
            // rows it needs.
            return preferredLayoutSize(iTarget);
        }
    }

    public void setProminentActions(TinaActionList iActions) {
        setProminentActions(iActions, false);
    }

    /**
     * @param iActions the actions to show as buttons; a nested list becomes a drop-down button
     * @param iPermanent true for the actions that stay (such as New Document), false for those
     * that follow the lead element
     */
    public void setProminentActions(TinaActionList iActions, boolean iPermanent) {
        // Permanent and lead-element actions have separate panels, so replacing one set leaves the
        // other in place.
        fillActionPanel(iPermanent ? fPermanentActionsPanel : fProminentActionsPanel, iActions);
    }

    public void setProminentControlActions(TinaActionList iActions) {
        fillActionPanel(fControlActionsPanel, iActions);
    }

    public void setProminentHelpActions(TinaActionList iActions) {
        fillActionPanel(fHelpActionsPanel, iActions);
    }

    private static void fillActionPanel(JPanel iPanel, TinaActionList iActions) {
        iPanel.removeAll();
        if (iActions != null) {
            for (Object lItem : iActions.getItems()) {
                // Separators and empty nested lists get no button; a non-empty nested list becomes
                // a drop-down button.
                if (lItem instanceof TinaMenuItem lMenuItem && !lMenuItem.isSeparator()) {
                    iPanel.add(new JButton(lMenuItem.getAction()));
                } else if (lItem instanceof TinaActionList lList && !lList.isEmpty()) {
                    iPanel.add(createDropDownButton(lList));
                }
            }
        }
        // Needed because components were swapped in a panel that may already be showing.
        iPanel.revalidate();
        iPanel.repaint();
    }

    /**
     * A button named after the list that pops up the list's actions.
     */
    private static JButton createDropDownButton(TinaActionList iList) {
        JButton lButton = new JButton(iList.getTitle() + " \u25BE");
        // The popup is rebuilt on each press, so it shows the list's items as they are at that
        // moment.
        lButton.addActionListener(e -> {
            JPopupMenu lPopup = new JPopupMenu();
            addToPopup(lPopup, iList);
            // Anchored at the button's lower left corner, so it opens just below the button.
            lPopup.show(lButton, 0, lButton.getHeight());
        });
        return lButton;
    }

    private static void addToPopup(JComponent iMenu, TinaActionList iList) {
        for (Object lItem : iList.getItems()) {
            if (lItem instanceof TinaMenuItem lMenuItem) {
                if (lMenuItem.isSeparator()) {
                    iMenu.add(new JPopupMenu.Separator());
                } else {
                    iMenu.add(new JMenuItem(lMenuItem.getAction()));
                }
            } else if (lItem instanceof TinaActionList lList) {
                JMenu lSubMenu = new JMenu(lList.getTitle());
                // Nested lists become submenus recursively, to any depth.
                addToPopup(lSubMenu, lList);
                iMenu.add(lSubMenu);
            }
        }
    }

    // Tools.

    /**
     * Adds a button for the tool, placed by its order hint; the action makes it the active tool.
     */
    public void addTool(TinaToolController iTool, Action iAction) {
        // A background tool gets a plain button outside the group, so pressing it leaves the
        // active tool's toggle button selected.
        AbstractButton lButton = (iTool instanceof BackgroundTool) ? new JButton(iAction) : new JToggleButton(iAction);
        lButton.setText(iTool.getToolName());
        lButton.setIcon(iTool.getToolIcon());
        lButton.setToolTipText(iTool.getToolTipText());
        lButton.setEnabled(iTool.isEnabled());
        if (!(iTool instanceof BackgroundTool)) {
            fToolButtonGroup.add(lButton);
        }
        fToolButtons.put(iTool, lButton);
        // Every addition sorts and re-adds all the buttons.
        layoutToolButtons();
    }

    private void layoutToolButtons() {
        List<TinaToolController> lTools = new ArrayList<>(fToolButtons.keySet());
        lTools.sort((a, b) -> Integer.compare(orderHint(a), orderHint(b)));
        fToolsPanel.removeAll();
        for (TinaToolController lTool : lTools) {
            fToolsPanel.add(fToolButtons.get(lTool));
        }
        fToolsPanel.revalidate();
        fToolsPanel.repaint();
    }

    private static int orderHint(TinaToolController iTool) {
        // Tools without an order hint get the smallest int and so come first; Integer.compare
        // avoids the overflow a subtraction of hints could cause.
        return iTool instanceof ToolOrderHint lHint ? lHint.getOrderHint() : Integer.MIN_VALUE;
    }

    public void setToolEnabled(TinaToolController iTool, boolean iEnabled) {
        // The tool's own state changes even when it has no button.
        iTool.setEnabled(iEnabled);
        AbstractButton lButton = fToolButtons.get(iTool);
        if (lButton != null) {
            lButton.setEnabled(iEnabled);
        }
    }

    /**
     * Shows the tool's view above the bottom view, selects its button and puts its menu in the
     * menu bar. Each tool's view is made once.
     */
    public void setActiveTool(TinaToolController iTool) {
        AbstractButton lButton = fToolButtons.get(iTool);
        if (lButton != null) {
            // Selecting a button in the group deselects the previous one; a tool without a button
            // clears the group, so no tool button looks active.
            lButton.setSelected(true);
        } else {
            fToolButtonGroup.clearSelection();
        }
        // computeIfAbsent stores no null view, so a tool that returns null is asked again on its
        // next activation.
        JComponent lView = fToolViews.computeIfAbsent(iTool, t -> t.getNewView(VIEW_LOCATION));
        fToolViewPanel.removeAll();
        if (lView != null) {
            fToolViewPanel.add(lView, BorderLayout.CENTER);
        }
        fToolViewPanel.revalidate();
        fToolViewPanel.repaint();
        setToolMenus(iTool);
    }

    private void setToolMenus(TinaToolController iTool) {
        // The previous tool's menus leave first, so only the active tool's menus follow the action
        // group menus.
        for (JMenu lMenu : fToolMenus) {
            fMenuBar.remove(lMenu);
        }
        fToolMenus.clear();
        JMenu lToolMenu = new JMenu(iTool.getToolName());
        JComponent[] lItems = iTool.getToolMenus();
        if (lItems != null) {
            for (JComponent lItem : lItems) {
                // A JMenu from the tool becomes a menu of its own; other components gather into a
                // menu named after the tool, placed first among the tool menus and only when it
                // holds something.
                if (lItem instanceof JMenu lMenu) {
                    fToolMenus.add(lMenu);
                } else if (lItem != null) {
                    lToolMenu.add(lItem);
                }
            }
        }
        if (lToolMenu.getMenuComponentCount() > 0) {
            fToolMenus.add(0, lToolMenu);
        }
        for (JMenu lMenu : fToolMenus) {
            fMenuBar.add(lMenu);
        }
        fMenuBar.revalidate();
        fMenuBar.repaint();
    }

    // The center.

    private void buildCenter() {
        fToolSplit.setTopComponent(fToolViewPanel);
        // Empty placeholders hold both places until setHierarchicalEditor and setBottomToolView
        // supply the real views.
        fToolSplit.setBottomComponent(new JPanel());
        fToolSplit.setOneTouchExpandable(true);
        fMainSplit.setLeftComponent(new JPanel());
        fMainSplit.setRightComponent(fToolSplit);
        fMainSplit.setDividerLocation(300);
        fMainSplit.setOneTouchExpandable(true);
        getContentPane().add(fMainSplit, BorderLayout.CENTER);
        fToolSplit.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent iEvent) {
                // A proportional divider location takes effect only once the split has a size, so
                // it is reapplied on each resize; a divider the user dragged returns to the
                // proportion on the next resize.
                fToolSplit.setDividerLocation(fDividerLocation);
            }
        });
    }

    public void setHierarchicalEditor(HierarchicalEditor iEditor) {
        fHierarchicalEditor = iEditor;
        JComponent lView = iEditor.getView();
        // Keeps the tree at least 100 pixels wide when the main divider is dragged.
        lView.setMinimumSize(new Dimension(100, 0));
        fMainSplit.setLeftComponent(lView);
        fMainSplit.setDividerLocation(300);
    }

    public void setBottomToolView(JComponent iView) {
        fToolSplit.setBottomComponent(iView);
        fToolSplit.setDividerLocation(fDividerLocation);
    }

    /**
     * @param iProportion the share of the right side given to the active tool's view; 1.0 hides
     * the bottom view
     */
    public void setInitialDividerLocation(double iProportion) {
        fDividerLocation = iProportion;
        // The resize weight keeps the same share when the split grows or shrinks.
        fToolSplit.setResizeWeight(iProportion);
        fToolSplit.setDividerLocation(iProportion);
    }

    // The status bar.

    private void buildStatusBar() {
        JPanel lStatusBar = new JPanel(new BorderLayout(6, 0));
        lStatusBar.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        fModeLabel.setVisible(false);
        fTaskProgress.setIndeterminate(true);
        fTaskProgress.setVisible(false);
        Box lRight = Box.createHorizontalBox();
        lRight.add(fModeLabel);
        lRight.add(Box.createHorizontalStrut(6));
        lRight.add(fTaskProgress);
        lRight.add(Box.createHorizontalStrut(6));
        lRight.add(fStatusComponents);
        lStatusBar.add(fStatusLabel, BorderLayout.CENTER);
        lStatusBar.add(lRight, BorderLayout.EAST);
        getContentPane().add(lStatusBar, BorderLayout.SOUTH);
    }

    public void setStatusText(String iText) {
        // A single space keeps the label's height when there is no text, so the status bar does
        // not shrink.
        fStatusLabel.setText(iText == null || iText.isEmpty() ? " " : iText);
    }

    public void addStatusBarComponent(JComponent iComponent) {
        fStatusComponents.add(iComponent);
        fStatusComponents.revalidate();
    }

    public void addStatusBarComponent(TinaToolController iTool, JComponent iComponent) {
        // Recorded under its tool and also shown at once, after the components already in the
        // status box.
        fToolStatusComponents.computeIfAbsent(iTool, t -> new ArrayList<>()).add(iComponent);
        addStatusBarComponent(iComponent);
    }

    public void removeStatusBarComponent(TinaToolController iTool, JComponent iComponent) {
        List<JComponent> lComponents = fToolStatusComponents.get(iTool);
        if (lComponents != null) {
            lComponents.remove(iComponent);
        }
        // Taken out of the status box whether or not it was recorded for this tool.
        fStatusComponents.remove(iComponent);
        fStatusComponents.revalidate();
        fStatusComponents.repaint();
    }

    /**
     * Shows or hides the sign that background tasks are running.
     */
    public void setTaskManagementVisible(boolean iVisible) {
        fTaskProgress.setVisible(iVisible);
    }

    // The document and the mode.

    public void setCurrentDocument(TinaDocument iDocument) {
        String lTitle = fController.getApplicationVersion();
        setTitle(iDocument == null ? lTitle : lTitle + " - " + iDocument);
    }

    /**
     * @param iMode the differences mode to show, or null to leave the current mode
     */
    public void setBrowserMode(TinaDiffMode iMode) {
        if (iMode == null && fBrowserMode != null) {
            // Passing null cancels the mode that was showing before it is forgotten.
            fBrowserMode.cancelMode();
        }
        fBrowserMode = iMode;
        fModeLabel.setText(iMode == null ? "" : "Showing Differences");
        fModeLabel.setVisible(iMode != null);
        // The tool view and the tree are repainted so they redraw for the new mode.
        fToolViewPanel.repaint();
        if (fHierarchicalEditor != null) {
            fHierarchicalEditor.getView().repaint();
        }
    }

    // The Edit menu's commands go to the focused editor, else to the tree editor.

    private TinaEditListener getEditTarget() {
        Component lFocus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        while (lFocus != null) {
            // The frame is itself a TinaEditListener and an ancestor of every focused component,
            // so it is skipped; otherwise a command would come back to this frame and recurse
            // without end.
            if (lFocus instanceof TinaEditListener lListener && lListener != this) {
                return lListener;
            }
            lFocus = lFocus.getParent();
        }
        // Null before setHierarchicalEditor is called, and edit then does nothing.
        return fHierarchicalEditor;
    }

    private void edit(java.util.function.Consumer<TinaEditListener> iCommand) {
        // The target is chosen when the command runs, so the same menu action reaches whichever
        // editor has focus at that moment.
        TinaEditListener lTarget = getEditTarget();
        if (lTarget != null) {
            iCommand.accept(lTarget);
        }
    }

    @Override
    public void cutSelection() {
        edit(TinaEditListener::cutSelection);
    }

    @Override
    public void copySelection() {
        edit(TinaEditListener::copySelection);
    }

    @Override
    public void pasteAtSelection() {
        edit(TinaEditListener::pasteAtSelection);
    }

    @Override
    public void duplicateSelection() {
        edit(TinaEditListener::duplicateSelection);
    }

    @Override
    public void multipleDuplicateSelection() {
        edit(TinaEditListener::multipleDuplicateSelection);
    }

    @Override
    public void deleteSelection() {
        edit(TinaEditListener::deleteSelection);
    }

    @Override
    public void groupSelection() {
        edit(TinaEditListener::groupSelection);
    }

    @Override
    public void ungroupSelection() {
        edit(TinaEditListener::ungroupSelection);
    }

    @Override
    public void editOwnershipLost() {
    }
}
