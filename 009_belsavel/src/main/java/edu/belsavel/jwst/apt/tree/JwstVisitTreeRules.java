package edu.belsavel.jwst.apt.tree;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.tina.tree.FixedTdeTreeRules;

/**
 * Visits are made from their observation's template, so they cannot be dragged, cut, copied,
 * pasted or deleted in the tree.
 */
public class JwstVisitTreeRules extends FixedTdeTreeRules<JwstVisit> {

    @Override
    public boolean isPasteAcceptable() {
        return false;
    }

}
