package edu.belsavel.tina.model;

/**
 * How a document is read from and written to its file: through its JDOM tree, or through its own
 * JAXB based saveDocument/loadDocument.
 */
public enum FileInterface {
    JDOM,
    JAXB
}
