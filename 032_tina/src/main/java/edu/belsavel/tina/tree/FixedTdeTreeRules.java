package edu.belsavel.tina.tree;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Rules for an element that is a fixed part of its document, such as the proposal information:
 * it cannot be dragged, cut, copied or deleted. Subclasses decide what may be dropped on it.
 */
public class FixedTdeTreeRules<T extends TinaDocumentElement> extends AbstractTinaDocumentElementTreeRules<T> {

    @Override
    public boolean isDragAcceptable() {
        return false;
    }

    @Override
    public boolean isCutAcceptable() {
        return false;
    }

    @Override
    public boolean isCopyAcceptable() {
        return false;
    }

    @Override
    public boolean isDeleteAcceptable() {
        return false;
    }
}
