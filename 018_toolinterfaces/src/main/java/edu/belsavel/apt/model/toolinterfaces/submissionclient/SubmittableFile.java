package edu.belsavel.apt.model.toolinterfaces.submissionclient;

import java.io.File;

/**
 * A file sent with a submission, and the name it is stored under on the server.
 */
public class SubmittableFile {

    private final File fFile;
    private final String fDestinationName;

    public SubmittableFile(File iFile, String iDestinationName) {
        fFile = iFile;
        fDestinationName = iDestinationName;
    }

    public File getFile() {
        return fFile;
    }

    public String getDestinationName() {
        return fDestinationName;
    }
}
