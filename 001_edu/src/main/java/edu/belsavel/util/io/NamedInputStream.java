/*
 * Pairs an entry or file name with the stream supplying its contents.
 */
package edu.belsavel.util.io;

import java.io.InputStream;

public class NamedInputStream {
    public String name;
    public InputStream stream;
    
    public NamedInputStream(String iName, InputStream iStream) {
        name = iName;
        stream = iStream;
    }
}
