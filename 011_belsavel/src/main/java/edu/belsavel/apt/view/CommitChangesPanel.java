/*
 * Builds the pending-changes panel: a vertical action toolbar on the west, a status label on the
 * north, a tree of committable changes in the center and an instruction note on the east. The
 * change tree displays a SubtreeTreeModel built over the change manager's tree model.
 * ChangeTreeCellRenderer draws its rows, and a CheckTreeAdapter adds check boxes. A listener on
 * that model schedules a full expansion of the tree after every model event. On structure changes
 * it also recounts the root's children to set the label. refreshPanel rebuilds all of this and
 * replaces the tree, model and adapter fields.
 */
package edu.belsavel.apt.view;

import edu.belsavel.aladin.view.DefaultAladinToolView;
import edu.belsavel.apt.controller.PendingChangeManager;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.Commitable;
import edu.belsavel.fov.model.DefaultAllFovTreeModel;
import edu.belsavel.util.MultiUseAction;
import edu.belsavel.util.view.checktree.CheckTreeAdapter;
import edu.belsavel.util.view.checktree.SubtreeTreeModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CommitChangesPanel extends JPanel {
	static final int ICON_HEIGHT = 24;
	static final int ICON_WIDTH = 24;
	static final Font BUTTONFONT = new Font("Lucida", Font.PLAIN, 8);
	static final String LABEL_NO_PROPOSED_CHANGES = "No Pending Changes";
	static final String LABEL_HAS_PROPOSED_CHANGES = "Pending Changes";

	protected Collection<MultiUseAction> fActions = null;

	AllFovModel fModel = null;
	DefaultAllFovTreeModel fTreeModel = null;
	SubtreeTreeModel fChangeTreeModel = null;
	JTree fChangeTree = null;
	/**
	 * This one listener instance is reused whenever a new change tree model is built.
	 */
	TreeModelListener fChangeTreeListener = new ChangeTreeListener();
	Component fView = null;
	JPanel fViewPanel = new JPanel();
	JLabel fLabel = null;
	JPanel fAllFovView = null;

	CheckTreeAdapter fChangeCheckTreeAdapter = null;

	/**
	 * The field is static, so the tip icon is loaded once and shared by every panel. It stays null
	 * if loading failed.
	 */
	static Icon fTipIcon = null;

	/**
	 * The change manager must be non-null, because it supplies the whole-FOV model and is also the
	 * tree model the change tree is built over.
	 */
	public CommitChangesPanel(PendingChangeManager iChangeManager, Collection<MultiUseAction> iActions) {
		super();
		this.fActions = iActions;
		this.fModel = iChangeManager.getAllFovModel();
		this.fTreeModel = iChangeManager;

		refreshPanel();
	}

	public SubtreeTreeModel getChangeTreeModel() {
		return this.fChangeTreeModel;
	}

	public void clearAllChecks() {
		// The adapter exists once refreshPanel has run, which the constructor does. The guard
		// covers calls made before then.
		if (this.fChangeCheckTreeAdapter != null) {
			this.fChangeCheckTreeAdapter.clearAllChecks();
		}
	}

	/**
	 * Clear out panel contents and recreate them.
	 */
	protected void refreshPanel() {

		// Clearing the panel and resetting its layout lets this method run repeatedly without
		// duplicating components.
		this.removeAll();

		this.setLayout(new BorderLayout());

		// Put out a westward toolbar containing the configuration's action buttons, too
		JToolBar lChangeActionsBar = DefaultAladinToolView.initializeToolBar("Manage Changes", false, true, this.fActions, JToolBar.VERTICAL);
		this.add(lChangeActionsBar, BorderLayout.WEST);

		this.fLabel = new JLabel(LABEL_NO_PROPOSED_CHANGES);
		JPanel lLabelPanel = new JPanel();
		lLabelPanel.add(this.fLabel);
		this.add(lLabelPanel,BorderLayout.NORTH);

		this.fChangeTree = this.buildChangeTreePane();
		// With a row height of zero or less, JTree asks the renderer for each row's height. The
		// multi-line HTML labels from ChangeTreeCellRenderer need that.
		this.fChangeTree.setRowHeight(00);

		JScrollPane lScrollPane = new JScrollPane();
		lScrollPane.setViewportView(this.fChangeTree);
		this.add(lScrollPane);

		if (fTipIcon == null) {
			try {
				// If the resource is missing, getResource returns null and the ImageIcon
				// constructor throws. The exception is swallowed and the icon stays null, so the
				// instructions show text only and loading is retried on the next refresh.
				fTipIcon = new ImageIcon(this.getClass().getResource("/resources/images/Information24.gif"));
			} catch (Exception e) {
				; // ignore
			}
		}
		//      Instructions for changes
		String lInstructionsString = "<html><div style=\"font-size: 12pt;font-weight: normal\" align=\"left\">" +
		"Graphically repositioning targets and<br>" +
		"exposures in Aladin creates pending<br>" +
		"changes which can be committed<br>" +
		"back to the proposal.<br><br>" +

		"Note that when the <b>Create POS TARGs</b><br>" +
		"button is toggled, an exposure will be<br>" +
		"offset from its target instead of moving<br>" +
		"the target.<br><br>" +

		"Note that APT does not have sufficient<br>" +
		"information to reproduce all aspects of<br>" +
		"the HST FoV in the Phase I mode." +

		"<html>";
		JLabel lInstructions = new JLabel(lInstructionsString);
		lInstructions.setIcon(fTipIcon);
		lInstructions.setHorizontalTextPosition(SwingConstants.CENTER);
		lInstructions.setVerticalTextPosition(SwingConstants.BOTTOM);
		JPanel lInstructionsPanel = new JPanel();
		lInstructionsPanel.setBorder( BorderFactory.createEtchedBorder());
		lInstructionsPanel.add(lInstructions);
		this.add(lInstructionsPanel,BorderLayout.EAST);
	}

	/**
	 * Create a JTree with the committable pending change nodes.
	 */

	protected JTree buildChangeTreePane() {

		// The new model wraps the change manager's tree model and is given the Commitable type and
		// the CommitAvailable property name. The tree displays this model, and the change listener
		// watches it.
		fChangeTreeModel = new SubtreeTreeModel(fTreeModel, edu.belsavel.fov.model.Commitable.class, "CommitAvailable");
		JTree lChangeTree = new JTree(fChangeTreeModel);

		lChangeTree.setRootVisible(false);
		lChangeTree.setShowsRootHandles(true);
		// With a null selection model JTree uses an empty one, so rows cannot be selected.
		lChangeTree.setSelectionModel(null);
		lChangeTree.setCellRenderer(new ChangeTreeCellRenderer());

		lChangeTree.setExpandsSelectedPaths(true);

		fChangeTreeModel.addTreeModelListener(fChangeTreeListener);

		// The adapter is built for this tree with the Commitable type and the Commit name, then
		// activated.
		fChangeCheckTreeAdapter = new CheckTreeAdapter(lChangeTree, edu.belsavel.fov.model.Commitable.class, "Commit", true, false);
		fChangeCheckTreeAdapter.activate();

		return lChangeTree;
	}


	/**
	 * Returns the node at the new lead selection path of the event, or null.
	 */
	TreeNode getNewLeadSelection(TreeSelectionEvent e) {
		TreeNode lLead = null;
		TreePath lLeadPath = e.getNewLeadSelectionPath();
		if (lLeadPath != null) {
			lLead = (TreeNode)lLeadPath.getLastPathComponent();
		}
		return lLead;	
	}

	protected void refreshViewPanel() {

		// Replace the middle view, if applicable
		this.fViewPanel.removeAll();
		// A specific view is shown when one is set, with the whole-FOV view as the fallback.
		// revalidate and repaint make the swap visible.
		if (this.fView != null) {
			this.fViewPanel.add(this.fView);
		} else {
			this.fViewPanel.add(this.fAllFovView);
		}

		this.revalidate();
		this.repaint();
	}

	/**
	 * ChangeTreeListener
	 */
	class ChangeTreeListener implements TreeModelListener {
		public void treeNodesChanged(TreeModelEvent e) {
			// invokeLater runs the expansion after the current event has been dispatched, so the
			// JTree has already updated its rows from the same model event.
			SwingUtilities.invokeLater(new ExpandChangeTree());
		}
		public void treeNodesInserted(TreeModelEvent e) {
			SwingUtilities.invokeLater(new ExpandChangeTree());
		}
		public void treeNodesRemoved(TreeModelEvent e) {
			SwingUtilities.invokeLater(new ExpandChangeTree());
		}
		public void treeStructureChanged(TreeModelEvent e) {
			SwingUtilities.invokeLater(new ExpandChangeTree());
			// Only structure changes refresh the label.
			resetLabel();
		}

	}

	protected void resetLabel() {
		// The root is hidden, so its child count is the number of top-level changes listed. For
		// example, zero children gives "No Pending Changes", and one or more gives "Pending
		// Changes".
		int lNumChildren = fChangeTreeModel.getChildCount(fChangeTreeModel.getRoot());
		if (lNumChildren == 0) {
			this.fLabel.setText(LABEL_NO_PROPOSED_CHANGES);
		} else {
			this.fLabel.setText(LABEL_HAS_PROPOSED_CHANGES);
		}
	}

	/**
	 * Invoked after changes are made.
	 */
	class ExpandChangeTree implements Runnable {
		public void run() {
			expandTree(fChangeTree, true);
		}
	}

	protected void expandTree(JTree tree, boolean expand) {
		TreeModel lModel = tree.getModel();
		Object lRoot = lModel.getRoot();
		lModel.getChildCount(lRoot);
		// getRowCount is read again on each pass, so rows revealed by an expansion are visited too
		// and the whole tree opens. For example, a hidden root with two children of three leaves
		// each starts at 2 rows. Expanding row 0 makes 5 rows, and expanding the second child ends
		// at 8.
		for (int i = 0; i < tree.getRowCount(); i++) {
			if (expand) {
				tree.expandRow(i);
			} else {
				tree.collapseRow(i);
			}
		}
	}
}
