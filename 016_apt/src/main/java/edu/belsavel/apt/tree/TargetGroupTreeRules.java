/*
 * Rules for a target group in the tree: it accepts only FixedTarget drops, and a drop adds the
 * target to the group's membership set instead of moving it in the tree. The change is wrapped in
 * an undoable edit handed to TinaUndoManager.addAndDo, so it joins the document's undo history.
 */
package edu.belsavel.apt.tree;

import com.google.common.collect.Sets;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class TargetGroupTreeRules extends NumberedTargetTreeRules<TargetGroup> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
        return iElement instanceof FixedTarget;
    }

    @Override
    protected void onDrop(TinaDocumentElement iElement, int iInsertAt) {
        final TargetGroup lTargetGroup = (TargetGroup) getDelegate();
        // The cast holds because isDropPermitted accepts only FixedTarget.
        final FixedTarget lTarget = (FixedTarget) iElement;
        TinaUndoManager.getInstance().addAndDo(new TargetGroupDropEdit(lTargetGroup, lTarget));
    }

    private static final class TargetGroupDropEdit extends AbstractTinaUndoableEdit {

        private final TargetGroup fTargetGroup;
        private final Set<NumberedTarget> fBefore;
        private final NumberedTarget fNewTarget;

        public TargetGroupDropEdit(TargetGroup iTargetGroup, NumberedTarget iNewTarget) {
            super(iTargetGroup.getTinaDocument());
            fTargetGroup = iTargetGroup;
            // The snapshot is taken when the edit is built, before it is applied, so undo restores
            // exactly the prior membership.
            fBefore = new HashSet<>(fTargetGroup.getTargets());
            fNewTarget = iNewTarget;
        }

        @Override
        public void undo() throws CannotUndoException {
            // A fresh copy is passed so the group cannot change the snapshot that later redos
            // union with.
            fTargetGroup.setTargets(new HashSet<NumberedTarget>(fBefore));
        }

        @Override
        public void redo() throws CannotRedoException {
            // Guava's union is a read-only view over the unchanged snapshot; re-dropping a member
            // leaves the set as it was.
            Set<NumberedTarget> lAfter = Sets.union(fBefore, Collections.singleton(fNewTarget));
            fTargetGroup.setTargets(lAfter);
        }}
}
