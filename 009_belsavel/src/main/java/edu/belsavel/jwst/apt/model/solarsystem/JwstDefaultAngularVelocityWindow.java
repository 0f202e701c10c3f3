package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * Marks a JWST angular rate window as a default window in which only the velocity can be edited.
 * Its tree rules refuse deletion, and a static block registers those rules for this class.
 * Construction forwards to the parent and then completes initialization for this class.
 */
public final class JwstDefaultAngularVelocityWindow extends JwstAngularVelocityWindow {

    public JwstDefaultAngularVelocityWindow(String iObject1, String iObserver, String iCondition, String iVelocity) {
        super(iObject1, iObserver, iCondition, iVelocity);
        Cosi.completeInitialization(this, JwstDefaultAngularVelocityWindow.class);
    }

    public JwstDefaultAngularVelocityWindow() {
        Cosi.completeInitialization(this, JwstDefaultAngularVelocityWindow.class);
    }

    @Override
    public boolean isDefaultWindow() {
        return true;
    }

    /**
     * Locks the within, object, observer and condition fields so that a user can change only the
     * velocity.
     */
    @CosiConstraint(priority = 40)
    protected void setFieldEditability() {
        fWithin.setEditable(false);
        fObject1.setEditable(false);
        fObject2.setEditable(false);
        fObserver.setEditable(false);
        fCondition.setEditable(false);
        fVelocity.setEditable(true);
    }

    public static class JwstDefaultAngularVelocityWindowTreeRules extends AbstractTinaDocumentElementTreeRules<JwstDefaultAngularVelocityWindow> {

        @Override
        public boolean isDeleteAcceptable() {
            return false;
        }
    }

    static {
        TinaDocumentTreeNode.registerAdapter(JwstDefaultAngularVelocityWindowTreeRules.class, JwstDefaultAngularVelocityWindow.class);
    }
}
