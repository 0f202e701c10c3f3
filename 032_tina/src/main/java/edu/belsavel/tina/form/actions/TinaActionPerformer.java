package edu.belsavel.tina.form.actions;

/**
 * Something that can carry out a {@link TinaAction}. Views, forms and dialogs implement it and
 * usually hand the action on until it reaches the controller, which runs it.
 */
public interface TinaActionPerformer {

    /**
     * Performs the action, or passes it on to the performer that can.
     */
    void performAction(TinaAction iPerformMe);
}
