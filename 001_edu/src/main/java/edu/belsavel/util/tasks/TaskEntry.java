package edu.belsavel.util.tasks;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
** TaskEntry is a class to hold the objects being tracked
** by the TaskManager.
*/
public class TaskEntry {

    // member fields
    protected Object fObject;
    protected String fName;
    protected Date fTimestamp;
    protected boolean fInterrupted;
    protected Set<InterruptTaskListener> fListeners = new HashSet<InterruptTaskListener>();

    /**
    ** Constructor
    *
    * @param taskObject Object
    * @param name String
    */
    public TaskEntry(Object taskObject, String name) {
        fObject = taskObject;
        fName = name;
        // Creation time of the entry, which is the registration time when TaskManager creates it.
        fTimestamp = new Date();
        fInterrupted = false;

        // a task that listens for interrupts is notified directly
        if (taskObject instanceof InterruptTaskListener) {
            addInterruptTaskListener((InterruptTaskListener) taskObject);
        }

    }

    public Object getObject() {
        return fObject;
    }

    public String getName() {
        return fName;
    }

    public Date getTimestamp() {
        return fTimestamp;
    }

    public boolean isInterrupted() {
        return fInterrupted;
    }

    public void interrupt() {
        // The flag is set before listeners run, so they already see isInterrupted() as true. Each
        // call fires again, even on an entry already interrupted.
        fInterrupted = true;
        fireInterruptTaskEvent();
    }

    public String toString() {
        return fName;
    }

    // interrupt listeners are kept after an interrupt
    public synchronized void addInterruptTaskListener(InterruptTaskListener
            iListener) {
        fListeners.add(iListener);
    }

    public synchronized void removeInterruptTaskListener(InterruptTaskListener
            iListener) {
        fListeners.remove(iListener);
    }

    /**
     * Listeners run while this entry is locked, in HashSet order, which is unspecified. A listener
     * that adds or removes listeners on this entry during the callback changes the set
     * mid-iteration.
     */
    public synchronized void fireInterruptTaskEvent() {
        for (Iterator<InterruptTaskListener> i = fListeners.iterator();
                i.hasNext(); ) {
            InterruptTaskListener l = i.next();
            l.taskInterruptRequested(new InterruptTaskEvent(this));
        }
    }

}
