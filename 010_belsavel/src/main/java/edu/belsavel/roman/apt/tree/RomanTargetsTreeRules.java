/*
 * Tree rules for the targets container: only fixed and region targets may be dropped on it, and
 * each drop is forwarded, with the same insert position, to the tree rules of the child folder for
 * that kind.
 */
package edu.belsavel.roman.apt.tree;

import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanTargets;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.FixedTdeTreeRules;

/**
 * Targets dropped on the targets folder go to the folder of their kind.
 */
public class RomanTargetsTreeRules extends FixedTdeTreeRules<RomanTargets> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
        return iElement instanceof RomanFixedTarget || iElement instanceof RomanRegionTarget;
    }

    @Override
    protected void onDrop(TinaDocumentElement iElement, int iInsertAt) {
        final RomanTargets lTargets = (RomanTargets) getDelegate();
        if (iElement instanceof RomanFixedTarget) {
            lTargets.getFixedTargetFolder().getTreeRules().drop(iElement, iInsertAt);
        } else {
            lTargets.getRegionTargetFolder().getTreeRules().drop(iElement, iInsertAt);
        }
    }
}
