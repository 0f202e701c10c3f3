/*
 * Lets a VisitRequirements tree node accept only exposure specifications and exposure groups as
 * drops; the drop location is ignored and everything else is inherited.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.VisitRequirements;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class VisitRequirementsTreeRules extends AbstractTinaDocumentElementTreeRules<VisitRequirements> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
        return (iElement instanceof ExposureSpecification || iElement instanceof ExposureGroup);
    }

}
