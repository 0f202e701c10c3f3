package edu.belsavel.util.tasks;

import java.util.EventObject;

/**
** InterruptTaskEvent is an event to notify listeners to
** stop their tasks.
*/
public class InterruptTaskEvent extends EventObject {


    /**
     * TaskEntry passes itself as the source when it interrupts.
     */
    public InterruptTaskEvent(Object iSource) {
        super(iSource);
    }

}
