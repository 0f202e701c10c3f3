/*
 * Runs one external command, given as a single string or an argument array, on its own thread and
 * records its exit status and any exception. startExec resets state, registers a shutdown hook and
 * starts a thread that executes run(). run() launches the process, starts an ExecOutputHandler
 * bound to this server, waits for the process to exit, then stops the handler, destroys the
 * process and clears fExecRunning. stopExec and stopExecAndWait destroy the process, interrupt the
 * thread group and join the thread. fExecRunning and the process and handler fields are shared by
 * the caller, the exec thread and the shutdown hook, mostly under the instance lock.
 */
package edu.belsavel.utilities;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.IOException;

/**
 * Runnable so that the instance itself is the exec thread's body; processStdoutLine,
 * processStderrLine and cleanup are public and non-final, so subclasses can override them.
 */
public class ExecServer implements Runnable
{
    //
    // Process exec and readout members
    //
    Process     fExecProcess       = null;
    /**
     * Created in startExec and joined by startExecAndWait and both stop methods; initialize() sets
     * it back to null.
     */
    Thread      fExecThread        = null;
    /**
     * Set only when waitFor returns normally, so after an interrupted wait it keeps its previous
     * value, which starts at 0.
     */
    private int fExitStatus;

    /**
     * Non-null only while run() has the handler started; run() nulls it once the handler is
     * stopped.
     */
    ExecOutputHandler fOutputHandler = null;

    /**
     * Default milliseconds between successive stdout/stderr reads.
     */
    private static final long          DEFAULT_READOUT_CYCLE_MILLISECONDS = 1000L;

    /**
     * Always positive after construction, because initialize(long) replaces any value of zero or
     * less with the default.
     */
    long               fReadoutCycleMilliseconds      = 0;

    //
    // Process information members
    //
    String fExecCommandString = null;
    private String[] fExecCommandArray = null;

    /**
     * run() compares fExecCommandType to these constants with ==, which works because that field
     * is only ever assigned one of these two constants.
     */
    private static final String STRING_EXEC_COMMAND_TYPE = "String".intern();
    private static final String ARRAY_EXEC_COMMAND_TYPE = "Array".intern();

    private String fExecCommandType = null;

    //
    // State control members
    boolean     fExecRunning       = false;

    //
    // Exception handling members
    //
    Exception   fExecException      = null;

    /**
     * Shared by every instance, whereas the next counter is per instance; both count only non-null
     * exceptions.
     */
    private static long sTotalExceptionsSet = 0;

    private long sThisExecsServersExceptionsSet = 0;

    //
    // Thread group to facilitate stopping this ExecServer
    //
    ThreadGroup fExecThreadGroup = null;

    /**
     * Set by both stop methods and never cleared, so once an instance is stopped, every later
     * run() returns at once without launching anything.
     */
    boolean stopped = false;

    //
    // Class constructors
    //
    public ExecServer(String iExecCommand) throws Exception
    {
        // Uses the default readout cycle of 1000 ms.
        this(iExecCommand, DEFAULT_READOUT_CYCLE_MILLISECONDS);

    }

    /**
     * Rejects a null or empty command; a command made only of whitespace passes these checks.
     */
    public ExecServer(String iExecCommand, long iReadoutCycleMilliseconds) throws Exception
    {
        if (iExecCommand == null)
        {
            throw new Exception("Null exec command.");
        }
        if (iExecCommand.length() == 0)
        {
            throw new Exception("Zero-length exec command.");
        }
        fExecCommandString = iExecCommand;
        fExecCommandType = STRING_EXEC_COMMAND_TYPE;
        initialize(iReadoutCycleMilliseconds);
    }

    public ExecServer(String[] iExecCommandArray) throws Exception {
        this(iExecCommandArray, DEFAULT_READOUT_CYCLE_MILLISECONDS);
    }

    /**
     * The array form keeps the arguments apart, and the constructor copies the array so later
     * changes by the caller don't affect the command.
     */
    public ExecServer(String[] iExecCommand, long iReadoutCycleMilliseconds) throws Exception
    {
        if (iExecCommand == null)
        {
            throw new Exception("Null exec command");
        }
        // The length test comes first, so an empty array is rejected before element 0 is read;
        // only the first element is checked for emptiness.
        if ((iExecCommand.length == 0) || (iExecCommand[0].length() == 0))
        {
            throw new Exception("Zero-length exec command.");
        }
        // Copy exec command locally
        fExecCommandArray = new String[iExecCommand.length];
        for (int i = 0; i < iExecCommand.length; i++)
        {
            fExecCommandArray[i] = iExecCommand[i];
        }
        fExecCommandType = ARRAY_EXEC_COMMAND_TYPE;
        initialize(iReadoutCycleMilliseconds);
    }

    /**
     * Holds the child's exit value only after a run whose wait finished without interruption.
     */
    public final int getExitStatus() {
        return fExitStatus;
    }

    private final void setExitStatus(int iExitStatus) {
        fExitStatus = iExitStatus;
    }

    /**
     * The default handlers print each line to standard output with a prefix, e.g. "ExecServer
     * stdout:done"; subclasses override them to consume output.
     */
    public void processStdoutLine(String output_line)
    {
        System.out.println("ExecServer stdout:" + output_line);
    }

    public void processStderrLine(String iOutputLine)
    {
        System.out.println("ExecServer stderr:" + iOutputLine);
    }

    /**
     * fExecRunning becomes true only inside run(), so this check rejects a start only while a
     * previous run is still active.
     */
    public synchronized void startExec() throws Exception
    {
        if (!fExecRunning)
        {
            initialize();
            fExecThreadGroup = new ThreadGroup("ExecServer");
            fExecThread = new Thread(fExecThreadGroup, this, "ExecServer");
            // The hook destroys the child if it is still running when the JVM exits; each call to
            // startExec registers another hook.
            Runtime.getRuntime().addShutdownHook(new ShutdownHook());
            fExecThread.start();
        }
        else
        {
            throw new Exception("Exec already running.");
        }
    }

    /**
     * Not synchronized, so the caller does not hold the instance lock while joining; run() needs
     * that lock in its synchronized blocks.
     */
    public void startExecAndWait() throws Exception
    {
        startExec();
        try
        {
            // An interrupt of the caller is logged, and the method then returns even though the
            // exec thread may still be running.
            fExecThread.join();
        }
        catch (InterruptedException e)
        {
            MessageLogger.getInstance().writeDebug(e, "Exec Server start and wait interrupted");
        }
    }

    public synchronized void stopExec() throws Exception
    {
        // Set before the running check, so a stop that arrives before the exec thread begins still
        // keeps run() from launching the process.
        stopped = true;

        if (fExecRunning)
        {
            try
            {
                // Terminating the process makes waitFor in run() return, which lets run() go on to
                // its shutdown steps.
                fExecProcess.destroy();
            }
            catch (Exception ex)
            {
                throw new Exception("Can't stop exec process " + fExecProcess + ": " + ex.toString());
            }
            if (fExecThread == null)
            {
                throw new Exception("Exec running, but no thread.");
            }

            // Interrupting the group ends the exec thread's wait for the destroyed process; run()
            // then stops the output handler and cleans up.
            if (fExecThreadGroup != null)
                fExecThreadGroup.interrupt();

            try
            {
                fExecThread.join();
            }
            catch (InterruptedException e)
            {
                MessageLogger.getInstance().writeDebug(e, "Exception stopping ExecServer");
            }
        }
    }

    /**
     * Same as the two-argument form with forced destruction turned off.
     */
    public synchronized void stopExecAndWait(long iMillis) throws Exception {
        stopExecAndWait(iMillis, Boolean.valueOf(false));
    }

    /**
     * iForceStop is unboxed inside the try, so a null value raises a NullPointerException there,
     * which is rethrown as "Can't stop exec process".
     */
    public synchronized void stopExecAndWait(long iMillis, Boolean iForceStop) throws Exception {
        stopped = true;

        if (fExecRunning)
        {
            try
            {
                fExecProcess.destroy();

                // This tries to kill the process if (and only if) its implementation supports it
                if(iForceStop)
                {
                    // Called after the normal destroy, so a process that ignores the ordinary
                    // termination request is also ended.
                    fExecProcess.destroyForcibly();
                }
            }
            catch (Exception ex)
            {
                throw new Exception("Can't stop exec process " + fExecProcess + ": " + ex.toString());
            }
            if (fExecThread == null)
            {
                throw new Exception("Exec running, but no thread.");
            }

            if (fExecThreadGroup != null)
                fExecThreadGroup.interrupt();
            try
            {
                // Waits at most iMillis milliseconds, where 0 means no limit; the method can
                // return while the exec thread is still alive.
                fExecThread.join(iMillis);
            }
            catch (InterruptedException e)
            {
                MessageLogger.getInstance().writeDebug(e, "Exception stopping ExecServer");
            }

        }
    }

    /**
     * Passing null clears the stored exception without logging. A non-null exception bumps both
     * counters before they are printed, e.g. "New exception set (1:3)" for this server's first and
     * the JVM's third.
     */
    void setException(Exception iException)
    {
        fExecException = iException;
        if (iException != null)
        {
            System.out.println("New exception set (" + ++sThisExecsServersExceptionsSet + ":" + ++sTotalExceptionsSet + ")");
            iException.printStackTrace();
        }
    }

    public Exception getException()
    {
        return fExecException;
    }

    //
    // Subclass helper methods
    //
    private void initialize(long iReadoutCycleMilliseconds)
    {
        // For example, 500 is kept, while 0 or -5 becomes 1000.
        if (iReadoutCycleMilliseconds > 0)
        {
            fReadoutCycleMilliseconds = iReadoutCycleMilliseconds;
        } else {
            fReadoutCycleMilliseconds = DEFAULT_READOUT_CYCLE_MILLISECONDS;
        }
        initialize();
    }

    /**
     * Called by the constructors and by every startExec, so an exception from a previous run is
     * discarded when a new run starts.
     */
    private void initialize()
    {
        fExecProcess = null;
        fExecThread = null;
        fExecRunning = false;
        setException(null);
    }

    //
    // Runnable methods
    //
    public void run()
    {

        // Covers a stop request made between startExec and the start of the thread.
        if (stopped) {
            return;
        }

        try
        {
            boolean lExecRunning = false;
            // The flag is read and set in a single locked step, so only one caller proceeds; any
            // other gets an IllegalStateException recorded.
            synchronized (this)
            {
                lExecRunning = fExecRunning;
                fExecRunning = true;
            }
            if (!lExecRunning)
            {
                //
                // Open process and get its streams
                //
                synchronized (this)
                {
                    // Any other type value falls back to the string form.
                    if (fExecCommandType == STRING_EXEC_COMMAND_TYPE) {
                        fExecProcess = Runtime.getRuntime().exec(fExecCommandString);
                    } else if (fExecCommandType == ARRAY_EXEC_COMMAND_TYPE) {
                        fExecProcess = Runtime.getRuntime().exec(fExecCommandArray);
                    } else {
                        fExecProcess = Runtime.getRuntime().exec(fExecCommandString);
                    }
                    fOutputHandler = new ExecOutputHandler(this);
                    fOutputHandler.startHandler();

                }
                //
                // Wait for the process to finish.
                //
                try
                {
                    // The thread-group interrupt from the stop methods ends this wait; in that
                    // case no exit status is recorded.
                    fExecProcess.waitFor();
                    setExitStatus(fExecProcess.exitValue());
                }
                catch (InterruptedException e)
                {
                    MessageLogger.getInstance().writeDebug(e, "Running wait for process interrupted");
                }
            }
            else
            {
                // The same path taken when the flag was already set; the exception is then
                // recorded by setException.
                setException(new IllegalStateException("Exec already running."));
            }

            //
            // At this point the exec process has terminated
            //
            synchronized (this)
            {
                // When the handler stops nicely it is nulled, so the finally block skips both the
                // forced stop and cleanup().
                if (fOutputHandler != null)
                {
                    try
                    {
                        fOutputHandler.stopHandlerNicely();
                        fOutputHandler = null;
                    }
                    catch (Exception e)
                    {
                        // Keeps the first exception recorded in this run rather than overwriting
                        // it.
                        if (getException() == null)
                        {
                            setException(e);
                        }
                    }
                }
            }
        }
        catch (IOException e)
        {
            setException(e);
        }
        catch (IllegalStateException e)
        {
            setException(e);
        }
        catch (ThreadDeath td)
        {
            // ThreadDeath is rethrown unchanged; the finally block still runs first.
            throw td;
        }
        finally
        {
            // Runs on every exit path. It force-stops the handler and calls cleanup() only if the
            // handler is still set, then destroys the process and clears fExecRunning so the
            // server can be started again.
            synchronized (this)
            {
                if (fOutputHandler != null)
                {
                    try
                    {
                        fOutputHandler.stopHandler();
                    }
                    catch (IllegalStateException e)
                    {
                        setException(e);
                    }
                    fOutputHandler = null;
                    try
                    {
                        cleanup();
                    }
                    catch (Exception e)
                    {
                        MessageLogger.getInstance().writeDebug(e, "can't cleanup Exec server:");
                    }
                }

                if (fExecProcess != null)
                {
                    // Destroying a process that has already exited has no effect, so this is
                    // harmless after a normal exit.
                    fExecProcess.destroy();
                    fExecProcess = null;
                }
                fExecRunning = false;
            }
        }
    }

    //
    // Public static helper methods
    //
    public static void addCommandParameter(StringBuffer iParameters, String iParameterValue)
    {
        // Appends the value with no key.
        addCommandParameter(iParameters, "", iParameterValue);
    }

    /**
     * Skips null or blank values. A blank key appends just " value"; otherwise key and value are
     * joined with no separator, e.g. "-n=" and "5" give " -n=5".
     */
    public static void addCommandParameter(StringBuffer iParameters, String iParameterKey, String iParameterValue)
    {
        if ((iParameterValue == null) || (iParameterValue.trim().length() == 0))
        {
            return;
        }
        if ((iParameterKey == null) || (iParameterKey.trim().length() == 0))
        {
            iParameters.append(" " + iParameterValue);
        }
        else
        {
            iParameters.append(" " + iParameterKey + iParameterValue);
        }
    }

    /**
     * Appends " key" only when the flag is true and the key is non-empty; unlike the string
     * overload, the key is not trimmed.
     */
    public static void addCommandParameter(StringBuffer iParameters, String iParameterKey, boolean parameter_value)
    {
        if ((iParameterKey == null) || (iParameterKey.length() == 0) || (!parameter_value))
        {
            return;
        }
        iParameters.append(" " + iParameterKey);
    }

    // Print all the active threads with their name and their status
    public static void printThreads(String iLabel)
    {
        // activeCount is only an estimate, so the array may be too small; enumerate then drops the
        // extra threads, and its return value bounds the loop.
        Thread[] threads = new Thread[Thread.activeCount()];
        int n = Thread.enumerate(threads);
        System.out.println("Threads at " + iLabel + ":");
        for (int i=0; i < n; i++)
        {
            System.out.println("\tThread " + i + ": " + threads[i].getName() + ": is alive " + threads[i].isAlive() + ": is daemon " + threads[i].isDaemon());
        }
    }

    /**
     * Empty hook for subclasses; run() calls it only when the handler was not stopped nicely, and
     * any exception it throws is logged.
     */
    public void cleanup() throws Exception
    {
    }

    /**
     * Runs at JVM shutdown; it clears the flag before destroying the process.
     */
    private class ShutdownHook extends Thread
    {
        public void run()
        {
            try
            {
                // Reads the flag without the instance lock, because the hook runs on its own
                // thread during shutdown.
                if (fExecRunning)
                {
                    fExecRunning = false;
                    fExecProcess.destroy();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    //
    // Public instance helper methods
    //

    public Process currentProcess()
    {
        // Null before the process is launched and again after run() has finished.
        return fExecProcess;
    }

    /**
     * Package-private accessors for code in this package, such as the output handler.
     */
    long getReadoutCycleMilliseconds()
    {
        return fReadoutCycleMilliseconds;
    }

    Process getExecProcess()
    {
        return fExecProcess;
    }

} /* End of class ExecServer */
