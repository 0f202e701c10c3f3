package edu.belsavel.apt.io;

import edu.belsavel.utilities.datastructures.ListIterable;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Reads a table of text (such as CSV or VOTable) from a stream. Its rows are the lists of their
 * cells' text; a reader reads one stream only.
 */
public interface TableReader extends ListIterable<List<String>> {

    void ingestStream(InputStream iStream) throws IOException;

    boolean tableIsAcceptablyFormatted();

    /**
     * Null if the table read is fine, otherwise a sentence that tells what is wrong.
     */
    String getReasonTableFormatIsWrong();

    List<String> getColumnIdentifiers();
}
