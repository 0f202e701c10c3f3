/*
 * Tree rules for the link container: the container itself can't be cut, copied, pasted or deleted,
 * and it accepts only dropped JwstLinkRequirement elements, ignoring the location argument.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class JwstLinkContainerTreeRules extends AbstractTinaDocumentElementTreeRules<JwstLinkContainer> {

    @Override
    public boolean isCutAcceptable() {
        return false;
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
    public boolean isDeleteAcceptable() {
        return false;
    }

    @Override
    public boolean isDropPermitted(TinaDocumentElement iElement, int location) {
        return iElement instanceof JwstLinkRequirement;
    }
}
