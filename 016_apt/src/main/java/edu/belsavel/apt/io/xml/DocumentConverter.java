package edu.belsavel.apt.io.xml;

import org.w3c.dom.Document;

/**
 * One step that upgrades a saved proposal's XML from an older form to a newer one.
 */
@FunctionalInterface
public interface DocumentConverter {

    /**
     * Converts iDoc, in place or into a new document, and returns the result.
     */
    Document convert(Document iDoc);
}
