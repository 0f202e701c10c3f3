package edu.belsavel.tina.undo;

import edu.belsavel.tina.util.TinaConstraintPriorities;

/**
 * A compound edit for bulk changes (imports, renumbering): while it is undone or redone the batch
 * priorities of constraints are off, as they are while the original change is made.
 */
public class ConstraintSuppressingCompoundEdit extends TinaCompoundEdit {

    public ConstraintSuppressingCompoundEdit(String iName) {
        super(iName);
    }

    @Override
    public void undo() {
        try {
            TinaConstraintPriorities.disableBatchPriorities();
            super.undo();
        } finally {
            TinaConstraintPriorities.enableBatchPriorities();
        }
    }

    @Override
    public void redo() {
        try {
            TinaConstraintPriorities.disableBatchPriorities();
            super.redo();
        } finally {
            TinaConstraintPriorities.enableBatchPriorities();
        }
    }
}
