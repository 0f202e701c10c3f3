package edu.belsavel.aladin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads output from external processes and prints it to stdout or stderr.
 *
 *
 */
class ProcessReader extends Thread
{

    /**
     * Package-private and written by run() on the reader thread.
     */
    BufferedReader fReader = null;
    Process fProcess = null;
    InputStream fInputStream = null;

    enum StreamType
    {
        stdout,
        stderr
    };
    StreamType fType = null;
    String fWaitForRegExp = null;
    String fFoundRegExp = null;

    /**
     * Constructs a ProcessReader to wait for a specific RegExp
     *
     * @param pProcess the process providing streams to read.
     * @param pInputStream a stream to read
     * @param pType indicates whether stream read is stdout or stderr
     * @param pWaitForRegExp a Java regular expression waited for in the stream.
     */
    public ProcessReader(Process pProcess, InputStream pInputStream, StreamType pType, String pWaitForRegExp)
    {
        fProcess = pProcess;
        fInputStream = pInputStream;
        fType = pType;
        fWaitForRegExp = pWaitForRegExp;
    }

    /**
     * Reads steam and prints output to stdout or stderr
     */
    @Override
    public void run()
    {
        // Decodes with the platform default charset.
        InputStreamReader isr = new InputStreamReader(fInputStream);
        fReader = new BufferedReader(isr);
        String lLine = "";
        boolean lError = false;
        // Ends at end of stream (null line) or at the first IOException.
        while (!lError && lLine != null)
        {
            try
            {
                lLine = fReader.readLine();
                if(lLine != null) {
                    (fType.equals(StreamType.stdout) ? System.out : System.err).println("ProcessReader " + fType + ": " + lLine);
                    if (fWaitForRegExp != null)
                    {
                        // Uses the same monitor as waitForRegExp. Each matching line overwrites
                        // fFoundRegExp, so the latest match wins.
                        synchronized (this)
                        {
                            // matches() needs the whole line to fit, which is why callers wrap the
                            // pattern in ".*".
                            if (lLine.matches(fWaitForRegExp))
                            {
                                fFoundRegExp = lLine;
                                this.notify();
                            }
                        }
                    }
                }
            }
            catch (IOException e)
            {
                lError = true;
                System.err.println("IO Exception reading Process " + fType + ":" + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * waits for timeout milliseconds for RegExp to appear in output of the
     * process. This method should be synchronized with run().
     *
     * @param pTimeoutMs max Millisecs. to wait for RegExp to show up in a
     * process' output.
     * @return the line matching the RegExp, or null if none was found.
     */
    public synchronized String waitForRegExp(int pTimeoutMs)
    {
        String lRegExpFound = null;
        try
        {
            // Skips the wait when a match is already recorded, so a match that arrived before this
            // call is not missed. A timeout of 0 waits with no limit.
            if (fWaitForRegExp != null && fFoundRegExp == null)
            {
                wait(pTimeoutMs);
            }
            lRegExpFound = fFoundRegExp;
            // Cleared after reading so a later call does not return the same match.
            fFoundRegExp = null;// so we don't find a false positive on a
                                // subsequent search.
        }
        catch (InterruptedException e)
        {
        }
        return lRegExpFound;
    }

    /**
     * Closes the stream being read.
     */
    public void close()
    {
        try
        {
            fReader.close();
        }
        catch (IOException e)
        {
            System.err.println("IO Exception closing ProcessReader " + fType + ":" + e);
        }
    }

}// Eof: class ProcessReader
