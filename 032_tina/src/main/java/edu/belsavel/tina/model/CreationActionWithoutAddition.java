package edu.belsavel.tina.model;

import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.util.TinaConstraintPriorities;

import javax.swing.Icon;

/**
 * A CreationAction whose made element is not added to the container: makeInstance returns an
 * element that already has its place (or that the caller places), and the context then moves to
 * it.
 */
public abstract class CreationActionWithoutAddition<T extends TinaDocumentElement> extends CreationAction<T> {

    public CreationActionWithoutAddition(Class<T> iTypeThatIMake, TinaDocumentElement iParent, String iName, Icon iIcon, String iToolTip) {
        super(iTypeThatIMake, iParent, iName, iIcon, iToolTip);
    }

    /**
     * Makes the element and makes it the context, without adding it anywhere.
     *
     * @return the element made, or null when makeInstance made none
     */
    @Override
    public T performCreation(TinaActionPerformer iPerformer) {
        T lCreated;
        try {
            TinaConstraintPriorities.disableBatchPriorities();
            lCreated = makeInstance();
            if (lCreated != null && !getCreatedClass().isInstance(lCreated)) {
                throw new IllegalStateException("Creation Action claims to create " + getCreatedClass() + " but created " + lCreated.getClass());
            }
            if (lCreated != null) {
                updateContext(lCreated, iPerformer);
            }
        } finally {
            TinaConstraintPriorities.enableBatchPriorities();
        }
        return lCreated;
    }
}
