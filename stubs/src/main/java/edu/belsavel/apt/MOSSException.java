// Stand-in for the error of the MOSS server's client (see MOSSClient): its message.
package edu.belsavel.apt;

public class MOSSException extends Exception {

    private static final long serialVersionUID = 1L;

    public MOSSException(String iMessage, int iCode) {
        super(iMessage);
    }
}
