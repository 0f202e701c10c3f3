package edu.belsavel.utilities.blackboard;

/**
 * Told when a group of blackboard changes, made under one event lock, is complete.
 */
public interface CompletionEventListener {

    void eventComplete(CompletionEvent iEvent);
}
