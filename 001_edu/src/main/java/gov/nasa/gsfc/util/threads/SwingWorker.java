package gov.nasa.gsfc.util.threads;

import javax.swing.SwingUtilities;

/**
 * Runs {@link #construct} on its own thread and then {@link #finished} on the event thread.
 * The inputs given at construction are kept for construct to read.
 */
public abstract class SwingWorker {

    private final Object[] fInputs;
    private Exception fException = null;
    private Thread fThread = null;

    public SwingWorker() {
        this(new Object[0]);
    }

    public SwingWorker(Object[] iInputs) {
        fInputs = iInputs;
    }

    /** The work done off the event thread. */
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
            Exception lException = null;
            try {
                construct();
            } catch (Exception e) {
                lException = e;
            }
            synchronized (SwingWorker.this) {
                fException = lException;
            }
            SwingUtilities.invokeLater(this::finished);
        }, getClass().getSimpleName());
        fThread.start();
    }

    /** The exception construct threw, or null. */
    public synchronized Exception getException() {
        return fException;
    }
}
