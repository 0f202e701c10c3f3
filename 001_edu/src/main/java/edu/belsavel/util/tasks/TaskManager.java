package edu.belsavel.util.tasks;

import edu.belsavel.CoSI.CosiPropertyChangeSupport;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
** TaskManager acts as a registry for all background tasks.
** Tasks may be inspected and stopped.
*/
public class TaskManager {

    // singleton instance
    private static TaskManager sInstance = null;

    // member fields
    private Hashtable fTasks = null;
    /**
     * fTasks maps each task object to its TaskEntry. Hashtable rejects null keys, so a null task
     * object throws NullPointerException.
     */
    private PropertyChangeSupport fSupport = null;

    // supported properties
    public static final String TASK_LIST_PROPERTY = "TaskList".intern();

    /**
    * Register a task that presumably runs on its own Thread.
    *
    * @param taskObject Object
    * @param taskName String
    */
    public synchronized void registerTask(Object taskObject, String taskName) {

        // A task already registered is left as is, keeping its first name and timestamp, and no
        // event is fired.
        if (!fTasks.containsKey(taskObject)) {
            // get copy of existing tasks
            Vector old = getActiveTasks();

            // add the new task
            fTasks.put(taskObject, new TaskEntry(taskObject, taskName));
            MessageLogger.getInstance().writeDebug(this,
                    "Task registered: " + taskName);

            // notify listeners
            firePropertyChange(TASK_LIST_PROPERTY, old, getActiveTasks());
        }

    }

    /**
    * Unregister a task that presumably runs on its own Thread.
    *
    * @param taskObject Object
    */
    public synchronized void unregisterTask(Object taskObject) {
        // get copy of existing tasks
        Vector old = getActiveTasks();

        // remove the given task
        MessageLogger.getInstance().writeDebug(this,
                "Task unregistered: " + getTaskName(taskObject));
        // Reached only for a registered task: getTaskName above throws IllegalArgumentException
        // for an unknown object, so nothing is removed and no event is fired.
        fTasks.remove(taskObject);

        // notify listeners
        firePropertyChange(TASK_LIST_PROPERTY, old, getActiveTasks());
    }

    /**
    * Get the vector of task objects
    *
    * @return Vector
    */
    public synchronized Vector getTaskObjects() {
        // Includes interrupted tasks, unlike getActiveTasks.
        return createKeyVector();
    }

    /**
    * Get the name of the given task
    *
    * @param taskObject Object
    * @return String
    *
    * @exception IllegalArgumentException if the argument is not a registered task
    */
    public synchronized String getTaskName(Object taskObject) {

        // get the corresponding task entry
        TaskEntry t = (TaskEntry)fTasks.get(taskObject);
        if (t == null) {
            throw new IllegalArgumentException(
                    "Argument is not a registered task.");
        }
        return t.getName();
    }

    /**
    * Get the timestamp corresponding to the given task
    *
    * @param taskObject Object
    * @return Date
    *
    * @exception IllegalArgumentException if the argument is not a registered task
    */
    public synchronized Date getTaskTimestamp(Object taskObject) {

        // get the corresponding task entry
        TaskEntry t = (TaskEntry)fTasks.get(taskObject);
        if (t == null) {
            throw new IllegalArgumentException(
                    "Argument is not a registered task.");
        }
        return t.getTimestamp();
    }

    /**
    * Check if the given task is registered
    *
    * @param taskObject Object
    * @return boolean
    */
    public synchronized boolean isTaskRegistered(Object taskObject) {
        return fTasks.get(taskObject) != null;
    }

    /**
    * Check if the given task has been interrupted
    *
    * @param taskObject Object
    * @return boolean
    *
    * @exception IllegalArgumentException if the argument is not a registered task
    */
    public synchronized boolean isTaskInterrupted(Object taskObject) {

        // get the corresponding task entry
        TaskEntry t = (TaskEntry)fTasks.get(taskObject);
        if (t == null) {
            throw new IllegalArgumentException(
                    "Argument is not a registered task.");
        }
        return t.isInterrupted();
    }

    /**
    * Interrupt the given task
    *
    * @param taskObject Object
    *
    * @exception IllegalArgumentException if the argument is not a registered task
    */
    public synchronized void interruptTask(Object taskObject) {

        // get the corresponding task entry
        TaskEntry t = (TaskEntry)fTasks.get(taskObject);
        // An interrupted task stays registered; it only leaves getActiveTasks until unregisterTask
        // removes it.
        if (t == null) {
            throw new IllegalArgumentException(
                    "Argument is not a registered task.");
        }

        // interrupt the task
        t.interrupt();

        // notify listeners
        firePropertyChange(TASK_LIST_PROPERTY, null, getActiveTasks());
    }

    /**
    * Interrupt all tasks
    */
    public synchronized void interruptAllTasks() {

        TaskEntry lTaskEntry;
        Collection lTaskEntries = fTasks.values();

        for (Iterator i = lTaskEntries.iterator(); i.hasNext(); ) {
            lTaskEntry = (TaskEntry)i.next();
            // Entries already interrupted are skipped so their listeners are not told twice. One
            // event is fired even when no entry changed or none exist.
            if (!lTaskEntry.isInterrupted()) {
                lTaskEntry.interrupt();
            }
        }

        // notify listeners
        firePropertyChange(TASK_LIST_PROPERTY, null, getActiveTasks());
    }

    /**
    * Add the given property change listener
    *
    * @param listener PropertyChangeListener
    */
    public synchronized void addPropertyChangeListener(PropertyChangeListener
            listener) {
        fSupport.addPropertyChangeListener(listener);
    }

    /**
    * Add the given specific property change listener
    *
    * @param iPropertyName the name of the property to listen on
    * @param iListener the listener to add
    */
    public synchronized void addPropertyChangeListener(
            String iPropertyName, PropertyChangeListener iListener) {
        fSupport.addPropertyChangeListener(iPropertyName, iListener);
    }

    /**
    * Remove the given property change listener
    *
    * @param listener PropertyChangeListener
    */
    public synchronized void removePropertyChangeListener(PropertyChangeListener
            listener) {
        fSupport.removePropertyChangeListener(listener);
    }

    /**
    * Remove the given specific property change listener
    *
    * @param iPropertyName the name of the property that was listened on
    * @param iListener the listener to remove
    */
    public synchronized void removePropertyChangeListener(
            String iPropertyName, PropertyChangeListener iListener) {
        fSupport.removePropertyChangeListener(iPropertyName, iListener);
    }

    /**
     * Returns null for an unregistered task instead of throwing.
     */
    public TaskEntry getTaskEntry(Object taskObject) {
        return (TaskEntry)fTasks.get(taskObject);
    }

    // protected methods

    protected void firePropertyChange(String propertyName, Object oldValue,
                                      Object newValue) {
        // Called from synchronized methods, so listeners run on the caller's thread while this
        // manager is locked.
        fSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    protected Vector createKeyVector() {

        Vector v = new Vector();
        Enumeration lEnum = fTasks.keys();

        for (; lEnum.hasMoreElements(); ) {
            v.addElement(lEnum.nextElement());
        }

        return v;
    }

    public Vector getActiveTasks() {

        // A new Vector on every call, so the old and new values handed to listeners are separate
        // snapshots. Order follows the Hashtable's enumeration, which is unspecified.
        Vector v = new Vector();
        TaskEntry lTaskEntry;

        for (Enumeration lEnum = fTasks.elements(); lEnum.hasMoreElements(); ) {
            lTaskEntry = (TaskEntry)lEnum.nextElement();
            if (!lTaskEntry.isInterrupted()) {
                v.addElement(lTaskEntry);
            }
        }

        return v;
    }

    /**
    * Return the singleton instance
    *
    * @return TaskManager
    */

    public static TaskManager getInstance() {
        if (sInstance == null) {
            synchronized (TaskManager.class) {
                if (sInstance == null) {
                    sInstance = new TaskManager();
                }
            }
        }
        return sInstance;
    }

    protected TaskManager() {
        fTasks = new Hashtable();
        // This manager is the source of every property change event.
        fSupport = new CosiPropertyChangeSupport(this);
    }

}
