/*
 * Drains a server process's stdout and stderr on a daemon thread and hands each cycle's lines to a
 * stdout processor and then a stderr processor. startHandler launches run() and waits until run()
 * claims fHandlingOutput; run() then polls both streams once per readout cycle until the flag
 * clears. stopHandlerNicely clears the flag, which allows one last drain, while stopHandler
 * interrupts the sleep instead. Failures are stored on the server through setException rather than
 * thrown.
 */
package edu.belsavel.utilities;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

class ExecOutputHandler implements Runnable
{

    Thread fHandleOutputThread;
    /**
     * Set by run() when it claims the handler and cleared in run()'s finally block; it guards
     * against a second reader loop and ends the loop.
     */
    boolean fHandlingOutput;
    ExecServer fServer;
    StdoutProcessor fStdoutProcessor = new StdoutProcessor();
    StderrProcessor fStderrProcessor = new StderrProcessor();

    protected ExecOutputHandler(ExecServer iServer)
    {
        super();
        fHandleOutputThread = null;
        fHandlingOutput = false;
        fServer = iServer;
    }

    private ExecServer getServer()
    {
        return fServer;
    }

    protected synchronized void startHandler()
    throws IllegalStateException
    {
        // The flag is set by run() on the new thread, not here, so run() repeats the check under
        // the lock. This waits until it is set, so a stop that follows at once finds the handler
        // running and lets it read the output.
        if (!fHandlingOutput)
        {
            fHandleOutputThread = new Thread(this, "Exec-Output-Handler");
            fHandleOutputThread.setDaemon(true);
            fHandleOutputThread.start();
            while (!fHandlingOutput && fHandleOutputThread.isAlive())
            {
                // wait, unlike sleep, releases this monitor, so run() can enter its synchronized
                // block and set the flag; holding the lock here would leave the loop spinning with
                // the thread alive.
                try{wait(10);}
                catch(InterruptedException iE){MessageLogger.getInstance().writeDebug(iE, "Start Handler Interrupted");}
            }
        }
        else
            throw new IllegalStateException("Output handler already running.");
    }

  /**
   * Blocks until run() ends, which needs another thread to clear the flag or to interrupt the
   * handler; this method holds no lock while joining.
   */
  protected void startHandlerAndWait()
  throws Exception
  {
    this.startHandler();
    try{fHandleOutputThread.join();}
    catch(InterruptedException iE){MessageLogger.getInstance().writeDebug(iE, "Start Handler Interrupted");}
    fHandleOutputThread = null;		// Allow GC to reap thread
  }

    /**
     * Unlike stopHandlerNicely, does nothing if no handler is running.
     */
    protected synchronized void stopHandler()
    throws IllegalStateException
    {
        if (fHandlingOutput)
        {
            if (fHandleOutputThread != null)
            {
                // The interrupt ends the handler's sleep; run() then records it on the server and
                // closes the readers.
                fHandleOutputThread.interrupt();

                // On this path the exception skips the drain after the loop, so output still
                // buffered is not processed.
                try{fHandleOutputThread.join();}
                catch(InterruptedException iE){MessageLogger.getInstance().writeDebug(iE, "Stop Handler Interrupted");}
            }
            else
                throw new IllegalStateException("Output handler running, but no thread.");
        }
    }

    protected synchronized void stopHandlerNicely()
    throws IllegalStateException
    {
        if (fHandlingOutput)
        {
            if (fHandleOutputThread != null)
            {
                // Clearing the flag lets the loop finish its current sleep and exit, then do one
                // last drain before the readers close.
                fHandlingOutput = false;
                try{fHandleOutputThread.join();}
                catch(InterruptedException iE){MessageLogger.getInstance().writeDebug(iE, "Interrupted attempting to stop handler nicely");}
            }
            else
                throw new IllegalStateException("Output handler running, but not thread.");
        }
        else
            throw new IllegalStateException("Output handler not running.");
    }

    @Override
    public void run()
    {
        BufferedReader lStdoutReader = null;
        BufferedReader lStderrReader = null;

        try
        {
            // Reading and setting the flag in one locked step means only the first of two
            // concurrent run() calls sees false.
            boolean lHandlingOutput = false;
            synchronized(this)
            {
                lHandlingOutput = fHandlingOutput;
                fHandlingOutput = true;
            }
            if (!lHandlingOutput)
            {
              synchronized(this)
              {
                if (getServer().getExecProcess() != null)
                {
                    lStdoutReader = new BufferedReader(
                    new InputStreamReader(getServer().getExecProcess().getInputStream()));
                    lStderrReader = new BufferedReader(
                    new InputStreamReader(getServer().getExecProcess().getErrorStream()));
                }
              }

                while (fHandlingOutput)
                {
                  handleAvailableOutput(lStdoutReader, lStderrReader);
                  // The sleep paces polling and is where stopHandler's interrupt lands; an
                  // interrupt that arrives during a drain stays pending and makes the next sleep
                  // throw at once.
                  Thread.sleep(getServer().getReadoutCycleMilliseconds());
                  Thread.yield();
                }

                // Handle any left over output after the process was destroyed
                handleAvailableOutput(lStdoutReader, lStderrReader);
            }
            else
                getServer().setException(
                    new IllegalStateException("Output handler already running."));
        }
        catch (InterruptedException iE)
        {
            getServer().setException(iE);
        }
        catch (ThreadDeath td)
        {
            throw td;
        }
        finally
        {
            // This is done to make sure that these types get closed,
            // otherwise a garbage collection type function is perported
            // to occur later that can call close.  This forced
            // behavior ensures no hangup
            try
            {
                if (lStdoutReader != null)
                    lStdoutReader.close();
                if (lStderrReader != null)
                    lStderrReader.close();
            }
            catch (IOException iE)
            {
                // A close error never replaces an exception already recorded, so the first failure
                // is kept.
                if (getServer().getException() == null)
                    getServer().setException(iE);
            }

            // Cleared on every exit, so startHandler's wait loop and later start calls see the
            // handler as stopped.
            fHandlingOutput = false;
        }
    }

    /**
     * Reads only while the reader reports ready, so an idle stream gives an empty batch; every
     * batch, empty or not, reaches its processor.
     */
    private void handleAvailableOutput(BufferedReader iStdoutReader, BufferedReader iStderrReader)
    {
        String lOutputLine = null;
        Vector<String> lfOutputLines = null;

        try
        {
            lfOutputLines = new Vector<String>();
            while (iStdoutReader.ready() && ((lOutputLine = iStdoutReader.readLine()) != null))
            {
                lfOutputLines.addElement(lOutputLine);
            }
        }
        catch (IOException iE)
        {
          // An IOException ends this stream's reading for the cycle, but lines read before it are
          // still processed.
          if(getServer().fExecRunning)
            MessageLogger.getInstance().writeDebug(iE, "IOException handling Standard Out", false, iE);
        }

        fStdoutProcessor.processLines(getServer(), lfOutputLines);


        try
        {
            lfOutputLines = new Vector<String>();
            while (iStderrReader.ready() && ((lOutputLine = iStderrReader.readLine()) != null))
            {
                lfOutputLines.addElement(lOutputLine);
            }
        }
        catch (IOException iE)
        {
          if(getServer().fExecRunning)
            MessageLogger.getInstance().writeDebug(iE, "IOException handling Standard Err", false, iE);
        }

        fStderrProcessor.processLines(getServer(), lfOutputLines);
    }
}
