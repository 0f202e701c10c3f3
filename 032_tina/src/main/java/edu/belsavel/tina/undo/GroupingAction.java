/*
 * Turns creation actions into actions that wrap the current selection in a new group element.
 * Running one makes the group from the factory and inserts it at the lead element's position. It
 * then moves each movable selected sibling to the end of the group, all inside one undo update.
 * Drop decisions come from the tree rules of the lead's parent and of the new group, and any
 * element left behind is listed in a warning dialog.
 */
package edu.belsavel.tina.undo;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaFactory;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.tina.tree.TinaTreeRules;
import edu.belsavel.tina.util.TinaConstraintPriorities;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * GroupingAction is meant to be used as a devoted wrapper around
 * {@link CreationAction}'s designed to create a grouping element
 * (something that collects other elements together). This class takes the standard information
 * form a CreationAction, but adds functionality for grouping elements when the
 * Action is performed.
 *
 */
public class GroupingAction extends ActionWrapper {

    private final TinaContext fContext;
    private final TinaFactory<? extends TinaDocumentElement> fTinaFactory;

    private final TinaActionPerformer fPerformer;

    public static List<Action> convertGroupingActionsToUndoables(TinaContext iContext,
                                                                 List<CreationAction<? extends TinaDocumentElement>> iGroupingActions,
                                                                 TinaActionPerformer iPerformer) {
        final List<Action> lResult = Lists.newArrayList();

        for (CreationAction<? extends TinaDocumentElement> lAction : iGroupingActions) {
            lResult.add(new GroupingAction(iContext, lAction, iPerformer));
        }

        return lResult;
    }

    public GroupingAction(TinaContext iContext, CreationAction<? extends TinaDocumentElement> iAction, TinaActionPerformer iPerformer) {
        super(iAction.getName());

        this.fPerformer = Preconditions.checkNotNull(iPerformer);

        // Replaces the name set by super with the creation action's name, and adds its tooltip and
        // icon.
        updateFromCreationAction(iAction);

        fContext = Preconditions.checkNotNull(iContext, "Context must exist.");
        // The creation action serves as the factory, so each run builds a fresh group.
        fTinaFactory = iAction;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        try {
            TinaConstraintPriorities.disableBatchPriorities();
            TinaUndoManager.getInstance().beginUpdate("Group");

            TinaDocumentElement lGroup = fTinaFactory.makeInstance();
            groupSelection(lGroup);
        } finally {
            TinaUndoManager.getInstance().endUpdate();
            TinaConstraintPriorities.enableBatchPriorities();
        }
    }

    public void groupSelection(TinaDocumentElement iGroup) {
        List<TinaDocumentElement> lSelection = getSortedSelection();
        TinaDocumentElement lLeadElement = getLeadSelection();

        // Giving the group the lead's document type keeps document-type comparisons from refusing
        // it, both when it goes into the parent and when the lead goes into it.
        iGroup.setTinaDocumentType(lLeadElement.getTinaDocumentType());

        // Retrieve the actual parent
        TinaDocumentElement lParentElement = lLeadElement.getParent();

        TinaTreeRules lGroupTreeRules = iGroup.getTreeRules();
        // Precondition: a lead element exists and it has a parent.
        TinaTreeRules lParentElementTreeRules = lLeadElement.getParent().getTreeRules();

        // Test to make sure the lead element can go into the group (-2 is insert at end) AND the group
        // can go into its parent.
        if (lParentElementTreeRules.isDropAcceptable(iGroup, TinaDocumentTreeNode.getTreeNode(lParentElement).getInsertionIndex(lLeadElement))
                && lGroupTreeRules.isDropAcceptable(lLeadElement, -2)) {

            // Do the grouping for real
            TinaUndoManager.getInstance().addEdit(new ContextFocusEdit(fContext.getLeadDocumentElement(), fContext.getLeadDocumentElement(), fPerformer));
            // The group takes the lead's index among its siblings before any element moves into
            // it.
            lParentElementTreeRules.drop(iGroup, TinaDocumentTreeNode.getTreeNode(lParentElement).getInsertionIndex(lLeadElement));
            StringBuffer lUnmoved = new StringBuffer();
            for (TinaDocumentElement lElement : lSelection) {

                // Elements the group refuses, or whose parent is not the lead's original parent
                // (for example, selections from another branch), stay in place and are listed. The
                // rest are appended in selection order.
                if (!lGroupTreeRules.isDropAcceptable(lElement, -2) || lElement.getParent() != lParentElement) {
                    // Can't be moved  - record the error
                    lUnmoved.append("\n- ");
                    lUnmoved.append(lElement.toString());
                } else {
                    lGroupTreeRules.drop(lElement, -2);
                }
            }

            if (lUnmoved.length() > 0) {
                // With unmovable elements A and B, the text reads as this header followed by "\n-
                // A\n- B".
                lUnmoved.insert(0, "The following could not be moved to the new group:");
                TinaOptionPane.showMessageDialog(null, lUnmoved.toString(), "Group Warning", JOptionPane.WARNING_MESSAGE);
            }
        } else {
            TinaOptionPane.showMessageDialog(null, "Group could not be created where requested", "Group Warning", JOptionPane.WARNING_MESSAGE);
        }
    }

    protected TinaDocumentElement getLeadSelection() {
        return fContext.getLeadDocumentElement();
    }

    /**
     * Hook that, by default, returns the context's current elements in the order the context gives
     * them; override it together with getLeadSelection to group a different set.
     */
    protected List<TinaDocumentElement> getSortedSelection() {
        return fContext.getCurrentDocumentElements();
    }
}
