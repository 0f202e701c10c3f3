package edu.belsavel.apt.model.toolinterfaces;

import java.io.File;

/**
 * A tool that shows sources and files on the sky.
 */
public interface SourceVisualizer {

    /**
     * Shows the sources as one plane named iName.
     */
    void visualizeSources(Iterable<? extends Source> iSources, String iName);

    /**
     * Loads the file (an image or a table) as a plane named iName.
     */
    void openFile(File iFile, String iName);
}
