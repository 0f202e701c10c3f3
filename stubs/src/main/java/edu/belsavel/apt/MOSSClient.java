// Plain stand-in for the client of the MOSS (moving object) server, which runs a MOSS script and
// returns its outputs. The server can't be had: no run is made and the answer is null, as for an
// unreachable server.
package edu.belsavel.apt;

public class MOSSClient {

    /**
     * Runs the script iScript (named iFileName); the outputs are the track (.trh), the windows
     * and the report, or null when the server gives no answer.
     */
    public char[][] runMOSS(String iFileName, char[] iScript) {
        return null;
    }
}
