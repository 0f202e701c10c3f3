package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.controller.TinaController;

/**
 * A request, made by a view or a form, that the controller carries out: a change of context, the
 * addition or removal of an element, a question to the user. A {@link TinaActionPerformer} hands
 * it on until the controller calls {@link #performAction(TinaController)}.
 */
public abstract class TinaAction {

    /**
     * Carries out the request with the given controller.
     */
    public abstract void performAction(TinaController iController);

    /**
     * A short text that tells what the action does. It defaults to the class name.
     */
    public String getActionDescription() {
        return getClass().getSimpleName();
    }

    @Override
    public String toString() {
        return getActionDescription();
    }
}
