package gov.nasa.gsfc.util.threads;

import javax.swing.SwingUtilities;

/**
 * Runs {@link #construct} on its own thread and then {@link #finished} on the event thread.
 * The inputs given at construction are kept for construct to read.
 */
public abstract class SwingWorker {

    private final Object[] fInputs;
    private Object fValue = null;
    private Exception fException = null;
    private Thread fThread = null;
    private boolean fDone = false;

    public SwingWorker() {
        this(new Object[0]);
    }

    public SwingWorker(Object[] iInputs) {
        fInputs = iInputs;
    }

    /** The work done off the event thread; its result is returned by {@link #get}. */
    public abstract Object construct() throws Exception;

    /** Called on the event thread once construct has returned. */
    protected void finished() {
    }

    public Object[] getInputs() {
        return fInputs;
    }

    /** Starts the work on a new thread. */
    public synchronized void start() {
        if (fThread != null) {
            return;
        }
        fThread = new Thread(() -> {
            Object lValue = null;
            Exception lException = null;
            try {
                lValue = construct();
            } catch (Exception e) {
                lException = e;
            }
            synchronized (SwingWorker.this) {
                fValue = lValue;
                fException = lException;
                fDone = true;
                SwingWorker.this.notifyAll();
            }
            SwingUtilities.invokeLater(this::finished);
        }, getClass().getSimpleName());
        fThread.start();
    }

    /** Interrupts the working thread, if it runs. */
    public synchronized void interrupt() {
        if (fThread != null) {
            fThread.interrupt();
        }
    }

    /** The exception construct threw, or null. */
    public synchronized Exception getException() {
        return fException;
    }

    /**
     * Waits for construct to end and returns its result; null when it threw, when the waiting
     * thread is interrupted or when the work was never started.
     */
    public synchronized Object get() {
        while (fThread != null && !fDone) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return fValue;
    }
}
