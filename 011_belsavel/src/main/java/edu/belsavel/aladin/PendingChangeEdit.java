/*
 * Undoable edit that snapshots a FovModel's proposed target, position offset, XY offset and commit
 * flag when it is created. Redo clears the proposal to an empty target and null offsets, and undo
 * restores the snapshot.
 */
package edu.belsavel.aladin;

import com.google.common.base.Preconditions;

import edu.belsavel.fov.model.Commitable;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.tina.undo.AbstractToolUndoableEdit;
import edu.belsavel.util.coords.CoordinatesOffset;

import java.awt.geom.Point2D;

import javax.swing.tree.TreeNode;

/**
 * Finds the proposed target in the model and removes it.
 *
 */
public class PendingChangeEdit extends AbstractToolUndoableEdit
{
    private final FovModel fFov;
    private final String fProposedTarget;
    private final CoordinatesOffset fPositionOffset;
    private final Point2D.Double fXYOffset;
    private final boolean fChecked;

    /**
     * Must be built before the proposal is cleared, since the snapshot is taken here; a null model
     * fails the precondition at once.
     */
    public PendingChangeEdit(FovModel pFov)
    {
        super(null);
        Preconditions.checkNotNull(pFov, "FOV must exist.");

        fFov = pFov;
        fProposedTarget = fFov.getProposedTarget();
        fPositionOffset = fFov.getProposedPositionOffset();
        fXYOffset = fFov.getProposedXYOffset();
        fChecked = pFov.getCommit();
    }

    public void performUndo()
    {
        fFov.setProposedTarget(fProposedTarget, false, false);
        fFov.setProposedPositionOffset(fPositionOffset, true);
        fFov.setProposedXYOffset(fXYOffset);

        fFov.setCommit(fChecked);
        // When the restored flag is false, only the model's own flag changes; when it is true, the
        // model and each Commitable ancestor up the tree are set committed.
        if (!fChecked) {
            return;
        }
        TreeNode lParent = fFov;
        while (lParent != null) {
            if (lParent instanceof Commitable) {
                ((Commitable) lParent).setCommit(fChecked);
            }
            lParent = lParent.getParent();
        }
    }

    public void performRedo()
    {
        fFov.setProposedTarget("", false, false);
        fFov.setProposedPositionOffset(null, true);
        fFov.setProposedXYOffset(null);
    }

    @Override
    public String toString()
    {
        return "Change edit: " + fProposedTarget;
    }
}
