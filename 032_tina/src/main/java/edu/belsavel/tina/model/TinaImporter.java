package edu.belsavel.tina.model;

import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.io.File;

/**
 * Reads a file of some type into the current document.
 */
public interface TinaImporter {

    /**
     * @return the kind of file imported, e.g. its extension.
     */
    String getType();

    /**
     * Imports iFile, or a file the user chooses when iFile is null.
     *
     * @param iImportConfiguration importer specific settings, may be null
     */
    void importFile(File iFile, TinaActionPerformer iPerformer, Object iImportConfiguration);
}
