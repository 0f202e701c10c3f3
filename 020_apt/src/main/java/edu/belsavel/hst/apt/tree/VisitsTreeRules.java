package edu.belsavel.hst.apt.tree;

import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.pattern.AbstractAptPattern;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.PureParallelObservation;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.hst.apt.model.Visits;
import edu.belsavel.hst.apt.model.pattern.PatternTileVisitSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;
import edu.belsavel.tina.undo.TinaDocumentElementRemoveEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

public class VisitsTreeRules extends AbstractTinaDocumentElementTreeRules<Visits> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
        /*
         * Only visits and patterns may be dropped on the Visits container, or pure parallel
         * observations when the proposal is a pure parallel proposal.
         */

        boolean lParallel = ((ProposalSpecification) getDelegate().getTinaDocument()).getProposalInformation().getPureParallelProposal();

        // The two cases never overlap. A pure parallel proposal accepts only pure parallel
        // observations, and any other proposal accepts only visits and patterns. The cast assumes
        // the document is a ProposalSpecification.
        return (!lParallel && (iElement instanceof VisitSpecification || iElement instanceof AbstractAptPattern)) ||
                (lParallel && (iElement instanceof PureParallelObservation));
    }

    @Override
    public void onDrop(TinaDocumentElement iElement, int insertAt) {
        if (iElement instanceof PatternTileVisitSpecification) {
            // We are dropping a pattern visit.  Preserve all of its data.
            PatternTileVisitSpecification lPTVS = (PatternTileVisitSpecification) iElement;
            // The new visit is built from the pattern visit's own DOM element, so it carries over
            // all of that visit's data.
            VisitSpecification lVisit = new VisitSpecification(lPTVS.getDomElement());

            // Clear new POS TARGs.  Typically these will duplicate the
            // original POS TARGS, but not always (e.g. if they're dithered).
            for (int i = 0; i < lVisit.getExposures().size(); i++) {
                ExposureSpecification lOrigExp = lPTVS.getExposures().get(i);
                ExposureSpecification lNewExp = lVisit.getExposures().get(i);

                lNewExp.setPosTarg(null);
                // The cleared POS TARG is replaced only when the original had one. In that case
                // the pattern's POS TARG is stored as a special requirement.
                if (lOrigExp.getPosTarg() != null) {
                    // The original specified a POS TARG.  Copy to special requirements
                    lNewExp.getSpecialRequirements().setPosTarg(lOrigExp.getSpecialRequirements().getPatternPosTarg());
                }
            }

            // Remove the PatternTileVisitSpecification from the Visits
            if (lPTVS.getParent() != null) {
                // The remove edit is registered before the removal is done, so undo can put the
                // pattern visit back.
                TinaUndoManager.getInstance().addEdit(new TinaDocumentElementRemoveEdit(lPTVS));
                lPTVS.getParent().remove(lPTVS);
            }

            // Add the new VisitSpecification
            super.onDrop(lVisit, insertAt);
        } else {
            // Normal drop behavior
            super.onDrop(iElement, insertAt);
        }
    }

    /**
     * The Visits container itself can never be cut, copied, pasted or deleted.
     */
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

}
