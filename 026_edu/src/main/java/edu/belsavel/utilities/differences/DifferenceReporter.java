package edu.belsavel.utilities.differences;

import java.io.File;

/**
 * An element that can write the differences found by a DifferenceManager to a file.
 */
public interface DifferenceReporter {

    void reportDifferences(DifferenceManager iManager, File iFolder, String iFilename);
}
