package edu.belsavel.util;

import java.util.Vector;

/**
 * FIFO queue. Every public method locks this instance, which is also the monitor that pull() waits
 * on.
 */
public class Queue	{

    private Vector vector = new Vector();
    private boolean fPaused = false;
    private Object fLastEndMarker = null;

    // Add item to the end of the queue
    public synchronized void put(Object object) {
        vector.addElement(object);
        // Wakes a single waiting pull(). If the queue is paused, that thread waits again.
        notify();
    }

    /**
     * An end marker is remembered. A start marker drops everything after the last occurrence of
     * that end marker before being appended. Example: [a, E, b, c] plus start S gives [a, E, S]
     * and returns 3. If no such end marker is queued, lastIndexOf gives -1 and the queue is
     * emptied first.
     */
    public synchronized int put(Object object, boolean iIsStartMarker, boolean iIsEndMarker) {
        if (iIsEndMarker) {
            fLastEndMarker = object;
        }
        if (iIsStartMarker) {
            int lLastEndIndex = vector.lastIndexOf(fLastEndMarker);
            // Truncate the list to just past the last end marker.
            vector.setSize(lLastEndIndex + 1);
        }
        put(object);
        return vector.size();
    }

    public synchronized Object pull() {
        // Loops because another consumer may take the item first. An interrupt is swallowed and
        // waiting continues.
        while (unsynchronizedIsEmpty() || unsynchronizedIsPaused()) {
            try	{
                wait();
            } catch (InterruptedException ex) {}
        }
        return  get ();
    }

    // Get and remove first entry in the queue
    public synchronized Object get() {
        Object object = unsynchronizedPeek();
        if (object != null) vector.removeElementAt(0);
        return object;
    }

    // Look at the first object in the queue, but don't remove it.
    // Will return null if the queue is empty.
    // The caller can call isEmpty() first if necessary.
    public synchronized Object peek() {
        return unsynchronizedPeek();
    }

    // Implement a few methods, synchronizing just the methods
    // that perform a vector operation.
    public synchronized boolean isEmpty() {
        return unsynchronizedIsEmpty();
    }

    public synchronized int size() {
        return unsynchronizedSize();
    }

    // Unsynchronized methods that perform vector
    // operations internally.  The caller is
    // responsible for guaranteeing that these routines are called
    // under synchronized contexts.
    private Object unsynchronizedPeek() {
        if (unsynchronizedIsEmpty()) {
            return null;
        } else	{
            return vector.elementAt(0);
        }
    }

    private boolean unsynchronizedIsEmpty() {
        return  vector.isEmpty();
    }

    private int unsynchronizedSize() {
        return  vector.size();
    }

    private boolean unsynchronizedIsPaused() {
        return  fPaused;
    }

    /**
     * Leaves the pause flag and the remembered end marker as they are.
     */
    public synchronized void clear() {
        vector.clear();
    }

    public synchronized void pause() {
        // Only pull() blocks while paused. get() and peek() still work.
        fPaused = true;
    }
    public synchronized void unpause() {
        // Don't notify all if there's nothing in the queue.
        fPaused = false;
        if (!unsynchronizedIsEmpty()) {
            notifyAll();
        }
    }

    public synchronized boolean isPaused() {
        return  unsynchronizedIsPaused();
    }

}
