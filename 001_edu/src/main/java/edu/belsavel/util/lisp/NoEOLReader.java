/*
 * Reads a file a character at a time, turning line breaks into spaces except where a ';' comment
 * is open.
 */
package edu.belsavel.util.lisp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

class NoEOLReader extends FileReader {
    public NoEOLReader(File filename) throws FileNotFoundException {
        super(filename);
    }

    protected boolean inString = false;
    protected boolean inComment = false;

    public int read() throws IOException {
        int c = super.read();
        if ( c == ((int) '"') ) {
	    inString = !inString;
	} else if ( c == ((int) ';') ) {
	    // A ';' inside quotes opens no comment, and a comment's line break is kept so the
	    // tokenizer's comment ends there.
	    inComment = !inString;
	} else if ( (c == ((int) '\n')) ||
		    (c == ((int) '\r')) ) {
	    if (!inComment) {
		c = (int) ' ';
	    } else {
		inComment = false;
	    }
	}
	return c;
    }
}
