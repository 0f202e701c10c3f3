/*
 * Shows a document's elements as a drag-and-drop Swing tree inside this scroll pane, and lets
 * other code drive the tree's selection by passing document elements, which are first mapped to
 * tree paths. Each drop is wrapped in one undo update named "Drop", bracketed by focus edits for
 * the current lead element. Scrolling a path into view first tries to move only vertically, and
 * scrolls horizontally only when the node's left edge would stay hidden. A mouse listener builds a
 * fresh context menu on each popup trigger: link submenus, element actions, grouping, edit
 * actions, diff, and expand or collapse. Actions chosen there are sent back through this view to
 * the controller.
 */
package edu.belsavel.tina.tools;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaEditSupport;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActions;
import edu.belsavel.tina.links.LinkNode;
import edu.belsavel.tina.links.LinkTypes;
import edu.belsavel.tina.links.TinaLinkGraph;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.TinaContextTreeSelectionListener;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.undo.ContextFocusEdit;
import edu.belsavel.tina.undo.GroupingAction;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.view.TinaTreeCellRenderer;
import edu.belsavel.utilities.DnDJTree.DnDJTree;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class HierarchicalEditorView extends JScrollPane implements TinaActionPerformer {

// -----------------------------------------------------------------------------------------------
//                                 STATIC METHOD
// -----------------------------------------------------------------------------------------------
  
  // Returns the TreePath of the given node
  private static TreePath elementToPath(TinaDocumentElement iElement) {
    // An element inside an embedded parent is mapped to that embedded parent's own parent, so the
    // path names a node the tree holds. If the embedded parent has no parent, the element itself
    // is used.
    TinaDocumentElement lEmbeddedParent = iElement.getFirstEmbeddedParent();
    if (lEmbeddedParent != null && lEmbeddedParent.getParent() != null) {
      iElement = lEmbeddedParent.getParent();
    }
    
    // getPath gives the root-to-node array, which becomes the TreePath.
    return new TreePath(TinaDocumentTreeNode.getTreeNode(iElement).getPath());
  }
    
  // Returns the TreePaths of the given nodes
  private static TreePath[] getTreePaths(TinaDocumentElement[] iElements) {
    List<TreePath> lTreePath = new ArrayList<>();
    for (TinaDocumentElement iElement : iElements) {
      // Null entries are skipped, so the result can be shorter than the input. An all-null or
      // empty input yields an empty array, which callers test before touching the selection.
      if (iElement != null) lTreePath.add(elementToPath(iElement));
    }
    
    return lTreePath.toArray(new TreePath[0]);
  }
  
// -----------------------------------------------------------------------------------------------
//                                    Attr: INSTANCE DATA
// -----------------------------------------------------------------------------------------------
  private final TinaController               fController;
  /**
   * Anonymous DnDJTree subclass that hooks drops into the undo manager and changes how a path is
   * scrolled into view.
   */
  private final JTree                        fDocumentTree = new DnDJTree() {
                                                              protected void beforeDrop() {
                                                                // Opens an undo update so every edit made by the
                                                                // drop is grouped with these focus edits until
                                                                // afterDrop calls endUpdate. The ContextFocusEdit
                                                                // gets the lead element as both of its first two
                                                                // arguments.
                                                                TinaUndoManager.getInstance().beginUpdate("Drop");
                                                                TinaUndoManager.getInstance().addEdit(new ContextFocusEdit(fController.getContext().getLeadDocumentElement(),
                                                                                                                           fController.getContext().getLeadDocumentElement(),
                                                                                                                           fController));
                                                              }
                                                              
                                                              protected void afterDrop() {
                                                                // A second focus edit for the lead element as it
                                                                // stands after the drop, added before the update is
                                                                // closed.
                                                                TinaUndoManager.getInstance().addEdit(new ContextFocusEdit(fController.getContext().getLeadDocumentElement(),
                                                                                                                           fController.getContext().getLeadDocumentElement(),
                                                                                                                           fController));
                                                                TinaUndoManager.getInstance().endUpdate();
                                                              }
                                                              
                                                              //keep JTree from scrolling horizontally when a path
                                                              //is scrolled to visible.
                                                              //
                                                              //while the flag is set, getPathBounds returns bounds
                                                              //whose x is the parent's current x, so
                                                              //super.scrollPathToVisible only scrolls vertically.
                                                              //if the left side of the node is still not visible,
                                                              //the path is scrolled again without suppression.
                                                              private boolean fSuppressingHorizontalAutoscroll = false;
                                                              // Called by super.scrollPathToVisible to find the
                                                              // area to reveal, and also by isPathVisible.
                                                              @Override public Rectangle getPathBounds(TreePath path) {
                                                                Rectangle lPathBounds = super.getPathBounds(path);
                                                                
                                                                // A null result means the path has no bounds in the
                                                                // current layout and is passed back unchanged.
                                                                // Otherwise, while the flag is set, x is replaced
                                                                // with the x of the parent's bounds.
                                                                if (fSuppressingHorizontalAutoscroll && lPathBounds != null) {
                                                                  //keep the current horizontal position to suppress horizontal autoscroll
                                                                  int lOldXScroll = getParent().getBounds().x;
                                                                  lPathBounds.x = lOldXScroll;
                                                                }
                                                                return lPathBounds;
                                                              }
                                                              
                                                              //see notes above
                                                              @Override public void scrollPathToVisible(TreePath path) {
                                                                // The finally block resets the flag even if
                                                                // scrolling throws. Without the reset, every later
                                                                // getPathBounds call, painting included, would get
                                                                // the altered x.
                                                                try {
                                                                  fSuppressingHorizontalAutoscroll = true;
                                                                  super.scrollPathToVisible(path);
                                                                } finally {
                                                                  fSuppressingHorizontalAutoscroll = false;
                                                                }
                                                                // Runs after the flag is cleared, so the check uses
                                                                // true bounds. If the node's left edge is still
                                                                // outside the view, the second call may scroll
                                                                // horizontally as well.
                                                                if (!isPathVisible(path)) {
                                                                  super.scrollPathToVisible(path);
                                                                }
                                                              }
                                                              
                                                              // Minimum (in pixels) of a node needing to be visible to the left in the parent scroll viewport
                                                              static final int MIN_VISIBLE_WIDTH = 5;
                                                              
                                                              // Returns if given path is visible (has a minimum visibility of MIN_VISIBLE_WIDTH) on the left of its parent viewport
                                                              private boolean isPathVisible(TreePath path) {
                                                                // The tree must be the viewport view of a scroll
                                                                // pane. With assertions disabled this returns false,
                                                                // which triggers the unsuppressed second scroll.
                                                                if (!(getParent() instanceof JViewport)) {
                                                                  assert false : "Parent should be a JViewport.";
                                                                  return false;
                                                                }
                                                                
                                                                Rectangle lPathBounds = getPathBounds(path);
                                                                // No bounds, for example under a collapsed ancestor,
                                                                // counts as not visible.
                                                                if (lPathBounds == null) {
                                                                  return false;
                                                                }
                                                                
                                                                // A copy cut down to a strip MIN_VISIBLE_WIDTH
                                                                // pixels wide at the node's left edge. Its height is
                                                                // kept, so the strip must fit vertically too.
                                                                // Example: bounds x=200, width=80, view rect x from
                                                                // 0 to 150: the strip from 200 to 205 is not
                                                                // contained, so the result is false.
                                                                Rectangle lLeftSideOfNode = new Rectangle(lPathBounds);
                                                                lLeftSideOfNode.width = MIN_VISIBLE_WIDTH;
                                                                
                                                                return ((JViewport)getParent()).getViewRect().contains(lLeftSideOfNode);
                                                              }
                                                            };

  /**
   * Model given by the caller; setChildrenMask changes it directly.
   */
  private final TinaDocumentTreeModel fDocumentTreeModel;
  /**
   * Used only by toString.
   */
  private final String fName;
  
// -----------------------------------------------------------------------------------------------
//                                      Constructor(s)
// -----------------------------------------------------------------------------------------------
  public HierarchicalEditorView(TinaController iController, TinaDocumentTreeModel iModel, String iName) {
    super();
    fController = iController;
    fName = iName;
    fDocumentTreeModel = iModel;
    // The tree must get the model before any element is turned into a path, because
    // elementToPath's results are looked up in it.
    fDocumentTree.setModel(fDocumentTreeModel);
    
    // Increase the scrolling speed.
    if (getVerticalScrollBar() != null) getVerticalScrollBar().setUnitIncrement(15);
    // Unit increments of 15 px vertically and 10 px horizontally apply to this outer pane, which
    // ends up holding the tree.
    if (getHorizontalScrollBar() != null) getHorizontalScrollBar().setUnitIncrement(10);
    // A row height of zero or less makes JTree ask the cell renderer for each row's height, so
    // rows can differ in height.
    fDocumentTree.setRowHeight(-1);
    JScrollPane lDocumentTreePane = new JScrollPane(fDocumentTree);
    JPanel lDocumentPanel = new JPanel(new BorderLayout());
    lDocumentPanel.add(lDocumentTreePane, BorderLayout.CENTER);
    // JTree shows renderer tooltips only after it is registered with the shared ToolTipManager.
    ToolTipManager.sharedInstance().registerComponent(fDocumentTree);
    // The renderer gets the controller.
    fDocumentTree.setCellRenderer(new TinaTreeCellRenderer(fController));
    
    // The root stays hidden, and root handles let its children be expanded and collapsed.
    fDocumentTree.setRootVisible(false);
    fDocumentTree.setShowsRootHandles(true);
    
    // Selecting a path from code expands its ancestors, so the selection is shown.
    fDocumentTree.setExpandsSelectedPaths(true);
    
    // The cast means the constructor accepts only an AbstractTinaController, or it throws
    // ClassCastException. The listener's performer is this view, which forwards to the controller.
    fDocumentTree.addMouseListener(new PopupListener(fController.getContext(), fController.getEditSupport(), ((AbstractTinaController)fController).DiffAction, this));
    
    // Remove the key bindings for cut, paste, and copy from the tree's UI action map.
    ActionMap map = SwingUtilities.getUIActionMap(fDocumentTree);
    // Removing these entries by action name leaves the tree's own cut, copy and paste key bindings
    // with no action to run.
    map.remove(TransferHandler.getCutAction().getValue(Action.NAME));
    map.remove(TransferHandler.getCopyAction().getValue(Action.NAME));
    map.remove(TransferHandler.getPasteAction().getValue(Action.NAME));
    
    lDocumentTreePane.setMinimumSize(new Dimension(50, 0));
    
    // After this the tree's parent is this pane's JViewport, which isPathVisible and getPathBounds
    // depend on.
    setViewportView(fDocumentTree);
    
    // When this component gets focus we must set embedded set last to false.
    fDocumentTree.addFocusListener(new FocusListener() {
      @Override
      public void focusLost(FocusEvent e) {
        // Ignore.
      }
      
      @Override
      public void focusGained(FocusEvent e) {
        // The context may still be null when focus arrives, so it is checked first.
        if (fController.getContext() != null) fController.getContext().setEmbeddedSetLast(false);
      }
    });
  }
  
// -----------------------------------------------------------------------------------------------
//                                       Methods: PUBLIC
// -----------------------------------------------------------------------------------------------
  public TreeSelectionModel getSelectionModel() {
    return fDocumentTree.getSelectionModel();
  }
  
  public TreePath getLeadSelectionPath() {
    return fDocumentTree.getLeadSelectionPath();
  }
  
  public void synchronizeWithContext(TinaContext iContext) {
    // Each call adds one more listener, so calling it twice makes selection changes reach two
    // listeners.
    getTree().addTreeSelectionListener(new TinaContextTreeSelectionListener(iContext));
  }
  
  // Return the JTree contained by this view
  public JTree getTree() {
    return fDocumentTree;
  }
  
  // Set the JTree lead selection based on given context element
  public void setLeadSelection(TinaDocumentElement iElement) {
    // A null element only clears the lead path and leaves the other selected paths in place.
    if (iElement != null) {
      TreePath lLeadPath = fDocumentTree.getLeadSelectionPath();
      TreePath lPath = elementToPath(iElement);
      
      // If the element is already the lead, nothing is reselected, expanded or scrolled.
      if (!lPath.equals(lLeadPath)) {
        fDocumentTree.setLeadSelectionPath(lPath);
        fDocumentTree.addSelectionPath(lPath);
        // expand the parent path
        fDocumentTree.expandPath(lPath.getParentPath());
        // Goes through the overridden scrollPathToVisible, which keeps the horizontal position
        // where it can.
        fDocumentTree.scrollPathToVisible(lPath);
      }
    } else {
      fDocumentTree.setLeadSelectionPath(null);
    }
  }
  
  // Sets the JTree selection to model's corresponding TreePaths of the given document elements
  public void setSelections(TinaDocumentElement[] iElements) {
    TreePath[] lTreePaths = getTreePaths(iElements);
    
    if (lTreePaths.length > 0) {
      // Replaces the whole selection, and the lead becomes the last non-null element's path, so
      // the input order matters. Example: [a, null, b] selects a and b with b as lead. An empty
      // result leaves the current selection untouched rather than clearing it.
      fDocumentTree.setSelectionPaths(lTreePaths);
      fDocumentTree.setLeadSelectionPath(lTreePaths[lTreePaths.length - 1]);
    }
  }
  
  // Adds model's corresponding TreePaths of the given document elements into JTree selection
  public void addSelections(TinaDocumentElement[] iElements) {
    TreePath[] lTreePaths = getTreePaths(iElements);
    if (lTreePaths.length > 0) {
      // Keeps the existing selection and applies the same last-element lead rule as setSelections.
      fDocumentTree.addSelectionPaths(lTreePaths);
      fDocumentTree.setLeadSelectionPath(lTreePaths[lTreePaths.length - 1]);
    }
  }
  
  // Toggle the selection of the given document element in the JTree
  public void toggleSelection(TinaDocumentElement iElement) {
    TreePath lTreePath = elementToPath(iElement);
    
    // Deselecting leaves the lead path as it was; only selecting moves the lead to the element.
    if (fDocumentTree.isPathSelected(lTreePath)) {
      fDocumentTree.removeSelectionPath(lTreePath);
    } else {
      fDocumentTree.addSelectionPath(lTreePath);
      fDocumentTree.setLeadSelectionPath(lTreePath);
    }
  }
  
  // Adds all the document element nodes between the current anchor and the given one
  public void addSelectionsFromAnchor(TinaDocumentElement iElement) {
    TreePath lTreePath = elementToPath(iElement);
    TreePath lAnchorSelectionPath = fDocumentTree.getAnchorSelectionPath();
    // getRowForPath returns -1 when the path is not shown as a row, for example under a collapsed
    // ancestor.
    int lElementRow = fDocumentTree.getRowForPath(lTreePath);
    
    if (lAnchorSelectionPath != null) {
      int lAnchorRow = fDocumentTree.getRowForPath(lAnchorSelectionPath);
      // Rows from anchor to element are added inclusively, in either order, and earlier selections
      // stay. Example: anchor row 2, element row 5 adds rows 2, 3, 4 and 5.
      fDocumentTree.addSelectionInterval(lAnchorRow, lElementRow);
      fDocumentTree.setLeadSelectionPath(lTreePath);
    } else {
      // if no anchor selection, select the element
      fDocumentTree.setSelectionPath(lTreePath);
      fDocumentTree.setLeadSelectionPath(lTreePath);
    }
  }
  
  // Select the document element nodes following from the current anchor until the given one
  public void selectFromAnchor(TinaDocumentElement iElement) {
    TreePath lTreePath = elementToPath(iElement);
    // The anchor path and its row are read before clearSelection below.
    TreePath lAnchorSelectionPath = fDocumentTree.getAnchorSelectionPath();
    int lElementRow = fDocumentTree.getRowForPath(lTreePath);
    
    if (lAnchorSelectionPath != null) {
      int lAnchorRow = fDocumentTree.getRowForPath(lAnchorSelectionPath);
      fDocumentTree.clearSelection();
      // Unlike addSelectionsFromAnchor, only the rows from the anchor to the element stay
      // selected.
      fDocumentTree.setSelectionInterval(lAnchorRow, lElementRow);
      fDocumentTree.setLeadSelectionPath(lTreePath);
    } else {
      // if no anchor selection, select the element
      fDocumentTree.setSelectionPath(lTreePath);
      fDocumentTree.setLeadSelectionPath(lTreePath);
    }
  }
  
  // Removes the JTree selection of all document elements of the given type
  public void clearSelectionsOfType(Class iClass) {
    // getSelectionPaths returns null when nothing is selected, and the null check below handles
    // that.
    TreePath[] lAllSelections = fDocumentTree.getSelectionPaths();
    TreePath[] lTreePathArray = new TreePath[0];
    List<TreePath> lSelectedOfType = new ArrayList<TreePath>();
    
    if (lAllSelections != null) {
      for (TreePath lSelection : lAllSelections) {
        // Assumes every node in the tree is a TinaDocumentTreeNode.
        TinaDocumentTreeNode lTreeNode = (TinaDocumentTreeNode) lSelection.getLastPathComponent();
        Object lDocumentElement = lTreeNode.getUserObject();
        // isInstance also matches subclasses of iClass, and a null user object never matches.
        if (iClass.isInstance(lDocumentElement)) {
          lSelectedOfType.add(lSelection);
        }
      }
    }
    
    // An empty array is passed when nothing matches.
    fDocumentTree.removeSelectionPaths(lSelectedOfType.toArray(lTreePathArray));
  }
  
  public void setChildrenMask(ChildrenMask iMask){
      // clear the selection before changing the mask
      this.fDocumentTree.getSelectionModel().clearSelection();
      // The mask goes to the model only after the selection is cleared.
      this.fDocumentTreeModel.setChildrenMask(iMask);
  }
  
// -----------------------------------------------------------------------------------------------
//                                           Class: Inner Classes
// -----------------------------------------------------------------------------------------------
  private static final class PopupListener extends MouseAdapter {
    /**
     * Context, edit actions and diff action come from the controller; the performer is the
     * enclosing view.
     */
    private final TinaContext fContext;
    private final TinaEditSupport fEditSupport;
    private final Action fDiffAction;
    private final TinaActionPerformer fPerformer;
    
    public PopupListener(TinaContext iContext, TinaEditSupport iEditSupport, Action iDiffAction, TinaActionPerformer iPerformer) {
      super();
      fContext = iContext;
      fEditSupport = iEditSupport;
      fDiffAction = iDiffAction;
      fPerformer = iPerformer;
    }
    
    private static void addItem(JPopupMenu iMenu, Action iAction) {
      JMenuItem lItem = iMenu.add(iAction);
      // Each popup item also gets an AnalyticsAction listener in the context-menu category
      // wrapping the same action, so clicks are tracked as well as performed.
      lItem.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.CONTEXT_MENU, iAction));
    }
    
    private void showPopup(final MouseEvent event) {
      // Both press and release call this method. Only the event that is the platform's popup
      // trigger builds the menu, so one gesture opens one menu.
      if (event.isPopupTrigger()) {
        int x = event.getX();
        int y = event.getY();
        // The listener must be attached to a DnDJTree, or this cast throws.
        final DnDJTree tree = (DnDJTree)event.getSource();
        // The nearest row is used even when the click is below the last row or beside a node. The
        // result is null only when the tree shows no rows.
        final TreePath path = tree.getClosestPathForLocation(x, y);
        if (path != null) {
          final TinaDocumentTreeNode node =
                  (TinaDocumentTreeNode) path.getLastPathComponent();
          if (node != null) {
            final TinaDocumentElement elt = node.getUserObject();
            // With zero or one selected row the clicked element becomes the context. A multiple
            // selection is left as is.
            if (tree.getSelectionModel().getSelectionCount() <= 1) {
              fPerformer.performAction(new ChangeContextAction(elt));
            }
            
            JPopupMenu lMenu = new JPopupMenu();
            // A new menu is built on every trigger, and once it becomes invisible this listener
            // removes all of its items.
            lMenu.addPropertyChangeListener("visible", evt -> { if (!(boolean) evt.getNewValue()) ((JPopupMenu) evt.getSource()).removeAll(); });
            TinaLinkGraph lLinks = elt.getTinaLinkGraph();
            // Link submenus come first, followed by a separator.
            addLinksSubmenu(lMenu, elt, lLinks, fPerformer);
            lMenu.addSeparator();
            for (Action action: TinaActions.getActions(elt, fPerformer)) {
              // Each element action is enabled only when the element is editable.
              action.setEnabled(elt.isEditable());
              addItem(lMenu, action);
            }
            lMenu.addSeparator();
            JMenu groupMenu = new JMenu("Group");
            // Grouping actions are wrapped as undoables; resetMenuActions disables the submenu
            // when there are none.
            resetMenuActions(groupMenu, GroupingAction.convertGroupingActionsToUndoables(fContext, elt.getGroupingActions(), fPerformer));
            lMenu.add(groupMenu);            
            // Edit-support actions are added with whatever enabled state they already have.
            addItem(lMenu, fEditSupport.UNGROUPACTION);
            lMenu.addSeparator();
            addItem(lMenu, fEditSupport.CUTACTION);
            addItem(lMenu, fEditSupport.COPYACTION);
            addItem(lMenu, fEditSupport.PASTEACTION);
            addItem(lMenu, fEditSupport.DUPLICATEACTION);
            addItem(lMenu, fEditSupport.MULTIPLEDUPLICATEACTION);
            addItem(lMenu, fEditSupport.DELETEACTION);
            lMenu.addSeparator();
            addItem(lMenu, fDiffAction);
            lMenu.addSeparator();
            // Labels use the element's toString; each handler expands or collapses the clicked
            // path and its whole subtree, then records a tracking event.
            lMenu.add(new AbstractAction("Expand " + elt) { public void actionPerformed(ActionEvent ae) {
              expandAll(tree, path, true);
              AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.CONTEXT_MENU, "Expand");
            }});
            lMenu.add(new AbstractAction("Collapse " + elt) { public void actionPerformed(ActionEvent ae) {
              expandAll(tree, path, false);
              AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.CONTEXT_MENU, "Collapse");
            }});
            // The menu opens at the click point, relative to the component that fired the event.
            lMenu.show(event.getComponent(), x, y);
          }
        }
      }
    }
    
    /**
     * Overload for submenu items: instead of AnalyticsAction, it tracks the action's NAME value,
     * cast to String.
     */
    private static void addItem(JMenu iMenu, Action iAction) {
      JMenuItem lItem = iMenu.add(iAction);
      lItem.addActionListener(new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.CONTEXT_MENU, (String)iAction.getValue(Action.NAME));
        }
      });
    }
    
    private void resetMenuActions(JMenu iMenu, List<? extends Action> iActions) {
      if (iMenu != null) {
        // Existing items are removed first, so calling this again replaces the items instead of
        // adding to them.
        iMenu.removeAll();
        for (Action lAction : iActions) {
          addItem(iMenu, lAction);
        }
        // A menu with no items is disabled instead of hidden.
        iMenu.setEnabled(iMenu.getItemCount() > 0);
      }
    }
    
    private void expandAll(DnDJTree tree, TreePath parent, boolean expand) {
      // Traverse children
      TreeNode node = (TreeNode) parent.getLastPathComponent();
      if (node.getChildCount() >= 0) {
        // Depth-first recursion over every descendant; each child's path is built by extending the
        // parent's path.
        Enumeration<? extends TreeNode> e = node.children();
        while (e.hasMoreElements()) {
          TreeNode n = e.nextElement();
          TreePath path = parent.pathByAddingChild(n);
          expandAll(tree, path, expand);
        }
      }
      
      // Expansion or collapse must be done bottom-up
      if (expand) {
        tree.expandPath(parent);
      } else {
        tree.collapsePath(parent);
      }
    }
    
    @Override
    public void mousePressed(MouseEvent event) {
      // Handled on press and on release, because platforms differ in which one is the popup
      // trigger.
      showPopup(event);
    }
    
    @Override
    public void mouseReleased(MouseEvent event) {
      showPopup(event);
    }
  }
  
// -----------------------------------------------------------------------------------------------
//                                              Methods: Public
// -----------------------------------------------------------------------------------------------  
  @Override
  public String toString() {
    return "JTree View for " + fName;
  }
  
  @Override
  public void performAction(TinaAction iPerformMe) {
    // Popup and link items call performAction on this view, which passes the action to the
    // controller.
    fController.performAction(iPerformMe);
  }
  
  /**
   * For each LinkTypes value, outgoing targets and incoming sources are sorted in natural order,
   * so LinkNode values must be Comparable or the sort throws. Each non-empty type becomes a
   * submenu named after the type, under "Uses" or "Used By". Example: two outgoing nodes of one
   * type and one incoming node of another gives "Uses" with one two-item submenu and "Used By"
   * with one one-item submenu.
   */
  static void addLinksSubmenu(JComponent iParent, TinaDocumentElement lTde, TinaLinkGraph lGraph, TinaActionPerformer iPerformer) {
    JMenu lUsesMenu = new JMenu("Uses");
    JMenu lUsedByMenu = new JMenu("Used By");
    boolean lHasOutgoing = false;
    boolean lHasIncoming = false;
    for (LinkTypes lType : LinkTypes.values()) {
      Collection<LinkNode> lOutgoing = lGraph.outgoingTargets(lTde, lType).stream().sorted().toList();
      if (!lOutgoing.isEmpty()) {
        lHasOutgoing = true;
        JMenu lTypeMenu = new JMenu(lType.name());
        for (LinkNode lLinkedTde : lOutgoing) {
          addLinkTargetItem(lTypeMenu, lLinkedTde, iPerformer);
        }
        lUsesMenu.add(lTypeMenu);
      }
      Collection<LinkNode> lIncoming = lGraph.incomingSources(lTde, lType).stream().sorted().toList();
      if (!lIncoming.isEmpty()) {
        lHasIncoming = true;
        JMenu lTypeMenu = new JMenu(lType.name());
        for (LinkNode lLink : lIncoming) {
          addLinkTargetItem(lTypeMenu, lLink, iPerformer);
        }
        lUsedByMenu.add(lTypeMenu);
      }
    }
    // A top-level menu is added only when at least one type put a submenu in it.
    if (lHasOutgoing) iParent.add(lUsesMenu);
    if (lHasIncoming) iParent.add(lUsedByMenu);
    if (!lHasIncoming && !lHasOutgoing) {
      lUsesMenu.setEnabled(false);
    }
  }
  
  private static void addLinkTargetItem(JMenu iMenu, LinkNode lNode, TinaActionPerformer iPerformer) {
    // Only nodes that are TinaDocumentElements get an item, so a type submenu whose nodes are all
    // of other kinds is still added but stays empty. Choosing an item makes that element the
    // context.
    if (lNode instanceof TinaDocumentElement lTargetTde) {
      JMenuItem lItem = new JMenuItem(lTargetTde.toString());
      lItem.addActionListener(
              e -> iPerformer.performAction(new ChangeContextAction(lTargetTde))
      );
      iMenu.add(lItem);

    }
  }
}
