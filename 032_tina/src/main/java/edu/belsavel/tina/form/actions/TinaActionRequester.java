package edu.belsavel.tina.form.actions;

/**
 * A component that makes requests (such as a change of context) of the form it sits in. The form
 * tells it where to send them.
 */
public interface TinaActionRequester {

    /**
     * Sets the performer that receives the requests of this component.
     */
    void setFormActionPerformer(TinaActionPerformer iPerformer);
}
