package edu.belsavel.tina.tools;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.TinaViewConstants;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaLeadElementListener;
import edu.belsavel.tina.form.FormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.FormModel;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActions;
import edu.belsavel.tina.links.LinkTypes;
import edu.belsavel.tina.links.TinaLinkGraph;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.util.TinaContextUtilities;
import edu.belsavel.tina.view.TinaToolView;
import edu.belsavel.tina.view.ToolAboutBox;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Tool that shows the lead document element in a form for editing.
 */
@SuppressWarnings("serial")
public class FormEditor extends AbstractTinaToolController implements TinaLeadElementListener, PropertyChangeListener, TinaActionPerformer {

    protected static Icon fUpIcon = null, fDownIcon = null, fLeftIcon = null;
    public static Icon fRightIcon = null;
    protected static Icon fMenuIcon = null;
    static {
        // Each icon is loaded in its own try, so a missing image leaves only that icon null. The
        // actions built from the icons still get created.
        try {
            fUpIcon = new ImageIcon(FormEditor.class.getResource("/resources/images/UpIcon.gif"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            fDownIcon = new ImageIcon(FormEditor.class.getResource("/resources/images/DownIcon.gif"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            fLeftIcon = new ImageIcon(FormEditor.class.getResource("/resources/images/LeftIcon.gif"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            fRightIcon = new ImageIcon(FormEditor.class.getResource("/resources/images/RightIcon.gif"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            fMenuIcon = new ImageIcon(FormEditor.class.getResource("/resources/images/MenuIcon.gif"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Interface for listeners to changes of the form editor's element
     * 
     */
    public interface FormEditorListener {
        /**
         * Notifies listener of a change in the editor's lead element
         */
        public void formElementChanged();

        /**
         * Notifies listener of a change in some property of the TinaDocument element
         * @param iPropertyName Name of property changed
         */
        public void formPropertyChanged(String iPropertyName);
    }

    
    /**
     * Returns button to add a document element to a parent
     * @param iContext
     * @param iAction
     * @param iPerformer 
     * @return The newly created button
     */
    public static JButton createCreationActionButton(TinaContext iContext, Action iAction, TinaActionPerformer iPerformer) {
        // Only the action is used; the button's text and icon come from it.
        return new JButton(iAction);
    }
    
    /**
     * Create a label to describe the container being shown.
     * 
     * @param iContainerName Name of container
     * @return The newly created label
     */
    public static JLabel createContainerLabel(String iContainerName) {
        JLabel lContainerLabel = new JLabel();
        lContainerLabel.setHorizontalAlignment(SwingConstants.CENTER);
        lContainerLabel.setFont(new Font("Lucida", Font.BOLD, 20));
        lContainerLabel.setText(iContainerName);
        return lContainerLabel;
    }

    public class FormView extends JPanel implements FormEditorListener, TinaToolView {

        /**
         * Holds exactly seven entries, filled at indices 0 to 6 in the constructor.
         */
        protected JComponent fToolMenus[] = new JComponent[7];
        private FormBuilder<FormModel> fBuilder;
        protected ToolAboutBox fAbout;
        
        JPanel fHeaderPanel;
        JLabel fLabel;
        JButton fLinksButton;

        protected final JScrollPane fScrollPane;
        protected JPanel fButtonPanel;
        protected JButton fNewButton, fPreviousButton, fNextButton;
        protected JPopupMenu fNewPopupMenu;
        protected Box fButtonBox;

        private void showLinksPopup(Component iAnchor) {
            // Without an element there are no links to show. The popup opens just below the
            // anchor.
            if (fElement == null) {
                return;
            }

            TinaLinkGraph lGraph = fElement.getTinaLinkGraph();

            JPopupMenu lMenu = new JPopupMenu();
            JMenu lLinksMenu = new JMenu("Links");
            lMenu.add(lLinksMenu);
            HierarchicalEditorView.addLinksSubmenu(lLinksMenu, fElement, lGraph, fController);
            lMenu.show(iAnchor, 0, iAnchor.getHeight());
        }

        public FormView() {
            JMenuItem lMenuItem;

            // The actions are instance fields set before the FormView constructor runs, so they
            // are non-null here.
            lMenuItem = new JMenuItem(fPreviousAction);
            lMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, TinaViewConstants.ACTIONKEYMASK));
            fToolMenus[0] = lMenuItem;

            lMenuItem = new JMenuItem(fNextAction);
            lMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, TinaViewConstants.ACTIONKEYMASK));
            fToolMenus[1] = lMenuItem;

            fToolMenus[2] = new JSeparator();

            lMenuItem = new JMenuItem(fPreviousPeerAction);
            lMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_UP, TinaViewConstants.ACTIONKEYMASK));
            fToolMenus[3] = lMenuItem;

            lMenuItem = new JMenuItem(fParentAction);
            lMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, TinaViewConstants.ACTIONKEYMASK));
            fToolMenus[4] = lMenuItem;

            lMenuItem = new JMenuItem(fChildAction);
            lMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, TinaViewConstants.ACTIONKEYMASK));
            fToolMenus[5] = lMenuItem;

            lMenuItem = new JMenuItem(fNextPeerAction);
            lMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, TinaViewConstants.ACTIONKEYMASK));
            fToolMenus[6] = lMenuItem;

            fBuilder = null;

            fAbout = new ToolAboutBox(getToolName());

            fHeaderPanel = new JPanel(new BorderLayout());
            fLabel = new JLabel();

            fLinksButton = new JButton(fMenuIcon);
            // The links button is kept out of the focus cycle so that clicking it does not pull
            // focus from the form.
            fLinksButton.setFocusable(false);
            fLinksButton.setBorderPainted(false);
            fLinksButton.setContentAreaFilled(false);
            fLinksButton.setToolTipText("Links");
            fLinksButton.addActionListener(e -> showLinksPopup(fLinksButton));

            fHeaderPanel.add(fLabel, BorderLayout.CENTER);
            fHeaderPanel.add(fLinksButton, BorderLayout.EAST);

            fScrollPane = new JScrollPane();
            // The viewport uses the label's background, so the scroll area matches the header.
            fScrollPane.getViewport().setBackground(fLabel.getBackground());

            fButtonPanel = new JPanel();

            fNewButton = new JButton("New", fMenuIcon);
            fPreviousButton = new JButton(fPreviousAction);
            // The analytics listener is added in addition to the action, so a click both navigates
            // and is tracked.
            fPreviousButton.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.APT_NAVIGATION_BAR, fPreviousAction));

            fNextButton = new JButton(fNextAction);
            fNextButton.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.APT_NAVIGATION_BAR, fNextAction));

            fNewPopupMenu = new JPopupMenu();

            fButtonBox = new Box(BoxLayout.X_AXIS);

            fPreviousButton.setHorizontalTextPosition(SwingConstants.LEFT);
            fNewButton.setHorizontalTextPosition(SwingConstants.LEFT);
            fButtonBox.add(Box.createGlue());
            fButtonBox.add(fPreviousButton);
            fButtonBox.add(fNewButton);
            fButtonBox.add(fNextButton);
            fButtonBox.add(Box.createGlue());

            fButtonPanel.setLayout(new BorderLayout());
            fButtonPanel.add(fButtonBox, BorderLayout.CENTER);

            fNewButton.addActionListener(new ActionListener() {

                // Show the element creation popup menu
                public void actionPerformed(ActionEvent iEvent) {
                    fNewPopupMenu.show(fNewButton, 0, fNewButton.getHeight());
                }
            });

            setLayout(new BorderLayout());

            fLabel.setHorizontalAlignment(SwingConstants.CENTER);
            fLabel.setBorder(BorderFactory.createEtchedBorder());
            fLabel.setFont(new Font("Lucida", Font.PLAIN, 16));

            add(fHeaderPanel, BorderLayout.NORTH);
            add(fScrollPane, BorderLayout.CENTER);
            add(fButtonPanel, BorderLayout.SOUTH);

            if (fScrollPane.getVerticalScrollBar() != null) {
                // Scroll steps are 15 pixels vertically and 10 horizontally.
                fScrollPane.getVerticalScrollBar().setUnitIncrement(15);
            }

            if (fScrollPane.getHorizontalScrollBar() != null) {
                fScrollPane.getHorizontalScrollBar().setUnitIncrement(10);
            }

            // The view renders the current element before it registers as a listener, so it is
            // filled even if no change event follows.
            formElementChanged();
            addFormEditorListener(this);
        }

        public JComponent getJComponent() {
            return this;
        }

        public void formElementChanged() {
            // The previous builder is cleared before a new panel replaces it.
            if (fBuilder != null) {
                fBuilder.clear();
            }
            // A null element shows the about panel. An element with no type name is treated as a
            // container and shows its creation buttons. Any other element gets a full form.
            if (fElement == null) {
                showAboutPanel();
            } else if (fElement.getTypeName() == null) {
                showContainerPanel();
            } else {
                showPropertiesPanel();
            }
 
            // Actions are configured after the panel, so they reflect the element just shown.
            configureActions();
            blinkAndSetHeaderLabel();      
        }

        /**
         * Display the "about" panel to the user.
         * 
         */
        protected void showAboutPanel() {
            fLabel.setIcon(null);
            fLabel.setText(fToolName);
            setMainComponent(fAbout);
        }

        /**
         * Display the actions that can be used to add this type of element as a
         * child.
         * 
         */
        @SuppressWarnings("global-access")
        protected void showContainerPanel() {
            Box lAllButtonsBox = Box.createVerticalBox();
            lAllButtonsBox.add(Box.createGlue());
            JLabel lContainerName = FormEditor.createContainerLabel(fElement.toString());
            lAllButtonsBox.add(lContainerName);
            // One row per creation action, with its short description, if it has one, beside the
            // button.
            for (final Action lAction : TinaActions.getActions(fElement, FormEditor.this)) {
                Box lButtonBox = Box.createHorizontalBox();
                lButtonBox.add(Box.createGlue());
                JButton lButton = FormEditor.createCreationActionButton(fContext, lAction, getTinaController());
                // The tracking listener runs alongside the action's own handler and logs the
                // element path plus the action name.
                lButton.addActionListener(new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FE,
                                TinaFieldEditor.getPathToProposal(fElement) + (String) lAction.getValue("Name"));
                    }
                });
                // Buttons are shown but disabled when the element is not editable.
                lButton.setEnabled(fElement.isEditable());
                lButtonBox.add(lButton);
                Object lShortDescription = lAction.getValue(Action.SHORT_DESCRIPTION);
                if (lShortDescription != null) {
                    lButtonBox.add(Box.createHorizontalStrut(5));
                    lButtonBox.add(new JLabel("" + lShortDescription));
                }
                lButtonBox.add(Box.createGlue());
                lAllButtonsBox.add(lButtonBox);
            }
            lAllButtonsBox.add(Box.createGlue());
            setMainComponent(lAllButtonsBox);
        }

        /**
         * Display the actual form for the document element.
         * 
         */
        @SuppressWarnings("global-access")
        protected void showPropertiesPanel() {
            fBuilder = FormFactory.getFormBuilder(fElement, true);
            // This editor is passed as the action performer, so form actions go through
            // performAction.
            setMainComponent(fBuilder.getForm(fElement, FormEditor.this));
            blinkAndSetHeaderLabel();
        }

        /**
         * Show a new scrolling display for the user.
         * 
         * @param iComponent
         *            Component to become the scrolling display
         */
        protected void setMainComponent(Component iComponent) {
            // The vertical scroll position is kept across the viewport swap, so moving between
            // elements does not jump back to the top.
            int lScrollLocation = fScrollPane.getVerticalScrollBar().getModel().getValue();
            fScrollPane.setViewportView(iComponent);
            fScrollPane.getVerticalScrollBar().getModel().setValue(lScrollLocation);
        }

        public void formPropertyChanged(String iPropertyName) {
            // The header is refreshed only while the element belongs to a document, because the
            // label text includes the document name.
            if (fElement != null && fElement.getTinaDocument() != null) {
                blinkAndSetHeaderLabel();
            }        
        }
        
        /*
         * Blinks the header label to signal a visual change when its text or icon changes.
         */
        private void blinkAndSetHeaderLabel() {
            final int BLINK_DELAY_MS = 130;

            boolean lHasLinks = false;
            if ((fElement != null) && (fElement.getTinaDocument() != null)) {
                final Icon lNewIcon = FormEditor.this.fElement.getIcon();
                final String lNewText = FormEditor.this.fElement.toString() + " of " + FormEditor.this.fElement.getTinaDocument().toString();

                // The blink only runs when the text or icon would change. Objects.equals also
                // covers a null icon.
                if (!Objects.equals(fLabel.getText(), lNewText) || !Objects.equals(fLabel.getIcon(), lNewIcon)) {
                    // The label is blanked now and refilled after BLINK_DELAY_MS on the Swing
                    // event thread, so a changed header flickers once. For example, it reads " "
                    // for 130 ms before showing "X of Y".
                    fLabel.setIcon(null);
                    fLabel.setText(" ");
                    fLabel.repaint();

                    Timer lTimer = new Timer(BLINK_DELAY_MS, new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            fLabel.setIcon(lNewIcon);
                            fLabel.setText(lNewText);
                            fLabel.repaint();
                        }
                    });
                    // Single-shot timer: it refills the label once and then stops.
                    lTimer.setRepeats(false);
                    lTimer.start();
                }
                
                TinaLinkGraph lGraph = fElement.getTinaLinkGraph();
                
                lHasLinks = !lGraph.incomingLinks(fElement, LinkTypes.USES_TARGET).isEmpty() ||
                        !lGraph.outgoingLinks(fElement, LinkTypes.USES_TARGET).isEmpty();
            } else {
                lHasLinks = false;
            }
        }

        protected void configureActions() {
            // Each action is disabled when its target is null, so the select methods below are
            // reached only when a target exists.
            configureNavigationAction(fNextAction, findNextElement(), "Next");
            configureNavigationAction(fPreviousAction, findPreviousElement(), "Previous");
            configureNavigationAction(fNextPeerAction, findNextPeerElement(), "Next Peer");
            configureNavigationAction(fPreviousPeerAction, findPreviousPeerElement(), "Previous Peer");
            configureNavigationAction(fParentAction, findParentElement(), "Parent");
            configureNavigationAction(fChildAction, findChildElement(), "Child");
            configureNewPopupMenu();
        }

        protected void configureNavigationAction(Action iAction, TinaDocumentElement iElement, String iName) {
            // With no target, the fallback name is used. For example, no parent gives "Edit
            // Parent" (disabled) with tooltip "Select/Edit Parent".
            String lText = "Edit " + (iElement == null ? iName : iElement.toString());
            iAction.setEnabled(iElement != null);
            iAction.putValue("Name", lText);
            iAction.putValue(Action.SHORT_DESCRIPTION, "Select/" + lText);
        }

        protected void configureNewPopupMenu() {
            // The menu is rebuilt from scratch on every element change. The New button stays
            // disabled unless at least one creation action exists.
            fNewPopupMenu.removeAll();
            fNewButton.setEnabled(false);
            TinaDocumentElement lElement = fElement;
            if (lElement == null) {
                return;
            }
            for (Action lAction : TinaActions.getActions(lElement, FormEditor.this)) {
                // Each menu item is tracked under the navigation bar category as well as running
                // its action.
                JMenuItem lItem = fNewPopupMenu.add(lAction);
                lItem.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.APT_NAVIGATION_BAR, lAction));
                fNewButton.setEnabled(true);
            }
        }                                               
    }

    ///
    /// Default settings
    ///
    public FormEditor() {
        fToolName = "Form Editor";           // The name of create uses to display for this tool
        fToolShortName = "FE";               // The name statusBar uses to display for this tool
        fToolTipText = "Form for editing a proposal"; // The tooltip
        fToolIcon = new ImageIcon(getClass().getResource("/resources/images/FormEditor.gif")); // The icon for use in view title tabs
    }

    // ////////////////////////////////////////////////////////////////
    //
    // Implementation
    //
    ///////////////////////////////////////////////////////////////////

    // Actions
    protected Action fParentAction =
            new AbstractAction("Parent", fLeftIcon) {
                @Override
                public void actionPerformed(ActionEvent iEvent) {
                    selectParentElement();
                }
            };

    protected Action fChildAction =

    new AbstractAction("Child", fRightIcon) {
        @Override
        public void actionPerformed(ActionEvent iEvent) {
            selectChildElement();
        }
    };

    protected Action fPreviousPeerAction =
            new AbstractAction("Previous Peer", fUpIcon) {
                @Override
                public void actionPerformed(ActionEvent iEvent) {
                    selectPreviousPeerElement();
                }
            };

    protected Action fNextPeerAction =
            new AbstractAction("Next Peer", fDownIcon) {
                @Override
                public void actionPerformed(ActionEvent iEvent) {
                    selectNextPeerElement();
                }
            };

    protected Action fPreviousAction =
            new AbstractAction("Previous", fLeftIcon) {
                @Override
                public void actionPerformed(ActionEvent iEvent) {
                    selectPreviousElement();
                }
            };

    protected Action fNextAction =
            new AbstractAction("Next", fRightIcon) {
                @Override
                public void actionPerformed(ActionEvent iEvent) {
                    selectNextElement();
                }
            };

    // Information for managing the subelements
    protected Set<FormEditorListener> fFormEditorListeners = new HashSet<FormEditorListener>();

    // State
    protected boolean fLeadElementChanged = false;      // A lead element changed event was received while inactive
    protected TinaDocumentElement fElement = null;      // The lead element being edited

    @Override
    public void activate() {
        super.activate();
        FormFactory.setContext(fContext);
        // Lead element changes that arrive while inactive are only flagged. They are applied here,
        // so an inactive editor never rebuilds its form.
        if (fLeadElementChanged) {
            setElementFromContext();
            fireFormElementChangeEvent();
            fLeadElementChanged = false;
        }
        
        // Move the focus into the current view if it is elsewhere
        Component lFocusOwner = FocusManager.getCurrentManager().getFocusOwner();
        // Focus moves only when it is outside the current view, so a component already focused
        // inside the form keeps it.
        if ((fCurrentView != null) && (fCurrentView != lFocusOwner) && !fCurrentView.isAncestorOf(lFocusOwner)) {
            fCurrentView.transferFocus();
        }
    }

    // //////////////////////////// FormEditorListener Management /////////////////////////
    // //////////////////////////// /////////////////////////////// /////////////////////////

    /**
     * Adds a listener that reports when the current element or some property of the current element changes
     * 
     * @param iListener
     *            Listener to add
     */
    protected void addFormEditorListener(FormEditorListener iListener) {
        fFormEditorListeners.add(iListener);
    }

    /**
     * Removes a previously added listener
     * 
     * @param iListener
     *            Listener to remove
     */
    protected void removeFormEditorListener(FormEditorListener iListener) {
        fFormEditorListeners.remove(iListener);
    }

    ///
    /// TinaController interface
    ///

    /**
     * Sets a new context by making necessary changes to listening objects in the old context
     * 
     * @param iContext
     *            New Tina context in force
     */
    @Override
    public void setContext(TinaContext iContext) {
        super.setContext(iContext);
        setElementFromContext();
    }

    /**
     * Sets the current edited element from the lead element in the context
     */
    protected void setElementFromContext() {
        // The listener must come off the old element before fElement is replaced, or the old
        // element would keep firing property events into this editor.
        if (fElement != null) {
            fElement.removePropertyChangeListener(this);
        }

        TinaDocumentElement lRequestedLeadElement = fContext.getLeadDocumentElement();
        TinaDocumentElement lFirstEmbeddedParent = lRequestedLeadElement == null ? null : lRequestedLeadElement.getFirstEmbeddedParent();
        // When the requested lead element sits inside an embedded element, the form edits the
        // embedded element's parent instead, and the requested element is scrolled into view
        // below. For example, a request for C inside embedded E with parent P leaves P as
        // fElement.
        TinaDocumentElement lLeadElement = lFirstEmbeddedParent == null ? lRequestedLeadElement : lFirstEmbeddedParent.getParent();
        fElement = lLeadElement;
        setInferredContext();

        if (fElement != null) {
            fElement.addPropertyChangeListener(this);
        }

        // This only runs when the lead was redirected to an embedded parent. A missing component
        // is logged and the element change still stands.
        if (lLeadElement != null && lRequestedLeadElement != lLeadElement) {

            Component lToShow = findComponentToShow(lRequestedLeadElement);
            if (lToShow == null) {
                MessageLogger.getInstance().writeError(this, "Could not find a component for " + lRequestedLeadElement);
                return;
            }

            TinaFormBuilder.bringComponentToView(lToShow);
        }
    }

    private Component findComponentToShow(TinaDocumentElement iDescendentToShow) {
        // The builder is looked up for the edited element, not the requested descendant, because
        // the descendant is drawn inside that element's form.
        FormBuilder lFormBuilder = FormFactory.getFormBuilder(fElement, false);
        Component lToShow = lFormBuilder.findComponentForElement(iDescendentToShow);
        return lToShow;
    }

    /**
     * Based on the current element, sets the inferred context.
     */
    protected void setInferredContext() {
        if (fElement != null) {
            // The inferred set is the element's children plus every element of the same type under
            // its prime container. That includes the element itself when it is one of those
            // children.
            List<TinaDocumentElement> lInferred = fElement.getAllChildren();
            String lElementType = fElement.getTypeName();
            TinaDocumentElement lContainer = fElement.getPrimeContainer();
            if ((lContainer != null) && (lElementType != null)) {
                Iterator lIter = lContainer.getAllChildren().iterator();
                while (lIter.hasNext()) {
                    TinaDocumentElement lElement = (TinaDocumentElement) lIter.next();
                    if (lElementType.equals(lElement.getTypeName())) {
                        lInferred.add(lElement);
                    }
                }
            }
            fContext.setInferredDocumentElements(lInferred);
        } else {
            // With no element, the context receives an empty list rather than keeping stale
            // inferences.
            fContext.setInferredDocumentElements(new Vector<TinaDocumentElement>());
        }
    }

    /**
     * Alerts all listeners that the current element has changed
     */
    protected void fireFormElementChangeEvent() {
        Iterator lIter = fFormEditorListeners.iterator();
        while (lIter.hasNext()) {
            ((FormEditorListener) lIter.next()).formElementChanged();
        }
    }

    /**
     * Alerts all listeners that some property of the current element has changed
     * 
     * @param iPropertyName
     *            Name of property changed
     */
    protected void fireFormPropertyChangeEvent(String iPropertyName) {
        Iterator<FormEditorListener> lIter = fFormEditorListeners.iterator();
        while (lIter.hasNext()) {
            lIter.next().formPropertyChanged(iPropertyName);
        }
    }

    /**
     * Finds the parent of the current element.
     * 
     * @return Parent of current element
     */
    protected TinaDocumentElement findParentElement() {
        // Top-level elements, whose parent is the document itself, report no parent, so the Parent
        // action is disabled for them.
        if ((fElement == null) || (fElement.getParent() instanceof TinaDocument)) {
            return null;
        }

        return fElement.getParent();
    }

    /**
     * Finds the first child of the current element.
     * 
     * @return The first child of the current element
     */
    protected TinaDocumentElement findChildElement() {
        // Only children visible in the hierarchical editor count. With no element, or no visible
        // children, the result is null.
        List<TinaDocumentElement> lVisibleKids = fElement == null ? new Vector<TinaDocumentElement>() : fElement.getChildren();      
        TinaContextUtilities.removeElementsThatAreNotVisibleInHE(lVisibleKids);        
        return lVisibleKids.isEmpty() ? null : lVisibleKids.get(0);
    }

    /**
     * Finds the next peer (in order) of the current element.
     * 
     * @return The next peer element
     */
    protected TinaDocumentElement findNextPeerElement() {
        return TinaContextUtilities.findNextPeerElement(fElement);
    }

    /**
     * Finds the next element after the current one.
     * 
     * @return The next element
     */
    protected TinaDocumentElement findNextElement() {
        return TinaContextUtilities.findNextElement(fElement);
    }

    /**
     * Finds the previous peer (in order) of the current element
     * 
     * @return The previous peer element
     */
    protected TinaDocumentElement findPreviousPeerElement() {
        return TinaContextUtilities.findPreviousPeerElement(fElement);
    }

    /**
     * Finds the element just before the current one.
     * 
     * @return The previous element
     */
    protected TinaDocumentElement findPreviousElement() {
        return TinaContextUtilities.findPreviousElement(fElement);
    }

    /**
     * Selects an element to be the currently displayed/edited one.
     * 
     * @param iElement
     *            The new current element
     */
    protected void selectElement(TinaDocumentElement iElement) {
        fContext.setSelections(new TinaDocumentElement[] { iElement });
    }

    /**
     * Navigates to the current element's parent.
     */
    protected void selectParentElement() {
        // Reached only through the enabled Parent action, so fElement is non-null here.
        selectElement(fElement.getParent());
    }

    /**
     * Navigates to the current element's first child element.
     */
    protected void selectChildElement() {
        selectElement(fElement.getChildren().get(0));
    }

    /**
     * Navigates to the next peer relative to the current element.
     */
    protected void selectNextPeerElement() {
        selectElement(findNextPeerElement());
    }

    /**
     * Navigates to the previous peer relative to the current element.
     */
    protected void selectPreviousPeerElement() {
        selectElement(findPreviousPeerElement());
    }

    /**
     * Navigates to the next element relative to the current element.
     */
    protected void selectNextElement() {
        selectElement(findNextElement());
    }

    /**
     * Navigates to the previous element relative to the current element.
     */
    protected void selectPreviousElement() {
        selectElement(findPreviousElement());
    }

    /**
     * Returns an instance of the view for use on a document page.
     * 
     * @param iLocation
     *            The location of the view
     * @return The newly created view
     */
    public JComponent getNewView(int iLocation) {
        return getNewToolView(iLocation).getJComponent();
    }

    private FormView fCurrentView = null;

    /**
     * Returns an instance of the view for the main window.
     * 
     * @param iLocation
     *            The location of the view
     * @return The new view
     */
    public TinaToolView getNewToolView(int iLocation) {
        // Each call builds a new view, and that view becomes the target of focus handling and tool
        // menus.
        fCurrentView = new FormView();
        return fCurrentView;
    }

    /**
     * Highlights a given element in the Form Editor view.
     * 
     * @param iElement
     *            The element to correspond to a displayed component
     */
    public void focusElement(TinaDocumentElement iElement) {
        // Does nothing while the editor is inactive or when no builder exists for the element.
        if (!isActive() || (iElement == null)) {
            return;
        }

        FormBuilder lFormBuilder = FormFactory.getFormBuilderNoBorderModification(iElement);
        if (lFormBuilder == null) {
            return;
        }
        
        lFormBuilder.showComponent(lFormBuilder.getComponent());
    }

    /**
     * Causes a field label to be rendered with a different border, indicating that the field has potential action for the user
     * 
     * @param iField
     *            The field to be highlighted
     */
    public void highlightField(TinaField iField) {
        highlightField(iField, null);
    }

    /**
     * Highlights the indicated field.
     * 
     * @param iField
     *            The field to highlight
     * @param iTde
     *            The element containing the field. If null, resolved from field's up hierarchy.
     */
    public void highlightField(TinaField iField, TinaDocumentElement iTde) {
        // Inactive editors and null fields are ignored. So are fields with no owning element or
        // builder.
        if (!isActive() || (iField == null)) {
            return;
        }

        // With no element given, the owner is found by walking up the hierarchy from the field.
        TinaDocumentElement lParent = (iTde == null) ? getTdeForField(iField) : iTde;
        if (lParent == null) {
            return;
        }

        FormBuilder lFormBuilder = FormFactory.getFormBuilderNoBorderModification(lParent);
        if (lFormBuilder == null) {
            return;
        }

        // The label is scrolled into view before it is highlighted.
        lFormBuilder.showFieldLabel(iField.getName());
        lFormBuilder.highlightFieldLabel(iField.getName());
    }

    public static TinaDocumentElement getTdeForField(TinaField iField) {
        Preconditions.checkNotNull(iField, "Field must exist.");

        if (iField.getContainer() == null) {
            return null;
        }

        TinaDocumentElement lParent = iField.getContainer();
        // Walks up from the field's container to the first active element whose form cells hold
        // the field's name. The result is null when no ancestor qualifies.
        while (lParent != null && (!lParent.getFormCells().containsKey(iField.getName()) || !lParent.isActive())) {
            lParent = lParent.getParent();
        }
        if (lParent == null) {
            return null;
        }
        return lParent;
    }

    @Override
    public JComponent[] getToolMenus() {
        // Returns the menus of the most recently created view. getNewToolView must have run first.
        return fCurrentView.fToolMenus;     // need current view
    }

    ///
    /// TinaLeadElementListener interface
    ///

    /**
     * Called if an attempt is made to change the lead element in the context.
     * 
     * @param iOld
     *            The old element
     * @param iNew
     *            The new element
     */
    public void leadElementChanged(TinaDocumentElement iOld, TinaDocumentElement iNew) {
        // Listeners are notified only when the edited element actually changes. A new lead that
        // resolves to the same embedded parent fires nothing.
        if (isActive()) {
            TinaDocumentElement lCurrent = fElement;
            setElementFromContext();
            if (lCurrent != fElement) {
                fireFormElementChangeEvent();
            }
        } else {
            // The flag is cleared by activate() after it re-reads the context.
            fLeadElementChanged = true;
        }
    }

    /**
     * Called to report a potentially relevant change in property to this class's current element.
     * 
     * @param iEvent
     *            PropertyChangeEvent that occurred
     */
    public void propertyChange(PropertyChangeEvent iEvent) {
        // Property changes of the edited element are passed on by name to every form listener.
        fireFormPropertyChangeEvent(iEvent.getPropertyName());
    }
    
    @Override
    public void performAction(TinaAction performMe) {
        // Actions are handed on to the owning controller.
        getTinaController().performAction(performMe);
    }    
}
