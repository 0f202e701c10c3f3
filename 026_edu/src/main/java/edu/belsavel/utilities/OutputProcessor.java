/*
 * Base for line-by-line output handlers: processLines records the ExecServer and the lines, then
 * starts a new thread whose run hands each line in list order to the subclass's processLine.
 */
package edu.belsavel.utilities;

import java.util.Enumeration;
import java.util.Vector;

abstract class OutputProcessor
        implements Runnable {
    ExecServer fServer;
    Vector fOutputLines;

    Vector getOutputLines() {
        return fOutputLines;
    }

    ExecServer getServer() {
        return fServer;
    }

    private void setOutputLines(Vector iOutputLines) {
        fOutputLines = iOutputLines;
    }

    private void setServer(ExecServer iServer) {
        fServer = iServer;
    }

    synchronized void processLines(ExecServer iServer,
                                   Vector<String> iOutputLines) {
        setServer( iServer );
        setOutputLines( iOutputLines );
        Thread lThread = new Thread( this );
        lThread.start();
    }

    /**
     * Holds this object's monitor for the whole pass, so a later processLines call waits until the
     * pass ends.
     */
    public synchronized void run() {
        Enumeration lLines = fOutputLines.elements();
        while( lLines.hasMoreElements() ) {
            String lNextLine = (String) lLines.nextElement();
            processLine( lNextLine );
        }
    }

    abstract void processLine(String iLine);
}
