package edu.belsavel.apt.tree;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.FixedTdeTreeRules;

public class PrincipalInvestigatorTreeRules extends FixedTdeTreeRules<PrincipalInvestigator>
{
    @Override
    public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {

        if (iElement instanceof CoInvestigator) {
            // If you're a CoInvestigator, you can be dragged onto the PI
            return true;
        }

        return false;
    }

    /**
     * Drops are routed through the parent's rules so the parent's own drop handling applies.
     */
    @Override
    protected void onDrop(final TinaDocumentElement iElement, int iInsertAt) {

        // CoInvestigators dropped on the PI are inserted right after the PI

        if (iElement instanceof CoInvestigator) {
            // Find my place within my parent
            int lDropLocation = ((PrincipalInvestigator) getDelegate()).getParent().indexOf(getDelegate()) + 1;

            // And drop it there via my parent
            ((PrincipalInvestigator) getDelegate()).getParent().getTreeRules().drop(iElement, lDropLocation);
        }
        else {
            // isDropPermitted rejects everything but CoInvestigators, so this is only reached if
            // that check is bypassed.
            super.onDrop(iElement, iInsertAt);
        }
    }

}
