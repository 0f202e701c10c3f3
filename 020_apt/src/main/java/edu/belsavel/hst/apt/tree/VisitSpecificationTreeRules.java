/*
 * Gives visit nodes, and any VisitSpecification subtype through the type parameter, their tree
 * rules. Exposures and exposure groups may be dropped only while the visit is editable. After a
 * drop, the dropped element goes through ExposureGroupTreeRules.resetTimeAndOrbitNumbers.
 * getCutCopyPasteMsg supplies the text about completed or failed visits.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class VisitSpecificationTreeRules<T extends VisitSpecification> extends AbstractTinaDocumentElementTreeRules<T> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {

        return (getDelegate().isEditable() && (iElement instanceof ExposureSpecification || iElement instanceof ExposureGroup));

    }

    @Override
    public String getCutCopyPasteMsg() {

        return "Cannot remove Visit because it has been completed or has failed.";

    }

    @Override
    protected void postDrop(TinaDocumentElement iElement, int iInsertAt) {
        ExposureGroupTreeRules.resetTimeAndOrbitNumbers(iElement);
    }

}
