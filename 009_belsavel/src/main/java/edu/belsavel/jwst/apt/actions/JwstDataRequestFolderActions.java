/*
 * Supplies the popup actions for a data request folder. It swaps the generic adapter for the
 * folder's new-observation-group creation action for one that also creates a first observation
 * inside the new group. It then moves the editing context to that group. Every other creation
 * action is converted by the inherited code.
 */
package edu.belsavel.jwst.apt.actions;

import edu.belsavel.jwst.apt.model.JwstDataRequestFolder;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActions;
import edu.belsavel.tina.model.CreationAction;

import javax.swing.Action;

public class JwstDataRequestFolderActions extends AbstractTinaDocumentElementActions<JwstDataRequestFolder> {

    @Override
    @SuppressWarnings("unchecked")
    public Action convertToAction(CreationAction iAction, TinaActionPerformer iPerformer) {
        // This is an identity comparison, so only the exact creation-action instance held by the
        // delegate folder is intercepted.
        if (iAction == this.getDelegate().fNewObsGroupAction) {
            return new JwstNewObservationGroupAction(this.getDelegate().fNewObsGroupAction, iPerformer);
        }
        return super.convertToAction(iAction, iPerformer);
    }

    private static class JwstNewObservationGroupAction extends TinaActions.CreationActionToActionAdapter<JwstObservationGroup> {
        public JwstNewObservationGroupAction(CreationAction<JwstObservationGroup> iDelegate, TinaActionPerformer iPerformer) {
            super(iDelegate, iPerformer);
        }

        @Override
        protected void executeActions() {
            // The group must exist before its own observation creation action can run, and the
            // context change comes last so it targets the finished group.
            JwstObservationGroup lGroup = getDelegate().performCreation(getPerformer());
            lGroup.observationCreationAction.performCreation(getPerformer());
            getPerformer().performAction(new ChangeContextAction(lGroup, true));
        }
    }
}
