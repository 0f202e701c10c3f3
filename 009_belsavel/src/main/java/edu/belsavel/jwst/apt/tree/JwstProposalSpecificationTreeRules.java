/*
 * Tree rules for the proposal root: it can't be copied, pasted, cut or deleted, and a TinaDocument
 * may be dropped at any location except -2, but onDrop does nothing, so a permitted drop leaves
 * the tree unchanged.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class JwstProposalSpecificationTreeRules extends AbstractTinaDocumentElementTreeRules<JwstProposalSpecification> {

    public JwstProposalSpecificationTreeRules() {
        // The superclass is given true here, while the other rules classes use its default
        // constructor.
        super(true);
    }

    @Override
    public boolean isCopyAcceptable() {
        return false;
    }

    @Override
    public boolean isPasteAcceptable() {
        return false;
    }

    @Override
    public boolean isCutAcceptable() {
        return false;
    }

    @Override
    public boolean isDeleteAcceptable() {
        return false;
    }

    @Override
    public void onDrop(TinaDocumentElement iElement, int iLocation) {
        // Do Nothing
    }

    @Override
    public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
        return (iElement instanceof TinaDocument) && (iLocation != -2);
    }
}
