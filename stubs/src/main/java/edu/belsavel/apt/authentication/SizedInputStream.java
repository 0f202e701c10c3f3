// Stand-in for the maker's separate authentication library (edu.belsavel.apt.authentication),
// which no part of this program holds: a downloaded stream together with its announced length.
package edu.belsavel.apt.authentication;

import java.io.InputStream;

public class SizedInputStream {

    private final InputStream fInputStream;
    private final long fContentSize;

    /**
     * @param iContentSize the length in bytes, -1 when not known
     */
    public SizedInputStream(InputStream iInputStream, long iContentSize) {
        fInputStream = iInputStream;
        fContentSize = iContentSize;
    }

    public InputStream getInputStream() {
        return fInputStream;
    }

    public long getContentSize() {
        return fContentSize;
    }
}
