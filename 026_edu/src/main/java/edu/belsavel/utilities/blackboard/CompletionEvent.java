package edu.belsavel.utilities.blackboard;

/**
 * The end of a group of blackboard changes; its source, identifier and command name may be left
 * empty.
 */
public class CompletionEvent {

    public CompletionEvent(Object iSource, int iId, String iCommand) {
    }
}
