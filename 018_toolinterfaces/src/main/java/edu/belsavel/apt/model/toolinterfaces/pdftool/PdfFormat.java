package edu.belsavel.apt.model.toolinterfaces.pdftool;

import java.io.File;
import java.io.IOException;

/**
 * A document that the PDF Preview tool can show as its merged PDF file.
 */
public interface PdfFormat {

    /**
     * @return true when the document is in a state that allows a PDF of it
     */
    boolean isPdfExportLegal();

    /**
     * @return the document's PDF file, written for the preview
     */
    File getPdfFile() throws IOException;
}
