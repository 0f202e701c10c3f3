/*
 * Swing Action base that copies display properties either from a plain name or from another
 * Action, and keeps that copy in step through a property-change listener; subclasses supply
 * actionPerformed.
 */
package edu.belsavel.tina.undo;

import com.google.common.base.Preconditions;

import edu.belsavel.tina.model.CreationAction;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class ActionWrapper extends AbstractAction {

    public ActionWrapper(String iName) {
        putValue(Action.SHORT_DESCRIPTION, iName);
        putValue(Action.NAME, iName);
    }

    public ActionWrapper(final Action iAction) {
        updateFromAction(iAction);
        // Any property change on the wrapped action re-copies description, icon, name and enabled
        // state, not just the property that changed.
        iAction.addPropertyChangeListener(e -> updateFromAction(iAction));
    }

    // This method exists to make it easy for subclasses to update properties after actionPerformed.
    protected void updateFromAction(Action iAction) {
        Preconditions.checkNotNull(iAction, "Action must exist.");

        putValue(Action.SHORT_DESCRIPTION, iAction.getValue(Action.SHORT_DESCRIPTION));
        putValue(Action.SMALL_ICON, iAction.getValue(Action.SMALL_ICON));
        putValue(Action.NAME, iAction.getValue(Action.NAME));
        setEnabled(iAction.isEnabled());
    }


    /**
     * Unlike updateFromAction, this leaves the enabled state untouched.
     */
    protected void updateFromCreationAction(CreationAction iAction) {
        putValue(Action.SHORT_DESCRIPTION, iAction.getToolTip());
        putValue(Action.SMALL_ICON, iAction.getIcon());
        putValue(Action.NAME, iAction.getName());
    }

}
