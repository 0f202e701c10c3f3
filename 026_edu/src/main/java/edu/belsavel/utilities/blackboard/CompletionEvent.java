package edu.belsavel.utilities.blackboard;

/**
 * The end of a group of blackboard changes: its source, an identifier and a command name, any of
 * which may be left empty.
 */
public class CompletionEvent {

    private final Object fSource;
    private final int fId;
    private final String fCommand;

    public CompletionEvent(Object iSource, int iId, String iCommand) {
        fSource = iSource;
        fId = iId;
        fCommand = iCommand;
    }

    public Object getSource() {
        return fSource;
    }

    public int getId() {
        return fId;
    }

    public String getCommand() {
        return fCommand;
    }
}
