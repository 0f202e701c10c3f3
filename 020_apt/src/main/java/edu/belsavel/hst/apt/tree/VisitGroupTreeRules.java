/*
 * Lets a VisitGroup tree node accept only VisitSpecification elements as drops, at any location;
 * all other tree behaviour is inherited unchanged.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.VisitGroup;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class VisitGroupTreeRules extends AbstractTinaDocumentElementTreeRules<VisitGroup> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {

        return (iElement instanceof VisitSpecification);

    }

}
