package gov.nasa.gsfc.util;

import edu.belsavel.util.systemproperty.SystemProperty;

import gov.nasa.gsfc.util.threads.SwingWorker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * One host request: construct posts the query on a worker thread, and finished passes the outcome
 * to CgiManager.
 */
public abstract class CgiCommand extends SwingWorker {
    protected CgiRequestor fRequestor; // who made the request?
    protected Object fResponse; // result of command
    protected String fRawResponse; // "raw" result of command
    protected String fKey; // opaque key; finds us again
    protected HashMap fParameters = new HashMap(); // query parameters
    protected String fQueryString; // precomputed from parameters
    protected boolean fMultipart; // if true, write query as multipart data


    public long getTimeout() {
        return 30000;
    }

    public abstract String getQueryCommand();

    protected abstract void initializeHostQuery() throws UtilException;

    /**
     * extract an object from the raw response
     */
    protected abstract Object parseHostResponse(String hostResponse);

    public boolean dontCache() {
        return false;
    }


    protected boolean fQueued = true;

    public boolean getQueued() {
        return fQueued;
    }

    public void setQueued(boolean bQueued) {
        fQueued = bQueued;
    }

    /**
     * builds a response without contacting the host.
     * used in local mode and after a communication failure with the host.
     */
    protected abstract Object generateLocalResponse();

    public CgiCommand(CgiRequestor requestor, String key) {
        fRequestor = requestor;
        fKey = key;
        fParameters.clear();
        fQueryString = null; // must be generated after subclass constructor finishes
        fMultipart = false; // can be set by individual command subclasses
    }

    public String toString() {
        return Utilities.getObjectIdString(this) + ", requestor=" + fRequestor.toString() + ", key=" + fKey.toString();
    }

    /**
     * Any failure, including a failed post, becomes the result object instead of being thrown.
     * CgiManager then receives an IOException or SecurityException as the response and switches to
     * local mode.
     */
    public Object construct() throws Exception {
        try {
            // Built once and kept, so the query sent is the same string CgiManager used as the
            // cache key.
            if (fQueryString == null) fQueryString = getQueryString(); // get the string to sent

            SystemProperty.println("Debug", "[CgiCommand.construct] querry is: " + fQueryString);

            BufferedReader reader = null; // incoming
            StringBuffer buffer = new StringBuffer();

            try {
                reader = new BufferedReader(new InputStreamReader(serverPost(
                        fQueryString)));
            } catch (java.lang.SecurityException ex) {
                reader = new BufferedReader(
                        new InputStreamReader(serverPost(fQueryString))); // retry once
            }
            // Reading stops at a line equal to EOF or at the end of the stream, and the marker
            // itself is never kept. Lines "a", "b", "**EOF**" give "a\nb\n", while "a", "b" and
            // then end of stream give "a\nb".
            String retLine = reader.readLine();
            boolean keepGoing = true; // while loop terminator
            while (keepGoing) {
                if (retLine != null) buffer.append(retLine);
                // get the next line.
                retLine = reader.readLine();
                if (retLine != null) {
                    keepGoing = !retLine.equals(EOF);
                    buffer.append("\n"); // reinstate EOL; will need this to parse
                } else {
                    keepGoing = false;
                }
            }
            reader.close();
            fRawResponse = buffer.toString();
            fResponse = parseHostResponse(fRawResponse);
        } catch (Exception e) {
            fResponse = e;
        }
        return fResponse;
    }

    /**
     * Hands the result, which may be an exception object, to CgiManager for caching, queue
     * handling and delivery.
     */
    protected void finished() {
        CgiManager.getInstance().commandFinished(this, fResponse);
    }

    public String getUnparsedResponse() {
        return fRawResponse;
    }


    /**
     * posts the given string to the URL returned by getQueryCommand().
     */
    protected InputStream serverPost(String cmd) throws IOException {
        URL addr = new URL(getQueryCommand());
        URLConnection conn = addr.openConnection();
        String boundary = "---------------------------29390229730415\n";

        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);

        // set the request headers
        if (isMultipart()) {
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary " +
                    boundary);
            conn.setRequestProperty("Content-Length", Integer.toString(fQueryString.length()));
        } else conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        // write the query string
        PrintWriter fWriter =
                new PrintWriter(new OutputStreamWriter(conn.getOutputStream()), true);
        // println adds a line end after the query, and closing the writer completes the request
        // body before the response is read.
        fWriter.println(cmd);
        fWriter.close();
        return conn.getInputStream();
    }

    protected String quoted(String inS) {
        return '\"' + inS + '\"';
    }

    /**
     * add a name-value pair to the parameter list for this CGI form.
     */
    protected void addParameter(String inNam, String inVal) {
        // Names and values are trimmed, and a repeated name replaces the earlier value.
        fParameters.put(inNam.trim(), inVal.trim());
    }

    public CgiRequestor getRequestor() {
        return fRequestor;
    }

    public String getKey() {
        return fKey;
    }

    /**
     * convert the parameter list to an HTML-compliant string.
     * does nothing if the query string has already been set
     */
    public String getQueryString()
            throws UtilException {
        // Only the first call builds the string. Later parameter or separator changes do not alter
        // it, because nothing shown resets fQueryString after the constructor.
        if (fQueryString == null) fQueryString = getQueryString("-shortboundary-\n");
        return fQueryString;
    }

    // builds the form string from the parameters without setting fQueryString
    protected String getQueryString(String boundary)
            throws UtilException {
        // clear parameters so if this command is used for a new query,
        // existing values don't mess it up
        fParameters.clear();
        // call subclass to get specific values
        initializeHostQuery();

        // The parameters are rebuilt from scratch by initializeHostQuery on every call, and the
        // map's iteration order sets the order of the fields.
        if (isMultipart()) {
            StringBuffer buffer = new StringBuffer();
            Iterator keys = fParameters.keySet().iterator();
            buffer.append(boundary);
            while (keys.hasNext()) {
                String thisKey = (String) keys.next();
                String thisValue = (String) fParameters.get(thisKey);
                buffer.append(" Content-Disposition: form-data; name=\"");
                buffer.append(thisKey);
                buffer.append("\"\n");
                buffer.append(thisValue);
                buffer.append("\n");
                buffer.append(boundary);
            }
            return buffer.toString();
        } else //URL encoding
        {
            StringBuffer outString = new StringBuffer();
            Iterator keys = fParameters.keySet().iterator();
            while (keys.hasNext()) {
                String thisKey = (String) keys.next();
                String thisValue = (String) fParameters.get(thisKey);
                outString.append(thisKey + "=" + thisValue);
                // The separator goes only between pairs, e.g. {a=1, b=2} gives "a=1&b=2" with no
                // trailing separator.
                if (keys.hasNext()) {
                    outString.append(fSeparator);
                }
            }
            return outString.toString();
        }
    }

    String fSeparator = "&";

    public String getSeparator() {
        return fSeparator;
    }

    /** set the queryString separator, default= "&" */
    public void setSeparator(String newS) {
        fSeparator = newS;
    }

    public boolean isMultipart() {
        return fMultipart;
    }

    public void setMultipart(boolean b) {
        fMultipart = b;
    }

    /**
     * @return true if this method is defined for local responses.
     */
    public boolean supportsLocalResponse() {
        return true;
    }

    /**
     * This marker line ends a host response before the stream closes.
     */
    protected static final String EOF = "**EOF**"; // tagged at end of stream
} //CgiCommand
