package edu.belsavel.tina.tree;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * What the document tree lets the user do with an element: drag it, drop others on it, cut, copy,
 * paste, delete and ungroup. It is a Tina adapter of the element; an element class registers its
 * rules with the tree nodes.
 */
public interface TinaTreeRules<T> {

    boolean isDragAcceptable();

    /**
     * Whether iElement may be dropped into this element at child position iLocation (-2 is the
     * end).
     */
    boolean isDropAcceptable(TinaDocumentElement iElement, int iLocation);

    /**
     * Moves iElement into this element at iInsertAt (-2 is the end), as one undoable step.
     */
    void drop(TinaDocumentElement iElement, int iInsertAt);

    boolean isCutAcceptable();

    boolean isCopyAcceptable();

    boolean isPasteAcceptable();

    boolean isDeleteAcceptable();

    boolean isUngroupAcceptable();

    /**
     * Whether deleting the element deletes its children too.
     */
    boolean deleteChildren();

    /**
     * Whether cutting the element cuts its children too.
     */
    boolean cutChildren();

    /**
     * Why cut, copy or paste is refused, or null.
     */
    String getCutCopyPasteMsg();

    /**
     * Told that the element is about to be cut.
     */
    void cuttingElement();

    /**
     * A copy of the element for paste or duplicate, or null when it cannot be copied.
     */
    TinaDocumentElement makeCopy();
}
