/*
 * Shows a tree of the model's members with, beside it in a scroll pane, a view of the member
 * selected in the tree. Selecting a row calls showMember, which picks a view by the member's type
 * and, when the replaced view is a FovView, cleans it up so it stops following its model. When the
 * model allows manual children, two toolbar actions create a draft aperture or mosaic with a
 * numbered name and insert it into the model. isEditable grants editing only to members whose
 * parent allows manual children.
 */
package edu.belsavel.fov.view;

import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.DefaultAllFovTreeModel;
import edu.belsavel.fov.model.DefaultFovModel;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.model.MosaicGroup;
import edu.belsavel.util.MultiUseAction;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.TreeSelectionModel;

/**
 * A FOV tree beside the view of the member chosen in it. In a folder that allows manual children
 * (the draft apertures) the user adds apertures and mosaics of his own, which he then edits.
 */
public class NewAllFovView extends JPanel {

    /**
     * The rows of the views (FovView masks) shown, and those the user may edit.
     */
    protected static final int ALL_ROWS = 127;

    protected final AllFovModel fModel;
    protected final AladinToolOptions fToolOptions;
    protected final JTree fTree;
    protected final JScrollPane fMemberPane = new JScrollPane();
    /**
     * One counter serves both actions, so names are numbered across kinds: "Draft Aperture 1",
     * then "Draft Mosaic 2".
     */
    private int fCount = 0;

    /**
     * @param iVisibleRows the rows of the tree shown without scrolling
     * @param iActions further actions of the toolbar
     */
    public NewAllFovView(AllFovModel iModel, int iVisibleRows, Collection<MultiUseAction> iActions, AladinToolOptions iToolOptions) {
        super(new BorderLayout());
        fModel = iModel;
        fToolOptions = iToolOptions;
        fTree = new JTree(new DefaultAllFovTreeModel(iModel));
        fTree.setVisibleRowCount(iVisibleRows);
        fTree.setCellRenderer(new AllFovTreeCellRenderer());
        fTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // With single selection the last path component is the only selected node; when the
        // selection is cleared it is null and showMember shows an empty panel. The cast assumes
        // every tree node is an AllFovMember.
        fTree.addTreeSelectionListener(e -> showMember((AllFovMember) fTree.getLastSelectedPathComponent()));

        JToolBar lToolBar = new JToolBar();
        lToolBar.setFloatable(false);
        if (iModel.getAllowsManualChildren()) {
            lToolBar.add(new JButton(new NewApertureAction()));
            lToolBar.add(new JButton(new NewMosaicAction()));
        }
        iActions.forEach(lAction -> lToolBar.add(new JButton(lAction)));
        add(lToolBar, BorderLayout.NORTH);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(fTree), fMemberPane), BorderLayout.CENTER);
        // Before anything is selected, the pane shows the model itself.
        showMember(iModel);
    }

    /**
     * Whether the user may edit the member.
     */
    protected boolean isEditable(AllFovMember iMember) {
        // A member whose parent is not an AllFovMember, such as the top of the tree, is never
        // editable.
        return iMember.getParent() instanceof AllFovMember && ((AllFovMember) iMember.getParent()).getAllowsManualChildren();
    }

    protected void showMember(AllFovMember iMember) {
        JComponent lView;
        if (iMember == null) {
            lView = new JPanel();
        } else if (iMember instanceof FovModel) {
            // Every row is shown; editable members may edit all 127 rows, the others none (mask
            // 0).
            lView = new CompleteFovView((FovModel) iMember, ALL_ROWS, isEditable(iMember) ? ALL_ROWS : 0);
        } else if (iMember instanceof MosaicGroup) {
            lView = new MosaicGroupView((MosaicGroup) iMember);
        } else if (iMember instanceof FovGroupModel) {
            lView = new DefaultFovGroupView((FovGroupModel) iMember, isEditable(iMember));
        } else {
            lView = new BasicAllFovMemberView(iMember);
        }
        // The old view is checked before it is replaced, so that a FovView stops following its
        // model; other kinds of view are simply dropped.
        if (fMemberPane.getViewport().getView() instanceof FovView) {
            ((FovView) fMemberPane.getViewport().getView()).cleanup();
        }
        fMemberPane.setViewportView(lView);
    }

    private String nextName(String iKind) {
        // The pre-increment makes the first name end in 1, not 0.
        return iKind + " " + (++fCount);
    }

    protected class NewApertureAction extends AbstractAction {
        public NewApertureAction() {
            super("New Aperture");
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            String lName = nextName("Draft Aperture");
            DefaultFovModel lFov = new DefaultFovModel(lName, lName, lName, fModel.getApertureMap());
            lFov.setInContext(true);
            fModel.insertAfter(lFov, null);
        }
    }

    protected class NewMosaicAction extends AbstractAction {
        public NewMosaicAction() {
            super("New Mosaic");
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            String lName = nextName("Draft Mosaic");
            MosaicGroup lMosaic = new MosaicGroup(lName, lName, lName, fModel.getApertureMap(), fToolOptions);
            lMosaic.setInContext(true);
            fModel.insertAfter(lMosaic, null);
        }
    }
}
