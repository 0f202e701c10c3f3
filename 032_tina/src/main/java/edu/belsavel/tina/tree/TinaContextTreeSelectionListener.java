package edu.belsavel.tina.tree;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.util.metrics.PerformanceMetrics;

import java.util.HashSet;
import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Fires context change events when the active selection changes in the TreeSelectionModel.
 */
public class TinaContextTreeSelectionListener implements TreeSelectionListener {
    private final TinaContext fContext;

    public TinaContextTreeSelectionListener(TinaContext iContext) {
        fContext = iContext;
    }

    /**
     * Turns one Swing selection event into a single context change, carrying the added elements,
     * the removed elements and the new lead.
     */
    @Override
    public void valueChanged(TreeSelectionEvent iEvent) {
        // These paired metrics bracket the whole context change.
        PerformanceMetrics.recordTimeAndMemory("Before Context Change");

        // Build sets of elements that are changing state
        final Set<TinaDocumentElement> lAddedDocumentElements = new HashSet<>();
        final Set<TinaDocumentElement> lRemovedDocumentElements = new HashSet<>();
        // getPaths holds both newly selected and deselected paths, and isAddedPath tells them
        // apart. The sets drop duplicates.
        for (TreePath lPath : iEvent.getPaths()) {
            final DefaultMutableTreeNode lNode = (DefaultMutableTreeNode) lPath.getLastPathComponent();
            final TinaDocumentElement lElement = (TinaDocumentElement) lNode.getUserObject();
            if (iEvent.isAddedPath(lPath)) {
                // Add element to add set
                lAddedDocumentElements.add(lElement);
            } else {
                // Add element to remove set
                lRemovedDocumentElements.add(lElement);
            }
        }

        // Find the lead element
        TinaDocumentElement lNewLead = null;
        // The lead is null when nothing is left selected. The context still gets the change, but
        // no page view is tracked. The lead node must be a TinaDocumentTreeNode.
        if (iEvent.getNewLeadSelectionPath() != null) {
            TinaDocumentTreeNode lNewLeadNode = (TinaDocumentTreeNode) iEvent.getNewLeadSelectionPath().getLastPathComponent();
            lNewLead = lNewLeadNode.getUserObject();
        }

        // Track analytics
        if (lNewLead != null) {
            AnalyticsTracker.getInstance().trackPageView(TinaFieldEditor.getPathToProposal(lNewLead), lNewLead.getClass().getSimpleName());
        }

        // A single context change event when the set of selected tree nodes changes.
        fContext.changeSelectedElements(lAddedDocumentElements, lRemovedDocumentElements, lNewLead);

        PerformanceMetrics.recordTimeAndMemory("After Context Change");
    }
}
