package edu.belsavel.tina.model;

import java.io.File;

/**
 * File side of a TinaDocument: where it is stored, how it is read and written, and the outcome.
 */
public interface TinaDocumentIoInterface {

    /**
     * Outcome of reading or writing a document.
     */
    enum FILE_RETURN_CODE {
        RET_SUCCESS,
        /** Done, but with problems the user should be told about. */
        RET_SUCCESS_WITH_ISSUE,
        RET_FAILURE,
        RET_EXCEPTION
    }

    File getFile();

    void setFile(File iFile);

    boolean isLoading();

    void setIsLoading(boolean iIsLoading);

    FileInterface getFileInterface();

    FILE_RETURN_CODE saveDocument(File iFile);

    FILE_RETURN_CODE loadDocument(File iFile);

    String getFilenameExtension();

    /**
     * Whether the document is written as a zip holding a manifest and the document. Plain XML by
     * default.
     */
    default boolean saveAsZip() {
        return false;
    }
}
