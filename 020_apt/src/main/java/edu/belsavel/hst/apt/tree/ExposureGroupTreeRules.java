package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.ExposureCopy;
import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree rules of an exposure group (pattern, parallel, sequence, ...): exposures may be dropped
 * into it while its visit can be edited; a drop makes the orbit layout of the visit stale.
 */
public class ExposureGroupTreeRules<T extends ExposureGroup> extends AbstractTinaDocumentElementTreeRules<T> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
        return getDelegate().isEditable() && iElement instanceof ExposureSpecification;
    }

    @Override
    protected void postDrop(TinaDocumentElement iElement, int iInsertAt) {
        resetTimeAndOrbitNumbers(iElement);
    }

    /**
     * Forgets where the orbit planner put the moved exposures (orbit numbers and actual times of
     * their copies) and marks the orbit layout of their visit as not current.
     */
    public static void resetTimeAndOrbitNumbers(TinaDocumentElement iElement) {
        if (iElement == null) {
            return;
        }
        List<ExposureSpecification> lExposures = new ArrayList<>();
        if (iElement instanceof ExposureSpecification) {
            lExposures.add((ExposureSpecification) iElement);
        }
        lExposures.addAll(iElement.getChildren(ExposureSpecification.class));
        for (ExposureSpecification lExposure : lExposures) {
            for (ExposureCopy lCopy : lExposure.getExposureCopies()) {
                lCopy.setOrbitNumber(null);
                lCopy.setActualTime(null);
            }
        }
        VisitSpecification lVisit = (iElement instanceof VisitSpecification) ? (VisitSpecification) iElement
                : iElement.getFirstAncestor(VisitSpecification.class);
        if (lVisit != null) {
            lVisit.getTicData().setTicDataCurrent(false);
        }
    }
}
