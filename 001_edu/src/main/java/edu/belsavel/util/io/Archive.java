/*
 * Holds an archive file that must be given and non-null.
 */
package edu.belsavel.util.io;

import java.io.File;

public class Archive {

    File fArchiveFile = null;

    public Archive(File iArchiveFile) {
        if (iArchiveFile == null) {
            throw new NullPointerException("Archive file in Archive() constructor required to be non-null.");
        }
        fArchiveFile = iArchiveFile;
    }

}
