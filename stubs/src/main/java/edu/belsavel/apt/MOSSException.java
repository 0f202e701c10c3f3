// Stand-in for the error of the MOSS server's client (see MOSSClient): a message and a code.
package edu.belsavel.apt;

public class MOSSException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int fCode;

    public MOSSException(String iMessage, int iCode) {
        super(iMessage);
        fCode = iCode;
    }

    public int getCode() {
        return fCode;
    }
}
