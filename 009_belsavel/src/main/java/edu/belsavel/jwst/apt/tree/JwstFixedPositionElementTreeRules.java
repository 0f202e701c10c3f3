package edu.belsavel.jwst.apt.tree;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.FixedTdeTreeRules;

/**
 * Rules for an element that keeps its place in the proposal tree (the pure parallel slots): it
 * cannot be dragged, cut, copied or deleted, and nothing is dropped on it.
 */
public class JwstFixedPositionElementTreeRules<T extends TinaDocumentElement> extends FixedTdeTreeRules<T> {
}
