package edu.belsavel.utilities;

import java.util.Vector;

/*
 Queue is a simple thread safe class used for queing purposes. 
 
 It ignores interruptions while waiting for elements.
*/

public class Queue
{
    /**
     * Holds items in order, with the head at index 0; every access is made under this object's
     * monitor.
     */
    private Vector vector = new Vector();
    private boolean	fPaused = false;
    /**
     * Compared by equals() through lastIndexOf; it stays null until an end-marker is put.
     */
    private Object fLastEndMarker = null;

/**
 * This method puts object into the queue.
 * 
 * @param object Object to be inserted into the queue.
 */
public synchronized void put(Object object)
{
    vector.addElement(object);
    // Wakes a single waiting consumer, since only one item was added.
    notify();
}


/*
 * Special 'put' method provided start-marker and end-marker handling.
 * If the object is a start-marker, the method ensures that the most
 * recently added and incomplete groups of elements are removed from the
 * queue.  If an incomplete group does not exist, the 'put' operation is
 * simply completed.
 *
 * @param object The object to insert.
 * @param iIsStartMarker Whether object is a start-marker.
 * @param iIsEndMarker Whether object is an end-marker.
 * @return The number of objects in this event-queue.
 */
public synchronized int put(Object object, boolean iIsStartMarker, boolean iIsEndMarker)
{
	// If object is an end-marker, it is stored for comparison to
	// future end-markers.
	if (iIsEndMarker) {
		// This is recorded before the start-marker check, so an object that is both kinds
		// truncates after its own earlier equal copy, if there is one.
		fLastEndMarker = object;
	}

	// If this is a start-marker, then all entries in
	// the current queue since the most recent end-marker should be
	// removed.
	if (iIsStartMarker) {
		// All elements beyond the most recently added end-marker
		// are removed.
		int lLastEndIndex = vector.lastIndexOf(fLastEndMarker);
		vector.setSize(lLastEndIndex + 1);
	}

	// Put the stored object into the queue using the default
	// implementation.  Return the number of elements in the
	// queue afterwards.
	put(object);
	return vector.size();
}


/*
 * Used by a consumer to remove objects from the queue. If the queue is
 * empty, or the queue is paused, then pull will call wait and removes the
 * first object stored when it wakes up.
 *
 * @return The first object stored in the queue.
 */
public synchronized Object pull()
{
    // A loop rather than an if, because waking up guarantees neither an item nor an unpaused
    // queue.
    while (unsynchronizedIsEmpty() || unsynchronizedIsPaused()) {
    	try {
        	wait();
    	} catch(InterruptedException e) {
    	}
    }
    return get();
}


/**
 * Retrieves an object from the queue. Returns null if the queue is empty.
 */
public synchronized Object get()
{
    Object object = unsynchronizedPeek();
    if (object != null)
        vector.removeElementAt(0);
    return object;
}


/**
 * This method returns the first object in the queue without removing it.
 * Returns null if queue is empty.
 */
public synchronized Object peek()
{
    return unsynchronizedPeek();
}


/**
 * Returns true if the queue is empty. Otherwise returns false.
 */
public synchronized boolean isEmpty()
{
    return unsynchronizedIsEmpty();
}


/**
 * Returns the number of elements in the queue.
 */
public synchronized int size()
{
    return unsynchronizedSize();
}


/**
 * Callers must already hold this object's lock.
 */
private Object unsynchronizedPeek() {
    if (unsynchronizedIsEmpty())
        return null;

    return vector.elementAt(0);
}


private boolean unsynchronizedIsEmpty() {
    return vector.isEmpty();
}


private int unsynchronizedSize() {
    return vector.size();
}


private boolean unsynchronizedIsPaused() {
	return fPaused;
}


/**
 * Clears the queue.
 */
public synchronized void clear()
{
    vector.clear();
}


/**
 * Pauses pulling from the Queue.
 */
public synchronized void pause() {
	fPaused = true;
}


/**
 * Unpauses previously paused Queue.
 */
public synchronized void unpause() {
	fPaused = false;
	if (!unsynchronizedIsEmpty()) {
		// notifyAll is used because several consumers may have blocked while the queue was paused.
		notifyAll();
	}
}


/**
 * Returns true if the Queue is currently paused.
 */
public synchronized boolean isPaused() {
	return unsynchronizedIsPaused();
}
}
