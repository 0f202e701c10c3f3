package edu.belsavel.tina.form;

/**
 * Code that runs around an edit made in a form editor. The editor calls {@link #begin()}, then
 * {@link #beforeValueCommitted()}, commits the value, calls {@link #afterValueCommitted()} and
 * finally {@link #end()}, even when the commit fails.
 *
 * @param <T> the kind of element whose field is edited
 */
public interface EditorHook<T> {

    /**
     * Sets the element whose field is about to be edited.
     */
    void setContainer(T iContainer);

    void begin();

    void beforeValueCommitted();

    void afterValueCommitted();

    void end();
}
