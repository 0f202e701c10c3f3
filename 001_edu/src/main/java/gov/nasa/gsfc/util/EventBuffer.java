package gov.nasa.gsfc.util;

import java.util.EventListener;
import java.util.EventObject;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Holds events that arrive while nobody listens; events that arrive while there are listeners
 * are handed on at once. At most the given number of events is held; beyond it the oldest is
 * dropped.
 */
public abstract class EventBuffer {

    private final int fMaxBufSize;
    private final LinkedList<EventObject> fBuffer = new LinkedList<>();
    private final Vector<EventListener> fListeners = new Vector<>();

    public EventBuffer() {
        this(100);
    }

    public EventBuffer(int iMaxBufSize) {
        fMaxBufSize = iMaxBufSize;
    }

    /** Hands the event to every listener; each subclass knows its listener type. */
    protected abstract void resend(EventObject iEvent);

    protected synchronized void addEventToBuffer(EventObject iEvent) {
        if (!fListeners.isEmpty()) {
            resend(iEvent);
            return;
        }
        fBuffer.add(iEvent);
        while (fBuffer.size() > fMaxBufSize) {
            fBuffer.removeFirst();
        }
    }

    protected Vector getBufferListeners() {
        return new Vector<>(fListeners);
    }
}
