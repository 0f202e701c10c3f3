package edu.belsavel.util.tasks;

import java.util.EventListener;

/**
 * A task that can be asked, through its TaskManager entry, to stop what it is doing.
 */
public interface InterruptTaskListener extends EventListener {

    void taskInterruptRequested(InterruptTaskEvent iEvent);
}
