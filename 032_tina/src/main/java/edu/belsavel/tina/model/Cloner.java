package edu.belsavel.tina.model;

/**
 * Clones TinaDocumentElements.
 */
public interface Cloner {

    /**
     * clones a TinaDocumentElement.  This should be overrriden with a function that
     * specifically handles the elements in the tree.
     *
     * @return a clone of the given TinaDocumentElement
     */
    public TinaDocumentElement cloneElement(TinaDocumentElement iElement);
}
