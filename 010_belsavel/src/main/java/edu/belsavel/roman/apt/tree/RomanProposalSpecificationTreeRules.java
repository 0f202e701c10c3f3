package edu.belsavel.roman.apt.tree;

import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * The program itself is never cut, copied, pasted or deleted. A document dropped on it is left to
 * the controller, which opens it.
 */
public class RomanProposalSpecificationTreeRules extends AbstractTinaDocumentElementTreeRules<RomanProposalSpecification> {

    public RomanProposalSpecificationTreeRules() {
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
    }

    @Override
    public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
        return (iElement instanceof TinaDocument) && (iLocation != -2);
    }
}
