package edu.belsavel.aladin.controller;

import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.util.view.checktree.SubtreeTreeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Keeps Aladin showing the members of the context trees: whenever a tree gains or loses members,
 * the visualizer is given the members of all the trees, in order, and adds or removes what
 * differs.
 */
public class AladinFovAdapter implements TreeModelListener {

    private final AladinFovVisualizer fVisualizer;
    private final List<SubtreeTreeModel> fTreeModels = new ArrayList<>();

    public AladinFovAdapter(AladinFovVisualizer iVisualizer) {
        fVisualizer = iVisualizer;
    }

    public void addTreeModel(SubtreeTreeModel iTreeModel) {
        fTreeModels.add(iTreeModel);
    }

    /**
     * Makes Aladin show the members of all the trees, and only those.
     */
    public void synchronizeWithTreeModel() {
        Vector<AllFovMember> lMembers = new Vector<>();
        for (SubtreeTreeModel lTreeModel : fTreeModels) {
            lMembers.addAll(lTreeModel.getNodesOfType(AllFovMember.class));
        }
        fVisualizer.synchronizeAllFovs(lMembers);
    }

    @Override
    public void treeNodesChanged(TreeModelEvent iEvent) {
        // The visualizer follows each member's own property changes.
    }

    @Override
    public void treeNodesInserted(TreeModelEvent iEvent) {
        synchronizeWithTreeModel();
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent iEvent) {
        synchronizeWithTreeModel();
    }

    @Override
    public void treeStructureChanged(TreeModelEvent iEvent) {
        synchronizeWithTreeModel();
    }
}
